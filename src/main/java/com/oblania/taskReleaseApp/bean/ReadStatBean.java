/*
 * Serializable pair of strings, both empty by default.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

public class ReadStatBean implements Serializable {


    /**
     * taskNotice : 任务消息是否读取
     * sysNotice : 是否读取
     */

    public String taskNotice = "";
    public String sysNotice = "";
}
