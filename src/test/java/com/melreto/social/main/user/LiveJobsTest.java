/*
 * Drives the live-streaming screens reached from the old user tab under Robolectric, each test
 * seeding the test server's store and then clicking through the real activities. openLiveCentre is
 * the shared entry: it opens the user tab, seeds the level-and-hours record and returns the centre
 * only once a user at a high enough level has been let in, so every test starts from the same
 * loaded centre. Each test then waits on the request paths the screens send, reads their
 * parameters and checks what the centre and its child screens show. Where a screen is started for
 * a result, its result intent is handed back by hand.
 */
package com.melreto.social.main.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.customview.NumberPickerHm;
import com.melreto.social.customview.NumberPickerYtd;
import com.melreto.social.main.Screens;
import com.melreto.social.main.user.userupload.UploadStandIns;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import server.BackendServer;

import static com.melreto.social.main.Screens.string;
import static com.melreto.social.main.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Going live from the old user tab: the streamer's centre, the next live's time, the room
 * settings and materials, entering the live room (the streaming service itself is not rebuilt:
 * the job ends where the stream would start).
 */
public class LiveJobsTest extends OldUserTabTestCase {

    /** The streamer's centre from the user tab; a user below the streamer levels is refused. */
    private UserToLiveMainActivity openLiveCentre() throws Exception {
        FragmentActivity host = openUserTab();
        // Seeded before the click so the centre's first request finds it; levelTime 5400 and
        // surplusTime 9000 are seconds, and next of 0 means no next live is scheduled yet.
        seed("live/get_user_level_live_time", "{\"level\":3,\"starLevel\":2,\"levelTime\":5400,\"next\":0,"
                + "\"surplusTime\":9000}");
        // Level 1 is refused with a toast and opens nothing; raising it to 3 lets the same click
        // through, so the refusal and the entry are checked from one host.
        BaseMainApp.getInstance().userInfo.setLevel(1);
        host.findViewById(R.id.tv_user_to_live).performClick();
        toast(string(R.string.user_no_access));
        BaseMainApp.getInstance().userInfo.setLevel(3);
        host.findViewById(R.id.tv_user_to_live).performClick();
        UserToLiveMainActivity centre = next(host, UserToLiveMainActivity.class);
        // Waiting here means the centre handed back already shows the seeded level and hours.
        awaitRequest("app2/live/get_user_level_live_time");
        return centre;
    }

    // The centre shows the streamer's level and hours; scheduling the next live sends its time
    // and shows it; entering the live room creates the stream and asks for the camera.
    @Test
    public void scheduleAndGoLive() throws Exception {
        UserToLiveMainActivity centre = openLiveCentre();
        // tv_level shows starLevel (2), not level (3).
        assertEquals("2" + string(R.string.to_live_star_level), text(centre, R.id.tv_level));
        // 5400 / 3600 = 1.5 and 9000 / 3600 = 2.5, while next being 0 gives the no-preview text.
        assertEquals("1.5" + string(R.string.live_time_unit), text(centre, R.id.tv_auth));
        assertEquals(string(R.string.live_no_preview), text(centre, R.id.tv_live_time));
        assertEquals("2.5" + string(R.string.live_hour_unit), text(centre, R.id.tv_left));

        centre.findViewById(R.id.rl_advance_manager).performClick();
        UserNextLiveActivity next = next(centre, UserNextLiveActivity.class);
        NumberPickerYtd day = (NumberPickerYtd) next.findViewById(R.id.num_ytd);
        NumberPickerHm time = (NumberPickerHm) next.findViewById(R.id.num_hm);
        // The expected time is rebuilt from whatever the pickers show by default, in epoch
        // seconds; the month has 1 taken off because GregorianCalendar months start at 0, so a
        // picker showing 05 becomes Calendar month 4.
        long chosen = new GregorianCalendar(Integer.parseInt(day.getYear()), Integer.parseInt(day.getMonth()) - 1,
                Integer.parseInt(day.getDay()), Integer.parseInt(time.getHour()), Integer.parseInt(time.getMin()))
                .getTimeInMillis() / 1000;
        // Saving asks for confirmation in a dialog, and only its sure button sends the request.
        next.findViewById(R.id.title_right_text).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.dialog_sure).performClick();
        // predictTime must carry the same seconds as the picked day and time.
        assertEquals(String.valueOf(chosen), awaitRequest("app2/live/live_predict").getParams().get("predictTime"));
        assertTrue(next.isFinishing());
        // The centre, still open under the finished edit screen, shows the picked month, day and
        // time in the next-live format.
        assertEquals(String.format(string(R.string.to_live_next_live_time_format), day.getMonth(), day.getDay(),
                time.getDate()), text(centre, R.id.tv_live_time));

