/*
 * Stand-in for the vendor's native video decoder "ldAndMediaPlayer" (the natives of
 * com.rensario.andplayer.LDMediaNative). It does not parse video: OpenFile reads the whole source
 * (a path, or a URL read through java.net.URL) and cuts it into frames of FRAME_BYTES bytes
 * played at FPS frames a second, with WIDTH x HEIGHT as picture size. CreateCodec makes a
 * "video/avc" MediaCodec on the Surface; FillInputBuff hands it each frame when the play clock
 * reaches it, and GotoNext renders what the codec put out.
 * The play clock runs from StartPlay, stops on Pause and at the end, and runs at the SetSpeed
 * rate; SetCurPos moves it. IsPlayEnd says once that the end was reached. Since the whole source
 * is read at open, the cache ahead is the rest of the source and IsCacheEnd is true.
 * Info (GetInfo): 0 fps, 1 frame count, 2 duration in s, 3 duration in ms, 4 width, 5 height.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define FPS 25
#define FRAME_BYTES 4096
#define WIDTH 1280
#define HEIGHT 720

typedef struct {
	pthread_mutex_t lock;
	jbyte *data;
	long size;
	int frames, next;     /* frame count; next frame to hand to the codec */
	double base, t0;      /* clock: position = base + (now - t0) * speed while playing */
	float speed;
	int playing, ended, closing;
	jobject codec;
	jobject info;         /* MediaCodec.BufferInfo for draining the codec */
} Media;

static double now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

static int duration(Media *m) { return (int)((long)m->frames * 1000 / FPS); }

/* Current position in ms; stops the clock at the end. Called with the lock held. */
static double position(Media *m)
{
	if (!m->playing)
		return m->base;
	double p = m->base + (now_ms() - m->t0) * m->speed;
	if (p >= duration(m)) {
		p = m->base = duration(m);
		m->playing = 0;
		m->ended = 1;
	}
	return p;
}

static int check(JNIEnv *env)
{
	if (!(*env)->ExceptionCheck(env))
		return 0;
	(*env)->ExceptionDescribe(env);
	(*env)->ExceptionClear(env);
	return 1;
}

static jbyte *read_url(JNIEnv *env, jstring src, long *size)
{
	jclass url = (*env)->FindClass(env, "java/net/URL");
	jobject u = (*env)->NewObject(env, url, (*env)->GetMethodID(env, url, "<init>", "(Ljava/lang/String;)V"), src);
	if (check(env))
		return NULL;
	jobject in = (*env)->CallObjectMethod(env, u, (*env)->GetMethodID(env, url, "openStream", "()Ljava/io/InputStream;"));
	if (check(env))
		return NULL;
	jclass is = (*env)->GetObjectClass(env, in);
	jbyteArray all = (*env)->CallObjectMethod(env, in, (*env)->GetMethodID(env, is, "readAllBytes", "()[B"));
	int failed = check(env);
	(*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, is, "close", "()V"));
	check(env);
	if (failed || all == NULL)
		return NULL;
	*size = (*env)->GetArrayLength(env, all);
	jbyte *d = malloc(*size > 0 ? *size : 1);
	if (d)
		(*env)->GetByteArrayRegion(env, all, 0, *size, d);
	return d;
}

static jbyte *read_file(const char *path, long *size)
{
	FILE *f = fopen(path, "rb");
	if (f == NULL)
		return NULL;
	jbyte *d = NULL;
	if (fseek(f, 0, SEEK_END) == 0 && (*size = ftell(f)) > 0 && fseek(f, 0, SEEK_SET) == 0) {
		d = malloc(*size);
		if (d && fread(d, 1, *size, f) != (size_t)*size) {
			free(d);
			d = NULL;
		}
	}
	fclose(f);
	return d;
}

static void release(JNIEnv *env, Media *m)
{
	free(m->data);
	m->data = NULL;
	m->frames = 0;
	if (m->codec)
		(*env)->DeleteGlobalRef(env, m->codec);
	if (m->info)
		(*env)->DeleteGlobalRef(env, m->info);
	m->codec = m->info = NULL;
}

