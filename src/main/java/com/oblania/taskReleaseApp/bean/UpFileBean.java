/*
 * Pairs a string key with a File; the no-argument constructor leaves key empty and file null.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.File;

public class UpFileBean {

    public String key = "";
    public File file;

    public UpFileBean(String key, File file) {
        this.key = key;
        this.file = file;
    }

    public UpFileBean() {
    }
}
