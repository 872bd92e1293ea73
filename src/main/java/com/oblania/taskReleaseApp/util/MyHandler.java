/*
 * Handler bound to the main looper, so messages reach the listener on the UI thread whichever
 * thread sent them. Messages that arrive while no listener is set are dropped.
 */
package com.oblania.taskReleaseApp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 主线程Handler，收到的消息交给OnHandlerListener处理
 */
public class MyHandler extends Handler {

    public interface OnHandlerListener {
        void handlerMessage(Message msg);
    }

    private OnHandlerListener listener;

    public MyHandler(Context context) {
        // The context's main looper is used, so this handler works even when it is created on a
        // background thread.
        super(context.getMainLooper());
    }

    public void setOnHandlerListener(OnHandlerListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener != null) {
            listener.handlerMessage(msg);
        }
    }
}
