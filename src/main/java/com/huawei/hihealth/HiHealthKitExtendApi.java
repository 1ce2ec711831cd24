/*
 * Holds the binding to the health app's kit service and the one worker thread that every
 * asynchronous call goes through; each public async method only wraps its arguments in a task and
 * queues it. Tasks call connect first, which binds under the api's monitor and waits for
 * onServiceConnected to set apiAidl. They then read apiAidl once and pass the shared out-of-band
 * Bundle as the first argument. Samples go to the service as HiHealthKitData through toKitData and
 * come back through convertDatas or convertSleepData. The two sync saves bypass the executor and
 * wait on a latch that their listener releases.
 */
package com.huawei.hihealth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.CapabilityResultCallback;
import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealth.option.HiHealthCapabilityQuery;
import com.huawei.hihealthkit.auth.IAuthorizationListener;
import com.huawei.hihealthkit.auth.IDataAuthStatusListener;
import com.huawei.hihealthkit.data.HiHealthData;
import com.huawei.hihealthkit.data.HiHealthPointData;
import com.huawei.hihealthkit.data.HiHealthSetData;
import com.huawei.hihealthkit.data.store.HiRealTimeListener;
import com.huawei.hihealthkit.data.store.HiSportDataCallback;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The health kit's extended API. Each operation runs its task (e.g. ExecQueryTask) on one
 * worker thread: the task binds the health app's kit service when needed, calls it, and the
 * service's answer reaches the caller's callback on that thread. The synchronous saves block the
 * calling thread, so they are for worker threads.
 */
public class HiHealthKitExtendApi implements ServiceConnection {
    /**
     * Used both as the log tag and as the worker thread's name.
     */
    private static final String TAG = "HiHealthKitExtend";

    // The health app's kit service.
    public static final String SERVICE_ACTION = "com.huawei.hihealth.action.KIT_SERVICE";
    public static final String SERVICE_PACKAGE = "com.huawei.health";

    /**
     * Upper bound for connect's wait for the connection and for the sync saves' wait for the
     * answer. A wait that runs out simply returns.
     */
    private static final long TIMEOUT_MS = 5000L;

    /**
     * Replaced by getInstance when a different application context is passed. The old instance
     * keeps its own executor.
     */
    private static HiHealthKitExtendApi instance;

    // The caller's out-of-band data.
    static OutOfBandData outOfBandProvider;

    // The bound service, set in setApiAidl.
    volatile IHiHealthKitEx apiAidl;

    // The wait of saveSampleSync, released by SaveSampleSyncListener.
    volatile CountDownLatch latch;

    private final Context context;
    /**
     * A single thread, so queued tasks run one at a time in submit order. A task waiting in
     * connect holds up every task behind it. The thread is a daemon, so it does not keep the VM
     * alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Latch of the latest connect call, counted down in onServiceConnected.
     */
    private volatile CountDownLatch connected;

    private HiHealthKitExtendApi(Context context) {
        this.context = context;
        // The field is static, so each new instance replaces the provider that all tasks read.
        outOfBandProvider = new OutOfBandData(context.getPackageName());
        // Queued before anything else, so it runs ahead of every task submitted through this
        // instance.
        executor.execute(new ConnectTask(this));
    }

