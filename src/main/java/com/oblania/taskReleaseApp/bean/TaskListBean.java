/*
 * One page of task summaries: int paging counters default to 0 and the list starts null. Each
 * summary keeps a reduced set of task strings, all empty by default, plus a string list that
 * starts null.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class TaskListBean implements Serializable{

    public int pageNo;
    public int pageSize;
    public int totalRecords;
    public int totalPage;
    public List<ListBean> list;

    public static class ListBean implements Serializable{

        public String id="";
        public String name="";
        public String address="";
        public String taskState="";
        public String taskType="";
        public String taskClassify="";
        public String price="";
        public String money="";
        public String startTime="";
        public String endTime="";
        public String imgUrl="";
        public String releaseName="";
        public List<String> list;
    }
}
