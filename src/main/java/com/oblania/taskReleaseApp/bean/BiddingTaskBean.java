/*
 * Models one page of task records. The outer fields carry paging counters and the task list, and
 * each task carries its own picture list. The whole graph is Serializable so it can be passed
 * between components. No field here has an initialiser, so strings and objects are null until
 * assigned, and int and long fields are 0.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class BiddingTaskBean implements Serializable{

    /**
     * As ints these counters read 0 when unset, so a page nobody filled in reports zero records
     * and zero pages.
     */
    public int pageNo;
    public int pageSize;
    public int totalRecords;
    public int totalPage;
    /**
     * Null until assigned, so callers need a null check before iterating.
     */
    public List<TaskBean> task;

    public static class TaskBean implements Serializable{

        public String id;
        public String name;
        public String details;
        public String address;
        public String taskState;
        public String taskType;
        public String taskTypeId;
        public String taskClassifyId;
        public String taskClassify;
        public String price;
        public String money;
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
        public String isPay;
        public String startContent;
        /**
         * Several task fields are typed Object, so readers must cast or convert them; because the
         * class is Serializable, any value stored in them must itself be Serializable for
         * serialization to succeed.
         */
        public Object releaseContent;
        public Object userContent;
        public Object arbitration;
        public String phone;
        public Object provinceName;
        public Object cityName;
        public Object areaName;
        public Object dis;
        public Object userPrice;
        public Object releasePrice;
        public String isArbitration;
        public String isSettlement;
        public Object userList;
        public List<PictureBean> picture;
        /**
         * Wildcard list: elements can be read only as Object, and nothing but null can be added
         * through this reference.
         */
        public List<?> startPicture;
    }

    /**
     * Picture record attached to a task through TaskBean.picture; isDelete, createTime and
     * updateTime are numeric, so they read 0 when unset.
     */
    public static class PictureBean implements Serializable{

        public String id;
        public String taskId;
        public String url;
        public int isDelete;
        public long createTime;
        public long updateTime;
        public Object remark;
    }
}
