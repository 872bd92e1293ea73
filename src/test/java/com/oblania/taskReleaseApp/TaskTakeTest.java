/*
 * Robolectric tests of the taker's side of the app: finding released tasks, bidding, working a
 * taken task and evaluating, each run against the stub server through Ui. Each test seeds server
 * state directly (tasks from TaskReleaseTest.task owned by publisher, bids, evaluations), opens
 * screens by launching the app or sending an Intent, and taps views by id name or text. It then
 * asserts on the server's own Task objects, notices and evaluations, or on what the screen shows.
 * setUp stores the login before any test launches the app, and tearDown settles pending replies
 * before it closes the screens and stops the server.
 */
package com.oblania.taskReleaseApp;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.oblania.taskReleaseApp.activity.ApplyJsActivity;
import com.oblania.taskReleaseApp.activity.CommentActivity;
import com.oblania.taskReleaseApp.activity.PersonCommentActivity;
import com.oblania.taskReleaseApp.activity.SearchActivity;
import com.oblania.taskReleaseApp.activity.TaskDetailsActivity;
import com.oblania.taskReleaseApp.activity.TenderDetailsActivity;
import com.oblania.taskReleaseApp.bean.SearchTaskBean;
import com.oblania.taskReleaseApp.newFunction.Homepage.TaskTypeActivity;
import com.oblania.taskReleaseApp.util.NoticeObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.Tasks;

import static com.oblania.taskReleaseApp.TaskReleaseTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Finding tasks, bidding, working on them as the taker, and evaluations. */
@RunWith(RobolectricTestRunner.class)
public class TaskTakeTest {

    /**
     * A new Ui for each test; its server holds every account and task the test seeds.
     */
    private Ui ui;
    /**
     * me is the logged-in taker; publisher owns the tasks made by task(), so bids on them are not
     * on the user's own tasks.
     */
    private Accounts.User me, publisher;

    @Before
    public void setUp() throws Exception {
        ui = new Ui();
        // Saves the account as the app's logged-in user before anything launches, so the first
        // screen starts logged in.
        me = ui.loginAs("13800000001");
        // This level lets bids go through; bidRefusals lowers it to 1 to get the identity prompt
        // instead.
        me.isAuth = 3;
        // Only registered on the server here; taskEndsWhenBothSidesHaveEvaluated logs in as it
        // later.
        publisher = ui.server.accounts.register("13800000002", "x");
    }

    @After
    public void tearDown() throws Exception {
        // Settles first so replies still in flight reach live screens, then destroys the screens
        // before the server stops under them.
        ui.settle();
        ui.closeAll();
        ui.server.stop();
    }

    /**
     * Seeds a task owned by publisher in the given state; with a non-null taker the task shows in
     * that user's bid list, as the bid-list tests rely on.
     */
    private Tasks.Task task(String state, Accounts.User taker) {
        return TaskReleaseTest.task(ui, publisher, state, taker);
    }

    /**
     * Moves a seeded task to another position and district; it returns the task so the call wraps
     * task().
     */
    private Tasks.Task at(Tasks.Task t, String lat, String lon, String areaId, String areaName) {
        t.lat = lat;
        t.lon = lon;
        t.areaId = areaId;
        t.areaName = areaName;
        return t;
    }

    /** The names of the tasks a task list holds, in order. */
    private String names(String list) {
        // Counts come from the list's items, so rows off screen count too; only TaskBean items are
        // named, any other kind of item is skipped.
        ListView l = (ListView) ui.find(list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l.getCount(); i++) {
            if (l.getItemAtPosition(i) instanceof SearchTaskBean.TaskBean) {
                sb.append(((SearchTaskBean.TaskBean) l.getItemAtPosition(i)).name).append(' ');
            }
        }
        // trim drops the space after the last name; an empty list gives an empty string.
        return sb.toString().trim();
    }

    private void openMine(String row) throws Exception {
        ui.launch();
        // The bottom bar item that shows the mine_fragment rows the callers tap next.
        ui.tap("main_activity_bot_linear4");
        ui.tap(row);
    }

