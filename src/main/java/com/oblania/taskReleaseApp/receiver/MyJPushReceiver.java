/*
 * Receives push broadcasts and logs each action. For an arriving notification it also logs the
 * title, alert and extras, and a tapped notification opens the main screen. Registration and
 * custom messages are only logged.
 */
package com.oblania.taskReleaseApp.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.oblania.taskReleaseApp.activity.MainActivity;


public class MyJPushReceiver extends BroadcastReceiver {
    private static final String TAG ="MyJPushReceiver";
    /**
     * Fetched on the first broadcast and reused for later ones.
     */
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {

        if(nm == null){
            nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        Log.d(TAG,"onReceive - " + intent.getAction() + ", extras: ");
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG,"JPush用户注册成功");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG,"接受到推送下来的自定义消息");

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG,"接受到推送下来的通知");
            receivingNotification(context,bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG,"用户点击打开了通知");

            openNotification(context,bundle);

        } else {
            Log.d(TAG,"Unhandled intent - " + intent.getAction());
        }
    }




    /**
     * Only logs the three fields; a missing key logs as null, because Bundle.getString returns
     * null for absent keys.
     */
    private void receivingNotification(Context context, Bundle bundle){
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Log.d(TAG, " title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        Log.d(TAG, "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.d(TAG, "extras : " + extras);
    }

    /**
     * Every tap opens MainActivity, whatever the extras hold.
     */
    private void openNotification(Context context, Bundle bundle){
        bundle.getString("cn.jpush.android.EXTRA");

        Intent i = new Intent(context, MainActivity.class);
        // a receiver context has no task of its own
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        context.startActivity(i);
    }


}
