package com.melreto.social.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.BackendTestCase;
import com.melreto.social.StartHarness;
import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.IndexPageBean;
import com.melreto.social.customview.CircleProgressBar;
import com.melreto.social.customview.MyHomeRadioButton;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.rankings.fragment.HomeRankingsFragment;
import com.melreto.social.main.rapspecialist.RapSpecialistHomeFragment;
import com.melreto.social.main.street.fragment.StreetHomeFragment;
import com.melreto.social.main.tidalpat.activity.TidalSearchMusicActivity;
import com.melreto.social.main.user.fragment.UserIndividualCenterFragment;
import com.melreto.social.utils.CacheUtil;
import com.melreto.social.utils.IndexPageCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.melreto.social.main.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher's splash, the guide video of the first run or the cached splash
 * image of a later one, then the main screen with its tabs and centre button.
 */
public class StartJobsTest extends BackendTestCase {

    // The first run plays the guide video with its count-down, then opens the main screen,
    // which fetches the next splash and the activity pop-up and shows the home tab under its guide.
    @Test
    public void firstRunGoesThroughGuideVideoToMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(IndexPageActivity.class, launch).setup().get();
        runTimers(0);
        assertEquals(Arrays.asList("GuideVideoActivity"), startedScreens());
        assertTrue(splash.isFinishing());

        Activity guide = Robolectric.buildActivity(GuideVideoActivity.class, started(GuideVideoActivity.class)).setup().get();
        runTimers(1);
        assertEquals(guide.getString(R.string.guide_video_count_format, 10), text(guide, R.id.tv_cancel_video));
        runTimers(11);
        assertEquals(Arrays.asList("MainActivity"), startedScreens());
        assertTrue(guide.isFinishing());
        assertTrue(CacheUtil.getBoolean(app, GuideVideoActivity.GUIDE_LOAD_KEY, false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        assertEquals("2", awaitRequest("app/tools/get_start_guaid").getParams().get("clientType"));
        awaitRequest("app3/activity/get_alert");
        assertTrue(main.findViewById(R.id.tab_main_home).isSelected());
        assertTrue(shownPage(main) instanceof StreetHomeFragment);
        View guideLayer = main.findViewById(R.id.layout_guide);
        assertTrue(guideLayer.isShown());
        guideLayer.performClick();
        assertFalse(guideLayer.isShown());
    }

    // A later run shows the splash image the main screen cached, counting down from 6, and
    // opens the main screen when the count ends; a tap on the image opens its page over it. The
    // image is read as the start harness reads it, with native graphics.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void laterRunShowsCachedSplashImageThenMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CacheUtil.putBoolean(app, GuideVideoActivity.GUIDE_LOAD_KEY, true);
        cacheSplashImage("https://h5.wallet.example/ad.html");

        Activity splash = Robolectric.buildActivity(IndexPageActivity.class).setup().get();
        ImageView image = (ImageView) splash.findViewById(R.id.index_img);
        assertTrue(image.isShown());
        assertNotNull(image.getDrawable());
        String skip = splash.getString(R.string.index_page_jump);
        assertEquals("6 " + skip, text(splash, R.id.index_jump_over_txt));
        runTimers(1);
        assertEquals("5 " + skip, text(splash, R.id.index_jump_over_txt));
        runTimers(5);
        // the count's end and the jump are both due at 6 s; each opens the one main screen
        assertEquals(Collections.singleton("MainActivity"), new HashSet<>(startedScreens()));
        assertTrue(splash.isFinishing());

        splash = Robolectric.buildActivity(IndexPageActivity.class).setup().get();
        splash.findViewById(R.id.index_img).performClick();
        assertEquals(Arrays.asList("MainActivity", "BaseH5Activity"), startedScreens());
        assertEquals("https://h5.wallet.example/ad.html", started(BaseH5Activity.class).getStringExtra(BaseH5Activity.ABSOULT_URL_KEY));
        assertTrue(splash.isFinishing());
    }

    // The main screen fetches the splash of the next start and downloads it into the cache
    // the splash screen reads.
    @Test
    public void mainScreenCachesTheNextSplash() throws Exception {
        StartHarness.bindDownloadService();
        seed("tools/get_start_guaid", "{\"tag\":\"spring\",\"type\":1,\"url\":\"" + mServer.getBaseUrl()
                + "files/splash.png\",\"jumpUrl\":\"https://h5.wallet.example/ad.html\"}");

        Robolectric.buildActivity(MainActivity.class).setup();
        awaitRequest("app/tools/get_start_guaid");
        IndexPageBean splash = null;
        for (int i = 0; i < 200 && splash == null; i++) {
            // the downloader reports on the main thread after a short delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idleMainLooper();
            splash = IndexPageCacheUtils.getCacheData();
        }
        assertNotNull(splash);
        assertEquals("https://h5.wallet.example/ad.html", splash.getJumpUrl());
        assertEquals(new File(Constant.INDEX_CACHE_PATH, "splash.png").getPath(), splash.getLocalPath());
        assertTrue(new File(splash.getLocalPath()).isFile());
    }