        // Entering the room sends create_live_stream for user 7 and then asks for the camera; the
        // check stops at that permission request.
        centre.findViewById(R.id.tv_enter_live_room).performClick();
        BackendServer.Request stream = awaitRequest("app2/live/create_live_stream");
        assertEquals("7", stream.getParams().get("uid"));
        assertEquals(Manifest.permission.CAMERA, shadowOf(centre).getLastRequestedPermission().requestedPermissions[0]);
    }

    // A day past the end of the chosen month (the 31st, then February) is sent as that month's
    // last day.
    @Test
    public void nextLiveDayPastMonthEnd() throws Exception {
        UserToLiveMainActivity centre = openLiveCentre();
        centre.findViewById(R.id.rl_advance_manager).performClick();
        UserNextLiveActivity next = next(centre, UserNextLiveActivity.class);
        NumberPickerYtd day = (NumberPickerYtd) next.findViewById(R.id.num_ytd);
        // Picker indices start at 0: month 0 and day 30 pick January 31st, and moving the month to
        // 1 leaves February with a day it lacks, which the sent time must pull back to its last
        // day.
        day.getNumMonth().setDefault(0);
        day.getNumDay().setDefault(30);
        day.getNumMonth().setDefault(1);
        next.findViewById(R.id.title_right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        GregorianCalendar sent = new GregorianCalendar();
        // predictTime is in seconds, so it is multiplied by 1000 before it fills a calendar in the
        // default time zone.
        sent.setTimeInMillis(Long.parseLong(awaitRequest("app2/live/live_predict").getParams().get("predictTime")) * 1000);
        assertEquals(Calendar.FEBRUARY, sent.get(Calendar.MONTH));
        // getActualMaximum follows the year the picker showed, so the expected last day is 28 or
        // 29 depending on leap years.
        assertEquals(sent.getActualMaximum(Calendar.DAY_OF_MONTH), sent.get(Calendar.DAY_OF_MONTH));
    }

    // The room settings show the saved room; a new name (an empty one is refused) and category
    // are saved; a daily live set in the advance settings shows in the centre.
    @Test
    public void roomSettings() throws Exception {
        // Categories are id/name pairs: the saved type 3 must show as Rap, and picking DJ must
        // save type 4.
        seed("live_categories", "{\"id\":\"3\",\"name\":\"Rap\"}");
        seed("live_categories", "{\"id\":\"4\",\"name\":\"DJ\"}");
        seed("live_settings", "{\"uid\":\"7\",\"roomName\":\"Old Room\",\"description\":\"Beats\",\"type\":3,"
                + "\"cover\":\"covers/1.jpg\"}");
        UserToLiveMainActivity centre = openLiveCentre();
        centre.findViewById(R.id.rl_live_room_setting).performClick();
        UserLiveRoomSettingActivity room = next(centre, UserLiveRoomSettingActivity.class);
        awaitRequest("app2/live/get_live_set");
        assertEquals("Old Room", text(room, R.id.tv_room_name));
        assertEquals("Rap", text(room, R.id.tv_live_type));

        room.findViewById(R.id.layout_room_name).performClick();
        UserToLiveEditActivity edit = next(room, UserToLiveEditActivity.class);
        // A save with the field still empty is refused with a toast and the edit screen stays
        // open.
        edit.findViewById(R.id.title_right_text).performClick();
        toast(string(R.string.busyness_action_info_null_hint));
        ((EditText) edit.findViewById(R.id.et_content)).setText("Friday Cypher");
        edit.findViewById(R.id.title_right_text).performClick();
        // Robolectric does not carry results between activities by itself, so the edit screen's
        // result intent is passed back to the room settings by hand.
        ShadowActivity.IntentForResult editing = shadowOf(room).getNextStartedActivityForResult();
        shadowOf(room).receiveResult(editing.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Friday Cypher", text(room, R.id.tv_room_name));
        room.findViewById(R.id.layout_live_type).performClick();
        clickDialogItem("DJ");
        assertEquals("DJ", text(room, R.id.tv_live_type));

        room.findViewById(R.id.rl_advance_setting).performClick();
        UserLiveSettingActivity cycle = next(room, UserLiveSettingActivity.class);
        cycle.findViewById(R.id.rl_cycle_live).performClick();
        // Gives the cycle fragment a frame to attach before its select row is clicked.
        nextFrame();
        cycle.findViewById(R.id.rl_select).performClick();
        clickDialogItem("Daily");
        cycle.findViewById(R.id.title_right_text).performClick();
        // Fragment index 1 is read as the daily fragment shown after the cycle option; its hour
        // picker supplies the time the centre must show.
        View daily = cycle.getSupportFragmentManager().getFragments().get(1).getView();
        String hour = ((NumberPickerHm) daily.findViewById(R.id.num_hm)).getDate();
        assertTrue(cycle.isFinishing());
        // The centre, two screens back, already shows the cycle and hour once the settings screen
        // finishes, before the room itself is saved.
        assertEquals(String.format(string(R.string.to_live_cycle_every_time_format), "Daily", hour),
                text(centre, R.id.tv_live_time));

        room.findViewById(R.id.tv_upload_live_advance).performClick();
        // Saving sends the edited name and the DJ category id 4, then closes the room settings.
        BackendServer.Request saved = awaitRequest("app2/live/set_live");
        assertEquals("Friday Cypher", saved.getParams().get("roomName"));
        assertEquals("4", saved.getParams().get("type"));
        assertTrue(room.isFinishing());
    }

    // A local sound is uploaded as a material of the live room; a material can be removed.
    @Test
    public void liveMaterials() throws Exception {
        // One existing material, so the manager's list starts with a single row.
        seed("materials", "{\"uid\":\"7\",\"name\":\"Intro.mp3\"}");
        // Upload calls go to the test server instead of the upload host, so the added sound's
        // upload completes inside the test.
        UploadStandIns.routeQiniuUploadsTo(mServer);
        File horn = new File(RuntimeEnvironment.getApplication().getCacheDir(), "horn.mp3");
        FileOutputStream out = new FileOutputStream(horn);
        // A few bytes are enough for the file to be listed once it is put in the music library.
        out.write(new byte[] {'I', 'D', '3', 3, 0, 0});
        out.close();
        UploadStandIns.putInMusicLibrary(horn);
        // Read permission is granted up front so the sound picker can list the music library.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserToLiveMainActivity centre = openLiveCentre();
        centre.findViewById(R.id.layout_resource).performClick();
        // start keeps the controller, which is needed later to pause and resume the manager so it
        // fetches its list again.
        ActivityController<UserLiveSourceManagerActivity> manager = start(centre, UserLiveSourceManagerActivity.class);
        awaitRequest("app2/live/get_material");
        ListView materials = (ListView) manager.get().findViewById(R.id.lv_resource);
        assertEquals(1, materials.getAdapter().getCount());

        manager.get().findViewById(R.id.title_right_text).performClick();
        UserLiveSourceSelectActivity select = next(manager.get(), UserLiveSourceSelectActivity.class);
        ListView sounds = (ListView) select.findViewById(R.id.lv_local_videos);
        Screens.text(sounds, "horn.mp3");
        // The picked row must show horn.mp3; its ll_item is the part that selects it.
        sounds.getChildAt(0).findViewById(R.id.ll_item).performClick();
        select.findViewById(R.id.title_right_text).performClick();
        BackendServer.Request added = awaitRequest("app2/live/add_material");
        assertEquals("horn.mp3", added.getParams().get("name"));
        assertTrue(select.isFinishing());
        // Pausing and resuming the manager makes it fetch its list again, which must now also hold
        // horn.mp3.
        manager.pause().resume();
        awaitAnother("app2/live/get_material", 1);
        Screens.text(materials, "horn.mp3");

        // remove the first one: a long press starts choosing
        materials.getOnItemLongClickListener().onItemLongClick(materials, materials.getChildAt(0), 0, 0);
        // With choosing turned on, a tap on row 1 marks a row for the delete button.
        materials.performItemClick(materials.getChildAt(1), 1, 0);
        manager.get().findViewById(R.id.tv_delete).performClick();
        awaitRequest("app2/live/del_material");
        // After the delete the list is fetched again; one row is left and it is horn.mp3, so
        // Intro.mp3 is the one removed.
        awaitAnother("app2/live/get_material", 2);
        assertEquals(1, materials.getAdapter().getCount());
        Screens.text(materials, "horn.mp3");
    }
}
