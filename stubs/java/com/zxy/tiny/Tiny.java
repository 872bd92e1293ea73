// Stand-in for Tiny (not served here): decodes, scales and re-encodes a picture to a JPEG in the cache dir.
package com.zxy.tiny;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Tiny {

    private static final int MAX_SIDE = 1280;
    private static final Tiny INSTANCE = new Tiny();
    private static Context app;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(android.app.Application application) {
        app = application;
    }

    public Compressor source(String path) {
        return new Compressor(path, null);
    }

    public Compressor source(Uri uri) {
        return new Compressor(null, uri);
    }

    /**
     * Only a target size here; Tiny's options also carry settings such as quality, which this stub
     * cannot take.
     */
    public static class FileCompressOptions {
        /** target size in KB */
        public float size;
    }

    public static class Compressor {

        private final String path;
        private final Uri uri;
        private FileCompressOptions options = new FileCompressOptions();

        Compressor(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
        }

        public Compressor asFile() {
            return this;
        }

        public Compressor withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final FileWithBitmapCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                Bitmap bitmap = null;
                String outfile = null;
                try {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    decode(app, o);
                    o.inSampleSize = 1;
                    while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= MAX_SIDE) {
                        o.inSampleSize *= 2;
                    }
                    o.inJustDecodeBounds = false;
                    bitmap = decode(app, o);
                    float k = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
                    if (k < 1) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * k), Math.round(bitmap.getHeight() * k), true);
                    }
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    int quality = 90;
                    do {
                        jpeg.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
                        quality -= 10;
                    } while (jpeg.size() > options.size * 1024 && quality >= 10);
                    File file = new File(app.getCacheDir(), "tiny-" + System.nanoTime() + ".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    jpeg.writeTo(out);
                    out.close();
                    outfile = file.getPath();
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap b = outfile == null ? null : bitmap;
                final String f = outfile;
                main.post(() -> callback.callback(f != null, b, f));
            }).start();
        }

        private Bitmap decode(Context app, BitmapFactory.Options o) throws Exception {
            InputStream in = uri != null ? app.getContentResolver().openInputStream(uri) : new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in, null, o);
            } finally {
                in.close();
            }
        }
    }
}
