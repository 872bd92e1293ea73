/*
 * Receives a finished request's id and its untyped result array.
 */
package com.oblania.taskReleaseApp.impl;

/**
 * 响应回调接口
 */

public interface HttpCallback {
    void onResult(int id, Object[] result);
}
