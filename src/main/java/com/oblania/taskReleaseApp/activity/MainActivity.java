/*
 * Hosts the main screen, where a four-tab bottom bar swaps fragments inside one container, and
 * also sets up the RongIM chat client, the JPush alias, the version check and the notice badge.
 * Tab clicks, the "entrance" intent extra and observer notices all end in loadFragment, which
 * hides every created fragment and then shows or lazily adds the chosen one. Network replies come
 * back through the shared httpCallback, which uses the request code (29, 59, 69, 79) to refresh
 * chat user info, the saved user or the red badge, or to start an APK download. onResume
 * re-requests the user profile and read state each time the screen returns, and the observer
 * registered in initView is removed in onDestroy.
 */
package com.oblania.taskReleaseApp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.app.App;
import com.oblania.taskReleaseApp.app.ExitApplication;
import com.oblania.taskReleaseApp.bean.ReadStatBean;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.bean.VersionBean;
import com.oblania.taskReleaseApp.fragment.MallFragment;
import com.oblania.taskReleaseApp.fragment.MineFragment;
import com.oblania.taskReleaseApp.fragment.TaskFragment;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.newFunction.Homepage.NewHomeFragment;
import com.oblania.taskReleaseApp.newFunction.sharedNews.SharedINewsFragment;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UpdetaUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.LocationPlugin;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.List;
import java.util.Set;

public class MainActivity extends BaseActivity implements View.OnClickListener, NoticeObserver.Observer {

    /**
     * Tab bar views, numbered 1 to 4 as in their layout ids; every tab change repaints all four
     * icons and labels so that only the selected tab shows the pressed drawable and the blue text
     * colour.
     */
    private LinearLayout botLinear1;
    private RelativeLayout botLinear2, botLinear3, botLinear4;
    private ImageView botImg1, botImg2, botImg3, botImg4;
    private TextView botText1, botText2, botText3, botText4;
    /**
     * Red badge, shown whenever request 69 reports that either kind of notice is unread.
     */
    private ImageView redImg;

    private FragmentManager fm;
    /**
     * Transaction from the latest loadFragment call; a new one is begun on each call because a
     * committed transaction cannot be reused.
     */
    private FragmentTransaction ft;

    /**
     * Each fragment is created the first time its tab is selected and is then kept, so switching
     * tabs hides and shows fragments instead of recreating them.
     */
    private SharedINewsFragment sharedNewsFragment;
    private TaskFragment taskFragment;
    private NewHomeFragment homeFragment;
    private MallFragment mallFragment;
    private MineFragment mineFragment;

    /**
     * Starts at 0, so the first back press always falls outside the 5000 ms window and only shows
     * the hint.
     */
    private long firstClick;    // 记录第一次点击返回按钮的时间

