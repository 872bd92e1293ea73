/*
 * Holds a list of product entries, each with string fields defaulting to empty and a nested list
 * of url entries. Every type here is Serializable, and the two lists start null.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class ProductListBean implements Serializable{


    /**
     * price : 价格
     * details : 字段描述
     * name : 名称
     * integral : 积分数量
     */

    public List<ProductBean> product;


    public static  class  ProductBean implements Serializable{
        public String id="";
        public String price="";
        public String details="";
        public String name="";
        public String url="";
        public String integral="";

        /**
         * Null until assigned; the nested UrlListBean carries only id and url, unlike
         * HomepageTypeBean's variant, which also has a name.
         */
        public List<UrlListBean> urlList;
    }
    public static class UrlListBean implements Serializable{
        public String id="";
        public String url="";
    }

}
