/*
 * Tracks open activities in one static stack, which every caller shares through the singleton, and
 * finishes them one at a time, by class or all at once. exitApp builds on finishAllActivities
 * before ending the process. The class also holds two global flags: mainPageVisited, read when a
 * push notification builds its intent, and logEnabled, which gates the log helper used across the
 * app.
 */
package com.dalvatra;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Stack;

/**
 * activity manager
 */
public class AppManager {

    /**
     * Static, so every caller shares one stack. Only pushActivity creates it, so the other methods
     * need at least one push first.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    /**
     * 记录是否已经进入过主页
     */
    public static boolean mainPageVisited = false;

    /**
     * 是否输出日志
     */
    public static boolean logEnabled = false;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity元素到堆栈中
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 获取当前activity(堆栈中最后一个压入的)
     */
    public Activity currentActivity() {
        // lastElement throws NoSuchElementException on an empty stack, so this method and
        // finishCurrentActivity need a pushed activity.
        Activity activity = activityStack.lastElement();
        return activity;
    }

    /**
     * 结束当前activity(堆栈中最后一个压入的)
     */
    public void finishCurrentActivity() {
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    /**
     * 结束指定的activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // A null argument is ignored. An activity that is not in the stack is still finished,
            // because remove just returns false.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定activity(类)的每个实例
     */
    public void finishActivitiesOf(Class<?> cls) {
        // 遍历副本，避免遍历时从堆栈中移除元素
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Only exact class matches are finished; subclasses of cls are left alone.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有的acts
     */
    public void finishAllActivities() {
        // Calls finish directly instead of finishActivity, so nothing is removed while indexing.
        // The clear afterwards empties the stack in one step.
        int cnt = activityStack.size();
        for (int i = 0; i < cnt; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 退出应用
     */
    @SuppressWarnings("deprecation")
    public void exitApp(Context context) {
        // Any exception ends the method silently and skips the steps that remain, including
        // System.exit.
        try {
            // 结束所有act
            finishAllActivities();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
            // 非法错误
        }
    }

    public static void log(char level, String tag, String msg) {
        if (logEnabled) {
            switch (level) {
                case 'v':
                    Log.v(tag + "", msg + "");
                    break;
                case 'd':
                    Log.d(tag + "", msg + "");
                    break;
                case 'i':
                    Log.i(tag + "", msg + "");
                    break;
                case 'w':
                    Log.w(tag + "", msg + "");
                    break;
                case 'e':
                    Log.e(tag + "", msg + "");
                    break;
                // Any other level character falls back to debug. Appending "" turns a null tag or
                // message into the text "null".
                default:
                    Log.d(tag + "", msg + "");
            }
        }
    }
}
