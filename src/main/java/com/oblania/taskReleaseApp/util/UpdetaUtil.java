/*
 * Downloads an APK over HTTP to external storage while showing a progress notification, then opens
 * the package installer and ends the app's process. downLoadApk fills the static builder and
 * notificationManager that getFileFromServer reads, so it must run first, and the download runs on
 * a new thread. Notification id 1 carries every progress update and is cancelled after success or
 * failure.
 */
package com.oblania.taskReleaseApp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.support.v7.app.NotificationCompat;

import com.oblania.taskReleaseApp.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdetaUtil {

    private static Notification notification;
    private static NotificationCompat.Builder builder;
    private static NotificationManager notificationManager;


    /**
     * 下载apk文件
     *
     * @param context
     */
    public static void downLoadApk(final Context context, final String url) {
        // Builds the starting notification at 0% with a 100-step bar; getFileFromServer later
        // replaces the range with the real content length.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        builder.setContentTitle("正在更新...")
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText("下载进度:0%")
                .setProgress(100, 0, false);
        notification = builder.build();
        new Thread() {
            @Override
            public void run() {
                try {
                    // 从服务器下载apk文件
                    File file = getFileFromServer(url, notification);
                    // Waits three seconds after the download before removing the notification and
                    // starting installation.
                    sleep(3000);
                    notificationManager.cancel(1);
                    // 安装APK
                    installApk(context, file);
                } catch (Exception e) {
                    // Any exception, such as a failed connection, is printed and the notification
                    // cancelled; nothing is installed.
                    e.printStackTrace();
                    notificationManager.cancel(1);
                }
            }
        }.start();
    }

    /**
     * 从服务器端下载APK文件
     *
     * @param path
     * @param notification
     * @return
     * @throws Exception
     */
    public static File getFileFromServer(String path, Notification notification) throws Exception {
        // Returns null without connecting when external storage is not mounted; otherwise writes
        // to a fixed file name, replacing any earlier download.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), "lexiang.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // Each read of up to 1024 bytes reposts the notification, with percent as total
                // over content length: 512000 of 1024000 bytes shows 50%.
                builder.setProgress(conn.getContentLength(), total, false);
                builder.setContentText("下载进度:" + (int) (((double) total / conn.getContentLength()) * 100) + "%");
                notification = builder.build();
                notificationManager.notify(1, notification);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    /**
     * 安装apk文件
     *
     * @param context
     * @param file
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
        // Kills the app's own process right after startActivity, so no further code in this app
        // runs.
        Process.killProcess(Process.myPid());
    }
}
