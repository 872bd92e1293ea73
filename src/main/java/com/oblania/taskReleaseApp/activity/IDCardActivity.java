/*
 * Collects a user's real name, ID number and photos of both sides of an ID card, then submits them
 * for verification. On start it loads the user's details (request 29) to prefill the fields and
 * any saved image URLs. A picked or captured photo is compressed, then handed through `handler` to
 * be watermarked, saved to a local file and shown. Submitting validates the input and fetches
 * temporary storage credentials (request 13). `httpCallback` then uploads any new local photos one
 * after another through `upDataFile` and ends with request 60, which sends both image URLs.
 */
package com.oblania.taskReleaseApp.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.FileOsBean;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.CheckFormatUtil;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.util.WatermarkUtils;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

public class IDCardActivity  extends BaseActivity implements View.OnClickListener{
    private EditText editNameText,idNumberEdit;
    private RelativeLayout cancelRela,cancelNameRela;
    private ImageView frontImg,backImg;
    /**
     * Hands the compressed image from the compression callback to `handler`. Only the latest one
     * is held, so each message uses whatever bitmap was stored last.
     */
    private Bitmap photoBitmap;
    /**
     * An empty `frontFilePath` means no new front photo is waiting to upload. It is set by
     * `handler` and cleared again after a successful upload.
     */
    private String frontFilePath = "",idNumber = "";
    /**
     * 1 selects the front side and 2 the back side. It is set when an image view is tapped and
     * read later in `onActivityResult`, so it must be set before the picture result arrives.
     */
    private int type = 1;
    private String backFilePath = "";
    private String realName =  "";
    /**
     * URLs of images already on the server, taken from request 29 or from a finished upload.
     * Either one can satisfy the photo check on submit.
     */
    private String authPic = "",authPic2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_card_activity);
        // `initView` runs last because it uses `headTitle`, `headLeft` and `headRight`, which this
        // class never assigns itself.
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.id_card));
        setRightText(R.string.submit);
        headLeft.setOnClickListener(this);
        editNameText = (EditText)findViewById(R.id.id_card_activity_edit_name);
        idNumberEdit = (EditText)findViewById(R.id.id_card_activity_edit);
        cancelRela = (RelativeLayout)findViewById(R.id.id_card_activity_cancel_rela);
        cancelNameRela = (RelativeLayout)findViewById(R.id.id_card_activity_cancel_name_rela);
        frontImg = (ImageView)findViewById(R.id.id_card_activity_add_img);
        backImg = (ImageView)findViewById(R.id.id_card_activity_add_img1);
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        cancelRela.setOnClickListener(this);
        frontImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
        cancelNameRela.setOnClickListener(this);
        // The request id 29 is not 13, so `httpCallback` closes this loading dialog when the
        // details arrive.
        LoadDialog.show(context, getResources().getString(R.string.loading));
        JsonUtils.getDetails(context,userBean.id,29,httpCallback);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                realName = editNameText.getText().toString().trim();
                idNumber = idNumberEdit.getText().toString().trim();
                // The checks run in order and only the first failing one shows a toast. The ID
                // number format is validated only after every field and both photos are present.
                if (TextUtil.isEmpty(realName)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.real_name_null), Toast.LENGTH_SHORT);
                }else if (TextUtil.isEmpty(idNumber)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.sfz_null), Toast.LENGTH_SHORT);
                } else if (TextUtil.isEmpty(frontFilePath) && TextUtil.isEmpty(authPic)){
                    ToastUtil.showToast(context, getResources().getString(R.string.sfz_img_null), Toast.LENGTH_SHORT);
                }  else if (TextUtil.isEmpty(backFilePath) && TextUtil.isEmpty(authPic2)){
                    ToastUtil.showToast(context, getResources().getString(R.string.sfz_img_null1), Toast.LENGTH_SHORT);
                }else  if (!CheckFormatUtil.IDCardValidate(idNumber)){
                    ToastUtil.showToast(context, getResources().getString(R.string.sfz_error), Toast.LENGTH_SHORT);
                }  else{
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    // Only the credentials are fetched here; the upload and the final submission
                    // continue in `httpCallback` under request 13.
                    JsonUtils.getOssSts(context, 13, httpCallback);
                }
                break;
            case R.id.id_card_activity_cancel_rela:
                idNumberEdit.setText("");
                break;
            case R.id.id_card_activity_cancel_name_rela:
                editNameText.setText("");
                break;
            case R.id.id_card_activity_add_img:
                // RxPermissions emits true only when all three permissions are granted. If any is
                // refused, nothing happens and no message is shown.
                new RxPermissions(this)
                        .request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // Setting `type` before `showDialogs` routes the later picture
                                    // result to the front image.
                                    type=1;
                                    showDialogs();
                                }
                            }
                        });

                break;
            case R.id.id_card_activity_add_img1:
                new RxPermissions(this)
                        .request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // Same flow as the front image, but `type` 2 routes the result
                                    // to the back image.
                                    type=2;
                                    showDialogs();
                                }
                            }
                        });

                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 返回秒拍照的图片地址
            case CAMERA:
                // The camera branch continues only when the result carries no intent data. It then
                // compresses the file at `cameraPath`, so a result that does carry data is
                // ignored.
                if (resultCode == RESULT_OK && data == null) {
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    // Both branches compress to the same size option of 300 before watermarking.
                    options.size = 300;
                    Tiny.getInstance().source(cameraPath).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap, String iconPath) {
                            if (isSuccess) {
                                // Both branches store the bitmap the same way. Only the message
                                // number differs, and it tells `handler` which side's path and
                                // view to update.
                                if (type==1){
                                    photoBitmap = bitmap;
                                    handler.sendEmptyMessage(1);
                                }else {
                                    photoBitmap = bitmap;
                                    handler.sendEmptyMessage(2);
                                }
                            } else {
                                // A failed compression only shows a toast. The side's previous
                                // path and image stay as they were.
                                ToastUtil.showToast(IDCardActivity.this, "图片上传失败", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
                break;
            case GALLEY:
                if (data != null) {
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    options.size = 300;
                    // The gallery branch compresses from the returned content URI and does not
                    // check `resultCode`. A cancelled pick usually returns null data, which this
                    // branch skips.
                    Tiny.getInstance().source(data.getData()).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                            if (isSuccess) {
                                if (type==1){
                                    photoBitmap = bitmap;
                                    handler.sendEmptyMessage(1);
                                }else {
                                    photoBitmap = bitmap;
                                    handler.sendEmptyMessage(2);
                                }
                            } else {
                                ToastUtil.showToast(IDCardActivity.this, "图片上传失败", Toast.LENGTH_SHORT);
                            }
                        }
                    });


                }
                break;

            default:
                break;
        }

        // The base class receives the result after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The handler is created when the activity is constructed, so its messages run on that thread.
     * This lets the image views be updated safely from the compression callbacks.
     */
    public Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 1:
                    try {
                        // The watermark's vertical position is three quarters of the height, and
                        // the division is done first. A height of 800 gives (800/4)*3 = 600; a
                        // height of 803 also gives 200*3 = 600.
                        Bitmap retBitmap = WatermarkUtils.addTextWatermark(photoBitmap,"仅供LE校园注册使用",100, Color.RED,70, (photoBitmap.getHeight()/4)*3,false);
                        frontFilePath = WatermarkUtils.saveBitmap(IDCardActivity.this, retBitmap);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("~~~~~~~~~~","出错"+e.getMessage());
                    }
                    // The disk cache is turned off so the newly saved file is read from disk and
                    // not from a cached copy.
                    Glide.with(context).load(frontFilePath).placeholder(R.drawable.add_img).error(R.drawable.add_img).diskCacheStrategy(DiskCacheStrategy.NONE).into(frontImg);
                    break;
                case 2:
                    try {
                        Bitmap retBitmap = WatermarkUtils.addTextWatermark(photoBitmap,"仅供LE校园注册使用",100, Color.RED,70, (photoBitmap.getHeight()/4)*3,false);
                        backFilePath = WatermarkUtils.saveBitmap(IDCardActivity.this, retBitmap);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("~~~~~~~~~~","出错"+e.getMessage());
                    }
                    Glide.with(context).load(backFilePath).placeholder(R.drawable.add_img).error(R.drawable.add_img).diskCacheStrategy(DiskCacheStrategy.NONE).into(backImg);
                    break;
            }
        }
    };

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int requestId, Object[] datas) {
            // Index 1 holds the status flag. "S" means success, "-1" leads to `netError`, and any
            // other value shows the message at index 2.
            String flag = (String) datas[1];
            // For request 13 the loading dialog stays up because the upload chain continues. It is
            // dismissed when the later request 60 returns, since that id is not 13, when request 13
            // fails, or when an upload fails.
            if (requestId!=13 || !flag.equals("S")){
                LoadDialog.dismiss(context);
            }
            if (flag.equals("S")) {
                switch (requestId){
                    case 13:
                        List<FileOsBean> fileOsBeans = (List<FileOsBean>) datas[0];
                        if (TextUtil.isValidate(fileOsBeans)){
                            FileOsBean fileOsBean = fileOsBeans.get(0);
                            // Only the first credential entry is used. It supplies the key id,
                            // secret and session token for a client bound to that entry's
                            // endpoint.
                            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(fileOsBean.id,fileOsBean.secret,fileOsBean.token);
                            final OSSClient oss = new OSSClient(getApplicationContext(), fileOsBean.endpoint, credentialProvider);
                            // The front side uploads first. When it finishes, `upDataFile` itself
                            // starts the back upload, so at most one upload runs at a time.
                            if (TextUtil.isValidate(frontFilePath)){
                                upDataFile(fileOsBean,oss,frontFilePath,1);
                            }else if(TextUtil.isValidate(backFilePath)){
                                upDataFile(fileOsBean,oss,backFilePath,2);
                            }else {
                                // Neither side has a new local file, so the existing URLs are
                                // submitted straight away without any upload.
                                JsonUtils.userAuth(context,userBean.id,realName,idNumber,authPic,authPic2,60,httpCallback);
                            }
                        }
                        break;
                    case 29:
                        List<UserBean> userBeans = (List<UserBean>) datas[0];
                        if (TextUtil.isValidate(userBeans)){
                            // The local user is replaced by the server copy (keeping the remembered
                            // password), and the saved image URLs are kept. This lets an unchanged
                            // side be resubmitted without uploading it again.
                            userBeans.get(0).pwd = userBean.pwd;
                            userBean = userBeans.get(0);
                            authPic = userBean.authPic;
                            authPic2 = userBean.authPic2;
                            editNameText.setText(userBean.realName);
                            idNumberEdit.setText(userBean.identificationCards);
                            if (TextUtil.isValidate(userBean.authPic)){
                                GlideUtils.disPlayImage(context,userBean.authPic,frontImg);
                            }
                            if (TextUtil.isValidate(userBean.authPic2)){
                                GlideUtils.disPlayImage(context,userBean.authPic2,backImg);
                            }
                        }
                        break;
                    case 60:
                        // After request 60 succeeds, the auth state is set to 2 and saved locally
                        // before the screen closes.
                        userBean.isAuth = 2;
                        UserInfoUtil.saveUserBean(context,userBean);
                        ToastUtil.showToast(context, getResources().getString(R.string.up_success1), Toast.LENGTH_SHORT);
                        finish();
                        break;
                }
            } else if(flag.equals("-1")){
                netError();
            }else {
                ToastUtil.showToast(context, (String) datas[2], Toast.LENGTH_SHORT);
            }
        }
    };

    private void upDataFile(final FileOsBean fileOsBean, final OSS oss, final String filePath, final int type){
        // The object key is the user id plus the file's last path segment. For example,
        // "/a/b/x.jpg" for user 42 gives the key "42/x.jpg".
        final String fileNamePath = filePath.substring( filePath.lastIndexOf("/") + 1, filePath.length());
        final String objectKey = userBean.id +"/"+fileNamePath;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(fileOsBean.bucketName,objectKey , filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The local watermarked file is deleted once it is stored remotely.
                if (fileIsExists(filePath)) {
                    delFile(new File(filePath));
                }
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // This `type` is the parameter, not the field of the same name. It says which side
                // this upload belongs to.
                if (type==1){
                    // The public URL of the stored object becomes the front image reference that
                    // is sent with request 60.
                    authPic = oss.presignPublicObjectURL(fileOsBean.bucketName, objectKey);
                    // Clearing the path means that if submission fails later, a retry submits the
                    // stored URL instead of uploading the front photo again.
                    frontFilePath = "";
                    SysPrintUtil.pt("上传的图片地址为", authPic);
                    // The chain continues to the back photo only if one is waiting. Otherwise
                    // request 60 is sent with the back URL already held in `authPic2`.
                    if (TextUtil.isValidate(backFilePath)){
                        upDataFile(fileOsBean,oss,backFilePath,2);
                    }else {
                        JsonUtils.userAuth(context,userBean.id,realName,idNumber,authPic,authPic2,60,httpCallback);
                    }
                }else {
                    // The back upload is always the last step of the chain, so request 60 follows
                    // it directly.
                    authPic2 = oss.presignPublicObjectURL(fileOsBean.bucketName, objectKey);
                    backFilePath = "";
                    SysPrintUtil.pt("上传的图片地址为", authPic2);
                    JsonUtils.userAuth(context,userBean.id,realName,idNumber,authPic,authPic2,60,httpCallback);
                }

            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // A failed upload leaves that side's local path set. The next submit then uploads
                // it again, while a front side that already uploaded is skipped.
                upFailed();
            }
        });
    }
}
