/*
 * Robolectric tests of the shared-news feature: the feed tab, a post's details with likes and
 * comments, releasing a post with or without pinning, paying for it, and the my-posts tabs. Each
 * test builds server state directly by putting News.Post and News.Order objects into
 * ui.server.news. It then drives the app through Ui and asserts on both the screen and those same
 * objects, whose fields the server changes in place. Because a request may reach the server only
 * after the looper is quiet, waits go through until.
 */
package com.oblania.taskReleaseApp;

import com.oblania.taskReleaseApp.activity.MainActivity;
import com.oblania.taskReleaseApp.activity.PaySuccessActivity;
import com.oblania.taskReleaseApp.activity.PayNewsSuccessActivity;
import com.oblania.taskReleaseApp.adapter.MyNewsAdapter;
import com.oblania.taskReleaseApp.bean.InfolistBean;
import com.oblania.taskReleaseApp.bean.MyNewsBean;
import com.oblania.taskReleaseApp.newFunction.PayPwd.PayPwdActivity;
import com.oblania.taskReleaseApp.newFunction.sharedNews.NewsDetailsActivity;
import com.oblania.taskReleaseApp.newFunction.sharedNews.NewsPayActivity;
import com.oblania.taskReleaseApp.newFunction.sharedNews.NewsReleasePayActivity;
import com.oblania.taskReleaseApp.newFunction.sharedNews.ReleaseNewsActivity;
import com.oblania.taskReleaseApp.util.EncryptUtil;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.Accounts;
import server.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news feed, a post's details, releasing a post, paying for it, my posts, pinning. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private Ui ui;

    @Before
    public void setUp() throws Exception {
        ui = new Ui();
    }

    @After
    public void tearDown() {
        ui.closeAll();
        ui.server.stop();
    }

    /** Settles until the condition holds (a request may reach the server only after the looper went quiet). */
    private void until(Callable<Boolean> done) throws Exception {
        // The condition is checked before each settle, so a condition that is already true costs
        // no settle. After 40 settles it returns without failing, which is why callers assert
        // afterwards.
        for (int i = 0; i < 40 && !done.call(); i++) {
            ui.settle();
        }
    }

    private boolean on(Class<?> screen) {
        return ui.top().getClass() == screen;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Stores the post under a fresh server id, with content built from the title: 找人搬家 gives
     * 找人搬家的内容. Status and isTop are kept as the strings given.
     */
    private News.Post post(Accounts.User u, String title, String status, String isTop) {
        News.Post p = new News.Post();
        p.id = ui.server.newId();
        p.userId = u.id;
        p.title = title;
        p.content = title + "的内容";
        p.createTime = Accounts.now();
        p.status = status;
        p.isTop = isTop;
        ui.server.news.posts.put(p.id, p);
        return p;
    }

    /** A logged-in user whose real-name check passed, on the news tab. */
    private Accounts.User onNewsTab(Accounts.User u) throws Exception {
        u.isAuth = 3;
        ui.launch();
        ui.tap("main_activity_bot_linear2");
        return u;
    }

    /** From the news tab's header: a pinned post at this price, to the payment screen. */
    private News.Post releasePinned(String title, String money) throws Exception {
        ui.tap("head_right");
        ui.type("release_news_activity_title", title);
        ui.type("release_news_activity_content", "周末招两名帮手");
        ui.tap("release_news_activity_top_linear");
        ui.type("release_news_activity_money", money);
        ui.tap("release_news_activity_submit");
        until(() -> on(NewsReleasePayActivity.class));
        assertEquals(NewsReleasePayActivity.class, ui.top().getClass());
        // Finds the new post by title among the server's posts; returns null if the app created
        // none.
        for (News.Post p : ui.server.news.posts.values()) {
            if (p.title.equals(title)) {
                return p;
            }
        }
        return null;
    }

    /** The titles the feed lists, once it lists any. */
    private List<String> feed() throws Exception {
        ListView list = (ListView) ui.find("home_fragment_listView");
        // Waits until at least one data row exists beyond the header and footer views, so an empty
        // feed costs all 40 settles.
        until(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        List<String> titles = new ArrayList<>();
        // Only positions between the headers and the footers are read, as they hold the data
        // beans.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((InfolistBean.InfoBean) list.getItemAtPosition(i)).title);
        }
        return titles;
    }

    /** Pulls the feed down past the header's height and lets go. */
    private void pullToRefresh() throws Exception {
        View list = ui.find("home_fragment_listView");
        long t = SystemClock.uptimeMillis();
        // Each pair is {action, y}: down at y 10, move to 600, up at 600. All events are at x 50
        // and share one event time.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        ui.settle();
    }

    private void payByBalance(String password) throws Exception {
        ui.tap("sure_pay_activity_linear3");
        ui.tap("sure_pay_activitypay");
        ui.type("pop_pwd", password);
        ui.tap("pop_sure");
        // Because && binds tighter than ||, the wait stops once both pay screens are left, or once
        // a toast starting with 余额 appears. String.valueOf turns a missing toast into "null"
        // instead of throwing.
        until(() -> !on(NewsReleasePayActivity.class) && !on(NewsPayActivity.class) || String.valueOf(toast()).startsWith("余额"));
    }

    @Test
    public void feedListsReleasedPostsPinnedFirstAndLikesAndForwardsAfterLogin() throws Exception {
        Accounts.User author = ui.server.accounts.register("13900000010", EncryptUtil.md5("x"));
        News.Post pinned = post(author, "置顶帖", "release", "1");
        post(author, "旧帖", "release", "0");
        post(author, "新帖", "release", "0");
        // The Unpaid post must stay out of the feed. The pinned post comes first, and the
        // later-added 新帖 precedes 旧帖.
        post(author, "未付帖", "Unpaid", "0");
        ui.launch();
        ui.tap("main_activity_bot_linear2");
        assertEquals(Arrays.asList("置顶帖", "新帖", "旧帖"), feed());
        // Accounts are registered with EncryptUtil.md5 of the password, while the login form gets
        // the plain text.
        Accounts.User reader = ui.server.accounts.register("13900000011", EncryptUtil.md5("secret1"));
        ui.tap("head_right");
        ui.type("login_activity_phone", "13900000011");
        ui.type("login_activity_pwd", "secret1");
        ui.tap("login_activity_login");
        until(() -> on(MainActivity.class));
        assertEquals(MainActivity.class, ui.top().getClass());
        // The first like button belongs to the pinned post at the top, so its likers must become
        // exactly the reader.
        ui.tap("item_zan");
        until(() -> !pinned.likers.isEmpty());
        assertEquals(Collections.singleton(reader.id), pinned.likers);
        ui.tap("item_forward");
        ui.tap("pop_share");
        // The share is checked through the ShareAction log tag: its first entry must name
        // WEIXIN_CIRCLE and the post's news.html?id address.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("WEIXIN_CIRCLE")
                && ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("news.html?id=" + pinned.id));
    }

    @Test
    public void feedListsPostsWhenLocationIsRefused() throws Exception {
        post(ui.server.accounts.register("13900000012", EncryptUtil.md5("x")), "寻物启事", "release", "0");
        // With both location permissions denied, the feed must still load.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ui.launch();
        ui.tap("main_activity_bot_linear2");
        assertEquals(Arrays.asList("寻物启事"), feed());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h3000dp")
    public void loadingMoreAgainAfterTheNetworkDroppedShowsTheNextPage() throws Exception {
        Accounts.User author = ui.server.accounts.register("13900000013", EncryptUtil.md5("x"));
        for (int i = 1; i <= 11; i++) {
            post(author, "帖子" + i, "release", "0");
        }
        ui.launch();
        ui.tap("main_activity_bot_linear2");
        // Waiting for the first page first means the later load-more starts from a listed feed;
        // afterwards all eleven titles must be present.
        feed();
        ui.loadMoreAfterADrop("home_fragment_listView");
        assertEquals(11, feed().size());
    }

    @Test
    public void detailsShowLikersAndPutAReplyUnderItsComment() throws Exception {
        Accounts.User author = ui.server.accounts.register("13900000020", EncryptUtil.md5("x"));
        News.Post p = post(author, "找人搬家", "release", "0");
        p.images.add("http://www.taskapp.example:8090/img/move.png");
        Accounts.User reader = onNewsTab(ui.loginAs("13900000021"));
        feed();
        ui.tap("找人搬家");
        until(() -> ui.screen().contains("找人搬家的内容"));
        assertEquals(NewsDetailsActivity.class, ui.top().getClass());
        assertEquals("找人搬家的内容", ui.text("aty_tetx_context"));
        ui.find("aty_grid");
        ui.tap("aty_zan");
        // aty_grid_zan appears once the post has a like and goes away when the second tap removes
        // it.
        until(() -> ui.screen().contains("aty_grid_zan"));
        ui.find("aty_grid_zan");
        ui.tap("aty_zan");
        until(() -> !ui.screen().contains("aty_grid_zan"));
        assertTrue("a like twice undoes it", p.likers.isEmpty());
        ui.type("aty_et_comment", "第一条");
        ui.tap("aty_comment_send");
        // The count is read again from the top activity on every settle, until the first comment
        // is listed.
        until(() -> ((ListView) ui.top().findViewById(R.id.aty_list)).getCount() == 1);
        ui.type("aty_et_comment", "第二条");
        ui.tap("aty_comment_send");
        until(() -> ((ListView) ui.top().findViewById(R.id.aty_list)).getCount() == 2);
        ui.tap("第一条");
        // Tapping a comment turns the input hint into a reply to its author, here the reader.
        assertEquals("回复 " + reader.userName + ":", ((TextView) ui.find("aty_et_comment")).getHint().toString());
        ui.tap("aty_comment_expression");
        ui.find("input_emoji_board");
        ui.type("aty_et_comment", "好的");
        ui.tap("aty_comment_send");
        until(() -> ui.screen().contains("：好的"));
        // The third stored comment is the reply, and its parentId is the first comment's id. On
        // screen it sits between the first and second comments, which the indexOf checks below
        // confirm.
        assertEquals(p.comments.get(0).id, p.comments.get(2).parentId);
        String shown = ui.screen();
        int reply = shown.indexOf("回复 " + reader.userName + "：好的");
        assertTrue(shown, shown.indexOf("第一条") < reply && reply < shown.indexOf("第二条"));
    }

    @Test
    public void releasingAFreePostWithAPictureShowsItInTheFeed() throws Exception {
        // A 40×40 PNG is written to the public Pictures directory so that the album picker has a
        // file to choose.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "flyer.png"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Accounts.User u = onNewsTab(ui.loginAs("13900000030"));
        ui.tap("head_right");
        assertEquals(ReleaseNewsActivity.class, ui.top().getClass());
        ui.type("release_news_activity_title", "失物招领");
        ui.type("release_news_activity_content", "在公园捡到钥匙一串");
        ui.tap("imglayout");
        ui.tap("album");
        // The picker's file list is the second child of the content view's first child, and its
        // first item is clicked.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) ui.top().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        files.performItemClick(files.getChildAt(0), 0, 0);
        ui.tap("完成");
        ui.tap("release_news_activity_submit");
        until(() -> on(MainActivity.class));
        assertEquals(MainActivity.class, ui.top().getClass());
        News.Post p = ui.server.news.posts.values().iterator().next();
        assertEquals(Arrays.asList(u.id, "release", "0", 1), Arrays.asList(p.userId, p.status, p.isTop, p.images.size()));
        // The scheme and host prefix and any query are stripped from the stored image URL, leaving
        // the path under which the server kept the upload.
        assertTrue(ui.server.files.containsKey(p.images.get(0).replaceFirst("^http://[^/]*", "").replaceFirst("\\?.*", "")));
        // The feed is reloaded by the pull before its titles are read.
        pullToRefresh();
        assertEquals(Arrays.asList("失物招领"), feed());
    }

    @Test
    public void payingAPinnedPostFromBalanceAfterSettingThePasswordPinsItInTheFeed() throws Exception {
        Accounts.User u = onNewsTab(ui.loginAs("13900000040"));
        // 20.00 minus the 5 paid to pin leaves 15.00.
        u.balance = "20.00";
        News.Post p = releasePinned("急招家教", "5");
        assertEquals("￥ 5.00", ui.text("sure_pay_activity_pri"));
        ui.tap("sure_pay_activity_linear3");
        ui.tap("sure_pay_activitypay");
        // With no payment password set, choosing balance first opens PayPwdActivity; the six
        // digits entered there are followed by the payment.
        assertEquals(PayPwdActivity.class, ui.top().getClass());
        ui.type("act_zhifubao_IPLayout", "123456");
        ui.tap("aty_pay_pwd_next");
        until(() -> on(PayNewsSuccessActivity.class));
        assertEquals(PayNewsSuccessActivity.class, ui.top().getClass());
        assertEquals(Arrays.asList("release", "1", "15.00"), Arrays.asList(p.status, p.isTop, u.balance));
        // Index 0 of the wallet is the newest entry, the news payment.
        assertEquals("infopay", u.wallet.get(0).get("type").getAsString());
        ui.back();
        assertEquals(MainActivity.class, ui.top().getClass());
        assertEquals("共享资讯", ui.text("head_title"));
        assertEquals(Arrays.asList("急招家教"), feed());
        ui.find("item_text_istop");
    }

    @Test
    public void aPostThatCostsMoneyStaysOutOfTheFeedWithoutEnoughBalance() throws Exception {
        post(ui.server.accounts.register("13900000051", "x"), "别人的帖", "release", "0");
        Accounts.User u = ui.loginAs("13900000050");
        u.payPassword = true;
        u.payPwd = "123456";
        // 3.00 cannot cover 5, so the post stays Unpaid and unpinned and the balance is unchanged;
        // only the other user's post reaches the feed.
        u.balance = "3.00";
        onNewsTab(u);
        News.Post p = releasePinned("出租车位", "5");
        payByBalance("123456");
        assertEquals("余额不足", toast());
        assertEquals(Arrays.asList("Unpaid", "0", "3.00"), Arrays.asList(p.status, p.isTop, u.balance));
        ui.back();
        assertEquals(MainActivity.class, ui.top().getClass());
        pullToRefresh();
        assertEquals(Arrays.asList("别人的帖"), feed());
    }

    /** The list of the shown tab of my posts. */
    private ListView shownTab() {
        // The shown tab is the fragment whose user-visible hint is set. If none is, null is
        // returned and the caller throws.
        for (Fragment f : ((FragmentActivity) ui.top()).getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                return (ListView) f.getView().findViewById(R.id.order_list_activity_listView);
            }
        }
        return null;
    }

    /** Opens the tab of my posts and checks the titles it lists. */
    private void tab(String title, String... expected) throws Exception {
        ui.tap(title);
        until(() -> titles().equals(Arrays.asList(expected)));
        assertEquals(Arrays.asList(expected), titles());
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        List<MyNewsBean.ListBean> rows = ((MyNewsAdapter) ((HeaderViewListAdapter) shownTab().getAdapter()).getWrappedAdapter()).getAll();
        // A null list from the adapter counts as no titles.
        for (MyNewsBean.ListBean row : rows == null ? new ArrayList<MyNewsBean.ListBean>() : rows) {
            titles.add(row.title);
        }
        return titles;
    }

    /** Taps a button of a row in the shown tab. */
    private void tapRow(int row, int id, Callable<Boolean> done) throws Exception {
        ListView list = shownTab();
        // Turns the row into a child index: headers shift it forward and scrolled-off rows shift
        // it back, since getChildAt counts only attached views.
        list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(id).performClick();
        until(done);
    }

    @Test
    public void myPostsByStateTakeDownReleaseAgainAndPayTheUnpaid() throws Exception {
        Accounts.User u = ui.loginAs("13900000060");
        // There is one post per state: down, Unpaid (with a 2.00 order pointing at it), release,
        // and release pinned.
        post(u, "已下架", "down", "0");
        News.Post unpaid = post(u, "待付", "Unpaid", "0");
        News.Order order = new News.Order();
        order.payId = ui.server.newId();
        order.infoId = unpaid.id;
        order.money = new java.math.BigDecimal("2.00");
        ui.server.news.orders.put(order.payId, order);
        News.Post shown = post(u, "发布中", "release", "0");
        post(u, "置顶中", "release", "1");
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_news");
        // The tab text 全部 is matched with its trailing space. All four posts are listed in the
        // reverse of the order they were added.
        tab("全部 ", "置顶中", "发布中", "待付", "已下架");
        tab("待支付", "待付");
        tab("置顶", "置顶中");
        tab("下架", "已下架");
        tab("发布中", "置顶中", "发布中");
        // Row 1 of the 发布中 tab is the unpinned post. Taking it down moves it to the 下架 tab, where
        // it comes before 已下架.
        tapRow(1, R.id.item_text_down, () -> "下架成功".equals(toast()));
        assertEquals("下架成功", toast());
        assertEquals("down", shown.status);
        tab("下架", "发布中", "已下架");
        // Row 0 of the 下架 tab is that same post, and it is released again.
        tapRow(0, R.id.item_text_up, () -> "上架成功".equals(toast()));
        assertEquals("上架成功", toast());
        assertEquals("release", shown.status);
        tab("待支付", "待付");
        // The unpaid post's pay button opens the release payment screen at its order's 2.00.
        tapRow(0, R.id.item_text_pay, () -> on(NewsReleasePayActivity.class));
        assertEquals(NewsReleasePayActivity.class, ui.top().getClass());
        assertEquals("￥ 2.00", ui.text("sure_pay_activity_pri"));
        ui.tap("sure_pay_activitypay");
        assertEquals("WeChat's order is answered and stays unpaid", "Unpaid", unpaid.status);
        assertFalse(order.paid);
    }

    @Test
    public void pinningAReleasedPostFromBalanceWhileAlipayStaysUnpaid() throws Exception {
        Accounts.User u = ui.loginAs("13900000070");
        u.payPassword = true;
        u.payPwd = "123456";
        u.balance = "10.00";
        News.Post p = post(u, "家电维修", "release", "0");
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_news");
        until(() -> ui.screen().contains("item_text_istop"));
        ui.tap("item_text_istop");
        assertEquals(NewsPayActivity.class, ui.top().getClass());
        // A third decimal place is refused, so 3.456 leaves the field empty, while 3.45 is kept.
        ui.type("aty_pay_et_money", "3.456");
        assertEquals("", ui.text("aty_pay_et_money"));
        ui.type("aty_pay_et_money", "3.45");
        // Choosing Alipay creates one server order but leaves the post unpinned.
        ui.tap("sure_pay_activity_linear2");
        ui.tap("sure_pay_activitypay");
        until(() -> !ui.server.news.orders.isEmpty());
        assertEquals("0", p.isTop);
        assertEquals(1, ui.server.news.orders.size());
        payByBalance("123456");
        assertEquals(PaySuccessActivity.class, ui.top().getClass());
        // Paying from balance then pins the post, and 10.00 minus 3.45 leaves 6.55.
        assertEquals(Arrays.asList("1", "6.55"), Arrays.asList(p.isTop, u.balance));
    }
}
