// Stand-in for NoHttp 1.1 (not served here): URL, method, parameters, JSON body and cancel sign.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request<T> {

    final String url;
    final RequestMethod method;
    final Map<String, Object> params = new LinkedHashMap<>();
    String json;
    Object sign;
    private volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(Map<String, ?> map) {
        params.putAll(map);
    }

    public void setCancelSign(Object sign) {
        this.sign = sign;
    }

    public void setDefineRequestBodyForJson(String json) {
        this.json = json;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Package-private here, so only a queue cancels; NoHttp's requests have a public cancel().
     */
    void cancel() {
        canceled = true;
    }
}