    @Test
    public void homeListsReleasedTasksNearestFirst() throws Exception {
        // near keeps task()'s default position, far is moved, the Unpaid task is not released and
        // elsewhere is in another city, so only near then far should list.
        Tasks.Task near = task("Release", null);
        Tasks.Task far = at(task("Release", null), "30.25", "120.30", "330108", "滨江区");
        task("Unpaid", null);
        Tasks.Task elsewhere = task("Release", null);
        elsewhere.cityName = "宁波市";
        ui.launch();
        assertEquals(near.name + " " + far.name, names("home_fragment_listView"));
        // The home screen's category grid holds four entries.
        assertEquals(4, ((android.widget.GridView) ui.find("fg_home_type")).getCount());
    }

    @Test
    public void categoryListsItsTasksAndReloadsOnLogin() throws Exception {
        task("Release", null);
        Tasks.Task cleaning = task("Release", null);
        // Type "2" is the category tapped below as 家政保洁; the first task keeps the default type and
        // stays out of that list.
        cleaning.taskTypeId = "2";
        ui.launch();
        ui.tap("家政保洁");
        assertEquals(TaskTypeActivity.class, ui.top().getClass());
        assertEquals(cleaning.name, names("home_fragment_listView"));
        // Added after the list loaded, so it shows only if the LOGIN_SUCCESS notice makes the list
        // reload.
        Tasks.Task another = task("Release", null);
        another.taskTypeId = "2";
        NoticeObserver.getInstance().notifyObservers("LOGIN_SUCCESS", me.id);
        ui.settle();
        assertEquals(another.name + " " + cleaning.name, names("home_fragment_listView"));
    }

    @Test
    public void searchFiltersByCategoryRegionAndState() throws Exception {
        // Expected order below is ningbo, cleaning, shelf, the reverse of creation; the Unpaid
        // task sharing shelf's name stays out.
        Tasks.Task shelf = task("Release", null);
        shelf.name = "组装书架";
        Tasks.Task cleaning = at(task("Release", null), "30.25", "120.17", "330102", "上城区");
        cleaning.taskTypeId = "2";
        Tasks.Task ningbo = task("Release", null);
        // A different cityId, yet the unfiltered search still lists this task.
        ningbo.cityId = "330200";
        task("Unpaid", null).name = "组装书架";
        ui.launch();
        ui.tap("head_left");
        assertEquals(SearchActivity.class, ui.top().getClass());
        assertEquals(ningbo.name + " " + cleaning.name + " " + shelf.name, names("home_fragment_listView"));
        // The category filter; choosing 家政保洁 leaves only cleaning.
        ui.tap("search_activity_text2");
        ui.tap("家政保洁");
        assertEquals(cleaning.name, names("home_fragment_listView"));
        // Opening the next filter and confirming it unchanged keeps the category choice, so
        // cleaning alone stays.
        ui.tap("search_activity_text3");
        ui.tap("确定");
        assertEquals(cleaning.name, names("home_fragment_listView"));
    }

    private void openDetails(Tasks.Task t) throws Exception {
        // Starts the details screen on top of whatever is showing, as when a user opens it from a
        // list.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), TaskDetailsActivity.class).putExtra("taskId", t.id).putExtra("flag", -1));
    }

    @Test
    public void detailsFromHomeAndShare() throws Exception {
        Tasks.Task t = task("Release", null);
        ui.launch();
        // Brings the task's row on screen, since find matches only shown views.
        ui.scroll("home_fragment_listView", 2);
        ui.tap(t.name);
        assertEquals(TaskDetailsActivity.class, ui.top().getClass());
        assertEquals(t.name, ui.text("task_details_activity_title"));
        // task() seeds a price that shows as ￥30.00.
        assertEquals("￥30.00", ui.text("task_details_activity_pri"));
        assertEquals(publisher.userName, ui.text("task_details_activity_name"));
        ui.tap("head_right");
        ui.tap("share_pop_view_wx");
        // Sharing is checked through the first log line of the ShareAction tag.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.startsWith("TaskDetailsActivity shared to WEIXIN"));
    }

