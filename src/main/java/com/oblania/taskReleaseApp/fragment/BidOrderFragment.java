/*
 * Shows a paged list of bidding tasks filtered by a state picked through the flag argument, with
 * pull-to-refresh and load-more on an XListView. newInstance stores flag and user type as
 * arguments; onCreateView builds the view once and reuses it, and lazyLoad or a refresh sends a
 * request through JsonUtils with request code 35. The shared httpCallback adjusts paging and fills
 * the adapter. The fragment also observes NoticeObserver, registering in initView and
 * unregistering in onDestroy, so evaluation and order-state notices reload page one.
 */
package com.oblania.taskReleaseApp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.BidOrderListAdapter;
import com.oblania.taskReleaseApp.bean.BaseBean;
import com.oblania.taskReleaseApp.bean.BiddingTaskBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;

import java.util.List;

public class BidOrderFragment extends  BaseFragment implements XListView.IXListViewListener, NoticeObserver.Observer {

    /**
     * Argument keys; onCreateView reads them back with the literals "flag" and "terId", which must
     * stay equal to these.
     */
    private static final String ARG_POSITION = "flag";
    private static final String TERID_POSITION = "terId";

    private XListView listView;
    private BidOrderListAdapter adapter;

    private int flag = 0;
    private int userType = 1;

    private boolean mHasLoadedOnce = false;// fragment已经被加载过一次，为true，避免重复加载
    private boolean isPrepared;// 标志位，View已经初始化完成。
    private View view;
    private LinearLayout progressLinear;
    private int orderType = 0;
    /**
     * Sent as the page size; the callback's fewer-than-10 test for enabling load-more relies on
     * this same value.
     */
    private String pageSize = "10";//每页显示的最多条目
    private List<BaseBean> resultList;

    public static BidOrderFragment newInstance(int flag, int userType) {
        BidOrderFragment fragment = new BidOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, flag);
        args.putInt(TERID_POSITION, userType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The view is built only once; later calls reuse it after detaching it from its old
        // parent, so list and adapter state carry over.
        if (view == null) {

            view = inflater.inflate(R.layout.order_list_fragment, null);

            // getArguments must be non-null here, which newInstance ensures.
            flag = getArguments().getInt("flag");
            userType = getArguments().getInt("terId");

            initView(view);
            // isPrepared is set before lazyLoad so a fragment that is already visible loads on
            // first creation.
            isPrepared = true;
            lazyLoad();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view still attached to a previous container can't be returned, since adding a child
        // that already has a parent throws IllegalStateException.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView(View view) {

        // Runs once per cached view and pairs with removeObserver in onDestroy.
        NoticeObserver.getInstance().addObserver(this);

        progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);

        listView = (XListView) view.findViewById(R.id.order_list_activity_listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new BidOrderListAdapter(context,flag);
        listView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // mHasLoadedOnce is never set to true here, so every visible call loads again, from the
        // first page.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // Goes through onRefresh, so a lazy load always fetches page 1 as a refresh.
        onRefresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private boolean isLoad;
    private int pageNo = 1;

    private String taskState = "";
    private void getOrderData(){
        // Maps flag to the state filter: 0 gives an empty state, 1 to 4 give Release, start,
        // complete and evaluate; any other flag keeps the previous value, initially empty.
        if (flag == 0) {
            taskState = "";
        } else if (flag == 1) {
            taskState = "Release";
        } else if (flag == 2) {
            taskState = "start";
        } else if (flag == 3) {
            taskState = "complete";
        } else if (flag == 4) {
            taskState = "evaluate";
        }
        // Request code 35 is what httpCallback switches on to handle this response.
        JsonUtils.biddingTaskList(context, userBean.id, taskState, pageNo, pageSize, 35, httpCallback);
    }


    HttpCallback httpCallback = new HttpCallback(){

        @Override
        public void onResult(int code, Object[] results) {
            // Ends the progress view and both list animations before checking the result, so
            // failures stop them too.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            // results[1] holds the status: "S" is success, "-1" goes to netError, and anything
            // else shows results[2] as a message.
            String status = (String) results[1];
            // A failed load-more steps the page back, so the next load-more asks for it again.
            if (!status.equals("S") && isLoad) {
                pageNo = pageNo - 1;
            }
            if (status.equals("S")) {
                switch (code) {
                    case 35:
                        List<BiddingTaskBean> list = (List<BiddingTaskBean>) results[0];
                        // Only the first BiddingTaskBean in the result is read.
                        if(TextUtil.isValidate(list)){
                            BiddingTaskBean bean = list.get(0);
                            if (TextUtil.isValidate(bean.task)) {
                                // Fewer than 10 tasks marks the last page: 7 rows turn load-more
                                // off, 10 rows keep it on.
                                if (bean.task.size() < 10) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                                // isLoad is passed along so the adapter can tell a next page from
                                // a refresh.
                                adapter.addList(bean.task, isLoad);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page turns load-more off; on load-more it only shows a
                                // toast and pageNo stays advanced, while on refresh the empty
                                // result still goes to the adapter.
                                listView.setPullLoadEnable(false);
                                if (isLoad) {
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT);
                                } else {
                                    adapter.addList(bean.task, isLoad);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                }
            } else if (status.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) results[2],Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onRefresh() {
        // isLoad must be set before the request, since the shared callback reads it when the
        // response arrives.
        isLoad = false;
        pageNo = 1;
        getOrderData();
    }

    @Override
    public void onLoadMore() {
        isLoad = true;
        // Moves to the next page; the callback steps back if the request fails.
        pageNo = pageNo + 1;
        getOrderData();
    }

    @Override
    public <T> void update(String type, T order) {
        // Both notice types lead to the same reload; any other type is ignored.
        if (type.equals("NOTICE_TASKEVALUATE")) {
            // Reloads from the first page, also after loading more.
            onRefresh();
        } else if (type.equals("NOTICE_ORDER_STAT_CHANGE")) {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from the shared observer list so notices no longer reach it after
        // destruction.
        NoticeObserver.getInstance().removeObserver(this);
    }
}
