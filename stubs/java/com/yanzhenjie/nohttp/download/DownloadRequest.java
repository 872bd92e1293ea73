// Stand-in for NoHttp 1.1 (not served here): a download into a folder, named by the URL's last path segment.
package com.yanzhenjie.nohttp.download;

import android.net.Uri;

import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.File;

public class DownloadRequest extends Request<Void> {

    final File file;
    final boolean deleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, boolean isDeleteOld) {
        super(url, method);
        // The name comes only from the URL's last path segment, unlike NoHttp, which can also take
        // it from the response headers.
        file = new File(fileFolder, Uri.parse(url).getLastPathSegment());
        deleteOld = isDeleteOld;
    }
}
