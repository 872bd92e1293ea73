/*
 * Holds one page of a task list: paging counters plus a list of task entries. The nested TaskBean
 * shares many field names with TaskOrderDetailsBean.TaskBean but types some differently:
 * releasePrice, userList and dis are Object here, and startPicture is a wildcard list.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class UserTaskBean implements Serializable {

    /**
     * totalPage, pageNo, pageSize and totalRecords are primitive ints, so each is 0 until set.
     */
    public int totalPage;
    public int pageNo;
    public int pageSize;
    public int totalRecords;
    public List<TaskBean> task;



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
        public Object arbitration;
        public String taskState;
        public String remark;
        public String name;
        public String releaseName;
        public Object releasePrice;
        public String startContent;
        public Object releaseContent;
        public Object userContent;
        public Object areaName;
        public Object cityName;
        public Object provinceName;
        public String appUserName;
        public String userImgUrl;
        public Object userPrice;
        public Object userList;
        public Object dis;
        /**
         * The only field of TaskBean with a default, the string "no"; every other field starts
         * null.
         */
        public String isBid = "no";

        public List<PictureBean> picture;
        /**
         * With a wildcard element type, entries can't be added type-safely and are read back as
         * Object.
         */
        public List<?> startPicture;

        public String userIsStart;


        public String address;

        public String lat;
        public String lon;
        public String phone;

        public String imgUrl;

        public String taskClassifyId;
        public String taskTypeId;

        /**
         * Same fields as TaskOrderDetailsBean.TaskBean.PictureBean but a distinct type, so a value
         * of one can't be assigned to the other.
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
