// Stand-in for AMap's map controller: keeps the camera and markers, reports camera moves.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnCameraChangeListener cameraListener;

    private final MapView view;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        // Unlike AMap, which draws a marker icon at its map position, this stub adds a red text
        // label centered in the view, wherever the marker is.
        android.widget.TextView label = new android.widget.TextView(view.getContext());
        label.setText("● " + options.getTitle());
        label.setTextColor(0xFFD32F2F);
        view.addView(label, new android.widget.FrameLayout.LayoutParams(-2, -2, android.view.Gravity.CENTER));
        return marker;
    }

    // Like the real map, the move is reported once the frame after it is drawn, on the main looper.
    public void moveCamera(CameraUpdate update) {
        final CameraPosition p = camera = update.position;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(p);
                cameraListener.onCameraChangeFinish(p);
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
