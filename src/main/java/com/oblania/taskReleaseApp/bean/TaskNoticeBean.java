/*
 * One page of task notices: int paging counters plus a list of entries. All types here are
 * Serializable, and each notice field is a string with no initialiser, so it is null until set.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class TaskNoticeBean implements Serializable{

    public int pageNo;
    public int pageSize;
    public int totalRecords;
    public int totalPage;
    public List<UserNoticeBean> userNotice;

    public static class UserNoticeBean implements Serializable{

        public String id;
        public String taskId;
        public String time;
        public String title;
        public String content;
        public String url;
        public String isRead;
        public String appType;
    }
}
