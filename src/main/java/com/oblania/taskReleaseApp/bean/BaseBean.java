/*
 * Holds one id string, empty by default; unlike most sibling beans it is not Serializable.
 */
package com.oblania.taskReleaseApp.bean;

public class BaseBean {

    public String id="";
}
