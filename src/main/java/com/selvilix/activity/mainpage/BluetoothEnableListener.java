/*
 * Handles the positive button of the alert shown when Bluetooth is off. It asks the system to turn
 * Bluetooth on under request code 2. GuideActivity.onActivityResult answers that code by opening
 * the device scan screen once location permission is held. The listener then closes the sport-mode
 * dialog it was built with.
 */
package com.selvilix.activity.mainpage;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

class BluetoothEnableListener implements DialogInterface.OnClickListener {
    private final GuideActivity activity;
    /**
     * The sport-mode dialog passed in by checkBluetoothAndLocation. It is not the alert that was
     * clicked, which the platform closes by itself after a positive-button press.
     */
    private final DialogInterface dialog;

    BluetoothEnableListener(GuideActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, 2);
        this.dialog.dismiss();
    }
}
