/*
 * Robolectric tests of the message centre, reached from the mine tab, and of a chat screen opened
 * from a conversation URI. setUp logs a user in, adds one unread task notice on the server,
 * launches the app and opens the message centre, so every test starts there. A system notice
 * titled 欢迎加入 is also listed, and tests tap it. Tests drive the screens through Ui and check the
 * notice lists on the server's user record. To test the retry of a page, they reroute a notice
 * endpoint to a handler that fails.
 */
package com.oblania.taskReleaseApp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.oblania.taskReleaseApp.activity.ConversationActivity;
import com.oblania.taskReleaseApp.activity.MapActivity;
import com.oblania.taskReleaseApp.activity.MsgDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import server.Accounts;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The message centre, system and task notices read and deleted, chat with a task's other party and a location in it. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private Ui ui;
    private Accounts.User me;

    @Before
    public void setUp() throws Exception {
        ui = new Ui();
        me = ui.loginAs("13800000001");
        ui.server.accounts.notice(me, "2001", "有人投标了您的任务", "用户0002投标了您发布的任务");
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_msg");
    }

    @After
    public void tearDown() {
        ui.closeAll();
        ui.server.stop();
    }

    private int visibility(String id) {
        // Looks the id name up at run time in the top activity's package and returns that view's
        // visibility. An unknown name gives id 0, findViewById returns null, and the call throws.
        return ui.top().findViewById(ui.top().getResources().getIdentifier(id, "id", ui.top().getPackageName())).getVisibility();
    }

    @Test
    public void noticesAreReadAndTheDotsClearOnlyWhenAllAre() throws Exception {
        // red_img1 and red_img2 are the dots of the system row and the task row; each is visible
        // while its list has an unread notice.
        assertEquals(View.VISIBLE, visibility("red_img1"));
        assertEquals(View.VISIBLE, visibility("red_img2"));
        ui.tap("msg_activity_sys_msg_linear");
        ui.tap("欢迎加入");
        assertEquals(MsgDetailsActivity.class, ui.top().getClass());
        assertTrue(ui.text("msg_details_activity_content").startsWith("欢迎使用"));
        ui.back();
        ui.back();
        // Reading the system notice clears only its own dot.
        assertEquals(View.GONE, visibility("red_img1"));
        assertEquals(View.VISIBLE, visibility("red_img2"));
        ui.back();
        // The mine tab's dot stays visible while the task notice is unread.
        assertEquals(View.VISIBLE, visibility("red_img"));

        ui.tap("mine_fragment_msg");
        ui.tap("msg_activity_task_msg_linear");
        ui.tap("有人投标了您的任务");
        assertEquals("用户0002投标了您发布的任务", ui.text("msg_details_activity_content"));
        ui.back();
        ui.back();
        assertEquals(View.GONE, visibility("red_img2"));
        ui.back();
        // Once both notices are read, the dot in the mine tab and the one on its message entry are
        // both gone.
        assertEquals(View.GONE, visibility("red_img"));
        assertEquals(View.GONE, visibility("mine_fragment_red_img"));
    }

    @Test
    public void deletingASystemNoticeLeavesTheTaskNotices() throws Exception {
        ui.tap("msg_activity_sys_msg_linear");
        // A long tap opens the delete popup.
        ui.longTap("欢迎加入");
        ui.tap("del_pop_view_sure");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Only the system list is emptied; the task notice added in setUp remains.
        assertTrue(me.sysNotices.isEmpty());
        assertEquals(1, me.taskNotices.size());
    }

    @Test
    public void aFailedLoadOfMoreTaskNoticesAsksForThatPageAgain() throws Exception {
        // Notices with ids "202" to "2020" add nineteen to the one from setUp, so twenty task
        // notices must be listed after the second page loads.
        for (int i = 2; i <= 20; i++) {
            ui.server.accounts.notice(me, "20" + i, "通知" + i, "第" + i + "条任务通知");
        }
        ui.tap("msg_activity_task_msg_linear");
        // Every request to the task-notice path now throws a Fail, so the next 加载更多 tap gets an
        // error.
        ui.server.route("/user/user-notice", d -> {
            throw new StubServer.Fail("1", "服务繁忙");
        });
        ui.scroll("system_msg_activity_listView", -2);
        ui.tap("加载更多");
        // With a paging handler over the user's task notices back in place, the second tap must
        // ask for the same page; twenty rows show that no page was skipped.
        ui.server.route("/user/user-notice", d -> StubServer.page(d, "userNotice", me.taskNotices));
        ui.tap("加载更多");
        ListView list = (ListView) ui.find("system_msg_activity_listView");
        // The adapter wraps the rows together with the header and footer views, so the row count
        // comes from the wrapped adapter.
        assertEquals(20, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void aFailedLoadOfMoreSystemNoticesAsksForThatPageAgain() throws Exception {
        for (int i = 1; i <= 10; i++) {
            ui.server.accounts.notice(me, null, "通知" + i, "内容" + i);
        }
        ui.tap("msg_activity_sys_msg_linear");
        ui.server.route("/user/sys-notice", d -> {
            // The failure's message must reach the user as a toast.
            throw new StubServer.Fail("1", "系统繁忙");
        });
        ui.scroll("system_msg_activity_listView", -2);
        ui.tap("加载更多");
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        ui.server.route("/user/sys-notice", d -> StubServer.page(d, "sysNotice", me.sysNotices));
        ui.tap("加载更多");
        ui.scroll("system_msg_activity_listView", -2);
        // After the retry, the welcome notice must be findable further down the list.
        ui.find("欢迎加入");
    }

    @Test
    public void chatWithTheOtherPartyAndSendALocation() throws Exception {
        // The other party is registered so that its id can go into the conversation URI as
        // targetId.
        Accounts.User other = ui.server.accounts.register("13800000002", "x");
        other.userName = "李师傅";
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class);
        chat.putExtra("flag", 2);
        chat.setData(Uri.parse("rong://com.oblania.taskReleaseApp").buildUpon().appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", other.id).appendQueryParameter("title", other.userName).build());
        ui.start(chat);
        assertEquals("李师傅", ui.text("head_title"));
        assertEquals(other.id, RongIM.getInstance().getUserInfo(other.id).getUserId());
        ui.type("edit", "明天上午到");
        ui.tap("发送");
        ui.tap("位置");
        assertEquals(MapActivity.class, ui.top().getClass());
        ui.type("head_title_edit", "火星基地");
        // After a search, the head_progress indicator must be hidden again.
        assertEquals(View.GONE, visibility("head_progress"));
        ui.type("head_title_edit", "武林");
        // Choosing the first search result sends a location and returns to the conversation.
        ui.item("map_activity_listView", 0);
        assertEquals(ConversationActivity.class, ui.top().getClass());
        // Message 0 is the text sent first, and message 1 is the location.
        Message sent = RongIM.getInstance().getMessages(other.id).get(1);
        assertEquals("明天上午到", ((TextMessage) RongIM.getInstance().getMessages(other.id).get(0).getContent()).getContent());
        LocationMessage place = (LocationMessage) sent.getContent();
        // Tapping the location message opens the map, which shows the message's place name after a
        // bullet.
        ui.item("list", 1);
        assertEquals(MapActivity.class, ui.top().getClass());
        ui.find("● " + place.getPoi());
        // AMap's camera field is read by reflection so that the map's centre can be compared with
        // the message's coordinates to within 1e-9.
        java.lang.reflect.Field camera = AMap.class.getDeclaredField("camera");
        camera.setAccessible(true);
        LatLng at = ((CameraPosition) camera.get(((MapView) ui.find("mapView")).getMap())).target;
        assertEquals(place.getLat(), at.latitude, 1e-9);
        assertEquals(place.getLng(), at.longitude, 1e-9);
    }
}
