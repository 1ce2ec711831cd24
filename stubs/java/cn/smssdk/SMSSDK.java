// Stand-in for Mob's SMS-code service (cn.smssdk.SMSSDK), written from the app's callers. No SMS
// can be sent here: getVerificationCode makes a random 4-digit code for the phone and logs it as
// the sent SMS (Android log, tag "SMSSDK", and standard output); submitVerificationCode checks
// it. Results go to every registered EventHandler.
package cn.smssdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    public static final String TAG = "SMSSDK";
    // Codes a phone may be sent each day.
    private static final int DAILY_LIMIT = 5;

    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Integer> sentToday = new HashMap<>();
    private static LocalDate day = LocalDate.now();
    private static final SecureRandom random = new SecureRandom();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    /**
     * tempCode is unused in this stub and no SMS is sent, unlike the library, which texts the code
     * to the phone. Here the code is made locally, stored under zone+phone and only logged.
     */
    public static void getVerificationCode(String tempCode, String zone, String phone) {
        String code;
        synchronized (SMSSDK.class) {
            if (!LocalDate.now().equals(day)) {
                day = LocalDate.now();
                sentToday.clear();
            }
            String key = zone + phone;
            int sent = sentToday.getOrDefault(key, 0);
            if (sent >= DAILY_LIMIT) {
                code = null;
            } else {
                sentToday.put(key, sent + 1);
                code = String.format("%04d", random.nextInt(10000));
                codes.put(key, code);
            }
        }
        if (code == null) {
            fail(EVENT_GET_VERIFICATION_CODE, 477, "Daily SMS limit reached for this number");
            return;
        }
        String sms = "SMS to +" + zone + " " + phone + ": verification code " + code;
        Log.i(TAG, sms);
        System.out.println(TAG + ": " + sms);
        send(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    /**
     * The code is checked against the one held in memory here, not by the library's server. A
     * right code is removed, so each code is accepted once.
     */
    public static void submitVerificationCode(String zone, String phone, String code) {
        boolean right;
        synchronized (SMSSDK.class) {
            String key = zone + phone;
            right = code != null && code.equals(codes.get(key));
            if (right) {
                codes.remove(key);
            }
        }
        if (right) {
            Map<String, Object> data = new HashMap<>();
            data.put("country", zone);
            data.put("phone", phone);
            send(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            fail(EVENT_SUBMIT_VERIFICATION_CODE, 468, "验证码错误");
        }
    }

    private static void fail(int event, int status, String detail) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("detail", detail);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(event, RESULT_ERROR, new Throwable(json.toString()));
    }

    private static void send(int event, int result, Object data) {
        List<EventHandler> copy;
        synchronized (SMSSDK.class) {
            copy = new ArrayList<>(handlers);
        }
        for (EventHandler handler : copy) {
            handler.afterEvent(event, result, data);
        }
    }
}
