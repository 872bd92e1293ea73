/*
 * Same seven string fields as BankCardBean; unlike BankBean none has a default, so an unassigned
 * field stays null.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

public class BankCarListBean implements Serializable{

    public String id;
    public String bankId;
    public String bankNumber;
    public String userName;
    public String bankName;
    public String bankUrl;
    public String colorUrl;
}
