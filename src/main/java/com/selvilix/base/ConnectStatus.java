/*
 * Acts as an abstract base for the app's activities: it keeps the screen on and fullscreen, and
 * links each activity to the shared MineApplication for the page stack, navigation and map data,
 * and to DataStorageUtils for key-value storage. A Handler polls the inherited IsConnected and
 * swaps statusImage between the connected and error icons; it also runs the bike-game update step.
 * Sport figures live in static fields shared by every subclass and are reset together by
 * initSportVal. mineApp and dataStorage are set in onCreate and cleared in onDestroy, so the
 * delegating helpers work only between those calls.
 */
package com.selvilix.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaRio.lib.rensaRioBaseActivity;
import com.selvilix.activity.customview.CustomDialog;
import com.selvilix.activity.mainpage.LoginSelectActivity;
import com.selvilix.activity.mainpage.LoginSelectPbActivity;
import com.selvilix.application.MineApplication;
import com.selvilix.ledongymphone.R;
import com.selvilix.logic.packaging.GameHandleUtils;
import com.selvilix.utils.DataStorageUtils;
import com.selvilix.utils.TransformDataUtils;

import java.util.Map;

public abstract class ConnectStatus extends rensaRioBaseActivity {
    public DataStorageUtils dataStorage;
    public MineApplication mineApp;
    public ImageView statusImage;
    public static int TIME = 1000;
    public static Double MAXSPEED = 50.0;
    /**
     * These are static, so one set of sport figures is shared by all instances and outlives any
     * single activity.
     */
    public static int SportTime = 0; //运动时间
    public static double AllDistance = 0.0; //运动距离
    public static int allConsume = 0; //消耗
    public static int gear = 0; //档位
    public static int power = 0; //功率
    public static int heartbeat = 0; //心跳
    public static boolean isbegin = true;
    public static long BeginTime = 0;
    public static boolean isUploadSuccess = false;

