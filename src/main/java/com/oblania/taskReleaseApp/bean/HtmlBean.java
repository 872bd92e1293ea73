/*
 * Serializable holder of three strings, each empty by default rather than null.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

public class HtmlBean implements Serializable{

    public String content = "";
    public String id = "";
    public String title = "";
}
