// Stand-in for BGA QRCode's QRCodeView: no camera here; the frame is the picture named by the system property qrcode.picture.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public abstract class QRCodeView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private final Runnable spot = () -> {
        String path = System.getProperty("qrcode.picture");
        if (path == null || !new File(path).exists()) {
            delegate.onScanQRCodeOpenCameraError();
            return;
        }
        // Read through a stream: BitmapFactory.decodeFile's own close needs java.io opened to reflection on the host.
        String text;
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            text = decode(BitmapFactory.decodeStream(in));
        } catch (java.io.IOException e) {
            text = null;
        }
        if (text != null) {
            delegate.onScanQRCodeSuccess(text);
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract String decode(Bitmap frame);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startSpot() {
        startSpotDelay(0);
    }

    // One pending spot at a time: a new request replaces the waiting one.
    public void startSpotDelay(int delay) {
        handler.removeCallbacks(spot);
        handler.postDelayed(spot, delay);
    }

    // Stops the camera and the spotting: a pending spot is dropped.
    public void onDestroy() {
        handler.removeCallbacks(spot);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
