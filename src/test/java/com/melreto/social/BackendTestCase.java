package com.melreto.social;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.FileDownloader;
import com.loopj.android.http.AsyncHttpClient;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.main.discorvery.factory.DiscoverFragmentFactory;
import com.melreto.social.main.home.factory.CircleFragmentFactory;
import com.melreto.social.main.home.factory.HomeIndexFragmentFactory;
import com.melreto.social.main.user.manager.PersonalHomePageManager;
import com.melreto.social.main.user.manager.PersonalSheetManager;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.utils.HomeCacheUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertTrue;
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
    public void stopBackend() throws Exception {
        // let the app's requests still under way finish here, so that their answers do not reach
        // the next test's screens
        settle();
        // this test's screens are never destroyed: take them off the app-wide EventBus, which
        // outlives the test (app singletons stay on it)
        Field subscribersField = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribersField.setAccessible(true);
        Map<?, ?> subscribers = (Map<?, ?>) subscribersField.get(EventBus.getDefault());
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            if (subscriber instanceof Activity || subscriber instanceof Fragment || subscriber instanceof View
                    || subscriber instanceof Dialog) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        // what the app keeps for the process's life: FileDownloader's service, bound
        // (StartHarness.bindDownloadService) with this test's app, the lists HomeCacheUtil holds in
        // memory and the page factories' fragments
        ((Map<?, ?>) staticField(HomeCacheUtil.class, "sMemory")).clear();
        FileDownloader.getImpl().unBindService();
        HomeIndexFragmentFactory.clearAllFragment();
        CircleFragmentFactory.clearAllFragment();
        DiscoverFragmentFactory.clearAllFragment();
        PersonalHomePageManager.clear();
        PersonalSheetManager.clear();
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
                + "\",\"mobile\":\"1380000" + uid + "\",\"areaCode\":\"86\"}");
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
                settle();
                return found;
            }
            idleMainLooper();
        }
        fail("no request to " + path + "; received " + mServer.getRequests());
        return null;
    }

    /** Runs the looper until more than the given number of requests to the path have come; the last one. */
    protected BackendServer.Request awaitAnother(String path, int before) throws InterruptedException {
        for (int i = 0; i < 200 && count(path) == before; i++) {
            idleMainLooper();
        }
        assertTrue("no further request to " + path, count(path) > before);
        return awaitRequest(path);
    }

    /** How many requests to the path (relative, without a leading "/") have reached the stand-in. */
    protected int count(String path) {
        int count = 0;
        for (BackendServer.Request request : mServer.getRequests()) {
            count += request.getPath().equals(path) ? 1 : 0;
        }
        return count;
    }

    /** Runs what is due on the main looper and gives background work a moment. */
    protected static void idleMainLooper() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    /**
     * Runs the main looper until no request of the app is under way and the answers have reached
     * the screens, with the requests those answers sent in turn (at most about 10 s).
     */
    protected static void settle() throws InterruptedException {
        // quiet three times running: an answer posted to the main looper may start parsing anew
        for (int i = 0, quiet = 0; i < 400 && quiet < 3; i++) {
            idleMainLooper();
            quiet = requestsUnderWay() > 0 ? 0 : quiet + 1;
        }
    }

    /**
     * The app's requests not yet answered on the main looper: OkHttpManager's calls, ConnectUtil's
     * (loopj) requests and the threads on which loopj's JSON handlers parse an answer.
     */
    private static int requestsUnderWay() {
        Dispatcher dispatcher = ((OkHttpClient) staticField(OkHttpManager.class, "sClient")).dispatcher();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) staticField(ConnectUtil.class, "client"))
                .getThreadPool();
        int count = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() + pool.getActiveCount()
                + pool.getQueue().size();
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.loopj.android.http.JsonHttpResponseHandler")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    private static Object staticField(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
