/*
 * Holds a province's id, name and list of cities. Through IPickerViewData, the picker shows the
 * province's name as its label.
 */
package com.oblania.taskReleaseApp.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 省份（assets/newcity.json 第一级），list为其城市；选择器中显示name
 */
public class ChooseProvinceBean implements IPickerViewData {

    private String id;
    private String name;
    private List<ChooseCityBean> list;

    public String getId() {
        return id;
    }

    public List<ChooseCityBean> getList() {
        return list;
    }

    /**
     * The name field has no getter of its own, so this is the only way to read it.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
