/*
 * One tab of the user's news posts. The tab position in the "flag" argument picks the post type
 * sent to the server. The list loads lazily once the view exists and the tab is visible.
 * Pull-to-refresh asks for page 1 and replaces the list, and load-more asks for the next page of
 * 10 and appends it. Both go through getNewsData, and the single callback decides from isLoad
 * whether to replace or append.
 */
package com.oblania.taskReleaseApp.newFunction.sharedNews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.MyNewsAdapter;
import com.oblania.taskReleaseApp.bean.MyNewsBean;
import com.oblania.taskReleaseApp.fragment.BaseFragment;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the user's news posts; flag is the tab position and picks the post type.
 */
public class ReleaseNewsFragment extends BaseFragment implements XListView.IXListViewListener {

    /** Post type per tab: 全部, 待支付, 发布中, 置顶, 下架. */
    private static final String[] STATES = {"", "Unpaid", "release", "top", "down"};

    private XListView listView;
    private MyNewsAdapter adapter;
    /**
     * The inflated view is kept so that later onCreateView calls return the same view and list
     * instead of building them again.
     */
    private View view;
    private View progressLinear;
    /**
     * Set once the views exist, so lazyLoad cannot run a request against null views.
     */
    private boolean isPrepared;
    /**
     * true while a load-more reply is pending, false while a refresh reply is pending.
     */
    private boolean isLoad;
    private int pageNo = 1;
    private int flag;

    public static ReleaseNewsFragment newInstance(int flag, int tetId) {
        ReleaseNewsFragment fragment = new ReleaseNewsFragment();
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
            progressLinear = view.findViewById(R.id.progress_linear);
            listView = (XListView) view.findViewById(R.id.order_list_activity_listView);
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false);
            listView.setXListViewListener(this);
            adapter = new MyNewsAdapter(context);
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

    private void getNewsData() {
        // A flag outside STATES falls back to "", the same as the 全部 tab. For example, flag 3
        // sends "top".
        String state = flag < STATES.length ? STATES[flag] : "";
        // The page size is "10" and the tag is 85. The reply arrives in httpCallback.
        JsonUtils.myList(context, userBean.id, state, pageNo, "10", 85, httpCallback);
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int code, Object[] results) {
            // The progress view and both pull indicators are stopped before the status is checked,
            // so an error does not leave them spinning.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            String status = (String) results[1];
            if (status.equals("S")) {
                List<MyNewsBean> list = (List<MyNewsBean>) results[0];
                if (TextUtil.isValidate(list)) {
                    List<MyNewsBean.ListBean> news = list.get(0).list;
                    if (news == null) {
                        news = new ArrayList<>();
                    }
                    // Load-more stays on only after a full page of 10. For example, 4 items mean
                    // this was the last page.
                    listView.setPullLoadEnable(news.size() >= 10);
                    // An empty refresh clears the adapter. An empty load-more keeps the current
                    // list and only shows "no more data".
                    if (!news.isEmpty() || !isLoad) {
                        adapter.addList(news, isLoad);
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
        getNewsData();
    }

    @Override
    public void onLoadMore() {
        isLoad = true;
        pageNo = pageNo + 1;
        getNewsData();
    }
}
