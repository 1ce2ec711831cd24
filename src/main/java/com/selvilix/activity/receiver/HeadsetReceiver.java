package com.selvilix.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands the wired-headset plug broadcast on as a MessageEvent: 1 plugged, 0 unplugged.
 */
public class HeadsetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new MessageEvent(intent.getIntExtra("state", 0)));
    }
}
