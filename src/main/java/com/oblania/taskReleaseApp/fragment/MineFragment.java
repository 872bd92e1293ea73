/*
 * The Mine tab. On every show or resume it reloads the stored user and fills in the avatar, name
 * and phone. It then asks the server whether the notices have been read and shows a red dot if
 * they have not. Clicks on the header or any entry row are mapped by position to the screen that
 * should open.
 */
package com.oblania.taskReleaseApp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.BrokerageRecordActivity;
import com.oblania.taskReleaseApp.activity.CaptureActivity;
import com.oblania.taskReleaseApp.activity.CommentRecordActivity;
import com.oblania.taskReleaseApp.activity.MsgActivity;
import com.oblania.taskReleaseApp.activity.MyBalanceActivity;
import com.oblania.taskReleaseApp.activity.MyBidOrderActivity;
import com.oblania.taskReleaseApp.activity.MyIntegralActivity;
import com.oblania.taskReleaseApp.activity.MyReleaseOrderActivity;
import com.oblania.taskReleaseApp.activity.PersonInfoActivity;
import com.oblania.taskReleaseApp.activity.SetActivity;
import com.oblania.taskReleaseApp.bean.ReadStatBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.newFunction.sharedNews.MyNewsActivity;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;

import java.util.List;

/**
 * The Mine tab: the user's header and the entries to the personal screens.
 */
public class MineFragment extends BaseFragment {

    /**
     * IDS and SCREENS are parallel arrays: a click on IDS[i] opens SCREENS[i]. Adding or moving an
     * entry means changing both arrays at the same index, or clicks will open the wrong screen.
     */
    private static final int[] IDS = {R.id.mine_fragment_head_linear, R.id.mine_fragment_balance,
            R.id.mine_fragment_integral, R.id.mine_fragment_brokerage, R.id.mine_fragment_release_order,
            R.id.mine_fragment_bid_order, R.id.mine_fragment_comment, R.id.mine_fragment_news,
            R.id.mine_fragment_msg, R.id.mine_fragment_scan, R.id.mine_fragment_set};
    private static final Class<?>[] SCREENS = {PersonInfoActivity.class, MyBalanceActivity.class,
            MyIntegralActivity.class, BrokerageRecordActivity.class, MyReleaseOrderActivity.class,
            MyBidOrderActivity.class, CommentRecordActivity.class, MyNewsActivity.class,
            MsgActivity.class, CaptureActivity.class, SetActivity.class};

    private ImageView headImg, redImg;
    private TextView nameText, phoneText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment, null);
        initStat(view);
        init(view);
        headTitle.setText("我的");
        headLeft.setVisibility(View.INVISIBLE);
        headImg = (ImageView) view.findViewById(R.id.mine_fragment_head_img);
        nameText = (TextView) view.findViewById(R.id.mine_fragment_name);
        phoneText = (TextView) view.findViewById(R.id.mine_fragment_phone);
        redImg = (ImageView) view.findViewById(R.id.mine_fragment_red_img);
        // Each listed view gets the fragment as its click listener. If any id is missing from the
        // layout, findViewById returns null and this line throws.
        for (int id : IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * A fragment shown again through hide/show gets no onResume, so the data is also refreshed
     * here when it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Reads the user fresh from UserInfoUtil each time, so changes made on other screens show up.
     * The read-state request uses tag 69 and its reply comes back to httpCallback.
     */
    private void refresh() {
        userBean = UserInfoUtil.getUserBean(context);
        GlideUtils.disPlayImgAvder(context, userBean.imgUrl, headImg);
        nameText.setText(userBean.userName);
        phoneText.setText(userBean.phone);
        JsonUtils.isRade(context, userBean.id, 69, httpCallback);
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int code, Object[] results) {
            // results[1] holds the status string and results[0] the parsed list. Any status other
            // than "S" leaves the red dot as it was.
            if ("S".equals(results[1])) {
                List<ReadStatBean> list = (List<ReadStatBean>) results[0];
                if (TextUtil.isValidate(list)) {
                    ReadStatBean bean = list.get(0);
                    // Both notices must be "yes" to hide the dot. For example, sysNotice "yes" and
                    // taskNotice "no" gives read false, so the dot is shown.
                    boolean read = bean.sysNotice.equals("yes") && bean.taskNotice.equals("yes");
                    redImg.setVisibility(read ? View.GONE : View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // A click on a view whose id is not in IDS opens nothing.
        for (int i = 0; i < IDS.length; i++) {
            if (v.getId() == IDS[i]) {
                startActivity(SCREENS[i]);
            }
        }
    }
}
