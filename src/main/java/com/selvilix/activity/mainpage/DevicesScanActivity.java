/*
 * Scans for BLE devices with FBKApiScan, lists their names, and returns the chosen device to the
 * caller with result code SCAN_ACTIVITY_BACK. The scan callback replaces the static devices list
 * and refreshes the adapter, which reads that same list for its count and rows. There are three
 * exits: the title back button, the hardware back key and a row tap. Each one stops the scan,
 * clears the list and finishes, so the list starts empty on the next visit.
 */
package com.selvilix.activity.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvilix.ledongymphone.R;
import com.belnolix.fitblekit.API.ScanDevices.FBKApiScan;
import com.belnolix.fitblekit.API.ScanDevices.FBKApiScanCallBack;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDevice;

import java.util.ArrayList;
import java.util.List;

public class DevicesScanActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * This is passed to setResult as the result code, so callers must compare resultCode, not
     * requestCode, against it.
     */
    public static int SCAN_ACTIVITY_BACK = 1001;

    /**
     * Static, so one list is shared by every instance. Scan results replace it whole instead of
     * adding to it.
     */
    public static List<FBKBleDevice> devices = new ArrayList<FBKBleDevice>();
    public ImageButton backButton;
    public ListView deviceList;
    public BaseAdapter adapter;
    public FBKApiScan scanner;

    public FBKApiScanCallBack scanCallBack = new FBKApiScanCallBack() {
        @Override
        public void bleScanAvailable(Boolean isAvailable, FBKApiScan scanApi) {

        }

        @Override
        public void bleScanResult(List<FBKBleDevice> devicesList, FBKApiScan scanApi) {
            // The reference is swapped for the scanner's list rather than copied. The adapter
            // picks it up because getCount and getView read devices on every call.
            devices = devicesList;
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The scan stops before the list is cleared. In the other order, a late scan result could
     * replace the emptied list before finish.
     */
    public void backAction(View view) {
        scanner.stopScan();
        devices.clear();
        adapter.notifyDataSetChanged();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays on and the window goes fullscreen, so the list stays visible while
        // devices appear.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_devicescan);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        backButton = findViewById(R.id.basetitle_back);
        backButton.setBackgroundResource(R.mipmap.newc_back_normal);
        backButton.setOnClickListener(this);

        backButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    backButton.setBackgroundResource(R.mipmap.newc_back_choosed);
                } else {
                    backButton.setBackgroundResource(R.mipmap.newc_back_normal);
                }
            }
        });

        deviceList = findViewById(R.id.devicescan_list);

        // getItem returns null and getItemId returns 0, so the item-click code uses the position i
        // to index devices.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return devices.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewgroup) {
                LayoutInflater inflater = getLayoutInflater();
                // A recycled row view is reused and inflated only when none is given. The choose
                // image is hidden on every row.
                if (view == null) {
                    view = inflater.inflate(R.layout.listview_main, null);
                }

                FBKBleDevice device = devices.get(i);
                TextView textView = view.findViewById(R.id.list_text_name);
                textView.setText(device.getDeviceName());
                ImageView imageView = view.findViewById(R.id.list_image_choose);
                imageView.setVisibility(View.INVISIBLE);
                return (view);
            }
        };

        // With child focus off, the rows themselves take focus and clicks, which lets onItemClick
        // fire.
        deviceList.setItemsCanFocus(false);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
                // The device is read at position i before the list is cleared. The result is set
                // before finish, so the caller receives the "bluetooth" extra.
                scanner.stopScan();
                FBKBleDevice device = devices.get(i);
                Intent intent = new Intent();
                intent.putExtra("bluetooth", device.getBleDevice());
                setResult(SCAN_ACTIVITY_BACK, intent);
                devices.clear();
                adapter.notifyDataSetChanged();
                finish();
            }
        });

        scanner = new FBKApiScan();

        // -100 is set as the scan RSSI value before startScan. Results then arrive through
        // scanCallBack.
        scanner.setScanRssi(-100);

        scanner.startScan(scanCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basetitle_back:
                backAction(v);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same cleanup as backAction, then returns true so the key is consumed and the
        // default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            scanner.stopScan();
            devices.clear();
            adapter.notifyDataSetChanged();
            finish();
            return (true);
        }
        return (super.onKeyDown(keyCode, event));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
