/*
 * Turns a text into a fixed 500×500 QR code bitmap. ZXing encodes the text with a UTF-8 hint into
 * a bit matrix. Each module is copied into an int pixel array as opaque black or white, and the
 * array is written into an ARGB_8888 bitmap. Null comes back for empty input or when encoding
 * fails.
 */
package com.oblania.taskReleaseApp.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrUtils {

    private static final int QR_WIDTH = 500;
    private static final int QR_HEIGHT = 500;

    public static Bitmap createQRImage(String url) {
        // Null or empty input returns null before any encoding is attempted.
        if (url == null || "".equals(url) || url.length() < 1) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            // 把输入的文本转为二维码
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH,
                    QR_HEIGHT, hints);
            // One int per pixel, 500 × 500 = 250000 entries, laid out row by row.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Index y*500+x puts point (x, y) in row y, e.g. (3, 2) lands at 1003. Set
                    // modules become 0xff000000 (opaque black), the rest 0xffffffff (opaque
                    // white).
                    if (matrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // The stride of 500 equals the width, matching the row layout of the array.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e) {
            // After a WriterException the bitmap stays null, and the caller receives that null.
            e.printStackTrace();
        }
        return bitmap;
    }
}