    /**
     * Asks the given activity's inherited IsConnected; the handler calls this with the enclosing
     * instance on each poll.
     */
    public static boolean isDeviceConnected(ConnectStatus cs) {
        return cs.IsConnected();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mineApp = MineApplication.getMineApplication();
        // Each activity gets its own storage helper bound to its context, and putString,
        // getString, putInt, getInt and remove all go through it.
        dataStorage = new DataStorageUtils(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both references are cleared, so any storage, navigation or page-stack helper called
        // after this point would hit a null field.
        mineApp = null;
        dataStorage = null;
        // Drops a pending connection poll so the handler stops rescheduling itself for a destroyed
        // activity.
        handler.removeMessages(SHOW_THREAD);
    }

    /**
     * 増加页面到缓存
     */
    public void addActivity() {
        mineApp.addActivity(this);
    }

    /**
     * 移除缓存中所有页面
     */
    public void finishAll() {
        mineApp.finishAll();
    }

    /**
     * 退出应用
     */
    public void exit() {
        mineApp.exit();
    }


    /***
     * 保存页面数据
     */
    public boolean putString(String key, String value) {
        return dataStorage.putString(key, value);
    }

    /**
     * 获取页面数据
     */
    public String getString(String key) {
        return dataStorage.getString(key);
    }


    /**
     * 添加数据
     * putInt
     * putString
     * 请使用键 值对
     */
    public boolean putInt(String key, int value) {
        return dataStorage.putInt(key, value);
    }

    /**
     * getInt
     * getString
     * 请使用key取值
     */
    public int getInt(String key) {
        return dataStorage.getInt(key);
    }


    /**
     * 根据key移除数据
     */
    public boolean remove(String key) {
        return dataStorage.remove(key);
    }

    /**
     * 页面打开换到另一个页面
     */
    public void activityPageChange(Class<?> toActivity,
                                   Map<String, Object> mapData, boolean finishCurrent) {
        // Passes -1 as the request code and false with 0 for the flag arguments; only the overload
        // that takes a flag passes true there.
        mineApp.activityPageChange(this, toActivity, mapData, -1, false, 0,
                finishCurrent);
    }

    /**
     * 页面打开换到另一个页面
     */
    public void activityPageChange(Class<?> toActivity,
                                   Map<String, Object> mapData, int requestCode, boolean finishCurrent) {
        mineApp.activityPageChange(this, toActivity, mapData, requestCode,
                false, 0, finishCurrent);
    }

    /**
     * 页面打开换到另一个页面
     */
    public void activityPageChange(Class<?> toActivity,
                                   Map<String, Object> mapData, int requestCode, int flag, boolean finishCurrent) {
        mineApp.activityPageChange(this, toActivity, mapData, requestCode,
                true, flag, finishCurrent);
    }

    public Object getMapData(String key) {
        return mineApp.getMapData(key);
    }

    /**
     * 从缓存中移除当前页面
     */
    public void removeActivity() {
        mineApp.removeActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 销毁当前页面
     */
    public void destroyActivity() {
        mineApp.destroyActivity(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Builds the loading dialog but does not show it. The progress_dialog layout is inflated, its
     * dialog_view gets the loading background, the img view starts loading_animation and msg
     * becomes the tip text. The caller must show and later dismiss the dialog, because the back
     * key cannot cancel it.
     */
    public static Dialog createLoadingDialog(final Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progress_dialog, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.dialog_view);// 加载布局
        layout.setBackgroundResource(R.mipmap.loading_bg);
        ImageView spaceshipImage = v.findViewById(R.id.img);
        spaceshipImage.setBackgroundResource(R.mipmap.publicloading);
        TextView tipTextView = v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,
                R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }

    /**
     * Message code for the connection poll; code 10 is the bike-game update step that
     * startBikeGame posts.
     */
    public static final int SHOW_THREAD = 300;

    /**
     * Built with the no-argument constructor, so it dispatches on the looper of the thread that
     * creates this activity; only codes 300 and 10 are acted on.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_THREAD:
                    // While the device is disconnected the check repeats every 500 ms; once it is
                    // connected no further message is posted and the polling stops (onDestroy
                    // removes a pending one).
                    if (isDeviceConnected(ConnectStatus.this)) {
                        // statusImage may stay null; a subclass that never assigns it still gets
                        // the polling, only without an icon change.
                        if (statusImage != null) {
                            statusImage.setBackgroundResource(R.mipmap.connect_ok);
                        }
                    } else {
                        if (statusImage != null) {
                            statusImage.setBackgroundResource(R.mipmap.connect_error);
                        }
                        handler.sendEmptyMessageDelayed(SHOW_THREAD, 500);
                    }
                    break;
                case 10:
                    // Runs on the handler's thread, not on the worker thread in startBikeGame that
                    // posted message 10.
                    GameHandleUtils.updateBikeGameAfterApp(ConnectStatus.this);
                    break;
            }

        }
    };

    public void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    public void loginDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                ConnectStatus.this);
        customBuilder
                .setMessage("当前是游客身份，请使用微信或者账号登录")
                .setTitle("提示")
                .setPositiveButton(
                        "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // signA chooses the login screen: 1 opens LoginSelectActivity, 2
                                // opens LoginSelectPbActivity, and any other value opens nothing.
                                if (getInt("signA") == 1) {
                                    activityPageChange(LoginSelectActivity.class, null, true);
                                } else if (getInt("signA") == 2) {
                                    activityPageChange(LoginSelectPbActivity.class, null, true);
                                }
                                // Runs in every case after the dismiss, so the cached page stack
                                // is cleared whether or not a login screen was opened.
                                finishAll();
                            }
                        })
                .setNegativeButton("",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        customBuilder.create().show();
    }

    public boolean checkNetWork() {
        return TransformDataUtils.checkNetWork(ConnectStatus.this);
    }

    /**
     * Zeroes the shared sport figures and marks a new session with isbegin true and BeginTime 0;
     * since the fields are static, every activity reading them sees the reset.
     */
    public void initSportVal() {
        ConnectStatus.SportTime = 0;
        ConnectStatus.AllDistance = 0.0;
        ConnectStatus.allConsume = 0;
        ConnectStatus.gear = 0;
        ConnectStatus.power = 0;
        ConnectStatus.heartbeat = 0;
        ConnectStatus.isbegin = true;
        ConnectStatus.BeginTime = 0;
    }

    /**
     * 去下载这个游戏，需要判断是否有网络
     */
    public void startBikeGame() {
        // There are four cases. If the game is not installed and the network is up, it is
        // downloaded. If it is not installed and there is no network, a toast is shown. If it is
        // installed and the network is up, a new thread posts message 10 so updateBikeGameAfterApp
        // runs on the handler. If it is installed and there is no network, the game starts
        // directly and the update step is skipped.
        if (!GameHandleUtils.hasBikeGame(ConnectStatus.this)) {
            if (checkNetWork()) {
                GameHandleUtils.downloadBikeGame(ConnectStatus.this);
            } else {
                toast("当前网络连接存在问题，无法下载游戏,请在网络良好环境下尝试");
            }
        } else {
            //看看是否升级
            if (checkNetWork()) {
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(10);
                    }
                };
                th.start();
            } else {
                GameHandleUtils.startBikeGame(ConnectStatus.this);
            }
        }
    }

    /**
     * The base activity's connection callbacks are left empty here, so subclasses override only
     * the ones they need.
     */
    @Override
    public void OnConnected(boolean b, String s) {

    }

    @Override
    public void OnDisconnected() {

    }

    @Override
    public void OnConnectionInit(boolean b, String s) {

    }

    @Override
    public void OnLoginInit(boolean b, String s) {

    }

    @Override
    public void OnRequestBluetoothName() {

    }

    @Override
    public void OnGetBluetoothNameTimeout() {

    }

    @Override
    public void onDiscoveryBluetoothDevices(String[] strings) {

    }

}
