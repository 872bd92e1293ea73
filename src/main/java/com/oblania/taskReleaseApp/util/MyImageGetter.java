/*
 * Image loader for Html.fromHtml. It hands back an empty LevelListDrawable at once, then loads the
 * bitmap with Glide. When the bitmap arrives it fills the drawable, sizes it to fit the TextView's
 * content width, and sets the text again so the view lays out the image.
 */
package com.oblania.taskReleaseApp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Html中<img>图片的加载：先返回空图，图片下载完成后填入并刷新TextView
 */
public class MyImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;

    public MyImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // max is the width available for content. It is 0 or less before the view is laid
                // out, and then no scaling is done.
                int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (max > 0 && w > max) {
                    // Scales the image to fit the width and keeps its aspect ratio. For example,
                    // with max 600, a 1200x800 bitmap becomes 600x400.
                    h = h * max / w;
                    w = max;
                }
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                drawable.setBounds(0, 0, w, h);
                // Switching to level 1 makes the drawable show the bitmap that was just added.
                // Until then it draws nothing.
                drawable.setLevel(1);
                // Setting the same text again makes the TextView lay out again and pick up the
                // drawable's new bounds.
                textView.setText(textView.getText());
            }
        });
        return drawable;
    }
}
