/*
 * Shows one task, fetched by id, to the user who bid on or took it (taskFlag 1) or to the user who
 * posted it (taskFlag 2), while jdFlag picks the bid-details or settlement entry. initView reads
 * the intent extras, wraps a bidder XListView in a header and footer, and requests the task as
 * type 37, which the shared httpCallback draws while choosing which buttons show. Clicks act on
 * bean.taskState, either opening another screen or sending a request tagged 30, 31, 32, 34, 36 or
 * 38 to the same callback. Successful state changes reload the task, 32 and 38 close the screen,
 * and NoticeObserver broadcasts of two keys also reload it.
 */
package com.oblania.taskReleaseApp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.ImageGridAdapter;
import com.oblania.taskReleaseApp.adapter.TenderDetailsListAdapter;
import com.oblania.taskReleaseApp.bean.TaskOrderDetailsBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.GridForScrollView;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.oblania.taskReleaseApp.view.XListView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Every handler here reads views assigned in initView, which onCreate calls before the first
 * request is sent.
 */
public class TenderDetailsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, NoticeObserver.Observer {
    /**
     * Read from the "taskFlag" extra; the default 0 matches neither role, so the render then sets
     * no state label and the four buttons and the sure button do nothing when clicked.
     */
    private int taskFlag = 0;//1==任务接单、2==任务发布
    /**
     * Task id from the "id" extra, sent by getData on every reload; if the extra is absent,
     * getStringExtra replaces the empty default with null.
     */
    private String id = "";

    private ImageView mHeadImg, footHeadImg, footHeadImg1;
    /**
     * mStat and mStat1 always receive the same state label; the btn fields are TextViews in the
     * footer used as buttons.
     */
    private TextView mName, mStat, mPri, mTitle, mContent, mAddr, mStartTime, mEndTime, mLb, mType, btn1, btn2, btn3, btn4, sureText, mStat1, footNameText, footStatText, mTbNum, footContentText, footNameText1;
    private GridForScrollView mGrid;
    private GridView footGrid;
    private LinearLayout mBotLinear, footLinear, footLinear1;
    /**
     * Task last drawn; null until the first successful type 37 response and replaced by each later
     * one, and most onClick branches read its taskState.
     */
    private TaskOrderDetailsBean.TaskBean bean;
    private LinearLayout progressLinear;
    private XListView listView;
    /**
     * Rows are the bidders; each UserListBean carries an isClick flag that the sure button reads
     * to pick the bidder to confirm.
     */
    private TenderDetailsListAdapter adapter;
    private int jdFlag = 0;//0==普通任务、1==赢标、2==中标

