/*
 * Serializable holder of four strings, each defaulting to an empty string rather than null.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

public class BankBean implements Serializable{
    public String id="";
    public String bankUrl="";
    public String bankName="";
    public String colorUrl="";
}
