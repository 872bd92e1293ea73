package com.oblania.taskReleaseApp.bean;

/**
 * Compare code with Configs.SUCCESS, "S"; data may be null on failure.
 */
public class Result<T> {

    public String code = "";//code 号
    public String msg = "";//错误信息
    public T data;
}
