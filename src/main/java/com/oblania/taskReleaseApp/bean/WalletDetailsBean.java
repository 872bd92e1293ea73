/*
 * Holds one wallet record's name, amount, type and time as strings, each defaulting to empty.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

/**
 * 钱包详细bean
 */
public class WalletDetailsBean implements Serializable {

    public WalletDetailsBean() {
    }

    public String name = "";//名称
    public String money = "";//金额
    public String type = "";//类型
    public String time = "";//时间
}
