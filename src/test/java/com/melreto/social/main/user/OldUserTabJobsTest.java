/*
 * Checks the old user tab's tools end to end under Robolectric: the task centre's points and
 * sign-in, collections, joined activities, followed activities and the battle settings upload.
 * Each test seeds the test server's store and opens the tab through openUserTab as user 7, unless
 * it builds its screen directly. It then clicks through the real screens, waits for the request
 * paths they send, and asserts both the request parameters and what the screens show afterwards.
 * Results of screens started for a result are handed back by hand, and the server store is read
 * directly where an effect shows only there.
 */
package com.melreto.social.main.user;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.main.Screens;
import com.melreto.social.main.user.userupload.UploadStandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.BackendServer;

import static com.melreto.social.main.Screens.string;
import static com.melreto.social.main.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old user tab's tools: my activities, my follows, the task centre; battle settings.
 */
public class OldUserTabJobsTest extends OldUserTabTestCase {

    // The task centre shows points and the days signed in a row; signing in and a finished task's
    // reward add their points, which the centre opened again still shows.
    @Test
    public void taskCentreSignIn() throws Exception {
        FragmentActivity host = openUserTab();
        // Points start at 120; the sign task rewards 5 and the daily task 10, so the centre must
        // show 125 and then 135.
        user("7").addProperty("integral", 120);
        seed("tasks", "{\"id\":1,\"sign\":1,\"reward\":5,\"requireTimes\":7}");
        seed("tasks", "{\"id\":2,\"group\":\"Daily\",\"title\":\"Share a work\",\"comment\":\"+10 points\",\"reward\":10,"
                + "\"requireTimes\":1}");
        // Seeds sign records for yesterday and the day before, as yyyy-MM-dd dates in the default
        // time zone, so the run of signed days is 2 before today's sign-in; the L literal keeps
        // the day offset in long milliseconds.
        for (int back = 1; back <= 2; back++) {
            seed("signs", "{\"uid\":\"7\",\"day\":\"" + new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(new Date(System.currentTimeMillis() - back * 86400000L)) + "\"}");
        }
        // User task record 3 for task 2, with status 2 and 1 of 1 required times done; the reward
        // request must send this record's id, not the task id.
        seed("user_tasks", "{\"id\":3,\"uid\":\"7\",\"taskDescId\":2,\"status\":2,\"accumulateTimes\":1}");
        host.findViewById(R.id.tv_user_task).performClick();
        UserTaskCenterActivity centre = next(host, UserTaskCenterActivity.class);
        awaitRequest("app2/task/info");
        assertEquals("120", text(centre, R.id.tv_jifen));
        // 2 is the two seeded days.
        assertEquals("2", text(centre, R.id.tv_sign_days));
        Screens.text(centre.getWindow().getDecorView(), "Share a work");

        centre.findViewById(R.id.btn_sign).performClick();
        BackendServer.Request sign = awaitRequest("app2/task/sign");
        assertEquals("7", sign.getParams().get("uid"));
        toast(string(R.string.task_center_sign_success));
        // 120 + 5 = 125, and today's sign makes the run 3; the sign button is then disabled.
        assertEquals("125", text(centre, R.id.tv_jifen));
        assertEquals("3", text(centre, R.id.tv_sign_days));
        assertFalse(centre.findViewById(R.id.btn_sign).isEnabled());

        // the finished task's reward
        Screens.text(centre.getWindow().getDecorView(), string(R.string.task_center_get_integral)).performClick();
        // The reward adds 10 to 125, giving 135, and the task's button then shows the task-ended
        // text.
        assertEquals("3", awaitRequest("app2/task/reward").getParams().get("taskRecordId"));
        toast(string(R.string.task_center_get_integral_success));
        assertEquals("135", text(centre, R.id.tv_jifen));
        Screens.text(centre.getWindow().getDecorView(), string(R.string.task_center_task_end));

        // The tab is clicked again on the same host; the new centre reloads from the server, so it
        // must show the points, days and task state stored by the earlier requests.
        host.findViewById(R.id.tv_user_task).performClick();
        UserTaskCenterActivity again = next(host, UserTaskCenterActivity.class);
        awaitAnother("app2/task/info", 1);
        assertEquals("135", text(again, R.id.tv_jifen));
        assertEquals("3", text(again, R.id.tv_sign_days));
        assertFalse(again.findViewById(R.id.btn_sign).isEnabled());
        Screens.text(again.getWindow().getDecorView(), string(R.string.task_center_task_end));
    }

