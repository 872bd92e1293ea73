package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

/**
 * 微信支付bean
 */
public class WxPayBean implements Serializable {

    public String appid = "";//应用id
    public String noncestr = "";//随机串
    /**
     * Pre-filled with the fixed value; a plain "package" name is a Java keyword, so another name
     * is used.
     */
    public String packageValue = "Sign=WXPay";//扩展字段 Sign=WXPay
    public String partnerid = "";//商户号
    public String prepayid = "";//预支付交易会话ID
    public String timeStamp = "";//时间戳
    public String sign = "";//签名
}
