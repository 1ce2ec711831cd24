/*
 * Success callback for the health app authorisation request. Posted to the activity's window, it
 * closes the waiting popup and registers the activity's sport data callback, so Health Kit events
 * reach GuideActivity.sendMsg. It also closes the sport-mode dialog. The sport-mode dialog must
 * already exist, because it is dismissed without a null check.
 */
package com.selvilix.activity.mainpage;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.PopupWindow;

import com.huawei.hihealthkit.data.store.HiHealthDataStore;
import com.huawei.hmf.tasks.OnSuccessListener;

class HealthAuthSuccessListener implements OnSuccessListener<Boolean> {
    private final GuideActivity activity;
    PopupWindow window;

    HealthAuthSuccessListener(GuideActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        activity.getWindow().getDecorView().post(
                () -> {
                    window.dismiss();
                    HiHealthDataStore.registerSportData(activity,activity.sportDataCallback);
                    activity.sportModeDialog.dismiss();
                    Log.i("GuideMain", "checkOrAuthorizeHealth get result success");
                    // A false or null result opens the health app's authorisation page under
                    // request code 1003. It opens only when some activity can handle the link.
                    if (!Boolean.TRUE.equals(aBoolean)) {
                        Uri healthWonderlandIntentUri = Uri.parse(
                                "huaweischeme://healthapp/achievement?module=kit");
                        Intent intent = new Intent(Intent.ACTION_VIEW, healthWonderlandIntentUri);
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivityForResult(intent, 1003);
                        }
                    }
                }
        );

    }
}
