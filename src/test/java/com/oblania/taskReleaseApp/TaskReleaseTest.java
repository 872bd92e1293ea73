/*
 * Follows a task through its publisher's side of the app. Tests fill the release form, pay, and
 * then act on the task from the My Releases list as it moves between the states Unpaid, Release,
 * Receipt, start, complete and cancel. Each test first logs in 13800000001 with isAuth set to 3.
 * Every test but the release-form one seeds its tasks straight into the server's task map through
 * task(). Assertions read back the server's Task and User objects, and some tests change those
 * objects mid-run to provoke refusals.
 */
package com.oblania.taskReleaseApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.oblania.taskReleaseApp.activity.ArbitramentActivity;
import com.oblania.taskReleaseApp.activity.CommentActivity;
import com.oblania.taskReleaseApp.activity.MainActivity;
import com.oblania.taskReleaseApp.activity.PaySuccessActivity;
import com.oblania.taskReleaseApp.activity.ReleaseTaskActivity;
import com.oblania.taskReleaseApp.activity.SurePayActivity;
import com.oblania.taskReleaseApp.activity.TenderDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import server.Accounts;
import server.Catalog;
import server.StubServer;
import server.Tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Releasing a task, paying for it, and seeing it through as its publisher. */
@RunWith(RobolectricTestRunner.class)
public class TaskReleaseTest {

    private Ui ui;
    /**
     * The logged-in publisher's server record. Tests read its balance, wallet and notices, and
     * some set them before acting.
     */
    private Accounts.User me;

    @Before
    public void setUp() throws Exception {
        ui = new Ui();
        me = ui.loginAs("13800000001");
        // Set on the server record before any screen opens, so every screen loads the user with
        // this value.
        me.isAuth = 3;
    }

    @After
    public void tearDown() throws Exception {
        // Settles first so that work still queued by the test runs before the screens close and
        // the server stops.
        ui.settle();
        ui.closeAll();
        ui.server.stop();
    }

    /** A task of the publisher's on the server, in the state; a taker is chosen from Receipt on. */
    static Tasks.Task task(Ui ui, Accounts.User publisher, String state, Accounts.User taker) {
        // Builds a complete record with fixed text, times, coordinates and region codes, and
        // stores it in the server's map under a fresh id. The name carries the id so that rows can
        // be told apart.
        Tasks.Task t = new Tasks.Task();
        t.id = ui.server.newId();
        t.name = "搬家帮手" + t.id;
        t.details = "周六上午搬家";
        t.address = "武林广场1号";
        t.taskState = state;
        t.taskTypeId = "1";
        t.taskType = "跑腿代办";
        t.taskClassifyId = "2";
        t.taskClassify = "线下任务";
        // money and price are the same string, so a later change to one field does not carry over
        // to the other.
        t.money = t.price = "30.00";
        // Only the Unpaid state is seeded as unpaid; every other state is created already paid.
        t.isPay = state.equals("Unpaid") ? "no" : "yes";
        t.startTime = "2030-01-01 09:00";
        t.endTime = "2030-01-01 12:00";
        t.lat = "30.275500";
        t.lon = "120.163000";
        t.releaseId = publisher.id;
        t.cityId = "330100";
        t.areaId = "330105";
        t.provinceName = "浙江省";
        t.cityName = "杭州市";
        t.areaName = "拱墅区";
        // A taker always gets a bid. In Release it stays a bidder only, with an empty appUserId;
        // in every later state it becomes the assigned taker.
        if (taker != null) {
            t.bids.put(taker.id, Accounts.now());
            t.appUserId = state.equals("Release") ? "" : taker.id;
        }
        ui.server.tasks.tasks.put(t.id, t);
        return t;
    }

