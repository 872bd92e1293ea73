/*
 * Shares content through the Umeng social SDK. An instance holds the share data: text, image URL
 * or bitmap, title, link and a flag. share() picks a thumbnail, optionally builds a web link card,
 * and sends everything through a ShareAction on one platform. The shared listener only dismisses
 * the loading dialog when sharing starts.
 */
package com.oblania.taskReleaseApp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享
 */
public class ShareUtil {

    public Context context;
    public String img = "";
    public Bitmap bitmap = null;
    public String name = "";
    public String url = "";
    public String content = "";
    /**
     * 0 (the default, kept by the six-argument constructor) shares a web link with title,
     * thumbnail and description. Any other value skips the link and shares text plus image only.
     */
    public int flag = 0;

    public ShareUtil(Context context, String img, Bitmap bitmap, String name, String content, String url) {
        this.context = context;
        this.img = img;
        this.bitmap = bitmap;
        this.name = name;
        this.url = url;
        this.content = content;
    }

    public ShareUtil(Context context, String img, Bitmap bitmap, String name, String content, String url, int flag) {
        this.context = context;
        this.img = img;
        this.bitmap = bitmap;
        this.name = name;
        this.url = url;
        this.content = content;
        this.flag = flag;
    }

    /**
     * onStart closes the LoadDialog tied to the context; result, error and cancel callbacks do
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            LoadDialog.dismiss(context);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    public void share(SHARE_MEDIA platform) {
        UMImage thumb = null;
        // For SMS, thumb stays null, so neither the web card nor the action receives an image.
        if (platform != SHARE_MEDIA.SMS) {
            //依次使用网络图片、bitmap、默认图标作为分享图片
            if (TextUtil.isValidate(img)) {
                thumb = new UMImage(context, img);
            } else if (bitmap != null) {
                thumb = new UMImage(context, bitmap);//传bitmap
            } else {
                thumb = new UMImage(context, R.drawable.icon);
            }
        }
        // The UMWeb is always built from url but is only filled and attached when flag is 0.
        UMWeb web = new UMWeb(url);
        if (flag == 0) {
            web.setTitle(name);//标题
            if (thumb != null)
                web.setThumb(thumb);  //缩略图
            web.setDescription(content);//描述
        }
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        ShareAction shareAction = new ShareAction((Activity) context);
        shareAction.setPlatform(platform);
        // The text is always sent. With flag 0, both the thumbnail and the web card are added as
        // media.
        shareAction.withText(content);
        if (thumb != null) {
            shareAction.withMedia(thumb);
        }
        if (flag == 0) {
            shareAction.withMedia(web);
        }
        shareAction.setCallback(shareListener);
        shareAction.share();
    }
}
