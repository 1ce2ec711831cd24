/*
 * Runs the app's home screen and brings cadence, speed and workout data in from five paths into
 * shared static fields and the inherited Save* calls. The paths are a BLE cadence sensor through
 * FBKApiCadence, the inherited ConnectStatus link for LD400 devices, Health Kit sport callbacks, a
 * WebSocket opened from a scanned QR code, and pulse detection on a wired microphone input.
 * Background work posts numbered messages to uiHandler and myHandler. Both handlers are created
 * with the activity on the main thread, so view changes happen there. onCreate must build
 * cadenceApi and the views before any queued message runs, and onDestroy stops recording,
 * executors, receivers and links. The sport-mode dialog chooses which data path is started.
 */
package com.selvilix.activity.mainpage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.huawei.hihealthkit.data.store.HiHealthDataStore;
import com.huawei.hihealthkit.data.store.HiSportDataCallback;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hihealth.HiHealthOptions;
import com.huawei.hms.hihealth.HuaweiHiHealth;
import com.huawei.hms.hihealth.SettingController;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.selvilix.activity.customview.BluetoothDialog;
import com.selvilix.activity.customview.CommonDialog;
import com.selvilix.activity.customview.GuideDialog;
import com.selvilix.activity.customview.ViewPagerScroller;
import com.selvilix.activity.receiver.HeadsetReceiver;
import com.selvilix.activity.receiver.MessageEvent;
import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.TransformDataUtils;
import com.selvilix.utils.UtilsClick;
import com.belnolix.fitblekit.API.Base.FBKApiBaseMethod;
import com.belnolix.fitblekit.API.Cadence.FBKApiCadence;
import com.belnolix.fitblekit.API.Cadence.FBKApiCadenceCallBack;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Protocol.Decrypt.Decrypt;
import com.xwdz.http.QuietOkHttp;
import com.xwdz.http.callback.StringCallBack;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Save*, getInt/putInt, getString, Connect/Disconnect, toast, loginDialog and the
 * OnConnected-style callbacks come from the ConnectStatus superclass chain. Fields are public
 * because the helper listener classes in this package read them.
 */
