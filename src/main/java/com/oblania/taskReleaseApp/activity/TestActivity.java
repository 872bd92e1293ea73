/*
 * Sets up a screen with a pull-to-refresh list, a remote image and a loading dialog, then sends
 * one service-list request whose callback closes the dialog. All setup happens in initView after
 * onCreate sets the test_activity layout, so every view lookup depends on that layout being set
 * first. Two more result paths are wired: a MyHandler listener that expects msg.obj to be an
 * Object[] with a status string at index 1, and an HttpCallback that reads the data, status and
 * message at indexes 0, 1 and 2.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.TestListAdapter;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.MyHandler;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.oblania.taskReleaseApp.view.XListView;

import java.util.List;

public class TestActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listView;
    private TestListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        initView();
    }


    private TextView textView;
    private ImageView img;
    private LinearLayout linear;

    private void initView() {

        textView = (TextView) findViewById(R.id.text);
        img = (ImageView) findViewById(R.id.img);

        // Both pull-to-refresh and load-more are enabled, and this activity is the listener, so
        // those gestures call onRefresh and onLoadMore below.
        listView = (XListView) findViewById(R.id.main_activity_listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new TestListAdapter(this);
        listView.setAdapter(adapter);
        // The loading dialog is shown here and dismissed when the request below answers.
        LoadDialog.show(this, "正在加载，请稍后");
        GlideUtils.disPlayImage(this, "https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1490183881&di=0ff7fa06c51da8ce33794ea0faab04fc&src=http://img002.21cnimg.com/photos/album/20160326/m600/B920004B5414AE4C7D6F2BAB2966491E.jpeg", img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserBean userBean = new UserBean();
                userBean.name = "test3";
            }
        });

        // Registers handlerListener on a new MyHandler built from this activity; no reference to
        // that handler is kept in a field.
        new MyHandler(this).setOnHandlerListener(handlerListener);

        // Results of this request go to httpCallback1, which only closes the loading dialog;
        // httpCallback below is not passed to any request here.
        JsonUtils.serviceList(context, 100, httpCallback1);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }



    HttpCallback httpCallback1 = new HttpCallback() {
        @Override
        public void onResult(int flag, Object[] objects) {
            LoadDialog.dismiss(context);
        }
    };

    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {

        @Override
        public void handlerMessage(Message msg) {
            LoadDialog.dismiss(context);
            // msg.obj must be an Object[] whose index 1 is a String; any other payload throws
            // ClassCastException, and a null status throws NullPointerException at equals.
            Object[] object = (Object[]) msg.obj;
            String result = (String) object[1];
            System.out.println("handle结果为" + result + " " + object.toString());
            if (result.equals("200")) {
                // msg.what carries the request's flag.
                int flag = msg.what;

            } else if (result.equals("-1")) {

            }
        }
    };

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int flag, Object[] objects) {
            // Index 1 holds the status: "S" is success, "-1" goes to netError, and any other value
            // shows the server message from index 2 as a short toast. For flag 1 the data at index
            // 0 is a List.
            String result = (String) objects[1];
            if (result.equals("S")) {
                if (flag == 1) {
                    List imgList = (List) objects[0];
                }
            } else if (result.equals("-1")) {
                netError();
            } else {
                String msg = (String) objects[2];
                ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
            }

        }
    };
}
