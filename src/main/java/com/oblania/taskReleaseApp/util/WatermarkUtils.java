/*
 * Draws a rotated text watermark onto a copy of a bitmap, and saves bitmaps as JPEG files with
 * random names under a "watermark" folder on external storage.
 */
package com.oblania.taskReleaseApp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class WatermarkUtils {
  private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/watermark/";

  public static Bitmap addTextWatermark(Bitmap src, String watermark, int textSize,
      int textColor, float x, float y, boolean recycle) {
    if (isEmptyBitmap(src) || watermark == null) {
      return null;
    }
    // Works on a mutable copy so src is left unchanged; src is recycled only when recycle is true.
    Bitmap ret = src.copy(src.getConfig(), true);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Canvas canvas = new Canvas(ret);

    paint.setColor(textColor);
    paint.setTextSize(textSize);

    Rect bounds = new Rect();
    paint.getTextBounds(watermark, 0, watermark.length(), bounds);

    //画布旋转
    canvas.rotate(-30, x, y);

    canvas.drawText(watermark, x, y, paint);
    canvas.rotate(30, x, y);

    if (recycle && !src.isRecycled()) {
      src.recycle();
    }

    return ret;
  }


  public static String saveBitmap(Context context, Bitmap bm) {
    File file;
    try {
      // Each call gets a new UUID name, so files are not overwritten; quality 100 is the least
      // JPEG compression. Returns the path, or null on IOException.
      file = new File(PATH + generateFileName() + ".jpg");

      if (!file.exists()) {
        file.getParentFile().mkdirs();
        file.createNewFile();
      }

      FileOutputStream out = new FileOutputStream(file);
      bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }

    return file.getAbsolutePath();
  }

  public static boolean isEmptyBitmap(Bitmap src) {
    return src == null || src.getWidth() == 0 || src.getHeight() == 0;
  }

  private static String generateFileName() {
    return UUID.randomUUID().toString();
  }
}
