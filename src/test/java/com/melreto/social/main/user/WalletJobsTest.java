/*
 * Exercises the app's money screens (the wallet, its cash-outs and charges, the pay password, the
 * gold account, bank binding, gold withdrawals, the virtual mall and the bill) through
 * Robolectric, with each test seeding backend records and then driving real activities by clicks
 * and typed text. Every screen is started through open, which records its controller in mScreens
 * so closeScreens can tear it down after the test and reset the Alipay result. Requests are
 * checked by path and parameters with awaitRequest, while awaitAnother and count are used together
 * to wait for a request beyond those already seen when a screen reloads.
 */
package com.melreto.social.main.user;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.utils.BasicTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static com.melreto.social.main.Screens.text;
import static com.melreto.social.main.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The money jobs: the old wallet, the gold account and the virtual mall, against the
 * backend stand-in and the payment stand-ins, which answer unpaid unless a test says otherwise.
 */
public class WalletJobsTest extends UserJobsTestCase {

    /**
     * One number serves as both the local user's mobile and the server record's mobile, so the
     * verify codes the server issues can be looked up again with codeFor(MOBILE).
     */
    private static final String MOBILE = "13800000101";

    /**
     * Holds the controllers in the order open started them; index 0 is the first screen a test
     * opened, which some tests pause and resume to make it reload.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();
    /**
     * The signed-in user; tests read flags that the screens set on this same object, or change its
     * level.
     */
    private UserInfo mMe;

    @Before
    public void signIn() {
        // The mobile is set on both the returned user and the server's record for uid 101, so the
        // code sent by SMS and the code checked at submit belong to one number.
        mMe = loginAs("101", "Me");
        mMe.setMobile(MOBILE);
        user("101").addProperty("mobile", MOBILE);
    }

    @After
    public void closeScreens() {
        // Clears any forced Alipay result before teardown so the next test starts from the default
        // unpaid answer.
        PayTask.setResultStatusForTest(null);
        for (ActivityController<?> screen : mScreens) {
            // Each recorded screen is walked down the lifecycle in opening order, including
            // screens already finishing.
            screen.pause().stop().destroy();
        }
    }