    // Each tab of the main screen shows its page and the centre button opens the song search;
    // a screen that returns home reaches this same main screen, on its home tab.
    @Test
    public void mainScreenTabsAndCentreButtonOpen() throws Exception {
        loginAs("7", "Seven");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        main.findViewById(R.id.tab_main_lbs).performClick();
        assertTrue(shownPage(main) instanceof RapSpecialistHomeFragment);
        main.findViewById(R.id.tab_main_square).performClick();
        assertTrue(shownPage(main) instanceof HomeRankingsFragment);
        assertFalse(main.findViewById(R.id.tab_main_lbs).isSelected());
        main.findViewById(R.id.tab_main_user).performClick();
        assertTrue(shownPage(main) instanceof UserIndividualCenterFragment);
        main.findViewById(R.id.img_center).performClick();
        assertEquals(Arrays.asList("TidalSearchMusicActivity"), startedScreens());

        // a screen that returns home (e.g. the recording upload after publishing) starts the main
        // screen again: as one task's single main screen, this one gets the intent
        ActivityInfo info = main.getPackageManager().getActivityInfo(main.getComponentName(), PackageManager.GET_META_DATA);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("isJumpHome", true));
        assertTrue(shownPage(main) instanceof StreetHomeFragment);
    }

    // Logged out, the user tab and the centre button ask for a login; coming back without one
    // returns to the home tab.
    @Test
    public void userTabAndCentreButtonAskForLoginWhenLoggedOut() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        main.findViewById(R.id.tab_main_user).performClick();
        assertEquals(Arrays.asList("LoginActivity"), startedScreens());
        controller.pause().resume();
        assertTrue(((MyHomeRadioButton) main.findViewById(R.id.tab_main_home)).isChecked());
        assertFalse(((MyHomeRadioButton) main.findViewById(R.id.tab_main_user)).isChecked());
        main.findViewById(R.id.img_center).performClick();
        assertEquals(Arrays.asList("LoginActivity"), startedScreens());
    }

    // A count-down ring (no screen shows one yet) whose count ends while it is not drawn stops at
    // 0 and, drawn again, reports the end.
    @Test
    public void countDownRingEndsWhileNotDrawn() throws Exception {
        CircleProgressBar ring = new CircleProgressBar(RuntimeEnvironment.getApplication(), null);
        ring.setMaxProgress(1);
        ring.reset();
        final boolean[] finished = {false};
        ring.setOnFinishListener(new CircleProgressBar.OnFinishListener() {
            @Override
            public void onCountingFinish() {
                finished[0] = true;
            }
        });
        ring.startCounting();
        // the Timer's own thread ticks at once and a second later
        Thread.sleep(1500);
        ring.layout(0, 0, 100, 100);
        ring.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertTrue(finished[0]);
    }

    // A count-down ring started again stops the timer of its first count, which would otherwise
    // go on counting the same progress down.
    @Test
    public void countDownRingStartedAgainStopsItsFirstCount() throws Exception {
        CircleProgressBar ring = new CircleProgressBar(RuntimeEnvironment.getApplication(), null);
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ring.startCounting();
        Set<Thread> first = new HashSet<>(Thread.getAllStackTraces().keySet());
        first.removeAll(before);
        assertEquals(1, first.size());
        Thread timer = first.iterator().next();
        ring.startCounting();
        timer.join(3000);
        assertFalse(timer.isAlive());
        ring.stopCounting();
    }

    /**
     * What an earlier run's main screen leaves once the splash image it fetched has downloaded: the
     * image under Constant.INDEX_CACHE_PATH and its record in IndexPageCacheUtils' preferences.
     */
    static void cacheSplashImage(String jumpUrl) throws Exception {
        File file = new File(Constant.INDEX_CACHE_PATH, "splash.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String json = "{\"tag\":\"spring\",\"type\":1,\"url\":\"https://img.wallet.example/splash.png\",\"jumpUrl\":\""
                + jumpUrl + "\",\"localPath\":\"" + file.getAbsolutePath() + "\"}";
        RuntimeEnvironment.getApplication().getSharedPreferences("CACHE_INDEX_PAGE_NEW", Context.MODE_PRIVATE).edit()
                .putString("CACHE_INDEX_KEY_NEW", json).putString("CACHE_FLAG_KEY_NEW", "spring").commit();
    }

    /** Lets the screens' timers run for this many seconds. */
    static void runTimers(int seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        idleMainLooper();
    }

    /** The screens of the app started since the last call, in the order they were started. */
    static List<String> startedScreens() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> screens = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                screens.add(0, intent.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
                sLastStarted.put(screens.get(0), intent);
            }
        }
        return screens;
    }

    /** The intent of the last screen of this name that startedScreens() saw. */
    static Intent started(Class<? extends Activity> screen) {
        return sLastStarted.get(screen.getSimpleName());
    }

    private static final Map<String, Intent> sLastStarted = new HashMap<>();

    /** The page of the main screen the user sees, once the answers it asked for have reached it. */
    static Fragment shownPage(MainActivity main) throws InterruptedException {
        settle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.view_pager && fragment.getUserVisibleHint() && fragment.isResumed()) {
                return fragment;
            }
        }
        return null;
    }
}