#define M ((Media *)(intptr_t)h)
#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_rensario_andplayer_LDMediaNative_##name

FN(jlong, OpenFile)(JNIEnv *env, jobject self, jstring src)
{
	if (src == NULL)
		return 0;
	const char *s = (*env)->GetStringUTFChars(env, src, NULL);
	long size = 0;
	jbyte *data = strstr(s, "://") ? read_url(env, src, &size) : read_file(s, &size);
	(*env)->ReleaseStringUTFChars(env, src, s);
	if (data == NULL || size <= 0) {
		free(data);
		return 0;
	}
	Media *m = calloc(1, sizeof(Media));
	pthread_mutex_init(&m->lock, NULL);
	m->data = data;
	m->size = size;
	m->frames = (int)((size + FRAME_BYTES - 1) / FRAME_BYTES);
	m->speed = 1.0f;
	return (jlong)(intptr_t)m;
}

FN(void, CloseFile)(JNIEnv *env, jobject self, jlong h)
{
	release(env, M);
	pthread_mutex_destroy(&M->lock);
	free(M);
}

/* Stops feeding: FillInputBuff answers -1 from now on. LDMediaNative forgets the handle after
 * this call, so the source and the codec are released here; the small record stays. */
FN(void, PrepareClose)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&M->lock);
	M->closing = 1;
	release(env, M);
	pthread_mutex_unlock(&M->lock);
}

FN(jintArray, GetInfo)(JNIEnv *env, jobject self, jlong h)
{
	jint info[6] = { FPS, M->frames, duration(M) / 1000, duration(M), WIDTH, HEIGHT };
	jintArray a = (*env)->NewIntArray(env, 6);
	(*env)->SetIntArrayRegion(env, a, 0, 6, info);
	return a;
}

FN(jobject, CreateCodec)(JNIEnv *env, jobject self, jlong h, jobject surface)
{
	jclass mc = (*env)->FindClass(env, "android/media/MediaCodec");
	jclass mf = (*env)->FindClass(env, "android/media/MediaFormat");
	jstring mime = (*env)->NewStringUTF(env, "video/avc");
	jobject codec = (*env)->CallStaticObjectMethod(env, mc,
			(*env)->GetStaticMethodID(env, mc, "createDecoderByType", "(Ljava/lang/String;)Landroid/media/MediaCodec;"), mime);
	if (check(env) || codec == NULL)
		return NULL;
	jobject format = (*env)->CallStaticObjectMethod(env, mf,
			(*env)->GetStaticMethodID(env, mf, "createVideoFormat", "(Ljava/lang/String;II)Landroid/media/MediaFormat;"),
			mime, WIDTH, HEIGHT);
	(*env)->CallVoidMethod(env, codec, (*env)->GetMethodID(env, mc, "configure",
			"(Landroid/media/MediaFormat;Landroid/view/Surface;Landroid/media/MediaCrypto;I)V"), format, surface, NULL, 0);
	return check(env) ? NULL : codec;
}

FN(jboolean, StartRender)(JNIEnv *env, jobject self, jlong h, jobject decoder)
{
	jclass bi = (*env)->FindClass(env, "android/media/MediaCodec$BufferInfo");
	jobject info = (*env)->NewObject(env, bi, (*env)->GetMethodID(env, bi, "<init>", "()V"));
	pthread_mutex_lock(&M->lock);
	if (M->codec == NULL && !M->closing) {
		M->codec = (*env)->NewGlobalRef(env, decoder);
		M->info = (*env)->NewGlobalRef(env, info);
	}
	pthread_mutex_unlock(&M->lock);
	return JNI_TRUE;
}

/* Feeding starts at the frame of the current position. */
FN(void, RenderBegin)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&M->lock);
	M->next = (int)(position(M) * FPS / 1000);
	pthread_mutex_unlock(&M->lock);
}

FN(void, RenderEnd)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&M->lock);
	if (M->codec)
		(*env)->DeleteGlobalRef(env, M->codec);
	if (M->info)
		(*env)->DeleteGlobalRef(env, M->info);
	M->codec = M->info = NULL;
	pthread_mutex_unlock(&M->lock);
}

