/*
 * Drives the rap tab of MainActivity and the screens it opens under Robolectric, against the
 * backend server that BackendTestCase provides as mServer. Each test seeds records, builds an
 * activity, clicks views, waits with awaitRequest for a given request path, and then asserts on
 * view text or on the request's parameters. Records must be seeded before the screen that asks for
 * them is built. Lists need nextFrame before their rows exist. Two pieces of state outlive a
 * single test and are reset around each one: the ShadowMediaPlayer media info provider, set before
 * each test, and the MusicPlayManager singleton, stopped after each.
 */
package com.melreto.social.main.rapspecialist;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.base.Constant;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.Screens;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.user.UserUploadMusicActivity;
import com.melreto.social.main.user.userupload.UploadStandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import server.BackendServer;

import static com.melreto.social.main.Screens.shown;
import static com.melreto.social.main.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rap specialist, MainActivity's second tab.
 */
public class RapJobsTest extends BackendTestCase {

    /** Every track the player opens is a playable minute (the host plays no audio). */
    @Before
    public void playableTracks() {
        // The provider is static on ShadowMediaPlayer, so it is set again before each test.
        // Without it, the shadow player has no media info for a data source and cannot prepare the
        // track the player screen opens.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // MediaInfo takes a duration of 60000 ms and a preparation delay of 0 ms, so
                // preparing finishes without waiting on the looper.
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    /** The player outlives its screens (one process runs every test): stop what a test played. */
    @After
    public void stopPlayer() {
        // getInstance returns one shared manager, so a track started by the player in one test
        // would otherwise keep playing into the next test.
        MusicPlayManager.getInstance().stopPlay();
    }

    /**
     * The rap tab of MainActivity, on two raps: "Fresh" (mediaId 2), then "Top Rap" (1), the newest, at the
     * head of the original and the new raps.
     */
    private MainActivity openRapHome() throws InterruptedException {
        // Seeded before MainActivity is built, so the rap_home request already sees both raps.
        seed("media", "{\"mediaId\":2,\"name\":\"Fresh\",\"author\":\"MC B\"}");
        // The remote URL points at mServer's files path, so the download tapped in the player test
        // requests files/top.mp3 from the same server.
        seed("media", "{\"mediaId\":1,\"name\":\"Top Rap\",\"author\":\"MC A\",\"commentNum\":2,"
                + "\"remoteUrl\":\"" + mServer.getBaseUrl() + "files/top.mp3\"}");
        // setup() takes the activity through create, start and resume; the tab click then switches
        // to the rap tab, which sends app/rap/rap_home.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_lbs).performClick();
        // Later assertions read views filled from the rap_home response, so the test must wait for
        // this request first.
        awaitRequest("app/rap/rap_home");
        return main;
    }

    /** Lets a frame pass, so lists lay out their rows. */
    private static void nextFrame() {
        // Advancing the main looper by 50 ms runs the tasks posted in that window, among them the
        // layout passes that give a RecyclerView its child rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    // The rap home shows the heads of the original raps, the hot musicians and the new raps; "all"
    // opens the new raps.
    @Test
    public void rapHomeShowsRankingMusiciansAndNewRaps() throws Exception {
        // The empty protocol leaves this banner without a link; the ranking board test seeds a
        // protocol in its place.
        seed("banners", "{\"bannerId\":3,\"fileKey\":\"b.png\",\"protocol\":\"\"}");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\"}");
        MainActivity main = openRapHome();
        awaitRequest("app/rap/get_rap_banner");
        // Top Rap, the newest of the two seeded raps, heads the original raps.
        assertEquals("Top Rap", text(main.findViewById(R.id.rap_specialist_home_ranking_music_1),
                R.id.layout_rap_specialist_music_name_txt));
        assertEquals("Eight", text(main.findViewById(R.id.rap_specialist_home_musician_1),
                R.id.layout_rap_specialist_musician_name_txt));
        assertEquals("Fresh", text(main.findViewById(R.id.rap_specialist_home_new_music_2),
                R.id.layout_rap_specialist_music_name_txt));
        // Only two raps are seeded, so the third new-music slot has nothing to show and is
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rap_specialist_home_new_music_3).getVisibility());

