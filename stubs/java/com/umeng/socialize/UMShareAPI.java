// Stand-in for Umeng social (not served here): sign-in answers the account in system property
// umeng.account, "uid,name,iconurl[,gender]".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        // This is always true in this stub, whereas Umeng checks that the platform's app is
        // installed.
        return true;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        // Sign-in always succeeds here with data from the system property, and no platform app is
        // opened.
        String[] a = (System.getProperty("umeng.account", "openid-demo-1,测试用户,") + ",,,").split(",", -1);
        final Map<String, String> data = new HashMap<>();
        data.put("uid", a[0]);
        data.put("openid", a[0]);
        data.put("screen_name", a[1]);
        data.put("profile_image_url", a[2]);
        data.put("gender", a[3]);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, action, data);
        });
    }
}