/* Waits until the next frame is due, then copies it into the codec's input buffer. Returns its
 * length, or -1 at the end of the data or when closing. */
FN(jint, FillInputBuff)(JNIEnv *env, jobject self, jlong h, jobject buf)
{
	for (;;) {
		pthread_mutex_lock(&M->lock);
		if (M->closing || M->next >= M->frames) {
			pthread_mutex_unlock(&M->lock);
			return -1;
		}
		if (M->playing && (long)M->next * 1000 / FPS <= position(M))
			break;
		pthread_mutex_unlock(&M->lock);
		usleep(5000);
	}
	long off = (long)M->next * FRAME_BYTES;
	jint n = (jint)(M->size - off < FRAME_BYTES ? M->size - off : FRAME_BYTES);
	jlong cap = (*env)->GetDirectBufferCapacity(env, buf);
	void *p = (*env)->GetDirectBufferAddress(env, buf);
	if (cap >= 0 && n > cap)
		n = (jint)cap;
	if (p != NULL)
		memcpy(p, M->data + off, n);
	pthread_mutex_unlock(&M->lock);
	return p != NULL ? n : -1;
}

/* Moves to the next frame and renders what the codec has put out. */
FN(jboolean, GotoNext)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&M->lock);
	M->next++;
	if (M->codec) {
		jclass mc = (*env)->GetObjectClass(env, M->codec);
		jmethodID deq = (*env)->GetMethodID(env, mc, "dequeueOutputBuffer", "(Landroid/media/MediaCodec$BufferInfo;J)I");
		jmethodID rel = (*env)->GetMethodID(env, mc, "releaseOutputBuffer", "(IZ)V");
		jint i;
		while ((i = (*env)->CallIntMethod(env, M->codec, deq, M->info, (jlong)0)) >= 0 && !check(env)) {
			(*env)->CallVoidMethod(env, M->codec, rel, i, JNI_TRUE);
			if (check(env))
				break;
		}
		check(env);
		(*env)->DeleteLocalRef(env, mc);
	}
	jboolean more = M->next < M->frames;
	pthread_mutex_unlock(&M->lock);
	return more;
}

FN(jboolean, IsPlayEnd)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&M->lock);
	position(M);
	jboolean end = M->ended;
	M->ended = 0;
	pthread_mutex_unlock(&M->lock);
	return end;
}

FN(jboolean, IsCacheEnd)(JNIEnv *env, jobject self, jlong h) { return JNI_TRUE; }

FN(jint, GetCacheDual)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&M->lock);
	jint ahead = duration(M) - (jint)position(M);
	pthread_mutex_unlock(&M->lock);
	return ahead;
}

FN(jint, GetCurPos)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&M->lock);
	jint p = (jint)position(M);
	pthread_mutex_unlock(&M->lock);
	return p;
}

FN(void, SetCurPos)(JNIEnv *env, jobject self, jlong h, jint pos)
{
	pthread_mutex_lock(&M->lock);
	M->base = pos < 0 ? 0 : pos > duration(M) ? duration(M) : pos;
	M->t0 = now_ms();
	M->next = (int)(M->base * FPS / 1000);
	M->ended = 0;
	pthread_mutex_unlock(&M->lock);
}

FN(void, SetSpeed)(JNIEnv *env, jobject self, jlong h, jfloat speed)
{
	pthread_mutex_lock(&M->lock);
	M->base = position(M);
	M->t0 = now_ms();
	M->speed = speed > 0 ? speed : 0;
	pthread_mutex_unlock(&M->lock);
}

FN(void, StartPlay)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&M->lock);
	if (!M->playing && M->base < duration(M)) {
		M->t0 = now_ms();
		M->playing = 1;
	}
	pthread_mutex_unlock(&M->lock);
}

FN(void, Pause)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&M->lock);
	M->base = position(M);
	M->playing = 0;
	pthread_mutex_unlock(&M->lock);
}
