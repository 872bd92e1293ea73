/*
 * Builds the form for publishing a new task, or editing one when a task id is passed in, and
 * submits it to the server. Server requests go through JsonUtils and all come back to the single
 * httpCallback, which branches on an integer request type: 25 loads the type and classify choices,
 * 20 loads an existing task, 13 returns upload credentials and 26 is the save. On submit the
 * fields are validated first. A task without images is saved at once. Otherwise the local images
 * are compressed, credentials are fetched, each file is uploaded to Alibaba Cloud OSS, and the
 * save follows the last upload. Success opens the payment screen, and a payment-success notice
 * from NoticeObserver closes this screen.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.bigkoo.pickerview.TimePickerView;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.ChooseAreaBean;
import com.oblania.taskReleaseApp.bean.ChooseCityBean;
import com.oblania.taskReleaseApp.bean.ChooseProvinceBean;
import com.oblania.taskReleaseApp.bean.FileOsBean;
import com.oblania.taskReleaseApp.bean.TaskDetailsBean;
import com.oblania.taskReleaseApp.bean.TaskSaveBean;
import com.oblania.taskReleaseApp.bean.TaskTypeBean;
import com.oblania.taskReleaseApp.bean.TypeChooseBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.AndroidBug5497Workaround;
import com.oblania.taskReleaseApp.util.DensityUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.TimeRender;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.oblania.taskReleaseApp.view.ScoreDialog;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Registers as a NoticeObserver observer so a payment-success notice sent elsewhere can close this
 * form.
 */
public class ReleaseTaskActivity extends BaseActivity implements View.OnClickListener, NoticeObserver.Observer {

    private EditText mTitle;
    private EditText mContent;
    private EditText mPri;
    private TextView mType;
    private LinearLayout mTypeLinear;
    private TextView mTime;
    private LinearLayout mTimeLinear;
    private TextView mEndTime,mDqText;
    private LinearLayout mEndTimeLinear,mDqLinear;
    private TextView mOrderType;
    private LinearLayout mOrderTypeLinear;
    private TextView mAddr;
    private LinearLayout mAddrLinear;
    private TextView mQd,nextText;

    private TaskTypeBean bean;
    /**
     * Ids of the chosen task type and classify. They stay empty until a chooser, the type 25
     * defaults or a loaded task sets them, and submit refuses to proceed while either is empty.
     */
    private String typeId = "";
    private String classifyId = "";
    /**
     * Both strings come from TimeRender.dateToStr2 or from a loaded task, and submit parses them
     * back with TimeRender.getTime2 for its range checks.
     */
    private String startTime = "";
    /**
     * Empty or null for a new task, and sent unchanged to taskSave either way.
     */
    private String taskId = "";
    /**
     * Set by the region picker or by a loaded task; submit refuses to proceed while cityId is
     * empty.
     */
    public String cityId;
    public String regionId;
    /**
     * Paths of the compressed local images waiting for upload; upImgs replaces the list before
     * each round of compression.
     */
    private List<String> filePaths = new ArrayList<>();
    private List<String> fileUrls = new ArrayList<>();
    private Date mStartDate;
    private Date mEndDate;
    /**
     * Upload progress shared by all the asynchronous OSS callbacks: imgCount counts finished
     * uploads and imgUrls collects their URLs, each followed by a comma.
     */
    private int imgCount = 0;
    private String imgUrls = "";
    private String title = "";
    private String content = "";
    private String pri = "";
    private String address = "";
    private String endTime = "";

    /**
     * The three option lists run in parallel with one index per level: options2Items.get(i) holds
     * the city names of province i, and options3Items.get(i).get(c) holds the area names of city c
     * in province i.
     */
    private ArrayList<ChooseProvinceBean> chooseProvinceBeen = new ArrayList<>();//省级
    private ArrayList<ChooseProvinceBean> options1Items = new ArrayList<>();//省级
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//市级
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private String province = "";
    private String city = "";
    private String region = "";
    private String provinceId = "";
    private String lon = "";
    private String lat = "";
    private String addr = "";
    /**
     * Picker indices of the last chosen region, restored from UserInfoUtil in initView and saved
     * again on every selection.
     */
    private int provincePos;
    private int cityPos;
    private int regionPos;
    /**
     * Images in imglist that are already remote URLs; they are not uploaded again and are appended
     * after the new uploads.
     */
    private ArrayList<String> httpUrlList;

