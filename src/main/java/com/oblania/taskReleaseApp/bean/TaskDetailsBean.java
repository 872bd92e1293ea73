/*
 * Wraps a single task detail record rather than a page. The task carries location ids, many string
 * fields and four typed lists: three of picture entries and one of user entries. Every class is
 * Serializable. Only cityId and areaId start empty; the other fields are null until set, and the
 * numeric fields of the nested types read 0.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class TaskDetailsBean implements Serializable{

    public TaskBean task;

    public static class TaskBean implements Serializable{

        public String id;
        public String name;
        public String details;
        /**
         * cityId and areaId are the only task fields with empty-string defaults, and neither
         * appears in the list-based task beans.
         */
        public String cityId="";
        public String areaId="";
        public String address;
        public String taskState;
        public String taskType;
        public String taskTypeId;
        public String taskClassifyId;
        public String taskClassify;
        public String price;
        public String money;
        public String isPay;
        public String startTime;
        public String endTime;
        public String lon;
        public String lat;
        public String releaseId;
        public String reIsStart;
        public String userIsStart;
        public String releaseName;
        public String imgUrl;
        public String userImgUrl;
        public String appUserId;
        public String appUserName;
        public String remark;
        public String provinceName;
        public String cityName;
        public String areaName;
        public String phone;
        public String isArbitration;
        public String isSettlement;
        /**
         * startPicture, picture and arbitration all use PictureBean, where other task beans type
         * startPicture and arbitration as Object or a wildcard list; here each is a typed list
         * that is null until assigned.
         */
        public List<PictureBean> startPicture;
        public List<PictureBean> picture;
        public List<PictureBean> arbitration;
        /**
         * Typed list of user entries, where the other task beans leave userList as Object.
         */
        public List<UserListBean> userList;
        public String releasePrice;
        public String userPrice;
        public String dis;
        public String startContent;
        public String releaseContent;
        public String userContent;

        /**
         * Same fields as the PictureBean classes in BiddingTaskBean and SearchTaskBean, but a
         * separate class, so values cannot be assigned across them.
         */
        public static class PictureBean implements Serializable {

            public String id;
            public String taskId;
            public String url;
            public int isDelete;
            public long createTime;
            public long updateTime;
            public Object remark;
        }

        /**
         * User entry mixing typed and Object fields: integral, isDelete and money are ints and
         * createTime and updateTime longs, so all read 0 when unset, while the Object fields need
         * casting before use.
         */
        public static class UserListBean implements Serializable {

            public String id;
            public Object authPic;
            public String baseUserId;
            public Object code;
            public long createTime;
            public String imgUrl;
            public int integral;
            public String isAuth;
            public int isDelete;
            /**
             * An int here, while the task's price and money are strings, so comparing them
             * requires parsing the strings first.
             */
            public int money;
            public String phone;
            public Object realName;
            public Object remark;
            public String rongyunToken;
            public Object sexType;
            public long updateTime;
            public String userName;
            public String userStatus;
            public Object address;
            public Object identificationCards;
        }
    }
}
