/*
 * Serializable holder of four strings, each initialised to empty so an unassigned field reads as
 * "" rather than null.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

public class HomeAdvBean implements Serializable{

    public String content = "";
    public String id = "";
    public String url = "";
    public String name = "";
}
