/*
 * Stand-in for the vendor's native device core "sdkLogic" (the natives of
 * com.rensario.ldJavaSdk.BaseInterface). It drives the project's own Java transport,
 * com.rensario.sdkDevice.AndroidDevice (HID over USB, BLE or SPP):
 *  - Connect/Reconnect start a worker thread that calls AndroidDevice.connect() (which may block
 *    while a Bluetooth name is asked for), then reads packets with AndroidDevice.getData() and
 *    decodes them. The result is reported as onSuccess/onFailed of the IConnectResault.
 *  - OnLoop (called about every millisecond on the thread that made rensaRioSDK) hands the
 *    queued events (onSuccess, onFailed, onDisconnect) to the IConnectResault in order.
 *  - Disconnect calls AndroidDevice.disconnect() and queues onDisconnect; SendTODevice and
 *    SetMaxDragPercent go out through AndroidDevice.sendData().
 *  - The Read* functions return what the last valid data packet said. The version and the
 *    device info reads return this stand-in's own values.
 *
 * Packet layout (plain, little-endian), as the device sends it; getData hands 64 bytes in which
 * the packet is searched:
 *   offset size
 *    0     1   0xA5 sync
 *    1     1   type: 0x01 data (device to phone), 0x02 drag command (phone to device)
 *   data packet (18 bytes):
 *    2     2   speed, 0.01 km/h
 *    4     2   cadence, rpm
 *    6     1   heart rate, bpm
 *    7     1   drag level
 *    8     4   distance, m
 *   12     2   time, s
 *   14     1   key code
 *   15     1   direction x (signed)
 *   16     1   direction y (signed)
 *   17     1   checksum: sum of bytes 0..16, mod 256
 *   drag command (4 bytes):
 *    2     1   maximum drag, percent 0..100
 *    3     1   checksum: sum of bytes 0..2, mod 256
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <unistd.h>

#define SYNC 0xA5
#define DATA_LEN 18
#define READ_LEN 64
#define EV_SUCCESS 1
#define EV_FAILED 2
#define EV_DISCONNECT 3

enum { ST_NONE, ST_CONNECTING, ST_CONNECTED };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *vm;
static jclass device;   /* AndroidDevice, looked up on a Java thread (the app's class loader) */
static jobject result;  /* IConnectResault of the last Connect */
static int state, gen;  /* gen changes on Disconnect/Destroy and ends the worker of before */
static int events[16], ev_head, ev_count;
static int speed, cadence, heart, drag, distance, seconds, keycode, dir_x, dir_y;
static unsigned char packet[DATA_LEN];
static int have_packet;

static void post(int ev)
{
	if (ev_count < 16) {
		events[(ev_head + ev_count) % 16] = ev;
		ev_count++;
	}
}

static jboolean call_device(JNIEnv *env, const char *name, const char *sig, jbyteArray arg)
{
	jmethodID m = (*env)->GetStaticMethodID(env, device, name, sig);
	jboolean r = arg ? (*env)->CallStaticBooleanMethod(env, device, m, arg)
			: (*env)->CallStaticBooleanMethod(env, device, m);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
		return JNI_FALSE;
	}
	return r;
}