    // My collections list the videos I collected apart from the shows I collected, on the tickets' page.
    @Test
    public void collectedVideosApartFromShows() throws Exception {
        FragmentActivity host = openUserTab();
        // Two favorites of user 7, a media record with typeId 1 and a perform record, which must
        // end up on different pages.
        seed("media", "{\"id\":51,\"videoId\":51,\"description\":\"Kept clip\",\"user\":\"Eight\"}");
        seed("performs", "{\"id\":52,\"name\":\"Spring Show\",\"time\":\"Sat\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"51\","
                + "\"typeId\":\"1\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"performs\",\"objectId\":\"52\"}");
        host.findViewById(R.id.tv_user_collect).performClick();
        UserMyCollectActivity collections = next(host, UserMyCollectActivity.class);
        awaitRequest("app2/favourite/get_user_favorite");
        // Lets the pager lay out its pages before their texts are read.
        nextFrame();
        ViewGroup pages = (ViewGroup) collections.findViewById(R.id.user_mycollection_vp);
        // Page 0 holds the videos and page 1 the tickets' page; each assertion's message is the
        // page's texts, so a failure shows what was listed.
        String videos = texts(pages.getChildAt(0));
        assertTrue(videos, videos.contains("[Kept clip]") && !videos.contains("[Spring Show]"));
        String tickets = texts(pages.getChildAt(1));
        assertTrue(tickets, tickets.contains("[Spring Show]") && !tickets.contains("[Kept clip]"));
    }

    // A video of my collections shows its remove button, which removes it from them.
    @Test
    public void collectedVideoIsRemovedWithItsButton() throws Exception {
        FragmentActivity host = openUserTab();
        seed("media", "{\"id\":51,\"videoId\":51,\"description\":\"Kept clip\",\"user\":\"Eight\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"51\","
                + "\"typeId\":\"1\"}");
        host.findViewById(R.id.tv_user_collect).performClick();
        UserMyCollectActivity collections = next(host, UserMyCollectActivity.class);
        awaitRequest("app2/favourite/get_user_favorite");
        nextFrame();
        ViewGroup pages = (ViewGroup) collections.findViewById(R.id.user_mycollection_vp);
        TextView button = (TextView) pages.getChildAt(0).findViewById(R.id.btn_collect_cancle);
        assertEquals(string(R.string.user_my_collection_cancle), button.getText().toString());
        // The button stays on the row and flips to the add text after cancle_favorite is sent with
        // the media id 51.
        button.performClick();
        assertEquals("51", awaitRequest("app2/favourite/cancle_favorite").getParams().get("pid"));
        assertEquals(string(R.string.user_my_collection_add), button.getText().toString());
    }

    // My joined activities under the banner; quitting one drops its row; a row opens its detail,
    // from which the user can quit too.
    @Test
    public void myJoinedActivities() throws Exception {
        FragmentActivity host = openUserTab();
        // Activities 51 and 52 have user 7 as a member; 53 has no member record, so it must be
        // left out.
        seed("activities", "{\"id\":51,\"activityId\":\"51\",\"name\":\"Street Jam\",\"attendNums\":\"12\",\"uid\":\"9\","
                + "\"level\":1,\"position\":\"Pier 3\",\"activityTime\":1900000000,\"status\":0,\"describe\":\"Bring a mic\"}");
        seed("activities", "{\"id\":52,\"activityId\":\"52\",\"name\":\"Cypher Night\",\"attendNums\":\"30\",\"uid\":\"9\",\"level\":1}");
        seed("activities", "{\"id\":53,\"activityId\":\"53\",\"name\":\"Not Joined\",\"uid\":\"9\",\"level\":1}");
        seed("activity_members", "{\"activityId\":\"51\",\"uid\":\"7\"}");
        seed("activity_members", "{\"activityId\":\"52\",\"uid\":\"7\"}");
        host.findViewById(R.id.tv_user_action).performClick();
        UserActionsActivity actions = next(host, UserActionsActivity.class);
        awaitRequest("app2/activity/my_activity");
        ListView list = (ListView) actions.findViewById(R.id.lv_actions);
        // One header row plus the two joined activities; the header's total text shows 2.
        assertEquals(1 + 2, list.getAdapter().getCount());
        assertEquals(String.format(string(R.string.user_action_all), 2), text(actions, R.id.tv_all_actions));

        // quit the second one (the header is row 0)
        View cypher = Screens.text(list, "Cypher Night");
        // Climbs from the matched text up to the list's direct child, the row, whose own exit
        // button quits that activity.
        while (cypher.getParent() != list) {
            cypher = (View) cypher.getParent();
        }
        cypher.findViewById(R.id.tv_exit).performClick();
        assertEquals("52", awaitRequest("app2/activity/quit_activity").getParams().get("activityId"));
        Screens.gone(list, "Cypher Night");
        // The row is gone and the count drops to the header plus one.
        assertEquals(1 + 1, list.getAdapter().getCount());

        // the detail of the first one, and quitting it there
        list.performItemClick(list.getChildAt(1), 1, 0);
        UserActionDetailActivity detail = next(actions, UserActionDetailActivity.class);
        awaitRequest("app2/activity/activity_detail");
        assertEquals("Street Jam", text(detail, R.id.tv_title));
        assertEquals(string(R.string.user_action_place) + "Pier 3", text(detail, R.id.tv_place));
        detail.findViewById(R.id.tv_exit).performClick();
        awaitAnother("app2/activity/quit_activity", 1);
        assertTrue(detail.isFinishing());
        // Both quits removed their member records, so none is left in the store.
        assertEquals(0, mServer.getStore().records("activity_members").size());
    }

