/*
 * Plain holder of six strings, each empty by default; it does not implement Serializable.
 */
package com.oblania.taskReleaseApp.bean;

public class FileOsBean {


    public String id="";
    public String secret="";
    public String token="";
    public String requestId="";
    public String bucketName="";
    public String endpoint="";
}
