/*
 * Handles the alert shown when location services are off. It opens the system location settings
 * under request code 1. On return, GuideActivity.onActivityResult re-checks Bluetooth and
 * permission and opens the scanner. It closes both the clicked alert and the sport-mode dialog it
 * was given.
 */
package com.selvilix.activity.mainpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {
    private final GuideActivity activity;
    private final DialogInterface dialog;

    LocationSettingsListener(GuideActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 1);
        dialog.dismiss();
        this.dialog.dismiss();
    }
}