        // The "all" link is the more layout inside the new-rap section title, not a standalone
        // view.
        main.findViewById(R.id.rap_specialist_home_title_new_rap)
                .findViewById(R.id.layout_rap_specialist_title_more_layout).performClick();
        // Robolectric only records the started intent; the test builds the next activity from it
        // by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        RapSpecialistNewRapActivity newRaps = Robolectric.buildActivity(RapSpecialistNewRapActivity.class, next)
                .setup().get();
        awaitRequest("app/rap/get_new_rap");
        RecyclerView list = (RecyclerView) newRaps.findViewById(R.id.rap_specialist_new_rap_list);
        nextFrame();
        // After nextFrame, the row at index 1 must show Fresh.
        assertEquals("Fresh", text(list.getChildAt(1), R.id.layout_rap_specialist_musician_home_item_name_img));
    }

    // A hot musician's page shows the musician and their raps; following them reaches the server,
    // and the page opened again shows them followed.
    @Test
    public void musicianHomeShowsMusicianAndFollows() throws Exception {
        // The follow request needs a logged-in user, here uid 7.
        loginAs("7", "Seven");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"signature\":\"Bars\"}");
        seed("media", "{\"uid\":\"8\",\"mediaId\":5,\"name\":\"Verse\"}");
        // A rap of another musician, seeded to prove the page lists only uid 8's raps.
        seed("media", "{\"uid\":\"9\",\"mediaId\":6,\"name\":\"Not theirs\"}");
        MainActivity main = openRapHome();
        main.findViewById(R.id.rap_specialist_home_musician_1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        RapSpecialistMusicianHomeActivity home =
                Robolectric.buildActivity(RapSpecialistMusicianHomeActivity.class, next).setup().get();
        awaitRequest("app/rap/raper_detail");
        assertEquals("Eight", text(home.getWindow().getDecorView(), R.id.rap_specialist_musician_home_title_txt));
        nextFrame();
        // the header, then the musician's raps
        RecyclerView raps = (RecyclerView) home.findViewById(R.id.rap_specialist_musician_home_list);
        assertEquals("Verse", text(raps.getChildAt(1), R.id.layout_rap_specialist_musician_home_item_name_img));
        // Two items, the header plus Verse, confirms that uid 9's rap was filtered out.
        assertEquals(2, raps.getAdapter().getItemCount());
        TextView follow = (TextView) home.findViewById(R.id.layout_rap_specialist_musician_home_head_follow_txt);
        // Before following, the button shows the home_concern_add string.
        assertEquals(home.getString(R.string.home_concern_add), follow.getText().toString());
        follow.performClick();
        assertEquals("8", awaitRequest("app3/tools/add_follow").getParams().get("objectId"));
        // The label changes as soon as add_follow has been answered, without reopening the page.
        assertEquals(home.getString(R.string.video_details_concern_already), follow.getText().toString());

        // A second activity is built from the same intent; its fresh raper_detail response must
        // report the follow that the server stored.
        RapSpecialistMusicianHomeActivity again =
                Robolectric.buildActivity(RapSpecialistMusicianHomeActivity.class, next).setup().get();
        awaitRequest("app/rap/raper_detail");
        assertEquals(home.getString(R.string.video_details_concern_already), ((TextView) again.findViewById(
                R.id.layout_rap_specialist_musician_home_head_follow_txt)).getText().toString());
    }

    // A ranked rap plays in the full player; like and download reach the server.
    @Test
    public void playerShowsRapAndLikesAndDownloads() throws Exception {
        loginAs("7", "Seven");
        // Binds the download service before the player's download button is used.
        UploadStandIns.bindDownloadService();
        MainActivity main = openRapHome();
        // the ranked rap (mediaId 1) beside another whose record id happens to be 1
        seed("media", "{\"id\":1,\"mediaId\":9,\"name\":\"Other Rap\"}");
        // The click goes to the image inside the first ranked slot, not to the slot itself.
        main.findViewById(R.id.rap_specialist_home_ranking_music_1)
                .findViewById(R.id.layout_rap_specialist_music_img).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class, next).setup().get();
        awaitRequest("app3/media/get_rap_detail");
        assertEquals("Top Rap", text(player.getWindow().getDecorView(), R.id.music_play_music_name));
        player.findViewById(R.id.music_play_like_img).performClick();
        // The expected "1" is Top Rap's mediaId; the seeded Other Rap has record id 1 but mediaId
        // 9.
        assertEquals("1", awaitRequest("app/tools/add_like").getParams().get("mediaId"));
        player.findViewById(R.id.music_play_download_img).performClick();
        // The download fetches the remoteUrl seeded for Top Rap.
        awaitRequest("files/top.mp3");
        // The download-finished layout is visible once the file request has been served.
        assertEquals(View.VISIBLE, player.findViewById(R.id.music_play_download_add_task_finish_layout).getVisibility());
    }

    /** The comments panel (a popup window) of the first ranked rap's player, its comments loaded. */
    private PopupWindow openComments(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.rap_specialist_home_ranking_music_1)
                .findViewById(R.id.layout_rap_specialist_music_img).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class, next).setup().get();
        awaitRequest("app3/media/get_rap_detail");
        player.findViewById(R.id.music_play_comment_img).performClick();
        awaitRequest("app3/comment/get_normal_comment_show");
        // Reads the private field mCommentManager of the player and then that manager's mWindow by
        // name; renaming either field breaks this helper at run time, not at compile time.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mCommentManager"), "mWindow");
    }

    // The rap player's comments: the liked one among the hot ones, each comment once among all.
    @Test
    public void playerCommentsHotAndAll() throws Exception {
        loginAs("7", "Seven");
        MainActivity main = openRapHome();
        // Seeded after the home screen loads but before the player opens, so the comment requests
        // see them; objectId 1 is Top Rap's mediaId.
        seed("comments", "{\"id\":40,\"objectId\":1,\"nickname\":\"Eight\",\"content\":\"Loved it\",\"likeNum\":2}");
        seed("comments", "{\"id\":41,\"objectId\":1,\"nickname\":\"Nine\",\"content\":\"Plain\"}");
        PopupWindow panel = openComments(main);
        // Hot comments are requested separately, after the normal ones.
        awaitRequest("app3/comment/get_hot_comment_show");
        RecyclerView comments = (RecyclerView) panel.getContentView().findViewById(R.id.rv_comments);
        Screens.textIn(comments, "Plain");
        // Plain has no likes, so it appears once, only among all comments.
        assertEquals(1, shown(comments, "Plain"));
        // Loved it, with likeNum 2, appears twice: once in the hot section and once among all
        // comments.
        assertEquals(2, shown(comments, "Loved it"));
    }

    // A rap with no comments: its panel says so, no hot section, and takes the first comment.
    @Test
    public void playerTakesTheFirstComment() throws Exception {
        loginAs("7", "Seven");
        MainActivity main = openRapHome();
        PopupWindow panel = openComments(main);
        // With no comment seeded for this rap, the no-comment tip is VISIBLE.
        assertEquals(View.VISIBLE, panel.getContentView().findViewById(R.id.tv_no_comment_tip).getVisibility());
        // The send row opens a dialog holding the comment field, which getLatestDialog then finds.
        panel.getContentView().findViewById(R.id.rl_send_comment).performClick();
        EditText comment = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
        comment.setText("First!");
        // Sending goes through the editor's IME send action, not through a button.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("First!", awaitRequest("app3/comment/comment_social").getParams().get("content"));
        Screens.textIn((RecyclerView) panel.getContentView().findViewById(R.id.rv_comments), "First!");
    }

    // A beat, picked from the phone's songs with a cover and one of the music styles (not the
    // street's categories), is uploaded.
    @Test
    public void uploadBeatReachesServer() throws Exception {
        loginAs("7", "Seven");
        // Routes file uploads to mServer, which is why url and cover later start with its files
        // path.
        UploadStandIns.routeQiniuUploadsTo(mServer);
        // A street category with no children sits beside a music category; only the music
        // category's id 4 may reach add_custom_bgm.
        seed("categories", "{\"categoryId\":1,\"categoryName\":\"Street\",\"child\":[]}");
        seed("music_categories", "{\"id\":4,\"name\":\"Trap\"}");
        File beat = new File(Constant.MUSIC_DOWNLOAD_PATH, "beat.mp3");
        // 900 * 1000 gives a 900,000-byte file of zeros, placed in the music download path.
        writeBytes(beat, 900 * 1000);
        UploadStandIns.putInMusicLibrary(beat);
        // The storage permission is granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RapSpecialistUploadMusicActivity upload =
                Robolectric.buildActivity(RapSpecialistUploadMusicActivity.class).setup().get();
        // Style rows come from this response, so the test waits for it before it touches the style
        // list.
        awaitRequest("app/rap/get_rap_music_category");

        // the music file: the phone's songs
        upload.findViewById(R.id.rap_specialist_upload_music_file_name_txt).performClick();
        // The file-name click starts the song picker for a result; the test builds that picker
        // from the recorded intent.
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        ActivityController<RapSpecialistLocalMusicActivity> songs =
                Robolectric.buildActivity(RapSpecialistLocalMusicActivity.class, pick.intent).setup();
        nextFrame();
        RecyclerView songList = (RecyclerView) songs.get().findViewById(R.id.rap_specialist_local_music_recycler_view);
        // Taps use on the first song in the list, the one beat.mp3 put in the music library.
        songList.getChildAt(0).findViewById(R.id.layout_rap_specialist_local_music_use_txt).performClick();
        // Hands the picker's result code and intent back to the upload screen, as the system would
        // when the picker finishes.
        shadowOf(upload).receiveResult(pick.intent, shadowOf(songs.get()).getResultCode(),
                shadowOf(songs.get()).getResultIntent());
        // Once the picked song comes back, its file name replaces the text of the file-name view.
        assertEquals("beat.mp3", text(upload.getWindow().getDecorView(), R.id.rap_specialist_upload_music_file_name_txt));

        // the cover: a picture from the gallery, cropped
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is marked mounted first, so the cover flow can write its crop file.
        pickCroppedCover(upload, R.id.rap_specialist_upload_music_cover_img);

        ((EditText) upload.findViewById(R.id.rap_specialist_upload_music_edit)).setText("Night Beat");
        ((EditText) upload.findViewById(R.id.rap_specialist_upload_music_author_edit)).setText("MC Seven");
        // Lets a frame pass so the style list has child rows to click.
        nextFrame();
        RecyclerView styles = (RecyclerView) upload.findViewById(R.id.rap_specialist_upload_music_style_recycler_view);
        // The first style row is Trap, the only music category seeded, which the next line commits
        // as categoryId 4.
        styles.getChildAt(0).findViewById(R.id.layout_rap_specialist_style_txt).performClick();
        upload.findViewById(R.id.rap_specialist_upload_music_commit_txt).performClick();

        BackendServer.Request added = awaitRequest("app/rap/add_custom_bgm");
        assertEquals("Night Beat", added.getParams().get("name"));
        assertEquals("MC Seven", added.getParams().get("author"));
        // categoryId is Trap's id 4, not the street category's 1.
        assertEquals("4", added.getParams().get("categoryId"));
        // the beat and its cover went to the upload host first
        assertTrue(added.getParams().get("url").startsWith(mServer.getBaseUrl() + "files/"));
        // Both the beat and its cover were uploaded before add_custom_bgm was sent.
        assertTrue(added.getParams().get("cover").startsWith(mServer.getBaseUrl() + "files/"));
    }

    // A rap work, picked from the phone's songs (uploaded at once), with a cover and its
    // copyright, is uploaded from the user centre's "upload a work".
    @Test
    public void uploadRapWorkReachesServer() throws Exception {
        loginAs("7", "Seven");
        UploadStandIns.routeQiniuUploadsTo(mServer);
        File song = new File(Constant.MUSIC_DOWNLOAD_PATH, "my_rap.mp3");
        // 900,000 bytes, written where Constant.MUSIC_DOWNLOAD_PATH points.
        writeBytes(song, 900 * 1000);
        UploadStandIns.putInMusicLibrary(song);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserUploadMusicActivity upload = Robolectric.buildActivity(UserUploadMusicActivity.class).setup().get();

        // On this screen, picking a song starts its upload at once.
        upload.findViewById(R.id.user_upload_music_click_upload_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        ActivityController<RapSpecialistLocalMusicActivity> songs =
                Robolectric.buildActivity(RapSpecialistLocalMusicActivity.class, pick.intent).setup();
        nextFrame();
        ((RecyclerView) songs.get().findViewById(R.id.rap_specialist_local_music_recycler_view)).getChildAt(0)
                .findViewById(R.id.layout_rap_specialist_local_music_use_txt).performClick();
        shadowOf(upload).receiveResult(pick.intent, shadowOf(songs.get()).getResultCode(),
                shadowOf(songs.get()).getResultIntent());
        // The upload first asks app2/tools/get_token; the file name appears only after the upload
        // work has run.
        awaitRequest("app2/tools/get_token");
        // Idles the main looper up to 100 times, stopping as soon as the name view shows
        // my_rap.mp3; the assertion that follows fails if it never does.
        for (int i = 0; i < 100 && !"my_rap.mp3".equals(text(upload.getWindow().getDecorView(),
                R.id.user_upload_music_name_txt)); i++) {
            idleMainLooper();
        }
        assertEquals("my_rap.mp3", text(upload.getWindow().getDecorView(), R.id.user_upload_music_name_txt));

        pickCroppedCover(upload, R.id.user_upload_music_cover_img);

        ((EditText) upload.findViewById(R.id.user_upload_music_name_edit)).setText("My Rap");
        ((EditText) upload.findViewById(R.id.user_upload_music_author_edit)).setText("MC Seven");
        // the copyright must be chosen
        upload.findViewById(R.id.rap_specialist_upload_music_commit_txt).performClick();
        assertEquals(upload.getString(R.string.register_read_copyright_first), ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.user_upload_music_copyright_platform_view).performClick();
        upload.findViewById(R.id.rap_specialist_upload_music_commit_txt).performClick();

        BackendServer.Request added = awaitRequest("app/rap/add_rap_pc");
        assertEquals("My Rap", added.getParams().get("name"));
        assertEquals("MC Seven", added.getParams().get("author"));
        assertEquals("1", added.getParams().get("copyright"));
        assertTrue(added.getParams().get("url").startsWith(mServer.getBaseUrl() + "files/"));
        assertTrue(added.getParams().get("cover").startsWith(mServer.getBaseUrl() + "files/"));
        // After add_rap_pc is answered, the upload_succeed toast is the latest one shown.
        assertEquals(upload.getString(R.string.upload_succeed), ShadowToast.getTextOfLatestToast());
    }

    // Committing without a music file says so and sends nothing.
    @Test
    public void uploadBeatWithoutMusicFileIsRefused() throws Exception {
        loginAs("7", "Seven");
        RapSpecialistUploadMusicActivity upload =
                Robolectric.buildActivity(RapSpecialistUploadMusicActivity.class).setup().get();
        // With no music file picked, the commit is refused before any upload starts.
        upload.findViewById(R.id.rap_specialist_upload_music_commit_txt).performClick();
        assertEquals(upload.getString(R.string.rap_specialist_music_upload_music_un_exist),
                ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal, so the user can pick a file.
        assertFalse(upload.isFinishing());
    }

    // My beats are listed; a long press deletes one, on the server and in the list.
    @Test
    public void myBeatsListedAndDeleted() throws Exception {
        loginAs("7", "Seven");
        // verify 2 is expected to show the bgm_audit_online status.
        seed("bgm", "{\"musicId\":11,\"uid\":\"7\",\"name\":\"Old Beat\",\"verify\":2}");
        seed("bgm", "{\"musicId\":12,\"uid\":\"7\",\"name\":\"New Beat\",\"verify\":1}");
        // Another user's beat, which my_bgm must not list.
        seed("bgm", "{\"musicId\":13,\"uid\":\"8\",\"name\":\"Not Mine\"}");
        RapSpecialistMyBGMActivity myBeats = Robolectric.buildActivity(RapSpecialistMyBGMActivity.class).setup().get();
        awaitRequest("app/rap/my_bgm");
        nextFrame();
        RecyclerView list = (RecyclerView) myBeats.findViewById(R.id.rap_specialist_my_bgm_list);
        // New Beat (musicId 12) comes before Old Beat (musicId 11).
        assertEquals("New Beat", text(list.getChildAt(0), R.id.rap_specialist_my_bgm_name_txt));
        assertEquals("Old Beat", text(list.getChildAt(1), R.id.rap_specialist_my_bgm_name_txt));
        assertEquals(myBeats.getString(R.string.rap_specialist_music_bgm_audit_online),
                text(list.getChildAt(1), R.id.rap_specialist_my_bgm_status_txt));

        // The long press on the first row, New Beat, opens a confirm dialog; dialog_sure confirms
        // it.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // The delete request carries the beat's musicId, here 12.
        assertEquals("12", awaitRequest("app/rap/delete_bgm").getParams().get("musicId"));
        nextFrame();
        // After the delete, Old Beat moves up to the first row.
        assertEquals("Old Beat", text(list.getChildAt(0), R.id.rap_specialist_my_bgm_name_txt));
        // Two records remain on the server: musicId 11 and the other user's 13.
        assertEquals(2, mServer.getStore().records("bgm").size());
    }

    // The home banner opens the rap ranking board: the month's titles, then its raps, most played
    // first; the week's and the day's boards list the raps of that week (day) only.
    @Test
    public void rankingBoardFromBannerShowsRankedRaps() throws Exception {
        // Unlike the plain banner, this one carries a protocol link, so tapping it opens the
        // ranking board.
        seed("banners", "{\"bannerId\":3,\"fileKey\":\"b.png\",\"protocol\":\"melreto://rapper_module/ranklist\"}");
        // type 1 is the month, 2 the week and 3 the day, matching the board's three tabs.
        seed("rank_titles", "{\"key\":\"2024-05\",\"value\":\"May 2024\",\"type\":1}");
        seed("rank_titles", "{\"key\":\"2024-W20\",\"value\":\"Week 20\",\"type\":2}");
        seed("rank_titles", "{\"key\":\"2024-05-20\",\"value\":\"20 May\",\"type\":3}");
        // 15 May (week 20), 2 May (week 18), 10 June 2024
        seed("media", "{\"mediaId\":11,\"type\":2,\"name\":\"May Hit\",\"playNum\":9,\"addTime\":1715774400000}");
        // Played less than May Hit, so it ranks second in the month.
        seed("media", "{\"mediaId\":12,\"type\":2,\"name\":\"Second\",\"playNum\":3,\"addTime\":1714651200000}");
        // The most played rap, but outside May and its weeks, so it appears on no board here.
        seed("media", "{\"mediaId\":13,\"type\":2,\"name\":\"June Rap\",\"playNum\":20,\"addTime\":1718020800000}");
        // a video of 15 May, more played: not a rap
        seed("media", "{\"mediaId\":14,\"type\":1,\"name\":\"Clip\",\"playNum\":50,\"addTime\":1715774400000}");
        MainActivity main = openRapHome();
        awaitRequest("app/rap/get_rap_banner");
        nextFrame();
        // Each carousel child is a group whose first child takes the banner's click.
        ViewGroup carousel = (ViewGroup) main.findViewById(R.id.rap_specialist_home_carouse_view);
        ((ViewGroup) carousel.getChildAt(0)).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        RapSpecialistRankingActivity board = Robolectric.buildActivity(RapSpecialistRankingActivity.class, next)
                .setup().get();
        // The board opens on the month titles (type 1).
        assertEquals("1", awaitRequest("app/rap/get_rank_title").getParams().get("type"));
        // The first month title's key selects which raps are ranked.
        assertEquals("2024-05", awaitRequest("app/rap/get_rank").getParams().get("key"));
        nextFrame();
        assertEquals("May 2024", text(board.getWindow().getDecorView(), R.id.rap_specialist_ranking_time_txt));
        RecyclerView list = (RecyclerView) board.findViewById(R.id.rap_specialist_ranking_recycler);
        // Two raps fall in May; the type 1 clip is excluded even with more plays.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("May Hit", text(list.getChildAt(0), R.id.rap_specialist_ranking_item_name_txt));
        assertEquals("Second", text(list.getChildAt(1), R.id.rap_specialist_ranking_item_name_txt));
        // The number column shows the play count, 9 for May Hit.
        assertEquals("9", text(list.getChildAt(0), R.id.rap_specialist_ranking_item_number_txt));

        board.findViewById(R.id.rap_specialist_ranking_week_txt).performClick();
        settle();
        assertEquals("2024-W20", awaitRequest("app/rap/get_rank").getParams().get("key"));
        nextFrame();
        // Only May Hit falls in week 20.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("May Hit", text(list.getChildAt(0), R.id.rap_specialist_ranking_item_name_txt));
        board.findViewById(R.id.rap_specialist_ranking_day_txt).performClick();
        settle();
        assertEquals("2024-05-20", awaitRequest("app/rap/get_rank").getParams().get("key"));
        // No rap was added on 20 May, so the day's list is empty; the adapter count is read, so no
        // frame is needed.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Taps the view that picks the cover, then returns a picture from the gallery and its crop. */
    private static void pickCroppedCover(Activity upload, int pick) throws IOException {
        // Tapping the cover view starts the gallery pick for a result.
        upload.findViewById(pick).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
        // The gallery answers RESULT_OK with a content URI, which makes the screen start a crop.
        shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
        // The crop output file is written before the crop result is delivered, so it exists when
        // the screen handles that result.
        writePicture(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"));
        shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static void writeBytes(File file, int length) throws IOException {
        // Creates the parent folders first, as the music download path may not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Writes length zero bytes; only the file's size matters here.
        out.write(new byte[length]);
        out.close();
    }

    private static void writePicture(File file) throws IOException {
        // A blank 60 by 60 ARGB_8888 bitmap, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
