/*
 * Robolectric end-to-end tests of the account flows, driven through real activities. Each test
 * gets a fresh Ui helper with its own server, taps and types into views by resource id name, then
 * checks the top activity, the latest toast, the server's account records and the user saved on
 * the device. Verification codes are read back from the server's issued codes, so none is
 * hard-coded.
 */
package com.oblania.taskReleaseApp;

import com.oblania.taskReleaseApp.activity.BindPhoneActivity;
import com.oblania.taskReleaseApp.activity.ChangePwdActivity;
import com.oblania.taskReleaseApp.activity.ForgetPwdActivity;
import com.oblania.taskReleaseApp.activity.LoginActivity;
import com.oblania.taskReleaseApp.activity.MainActivity;
import com.oblania.taskReleaseApp.activity.SetActivity;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.newFunction.PayPwd.PayPwdActivity;
import com.oblania.taskReleaseApp.newFunction.PayPwd.PayPwdRightActivity;
import com.oblania.taskReleaseApp.util.EncryptUtil;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.UserInfoUtil;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register, log in, third-party sign-in and binding a phone, passwords, the payment password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Ui ui;

    @Before
    public void setUp() throws Exception {
        ui = new Ui();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the next test starts with no open screens and a
        // server made anew in setUp.
        ui.closeAll();
        ui.server.stop();
    }

    /**
     * Reads the user saved on the device; an empty id means no one is logged in, as the refusal
     * and logout checks expect.
     */
    private UserBean stored() {
        return UserInfoUtil.getUserBean(RuntimeEnvironment.getApplication());
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * While logged out, the fourth bottom tab of the main screen leads to login.
     */
    private void openLogin() throws Exception {
        ui.launch();
        ui.tap("main_activity_bot_linear4");
    }

    /** Asks for a code for the phone in the screen's phone box and types it into its code box. */
    private void code(String phoneBox, String getCode, String codeBox, String phone) throws Exception {
        ui.type(phoneBox, phone);
        ui.tap(getCode);
        // Reads the code the server recorded for this phone, so the request from the tap must
        // already have reached it.
        ui.type(codeBox, ui.server.accounts.codes.get(phone));
    }

    @Test
    public void registerLandsOnMainLoggedIn() throws Exception {
        openLogin();
        ui.tap("login_activity_regist");
        code("regist_activity_phone", "regist_activity_get_code", "regist_activity_yzm", "13800000001");
        ui.type("regist_activity_pwd", "secret1");
        ui.tap("regist_activity_regist");
        assertEquals(MainActivity.class, ui.top().getClass());
        Accounts.User user = ui.server.accounts.byPhone("13800000001");
        // The server holds the MD5 of the typed password, and the device holds the same user id as
        // the server.
        assertEquals(EncryptUtil.md5("secret1"), user.password);
        assertEquals(user.id, stored().id);
        assertFalse(user.rongyunToken.isEmpty());
    }

    @Test
    public void registerRefusesBadPhoneWrongCodeAndTakenPhone() throws Exception {
        openLogin();
        ui.tap("login_activity_regist");
        // Ten digits starting with 2 fail the phone-format check, and no code is issued.
        ui.type("regist_activity_phone", "2380000000");
        ui.tap("regist_activity_get_code");
        assertEquals("手机号格式不正确", toast());
        assertTrue(ui.server.accounts.codes.isEmpty());
        code("regist_activity_phone", "regist_activity_get_code", "regist_activity_yzm", "13800000001");
        // Types a code that surely differs from the issued one: 111111 if the server issued
        // 000000, otherwise 000000.
        ui.type("regist_activity_yzm", "000000".equals(ui.server.accounts.codes.get("13800000001")) ? "111111" : "000000");
        ui.type("regist_activity_pwd", "secret1");
        ui.tap("regist_activity_regist");
        assertEquals("验证码错误", toast());
        // Registers the phone straight on the server so the next attempt meets a taken number; the
        // password typed earlier stays in its box.
        ui.server.accounts.register("13800000001", "x");
        code("regist_activity_phone", "regist_activity_get_code", "regist_activity_yzm", "13800000001");
        ui.tap("regist_activity_regist");
        assertEquals("该手机号已注册", toast());
        // None of the three refusals logged anyone in.
        assertEquals("", stored().id);
    }

    @Test
    public void loginChecksPasswordAndRemembersIt() throws Exception {
        Accounts.User user = ui.server.accounts.register("13800000002", EncryptUtil.md5("secret1"));
        openLogin();
        ui.type("login_activity_phone", "13800000002");
        ui.type("login_activity_pwd", "wrong");
        ui.tap("login_activity_login");
        assertEquals("账号或密码错误", toast());
        // Checks the JSON parser directly: for a reply without data, element 1 is the code and
        // element 2 the message.
        Object[] refusal = JsonUtils.getJsonList("{\"code\":\"-1\",\"msg\":\"账号或密码错误\"}", UserBean.class);
        assertEquals("a refusal without data keeps its code and message", "-1 账号或密码错误", refusal[1] + " " + refusal[2]);
        // Ticks remember-password before the good login; the login screen is checked for it after
        // logout below.
        ui.tap("login_activity_rem_pwd_linear");
        ui.type("login_activity_pwd", "secret1");
        ui.tap("login_activity_login");
        assertEquals(MainActivity.class, ui.top().getClass());
        assertEquals(user.id, stored().id);

        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_set");
        ui.tap("set_activity_logout");
        assertEquals(LoginActivity.class, ui.top().getClass());
        ui.back();
        // Back from login empties the stack, so logout also removed the main screen beneath it.
        assertNull("logging out leaves nothing behind the login screen", ui.top());
        assertEquals("", stored().id);
        // Reopened login still fills in the remembered phone and password after the saved user id
        // was cleared.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        assertEquals("13800000002", ui.text("login_activity_phone"));
        assertEquals("secret1", ui.text("login_activity_pwd"));
    }

    @Test
    public void qqLoginBindsAPhoneOnce() throws Exception {
        // The umeng.account property sets the third-party sign-in result for this test as
        // comma-separated fields; the second field is checked below as the new user's name.
        System.setProperty("umeng.account", "qq-openid-7,小明,,男");
        openLogin();
        ui.tap("login_activity_qq_linear");
        assertEquals(BindPhoneActivity.class, ui.top().getClass());
        // The bind screen uses the forgot-password screen's view ids.
        code("forget_pwd_activity_phone", "forget_pwd_activity_get_code", "forget_pwd_activity_yzm", "13800000003");
        ui.tap("forget_pwd_activity_save");
        assertEquals(MainActivity.class, ui.top().getClass());
        Accounts.User user = ui.server.accounts.byPhone("13800000003");
        assertEquals("小明", user.userName);
        assertTrue(user.isBind);
        assertEquals(user.id, stored().id);

        // After the saved user is cleared, signing in again with the same account goes straight to
        // main with the same id, without asking to bind again.
        UserInfoUtil.clearUserBean(RuntimeEnvironment.getApplication());
        ui.tap("main_activity_bot_linear4");
        ui.tap("login_activity_qq_linear");
        assertEquals(MainActivity.class, ui.top().getClass());
        assertEquals(user.id, stored().id);
        System.clearProperty("umeng.account");
    }

    @Test
    public void forgottenAndChangedPasswordReplaceTheOld() throws Exception {
        Accounts.User user = ui.server.accounts.register("13800000004", EncryptUtil.md5("old"));
        openLogin();
        ui.tap("login_activity_forget_pwd");
        assertEquals(ForgetPwdActivity.class, ui.top().getClass());
        code("forget_pwd_activity_phone", "forget_pwd_activity_get_code", "forget_pwd_activity_yzm", "13800000004");
        ui.type("forget_pwd_activity_new_pwd", "new1");
        ui.type("forget_pwd_activity_sure_pwd", "new2");
        ui.tap("forget_pwd_activity_save");
        // A mismatch is refused with a toast; the retry with matching entries returns to login and
        // replaces the stored hash.
        assertEquals("两次输入的密码不一致", toast());
        ui.type("forget_pwd_activity_sure_pwd", "new1");
        ui.tap("forget_pwd_activity_save");
        assertEquals(LoginActivity.class, ui.top().getClass());
        assertEquals(EncryptUtil.md5("new1"), user.password);

        ui.type("login_activity_phone", "13800000004");
        // The old password no longer works after the reset.
        ui.type("login_activity_pwd", "old");
        ui.tap("login_activity_login");
        assertEquals("账号或密码错误", toast());
        ui.type("login_activity_pwd", "new1");
        ui.tap("login_activity_login");
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_set");
        ui.tap("set_activity_change_pwd_linear");
        assertEquals(ChangePwdActivity.class, ui.top().getClass());
        // Changing the password from settings needs a fresh phone code too, and ends back on the
        // settings screen.
        code("change_pwd_activity_phone", "change_pwd_activity_get_code", "change_pwd_activity_code", "13800000004");
        ui.type("change_pwd_activity_new_pwd", "new3");
        ui.type("change_pwd_activity_sure_new_pwd", "new3");
        ui.tap("change_pwd_activity_sure");
        assertEquals(SetActivity.class, ui.top().getClass());
        assertEquals(EncryptUtil.md5("new3"), user.password);
    }

    @Test
    public void paymentPasswordIsSetAndConfirmed() throws Exception {
        Accounts.User user = ui.loginAs("13800000005");
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_set");
        ui.tap("set_activity_pay_pwd_linear");
        assertEquals(PayPwdActivity.class, ui.top().getClass());
        // Five digits are refused; the next step needs all six.
        ui.type("act_zhifubao_IPLayout", "12345");
        ui.tap("aty_pay_pwd_next");
        assertEquals("请输入完整的6位支付密码", toast());
        ui.type("act_zhifubao_IPLayout", "123456");
        ui.tap("aty_pay_pwd_next");
        assertEquals(PayPwdRightActivity.class, ui.top().getClass());
        // The confirm screen compares with the first entry, so a different six digits are refused.
        ui.type("act_zhifubao_IPLayout", "654321");
        ui.tap("aty_pay_pwd_next");
        assertEquals("两次输入的支付密码不一致", toast());
        ui.type("act_zhifubao_IPLayout", "123456");
        ui.tap("aty_pay_pwd_next");
        assertEquals(SetActivity.class, ui.top().getClass());
        // The server keeps the payment password as typed, while the login password is kept as MD5.
        assertEquals("123456", user.payPwd);
        ui.back();
        // After going back, the saved user shows that a payment password is set.
        assertTrue(stored().payPassword);
    }
}