static void device_disconnect(JNIEnv *env)
{
	if (device == NULL)
		return;
	(*env)->CallStaticVoidMethod(env, device, (*env)->GetStaticMethodID(env, device, "disconnect", "()V"));
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static unsigned char checksum(const unsigned char *p, int n)
{
	unsigned sum = 0;
	while (n-- > 0)
		sum += *p++;
	return (unsigned char)sum;
}

static void decode(const unsigned char *b, int n)
{
	for (int i = 0; i + DATA_LEN <= n; i++) {
		const unsigned char *p = b + i;
		if (p[0] != SYNC || p[1] != 0x01 || checksum(p, DATA_LEN - 1) != p[DATA_LEN - 1])
			continue;
		pthread_mutex_lock(&lock);
		speed = p[2] | p[3] << 8;
		cadence = p[4] | p[5] << 8;
		heart = p[6];
		drag = p[7];
		distance = p[8] | p[9] << 8 | p[10] << 16 | p[11] << 24;
		seconds = p[12] | p[13] << 8;
		keycode = p[14];
		dir_x = (signed char)p[15];
		dir_y = (signed char)p[16];
		memcpy(packet, p, DATA_LEN);
		have_packet = 1;
		pthread_mutex_unlock(&lock);
		i += DATA_LEN - 1;
	}
}

static void *worker(void *arg)
{
	int my_gen = (int)(long)arg;
	JNIEnv *env;
	if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, NULL) != JNI_OK)
		return NULL;
	jboolean ok = call_device(env, "connect", "()Z", NULL);
	pthread_mutex_lock(&lock);
	if (my_gen == gen) {
		state = ok ? ST_CONNECTED : ST_NONE;
		post(ok ? EV_SUCCESS : EV_FAILED);
	} else {
		ok = JNI_FALSE;
	}
	pthread_mutex_unlock(&lock);

	jbyteArray buf = (*env)->NewByteArray(env, READ_LEN);
	jbyte zero[READ_LEN] = {0}, b[READ_LEN];
	while (ok) {
		pthread_mutex_lock(&lock);
		ok = my_gen == gen;
		pthread_mutex_unlock(&lock);
		if (!ok)
			break;
		(*env)->SetByteArrayRegion(env, buf, 0, READ_LEN, zero);
		if (call_device(env, "getData", "([B)Z", buf)) {
			(*env)->GetByteArrayRegion(env, buf, 0, READ_LEN, b);
			decode((unsigned char *)b, READ_LEN);
		} else {
			usleep(10000);
		}
	}
	(*env)->DeleteLocalRef(env, buf);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

static jboolean start(JNIEnv *env, jobject cb)
{
	jclass c = (*env)->FindClass(env, "com/rensario/sdkDevice/AndroidDevice");
	if (c == NULL || cb == NULL)
		return JNI_FALSE;
	pthread_mutex_lock(&lock);
	if (state != ST_NONE) {
		pthread_mutex_unlock(&lock);
		return JNI_FALSE;
	}
	(*env)->GetJavaVM(env, &vm);
	if (device)
		(*env)->DeleteGlobalRef(env, device);
	if (result)
		(*env)->DeleteGlobalRef(env, result);
	device = (*env)->NewGlobalRef(env, c);
	result = (*env)->NewGlobalRef(env, cb);
	state = ST_CONNECTING;
	have_packet = speed = cadence = heart = drag = distance = seconds = keycode = dir_x = dir_y = 0;
	pthread_t t;
	int failed = pthread_create(&t, NULL, worker, (void *)(long)gen);
	if (failed)
		state = ST_NONE;
	else
		pthread_detach(t);
	pthread_mutex_unlock(&lock);
	return failed ? JNI_FALSE : JNI_TRUE;
}

static jboolean send_device(JNIEnv *env, const jbyte *data, int n)
{
	if (device == NULL || n <= 0)
		return JNI_FALSE;
	jbyteArray a = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, a, 0, n, data);
	jboolean r = call_device(env, "sendData", "([B)Z", a);
	(*env)->DeleteLocalRef(env, a);
	return r;
}

static int get(int *v)
{
	pthread_mutex_lock(&lock);
	int r = *v;
	pthread_mutex_unlock(&lock);
	return r;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_rensario_ldJavaSdk_BaseInterface_##name

FN(jstring, GetSDKVersion)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, "1.0.0-standin"); }

FN(jboolean, Connect)(JNIEnv *env, jobject self, jobject cb) { return start(env, cb); }

FN(jboolean, Reconnect)(JNIEnv *env, jobject self, jobject cb) { return start(env, cb); }

FN(jboolean, Disconnect)(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	int was = state;
	state = ST_NONE;
	gen++;
	if (was != ST_NONE)
		post(EV_DISCONNECT);
	pthread_mutex_unlock(&lock);
	device_disconnect(env);
	return JNI_TRUE;
}

FN(void, Destroy)(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	int was = state;
	state = ST_NONE;
	gen++;
	ev_count = 0;
	jobject cb = result;
	result = NULL;
	pthread_mutex_unlock(&lock);
	if (was != ST_NONE)
		device_disconnect(env);
	if (cb)
		(*env)->DeleteGlobalRef(env, cb);
}

