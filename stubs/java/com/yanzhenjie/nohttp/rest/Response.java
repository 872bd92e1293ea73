// Stand-in for NoHttp 1.1 (not served here): the response body.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final T body;

    Response(T body) {
        this.body = body;
    }

    public T get() {
        return body;
    }
}
