/*
 * Serializable detail record. Its top-level fields have no initialisers and are null until set,
 * while the nested comment entries default every string to empty. comVo holds those entries
 * alongside two plain string lists.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class NewsDetailsBean implements Serializable {

    public String createTime;
    public String id;
    public String imgUrl;
    public String sexType;
    public String time;
    public String title;
    public String userId;
    public String content;
    public String userName;
    public String spot;
    public String isTop;
    public String ver;
    public List<String> list;
    public List<String> images;
    public List<ComVoBean> comVo;


    /**
     * Every string here starts empty, unlike the outer record's fields, so a comment field nobody
     * assigned needs no null check.
     */
    public static class ComVoBean implements Serializable {

        public String id="";
        public String time="";
        public String userId="";
        public String userName="";
        public String headImage="";
        public String content="";
        public String parentId="";
        public String conUsername="";
        public String infoId="";
    }
}
