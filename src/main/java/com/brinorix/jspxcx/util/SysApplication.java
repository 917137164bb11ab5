/*
 * Keeps one list of registered activities so exit can finish them all at once. addActivity drops
 * destroyed entries and duplicates. exit copies and clears the list under the lock, then finishes
 * the copies outside it.
 */
package com.brinorix.jspxcx.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的界面，退出时统一关闭
 */
public class SysApplication {

    private static SysApplication instance = null;

    private final List<Activity> activityList = new ArrayList<Activity>();

    private SysApplication() {
    }

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    /**
     * 添加界面；同一个界面只记一次，已销毁的界面顺便移除
     */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Walking from the end keeps the indexes still to visit valid while entries are removed.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            // Activity.isDestroyed needs API level 17 or higher.
            if (activityList.get(i).isDestroyed()) {
                activityList.remove(i);
            }
        }
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭所有记录的界面并清空记录（不调用 System.exit）
     */
    public void exit() {
        List<Activity> list;
        synchronized (this) {
            list = new ArrayList<Activity>(activityList);
            activityList.clear();
        }
        for (Activity activity : list) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }
}
