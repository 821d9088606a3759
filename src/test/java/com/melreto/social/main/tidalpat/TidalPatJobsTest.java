/*
 * Robolectric tests run the tidal pat screens against the test backend that BackendTestCase
 * provides. They cover picking a song, recording and publishing a video, refused titles and failed
 * effects, unfinished recordings, drafts, song playback and clip comments. Each test logs in,
 * seeds backend rows, opens screens from the intents the app records, clicks views, waits for the
 * expected request with awaitRequest, and idles the main looper until asynchronous results show.
 * Screens opened through open, or added by hand, are kept in sScreens, and closeScreens tears them
 * down after each test. The static helpers build the files, cache entries and intents the screens
 * expect, and find started intents, dialogs and recycler rows.
 */
package com.melreto.social.main.tidalpat;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.base.Constant;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.LastestMainActivity;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.Screens;
import com.melreto.social.main.music.manager.MusicPlayConstant.PlayState;
import com.melreto.social.main.home.play.weight.playview.VideoPlayView;
import com.melreto.social.main.recordingstudio.RecordingStudioUploadActivity;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.tidalpat.activity.PopularityMusicActivity;
import com.melreto.social.main.tidalpat.activity.PublishTidalSuccessResultActivity;
import com.melreto.social.main.tidalpat.activity.TidalClassifyDetailActivity;
import com.melreto.social.main.tidalpat.activity.TidalCommentDetailActivity;
import com.melreto.social.main.tidalpat.activity.TidalPatDraftListNewActivity;
import com.melreto.social.main.tidalpat.activity.TidalPatMusicPlayActivity;
import com.melreto.social.main.tidalpat.activity.TidalPatMusicPolymerize;
import com.melreto.social.main.tidalpat.activity.TidalPatPlayDetailActivity;
import com.melreto.social.main.tidalpat.activity.TidalSearchMusicActivity;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.record.TidalPatRecordUploadActivity;
import com.melreto.social.main.tidalpat.record.TidalPatRecordVideoActivity;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.tidalpat.record.helper.RecordTimeType;
import com.melreto.social.main.tidalpat.util.TidalPatMusicManager;
import com.melreto.social.main.user.userupload.UploadStandIns;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BannerJumpManager;
import com.melreto.social.utils.HomeCacheUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * loginAs, seed, awaitRequest, awaitAnother, count, settle, idleMainLooper and mServer are not
 * declared here, so they come from BackendTestCase or a class above it.
 */
public class TidalPatJobsTest extends BackendTestCase {

    /** The screens a test opened, closed after it (so no screen of it hears a later test's events). */
    private static final List<ActivityController<?>> sScreens = new ArrayList<>();

    /**
     * JUnit runs this after every test, including one whose assertion failed, so a failing test
     * still leaves no live screen behind.
     */
    @After
    public void closeScreens() throws InterruptedException {
        closeOpenedScreens();
    }

    // The centre button opens the song picker with the recommended songs
    @Test
    public void centreButtonOpensTheSongPicker() throws Exception {
        // User 7 is also the id that the draft helpers set and that the queries in drafts and the
        // song-draft check filter on.
        loginAs("7", "Seven");
        // Only song 32 carries categoryId 5, while the category row's own mediaList is empty, so
        // Beat Two is the only song the category screen below is expected to list.
        seed("media", "{\"musicId\":31,\"type\":2,\"name\":\"Beat One\",\"author\":\"DJ One\"}");
        seed("media", "{\"musicId\":32,\"type\":2,\"name\":\"Beat Two\",\"author\":\"DJ Two\",\"categoryId\":5}");
        seed("music_categories", "{\"id\":5,\"name\":\"Trap\",\"mediaList\":[]}");
        MainActivity main = open(MainActivity.class, null);
        // Robolectric records a started activity instead of launching it, so the picker has to be
        // opened by hand from the recorded intent.
        main.findViewById(R.id.img_center).performClick();

        // getNextStartedActivity removes the intent from the shadow's queue, so a later
        // nextStarted on main will not see it again.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TidalSearchMusicActivity.class.getName(), intent.getComponent().getClassName());
        Activity picker = open(TidalSearchMusicActivity.class, intent);
        // The rows are read only after the recommend request has been answered, because before
        // that the list has no song rows to bind.
        awaitRequest("app/rap/get_recommend_music");
        RecyclerView songs = (RecyclerView) picker.findViewById(R.id.recycle_search_hot);
        // the categories row and the tabs come first
        assertEquals("Beat Two", textOf(songs, 2, R.id.tv_title));
        assertEquals("DJ One", textOf(songs, 3, R.id.tv_desc));

        // a category's songs
        RecyclerView categories = (RecyclerView) rowAt(songs, 0).findViewById(R.id.my_recycleview);
        rowAt(categories, 0).performClick();
        Activity category = open(TidalClassifyDetailActivity.class,
                nextStarted(picker, TidalClassifyDetailActivity.class));
        // Request parameters arrive as strings, so category id 5 is compared as "5".
        assertEquals("5", awaitRequest("app/rap/get_music_by_category").getParams().get("categoryId"));
        assertEquals("Beat Two", textOf((RecyclerView) category.findViewById(R.id.recycle_classify_detail), 0, R.id.tv_title));

        // search by name in the picker; a blank search is refused
        picker.findViewById(R.id.layout_search_upview).performClick();
        EditText search = (EditText) picker.findViewById(R.id.et_search);
        // Calling onEditorAction with IME_ACTION_SEARCH does what the keyboard's search key does.
        // With the field still empty, the picker shows the blank-search toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(picker.getString(R.string.tidal_search_music_hint_null), ShadowToast.getTextOfLatestToast());
        search.setText("one");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Of the two seeded songs, only song 31 has "one" in its name or author, so it is the
        // single expected match.
        assertEquals("one", awaitRequest("app/search/rap_music_search").getParams().get("keyword"));
        RecyclerView found = (RecyclerView) picker.findViewById(R.id.recycle_search_all);
        // getItemCount counts the footer too, so subtracting getFootSize leaves only the result
        // rows, which should number exactly one.
        assertEquals(1, ((RecyclerAdapterWithHF) found.getAdapter()).getItemCount() - ((RecyclerAdapterWithHF) found.getAdapter()).getFootSize());
        assertEquals("Beat One", textOf(found, 0, R.id.tv_title));
    }

