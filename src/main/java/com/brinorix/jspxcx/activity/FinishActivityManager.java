/*
 * Tracks activities in one process-wide list so that every registered instance of one exact class
 * can later be finished together. getManager creates the single manager on its first call.
 * addActivity ignores null and already listed activities. finishActivity removes each match from
 * the list and finishes it unless it is already finishing. All three methods lock the same object.
 */
package com.brinorix.jspxcx.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录需要按类关闭的界面（如视频列表 TreeViewActivity）
 */
public class FinishActivityManager {

    private static FinishActivityManager manager = null;

    private final List<Activity> activityList = new ArrayList<Activity>();

    private FinishActivityManager() {
    }

    public static synchronized FinishActivityManager getManager() {
        if (manager == null) {
            manager = new FinishActivityManager();
        }
        return manager;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭该类的所有界面，并从记录中移除
     */
    public synchronized void finishActivity(Class<?> cls) {
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // equals on the runtime class matches the exact class only, so a subclass of cls stays
            // open and stays listed.
            if (activity.getClass().equals(cls)) {
                it.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
