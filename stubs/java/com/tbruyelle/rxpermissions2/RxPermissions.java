// Stand-in for RxPermissions 0.9 (not served here): emits whether the activity holds each permission.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> list = new ArrayList<>();
        for (String p : permissions) {
            // This only reads the current state. Unlike RxPermissions, no system request dialog
            // appears, so a permission not yet granted stays refused.
            boolean granted = activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
            list.add(new Permission(p, granted, !granted && activity.shouldShowRequestPermissionRationale(p)));
        }
        return Observable.fromIterable(list);
    }
}
