/*
 * Failure callback for the health app authorisation request. It posts to the activity's window so
 * that the waiting popup is closed on the UI thread, then logs that the check failed. The sport
 * callback is left unregistered.
 */
package com.selvilix.activity.mainpage;

import android.util.Log;
import android.widget.PopupWindow;

import com.huawei.hmf.tasks.OnFailureListener;

class HealthAuthFailureListener implements OnFailureListener {
    private final GuideActivity activity;
    PopupWindow window;

    HealthAuthFailureListener(GuideActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onFailure(Exception e) {
        activity.getWindow().getDecorView().post(
                () -> {
                    window.dismiss();
                    if (e != null) {
                        Log.i("GuideMain","checkOrAuthorizeHealth has exception");
                    }
                }
        );

    }
}
