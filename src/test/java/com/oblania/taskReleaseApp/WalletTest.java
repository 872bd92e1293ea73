/*
 * Drives the app's wallet screens under Robolectric against an in-process server. Each test first
 * seeds state straight into ui.server: money, brokerage, points or cards. It then taps views found
 * by id name or by shown text. Every test gets a fresh Ui logged in as one user in setUp, and
 * tearDown closes all screens before stopping the server. Assertions check both what the screens
 * show and what the server recorded, such as balances, wallet bookings, withdrawals, notices and
 * the card map.
 */
package com.oblania.taskReleaseApp;

import com.oblania.taskReleaseApp.activity.AddBankCardActivity;
import com.oblania.taskReleaseApp.activity.BrokerageRecordActivity;
import com.oblania.taskReleaseApp.activity.MainActivity;
import com.oblania.taskReleaseApp.activity.MyBalanceActivity;
import com.oblania.taskReleaseApp.activity.MyBankCardActivity;
import com.oblania.taskReleaseApp.activity.WithdrawActivity;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import server.Accounts;
import server.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Balance, its records, withdrawal, bank cards, brokerage, points. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private Ui ui;
    private Accounts.User me;

    /**
     * ui and me are rebuilt before every test, so no screen or server state carries from one test
     * to the next.
     */
    @Before
    public void setUp() throws Exception {
        ui = new Ui();
        me = ui.loginAs("13800000011");
    }

    @After
    public void tearDown() {
        ui.closeAll();
        ui.server.stop();
    }

    /**
     * Counts only data rows, because ListView.getCount includes header and footer views; a list
     * with one header and two items reports 3 and gives 2.
     */
    private int count(String list) {
        ListView v = (ListView) ui.find(list);
        return v.getCount() - v.getHeaderViewsCount() - v.getFooterViewsCount();
    }

    /**
     * Puts a card straight into the server's card map, bypassing the add screen, with a fixed bank
     * id and the owner's user name. The returned object is the one stored, so later changes to it,
     * such as a new owner, are seen by the server.
     */
    private Wallet.Card card(Accounts.User owner, String number) {
        Wallet.Card c = new Wallet.Card();
        c.id = ui.server.newId();
        c.owner = owner.id;
        c.bankId = "1";
        c.bankName = "中国工商银行";
        c.bankNumber = number;
        c.userName = owner.userName;
        ui.server.wallet.cards.put(c.id, c);
        return c;
    }

    private Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Withdraw screen: picks the first card, types the amount and submits. */
    private void withdraw(String amount) throws Exception {
        // The bank group opens the card list; waiting for its first row keeps the tap from coming
        // before that row exists.
        ui.tap("withdraw_activity_bank_group");
        ui.waitFor("bank_card_list_item_linear");
        ui.tap("bank_card_list_item_linear");
        ui.type("withdraw_activity_pri", amount);
        ui.tap("withdraw_activity_submit");
    }

    @Test
    public void balanceFromMineTab() throws Exception {
        ui.server.accounts.money(me, new BigDecimal("120.5"), "任务收入", "taskget");
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_balance");
        // 120.5 is expected with two decimals and a ￥ sign.
        ui.waitFor("￥120.50");
        assertEquals("￥120.50", ui.text("my_balance_activity_pri"));
    }

    @Test
    public void billRecordsListWhatWasBooked() throws Exception {
        ui.server.accounts.money(me, new BigDecimal("100"), "任务收入", "taskget");
        ui.server.accounts.money(me, new BigDecimal("-30"), "发布任务", "taskpay");
        ui.start(intent(MyBalanceActivity.class));
        ui.tap("head_right");
        ui.waitFor("bill_record_list_item_name");
        // Both bookings are listed. The first row is the -30 one, and the test expects it labelled
        // 任务支出 rather than 发布任务, the name it was booked under.
        assertEquals(2, count("bill_record_activity_listView"));
        assertEquals("任务支出", ui.text("bill_record_list_item_name"));
        assertEquals("-30.00", ui.text("bill_record_list_item_pri"));
    }

    @Test
    public void withdrawTakesTheBalanceAndBooksIt() throws Exception {
        ui.server.accounts.money(me, new BigDecimal("100"), "任务收入", "taskget");
        card(me, "6217000000000000004");
        ui.start(intent(MyBalanceActivity.class));
        ui.waitFor("￥100.00");
        ui.tap("my_balance_activity_tx");
        // The withdraw screen states the current balance and a ￥10 minimum.
        ui.waitFor("零钱余额￥100.00，最小允许提现金额￥10");
        assertEquals("零钱余额￥100.00，最小允许提现金额￥10", ui.text("withdraw_activity_ts"));
        withdraw("30");
        // 100 - 30 leaves ￥70.00, and the app is expected back on the balance screen.
        ui.waitFor("￥70.00");
        assertEquals(MyBalanceActivity.class, ui.top().getClass());
        assertEquals("￥70.00", ui.text("my_balance_activity_pri"));
        // The withdrawal is expected as the first wallet booking, negative and of type extract. It
        // should come with a withdrawal record naming the card and a system notice.
        assertEquals("-30.00", me.wallet.get(0).get("money").getAsString());
        assertEquals("extract", me.wallet.get(0).get("type").getAsString());
        assertEquals("6217000000000000004", ui.server.wallet.withdrawals.get(0).get("cardNum").getAsString());
        assertEquals("提现申请已受理", me.sysNotices.get(0).get("title").getAsString());
    }

    @Test
    public void withdrawRefusesBelowMinimumAboveBalanceAndAnotherUsersCard() throws Exception {
        ui.server.accounts.money(me, new BigDecimal("50"), "任务收入", "taskget");
        Wallet.Card mine = card(me, "6217000000000000004");
        // Opened directly, so the balance that the balance screen would pass on is given as the
        // extra.
        ui.start(intent(WithdrawActivity.class).putExtra("balance", "50.00"));
        // 9 is below the ￥10 minimum. This toast and the one for a lone dot are read right after
        // the tap, while 余额不足 and 银行卡不存在 are waited for first.
        withdraw("9");
        assertEquals("提现金额低于最小提现金额", ShadowToast.getTextOfLatestToast());
        ui.type("withdraw_activity_pri", ".");
        ui.tap("withdraw_activity_submit");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        ui.type("withdraw_activity_pri", "60");
        ui.tap("withdraw_activity_submit");
        ui.waitFor("余额不足");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // Moving the card to another user makes the server refuse it as a card that does not exist
        // for me.
        mine.owner = ui.server.accounts.register("13800000012", "x").id;
        ui.type("withdraw_activity_pri", "20");
        ui.tap("withdraw_activity_submit");
        ui.waitFor("银行卡不存在");
        assertEquals("银行卡不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(WithdrawActivity.class, ui.top().getClass());
        // None of the four refusals moves money or records a withdrawal, and the withdraw screen
        // stays on top.
        assertEquals("50.00", me.balance);
        assertTrue(ui.server.wallet.withdrawals.isEmpty());
    }

    @Test
    public void myCardsListOnlyMineAndLongPressDeletes() throws Exception {
        card(me, "6217000000000000004");
        card(ui.server.accounts.register("13800000012", "x"), "6225880000000000002");
        ui.start(intent(MyBankCardActivity.class));
        ui.waitFor("bank_card_list_item_num");
        // The other user's card is in the server's map but not in my list.
        assertEquals(1, count("home_fragment_listView"));
        assertEquals("6217000000000000004", ui.text("bank_card_list_item_num"));
        // Long press opens the delete prompt; confirming removes only my card, leaving the other
        // user's in the server.
        ui.longTap("bank_card_list_item_linear");
        ui.tap("del_pop_view_sure");
        ui.waitFor("删除成功");
        assertEquals(0, count("home_fragment_listView"));
        assertEquals(1, ui.server.wallet.cards.size());
    }

    @Test
    public void addACardRefusingAWrongNumberThenEditIt() throws Exception {
        ui.start(intent(MyBankCardActivity.class));
        ui.tap("head_right");
        ui.tap("add_bank_card_activity_bank_linear");
        ui.waitFor("招商银行");
        ui.tap("招商银行");
        ui.type("add_bank_card_activity_name", "张三");
        // Refused before anything is stored; the number accepted next differs from it only in its
        // last digit.
        ui.type("add_bank_card_activity_card_num", "6225880000000000003");
        ui.tap("head_right");
        assertEquals("银行卡号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(ui.server.wallet.cards.isEmpty());
        ui.type("add_bank_card_activity_card_num", "6225880000000000002");
        ui.tap("head_right");
        ui.waitFor("bank_card_list_item_name");
        assertEquals(MyBankCardActivity.class, ui.top().getClass());
        assertEquals("招商银行", ui.text("bank_card_list_item_name"));
        // The map holds only the new card, so its first value is that card; id 3 is expected for
        // the bank picked from the list.
        Wallet.Card added = ui.server.wallet.cards.values().iterator().next();
        assertEquals("3", added.bankId);
        assertEquals(me.id, added.owner);

        // With flag 1, tapping a card opens it for editing instead. The edit must change the same
        // stored card, so the count stays 1.
        ui.start(intent(MyBankCardActivity.class).putExtra("flag", 1));
        ui.waitFor("bank_card_list_item_linear");
        ui.tap("bank_card_list_item_linear");
        assertEquals(AddBankCardActivity.class, ui.top().getClass());
        ui.type("add_bank_card_activity_name", "李四");
        ui.type("add_bank_card_activity_card_num", "6217000000000000004");
        ui.tap("head_right");
        ui.waitFor("6217000000000000004");
        assertEquals("李四", added.userName);
        assertEquals("6217000000000000004", added.bankNumber);
        assertEquals(1, ui.server.wallet.cards.size());
    }

    @Test
    public void brokerageShowsTheCommissionAndWithdrawsIt() throws Exception {
        Accounts.User payer = ui.server.accounts.register("13800000012", "x");
        payer.promoter = me.id;
        // With me as the payer's promoter, a 300 payment is expected to earn me 30.00, a tenth.
        ui.server.accounts.brokerage(payer, new BigDecimal("300"), "任务支付");
        card(me, "6217000000000000004");
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_brokerage");
        ui.waitFor("30.00");
        assertEquals("30.00", ui.text("brokerage_record_activity_pri"));
        assertEquals(1, count("brokerage_record_activity_listView"));
        assertEquals("+30.00", ui.text("brokerage_record_list_item_pri"));
        ui.tap("head_right");
        ui.waitFor("零钱余额￥30.00，最小允许提现金额￥10");
        assertEquals("零钱余额￥30.00，最小允许提现金额￥10", ui.text("withdraw_activity_ts"));
        withdraw("25");
        ui.waitFor("5.00");
        assertEquals(BrokerageRecordActivity.class, ui.top().getClass());
        assertEquals("5.00", ui.text("brokerage_record_activity_pri"));
        assertEquals("Commission", ui.server.wallet.withdrawals.get(0).get("type").getAsString());
        // The commission withdrawal comes out of the brokerage total (30 - 25 = 5.00) and leaves
        // the ordinary balance at 0.00.
        assertEquals("0.00", me.balance);
    }

    @Test
    public void pointsListTheBooksAndExchangeOpensTheMall() throws Exception {
        // 500 earned minus 300 spent shows 200, and the newest booking, -300, is expected as the
        // first row.
        ui.server.accounts.points(me, 500, "完成任务", "task");
        ui.server.accounts.points(me, -300, "兑换保温杯", "shop");
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_integral");
        ui.waitFor("-300");
        assertEquals("200", ui.text("my_integral_activity_num"));
        assertEquals(2, count("my_integral_activity_listView"));
        assertEquals("-300", ui.text("my_integral_list_item_num"));
        // Exchange returns to the main screen showing the tab titled 商城.
        ui.tap("my_integral_activity_change");
        assertEquals(MainActivity.class, ui.top().getClass());
        assertEquals("商城", ui.text("head_title"));
    }
}
