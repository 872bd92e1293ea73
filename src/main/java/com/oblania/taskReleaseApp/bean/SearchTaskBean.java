/*
 * One page of task search results: int paging counters plus a task list, with each task carrying
 * its own picture list. Every type here is Serializable. Unlike BiddingTaskBean.TaskBean, most
 * string fields start empty, and several fields that bean types as Object, such as provinceName,
 * userPrice and releaseContent, are plain strings here.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class SearchTaskBean implements Serializable	{

    public int pageNo;
    public int pageSize;
    public int totalRecords;
    public int totalPage;
    /**
     * Null until assigned; check before iterating.
     */
    public List<TaskBean> task;

    public static class TaskBean implements Serializable{

        public String id="";
        public String name="";
        public String details="";
        public String address="";
        public String taskState="";
        public String taskType="";
        public String taskTypeId="";
        public String taskClassifyId="";
        public String taskClassify="";
        public String price="";
        public String money="";
        public String isPay="";
        public String startTime="";
        public String endTime="";
        public String lon="";
        public String lat="";
        public String releaseId="";
        public String reIsStart="";
        public String userIsStart="";
        public String releaseName="";
        public String imgUrl="";
        public String userImgUrl="";
        public String appUserId="";
        public String appUserName="";
        public String remark="";
        public String provinceName="";
        public String cityName="";
        public String areaName="";
        /**
         * dis is the one string field in TaskBean without an initialiser, so it alone stays null
         * when unset.
         */
        public String dis;
        public String userPrice="";
        public String releasePrice="";
        public String startContent="";
        public String releaseContent="";
        public String userContent="";
        /**
         * Typed Object, so readers must cast or convert; inside a Serializable class, any value
         * held here must itself be Serializable for serialization to succeed.
         */
        public Object arbitration;
        public Object startPicture;
        public String phone="";
        public String isArbitration="";
        public String isSettlement="";
        public Object userList;
        public List<PictureBean> picture;

        /**
         * Nested inside TaskBean, so it is a distinct class from BiddingTaskBean.PictureBean even
         * though the fields are identical; values of one cannot be assigned to the other.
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

    }
}
