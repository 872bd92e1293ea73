/*
 * Shows a paged list of evaluation records for the user, fetched from the server ten at a time.
 * The role read from the fragment arguments picks the user type sent with each request, and is
 * also handed to the list adapter. Refresh and load-more only set pageNo and isLoad and then call
 * getData. One shared callback stops both pull indicators, steps pageNo back when a load-more
 * fails, and either feeds the page to the adapter or shows the error.
 */
package com.oblania.taskReleaseApp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.CommentRecordListAdapter;
import com.oblania.taskReleaseApp.bean.CommentRecordBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;

import java.util.List;

/**
 * 评价记录
 */
public class CommentRecordFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView listView;
    /**
     * Read from the "flag" argument in onAttach. Without arguments it stays 0, so the screen
     * requests "appUser" records.
     */
    private int flag;//1是发布人，其他是用户
    private CommentRecordListAdapter adapter;
    /**
     * Sent as the page size. The callback treats a page of fewer than 10 entries as the last one,
     * so the two values must agree.
     */
    private String pageSize = "10";
    /**
     * True only while a load-more is pending. The callback uses it to decide whether to step
     * pageNo back, and whether an empty page means no more data or an empty list.
     */
    private boolean isLoad = false;
    private int pageNo = 1;
    private LinearLayout progressLinear;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so flag is already set when initView passes it to the
        // adapter.
        if (getArguments() != null) {
            flag = (Integer) getArguments().get("flag");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.comment_record_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
        listView = (XListView) view.findViewById(R.id.comment_record_activity_listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new CommentRecordListAdapter(context, flag);
        listView.setAdapter(adapter);
        getData();
    }

    @Override
    public void onRefresh() {
        this.isLoad = false;
        this.pageNo = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        this.isLoad = true;
        // Moves forward one page before the request. A failed response moves the page back; an
        // empty one does not.
        this.pageNo += 1;
        getData();
    }

    private void getData() {
        String userType = "";
        if (flag == 1) {
            //发布人
            userType = "release";
        } else {
            //用户
            userType = "appUser";
        }
        // 45 is the request code, echoed back to the callback as where; the callback handles only
        // case 45.
        JsonUtils.userEvaluate(context, userBean.id, userType, pageNo, pageSize, 45, httpCallback);
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int where, Object[] objects) {
            // Runs for every reply, success or failure, so the spinner and both pull indicators
            // always stop.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();

            // objects[1] holds the status. "S" is success, "-1" goes to netError, and any other
            // value shows objects[2] as the message.
            String res = (String) objects[1];
            // A failed load-more steps the page back, so the next load-more asks for it again.
            if (!res.equals("S") && isLoad)
                pageNo -= 1;
            if (res.equals("S")) {
                switch (where) {
                    case 45:
                        List list = (List) objects[0];
                        if (TextUtil.isValidate(list)) {
                            // The page arrives as the first element of objects[0]. If that list
                            // fails TextUtil.isValidate, the list on screen is left unchanged.
                            CommentRecordBean bean = (CommentRecordBean) list.get(0);
                            if (TextUtil.isValidate(bean.evaluate)) {
                                // With 7 entries, load-more is turned off. With exactly 10 it
                                // stays on, and a later empty page lands in the else branch below.
                                if (bean.evaluate.size() < 10)
                                    listView.setPullLoadEnable(false);//设置是否可以上啦加载
                                else listView.setPullLoadEnable(true);
                                adapter.addList(bean.evaluate, isLoad);
                                adapter.notifyDataSetChanged();
                            } else {
                                listView.setPullLoadEnable(false);
                                if (isLoad)
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);//加载更多时显示已装载完毕
                                else {  //设置空view
                                    // On a first load or a refresh, an empty page is still passed
                                    // to the adapter with isLoad false, so the list shows the
                                    // empty result.
                                    adapter.addList(bean.evaluate, isLoad);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                }
            } else if (res.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) objects[2], Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }
}
