package com.oblania.taskReleaseApp.bean;

/**
 * Wrapper is not Serializable, so it cannot be placed in an Intent extra as written.
 */
public class InfoPayingBean {

    /**
     * payId : 唯一标识
     * price : 支付价格
     */

    public String payId="";
    public String price="";
}
