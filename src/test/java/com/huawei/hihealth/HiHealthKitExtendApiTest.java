/*
 * Exercises HiHealthKitExtendApi against an in-process HealthKitHostService whose binder
 * Robolectric hands out for the kit's service action and package. Each asynchronous call answers
 * through a callback that pushes a two-element array of code and value into one shared queue.
 * next() takes the oldest entry while running the main looper, so the binding and any main-thread
 * work can progress. Most tests first authorize a data type, then save samples and read them back
 * through queries, counts, subscriptions or profile calls. Answers arrive in call order, so each
 * next() consumes exactly the answer of the call before it.
 */
package com.huawei.hihealth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.host.HealthKitHostService;
import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealth.option.HiHealthCapabilityQuery;
import com.huawei.hihealthkit.HiHealthDataQueryOption;
import com.huawei.hihealthkit.auth.IAuthorizationListener;
import com.huawei.hihealthkit.data.HiHealthData;
import com.huawei.hihealthkit.data.HiHealthPointData;
import com.huawei.hihealthkit.data.HiHealthSetData;
import com.huawei.hihealthkit.data.store.HiHealthDataStore;
import com.huawei.hihealthkit.data.store.HiRealTimeListener;
import com.huawei.hihealthkit.data.store.HiSportDataCallback;
import com.huawei.hihealthkit.data.type.a_2;
import com.huawei.hihealthkit.data.type.b_2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HiHealthKitExtendApiTest {
    /**
     * Data type codes shared by the calls and the samples; SLEEP is never authorized in some
     * tests, which is what makes its writes fail.
     */
    private static final int STEPS = 10;
    private static final int SPORT = 20;
    private static final int SLEEP = 30;
    /**
     * One hour in milliseconds, used for the hourly aggregation buckets and the 96-hour sleep
     * window.
     */
    private static final long HOUR = 3600000L;

    /**
     * A blocking queue because the callbacks run on the kit's worker thread while the test thread
     * waits in next().
     */
    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    /**
     * Both callback shapes store the code at index 0 and the value at index 1, which is what
     * next()[0] and next()[1] read.
     */
    private final ResultCallback into = (code, value) -> results.add(new Object[] {code, value});
    private final IAuthorizationListener auth = (code, value) -> results.add(new Object[] {code, value});
    private final Listener listener = new Listener();
    private Application app;
    /**
     * Kept so tests can set profile and switch values on the service directly.
     */
    private HealthKitHostService host;
    private HiHealthKitExtendApi api;

    // The health app's service is handed to the binding as Android would hand it.
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildService(HealthKitHostService.class).create().get();
        // The intent must carry the same action and package the kit binds with, or the shadow
        // would not return host's binder.
        Intent intent = new Intent(HiHealthKitExtendApi.SERVICE_ACTION).setPackage(HiHealthKitExtendApi.SERVICE_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(HiHealthKitExtendApi.SERVICE_PACKAGE, HealthKitHostService.class.getName()),
                host.onBind(intent));
        // Created after the binding is registered, so any bind the kit makes, now or later,
        // resolves to host.
        api = HiHealthKitExtendApi.getInstance(app);
    }

    // The next result from the kit's worker thread, running the main looper (the binding) meanwhile.
    private Object[] next() throws InterruptedException {
        // 500 polls of 10 ms give about 5 s of waiting, plus looper time, before the test fails.
        for (int i = 0; i < 500; i++) {
            Object[] result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
            // Without idling, callbacks posted to the main looper, such as the service connection,
            // would never run and no answer would arrive.
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no result");
    }

    private void authorize(int... types) throws InterruptedException {
        // Requests the same types for writing and reading; 0 in the answer is success.
        api.requestAuthorization(types, types, auth);
        assertEquals(0, next()[0]);
    }

    private void save(HiHealthData sample) throws InterruptedException {
        api.saveSample(sample, into);
        assertEquals(0, next()[0]);
    }

    private static Map<String, Object> map(String key, Object value) {
        // A single-entry immutable map, used as the field set of a HiHealthSetData.
        return Collections.singletonMap(key, value);
    }

    /**
     * One object serves both sport callbacks and the real-time listener, so the same instance can
     * be registered and later stopped; onResult stores a null value.
     */
    private class Listener implements HiSportDataCallback, HiRealTimeListener {
        @Override
        public void onResult(int resultCode) {
            results.add(new Object[] {resultCode, null});
        }

        @Override
        public void onDataChanged(int sportState, Bundle bundle) {
            results.add(new Object[] {sportState, bundle});
        }

        @Override
        public void onChange(int dataType, String data) {
            results.add(new Object[] {dataType, data});
        }
    }

    @Test
    public void savesQueriesCountsAndDeletes() throws Exception {
        authorize(STEPS);
        // Two step samples at 1000–2000 and 3000–4000, both inside the 0–10000 query window.
        save(new HiHealthPointData(STEPS, 1000, 2000, 50));
        save(new HiHealthPointData(STEPS, 3000, 4000, 70));
        HiHealthDataQuery query = new HiHealthDataQuery(STEPS, 0, 10000);
        api.execQuery(query, 0, into);
        List found = (List) next()[1];
        assertEquals(2, found.size());
        // The second found item is the 70 sample, so the test expects results in start-time order.
        assertEquals(70, ((HiHealthPointData) found.get(1)).getValue(), 0);
        api.getCount(query, into);
        assertEquals(2, next()[1]);
        // The delete names type and time span 1000–2000, matching the first sample, so the count
        // drops from 2 to 1.
        api.deleteSamples(Collections.singletonList(new HiHealthData(STEPS, 1000, 2000)), into);
        assertEquals(0, next()[0]);
        api.getCount(query, into);
        assertEquals(1, next()[1]);
    }

    @Test
    public void aggregatesByHourAndRefusesAMissingAggregateType() throws Exception {
        authorize(STEPS);
        save(new HiHealthPointData(STEPS, 0, 1000, 10));
        save(new HiHealthPointData(STEPS, HOUR / 2, HOUR / 2 + 1000, 20));
        // Samples at 0, half an hour and an hour and a half: the first two fall in hour [0, 1h)
        // and sum to 10 + 20 = 30, the third alone fills [1h, 2h) with 5.
        save(new HiHealthPointData(STEPS, HOUR + HOUR / 2, HOUR + HOUR / 2 + 1000, 5));
        HiHealthDataQueryOption option = new HiHealthDataQueryOption(0, 0, 0);
        option.setAggregate(a_2.SUM, 1, b_2.HOUR);
        // Aggregates take the hihealthkit HiHealthDataQuery, which carries the option, rather than
        // the same-package query class.
        api.execAggregateQuery(new com.huawei.hihealthkit.HiHealthDataQuery(STEPS, 0, 2 * HOUR, option), 0, into);
        List groups = (List) next()[1];
        assertEquals(2, groups.size());
        assertEquals(30, ((HiHealthPointData) groups.get(0)).getValue(), 0);
        assertEquals(5, ((HiHealthPointData) groups.get(1)).getValue(), 0);
        // Same query with an option on which setAggregate was never called, which the kit refuses
        // with PARAM_INVALID.
        api.execAggregateQuery(new com.huawei.hihealthkit.HiHealthDataQuery(STEPS, 0, 2 * HOUR,
                new HiHealthDataQueryOption(0, 0, 0)), 0, into);
        assertEquals(HiHealthError.PARAM_INVALID, next()[0]);
    }

    @Test
    public void queriesSleepWakeTimeWithin96Hours() throws Exception {
        authorize(SLEEP);
        save(new HiHealthSetData(SLEEP, 0, 8 * HOUR, map("deepSleep", 90)));
        // A 10-hour window lies under the limit and returns the stored night with its map fields
        // intact.
        api.querySleepWakeTime(new HiHealthDataQuery(SLEEP, 0, 10 * HOUR), 0, into);
        HiHealthSetData night = (HiHealthSetData) ((List) next()[1]).get(0);
        assertEquals(8 * HOUR, night.getEndTime());
        assertEquals(90, night.getMap().get("deepSleep"));
        // 97 hours exceeds the 96-hour limit: the answer is code 1 with the message as the value
        // instead of a list.
        api.querySleepWakeTime(new HiHealthDataQuery(SLEEP, 0, 97 * HOUR), 0, into);
        Object[] refused = next();
        assertEquals(1, refused[0]);
        assertEquals("querySleepWakeTime, the period of time should be less than 96 hours.", refused[1]);
    }

    @Test
    public void requestsAuthorizationAndReadsItsStatus() throws Exception {
        api.getDataAuthStatus(STEPS, auth);
        // Before any request the status list holds 0 for the type; after the grant it holds 1.
        assertEquals(Collections.singletonList(0), next()[1]);
        api.requestAuthorization(new int[] {STEPS}, new int[] {STEPS}, auth);
        assertEquals("success", next()[1]);
        api.getDataAuthStatus(STEPS, auth);
        assertEquals(Collections.singletonList(1), next()[1]);
        // STEPS and SPORT are asked for writing and SPORT for reading; only STEPS was granted,
        // giving write statuses {1, 0} and read status {0}.
        api.getDataAuthStatusEx(new int[] {STEPS, SPORT}, new int[] {SPORT},
                (code, message, write, read) -> results.add(new Object[] {write, read}));
        Object[] status = next();
        assertArrayEquals(new int[] {1, 0}, (int[]) status[0]);
        assertArrayEquals(new int[] {0}, (int[]) status[1]);
    }

    // The app's entry: HiHealthDataStore.registerSportData receives the held sport records, then
    // new ones as they are saved.
    @Test
    public void registersRealTimeSportDataAndReceivesSamples() throws Exception {
        authorize(SPORT);
        save(new HiHealthSetData(SPORT, 0, 1000, map("cadence", 80)));
        HiHealthDataStore.registerSportData(app, listener);
        // First comes the registration result, then onDataChanged with state 2 and a bundle of the
        // held record's fields.
        assertEquals(0, next()[0]);
        Object[] changed = next();
        assertEquals(2, changed[0]);
        assertEquals(80, ((Bundle) changed[1]).get("cadence"));
        // The listener's bundle for the new record arrives before the save's own success code.
        api.saveSample(new HiHealthSetData(SPORT, 2000, 3000, map("cadence", 85)), into);
        assertEquals(85, ((Bundle) next()[1]).get("cadence"));
        assertEquals(0, next()[0]);
        api.stopRealTimeSportData(listener);
        assertEquals(0, next()[0]);
    }

    @Test
    public void readsRealTimeDataOfATypeAsItIsSaved() throws Exception {
        authorize(STEPS);
        save(new HiHealthPointData(STEPS, 0, 1000, 72));
        // Cast picks the real-time listener overload of the shared Listener.
        api.startReadingRealTimeData(STEPS, (HiRealTimeListener) listener);
        assertEquals(0, next()[0]);
        // The stored point value comes back as a string formatted from a float, so 72 reads as
        // "72.0".
        assertEquals("72.0", next()[1]);
        api.saveSample(new HiHealthPointData(STEPS, 2000, 3000, 75), into);
        // As with sport data, the change notice precedes the save's callback.
        assertEquals("75.0", next()[1]);
        assertEquals(0, next()[0]);
        api.stopReadingRealTimeData(STEPS, into);
        // Stopping answers through the ResultCallback with "success" as its value.
        assertEquals("success", next()[1]);
    }

    @Test
    public void readsTheUsersProfile() throws Exception {
        api.getGender(into);
        // No profile set yet, so the first read fails.
        assertEquals(HiHealthError.FAILED, next()[0]);
        // Profile fields are gender, birthday, height and weight, read back one call each.
        host.setProfile(1, 19900101, 172, 64.5f);
        api.getGender(into);
        assertEquals(1, next()[1]);
        api.getBirthday(into);
        assertEquals(19900101, next()[1]);
        api.getHeight(into);
        assertEquals(172, next()[1]);
        api.getWeight(into);
        // The weight keeps its float type through the callback.
        assertEquals(64.5f, next()[1]);
    }

    @Test
    public void pushesToAndReadsFromAWearable() throws Exception {
        api.pushMsgToWearable("watch", "hello", into);
        assertEquals(0, next()[0]);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        api.readFromWearable("watch", "inbox", stream, into);
        assertEquals(0, next()[0]);
        // Reading the path pushed to the same device writes the message into the stream; another
        // device name fails.
        assertEquals("hello", stream.toString("UTF-8"));
        api.readFromWearable("band", "inbox", stream, into);
        assertEquals(HiHealthError.FAILED, next()[0]);
    }

    @Test
    public void readsSwitchesAndHealthyLivingData() throws Exception {
        api.getSwitch("autoSync", into);
        // An unknown switch name is PARAM_INVALID; once host holds it, its string value is
        // returned.
        assertEquals(HiHealthError.PARAM_INVALID, next()[0]);
        host.setSwitch("autoSync", "1");
        api.getSwitch("autoSync", into);
        assertEquals("1", next()[1]);
        authorize(SPORT);
        save(new HiHealthSetData(SPORT, 0, 1000, map("calorie", 12)));
        api.getHealthyLivingData(new HiHealthCapabilityQuery(SPORT, 0, 5000),
                (code, text) -> results.add(new Object[] {code, text}));
        // The answer is a JSON array string with one object per record whose keys are the record's
        // map fields.
        assertEquals(12, new JSONArray((String) next()[1]).getJSONObject(0).getInt("calorie"));
    }

    // The synchronous saves block their (worker) thread until the service answers.
    @Test
    public void savesSynchronously() throws Exception {
        authorize(STEPS);
        // The sync saves return the result code directly instead of through a callback.
        assertEquals(0, api.saveSamplesSync(Arrays.asList(new HiHealthPointData(STEPS, 1000, 2000, 1),
                new HiHealthPointData(STEPS, 3000, 4000, 2))));
        assertEquals(0, api.saveSampleSync(new HiHealthPointData(STEPS, 5000, 6000, 3)));
        assertEquals(HiHealthError.NO_PERMISSION, api.saveSampleSync(new HiHealthPointData(SLEEP, 0, 1, 1)));
        api.getCount(new HiHealthDataQuery(STEPS, 0, 10000), into);
        // Count 3 is the two batch samples plus the single one; the refused SLEEP sample is not
        // counted.
        assertEquals(3, next()[1]);
    }

    @Test
    public void filtersTheHealthAppsResultCodes() {
        assertEquals(HiHealthError.NO_PERMISSION, HiHealthError.filterResultCode(1001));
        assertEquals(HiHealthError.PARAM_INVALID, HiHealthError.filterResultCode(1002));
        assertEquals(HiHealthError.FAILED, HiHealthError.filterResultCode(1500));
        assertEquals(HiHealthError.API_EXCEPTION, HiHealthError.filterResultCode(4));
        assertEquals("no permission", HiHealthError.getErrorMessage(3));
    }

    @Test
    public void refusesUnauthorizedWritesAndMoreThan20Deletes() throws Exception {
        api.saveSample(new HiHealthPointData(STEPS, 0, 1000, 1), into);
        // Writes without authorization are refused before anything is stored.
        assertEquals(HiHealthError.NO_PERMISSION, next()[0]);
        authorize(STEPS);
        List<HiHealthData> many = new ArrayList<>();
        // 21 deletes, one more than the limit, are refused with code 2.
        for (int i = 0; i < 21; i++) {
            many.add(new HiHealthData(STEPS, i, i + 1));
        }
        api.deleteSamples(many, into);
        assertEquals(2, next()[0]);
    }

    // The health app's process goes away: the kit drops the binder and, unable to bind again,
    // answers code 1.
    @Test
    public void reportsADroppedService() throws Exception {
        authorize(STEPS);
        // Further binds for the action fail, so after the disconnect the kit has no binder to
        // reach.
        shadowOf(app).declareActionUnbindable(HiHealthKitExtendApi.SERVICE_ACTION);
        api.onServiceDisconnected(null);
        api.getCount(new HiHealthDataQuery(STEPS, 0, 10000), into);
        assertEquals(1, next()[0]);
    }

    // The service dies while a query is being sent: the caller hears code 1 and does not wait on.
    @Test
    public void reportsAServiceThatDiesDuringAQuery() throws Exception {
        authorize(STEPS);
        // Every call on the swapped-in binder throws DeadObjectException, so both the plain and
        // the aggregate query take the dead-service path.
        api.apiAidl = (IHiHealthKitEx) java.lang.reflect.Proxy.newProxyInstance(
                IHiHealthKitEx.class.getClassLoader(), new Class<?>[] {IHiHealthKitEx.class}, (proxy, method, args) -> {
                    throw new android.os.DeadObjectException();
                });
        api.execQuery(new HiHealthDataQuery(STEPS, 0, 10000), 0, into);
        assertEquals(1, next()[0]);
        HiHealthDataQueryOption option = new HiHealthDataQueryOption(0, 0, 0);
        option.setAggregate(a_2.SUM, 1, b_2.HOUR);
        api.execAggregateQuery(new com.huawei.hihealthkit.HiHealthDataQuery(STEPS, 0, HOUR, option), 0, into);
        assertEquals(1, next()[0]);
    }

    // A count that comes back as an empty list is a count of 0.
    @Test
    public void countsAnEmptyResultAsZero() throws Exception {
        // Drives the count listener by hand, without the service, passing an empty list.
        new CountResultListener(new GetCountTask(api, into, new HiHealthDataQuery(STEPS, 0, 1)))
                .onResult(Collections.emptyList(), 0, STEPS);
        assertArrayEquals(new Object[] {0, 0}, next());
    }
}
