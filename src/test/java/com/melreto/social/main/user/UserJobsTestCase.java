package com.melreto.social.main.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.Screens;
import com.melreto.social.main.user.userupload.UploadStandIns;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the user centre's job tests share: user 7 logged in on MainActivity's user tab, the next
 * screen started as the app starts it, menu rows, dialogs and texts.
 */
public abstract class UserJobsTestCase extends BackendTestCase {

    /** FileDownloader's service bound as on the device; songs that play for a minute. */
    @Before
    public void deviceServices() {
        UploadStandIns.bindDownloadService();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    /** Logs user 7 in (with the given profile fields) and opens MainActivity's user tab. */
    protected MainActivity openCentre(String profile) throws Exception {
        loginAs("7", "Seven");
        JsonObject fields = new JsonParser().parse(profile).getAsJsonObject();
        for (String key : fields.keySet()) {
            user("7").add(key, fields.get(key));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_user).performClick();
        awaitRequest("app3/home_page/my_page");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        return main;
    }

    /** The stand-in's record of the user. */
    protected JsonObject user(String uid) {
        for (JsonObject user : mServer.getStore().records(Store.USERS)) {
            if (uid.equals(user.get("uid").getAsString())) {
                return user;
            }
        }
        throw new AssertionError("no user " + uid);
    }

    /** Taps the row of the centre's menu that shows the name. */
    protected static void clickMenu(MainActivity main, String name) throws Exception {
        nextFrame();
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.rv_items);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (name.equals(text(row, R.id.tv_item_name))) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no menu row " + name);
    }

    /** Starts the screen the activity started last, which must be of the class; set up and idle. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        return start(from, expected).get();
    }

    protected <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) throws Exception {
        for (int i = 0; i < 5; i++) {
            idleMainLooper();
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        for (int i = 0; i < 10; i++) {
            idleMainLooper();
        }
        return controller;
    }

    /** Lets a frame pass, so lists lay out their rows (and delayed messages run). */
    protected static void nextFrame() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        idleMainLooper();
    }

    /** Taps the item of the open CommonSelectDialog that shows the text. */
    protected static void clickDialogItem(String item) throws Exception {
        Screens.clickDialogItem(item);
    }

    protected static String text(Activity activity, int id) {
        return Screens.text(activity, id);
    }

    protected static String text(View root, int id) {
        return Screens.text(root, id);
    }

    /** The texts shown under the view, each in brackets, in layout order. */
    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
