/*
 * Shows the user's task notices in a pull-to-refresh XListView, fetched page by page through
 * JsonUtils.userNotice with request code 47. pageNo and isLoad hold the paging state. onRefresh
 * resets to page 1 and replaces the list, while onLoadMore advances the page and appends to it.
 * httpCallback enables load-more only while full pages keep arriving, and rolls pageNo back when a
 * load-more fails.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.TaskNoticeAdapter;
import com.oblania.taskReleaseApp.bean.TaskNoticeBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;

import java.util.List;

public class TaskNoticeActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
    private LinearLayout progressLinear;//进度条
    private XListView listView;

    private TaskNoticeAdapter adapter;

    private String pageSize="10";//每页显示数量
    private boolean isLoad=false;//是否上拉加载
    private int pageNo=1;//当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_notice_activity);
        init();
        initStat();
        initView();
    }


    private void initView(){
        headTitle.setText(getResources().getString(R.string.task_notice));

        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        listView = (XListView) findViewById(R.id.system_msg_activity_listView);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled. httpCallback enables it only after a page comes back full.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter=new TaskNoticeAdapter(context);
        listView.setAdapter(adapter);

        headLeft.setOnClickListener(this);

        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // isLoad false is passed to addList, so the response is treated as a fresh first page, not
        // appended.
        isLoad=false;
        pageNo=1;
        getData();
    }

    @Override
    public void onLoadMore() {
        isLoad=true;
        // pageNo is advanced before the request and is rolled back if the request fails, so the
        // next attempt asks for the same page again.
        pageNo++;
        getData();
    }

    //获取任务通知
    private void getData(){
        // pageSize is sent as the string "10" and parsed back with Integer.valueOf when the
        // callback checks for a full page.
        JsonUtils.userNotice(context,userBean.id,pageNo,pageSize,47,httpCallback);
    }

    HttpCallback httpCallback=new HttpCallback() {
        @Override
        public void onResult(int requestCode, Object[] objects) {
            // Both stop calls run on every outcome so no spinner stays visible. progressLinear is
            // hidden after the first response of any kind.
            listView.stopRefresh();
            listView.stopLoadMore();
            progressLinear.setVisibility(View.GONE);
            String code= (String) objects[1];
            if(!code.equals("S")&&isLoad){
                pageNo--;
            }
            if(code.equals("S")){
                switch (requestCode){
                    case 47:
                        List<TaskNoticeBean> list = (List<TaskNoticeBean>) objects[0];
                        if(TextUtil.isValidate(list)) {
                            TaskNoticeBean bean = list.get(0);
                            if(TextUtil.isValidate(bean.userNotice)){
                                // With pageSize 10, a page of 10 notices enables load-more, and a
                                // page of 7 disables it as the last page.
                                if (bean.userNotice.size() < Integer.valueOf(pageSize)) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                                adapter.addList(bean.userNotice,isLoad);
                                adapter.notifyDataSetChanged();
                            }else{
                                listView.setPullLoadEnable(false);
                                if (isLoad) {
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                                } else {
                                    adapter.addList(bean.userNotice,isLoad);
                                    adapter.notifyDataSetChanged();
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                                }
                            }
                        }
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