    /** A picture in the device's Pictures folder. */
    static void picture(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // A blank 40x40 PNG, enough for the picture selector to list it.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Picks the first picture in the picture selector. */
    static void pickFirstPicture(Ui ui) throws Exception {
        ui.tap("img");
        ui.tap("album");
        // The selector's list is taken as the second child of the done button's parent. Its first
        // row is clicked directly before the choice is confirmed.
        ListView list = (ListView) ((ViewGroup) ui.find("完成").getParent()).getChildAt(1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ui.tap("完成");
    }

    static <T extends View> T first(View v, Class<T> type) {
        // Depth-first search: returns the view itself if it matches, otherwise the first match
        // among its descendants in child order, or null if none matches.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the time picker of the row and picks a year later than the one shown. */
    private void nextYear(String row) throws Exception {
        ui.tap(row);
        Dialog d = ShadowDialog.getLatestDialog();
        // Treats the first NumberPicker in the newest dialog as the year column and moves it up by
        // one. The start row is changed before the end row, so both times move a year past their
        // preset.
        NumberPicker year = first(d.getWindow().getDecorView(), NumberPicker.class);
        year.setValue(year.getValue() + 1);
        ui.tap("确定");
    }

    private Tasks.Task only() {
        // Fails unless the server holds exactly one task, then returns it. Used after flows that
        // must create or keep a single task.
        assertEquals(1, ui.server.tasks.tasks.size());
        return ui.server.tasks.tasks.values().iterator().next();
    }

    private void openMyReleases() throws Exception {
        // Launches the app, opens the fourth bottom tab, then opens the list of the user's
        // released tasks.
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_release_order");
    }

    @Test
    public void releaseWithPictureRegionTimesAndNearbyPlace() throws Exception {
        picture("shelf.png");
        ui.launch();
        // The header's right button on the home screen opens the release form, which starts on the
        // first type and the online class.
        ui.tap("head_right");
        assertEquals(ReleaseTaskActivity.class, ui.top().getClass());
        assertEquals("跑腿代办", ui.text("release_task_activity_order_type"));
        assertEquals("线上任务", ui.text("release_task_activity_type"));
        ui.type("release_task_activity_title", "组装书架");
        ui.type("release_task_activity_content", "宜家书架一个，需自带工具");
        ui.type("release_task_activity_pri", "30");
        ui.tap("release_task_activity_type_linear");
        ui.tap("线下任务");
        pickFirstPicture(ui);
        nextYear("release_task_activity_time_linear");
        nextYear("release_task_activity_end_time_linear");
        ui.tap("release_task_activity_dq_linear");
        // Confirming the region picker's defaults gives the area shown here and the area id 330102
        // checked at the end.
        ui.tap("确定");
        assertEquals("浙江省 杭州市 上城区", ui.text("release_task_activity_dq"));
        ui.tap("release_task_activity_addr_linear");
        ui.item("address_select_activity_listView", 1); // the header row, beside its two choices
        ui.item("address_select_activity_listView", 3);
        ui.tap("head_right");
        assertEquals("环城北路116号", ui.text("release_task_activity_addr"));
        // First attempt: the STS call itself is refused. The form stays up and no loading dialog
        // is left behind.
        ui.server.route("/aliyunOss/get-Sts", d -> {
            throw new StubServer.Fail("1", "服务繁忙");
        });
        ui.tap("release_task_activity_qd");
        assertFalse(ui.screen().contains("加载中"));
        ui.server.route("/aliyunOss/get-Sts", d -> {
            JsonObject sts = new JsonObject(); // no key to sign the upload with
            sts.addProperty("bucketName", "taskapp");
            sts.addProperty("endpoint", "http://oss.taskapp.example");
            return sts;
        });
        // Second attempt: the upload ends in the server-busy toast and no task has been created.
        ui.tap("release_task_activity_qd");
        ui.waitFor("服务器繁忙，请稍后重试");
        assertFalse(ui.screen().contains("加载中"));
        assertTrue(ui.server.tasks.tasks.isEmpty());
        // After Catalog.register on the server, the third attempt uploads the picture, creates the
        // task and moves on to payment.
        Catalog.register(ui.server);
        ui.tap("release_task_activity_qd");
        // Waits for the payment screen for at most 50 settles.
        for (int i = 0; i < 50 && !(ui.top() instanceof SurePayActivity); i++) {
            ui.settle();
        }
        assertEquals(SurePayActivity.class, ui.top().getClass());
        assertEquals("¥ 30.00", ui.text("sure_pay_activity_pri"));
        Tasks.Task t = only();
        assertEquals("Unpaid", t.taskState);
        assertEquals("组装书架", t.name);
        assertEquals("线下任务", t.taskClassify);
        // The area id and the coordinates of the chosen nearby place, as strings with three
        // decimals.
        assertEquals("330102", t.areaId);
        assertEquals("30.277", t.lat);
        assertEquals("120.155", t.lon);
        assertEquals(me.id, t.releaseId);
        String url = t.picture.get(0).get("url").getAsString();
        // The picture URL saved on the task must point at a file the server actually received.
        assertTrue(ui.server.files.containsKey(new URL(url).getPath()));
    }

    @Test
    public void editUnpaidTaskFromDetailsSavesOverIt() throws Exception {
        Tasks.Task t = task(ui, me, "Unpaid", null);
        // The seeded task is switched to the online class, so the form must show the task's own
        // values rather than the defaults.
        t.taskClassifyId = "1";
        t.taskClassify = "线上任务";
        openMyReleases();
        ui.tap("release_order_list_item_linear");
        assertEquals("待付款", ui.text("tender_details_head_view_stat"));
        // Scrolls the detail list back up to reach the edit button.
        ui.scroll("home_fragment_listView", -2);
        ui.tap("编辑");
        assertEquals("跑腿代办", ui.text("release_task_activity_order_type"));
        assertEquals("线上任务", ui.text("release_task_activity_type"));
        assertEquals("武林广场1号", ui.text("release_task_activity_addr"));
        ui.type("release_task_activity_pri", "45");
        ui.tap("release_task_activity_qd");
        assertEquals(SurePayActivity.class, ui.top().getClass());
        // The same Task object is still the only one, so saving overwrote it rather than adding a
        // task. The typed 45 is stored as 45.00.
        assertEquals(t, only());
        assertEquals("45.00", t.money);
        assertEquals("Unpaid", t.taskState);
    }

    @Test
    public void editKeepsTheTasksCategoriesWhenTheirListAnswersLast() throws Exception {
        Tasks.Task t = task(ui, me, "Unpaid", null);
        t.taskTypeId = "3";
        t.taskType = "维修安装";
        // The category list route sleeps 500 ms, so it answers after the task's own details. The
        // form must still show type 3 and the task's class, and keep both when saved.
        ui.server.route("/task/get-type-classify", d -> {
            try {
                Thread.sleep(500); // a slow answer, after the task's details
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            JsonObject o = new JsonObject();
            o.add("type", ui.server.catalog.get("homeTypes"));
            o.add("classify", ui.server.catalog.get("classifies"));
            return o;
        });
        ui.launch();
        // Opens the form directly for editing through the taskId extra, without going through the
        // list.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), ReleaseTaskActivity.class).putExtra("taskId", t.id));
        assertEquals("维修安装", ui.text("release_task_activity_order_type"));
        assertEquals("线下任务", ui.text("release_task_activity_type"));
        ui.tap("release_task_activity_qd");
        assertEquals("3", t.taskTypeId);
        assertEquals("2", t.taskClassifyId);
    }

    @Test
    public void payByBalancePublishesTheTask() throws Exception {
        Tasks.Task t = task(ui, me, "Unpaid", null);
        me.balance = "100.00";
        me.payPassword = true;
        me.payPwd = "123456";
        openMyReleases();
        // Pays from the list's pay button using the third option row, which draws on the balance
        // here. The password prompt must accept the stored 123456.
        ui.tap("支付");
        ui.tap("sure_pay_activity_linear3");
        ui.tap("sure_pay_activitypay");
        ui.type("pop_pwd", "123456");
        ui.tap("pop_sure");
        assertEquals(PaySuccessActivity.class, ui.top().getClass());
        assertEquals("Release", t.taskState);
        // 100.00 minus the 30.00 task leaves 70.00, and the wallet gains a release entry.
        assertEquals("70.00", me.balance);
        assertEquals("发布任务", me.wallet.get(0).get("name").getAsString());
        ui.tap("pay_success_activity_main");
        assertEquals(MainActivity.class, ui.top().getClass());
    }

    @Test
    public void paymentRefusalsAndUnpaidChannels() throws Exception {
        Tasks.Task t = task(ui, me, "Unpaid", null);
        me.balance = "20.00";
        me.payPassword = true;
        me.payPwd = "123456";
        ui.launch();
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), SurePayActivity.class).putExtra("id", t.id).putExtra("price", t.money);
        ui.start(pay);
        ui.tap("sure_pay_activity_linear3");
        ui.tap("sure_pay_activitypay");
        // A wrong password is refused first. The right one is then refused because 20.00 is less
        // than the 30.00 price, and the balance stays unchanged.
        ui.type("pop_pwd", "654321");
        ui.tap("pop_sure");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        ui.tap("sure_pay_activitypay");
        ui.type("pop_pwd", "123456");
        ui.tap("pop_sure");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("20.00", me.balance);

        // The other two channels are each chosen and started without completing. Reopening the
        // same intent must find the task still Unpaid with isPay no.
        ui.tap("sure_pay_activity_linear1");
        ui.tap("sure_pay_activitypay");
        ui.tap("sure_pay_activity_linear2");
        ui.tap("sure_pay_activitypay");
        ui.back();
        ui.start(pay);
        assertEquals(SurePayActivity.class, ui.top().getClass());
        assertEquals("Unpaid", t.taskState);
        assertEquals("no", t.isPay);
    }

    @Test
    public void myReleasedTasksByState() throws Exception {
        // Four tasks, three of them mine. The first tab lists those three and leaves out the other
        // user's task, and each state tab then lists its matching task or none.
        task(ui, me, "Unpaid", null);
        task(ui, me, "Release", null);
        task(ui, me, "start", ui.server.accounts.register("13800000002", "x"));
        task(ui, ui.server.accounts.register("13800000003", "x"), "Release", null);
        openMyReleases();
        assertEquals(3, rows(ui));
        ui.tap("待接单");
        assertEquals(1, rows(ui));
        ui.tap("开始");
        assertEquals(1, rows(ui));
        ui.tap("评价");
        assertEquals(0, rows(ui));
    }

    /** Rows of the tab shown. */
    static int rows(Ui ui) {
        // Counts rows in the fragment that is visible and has a view. Its first ListView wraps the
        // data adapter, so header and footer views are left out of the count. Returns -1 when no
        // such fragment exists.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) ui.top()).getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                ListView list = first(f.getView(), ListView.class);
                return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
            }
        }
        return -1;
    }

