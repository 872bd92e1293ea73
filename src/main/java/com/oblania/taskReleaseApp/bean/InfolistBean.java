/*
 * One page of info entries: int paging counters plus the entry list. Only the nested entry type is
 * Serializable, and its fields match MyNewsBean.ListBean one for one.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class InfolistBean {

    public int pageNo;
    public int pageSize;
    public int totalRecords;
    public int totalPage;
    public List<InfoBean> info;

    public static class InfoBean implements Serializable{

        public String id="";
        public String userId="";
        public String title="";
        public String imgUrl="";
        public String userName="";
        public String sexType="";
        public String content="";
        public String isTop="";
        public String createTime="";
        public String status="";
        public String spot="";
        /**
         * Unlike the string fields above, this list has no initialiser and is null until assigned.
         */
        public List<String> list;
    }
}