    /**
     * The layout must be set before the keyboard workaround and initView run, because both of them
     * look up views from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_task_activity);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        init();
        initStat();
        initView();
    }

    /**
     * Reads the optional task id, wires the views, builds the region data, and starts the type
     * request and, when editing, the details request.
     */
    private void initView() {
        if (getIntent() != null) {
            taskId = getIntent().getStringExtra("taskId");
        }

        headTitle.setText(getResources().getString(R.string.release_task));

        // The stored tag has the form "province,city,area", for example "3,0,2", which the picker
        // uses as its starting selection.
        String posTag = UserInfoUtil.getPosTag(context);
        if (TextUtil.isValidate(posTag)) {
            String[] split = posTag.split(",");
            provincePos = Integer.valueOf(split[0]);
            cityPos = Integer.valueOf(split[1]);
            regionPos = Integer.valueOf(split[2]);
        }

        // Removed again in onDestroy, so no notice reaches this screen after it has finished.
        NoticeObserver.getInstance().addObserver(this);

        mTitle = (EditText) findViewById(R.id.release_task_activity_title);
        mContent = (EditText) findViewById(R.id.release_task_activity_content);
        // While a finger is on the content box, the parent stops intercepting touches, so the box
        // can scroll its own text instead of the page scrolling. Interception is allowed again on
        // ACTION_UP. Returning false lets the EditText still handle the event normally.
        mContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        mPri = (EditText) findViewById(R.id.release_task_activity_pri);
        mType = (TextView) findViewById(R.id.release_task_activity_type);
        mTypeLinear = (LinearLayout) findViewById(R.id.release_task_activity_type_linear);
        mTime = (TextView) findViewById(R.id.release_task_activity_time);
        mTimeLinear = (LinearLayout) findViewById(R.id.release_task_activity_time_linear);
        mEndTime = (TextView) findViewById(R.id.release_task_activity_end_time);
        mEndTimeLinear = (LinearLayout) findViewById(R.id.release_task_activity_end_time_linear);
        mOrderType = (TextView) findViewById(R.id.release_task_activity_order_type);
        mOrderTypeLinear = (LinearLayout) findViewById(R.id.release_task_activity_order_type_linear);
        mDqText = (TextView) findViewById(R.id.release_task_activity_dq);
        mDqLinear = (LinearLayout) findViewById(R.id.release_task_activity_dq_linear);
        mAddr = (TextView) findViewById(R.id.release_task_activity_addr);
        mAddrLinear = (LinearLayout) findViewById(R.id.release_task_activity_addr_linear);
        mQd = (TextView) findViewById(R.id.release_task_activity_qd);
        nextText = (TextView) findViewById(R.id.release_task_activity_qd);

        addImg();

        headLeft.setOnClickListener(this);
        mTypeLinear.setOnClickListener(this);
        mTimeLinear.setOnClickListener(this);
        mEndTimeLinear.setOnClickListener(this);
        mOrderTypeLinear.setOnClickListener(this);
        mAddrLinear.setOnClickListener(this);
        nextText.setOnClickListener(this);
        mDqLinear.setOnClickListener(this);

        // Must run before the region picker can open, because showPickerView reads the option
        // lists filled here.
        initJsonData();

        // Both dates start at the current time, so each time picker opens at now until the user
        // chooses something.
        mStartDate = new Date(System.currentTimeMillis());
        mEndDate = new Date(System.currentTimeMillis());

        // Requests 25 and 20 are in flight together and may answer in either order; the type 25
        // handler fills a default only into fields still empty.
        JsonUtils.getTypeClassify(context, 25, httpCallback);
        if (TextUtil.isValidate(taskId)) {
            JsonUtils.showOne(context, taskId, 20, httpCallback);
        }
    }

