/*
 * Holds one user's profile as public fields, most defaulting to empty strings so reads need no
 * null check until a field is overwritten.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    public String name = "";
    public String id = "";
    public String imgUrl = "";
    public String phone = "";
    public String rongyunToken = "";
    public String rongyunId = "";
    public String sex = "";
    public String realName = "";
    public String identificationCards = "";//身份证号码
    /**
     * An int defaulting to 1, while the other flags here are booleans or strings.
     */
    public int isAuth = 1;
    /**
     * Balance and points are kept as strings, so any arithmetic on them needs parsing first.
     */
    public String balance = "";//余额
    public String integral = "";//积分
    public String age = "";//年龄
    public String birthday = "";//生日
    public String introduction = "";
    public String authPic = "";//身份证照片
    public String userName = "";
    public String address = "";
    public boolean isBind = false;
    public String pwd = "";
    public String detailedAddress = "";
    public String authPic2 = "";
    public String isPromote = "";//是否是推广员

    /**
     * Only records whether a payment password is set, not the password itself.
     */
    public boolean payPassword = false;//是否设置支付密码
    public String promoteCode = "";//用户自己的推广码
}
