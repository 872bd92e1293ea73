/*
 * Shows a user's comments as a paged pull-to-refresh list, headed by that user's avatar and name.
 * initView reads the "id" and "type" extras, inflates the header, then fires two requests:
 * getData() for page pageNo of comments (request code 45) and a user-details fetch for the same id
 * (request code 29). httpCallback fills the header from the 29 response and feeds the evaluate
 * list of the first CommentRecordBean to the adapter from the 45 response. onRefresh resets to
 * page 1 and onLoadMore advances the page, with isLoad telling the callback which case it is
 * handling.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.PersonCommentListAdapter;
import com.oblania.taskReleaseApp.bean.CommentRecordBean;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;

import java.util.List;

/**
 * 描述：个人评论
 */
public class PersonCommentActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    private XListView listView;
    private LinearLayout progressLinear;
    private ImageView headImg; // 头像
    private TextView nameText; // 姓名
    private PersonCommentListAdapter adapter;

    /**
     * Kept as a string for the request and parsed in the callback; a page shorter than this value
     * is taken as the last one.
     */
    private String pageSize = "10";
    /**
     * Set to false by onRefresh and to true by onLoadMore. The callback passes it to the adapter
     * and uses it to decide how to treat an empty page.
     */
    private boolean isLoad = false;
    private int pageNo = 1;

    private String id = "";
    private String type = "";

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int type, Object[] object) {
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            String stat = (String) object[1];
            if (stat.equals("S")) {

                List<UserBean> dList = null;
                List<CommentRecordBean> cList = null;
                // type here is the callback's request code, which shadows the field holding the
                // intent's type string.
                switch (type) {

                    case 29:
                        dList = (List<UserBean>) object[0];
                        if (TextUtil.isValidate(dList)) {
                            // A local variable, so the header shows the viewed user without
                            // changing the activity's userBean field.
                            UserBean userBean = dList.get(0);
                            GlideUtils.disPlayImage(context, userBean.imgUrl, headImg);
                            nameText.setText(userBean.userName);
                        }
                        break;

                    case 45: // 综合评价
                        cList = (List<CommentRecordBean>) object[0];
                        if (TextUtil.isValidate(cList)) {
                            CommentRecordBean cListBean = cList.get(0);
                            if(TextUtil.isValidate(cListBean.evaluate)) {
                                // For example, 7 comments against a page size of 10 turns
                                // load-more off, while a full page of 10 keeps it on for the next
                                // pageNo.
                                if(cListBean.evaluate.size() < Integer.parseInt(pageSize)) {
                                    listView.setPullLoadEnable(false);
                                }else {
                                    listView.setPullLoadEnable(true);
                                }
                                adapter.addList(cListBean.evaluate, isLoad);
                                adapter.notifyDataSetChanged();
                            } else {
                                listView.setPullLoadEnable(false);
                                // An empty page after load-more leaves the listed comments in
                                // place and shows a no-more-data toast; after a refresh, the empty
                                // list goes to the adapter with isLoad false.
                                if (isLoad) {
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_more_data),
                                            Toast.LENGTH_SHORT);
                                } else {
                                    adapter.addList(cListBean.evaluate, isLoad);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }

            } else if (stat.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) object[2],
                        Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_comment_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.per_com));

        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            type = getIntent().getStringExtra("type");
        }

        // Inflated with no parent because it is added to the list as a header view rather than to
        // a layout.
        View view = mInflater.inflate(R.layout.person_comment_head_view, null);
        headImg = (ImageView) view.findViewById(R.id.person_comment_head_view_head_img);
        nameText = (TextView) view.findViewById(R.id.person_comment_head_view_name);

        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);

        listView = (XListView) findViewById(R.id.person_comment_activity_listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        // Added before setAdapter, as ListView on older Android releases rejects header views
        // added after an adapter is set.
        listView.addHeaderView(view);

        adapter = new PersonCommentListAdapter(context);
        listView.setAdapter(adapter);
        headLeft.setOnClickListener(this);

        getData();
        JsonUtils.getDetails(context, id, 29, httpCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        isLoad = false;
        pageNo = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        isLoad = true;
        pageNo++;
        getData();
    }

    private void getData() {
        JsonUtils.userEvaluate(context, id, type, pageNo, pageSize, 45, httpCallback);
    }
}
