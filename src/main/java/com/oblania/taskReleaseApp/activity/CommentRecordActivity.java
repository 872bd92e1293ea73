/*
 * Switches between two lists of comment records, each a CommentRecordFragment in the same
 * container. The bid list gets flag 1 and tag "bid"; the release list gets flag 2 and tag
 * "release". loadFragment hides whichever fragments exist, then adds the chosen one on first use
 * or shows it afterwards, so each is created at most once and keeps its state while hidden. The
 * two tab texts swap background and text colour before their fragment is loaded.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.fragment.CommentRecordFragment;
import com.oblania.taskReleaseApp.util.SysPrintUtil;

/**
 * 评论记录
 */
public class CommentRecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftText;
    private TextView rightText;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private CommentRecordFragment bidCommentRecordFragment;
    private CommentRecordFragment releaseCommentRecordFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_record_activity);
        init();
        initStat();
        initView();

    }

    private void initView() {
        //标题
        headTitle.setText(getResources().getString(R.string.comment_record));
        fm = getSupportFragmentManager();
        // After a recreation the manager has restored the fragments; they are found again by tag,
        // so none is added twice.
        bidCommentRecordFragment = (CommentRecordFragment) fm.findFragmentByTag("bid");
        releaseCommentRecordFragment = (CommentRecordFragment) fm.findFragmentByTag("release");
        leftText = (TextView) findViewById(R.id.comment_record_activity_left_text);
        rightText = (TextView) findViewById(R.id.comment_record_activity_right_text);

        headLeft.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);

        //默认第一个Fragment
        loadFragment(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left://返回
                finish();
                break;
            case R.id.comment_record_activity_left_text://竞标评论
                // Pressed style on the left tab and normal style on the right; the right-tab case
                // mirrors this.
                leftText.setBackgroundResource(R.drawable.left_img_press);
                leftText.setTextColor(getResources().getColor(R.color.white));
                rightText.setBackgroundResource(R.drawable.right_img);
                rightText.setTextColor(getResources().getColor(R.color.blue_4D93FD));

                loadFragment(0);

                break;
            case R.id.comment_record_activity_right_text://发布评论
                leftText.setBackgroundResource(R.drawable.left_img);
                leftText.setTextColor(getResources().getColor(R.color.blue_4D93FD));
                rightText.setBackgroundResource(R.drawable.right_img_press);
                rightText.setTextColor(getResources().getColor(R.color.white));

                loadFragment(1);

                break;

        }

    }

    private void loadFragment(int i) {
        SysPrintUtil.pt("加载的页面的位置为", i + "");
        // A new transaction on each call. It is held in ft until the commit at the end.
        ft = fm.beginTransaction();
        // Both existing fragments are hidden first, so only the one chosen below ends up visible.
        if (bidCommentRecordFragment != null) {
            ft.hide(bidCommentRecordFragment);
        }

        if (releaseCommentRecordFragment != null) {
            ft.hide(releaseCommentRecordFragment);
        }

        switch (i) {
            case 0:
                if (bidCommentRecordFragment == null) {
                    bidCommentRecordFragment = new CommentRecordFragment();
                    Bundle args = new Bundle();
                    // Flag 1 tells the fragment which record list to show. The tag "bid" must
                    // match the findFragmentByTag lookup in initView for the fragment to be found
                    // after recreation.
                    args.putInt("flag", 1);
                    bidCommentRecordFragment.setArguments(args);
                    ft.add(R.id.comment_record_activity_frag, bidCommentRecordFragment, "bid");
                } else {
                    ft.show(bidCommentRecordFragment);
                }
                break;

            case 1:
                if (releaseCommentRecordFragment == null) {

                    releaseCommentRecordFragment = new CommentRecordFragment();
                    Bundle args = new Bundle();
                    // Flag 2 selects the release records. The tag "release" is paired with the
                    // lookup in initView in the same way.
                    args.putInt("flag", 2);
                    releaseCommentRecordFragment.setArguments(args);
                    ft.add(R.id.comment_record_activity_frag, releaseCommentRecordFragment, "release");
                } else {
                    ft.show(releaseCommentRecordFragment);
                }
                break;

        }
        // commitAllowingStateLoss does not throw if the activity's state is already saved, but a
        // change committed then may be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }
}
