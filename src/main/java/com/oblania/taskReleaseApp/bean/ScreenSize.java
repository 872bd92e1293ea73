/*
 * Mutable pair of int dimensions, both 0 until set; not Serializable.
 */
package com.oblania.taskReleaseApp.bean;

public class ScreenSize {

    public int screenW = 0;
    public int screenH = 0;
}
