/*
 * Holds a district's id and name, which can be read only through getters.
 */
package com.oblania.taskReleaseApp.bean;

/**
 * 区县（assets/newcity.json 第三级）
 */
public class ChooseAreaBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
