/*
 * Shows the signed-in user's profile and lets them change the avatar, nickname, sex, detailed
 * address and region, with rows that open the ID, bank card and QR screens. Each edit updates the
 * label, then sends a JsonUtils request that carries a numeric action code and the shared
 * httpCallback. When the response code is "S", the pending value is copied into userBean and saved
 * with UserInfoUtil.saveUserBean. An avatar change runs as a chain: pick or shoot an image,
 * compress it with Tiny, fetch OSS credentials (action 13), upload the file, then save the URL
 * (action 14). The region picker reads three index-aligned lists built from newcity.json, and the
 * last picked indexes are stored and restored as a comma-separated string.
 */
package com.oblania.taskReleaseApp.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.ChooseCityBean;
import com.oblania.taskReleaseApp.bean.ChooseProvinceBean;
import com.oblania.taskReleaseApp.bean.FileOsBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.oblania.taskReleaseApp.view.ScoreDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 个人基本资料
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These view references are filled by findViewById in initView, so they stay null until
     * onCreate has run it.
     */
    private LinearLayout headLinear;
    private ImageView headImg;
    private RelativeLayout nickLinear;
    private TextView nickText;
    private LinearLayout sexLinear;
    private TextView sexText;
    private TextView phoneText;
    private LinearLayout sfzLinear;
    private RelativeLayout addrLinear;
    private TextView addrText;
    private LinearLayout cityLinear;
    private TextView cityText;
    private LinearLayout yhkLinear;
    private LinearLayout qrLinear;
    //更新头像上传oss服务器相关字段
    private String filePath = "";
    /**
     * Public URL of the uploaded avatar, written in upDataFile's success callback. It is copied
     * into userBean.imgUrl only after action 14 reports success.
     */
    private String headUrl = "";
    /**
     * Nickname returned for request 101, kept so that the action 15 response stores the same value
     * that was sent.
     */
    private String nickName = "";
    private String address = "";

    //控件初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because initView looks up every widget with
        // findViewById.
        setContentView(R.layout.person_info_activity);
        init();
        initStat();
        initView();
    }

    //地址选择变量
    private ArrayList<ChooseProvinceBean> chooseProvinceBeen = new ArrayList<>();  //原始json列表
    /**
     * initJsonData makes options1Items the same list object as chooseProvinceBeen.
     * options2Items.get(i) holds the city names of province i, and options3Items.get(i).get(j)
     * holds the district names of city j in province i. Picking (2,0,3) therefore reads
     * options1Items.get(2), options2Items.get(2).get(0) and options3Items.get(2).get(0).get(3).
     */
    private ArrayList<ChooseProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();


    /**
     * Selected indexes into the three picker lists. They start at 0 unless a stored tag restores
     * them, and they are passed to setSelectOptions as the picker's first selection.
     */
    private int provincePos;
    private int cityPos;
    private int regionPos;
    /**
     * Names read at the picked indexes. They are joined with spaces for the label and without
     * spaces into addr for the request.
     */
    private String province = "";
    private String city = "";
    private String region = "";
    /**
     * Text returned by the address editor (request 102). It stays null until that editor returns
     * and is copied into userBean once action 16 succeeds.
     */
    private String detailedAddress;
    /**
     * Province, city and district joined with no separator, sent with action 55 and stored as
     * userBean.address on success.
     */
    private String addr = "";     //所在地区


    //控件逻辑业务实现
    private void initView() {
        headTitle.setText(getResources().getString(R.string.per_info));
        // posTag is the string written by rememberPos1 in showPickerView, such as "2,0,3", which
        // restores province 2, city 0 and district 3. Integer.valueOf throws on a non-numeric
        // part, and split[2] throws if fewer than three parts are present.
        String posTag = UserInfoUtil.getPosTag1(context);
        if (TextUtil.isValidate(posTag)) {
            String[] split = posTag.split(",");
            provincePos = Integer.valueOf(split[0]);
            cityPos = Integer.valueOf(split[1]);
            regionPos = Integer.valueOf(split[2]);
        }
        headLinear = (LinearLayout) findViewById(R.id.person_info_activity_head_linear);
        headImg = (ImageView) findViewById(R.id.person_info_activity_head_img);
        phoneText = (TextView) findViewById(R.id.person_info_activity_phone);
        nickLinear = (RelativeLayout) findViewById(R.id.person_info_activity_nick_linear);
        nickText = (TextView) findViewById(R.id.person_info_activity_nick);
        sexLinear = (LinearLayout) findViewById(R.id.person_info_activity_sexlinear);
        sexText = (TextView) findViewById(R.id.person_info_activity_sex);
        sfzLinear = (LinearLayout) findViewById(R.id.person_info_activity_sfz_linear);
        addrLinear = (RelativeLayout) findViewById(R.id.person_info_activity_addr_linear);
        addrText = (TextView) findViewById(R.id.person_info_activity_addr);
        cityLinear = (LinearLayout) findViewById(R.id.person_info_activity_city_linear);
        cityText = (TextView) findViewById(R.id.person_info_activity_city);
        yhkLinear = (LinearLayout) findViewById(R.id.person_info_activity_yhk_linear);
        qrLinear = (LinearLayout) findViewById(R.id.person_info_activity_qr_linear);


        // Only the exact value "yes" shows the QR row; any other value hides it. equals is called
        // on the field itself, so isPromote must not be null.
        if (userBean.isPromote.equals("yes")) {
            qrLinear.setVisibility(View.VISIBLE);
        } else {
            qrLinear.setVisibility(View.GONE);
        }
        //赋值
        GlideUtils.disPlayImage(context, userBean.imgUrl, headImg);
        nickText.setText(userBean.userName);
        // The codes "man" and "woman" map to the labels 男 and 女, and any other code shows 未知. As
        // with isPromote, sex must not be null.
        if (userBean.sex.equals("man")) {
            sexText.setText("男");
        } else if (userBean.sex.equals("woman")) {
            sexText.setText("女");
        } else {
            sexText.setText("未知");
        }
        phoneText.setText(userBean.phone);
        // cityText shows the region string saved by action 55, and addrText shows the street
        // address saved by action 16.
        cityText.setText(userBean.address);
        addrText.setText(userBean.detailedAddress);
        //控件监听
        headLeft.setOnClickListener(this);
        headLinear.setOnClickListener(this);
        nickLinear.setOnClickListener(this);
        sexLinear.setOnClickListener(this);
        sfzLinear.setOnClickListener(this);
        addrLinear.setOnClickListener(this);
        addrText.setOnClickListener(this);
        cityLinear.setOnClickListener(this);
        yhkLinear.setOnClickListener(this);
        qrLinear.setOnClickListener(this);


        //三级联动初始化
        initJsonData();
    }

    //控件点击事件
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.person_info_activity_head_linear:
                // The avatar chooser opens only when all three permissions are granted, because
                // RxPermissions emits one combined Boolean for this request. If any permission is
                // refused, nothing happens.
                new RxPermissions(this)
                        .request(
                                Manifest.permission.CAMERA                 //相机权限
                                , Manifest.permission.READ_EXTERNAL_STORAGE//读SD卡权限
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE)//写SD卡权限
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    //初始化弹出框
                                    showSelectDialogs(1);
                                }
                            }
                        });
                break;
            case R.id.person_info_activity_nick_linear:
                // The nickname and address editors are the same EditNickActivity. Flag 1 or 2
                // selects the mode, and request code 101 routes the result to the nickname branch
                // of onActivityResult.
                intent = new Intent(context, EditNickActivity.class);
                intent.putExtra("flag", 1);
                startActivityForResult(intent, 101);
                break;
            case R.id.person_info_activity_sexlinear:
                showDialogs();
                break;
            case R.id.person_info_activity_sfz_linear:
                // When isAuth equals 2, only a toast is shown. Any other value opens
                // IDCardActivity.
                if (userBean.isAuth == 2) {
                    ToastUtil.showToast(context, getResources().getString(R.string.shz), Toast.LENGTH_SHORT);
                } else {
                    startActivity(new Intent(context, IDCardActivity.class));
                }
                break;
            case R.id.person_info_activity_yhk_linear:
                intent = new Intent(context, MyBankCardActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.person_info_activity_city_linear:
                showPickerView();
                break;
            case R.id.person_info_activity_addr_linear:
                // Request code 102 sends the edited text to the detailed-address branch of
                // onActivityResult.
                intent = new Intent(context, EditNickActivity.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 102);
                break;
            case R.id.person_info_activity_qr_linear:
                startActivity(new Intent(context, QrActivity.class));
                break;
        }
    }

    //控件弹出窗
    public String sex = "";

    @Override
    public void showDialogs() {
        // A bottom dialog offers two choices. Each choice dismisses the dialog, sets the label,
        // records the code in sex and sends action 86 without opening the loading dialog. The back
        // button only dismisses the dialog.
        ScoreDialog dialog = new ScoreDialog(context, R.layout.select_sex_dialog, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        dialog.findViewById(R.id.man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sexText.setText("男");
                PersonInfoActivity.this.sex = "man";
                JsonUtils.userSaveSexType(context, userBean.id, PersonInfoActivity.this.sex, 86, httpCallback);
            }
        });
        dialog.findViewById(R.id.woman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sexText.setText("女");
                PersonInfoActivity.this.sex = "woman";
                JsonUtils.userSaveSexType(context, userBean.id, PersonInfoActivity.this.sex, 86, httpCallback);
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

    //跳转
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //昵称修改
        if (101 == requestCode && 200 == resultCode && null != data) {
            // The editor returns result code 200 with its text under the extra "s". All three
            // checks must pass, so a cancelled editor leaves both the label and the server
            // unchanged.
            nickName = data.getStringExtra("s");
            nickText.setText(nickName);
            //发送请求修改昵称
            LoadDialog.show(context, getResources().getString(R.string.loading));
            JsonUtils.userSaveNick(context, userBean.id, nickName, 15, httpCallback);
        }
        //常见住址修改
        if (102 == requestCode && 200 == resultCode && null != data) {
            // Same steps as the nickname branch, but the result is sent as action 16 and kept in
            // detailedAddress.
            detailedAddress = data.getStringExtra("s");
            addrText.setText(detailedAddress);
            //发送请求修改住址
            LoadDialog.show(context, getResources().getString(R.string.loading));
            JsonUtils.userSaveAddr(context, userBean.id, detailedAddress, 16, httpCallback);
        }

        //图片选择
        switch (requestCode) {
            // Gallery result: paths arrive in the "select_result" list and are moved into
            // mOutputPathList, emptying the source list. Only the first path is compressed, and an
            // empty list sends nothing.
            case 2: //选择图片结果
                if (resultCode == RESULT_OK) {
                    ArrayList<String> mOutputPathList = new ArrayList<String>();
                    List<String> outputList = data.getStringArrayListExtra("select_result");
                    if (null != outputList && outputList.size() > 0) {
                        Iterator<String> iterator = outputList.iterator();
                        while (iterator.hasNext()) {
                            mOutputPathList.add(iterator.next());
                            iterator.remove();
                        }
                    }
                    if (TextUtil.isValidate(mOutputPathList)) {
                        LoadDialog.show(context, getResources().getString(R.string.loading));
                        // The loading dialog opens before compression here, so it covers
                        // compression, the credential request and the upload.
                        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                        options.size = 300;
                        Tiny.getInstance().source(mOutputPathList.get(0)).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                            @Override
                            public void callback(boolean isSuccess, Bitmap outBitmap, String outfile) {
                                // If compression fails, the dialog opened above is closed and the
                                // chain stops before any credential request.
                                if (!isSuccess) {
                                    LoadDialog.dismiss(context);
                                    ToastUtil.showToast(context, "图片上传失败", Toast.LENGTH_SHORT);
                                    return;
                                }
                                headImg.setImageBitmap(outBitmap);
                                // The bitmap previews the new avatar before any upload. filePath
                                // must be assigned before action 13 is sent, because the action 13
                                // handler uploads whatever filePath holds when the credentials
                                // arrive.
                                filePath = outfile;
                                //获取op凭证
                                JsonUtils.getOssSts(context, 13, httpCallback);
                            }
                        });
                    }
                }
                break;
            case 1001: //拍照结果
                if (resultCode == RESULT_OK) {
                    // The camera branch acts only when data is null and then reads the photo from
                    // cameraPath. A camera result that carries an Intent is not handled here.
                    if (null == data) {
                        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                        options.size = 300;
                        Tiny.getInstance().source(cameraPath).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                            @Override
                            public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                                if (!isSuccess) {
                                    ToastUtil.showToast(context, "图片上传失败", Toast.LENGTH_SHORT);
                                    return;
                                }
                                // This branch and the local-file branch open the loading dialog
                                // only after compression succeeds, so a failed compression shows
                                // just the toast.
                                headImg.setImageBitmap(bitmap);
                                filePath = outfile;
                                //获取op凭证
                                LoadDialog.show(context, getResources().getString(R.string.loading));
                                JsonUtils.getOssSts(context, 13, httpCallback);
                            }
                        });
                    }
                }
                break;
            case 1002:  //选择本地文件
                // Local file pick: the content Uri itself is given to Tiny, which compresses it
                // with the same size option and continues the same way.
                if (null != data) {
                    Uri uri = data.getData();
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    options.size = 300;
                    Tiny.getInstance().source(uri).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                            if (!isSuccess) {
                                ToastUtil.showToast(context, "图片上传失败", Toast.LENGTH_SHORT);
                                return;
                            }
                            headImg.setImageBitmap(bitmap);
                            filePath = outfile;
                            //获取op凭证
                            LoadDialog.show(context, getResources().getString(R.string.loading));
                            JsonUtils.getOssSts(context, 13, httpCallback);
                        }
                    });
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every request on this screen shares this callback, and the action code passed to each
     * JsonUtils call picks the branch. objects[1] is the result code ("S" for success, "-1" for
     * network failure), objects[0] is the parsed payload, and objects[2] is the message shown for
     * any other code.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int action, Object[] objects) {
            String code = (String) objects[1];
            // Action 13 only fetches upload credentials, and the avatar chain continues with the
            // upload and then request 14. The loading dialog therefore stays up until that final
            // response or a failed upload; every other action, and a failed action 13, closes it
            // here.
            if (action != 13 || !code.equals("S")) {
                LoadDialog.dismiss(context);
            }
            if (code.equals("S")) {
                switch (action) {
                    case 13:
                        List<FileOsBean> beanList = (List<FileOsBean>) objects[0];
                        if (TextUtil.isValidate(beanList)) {
                            // Only the first credential entry is used. Its key id, secret and
                            // token build the OSSClient against the returned endpoint, and
                            // upDataFile continues the chain from there.
                            FileOsBean bean = beanList.get(0);
                            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(bean.id, bean.secret, bean.token);
                            OSS oss = new OSSClient(getApplicationContext(), bean.endpoint, credentialProvider);
                            //图片上传
                            upDataFile(bean, oss, filePath);
                        }
                        break;
                    case 14:
                        // upDataFile set headUrl just before it sent action 14, so this is the URL
                        // the server has just accepted.
                        userBean.imgUrl = headUrl;
                        //本地图片地址重新保存
                        UserInfoUtil.saveUserBean(context, userBean);
                        ToastUtil.showToast(context, getResources().getString(R.string.change_success), Toast.LENGTH_SHORT);
                        break;
                    case 15:
                        // Each success branch copies its pending field into userBean only at this
                        // point. The cached profile therefore changes only once the server accepts
                        // the value, while the label already shows the new text even if the
                        // request fails.
                        userBean.userName = nickName;
                        UserInfoUtil.saveUserBean(context, userBean);
                        ToastUtil.showToast(context, getResources().getString(R.string.change_success), Toast.LENGTH_SHORT);
                        break;
                    case 16:
                        userBean.detailedAddress = detailedAddress;
                        UserInfoUtil.saveUserBean(context, userBean);
                        ToastUtil.showToast(context, getResources().getString(R.string.change_success), Toast.LENGTH_SHORT);
                        break;
                    case 86:
                        userBean.sex = PersonInfoActivity.this.sex;
                        UserInfoUtil.saveUserBean(context, userBean);
                        ToastUtil.showToast(context, getResources().getString(R.string.change_success), Toast.LENGTH_SHORT);
                        break;
                    case 55:
                        // addr is the unspaced string built in showPickerView, so the saved
                        // address differs in spacing from the label shown just after picking.
                        userBean.address = addr;
                        UserInfoUtil.saveUserBean(context, userBean);
                        ToastUtil.showToast(context, getResources().getString(R.string.change_success), Toast.LENGTH_SHORT);
                        break;
                }
            } else if (code.equals("-1")) {
                // A "-1" code goes to netError instead of showing objects[2].
                netError();
            } else {
                ToastUtil.showToast(context, (String) objects[2], Toast.LENGTH_SHORT);
            }
        }
    };


    private void upDataFile(FileOsBean bean, OSS oss, String filePath) {
        //以用户id为前缀生成对象名
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        // The object key is the user id followed by the file's own name. For example, user 42 with
        // "/cache/abc.jpg" gives "42/abc.jpg". Without a slash, lastIndexOf returns -1 and the
        // whole path becomes the name.
        String objectKey = userBean.id + "/" + fileName;
        PutObjectRequest put = new PutObjectRequest(bean.bucketName, objectKey, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The upload is asynchronous. Success continues the chain with action 14, and failure ends
        // it in upFailed.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //删除本地图片
                if (fileIsExists(filePath)) {
                    // The compressed local copy is removed once the upload has succeeded, so
                    // filePath must not be reused after this point.
                    delFile(new File(filePath));
                }
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                //获取上传图片在服务器的地址
                headUrl = oss.presignPublicObjectURL(bean.bucketName, objectKey);

                // headUrl is built from the bucket and key without another upload. It is sent as
                // the new avatar address with action 14.
                SysPrintUtil.pt("上传的图片地址为", headUrl);
                //服务器存储
                JsonUtils.userSave(context, userBean.id, headUrl, 14, httpCallback);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // Both exception kinds are only logged, and upFailed runs once whether one or both
                // of them are non-null.
                upFailed();
            }
        });
    }

    //三级联动的方法
    private void showPickerView() {// 弹出选择器
        // The listener stores the chosen indexes as "p,c,r" through rememberPos1 so initView can
        // restore them, reads the names at those indexes, updates the label and sends action 55.
        // Choosing (2,0,3) saves "2,0,3".
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                provincePos = options1;
                cityPos = options2;
                regionPos = options3;
                UserInfoUtil.rememberPos1(context, provincePos + "," + cityPos + "," + regionPos);
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);

                province = options1Items.get(options1).getPickerViewText();
                city = options2Items.get(options1).get(options2);
                region = options3Items.get(options1).get(options2).get(options3);
                // The label separates the three names with spaces, but addr, the value sent and
                // stored, joins them with nothing between.
                cityText.setText(province + " " + city + " " + region);
                addr = province + city + region;
                //请求的输入信息
                LoadDialog.show(context, getResources().getString(R.string.loading));
                JsonUtils.userSaveAddr1(context, userBean.id, addr, 55, httpCallback);

            }
        }).setTitleText("")
                .setSelectOptions(provincePos, cityPos, regionPos)//默认选中项
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.GRAY) //设置选中项文字颜色
                .setContentTextSize(18)
                .setOutSideCancelable(true)
                .setCancelColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#666666"))
                .setDividerColor(Color.parseColor("#d2d2d2"))
                .setTitleBgColor(Color.parseColor("#ffffff"))
                .build();
        // setPicker receives the lists built by initJsonData. If the asset failed to load they are
        // empty, and the picker has nothing to show.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    //解析数据
    private void initJsonData() {//解析数据
        // Reads the whole newcity.json asset line by line into one string and parses it into
        // province beans. Any read or parse exception is only printed, which leaves the lists
        // empty.
        try {
            InputStreamReader streamReader = new InputStreamReader(getAssets().open("newcity.json"), "UTF-8");
            BufferedReader bf = new BufferedReader(streamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
            streamReader.close();
            List<ChooseProvinceBean> jsonBean = (List<ChooseProvinceBean>) JsonUtils.getJsonList(stringBuilder.toString(), ChooseProvinceBean.class)[0];
            chooseProvinceBeen.addAll(jsonBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 添加省份数据
         */
        options1Items = chooseProvinceBeen;
        /**
         * 添加城市数据
         */
        for (int i = 0; i < chooseProvinceBeen.size(); i++) {//遍历省份
            // For each province i, this collects its city names and, for each city, its district
            // names. options2Items.get(i) and options3Items.get(i) thus line up with
            // options1Items.get(i), in the order the JSON gives them.
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < chooseProvinceBeen.get(i).getList().size(); c++) {//遍历该省份的所有城市
                ChooseCityBean cityBean = chooseProvinceBeen.get(i).getList().get(c);
                CityList.add(cityBean.getName());//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                for (int d = 0; d < cityBean.getList().size(); d++) {//该城市对应地区所有数据
                    String AreaName = cityBean.getList().get(d).getName();
                    City_AreaList.add(AreaName);//添加该城市所有地区数据
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            // Adding exactly one entry per province keeps the outer sizes equal to the province
            // count. The picker's listener depends on this when it looks up names by index.
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
    }
}