    /**
     * One api per application; it starts binding the health app's service at once.
     */
    public static synchronized HiHealthKitExtendApi getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compared by identity. A different application context object builds a fresh instance,
        // with its own executor and a new bind.
        if (instance == null || instance.context != appContext) {
            instance = new HiHealthKitExtendApi(appContext);
        }
        return instance;
    }

    public void execQuery(HiHealthDataQuery query, int type, ResultCallback callback) {
        executor.execute(new ExecQueryTask(this, callback, query, type));
    }

    public void execAggregateQuery(com.huawei.hihealthkit.HiHealthDataQuery query, int type,
            ResultCallback callback) {
        // Wraps the public query type in a HiHealthAggregateQuery before queuing it.
        executor.execute(new ExecAggregateQueryTask(this, callback, new HiHealthAggregateQuery(query), type));
    }

    // The window may be at most 96 hours; count caps the records returned (0 for all).
    public void querySleepWakeTime(HiHealthDataQuery query, int count, ResultCallback callback) {
        executor.execute(new QuerySleepWakeTimeTask(this, callback, query, count));
    }

    public void getCount(HiHealthDataQuery query, ResultCallback callback) {
        executor.execute(new GetCountTask(this, callback, query));
    }

    public void saveSample(HiHealthData sample, ResultCallback callback) {
        executor.execute(new SaveSampleTask(this, callback, sample));
    }

    // At most 20 samples per call.
    public void deleteSamples(List<HiHealthData> samples, ResultCallback callback) {
        // The 20-item limit is checked later in DeleteSamplesTask on the worker thread, not here.
        // An oversized list still gets queued and is answered through the callback.
        executor.execute(new DeleteSamplesTask(this, callback, samples));
    }

    public void getGender(ResultCallback callback) {
        executor.execute(new GetGenderTask(this, callback));
    }

    public void getBirthday(ResultCallback callback) {
        executor.execute(new GetBirthdayTask(this, callback));
    }

    public void getHeight(ResultCallback callback) {
        executor.execute(new GetHeightTask(this, callback));
    }

    public void getWeight(ResultCallback callback) {
        executor.execute(new GetWeightTask(this, callback));
    }

    public void pushMsgToWearable(String deviceId, String message, ResultCallback callback) {
        executor.execute(new PushMsgToWearableTask(this, callback, deviceId, message));
    }

    public void readFromWearable(String deviceId, String request, OutputStream stream,
            ResultCallback callback) {
        executor.execute(new ReadFromWearableTask(this, callback, deviceId, request, stream));
    }

    public void requestAuthorization(int[] readTypes, int[] writeTypes, IAuthorizationListener listener) {
        executor.execute(new RequestAuthorizationTask(this, listener, readTypes, writeTypes));
    }

    public void getDataAuthStatus(int dataType, IAuthorizationListener listener) {
        executor.execute(new GetDataAuthStatusTask(this, listener, dataType));
    }

    public void getDataAuthStatusEx(int[] writeTypes, int[] readTypes, IDataAuthStatusListener listener) {
        executor.execute(new GetDataAuthStatusExTask(this, listener, writeTypes, readTypes));
    }

    public void startRealTimeSportData(HiSportDataCallback callback) {
        executor.execute(new StartRealTimeSportDataTask(this, callback));
    }

    public void stopRealTimeSportData(HiSportDataCallback callback) {
        executor.execute(new StopRealTimeSportDataTask(this, callback));
    }

    public void getHealthyLivingData(HiHealthCapabilityQuery query, CapabilityResultCallback callback) {
        executor.execute(new GetHealthyLivingDataTask(this, callback, query));
    }

    public void getSwitch(String key, ResultCallback callback) {
        executor.execute(new GetSwitchTask(this, callback, key));
    }

    public void startReadingRealTimeData(int dataType, HiRealTimeListener listener) {
        // The callback object is built on the caller's thread; only the remote call runs on the
        // worker.
        IRealTimeDataCallback callback = new RealTimeDataListenerCallback(this, "startReadingRealTimeData", listener);
        executor.execute(() -> readRealTimeData(true, dataType, callback));
    }

    public void stopReadingRealTimeData(int dataType, HiRealTimeListener listener) {
        IRealTimeDataCallback callback = new RealTimeDataListenerCallback(this, "stopReadingRealTimeData", listener);
        executor.execute(() -> readRealTimeData(false, dataType, callback));
    }

    public void startReadingRealTimeData(int dataType, ResultCallback resultCallback) {
        IRealTimeDataCallback callback = new RealTimeDataResultCallback(this, "startReadingRealTimeData", resultCallback);
        executor.execute(() -> readRealTimeData(true, dataType, callback));
    }

    public void stopReadingRealTimeData(int dataType, ResultCallback resultCallback) {
        IRealTimeDataCallback callback = new RealTimeDataResultCallback(this, "stopReadingRealTimeData", resultCallback);
        executor.execute(() -> readRealTimeData(false, dataType, callback));
    }

    // Starts or stops a realtime reading; without the service the callback gets code 1.
    private void readRealTimeData(boolean start, int dataType, IRealTimeDataCallback callback) {
        // connect runs here because this lambda, unlike the task classes, calls the service
        // directly.
        connect(this);
        IHiHealthKitEx service = this.apiAidl;
        try {
            // A missing service and a RemoteException from the start or stop call both fall
            // through to the code-1 report below. The returns skip that report on success.
            if (service == null) {
                Log.w(TAG, "readRealTimeData mApiAidl is null");
            } else if (start) {
                service.startReadingRealTimeData(outOfBandProvider.getOutOfBandData(), dataType, callback);
                return;
            } else {
                service.stopReadingRealTimeData(outOfBandProvider.getOutOfBandData(), dataType, callback);
                return;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "readRealTimeData RemoteException");
        }
        try {
            // onResult on the callback interface declares RemoteException, hence the second try.
            callback.onResult(1);
        } catch (RemoteException e) {
            Log.e(TAG, "readRealTimeData RemoteException");
        }
    }

    /**
     * Saves the samples in one call and waits for the answer; returns the kit result code.
     */
    public int saveSamplesSync(List<HiHealthData> samples) {
        // Runs on the caller's thread, not the executor, so it can block for up to two 5-second
        // waits: one in connect and one for the answer.
        connect(this);
        if (this.apiAidl == null) {
            Log.w(TAG, "saveSamples mApiAidl is null");
            return 1;
        }
        // The listener fills these holders. codes starts at 4 and is read after the wait whatever
        // await returned, so if nothing has written it within 5 s the method returns
        // filterResultCode(4).
        int[] codes = {4};
        Object[] results = new Object[1];
        // Local latch handed to the listener through its constructor. saveSampleSync instead
        // shares its latch through the latch field.
        CountDownLatch done = new CountDownLatch(1);
        try {
            // samples must not be null: toKitDataList iterates over it, and this method catches
            // only RemoteException and InterruptedException.
            this.apiAidl.saveSamples(outOfBandProvider.getOutOfBandData(), toKitDataList(this, samples),
                    new SaveSamplesSyncListener(this, codes, results, done));
            done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (RemoteException | InterruptedException e) {
            Log.e(TAG, "saveSamples Exception");
            return 4;
        }
        // Example: if the listener stored 0, the caller gets filterResultCode(0).
        return HiHealthError.filterResultCode(codes[0]);
    }

    /**
     * Saves one sample and waits for the answer; returns the kit result code.
     */
    public int saveSampleSync(HiHealthData sample) {
        connect(this);
        if (this.apiAidl == null) {
            Log.w(TAG, "saveSample mApiAidl is null");
            return 1;
        }
        // Same holders as in saveSamplesSync: codes starts at 4 and is read whether or not the
        // wait timed out.
        int[] codes = {4};
        Object[] results = new Object[1];
        CountDownLatch done = new CountDownLatch(1);
        // Stored before the remote call, so the field already holds this latch when
        // SaveSampleSyncListener runs.
        this.latch = done;
        try {
            this.apiAidl.saveSample(outOfBandProvider.getOutOfBandData(), toKitData(sample),
                    new SaveSampleSyncListener(this, codes, results));
            done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (RemoteException | InterruptedException e) {
            Log.e(TAG, "saveSample Exception");
            return 4;
        }
        return HiHealthError.filterResultCode(codes[0]);
    }

    /**
     * Binds the health app's kit service unless it is bound, and waits for the connection.
     */
    static void connect(HiHealthKitExtendApi api) {
        // Holding the api's monitor makes concurrent callers wait here. A caller that finds
        // apiAidl already set returns at once.
        synchronized (api) {
            if (api.apiAidl != null) {
                return;
            }
            CountDownLatch wait = new CountDownLatch(1);
            // Stored before bindService, so onServiceConnected can find the latch even if it runs
            // before the wait starts.
            api.connected = wait;
            Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
            // If bindService returns false, no wait happens and apiAidl stays null, so every
            // caller takes its mApiAidl-is-null path.
            if (!api.context.bindService(intent, api, Context.BIND_AUTO_CREATE)) {
                Log.w(TAG, "bind kit service failed");
                return;
            }
            try {
                // onServiceConnected is delivered on the app's main thread, so this wait can only
                // end early when connect runs on another thread. On the main thread it always runs
                // the full 5 s.
                wait.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // After an interruption, connect returns with apiAidl as it stands, which may
                // still be null.
                Log.w(TAG, "bind kit service interrupted");
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i(TAG, "kit service connected");
        // Set before countDown, so a caller released from the wait in connect reads the new
        // interface.
        setApiAidl(IHiHealthKitEx.Stub.asInterface(service));
        CountDownLatch wait = this.connected;
        if (wait != null) {
            wait.countDown();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w(TAG, "kit service disconnected");
        // Clearing apiAidl makes the next connect call bind again.
        setApiAidl(null);
    }

    private void setApiAidl(IHiHealthKitEx service) {
        this.apiAidl = service;
    }

    // Hands a result to the callback, which may be null.
    static void notifyCallback(ResultCallback callback, int resultCode, Object result) {
        if (callback != null) {
            callback.onResult(resultCode, result);
        }
    }

    // Frees the thread waiting on latch at once, whatever count is left.
    static void releaseLatch(HiHealthKitExtendApi api, CountDownLatch latch) {
        // Counts down until zero, so await returns however many counts were left. A null latch
        // does nothing. Example: a count of 3 takes three passes.
        while (latch != null && latch.getCount() > 0L) {
            latch.countDown();
        }
    }

    // Turns the service's records into kit samples of sampleType: a record with a point value
    // becomes a HiHealthPointData, any other a HiHealthSetData.
    static void convertDatas(HiHealthKitExtendApi api, int resultCode, int sampleType, List datas,
            List targetList) {
        // resultCode is only logged; every record is converted whatever its value.
        Log.i(TAG, "convertDatas resultCode = " + resultCode);
        for (Object item : datas) {
            // Each item must be a HiHealthKitData, or the cast throws ClassCastException.
            HiHealthKitData data = (HiHealthKitData) item;
            Object value = data.getValue(HiHealthDataKey.POINT_VALUE);
            // Example: POINT_VALUE 72 as an Integer gives a HiHealthPointData with 72.0. A missing
            // or non-numeric POINT_VALUE gives set data.
            if (value instanceof Number) {
                targetList.add(new HiHealthPointData(sampleType, data.getStartTime(), data.getEndTime(),
                        ((Number) value).doubleValue()));
            } else {
                targetList.add(toSetData(sampleType, data));
            }
        }
    }

    // Sleep records (asleep at the start, awake at the end) become HiHealthSetData.
    static void convertSleepData(HiHealthKitExtendApi api, List datas, List targetList) {
        for (Object item : datas) {
            HiHealthKitData data = (HiHealthKitData) item;
            // Uses each record's own type, not a type passed by the caller.
            targetList.add(toSetData(data.getType(), data));
        }
    }

    private static HiHealthSetData toSetData(int type, HiHealthKitData data) {
        // A copy, so removing the times below leaves the record's own map intact. The times go to
        // the constructor separately, so they are taken out of the field map.
        Map<String, Object> map = new HashMap<>(data.getMap());
        map.remove(HiHealthDataKey.START_TIME);
        map.remove(HiHealthDataKey.END_TIME);
        return new HiHealthSetData(type, data.getStartTime(), data.getEndTime(), map);
    }

    static List toKitDataList(HiHealthKitExtendApi api, List items) {
        List<HiHealthKitData> list = new ArrayList<>();
        // items must be non-null, and each item a HiHealthData, or the cast throws.
        for (Object item : items) {
            list.add(api.toKitData((HiHealthData) item));
        }
        return list;
    }

    private HiHealthKitData toKitData(HiHealthData sample) {
        HiHealthKitData data = new HiHealthKitData();
        // Set data is checked before point data. Any other HiHealthData gets only its type and
        // times.
        if (sample instanceof HiHealthSetData) {
            fillSetData((HiHealthSetData) sample, data);
        } else if (sample instanceof HiHealthPointData) {
            fillPointData((HiHealthPointData) sample, data);
        } else {
            fillData(sample, data);
        }
        return data;
    }

    void fillSetData(HiHealthSetData sample, HiHealthKitData data) {
        fillData(sample, data);
        // Runs after fillData, so a set entry under the START_TIME or END_TIME key overwrites the
        // sample's own time.
        for (Map.Entry<String, Object> entry : sample.getMap().entrySet()) {
            data.putValue(entry.getKey(), entry.getValue());
        }
    }

    void fillPointData(HiHealthPointData sample, HiHealthKitData data) {
        fillData(sample, data);
        // Stored as getValue returns it. convertDatas treats it as a point value when it reads it
        // back only if it is a Number.
        data.putValue(HiHealthDataKey.POINT_VALUE, sample.getValue());
    }

    private void fillData(HiHealthData sample, HiHealthKitData data) {
        data.setType(sample.getType());
        data.putValue(HiHealthDataKey.START_TIME, sample.getStartTime());
        data.putValue(HiHealthDataKey.END_TIME, sample.getEndTime());
    }

    /**
     * The out-of-band data that goes first in each service call: the calling app's package.
     */
    static final class OutOfBandData {
        /**
         * One Bundle per provider. getOutOfBandData returns this same object for every call.
         */
        private final Bundle data = new Bundle();

        OutOfBandData(String packageName) {
            data.putString("packageName", packageName);
        }

        Bundle getOutOfBandData() {
            return data;
        }
    }
}
