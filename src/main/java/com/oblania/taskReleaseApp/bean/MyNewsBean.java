/*
 * One page of entries: int paging counters default to 0 and the entry list to null. The wrapper is
 * not Serializable but each entry is, and entries mirror InfolistBean.InfoBean field for field.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class MyNewsBean {

    public int pageNo;
    public int pageSize;
    public int totalRecords;
    public int totalPage;
    public List<ListBean> list;

    public static class ListBean implements Serializable{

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
         * The only entry field without an initialiser, so it stays null until set.
         */
        public List<String> list;
    }
}
