// Stand-in for AMap's UiSettings: the map's control and gesture switches.
package com.amap.api.maps;

public class UiSettings {
    boolean zoomControls = true, rotateGestures = true, tiltGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }
}
