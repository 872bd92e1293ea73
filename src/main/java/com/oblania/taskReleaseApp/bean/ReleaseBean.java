package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

/**
 * isOrder is the text "0" or "1", not a boolean.
 */
public class ReleaseBean  implements Serializable{

    public String isOrder = "";//订单是否有资金  0--否  1--是
    public String payId = "";//订单号
    public String money = "";//订单金额
}
