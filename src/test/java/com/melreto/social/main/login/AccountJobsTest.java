/*
 * Runs the account flows through Robolectric activities against a BackendServer whose Store holds
 * seeded users and the SMS codes it issues: login, register, password reset, changing or binding a
 * phone number, and settings. A click only records the next intent, so each following screen is
 * built from that intent, and results are handed back by hand with receiveResult. Each step clicks
 * a view and waits until the server has seen and answered the expected request. It then checks
 * toasts, visibility, finishing state, the app's login state and the store's records. The helpers
 * at the end seed users, open the profile, deliver a push message, fill the login form and lay out
 * a RecyclerView.
 */
package com.melreto.social.main.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.customview.CountEditTextEx;
import com.melreto.social.main.user.SystemMessageActivity;
import com.melreto.social.main.user.UserAuthNewPhoneActivity;
import com.melreto.social.main.user.UserAuthPhoneActivity;
import com.melreto.social.main.user.UserBindPhoneActivity;
import com.melreto.social.main.user.UserImproveDataActivity;
import com.melreto.social.main.user.UserPersonalMainActivity;
import com.melreto.social.main.user.UserSettingActivity;
import com.melreto.social.main.user.UserSuggestionActivity;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.xgpush.receiver.NotificationService;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs through their screens against the backend stand-in.
 */
public class AccountJobsTest extends BackendTestCase {

    /**
     * Shared by the seeded user and the forms; the tests type 13900139000 where they need a number
     * that no seeded user has.
     */
    private static final String MOBILE = "13800138000";
    /**
     * Typed in plain form into the screens; seedUser stores its MD5, the form the app sends.
     */
    private static final String PASSWORD = "secret123";

    // An unknown number and a wrong password get their own messages; from the third wrong
    // password on, the picture code must be typed before another request goes out.
    @Test
    public void loginTellsUnknownNumberFromWrongPasswordAndThenAsksForTheCode() throws Exception {
        seedUser("7", MOBILE, PASSWORD);
        // setup() takes the activity through create, start and resume, so its views exist before
        // any click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // An unknown number first: one login request, answered with the not-exist toast.
        submitLogin(login, "13900139000", PASSWORD);
        awaitRequests("app3/login/login", 1);
        assertToast(R.string.login_mobile_notexist);

        // Three wrong passwords take the request count to 2, 3 and 4. Each is awaited before the
        // toast is read, so the toast belongs to that answer.
        for (int i = 1; i <= 3; i++) {
            submitLogin(login, MOBILE, "wrong-password");
            awaitRequests("app3/login/login", 1 + i);
            assertToast(R.string.login_pwd_error);
        }
        // After the third wrong password the code row is visible. The fourth submit has the right
        // password but no code, so no request goes out: the count stays at 4 and the user is not
        // logged in.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_authcode).getVisibility());
        submitLogin(login, MOBILE, PASSWORD);
        // No request is expected here, so one idle is enough for the toast to be shown.
        idleMainLooper();
        assertToast(R.string.lbs_login_please_input_code);
        assertEquals(4, count("app3/login/login"));
        assertFalse(BaseMainApp.getInstance().isLogin);
    }

