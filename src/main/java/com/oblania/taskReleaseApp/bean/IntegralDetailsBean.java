/*
 * Serializable holder of four strings, each empty by default so unset fields avoid null.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

public class IntegralDetailsBean implements Serializable{

    public String name = "";
    public String integral = "";
    public String type = "";
    public String time = "";
}