    /**
     * initView runs after init and initStat and uses headTitle, headLeft, mInflater and context,
     * none of which this class assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tender_details_activity);
        init();
        initStat();
        initView();
    }

    /**
     * Reads the extras before anything else, because the title choice and every later render
     * depend on taskFlag and jdFlag.
     */
    private void initView() {
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            taskFlag = getIntent().getIntExtra("taskFlag", 0);
            jdFlag = getIntent().getIntExtra("jdFlag", 0);//0==普通任务、1==赢标、2==中标
        }
        // jdFlag 1 (bid entry) gets the bid-details title; 0 and 2 both get the task-details
        // title.
        if (jdFlag == 1) {
            headTitle.setText(getResources().getString(R.string.bid_details));
        }else{
            headTitle.setText(getResources().getString(R.string.task_details1));
        }
        // Paired with removeObserver in onDestroy; from here on a matching broadcast reaches
        // update and reloads the task.
        NoticeObserver.getInstance().addObserver(this);
        // Inflated with no parent and added as a list header, so the task summary scrolls above
        // the bidder rows; these views are looked up in headView, not in the activity layout.
        View headView = mInflater.inflate(R.layout.tender_details_head_view, null);
        mHeadImg = (ImageView) headView.findViewById(R.id.tender_details_head_view_head_img);
        mName = (TextView) headView.findViewById(R.id.tender_details_head_view_name);
        mStat = (TextView) headView.findViewById(R.id.tender_details_head_view_stat);
        mPri = (TextView) headView.findViewById(R.id.tender_details_head_view_pri);
        mTitle = (TextView) headView.findViewById(R.id.tender_details_head_view_title);
        mContent = (TextView) headView.findViewById(R.id.tender_details_head_view_content);
        mGrid = (GridForScrollView) headView.findViewById(R.id.tender_details_head_view_grid);
        mAddr = (TextView) headView.findViewById(R.id.tender_details_head_view_addr);
        mStartTime = (TextView) headView.findViewById(R.id.tender_details_head_view_start_time);
        mLb = (TextView) headView.findViewById(R.id.tender_details_head_view_lb);
        mEndTime = (TextView) headView.findViewById(R.id.tender_details_head_view_end_time);
        mType = (TextView) headView.findViewById(R.id.tender_details_head_view_type);
        mStat1 = (TextView) headView.findViewById(R.id.tender_details_head_view_stat1);
        mTbNum = (TextView) headView.findViewById(R.id.tender_details_head_view_tb_num);
        mBotLinear = (LinearLayout) headView.findViewById(R.id.tender_details_head_view_bot_linear);
        // The footer holds the action buttons, the settlement block (footLinear) shown to a poster
        // in start from the settlement entry, and the taker block (footLinear1) shown to a poster
        // from Receipt on.
        View footView = mInflater.inflate(R.layout.tender_details_foot_view, null);
        btn1 = (TextView) footView.findViewById(R.id.release_order_list_item_btn1);
        btn2 = (TextView) footView.findViewById(R.id.release_order_list_item_btn2);
        btn3 = (TextView) footView.findViewById(R.id.release_order_list_item_btn3);
        btn4 = (TextView) footView.findViewById(R.id.release_order_list_item_btn4);
        footLinear = (LinearLayout) footView.findViewById(R.id.tender_details_foot_view_linear);
        footHeadImg = (ImageView) footView.findViewById(R.id.tender_details_foot_view_headImg);
        footNameText = (TextView) footView.findViewById(R.id.tender_details_foot_view_name);
        footStatText = (TextView) footView.findViewById(R.id.tender_details_foot_view_stat);
        footContentText = (TextView) footView.findViewById(R.id.tender_details_foot_view_content);
        footGrid = (GridView) footView.findViewById(R.id.tender_details_foot_view_grid);
        footLinear1 = (LinearLayout) footView.findViewById(R.id.tender_details_foot_view_linear1);
        footHeadImg1 = (ImageView) footView.findViewById(R.id.tender_details_foot_view_headImg1);
        footNameText1 = (TextView) footView.findViewById(R.id.tender_details_foot_view_name1);
        sureText = (TextView) footView.findViewById(R.id.tender_details_activity_sure);
        // These two come from the activity layout itself; progressLinear is hidden on the first
        // callback of any type.
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        listView = (XListView) findViewById(R.id.home_fragment_listView);
        // Pulling down calls onRefresh, which reloads the task; loading more is off, matching the
        // empty onLoadMore.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        // Starts empty; only the render for a poster viewing a Release task from the bid entry
        // fills it.
        adapter = new TenderDetailsListAdapter(context);
        listView.setAdapter(adapter);
        // All these listeners point at onClick, which dispatches by view id.
        headLeft.setOnClickListener(this);
        mHeadImg.setOnClickListener(this);
        footHeadImg1.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        sureText.setOnClickListener(this);
        // The dialog is closed in the callback for types 37, 38 and 32 and for every failure. A
        // successful 30, 31, 34 or 36 leaves it to the reload of 37 that follows to close it.
        LoadDialog.show(context, getResources().getString(R.string.loading));
        // First load of the task as type 37; the result arrives in httpCallback.
        getData();
    }

    /**
     * Apart from the back button and the taker avatar, each branch looks at taskFlag and then
     * bean.taskState, and either starts another activity or shows the loading dialog and sends a
     * request whose type number httpCallback switches on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.tender_details_foot_view_headImg1:
                // The taker's profile, shown from "Receipt" on. The "type" extra tells
                // PersonCommentActivity which side is viewing.
                if (bean != null) {
                    Intent intent = new Intent(context, PersonCommentActivity.class);
                    intent.putExtra("id", bean.appUserId);
                    if (taskFlag == 1) {
                        intent.putExtra("type", "appUser");
                    } else {
                        intent.putExtra("type", "release");
                    }
                    startActivity(intent);
                }
                break;
            // Sure button, acting only for the poster: in Release it confirms a bidder (38), in
            // start it asks for settlement (32), and in Unpaid it opens ReleaseTaskActivity with
            // the task id as "taskId", matching the edit label the render gives it there.
            case R.id.tender_details_activity_sure:
                if (taskFlag == 2 && bean.taskState.equals("Release")) {//任务发布
                    String bidderId = "";
                    List<TaskOrderDetailsBean.TaskBean.UserListBean> all = adapter.getAll();
                    if (TextUtil.isValidate(all)) {
                        // Scans every row and keeps the id of the last one with isClick set, so if
                        // rows B and C of A, B, C are both flagged, C's id is sent.
                        for (int i = 0; i < all.size(); i++) {
                            TaskOrderDetailsBean.TaskBean.UserListBean bidder = all.get(i);
                            if (bidder.isClick) {
                                bidderId = bidder.id;
                            }
                        }
                    }
                    // An empty bidderId means no row was selected. The user gets a toast and no request
                    // is sent.
                    if (TextUtil.isEmpty(bidderId)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.choose_zb_per), Toast.LENGTH_SHORT);
                    } else {
                        LoadDialog.show(context, context.getResources().getString(R.string.loading));
                        // Success is handled as type 38 in httpCallback, which broadcasts, shows a
                        // success toast and closes the screen instead of reloading.
                        JsonUtils.confirmBid(context, userBean.id, bean.id, bidderId, 38, httpCallback);
                    }
                } else if (taskFlag == 2 && bean.taskState.equals("start")) {//任务发布
                    LoadDialog.show(context, context.getResources().getString(R.string.loading));
                    // Type 32 on success likewise broadcasts and closes the screen rather than
                    // reloading.
                    JsonUtils.userSettlement(context, userBean.id, bean.id, 32, httpCallback);
                } else if (taskFlag == 2 && bean.taskState.equals("Unpaid")) {
                    Intent intent = new Intent(context, ReleaseTaskActivity.class);
                    intent.putExtra("taskId", bean.id);
                    startActivity(intent);
                }
                break;
            // btn2 for a taker: chat with the poster in Release or start, start work (31, as
            // "appUser") in Receipt, comment in complete. For a poster: delete (34) in Unpaid,
            // examine or cancel, chat with the taker from Receipt through evaluate.
            case R.id.release_order_list_item_btn2:
                if (taskFlag == 1) {//接单
                    if (bean.taskState.equals("Release") || bean.taskState.equals("start")) {//发布与开始
                        Intent intent = new Intent(context, ConversationActivity.class);
                        intent.putExtra("flag", 2);
                        intent.setData(Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                .appendQueryParameter("targetId", bean.releaseId)
                                .appendQueryParameter("title", bean.releaseName).build());
                        context.startActivity(intent);
                    } else if (bean.taskState.equals("Receipt")) {//接单
                        LoadDialog.show(context, context.getResources().getString(R.string.loading));
                        // The "appUser" argument marks the taker as the side starting work; the
                        // poster's branch of btn1 sends "release" with the same type 31, and both
                        // reload the task on success.
                        JsonUtils.taskStart(context, userBean.id, bean.id, "appUser", 31, httpCallback);
                    } else if (bean.taskState.equals("complete")) {//完成
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("id", bean.id);
                        intent.putExtra("type", "appUser");
                        context.startActivity(intent);
                    }
                } else if (taskFlag == 2) {//发布
                    // Of these states the render keeps btn2 visible only in examine, where it is
                    // labelled delete; Unpaid and cancel hide it.
                    if (bean.taskState.equals("Unpaid") || bean.taskState.equals("examine") || bean.taskState.equals("cancel")) {//未付款、审核、已取消
                        LoadDialog.show(context, context.getResources().getString(R.string.loading));
                        JsonUtils.delTask(context, userBean.id, bean.id, 34, httpCallback);
                    } else if (bean.taskState.equals("Receipt") || bean.taskState.equals("start") || bean.taskState.equals("complete") || bean.taskState.equals("evaluate")) {//接单、开始、完成、评价
                        Intent intent = new Intent(context, ConversationActivity.class);
                        intent.putExtra("flag", 2);
                        // Same URI shape as the taker's chat, but aimed at the taker through
                        // appUserId and appUserName.
                        intent.setData(Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                .appendQueryParameter("targetId", bean.appUserId)
                                .appendQueryParameter("title", bean.appUserName).build());
                        context.startActivity(intent);
                    }
                }
                break;
            // btn3: a taker in Receipt chats with the poster; a poster in Receipt or start opens
            // ArbitramentActivity as "release". A taker in start gets nothing.
            case R.id.release_order_list_item_btn3:
                if (taskFlag == 1) {//接单

                    if (bean.taskState.equals("Receipt")) {//接单//联系发布者
                        Intent intent = new Intent(context, ConversationActivity.class);
                        intent.putExtra("flag", 2);
                        intent.setData(Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                .appendQueryParameter("targetId", bean.releaseId)
                                .appendQueryParameter("title", bean.releaseName).build());
                        context.startActivity(intent);
                    } else if (bean.taskState.equals("start")) {//开始
                    }
                } else if (taskFlag == 2) {//发布
                    if (bean.taskState.equals("Receipt") || bean.taskState.equals("start")) {//接单、开始
                        //提交仲裁
                        Intent intent = new Intent(context, ArbitramentActivity.class);
                        intent.putExtra("id", bean.id);
                        intent.putExtra("type", "release");
                        context.startActivity(intent);
                    }
                }
                break;
            // btn1: a taker cancels the bid (36) in Release, opens arbitration as "appUser" in
            // Receipt or start, or chats with the poster in complete or evaluate; a poster pays in
            // Unpaid, cancels (30) in examine or Release, starts work (31) in Receipt, or comments
            // in complete.
            case R.id.release_order_list_item_btn1:
                if (taskFlag == 1) {//接单
                    if (bean.taskState.equals("Release")) {//发布
                        LoadDialog.show(context, context.getResources().getString(R.string.loading));
                        JsonUtils.cancelTaskBid(context, userBean.id, bean.id, 36, httpCallback);
                    } else if (bean.taskState.equals("Receipt") || bean.taskState.equals("start")) {//接单开始//提交仲裁
                        //提交仲裁
                        Intent intent = new Intent(context, ArbitramentActivity.class);
                        intent.putExtra("id", bean.id);
                        intent.putExtra("type", "appUser");
                        context.startActivity(intent);
                    } else if (bean.taskState.equals("complete") || bean.taskState.equals("evaluate")) {//完成与评价//联系发布者
                        Intent intent = new Intent(context, ConversationActivity.class);
                        intent.putExtra("flag", 2);
                        intent.setData(Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                .appendQueryParameter("targetId", bean.releaseId)
                                .appendQueryParameter("title", bean.releaseName).build());
                        context.startActivity(intent);
                    }
                } else if (taskFlag == 2) {//发布
                    if (bean.taskState.equals("Unpaid")) {//待付款发布
                        //付款
                        Intent intent = new Intent(context, SurePayActivity.class);
                        // SurePayActivity gets the task's money, the same field the head shows as
                        // the price to the poster, not the price shown to the taker.
                        intent.putExtra("id", bean.id);
                        intent.putExtra("price", bean.money);
                        context.startActivity(intent);
                    } else if (bean.taskState.equals("examine") || bean.taskState.equals("Release")) {//审核与发布//取消申请
                        LoadDialog.show(context, context.getResources().getString(R.string.loading));
                        // Type 30 on success reloads the task so the new state is drawn; in
                        // examine this is the visible cancel button.
                        JsonUtils.cancelTask(context, userBean.id, bean.id, 30, httpCallback);
                    } else if (bean.taskState.equals("Receipt")) {//接单//开始工作
                        LoadDialog.show(context, context.getResources().getString(R.string.loading));
                        JsonUtils.taskStart(context, userBean.id, bean.id, "release", 31, httpCallback);
                    } else if (bean.taskState.equals("complete")) {//完成//评价
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("id", bean.id);
                        intent.putExtra("type", "release");
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.release_order_list_item_btn4:
                if (taskFlag == 1) {//接单

                } else if (taskFlag == 2) {//发布

                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty; pull-to-load is switched off in initView.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Reloads the same task; httpCallback stops the refresh animation whatever the result.
     */
    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Single entry point for a reload, called by initView, onRefresh, update and after successful
     * 30, 31, 34 and 36 responses; each call fetches the whole task again as type 37.
     */
    private void getData() {
        JsonUtils.taskShowOne(context, id, 37, httpCallback);
    }

    /**
     * Receives every response. objects[1] holds a status string, "S" for success and "-1" for a
     * network error; any other code is a failure whose message is in objects[2]. On success of
     * type 37, objects[0] holds the task list.
     */
    HttpCallback httpCallback = new HttpCallback() {

        @SuppressLint("SetTextI18n")
        @Override
        public void onResult(int type, Object[] objects) {
            // Done for every response so a pull-to-refresh always ends, even when the response
            // belongs to an action rather than a reload.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            if (type == 37 || type == 38 || type == 32 || !"S".equals(objects[1])) {
                LoadDialog.dismiss(context);
            }
            String code = (String) objects[1];
            if (code.equals("S")) {
                switch (type) {
                    case 37://详情
                        // The response is a list but only its first element's task is drawn; an
                        // empty or invalid list leaves bean and every view as they were.
                        List<TaskOrderDetailsBean> list = (List<TaskOrderDetailsBean>) objects[0];
                        if (TextUtil.isValidate(list)) {
                            bean = list.get(0).task;
                            // All four buttons are made visible again first, and the sure button
                            // hidden, so that a reload after a state change starts from a known
                            // state. Each state branch below then hides the buttons it does not use
                            // and shows the sure button where it is used.
                            btn1.setVisibility(View.VISIBLE);
                            btn2.setVisibility(View.VISIBLE);
                            btn3.setVisibility(View.VISIBLE);
                            btn4.setVisibility(View.VISIBLE);
                            sureText.setVisibility(View.GONE);
                            // The head always shows the poster's image and name, whichever side is
                            // viewing.
                            GlideUtils.disPlayImage(context, bean.imgUrl, mHeadImg);
                            mName.setText(bean.releaseName);
                            // A taker sees price and a poster sees money; with price 80 and money
                            // 100 the taker reads "￥80" and the poster "￥100".
                            if (taskFlag == 1) {
                                mPri.setText("￥" + bean.price);
                            } else {
                                mPri.setText("￥" + bean.money);
                            }
                            mTitle.setText(bean.name);
                            mContent.setText(bean.details);
                            // Picture URLs keep the server's order; with no pictures the grid gets
                            // an empty list, and a new adapter replaces the old one on every
                            // reload.
                            List<String> pics = new ArrayList<>();
                            if (TextUtil.isValidate(bean.picture)) {
                                for (int i = 0; i < bean.picture.size(); i++) {
                                    pics.add(bean.picture.get(i).url);
                                }
                            }
                            mGrid.setAdapter(new ImageGridAdapter(context, pics));
                            // Province, city and area are joined with no separator, then a line
                            // break and the street address: names P, C, A and address X show as
                            // "PCA" on one line and "X" on the next.
                            mAddr.setText("" + bean.provinceName + bean.cityName + bean.areaName + "\n" + bean.address);
                            mStartTime.setText(bean.startTime);
                            mEndTime.setText(bean.endTime);
                            mLb.setText(bean.taskClassify);
                            mType.setText(bean.taskType);
                            // Shows the bidder count, so three entries in userList give "投标人：3个".
                            mTbNum.setText("投标人：" + bean.userList.size() + "个");
                            // The bidder list is filled only for a poster viewing a task still in
                            // Release from the bid entry; the isClick flags on these rows feed the
                            // sure button.
                            if (taskFlag == 2 && bean.taskState.equals("Release") && jdFlag == 1) {
                                mBotLinear.setVisibility(View.VISIBLE);
                                adapter.addList(bean.userList, false);
                                adapter.notifyDataSetChanged();
                            } else {
                                mBotLinear.setVisibility(View.GONE);
                            }
                            // The settlement block shows the taker's avatar, name, settlement
                            // status and the content and pictures from startContent and
                            // startPicture, only for a poster in start coming from the settlement
                            // entry (jdFlag 2).
                            if (taskFlag == 2 && bean.taskState.equals("start") && jdFlag == 2) {
                                footLinear.setVisibility(View.VISIBLE);
                                GlideUtils.disPlayImgAvder(context, bean.userImgUrl, footHeadImg);
                                footNameText.setText(bean.appUserName);
                                // A value other than the three codes leaves the status text as it
                                // was.
                                if (bean.isSettlement.equals("1")) { //申请结算状态 1-未申请,2-申请中，3-已同意
                                    footStatText.setText("未申请");
                                } else if (bean.isSettlement.equals("2")) {
                                    footStatText.setText("申请中");
                                } else if (bean.isSettlement.equals("3")) {
                                    footStatText.setText("已同意");
                                }
                                // The content and the picture grid are each hidden when empty, so
                                // an absent part leaves no blank space.
                                if (TextUtil.isValidate(bean.startContent)) {
                                    footContentText.setVisibility(View.VISIBLE);
                                    footContentText.setText(bean.startContent);
                                } else {
                                    footContentText.setVisibility(View.GONE);
                                }
                                if (TextUtil.isValidate(bean.startPicture)) {
                                    footGrid.setVisibility(View.VISIBLE);
                                    List<String> pic = new ArrayList<>();
                                    for (int i = 0; i < bean.startPicture.size(); i++) {
                                        pic.add(bean.startPicture.get(i).url);
                                    }
                                    footGrid.setAdapter(new ImageGridAdapter(context, pic));
                                } else {
                                    footGrid.setVisibility(View.GONE);
                                }
                            } else {
                                footLinear.setVisibility(View.GONE);
                            }
                            // Each taker state sets one label on both mStat and mStat1 and hides
                            // all four buttons; a state without a branch keeps the previous label
                            // and leaves the buttons visible.
                            if (taskFlag == 1) {
                                if (bean.taskState.equals("Release")) {//发布
                                    mStat.setText("已投标");
                                    mStat1.setText("已投标");
                                    btn1.setVisibility(View.GONE);
                                    btn2.setVisibility(View.GONE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                } else if (bean.taskState.equals("Receipt")) {//接单
                                    mStat.setText("接单");
                                    mStat1.setText("接单");
                                    btn1.setVisibility(View.GONE);
                                    btn2.setVisibility(View.GONE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                } else if (bean.taskState.equals("start")) {//开始
                                    mStat.setText("开始");
                                    mStat1.setText("开始");
                                    btn1.setVisibility(View.GONE);
                                    btn2.setVisibility(View.GONE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                } else if (bean.taskState.equals("complete")) {//完成
                                    // In both roles, complete reads as awaiting evaluation and
                                    // evaluate as finished.
                                    mStat.setText("待评价");
                                    mStat1.setText("待评价");
                                    btn1.setVisibility(View.GONE);
                                    btn2.setVisibility(View.GONE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                } else if (bean.taskState.equals("evaluate")) {//评价
                                    mStat.setText("完成");
                                    mStat1.setText("完成");
                                    btn1.setVisibility(View.GONE);
                                    btn2.setVisibility(View.GONE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                }
                            } else if (taskFlag == 2) {
                                // Poster states; Unpaid hides the buttons and turns the sure
                                // button into the edit entry.
                                if (bean.taskState.equals("Unpaid")) {//待付款
                                    mStat.setText("待付款");
                                    mStat1.setText("待付款");
                                    btn1.setVisibility(View.GONE);
                                    btn2.setVisibility(View.GONE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                    sureText.setVisibility(View.VISIBLE);
                                    sureText.setText("编辑");
                                } else if (bean.taskState.equals("examine")) {//待审核
                                    mStat.setText("待审核");
                                    mStat1.setText("待审核");
                                    btn1.setText("取消");
                                    btn2.setText("删除");
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                } else if (bean.taskState.equals("Release")) {//发布
                                    mStat.setText("等待接单");
                                    mStat1.setText("等待接单");
                                    // The "confirm taker" button belongs only to the bid-details
                                    // entry, matching the bidder list shown above for that entry.
                                    if (jdFlag == 1) {
                                        sureText.setVisibility(View.VISIBLE);
                                        sureText.setText("确定接单人");
                                    } else {
                                        sureText.setVisibility(View.GONE);
                                    }
                                    btn1.setVisibility(View.GONE);
                                    btn2.setVisibility(View.GONE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                } else if (bean.taskState.equals("Receipt")) {//接单
                                    mStat.setText("已接单");
                                    mStat1.setText("已接单");
                                    btn1.setVisibility(View.GONE);
                                    btn2.setVisibility(View.GONE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                    // From "Receipt" onward, the poster sees the taker's avatar.
                                    footLinear1.setVisibility(View.VISIBLE);
                                    GlideUtils.disPlayImgAvder(context, bean.userImgUrl, footHeadImg1);
                                    footNameText1.setText(bean.appUserName);
                                } else if (bean.taskState.equals("start")) {//开始
                                    mStat.setText("开始工作");
                                    mStat1.setText("开始工作");
                                    // The settlement sure button shows only for the settlement
                                    // entry, the same condition that shows the settlement block,
                                    // and a click sends userSettlement (32).
                                    if (jdFlag == 2) {
                                        sureText.setVisibility(View.VISIBLE);
                                    } else {
                                        sureText.setVisibility(View.GONE);
                                    }
                                    btn1.setVisibility(View.GONE);
                                    btn2.setVisibility(View.GONE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                    // The taker avatar shown here is the one whose click opens
                                    // PersonCommentActivity.
                                    footLinear1.setVisibility(View.VISIBLE);
                                    GlideUtils.disPlayImgAvder(context, bean.userImgUrl, footHeadImg1);
                                    footNameText1.setText(bean.appUserName);
                                } else if (bean.taskState.equals("complete")) {//完成待评价
                                    mStat.setText("待评价");
                                    mStat1.setText("待评价");
                                    btn1.setVisibility(View.GONE);
                                    btn2.setVisibility(View.GONE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                    footLinear1.setVisibility(View.VISIBLE);
                                    GlideUtils.disPlayImgAvder(context, bean.userImgUrl, footHeadImg1);
                                    footNameText1.setText(bean.appUserName);
                                } else if (bean.taskState.equals("evaluate")) {//评价
                                    mStat.setText("完成");
                                    mStat1.setText("完成");
                                    btn1.setVisibility(View.GONE);
                                    btn2.setVisibility(View.GONE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                    footLinear1.setVisibility(View.VISIBLE);
                                    GlideUtils.disPlayImgAvder(context, bean.userImgUrl, footHeadImg1);
                                    footNameText1.setText(bean.appUserName);
                                } else if (bean.taskState.equals("cancel")) {//已取消
                                    mStat.setText("已取消");
                                    mStat1.setText("已取消");
                                    btn1.setVisibility(View.GONE);
                                    btn2.setVisibility(View.GONE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                    // Actions that change state answer with a reload, so the screen redraws from
                    // the server's new taskState instead of adjusting views here.
                    case 30://取消任务
                        getData();
                        break;
                    case 31://开始工作
                        getData();
                        break;
                    case 32://申请结算
                        // Broadcasts NOTICE_TASKEVALUATE with an empty payload to registered
                        // observers, shows a success toast, then closes the screen.
                        NoticeObserver.getInstance().notifyObservers("NOTICE_TASKEVALUATE", "");
                        ToastUtil.showToast(context, getResources().getString(R.string.cz_success), Toast.LENGTH_SHORT);
                        finish();
                        break;
                    case 34://删除
                        getData();
                        break;
                    // 36 is the taker's bid cancellation sent by btn1 in Release; it reloads like
                    // the other state changes.
                    case 36:
                        getData();
                        break;
                    case 38://确定接单人
                        NoticeObserver.getInstance().notifyObservers("NOTICE_TASKEVALUATE", "");
                        ToastUtil.showToast(context, getResources().getString(R.string.cz_success), Toast.LENGTH_SHORT);
                        finish();
                        break;
                    default:
                        break;
                }
            } else if (code.equals("-1")) {
                // A "-1" code is treated as a network error and passed to netError.
                netError();
            } else {
                // Any other code shows the server's message from objects[2] as a toast and leaves
                // the views unchanged.
                String msg = (String) objects[2];
                ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Reloads on NOTICE_TASKEVALUATE, which this screen broadcasts after 32 and 38, and on
     * TASK_NITICE_PAY_SUCCESS; other keys and the payload are ignored.
     */
    @Override
    public <T> void update(String key, T obj) {
        if (key.equals("NOTICE_TASKEVALUATE") || key.equals("TASK_NITICE_PAY_SUCCESS")) {
            getData();
        }
    }

    /**
     * Unregisters after super.onDestroy so that update, and with it getData, is no longer called
     * for this finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoticeObserver.getInstance().removeObserver(this);
    }
}
