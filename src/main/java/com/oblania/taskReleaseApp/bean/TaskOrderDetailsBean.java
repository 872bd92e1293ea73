/*
 * Holds the data of one task's details as plain public fields: a wrapper with a single task, whose
 * nested type carries mostly strings, some untyped Object values and lists of applicant and
 * picture entries. There are no methods, so values are set and read directly on the fields. Each
 * type here implements Serializable, so the whole graph can be serialized as long as the Object
 * fields hold serializable values.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class TaskOrderDetailsBean implements Serializable {

    /**
     * The only top-level field; it stays null until assigned.
     */
    public TaskBean task;

    public static class TaskBean implements Serializable {

        public String id;
        public String taskType;
        public String taskClassify;
        public String price;
        public String details;
        public String startTime;
        public String endTime;
        public String money;
        public String isPay;
        public String releaseId;
        public String appUserId;
        public String isArbitration;
        public String isSettlement;
        public String reIsStart;
        public String isExamine;
        /**
         * Declared as Object, so it can hold any value; readers must check its runtime type before
         * casting, as for the other Object fields below.
         */
        public Object arbitration;
        public String taskState;
        public String remark;
        public String name;
        public String releaseName;
        public String userIsStart;
        public String startContent;
        public Object releaseContent;
        public Object userContent;
        public Object areaName;
        public Object cityName;
        public Object provinceName;
        public String appUserName;
        /**
         * Starts as an empty string rather than null, unlike most String fields here, so it is
         * non-null unless later overwritten with null.
         */
        public String userImgUrl = "";
        public Object userPrice;
        /**
         * Same empty-string default as userImgUrl, while userPrice just above starts as null.
         */
        public String releasePrice = "";

        public String address;

        public String lat;
        public String lon;
        public String phone;

        public String imgUrl;

        public String taskClassifyId;
        public String taskTypeId;

        public String dis;

        public List<UserListBean> userList;
        /**
         * picture and startPicture share the PictureBean type, so both lists hold the same entry
         * shape.
         */
        public List<PictureBean> picture;
        public List<PictureBean> startPicture;

        /**
         * Entry type of userList; every field starts non-null, strings as empty and isClick as
         * false.
         */
        public static class UserListBean implements Serializable {
            public String id = "";
            public String img_url = "";
            public String user_name = "";
            public String date = "";
            public boolean isClick = false;
        }

        /**
         * A fuller user shape with numeric and timestamp fields; unlike UserListBean, its strings
         * start as null and only isClick has a default.
         */
        public static class UserListBean1 implements Serializable {

            public String id;
            public Object authPic;
            public String baseUserId;
            public String realName;
            public String phone;
            public Object address;
            public Object identificationCards;
            public Object sexType;
            public String userName;
            public String rongyunToken;
            public String imgUrl;
            public int integral;
            public String isAuth;
            public int money;
            public long createTime;
            public long updateTime;
            public int isDelete;
            public Object remark;
            public String userStatus;
            public String isPromote;
            public Object code;
            public boolean isClick = false;
        }

        /**
         * One picture entry; isDelete is an int and both times are longs, so unset values read as
         * 0.
         */
        public static class PictureBean implements Serializable {

            public String id;
            public String taskId;
            public String url;
            public int isDelete;
            public Object remark;
            public long createTime;
            public long updateTime;

        }
    }
}
