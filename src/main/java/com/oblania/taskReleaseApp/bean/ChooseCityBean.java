/*
 * Holds one city's id and name, plus its districts. The district list is returned as stored and
 * may be null if never filled.
 */
package com.oblania.taskReleaseApp.bean;

import java.util.List;

/**
 * 城市（assets/newcity.json 第二级），list为其区县
 */
public class ChooseCityBean {

    private String id;
    private String name;
    private List<ChooseAreaBean> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChooseAreaBean> getList() {
        return list;
    }
}
