/*
 * Serializable holder of seven strings matching BankCarListBean; none is initialised, so callers
 * should null-check a field before use.
 */
package com.oblania.taskReleaseApp.bean;

import java.io.Serializable;

public class BankCardBean implements Serializable {

    public String id;
    public String bankId;
    public String bankNumber;
    public String userName;
    public String bankName;
    public String bankUrl;
    public String colorUrl;
}
