/*
 * Tracks open activities in one process-wide map keyed by each activity's toString. Activities are
 * added with pushActivity and taken out with popActivity, and other code can fetch the most
 * recently pushed one or finish groups of them. The finish methods walk the map, call finish on
 * activities, then clear the map and put back only what they keep. Iteration follows HashMap
 * order, not insertion order, so which MainActivity is kept when several are tracked depends on
 * that order.
 */
package com.unicom.wagarpass.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Activity管理类
 **/
public class ActivityManager
{

  /**
   * Created lazily on the first getInstance call and kept for the life of the process.
   */
  private static ActivityManager instance=null;
  /**
   * Key of the most recently pushed activity. popActivity does not clear it, so getCurrentActivity
   * returns null once that activity has been popped.
   */
  private String curActivityKey = null;
  private HashMap<String, Activity> activityStack = new HashMap<String, Activity>();

  /**
   * Activity管理单例模式
   **/
  public static ActivityManager getInstance() {
    if(instance==null)
      instance = new ActivityManager();

    return instance;
  }

  /**
   * 将打开的Activity存入管理器中
   **/
  public void pushActivity(Activity activity) {
    // Keys come from toString, which by default joins the class name and an identity hash, so two
    // instances of one activity class normally get separate entries.
    curActivityKey = activity.toString();
    activityStack.put(activity.toString(), activity);
  }



  /**
   * 从管理器中将关闭的Activity移除
   **/
  public void popActivity(Activity activity) {
    activityStack.remove(activity.toString());
  }

  /**
   * 获取当前展示的Activity
   **/
  public Activity getCurrentActivity() {
    Activity activity=null;
    if(curActivityKey!=null&&activityStack!=null){
      activity = activityStack.get(curActivityKey);
    }
    return activity;
  }

  /**
   * 结束管理器中的所有Activity并清空管理器
   **/
  public void finishAllAvailableActivity() {
    for (Iterator<Map.Entry<String, Activity>> activityIterator = activityStack.entrySet().iterator(); activityIterator.hasNext(); ) {
      Map.Entry<String, Activity> activityEntry = activityIterator.next();
      Activity activity = activityEntry.getValue();
      activity.finish();
    }
    // Clearing after the loop, not inside it, avoids changing the map while it is being iterated.
    activityStack.clear();
  }


  /**
   * 关闭首页Activity
   **/
  public void finishMainActivity(){
    Activity mainActivity = null;
    for (Iterator<Map.Entry<String, Activity>> activityIterator = activityStack.entrySet().iterator(); activityIterator.hasNext(); ) {
      Map.Entry<String, Activity> activityEntry = activityIterator.next();
      mainActivity = activityEntry.getValue();
      // Matches on the suffix of the local class name, so every tracked activity whose name ends
      // in MainActivity is finished.
      if(mainActivity.getLocalClassName().endsWith("MainActivity")){
        mainActivity.finish();
        mainActivity = null;
      }
    }
    if(mainActivity!=null)    {
      activityStack.remove(mainActivity);
    }
  }

/**
* save main tab activity, finish the others
*/
public void finishOtherActivitiesExceptMainTabs() {
    Activity mainActivity = null;
    boolean isFirstMeetMainActivity = true;
    for (Iterator<Map.Entry<String, Activity>> activityIterator = activityStack.entrySet().iterator(); activityIterator
            .hasNext();) {
        Map.Entry<String, Activity> activityEntry = activityIterator.next();
        Activity activity = activityEntry.getValue();

        // Only the first MainActivity the iterator reaches is kept; any later ones are finished
        // like the rest. For example, with A, MainActivity and B tracked, A and B are finished and
        // the map ends up holding only MainActivity.
        if (activity.getLocalClassName().endsWith("MainActivity") && isFirstMeetMainActivity) {
            mainActivity = activity;
            isFirstMeetMainActivity = false;
        } else {
            activity.finish();
        }
    }
    // The map is rebuilt around the kept activity. curActivityKey is left unchanged, so
    // getCurrentActivity returns null unless the latest pushed activity is the one that was kept.
    activityStack.clear();
    if (mainActivity != null) {
        activityStack.put(mainActivity.toString(), mainActivity);
    }
}

    /**
     * Keeps the first MainActivity and the first activity whose local class name ends with
     * anotherActivity, and finishes all others. The MainActivity test runs first, so an activity
     * matching both suffixes is kept as the main one and not as the other.
     */
    public void finishOtherActivities(String anotherActivity) {
        Activity mainActivity = null;
        Activity another = null;
        boolean isFirstMeetMainActivity = true;
        boolean isFirstMeetAnotherActivity = true;
        for (Iterator<Map.Entry<String, Activity>> activityIterator = activityStack.entrySet().iterator(); activityIterator
                .hasNext();) {
            Map.Entry<String, Activity> activityEntry = activityIterator.next();
            Activity activity = activityEntry.getValue();

            if (activity.getLocalClassName().endsWith("MainActivity") && isFirstMeetMainActivity) {
                mainActivity = activity;
                isFirstMeetMainActivity = false;
            } else if(activity.getLocalClassName().endsWith(anotherActivity) && isFirstMeetAnotherActivity) {
                another   = activity;
                isFirstMeetAnotherActivity = false;
            }else {
                activity.finish();
            }
        }
        activityStack.clear();
        if (mainActivity != null) {
            activityStack.put(mainActivity.toString(), mainActivity);
        }
        if (another != null) {
            activityStack.put(another.toString(), another);
        }
    }
}
