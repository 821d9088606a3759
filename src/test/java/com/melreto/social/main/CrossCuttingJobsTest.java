package com.melreto.social.main;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.easemob.easeui.ui.MelreToMsgListActivity;
import com.melreto.social.main.battle.activity.BattleDetailActivity;
import com.melreto.social.service.FloatViewService;
import com.melreto.social.utils.CacheUtil;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Collections;

import static com.melreto.social.main.StartJobsTest.runTimers;
import static com.melreto.social.main.StartJobsTest.started;
import static com.melreto.social.main.StartJobsTest.startedScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push links and the chat bubble with its notifications.
 */
public class CrossCuttingJobsTest extends BackendTestCase {

    // A push clicked while the app is closed opens the splash, then the main screen and the
    // push's target over it.
    @Test
    public void pushOpensItsTargetAfterTheStart() throws Exception {
        CacheUtil.putBoolean(RuntimeEnvironment.getApplication(), GuideVideoActivity.GUIDE_LOAD_KEY, true);

        Activity splash = Robolectric.buildActivity(IndexPageActivity.class, pushClick("melreto://battle/detail?id=7"))
                .setup().get();
        runTimers(3);
        assertEquals(Arrays.asList("MainActivity", "BattleDetailActivity"), startedScreens());
        assertEquals(7, started(BattleDetailActivity.class).getIntExtra("battleId", 0));
        assertTrue(splash.isFinishing());
    }

    // A push clicked while the app runs opens its target at once over the running screens;
    // a link the app can't read opens nothing.
    @Test
    public void pushWhileRunningOpensItsTargetAtOnce() throws Exception {
        Activity splash = clickPushWhileRunning("https://h5.wallet.example/show.html?id=3");
        assertEquals(Collections.singletonList("BaseH5Activity"), startedScreens());
        assertEquals("https://h5.wallet.example/show.html?id=3",
                started(BaseH5Activity.class).getStringExtra(BaseH5Activity.ABSOULT_URL_KEY));
        assertTrue(splash.isFinishing());

        splash = clickPushWhileRunning("melreto://battle/detail?id=seven");
        assertEquals(Collections.emptyList(), startedScreens());
        assertTrue(splash.isFinishing());
    }

    // A chat message puts a notification from its sender, a red point on the user tab and
    // the chat bubble on screen; the bubble opens the message list.
    @Test
    public void newMessageNotifiesAndShowsTheBubble() throws Exception {
        loginAs("101", "Me");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View userTab = main.get().findViewById(R.id.tab_main_user);
        // the tab's red point
        View redPoint = ((ViewGroup) userTab).getChildAt(2);
        assertFalse(redPoint.isShown());

        Screens.receiveChat("101", "see you at 8");
        idleMainLooper();

        assertTrue(redPoint.isShown());
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(202);
        assertEquals("Peer", shadowOf(notification).getContentTitle().toString());
        assertEquals("see you at 8", shadowOf(notification).getContentText().toString());

        Intent bubbleStart = shadowOf(app).getNextStartedService();
        assertEquals(FloatViewService.class.getName(), bubbleStart.getComponent().getClassName());
        ServiceController<FloatViewService> bubble = Robolectric.buildService(FloatViewService.class, bubbleStart)
                .create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        bubbleButton(windows).performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(MelreToMsgListActivity.class.getName(), list.getComponent().getClassName());

        // leaving the app with the home key takes the bubble away
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idleMainLooper();
        assertEquals(FloatViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        bubble.destroy();
        assertNull(bubbleButton(windows));
    }

    /** The bubble among the windows on screen, or null. */
    private static View bubbleButton(ShadowWindowManagerImpl windows) {
        for (View window : windows.getViews()) {
            if (window.findViewById(R.id.alert_window_imagebtn) != null) {
                return window.findViewById(R.id.alert_window_imagebtn);
            }
        }
        return null;
    }

    /** What the push SDK starts when its notification is clicked: the launcher with the push's content. */
    private static Intent pushClick(String jumpUrl) {
        Application app = RuntimeEnvironment.getApplication();
        String data = "{\"jumpUrl\":\"" + jumpUrl + "\"}";
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"data\":" + org.json.JSONObject.quote(data) + "}");
    }

    private static Activity clickPushWhileRunning(String jumpUrl) throws InterruptedException {
        CacheUtil.putBoolean(RuntimeEnvironment.getApplication(), GuideVideoActivity.GUIDE_LOAD_KEY, true);
        ActivityController<IndexPageActivity> controller =
                Robolectric.buildActivity(IndexPageActivity.class, pushClick(jumpUrl)).create();
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.start().resume();
        idleMainLooper();
        return controller.get();
    }
}