    @Test
    public void bidForATask() throws Exception {
        Tasks.Task t = task("Release", null);
        ui.launch();
        openDetails(t);
        // The bid button asks for confirmation; confirming sends the bid, and the details screen
        // closes.
        ui.tap("task_details_activity_qd");
        ui.tap("del_pop_view_sure");
        assertFalse(ui.top() instanceof TaskDetailsActivity);
        assertTrue(t.bids.containsKey(me.id));
        // The server sends publisher a notice of the new bid.
        assertEquals("收到新的投标", publisher.taskNotices.get(0).get("title").getAsString());
    }

    @Test
    public void bidRefusals() throws Exception {
        Tasks.Task t = task("Release", null);
        // Below the level set in setUp, the bid button shows the identity prompt and no bid is
        // sent.
        me.isAuth = 1;
        ui.launch();
        openDetails(t);
        ui.tap("task_details_activity_qd");
        assertEquals("请在'我的->个人信息->身份证'中进行身份认证", ui.text("title"));
        ui.tap("del_pop_view_cancel");
        ui.back();
        me.isAuth = 3;
        ui.back();
        ui.launch();
        // A bid by me already on the server, so the next bid is refused with a toast.
        t.bids.put(me.id, Accounts.now());
        openDetails(t);
        ui.tap("task_details_activity_qd");
        ui.tap("del_pop_view_sure");
        assertEquals("您已投标该任务", ShadowToast.getTextOfLatestToast());
        // A task me published, opened over the previous details screen.
        openDetails(TaskReleaseTest.task(ui, me, "Release", null));
        ui.tap("task_details_activity_qd");
        ui.tap("del_pop_view_sure");
        assertEquals("不能投标自己发布的任务", ShadowToast.getTextOfLatestToast());
        // Only the seeded bid exists: neither refused attempt added one.
        assertEquals(1, t.bids.size());
    }

    @Test
    public void myBidsByState() throws Exception {
        // Of the five tasks, the all list shows four rows, and 已投标 and 评价 each narrow it to one.
        Accounts.User other = ui.server.accounts.register("13800000003", "x");
        task("Release", me);
        task("Receipt", me);
        task("start", me);
        task("complete", me);
        task("Receipt", other).bids.put(me.id, Accounts.now());
        openMine("mine_fragment_bid_order");
        assertEquals(4, rows(ui));
        ui.tap("已投标");
        assertEquals(1, rows(ui));
        ui.tap("评价");
        assertEquals(1, rows(ui));
    }

