/*
 * Keeps one process-wide instance, set in onCreate and read through getMineApplication, along with
 * a list of open activities and the data of the latest page change. Activities join the list
 * through addActivity and leave it through removeActivity, destroyActivity or finishAll. exit
 * finishes them all before it kills the process. activityPageChange puts its map both into
 * mapData, where getMapData reads it later, and into the Intent extras.
 */
package com.selvilix.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：保存全局实例、已打开页面的缓存，以及页面跳转
 */
public class MineApplication extends Application {
    /**
     * Null until Application.onCreate runs, so getMineApplication returns null when called before
     * that.
     */
    public static MineApplication mineApplication;
    public List<Activity> activityList = new ArrayList<>();
    /** 最近一次页面跳转携带的数据 */
    public Map<String, Object> mapData;

    public static MineApplication getMineApplication() {
        return mineApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mineApplication = this;
    }

    /**
     * 増加页面到缓存
     */
    public void addActivity(Activity activity) {
        // The contains check keeps each activity in the list at most once, so one removeActivity
        // call takes it out completely.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 从缓存中移除页面
     */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 从缓存中移除并关闭页面
     */
    public void destroyActivity(Activity activity) {
        activityList.remove(activity);
        activity.finish();
    }

    /**
     * 关闭缓存中所有页面
     */
    public void finishAll() {
        // Walks a copy, so a removeActivity call made while an activity finishes cannot change the
        // list under the loop.
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /**
     * 退出应用
     */
    public void exit() {
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public Object getMapData(String key) {
        return mapData == null ? null : mapData.get(key);
    }

    /**
     * 页面跳转：data 的每一项成为 Intent 的 extra；requestCode 小于 0 时不等待结果；
     * useFlag 为 true 时加上 flag；finishCurrent 为 true 时关闭来源页面。
     */
    public void activityPageChange(Activity from, Class<?> to, Map<String, Object> data,
                                   int requestCode, boolean useFlag, int flag, boolean finishCurrent) {
        // Replaced on every page change, even with null, so getMapData only ever sees the data of
        // the most recent call.
        mapData = data;
        Intent intent = new Intent(from, to);
        if (data != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Parcelable) {
                    bundle.putParcelable(entry.getKey(), (Parcelable) value);
                } else {
                    // Integer, Boolean, String and the like are read back by getInt, getBoolean, getString
                    bundle.putSerializable(entry.getKey(), (Serializable) value);
                }
            }
            intent.putExtras(bundle);
        }
        if (useFlag) {
            intent.addFlags(flag);
        }
        from.startActivityForResult(intent, requestCode);
        if (finishCurrent) {
            // The source page is closed only after the new page has been started.
            destroyActivity(from);
        }
    }
}
