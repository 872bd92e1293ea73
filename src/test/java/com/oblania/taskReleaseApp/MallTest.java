/*
 * Robolectric tests of the mall flow: the catalogue tab, a product's details, order confirmation,
 * and the four payment choices. Each test runs against server objects it reaches through
 * ui.server. setUp logs a user in, and tearDown closes every activity and stops the server, so
 * each test gets fresh server state. Tests either launch the app and tap their way in, or start
 * the confirmation screen directly with a product read from the server's catalogue JSON. They then
 * assert on the screen and on the server-side order and account fields.
 */
package com.oblania.taskReleaseApp;

import com.oblania.taskReleaseApp.activity.GoodsDetailsActivity;
import com.oblania.taskReleaseApp.activity.GoodsPaySelectActivity;
import com.oblania.taskReleaseApp.activity.GoodsSurePayActivity;
import com.oblania.taskReleaseApp.activity.MainActivity;
import com.oblania.taskReleaseApp.activity.PaySuccessActivity;
import com.oblania.taskReleaseApp.bean.ProductListBean;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import server.Accounts;
import server.Mall;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Browse the goods, a product's details, confirm the order, pay it. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    private Ui ui;
    /**
     * This is the server-side record of the logged-in user. Tests set its points, balance and
     * password fields directly and read them back after paying.
     */
    private Accounts.User me;

    @Before
    public void setUp() throws Exception {
        ui = new Ui();
        me = ui.loginAs("13800000021");
    }

    @After
    public void tearDown() {
        ui.closeAll();
        ui.server.stop();
    }

    private ProductListBean.ProductBean product(int n) {
        // Converts the n-th entry of the catalogue's products array into the bean that the
        // confirmation screen takes as its ProductBean extra, so the screen and the server
        // describe the same product.
        return StubServer.GSON.fromJson(ui.server.catalog.getAsJsonArray("products").get(n), ProductListBean.ProductBean.class);
    }

    /** Confirms an order of one of the catalogue's first product (保温杯, 39.00 or 300 points) and lands on the payment screen. */
    private Mall.Order ordered() throws Exception {
        ui.start(new Intent(RuntimeEnvironment.getApplication(), GoodsSurePayActivity.class).putExtra("ProductBean", product(0)));
        ui.type("goods_sure_pay_activity_addr", "北京市海淀区中关村大街1号");
        ui.tap("goods_sure_pay_activity_pay");
        ui.waitFor("goods_pay_select_activity_pay");
        // Takes the first stored order, which works only while this is the sole order made in the
        // test.
        return ui.server.mall.orders.values().iterator().next();
    }

    private void payWith(String way) throws Exception {
        // way is the id of a payment row; the row must be chosen before the pay button is pressed.
        ui.tap(way);
        ui.tap("goods_pay_select_activity_pay");
    }

    private void password(String pwd) throws Exception {
        ui.type("pop_pwd", pwd);
        ui.tap("pop_sure");
    }

    @Test
    public void mallTabShowsTheCatalogue() throws Exception {
        ui.launch();
        ui.tap("main_activity_bot_linear3");
        ui.waitFor("帆布包");
        // The grid lists exactly the three catalogue products.
        assertEquals(3, ((AdapterView<?>) ui.find("mall_head_view_grid")).getCount());
        ui.find("￥69.00");
        ui.find("积分：600");
        // The banner's first child is its ViewPager, and its adapter must hold two pages.
        ViewPager banner = (ViewPager) ((ViewGroup) ui.find("banner")).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h3000dp")
    public void loadingMoreGoodsAgainAfterTheNetworkDroppedShowsTheNextPage() throws Exception {
        com.google.gson.JsonArray products = ui.server.catalog.getAsJsonArray("products");
        // Copies of the first product with ids 4 to 12 add nine entries, so the catalogue holds
        // twelve and the grid must show all twelve after the further page loads.
        for (int i = 4; i <= 12; i++) {
            com.google.gson.JsonObject p = products.get(0).getAsJsonObject().deepCopy();
            p.addProperty("id", String.valueOf(i));
            products.add(p);
        }
        ui.launch();
        ui.tap("main_activity_bot_linear3");
        ui.loadMoreAfterADrop("home_fragment_listView");
        assertEquals(12, ((AdapterView<?>) ui.find("mall_head_view_grid")).getCount());
    }

    @Test
    public void productDetailsLeadToTheOrderForm() throws Exception {
        ui.launch();
        ui.tap("main_activity_bot_linear3");
        ui.waitFor("充电宝");
        ui.tap("充电宝");
        assertEquals(GoodsDetailsActivity.class, ui.top().getClass());
        assertEquals("￥69.00", ui.text("goods_details_activity_pri"));
        assertEquals("兑换积分数：600", ui.text("goods_details_activity_jf"));
        ui.tap("goods_details_activity_buy");
        assertEquals("充电宝", ui.text("goods_sure_pay_activity_name"));
        assertEquals("13800000021", ui.text("goods_sure_pay_activity_phone"));
    }

    @Test
    public void confirmingStoresAnUnpaidOrder() throws Exception {
        // One tap on add raises the quantity from 1 to 2. A total of 1200 points and 138 therefore
        // means 600 points and 69 per item.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), GoodsSurePayActivity.class).putExtra("ProductBean", product(1)));
        ui.tap("goods_sure_pay_activity_add");
        assertEquals("需要积分：1200", ui.text("goods_sure_pay_activity_total_integral"));
        ui.type("goods_sure_pay_activity_addr", "北京市海淀区中关村大街1号");
        ui.tap("goods_sure_pay_activity_pay");
        ui.waitFor("goods_pay_select_activity_pay");
        assertEquals(GoodsPaySelectActivity.class, ui.top().getClass());
        Mall.Order o = ui.server.mall.orders.values().iterator().next();
        assertEquals(2, o.number);
        // compareTo is used so that the check holds whatever scale the stored price carries.
        assertEquals(0, new BigDecimal("138").compareTo(o.price));
        assertEquals(1200, o.integral);
        assertEquals("北京市海淀区中关村大街1号", o.address);
        assertFalse(o.paid);
    }

    @Test
    public void totalOfADecimalPriceIsExact() throws Exception {
        ProductListBean.ProductBean p = product(0);
        // Only the bean sent in the intent changes, not the catalogue. Two add taps make three
        // items, and 1.3 × 3 must show as 3.9; a double multiplication would give
        // 3.9000000000000004.
        p.price = "1.3";
        ui.start(new Intent(RuntimeEnvironment.getApplication(), GoodsSurePayActivity.class).putExtra("ProductBean", p));
        ui.tap("goods_sure_pay_activity_add");
        ui.tap("goods_sure_pay_activity_add");
        assertEquals("￥3.9", ui.text("goods_sure_pay_activity_pri1"));
    }

    @Test
    public void pointsPayTakesThePointsAndLeadsBackToMain() throws Exception {
        // 1000 points minus the 300-point price leaves 700. The spend is the newest points entry,
        // at index 0, recorded as -300.
        ui.server.accounts.points(me, 1000, "完成任务", "task");
        Mall.Order o = ordered();
        payWith("goods_pay_select_activity_linear1");
        ui.waitFor("pay_success_activity_main");
        assertEquals(PaySuccessActivity.class, ui.top().getClass());
        assertTrue(o.paid);
        assertEquals("700", me.integral);
        assertEquals("-300", me.points.get(0).get("integral").getAsString());
        ui.tap("pay_success_activity_main");
        assertEquals(MainActivity.class, ui.top().getClass());
    }

    @Test
    public void balancePayTakesTheBalance() throws Exception {
        // 100 minus the 39.00 price leaves 61.00. With payPassword on and payPwd set, paying from
        // balance asks for this password in the popup.
        ui.server.accounts.money(me, new BigDecimal("100"), "任务收入", "taskget");
        me.payPwd = "123456";
        me.payPassword = true;
        Mall.Order o = ordered();
        payWith("goods_pay_select_activity_linear2");
        password("123456");
        ui.waitFor("pay_success_activity_main");
        assertTrue(o.paid);
        assertEquals("61.00", me.balance);
        // Index 0 of the wallet is the newest entry, the shop payment.
        assertEquals("shoppay", me.wallet.get(0).get("type").getAsString());
    }

    @Test
    public void wechatAndAlipayStayUnpaidUntilPaidElsewhere() throws Exception {
        Mall.Order o = ordered();
        // Choosing WeChat and then Alipay leaves the order unpaid, and the payment screen stays on
        // top.
        payWith("goods_pay_select_activity_linear3");
        payWith("goods_pay_select_activity_linear4");
        assertEquals(GoodsPaySelectActivity.class, ui.top().getClass());
        assertFalse(o.paid);
        // The order is marked paid on the server side, then the activity is paused and resumed.
        // The test expects the resume to check the order again and move on to the success screen.
        o.paid = true;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(ui.top());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(ui.top());
        ui.waitFor("pay_success_activity_main");
        assertEquals(PaySuccessActivity.class, ui.top().getClass());
    }

    @Test
    public void paymentsRefuseTooFewPointsTooLittleBalanceAWrongPasswordAndAPaidOrder() throws Exception {
        // 100 points and 10.00 cover neither 300 points nor 39.00, so the points payment and the
        // balance payment are both refused.
        ui.server.accounts.points(me, 100, "完成任务", "task");
        ui.server.accounts.money(me, new BigDecimal("10"), "任务收入", "taskget");
        me.payPwd = "123456";
        me.payPassword = true;
        Mall.Order o = ordered();
        payWith("goods_pay_select_activity_linear1");
        ui.waitFor("积分不足");
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        payWith("goods_pay_select_activity_linear2");
        // Cancelling the password popup, and below closing it with back, must leave no loading
        // text on screen.
        ui.tap("pop_cancel");
        assertFalse(ui.screen().contains("加载中"));
        ui.tap("goods_pay_select_activity_pay");
        ui.back();
        assertFalse(ui.screen().contains("加载中"));
        ui.tap("goods_pay_select_activity_pay");
        // A wrong password is refused before the balance is looked at; with the right one the
        // payment then fails on balance.
        password("654321");
        ui.waitFor("支付密码错误");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        ui.tap("goods_pay_select_activity_pay");
        password("123456");
        ui.waitFor("余额不足");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // 400 more points make 500, enough for 300, so the last refusal can only come from the
        // order already being paid. The final asserts show nothing was taken.
        ui.server.accounts.points(me, 400, "完成任务", "task");
        o.paid = true;
        payWith("goods_pay_select_activity_linear1");
        ui.waitFor("订单已支付，请勿重复支付");
        assertEquals("订单已支付，请勿重复支付", ShadowToast.getTextOfLatestToast());
        assertEquals("500", me.integral);
        assertEquals("10.00", me.balance);
    }
}
