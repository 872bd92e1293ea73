/*
 * Binds bid tasks to list rows and turns each row's buttons into actions chosen by the task's
 * state string. getView fills a recycled Holder and picks the status label and button texts from
 * taskState. It also attaches click listeners that do one of three things: start another activity,
 * open a private chat after a permission prompt, or send a JsonUtils request with code 31, 36 or
 * 67. Those requests all report to the shared httpCallback, which on success removes the row
 * stored in tempBean and refreshes the list. Rows arrive through addList, and the context must be
 * an Activity.
 */
package com.oblania.taskReleaseApp.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.ApplyJsActivity;
import com.oblania.taskReleaseApp.activity.ArbitramentActivity;
import com.oblania.taskReleaseApp.activity.CommentActivity;
import com.oblania.taskReleaseApp.activity.ConversationActivity;
import com.oblania.taskReleaseApp.activity.TenderDetailsActivity;
import com.oblania.taskReleaseApp.bean.BiddingTaskBean.TaskBean;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.bean.UserTaskBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NetworkCheckUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class BidOrderListAdapter extends BaseAdapter {
	/**
	 * Backing rows. addList may replace this with the caller's own list object, so later removals
	 * in httpCallback act on that same object.
	 */
	private List<TaskBean> list = new ArrayList<TaskBean>();
	private Context context = null;
	private int flag = 0;
	private LayoutInflater inflater = null;
	/**
	 * Row whose button was clicked last. httpCallback removes this row on success, so when two
	 * requests are pending, the most recently clicked row is the one removed.
	 */
	private TaskBean tempBean;
	/**
	 * Signed-in user, read once at construction. Its id is sent with every delete, cancel and
	 * start request.
	 */
	private UserBean userBean;

	/**
	 * The context is later cast to Activity for permission requests, so it must be an Activity
	 * rather than an application context.
	 */
	public BidOrderListAdapter(Context context, int flag) {
		this.context = context;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
		userBean = UserInfoUtil.getUserBean(context);
	}

	/**
	 * With isContinue true the rows are appended; otherwise the given list object itself becomes
	 * the backing list. Neither path calls notifyDataSetChanged, so the caller must refresh the
	 * view.
	 */
	public void addList(List<TaskBean> list, boolean isContinue) {
		if (isContinue) {
			this.list.addAll(list);
		} else {
			this.list = list;
		}
	}

	public List<TaskBean> getAll(){
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift whenever httpCallback removes a row.
		return position;
	}

	/**
	 * Reuses the row view through its Holder, so every text, visibility and listener is set again
	 * on each call. Otherwise a recycled row would keep the previous task's values and click
	 * targets.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final Holder h;
		if (v == null) {
			h = new Holder();
			v = inflater.inflate(R.layout.bid_order_list_item, null);
			h.linear = v.findViewById(R.id.bid_order_list_item_linear);
			h.headImg = v.findViewById(R.id.bid_order_list_item_head_img);
			h.nameText = v.findViewById(R.id.bid_order_list_item_name);
			h.statText = v.findViewById(R.id.bid_order_list_item_stat);
			h.priText = v.findViewById(R.id.bid_order_list_item_pri);
			h.titleText = v.findViewById(R.id.bid_order_list_item_title);
			h.gridView = v.findViewById(R.id.bid_order_list_item_grid);
			h.startTimeText = v.findViewById(R.id.bid_order_list_item_start_time);
			h.lbText = v.findViewById(R.id.bid_order_list_item_lb);
			h.endTimeText = v.findViewById(R.id.bid_order_list_item_end_time);
			h.orderTypeText = v.findViewById(R.id.bid_order_list_item_order_type);
			h.addrText = v.findViewById(R.id.bid_order_list_item_addr);
			h.btn1 = v.findViewById(R.id.bid_order_list_item_btn1);
			h.btn2 = v.findViewById(R.id.bid_order_list_item_btn2);
			h.btn3 = v.findViewById(R.id.bid_order_list_item_btn3);
			h.btn4 = v.findViewById(R.id.bid_order_list_item_btn4);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		if (list != null && list.size() > 0) {
			final TaskBean bean = list.get(position);
			GlideUtils.disPlayImgAvder(context, bean.imgUrl, h.headImg);
			h.nameText.setText(bean.releaseName);
			h.priText.setText("￥" + bean.price);
			h.titleText.setText(bean.name);
			// Collects each picture's url. The grid is shown only when TextUtil.isValidate accepts
			// the collected url list, and hidden otherwise.
			List<String> imgList = new ArrayList<String>();
			if (TextUtil.isValidate(bean.picture)) {
				for (int i = 0; i < bean.picture.size(); i++) {
					imgList.add(bean.picture.get(i).url);
				}
			}
			if (TextUtil.isValidate(imgList)) {
				// A fresh ImageGridAdapter is built on each bind, so a recycled grid shows this
				// task's pictures.
				ImageGridAdapter adapter = new ImageGridAdapter(context, imgList, bean.id, 1, bean.taskState);
				h.gridView.setAdapter(adapter);
				h.gridView.setVisibility(View.VISIBLE);
			} else {
				h.gridView.setVisibility(View.GONE);
			}
			h.startTimeText.setText(bean.startTime);
			h.endTimeText.setText(bean.endTime);
			h.lbText.setText(bean.taskClassify);
			h.orderTypeText.setText(bean.taskType);
			// Province, city and area run together on the first line, with the street address on a
			// second line.
			h.addrText.setText(""+bean.provinceName+bean.cityName+bean.areaName+"\n"+bean.address);
			// Each known state sets btn2 to btn4 visibility explicitly because the row may be
			// recycled; btn1 is never hidden. A taskState outside these five leaves labels and
			// buttons as the recycled view last had them, and a null taskState throws here.
			if (bean.taskState.equals("Release")){
				//已投标
				h.statText.setText("已投标");
				h.btn1.setText("私聊");
				h.btn2.setText("取消抢单");
				h.btn2.setVisibility(View.VISIBLE);
				h.btn3.setVisibility(View.GONE);
				h.btn4.setVisibility(View.GONE);
			} else if (bean.taskState.equals("Receipt")){
				//已接单
				h.statText.setText("已接单");
				h.btn1.setText("仲裁");
				h.btn2.setText("私聊");
				h.btn2.setVisibility(View.VISIBLE);
				h.btn3.setText("开始");
				h.btn3.setVisibility(View.VISIBLE);
				h.btn4.setVisibility(View.GONE);
			} else if (bean.taskState.equals("start")){
				//开始
				h.statText.setText("开始");
				h.btn1.setText("仲裁");
				h.btn2.setText("私聊");
				h.btn2.setVisibility(View.VISIBLE);
				h.btn3.setText("申请结算");
				h.btn3.setVisibility(View.VISIBLE);
				h.btn4.setVisibility(View.GONE);
			} else if (bean.taskState.equals("complete")){
				//待评价
				h.statText.setText("待评价");
				h.btn1.setText("删除");
				h.btn2.setText("私聊");
				h.btn2.setVisibility(View.VISIBLE);
				h.btn3.setText("评价");
				h.btn3.setVisibility(View.VISIBLE);
				h.btn4.setVisibility(View.GONE);
			} else if (bean.taskState.equals("evaluate")){
				//完成
				h.statText.setText("完成");
				h.btn1.setText("私聊");
				h.btn2.setVisibility(View.GONE);
				h.btn3.setVisibility(View.GONE);
				h.btn4.setVisibility(View.GONE);
			}
			// Tapping the row body opens the detail screen with the task id and taskFlag 1.
			h.linear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到订单详情页
					Intent intent = new Intent(context, TenderDetailsActivity.class);
					intent.putExtra("id", bean.id);
					intent.putExtra("taskFlag", 1);
					context.startActivity(intent);
				}
			});
			// btn1's action follows the state and matches the texts set above: chat for Release
			// and evaluate, arbitration for Receipt and start, delete for complete.
			h.btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tempBean = bean;
					if (bean.taskState.equals("Release") || bean.taskState.equals("evaluate")) {
						//私聊
						new RxPermissions((Activity) context)
								.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								.subscribe(new Consumer<Boolean>() {
									@Override
									public void accept(Boolean granted) throws Exception {
										// RxPermissions emits true only when camera and both
										// storage permissions are all granted. On any denial
										// nothing happens and no message is shown.
										if (granted) {
											Intent intent = new Intent(context, ConversationActivity.class);
											intent.putExtra("flag", 2);
											intent.setData(Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
													.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
													.appendQueryParameter("targetId", bean.releaseId)
													.appendQueryParameter("title", bean.releaseName).build());
											context.startActivity(intent);
										}
									}
								});
					} else if (bean.taskState.equals("Receipt") || bean.taskState.equals("start")) {
						// 仲裁
						Intent intent = new Intent(context, ArbitramentActivity.class);
						intent.putExtra("id", bean.id);
						// The same type value, appUser, is passed to the settlement and comment
						// screens and to taskStart.
						intent.putExtra("type","appUser");
						context.startActivity(intent);
					} else if (bean.taskState.equals("complete")){
						//删除
						tempBean = bean;
						// The loading dialog stays up until httpCallback dismisses it, which it
						// does first for every result.
						LoadDialog.show(context, context.getResources().getString(R.string.loading));
						// Request code 67 routes the reply to the delete branch of httpCallback.
						JsonUtils.userDelTask(context, userBean.id, bean.id, 67, httpCallback);
					}
				}
			});
			// btn2 cancels the bid only for Release. Every other state uses it for the same
			// private chat with the publisher that btn1 opens for Release.
			h.btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tempBean = bean;
					if (bean.taskState.equals("Release")) {
						//取消抢单
						LoadDialog.show(context, context.getResources().getString(R.string.loading));
						// Request code 36: on success httpCallback removes the row and shows the
						// cancel message.
						JsonUtils.cancelTaskBid(context, userBean.id, bean.id, 36, httpCallback);
					} else if (bean.taskState.equals("start")){
						//私聊
						new RxPermissions((Activity) context)
								.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								.subscribe(new Consumer<Boolean>() {
									@Override
									public void accept(Boolean granted) throws Exception {
										if(granted) {
											Intent intent = new Intent(context, ConversationActivity.class);
											intent.putExtra("flag", 2);
											intent.setData(Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
													.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
													.appendQueryParameter("targetId", bean.releaseId)
													.appendQueryParameter("title", bean.releaseName).build());
											context.startActivity(intent);
										}
									}
								});
					} else if (bean.taskState.equals("Receipt")){
						//私聊
						new RxPermissions((Activity) context)
								.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								.subscribe(new Consumer<Boolean>() {
									@Override
									public void accept(Boolean granted) throws Exception {
										if(granted) {
											Intent intent = new Intent(context, ConversationActivity.class);
											intent.putExtra("flag", 2);
											intent.setData(Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
													.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
													.appendQueryParameter("targetId", bean.releaseId)
													.appendQueryParameter("title", bean.releaseName).build());
											context.startActivity(intent);
										}
									}
								});
					} else if (bean.taskState.equals("complete")){
						//私聊
						new RxPermissions((Activity) context)
								.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								.subscribe(new Consumer<Boolean>() {
									@Override
									public void accept(Boolean granted) throws Exception {
										if(granted) {
											Intent intent = new Intent(context, ConversationActivity.class);
											intent.putExtra("flag", 2);
											intent.setData(Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
													.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
													.appendQueryParameter("targetId", bean.releaseId)
													.appendQueryParameter("title", bean.releaseName).build());
											context.startActivity(intent);
										}
									}
								});
					} else if (bean.taskState.equals("evaluate")){
						//私聊
						new RxPermissions((Activity) context)
								.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								.subscribe(new Consumer<Boolean>() {
									@Override
									public void accept(Boolean granted) throws Exception {
										if(granted) {
											Intent intent = new Intent(context, ConversationActivity.class);
											intent.putExtra("flag", 2);
											intent.setData(Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
													.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
													.appendQueryParameter("targetId", bean.releaseId)
													.appendQueryParameter("title", bean.releaseName).build());
											context.startActivity(intent);
										}
									}
								});
					}
				}
			});
			// btn3 has no action for Release or evaluate, where it is hidden.
			h.btn3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tempBean = bean;
					if (bean.taskState.equals("Receipt")){
						//开始
						LoadDialog.show(context, context.getResources().getString(R.string.loading));
						// Request code 31: a successful start removes the row from this list
						// rather than updating its state in place.
						JsonUtils.taskStart(context, userBean.id, bean.id, "appUser", 31, httpCallback);
					} else if (bean.taskState.equals("start")){
						// 申请结算
						Intent intent = new Intent(context, ApplyJsActivity.class);
						intent.putExtra("id", bean.id);
						intent.putExtra("type","appUser");
						context.startActivity(intent);
					} else if (bean.taskState.equals("complete")){
						//评价
						Intent intent = new Intent(context, CommentActivity.class);
						intent.putExtra("id", bean.id);
						intent.putExtra("type","appUser");
						context.startActivity(intent);
					}
				}
			});
			h.btn4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		return v;
	}

	/**
	 * Holds row views found once at inflation, so rebinding avoids repeated findViewById lookups.
	 */
	class Holder {
		public ImageView headImg;
		public TextView nameText, statText, priText, titleText
				, startTimeText, endTimeText, lbText, orderTypeText
				, addrText, btn1, btn2, btn3, btn4;
		public GridView gridView;
		public LinearLayout linear;
	}
	/**
	 * Shared by every row's requests. results[1] is the status string, results[0] the payload and
	 * results[2] a message. Any status other than S or -1 shows that message as a toast.
	 */
	HttpCallback httpCallback = new HttpCallback() {

		@Override
		public void onResult(int requestCode, Object[] results) {
			LoadDialog.dismiss(context);
			String statusCode = (String) results[1];
			// Only S counts as success. Codes 31, 36 and 67 each drop tempBean and refresh the
			// list, differing only in the toast text.
			if (statusCode.equals("S")) {
				switch (requestCode) {
					case 0:
						List<UserTaskBean> beans = (List) results[0];
						if (TextUtil.isValidate(beans)) {
							TextUtil.isValidate(beans.get(0).task);
						}
						break;
					case 31://申请开始接口
						list.remove(tempBean);
						BidOrderListAdapter.this.notifyDataSetChanged();
						ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), Toast.LENGTH_SHORT);
						break;
					case 36:// 取消抢单
						list.remove(tempBean);
						BidOrderListAdapter.this.notifyDataSetChanged();
						ToastUtil.showToast(context, context.getResources().getString(R.string.cancel_success), Toast.LENGTH_SHORT);
						break;
					case 67://删除任务
						list.remove(tempBean);
						BidOrderListAdapter.this.notifyDataSetChanged();
						ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), Toast.LENGTH_SHORT);
						break;
				}
			} else if (statusCode.equals("-1")) {
				// Status -1 is handed to netError to choose the message.
				netError();
			} else {
				ToastUtil.showToast(context, (String) results[2], Toast.LENGTH_SHORT);
			}
		}

	};
	/**
	 * Tells a missing connection apart from a reachable network: no connection shows
	 * network_error, otherwise data_error is shown.
	 */
	public void netError() {
		if (!NetworkCheckUtil.isNetworkConnected(context)) {
			ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
		} else {
			ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
		}
	}
}
