/*
 * Two-level structure: each product entry holds a list of url entries with id, url and name
 * strings. Every class here is Serializable, and both lists are null until assigned.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class HomepageTypeBean implements Serializable {

    public List<ProductBean> product;

    public static class ProductBean implements Serializable {

        public List<UrlListBean> urlList;
    }

    public static class UrlListBean implements Serializable {
        public String id = "";
        public String url = "";
        public String name = "";
    }
}