    @Test
    public void confirmOneOfTheBidders() throws Exception {
        // Two bidders on one Release task. The header must count both before b is chosen.
        Accounts.User a = ui.server.accounts.register("13800000002", "x"), b = ui.server.accounts.register("13800000003", "x");
        Tasks.Task t = task(ui, me, "Release", a);
        t.bids.put(b.id, Accounts.now());
        openMyReleases();
        ui.tap("确定接单人");
        assertEquals("投标人：2个", ui.text("tender_details_head_view_tb_num"));
        ui.scroll("home_fragment_listView", 2);
        ui.tap(b.userName);
        ui.find("tender_details_activity_sure").performClick();
        Activity screen = ui.top();
        // The detail screen finishes itself after confirming, so the main looper is run one task
        // at a time until it is finishing.
        while (!screen.isFinishing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Thread.sleep(500); // the closing screen's own reload of the task is answered before the screen is taken down
        ui.settle();
        assertEquals("Receipt", t.taskState);
        assertEquals(b.id, t.appUserId);
        assertEquals("您已被选为接单人", b.taskNotices.get(0).get("title").getAsString());
        // Only the chosen bidder is notified; the other bidder gets nothing.
        assertTrue(a.taskNotices.isEmpty());
        assertEquals("已接单", ui.text("release_order_list_item_stat"));
    }

    @Test
    public void confirmingAnothersTaskAndSettlingBeforeStartAreRefused() throws Exception {
        Accounts.User other = ui.server.accounts.register("13800000002", "x"), bidder = ui.server.accounts.register("13800000003", "x");
        Tasks.Task theirs = task(ui, other, "Release", bidder);
        ui.launch();
        // Opened directly on another user's task. Confirming its bidder must be refused with the
        // not-your-task toast, and the state must stay Release.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), TenderDetailsActivity.class)
                .putExtra("id", theirs.id).putExtra("taskFlag", 2).putExtra("jdFlag", 1));
        ui.scroll("home_fragment_listView", 2);
        ui.tap(bidder.userName);
        ui.tap("tender_details_activity_sure");
        assertEquals("这不是您发布的任务", ShadowToast.getTextOfLatestToast());
        assertEquals("Release", theirs.taskState);

        Tasks.Task mine = task(ui, me, "start", bidder);
        ui.start(new Intent(RuntimeEnvironment.getApplication(), TenderDetailsActivity.class)
                .putExtra("id", mine.id).putExtra("taskFlag", 2).putExtra("jdFlag", 2));
        // The state is changed on the server after the screen loaded the task as start, so the
        // settle request must be refused.
        mine.taskState = "Receipt";
        ui.scroll("home_fragment_listView", -2);
        ui.tap("tender_details_activity_sure");
        assertEquals("当前任务状态不能进行此操作", ShadowToast.getTextOfLatestToast());
        assertFalse(ui.screen().contains("加载中"));
        // The refusal pays nothing: the bidder's balance stays at 0.00.
        assertEquals("0.00", bidder.balance);
    }

