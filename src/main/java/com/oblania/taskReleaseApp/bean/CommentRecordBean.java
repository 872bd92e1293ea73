/*
 * Wraps a list of evaluation entries whose strings all default to empty; only the nested entry
 * type is Serializable, not the wrapper itself.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class CommentRecordBean {

    public List<EvaluateBean> evaluate;

    public static class EvaluateBean implements Serializable{
        public String id = "";
        public String taskId = "";
        public String stars = "";
        public String content = "";
        public String name = "";
        public String imgUrl = "";
        public String time = "";
    }
}
