/*
 * Wraps a list of entries of the nested lowercase type; the entries are Serializable, the wrapper
 * is not.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;
import java.util.List;

public class HomepageBean {

    public List<type> list;

    public static class type implements Serializable {
        public String id = "";
        public String url = "";
        public String name = "";
    }
}
