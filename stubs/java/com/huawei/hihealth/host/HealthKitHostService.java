// Stand-in for the health app's kit service (the host side of IHiHealthKitEx that the kit binds).
// A plain host: it keeps samples, authorizations, switches, the user's profile and wearable
// messages in memory, answers queries from them and feeds registered realtime callbacks.
package com.huawei.hihealth.host;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hihealth.HiHealthAggregateQuery;
import com.huawei.hihealth.HiHealthDataKey;
import com.huawei.hihealth.HiHealthDataQuery;
import com.huawei.hihealth.HiHealthKitData;
import com.huawei.hihealth.IBaseCallback;
import com.huawei.hihealth.ICommonCallback;
import com.huawei.hihealth.ICommonListener;
import com.huawei.hihealth.IDataOperateListener;
import com.huawei.hihealth.IDataReadResultListener;
import com.huawei.hihealth.IHiHealthKitEx;
import com.huawei.hihealth.IReadCallback;
import com.huawei.hihealth.IRealTimeDataCallback;
import com.huawei.hihealth.ISportDataCallback;
import com.huawei.hihealth.option.HiHealthCapabilityQuery;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * onBind hands out one Kit binder, and its methods read and change the service's maps while
 * holding the service's own lock, the same lock that setSwitch and setProfile take. Sample reads
 * and writes are checked per caller: the caller is named by the packageName string in the
 * out-of-band bundle, and its type sets are the ones requestAuthorization adds to. Each saved
 * sample goes through store, which appends it to the list, passes it to the sport callback if it
 * has no point value, and passes it to the realtime reader registered for its type. Answers go
 * back through the given listener or callback with the host's own result codes.
 */
public class HealthKitHostService extends Service {
    // The health app's own result codes.
    static final int OK = 0;
    static final int NO_PERMISSION = 1001;
    static final int PARAM_INVALID = 1002;
    static final int NOT_FOUND = 1003;

    // The sport state whose change carries values.
    static final int SPORT_STATE_DATA = 2;

    private final List<HiHealthKitData> samples = new ArrayList<>();
    private final Map<String, Set<Integer>> readGrants = new HashMap<>();
    private final Map<String, Set<Integer>> writeGrants = new HashMap<>();
    private final Map<String, String> switches = new HashMap<>();
    private final Map<String, List<String>> wearableMessages = new HashMap<>();
    private final Map<String, Object> profile = new HashMap<>();
    private final Map<Integer, IRealTimeDataCallback> readers = new HashMap<>();
    private ISportDataCallback sportCallback;
    private final Kit kit = new Kit();

    @Override
    public IBinder onBind(Intent intent) {
        return kit;
    }

    // What the user sets in the health app.
    public synchronized void setSwitch(String key, String value) {
        switches.put(key, value);
    }

    public synchronized void setProfile(int gender, int birthday, int height, float weight) {
        profile.put("gender", gender);
        profile.put("birthday", birthday);
        profile.put("height", height);
        profile.put("weight", weight);
    }

    private static String caller(Bundle outOfBandData) {
        return outOfBandData.getString("packageName");
    }

    private boolean granted(Map<String, Set<Integer>> grants, Bundle outOfBandData, int type) {
        Set<Integer> types = grants.get(caller(outOfBandData));
        return types != null && types.contains(type);
    }

    private boolean mayWrite(Bundle outOfBandData, List datas) {
        for (Object data : datas) {
            if (!granted(writeGrants, outOfBandData, ((HiHealthKitData) data).getType())) {
                return false;
            }
        }
        return true;
    }

