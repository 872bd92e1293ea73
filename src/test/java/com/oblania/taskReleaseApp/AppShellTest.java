/*
 * Robolectric tests of the app shell through the same Ui helper: bottom-tab switching and the
 * login gate on the fourth tab, the double back press to leave, refresh of the saved user and of
 * the notice dot on launch, the test screen's loading dialog, an opened push notification, and the
 * update download. shown() casts the top activity to MainActivity, so it is only called while main
 * is on top.
 */
package com.oblania.taskReleaseApp;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.oblania.taskReleaseApp.activity.LoginActivity;
import com.oblania.taskReleaseApp.activity.MainActivity;
import com.oblania.taskReleaseApp.activity.TestActivity;
import com.oblania.taskReleaseApp.fragment.MallFragment;
import com.oblania.taskReleaseApp.fragment.MineFragment;
import com.oblania.taskReleaseApp.newFunction.Homepage.NewHomeFragment;
import com.oblania.taskReleaseApp.newFunction.sharedNews.SharedINewsFragment;
import com.oblania.taskReleaseApp.receiver.MyJPushReceiver;
import com.oblania.taskReleaseApp.util.UserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's shell (tabs, background refresh, leaving), a push notification opened, the update check. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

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

    private boolean shown(Class<?> fragment) {
        for (android.support.v4.app.Fragment f : ((MainActivity) ui.top()).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabsSwitchMineNeedsLoginAndBackTwiceLeaves() throws Exception {
        ui.launch();
        assertTrue(shown(NewHomeFragment.class));
        ui.tap("main_activity_bot_linear2");
        assertTrue(shown(SharedINewsFragment.class));
        ui.tap("main_activity_bot_linear3");
        assertTrue(shown(MallFragment.class));
        ui.tap("main_activity_bot_linear4");
        // While logged out, the fourth tab opens login instead of the mine fragment.
        assertEquals(LoginActivity.class, ui.top().getClass());
        // The first back leaves login; the second, on main, only shows the exit hint toast; the
        // third closes the app and leaves no activity.
        ui.back();
        ui.back();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exit_ts), ShadowToast.getTextOfLatestToast());
        ui.back();
        assertEquals(null, ui.top());
    }

    @Test
    public void loggedInUserIsRefreshedAndDotFollowsNotices() throws Exception {
        Accounts.User user = ui.loginAs("13800000001");
        user.balance = "12.50";
        ui.launch();
        // Launch replaces the saved balance with the server's value but keeps the saved password.
        assertEquals("12.50", UserInfoUtil.getUserBean(RuntimeEnvironment.getApplication()).balance);
        assertEquals("secret1", UserInfoUtil.getUserBean(RuntimeEnvironment.getApplication()).pwd);
        // The red dot shows while the user has an unread system notice.
        assertEquals(View.VISIBLE, ui.find("red_img").getVisibility());
        ui.tap("main_activity_bot_linear4");
        assertTrue(shown(MineFragment.class));
        // Marks the first notice read on the server; leaving main and coming back then hides the
        // dot.
        user.sysNotices.get(0).addProperty("is_rade", "yes");
        ui.tap("main_activity_bot_linear1");
        ui.top().startActivity(new Intent(ui.top(), LoginActivity.class));
        ui.settle();
        ui.back();
        assertEquals(View.GONE, ui.top().findViewById(R.id.red_img).getVisibility());
    }

    @Test
    public void testScreenClosesItsLoadingDialogOnceTheListAnswers() throws Exception {
        ui.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        assertEquals(TestActivity.class, ui.top().getClass());
        // By the time start returns, the list request has been answered, so the loading message is
        // gone from the screen.
        assertFalse(ui.screen().contains("正在加载，请稍后"));
    }

    @Test
    public void openedPushNotificationOpensMain() throws Exception {
        // An opened-notification broadcast with empty extras must start MainActivity with
        // FLAG_ACTIVITY_NEW_TASK, which a receiver's non-activity context needs.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.EXTRA", "{}");
        new MyJPushReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        ui.launch();
        File apk = new File(Environment.getExternalStorageDirectory(), "lexiang.apk");
        assertFalse(apk.exists());
        // The first launch, at the catalog's current version, downloads nothing; raising the
        // version to 1.0.1 makes the next launch download.
        ui.server.catalog.getAsJsonObject("version").addProperty("version", "1.0.1");
        ui.launch();
        // Polls up to 100 times at 100 ms, about ten seconds, for the installer activity to be
        // started.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
        }
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Checks the file's content byte for byte, not only that it exists.
        assertEquals("taskReleaseApp 1.0.0", new String(java.nio.file.Files.readAllBytes(apk.toPath())));
    }
}
