/*
 * Plain Serializable holder of string fields, each initialised to an empty string so an unassigned
 * field reads as "" rather than null.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

public class AliPayBean implements Serializable{

    public String code_img_url="";
    public String code_url="";
    public String mch_id="";
    public String nonce_str="";
    public String result_code="";
    public String sign="";
    public String device_info="";
    public String sign_type="";
    public String status="";
    public String version="";
    public String isPay="";//订单是否完成 0 订单未完成 1 订单完成
}
