/*
 * An id-name pair with an isClick flag that starts false.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

public class TypeChooseBean implements Serializable {

    public String id = "";
    public String name = "";
    public boolean isClick = false;
}
