/*
 * Application entry point. It sets up the NoHttp and Tiny libraries once per process before any
 * screen can use them. It also offers a static lookup of the current process's name.
 */
package com.oblania.taskReleaseApp.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.yanzhenjie.nohttp.NoHttp;
import com.zxy.tiny.Tiny;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NoHttp.initialize(this);
        Tiny.getInstance().init(this);
    }

    /**
     * 当前进程名（融云只在主进程连接）
     */
    public static String getCurProcessName(Context context) {
        // Matches this process's pid against the running app processes. It returns null when no
        // entry has that pid.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