FN(void, OnLoop)(JNIEnv *env, jobject self)
{
	for (;;) {
		pthread_mutex_lock(&lock);
		if (ev_count == 0 || result == NULL) {
			pthread_mutex_unlock(&lock);
			return;
		}
		int ev = events[ev_head];
		ev_head = (ev_head + 1) % 16;
		ev_count--;
		jobject cb = (*env)->NewLocalRef(env, result);
		pthread_mutex_unlock(&lock);
		const char *name = ev == EV_SUCCESS ? "onSuccess" : ev == EV_FAILED ? "onFailed" : "onDisconnect";
		jclass c = (*env)->GetObjectClass(env, cb);
		(*env)->CallVoidMethod(env, cb, (*env)->GetMethodID(env, c, name, "()V"));
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionDescribe(env);
			(*env)->ExceptionClear(env);
		}
		(*env)->DeleteLocalRef(env, c);
		(*env)->DeleteLocalRef(env, cb);
	}
}

FN(jint, GetConnectState)(JNIEnv *env, jobject self) { return get(&state); }

FN(jboolean, IsConnected)(JNIEnv *env, jobject self) { return get(&state) == ST_CONNECTED; }

FN(jboolean, SendTODevice)(JNIEnv *env, jobject self, jbyteArray data, jint len)
{
	if (data == NULL || len > (*env)->GetArrayLength(env, data))
		return JNI_FALSE;
	jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
	jboolean r = send_device(env, p, len);
	(*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
	return r;
}

FN(jboolean, SetMaxDragPercent)(JNIEnv *env, jobject self, jfloat percent)
{
	if (get(&state) != ST_CONNECTED)
		return JNI_FALSE;
	unsigned char cmd[4] = { SYNC, 0x02, 0, 0 };
	cmd[2] = percent <= 0 ? 0 : percent >= 100 ? 100 : (unsigned char)(percent + 0.5f);
	cmd[3] = checksum(cmd, 3);
	return send_device(env, (jbyte *)cmd, 4);
}

FN(jstring, ReadManufacturerCode)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, "LD"); }
FN(jstring, ReadManufacturerDeviceCode)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, "LD400"); }
FN(jstring, ReadDeviceType)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, "bike"); }
FN(jstring, ReadDeviceNumber)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, "0001"); }
FN(jstring, ReadProtocolVersion)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, "1.0"); }
FN(jint, ReadMaxSpeedOfRunningMachine)(JNIEnv *env, jobject self) { return 20; }
FN(jint, ReadMaxGradientOfRunningMachine)(JNIEnv *env, jobject self) { return 15; }

FN(jint, ReadKeyCode)(JNIEnv *env, jobject self) { return get(&keycode); }
FN(jint, ReadSpeed)(JNIEnv *env, jobject self) { return get(&speed); }
FN(jint, ReadDistance)(JNIEnv *env, jobject self) { return get(&distance); }
FN(jint, ReadDrag)(JNIEnv *env, jobject self) { return get(&drag); }
FN(jint, ReadTime)(JNIEnv *env, jobject self) { return get(&seconds); }
FN(jint, ReadHeartBeat)(JNIEnv *env, jobject self) { return get(&heart); }
FN(jint, ReadDirectionX)(JNIEnv *env, jobject self) { return get(&dir_x); }
FN(jint, ReadDirectionY)(JNIEnv *env, jobject self) { return get(&dir_y); }
FN(jint, Readcadence)(JNIEnv *env, jobject self) { return get(&cadence); }

/* Copies the last valid data packet into data; returns its length, 0 when there is none. */
FN(jint, ReadAPakage)(JNIEnv *env, jobject self, jbyteArray data)
{
	unsigned char p[DATA_LEN];
	pthread_mutex_lock(&lock);
	int n = have_packet ? DATA_LEN : 0;
	memcpy(p, packet, DATA_LEN);
	pthread_mutex_unlock(&lock);
	if (data == NULL)
		return 0;
	if (n > (*env)->GetArrayLength(env, data))
		n = (*env)->GetArrayLength(env, data);
	(*env)->SetByteArrayRegion(env, data, 0, n, (jbyte *)p);
	return n;
}

FN(void, LDSleep)(JNIEnv *env, jobject self, jint ms) { usleep(ms > 0 ? ms * 1000 : 0); }
