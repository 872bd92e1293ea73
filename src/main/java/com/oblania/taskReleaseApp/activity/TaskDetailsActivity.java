/*
 * Shows one task's details, fetched by the id passed in the Intent, and lets the user share the
 * task or bid on it. initView reads taskId and flag, binds the views, shows a loading dialog and
 * sends request code 20 through JsonUtils.showOne. The shared httpCallback dismisses the dialog,
 * stores the task in bean and fills the views. The header right button opens a share popup once
 * storage permissions are granted. The bottom button checks login and the user's isAuth value,
 * then opens either a prompt leading to IDCardActivity or a confirmation that sends request code
 * 21 through taskBid.
 */
package com.oblania.taskReleaseApp.activity;

import android.Manifest;
import android.content.Intent;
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
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.ImageGridAdapter;
import com.oblania.taskReleaseApp.bean.TaskDetailsBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.ShareUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.GridForScrollView;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

//任务详情
public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mHeadImg;
    private TextView mName;
    private TextView mStat;
    private TextView mPri;
    private TextView mTitle;
    private TextView mContent;
    private GridForScrollView mNameGrid;
    private TextView mAddr;
    private TextView mStartTime;
    private TextView mLb;
    private TextView mEndTime;
    private TextView mType;
    private TextView mStat1;

    /**
     * Bound to the same view id as taskText, so both fields refer to the bottom button.
     */
    private TextView mQd;

    /**
     * Read from the "taskId" Intent extra in initView and sent with request 20. If the extra is
     * absent, getStringExtra returns null.
     */
    private String taskId="";
    /**
     * Intent extra that defaults to 0. Above 0 it hides the bottom button and turns on the state
     * labels. At 0 or below it shows the share icon. Exactly 1 or -1 shows price instead of money
     * in the price text.
     */
    private int flag=0;

    private TextView taskText;//底部立即抢单和评价任务字体

    /**
     * Null until request 20 returns a task. The share and bid paths check it before opening their
     * popups, and the bid request reads its id.
     */
    private TaskDetailsBean.TaskBean bean;

    /**
     * Shared by all three popups. Each init method overwrites it, so dismiss in any listener acts
     * on the popup created most recently.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_details_activity);
        // initView uses context and header views inherited from BaseActivity, which this class
        // never assigns itself.
        init();
        initStat();
        initView();
    }


    private void initView(){
        if(getIntent()!=null){
            taskId = getIntent().getStringExtra("taskId");
            flag = getIntent().getIntExtra("flag",0);
        }

        headTitle.setText(getResources().getString(R.string.task_details1));
        taskText = (TextView) findViewById(R.id.task_details_activity_qd);
        mHeadImg = (ImageView) findViewById(R.id.task_details_activity_head_img);
        mName = (TextView) findViewById(R.id.task_details_activity_name);
        mStat = (TextView) findViewById(R.id.task_details_activity_stat);
        mPri = (TextView) findViewById(R.id.task_details_activity_pri);
        mTitle = (TextView) findViewById(R.id.task_details_activity_title);
        mContent = (TextView) findViewById(R.id.task_details_activity_content);
        mNameGrid = (GridForScrollView) findViewById(R.id.task_details_activity_name_grid);
        mAddr = (TextView) findViewById(R.id.task_details_activity_addr);
        mStartTime = (TextView) findViewById(R.id.task_details_activity_start_time);
        mLb = (TextView) findViewById(R.id.task_details_activity_lb);
        mEndTime = (TextView) findViewById(R.id.task_details_activity_end_time);
        mType = (TextView) findViewById(R.id.task_details_activity_type);
        mStat1 = (TextView) findViewById(R.id.task_details_activity_stat1);

        mQd = (TextView) findViewById(R.id.task_details_activity_qd);

        // For flag 2, for example, the button is hidden and no share icon is set. For flag 0 or -1
        // the share icon appears in the header and the bottom button stays visible.
        if(flag>0){
            mQd.setVisibility(View.GONE);//已有状态的任务隐藏抢单按钮
        }else{
            setRightImg(R.drawable.share_img1);
        }

        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        taskText.setOnClickListener(this);

        // The dialog stays up until the first line of httpCallback.onResult dismisses it, whatever
        // result code arrives.
        LoadDialog.show(context,getResources().getString(R.string.loading));
        JsonUtils.showOne(context,taskId,20,httpCallback);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                // Sharing needs the loaded task, so the tap does nothing until request 20 has set
                // bean. The popup opens only when both storage permissions are granted; a denial
                // does nothing.
                if(bean!=null){
                    RxPermissions permissions = new RxPermissions(this);
                    permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                initPopWindow(view);
                            }
                        }
                    });

                }
                break;
            case R.id.task_details_activity_qd:
                // userBean is refreshed on each tap and kept in the inherited field, because the
                // sure handler in initDelWindow later reads userBean.id for the bid request.
                userBean = UserInfoUtil.getUserBean(context);
                if(userBean==null||!TextUtil.isValidate(userBean.id)){
                    ToastUtil.showToast(context,getResources().getString(R.string.no_login),Toast.LENGTH_SHORT);
                    startActivity(new Intent(context,LoginActivity.class));
                    return;
                }
                // Only an isAuth value of exactly 3 reaches the bid confirmation, and only if bean
                // is loaded. Any other value shows the prompt whose sure button opens
                // IDCardActivity.
                if(userBean.isAuth!=3){
                    initTsWindow(view);
                }else{
                    if(bean!=null){
                        initDelWindow(view);
                    }else{
                        ToastUtil.showToast(context,getResources().getString(R.string.data_error1),Toast.LENGTH_SHORT);
                    }
                }
                break;
        }
    }


    //提示窗口
    public void initTsWindow(View v){
        // Builds a full-screen focusable popup from ts_pop_view with a fixed title. Its sure
        // button dismisses the popup and starts IDCardActivity with request code 101. Its cancel
        // button only dismisses.
        View view=LayoutInflater.from(context).inflate(R.layout.ts_pop_view,null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView sure = (TextView) view.findViewById(R.id.del_pop_view_sure);
        TextView cancel = (TextView) view.findViewById(R.id.del_pop_view_cancel);
        LinearLayout submit = (LinearLayout) view.findViewById(R.id.del_pop_view_cancel_linear);
        title.setText("请在'我的->个人信息->身份证'中进行身份认证");
        // MATCH_PARENT in both directions, with focusable set to true, makes the popup cover the
        // whole window and take key and touch input while it is open.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(view);
        popupWindow.setClippingEnabled(false);
        //设置允许在外点击消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        view.measure(0, 0);
        view.getMeasuredWidth();
        view.getMeasuredHeight();
        v.getLocationOnScreen(location);
        // With NO_GRAVITY and offsets 0,0 the popup is anchored at the top-left of the window that
        // holds v.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
                startActivityForResult(new Intent(context,IDCardActivity.class),101);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Same full-screen popup layout as initTsWindow, built from del_pop_view. Sure dismisses it,
     * shows the loading dialog and sends request 21. On success, httpCallback shows a toast and
     * closes the activity.
     */
    public void initDelWindow(View v){
        View view=LayoutInflater.from(context).inflate(R.layout.del_pop_view,null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView sure = (TextView) view.findViewById(R.id.del_pop_view_sure);
        TextView cancel = (TextView) view.findViewById(R.id.del_pop_view_cancel);

        title.setText(context.getResources().getString(R.string.tb_ts));
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(view);
        popupWindow.setClippingEnabled(false);
        //设置允许在外点击消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        view.measure(0, 0);
        view.getMeasuredWidth();
        view.getMeasuredHeight();
        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
                LoadDialog.show(context,getResources().getString(R.string.loading));
                // onClick checked both userBean.id and bean before opening this popup, so both
                // hold values when the request is sent.
                JsonUtils.taskBid(context,userBean.id,bean.id,21,httpCallback);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
            }
        });
    }


    //分享窗口
    public void initPopWindow(View v){
        // Share popup with three platform buttons. Each button dismisses the popup, shows the
        // loading dialog and builds a ShareUtil from the first picture URL, the task name, its
        // details and a share page address that ends with the task id. It then shares to its own
        // SHARE_MEDIA target.
        View view = LayoutInflater.from(context).inflate(R.layout.share_pop_view, null);
        LinearLayout qq = (LinearLayout) view.findViewById(R.id.share_pop_view_qq);
        LinearLayout wx = (LinearLayout) view.findViewById(R.id.share_pop_view_wx);
        LinearLayout wxCircle = (LinearLayout) view.findViewById(R.id.share_pop_view_wx_circle);
        TextView cancel = (TextView) view.findViewById(R.id.share_pop_view_cancel);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(view);
        //设置允许在外点击消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                LoadDialog.show(context,getResources().getString(R.string.loading));
                String url="";
                // Only the first picture becomes the share image. With no pictures, url stays the
                // empty string.
                if(TextUtil.isValidate(bean.picture)){
                    url=bean.picture.get(0).url;
                }
                ShareUtil shareUtil=new ShareUtil(context,url,null,bean.name,bean.details,"http://www.tasks.example:8090/share/task.html?taskId="+bean.id);
                shareUtil.share(SHARE_MEDIA.QQ);
            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                LoadDialog.show(context,getResources().getString(R.string.loading));
                String url="";
                if(TextUtil.isValidate(bean.picture)){
                    url=bean.picture.get(0).url;
                }
                ShareUtil shareUtil=new ShareUtil(context,url,null,bean.name,bean.details,"http://www.tasks.example:8090/share/task.html?taskId="+bean.id);
                shareUtil.share(SHARE_MEDIA.WEIXIN);
            }
        });
        wxCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                LoadDialog.show(context,getResources().getString(R.string.loading));
                String url="";
                if(TextUtil.isValidate(bean.picture)){
                    url=bean.picture.get(0).url;
                }
                ShareUtil shareUtil=new ShareUtil(context,url,null,bean.name,bean.details,"http://www.tasks.example:8090/share/task.html?taskId="+bean.id);
                shareUtil.share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        // Cancel only dismisses. None of the share paths run, so the loading dialog is never
        // shown.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }



    /**
     * Handles requests 20 (details) and 21 (bid), told apart by requestCode. objects[1] is the
     * result code: "S" means success with data in objects[0], "-1" calls netError, and any other
     * code shows objects[2] as a toast.
     */
    HttpCallback httpCallback=new HttpCallback() {
        @Override
        public void onResult(int requestCode, Object[] objects) {
            // Dismissing before any branch means the dialog never outlives a response, including
            // errors and the early return for a missing task.
            LoadDialog.dismiss(context);
            String code= (String) objects[1];
            if(code.equals("S")){
                switch (requestCode){
                    case 20:
                        List<TaskDetailsBean> list = (List<TaskDetailsBean>) objects[0];
                        // Only the first list element is used. An empty list leaves the screen
                        // unfilled and bean unchanged, with no message.
                        if(TextUtil.isValidate(list)) {
                            bean = list.get(0).task;
                            // A response whose task is null shows the task_del toast and leaves
                            // bean null, so share and bid keep refusing.
                            if(bean==null){
                                ToastUtil.showToast(context,getResources().getString(R.string.task_del),Toast.LENGTH_SHORT);
                                return;
                            }
                            GlideUtils.disPlayImgAvder(context,bean.imgUrl,mHeadImg);
                            mName.setText(bean.releaseName);
                            // For example, flag -1 shows "￥" followed by price, while flag 0 or 2
                            // shows "￥" followed by money.
                            if(flag==1||flag==-1){
                                mPri.setText("￥"+bean.price);
                            }else{
                                mPri.setText("￥"+bean.money);
                            }

                            mTitle.setText(bean.name);
                            mContent.setText(bean.details);

                            // The picture URLs are copied into a plain string list for
                            // ImageGridAdapter. With no pictures the grid never gets an adapter.
                            if (TextUtil.isValidate(bean.picture)) {
                                List<String> pictures = new ArrayList<>();
                                for (int j = 0; j < bean.picture.size(); j++) {
                                    pictures.add(bean.picture.get(j).url);
                                }
                                ImageGridAdapter imgadapter = new ImageGridAdapter(context);
                                mNameGrid.setAdapter(imgadapter);
                                imgadapter.addList(pictures, false);
                                imgadapter.notifyDataSetChanged();
                            }

                            // Province, city and area are joined with no separator, and the street
                            // address goes on a second line.
                            mAddr.setText(bean.provinceName+bean.cityName+bean.areaName+"\n"+bean.address);
                            mStartTime.setText(bean.startTime);
                            mLb.setText(bean.taskClassify);
                            mEndTime.setText(bean.endTime);
                            mType.setText(bean.taskType);
                            // State text is written only for flag above 0. Both status views
                            // always get the same label. A taskState that matches none of the
                            // eight values leaves both views as the layout set them.
                            if(flag>0){
                                if(bean.taskState.equals("Unpaid")){//未付款
                                    mStat.setText("待付款");
                                    mStat1.setText("待付款");
                                }else if(bean.taskState.equals("examine")){//审核
                                    mStat.setText("待审核");
                                    mStat1.setText("待审核");
                                }else if(bean.taskState.equals("Release")){//已发布
                                    mStat.setText("等待接单");
                                    mStat1.setText("等待接单");
                                }else if(bean.taskState.equals("Receipt")){//接单
                                    mStat.setText("已接单");
                                    mStat1.setText("已接单");
                                }else if(bean.taskState.equals("start")){//开始工作
                                    mStat.setText("开始工作");
                                    mStat1.setText("开始工作");
                                }else if(bean.taskState.equals("complete")){//完成
                                    mStat.setText("待评价");
                                    mStat1.setText("待评价");
                                }else if(bean.taskState.equals("evaluate")){//评价
                                    mStat.setText("完成");
                                    mStat1.setText("完成");
                                }else if(bean.taskState.equals("cancel")){//取消
                                    mStat.setText("已取消");
                                    mStat1.setText("已取消");
                                }
                            }
                        }
                        break;
                    // A successful bid shows a toast and closes the screen. The details are not
                    // reloaded.
                    case 21:
                        ToastUtil.showToast(context,getResources().getString(R.string.tb_success),Toast.LENGTH_SHORT);
                        finish();
                        break;
                }
            }else if(code.equals("-1")) {
                netError();
            }else{
                ToastUtil.showToast(context,(String)objects[2],Toast.LENGTH_SHORT);
            }
        }


    };
}
