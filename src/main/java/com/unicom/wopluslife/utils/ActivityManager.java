/*
 * Keeps a process-wide registry of live activities so code outside them can reach the most
 * recently registered one or close groups of them at once. Activities add themselves through
 * pushActivity and remove themselves through popActivity, and every other method reads that same
 * map. The bulk finish methods walk the map and call finish() on each activity they are not told
 * to keep; finishAllAvailableActivity, finishOtherActivitiesExceptMainTabs and
 * finishOtherActivities then rebuild the map so it holds only the kept instances. The map is a
 * HashMap, so "first" in these methods means first in hash iteration order, not first pushed.
 */
package com.unicom.wopluslife.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityManager {
    /**
     * Keyed by each activity's toString(), so pushing the same instance again replaces its entry
     * instead of adding a second one; despite the name it keeps no order.
     */
    private HashMap<String, Activity> activityStack = new HashMap<String, Activity>();
    private static ActivityManager instance = null;
    /**
     * Key of the most recently pushed activity; popActivity does not clear it, so once that
     * activity is popped getCurrentActivity finds no entry and returns null.
     */
    private String curActivityKey = null;

    /**
     * Creates the single instance lazily on the first call and returns that same one afterwards.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }

        return instance;
    }

    public void pushActivity(Activity activity) {
        // The pushed activity becomes the current one even if it was already registered.
        curActivityKey = activity.toString();
        activityStack.put(activity.toString(), activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity.toString());
    }

    public Activity getCurrentActivity() {
        if (curActivityKey != null && activityStack != null)
            return activityStack.get(curActivityKey);
        else
            return null;
    }

    /**
     * Finishes every registered activity, then empties the map, so later popActivity calls from
     * those activities find nothing to remove.
     */
    public void finishAllAvailableActivity() {
        Iterator<Map.Entry<String, Activity>> iterator = activityStack.entrySet().iterator();
        Map.Entry<String, Activity> en;
        Activity activity;
        //遍历stack逐个销毁ActivityStack
        while (iterator.hasNext()) {
            en = iterator.next();
            activity = en.getValue();
            activity.finish();
        }
        activityStack.clear();
    }

    public void finishMainActivity() {
        Iterator<Map.Entry<String, Activity>> iterator = activityStack.entrySet().iterator();
        Map.Entry<String, Activity> en;
        Activity activity = null;
        //遍历stack finish掉MainActivity的实例，主页面的合法实例只有一个，并删除上一次操作后残留的无效引用
        while (iterator.hasNext()) {
            en = iterator.next();
            activity = en.getValue();
            // getLocalClassName() is the name relative to the package, so the suffix test also
            // matches a class such as HomeMainActivity or one in a subpackage.
            if (activity.getLocalClassName().endsWith("MainActivity")) {
                activity.finish();
                //将临时属性activity置空用于在结束循环时删除上一次操作后残留的无效引用
                activity = null;
            }
        }

        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    public void finishOtherActivitiesExceptMainTabs() {
        Iterator<Map.Entry<String, Activity>> iterator = activityStack.entrySet().iterator();
        Map.Entry<String, Activity> en;
        Activity activity;
        Activity mainActivity = null;
        boolean isFirstMeetMainActivity = true;//是否第一次遇到MainActivity
        //遍历stack销毁无效实例，第一个MainActivity的实例不能销毁
        while (iterator.hasNext()) {
            en = iterator.next();
            activity = en.getValue();
            // The flag keeps only one MainActivity: a second instance falls to the else branch and
            // is finished.
            if (activity.getLocalClassName().endsWith("MainActivity") && isFirstMeetMainActivity) {
                isFirstMeetMainActivity = false;
                mainActivity = activity;
            } else {
                activity.finish();
            }
        }
        // Clearing and re-adding leaves the map holding at most the kept MainActivity, under its
        // toString() key.
        activityStack.clear();
        if (mainActivity != null)
            activityStack.put(mainActivity.toString(), mainActivity);
    }

    /**
     * anotherActivity is matched as a suffix of getLocalClassName(); for example "LoginActivity"
     * keeps the first instance of any class ending in that name, along with the first
     * MainActivity, and finishes everything else.
     */
    public void finishOtherActivities(String anotherActivity) {
        Iterator<Map.Entry<String, Activity>> iterator = activityStack.entrySet().iterator();
        Map.Entry<String, Activity> en;
        Activity activity;
        Activity main = null;
        Activity another = null;
        boolean isFirstMeetMainActivity = true;//是否第一次遇到MainActivity
        boolean isFirstMeetAnotherActivity = true;//是否第一次遇到anotherActivity
        //遍历stack销毁无效实例，第一个MainActivity、anotherActivity的实例不能销毁
        while (iterator.hasNext()) {
            en = iterator.next();
            activity = en.getValue();
            // MainActivity is tested first, so when anotherActivity is also "MainActivity" the
            // first instance is kept as main and the second as another.
            if (activity.getLocalClassName().endsWith("MainActivity") && isFirstMeetMainActivity) {
                isFirstMeetMainActivity = false;
                main = activity;
            } else if (activity.getLocalClassName().endsWith(anotherActivity) && isFirstMeetAnotherActivity) {
                isFirstMeetAnotherActivity = false;
                another = activity;
            } else {
                activity.finish();
            }
        }
        activityStack.clear();
        if (main != null)
            activityStack.put(main.toString(), main);
        if (another != null)
            activityStack.put(another.toString(), another);
    }
}