    @Test
    public void cancelPaidTaskRefunds() throws Exception {
        // A paid Release task with no taker. Cancelling sets the state to cancel, credits 30.00 to
        // the balance, and records a refund in the wallet.
        Tasks.Task t = task(ui, me, "Release", null);
        openMyReleases();
        ui.tap("取消");
        assertEquals("cancel", t.taskState);
        assertEquals("30.00", me.balance);
        assertEquals("任务退款", me.wallet.get(0).get("name").getAsString());
    }

    @Test
    public void deleteCancelledTask() throws Exception {
        task(ui, me, "cancel", null);
        openMyReleases();
        ui.tap("删除");
        // Deleting removes the task from the server and empties the list.
        assertTrue(ui.server.tasks.tasks.isEmpty());
        assertEquals(0, rows(ui));
    }

    @Test
    public void startTheWork() throws Exception {
        Accounts.User taker = ui.server.accounts.register("13800000002", "x");
        Tasks.Task t = task(ui, me, "Receipt", taker);
        openMyReleases();
        // The third button of a Receipt row starts the work, and the taker is told the task has
        // begun.
        ui.tap("release_order_list_item_btn3");
        assertEquals("start", t.taskState);
        assertEquals("任务已开始", taker.taskNotices.get(0).get("title").getAsString());
    }

