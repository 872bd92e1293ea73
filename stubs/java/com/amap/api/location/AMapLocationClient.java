// Stand-in for AMap's location client: the device is at the system property amap.location = "lat,lng,city".
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    // Reports once, or every 2 s (AMap's default interval) when not once-only.
    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String[] s = System.getProperty("amap.location", "30.274085,120.155070,杭州市").split(",");
                listener.onLocationChanged(new AMapLocation(Double.parseDouble(s[0]), Double.parseDouble(s[1]),
                        option.needAddress ? s[2] : null));
                if (!option.onceLocation) {
                    handler.postDelayed(this, 2000);
                }
            }
        });
    }
}
