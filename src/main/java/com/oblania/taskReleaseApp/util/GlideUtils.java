/*
 * Wraps the Glide calls used across the app. The display helpers load a URL or drawable resource
 * into an ImageView with a fixed cache signature, full disk caching and an error drawable. The
 * bitmap helpers return an unfinished request, fetch a bitmap synchronously, or fetch one only to
 * fill the cache. Every call starts from Glide.with(context), so each load follows that context's
 * lifecycle.
 */
package com.oblania.taskReleaseApp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.oblania.taskReleaseApp.R;

import java.util.concurrent.ExecutionException;

/**
 * Glide图片框架的工具类,提供统一的加载图片的方法
 */
public class GlideUtils {

    public static void disPlayImgAvder(Context context, String url, ImageView ivHead) {
        // A URL that fails TextUtil.isValidate is replaced with an empty string before loading, so
        // Glide never receives the original value.
        if (!TextUtil.isValidate(url)) {
            url = "";
        }
        // The constant signature "jobnew" becomes part of every cache key built here, so cached
        // entries are reused only by loads carrying the same signature. DiskCacheStrategy.ALL
        // stores both the source data and the transformed result.
        Glide.with(context)
                .load(url)
                .signature(new StringSignature("jobnew"))
                .error(R.drawable.default_head_img)//错误显示图片,这里写默认的
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivHead);
    }

    /**
     * Same pipeline as disPlayImgAvder, differing only in the error drawable (default_img instead
     * of default_head_img).
     */
    public static void disPlayImage(Context context, String url, ImageView ivHead) {
        if (!TextUtil.isValidate(url)) {
            url = "";
        }
        Glide.with(context)
                .load(url)//图片URL
                .signature(new StringSignature("jobnew"))
                .error(R.drawable.default_img)//错误显示图片,这里写默认的
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivHead);
    }

    /**
     * 圆形图片简单使用
     */
    public static void disPlayCircleImage(final Context context, String url, final ImageView imageView) {
        // Unlike the two helpers above, the URL is not validated here. The default_img placeholder
        // shows while the load runs.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .signature(new StringSignature("jobnew"))
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)//错误显示图片,这里写默认的
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * resId is a drawable resource id; drawable is shown when loading fails.
     */
    public static void disPlayImgDrawable(Context context, int resId, ImageView ivHead, int drawable) {
        // A drawable resource id is loaded with the same signature and disk strategy, and the
        // caller picks the error drawable.
        Glide.with(context)
                .load(resId)//图片资源ID
                .signature(new StringSignature("jobnew"))
                .error(drawable)//错误显示图片,这里写默认的
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivHead);
    }

    public static BitmapRequestBuilder<String, Bitmap> getBitmapCache(Context context, String url) {
        // No target is attached, so nothing loads until the caller finishes the chain, e.g. with
        // into(...).
        return Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static Bitmap downBitmap(Context context, String url) {
        try {
            // get() blocks the calling thread until the bitmap is decoded at its original size. On
            // interruption or a failed load, the stack trace is printed and null is returned.
            return Glide.with(context).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void downBitmapCache(Context context, String url) {
        // The target does nothing with the bitmap, so the load serves only to fetch and cache it.
        // Like getBitmapCache and downBitmap, it carries no signature.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                //在这里就已经下载完成了
            }
        });
    }

}