    /**
     * Routes each tappable row to its chooser. The confirm button validates everything and then
     * starts the save.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left://返回
                finish();
                break;
            case R.id.release_task_activity_type_linear://选择分类
                if (bean != null) {
                    showDataDialogs(bean.classify, 1);
                }
                break;
            case R.id.release_task_activity_time_linear://选择开始时间
                // The picker shows year, month, day, hour and minute but no seconds, and opens at
                // the last chosen start date.
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(mStartDate);
                TimePickerView startPicker = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        mStartDate = date;
                        startTime = TimeRender.dateToStr2(date);
                        mTime.setText(startTime);
                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                        .setDate(startCalendar)
                        .setOutSideCancelable(true)
                        .build();
                startPicker.show(true);
                break;
            case R.id.release_task_activity_end_time_linear://选择结束时间
                Calendar endCalendar = Calendar.getInstance();
                // The end picker opens at the chosen start date, not at mEndDate, so its starting
                // position follows the start choice.
                endCalendar.setTime(mStartDate);
                TimePickerView endPicker = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        mEndDate = date;
                        endTime = TimeRender.dateToStr2(date);
                        mEndTime.setText(endTime);
                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                        .setDate(endCalendar)
                        .setOutSideCancelable(true)
                        .build();
                endPicker.show(true);
                break;
            case R.id.release_task_activity_order_type_linear://选择工单类别
                if (bean != null) {
                    showDataDialogs(bean.type, 2);
                }
                break;
            case R.id.release_task_activity_addr_linear://选择地址
                // The result arrives in onActivityResult under request code 101.
                startActivityForResult(new Intent(context, AddressSelectActivity.class), 101);
                break;
            case R.id.release_task_activity_dq_linear://选择地区
                showPickerView();
                break;
            case R.id.release_task_activity_qd://确定
                // Text fields are read and trimmed again on each tap, so whatever the user last
                // typed is what gets sent.
                title = mTitle.getText().toString().trim();
                content = mContent.getText().toString().trim();
                pri = mPri.getText().toString().trim();
                addr = mAddr.getText().toString().trim();

                // Checks run in a fixed order and only the first failure shows a toast; the break
                // leaves the switch, so nothing is sent.
                if (TextUtil.isEmpty(title)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.title_null), Toast.LENGTH_SHORT);
                    break;
                } else if (TextUtil.isEmpty(content)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.content_null), Toast.LENGTH_SHORT);
                    break;
                } else if (TextUtil.isEmpty(pri)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.pri_null), Toast.LENGTH_SHORT);
                    break;
                } else if (TextUtil.isEmpty(typeId)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.type_null), Toast.LENGTH_SHORT);
                    break;
                } else if (TextUtil.isEmpty(startTime)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.time_null), Toast.LENGTH_SHORT);
                    break;
                } else if (TextUtil.isEmpty(endTime)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.time_null1), Toast.LENGTH_SHORT);
                    break;
                } else if (TextUtil.isEmpty(classifyId)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.classify_null), Toast.LENGTH_SHORT);
                    break;
                } else if (TextUtil.isEmpty(cityId)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.city_id_null), Toast.LENGTH_SHORT);
                    break;
                }

                // All three checks compare with the current time at the moment of the tap. For
                // example, a start of 10:00 and an end of 09:00 on a future day pass the first two
                // checks and fail the third with start_end_time_error.
                long startMillis = TimeRender.getTime2(startTime);
                long endMillis = TimeRender.getTime2(endTime);
                if (startMillis < System.currentTimeMillis()) {
                    ToastUtil.showToast(context, getResources().getString(R.string.start_time_error), Toast.LENGTH_SHORT);
                    break;
                } else if (endMillis < System.currentTimeMillis()) {
                    ToastUtil.showToast(context, getResources().getString(R.string.end_time_error), Toast.LENGTH_SHORT);
                    break;
                } else if (endMillis < startMillis) {
                    ToastUtil.showToast(context, getResources().getString(R.string.start_end_time_error), Toast.LENGTH_SHORT);
                    break;
                }

                // With images present, the save is sent later from the upload chain, and the
                // loading dialog stays open until that chain ends.
                if (imglist != null && imglist.size() > 0) {
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    upImgs();
                } else {
                    // With no images, the image URL argument is an empty string and the save is
                    // sent right away.
                    JsonUtils.taskSave(context, userBean.id, taskId, typeId, classifyId, content, title, pri, "", addr, startTime, endTime, lon, lat, userBean.phone, cityId, regionId, 26, httpCallback);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AddressSelectActivity reports success with the custom result code 200, not RESULT_OK.
        if (requestCode == 101 && resultCode == 200 && data != null) {
            int type = data.getIntExtra("type", 0);
            String city = data.getStringExtra("city");
            lat = data.getStringExtra("latitude");
            lon = data.getStringExtra("longitude");
            data.getStringExtra("name");
            String address = data.getStringExtra("address");
            // Type 1 clears the address, type 2 keeps only the city, and type 3 keeps the full
            // address; any other type leaves the previous address in place.
            if (type == 1) {
                this.address = "";
            } else if (type == 2) {
                this.address = city;
            } else if (type == 3) {
                this.address = address;
            }

            mAddr.setText(this.address);

        } else if (requestCode == 2) {
            // Request 2 returns the selected images under "select_result".
            if (resultCode == RESULT_OK) {
                List<String> imgs = new ArrayList<>();
                ArrayList<String> select = (ArrayList<String>) data.getSerializableExtra("select_result");
                if (select != null && select.size() > 0) {
                    // Each path is copied into a new list and then removed from the returned list,
                    // which leaves that list empty afterwards.
                    for (Iterator iterator = select.iterator(); iterator.hasNext();) {
                        String path = (String) iterator.next();
                        imgs.add(path);
                        iterator.remove();
                    }
                }
                setImglayout(imgs, 1);
            }
        } else if (requestCode == 1001) {
            // Camera capture returns no data intent, so the photo is read from cameraPath instead.
            if (resultCode == RESULT_OK && data == null) {
                List<String> camerapaths = new ArrayList<>();
                camerapaths.add(cameraPath);
                setImglayout(camerapaths, 1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A default Handler created as a field of an Activity is bound to the main looper. The
     * compression callbacks therefore post here, and the credential request runs on the main
     * thread once per finished batch.
     */
    private Handler compressDoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonUtils.getOssSts(context, 13, httpCallback);
        }
    };

    /**
     * One callback serves every request on this screen. objects[1] is the result code ("S" for
     * success, "-1" for a network error), objects[0] is the parsed list, and objects[2] is the
     * server message shown on other failures.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int type, Object[] objects) {
            String result = (String) objects[1];
            // A successful type 13 leaves the loading dialog open, because the uploads and the save
            // still follow. Every other response closes it.
            if (type != 13 || !result.equals("S")) {
                LoadDialog.dismiss(context);
            }

            if (result.equals("S")) {
                List list;
                switch (type) {
                    case 25://获取任务类别
                        list = (List) objects[0];
                        if (TextUtil.isValidate(list)) {
                            // The first type and the first classify are preselected as defaults,
                            // so the form can pass validation without opening either chooser; a
                            // task being edited whose details came first keeps its own.
                            bean = (TaskTypeBean) list.get(0);
                            if (TextUtil.isValidate(bean.type) && TextUtil.isEmpty(typeId)) {
                                typeId = bean.type.get(0).id;
                                mOrderType.setText(bean.type.get(0).name);
                            }
                            if (TextUtil.isValidate(bean.classify) && TextUtil.isEmpty(classifyId)) {
                                classifyId = bean.classify.get(0).id;
                                mType.setText(bean.classify.get(0).name);
                            }
                        }
                        break;
                    case 26://发布任务
                        list = (List) objects[0];
                        if (TextUtil.isValidate(list)) {
                            // The save response gives the new task id and its amount, which the
                            // payment screen receives as "id" and "price".
                            TaskSaveBean bean = (TaskSaveBean) list.get(0);
                            Intent intent = new Intent(context, SurePayActivity.class);
                            intent.putExtra("id", bean.id);
                            intent.putExtra("price", bean.money);
                            startActivity(intent);
                        }
                        break;
                    case 13://OSS上传凭证

                        list = (List) objects[0];
                        if (TextUtil.isValidate(list)) {
                            FileOsBean osBean = (FileOsBean) list.get(0);
                            // Each type 13 response builds a new OSS client from the temporary id,
                            // secret and token, so no client is kept between submits.
                            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(osBean.id, osBean.secret, osBean.token);
                            OSS oss = new OSSClient(getApplicationContext(), osBean.endpoint, credentialProvider);

                            if (filePaths != null && filePaths.size() > 0) {
                                // The counters are reset before the uploads start, so a second
                                // submit does not add to the URLs of the first.
                                imgUrls = "";
                                imgCount = 0;
                                for (String item : filePaths) {
                                    upDataFile(osBean, oss, item, filePaths.size());
                                }
                            }
                        }
                        break;
                    case 20://查看详情
                        list = (List) objects[0];
                        if (TextUtil.isValidate(list)) {
                            // Fills the form from an existing task, including the ids, times and
                            // coordinates the submit path needs, so editing can be saved without
                            // opening every chooser again.
                            TaskDetailsBean.TaskBean bean = ((TaskDetailsBean)list.get(0)).task;
                            mTitle.setText(bean.name);
                            mContent.setText(bean.details);
                            mPri.setText(bean.money);
                            mType.setText(bean.taskClassify);
                            typeId = bean.taskTypeId;
                            mTime.setText(bean.startTime);
                            startTime = bean.startTime;
                            mEndTime.setText(bean.endTime);
                            endTime = bean.endTime;
                            mOrderType.setText(bean.taskType);
                            classifyId = bean.taskClassifyId;
                            mDqText.setText(bean.provinceName + bean.cityName + bean.areaName);
                            mAddr.setText(bean.address);
                            cityId = bean.cityId;
                            regionId = bean.areaId;
                            lat = bean.lat;
                            lon = bean.lon;
                            address = bean.address;
                            // The task's picture URLs replace the current image list. Because they
                            // contain "http", upImgs later keeps them as remote URLs instead of
                            // uploading them again.
                            if (TextUtil.isValidate(bean.picture)) {
                                imglist.clear();
                                for (int i = 0; i < bean.picture.size(); i++) {
                                    imglist.add(bean.picture.get(i).url);
                                }

                                setImglayout(imglist, 0);
                            }
                        }
                        break;
                }
            } else if (result.equals("-1")) {
                // A result code of "-1" is handled by netError from the base activity; any other
                // code shows the server message from objects[2].
                netError();
            } else {
                ToastUtil.showToast(context, (String) objects[2], Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Splits the images into local files to upload and remote URLs to keep, then starts either the
     * compression chain or a direct save.
     */
    private void upImgs() {
        fileUrls.clear();
        ArrayList<String> list = new ArrayList<>();
        httpUrlList = new ArrayList<>();

        for (int i = 0; i < imglist.size(); i++) {
            if (!imglist.get(i).contains("http")) {
                list.add(imglist.get(i));
            } else {
                httpUrlList.add(imglist.get(i));
            }
        }
        // This is a new list each round, so compression callbacks from this submit count only
        // against this submit's files.
        filePaths = new ArrayList<>();
        if (list.size() > 0) {
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            // Tiny compresses each file toward the size given in options.size and reports the
            // output file in the callback.
            options.size = 300;
            for (final String item : list) {
                Tiny.getInstance().source(item).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                        // Compressions finish in any order. The credential request is posted only
                        // when the number of outputs reaches the number of local files: with two
                        // files, the second callback triggers it.
                        filePaths.add(outfile);
                        if (filePaths.size() == list.size()) {
                            compressDoneHandler.sendMessage(new Message());
                        }
                    }
                });
            }
        } else {
            // Reached only when every image is remote, so httpUrlList is not empty here and the
            // trailing-comma trim has a character to drop. For example, [u1, u2] becomes "u1,u2,",
            // which is trimmed to "u1,u2".
            imgUrls = "";
            for (int i = 0; i < httpUrlList.size(); i++) {
                imgUrls = imgUrls + httpUrlList.get(i) + ",";
            }
            imgUrls = imgUrls.substring(0, imgUrls.length() - 1);
            JsonUtils.taskSave(context, userBean.id, taskId, typeId, classifyId, content, title, pri, imgUrls, addr, startTime, endTime, lon, lat, userBean.phone, cityId, regionId, 26, httpCallback);
        }

    }

    /**
     * Shows a bottom dialog with one row per choice. Type 1 writes classifyId and the classify
     * label, and type 2 writes typeId and the order-type label.
     */
    public void showDataDialogs(List<TypeChooseBean> list, int type) {
        ScoreDialog dialog = new ScoreDialog(context, R.layout.select_data_dialog, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();

        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.sroll);
        LinearLayout mLinearLayout = (LinearLayout) dialog.findViewById(R.id.select_data_dialog_linear);

        mLinearLayout.removeAllViews();
        if (list != null && list.size() > 0) {
            // With more than five choices, the scroll area is fixed at 300dp so the dialog does
            // not grow past the screen; shorter lists keep the layout's own height.
            if (list.size() > 5) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams.height = DensityUtils.dp2px(context, 300);
                scrollView.setLayoutParams(layoutParams);
            }
            for (int i = 0; i < list.size(); i++) {
                TypeChooseBean data = list.get(i);

                View view = mInflater.inflate(R.layout.data_choose_view_item, null);
                TextView textView = (TextView) view.findViewById(R.id.data_choose_view_item_text);
                textView.setText(data.name);
                // The tag stores the row index, which the click handler uses to find the chosen
                // bean in the same list.
                textView.setTag(i);

                View mView = view.findViewById(R.id.data_choose_view_item_line);
                // The divider under the last row is hidden, so only the gaps between rows show a
                // line.
                if (i == list.size() - 1) {
                    mView.setVisibility(View.GONE);
                } else {
                    mView.setVisibility(View.VISIBLE);
                }

                mLinearLayout.addView(view);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is dismissed before the fields are updated; a tap on the back
                        // view closes it without changing anything.
                        int tag = (int) v.getTag();
                        TypeChooseBean data = list.get(tag);
                        if (type == 1) {
                            classifyId = data.id;
                            mType.setText(data.name);
                        } else if (type == 2) {
                            typeId = data.id;
                            mOrderType.setText(data.name);
                        }
                    }
                });
            }
        }

        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.dialog_more_style);
    }

    /**
     * Uploads one compressed file. length is the total number of files in this batch, so the
     * success callback can tell when the batch is complete.
     */
    private void upDataFile(final FileOsBean bean, final OSS oss, final String path, final int length) {

        // The object key is the user id, a slash and the file's own name. For example,
        // ".../cache/abc.jpg" becomes "<userId>/abc.jpg", so files with the same name from one
        // user share a key.
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        final String objectKey = userBean.id + "/" + fileName;

        PutObjectRequest put = new PutObjectRequest(bean.bucketName, objectKey, path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // Called once per file when its upload succeeds; the task is saved only after the
                // last one, when imgCount reaches length. A file that fails never raises imgCount,
                // so the save is never sent; onFailure closes the loading dialog and tells the user.
                String fileUrl = oss.presignPublicObjectURL(bean.bucketName, objectKey);
                imgCount++;
                // URLs are stored in the order the uploads finish, not the order the images were
                // picked.
                imgUrls += fileUrl + ",";
                if (imgCount == length) {
                    if (TextUtil.isValidate(httpUrlList)) {
                        for (int i = 0; i < httpUrlList.size(); i++) {
                            imgUrls += httpUrlList.get(i) + ",";
                        }
                    }

                    imgUrls = imgUrls.substring(0, imgUrls.length() - 1);
                    JsonUtils.taskSave(context, userBean.id, taskId, typeId, classifyId, content, title, pri, imgUrls, addr, startTime, endTime, lon, lat, userBean.phone, cityId, regionId, 26, httpCallback);
                }
                SysPrintUtil.pt("上传的图片地址为", fileUrl);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Client errors and service errors are logged separately, since either exception
                // object may be null, and both cases then go through upFailed.
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                upFailed();
            }
        });
    }

    /**
     * Opens the three-level province, city and area picker at the remembered position. A selection
     * stores the names and ids, saves the position and updates the region label.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置

                        provincePos = options1;
                        // The indices are saved as "p,c,r" right away, so initView can restore
                        // this selection the next time the form opens.
                        cityPos = option2;
                        regionPos = options3;

                        UserInfoUtil.rememberPos(context, provincePos + "," + cityPos + "," + regionPos);

                        String tx = options1Items.get(options1).getPickerViewText()
                                + options2Items.get(options1).get(option2)
                                + options3Items.get(options1).get(option2).get(options3);
                        province = options1Items.get(options1).getPickerViewText();
                        provinceId = options1Items.get(options1).getId();
                        city = options2Items.get(options1).get(option2);
                        // Ids come from the bean tree at the same indices as the shown names,
                        // which works because initJsonData builds the name lists in the bean
                        // order.
                        cityId = options1Items.get(options1).getList().get(option2).getId();
                        region = options3Items.get(options1).get(option2).get(options3);
                        regionId = options1Items.get(options1).getList().get(option2).getList().get(options3).getId();

                        // The label joins province, city and area with spaces, while a loaded task
                        // sets the same label with no spaces.
                        mDqText.setText(province + " " + city + " " + region);
                    }
                })
                .setTitleText("")
                .setSelectOptions(provincePos, cityPos, regionPos)
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.GRAY) //设置选中项文字颜色
                .setContentTextSize(18)
                .setOutSideCancelable(true)
                .setCancelColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#666666"))
                .setDividerColor(Color.parseColor("#d2d2d2"))
                .setTitleBgColor(Color.parseColor("#ffffff"))
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Reads the bundled asset newcity.json into province beans and flattens their names into the
     * picker's per-level lists.
     */
    private void initJsonData() {//解析数据
        try {
            InputStreamReader inputReader = new InputStreamReader(getAssets().open("newcity.json"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder result = new StringBuilder();
            String readLine = "";
            while ((readLine = bufReader.readLine()) != null) {
                result.append(readLine);
            }

            bufReader.close();
            inputReader.close();
            // Any read or parse failure is only printed, so the province list stays empty and the
            // region picker shows no choices.
            List bean = (List) JsonUtils.getJsonList(result.toString(), ChooseProvinceBean.class)[0];
            chooseProvinceBeen.addAll(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // options1Items points to the same list object as chooseProvinceBeen, so the picker's
        // first level shows the beans directly.
        options1Items = chooseProvinceBeen;
        for (int i = 0; i < chooseProvinceBeen.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            // One list of city names and one list of area-name lists are added per province, even
            // when they are empty, so every picker index stays aligned with its province.
            for (int c = 0; c < chooseProvinceBeen.get(i).getList().size(); c++) {//遍历该省份的所有城市
                String CityName = chooseProvinceBeen.get(i).getList().get(c).getName();
                cityList.add(CityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                for (int d = 0; d < chooseProvinceBeen.get(i).getList().get(c).getList().size(); d++) {//该城市对应地区所有数据
                    city_AreaList.add(chooseProvinceBeen.get(i).getList().get(c).getList().get(d).getName());
                }

                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            options2Items.add(cityList);
            options3Items.add(province_AreaList);
        }
    }

    /**
     * Only the "TASK_NITICE_PAY_SUCCESS" notice is handled, and it closes the form; any other
     * notice type is ignored.
     */
    @Override
    public <T> void update(String type, T data) {
        if (type.equals("TASK_NITICE_PAY_SUCCESS")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer that initView registered, so the singleton does not keep this
        // finished Activity alive.
        NoticeObserver.getInstance().removeObserver(this);
    }
}
