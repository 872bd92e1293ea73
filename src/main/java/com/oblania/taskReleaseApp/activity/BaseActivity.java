/*
 * Base activity that the app's screens extend, supplying shared setup and helpers. onCreate fills
 * context, inflater, screen size and user, and registers the activity with ExitApplication;
 * subclasses then call setContentView, init and initStat in that order, so the header views and
 * the status-bar spacer exist before they are looked up. The photo picker keeps its state in
 * imglist: addImg builds the add tile, showSelectDialogs and showDialogs launch the camera or a
 * picker, setImglayout redraws the tiles from imglist, showDelDialogs removes entries, and upImgs
 * uploads the same list one file at a time. initLocation requests a single location fix and hands
 * the result to the listener given to setMyLocationListener.
 */
package com.oblania.taskReleaseApp.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.app.ExitApplication;
import com.oblania.taskReleaseApp.bean.Configs;
import com.oblania.taskReleaseApp.bean.FileOsBean;
import com.oblania.taskReleaseApp.bean.ScreenSize;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.MyLocationListener;
import com.oblania.taskReleaseApp.util.CallServer;
import com.oblania.taskReleaseApp.util.DensityUtils;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.NetworkCheckUtil;
import com.oblania.taskReleaseApp.util.ScreenSizeUtil;
import com.oblania.taskReleaseApp.util.SdCardUtil;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.oblania.taskReleaseApp.view.MyLayout;
import com.oblania.taskReleaseApp.view.ScoreDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class BaseActivity extends FragmentActivity {
    public Context context;
    public ScreenSize screenSize;
    public UserBean userBean;
    public LayoutInflater mInflater;

    public ImageView headLeftImg;
    public TextView headLeftText;
    public LinearLayout headLeft;
    public TextView headTitle;
    public LinearLayout headRight;
    public TextView headRightText;
    public ImageView headRightImg;
    public View headStat;

    //定位
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption; //声明mLocationOption对象
    private MyLayout myLayout;
    private LinearLayout.LayoutParams tileParams;
    private View addimgView;

    private MyLocationListener myLocationListener;

    public String imageName = "";

    /**
     * Request codes passed to startActivityForResult: CAMERA for the capture intent, GALLEY for
     * the system picker in showDialogs and REQUEST_IMAGE for the multi-image selector; each result
     * comes back under the same code.
     */
    public static final int CAMERA = 1001;
    public static final int GALLEY = 1002;
    public static final int REQUEST_IMAGE = 2;

    /**
     * Both are set just before the camera intent starts, so the path and URI of the file the
     * camera writes to are still held when the result returns.
     */
    public String cameraPath = "";
    public Uri cameraUri ;
    /**
     * Paths of the chosen images, in display and upload order; setImglayout draws it,
     * showDelDialogs shrinks it, showSelectDialogs uses its size to limit further picks and upImg
     * uploads from it.
     */
    public List<String> imglist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mInflater = (LayoutInflater)context. getSystemService(Context.LAYOUT_INFLATER_SERVICE);//主要是添加layout文件
        screenSize = ScreenSizeUtil.getScreenSize( context);
        userBean = UserInfoUtil.getUserBean(context);
        ExitApplication.getInstance().addActivity(this);
    }

    /**
     * Looks up the shared header views by id, so it must run after setContentView; with a layout
     * lacking these ids the fields stay null and the setters below throw.
     */
    public void init() {
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headLeftImg = (ImageView) findViewById(R.id.head_left_img);
        headLeftText = (TextView) findViewById(R.id.head_left_text);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRightText = (TextView) findViewById(R.id.head_right_text);
        headRightImg = (ImageView) findViewById(R.id.head_right_img);
    }

    /**
     * 设置状态栏
     */
    public void initStat() {
        // Android4.4以上沉浸式效果
        setImmerseLayout();
        //在4.4以上的版本
        if (Build.VERSION.SDK_INT >= 19) {
            // The spacer's height is set to the status bar height so content starts below the now
            // translucent bar; below API 19 the bar is not translucent and the spacer keeps its
            // layout height.
            headStat = findViewById(R.id.head_stat_view);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headStat.getLayoutParams();
            linearParams.height = getStatusBarHeight();
            headStat.setLayoutParams(linearParams);
        }
    }

    public void initStat1() {
        // Android4.4以上沉浸式效果
        setImmerseLayout();
        //在4.4以上的版本
        if (Build.VERSION.SDK_INT >= 19) {
            headStat = findViewById(R.id.head_stat_view);
            // Same as initStat but for layouts where the spacer sits in a RelativeLayout; a
            // LayoutParams cast that does not match the parent throws ClassCastException, so the
            // variant must match the layout.
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) headStat.getLayoutParams();
            linearParams.height = getStatusBarHeight();
            headStat.setLayoutParams(linearParams);
        }
    }

    /**
     * Shows the image and hides the left text; the two are never shown together by these setters.
     */
    public void setLeftImg(int resId){
        headLeftImg.setVisibility(View.VISIBLE);
        headLeftText.setVisibility(View.GONE);
        headLeftImg.setBackgroundResource(resId);
    }

    /**
     * Makes the right container visible and shows the image in place of the text.
     */
    public void setRightImg(int resId){
        headRight.setVisibility(View.VISIBLE);
        headRightImg.setVisibility(View.VISIBLE);
        headRightText.setVisibility(View.GONE);
        headRightImg.setBackgroundResource(resId);
    }

    public void setRightText(int resId){
        headRight.setVisibility(View.VISIBLE);
        headRightImg.setVisibility(View.GONE);
        headRightText.setVisibility(View.VISIBLE);
        headRightText.setText(getResources().getString(resId));
    }
    /**
     * String overload of the method above, for text not held as a resource.
     */
    public void setRightText(String str){
        headRight.setVisibility(View.VISIBLE);
        headRightImg.setVisibility(View.GONE);
        headRightText.setVisibility(View.VISIBLE);
        headRightText.setText(str);
    }


    //计算控件的高度
    public int getViewHeight(View view) {
        // 通知view 父控件的限制条件
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED in both directions asks the view for its own preferred size,
        // free of any parent limit, so this works before layout has run; the result can differ
        // from the size the view gets once laid out.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    //计算控件的宽度
    public int getViewWidth(View view) {
        // 通知view 父控件的限制条件
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Same measurement as getViewHeight, returning the width instead.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredWidth();
    }

    /**
     * 设置沉浸式布局。Android4.4以上可用
     */
    @TargetApi(19)
    public void setImmerseLayout() {
        Window window = getWindow();
        // FLAG_TRANSLUCENT_STATUS exists from API 19; older versions keep the normal status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 定位
     */
    public void initLocation() {
        // The null check means repeated calls create and start at most one client; since the
        // option asks for a single fix, a later call does not request a new location.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(locationListener);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(true);
            // Asks for address details along with the coordinates in the result.
            mLocationOption.setNeedAddress(true);
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 异步定位监听
     */

    private AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            // Error code 0 means success; a null result or any other code goes to the failure
            // branch.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                SysPrintUtil.pt("定位成功", aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (myLocationListener != null) {
                    myLocationListener.getLocationSuccess(aMapLocation);
                }
            } else {
                // The listener receives the failure even when aMapLocation is null, so an
                // implementation must accept a null argument.
                if (myLocationListener != null) {
                    myLocationListener.getLocationFail(aMapLocation);
                }
                //定位失败
                if (aMapLocation != null) {
                    Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    public void setMyLocationListener(MyLocationListener myLocationListener) {
        this.myLocationListener = myLocationListener;
    }


    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; if it is not found the id
        // is 0 and the method returns 0, giving callers a zero-height spacer instead of an error.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /************************
     * 动态添加图片
     ***********************************/
    public void addImg() {
        this.myLayout = (MyLayout) findViewById(R.id.mylayout);
        // Tile side for three tiles per row: screen width minus 65dp, split by three. For example,
        // on a 1080px-wide screen where 65dp converts to 195px, each tile is (1080 - 195) / 3 =
        // 295px square.
        int width = (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dp2px(context, 65)) / 3;//获取手机屏幕
        tileParams = new LinearLayout.LayoutParams(width, width);
        // A 5dp margin on every side of each tile, shared by the add tile and the image tiles
        // through tileParams.
        int m = DensityUtils.dp2px(context, 5);
        tileParams.setMargins(m, m, m, m);
        // The add tile is inflated once and kept in addimgView so setImglayout can append the same
        // view again after every redraw.
        addimgView = LayoutInflater.from(context).inflate(R.layout.addimg_item_layout, null);
        ImageView img = (ImageView) addimgView.findViewById(R.id.img);
        img.setBackgroundResource(R.drawable.add_img);
        RelativeLayout layout = (RelativeLayout) addimgView.findViewById(R.id.imglayout);
        layout.setLayoutParams(tileParams);

        addimgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a tenth image: with 9 entries the size is above 8, so only a toast is
                // shown.
                if (imglist.size() > 8) {
                    ToastUtil.showToast(context, "亲，只能添加9张图片O(∩_∩)O~~", Toast.LENGTH_SHORT);
                    return;
                }
                // Camera and storage permissions are requested together; RxPermissions emits true
                // only when all are granted, so the picker opens only then and a refusal does
                // nothing visible.
                new RxPermissions(BaseActivity.this)
                        .request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    showSelectDialogs(9);
                                }
                            }
                        });
            }
        });
        // Drawing with an empty list adds no paths, so this first pass shows the tiles already in
        // imglist plus the add tile.
        List<String> list = new ArrayList<String>();
        setImglayout(list, 1);
    }

    public void showSelectDialogs(final int num) {
        // num is the overall cap on images; the camera choice adds one photo, while the album
        // choice asks the selector only for the slots that remain.
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        TextView camera = (TextView) dialog.findViewById(R.id.camera);
        TextView album = (TextView) dialog.findViewById(R.id.album);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                File file = new File(Configs.IMG_FILE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // 用当前时间给取得的图片命名
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.CHINA);
                long currentTime = System.currentTimeMillis();
                Date curDate = new Date(currentTime);
                String strDate = format.format(curDate);
                // The file name is the capture time formatted to the second, without an extension,
                // placed under Configs.IMG_FILE_PATH.
                cameraPath = Configs.IMG_FILE_PATH + strDate;
                cameraUri = parUri(new File(cameraPath));
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
                startActivityForResult(cameraIntent, CAMERA);
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Remaining slots: with num 9 and 4 paths already in imglist, the selector may
                // return up to 5.
                int reqnum =  num - imglist.size();
                MultiImageSelectorActivity.startSelect((Activity)context,REQUEST_IMAGE,reqnum,1);
            }
        });

        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setWindowAnimations(R.style.dialog_more_style);
    }


    private Uri parUri(File file) {
        String packName = context.getPackageName();
        String authority = packName + ".provider";
        Uri uri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            uri = FileProvider.getUriForFile(context, authority, file);
        else
            uri = Uri.fromFile(file);
        return uri;
    }

    /**
     * With n == 1, newPaths is appended to imglist before redrawing. Any other n only redraws, so
     * callers that have already changed imglist pass 2. Passing imglist itself with n == 1 would
     * grow the list while the loop walks it.
     */
    public void setImglayout(List<String> newPaths, int n) {
        if (n == 1) {
            if (newPaths != null && newPaths.size() > 0) {
                for (int i = 0; i < newPaths.size(); i++) {
                    imglist.add(newPaths.get(i));
                }
            }
        }
        // Every redraw rebuilds all tiles from imglist, so each tile's index matches its list
        // position.
        myLayout.removeAllViews();
        for (int i = 0; i < imglist.size(); i++) {
            View convertview = mInflater.inflate(R.layout.addimg_item_layout, null);
            ImageView img = (ImageView) convertview.findViewById(R.id.img);
            GlideUtils.disPlayImage(context, imglist.get(i), img);
            RelativeLayout layout = (RelativeLayout) convertview.findViewById(R.id.imglayout);
            layout.setLayoutParams(tileParams);
            // The tag stores the list index, read back on long click to know which entry to
            // delete; indexes are renewed by the full redraw after each removal.
            img.setTag(i);
            img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = (Integer) v.getTag();
                    showDelDialogs(pos);
                    // Returning false leaves the long click unconsumed, so the event is not marked
                    // as handled.
                    return false;
                }
            });
            myLayout.addView(convertview);
        }
        // The add tile is left out once the list holds 9 paths, capping the grid at nine images.
        if (imglist.size() < 9) {
            myLayout.addView(addimgView);
        }

    }

    /**********************
     * 删除图片
     *******************************/
    public void showDelDialogs(final int pos) {
        // Uses the same dialog style as the picker; only the album and back buttons are wired
        // here, the album button removing the image.
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_del_dialog, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        TextView camera = (TextView) dialog.findViewById(R.id.camera);
        TextView album = (TextView) dialog.findViewById(R.id.album);

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Removes by the index captured when the dialog opened, then redraws with n = 2
                // because imglist is already updated; n = 1 would append the list to itself.
                imglist.remove(pos);
                setImglayout(imglist, 2);
            }
        });

        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setWindowAnimations(R.style.dialog_more_style);
    }


    public void showDialogs() {
        // Single-image variant of showSelectDialogs: the camera or the system gallery, each
        // started with its own request code.
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        // The dialog is already on screen before this check. When the SD card is missing, a toast
        // appears and the dialog is closed again.
        if (!SdCardUtil.ExistSDCard()) {
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }

        dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Creates the image folder before the camera is asked to write into it.
                File file = new File(Configs.IMG_FILE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // 用当前时间给取得的图片命名
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.CHINA);
                long currentTime = System.currentTimeMillis();
                Date curDate = new Date(currentTime);
                String strDate = format.format(curDate);
                cameraPath = Configs.IMG_FILE_PATH + strDate;
                cameraUri = parUri(new File(cameraPath));
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
                startActivityForResult(cameraIntent, CAMERA);
            }
        });
        dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //通过文件浏览器来获取图片
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
                galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(galleryIntent, GALLEY);
            }
        });

        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setWindowAnimations(R.style.dialog_more_style);
    }


    /**
     * Any exception while checking, such as the NullPointerException from a null path, yields
     * false instead of propagating.
     */
    public boolean fileIsExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //删除文件夹
    public static void delFile(File file) {
        // Deletes a file, or a folder depth-first: children go first because File.delete does not
        // remove a non-empty directory. A path that is neither a file nor a directory, such as a
        // missing one, is left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null when the folder cannot be read; that case and an empty folder
            // both end with a single delete attempt.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                delFile(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * 网络错误
     */
    public void netError() {
        // Picks the toast text: with no connection the network message is shown, otherwise the
        // failure is reported as a data error.
        if (!NetworkCheckUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        CallServer.getInstance().cancelBySign(this);  //注意这里，取消的是以this为tag的请求
        super.onDestroy();
    }

    /**
     * An upload has failed: closes the loading dialog and tells the user, on the main thread.
     */
    public void upFailed() {
        // Called from the upload callback; runOnUiThread moves the dialog and toast work onto the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadDialog.dismiss(context);
                netError();
            }
        });
    }

    /**
     * 依次上传imglist中的图片（保持顺序），地址以逗号连接存入upUrls，全部成功后在主线程执行done
     */
    public String upUrls = "";

    /**
     * Builds an OSS client from the temporary STS credentials in os and starts the chain at index
     * 0. imglist must hold at least one path, since upImg reads imglist.get(0) right away; the
     * URLs are appended to upUrls.
     */
    public void upImgs(FileOsBean os, Runnable done) {
        upImg(new OSSClient(getApplicationContext(), os.endpoint,
                new OSSStsTokenCredentialProvider(os.id, os.secret, os.token)), os.bucketName, 0, done);
    }

    /**
     * Uploads entry i and, only on success, starts entry i + 1, so files go one at a time and URLs
     * land in list order. A failure stops the chain, and done is not run.
     */
    private void upImg(final OSS oss, final String bucket, final int i, final Runnable done) {
        String path = imglist.get(i);
        // The object key is the user id plus the file name after the last slash, e.g. "/x/y/a.jpg"
        // gives "<id>/a.jpg".
        final String key = userBean.id + "/" + path.substring(path.lastIndexOf("/") + 1);
        oss.asyncPutObject(new PutObjectRequest(bucket, key, path), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The first URL is added bare and later ones with a leading comma, so three
                // uploads give "u0,u1,u2".
                upUrls += (i == 0 ? "" : ",") + oss.presignPublicObjectURL(bucket, key);
                if (i + 1 < imglist.size()) {
                    upImg(oss, bucket, i + 1, done);
                } else {
                    // done runs once, after the last file, posted to the main thread.
                    runOnUiThread(done);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException e, ServiceException se) {
                upFailed();
            }
        });
    }
}
