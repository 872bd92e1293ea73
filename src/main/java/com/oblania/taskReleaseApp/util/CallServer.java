/*
 * Holds the app's single NoHttp request queue and a separate download queue, both created lazily
 * with 3 as their thread count. The add and cancel methods forward only to the request queue.
 */
package com.oblania.taskReleaseApp.util;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class CallServer {

    private static CallServer instance;
    private RequestQueue requestQueue;
    private static DownloadQueue downloadQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue(3);
    }

    public static CallServer getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (CallServer.class) {
                if (instance == null) {
                    instance = new CallServer();
                }
            }
        }
        return instance;
    }

    public static DownloadQueue getDownloadInstance() {
        // Unlike getInstance, this lazy creation runs without a lock.
        if (downloadQueue == null)
            downloadQueue = NoHttp.newDownloadQueue(3);
        return downloadQueue;
    }

    public <T> void add(int what, Request<T> request, OnResponseListener callback) {
        requestQueue.add(what, request, callback);
    }

    /**
     * Cancels queued or running requests whose cancel sign equals the given object; SyncHttp uses
     * the calling Context as that sign.
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    public void cancelAll() {
        requestQueue.cancelAll();
    }

    public void stopAll() {
        // stop ends the queue's dispatching, whereas cancelAll only cancels the requests in it.
        requestQueue.stop();
    }
}