    /**
     * Runs on a screen 1000dp high.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1000dp")
    public void myBidsListEachTaskOnceAfterLoadingMore() throws Exception {
        // Eleven tasks: ten rows on the first page and the eleventh after 加载更多, as the counts
        // below show.
        for (int i = 0; i < 11; i++) {
            task("Release", me);
        }
        openMine("mine_fragment_bid_order");
        ui.scroll("order_list_activity_listView", -2);
        ui.tap("加载更多");
        assertEquals(11, rows(ui));
        // Switching tabs and back to 全部 reloads from the first page, back to ten rows.
        ui.tap("已投标");
        ui.tap(" 全部 ");
        assertEquals(10, rows(ui));
        ui.scroll("order_list_activity_listView", -2);
        ui.tap("加载更多");
        // Ten rows after the notice: the reload replaces the rows loaded so far instead of adding
        // to them.
        NoticeObserver.getInstance().notifyObservers("NOTICE_ORDER_STAT_CHANGE", "");
        ui.settle();
        assertEquals(10, rows(ui));
    }

    @Test
    public void cancelMyBid() throws Exception {
        Tasks.Task t = task("Release", me);
        openMine("mine_fragment_bid_order");
        // The row's button removes me's bid from the server's task.
        ui.tap("取消抢单");
        assertTrue(t.bids.isEmpty());
    }

    @Test
    public void startTheWorkAsTaker() throws Exception {
        Tasks.Task t = task("Receipt", me);
        openMine("mine_fragment_bid_order");
        // On a Receipt task the row's third button starts the work: state start, userIsStart yes
        // and a notice to publisher.
        ui.tap("bid_order_list_item_btn3");
        assertEquals("start", t.taskState);
        assertEquals("yes", t.userIsStart);
        assertEquals("任务已开始", publisher.taskNotices.get(0).get("title").getAsString());
    }

    @Test
    public void aTaskListedInAFinishedTasksRowAfterARefreshShowsItsButtons() throws Exception {
        // The evaluate task fills the list first; the Receipt task added after it is loaded only
        // by the pull-to-refresh.
        task("evaluate", me);
        openMine("mine_fragment_bid_order");
        Tasks.Task t = task("Receipt", me);
        ui.pull("order_list_activity_listView");
        // The refreshed row shows the Receipt task's buttons, and its third button still starts
        // the work.
        assertEquals("私聊", ui.text("bid_order_list_item_btn2"));
        ui.tap("bid_order_list_item_btn3");
        assertEquals("start", t.taskState);
    }

    @Test
    public void applyForSettlementWithPicture() throws Exception {
        // Seeds done.png for pickFirstPicture to choose.
        TaskReleaseTest.picture("done.png");
        Tasks.Task t = task("start", me);
        openMine("mine_fragment_bid_order");
        ui.tap("申请结算");
        assertEquals(ApplyJsActivity.class, ui.top().getClass());
        ui.type("arbitrament_activity_edit", "书架已装好");
        TaskReleaseTest.pickFirstPicture(ui);
        ui.tap("arbitrament_activity_submit");
        // The upload can outlast one settle, so it settles again until the form closes, at most 50
        // times.
        for (int i = 0; i < 50 && ui.top() instanceof ApplyJsActivity; i++) {
            ui.settle();
        }
        // The server records the request on the task: isSettlement "2", the typed text and one
        // picture.
        assertEquals("2", t.isSettlement);
        assertEquals("书架已装好", t.startContent);
        assertEquals(1, t.startPicture.size());
        assertEquals("接单人申请结算", publisher.taskNotices.get(0).get("title").getAsString());
    }

    @Test
    public void arbitrationAsTaker() throws Exception {
        Tasks.Task t = task("start", me);
        openMine("mine_fragment_bid_order");
        // Opens the arbitration form for the started task; submitting stores the reason as
        // userContent.
        ui.tap("仲裁");
        ui.type("arbitrament_activity_edit", "发布者不确认完成");
        ui.tap("arbitrament_activity_submit");
        assertEquals("yes", t.isArbitration);
        assertEquals("发布者不确认完成", t.userContent);
    }

    @Test
    public void evaluateThePublisher() throws Exception {
        Tasks.Task t = task("complete", me);
        openMine("mine_fragment_bid_order");
        // On a complete task the third button opens the evaluation form.
        ui.tap("bid_order_list_item_btn3");
        assertEquals(CommentActivity.class, ui.top().getClass());
        ui.type("comment_activity_edit", "描述清楚，付款爽快");
        ui.tap("comment_activity_submit");
        JsonObject e = ui.server.tasks.evaluations.get(0);
        // The evaluation is of publisher, with type appUser; the task stays complete while only
        // one side has evaluated.
        assertEquals(publisher.id, e.get("user").getAsString());
        assertEquals("appUser", e.get("type").getAsString());
        assertEquals("complete", t.taskState);
    }

    /** The task stays 待评价 until both sides have evaluated, and each side evaluates once. */
    @Test
    public void taskEndsWhenBothSidesHaveEvaluated() throws Exception {
        Tasks.Task t = task("complete", me);
        openMine("mine_fragment_bid_order");
        // Two rounds by me: the second submit is refused with a toast and adds no evaluation.
        for (int i = 0; i < 2; i++) {
            ui.tap("bid_order_list_item_btn3");
            ui.type("comment_activity_edit", "好");
            ui.tap("comment_activity_submit");
            assertEquals("complete", t.taskState);
        }
        assertEquals("您已评价过该任务", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ui.server.tasks.evaluations.size());
        // Closes all screens before switching user, so the next launch reads publisher's login.
        ui.closeAll();
        ui.loginAs(publisher);
        openMine("mine_fragment_release_order");
        ui.tap("release_order_list_item_btn3");
        ui.type("comment_activity_edit", "好");
        ui.tap("comment_activity_submit");
        // Publisher's evaluation completes both sides, so the task moves to evaluate.
        assertEquals("evaluate", t.taskState);
    }

