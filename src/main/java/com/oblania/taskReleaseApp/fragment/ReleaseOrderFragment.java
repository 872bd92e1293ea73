/*
 * One tab of the user's released tasks. The tab position in the "flag" argument picks the task
 * state sent to the server. The list loads lazily once the view exists and the tab is visible.
 * Pull-to-refresh resets to page 1 and replaces the data, and load-more asks for the next page of
 * 10 and appends it. The fragment also listens to NoticeObserver and reloads when an order's state
 * changes or a task is evaluated. It stops listening in onDestroy.
 */
package com.oblania.taskReleaseApp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.ReleaseOrderListAdapter;
import com.oblania.taskReleaseApp.bean.UserTaskBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the user's released tasks; flag is the tab position and picks the task state.
 */
public class ReleaseOrderFragment extends BaseFragment implements XListView.IXListViewListener, NoticeObserver.Observer {

    /** Task state per tab: 全部, 待付款, 待接单, 开始, 评价. */
    private static final String[] STATES = {"", "Unpaid", "Release", "start", "complete"};

    private XListView listView;
    private ReleaseOrderListAdapter adapter;
    /**
     * The inflated view is kept so that later onCreateView calls return the same view, and its
     * list and data, without building it again.
     */
    private View view;
    private View progressLinear;
    /**
     * Set once the views exist, so lazyLoad does not run a request against null views.
     */
    private boolean isPrepared;
    /**
     * Tells the callback whether the reply should be appended (load-more) or should replace the
     * list (refresh).
     */
    private boolean isLoad;
    private int pageNo = 1;
    private int flag;

    public static ReleaseOrderFragment newInstance(int flag, int tetId) {
        ReleaseOrderFragment fragment = new ReleaseOrderFragment();
        Bundle args = new Bundle();
        // Only flag is saved in the arguments, so it survives re-creation of the fragment.
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.order_list_fragment, null);
            flag = getArguments().getInt("flag");
            // Registered once with the view. The matching removal is in onDestroy.
            NoticeObserver.getInstance().addObserver(this);
            progressLinear = view.findViewById(R.id.progress_linear);
            listView = (XListView) view.findViewById(R.id.order_list_activity_listView);
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false);
            listView.setXListViewListener(this);
            adapter = new ReleaseOrderListAdapter(context);
            listView.setAdapter(adapter);
            isPrepared = true;
            lazyLoad();
        }
        // A view can have only one parent. The cached view is removed from its old container
        // before it is returned, so that it can be added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from the base class. A tab that is not visible waits until it becomes
        // visible before loading.
        if (isPrepared && isVisible) {
            onRefresh();
        }
    }

    private void getOrderData() {
        // A flag outside STATES falls back to "", the same as the 全部 tab. For example, flag 2
        // sends "Release".
        String state = flag < STATES.length ? STATES[flag] : "";
        // The page size is "10" and the tag is 24. The reply arrives in httpCallback.
        JsonUtils.userTaskList(context, userBean.id, "", state, pageNo, "10", 24, httpCallback);
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int code, Object[] results) {
            // The progress view and both pull indicators are stopped first, whatever the outcome,
            // so none keeps spinning after an error.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            String status = (String) results[1];
            if (status.equals("S")) {
                List<UserTaskBean> list = (List<UserTaskBean>) results[0];
                if (TextUtil.isValidate(list)) {
                    List<UserTaskBean.TaskBean> tasks = list.get(0).task;
                    if (tasks == null) {
                        tasks = new ArrayList<>();
                    }
                    // A full page of 10 means there may be more, so load-more stays enabled. For
                    // example, 7 items turn it off.
                    listView.setPullLoadEnable(tasks.size() >= 10);
                    // An empty refresh still goes to the adapter, which clears the list. An empty
                    // load-more leaves the list as it is and only shows "no more data".
                    if (!tasks.isEmpty() || !isLoad) {
                        adapter.addList(tasks, isLoad);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                    }
                }
            } else if (status.equals("-1")) {
                // Status "-1" marks a network failure. Any other status shows the server's message
                // from results[2].
                netError();
            } else {
                ToastUtil.showToast(context, (String) results[2], Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        isLoad = false;
        pageNo = 1;
        getOrderData();
    }

    @Override
    public void onLoadMore() {
        isLoad = true;
        pageNo = pageNo + 1;
        getOrderData();
    }

    /**
     * Only these two notice types cause a reload from page 1. Other types are ignored.
     */
    @Override
    public <T> void update(String type, T order) {
        if (type.equals("NOTICE_TASKEVALUATE") || type.equals("NOTICE_ORDER_STAT_CHANGE")) {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NoticeObserver.getInstance().removeObserver(this);
    }
}
