/*
 * Groups configuration entries with type and classify lists; both lists reuse TypeChooseBean,
 * while TypeBean and ClassifyBean are separate id-name shapes.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class TaskTypeBean implements Serializable {


    public List<BaseConfigBean> BaseConfig;
    public List<TypeChooseBean> type;
    public List<TypeChooseBean> classify;


    public static class BaseConfigBean implements Serializable {

        public String id;
        public String config_type;
        public String value;

    }

    /**
     * Not Serializable, unlike the other types here; its fields default to empty strings.
     */
    public static class TypeBean {

        public String id = "";
        public String name = "";

    }

    public static class ClassifyBean {

        public String id;
        public String name;


    }
}
