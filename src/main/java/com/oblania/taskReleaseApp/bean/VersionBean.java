/*
 * Holds a version string with three URL strings, each defaulting to empty.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {

    public String url3 = "";
    public String url2 = "";
    public String url = "";
    public String version = "";//版本号
}