    // QQ and WeChat sign-in report the cancel of the Umeng stand-in; nothing is sent.
    @Test
    public void thirdPartySignInReportsTheCancel() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.img_qq_login).performClick();
        assertToast(R.string.login_authorize_cancel);
        // Clearing the toast record makes the second check read the toast from the second click,
        // not the one left by the first.
        ShadowToast.reset();
        login.findViewById(R.id.img_weixin_login).performClick();
        assertToast(R.string.login_authorize_cancel);
        idleMainLooper();
        // Idling lets any queued work run before checking that login_third was never requested and
        // that the screen stayed open.
        assertEquals(0, count("app3/login/login_third"));
        assertFalse(login.isFinishing());
    }

    // Register from the login screen with an area code from the picker and the SMS code.
    @Test
    public void registerWithAreaCodeAndSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_fast_regist).performClick();
        // registerIntent is kept so the login screen can later be handed the register screen's
        // result.
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        RegisterNewActivity register = Robolectric.buildActivity(RegisterNewActivity.class, registerIntent)
                .setup().get();

        register.findViewById(R.id.tv_area_code).performClick();
        Intent pickerIntent = shadowOf(register).getNextStartedActivity();
        RegisterSelectAreaCodeActivity picker = Robolectric.buildActivity(RegisterSelectAreaCodeActivity.class,
                pickerIntent).setup().get();
        // The search screen is reached from the picker the same way, each built from the intent
        // its parent recorded.
        picker.findViewById(R.id.layout_search).performClick();
        Intent searchIntent = shadowOf(picker).getNextStartedActivity();
        AreaCodeSearchActivity search = Robolectric.buildActivity(AreaCodeSearchActivity.class, searchIntent)
                .setup().get();
        RecyclerView all = (RecyclerView) search.findViewById(R.id.recycler_area_code);
        // The area-code list fills only as the looper runs. Up to 200 idles wait for the first
        // item; if none arrives the loop ends and the later checks fail.
        for (int i = 0; i < 200 && all.getAdapter().getItemCount() == 0; i++) {
            idleMainLooper();
        }
        EditText keyword = (EditText) search.findViewById(R.id.et_search);
        keyword.setText("Kong");
        // IME_ACTION_SEARCH runs the search, and Kong must match exactly one entry.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recycler_search_result);
        assertEquals(1, results.getAdapter().getItemCount());
        // Without a measure and layout the RecyclerView has created no holder for position 0, and
        // findViewHolderForAdapterPosition would return null.
        layOut(results);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(search.isFinishing());
        // Results travel up by hand, from search to picker and then from picker to register, using
        // each child's result code and intent; each screen that hands on a result has finished.
        shadowOf(picker).receiveResult(searchIntent, shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(register).receiveResult(pickerIntent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // The chosen entry sets the label to +852, while the code request carries 852 without the
        // plus sign.
        assertEquals("+852", ((TextView) register.findViewById(R.id.tv_area_code)).getText().toString());

        String mobile = "91234567";
        ((EditText) register.findViewById(R.id.et_register_mobile)).setText(mobile);
        register.findViewById(R.id.tv_register_get_code).performClick();
        BackendServer.Request getCode = awaitRequest("app2/tools/get_verify_code");
        assertEquals("852", getCode.getParams().get("areaCode"));
        ((EditText) register.findViewById(R.id.et_register_code)).setText(mServer.getStore().codeFor(mobile));
        ((EditText) register.findViewById(R.id.et_register_pwd)).setText(PASSWORD);
        // The protocol box must be ticked before submit.
        register.findViewById(R.id.cb_register_read_protocol).performClick();
        register.findViewById(R.id.tv_register_submit).performClick();
        // A successful register is followed by a user info request. Only after both answers does
        // the app start UserImproveDataActivity, finish the register screen and hold the new
        // mobile.
        awaitRequest("app3/login/register");
        awaitRequest("app2/user/info");

        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(UserImproveDataActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertTrue(BaseMainApp.getInstance().isLogin);
        assertEquals(mobile, BaseMainApp.getInstance().userInfo.getMobile());
        // RESULT_OK from the register screen makes the login screen finish as well.
        shadowOf(login).receiveResult(registerIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    // A wrong SMS code is refused with its message; a number already registered gets no code.
    @Test
    public void registerRefusesWrongCodeAndTakenNumber() throws Exception {
        seedUser("7", MOBILE, PASSWORD);
        RegisterNewActivity register = Robolectric.buildActivity(RegisterNewActivity.class).setup().get();
        EditText mobile = (EditText) register.findViewById(R.id.et_register_mobile);
        mobile.setText(MOBILE);
        // MOBILE is already seeded, so its code request is answered with the already-registered
        // toast.
        register.findViewById(R.id.tv_register_get_code).performClick();
        awaitRequests("app2/tools/get_verify_code", 1);
        assertToast(R.string.get_code_has_register);

        // A fresh number does get a code. The typed 000000 is not read from codeFor, and the
        // register answer gives check_code_fail while the screen stays open.
        mobile.setText("13900139000");
        register.findViewById(R.id.tv_register_get_code).performClick();
        awaitRequests("app2/tools/get_verify_code", 2);
        ((EditText) register.findViewById(R.id.et_register_code)).setText("000000");
        ((EditText) register.findViewById(R.id.et_register_pwd)).setText(PASSWORD);
        register.findViewById(R.id.cb_register_read_protocol).performClick();
        register.findViewById(R.id.tv_register_submit).performClick();
        awaitRequest("app3/login/register");
        assertToast(R.string.check_code_fail);
        assertFalse(register.isFinishing());
    }

    // A forgotten password is reset with the SMS code sent to the number; the new one is kept.
    @Test
    public void resetForgottenPasswordWithSmsCode() throws Exception {
        seedUser("7", MOBILE, PASSWORD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_find_pwd).performClick();
        FindPwdNewActivity findPwd = Robolectric.buildActivity(FindPwdNewActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) findPwd.findViewById(R.id.et_register_mobile)).setText(MOBILE);
        findPwd.findViewById(R.id.tv_register_get_code).performClick();
        // The reset flow asks for a code of type resetPwd.
        assertEquals("resetPwd", awaitRequest("app2/tools/get_verify_code").getParams().get("type"));
        assertToast(R.string.get_code_success_hint);
        ((EditText) findPwd.findViewById(R.id.et_register_code)).setText(mServer.getStore().codeFor(MOBILE));
        ((EditText) findPwd.findViewById(R.id.et_register_pwd)).setText("newsecret");
        findPwd.findViewById(R.id.tv_register_submit).performClick();

        // The new password leaves the app as its MD5 hash, the same form that seedUser stores.
        BackendServer.Request reset = awaitRequest("app2/user/reset_password");
        assertEquals(BasicTool.getMd5("newsecret"), reset.getParams().get("pwd"));
        assertToast(R.string.register_ret_success);
        assertTrue(findPwd.isFinishing());
        // The login screen is still open, so logging in there with the new password shows the
        // store kept it; the info request marks a finished login.
        submitLogin(login, MOBILE, "newsecret");
        awaitRequest("app2/user/info");
        assertTrue(BaseMainApp.getInstance().isLogin);
    }

    // An unregistered number gets no code; a wrong code is refused with its message.
    @Test
    public void resetRefusesUnknownNumberAndWrongCode() throws Exception {
        seedUser("7", MOBILE, PASSWORD);
        FindPwdNewActivity findPwd = Robolectric.buildActivity(FindPwdNewActivity.class).setup().get();
        EditText mobile = (EditText) findPwd.findViewById(R.id.et_register_mobile);
        mobile.setText("13900139000");
        // This mirrors the register case: here the unregistered number is the one refused, with
        // get_code_hava_not_register.
        findPwd.findViewById(R.id.tv_register_get_code).performClick();
        awaitRequests("app2/tools/get_verify_code", 1);
        assertToast(R.string.get_code_hava_not_register);

        mobile.setText(MOBILE);
        findPwd.findViewById(R.id.tv_register_get_code).performClick();
        awaitRequests("app2/tools/get_verify_code", 2);
        ((EditText) findPwd.findViewById(R.id.et_register_code)).setText("000000");
        ((EditText) findPwd.findViewById(R.id.et_register_pwd)).setText("newsecret");
        findPwd.findViewById(R.id.tv_register_submit).performClick();
        awaitRequest("app2/user/reset_password");
        // A wrong code here yields code_error, a different string from the register screen's
        // check_code_fail.
        assertToast(R.string.code_error);
        assertFalse(findPwd.isFinishing());
    }

    // From my profile, the old number is verified with its SMS code, then the new one is set.
    @Test
    public void changePhoneNumberAfterVerifyingTheOldOne() throws Exception {
        loginAs("7", "Ann");
        String oldMobile = MOBILE;
        // the number and area code as registering leaves them
        mServer.getStore().records(Store.USERS).get(0).addProperty("mobile", oldMobile);
        // Record 0 of the users is read as the logged-in user. The mobile and area code are added
        // to it so that the profile's phone row leads to the auth screen.
        mServer.getStore().records(Store.USERS).get(0).addProperty("areaCode", "86");
        UserPersonalMainActivity profile = openMyProfile("7");
        profile.findViewById(R.id.rl_phone_num).performClick();
        Intent authIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserAuthPhoneActivity.class.getName(), authIntent.getComponent().getClassName());
        UserAuthPhoneActivity auth = Robolectric.buildActivity(UserAuthPhoneActivity.class, authIntent).setup().get();
        // The auth screen masks the middle four digits: 13800138000 shows as 138****8000.
        assertEquals("138****8000", ((TextView) auth.findViewById(R.id.tv_auth_mobile)).getText().toString());

        auth.findViewById(R.id.tv_auth_get_code).performClick();
        // The code goes to the old number as the store holds it, not to a typed one.
        assertEquals(oldMobile, awaitRequest("app2/tools/get_verify_code").getParams().get("mobile"));
        ((EditText) auth.findViewById(R.id.et_auth_code)).setText(mServer.getStore().codeFor(oldMobile));
        auth.findViewById(R.id.btn_next).performClick();
        // Next leads to validate_mobile, awaited until two such requests were seen; only then has
        // the auth screen started the new-phone screen.
        awaitRequests("app2/user/validate_mobile", 2);
        Intent newPhoneIntent = shadowOf(auth).getNextStartedActivity();
        UserAuthNewPhoneActivity newPhone = Robolectric.buildActivity(UserAuthNewPhoneActivity.class, newPhoneIntent)
                .setup().get();

        String newMobile = "13900139000";
        ((EditText) newPhone.findViewById(R.id.et_auth_mobile)).setText(newMobile);
        newPhone.findViewById(R.id.tv_auth_get_code).performClick();
        // The new number's code request is the second get_verify_code of this test, hence n is 2.
        awaitRequests("app2/tools/get_verify_code", 2);
        ((EditText) newPhone.findViewById(R.id.et_auth_code)).setText(mServer.getStore().codeFor(newMobile));
        newPhone.findViewById(R.id.btn_submit).performClick();
        awaitRequest("app2/user/update_mobile");
        // A successful submit finishes both screens and updates the app's user info as well as the
        // store record.
        assertTrue(newPhone.isFinishing());
        assertTrue(auth.isFinishing());
        assertEquals(newMobile, BaseMainApp.getInstance().userInfo.getMobile());
        assertEquals(newMobile, mServer.getStore().records(Store.USERS).get(0).get("mobile").getAsString());
    }

    // A user without a number binds one; a wrong code is refused with its message first.
    @Test
    public void bindPhoneNumberAfterAWrongCode() throws Exception {
        loginAs("7", "Ann");
        // Without a mobile in the record, the same phone row opens the bind screen instead of the
        // auth screen.
        mServer.getStore().records(Store.USERS).get(0).remove("mobile");
        UserPersonalMainActivity profile = openMyProfile("7");
        profile.findViewById(R.id.rl_phone_num).performClick();
        UserBindPhoneActivity bind = Robolectric.buildActivity(UserBindPhoneActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();

        ((EditText) bind.findViewById(R.id.et_auth_mobile)).setText(MOBILE);
        bind.findViewById(R.id.tv_auth_get_code).performClick();
        awaitRequest("app2/tools/get_verify_code");
        ((EditText) bind.findViewById(R.id.et_pwd)).setText(PASSWORD);
        EditText code = (EditText) bind.findViewById(R.id.et_auth_code);
        // The same screen is reused: the first bind_mobile is refused, and the second, with the
        // code from codeFor, finishes it and writes the number to the store.
        code.setText("000000");
        bind.findViewById(R.id.tv_submit).performClick();
        awaitRequests("app3/user/bind_mobile", 1);
        assertToast(R.string.check_code_fail);
        assertFalse(bind.isFinishing());

        code.setText(mServer.getStore().codeFor(MOBILE));
        bind.findViewById(R.id.tv_submit).performClick();
        awaitRequests("app3/user/bind_mobile", 2);
        assertTrue(bind.isFinishing());
        assertEquals(MOBILE, mServer.getStore().records(Store.USERS).get(0).get("mobile").getAsString());
    }

    // From the settings, feedback is sent, a kept push message is read, and the user logs out.
    @Test
    public void settingsFeedbackSystemMessageAndLogout() throws Exception {
        loginAs("7", "Ann");
        // The token is read now so that, after logout, the check can show the store no longer maps
        // it to a user.
        String token = BaseMainApp.getInstance().token;
        // Delivered before the settings open, so the system message list already holds it.
        keepPushMessage("Welcome", "Your account is ready");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();

        // the settings show the app's version, and checking for updates sends it
        assertEquals("v1.0.0", ((TextView) settings.findViewById(R.id.tv_version_name)).getText().toString());
        settings.findViewById(R.id.lin_check_version).performClick();
        // The label shows v1.0.0, while the request sends 1.0.0 without the prefix.
        assertEquals("1.0.0", awaitRequest("app/tools/check_version").getParams().get("version"));

        settings.findViewById(R.id.tv_suggestions).performClick();
        UserSuggestionActivity suggestion = Robolectric.buildActivity(UserSuggestionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Empty content is refused on the device with a toast. The typed text is then sent as the
        // feedback parameter, and the screen finishes.
        suggestion.findViewById(R.id.btn_submit).performClick();
        assertToast(R.string.setting_suggestion_content_null);
        ((CountEditTextEx) suggestion.findViewById(R.id.et_content)).setText("More beats, please");
        suggestion.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request feedback = awaitRequest("app3/tools/feedback");
        assertEquals("More beats, please", feedback.getParams().get("feedback"));
        assertToast(R.string.setting_suggestion_submit_success);
        assertTrue(suggestion.isFinishing());

        settings.findViewById(R.id.tv_system_message).performClick();
        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.lv_message);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0 starts the detail with the message content as the detail extra. The
        // stored message now reports hasRead 1 through getScrollData(1, 10, null).
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals("Your account is ready", detail.getStringExtra("detail"));
        assertEquals(1, new NotificationService(messages).getScrollData(1, 10, null).get(0).getHasRead());

        settings.findViewById(R.id.tv_login_out).performClick();
        // Logout asks for confirmation in a dialog; dialog_sure confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        awaitRequest("app3/login/logout");
        assertToast(R.string.login_out_success);
        assertTrue(settings.isFinishing());
        assertFalse(BaseMainApp.getInstance().isLogin);
        // After logout the server no longer resolves the old token to a uid.
        assertNull(mServer.getStore().uidOfToken(token));
    }

    /** A user of the stand-in with the password as the app sends it (its MD5). */
    private void seedUser(String uid, String mobile, String password) {
        // The nickname is derived as user plus uid, for example user7.
        seed(Store.USERS, "{\"uid\":\"" + uid + "\",\"nickname\":\"user" + uid + "\",\"mobile\":\"" + mobile
                + "\",\"password\":\"" + BasicTool.getMd5(password) + "\"}");
    }

    /** My profile, opened as the user centre opens it (ActivityUtils.startPersonalMain), loaded. */
    private UserPersonalMainActivity openMyProfile(String uid) throws InterruptedException {
        // A plain Activity plays the user centre. startPersonalMain records the intent the profile
        // is built from, and the profile is returned only after its info_other request is
        // answered.
        Activity userCentre = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startPersonalMain(userCentre, uid);
        UserPersonalMainActivity profile = Robolectric.buildActivity(UserPersonalMainActivity.class,
                shadowOf(userCentre).getNextStartedActivity()).setup().get();
        awaitRequest("app2/user/info_other");
        return profile;
    }

    /** A push message shown by the push SDK, which the app keeps for the system message list. */
    private static void keepPushMessage(String title, String content) throws InterruptedException {
        // Idling after delivery lets the app store the message before the settings read it.
        XGPushManager.deliverNotification(RuntimeEnvironment.getApplication(), 1, title, content);
        idleMainLooper();
    }

    /**
     * Fills both fields and clicks submit without waiting; callers await the request or idle
     * themselves.
     */
    private static void submitLogin(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.tv_login_submit).performClick();
    }

    /** Runs the main looper until the stand-in has had n requests to the path and answered them. */
    private void awaitRequests(String path, int n) throws InterruptedException {
        // Idles up to 200 times until n requests were counted, then asserts exactly n, so an extra
        // request fails as well.
        for (int i = 0; i < 200 && count(path) < n; i++) {
            idleMainLooper();
        }
        assertEquals(n, count(path));
        awaitRequest(path);
    }

    private static void assertToast(int resId) {
        // Only the latest toast is compared with the resource string, so an earlier toast that was
        // replaced does not count.
        assertEquals(RuntimeEnvironment.getApplication().getString(resId), ShadowToast.getTextOfLatestToast());
    }

    private static void layOut(View view) {
        // Measures the view at exactly 480 by 800 and places it at the origin, which makes the
        // RecyclerView create its item views.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
