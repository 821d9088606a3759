/*
 * Logs in, seeds a battle holding the user's entry and opens its detail screen through the banner
 * jump, then drives the share dialogs. pick lays out a dialog's action list so its item views
 * exist and taps the one with the named label. The entry's share is checked through the report it
 * sends to the backend, and the battle's shares through the toast and the clipboard.
 */
package com.melreto.social.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.main.battle.activity.BattleDetailActivity;
import com.melreto.social.utils.BannerJumpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a work through the Umeng stand-in, which reports each share as done.
 */
public class ShareJobsTest extends BackendTestCase {

    // The user's entry in a battle is shared to WeChat; the share is reported for its
    // reward. The battle itself is shared to Moments, and its link copied.
    @Test
    public void battleEntryIsSharedAndReported() throws Exception {
        loginAs("101", "Me");
        // The media's uid of 101 matches the login above, so this entry is the user's own.
        seed("battles", "{\"id\":3,\"name\":\"Spring Battle\",\"type\":1,\"timeOut\":1,"
                + "\"mediaList\":[{\"mediaId\":41,\"uid\":101,\"rank\":2,\"likeNum\":5}]}");
        Activity home = Robolectric.setupActivity(Activity.class);
        BannerJumpManager.bannerJump(home, "battle/detail?id=3");
        // The detail screen is built from the intent the jump asked the host to start, which
        // carries battle id 3.
        Activity battle = Robolectric.buildActivity(BattleDetailActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // Waiting for the detail request lets the battle and its entry reach the screen before its
        // share button is tapped.
        awaitRequest("app3/battle/battle_detail");

        battle.findViewById(R.id.tv_my_media_share).performClick();
        pick(ShadowDialog.getLatestDialog(), "WeChat");
        BackendServer.Request report = awaitRequest("app2/tools/add_user_social_action");
        // objectId is the entry's mediaId 41, not the battle id 3.
        assertEquals("41", report.getParams().get("objectId"));
        assertEquals("6", report.getParams().get("actionType"));
        assertEquals(battle.getString(R.string.share_success_tip), ShadowToast.getTextOfLatestToast());

        battle.findViewById(R.id.title_right_img).performClick();
        pick(ShadowDialog.getLatestDialog(), "Moments");
        // No request is awaited here, so the looper is idled for the toast to post.
        idleMainLooper();
        assertEquals(battle.getString(R.string.share_success_tip), ShadowToast.getTextOfLatestToast());
        battle.findViewById(R.id.title_right_img).performClick();
        pick(ShadowDialog.getLatestDialog(), "Copy link");
        ClipboardManager clipboard = (ClipboardManager) battle.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the link's ending is checked against the battle id.
        assertTrue(clipboard.getText().toString().endsWith("3"));
    }

    /** Taps the action with this name in a share dialog. */
    private static void pick(Dialog dialog, String action) throws InterruptedException {
        RecyclerView actions = (RecyclerView) dialog.findViewById(R.id.rv_actions);
        // The list creates no child views until it is measured and laid out; otherwise
        // getChildCount() is 0 and no action is found.
        actions.measure(0, 0);
        actions.layout(0, 0, 480, 800);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View item = actions.getChildAt(i);
            if (action.equals(((TextView) item.findViewById(R.id.tv_share)).getText().toString())) {
                item.performClick();
                idleMainLooper();
                return;
            }
        }
        // Reached when no laid-out item shows the label, such as an item below the 800-pixel
        // height.
        throw new AssertionError("no action " + action);
    }
}
