// Stand-in for Mob's SDK entry (com.mob.MobSDK), written from the app's callers: it keeps the
// context, the app key and the privacy-policy answer that the app hands it.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static String appKey;
    private static boolean policyGranted;

    public static void init(Context ctx, String key, String secret) {
        context = ctx.getApplicationContext();
        appKey = key;
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
