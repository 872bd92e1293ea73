/*
 * Plain record of string fields, except create_time, which is a list of strings rather than a
 * single value.
 */
package com.oblania.taskReleaseApp.bean;

import java.util.List;

public class TestBean
{

    public String id;
    public String name;
    public String type;
    public String description;
    public String is_delete;
    public String price;
    public String thumb_img;
    public List<String> create_time;

}
