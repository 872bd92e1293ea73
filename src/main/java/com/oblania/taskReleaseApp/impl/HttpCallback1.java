/*
 * Receives a finished request's id and its result as a Result.
 */
package com.oblania.taskReleaseApp.impl;

import com.oblania.taskReleaseApp.bean.Result;

/**
 * 响应回调接口
 */

public interface HttpCallback1 {
    void onResult(int id, Result result);
}
