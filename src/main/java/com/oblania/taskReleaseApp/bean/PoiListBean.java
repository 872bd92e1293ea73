/*
 * Serializable place entry whose location is an AMap LatLonPoint; isClick starts false and detail
 * at 0.
 */
package com.oblania.taskReleaseApp.bean;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

public class PoiListBean implements Serializable{

    public String address;
    public String name;
    public String city;
    public LatLonPoint location;
    public boolean isClick=false;
    public int detail;
}
