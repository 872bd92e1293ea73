/*
 * One page of notices: int paging counters plus a list of entries whose strings stay null until
 * set, except is_rade, which starts empty.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class SysNoticeBean implements Serializable{

    public int pageNo;
    public int pageSize;
    public int totalRecords;
    public int totalPage;
    public List<SysNoticeBean1> sysNotice;

    public static class SysNoticeBean1 implements Serializable {

        public String id;
        public String content;
        public String time;
        public String title;
        public String is_rade="";
    }
}
