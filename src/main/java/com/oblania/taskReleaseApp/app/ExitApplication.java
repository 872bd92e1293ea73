/*
 * Process-wide registry of open activities. exit finishes all of them in the order they were added
 * and then empties the registry. Activities leave the list only through exit.
 */
package com.oblania.taskReleaseApp.app;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记住打开的界面，退出时一并关闭
 */
public class ExitApplication {

    private static ExitApplication instance;
    private List<Activity> activityList = new LinkedList<>();

    /**
     * Lazy singleton. The synchronized lock stops two threads from each creating an instance on
     * first use.
     */
    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Clearing the list drops the references to the finished activities, so a later exit does
        // not finish them again.
        activityList.clear();
    }
}
