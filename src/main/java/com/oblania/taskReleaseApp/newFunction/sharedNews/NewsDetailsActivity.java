/*
 * Shows one shared news post with its author, text, images, likers and comments, and lets the user
 * like it, comment on it, reply to a comment and share it. Every server request goes through
 * JsonUtils with a numeric id (99 details, 98 comment, 84 like) and comes back to the single
 * httpCallback, which switches on that id. A successful comment or like triggers a fresh details
 * request, so the screen is always redrawn from the server reply rather than patched locally. The
 * comid and comname fields carry the reply target between comment(), the input-field clicks and
 * the send button.
 */
package com.oblania.taskReleaseApp.newFunction.sharedNews;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.BaseActivity;
import com.oblania.taskReleaseApp.adapter.CommentAdapter;
import com.oblania.taskReleaseApp.adapter.ImageGridAdapter;
import com.oblania.taskReleaseApp.adapter.ZanGridAdapter;
import com.oblania.taskReleaseApp.bean.NewsDetailsBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.impl.IComment;
import com.oblania.taskReleaseApp.util.EmojiManager;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.ShareUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.EmojiBoard;
import com.oblania.taskReleaseApp.view.GridForScrollView;
import com.oblania.taskReleaseApp.view.ListViewForScrollView;
import com.oblania.taskReleaseApp.view.ScoreDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情
 */
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener, IComment {

    /**
     * View references filled by findViewById in initView; they are null until that runs.
     */
    private ImageView aty_img_head,aty_img_sex,aty_img_zan;
    private TextView aty_tetx_name,aty_text_time,aty_istop,aty_comment_send,aty_tetx_title,aty_tetx_context,aty_comment_line;
    private LinearLayout aty_zan,aty_forward,aty_comment,aty_ll_zan;
    private GridForScrollView aty_grid,aty_grid_zan;
    private ListViewForScrollView aty_list;
    /**
     * list holds the post's image URLs and images the likers' entries; both are cleared and
     * refilled on every details reply.
     */
    private List<String> list,images;
    private ZanGridAdapter zanAdapter;
    private ImageGridAdapter gridAdapter;
    /**
     * id comes from the launching Intent and is sent with details and comment requests; comid and
     * comname name the comment being replied to, or are null for a plain comment.
     */
    private String id,comid,comname;
    private EditText aty_et_comment;
    private ImageView aty_comment_expression;
    private EmojiBoard emojiBoard;
    private CommentAdapter commentAdapter;
    private List<NewsDetailsBean.ComVoBean> comList;
    /**
     * newsid is taken from the details reply and used for likes and the share link, so it keeps
     * its initial value until the first details reply arrives; title and content feed the share
     * text.
     */
    private String content="",newsid="",title="",messages="";
    private NestedScrollView scrollView;
    /**
     * Scrolls the page after a comment is posted: message 1 arrives 200 ms after the reload is
     * requested, jumps to the bottom, then smoothly scrolls to y = 200.
     */
    private Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what==1){
                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                scrollView.smoothScrollTo(0,200);
            }
        }
    };

    /**
     * setContentView must come before initView, because initView looks up every view in the
     * inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_news_details);
        init();
        initStat();
        initView();
    }

    /**
     * Binds views and adapters, wires listeners, then starts the details request; the text
     * watchers are added after getData, which is fine because the reply arrives asynchronously
     * through httpCallback.
     */
    public void initView() {
        userBean = UserInfoUtil.getUserBean(context);
        headTitle.setText(getResources().getString(R.string.news_details));
        headLeft.setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        aty_img_head = (ImageView) findViewById(R.id.aty_img_head);
        aty_tetx_name = (TextView) findViewById(R.id.aty_tetx_name);
        aty_text_time = (TextView) findViewById(R.id.aty_text_time);
        aty_img_sex = (ImageView) findViewById(R.id.aty_img_sex);
        aty_istop = (TextView) findViewById(R.id.aty_istop);
        aty_comment_send = (TextView) findViewById(R.id.aty_comment_send);
        aty_tetx_title = (TextView) findViewById(R.id.aty_tetx_title);
        aty_tetx_context = (TextView) findViewById(R.id.aty_tetx_context);
        aty_grid = (GridForScrollView) findViewById(R.id.aty_grid);
        aty_img_zan = (ImageView) findViewById(R.id.aty_img_zan);
        aty_zan = (LinearLayout) findViewById(R.id.aty_zan);
        aty_comment = (LinearLayout) findViewById(R.id.aty_comment);
        aty_forward = (LinearLayout) findViewById(R.id.aty_forward);
        aty_grid_zan = (GridForScrollView) findViewById(R.id.aty_grid_zan);
        aty_ll_zan = (LinearLayout) findViewById(R.id.aty_ll_zan);
        aty_comment_line = (TextView) findViewById(R.id.aty_comment_line);
        aty_list = (ListViewForScrollView) findViewById(R.id.aty_list);
        aty_et_comment = (EditText) findViewById(R.id.aty_et_comment);
        aty_comment_expression = (ImageView) findViewById(R.id.aty_comment_expression);
        emojiBoard = (EmojiBoard) findViewById(R.id.input_emoji_board);
        scrollView = (NestedScrollView) findViewById(R.id.ScrollView);

        gridAdapter = new ImageGridAdapter(context);
        zanAdapter = new ZanGridAdapter(context);
        list = new ArrayList<>();
        images = new ArrayList<>();
        aty_grid.setAdapter(gridAdapter);
        aty_grid_zan.setAdapter(zanAdapter);

        comList = new ArrayList<>();
        // The activity is passed as the IComment listener, so tapping a comment row reaches
        // comment() with that comment's name and id.
        commentAdapter = new CommentAdapter(this,comList,this);
        aty_list.setAdapter(commentAdapter);

        aty_zan.setOnClickListener(this);
        aty_comment_send.setOnClickListener(this);
        aty_comment.setOnClickListener(this);
        aty_forward.setOnClickListener(this);
        aty_comment_expression.setOnClickListener(this);
        aty_et_comment.setOnClickListener(this);
        // Multi-line text input with horizontal scrolling off lets long comments wrap instead of
        // scrolling sideways.
        aty_et_comment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        aty_et_comment.setSingleLine(false);
        aty_et_comment.setHorizontallyScrolling(false);
        getData();

        aty_et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Switches the send button background between its empty and ready drawables; an empty
            // field gets btn_no, any text at all gets btn_send.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()<=0){
                    aty_comment_send.setBackgroundResource(R.drawable.btn_no);
                }else {
                    aty_comment_send.setBackgroundResource(R.drawable.btn_send);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The second watcher turns emoji names into images; the first stays attached, so it also
        // fires when that watcher rewrites the text.
        aty_et_comment.addTextChangedListener(textWatcher);
        emojiBoard.setItemClickListener(new EmojiBoard.OnEmojiItemClickListener() {
            @Override
            public void onClick(String name) {
                // "/DEL" is the board's delete key: a real DEL key event is sent so the editor
                // removes the character or emoji span before the cursor.
                if (name.equals("/DEL")) {
                    aty_et_comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL));
                    return;
                }
                Editable editable = aty_et_comment.getText();
                // Other board items insert their name at the cursor; textWatcher then replaces it
                // with its image through EmojiManager.
                editable.insert(aty_et_comment.getSelectionStart(), name);
            }
        });

    }

    /**
     * Rewrites the whole text as spans after every edit. It removes itself before setText, because
     * setText would otherwise call afterTextChanged again and loop forever, and it re-adds itself
     * afterward.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The selection is saved first because setText moves the cursor; it is restored once
            // the spanned text is in place.
            int selectionStart = aty_et_comment.getSelectionStart();
            int selectionEnd = aty_et_comment.getSelectionEnd();
            aty_et_comment.removeTextChangedListener(this);
            CharSequence charSequence = EmojiManager.parse(s.toString(),
                    aty_et_comment.getTextSize());
            aty_et_comment.setText(charSequence, TextView.BufferType.SPANNABLE);
            aty_et_comment.setSelection(selectionStart,selectionEnd);
            aty_et_comment.addTextChangedListener(this);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_left:
                finish();
                break;
            // Like and unlike go through the same request; the reply (84) only reloads details,
            // and the heart icon is then set from the reply's spot flag.
            case R.id.aty_zan:
                JsonUtils.spot(context,userBean.id,newsid,84,httpCallback);
                break;
            case R.id.aty_comment_send:
                // The keyboard and emoji board are closed even when nothing is sent, so the button
                // always collapses the input area.
                InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(aty_et_comment.getWindowToken(), 0);
                emojiBoard.setVisibility(View.GONE);
                if (!aty_et_comment.getText().toString().isEmpty()){
                    // comid is null for a plain comment or holds the id set by comment() for a
                    // reply; empty text sends nothing.
                    JsonUtils.infoComment(context,userBean.id,id,aty_et_comment.getText().toString(),comid,98,httpCallback);
                }
                break;
            case R.id.aty_comment:
                // Tapping the comment action drops any reply target and restores the plain comment
                // hint before focusing the field.
                comid = null;
                comname = null;
                aty_et_comment.setHint("评论");
                aty_et_comment.setFocusable(true);
                aty_et_comment.setFocusableInTouchMode(true);
                aty_et_comment.requestFocus();
                break;
            case R.id.aty_comment_expression:
                // Before showing the board the soft keyboard is hidden, so the two don't stack;
                // the selected state of the icon then follows the board's new visibility.
                if(emojiBoard.getVisibility() == View.GONE){
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(aty_et_comment.getWindowToken(), 0);
                }
                aty_comment_expression.setSelected(emojiBoard.getVisibility() == View.VISIBLE);
                emojiBoard.setVisibility(emojiBoard.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
                aty_comment_expression.setSelected(emojiBoard.getVisibility() == View.VISIBLE);
                break;
            // Tapping the field itself hides the emoji board and falls back to a plain comment
            // hint, like the comment action does.
            case R.id.aty_et_comment:
                emojiBoard.setVisibility(View.GONE);
                comid = null;
                comid = null;
                aty_et_comment.setHint("评论");
                aty_et_comment.setFocusable(true);
                aty_et_comment.setFocusableInTouchMode(true);
                aty_et_comment.requestFocus();
                break;
            case R.id.aty_forward:
                final ScoreDialog dialog=new ScoreDialog(context,R.layout.share_dialog, R.style.dialog_more_style);
                dialog.setParamsBotton();
                dialog.show();

                // Shares to WeChat Moments using the first post image (or none), the title and
                // content, and a link built from newsid.
                dialog.findViewById(R.id.pop_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String urls = TextUtil.isValidate(list)?list.get(0):"";
                        String of = TextUtil.isValidate(content)?content:"";
                        new ShareUtil(context,urls,null,title,content,"http://www.share.example:8090/share/news.html?id="+newsid)
                                .share(SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                });

                dialog.findViewById(R.id.aty_quxiao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.getWindow().setWindowAnimations(R.style.dialog_more_style);
                break;
        }
    }

    /**
     * Requests the post details for the Intent id as the current user; the reply comes back as
     * callback 99.
     */
    public void getData(){
        JsonUtils.infoDetails(context,userBean.id,id,99,httpCallback);
    }

    /**
     * Called by CommentAdapter when a comment row is tapped. It records the reply target so the
     * next send posts a reply, shows the name in the hint, and forces the keyboard open.
     */
    @Override
    public void comment(String comname, String comid) {
        this.comid = comid;
        this.comname = comname;
        aty_et_comment.setHint("回复 " + this.comname + ":");
        aty_et_comment.setFocusable(true);
        aty_et_comment.setFocusableInTouchMode(true);
        aty_et_comment.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Flag 2 is InputMethodManager.SHOW_FORCED; toggleSoftInput(2, 1) passes SHOW_FORCED with
        // HIDE_IMPLICIT_ONLY, a second push to open the keyboard.
        inputManager.showSoftInput(aty_et_comment, 2);
        inputManager.toggleSoftInput(2, 1);
    }

    /**
     * objects[1] holds the status: "S" is success, "-1" a network failure handled by netError, and
     * anything else shows objects[2] as a toast.
     */
    HttpCallback httpCallback=new HttpCallback() {
        @Override
        public void onResult(int callbackId, Object[] objects) {
            String status = (String) objects[1];
            if (status.equals("S")){
                switch (callbackId){
                    case 99:
                        // A details reply is a list; only its first element is used, and an empty
                        // or invalid list leaves the screen unchanged.
                        List<NewsDetailsBean> temp= (List<NewsDetailsBean>) objects[0];
                        if(TextUtil.isValidate(temp)){
                            NewsDetailsBean detailsBean = temp.get(0);
                            newsid = detailsBean.id;
                            if (TextUtil.isValidate(detailsBean.imgUrl)){
                                GlideUtils.disPlayImgAvder(context,detailsBean.imgUrl, aty_img_head);
                            }
                            aty_tetx_name.setText(detailsBean.userName);
                            aty_text_time.setText(detailsBean.createTime);
                            // Only "man" and "woman" show a sex icon; any other value hides it.
                            if (detailsBean.sexType.equals("man")){
                                aty_img_sex.setVisibility(View.VISIBLE);
                                aty_img_sex.setBackgroundResource(R.drawable.img_man);
                            }else if (detailsBean.sexType.equals("woman")) {
                                aty_img_sex.setVisibility(View.VISIBLE);
                                aty_img_sex.setBackgroundResource(R.drawable.img_woman);
                            }else {
                                aty_img_sex.setVisibility(View.GONE);
                            }
                            // The top badge shows only when isTop is "1" and ver is not "true";
                            // for example isTop "1" with ver "false" shows it.
                            if (detailsBean.isTop.equals("1")){
                                if (detailsBean.ver.equals("true")){
                                    aty_istop.setVisibility(View.GONE);
                                }else {
                                    aty_istop.setVisibility(View.VISIBLE);
                                }
                            }else {
                                aty_istop.setVisibility(View.GONE);
                            }
                            aty_tetx_title.setText(detailsBean.title);
                            title = detailsBean.title;
                            // content keeps its last value when the reply's content is empty, so a
                            // share after a reload can still carry the old text.
                            if (TextUtil.isValidate(detailsBean.content)){
                                aty_tetx_context.setVisibility(View.VISIBLE);
                                aty_tetx_context.setText(detailsBean.content);
                                content = detailsBean.content;
                            }else {
                                aty_tetx_context.setVisibility(View.GONE);
                            }
                            // The images grid keeps its old entries when the reply has no images,
                            // but it is hidden.
                            if (TextUtil.isValidate(detailsBean.list)){
                                list.clear();
                                aty_grid.setVisibility(View.VISIBLE);
                                for (int i = 0; i < detailsBean.list.size(); i++) {
                                    list.add(detailsBean.list.get(i));
                                }
                                gridAdapter.addList(list,false);
                                gridAdapter.notifyDataSetChanged();
                            }else {
                                aty_grid.setVisibility(View.GONE);
                            }

                            if (detailsBean.spot.equals("true")){
                                aty_img_zan.setBackgroundResource(R.drawable.img_zanded);
                            }else {
                                aty_img_zan.setBackgroundResource(R.drawable.img_zan);
                            }
                            // The liker grid sits inside aty_ll_zan, so hiding that container also
                            // hides the grid and its row.
                            if (TextUtil.isValidate(detailsBean.images)){
                                images.clear();
                                aty_ll_zan.setVisibility(View.VISIBLE);
                                for (int i = 0; i < detailsBean.images.size(); i++) {
                                    images.add(detailsBean.images.get(i));
                                }
                                zanAdapter.addList(images,false);
                                zanAdapter.notifyDataSetChanged();
                            }else {
                                aty_ll_zan.setVisibility(View.GONE);
                            }
                            if (TextUtil.isValidate(detailsBean.comVo)){
                                aty_comment_line.setVisibility(View.VISIBLE);
                                aty_list.setVisibility(View.VISIBLE);
                                // comList is refilled in place rather than replaced, keeping the
                                // instance given to CommentAdapter in initView.
                                comList.clear();
                                comList.addAll(detailsBean.comVo);
                                commentAdapter.notifyDataSetChanged();

                            }else {
                                aty_comment_line.setVisibility(View.GONE);
                                aty_list.setVisibility(View.GONE);
                                comList.clear();
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    // After a comment posts, the field is cleared and details are reloaded so the
                    // new comment appears; the delayed message then scrolls the page.
                    case 98:
                        aty_et_comment.setHint("评论");
                        aty_et_comment.setText("");
                        getData();
                        handler.sendEmptyMessageDelayed(1,200);
                        break;
                    // A like changes the like state and the liker list, so the full details are
                    // fetched again.
                    case 84:
                        getData();
                        break;
                }
            }else if (status.equals("-1")){
                netError();
            }else {
                ToastUtil.showToast(context,(String) objects[2],Toast.LENGTH_SHORT);
            }
        }
    };
}
