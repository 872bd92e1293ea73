/*
 * Callbacks for one AMap location attempt: success with the fix, or failure.
 */
package com.oblania.taskReleaseApp.impl;

import com.amap.api.location.AMapLocation;

/**
 * 定位接口
 */
public interface MyLocationListener {

    void getLocationSuccess(AMapLocation location);

    void getLocationFail(AMapLocation loc);
}