    // A hot song's record button opens the recorder with the song; a take is kept in the draft
    @Test
    public void recordAVideoToAHotSong() throws Exception {
        loginAs("7", "Seven");
        seed("media", "{\"id\":31,\"name\":\"Beat One\",\"author\":\"DJ One\",\"url\":\"http://music.example/1.mp3\"}");
        // as a banner's hot_music/list link opens it
        Activity home = Robolectric.setupActivity(Activity.class);
        // The "hot_music/list" link is expected to start PopularityMusicActivity, which is then
        // opened from that intent.
        BannerJumpManager.bannerJump(home, "hot_music/list");
        Activity hotSongs = open(PopularityMusicActivity.class,
                nextStarted(home, PopularityMusicActivity.class));
        awaitRequest("app2/share/hot_music_list");
        // downloaded before
        File song = prepareFile(new File(Environment.getExternalStorageDirectory(), "melreto/tidalmusic/Beat One.mp3"));
        // ShadowMediaPlayer only plays data sources it has been told about. This registers the
        // local song with a 30 000 ms length and no prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        RecyclerView list = (RecyclerView) hotSongs.findViewById(R.id.recycle_popularity_list);
        rowAt(list, 0).findViewById(R.id.layout_video_new).performClick();

        Intent intent = nextStarted(hotSongs, TidalPatRecordVideoActivity.class);
        assertEquals(song.getAbsolutePath(), ((SearchMusicResultBean) intent.getSerializableExtra("mSearchMusicResultBean")).getUrl());
        // startRecorder supplies the camera, profile, permissions and preview surface that the
        // recorder needs before it can record.
        Activity recorder = startRecorder(intent);
        // The first click starts a take, idling lets it run, and the second click ends it, so the
        // draft should then list exactly one segment.
        recorder.findViewById(R.id.tidal_pat_record_video_record_btn).performClick();
        idleMainLooper();
        recorder.findViewById(R.id.tidal_pat_record_video_record_btn).performClick();

        // The recorder keeps its draft in HomeCacheUtil under TIDAL_PAT_RECORD_CACHE, the same key
        // that cacheUnfinishedRecording writes.
        TidalPatRecordDraftBean draft = (TidalPatRecordDraftBean) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE);
        assertEquals(31, draft.getMusicId());
        assertEquals(1, draft.getVideoLocalArrayFromList().size());
    }

    // The recorder hands the joined video to the upload screen, which publishes it
    @Test
    public void publishTheRecordedVideo() throws Exception {
        loginAs("7", "Seven");
        // Uploads are sent to mServer, which is why the published url is expected to start with
        // the server's base url followed by "files/".
        UploadStandIns.routeQiniuUploadsTo(mServer);
        // the main screen stays behind the recorder
        MainActivity main = open(MainActivity.class, null);
        // The shadowed ActivityManager reports one running task whose top activity is main, so
        // code that reads the running tasks finds the main screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Activity upload = startUploadOfARecording();
        ((TextView) upload.findViewById(R.id.tidal_pat_record_voice_complete_edit)).setText("My first clip");
        // The complete button uploads the file and then sends the publish request with the title,
        // the song id and the uploaded url.
        upload.findViewById(R.id.tidal_pat_record_voice_complete_btn).performClick();

        BackendServer.Request publish = awaitRequest("app3/media/add_personal_show");
        assertEquals("My first clip", publish.getParams().get("name"));
        assertEquals("31", publish.getParams().get("musicId"));
        assertTrue(publish.getParams().get("url").startsWith(mServer.getBaseUrl() + "files/"));
        // back on the main screen, which follows the upload and then offers to share the new video
        for (int i = 0; i < 40 && !shadowOf(main).peekNextStartedActivity().getComponent().getClassName()
                .equals(PublishTidalSuccessResultActivity.class.getName()); i++) {
            idleMainLooper();
        }
        // nextStarted drops main's earlier intents up to the success screen. An id above 0 means
        // the publish answer gave the new video an id.
        assertTrue(nextStarted(main, PublishTidalSuccessResultActivity.class).getIntExtra("id", 0) > 0);
        assertTrue(nextStarted(upload, MainActivity.class).getBooleanExtra("isJumpHome", false));
        // The draft is deleted asynchronously after publishing, so up to 20 idles are allowed for
        // the database to empty.
        for (int i = 0; i < 20 && !drafts().isEmpty(); i++) {
            idleMainLooper();
        }
        // published: no draft left
        assertTrue(drafts().isEmpty());
    }

    // A title with a sensitive word is refused
    @Test
    public void sensitiveTitleIsRefused() throws Exception {
        loginAs("7", "Seven");
        // The seeded word appears inside the title "a badword clip", so the server's sensitivity
        // check is expected to flag it.
        seed("sensitive_words", "{\"word\":\"badword\"}");
        Activity upload = startUploadOfARecording();
        ((TextView) upload.findViewById(R.id.tidal_pat_record_voice_complete_edit)).setText("a badword clip");
        upload.findViewById(R.id.tidal_pat_record_voice_complete_btn).performClick();

        awaitRequest("app2/tools/check_is_sensitive");
        assertEquals(upload.getString(R.string.tidal_pat_upload_title_sensitive), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when nothing was started, which shows the refusal
        // kept the user on the upload screen.
        assertTrue(shadowOf(upload).getNextStartedActivity() == null);
    }

    // Time-back on a video that can't be reversed says so and leaves the effects open
    @Test
    public void failedTimeBackLeavesTheEffectsOpen() throws Exception {
        loginAs("7", "Seven");
        Activity upload = startUploadOfARecording();
        // The effects button opens the panel, and the time tab selects the time effects before the
        // list is used.
        upload.findViewById(R.id.tidal_pat_upload_video_special_effects_img).performClick();
        upload.findViewById(R.id.tidal_pat_upload_se_bottom_time_txt).performClick();
        // Screens.idleFor(1000) lets a second of work run so the panel's list is filled before its
        // rows are read.
        Screens.idleFor(1000);
        // none, then time-back
        rowAt((RecyclerView) upload.findViewById(R.id.tidal_pat_upload_se_recycler_view), 1).performClick();

        // The loading layout is shown while the reversal runs. The test idles up to 40 times until
        // it is hidden, then expects the combine-error toast.
        View loading = upload.findViewById(R.id.personal_show_record_video_loading_layout);
        for (int i = 0; i < 40 && loading.getVisibility() == View.VISIBLE; i++) {
            idleMainLooper();
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(upload.getString(R.string.tidal_pat_upload_combine_error), ShadowToast.getTextOfLatestToast());
    }

    // The main screen offers to go on with the unfinished recording; the recorder goes on
    // after its take, and leaving it discards the recording
    @Test
    public void continueTheUnfinishedRecording() throws Exception {
        loginAs("7", "Seven");
        // The cache entry must exist before main is created, because the main screen checks for it
        // when it opens and then shows the offer.
        File take = cacheUnfinishedRecording();
        MainActivity main = open(MainActivity.class, null);
        // shownDialog picks the offer by its exact message text among the dialogs still showing.
        Dialog offer = shownDialog(main.getString(R.string.tidal_pat_record_unfinished_hint));
        offer.findViewById(R.id.dialog_sure).performClick();

        Intent intent = nextStarted(main, TidalPatRecordVideoActivity.class);
        assertTrue(intent.getBooleanExtra("isContinue", false));
        Activity recorder = startRecorder(intent);
        // The progress bar starts at 3000 because the one cached take has a 3000 ms duration in
        // its registered metadata.
        assertEquals(3000, ((ProgressBar) recorder.findViewById(R.id.tidal_pat_record_video_progress)).getProgress());
        recorder.findViewById(R.id.tidal_pat_record_video_back_btn).performClick();
        // Back asks for confirmation, and confirming finishes the recorder, deletes the take file
        // and clears the cached draft.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertTrue(recorder.isFinishing());
        assertFalse(take.exists());
        assertNull(HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE));
    }

    // Declining the offer deletes the unfinished recording
    @Test
    public void dropTheUnfinishedRecording() throws Exception {
        loginAs("7", "Seven");
        File take = cacheUnfinishedRecording();
        MainActivity main = open(MainActivity.class, null);
        shownDialog(main.getString(R.string.tidal_pat_record_unfinished_hint)).findViewById(R.id.dialog_cancel).performClick();
        // Cancelling deletes the take asynchronously, so up to 20 idles are allowed before the
        // file is checked.
        for (int i = 0; i < 20 && take.exists(); i++) {
            idleMainLooper();
        }
        assertFalse(take.exists());
        assertNull(HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE));
        // Declining must not start the recorder, so no matching intent is left in main's queue and
        // nextStarted returns null.
        assertNull(nextStarted(main, TidalPatRecordVideoActivity.class));
    }

    // The upload screen keeps the recording as a draft, with its title and a cover from the video
    @Test
    public void keepTheRecordingAsADraft() throws Exception {
        loginAs("7", "Seven");
        Activity upload = startUploadOfARecording();
        ((TextView) upload.findViewById(R.id.tidal_pat_record_voice_complete_edit)).setText("Later");
        // Save stores the recording in the database as a draft, shows the saved toast and returns
        // to the main screen.
        upload.findViewById(R.id.tidal_pat_record_voice_save_btn).performClick();

        assertEquals(upload.getString(R.string.tidal_detail_save_draft_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        // drafts() reads user 7's saved recording drafts, and the one just saved is expected to be
        // first.
        TidalPatRecordDraftBean draft = drafts().get(0);
        assertEquals("Later", draft.getVideoName());
        // The cover path points to an image written from the 8 by 8 frame that
        // startUploadOfARecording registered for the video.
        assertTrue(new File(draft.getVideoCover()).exists());
        // Once the recording is a saved draft, its working copy in the recorder cache is cleared.
        assertNull(HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE));
    }

    // The draft box lists the unfinished songs, opens one for upload and clears them all
    @Test
    public void draftBoxOpensAndClearsDrafts() throws Exception {
        loginAs("7", "Seven");
        // Two song drafts are stored for user 7, and the second one is added after the first.
        addSongDraft("First take");
        addSongDraft("Second take");
        MainActivity main = open(MainActivity.class, null);
        ActivityUtils.startDraftList(main);
        Activity box = open(TidalPatDraftListNewActivity.class,
                nextStarted(main, TidalPatDraftListNewActivity.class));
        ListView drafts = (ListView) box.findViewById(R.id.swipe_menu_drafts);
        // The draft list loads asynchronously, so up to 20 idles are allowed until both rows are
        // there.
        for (int i = 0; i < 20 && drafts.getAdapter().getCount() < 2; i++) {
            idleMainLooper();
        }
        assertEquals(2, drafts.getAdapter().getCount());
        // a row: the draft, then its swipe menu (delete)
        ViewGroup row = (ViewGroup) drafts.getAdapter().getView(0, null, drafts);
        assertEquals("Second take", textOf(row, R.id.tv_draft_nm));
        row.getChildAt(0).performClick();
        // Clicking the draft opens the recording studio upload screen with isDraft set to true.
        assertTrue(nextStarted(box, RecordingStudioUploadActivity.class).getBooleanExtra("isDraft", false));
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        shownDialog(box.getString(R.string.tidal_pat_draft_delete_msg)).findViewById(R.id.dialog_sure).performClick();
        for (int i = 0; i < 20 && drafts.getAdapter().getCount() > 1; i++) {
            idleMainLooper();
        }
        // After the newest draft is deleted, "First take" moves up to row 0.
        assertEquals("First take", textOf(drafts.getAdapter().getView(0, null, drafts), R.id.tv_draft_nm));

        // tv_delete clears every draft once its confirm dialog is accepted, and the database rows
        // for user 7 must go too.
        box.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        for (int i = 0; i < 20 && drafts.getAdapter().getCount() > 0; i++) {
            idleMainLooper();
        }
        assertEquals(0, drafts.getAdapter().getCount());
        assertTrue(PersistentUtils.getModelList(RecordingStudioInformationBean.class, "userId = '7'").isEmpty());
    }

    // From the song picker, the whole song with its cover and author, then the works made with it
    @Test
    public void listenToASongAndSeeWhatWasMadeWithIt() throws Exception {
        loginAs("7", "Seven");
        // One media row carries the detail fields for the player (detailUrl and lyric) and also
        // musicInfo and rapList for the works screen. The rapList has two entries.
        seed("media", "{\"musicId\":31,\"name\":\"Beat One\",\"author\":\"DJ One\",\"detailUrl\":\"http://music.example/1.mp3\","
                + "\"lyric\":\"first line\\nsecond line\",\"musicInfo\":{\"musicId\":31,\"name\":\"Beat One\",\"author\":\"DJ One\"},"
                + "\"rapList\":[{\"mediaId\":5,\"name\":\"Rap on One\"},{\"mediaId\":6,\"name\":\"Another rap\"}]}");
        // Registering a 180 000 ms length lets the shadow player prepare the song's detail url.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://music.example/1.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        Activity picker = open(TidalSearchMusicActivity.class, null);
        awaitRequest("app/rap/get_recommend_music");
        RecyclerView songs = (RecyclerView) picker.findViewById(R.id.recycle_search_hot);
        // Position 2 is the first song row, after the categories and tabs rows. The same row view
        // is reused later for the works button.
        View row = rowAt(songs, 2);
        row.findViewById(R.id.img_play_all).performClick();

        Activity player = open(TidalPatMusicPlayActivity.class,
                nextStarted(picker, TidalPatMusicPlayActivity.class));
        awaitRequest("app3/share/get_show_music_detail");
        assertEquals("Beat One", textOf(player.getWindow().getDecorView(), R.id.tv_music_name));
        assertEquals("DJ One", textOf(player.getWindow().getDecorView(), R.id.tv_music_author));

        row.findViewById(R.id.img_music_collection).performClick();
        Activity works = open(TidalPatMusicPolymerize.class,
                nextStarted(picker, TidalPatMusicPolymerize.class));
        awaitRequest("app/rap/music_detail");
        assertEquals("Beat One", ((CollapsingToolbarLayout) works.findViewById(R.id.toolbar_layout)).getTitle());
        assertEquals("DJ One", textOf(works.getWindow().getDecorView(), R.id.tv_music_singer));
        RecyclerAdapterWithHF raps = (RecyclerAdapterWithHF) ((RecyclerView) works.findViewById(R.id.rv_musics)).getAdapter();
        // Subtracting the header and footer from the item count leaves the two raps from the
        // seeded rapList.
        assertEquals(2, raps.getItemCount() - raps.getHeadSize() - raps.getFootSize());
    }

    // The works of a song, asked for another song's and then recreated (e.g. on rotation), still
    // show the other song's
    @Test
    public void reusedSongWorksKeepTheirSongWhenRecreated() throws Exception {
        loginAs("7", "Seven");
        seed("media", "{\"musicId\":31,\"musicInfo\":{\"musicId\":31,\"name\":\"Beat One\"},"
                + "\"rapList\":[{\"mediaId\":5,\"name\":\"Rap on One\"}]}");
        seed("media", "{\"musicId\":32,\"musicInfo\":{\"musicId\":32,\"name\":\"Beat Two\"},"
                + "\"rapList\":[{\"mediaId\":6,\"name\":\"Rap on Two\"}]}");
        Activity host = open(Activity.class, null);
        TidalPatMusicPolymerize.startActivity(host, 31);
        // The controller is built by hand, instead of through open, so the test can call newIntent
        // and recreate on it. It is added to sScreens explicitly.
        ActivityController<TidalPatMusicPolymerize> works = Robolectric.buildActivity(TidalPatMusicPolymerize.class,
                nextStarted(host, TidalPatMusicPolymerize.class)).setup();
        sScreens.add(works);
        awaitRequest("app/rap/music_detail");
        TidalPatMusicPolymerize.startActivity(host, 32);
        // newIntent delivers the song 32 intent to the running instance. awaitAnother then waits
        // for a music_detail request beyond the one already counted.
        works.newIntent(nextStarted(host, TidalPatMusicPolymerize.class));
        assertEquals("32", awaitAnother("app/rap/music_detail", 1).getParams().get("musicId"));

        // The number of requests so far is recorded before recreation, so that only a request made
        // by the recreated screen counts.
        int loads = count("app/rap/music_detail");
        // The controller from before recreation is swapped for the one Screens.recreate returns,
        // so teardown handles the instance that is alive.
        sScreens.remove(works);
        ActivityController<TidalPatMusicPolymerize> again = Screens.recreate(works);
        sScreens.add(again);
        // The recreated screen must ask for song 32, the song from the last intent, and not song
        // 31 from the first launch.
        assertEquals("32", awaitAnother("app/rap/music_detail", loads).getParams().get("musicId"));
        // Idling lets the answer bind, so the toolbar title shows Beat Two.
        idleMainLooper();
        assertEquals("Beat Two", ((CollapsingToolbarLayout) again.get().findViewById(R.id.toolbar_layout)).getTitle());
    }

    // A whole song whose address can't be loaded stops, and the play button then tries it again
    @Test
    public void songThatFailsToLoadCanBePlayedAgain() throws Exception {
        loginAs("7", "Seven");
        String url = "http://music.example/2.mp3";
        // No media info is registered for this url yet, so the shadow player cannot prepare it and
        // the first play attempt fails.
        seed("media", "{\"musicId\":32,\"name\":\"Beat Two\",\"author\":\"DJ Two\",\"detailUrl\":\"" + url + "\"}");
        Activity host = open(Activity.class, null);
        TidalPatMusicPlayActivity.startActivity(host, 32);
        Activity player = open(TidalPatMusicPlayActivity.class, nextStarted(host, TidalPatMusicPlayActivity.class));
        awaitRequest("app3/share/get_show_music_detail");
        Screens.idleFor(300);
        // The test waits until the music manager reports PlayState.STOP, which is the state the
        // failed load should leave.
        for (int i = 0; i < 40 && TidalPatMusicManager.newInstance().getPlayState() != PlayState.STOP; i++) {
            idleMainLooper();
        }

        // Registering the url now makes the retry from the play button succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
        player.findViewById(R.id.iv_music_play).performClick();
        // 180 000 ms is three minutes, shown as "03:00 " with a trailing space, which the
        // comparison must include.
        for (int i = 0; i < 40 && !"03:00 ".equals(textOf(player.getWindow().getDecorView(), R.id.tv_totaltime)); i++) {
            idleMainLooper();
        }
        assertEquals("03:00 ", textOf(player.getWindow().getDecorView(), R.id.tv_totaltime));
    }

    // A closed whole-song screen no longer hears the player: the next song's screen plays on
    // while the closed one is left as it was
    @Test
    public void closedSongScreenNoLongerFollowsThePlayer() throws Exception {
        loginAs("7", "Seven");
        seed("media", "{\"musicId\":33,\"name\":\"Beat Three\",\"detailUrl\":\"http://music.example/3.mp3\"}");
        seed("media", "{\"musicId\":34,\"name\":\"Beat Four\",\"detailUrl\":\"http://music.example/4.mp3\"}");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://music.example/3.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://music.example/4.mp3"), new ShadowMediaPlayer.MediaInfo(120000, 0));
        Activity host = open(Activity.class, null);
        TidalPatMusicPlayActivity.startActivity(host, 33);
        // This controller is built by hand and kept out of sScreens, because the test itself
        // pauses, stops and destroys it halfway through.
        ActivityController<TidalPatMusicPlayActivity> first = Robolectric.buildActivity(TidalPatMusicPlayActivity.class,
                nextStarted(host, TidalPatMusicPlayActivity.class)).setup();
        awaitRequest("app3/share/get_show_music_detail");
        for (int i = 0; i < 40 && !"03:00 ".equals(textOf(first.get().getWindow().getDecorView(), R.id.tv_totaltime)); i++) {
            idleMainLooper();
        }
        // The first screen is torn down completely before the second song starts.
        first.pause().stop().destroy();

        TidalPatMusicPlayActivity.startActivity(host, 34);
        Activity second = open(TidalPatMusicPlayActivity.class, nextStarted(host, TidalPatMusicPlayActivity.class));
        awaitAnother("app3/share/get_show_music_detail", 1);
        for (int i = 0; i < 40 && !"02:00 ".equals(textOf(second.getWindow().getDecorView(), R.id.tv_totaltime)); i++) {
            idleMainLooper();
        }
        // The second screen shows 120 000 ms as "02:00 ". The destroyed first screen still shows
        // "03:00 ", so it did not follow the player after it was closed.
        assertEquals("02:00 ", textOf(second.getWindow().getDecorView(), R.id.tv_totaltime));
        assertEquals("03:00 ", textOf(first.get().getWindow().getDecorView(), R.id.tv_totaltime));
    }

    // The older main screen's tidal pat tab (an old version nothing starts now): topics with
    // their videos; a video opens in the tidal pat player with its topic's list
    @Test
    public void oldTidalPatFeed() throws Exception {
        loginAs("7", "Seven");
        // A single topic row with showNum 3 and three clips in showList.
        seed("media", "{\"id\":40,\"name\":\"Dance topic\",\"showNum\":3,\"showList\":[{\"mediaId\":41,\"name\":\"Clip A\"},"
                + "{\"mediaId\":42,\"name\":\"Clip B\"},{\"mediaId\":43,\"name\":\"Clip C\"}]}");
        Activity main = open(LastestMainActivity.class, null);
        // The tab click loads the feed, and the rows are read only after the show_home_new
        // request.
        main.findViewById(R.id.tab_main_lbs).performClick();
        awaitRequest("app3/share/show_home_new");
        RecyclerView topics = (RecyclerView) main.findViewById(R.id.post_bar_home_recycler_view);
        // the banner row first
        assertEquals("Dance topic", textOf(topics, 1, R.id.tv_title));
        RecyclerView videos = (RecyclerView) rowAt(topics, 1).findViewById(R.id.tidal_recycler_view);
        // three videos and a "more" cell
        assertEquals(4, videos.getAdapter().getItemCount());
        // Opening the second clip passes the topic's full list of three clips to the player in the
        // "list" extra.
        rowAt(videos, 1).performClick();

        Intent player = nextStarted(main, TidalPatPlayDetailActivity.class);
        assertEquals(3, ((List<?>) player.getSerializableExtra("list")).size());
    }

    // A clip's comment button in the tidal pat player opens its comments over the player
    @Test
    public void clipPlayerShowsTheClipsComments() throws Exception {
        loginAs("7", "Seven");
        // The comment's objectId 41 matches the clip's mediaId, so it should show in that clip's
        // comment panel.
        seed("comments", "{\"id\":62,\"objectId\":41,\"nickname\":\"Fan\",\"content\":\"Nice moves\",\"likeNum\":2}");
        // Gson builds the clip bean from JSON with just the fields this test needs.
        TidalPatHomeBean clip = new Gson().fromJson("{\"mediaId\":41,\"commentNum\":1}", TidalPatHomeBean.class);
        Activity host = open(Activity.class, null);
        ActivityUtils.startTidalpatDetailActivity(host, 0, 0, new ArrayList<>(Collections.singletonList(clip)), 41, "");
        Activity player = open(TidalPatPlayDetailActivity.class, nextStarted(host, TidalPatPlayDetailActivity.class));
        rowAt((RecyclerView) player.findViewById(R.id.tidal_play_detail_recycler_view), 0)
                .findViewById(R.id.iv_comment_icon).performClick();
        // Opening comments sends the hot-comment request with the clip's mediaId, then the
        // normal-comment request.
        assertEquals("41", awaitRequest("app3/comment/get_hot_comment_show").getParams().get("mediaId"));
        awaitRequest("app3/comment/get_normal_comment_show");
        // The comment panel is a PopupWindow, found as the latest one recorded by the application
        // shadow.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.textIn((RecyclerView) panel.getContentView().findViewById(R.id.rv_comments), "Nice moves");
    }

    // A clip whose size the player can't read still plays in the tidal pat player
    @Test
    public void clipWithoutSizeInfoStillPlays() throws Exception {
        loginAs("7", "Seven");
        String url = "http://video.example/41.mp4";
        // The info gives a 10 000 ms length and no prepare delay. No video size is registered
        // anywhere for this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        TidalPatHomeBean clip = new Gson().fromJson("{\"mediaId\":41,\"remoteUrl\":\"" + url + "\"}", TidalPatHomeBean.class);
        Activity host = open(Activity.class, null);
        // as a list opens it: the clip's position in the list
        ActivityUtils.startTidalpatDetailActivity(host, 0, 0, new ArrayList<>(Collections.singletonList(clip)), 0, "");
        Activity player = open(TidalPatPlayDetailActivity.class, nextStarted(host, TidalPatPlayDetailActivity.class));
        VideoPlayView video = (VideoPlayView) rowAt((RecyclerView) player.findViewById(R.id.tidal_play_detail_recycler_view), 0)
                .findViewById(R.id.personal_show_play_view);
        // Playback starts asynchronously, so the test idles up to 40 times until the view reports
        // that it is playing.
        for (int i = 0; i < 40 && !video.isPlaying(); i++) {
            idleMainLooper();
        }
        assertTrue(video.isPlaying());
    }

    // An old tidal pat's comment list (a screen nothing starts now) shows its comments
    @Test
    public void oldTidalPatCommentsAreListed() throws Exception {
        loginAs("7", "Seven");
        seed("comments", "{\"id\":61,\"mediaId\":50,\"userId\":8,\"nickname\":\"Fan\",\"content\":\"Great beat\"}");
        Activity host = open(Activity.class, null);
        TidalCommentDetailActivity.startTidalComment(host, 50);
        Activity comments = open(TidalCommentDetailActivity.class, nextStarted(host, TidalCommentDetailActivity.class));
        // The comment screen asks for the comments of the mediaId it was started with, which
        // arrives as the string "50".
        assertEquals("50", awaitRequest("app3/comment/get_normal_comment").getParams().get("mediaId"));
        Screens.textIn((RecyclerView) comments.findViewById(R.id.video_details_comment_recycler), "Great beat");
    }

    /**
     * A recording left with one take of 3 s, cached as the recorder leaves it.
     */
    private static File cacheUnfinishedRecording() throws IOException {
        // The take is written where the recorder keeps its segments, under RECORD_VIDEO_TEMP_PATH
        // as Segment_1.mp4.
        File take = prepareFile(new File(Constant.RECORD_VIDEO_TEMP_PATH, "Segment_1.mp4"));
        // The duration key is set to "3000", so anything that reads the segment's length through
        // MediaMetadataRetriever sees 3 s.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(take.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        TidalPatRecordDraftBean draft = new TidalPatRecordDraftBean();
        draft.setUserId("7");
        draft.setRecordTimeType(RecordTimeType.RECORD_TIME_15);
        draft.setVideoLocalArrayFromList(new ArrayList<>(Collections.singletonList(take.getAbsolutePath())));
        // The draft is saved under the same cache key the recorder uses, which is what the main
        // screen checks when it opens.
        HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE, draft);
        return take;
    }

    /**
     * Stores one recording studio draft for user 7 in the database, named as given and stamped
     * with the current time in milliseconds.
     */
    private static void addSongDraft(String name) {
        RecordingStudioInformationBean draft = new RecordingStudioInformationBean();
        draft.setUserId("7");
        draft.setAudioName(name);
        draft.setCreateTime(System.currentTimeMillis());
        PersistentUtils.addModel(draft);
    }

    /**
     * The latest activity of the class the app started (the ones started after it are dropped),
     * or null.
     */
    public static Intent nextStarted(Activity activity, Class<?> activityClass) {
        // Takes intents from the activity's shadow queue in start order and drops each one that
        // does not match. Intents without a component are skipped. It returns the first whose
        // class name matches, so for a queue A, B, C and class B it returns B, A is gone and C
        // stays. If nothing matches, the queue ends empty and null is returned.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
             intent = shadowOf(activity).getNextStartedActivity()) {
            if (intent.getComponent() != null && activityClass.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The confirm dialog shown with the message.
     */
    static Dialog shownDialog(String message) {
        // Every dialog shown so far is searched, but only one still showing whose dialog_text view
        // holds exactly the given message is returned. If none matches, an AssertionError fails
        // the test with the message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View text = dialog.findViewById(R.id.dialog_text);
            if (dialog.isShowing() && text instanceof TextView && message.equals(((TextView) text).getText().toString())) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog " + message);
    }

    /**
     * Fails with a NullPointerException if the view has no child with the id, and with a
     * ClassCastException if that child is not a TextView.
     */
    static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The upload screen as the recorder opens it, with the joined video (a small file where the
     * device's codecs would have written it) and a frame of it for the cover.
     */
    private Activity startUploadOfARecording() throws IOException {
        // The joined video goes under RECORD_VIDEO_PATH_TEMP, while its segment goes under
        // RECORD_VIDEO_TEMP_PATH, the recorder's segment folder.
        File video = prepareFile(new File(Constant.RECORD_VIDEO_PATH_TEMP, "Record_Video_1.mp4"));
        // A frame at time 1 is registered for the video so that reading a cover frame through
        // MediaMetadataRetriever returns an 8 by 8 bitmap.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), 1,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        SearchMusicResultBean music = new SearchMusicResultBean();
        music.setMusicId(31);
        music.setName("Beat One");
        // The draft uses the same song id and name as the music bean, plus user 7 and the video
        // path, as the recorder would hand them over.
        TidalPatRecordDraftBean draft = new TidalPatRecordDraftBean();
        draft.setUserId("7");
        draft.setRecordTimeType(RecordTimeType.RECORD_TIME_15);
        draft.setMusicId(31);
        draft.setMusicName("Beat One");
        draft.setVideoLocalUrl(video.getAbsolutePath());
        draft.setVideoLocalArrayFromList(new ArrayList<>(Collections.singletonList(
                prepareFile(new File(Constant.RECORD_VIDEO_TEMP_PATH, "Segment_1.mp4")).getAbsolutePath())));
        // The extras use the keys the upload screen reads. isFromEdit is set to true, as the
        // recorder sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TidalPatRecordUploadActivity.class);
        intent.putExtra("mUploadFilePath", video.getAbsolutePath());
        intent.putExtra("isFromEdit", true);
        intent.putExtra("mSearchMusicResultBean", music);
        intent.putExtra("mTidalPatRecordDraftBean", draft);
        return open(TidalPatRecordUploadActivity.class, intent);
    }

    /**
     * The screen, created, started and resumed with the intent (null: a plain one).
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() creates, starts and resumes the screen and makes it visible. The controller is
        // kept in sScreens so teardown can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        sScreens.add(controller);
        return controller.get();
    }

    /**
     * Public and static so other test classes can share the same teardown.
     */
    public static void closeOpenedScreens() throws InterruptedException {
        // the answers under way reach the screens while they are open, as they would
        settle();
        // Screens are torn down newest first, so a screen opened on top of another is destroyed
        // before the one beneath it.
        for (int i = sScreens.size() - 1; i >= 0; i--) {
            sScreens.get(i).pause().stop().destroy();
        }
        // Clearing the list means the next test starts with no controllers left over.
        sScreens.clear();
    }

    /**
     * The recorder on a device with a back camera, its preview surface ready.
     */
    public static Activity startRecorder(Intent intent) {
        // Camera 0 is registered as facing back, so a recorder that looks for a back camera finds
        // one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // A QUALITY_LOW camcorder profile is registered for camera 0 so the recorder finds a
        // profile to record with.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(15,
                CamcorderProfile.QUALITY_LOW, 2, 2, 64000, 15, 176, 144, 3, 12200, 8000, 1));
        // Camera and audio permissions are granted up front, so the recorder's permission checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity recorder = open(TidalPatRecordVideoActivity.class, intent);
        SurfaceView preview = (SurfaceView) recorder.findViewById(R.id.tidal_pat_record_video_preview);
        // Robolectric never creates a real surface, so surfaceCreated is called by hand on each
        // callback registered on the fake holder, which brings the preview up.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return recorder;
    }

    /**
     * Creates any missing parent folders, then creates or overwrites the file with eight fixed
     * bytes and returns the same File object.
     */
    public static File prepareFile(File file) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        out.close();
        return file;
    }

    /**
     * Returns all recording drafts stored for user 7, the user every test logs in as.
     */
    private static ArrayList<TidalPatRecordDraftBean> drafts() {
        return PersistentUtils.getModelList(TidalPatRecordDraftBean.class, "userId = '7'");
    }

    static String textOf(RecyclerView list, int position, int id) throws InterruptedException {
        return ((TextView) rowAt(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Scrolling first makes the holder exist and idling lays it out. If the holder is still not
     * laid out, findViewHolderForAdapterPosition returns null and the call fails with a
     * NullPointerException.
     */
    public static View rowAt(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
