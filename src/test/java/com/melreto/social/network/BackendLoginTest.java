package com.melreto.social.network;

import android.widget.EditText;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.utils.BasicTool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's requests reach the backend stand-in through Constant.BASE_ONLINE_SERVER: a user
 * registered with an SMS code logs in through LoginActivity, and the token the stand-in hands out
 * goes with the next request.
 */
public class BackendLoginTest extends BackendTestCase {

    private static final String MOBILE = "13800138000";
    private static final String PASSWORD = "secret123";

    @Test
    public void registeredUserLogsInAndSendsTheTokenWithTheNextRequest() throws Exception {
        // The test posts and later compares the MD5 of the password, because the login request is
        // expected to carry that hash rather than the typed text.
        String md5Password = BasicTool.getMd5(PASSWORD);
        assertEquals(1003, post("app3/login/register", "mobile=" + MOBILE + "&password=" + md5Password + "&code=000000")
                .getInt("ret"));
        assertEquals(0, post("app2/tools/get_verify_code", "mobile=" + MOBILE + "&type=register").getInt("ret"));
        String code = mServer.getStore().codeFor(MOBILE);
        JSONObject registered = post("app3/login/register",
                "mobile=" + MOBILE + "&password=" + md5Password + "&code=" + code).getJSONObject("data");
        String uid = registered.getString("uid");

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_mobile)).setText(MOBILE);
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText(PASSWORD);
        activity.findViewById(R.id.tv_login_submit).performClick();

        BackendServer.Request userInfo = awaitRequest("app2/user/info");
        BackendServer.Request login = awaitRequest("app3/login/login");
        List<BackendServer.Request> requests = mServer.getRequests();
        assertTrue(requests.indexOf(login) < requests.indexOf(userInfo));
        assertEquals(MOBILE, login.getParams().get("mobile"));
        assertEquals(md5Password, login.getParams().get("password"));
        // The next request carries the uid and the token this login was given, not the register's.
        String token = userInfo.getParams().get("token");
        assertEquals(uid, userInfo.getParams().get("uid"));
        assertEquals(uid, mServer.getStore().uidOfToken(token));
        assertNotEquals(registered.getString("token"), token);

        // Each pass runs pending main-thread work, so the login callbacks can save the session and
        // finish the activity; after at most 200 passes the assertions below decide.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            idleMainLooper();
        }
        assertTrue(BaseMainApp.getInstance().isLogin);
        assertEquals(token, BaseMainApp.getInstance().token);
        assertEquals(MOBILE, BaseMainApp.getInstance().userInfo.getMobile());
        assertTrue(activity.isFinishing());
    }

    /** A form POST straight to the stand-in; its JSON answer. */
    private JSONObject post(String path, String form) throws Exception {
        // The path is appended as is, so the base URL must end with "/".
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole body as one token; getInputStream
            // throws on an HTTP error status, so refusals must arrive as 2xx JSON with ret set.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
