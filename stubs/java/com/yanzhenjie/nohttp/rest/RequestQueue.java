// Stand-in for NoHttp 1.1 (not served here): runs requests on worker threads, answers on the main looper.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    /** Requests queued, running or with answers still to deliver, in every queue; the start and the tests wait for it to be 0. */
    public static final java.util.concurrent.atomic.AtomicInteger RUNNING = new java.util.concurrent.atomic.AtomicInteger();
    protected final Handler main = new Handler(Looper.getMainLooper());
    private final List<Request<?>> active = new CopyOnWriteArrayList<>();
    private final ExecutorService pool;

    public RequestQueue(int threadPoolSize) {
        pool = Executors.newFixedThreadPool(threadPoolSize, r -> {
            Thread t = new Thread(r, "NoHttp");
            t.setDaemon(true);
            return t;
        });
    }

    @SuppressWarnings("unchecked")
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        submit(request, () -> {
            if (request.isCanceled()) {
                return;
            }
            post(request, () -> listener.onStart(what));
            String body = null;
            boolean ok = false;
            try {
                HttpURLConnection c = connect(request);
                int code = c.getResponseCode();
                ok = code < 400;
                InputStream in = ok ? c.getInputStream() : c.getErrorStream();
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    body = out.toString("UTF-8");
                }
                c.disconnect();
            } catch (IOException e) {
                // A failed connection gives onFailed a response with a null body and no exception,
                // since this Response has no getException as NoHttp's has.
                ok = false;
            }
            // The body is always the raw UTF-8 text cast to T, whatever T is; NoHttp's request
            // types parse the body themselves, for example into JSON.
            final Response<T> response = new Response<>((T) body);
            final boolean success = ok;
            post(request, () -> {
                if (success) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }

    public void cancelBySign(Object sign) {
        for (Request<?> r : active) {
            if (r.sign == sign) {
                r.cancel();
            }
        }
    }

    public void cancelAll() {
        for (Request<?> r : active) {
            r.cancel();
        }
    }

    public void stop() {
        cancelAll();
        pool.shutdownNow();
    }

    protected void submit(final Request<?> request, final Runnable job) {
        active.add(request);
        RUNNING.incrementAndGet();
        pool.execute(() -> {
            try {
                job.run();
            } finally {
                main.post(() -> {
                    active.remove(request);
                    RUNNING.decrementAndGet();
                });
            }
        });
    }

    protected void post(final Request<?> request, final Runnable callback) {
        main.post(() -> {
            if (!request.isCanceled()) {
                callback.run();
            }
        });
    }

    /** A JSON body goes as the body with the parameters in the query; otherwise GET takes them in the query, POST as a form. */
    protected static HttpURLConnection connect(Request<?> r) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : r.params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), "UTF-8"));
        }
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (r.json != null) {
            body = r.json.getBytes("UTF-8");
        } else if (r.method == RequestMethod.POST) {
            body = query.toString().getBytes("UTF-8");
            type = "application/x-www-form-urlencoded; charset=utf-8";
            query.setLength(0);
        }
        String url = query.length() == 0 ? r.url : r.url + (r.url.contains("?") ? "&" : "?") + query;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(r.method.name());
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        return c;
    }
}
