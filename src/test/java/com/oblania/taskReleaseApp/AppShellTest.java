package com.oblania.taskReleaseApp;

import android.content.Intent;

import com.oblania.taskReleaseApp.activity.LoginActivity;
import com.oblania.taskReleaseApp.activity.MainActivity;
import com.oblania.taskReleaseApp.newFunction.Homepage.NewHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Test
    public void startsAtHomeAndMineNeedsLogin() throws Exception {
        Ui ui = new Ui();
        ui.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        MainActivity main = (MainActivity) ui.top();
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof NewHomeFragment);
        for (String tab : new String[]{"main_activity_bot_text1", "main_activity_bot_text2", "main_activity_bot_text3", "main_activity_bot_text4"}) {
            ui.find(tab);
        }
        ui.tap("main_activity_bot_linear4");
        assertEquals(LoginActivity.class, ui.top().getClass());
    }
}
