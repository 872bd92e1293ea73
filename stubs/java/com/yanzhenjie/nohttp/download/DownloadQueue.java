// Stand-in for NoHttp 1.1 (not served here): downloads on worker threads, reporting on the main looper.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Every failure reaches onDownloadError as a plain IOException or whatever was thrown, while
 * NoHttp sorts failures into its own error classes.
 */
public class DownloadQueue extends RequestQueue {

    public DownloadQueue(int threadPoolSize) {
        super(threadPoolSize);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        submit(request, () -> {
            final String path = request.file.getPath();
            File tmp = new File(path + ".tmp");
            try {
                if (request.file.exists() && !request.deleteOld) {
                    post(request, () -> listener.onFinish(what, path));
                    return;
                }
                HttpURLConnection c = connect(request);
                int code = c.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + request.file.getName());
                }
                final long all = c.getContentLengthLong();
                final Headers headers = new Headers();
                headers.putAll(c.getHeaderFields());
                // This stub never resumes a partial download: it always reports isResume false and
                // range 0 and starts a fresh temp file, while NoHttp can continue from a range.
                post(request, () -> listener.onStart(what, false, 0, headers, all));
                request.file.getParentFile().mkdirs();
                InputStream in = c.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                byte[] buf = new byte[8192];
                long done = 0;
                int last = -1;
                long t0 = System.currentTimeMillis();
                for (int n; !request.isCanceled() && (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    final int percent = all > 0 ? (int) (done * 100 / all) : 0;
                    if (percent != last) {
                        last = percent;
                        final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - t0);
                        post(request, () -> listener.onProgress(what, percent, all, speed));
                    }
                }
                in.close();
                out.close();
                c.disconnect();
                if (request.isCanceled()) {
                    tmp.delete();
                    main.post(() -> listener.onCancel(what));
                    return;
                }
                request.file.delete();
                if (!tmp.renameTo(request.file)) {
                    throw new IOException("cannot write " + path);
                }
                post(request, () -> listener.onFinish(what, path));
            } catch (final Exception e) {
                tmp.delete();
                post(request, () -> listener.onDownloadError(what, e));
            }
        });
    }
}
