/*
 * A total amount string plus a list of dated entries, all strings empty by default.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class PromoteMoneyListBean  implements Serializable{

    public String money="";
    /**
     * The field is literally named List; Java keeps field and type names apart, so this compiles,
     * and it is reached as bean.List.
     */
    public List<PromoteMoneyBean> List;

    public static class PromoteMoneyBean implements Serializable{

        public String id="";
        public String money="";
        public String date="";
        public String type="";
    }
}
