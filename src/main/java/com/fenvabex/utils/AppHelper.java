/*
 * Registers a lifecycle callback that keeps every created activity in a static list until it is
 * destroyed. On each resume, it hides the navigation bar on activities whose full class name was
 * added by addNeedHideNavigationBarClass. Names can be added before or after init, because the set
 * is checked at every resume. exitApp finishes the listed activities and then kills the process.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Follows the app's activities: hides the navigation bar on the classes added by
 * addNeedHideNavigationBarClass (third-party ad pages), and keeps the living activities for
 * exitApp.
 */
public class AppHelper {

    private static final List<Activity> activities = new ArrayList<>();
    private static final Set<String> needHideNavigationBarClasses = new HashSet<>();

    /**
     * Call this once: each call registers another callback, and each callback adds every created
     * activity to the list again.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Compares getClass().getName(), the fully qualified name, so a simple class name
                // won't match.
                if (needHideNavigationBarClasses.contains(activity.getClass().getName())) {
                    // 隐藏导航栏
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public static void addNeedHideNavigationBarClass(String... classNames) {
        needHideNavigationBarClasses.addAll(Arrays.asList(classNames));
    }

    // 退出应用：关闭所有页面并结束进程
    public static void exitApp() {
        LogUtils.D("exit app.");
        // Iterates over a copy so that removals from onActivityDestroyed can't change the list
        // during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The process ends right after finish() is requested, so activities may not get through
        // their own destroy.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
