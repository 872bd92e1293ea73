/*
 * Carries a task id with its price and money, all strings defaulting to empty.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

public class TaskSaveBean implements Serializable {
    public String id = "";

    public String price = "";

    public String money = "";
}