    /**
     * Shared by every request made here: objects[1] holds the status string and objects[0] the
     * result list, and only status "S" is acted on.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int requestCode, Object[] objects) {
            String stat = (String) objects[1];
            if (stat.equals("S")) {
                List<Object> results;
                switch (requestCode) {
                    // Reply to the RongIM user-info lookup below. The first user in the list is
                    // pushed into the RongIM cache, so chat views pick up the name and avatar
                    // after getUserInfo has already returned null.
                    case 29://获取融云聊天用的用户资料
                        results = (List<Object>) objects[0];
                        if (TextUtil.isValidate(results)) {
                            UserBean userBean = (UserBean) results.get(0);
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userBean.id, userBean.userName, Uri.parse(userBean.imgUrl)));
                        }
                        break;
                    case 59://刷新本地登陆用户信息
                        results = (List<Object>) objects[0];
                        if (TextUtil.isValidate(results)) {
                            UserBean userBean = (UserBean) results.get(0);
                            // The fetched bean replaces the stored one, so the password held on
                            // the current userBean is copied onto it first to keep it in the saved
                            // copy.
                            userBean.pwd = MainActivity.this.userBean.pwd;
                            UserInfoUtil.saveUserBean(context, userBean);
                        }
                        break;
                    case 69://刷新通知的已读状态
                        results = (List<Object>) objects[0];
                        if (TextUtil.isValidate(results)) {
                            ReadStatBean statBean = (ReadStatBean) results.get(0);
                            // The badge hides only when both sysNotice and taskNotice are "yes".
                            // Any other pair shows it, for example sysNotice "yes" with taskNotice
                            // "no".
                            if (statBean.sysNotice.equals("yes") && statBean.taskNotice.equals("yes")) {
                                redImg.setVisibility(View.GONE);
                            } else {
                                redImg.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 79://检查版本更新
                        results = (List<Object>) objects[0];
                        if (TextUtil.isValidate(results)) {
                            VersionBean versionBean = (VersionBean) results.get(0);

                            // The versions are compared field by field as integers, major then
                            // minor then patch, and the APK is downloaded at the first field where
                            // the server value is higher. For example, server "1.2.10" against
                            // local "1.2.9" ties on 1 and 2, then 10 > 9, so it downloads, which a
                            // plain string comparison would not do.
                            String[] serviceVersions = versionBean.version.split("\\.");
                            String versionName = getVersionName(MainActivity.this);
                            String[] localVersions = versionName.split("\\.");
                            // A non-numeric field, or a version with fewer than three parts,
                            // throws inside this block and is caught below, which ends the check
                            // with no download.
                            try {
                                if (Integer.valueOf(serviceVersions[0]) > Integer.valueOf(localVersions[0])) {
                                    UpdetaUtil.downLoadApk(MainActivity.this, versionBean.url);
                                } else if (Integer.valueOf(serviceVersions[0]) == Integer.valueOf(localVersions[0])) {
                                    if (Integer.valueOf(serviceVersions[1]) > Integer.valueOf(localVersions[1])) {
                                        UpdetaUtil.downLoadApk(MainActivity.this, versionBean.url);
                                    } else if (Integer.valueOf(serviceVersions[1]) == Integer.valueOf(localVersions[1])) {
                                        if (Integer.valueOf(serviceVersions[2]) > Integer.valueOf(localVersions[2])) {
                                            UpdetaUtil.downLoadApk(MainActivity.this, versionBean.url);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                }
            } else if (stat.equals("-1")) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls look up views in
        // this layout.
        setContentView(R.layout.main_activity);
        init();
        setImmerseLayout();
        initView();
    }

    private void initView() {
        // Registers for NoticeObserver keys, which are handled in update; onDestroy removes the
        // registration.
        NoticeObserver.getInstance().addObserver(this);
        fm = getSupportFragmentManager();

        botLinear1 = (LinearLayout) findViewById(R.id.main_activity_bot_linear1);
        botLinear2 = (RelativeLayout) findViewById(R.id.main_activity_bot_linear2);
        botLinear3 = (RelativeLayout) findViewById(R.id.main_activity_bot_linear3);
        botLinear4 = (RelativeLayout) findViewById(R.id.main_activity_bot_linear4);
        botImg1 = (ImageView) findViewById(R.id.main_activity_bot_img1);
        botImg2 = (ImageView) findViewById(R.id.main_activity_bot_img2);
        botImg3 = (ImageView) findViewById(R.id.main_activity_bot_img3);
        botImg4 = (ImageView) findViewById(R.id.main_activity_bot_img4);
        botText1 = (TextView) findViewById(R.id.main_activity_bot_text1);
        botText2 = (TextView) findViewById(R.id.main_activity_bot_text2);
        botText3 = (TextView) findViewById(R.id.main_activity_bot_text3);
        botText4 = (TextView) findViewById(R.id.main_activity_bot_text4);
        redImg = (ImageView) findViewById(R.id.red_img);
        // An "entrance" extra of "1" opens on tab 1 and paints its highlight here. Any other
        // value, or no extra at all, opens tab 0 without repainting the bar.
        if (getIntent().getStringExtra("entrance") != null) {
            if (getIntent().getStringExtra("entrance").equals("1")) {
                botImg1.setBackgroundResource(R.drawable.main_bot_img1);
                botImg2.setImageResource(R.drawable.img_zixuned);
                botImg3.setBackgroundResource(R.drawable.main_bot_img3);
                botImg4.setBackgroundResource(R.drawable.main_bot_img4);
                botText1.setTextColor(getResources().getColor(R.color.gray_8E8E93));
                botText2.setTextColor(getResources().getColor(R.color.blue_288FFF));
                botText3.setTextColor(getResources().getColor(R.color.gray_8E8E93));
                botText4.setTextColor(getResources().getColor(R.color.gray_8E8E93));
                loadFragment(1);
            } else {
                loadFragment(0);
            }
        }else{
            loadFragment(0);
        }

        botLinear1.setOnClickListener(this);
        botLinear2.setOnClickListener(this);
        botLinear3.setOnClickListener(this);
        botLinear4.setOnClickListener(this);

        //融云连接加载完用户信息
        connect(userBean.rongyunToken);
        // Returns null at once and fetches the user asynchronously. The reply arrives at case 29
        // of httpCallback, which refreshes the RongIM cache.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                SysPrintUtil.pt("融云获取用户资料回调","");
                JsonUtils.getDetails(context, s, 29, httpCallback);
                return null;
            }
        }, true);

        // Replaces RongIM's default extension module with MyExtensionModule, so conversations
        // offer only the image and location plugins.
        setMyExtensionModule();
        //位置插件打开地图选点，点击位置消息打开地图查看
        RongIM.setLocationProvider(new RongIM.LocationProvider() {
            @Override
            public void onStartLocation(Context context, LocationCallback callback) {
                Intent intent = new Intent(context, MapActivity.class);
                // The context is cast to Activity, and its intent must carry a data URI with a
                // targetId query parameter; a non-Activity context or an intent with no data makes
                // this line throw.
                intent.putExtra("mTargetId", ((Activity) context).getIntent().getData().getQueryParameter("targetId"));
                context.startActivity(intent);
            }
        });
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                // A location message opens MapActivity with the message attached, and returning
                // true reports the click as handled. Any other message returns false and is left
                // to RongIM.
                if (message.getContent() instanceof LocationMessage) {
                    Intent intent = new Intent(context, MapActivity.class);
                    intent.putExtra("location", (LocationMessage) message.getContent());
                    context.startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        // Binds this device's JPush alias to the stored user id; the callback only prints the
        // result code and alias.
        JPushInterface.setAlias(getApplicationContext(), UserInfoUtil.getUserBean(getApplication()).id, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                System.out.println("设置的别名结果" + i + " " + s);
            }
        });

        // Version check; the reply is handled by case 79 in httpCallback.
        JsonUtils.getVersion(context, 79, httpCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                break;
            case R.id.main_activity_bot_linear1:
                botImg1.setBackgroundResource(R.drawable.main_bot_img1_press);
                botImg2.setImageResource(R.drawable.img_zixun);
                botImg3.setBackgroundResource(R.drawable.main_bot_img3);
                botImg4.setBackgroundResource(R.drawable.main_bot_img4);
                botText1.setTextColor(getResources().getColor(R.color.blue_288FFF));
                botText2.setTextColor(getResources().getColor(R.color.gray_8E8E93));
                botText3.setTextColor(getResources().getColor(R.color.gray_8E8E93));
                botText4.setTextColor(getResources().getColor(R.color.gray_8E8E93));
                loadFragment(0);
                break;
            case R.id.main_activity_bot_linear2:
                botImg1.setBackgroundResource(R.drawable.main_bot_img1);
                botImg2.setImageResource(R.drawable.img_zixuned);
                botImg3.setBackgroundResource(R.drawable.main_bot_img3);
                botImg4.setBackgroundResource(R.drawable.main_bot_img4);
                botText1.setTextColor(getResources().getColor(R.color.gray_8E8E93));
                botText2.setTextColor(getResources().getColor(R.color.blue_288FFF));
                botText3.setTextColor(getResources().getColor(R.color.gray_8E8E93));
                botText4.setTextColor(getResources().getColor(R.color.gray_8E8E93));
                loadFragment(1);
                break;
            // The mall tab shares setMallStat with the NOTICE_INTEGRAL_CHANGE notice, so both
            // paint the bar and load fragment 2 in the same way.
            case R.id.main_activity_bot_linear3:
                setMallStat();
                break;
            case R.id.main_activity_bot_linear4:
                // The mine tab rereads the stored user. If there is no logged-in id, it shows a
                // toast, opens LoginActivity and returns before the tab bar or the fragment
                // changes.
                userBean = UserInfoUtil.getUserBean(context);
                if (userBean == null || !TextUtil.isValidate(userBean.id)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.no_login), Toast.LENGTH_SHORT);
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }

                botImg1.setBackgroundResource(R.drawable.main_bot_img1);
                botImg2.setImageResource(R.drawable.img_zixun);
                botImg3.setBackgroundResource(R.drawable.main_bot_img3);
                botImg4.setBackgroundResource(R.drawable.main_bot_img4_press);
                botText1.setTextColor(getResources().getColor(R.color.gray_8E8E93));
                botText2.setTextColor(getResources().getColor(R.color.gray_8E8E93));
                botText3.setTextColor(getResources().getColor(R.color.gray_8E8E93));
                botText4.setTextColor(getResources().getColor(R.color.blue_288FFF));
                loadFragment(3);
                break;
        }
    }

    private void setMallStat() {
        botImg1.setBackgroundResource(R.drawable.main_bot_img1);
        botImg2.setImageResource(R.drawable.img_zixun);
        botImg3.setBackgroundResource(R.drawable.main_bot_img3_press);
        botImg4.setBackgroundResource(R.drawable.main_bot_img4);
        botText1.setTextColor(getResources().getColor(R.color.gray_8E8E93));
        botText2.setTextColor(getResources().getColor(R.color.gray_8E8E93));
        botText3.setTextColor(getResources().getColor(R.color.blue_288FFF));
        botText4.setTextColor(getResources().getColor(R.color.gray_8E8E93));
        loadFragment(2);
    }

    @Override
    public <T> void update(String key, T arg) {
        if (key.equals("NOTICE_INTEGRAL_CHANGE")) {
            setMallStat();
        } else if (key.equals("im")) {
            userBean = UserInfoUtil.getUserBean(context);
            connect(userBean.rongyunToken);
        }
    }

    /**
     * Positions 0 to 3 map to home, shared news, mall and mine. Every existing fragment is hidden
     * first, then the chosen one is shown or, on first use, created and added to the container.
     * Any other position leaves all fragments hidden.
     */
    private void loadFragment(int position) {
        SysPrintUtil.pt("加载的页面的位置为", "" + position);
        ft = fm.beginTransaction();
        if (homeFragment != null) ft.hide(homeFragment);
        if (sharedNewsFragment != null) ft.hide(sharedNewsFragment);
        if (mallFragment != null) ft.hide(mallFragment);
        if (mineFragment != null) ft.hide(mineFragment);
        switch (position) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new NewHomeFragment();
                    ft.add(R.id.main_activity_fragment, homeFragment, "");
                } else {
                    ft.show(homeFragment);
                }
                break;
            case 1:
                if (sharedNewsFragment == null) {
                    sharedNewsFragment = new SharedINewsFragment();
                    ft.add(R.id.main_activity_fragment, sharedNewsFragment, "");
                } else {
                    ft.show(sharedNewsFragment);
                }
                break;
            case 2:
                if (mallFragment == null) {
                    mallFragment = new MallFragment();
                    ft.add(R.id.main_activity_fragment, mallFragment, "");
                } else {
                    ft.show(mallFragment);
                }
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.main_activity_fragment, mineFragment, "");
                } else {
                    ft.show(mineFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost that such a change may not be restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * <p>连接融云服务器（仅在主进程中连接）</p>
     * @param token 从服务端获取的用户身份令牌（Token）。
     */
    public void connect(String token) {

        // The main process is named after the application's package, so this check connects only
        // from that process and skips any other process the app runs in.
        if (getApplicationInfo().packageName.equals(App.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    SysPrintUtil.pt("融云连接的结果", "--Token Error");
                }

                /**
                 * 连接融云成功
                 */
                @Override
                public void onSuccess(String userid) {
                    SysPrintUtil.pt("融云连接的结果", "--onSuccess" + userid);
                    // 用本地保存的用户资料刷新融云缓存和当前用户信息
                    SysPrintUtil.pt("刷新的内容为", userBean.id + " " + userBean.userName + " " + userBean.imgUrl);
                    // Reads userBean as it stands when the callback fires, not as it was when
                    // connect was called. The same user data both fills the cache and sets the
                    // current chat user.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userBean.id, userBean.userName, Uri.parse(userBean.imgUrl)));
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(userBean.id, userBean.userName, Uri.parse(userBean.imgUrl)));
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    SysPrintUtil.pt("融云连接的结果", "--onError" + errorCode.toString());

                }
            });
        }
    }

    /**
     * 获取本地app的版本
     */
    public String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays an empty string when the package lookup fails.
        String versionName = "";
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public void setMyExtensionModule() {
        // Only the first DefaultExtensionModule in the list is replaced. If the list is null or
        // holds none, nothing is registered and the default plugins stay.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                //用自定义的 ExtensionModule 替换默认的，只保留需要的插件
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            }
        }
    }

    /**
     * Keeps the default module's behaviour except for the plugin list, which it rebuilds for every
     * conversation type as image first, then location.
     */
    public class MyExtensionModule extends DefaultExtensionModule {

        @Override
        public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
            List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
            // The list returned by super is cleared in place and refilled, so every plugin the
            // default module supplies is dropped.
            pluginModules.clear();
            pluginModules.add(new ImagePlugin()); //图片
            pluginModules.add(new LocationPlugin());  //位置信息
            return pluginModules;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses to exit. A press more than 5000 ms after the last hinted press
        // shows the exit toast and restarts the window, while a press within the window finishes
        // this activity and calls ExitApplication's exit. For example, presses at 10,000 and
        // 13,000 ms exit, but presses at 10,000 and 16,000 ms only show the hint again. Both
        // branches return true, so the back key is always consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //退出程序
            long secondClick = System.currentTimeMillis();
            if (secondClick - firstClick > 5000) {
                ToastUtil.showToast(MainActivity.this, getResources().getString(R.string.exit_ts), Toast.LENGTH_SHORT);
                firstClick = secondClick;
                return true;
            } else {
                finish();
                ExitApplication.getInstance().exit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in initView, so update is no longer registered once the activity
        // is gone.
        NoticeObserver.getInstance().removeObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground: it rereads the stored user and requests that
        // user's profile (59) and read state (69). userBean must be non-null here because its id
        // is read directly.
        userBean = UserInfoUtil.getUserBean(context);
        JsonUtils.getDetails(context,userBean.id,59,httpCallback);
        JsonUtils.isRade(context,userBean.id,69,httpCallback);
    }
}