    @Test
    public void deleteFinishedTaskFromMyList() throws Exception {
        Tasks.Task t = task("complete", me);
        openMine("mine_fragment_bid_order");
        ui.tap("删除");
        // Deleting hides the task from the taker only: delAppUser is set and the row goes, but the
        // server keeps the same task object.
        assertTrue(t.delAppUser);
        assertEquals(0, rows(ui));
        assertEquals(t, ui.server.tasks.tasks.get(t.id));
    }

    @Test
    public void detailsInTheTakersRole() throws Exception {
        Tasks.Task t = task("Receipt", me);
        openMine("mine_fragment_bid_order");
        // Tapping the row body, not a button, opens the taker's details, whose state reads 接单 for
        // a Receipt task.
        ui.tap("bid_order_list_item_linear");
        assertEquals(TenderDetailsActivity.class, ui.top().getClass());
        assertEquals("接单", ui.text("tender_details_head_view_stat"));
        assertEquals(t.name, ui.text("tender_details_head_view_title"));
        assertEquals("￥30.00", ui.text("tender_details_head_view_pri"));
    }

    /**
     * Seeds a four-star evaluation of the user of, written by by; type decides which record list
     * shows it.
     */
    private void evaluation(Accounts.User of, Accounts.User by, String type, String content) {
        JsonObject e = new JsonObject();
        e.addProperty("user", of.id);
        e.addProperty("type", type);
        e.addProperty("stars", "4");
        e.addProperty("content", content);
        e.addProperty("name", by.userName);
        e.addProperty("imgUrl", "");
        e.addProperty("time", Accounts.now());
        ui.server.tasks.evaluations.add(e);
    }

    @Test
    public void myEvaluationRecordsByRole() throws Exception {
        // Two evaluations of me under different types, and one of publisher that neither tab
        // shows.
        evaluation(me, publisher, "release", "干活利索");
        evaluation(me, publisher, "appUser", "付款及时");
        evaluation(publisher, me, "release", "别人的");
        openMine("mine_fragment_comment");
        assertEquals("干活利索", ui.text("per_comment_list_item_content"));
        // After the screen is recreated, the right-side toggle still switches to the appUser
        // records.
        ui.top().recreate(); // the device turned
        ui.settle();
        ui.tap("comment_record_activity_right_text");
        assertEquals("付款及时", ui.text("per_comment_list_item_content"));
    }

    @Test
    public void takersProfileWithEvaluations() throws Exception {
        // Here me publishes and taker takes, so the release list holds one row whose details show
        // the taker.
        Accounts.User taker = ui.server.accounts.register("13800000003", "x");
        TaskReleaseTest.task(ui, me, "Receipt", taker);
        evaluation(taker, publisher, "release", "靠谱");
        openMine("mine_fragment_release_order");
        ui.tap("release_order_list_item_linear");
        // Scrolls to the end of the details list, where the taker's head image sits in the footer.
        ui.scroll("home_fragment_listView", -2);
        ui.tap("tender_details_foot_view_headImg1");
        assertEquals(PersonCommentActivity.class, ui.top().getClass());
        assertEquals(taker.userName, ui.text("person_comment_head_view_name"));
        assertEquals("靠谱", ui.text("per_comment_list_item_content"));
    }
}
