package com.melreto.social;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the backend stand-in: the stand-in runs on
 * 127.0.0.1 and Constant.BASE_ONLINE_SERVER points at it for the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    protected BackendServer mServer;
    private String mDefaultServer;

    @Before
    public void startBackend() throws IOException {
        mServer = BackendServer.start(null);
        mDefaultServer = Constant.BASE_ONLINE_SERVER;
        Constant.BASE_ONLINE_SERVER = mServer.getBaseUrl();
    }

    @After
    public void stopBackend() {
        Constant.BASE_ONLINE_SERVER = mDefaultServer;
        mServer.stop();
    }

    /** Adds a record (JSON text, bean field names) to a collection of the stand-in. */
    protected JsonObject seed(String collection, String json) {
        return mServer.getStore().add(collection, new JsonParser().parse(json).getAsJsonObject());
    }

    /**
     * Seeds a user whose token the stand-in accepts and makes it the app's session, as the login
     * screens leave it.
     */
    protected UserInfo loginAs(String uid, String nickname) {
        String token = "token" + uid;
        seed(Store.USERS, "{\"uid\":\"" + uid + "\",\"token\":\"" + token + "\",\"nickname\":\"" + nickname
                + "\",\"mobile\":\"1380000" + uid + "\"}");
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setToken(token);
        userInfo.setNickname(nickname);
        BaseMainApp app = BaseMainApp.getInstance();
        app.uid = uid;
        app.token = token;
        app.userInfo = userInfo;
        app.isLogin = true;
        return userInfo;
    }

    /**
     * Runs the main looper while the app's background requests go out, until one to the path
     * (relative, without a leading "/") has reached the stand-in; the last such request.
     */
    protected BackendServer.Request awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            BackendServer.Request found = null;
            for (BackendServer.Request request : mServer.getRequests()) {
                if (request.getPath().equals(path)) {
                    found = request;
                }
            }
            if (found != null) {
                // let the answer come back and reach the screen
                for (int j = 0; j < 8; j++) {
                    idleMainLooper();
                }
                return found;
            }
            idleMainLooper();
        }
        fail("no request to " + path + "; received " + mServer.getRequests());
        return null;
    }

    /** Runs what is due on the main looper and gives background work a moment. */
    protected static void idleMainLooper() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }
}