    // A tap on the totals above my joined activities opens nothing.
    @Test
    public void myActivitiesHeaderTapOpensNothing() throws Exception {
        FragmentActivity host = openUserTab();
        seed("activities", "{\"id\":51,\"activityId\":\"51\",\"name\":\"Street Jam\",\"uid\":\"9\",\"level\":1}");
        seed("activity_members", "{\"activityId\":\"51\",\"uid\":\"7\"}");
        host.findViewById(R.id.tv_user_action).performClick();
        UserActionsActivity actions = next(host, UserActionsActivity.class);
        awaitRequest("app2/activity/my_activity");
        ListView list = (ListView) actions.findViewById(R.id.lv_actions);
        // Row 0 is the header with the totals.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(actions).getNextStartedActivity());
    }

    // My follows, from the old user tab: the activities tab, highlighted, lists the activities I follow.
    @Test
    public void myFollowsActivitiesTab() throws Exception {
        FragmentActivity host = openUserTab();
        // An activity user 7 follows; cover is an empty array.
        seed("activities", "{\"id\":61,\"name\":\"Block Party\",\"activityTime\":\"2024-05-01\",\"isFocus\":1,\"cover\":[]}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"activities\",\"objectId\":\"61\"}");
        host.findViewById(R.id.tv_user_concern).performClick();
        UserMyFocusActivity follows = next(host, UserMyFocusActivity.class);
        follows.findViewById(R.id.user_myfocous_action).performClick();
        // each page loads a moment after it is made
        Screens.idleFor(200);
        awaitRequest("app2/follow/my_follow_activity");
        ViewPager pages = (ViewPager) follows.findViewById(R.id.user_mycollection_vp);
        // The activities tab is page 2 of the pager.
        assertEquals(2, pages.getCurrentItem());
        // the activities tab is the one highlighted
        int white = follows.getResources().getColor(R.color.theme_white);
        assertEquals(white, ((TextView) follows.findViewById(R.id.user_myfocous_action)).getCurrentTextColor());
        // Only the chosen tab is white: the show-subject tab's colour must differ.
        assertFalse(white == ((TextView) follows.findViewById(R.id.user_myfocous_show_subject)).getCurrentTextColor());
        Screens.text(pages, "Block Party");
    }

    // Battle settings (nothing starts the screen: started directly) take local audio files from
    // the picker and upload each to the upload host, its row showing the upload done.
    @Test
    public void battleSettingsUploadLocalAudio() throws Exception {
        // Logs in directly because the battle settings screen is built here without the user tab.
        loginAs("7", "Seven");
        // Upload calls go to the test server, where each finished upload adds a files record.
        UploadStandIns.routeQiniuUploadsTo(mServer);
        File beat = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beat.mp3");
        FileOutputStream out = new FileOutputStream(beat);
        out.write(new byte[] {'I', 'D', '3', 3, 0, 0});
        out.close();
        UploadStandIns.putInMusicLibrary(beat);
        // setup takes the activity through create, start and resume so its views are ready to
        // click.
        UserBattleSettingActivity settings = Robolectric.buildActivity(UserBattleSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_upload).performClick();
        ActivityController<LocalAudioFileSelectActivity> picker = start(settings, LocalAudioFileSelectActivity.class);
        RecyclerView files = (RecyclerView) picker.get().findViewById(R.id.upload_local_audio_selector_recycler);
        // Lets the picker's list bind its rows; the one file put in the music library gives one
        // row.
        nextFrame();
        assertEquals(1, files.getAdapter().getItemCount());
        // "next" with nothing picked keeps the picker open
        picker.get().findViewById(R.id.title_right_text).performClick();
        assertFalse(picker.get().isFinishing());
        files.getChildAt(0).findViewById(R.id.recycler_upload_video_selector_layout).performClick();
        picker.get().findViewById(R.id.title_right_text).performClick();
        assertTrue(picker.get().isFinishing());

        // The picker's result intent is handed back by hand as the settings screen's result for
        // this request.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        // The upload first asks for a token; the file upload itself finishes on later looper
        // passes.
        awaitRequest("app2/tools/get_token");
        // Idles the main looper at most 200 times while the files record is missing, so a stalled
        // upload ends in the assertion below instead of a hang.
        for (int i = 0; i < 200 && mServer.getStore().records("files").isEmpty(); i++) {
            idleMainLooper();
        }
        assertEquals("beat.mp3", mServer.getStore().records("files").get(0).get("name").getAsString());
        ListView list = (ListView) settings.findViewById(R.id.lv_my_source);
        // The settings list's first row names the uploaded file.
        assertEquals("beat.mp3", text(list.getChildAt(0), R.id.tv_name));
        nextFrame();
        // After one more frame the row's progress bar is INVISIBLE, which marks the upload as
        // done.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.progress_upload).getVisibility());
    }
}