    // The wallet is opened with the SMS code and a pay password; it then shows the balance
    // and the bank card; a cash-out below the minimum is refused before it is sent, one beyond the
    // usable balance by the server, and one within it is taken from the balance and listed in review.
    @Test
    public void openWalletThenBalanceCardsAndCashOut() throws Exception {
        // Before the wallet is opened, its info request leaves the opened layout hidden.
        Activity closed = open(Robolectric.buildActivity(MyWalletActivity.class));
        awaitRequest("wallet/info");
        assertEquals(View.GONE, closed.findViewById(R.id.layout_opened).getVisibility());
        Activity open = open(Robolectric.buildActivity(OpenWalletActivity.class));
        open.findViewById(R.id.tv_wallet_get_code).performClick();
        awaitRequest("tools/getVerifyCode");
        // The code field is filled by the screen itself with the code the server issued for
        // MOBILE, so the test types nothing there.
        assertEquals(mServer.getStore().codeFor(MOBILE), text(open, R.id.et_wallet_code));
        ((EditText) open.findViewById(R.id.et_pay_pwd)).setText("135790");
        ((EditText) open.findViewById(R.id.et_pay_pwd_config)).setText("135790");
        open.findViewById(R.id.tv_wallet_submit).performClick();
        // The pay password travels as its MD5 hash and not as typed; after sending, the open
        // screen finishes.
        assertEquals(BasicTool.getMd5("135790"), awaitRequest("wallet/open").getParams().get("pwd"));
        assertTrue(open.isFinishing());

        // Usable 120 of a whole 150 (30 blocked) sets up the cash-out cases that follow: 50 is
        // below the minimum, 150 exceeds 120, and 100 fits.
        seed("wallet/info", "{\"uid\":\"101\",\"whole\":150,\"enable\":120,\"disable\":30}");
        seed("wallet", "{\"bankId\":\"7\",\"bankType\":1,\"bankNumber\":\"6222020000001234\",\"uid\":\"101\"}");
        Activity wallet = open(Robolectric.buildActivity(MyWalletActivity.class));
        awaitRequest("wallet/info");
        awaitRequest("wallet/get_bank_card_list");
        assertEquals("¥ 120.00", text(wallet, R.id.tv_useable_balance));
        assertEquals(1, ((ListView) wallet.findViewById(R.id.lv_bank_card)).getAdapter().getCount());

        wallet.findViewById(R.id.tv_cash).performClick();
        // The intent the wallet started is passed in, so the cash screen receives whatever extras
        // the wallet put in it.
        Activity cash = open(Robolectric.buildActivity(WalletCashActivity.class, shadowOf(wallet).getNextStartedActivity()));
        awaitRequest("wallet/get_bank_card_list");
        ((EditText) cash.findViewById(R.id.et_cash_money)).setText("50");
        cash.findViewById(R.id.tv_cash_now).performClick();
        // The amount 50 is refused locally with the too-little hint, before any wallet/cash
        // request is made.
        assertEquals(cash.getString(R.string.cash_hint_money_too_less), ShadowToast.getTextOfLatestToast());
        ((EditText) cash.findViewById(R.id.et_cash_money)).setText("150");
        cash.findViewById(R.id.tv_cash_now).performClick();
        // An amount of 150 is still sent, with the seeded card's bankId 7, because only the server
        // knows the usable 120 is short; the field keeps 150 afterwards.
        BackendServer.Request request = awaitRequest("wallet/cash");
        assertEquals("7", request.getParams().get("bankId"));
        assertEquals("150", text(cash, R.id.et_cash_money));
        ((EditText) cash.findViewById(R.id.et_cash_money)).setText("100");
        cash.findViewById(R.id.tv_cash_now).performClick();
        // With 100 within the usable 120, the request succeeds.
        toast(cash.getString(R.string.cash_hint_request_success));
        cash.findViewById(R.id.title_right_text).performClick();
        Activity records = open(Robolectric.buildActivity(MyCashRecordListActivity.class,
                shadowOf(cash).getNextStartedActivity()));
        awaitRequest("wallet/cash_list");
        ListView cashes = (ListView) records.findViewById(R.id.lv_cash_list);
        assertEquals(1, cashes.getAdapter().getCount());
        // The single record shows the second entry of the status array, the state a fresh cash-out
        // is in.
        assertEquals(records.getResources().getStringArray(R.array.cash_status)[1], rowText(cashes, R.id.tv_status));
        // Times show a yyyy-MM-dd date followed by a space and anything after it.
        assertTrue(rowText(cashes, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} .*"));
        // Counting the info requests first lets awaitAnother wait for the reload caused by the new
        // screen and not an earlier one; 120 − 100 leaves ¥ 20.00.
        int loads = count("wallet/info");
        Activity after = open(Robolectric.buildActivity(MyWalletActivity.class));
        awaitAnother("wallet/info", loads);
        assertEquals("¥ 20.00", text(after, R.id.tv_useable_balance));
    }

    // The wallet shows its balances to the cent, one below a yuan too.
    @Test
    public void walletShowsBalancesToTheCent() throws Exception {
        // Balances come with fractions, so formatting must keep two decimals: 0.75 shows as ¥ 0.75
        // and 12.5 as ¥ 12.50.
        seed("wallet/info", "{\"uid\":\"101\",\"whole\":12.5,\"enable\":0.75,\"disable\":11.75}");
        Activity wallet = open(Robolectric.buildActivity(MyWalletActivity.class));
        awaitRequest("wallet/info");
        assertEquals("¥ 0.75", text(wallet, R.id.tv_useable_balance));
        assertEquals("¥ 12.50", text(wallet, R.id.tv_total_money));
    }

    // The cash-out records load their next page once scrolled to the last row.
    @Test
    public void cashRecordsLoadTheirNextPage() throws Exception {
        // Twelve records with amounts 100 to 111 fill a first page of 10 and leave 2 for the next.
        for (int i = 0; i < 12; i++) {
            seed("cashes", "{\"uid\":\"101\",\"amount\":" + (100 + i) + ",\"status\":1}");
        }
        Activity records = open(Robolectric.buildActivity(MyCashRecordListActivity.class));
        awaitRequest("wallet/cash_list");
        ListView cashes = (ListView) records.findViewById(R.id.lv_cash_list);
        assertEquals(10, cashes.getAdapter().getCount());
        // Selecting row 9, the last of the first page, and advancing a frame triggers the second
        // cash_list request, after which all 12 rows are listed.
        cashes.setSelection(9);
        nextFrame();
        awaitAnother("wallet/cash_list", 1);
        assertEquals(12, cashes.getAdapter().getCount());
    }

    // A cash-out amount too large for a number is asked for again and not sent.
    @Test
    public void cashOutOfAnAmountTooLargeIsAskedForAgain() throws Exception {
        seed("wallet", "{\"bankId\":\"7\",\"bankType\":1,\"bankNumber\":\"6222020000001234\",\"uid\":\"101\"}");
        Activity cash = open(Robolectric.buildActivity(WalletCashActivity.class));
        awaitRequest("wallet/get_bank_card_list");
        ((EditText) cash.findViewById(R.id.et_cash_money)).setText("99999999999");
        cash.findViewById(R.id.tv_cash_now).performClick();
        assertEquals(cash.getString(R.string.cash_hint_money_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("wallet/cash"));
    }

    // A charge through Alipay shows the cancelled payment and stays; once Alipay answers
    // paid the screen closes.
    @Test
    public void walletChargeThroughAlipayIsUnpaidUntilPaid() throws Exception {
        Activity charge = open(Robolectric.buildActivity(WalletChargeActivity.class));
        charge.findViewById(R.id.tv_charge_now).performClick();
        // Submitting with no amount gives the input-amount hint and does not start a payment.
        assertEquals(charge.getString(R.string.my_wallet_input_amount), ShadowToast.getTextOfLatestToast());

        ((EditText) charge.findViewById(R.id.et_charge_money)).setText("50");
        ((RadioButton) charge.findViewById(R.id.rb_alipay)).setChecked(true);
        charge.findViewById(R.id.tv_charge_now).performClick();
        // The charge request carries the typed 50; Alipay then answers with the default unpaid
        // result, so the failure toast shows and the screen stays open.
        assertEquals("50", awaitRequest("pay/pay_for_wallet").getParams().get("money"));
        toast(charge.getString(R.string.alipay_pay_failed));
        assertTrue(!charge.isFinishing());

        // Forces the status that makes the next payment count as paid, so the same click now ends
        // with the success toast and a finishing screen.
        PayTask.setResultStatusForTest("9000");
        charge.findViewById(R.id.tv_charge_now).performClick();
        toast(charge.getString(R.string.alipay_pay_success));
        assertTrue(charge.isFinishing());
    }

    // The first pay password needs the SMS code first; set, it is kept for the user.
    @Test
    public void payPasswordIsSetWithTheSmsCode() throws Exception {
        // the user as the login screens store it
        mMe = new Gson().fromJson("{\"id\":101,\"uid\":\"101\",\"token\":\"token101\",\"mobile\":\"" + MOBILE
                + "\"}", UserInfo.class);
        // The screen reads the app's current user, so later changes it makes land on mMe, which
        // the final assertion checks.
        BaseMainApp.getInstance().userInfo = mMe;
        PersistentUtils.addModel(mMe);
        Activity password = open(Robolectric.buildActivity(ModifyPayPwdActivity.class));
        password.findViewById(R.id.tv_submit).performClick();
        // Submitting before requesting a code is refused with the get-code-first hint.
        assertEquals(password.getString(R.string.register_get_code_first_time), ShadowToast.getTextOfLatestToast());

        password.findViewById(R.id.tv_get_code).performClick();
        awaitRequest("tools/getVerifyCode");
        ((EditText) password.findViewById(R.id.et_code)).setText(mServer.getStore().codeFor(MOBILE));
        ((EditText) password.findViewById(R.id.et_pwd)).setText("246810");
        ((EditText) password.findViewById(R.id.et_pwd_config)).setText("246810");
        password.findViewById(R.id.tv_submit).performClick();
        // As with opening the wallet, the reset request sends the MD5 of the new password.
        assertEquals(BasicTool.getMd5("246810"), awaitRequest("wallet/reset_password").getParams().get("pwd"));
        toast(password.getString(R.string.set_pay_pwd_success));
        // Success sets the pay-password flag to 1 on the same user object.
        assertEquals(1, mMe.getPayPassword());
        assertTrue(password.isFinishing());
    }

    // The gold account shows the balance; a recharge needs a level picked, and through
    // Alipay it ends cancelled, unpaid.
    @Test
    public void goldAccountRechargeNeedsALevelAndEndsUnpaid() throws Exception {
        seedAccount();
        Activity account = open(Robolectric.buildActivity(UserAccountActivity.class));
        awaitRequest("app2/account/user_account");
        // Gold and points show the 3000 and 20 set by seedAccount.
        assertEquals("3000", text(account, R.id.tv_hiphop_gold));
        assertEquals("20", text(account, R.id.tv_hiphop_point));

        account.findViewById(R.id.tv_charge).performClick();
        Dialog charge = ShadowDialog.getLatestDialog();
        charge.findViewById(R.id.tv_alipay).performClick();
        // Choosing Alipay before a level is picked gives the null-charge hint and sends nothing.
        assertEquals(account.getString(R.string.user_account_charge_null_hint), ShadowToast.getTextOfLatestToast());
        GridView levels = (GridView) charge.findViewById(R.id.gv_charge_level);
        // The one recharge level comes from the single seeded pay record (6 yuan for 600 gold).
        assertEquals(1, levels.getAdapter().getCount());
        levels.performItemClick(null, 0, 0);
        charge.findViewById(R.id.tv_alipay).performClick();
        // The chosen level's money is sent as a decimal, so 6 is sent as "6.0"; the unpaid Alipay
        // answer then shows the failure toast.
        assertEquals("6.0", awaitRequest("app2/pay/alipay_pay_gold_coin").getParams().get("money"));
        toast(account.getString(R.string.alipay_pay_failed));
    }

    // With paying allowed, the gold account offers the cash-out next to the recharge.
    @Test
    public void goldAccountOffersCashOutWhenPayingIsAllowed() throws Exception {
        seedAccount();
        Activity account = open(Robolectric.buildActivity(UserAccountActivity.class));
        // With isEnablePay true in the seed, both the recharge and the cash-out entries are
        // visible.
        awaitRequest("app2/tools/is_enable_pay");
        assertEquals(View.VISIBLE, account.findViewById(R.id.tv_charge).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.tv_cash).getVisibility());
    }

    // A bank card is bound with the SMS code (a wrong one is refused); a withdrawal takes its
    // gold at the withdraw rate and is in the account's records, and one beyond the gold left is refused.
    @Test
    public void bankCardIsBoundAndWithdrawalNeedsGold() throws Exception {
        seedAccount();
        mMe.setLevel(2);
        Activity account = open(Robolectric.buildActivity(UserAccountActivity.class));
        awaitRequest("app2/account/get_bank_card");

        account.findViewById(R.id.lin_bind_account).performClick();
        Activity bind = open(Robolectric.buildActivity(UserBindBankCardActivity.class,
                shadowOf(account).getNextStartedActivity()));
        bind.findViewById(R.id.tv_bind_card).performClick();
        // Binding with every field empty is refused with the missing-information hint before any
        // request.
        assertEquals(bind.getString(R.string.user_account_info_lack), ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.tv_get_code).performClick();
        awaitRequest("app2/tools/get_verify_code");
        ((EditText) bind.findViewById(R.id.et_bank_code)).setText("6222020000001234");
        ((EditText) bind.findViewById(R.id.et_name)).setText("Me");
        ((EditText) bind.findViewById(R.id.et_open_card_bank)).setText("Bank");
        ((EditText) bind.findViewById(R.id.et_config_code)).setText("000000");
        bind.findViewById(R.id.tv_bind_card).performClick();
        awaitRequest("app2/account/bind_bank_card");
        // The wrong code reaches the server and is refused there; the bind screen stays open for
        // another try.
        toast(bind.getString(R.string.code_error));
        assertTrue(!bind.isFinishing());
        ((EditText) bind.findViewById(R.id.et_config_code)).setText(mServer.getStore().codeFor(MOBILE));
        bind.findViewById(R.id.tv_bind_card).performClick();
        // The second bind request, now with the issued code, succeeds and closes the screen.
        awaitAnother("app2/account/bind_bank_card", 1);
        assertTrue(bind.isFinishing());
        // Pausing and resuming the account screen makes it fetch the bank card again, now showing
        // the bound state.
        mScreens.get(0).pause().resume();
        awaitRequest("app2/account/get_bank_card");
        assertEquals(account.getString(R.string.user_account_bind_bank), text(account, R.id.tv_account_status));

        // two cash-out screens opened with the 3000 gold shown: 150 yuan take 150 * (5 + 10) gold
        for (int i = 0; i < 2; i++) {
            account.findViewById(R.id.tv_cash).performClick();
            Activity cash = open(Robolectric.buildActivity(UserCashActivity.class, shadowOf(account).getNextStartedActivity()));
            ((EditText) cash.findViewById(R.id.et_money)).setText("150");
            cash.findViewById(R.id.tv_submit).performClick();
            // The second argument is the number of withdrawal requests already made: 0 for the
            // first pass, 1 for the second.
            awaitAnother("app2/withdraw/add_withdraw", i);
            // The first 150 takes 150 × 15 = 2250 of the 3000 gold and succeeds; the second needs
            // 2250 more against the 750 left and is refused.
            toast(cash.getString(i == 0 ? R.string.user_cash_success : R.string.user_cash_gold_not_enough));
        }
        int before = count("app2/account/user_account");
        mScreens.get(0).pause().resume();
        awaitAnother("app2/account/user_account", before);
        // Reloading after both attempts shows 3000 − 2250 = 750, confirming only one withdrawal
        // was charged.
        assertEquals("750", text(account, R.id.tv_hiphop_gold));
        account.findViewById(R.id.lin_record).performClick();
        Activity bill = open(Robolectric.buildActivity(UserAccountRecordActivity.class,
                shadowOf(account).getNextStartedActivity()));
        awaitRequest("app2/flows/get_user_flows");
        ListView flows = (ListView) bill.findViewById(R.id.lv_account_record);
        assertEquals(1, flows.getAdapter().getCount());
        // The one flow is the successful withdrawal with its 2250 gold; its time has minute
        // precision.
        assertEquals("Withdrawal of 150: 2250 gold", rowText(flows, R.id.tv_other_task_info));
        assertTrue(rowText(flows, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    // A VIP from the virtual mall is bought with the gold and offered for renewal, then used; the
    // mall opened again shows it mine and in use. Renewed among the user's tools, it is refused once the
    // gold left does not pay for it.
    @Test
    public void vipIsBoughtOnlyWhenPaid() throws Exception {
        seedAccount();
        // Two tools are seeded, but the VIP list shows only the one of type 2, priced 2000 against
        // the 3000 gold.
        seed("mytools", "{\"id\":3,\"type\":2,\"name\":\"Gold VIP\",\"price\":\"2000\"}");
        seed("mytools", "{\"id\":4,\"type\":1,\"name\":\"Smile\",\"price\":\"5\"}");
        Activity account = open(Robolectric.buildActivity(UserAccountActivity.class));
        account.findViewById(R.id.tv_virtual_mall).performClick();
        Activity mall = open(Robolectric.buildActivity(UserVirtualMallActivity.class,
                shadowOf(account).getNextStartedActivity()));
        awaitRequest("app2/mytools/get_vip_list");
        ListView vips = (ListView) mall.findViewById(R.id.lv_virtual_vip);
        assertEquals(1, vips.getAdapter().getCount());
        assertEquals("Gold VIP", rowText(vips, R.id.tv_name));

        buy(vips);
        // The purchase sends the seeded id 3 as tid; afterwards the row's buy label becomes the
        // one shown for an owned VIP.
        assertEquals("3", awaitRequest("app2/mytools/purchase_tool").getParams().get("tid"));
        toast(mall.getString(R.string.user_buy_tool_success));
        assertEquals("续费", rowText(vips, R.id.tv_buy));
        vips.getAdapter().getView(0, null, vips).findViewById(R.id.tv_use).performClick();
        // Using the VIP sends its id as vid.
        assertEquals("3", awaitRequest("app2/mytools/change_use_vip").getParams().get("vid"));
        // the mall opened again shows the VIP as mine, in use
        Activity again = open(Robolectric.buildActivity(UserVirtualMallActivity.class));
        // This is the second VIP list request; the reopened list shows the owned label on buy and
        // the in-use label on use.
        awaitAnother("app2/mytools/get_vip_list", 1);
        ListView reopened = (ListView) again.findViewById(R.id.lv_virtual_vip);
        assertEquals("续费", rowText(reopened, R.id.tv_buy));
        assertEquals("已使用", rowText(reopened, R.id.tv_use));

        account.findViewById(R.id.tv_user_tools).performClick();
        Activity tools = open(Robolectric.buildActivity(UserToolsActivity.class, shadowOf(account).getNextStartedActivity()));
        awaitRequest("app2/mytools/get_my_tools");
        ListView mine = (ListView) tools.findViewById(R.id.lv_user_tool);
        assertEquals("Gold VIP", rowText(mine, R.id.tv_tool_name));
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.tv_tool_op).performClick();
        // Renewing needs another 2000 while 3000 − 2000 = 1000 is left, so the server refuses it
        // with the not-enough-gold toast.
        awaitRequest("app2/mytools/renew");
        toast(tools.getString(R.string.user_gold_not_enough));
    }

    // The gold account's bill lists my flows, not another user's.
    @Test
    public void billListsMyFlows() throws Exception {
        seedAccount();
        // One flow for uid 101 and one for 102; the bill must show only the signed-in user's one.
        seed("flows", "{\"uid\":\"101\",\"info\":\"Bought Gold VIP\",\"time\":\"2024-05-01\"}");
        seed("flows", "{\"uid\":\"102\",\"info\":\"Not mine\",\"time\":\"2024-05-02\"}");
        Activity account = open(Robolectric.buildActivity(UserAccountActivity.class));
        account.findViewById(R.id.lin_record).performClick();
        Activity bill = open(Robolectric.buildActivity(UserAccountRecordActivity.class,
                shadowOf(account).getNextStartedActivity()));
        awaitRequest("app2/flows/get_user_flows");
        ListView flows = (ListView) bill.findViewById(R.id.lv_account_record);
        assertEquals(1, flows.getAdapter().getCount());
        assertEquals("Bought Gold VIP", rowText(flows, R.id.tv_other_task_info));
    }

    /**
     * Clicks buy on the first VIP row and confirms the dialog it opens; callers then await the
     * purchase request.
     */
    private static void buy(ListView vips) throws InterruptedException {
        vips.getAdapter().getView(0, null, vips).findViewById(R.id.tv_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
    }

    /**
     * Builds the first row afresh from the adapter, so it reads current data without the list
     * being laid out; it reads only row 0.
     */
    private static String rowText(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /** The gold account page, its recharge levels, the withdraw rates and paying allowed. */
    private void seedAccount() {
        // The user's record gets 3000 gold and 20 points and starts unbound; one recharge level of
        // 6 yuan for 600 gold, a poundage of 5 and a ratio of 10 (15 gold per yuan withdrawn), and
        // paying enabled.
        JsonObject me = user("101");
        me.addProperty("gold", 3000);
        me.addProperty("integral", 20);
        me.addProperty("bind", 0);
        me.addProperty("exceed", 35);
        seed("pay", "{\"money\":6,\"gold\":600}");
        seed("withdraw/get_withdraw_config", "{\"poundage\":5,\"ratio\":10}");
        seed("tools/is_enable_pay", "{\"isEnablePay\":true}");
    }

    private Activity open(ActivityController<? extends Activity> controller) throws InterruptedException {
        // The controller is recorded before setup, so closeScreens still tears it down if setup
        // fails.
        mScreens.add(controller);
        controller.setup();
        // Runs the tasks queued on the main looper during setup, so posted work has run before the
        // test reads the screen.
        idleMainLooper();
        return controller.get();
    }
}
