/*
 * Shows a QR code for the current user and lets them share it as an image. initView builds the
 * bitmap once from a registration link that ends in the user's promote code, and stores it in a
 * field. The share button first asks for both storage permissions. Only when both are granted does
 * it open a full-screen popup offering QQ, WeChat and WeChat Moments. Each target closes the
 * popup, shows a loading dialog and hands the stored bitmap to ShareUtil. Nothing is shared while
 * the bitmap is null.
 */
package com.oblania.taskReleaseApp.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.util.QrUtils;
import com.oblania.taskReleaseApp.util.ShareUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

public class QrActivity extends BaseActivity implements View.OnClickListener {
    private ImageView codeImg;
    /**
     * Set once in initView and read by every share handler. Null means QR generation failed, so
     * the image stays blank and the share targets only close the popup.
     */
    private Bitmap bitmap;
    /**
     * Replaced on each share tap, and the handlers dismiss whichever instance is current.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_activity);
        // init and initStat must run before initView, because initView uses headTitle, headLeft,
        // headRight, userBean and context from the base activity.
        init();
        initStat();
        initView();
    }

    private void initView() {
        setRightImg(R.drawable.share_img1);
        headTitle.setText(getResources().getString(R.string.qr_code));
        codeImg = (ImageView) findViewById(R.id.qr_code_activity_img);

        // The encoded text is the registration link with this user's promote code appended, so
        // scans of this image carry the user's code.
        bitmap = QrUtils.createQRImage("http://www.share-host.example:8090/share/register.html?code=" + userBean.promoteCode);
        if (bitmap != null) {
            codeImg.setImageBitmap(bitmap);
        }

        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        codeImg.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                // request emits a single Boolean, true only when both permissions are granted. If
                // either is refused, no popup opens and no message is shown.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    initPopWindow(v);
                                }
                            }
                        });
                break;
        }
    }

    public void initPopWindow(View view) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.share_pop_view, null);
        LinearLayout qqLayout = (LinearLayout) popupView.findViewById(R.id.share_pop_view_qq);
        LinearLayout wxLayout = (LinearLayout) popupView.findViewById(R.id.share_pop_view_wx);
        LinearLayout wxCircleLayout = (LinearLayout) popupView.findViewById(R.id.share_pop_view_wx_circle);
        TextView cancel = (TextView) popupView.findViewById(R.id.share_pop_view_cancel);
        // The popup is sized to match the parent and has clipping turned off, so its layout can
        // span the whole screen and draw past the window bounds.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background, together with outside touchability, lets taps outside the content
        // and the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The anchor view only supplies the window token. With NO_GRAVITY and offsets of 0, 0, the
        // popup is placed at the screen's top-left.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

        // The three share handlers are identical except for the SHARE_MEDIA target. Each dismisses
        // the popup first, so the overlay is gone before the share flow starts.
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (bitmap != null) {
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    ShareUtil shareUtil = new ShareUtil(context, "", bitmap, "", "", "", 1);
                    shareUtil.share(SHARE_MEDIA.QQ);
                }
            }
        });
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (bitmap != null) {
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    ShareUtil shareUtil = new ShareUtil(context, "", bitmap, "", "", "", 1);
                    shareUtil.share(SHARE_MEDIA.WEIXIN);
                }
            }
        });
        wxCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (bitmap != null) {
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    ShareUtil shareUtil = new ShareUtil(context, "", bitmap, "", "", "", 1);
                    shareUtil.share(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