@SuppressLint ("CheckResult")
public class GuideActivity
        extends ConnectStatus
        implements View.OnClickListener
{
    // Request code used for DevicesScanActivity. onActivityResult starts a connection only when
    // this code returns together with DevicesScanActivity.SCAN_ACTIVITY_BACK.
    public static int CADENCE_TO_SCAN = 9001;

    public static int Update_Source = 0;
    public BluetoothAdapter bluetoothAdapter;
    public Dialog loadingDialog;
    public BluetoothDevice connectedDevice;
    public boolean connecting;
    // Static session metrics shared by every instance and updated from the handler threads and the
    // audio thread. Each source overwrites them without locking.
    public static long currentRPM = 0;
    public static double distance = 0;
    public static double averagePace = 0;
    public static int duration = 0;
    public static int calorie = 0;
    public static int paddleFrequency = 0;
    public static double currentKcal = 0;
    public static double currentDistance = 0;
    public static double currentSpeed = 0;
    public static double speedH = 0;
    public boolean slideEnabled = true;
    public boolean tipsEnabled = true;
    public List<ImageView> adImageViews;
    public List<String> webUrls;
    public TextView tipsText;
    public ImageView logoImage;
    public ImageView titleLogoImage;
    public TextView logoText;
    public ImageView avatarImage;
    public ViewPager adViewPager;
    public ScheduledExecutorService slideShowExecutor;
    public ScheduledExecutorService tipsExecutor;
    // Previous BLE cadence packet. getUiData computes cadence only once this holds a packet, so
    // the first packet after connecting only primes it.
    public Map<String, String> lastCadenceData = new HashMap<>();
    public TextView nickNameText;
    public TextView sexText;
    public TextView birthdayText;
    public RelativeLayout personInfoLayout;
    public TextView sportModeText;
    public TextView versionText;
    // Decrypts packets from devices whose name contains "LDBK". Other devices send plain counts.
    public Decrypt decrypt = new Decrypt();
    public double lastDistance;
    // 0 cycling, 1 running, 2 rowing, as set by the commonDialog buttons. dataFromServer and
    // MyHandler choose which fields to read by this value.
    public int sportMode = 0;
    // Becomes 1 after a successful silent sign-in. The Health Kit buttons then register the sport
    // callback at once instead of signing in again.
    public int healthAuthorized  = 0;
    // Time of the last accepted audio pulse. handleAudioData derives RPM from the gap since this
    // moment.
    public long lastPulseTime = System.currentTimeMillis();
    // Wall-clock time of the latest non-silent audio buffer, used for the gap to lastPulseTime.
    public long now = System.currentTimeMillis();
    // Byte size of each microphone read. initRecord sets it, and the capture thread allocates its
    // buffer from it.
    public int          bufferSize    = 0;
    public int          sampleRate    = 44100;
    public int          currentKcal_  = 0;
    // Written on the main thread and polled by the capture thread's loop. volatile makes a false
    // write stop that loop.
    public volatile boolean recording = false;
    public String       mymessage     = "";
    public AudioRecord  audioRecord;
    public AudioManager audioManager;
    public HeadsetReceiver headsetReceiver = new HeadsetReceiver();
    public int[] tipsTextIds;
    public View pagingCruiseView,pagingRowingView,pagingDataView;
    public View personalCenterView ,personalCenterAltView,newsListView;
    public ImageButton connect_help;
    public ImageButton basetitle_connnect_ly;
    public ImageButton backButton;//返回
    public ImageButton touping;
    public ImageButton help_a;
    public int[] imageResIds;
    // Seconds left to wait for BLE cadence data after a device is picked. Message 2 counts it down
    // from 30.
    public int countdownSeconds = 0;//链接重置时间
    public double speedRoam = 0;//公里/小时；
    // Last decrypted count and time from an LDBK device. Encrypted packets are not compared
    // through lastCadenceData, so the previous values are kept here. Both start at 0, which the
    // first packet is compared against.
    public double decodeCadenceCountOrg = 0;
    public double decodeCadenceTimeOrg = 0;
    // 1 only after an LD400 device is chosen. OnConnected, OnConnectionInit and
    // OnRequestBluetoothName act only while it is 1. Message 7 and onStop reset it to 0.
    public int connectState;
    public AutomaticGainControl autoGainControl = null;
    public NoiseSuppressor noiseSuppressor = null;
    public AcousticEchoCanceler echoCanceler = null;
    public WebSocketClient webSocketClient;
    public String scanCode;
    public CommonDialog sportModeDialog;
    // Copy of the newest cadence packet. It becomes the reference sample when a run of zero
    // readings begins.
    public Map<String, String> cadenceLastSample = new HashMap<>();
    // First packet of a run of zero cadence readings. getUiData measures from its timestamp how
    // long cadence has been zero.
    public Map<String, String> cadenceFirstSample = new HashMap<>();
    // Last cadence accepted by the filters in getUiData. Zero readings and rejected spikes fall
    // back to it, and clearCadenceData sets it to -1.
    public double lastCadence;
    // Limit in seconds for two uses: the gap between packets for a cadence to count, and how long
    // zero readings are held at the previous value.
    public double cadenceTimeoutSec = 3.5;
    // Time of the silent buffer seen just before the latest accepted pulse. The 3 s no-pulse rule
    // is measured from it.
    public long lastSpeedTime = System.currentTimeMillis();
    public long lastAudioTime;
    // Health Kit settings controller. initHiHealthController must set it before the sign-in
    // success path calls getHealthAppAuthorisation.
    public SettingController mSettingCtrl;
    // Last reported cadence or step rate. speedM is derived from it in setCadence() and dataFromServer.
    public static double sTP = 0;
    public static double speedM = 0;
    public static int heartRate = 0;
    // Four display rows that the BLE info callbacks overwrite by index: 0 battery, 1 firmware, 2
    // hardware, 3 software. onCreate rebuilds the list so the indexes exist.
    public static List<String> deviceInfoItems = new ArrayList<>();
    // Receives Health Kit data forwarded by sendMsg. Message what is the Health Kit event type.
    public MyHandler myHandler = new MyHandler();
    public FBKApiCadence cadenceApi;

    public BaseAdapter deviceInfoAdapter;
    public String bluetoothName;
    // A no-argument Handler binds to the looper of the thread that builds it. It is built while
    // the activity is created on the main thread, so every case below may touch views. Executor
    // tasks, the audio path, the poll runnables and the socket callbacks all reach the UI through
    // these codes.
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // BLE adapter turned off: show the disconnected icon and report cadence 0.
                case 0:
                    basetitle_connnect_ly.setVisibility(View.GONE);
                    connect_help.setVisibility(View.VISIBLE);
                    connect_help.setBackgroundResource(R.mipmap.ley_out);
                    connect_help.setFocusable(false);
                    SaveAge(0);
                    break;
                case 1:
                    break;
                // Connection countdown. Each tick re-posts itself one second later while seconds
                // remain. From 30 it reaches 0 after about 30 s, then the loading dialog closes
                // and the connection guide is shown. getCadenceData sets connecting to false,
                // which ends the chain quietly.
                case 2:
                    if (connecting) {
                        countdownSeconds--;
                        if (countdownSeconds > 0) {
                            uiHandler.sendEmptyMessageDelayed(2, 1000);
                            Log.i("Guide", "倒计时：" + countdownSeconds + "s");
                        }
                        if (countdownSeconds == 0) {
                            loadingDialog.dismiss();
                            guideDialog();
                        }
                    }
                    break;
                // Builds one ImageView per ad resource, installs the custom scroller and adapter,
                // and starts a 6 s rotation after 1 s. The executor is created once and reused.
                // With imageResIds null nothing is built, so adViewPager stays unset.
                case 3:
                    if (imageResIds!=null){
                        adImageViews = new ArrayList<>();
                        for (int i = 0; i < imageResIds.length; i++) {
                        ImageView imageView = new ImageView(GuideActivity.this);
                        Glide.with(GuideActivity.this).load(imageResIds[i]).into(imageView);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        adImageViews.add(imageView);
                        }
                        // This lookup runs when the message is handled after onCreate has set the
                        // content view, so the pager is found.
                        adViewPager = ( (ViewPager) findViewById(R.id.ad_viewPager) );
                        ViewPagerScroller mPagerScroller = new ViewPagerScroller(GuideActivity.this);
                        mPagerScroller.initViewPagerScroll(adViewPager);
                        adViewPager.setAdapter(new MyPageAdapter());
                        adViewPager.setOnPageChangeListener(new MyPageChangeListener());
                        if (slideEnabled){
                            if (slideShowExecutor == null)
                                slideShowExecutor = Executors.newSingleThreadScheduledExecutor();
                            slideShowExecutor.scheduleAtFixedRate(new SlideShowTask(), 1, 6, TimeUnit.SECONDS);
                        }
                    }
                    break;
                // Starts the tip rotation. logoImage is looked up first because TipsShowTask locks
                // on it, and the task's first run comes 1 s later.
                case 4:
                    if (tipsTextIds!=null){
                        logoImage = (ImageView) findViewById(R.id.lodo_img);
                        tipsText = (TextView) findViewById(R.id.lodo_notification);

                        if (tipsEnabled){
                            if (tipsExecutor == null)
                                tipsExecutor = Executors.newSingleThreadScheduledExecutor();
                            tipsExecutor.scheduleAtFixedRate(new TipsShowTask(), 1, 6, TimeUnit.SECONDS);
                        }
                    }
                    break;
                // Posted by TipsShowTask from its executor thread. tipsEnabled is false between
                // onStop and onRestart, so the text does not change while the screen is hidden.
                case 5:
                    if (tipsEnabled) tipsText.setText(tipsTextIds[tipsIndex]);
                    break;
                // Posted by SlideShowTask. It moves the pager only while auto sliding is enabled,
                // which the page listener turns off during a manual drag.
                case 6:
                    if (slideEnabled) adViewPager.setCurrentItem(slideIndex);
                    break;
                // The LD400 link reported success through OnConnected. Speed polling starts here
                // and repeats every TIME until the handler is cleared.
                case 7:
                    connectState = 0;
                    connect_help.setVisibility(View.GONE);
                    basetitle_connnect_ly.setVisibility(View.VISIBLE);
                    basetitle_connnect_ly.setBackgroundResource(R.mipmap.ley_open);
                    loadingDialog.dismiss();
                    uiHandler.postDelayed(speedPollTask, TIME);
                    toast("设备连接成功");
                    break;
                // The LD400 link reported failure. Only the loading dialog closes, and the icons
                // keep their state.
                case 8:
                    loadingDialog.dismiss();
                    toast("设备连接失败");
                    break;
                // Posted by speedPollTask. speedRoam is truncated, so 25.7 is reported as 25.
                case 20:
                    SaveAge((int) speedRoam);
                    break;
                case 21:
                    basetitle_connnect_ly.setVisibility(View.GONE);
                    connect_help.setVisibility(View.VISIBLE);
                    connect_help.setBackgroundResource(R.mipmap.ley_out);
                    connect_help.setFocusable(false);
                    toast("设备已断开");
                    break;
                // Posted by distancePollTask. Speed comes from the distance gained since the last
                // tick times 3.6. For example, distance going from 1200 to 1205 gives a delta of 5
                // and speedH 18.0. lastDistance is updated before saving, so each tick measures
                // only its own interval.
                case 22:
                    double currentDistance = distance;//定时器折算
                    final double delta = currentDistance - lastDistance;
                    lastDistance = currentDistance;
                    speedH = delta * 3.6;
                    SaveSpeed(speedH + "");
                    break;
                // The QR WebSocket opened: show the connected icon.
                case 23:
                    connect_help.setVisibility(View.GONE);
                    basetitle_connnect_ly.setVisibility(View.VISIBLE);
                    basetitle_connnect_ly.setBackgroundResource(R.mipmap.ley_open);

                    break;
                // heartbeatTask found the socket closed. Show the disconnected icon, report
                // cadence 0 and close the client.
                case 24:
                    basetitle_connnect_ly.setVisibility(View.GONE);
                    connect_help.setVisibility(View.VISIBLE);
                    connect_help.setBackgroundResource(R.mipmap.ley_out);
                    SaveAge(0);
                    webSocketClient.close();

                    break;
            }
        }
    };
    public int tipsIndex = 0;
    public int slideIndex = 0;

    // Static wrappers give the anonymous callbacks and other classes one entry point into the
    // inherited Save/Read methods and the socket start.
    public static void pushBak(GuideActivity activity, String value) {
        activity.SaveBak(value);
    }

    public static void pushCadence(GuideActivity activity, int value) {
        activity.SaveAge(value);
    }

    public static int getSpeedValue(GuideActivity activity) {
        return activity.ReadSpeed();
    }

    public static void startSocketConnection(GuideActivity activity) {

        activity.connectWebSocket();
    }

    // The checks run in a fixed order and each failure stops the chain: permission request,
    // location service, Bluetooth state, then the scan screen. requestLocationPermission returns
    // true only when it has just asked, so the caller returns and the user taps again after
    // granting. On the last branch the same call returns false because permission is held, and the
    // scanner opens with the sport dialog dismissed.
    public static void checkBluetoothAndLocation(GuideActivity activity, DialogInterface dialog) {
        if (activity.requestLocationPermission())
            return;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        activity.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Either the GPS or the network provider being on is enough to continue.
        if (!(isNetWorkEnable || isGPSEnable)) {//如果其中当有一个可用，都可以
            //设置后去设备设置界面
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("未开启位置信息，是否前往开启")
                    .setPositiveButton("确定", new LocationSettingsListener(activity, dialog))
                    .show();
        } else if (!activity.bluetoothAdapter.isEnabled()) {
            // The listener asks for Bluetooth under request code 2. onActivityResult then opens
            // the scanner without another tap.
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("蓝牙设备未打开,请开启此功能后重试!")
                    .setPositiveButton("确认", new BluetoothEnableListener(activity, dialog)).create().show();
        } else if (!activity.requestLocationPermission()) {
            activity.startActivityForResult(new Intent(activity, DevicesScanActivity.class), CADENCE_TO_SCAN);
            dialog.dismiss();
        }

    }

    // Reschedules itself every TIME on the main handler. Message 7 starts it, and onDestroy's
    // removeCallbacksAndMessages ends it. An exception skips the re-post, which stops the loop.
    public final Runnable speedPollTask = new Runnable() {
        @Override
        public void run() {
            try {
                // getSpeedValue returns hundredths of km/h. A reading of 257 gives speedM 2.57
                // and speedRoam 25.7.
                speedM = getSpeedValue(GuideActivity.this) / 100.0;
                speedRoam = speedM * 10;//速度暂时折算公里每小时
                uiHandler.sendEmptyMessage(20);
                uiHandler.postDelayed(this, TIME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    // Drives message 22 every TIME. It starts after Health Kit sign-in and is removed when
    // MyHandler gets code 4.
    public final Runnable distancePollTask = new Runnable() {
        @Override
        public void run() {
            try {
                uiHandler.sendEmptyMessage(22);
                uiHandler.postDelayed(this, TIME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Turns a PCM buffer into a loudness score from 0 to 10. It takes the standard deviation of
    // the samples as sqrt(mean of squares minus square of mean), so a constant offset scores 0.
    // The score is then 10*log10(sqrt2*10*sd/maxValue + 1), truncated and clamped. For 16-bit data
    // the score first reaches 1 near sd 600, and 3 near sd 2317. Bit depths other than 8 and 16,
    // and empty buffers, return 0.
    public static int calculateVolume(byte[] buffer, int bits) {
        //原始数组
        byte[] data = buffer;
        int    len  = data.length;

        //解析波形数组
        int[] dataShort = null;
        // 8-bit samples are taken as signed bytes, -128 to 127.
        if (bits == 8) {
            dataShort = new int[len];
            for (int i = 0; i < len; i++) {
                dataShort[i] = (int) (data[i]);
            }
        } else if (bits == 16) {
            // A trailing odd byte is dropped by the halving.
            len = len / 2;
            //以2个byte为单位
            dataShort = new int[len];
            for (int i = 0; i < len; i++) {
                //低八位
                int l = data[2 * i];
                //高八位
                int h = data[2 * i + 1];
                // The low byte is made unsigned, then the high byte is shifted in. The short cast
                // restores the sign, so bytes 0x10, 0xFF give 0xFF10, which becomes -240.
                if (l < 0) {
                    l += 256;
                }
                dataShort[i] = (short) (l + 0);
                if (h < 0) {
                    h += 256;
                }
                //表示左移八位;相当于乘以256
                dataShort[i] = (short) (dataShort[i] + (h << 8));
            }
        }
        if (dataShort == null || dataShort.length == 0) {
            return 0;
        } else {
            float temp     = 0;
            float average1 = 0;
            float average2 = 0;

            for (int i = 0; i < dataShort.length; i++) {
                temp += (float) (dataShort[i] * dataShort[i]);
            }
            // Sums are kept in float, so long loud buffers lose precision in the squares.
            average1 = temp / (float) (dataShort.length);

            temp = 0;
            for (int i = 0; i < dataShort.length; i++) {
                temp += (float) dataShort[i];
            }
            average2 = temp / (float) (dataShort.length);

            //计算pcm位数分贝
            int maxValue = (int) (Math.pow(2, (bits - 1)) - 1);//2的位数次幂-1，比如16位就是Short.MAX_VALUE

            //根据分贝公式计算，乘以2的平方根
            int vol = (int) (Math.log10(Math.sqrt(2) * (Math.sqrt(average1 - average2 * average2) * 10) / maxValue + 1) * 10);

            if (vol < 0)//对于接近0的数进行修正
            {
                vol = 0;
            }
            if (vol > 10)//最大为10
            {
                vol = 10;
            }

            return vol;
        }
    }

    // Health Kit sport data callback. Event type 2 carries values: each known key is copied as a
    // string, and cadence and heart rate are pushed to the connection layer at once. Every event,
    // with an empty map for other types, goes to myHandler under its type number.
    public final HiSportDataCallback sportDataCallback = new HiSportDataCallback() {
        @Override
        public void onDataChanged(int type, Bundle data) {
            HashMap<String, Object> map = new HashMap<>();
            Log.i("GuideSport","onChange state: " + type);
            if (type == 2) {
                for (String key : data.keySet()) {
                    if(key.equals("cadence")) {
                        map.put("cadence",data.get(key) + "");
                        // The cast unboxes the Object, so the Bundle must hold cadence as an
                        // Integer here. Any other type throws ClassCastException inside the
                        // callback.
                        pushCadence(GuideActivity.this, (int)data.get(key));
                    }
                    if(key.equals("heartRate")) {
                        map.put("heartRate", data.get(key) + "");
                        pushBak(GuideActivity.this, data.get(key) + "");
                    }
                    if(key.equals("speed")) {
                        map.put("speed", data.get(key) + "");
                    }
                    if(key.equals("duration")) {
                        map.put("duration",data.get(key) + "");
                    }
                    if(key.equals("distance")) {
                        map.put("distance",data.get(key) + "");
                    }
                    if(key.equals("calorie")) {
                        map.put("calorie",data.get(key) + "");
                    }
                    //划船
                    if(key.equals("averagePace")) {
                        map.put("averagePace",data.get(key) + "");
                    }
                    if(key.equals("paddleFrequency")) {
                        map.put("paddleFrequency",data.get(key) + "");
                    }
                }

            }
            sendMsg(type, map);
        }

        @Override
        public void onResult(int result) {
            Log.i("GuideMain", "resultCode:" + result);
        }
    };
    // FBK cadence callbacks are passed to the UI thread with runOnUiThread before touching views
    // or deviceInfoItems.
    public FBKApiCadenceCallBack cadenceCallBack  = new FBKApiCadenceCallBack()
    {
        public void batteryPower(final int power, FBKApiBaseMethod method)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Battery level fills slot 0, for example 85 gives "Read Battery Power
                    // (85%)".
                    deviceInfoItems.set(0, "Read Battery Power   (" + String.valueOf(power) + "%" + ")");
                    deviceInfoAdapter.notifyDataSetChanged();
                }
            });
        }

        public void bleConnectError(final String error, FBKApiBaseMethod method)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(GuideActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        }

        public void bleConnectStatus(final FBKBleDeviceStatus status, FBKApiBaseMethod method)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Only BleTurnOff is acted on. Other status changes are ignored.
                    if (status == FBKBleDeviceStatus.BleTurnOff)
                    {
                        uiHandler.sendEmptyMessage(0);
                    }
                }
            });
        }

        public void firmwareVersion(final String version, FBKApiBaseMethod method)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    deviceInfoItems.set(1, "Read Firmware Version   (" + version + ")");
                    deviceInfoAdapter.notifyDataSetChanged();
                }
            });
        }

        // Each BLE data packet is turned into cadence by getUiData. The first packet also moves
        // the UI to the connected state. Setting connecting to false stops the 30 s countdown.
        public void getCadenceData(Object cadenceObject, FBKApiCadence cadenceApi)
        {
            // The packet map is cast without checking its element types. getUiData reads its
            // values as strings.
            final Map dataMap = (Map)cadenceObject;
            runOnUiThread(new Runnable()
            {

                public void run() {
                    getUiData(lastCadenceData, dataMap);
                    connect_help.setVisibility(View.GONE);
                    basetitle_connnect_ly.setVisibility(View.VISIBLE);
                    basetitle_connnect_ly.setBackgroundResource(R.mipmap.ley_open);
                    basetitle_connnect_ly.setFocusable(false);
                    connecting = false;
                    loadingDialog.dismiss();

                }
            });
        }

        public void hardwareVersion(final String version, FBKApiBaseMethod method)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    deviceInfoItems.set(2, "Read Hardware Version   (" + version + ")");
                    deviceInfoAdapter.notifyDataSetChanged();
                }
            });
        }

        public void protocolVersion(String version, FBKApiBaseMethod method) {}

        public void softwareVersion(final String version, FBKApiBaseMethod method)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    deviceInfoItems.set(3, "Read Software Version   (" + version + ")");
                    deviceInfoAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    // The remaining ConnectStatus callbacks react only for an LD400 session, when connectState is
    // 1. They leave BLE cadence sessions alone.
    @Override
    public void OnConnected(boolean result, String mac) {
        if (this.connectState == 1) {
            if (result) {
                uiHandler.sendEmptyMessage(7);
            } else {
                uiHandler.sendEmptyMessage(8);
            }
        }
    }

    @Override
    public void OnConnectionInit(boolean result, String mac) {
        if (connectState == 1) {
            Connect();

        }
    }

    @Override
    public void OnGetBluetoothNameTimeout() {

    }

    @Override
    public void onDiscoveryBluetoothDevices(String[] address_rssi_name) {

    }

    // The superclass handles the disconnect first, then message 21 updates the icons.
    @Override
    public void OnDisconnected() {
        super.OnDisconnected();
        uiHandler.sendEmptyMessage(21);
    }

    @Override
    public void OnLoginInit(boolean result, String loginnumber) {

    }

    // Replies with the LD400 device name stored when that device was chosen.
    @Override
    public void OnRequestBluetoothName() {
        if (this.connectState == 1){
            SetBluetoothName(this.bluetoothName);
        }
    }



    // Opens the QR-linked socket off the main thread. After 15 s it hands the main handler the
    // first heartbeat check, which then repeats itself.
    public class SocketThread extends Thread {

        @Override
        public void run() {
            super.run();
            startSocketConnection(GuideActivity.this);
            uiHandler.postDelayed(heartbeatTask,15000);
        }
    }

    // EventBus delivers these on the main thread. It is registered only when the user was logged
    // in at onCreate. Message 1 switches to audio pulse capture and closes the sport dialog.
    // Message 0 stops the capture loop and zeroes cadence, speed and heart rate.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if(event.getMessage() == 1) {
            connect_help.setVisibility(View.GONE);
            basetitle_connnect_ly.setVisibility(View.VISIBLE);
            basetitle_connnect_ly.setBackgroundResource(R.mipmap.ley_open);
            sportModeDialog.dismiss();
            startRecord();
        } else if (event.getMessage() == 0 ){
            basetitle_connnect_ly.setVisibility(View.GONE);
            connect_help.setVisibility(View.VISIBLE);
            connect_help.setBackgroundResource(R.mipmap.ley_out);
            recording = false;
            speedM = 0;
            sTP = 0;
            SaveAge(0);
            SaveBak("0");
        }
    }

    // Confirmation shown when the connected icon is tapped. Confirming tears down every link and
    // resets the shown cadence, and cancelling only closes the dialog.
    public void bluetoothDialog() {
        BluetoothDialog.Builder builder = new BluetoothDialog.Builder(this);
        //设置信息
        builder.setMessage("确定断开当前蓝牙连接？");
        builder.setTitle("提示");
        builder.setPositiveButton("",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The connection paths are torn down: the BLE cadence API, the
                        // ConnectStatus link and the QR websocket.
                        cadenceApi.disconnectBle();
                        Disconnect();
                        if (webSocketClient!=null){
                            webSocketClient.close();
                        }
                        // The statics are cleared so any code reading them stops showing the old
                        // values.
                        speedM = 0;
                        sTP = 0;
                        basetitle_connnect_ly.setVisibility(View.GONE);
                        connect_help.setVisibility(View.VISIBLE);
                        connect_help.setBackgroundResource(R.mipmap.ley_out);
                        connect_help.setFocusable(false);
                        SaveAge(0);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    // Returns true only when a request was just sent, telling the caller to stop and wait.
    // PERMISSION_GRANTED is 0 and DENIED is -1, so the sum is 0 only when both are granted. With
    // one missing it is -1 and both are requested under code 1. At API level M and below no check
    // is made and false is returned.
    public final boolean requestLocationPermission() {
        boolean permission = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            int check = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) + checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (check != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                permission = true;
            }

        }
        return permission;
    }


    // Resets the zero-run and spike history. The -1 in lastCadence marks that no earlier reading
    // exists.
    public void clearCadenceData() {
        cadenceFirstSample.clear();
        cadenceLastSample.clear();
        lastCadence  = -1;
    }

    // The parameter shadows the static sTP, so this.sTP writes the static field. Speed is
    // cadence/2*0.7, so 80 gives speedM 28.0.
    public void setCadence(double sTP){
        speedM = sTP / 2.0 * 0.7;
        this.sTP = sTP;
    }

    // Builds the sport-mode picker. Each mode button stores sportMode and tap_run (2 cycling, 1
    // running, 3 rowing). Only some buttons continue to the Bluetooth checks. The Health Kit
    // buttons register the sport callback directly once authorised, or sign in first.
    // sportModeDialog keeps the built dialog so other paths can close it.
    public void commonDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this,this.sportMode);
        builder.setPositiveButton("",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sportModeText.setText("骑行");
                        sportMode = 0;
                        putInt("tap_run",2);
                        // The dialog passed along is the sport-mode dialog, which the Bluetooth
                        // path closes once the scanner opens.
                        checkBluetoothAndLocation(GuideActivity.this, dialog);

                    }
                });
        builder.setLuButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setEwmButton(new DialogInterface.OnClickListener() {
            // QR button. Without camera permission it only requests it under code 1, and the user
            // must tap again to open the scanner.
            public void onClick(DialogInterface dialog, int which) {// 二维码功能
                sportModeText.setText("骑行");
                putInt("tap_run",2);
                if (ContextCompat.checkSelfPermission(GuideActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(GuideActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    openQrScanner();
                    dialog.dismiss();
                }
            }
        });

        // This button and the run button below only select the mode. They start no connection.
        builder.setCycButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sportModeText.setText("骑行");
                sportMode = 0;
                putInt("tap_run",2);

            }
        });

        builder.setRunButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {// 跑步机蓝牙功能
                sportModeText.setText("跑步");
                sportMode = 1;
                putInt("tap_run",1);

            }
        });
        builder.setIvRunButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sportModeText.setText("跑步");
                sportMode = 1;
                putInt("tap_run",1);
                checkBluetoothAndLocation(GuideActivity.this,dialog);

            }
        });
        //第二个跑步页面
        builder.setRunSaomButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The three Health Kit buttons work the same way. Once authorised, registration sends data
        // to sportDataCallback. Otherwise the controller is built before sign-in because the
        // success path uses mSettingCtrl.
        builder.setCyclingHuaButton(new DialogInterface.OnClickListener() { //骑行华为
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (healthAuthorized == 1){
                    HiHealthDataStore.registerSportData(GuideActivity.this,sportDataCallback);
                    connect_help.setVisibility(View.GONE);
                    basetitle_connnect_ly.setVisibility(View.VISIBLE);
                    basetitle_connnect_ly.setBackgroundResource(R.mipmap.ley_open);
                    sportModeDialog.dismiss();
                } else {
                    initHiHealthController();
                    signInAndAuthorizeHealth();
                }
            }
        });
        builder.setRunHuaButton(new DialogInterface.OnClickListener() { //华为接口;
            public void onClick(DialogInterface dialog, int which) {// 跑步机华为功能
                if (healthAuthorized == 1){
                    HiHealthDataStore.registerSportData(GuideActivity.this,sportDataCallback);
                    connect_help.setVisibility(View.GONE);
                    basetitle_connnect_ly.setVisibility(View.VISIBLE);
                    basetitle_connnect_ly.setBackgroundResource(R.mipmap.ley_open);
                    sportModeDialog.dismiss();
                } else {
                    initHiHealthController();
                    signInAndAuthorizeHealth();
                }
            }
        });
        builder.setHcHuaWButton(new DialogInterface.OnClickListener() { //华为接口;
            public void onClick(DialogInterface dialog, int which) {// 划船机华为功能
                if (healthAuthorized == 1){
                    HiHealthDataStore.registerSportData(GuideActivity.this,sportDataCallback);
                    connect_help.setVisibility(View.GONE);
                    basetitle_connnect_ly.setVisibility(View.VISIBLE);
                    basetitle_connnect_ly.setBackgroundResource(R.mipmap.ley_open);
                    sportModeDialog.dismiss();
                } else {
                    initHiHealthController();
                    signInAndAuthorizeHealth();
                }
            }
        });

        builder.setHcButton(new DialogInterface.OnClickListener() { //划船机蓝牙功能
            public void onClick(DialogInterface dialog, int which) {
                sportModeText.setText("划船");
                sportMode = 2;
                putInt("tap_run",3);

            }
        });

        builder.setHcSaomButton(new DialogInterface.OnClickListener() { //划船机扫码功能
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        sportModeDialog = builder.create();
        sportModeDialog.show();

    }

    // Builds mSettingCtrl from the extended sign-in result for the default Health Kit options. It
    // must run before signInAndAuthorizeHealth succeeds.
    public final void initHiHealthController() {
        Log.i("GuideMain", "HiHealthKitClient connect to service");
        HiHealthOptions hiHealthOptions = HiHealthOptions.builder().build();
        AuthHuaweiId signInResult = HuaweiIdAuthManager.getExtendedAuthResult(hiHealthOptions);
        mSettingCtrl = HuaweiHiHealth.getSettingController(this, signInResult);
    }

    // Parses one JSON message from the QR WebSocket. It runs on the socket client's thread, not
    // the main thread. A cadence of "80" gives sTP 80 and speedM 28.0. Cycling reports the
    // cadence, running the speed, and rowing stores duration, distance turned from km to metres,
    // calories and stroke rate. A missing key is caught as JSONException, but a non-numeric value
    // throws NumberFormatException, which this catch does not handle.
    public void dataFromServer(String message){
        try {
            Log.i("Guide", "socket onMessage:"+message);
            JSONObject json = new JSONObject(message);
            sTP = Double.parseDouble(json.getString("cadence"));
            speedM = sTP / 2.0 * 0.7;
            if (sportMode == 0) SaveAge((int) sTP);
            if (sportMode == 1) SaveSpeed(speedM+"" );
            if (sportMode == 2){
                duration = (int) Double.parseDouble(json.getString("timecount"));
                distance = Double.parseDouble(json.getString("km")) * 1000;
                calorie = (int) Double.parseDouble(json.getString("kcal"));
                paddleFrequency = (int) Double.parseDouble(json.getString("cadence"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("Guide", "onMessage error");
        }
    }

    // Checks the socket every 15 s on the main handler. A closed socket sends message 24 and ends
    // the chain. Only an open one re-posts the check. With no client the check ends without
    // action.
    public final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (webSocketClient != null) {
                boolean closed = webSocketClient.isClosed();
                Log.i("Guide", "heartRate check isClosed:" + closed);
                if (closed) {
                    Log.i("Guide", "socket disconnect runnable");
                    uiHandler.sendEmptyMessage(24);
                } else {
                    try {
                        Log.i("Guide", "检测心跳");
                        uiHandler.postDelayed(this, 15000L);
                    } catch (Exception e) {
                        uiHandler.sendEmptyMessage(24);
                    }

                }
            }
        }
    };

    // Builds the socket URL from the stored user id and the scanned code, then connects. The
    // callbacks run on the client's own thread: onOpen goes through the handler, and messages are
    // parsed directly. A bad URI or connect failure is only printed.
    public final void connectWebSocket() {
        try {
            String url = "wss://ws.sportapp.example/realTimeDataApp/" + getString("userinforUserId") + "/" + scanCode;
            URI uri = new URI(url);
            webSocketClient = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    // 连接打开
                    Log.i("Guide", "onOpen");
                    uiHandler.sendEmptyMessage(23);
                }

                @Override
                public void onMessage(String message) {
                    // 收到消息
                    dataFromServer(message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // 连接关闭
                    Log.i("Guide", "onClose:" + "code:" + code + "," + "reason:" + reason);
                }

                @Override
                public void onError(Exception ex) {
                    // 发生错误
                    Log.i("Guide","onError:" + ex.getMessage());
                }
            };

            // 启动连接
            webSocketClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Request code for the interactive sign-in screen, used when silent sign-in fails.
    private static final int REQUEST_SIGN_IN_LOGIN = 1002;

    // Tries silent sign-in with step and sport read scopes first. On success it marks the user
    // authorised, starts distance polling, shows a waiting popup, and asks for health app
    // authorisation. The Health*Listener classes close the popup and register the sport callback.
    // An ApiException failure opens the interactive sign-in intent, and other failures are
    // ignored.
    public final void signInAndAuthorizeHealth() {//华为接口数据
        Log.i("GuideMain", "begin sign in");
        List<Scope> scopeList = new ArrayList<>();
        scopeList.add(new Scope("https://www.huawei.com/healthkit/step.read"));
        scopeList.add(new Scope("https://www.huawei.com/healthkit/extend/sport.read"));
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(
                HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM
        ).setIdToken().setAccessToken().setScopeList(scopeList).createParams();
        HuaweiIdAuthService authService = HuaweiIdAuthManager.getService(this.getApplicationContext(),authParams);
        authService.silentSignIn()
                .addOnSuccessListener(authHuaweiId -> {
                    Log.i("GuideMain", "silentSignIn success");
                    healthAuthorized = 1;
                    Toast.makeText(this,"授权成功",Toast.LENGTH_LONG).show();
                    uiHandler.postDelayed(distancePollTask, TIME);
                    connect_help.setVisibility(View.GONE);
                    basetitle_connnect_ly.setVisibility(View.VISIBLE);
                    basetitle_connnect_ly.setBackgroundResource(R.mipmap.ley_open);
                    Log.d("GuideMain", "begint to checkOrAuthorizeHealth");
                    PopupWindow popupWindow1 = new PopupWindow();
                    popupWindow1.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow1.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow1.setFocusable(true);
                    View view = LayoutInflater.from(this).inflate(R.layout.activity_waitting, null);
                    popupWindow1.setContentView(view);
                    Window window = getWindow();
                    // The popup is shown through a post to the decor view, so showAtLocation runs
                    // after the window is ready.
                    window.getDecorView().post(
                            () -> popupWindow1.showAtLocation(view, Gravity.CENTER, 0, 0)
                    );
                    mSettingCtrl.getHealthAppAuthorisation()
                            .addOnSuccessListener(new HealthAuthSuccessListener(this,popupWindow1))
                            .addOnFailureListener(new HealthAuthFailureListener(this,popupWindow1));
                })
                .addOnFailureListener(
                        new OnFailureListener(){
                            @Override
                            public void onFailure(Exception e) {
                                if (e instanceof ApiException) {
                                    ApiException apiException = (ApiException) e;
                                    Log.i("GuideMain", "sign failed status:" + apiException.getStatusCode());
                                    Log.i("GuideMain", "begin sign in by intent");
                                    Intent intent = authService.getSignInIntent();
                                    GuideActivity.this.startActivityForResult(intent,REQUEST_SIGN_IN_LOGIN);
                                }
                            }
                        }

                );
    }

    // Turns two BLE packets into a cadence in rpm and reports it. For a plain device, last count
    // 100 at time 2048 and current 102 at 3072 give a 1.024 s gap, under 3.5 s. That is 2
    // revolutions in 1024/1024 s, so 120 rpm. Counts and times wrap at 16 bits. Zero readings keep
    // the last cadence until zeros have lasted longer than cadenceTimeoutSec. Jumps above 120 rpm
    // that rise more than 50 over the last value, and anything over 300, are replaced by the last
    // value.
    public void getUiData(Map<String, String> data_lastPack, Map<String, String> data) {
        double cadenceRPM = 0;
        if (data_lastPack.keySet().size() > 0) {
            // The wheel values are computed into cadenceRPM, which nothing after this block reads.
            // Cadence comes only from the count branch below.
            if (data_lastPack.containsKey("wheelCount")){
                double WheelOrg = Double.parseDouble(data_lastPack.get("wheelCount"));
                double WheelCur = Double.parseDouble(data.get("wheelCount"));
                double WheelTimeOrg = Double.parseDouble(data_lastPack.get("wheelTime"));
                double WheelTimeCur = Double.parseDouble(data.get("wheelTime"));
                cadenceRPM = doubleOverflow(WheelCur - WheelOrg, 4);//4字节处理溢出
                cadenceRPM = doubleOverflow(WheelTimeCur - WheelTimeOrg, 2);
            }
            if (data_lastPack.containsKey("cadenceCount")) {
                double cadenceCountOrg;
                double cadenceTimeOrg;
                double cadenceCountCur;
                double cadenceTimeCur;
                // Bytes 1–2 hold the count and bytes 3–4 the time, each little-endian. For
                // example, 0x10, 0x01 read as 272. A sixth byte is appended before the call to decrypt,
                // and only the first five are read back.
                if (this.connectedDevice.getName().contains("LDBK")){
                    // 加密的原始数据，补一个校验字节后解密
                    byte[] raw = {
                            Integer.valueOf(data.get("byte0")).byteValue(),
                            Integer.valueOf(data.get("byte1")).byteValue(),
                            Integer.valueOf(data.get("byte2")).byteValue(),
                            Integer.valueOf(data.get("byte3")).byteValue(),
                            Integer.valueOf(data.get("byte4")).byteValue()
                    };
                    // connectedDevice must be set, which onActivityResult does before connecting.
                    // The name check would throw on null.
                    byte[] src = Arrays.copyOf(raw, raw.length + 1);
                    src[5] = (byte)0xCC;
                    this.decrypt.Decrypt(src);
                    byte[] data0 = Arrays.copyOf(src, raw.length);
                    cadenceCountOrg = (data0[1] &0xFF) + ((data0[2] &0xFF)<<8);
                    cadenceTimeOrg = (data0[3] & 0xFF) + ((data0[4] & 0xFF) << 8);
                    // The decrypted values become the current sample, and the values kept from the
                    // previous LDBK packet become the reference. On the first packet that
                    // reference is 0.
                    cadenceCountCur = cadenceCountOrg;
                    cadenceTimeCur = cadenceTimeOrg;
                    cadenceCountOrg = decodeCadenceCountOrg;
                    cadenceTimeOrg = decodeCadenceTimeOrg;
                    this.decodeCadenceCountOrg = cadenceCountCur;
                    this.decodeCadenceTimeOrg = cadenceTimeCur;
                } else {
                    cadenceCountOrg = Double.parseDouble(data_lastPack.get("cadenceCount"));
                    cadenceTimeOrg = Double.parseDouble(data_lastPack.get("cadenceTime"));
                    cadenceCountCur = Double.parseDouble(data.get("cadenceCount"));
                    cadenceTimeCur = Double.parseDouble(data.get("cadenceTime"));
                }
                // A gap of cadenceTimeoutSec or more between packets counts as stopped and gives
                // 0. Wrapped values are corrected only after this check. A wrapped count such as
                // 65535 then 1 gives 1-65535+65536 = 2.
                if ((cadenceTimeCur - cadenceTimeOrg) / 1000.0 < this.cadenceTimeoutSec) {
                    cadenceCountCur = doubleOverflow(cadenceCountCur - cadenceCountOrg, 2);
                    cadenceTimeCur = doubleOverflow(cadenceTimeCur - cadenceTimeOrg, 2);
                    if (cadenceTimeCur != 0.0){
                        cadenceCountOrg = cadenceCountCur / (cadenceTimeCur / 1024.0) * 60.0;
                    } else {
                        cadenceCountOrg = 0;
                    }
                } else {
                    cadenceCountOrg = 0.0;
                }
                this.cadenceLastSample.clear();
                this.cadenceLastSample.putAll(data);
                // Every packet must carry a timestamps entry, or Double.valueOf throws.
                double timestamp = Double.valueOf(data.get("timestamps"));

                // A zero reading starts or continues a zero run. The first zero is stored in
                // cadenceFirstSample, and only once timestamps are more than cadenceTimeoutSec
                // past it does 0 replace lastCadence.
                if (cadenceCountOrg == 0d) {
                    boolean detectZeroCount = false;
                    if (cadenceFirstSample.keySet().size() > 0){
                        detectZeroCount = timestamp - Double.valueOf(cadenceFirstSample.get("timestamps")) > cadenceTimeoutSec;
                    } else {
                        cadenceFirstSample.putAll(cadenceLastSample);
                    }

                    if (!detectZeroCount) {
                        cadenceCountOrg = lastCadence;
                    }
                    lastCadence = cadenceCountOrg;
                } else{
                    double cadenceValue = cadenceCountOrg;
                    // Spike rule. With lastCadence 80, a reading of 150 rises by 70, so 80 is kept
                    // and the history is cleared. Reassigning lastCadence afterwards puts 80 back
                    // in place of the -1 that clearing set.
                    if (cadenceCountOrg > 120.0 && cadenceCountOrg - lastCadence > 50.0){
                        cadenceValue = lastCadence;
                        clearCadenceData();
                    }
                    cadenceCountOrg = cadenceValue > 300.0 ? lastCadence : cadenceValue;
                    lastCadence = cadenceCountOrg;
                    // A non-zero reading ends any zero run.
                    if (cadenceFirstSample.keySet().size()>0){
                        cadenceFirstSample.clear();
                    }
                }
                int cadenceCount = (int)cadenceCountOrg;
                Log.i("Guide", cadenceCount+" t/min");
                SaveAge(cadenceCount);
                SaveBak("0");
                setCadence(cadenceCountOrg);//已经全局变量转换

            }

        }

        lastCadenceData.clear();
        // The packet map itself, not a copy, becomes the reference for the next call.
        lastCadenceData = data;

    }

    // Only negative differences change. For bitCount 2, 65536 is added, so -65500 becomes 36. A
    // bitCount other than 2 or 4 adds 0.
    public double doubleOverflow(double a, int bitCount) {
        if (a < 0.0) {
            double OverflowLimit = 0.0;
            if (bitCount == 4) {
                OverflowLimit = - 1;
            } else if (bitCount == 2) {
                OverflowLimit = 65536;
            }
            return a + OverflowLimit;
        } else {
            return a;
        }
    }


    // Shown when the 30 s connection countdown runs out without cadence data.
    public void guideDialog() {
        GuideDialog.Builder builder = new GuideDialog.Builder(this);

        builder.setPositiveButton("",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        builder.create().show();

    }

    // Called by the capture thread for each buffer. A non-zero volume counts as a pulse, and the
    // rpm is 60000 divided by the gap in ms. A 500 ms gap gives 120 rpm and a speed of
    // 120*3.333333/60*3.6*1.35 = 32.4. Each accepted pulse adds 0.06 to currentKcal and 0.0045 to
    // currentDistance. A silent buffer records its time, and 3 s without an accepted pulse zeroes
    // the speed and cadence.
    public void handleAudioData(int volume) {
        if (volume != 0) {
            now = System.currentTimeMillis();
            currentRPM = (60*1000)/(now - lastPulseTime);
            // Pulses less than about 162 ms apart (370 rpm) are ignored. lastPulseTime is not updated
            // for them, so the gap keeps growing.
            if (currentRPM < 370) {//手机麦克风拾音局限
                lastPulseTime = now;
                currentSpeed = (float) (currentRPM * 3.3333330154418945 / 60.0) * 3.6F * 1.35f;
                // Round-tripping through a Locale.US string keeps one decimal with a dot whatever
                // the device locale.
                currentSpeed = Double.valueOf(String.format(Locale.US, "%.1f", (double) currentSpeed));
                currentKcal += 0.06D;
                currentDistance += 0.0045D;
                currentDistance = Double.valueOf(String.format(Locale.US, "%.2f", (double) currentDistance));
                currentKcal_ = (int) currentKcal;
                this.sTP = currentRPM;
                // The no-pulse timer restarts from the last silent buffer before this pulse, not
                // from the pulse itself.
                lastSpeedTime = lastAudioTime;
            }
            // Speed and cadence are reported for every non-silent buffer, including rejected fast
            // ones, which repeat the last accepted values.
            speedM = currentSpeed;
            SaveAge((int) this.sTP);
            SaveBak("0");
        } else {
            lastAudioTime = System.currentTimeMillis();
            if (lastAudioTime - lastSpeedTime > 3000) {//如果3s内没有正常脉冲认为速度断开
                speedM = 0;
                sTP = 0;
                SaveAge((int) this.sTP);
            }
        }
    }

    // Handles Health Kit events forwarded by sendMsg on the main thread. Type 2 parses the map by
    // sport mode. Speed arrives in hundredths, running distance is divided by 1000, and rowing
    // pace by 60. Every value is parsed from "" + value, so a missing key becomes "null" and
    // throws NumberFormatException. Type 4 resets all metrics and stops distance polling, and type
    // 1 zeroes speedH.
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            if (msg.what == 2) {
                HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
                if (sportMode == 0) {
                    if (data.get("cadence") != null) {
                        sTP = Double.parseDouble("" + data.get("cadence"));
                        speedM = Double.parseDouble("" + data.get("speed")) / 100.0;
                    }
                    calorie = (int) Double.parseDouble("" + data.get("calorie"));
                    SaveCalorie("" + calorie);
                } else if (sportMode == 1) {
                    if (data.get("speed") != null) {
                        speedM = Double.parseDouble("" + data.get("speed")) / 100.0;
                        SaveSpeed("" + speedM);
                    }
                    duration = (int) Double.parseDouble("" + data.get("duration"));
                    distance = Double.parseDouble("" + data.get("distance")) / 1000.0;
                    calorie = (int) Double.parseDouble("" + data.get("calorie"));
                    SaveCalorie("" + calorie);
                } else if (sportMode == 2) {
                    averagePace = Double.parseDouble("" + data.get("averagePace")) / 60.0;
                    duration = (int) Double.parseDouble("" + data.get("duration"));
                    distance = Double.parseDouble("" + data.get("distance"));
                    calorie = (int) Double.parseDouble("" + data.get("calorie"));
                    paddleFrequency = (int) Double.parseDouble("" + data.get("paddleFrequency"));
                    SaveCalorie("" + calorie);
                }
                // Heart rate is read whenever the message carries it, whatever the sport mode.
                if (data.get("heartRate") != null) heartRate = Integer.parseInt("" + data.get("heartRate"));
            } else if (msg.what == 4) {
                basetitle_connnect_ly.setVisibility(View.GONE);
                connect_help.setVisibility(View.VISIBLE);
                connect_help.setBackgroundResource(R.mipmap.ley_out);
                sTP = 0;
                speedM = 0;
                calorie = 0;
                duration = 0;
                distance = 0;
                speedH = 0;
                SaveAccount("0");
                SaveAge(0);
                SaveSpeed("0");
                SaveCalorie("0");
                uiHandler.removeCallbacks(distancePollTask);
            } else if (msg.what == 1) {
                speedH = 0;
            }
        }
    }

    // Runs on the slide executor thread: it advances the index with wraparound and lets message 6
    // move the pager. With three images, index 2 goes back to 0. adViewPager and adImageViews must
    // exist, which message 3 ensures before scheduling.
    public class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (adViewPager) {
                slideIndex = (slideIndex+1)%adImageViews.size();
                uiHandler.sendEmptyMessage(6);
            }

        }

    }

    // A drag (state 1) stops auto sliding and the settling phase (state 2) restarts it. When the
    // pager goes idle with sliding still off, it jumps from the last page to the first or from the
    // first to the last. onPageSelected keeps slideIndex in step with manual moves.
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            slideIndex = position;

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

            switch (arg0) {
                case 0:
                    if(adViewPager.getCurrentItem()==adViewPager.getAdapter().getCount()-1&&!slideEnabled) {
                        adViewPager.setCurrentItem(0);
                        return;
                    }

                    if(adViewPager.getCurrentItem()==0&&!slideEnabled) {
                        adViewPager.setCurrentItem(adViewPager.getAdapter().getCount()-1);
                        return;
                    }
                    break;
                case 1:
                    slideEnabled = false;
                    break;
                case 2:
                    slideEnabled = true;
                    break;
            }
        }

    }

    // Serves the ad image views directly: instantiateItem returns the view itself, so
    // isViewFromObject compares by identity. A tap on any page opens its web link.
    public class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return adImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(adImageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(adImageViews.get(position));
            adImageViews.get(position).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    intentWebView();
                }

            });
            return adImageViews.get(position);
        }

    }

    // Runs on the tips executor thread and cycles through tipsTextIds. With 15 entries, index 14
    // wraps to 0, and message 5 shows the text.
    public class TipsShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (logoImage) {
                tipsIndex = (tipsIndex+1)%tipsTextIds.length;
                uiHandler.sendEmptyMessage(5);
                }

        }

    }

    // Clears the ad resources and links before asking for the pager. Message 3 then builds
    // nothing, so the pager keeps its layout state.
    public void imageDataInitialization() {
        if (imageResIds!=null) {
            imageResIds = null;
        }
        if (webUrls!=null) {
            webUrls = null;
        }
        uiHandler.sendEmptyMessage(3);
    }

    // Sets up microphone capture. Routing is switched to in-call mode with the voice-call stream
    // muted and the speakerphone off. Any buffer size under 1000 bytes, including the negative
    // error codes, is replaced by 4096. Gain control, noise suppression and echo cancelling are
    // attached to the recorder's session where the device supports them.
    public void initRecord() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //关闭扬声器
        audioManager.setSpeakerphoneOn(false);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
        audioManager.setMode(AudioManager.MODE_IN_CALL);

        //录音的最小缓存，audioRecord能接受的最小的buffer大小
        bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        if (bufferSize < 1000) {
            bufferSize = 4096;
        }
        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
            //初始化录音
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
            if (AutomaticGainControl.isAvailable()) {
                autoGainControl = AutomaticGainControl.create(audioRecord.getAudioSessionId());
                autoGainControl.setEnabled(true);
            }
            if (NoiseSuppressor.isAvailable()) {
                noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                noiseSuppressor.setEnabled(true);
            }
            if (AcousticEchoCanceler.isAvailable()) {
                echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                echoCanceler.setEnabled(true);
            }
        }
    }

    // Opens the link for the ad now shown, with "_" and the user id added. It does nothing
    // offline, without links, or when the page index is past the end of the link list.
    public void intentWebView() {
        if (webUrls!=null&&webUrls.size()>0&&checkNetWork()&&adViewPager.getCurrentItem()<webUrls.size()) {
            Map<String, Object> map = new HashMap<>();
            map.put("url", webUrls.get(adViewPager.getCurrentItem())+"_"+getString("userinforUserId"));
            activityPageChange(WebViewActivity.class, map, false);
        }
    }

    // Handles the returns of several flows. The device scan starts a BLE connection with a 30 s
    // countdown. Request 2 from the Bluetooth enable screen reopens the scanner, whatever the
    // result. Request 1 from location settings re-runs the Bluetooth and permission checks.
    // Request 273 from the QR scanner opens the data socket.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==  CADENCE_TO_SCAN && resultCode == DevicesScanActivity.SCAN_ACTIVITY_BACK){
            Log.e("GuideMain", "onActivityResult");

            countdownSeconds = 30;
            connecting = true;
            loadingDialog = ConnectStatus.createLoadingDialog(this, "正在连接.....");
            loadingDialog.show();
            connectedDevice = data.getParcelableExtra("bluetooth");
            // Names containing "LD" or "BK" go to the BLE cadence API, and other names are
            // refused. An "LD400" name also contains "LD", so it gets the BLE connection and
            // enables the ConnectStatus callbacks as well.
            if (connectedDevice.getName().contains("LD") || connectedDevice.getName().contains("BK")) {
                cadenceApi.connecBluetooth(this.connectedDevice);
                uiHandler.sendEmptyMessageDelayed(2,1000);

            } else {
                toast("选择蓝牙错误");
                loadingDialog.dismiss();
            }
            if (connectedDevice.getName().contains("LD400")) {
                this.connectState = 1;//注册蓝牙命令
                this.bluetoothName = connectedDevice.getName();
            }
        }

        // This opens the scanner only if requestLocationPermission did not have to ask.
        if (requestCode == 2 && !requestLocationPermission()) {
            startActivityForResult(new Intent(this, DevicesScanActivity.class), CADENCE_TO_SCAN);
        }

        if (requestCode == 1) {
            if (bluetoothAdapter == null) {
                new AlertDialog.Builder(this)
                        .setTitle("错误")
                        .setMessage("你的设备不具备蓝牙功能!")
                        .create()
                        .show();
                return;
            } else if (!bluetoothAdapter.isEnabled()) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("蓝牙设备未打开,请开启此功能后重试!")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(intent, 2);
                            }
                        }).create().show();
            } else if (!requestLocationPermission()) {
                startActivityForResult(new Intent(this, DevicesScanActivity.class), CADENCE_TO_SCAN);
            }
        }

        // RESULT_OK is needed because data carries the scan result only then.
        if (requestCode == 273 && resultCode == RESULT_OK) {
            HmsScan obj = data.getParcelableExtra("scanResult");
            if (obj != null) {
                String qrcode = obj.originalValue;
                // Everything after the first "=" becomes scanCode, so "k=42" gives "42". A code
                // without "=" is taken whole.
                String prefix = qrcode.substring(0, qrcode.indexOf("=") + 1);
                int prefixLength = prefix.length();
                String qr = qrcode.substring(prefixLength, qrcode.length());
                scanCode = qr;
                Log.i("GuideMain", "你扫描到的内容是：" + scanCode);
                // Any earlier socket is closed before a new thread opens another, so one client is
                // live at a time.
                if (webSocketClient == null) {
                    new SocketThread().start();
                } else {
                    webSocketClient.close();
                    new SocketThread().start();
                }
            }

        }
    }

    // Every handled view is debounced with a 300 ms window, and most actions need loginMark 1,
    // showing loginDialog otherwise. The audio button asks for record permission before the
    // debounce, so even a rejected tap can trigger the request.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_personInfo:
                if (UtilsClick.isInvalidClick(v, 300)) {
                    return;
                }
                if (getInt("loginMark")==1) {
                    activityPageChange(PersonalCenter.class, null, false);
                } else {
                    loginDialog();
                }
                break;
            case R.id.paging_cruise:
                if (UtilsClick.isInvalidClick(v, 300)) {
                    return;
                }
                if (getInt("loginMark")==1) {
                    if (checkNetWork()) {
                        // Rowing mode asks for list type 4, and other modes ask for type 0.
                        int mtype=0;
                        if (sportMode==2) {
                            mtype = 4;
                        }
                        long currentTimeMillis = ( System.currentTimeMillis() ) / 1000;
                        String parameter = "SIGN_SALT_PLACEHOLDER";
                        // The MD5 input is mtype, apptype "0", the Unix seconds and the parameter
                        // string, joined. For example mtype 4 at second 1000 starts "401000".
                        String sign = mtype+"0"+currentTimeMillis + parameter;
                        String md5Encoding = TransformDataUtils.md5Encoding(sign);
                        QuietOkHttp.get("http://mongo.sportapp.example/getvsmlist").addParams("mtype",""+mtype)
                                .addParams("apptype", 0+"")
                                .addParams("time", currentTimeMillis+"")
                                .addParams("sign",md5Encoding)
                                .addHeaders("method", "get").execute(new StringCallBack() {
                            @Override
                            public void a(Call call, String s) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("showActivity", 1);
                                map.put("message",s);
                                map.put("dataType",2);
                                activityPageChange(ChooseVideoItemActivity.class, map, false);
                            }

                            @Override
                            public void onFailure(Call call, Exception e) {

                            }
                        });
                    } else {
                        toast("当前网络不可用！请检查网络");
                    }
                    break;
                } else {
                    loginDialog();
                }
                break;
            case R.id.paging_paobuji:
                if (UtilsClick.isInvalidClick(v, 300)) {
                    return;
                }
                if (getInt("loginMark")==1) {
                    startBikeGame();
                    break;
                }else {
                    loginDialog();
                }
                break;
            case R.id.paging_datacenter:
                if (UtilsClick.isInvalidClick(v, 300)) {
                    return;
                }
                if (getInt("loginMark")==1) {
                   activityPageChange(CoachingModelActivity.class, null, false);
                    break;
                }else {
                    loginDialog();
                }
                break;
            case R.id.basetitle_back:
                if (UtilsClick.isInvalidClick(v, 300)) {
                    return;
                }
                LelinkSourceSDK.getInstance().stopPlay();
                destroyActivity();
                break;
            case R.id.basetitle_con:
                if (UtilsClick.isInvalidClick(v, 300)) {
                    return;
                }
                if (getInt("loginMark")==1){
                    commonDialog();
                    break;
                }else {
                    loginDialog();
                }
                break;
            case R.id.basetitle_connnect_ly:
                if (UtilsClick.isInvalidClick(v, 300)) {
                    return;
                }
                bluetoothDialog();
                break;
            case R.id.help_a:
                if (UtilsClick.isInvalidClick(v, 300)) {
                    return;
                }

                activityPageChange(ConnectHelpActivity.class, null, false);

                break;
            case R.id.ib_p:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                }
                if (UtilsClick.isInvalidClick(v, 300)) {
                    return;
                }
                if (getInt("loginMark")==1) {
                    activityPageChange(LeBoActivity.class,null,false);
                    break;
                }else {
                    loginDialog();
                }
                break;
            case R.id.personal_center:
                if (UtilsClick.isInvalidClick(v, 300)) {
                    return;
                }
                Intent intent = new Intent(GuideActivity.this,SettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // First sets defaults for keys that read -1, meaning not yet saved. It then creates the BLE
    // cadence API and registers its receiver before anything can connect. Messages 3 and 4 are
    // queued here and run after onCreate returns, once the content view and button fields below
    // are set. Logged-in users get the sport dialog and EventBus registration, and others get the
    // login dialog.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_guide);
        if (getInt("changeSpeed")==-1) {
            putInt("changeSpeed",1);
            Log.i("GuideMain","======");
        }
        if (getInt("tap_run")==-1){
            putInt("tap_run",2);
        }
        this.cadenceApi = new FBKApiCadence(this, this.cadenceCallBack);
        this.cadenceApi.registerBleListenerReceiver();
        // A fresh four-row list so the BLE info callbacks can set indexes 0 to 3.
        deviceInfoItems = new ArrayList<>(Arrays.asList("Read Battery Power", "Read Firmware Version", "Read Hardware Version", "Read Software Version"));
        deviceInfoAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceInfoItems);
        addActivity();
            this.fetchHomeCompetition();//获取服务器数据
        // Only with network are the ad images set, and message 3 builds the pager from them.
        if (checkNetWork()) {
            this.imageResIds = new int[] {R.mipmap.slide_ad_o, R.mipmap.slide_ad_t,R.mipmap.slide_ad_th};
            uiHandler.sendEmptyMessage(3);
        } else {
            imageDataInitialization();
        }
        this.tipsTextIds = new int[] {R.string.tips_item_o, R.string.tips_item_t, R.string.tips_item_th, R.string.tips_item_f, R.string.tips_item_fi, R.string.tips_item_s, R.string.tips_item_se, R.string.tips_item_e,R.string.tips_item_n,R.string.tips_item_t,R.string.tips_item_el,R.string.tips_item_tw,R.string.tips_item_tt,R.string.tips_item_ft,R.string.tips_item_fft};
        uiHandler.sendEmptyMessage(4);
        titleLogoImage = (ImageView) findViewById(R.id.basetitle_logo);
        titleLogoImage.setBackgroundResource(R.mipmap.logos);
        logoText = (TextView) findViewById(R.id.basetitle_logo_text);
        logoText.setText("健身运动 — ");
        this.backButton = (ImageButton) findViewById(R.id.basetitle_back);
        this.backButton.setVisibility(View.GONE);
        this.backButton.setOnClickListener(this);
        this.backButton.setBackgroundResource(R.mipmap.tuic);
        this.connect_help = (ImageButton)findViewById(R.id.basetitle_con);
        this.basetitle_connnect_ly = (ImageButton)findViewById(R.id.basetitle_connnect_ly);
        this.basetitle_connnect_ly.setOnClickListener(this);
        this.connect_help.setVisibility(View.VISIBLE);
        this.connect_help.setBackgroundResource(R.mipmap.ley_out);
        this.connect_help.setFocusable(false);
        this.connect_help.setOnClickListener(this);
        this.touping = ((ImageButton)findViewById(R.id.ib_p));
        this.touping.setVisibility(View.VISIBLE);
        this.touping.setBackgroundResource(R.mipmap.touping);
        this.touping.setFocusable(false);
        this.touping.setOnClickListener(this);
        this.help_a = ((ImageButton)findViewById(R.id.help_a));
        this.help_a.setVisibility(View.VISIBLE);
        this.help_a.setBackgroundResource(R.mipmap.helpc);
        this.help_a.setFocusable(false);
        this.help_a.setOnClickListener(this);

        ImageView icon_a = (ImageView) findViewById(R.id.basetitle_connnect_type);
        this.sportModeText = (TextView) findViewById(R.id.qixing_logo_text);
        sportModeText.setText("骑行");
        personInfoLayout = (RelativeLayout) findViewById(R.id.guide_personInfo);
        personInfoLayout.setOnClickListener(this);
        avatarImage = (ImageView) findViewById(R.id.personal_imageView);
        nickNameText = (TextView) findViewById(R.id.nice_name);
        nickNameText.setOnClickListener(this);
        sexText = (TextView) findViewById(R.id.sex);
        sexText.setOnClickListener(this);
        birthdayText = (TextView) findViewById(R.id.birthday);
        birthdayText.setOnClickListener(this);
        newsListView = findViewById(R.id.news_list);
        newsListView.setOnClickListener(this);
        TextView percent = (TextView) findViewById(R.id.sport_time);
        personInfoLayout.setBackgroundResource(R.mipmap.guide_person_back);
        pagingCruiseView = findViewById(R.id.paging_cruise);
        pagingCruiseView.setOnClickListener(this);
        pagingRowingView = findViewById(R.id.paging_paobuji);
        pagingRowingView.setOnClickListener(this);
        personalCenterView = findViewById(R.id.personal_center);
        personalCenterView.setOnClickListener(this);
        pagingDataView = findViewById(R.id.paging_datacenter);
        pagingDataView.setOnClickListener(this);
        personalCenterAltView = findViewById(R.id.personal_center);
        personalCenterAltView.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.tv_banben);
        versionText.setText("1.3_Build:21082419");
        newsListView.setBackgroundResource(R.mipmap.slide_ad_o);
        if (getInt("loginMark") == 1) {
            commonDialog();
            EventBus.getDefault().register(this);
        } else {
            loginDialog();
        }
        // Matched by unregisterReceiver in onDestroy.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The capture thread sees this, then stops, releases and drops its recorder.
        recording = false;
        // The slide and tip rotations and the handler's self-posting polls end with the screen.
        if (slideShowExecutor != null) slideShowExecutor.shutdownNow();
        if (tipsExecutor != null) tipsExecutor.shutdownNow();
        uiHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(headsetReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        cadenceApi.disconnectBle();
        cadenceApi.unregisterBleListenerReceiver();
        if (this.webSocketClient != null){
            this.webSocketClient.close();
        }

    }

    // Only request code 1 is examined, and only to log the outcome. Location and camera both use
    // code 1. Audio uses code 3, which is not examined. Granting does not resume the flow that
    // asked.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ((permissions == null) || (grantResults == null)) {
            return;
        }
        switch (requestCode) {
            case 1: {
                boolean userPermisson = true;
                for (int result : grantResults) {  //用户拒绝给权限
                    if (result == PackageManager.PERMISSION_DENIED) {
                        userPermisson = false;
                        break;
                    }
                }
                if (userPermisson) {
                    Log.i("GuideMain", "onRequestPermissionsResult: 用户允许权限");
                } else {
                    Log.i("GuideMain", "onRequestPermissionsResult: 拒绝搜索设备权限");
                }
            }
        }
    }

    // onStop cleared these flags. The executors keep running until onDestroy, and the flags only
    // suppress the UI updates in messages 5 and 6.
    @Override
    public void onRestart() {
        super.onRestart();
        if(!this.slideEnabled)
            this.slideEnabled = true;
        if(!this.tipsEnabled)
            this.tipsEnabled = true;
        if (getInt("loginMark")==1) {
            fetchHomeCompetition();
        }

    }

    // Refreshes the profile each time the screen returns. Name and sex show only when a user id is
    // stored. Sex "1" and "0" map to the two labels, and an empty value shows unknown. The remote
    // avatar loads only when logged in, and both fallback branches set the same default image.
    @Override
    public void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(getString("userinforUserId"))) {
            if (TextUtils.isEmpty(getString("nickname"))||getInt("loginMark")!=1){
                nickNameText.setText("未知");
            }else {
                nickNameText.setText(getString("nickname"));
            }


            if (!TextUtils.isEmpty(getString("sex"))){
                if (getString("sex").equals("1")) {
                    sexText.setText("男");
                } else if (getString("sex").equals("0")) {
                    sexText.setText("女");
                }
            }else {
                sexText.setText("未知");
            }
        }

        if (!TextUtils.isEmpty(getString("headimagesURL"))&&getInt("loginMark")==1) {
            Glide.with(this).load(getString("headimagesURL")).into(avatarImage);

        } else {
            if (getInt("selectPosition") != -1) {
                avatarImage.setBackgroundResource(R.mipmap.personalimageview);
            } else {
                avatarImage.setBackgroundResource(R.mipmap.personalimageview);
            }
        }
    }

    // Hands the stored profile to the connection layer and zeroes the live values while the screen
    // is hidden. connectState returns to 0, so later LD400 callbacks are ignored. The nickname is
    // sent as nickname_bak_sportMode.
    @Override
    public void onStop() {
        super.onStop();
        connectState = 0;

        if (!TextUtils.isEmpty(getString("userinforUserId"))) {
            SaveAccount(getString("userinforUserId"));
            SavePassword("pwd");
            if (TextUtils.isEmpty(getString("headimagesURL"))) {
                SaveHeadImgURL("http://img.sportapp.example/gymAppUserDefalt.png");
            } else {
                SaveHeadImgURL(getString("headimagesURL"));
            }
            SaveNickname(getString("nickname") + "_" +  getString("bak") +  "_" + sportMode);
            // An empty sex is handed on as 0, the login store's value when none is saved.
            SaveSex(TextUtils.isEmpty(getString("sex")) ? 0 : Integer.parseInt(getString("sex")));
            Log.i("GuideMain", "" + getString("sex"));
            SaveBak("0");
            SaveSpeed("0");
            SaveCalorie("0");
        }

        // These flags only suppress messages 5 and 6. onRestart turns them back on.
        if(this.slideEnabled)
            this.slideEnabled = false;
        if(this.tipsEnabled)
            this.tipsEnabled = false;
    }

    // Sends a Health Kit event to myHandler, with its type as what and the parsed map as obj.
    public void sendMsg(int type, HashMap<String, Object> data) {
        Message msg = new Message();
        msg.obj = data;
        msg.what = type;
        this.myHandler.sendMessage(msg);
    }

    // Starts microphone capture on a new thread. Without a wired headset, recording is false
    // before the thread starts, so the loop ends at once and the recorder is stopped and released.
    // The loop keeps a buffer only when the read succeeded and the recorder is still recording and
    // initialised. onDestroy or event 0 ends it.
    public void startRecord() {
        initRecord();
        if (!audioManager.isWiredHeadsetOn()) {
            Toast.makeText(GuideActivity.this, "请插入有线采集设备", Toast.LENGTH_LONG).show();
            recording = false;
        } else {
            recording = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                //计算分贝值
                byte[] buffer = new byte[bufferSize];

                //开始录音
                audioRecord.startRecording();
                while (recording) {
                    //保存buffer，返回修正的缓冲区大小。
                    int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);

                    if (AudioRecord.ERROR_INVALID_OPERATION != bufferReadResult && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                            int volume = calculateVolume(buffer, 16);
                            handleAudioData(volume);
                        }
                    }
                }
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }).start();
    }

    // Opens the QR scan screen. Code 273 is matched in onActivityResult, which reads the
    // scanResult extra.
    public final void openQrScanner(){
        Intent intent = new Intent(this, DefinedActivity.class);
        this.startActivityForResult(intent,273);
    }

    // Fetches the home competition entry and stores the parts of its bak field, split on "_":
    // kilometre, image and type, plus the whole string. A bak with fewer than three parts throws
    // ArrayIndexOutOfBoundsException, which the JSONException catch does not handle. Failures are
    // ignored.
    public final void fetchHomeCompetition(){
        QuietOkHttp.get("http://passort.sportapp.example/getHomeCompetitionByState")
                .addParams("state", 0+"")
                .addParams("userid","650531")
                .addHeaders("method", "get").execute(new StringCallBack() {
            @Override
            public void a(Call call, String s) {
                try {
                    JSONObject object=new JSONObject(s);
                    String bak = object.getString("bak");
                    String[] kilometre_image = bak.split("_");

                    String kilometre = kilometre_image[0];
                    String image = kilometre_image[1];
                    String type = kilometre_image[2];
                    putString("kilometre",kilometre);
                    putString("image",image);
                    putString("type",type);
                    putString("bak",bak);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }
}