    // Samples of the type that start within the window, oldest first.
    private List<HiHealthKitData> find(int type, long startTime, long endTime) {
        List<HiHealthKitData> found = new ArrayList<>();
        for (HiHealthKitData data : samples) {
            if (data.getType() == type && data.getStartTime() >= startTime && data.getStartTime() <= endTime) {
                found.add(data);
            }
        }
        found.sort((a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
        return found;
    }

    private static boolean isPoint(HiHealthKitData data) {
        return data.getValue(HiHealthDataKey.POINT_VALUE) != null;
    }

    private static String text(HiHealthKitData data) {
        return isPoint(data) ? String.valueOf(data.getValue(HiHealthDataKey.POINT_VALUE))
                : new JSONObject(data.getMap()).toString();
    }

    private static Bundle toBundle(HiHealthKitData data) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : data.getMap().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                bundle.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) value);
            } else {
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return bundle;
    }

    // Stores a sample and hands it to the realtime callbacks that want it.
    private void store(HiHealthKitData data) throws RemoteException {
        samples.add(data);
        if (sportCallback != null && !isPoint(data)) {
            sportCallback.onDataChanged(SPORT_STATE_DATA, toBundle(data));
        }
        IRealTimeDataCallback reader = readers.get(data.getType());
        if (reader != null) {
            reader.onChange(data.getType(), text(data));
        }
    }

    // Point values grouped by groupUnitSize units from the window's start and combined by the
    // aggregate type; then ordered, skipped by offset and cut by limit.
    private List<HiHealthKitData> aggregate(HiHealthAggregateQuery query) {
        long unit;
        switch (query.groupUnitType) {
            case 1:
                unit = 60000L;
                break;
            case 2:
                unit = 3600000L;
                break;
            case 3:
                unit = 86400000L;
                break;
            default:
                unit = query.getEndTime() - query.getStartTime() + 1;
        }
        long span = Math.max(1, query.groupUnitSize) * unit;
        TreeMap<Long, DoubleSummaryStatistics> groups = new TreeMap<>();
        for (HiHealthKitData data : find(query.getSampleType(), query.getStartTime(), query.getEndTime())) {
            Object value = data.getValue(HiHealthDataKey.POINT_VALUE);
            if (!(value instanceof Number) || (query.deviceUuid != null
                    && !query.deviceUuid.equals(data.getValue(HiHealthDataKey.DEVICE_UNIQUECODE)))) {
                continue;
            }
            long groupStart = query.getStartTime() + (data.getStartTime() - query.getStartTime()) / span * span;
            groups.computeIfAbsent(groupStart, key -> new DoubleSummaryStatistics())
                    .accept(((Number) value).doubleValue());
        }
        List<HiHealthKitData> result = new ArrayList<>();
        for (Map.Entry<Long, DoubleSummaryStatistics> group : groups.entrySet()) {
            DoubleSummaryStatistics stats = group.getValue();
            HiHealthKitData data = new HiHealthKitData();
            data.setType(query.getSampleType());
            data.putValue(HiHealthDataKey.START_TIME, group.getKey());
            data.putValue(HiHealthDataKey.END_TIME, group.getKey() + span - 1);
            data.putValue(HiHealthDataKey.POINT_VALUE, query.aggregateType == 1 ? stats.getSum()
                    : query.aggregateType == 2 ? stats.getMax()
                    : query.aggregateType == 3 ? stats.getMin() : stats.getAverage());
            result.add(data);
        }
        if (query.order == 1) {
            Collections.reverse(result);
        }
        int from = Math.min(Math.max(0, query.offset), result.size());
        int to = query.limit > 0 ? Math.min(from + query.limit, result.size()) : result.size();
        return new ArrayList<>(result.subList(from, to));
    }

    private synchronized void answerProfile(String key, ICommonListener listener) throws RemoteException {
        Object value = profile.get(key);
        if (value == null) {
            listener.onFailure(NOT_FOUND, null);
        } else {
            listener.onSuccess(OK, Collections.singletonList(value));
        }
    }

    private final class Kit extends IHiHealthKitEx.Stub {
        @Override
        public void execQuery(Bundle outOfBandData, HiHealthDataQuery query, int type,
                IDataReadResultListener listener) throws RemoteException {
            synchronized (HealthKitHostService.this) {
                if (!granted(readGrants, outOfBandData, query.getSampleType())) {
                    listener.onResult(null, NO_PERMISSION, type);
                    return;
                }
                listener.onResult(find(query.getSampleType(), query.getStartTime(), query.getEndTime()), OK, type);
            }
        }

        @Override
        public void execAggregateQuery(Bundle outOfBandData, HiHealthAggregateQuery query, int type,
                IDataReadResultListener listener) throws RemoteException {
            synchronized (HealthKitHostService.this) {
                if (!granted(readGrants, outOfBandData, query.getSampleType())) {
                    listener.onResult(null, NO_PERMISSION, type);
                } else if (query.aggregateType < 1 || query.aggregateType > 4) {
                    listener.onResult(null, PARAM_INVALID, type);
                } else {
                    listener.onResult(aggregate(query), OK, type);
                }
            }
        }

        @Override
        public void querySleepWakeTime(Bundle outOfBandData, HiHealthDataQuery query, int count,
                IDataReadResultListener listener) throws RemoteException {
            synchronized (HealthKitHostService.this) {
                if (!granted(readGrants, outOfBandData, query.getSampleType())) {
                    listener.onResult(null, NO_PERMISSION, query.getSampleType());
                    return;
                }
                List<HiHealthKitData> found = find(query.getSampleType(), query.getStartTime(), query.getEndTime());
                if (count > 0 && found.size() > count) {
                    found = new ArrayList<>(found.subList(0, count));
                }
                listener.onResult(found, OK, query.getSampleType());
            }
        }

        @Override
        public void getCount(Bundle outOfBandData, HiHealthDataQuery query, IDataReadResultListener listener)
                throws RemoteException {
            synchronized (HealthKitHostService.this) {
                if (!granted(readGrants, outOfBandData, query.getSampleType())) {
                    listener.onResult(null, NO_PERMISSION, query.getSampleType());
                    return;
                }
                int count = find(query.getSampleType(), query.getStartTime(), query.getEndTime()).size();
                listener.onResult(Collections.singletonList(count), OK, query.getSampleType());
            }
        }

        @Override
        public void saveSample(Bundle outOfBandData, HiHealthKitData data, IDataOperateListener listener)
                throws RemoteException {
            saveSamples(outOfBandData, Collections.singletonList(data), listener);
        }

        @Override
        public void saveSamples(Bundle outOfBandData, List datas, IDataOperateListener listener)
                throws RemoteException {
            synchronized (HealthKitHostService.this) {
                if (!mayWrite(outOfBandData, datas)) {
                    listener.onResult(NO_PERMISSION, null);
                    return;
                }
                for (Object data : datas) {
                    store((HiHealthKitData) data);
                }
                listener.onResult(OK, datas);
            }
        }

        // Removes the stored samples of the same type and time span as the ones given.
        @Override
        public void deleteSamples(Bundle outOfBandData, List datas, IDataOperateListener listener)
                throws RemoteException {
            synchronized (HealthKitHostService.this) {
                if (!mayWrite(outOfBandData, datas)) {
                    listener.onResult(NO_PERMISSION, null);
                    return;
                }
                List<HiHealthKitData> removed = new ArrayList<>();
                for (Object item : datas) {
                    HiHealthKitData data = (HiHealthKitData) item;
                    for (HiHealthKitData stored : find(data.getType(), data.getStartTime(), data.getStartTime())) {
                        if (stored.getEndTime() == data.getEndTime()) {
                            samples.remove(stored);
                            removed.add(stored);
                        }
                    }
                }
                listener.onResult(OK, removed);
            }
        }

        @Override
        public void getGender(Bundle outOfBandData, ICommonListener listener) throws RemoteException {
            answerProfile("gender", listener);
        }

        @Override
        public void getBirthday(Bundle outOfBandData, ICommonListener listener) throws RemoteException {
            answerProfile("birthday", listener);
        }

        @Override
        public void getHeight(Bundle outOfBandData, ICommonListener listener) throws RemoteException {
            answerProfile("height", listener);
        }

        @Override
        public void getWeight(Bundle outOfBandData, ICommonListener listener) throws RemoteException {
            answerProfile("weight", listener);
        }

        // The wearable keeps what is pushed to it and gives it back when read.
        @Override
        public void pushMsgToWearable(Bundle outOfBandData, String deviceId, String message,
                ICommonCallback callback) throws RemoteException {
            synchronized (HealthKitHostService.this) {
                wearableMessages.computeIfAbsent(deviceId, key -> new ArrayList<>()).add(message);
            }
            callback.onResult(OK, "success");
        }

        @Override
        public void readFromWearable(Bundle outOfBandData, String deviceId, String request,
                IReadCallback callback) throws RemoteException {
            List<String> messages;
            synchronized (HealthKitHostService.this) {
                messages = wearableMessages.get(deviceId);
            }
            if (messages == null) {
                callback.onResult(NOT_FOUND, "no data from " + deviceId, null);
            } else {
                callback.onResult(OK, request, String.join("\n", messages).getBytes(StandardCharsets.UTF_8));
            }
        }

        // The user grants what the app asks for.
        @Override
        public void requestAuthorization(Bundle outOfBandData, int[] readTypes, int[] writeTypes,
                IBaseCallback callback) throws RemoteException {
            synchronized (HealthKitHostService.this) {
                for (int type : readTypes) {
                    readGrants.computeIfAbsent(caller(outOfBandData), key -> new HashSet<>()).add(type);
                }
                for (int type : writeTypes) {
                    writeGrants.computeIfAbsent(caller(outOfBandData), key -> new HashSet<>()).add(type);
                }
            }
            Map<String, int[]> result = new HashMap<>();
            result.put("readTypes", readTypes);
            result.put("writeTypes", writeTypes);
            callback.onResult(OK, result);
        }

        // 1 when the type may be read or written, else 0.
        @Override
        public void getDataAuthStatus(Bundle outOfBandData, int dataType, IDataOperateListener listener)
                throws RemoteException {
            int status;
            synchronized (HealthKitHostService.this) {
                status = granted(readGrants, outOfBandData, dataType)
                        || granted(writeGrants, outOfBandData, dataType) ? 1 : 0;
            }
            listener.onResult(OK, Collections.singletonList(status));
        }

        @Override
        public void getDataAuthStatusEx(Bundle outOfBandData, int[] writeTypes, int[] readTypes,
                IBaseCallback callback) throws RemoteException {
            int[] writeStatus = new int[writeTypes.length];
            int[] readStatus = new int[readTypes.length];
            synchronized (HealthKitHostService.this) {
                for (int i = 0; i < writeTypes.length; i++) {
                    writeStatus[i] = granted(writeGrants, outOfBandData, writeTypes[i]) ? 1 : 0;
                }
                for (int i = 0; i < readTypes.length; i++) {
                    readStatus[i] = granted(readGrants, outOfBandData, readTypes[i]) ? 1 : 0;
                }
            }
            Map<String, int[]> result = new HashMap<>();
            result.put("writeTypes", writeStatus);
            result.put("readTypes", readStatus);
            callback.onResult(OK, result);
        }

        // The sport records held (set samples) are sent at once, later ones as they are saved.
        @Override
        public void registerRealTimeSportCallback(Bundle outOfBandData, ISportDataCallback callback)
                throws RemoteException {
            synchronized (HealthKitHostService.this) {
                sportCallback = callback;
                callback.onResult(OK);
                List<HiHealthKitData> held = new ArrayList<>(samples);
                held.sort((a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
                for (HiHealthKitData data : held) {
                    if (!isPoint(data)) {
                        callback.onDataChanged(SPORT_STATE_DATA, toBundle(data));
                    }
                }
            }
        }

        @Override
        public void unregisterRealTimeSportCallback(Bundle outOfBandData, ICommonCallback callback)
                throws RemoteException {
            synchronized (HealthKitHostService.this) {
                sportCallback = null;
            }
            callback.onResult(OK, "success");
        }

        // The samples of the type within the window, as a JSON array.
        @Override
        public void getHealthyLivingData(Bundle outOfBandData, HiHealthCapabilityQuery query,
                ICommonCallback callback) throws RemoteException {
            JSONArray array = new JSONArray();
            synchronized (HealthKitHostService.this) {
                if (!granted(readGrants, outOfBandData, query.getDataType())) {
                    callback.onResult(NO_PERMISSION, "no permission");
                    return;
                }
                for (HiHealthKitData data : find(query.getDataType(), query.getStartTime(), query.getEndTime())) {
                    array.put(new JSONObject(data.getMap()));
                }
            }
            callback.onResult(OK, array.toString());
        }

        @Override
        public void getSwitch(Bundle outOfBandData, String key, ICommonCallback callback) throws RemoteException {
            String value;
            synchronized (HealthKitHostService.this) {
                value = switches.get(key);
            }
            if (value == null) {
                callback.onResult(PARAM_INVALID, "unknown switch " + key);
            } else {
                callback.onResult(OK, value);
            }
        }

        // The newest held sample of the type is read at once, later ones as they are saved.
        @Override
        public void startReadingRealTimeData(Bundle outOfBandData, int dataType, IRealTimeDataCallback callback)
                throws RemoteException {
            synchronized (HealthKitHostService.this) {
                if (!granted(readGrants, outOfBandData, dataType)) {
                    callback.onResult(NO_PERMISSION);
                    return;
                }
                readers.put(dataType, callback);
                callback.onResult(OK);
                List<HiHealthKitData> held = find(dataType, Long.MIN_VALUE, Long.MAX_VALUE);
                if (!held.isEmpty()) {
                    callback.onChange(dataType, text(held.get(held.size() - 1)));
                }
            }
        }

        @Override
        public void stopReadingRealTimeData(Bundle outOfBandData, int dataType, IRealTimeDataCallback callback)
                throws RemoteException {
            synchronized (HealthKitHostService.this) {
                readers.remove(dataType);
            }
            callback.onResult(OK);
        }
    }
}