    @Test
    public void settleAfterTheTakersRequest() throws Exception {
        Accounts.User taker = ui.server.accounts.register("13800000002", "x");
        Tasks.Task t = task(ui, me, "start", taker);
        // isSettlement 2 together with startContent is shown in the detail footer as a pending
        // request carrying the taker's text.
        t.isSettlement = "2";
        t.startContent = "书架已装好";
        openMyReleases();
        ui.tap("确认完成");
        ui.scroll("home_fragment_listView", -2);
        assertEquals("申请中", ui.text("tender_details_foot_view_stat"));
        assertEquals("书架已装好", ui.text("tender_details_foot_view_content"));
        ui.tap("tender_details_activity_sure");
        assertEquals("complete", t.taskState);
        // Settling pays the 30.00 task to the taker, adds integral 10, and records income and a
        // notice.
        assertEquals("30.00", taker.balance);
        assertEquals("10", taker.integral);
        assertEquals("任务收入", taker.wallet.get(0).get("name").getAsString());
        assertEquals("任务已结算", taker.taskNotices.get(0).get("title").getAsString());
    }

    @Test
    public void arbitration() throws Exception {
        Tasks.Task t = task(ui, me, "Receipt", ui.server.accounts.register("13800000002", "x"));
        openMyReleases();
        ui.tap("仲裁");
        assertEquals(ArbitramentActivity.class, ui.top().getClass());
        ui.type("arbitrament_activity_edit", "接单人迟迟不来");
        ui.tap("arbitrament_activity_submit");
        // Submitting arbitration sets the flag and stores the text as the publisher's side of the
        // dispute.
        assertEquals("yes", t.isArbitration);
        assertEquals("接单人迟迟不来", t.releaseContent);
    }

    @Test
    public void evaluateTheTaker() throws Exception {
        Accounts.User taker = ui.server.accounts.register("13800000002", "x");
        Tasks.Task t = task(ui, me, "complete", taker);
        openMyReleases();
        // On a complete task the third row button opens the review screen.
        ui.tap("release_order_list_item_btn3");
        assertEquals(CommentActivity.class, ui.top().getClass());
        ui.type("comment_activity_edit", "准时又专业");
        ui.tap("comment_activity_submit");
        assertEquals("complete", t.taskState);
        JsonObject e = ui.server.tasks.evaluations.get(0);
        assertEquals(taker.id, e.get("user").getAsString());
        assertEquals("release", e.get("type").getAsString());
        // The test never touches the rating, so the review carries 5 stars. It is filed as type
        // release, addressed to the taker, and the task stays complete.
        assertEquals("5", e.get("stars").getAsString());
        assertEquals("准时又专业", e.get("content").getAsString());
        assertEquals("收到新的评价", taker.taskNotices.get(0).get("title").getAsString());
    }
}
