/*
 * Shows the tasks the current user has released as list rows. Each row's status text, button
 * labels and button visibility are chosen from the task's taskState string. Button taps either
 * open another screen through an Intent or send a server request through JsonUtils. Every server
 * request shares one HttpCallback. Before each tap is handled, the tapped task is stored in
 * tempBean, so that on success the callback can remove that task from the list and redraw. Rows
 * appear only after addList supplies data, and the user id sent with requests is read once, at
 * construction.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.ArbitramentActivity;
import com.oblania.taskReleaseApp.activity.CommentActivity;
import com.oblania.taskReleaseApp.activity.ConversationActivity;
import com.oblania.taskReleaseApp.activity.SurePayActivity;
import com.oblania.taskReleaseApp.activity.TenderDetailsActivity;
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

/**
 * Adapter for the released-task list. It keeps one backing list and one logged-in user snapshot,
 * and it rebinds all listeners each time a row is drawn.
 */
public class ReleaseOrderListAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 until addList is called. It can later be swapped for the
     * caller's own list object.
     */
    private List<UserTaskBean.TaskBean>list=new ArrayList<>();
    private Context context=null;
    private LayoutInflater inflater=null;
    /**
     * Read once in the constructor. Its id is the user id sent with every cancel, delete and start
     * request, so a later change of user is not seen by this instance.
     */
    private UserBean userBean;

    /**
     * The context must be an Activity if the chat button is used, because that path casts it to
     * Activity for the permission request.
     */
    public ReleaseOrderListAdapter(Context context){
        this.context=context;
        this.inflater= LayoutInflater.from(context);
        userBean = UserInfoUtil.getUserBean(context);
    }

    /**
     * When isLoad is true the items are appended to the current list; when false the caller's list
     * replaces the current one and is used directly, so later removals here also change the
     * caller's list.
     */
    public void addList(List<UserTaskBean.TaskBean> list,boolean isLoad){
        // Paging case: if 10 tasks are shown and 10 more arrive, the list holds 20. Neither branch
        // calls notifyDataSetChanged, so the caller must do that for the rows to refresh.
        if(isLoad){
            this.list.addAll(list);
        }else{
            // No copy is made, and the argument must not be null, since getCount calls size() on
            // it.
            this.list=list;
        }
    }

    /**
     * Returns the live backing list, so changes the caller makes show up in the adapter.
     */
    public List<UserTaskBean.TaskBean>getAll(){
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes for later rows whenever a task is removed.
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder=null;
        // View-holder pattern: a new row is inflated and its child views are looked up only once,
        // and recycled rows reuse the cached holder from the tag.
        if(view==null){
            holder=new Holder();
            view=inflater.inflate(R.layout.release_order_list_item,null);
            holder.linear=(LinearLayout)view.findViewById(R.id.release_order_list_item_linear);
            holder.headImg=(ImageView) view.findViewById(R.id.release_order_list_item_head_img);
            holder.nameText=(TextView) view.findViewById(R.id.release_order_list_item_name);
            holder.statText=(TextView) view.findViewById(R.id.release_order_list_item_stat);
            holder.priText=(TextView) view.findViewById(R.id.release_order_list_item_pri);
            holder.titleText=(TextView) view.findViewById(R.id.release_order_list_item_title);
            holder.gridView=(GridView) view.findViewById(R.id.release_order_list_item_grid);
            holder.startTimeText=(TextView)view.findViewById(R.id.release_order_list_item_start_time);
            holder.lbText=(TextView) view.findViewById(R.id.release_order_list_item_lb);
            holder.endTimeText=(TextView) view.findViewById(R.id.release_order_list_item_end_time);
            holder.orderTypeText=(TextView)view.findViewById(R.id.release_order_list_item_order_type);
            holder.addrText=(TextView) view.findViewById(R.id.release_order_list_item_addr);
            holder.redImg=(ImageView)view.findViewById(R.id.red_img1);
            holder.btn1=(TextView)view.findViewById(R.id.release_order_list_item_btn1);
            holder.btn2=(TextView)view.findViewById(R.id.release_order_list_item_btn2);
            holder.btn3=(TextView)view.findViewById(R.id.release_order_list_item_btn3);
            holder.btn4=(TextView)view.findViewById(R.id.release_order_list_item_btn4);
            view.setTag(holder);
        }else{
            holder=(Holder)view.getTag();
        }
        // getView is only asked for positions below getCount, so this is normally true. An empty
        // list falls through and returns the bare row.
        if(list!=null&&list.size()>0){
            final UserTaskBean.TaskBean bean=list.get(i);
            // Loads the releaser's avatar from imgUrl into the round head image through
            // GlideUtils.
            GlideUtils.disPlayImgAvder(context,bean.imgUrl,holder.headImg);
            holder.nameText.setText(bean.releaseName);
            // The price is shown with a yen sign in front, for example money 50 becomes "￥50".
            holder.priText.setText("￥"+bean.money);
            holder.titleText.setText(bean.name);
            // Collects the url of each picture entry. If picture is empty, gridList stays empty
            // and the grid is hidden below.
            List<String>gridList=new ArrayList<>();
            if(TextUtil.isValidate(bean.picture)){
                for(int m=0;m<bean.picture.size();m++){
                    gridList.add(bean.picture.get(m).url);
                }
            }
            if(TextUtil.isValidate(gridList)){
                holder.gridView.setVisibility(View.VISIBLE);
                // A fresh ImageGridAdapter is built on every bind and is given this task's id, the
                // constant 2 and the current taskState.
                holder.gridView.setAdapter(new ImageGridAdapter(context,gridList,bean.id,2,bean.taskState));
            }else{
                holder.gridView.setVisibility(View.GONE);
            }
            holder.startTimeText.setText(bean.startTime);
            holder.endTimeText.setText(bean.endTime);
            holder.lbText.setText(bean.taskClassify);
            holder.orderTypeText.setText(bean.taskType);
            // Province, city and area are joined without separators, and the street address goes
            // on a second line. The leading "" forces string concatenation, so a null field prints
            // as "null".
            holder.addrText.setText(""+bean.provinceName+bean.cityName+bean.areaName+"\n"+bean.address);
            // recycled rows may have these buttons hidden by a previous state
            holder.btn1.setVisibility(View.VISIBLE);
            holder.btn3.setVisibility(View.VISIBLE);
            // The states are matched case-sensitively: "Unpaid", "Release" and "Receipt" are
            // capitalised and the others are lower case. taskState must be non-null here and in
            // every click handler.
            if(bean.taskState.equals("Unpaid")){
                holder.statText.setText("待付款");
                holder.btn1.setText("支付");
                holder.btn2.setText("删除");
                holder.btn3.setVisibility(View.GONE);
                holder.btn4.setVisibility(View.GONE);
                holder.redImg.setVisibility(View.GONE);
            }else if(bean.taskState.equals("examine")){
                holder.statText.setText("待审核");
                holder.btn1.setText("取消");
                holder.btn2.setText("删除");
                holder.btn3.setVisibility(View.GONE);
                holder.btn4.setVisibility(View.GONE);
                holder.redImg.setVisibility(View.GONE);
            }else if(bean.taskState.equals("Release")){
                holder.statText.setText("等待接单");
                holder.btn1.setText("确定接单人");
                holder.btn2.setText("取消");
                holder.btn3.setVisibility(View.GONE);
                holder.btn4.setVisibility(View.GONE);
                // The red dot shows only when isBid is exactly "yes", and it appears only in the
                // Release state. isBid must be non-null in that state.
                if(bean.isBid.equals("yes")){//有未读投标消息
                    holder.redImg.setVisibility(View.VISIBLE);
                }else{
                    holder.redImg.setVisibility(View.GONE);
                }
            }else if(bean.taskState.equals("Receipt")){
                holder.statText.setText("已接单");
                holder.btn1.setText("仲裁");
                holder.btn2.setText("私聊");
                holder.btn3.setText("开始");
                holder.btn4.setVisibility(View.GONE);
                holder.redImg.setVisibility(View.GONE);
            }else if(bean.taskState.equals("start")){
                holder.statText.setText("开始工作");
                holder.btn1.setText("仲裁");
                holder.btn2.setText("私聊");
                holder.btn3.setText("确认完成");
                holder.btn4.setVisibility(View.GONE);
                holder.redImg.setVisibility(View.GONE);
            }else if(bean.taskState.equals("complete")){
                holder.statText.setText("待评价");
                holder.btn1.setText("删除");
                holder.btn2.setText("私聊");
                holder.btn3.setText("评价");
                holder.btn4.setVisibility(View.GONE);
                holder.redImg.setVisibility(View.GONE);
            }else if(bean.taskState.equals("evaluate")){
                holder.statText.setText("完成");
                holder.btn1.setText("删除");
                holder.btn2.setText("私聊");
                holder.btn3.setVisibility(View.GONE);
                holder.btn4.setVisibility(View.GONE);
                holder.redImg.setVisibility(View.GONE);
            }else if (bean.taskState.equals("cancel")){
                holder.statText.setText("已取消");
                // Cancelled tasks hide btn1, so btn2 (delete) is the only action left.
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setText("删除");
                holder.btn3.setVisibility(View.GONE);
                holder.btn4.setVisibility(View.GONE);
                holder.redImg.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind so they capture this row's final bean; a
            // recycled row would otherwise act on the task it showed before.
            holder.btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the tapped task so that the shared httpCallback knows which entry to
                    // remove when the request succeeds.
                    tempBean=bean;
                    if(bean.taskState.equals("Unpaid")){
                        Intent intent=new Intent(context, SurePayActivity.class);
                        intent.putExtra("id",bean.id);
                        intent.putExtra("price",bean.money);
                        context.startActivity(intent);
                    }else if(bean.taskState.equals("examine")){
                        LoadDialog.show(context,context.getResources().getString(R.string.loading));
                        // Request code 30 sends the reply to the cancel case of the callback.
                        JsonUtils.cancelTask(context,userBean.id,bean.id,30,httpCallback);
                    }else if(bean.taskState.equals("Receipt")||bean.taskState.equals("start")){
                        tempBean=bean;
                        Intent intent=new Intent(context, ArbitramentActivity.class);
                        intent.putExtra("id",bean.id);
                        intent.putExtra("type","release");
                        context.startActivity(intent);
                    }else if(bean.taskState.equals("Release")){
                        // Opens the bid details with taskFlag 2 and jdFlag 1. A row tap passes no
                        // jdFlag, and btn3 in the start state passes jdFlag 2.
                        Intent intent=new Intent(context, TenderDetailsActivity.class);
                        intent.putExtra("id",bean.id);
                        intent.putExtra("taskFlag",2);
                        intent.putExtra("jdFlag",1);
                        context.startActivity(intent);
                    }else if(bean.taskState.equals("complete")||bean.taskState.equals("evaluate")){
                        tempBean=bean;
                        LoadDialog.show(context,context.getResources().getString(R.string.loading));
                        // Request code 34 sends the reply to the delete case, which removes the
                        // row.
                        JsonUtils.delTask(context,userBean.id,bean.id,34,httpCallback);
                    }
                }
            });
            holder.btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tempBean=bean;
                    // btn2 deletes in the unpaid, under-review and cancelled states, cancels in
                    // the Release state, and opens the chat in the remaining states.
                    if(bean.taskState.equals("Unpaid")||bean.taskState.equals("examine")||bean.taskState.equals("cancel")){
                        LoadDialog.show(context,context.getResources().getString(R.string.loading));
                        JsonUtils.delTask(context,userBean.id,bean.id,34,httpCallback);
                    }else if(bean.taskState.equals("Release")){
                        LoadDialog.show(context,context.getResources().getString(R.string.loading));
                        JsonUtils.cancelTask(context,userBean.id,bean.id,30,httpCallback);
                    }else if(bean.taskState.equals("Receipt")||bean.taskState.equals("start")||bean.taskState.equals("evaluate")){
                        // RxPermissions.request emits a single true only when all three
                        // permissions are granted; otherwise the chat is not opened.
                        new RxPermissions((Activity)context)
                                .request(Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            //通过
                                            Intent intent = new Intent(context, ConversationActivity.class);
                                            intent.putExtra("flag",2);
                                            // Builds a rong scheme URI for this app's package with
                                            // the path conversation/private, and puts the assigned
                                            // user's appUserId as targetId and their name as
                                            // title.
                                            intent.setData(Uri.parse("rong://" +
                                                    context.getApplicationInfo().packageName)
                                                    .buildUpon()
                                                    .appendPath("conversation")
                                                    .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                                    .appendQueryParameter("targetId", bean.appUserId)
                                                    .appendQueryParameter("title",bean.appUserName)
                                                    .build());
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                    }else if(bean.taskState.equals("complete")){
                        // The complete state opens the same private chat as the branch above, with
                        // flag 2.
                        new RxPermissions((Activity)context)
                                .request(Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            //通过
                                            Intent intent = new Intent(context, ConversationActivity.class);
                                            intent.putExtra("flag",2);
                                            intent.setData(Uri.parse("rong://" +
                                                    context.getApplicationInfo().packageName)
                                                    .buildUpon()
                                                    .appendPath("conversation")
                                                    .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                                    .appendQueryParameter("targetId", bean.appUserId)
                                                    .appendQueryParameter("title",bean.appUserName)
                                                    .build());
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                    }
                }
            });
            // btn3 is visible only in the Receipt, start and complete states. start opens the
            // details with jdFlag 2, complete opens the rating screen, and Receipt reaches the
            // else branch.
            holder.btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tempBean=bean;
                    if(bean.taskState.equals("start")){
                        Intent intent=new Intent(context, TenderDetailsActivity.class);
                        intent.putExtra("jdFlag",2);
                        intent.putExtra("id",bean.id);
                        intent.putExtra("taskFlag",2);
                        context.startActivity(intent);
                    } else if (bean.taskState.equals("complete")) {
                        Intent intent=new Intent(context, CommentActivity.class);
                        intent.putExtra("id",bean.id);
                        intent.putExtra("type","release");
                        context.startActivity(intent);
                    } else{
                        LoadDialog.show(context,context.getResources().getString(R.string.loading));
                        // Sends the start request in the "release" role with code 31; on success
                        // the callback removes the task from this list.
                        JsonUtils.taskStart(context,userBean.id,bean.id,"release",31,httpCallback);
                    }
                }
            });
            holder.btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // Tapping anywhere on the row opens the task details with taskFlag 2, whatever the
            // task's state.
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, TenderDetailsActivity.class);
                    intent.putExtra("id",bean.id);
                    intent.putExtra("taskFlag",2);
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * There is one shared slot for the whole adapter, and each tap overwrites it. The callback
     * removes whichever task was stored last.
     */
    private UserTaskBean.TaskBean tempBean;
    /**
     * result[1] is the status string, result[0] the payload and result[2] the server message. The
     * loading dialog is dismissed first, whatever the outcome.
     */
    HttpCallback httpCallback=new HttpCallback() {
        @Override
        public void onResult(int requestCode, Object[] result) {
            LoadDialog.dismiss(context);
            String status=(String)result[1];
            // "S" means success. list.remove(Object) removes the first entry equal to tempBean,
            // then the list is redrawn and a success toast is shown.
            if(status.equals("S")){
                switch (requestCode){
                    case 30://取消任务
                        // After a successful cancel, the task no longer belongs in this list, so
                        // its row is dropped straight away.
                        list.remove(tempBean);
                        notifyDataSetChanged();
                        ToastUtil.showToast(context,context.getResources().getString(R.string.cancel_success),Toast.LENGTH_SHORT);
                        break;
                    case 31://开始任务
                        list.remove(tempBean);
                        notifyDataSetChanged();
                        ToastUtil.showToast(context,context.getResources().getString(R.string.cz_success),Toast.LENGTH_SHORT);
                        break;
                    // Code 32 is handled the same way as 31 and 34: the task is removed and a
                    // generic success toast is shown.
                    case 32:
                        list.remove(tempBean);
                        notifyDataSetChanged();
                        ToastUtil.showToast(context,context.getResources().getString(R.string.cz_success),Toast.LENGTH_SHORT);
                        break;
                    case 34://删除任务
                        list.remove(tempBean);
                        notifyDataSetChanged();
                        ToastUtil.showToast(context,context.getResources().getString(R.string.cz_success),Toast.LENGTH_SHORT);
                        break;
                    // Case 0 casts result[0] to a list of UserTaskBean and checks that the list
                    // and its first entry's task list are non-empty.
                    case 0:
                        List<UserTaskBean>tempList=(List<UserTaskBean>)result[0];
                        if(TextUtil.isValidate(tempList)){
                            if(TextUtil.isValidate(tempList.get(0).task)){
                            }
                        }
                        break;
                }
            }else if(status.equals("-1")){
                netError();
            }else{
                // Any other status shows the message the server returned in result[2].
                ToastUtil.showToast(context,(String)result[2],Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Tells the two failure kinds apart: with no connection it shows the network-error text, and
     * with a connection present it blames the data.
     */
    public void netError(){
        if(!NetworkCheckUtil.isNetworkConnected(context)){
            ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        }else{
            ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Caches one row's child views so that findViewById runs only when a row is first inflated.
     */
    class Holder{
        public LinearLayout linear;
        public ImageView headImg;
        public TextView nameText;
        public TextView statText;
        public TextView priText;
        public TextView titleText;
        public GridView gridView;
        public TextView startTimeText;
        public TextView lbText;
        public TextView endTimeText;
        public TextView orderTypeText;
        public TextView addrText;
        /**
         * What btn1 to btn4 do depends entirely on taskState, which is read again at click time
         * through the captured bean.
         */
        public TextView btn1;
        public TextView btn2;
        public TextView btn3;
        public TextView btn4;
        public ImageView redImg;
        private TextView tv_nike;
    }
}
