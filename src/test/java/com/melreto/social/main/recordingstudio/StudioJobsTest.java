/*
 * Robolectric tests that drive the recording studio screens end to end against the backend server
 * of the base test case. Shared helpers write a generated WAV beat, register it with the shadow
 * media extractor and player, and build each activity from the intent its predecessor started.
 * Activity results are handed back by hand, so each screen sees what the next one returned. The
 * main looper is stepped in real time so background work can finish. The tests then check views,
 * toasts, dialogs and the parameters of the requests the server receives.
 */
package com.melreto.social.main.recordingstudio;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.recordingstudio.demostudio.RecordingDemoStudioActivity;
import com.melreto.social.main.recordingstudio.demostudio.RecordingDemoStudioLyricDetailsActivity;
import com.melreto.social.main.recordingstudio.demostudio.RecordingDemoStudioLyricSelectorActivity;
import com.melreto.social.main.recordingstudio.demostudio.RecordingDemoStudioUploadActivity;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.recordingstudio.model.bean.VoiceFrequencyInfo;
import com.melreto.social.main.tidalpat.activity.PublishTidalSuccessResultActivity;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.user.MyUploadActivity;
import com.melreto.social.main.user.UserProductActivity;
import com.melreto.social.main.user.userupload.UploadStandIns;
import com.melreto.social.utils.HomeCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melreto.social.main.Screens.next;
import static com.melreto.social.main.Screens.text;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recording studio.
 */
public class StudioJobsTest extends BackendTestCase {

    /**
     * Beat length in milliseconds, used four ways: the shadow player's duration, the PCM byte
     * count, the extractor's duration in microseconds, and the expected formatDuration of the demo
     * upload. It is also why the studio shows 00:04.
     */
    private static final int BEAT_MS = 4000;

    /**
     * Runs before every test, so each test starts with playable sources and the record permission
     * granted.
     */
    @Before
    public void playableTracks() {
        // Every data source, whatever file it names, reports a 4000 ms duration with a preparation
        // delay of 0. Any MediaPlayer in the tests therefore prepares at once with the beat's
        // length.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(BEAT_MS, 0);
            }
        });
        // Grants RECORD_AUDIO on the shadow application so the permission check passes. The demo
        // test still expects a toast when recording starts on the host.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * A downloaded beat: a WAV file, which the host's media extractor serves as raw PCM.
     */
    private static File beat() throws IOException {
        // Always the same path under the download folder, so each call overwrites the previous
        // beat.
        File file = new File(Constant.MUSIC_DOWNLOAD_PATH, "beat.wav");
        // The byte count is frames per second times 4 bytes per frame (2 channels of 16 bits)
        // times seconds: 44100 × 4 × 4000 / 1000 = 705,600. The multiplication comes before the
        // division, so the 705,600,000 product must stay below Integer.MAX_VALUE.
        byte[] pcm = new byte[44100 * 4 * BEAT_MS / 1000];
        // Steps two bytes per 16-bit sample. The i + 1 bound keeps the high-byte write inside the
        // array.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // i / 2 is an integer division evaluated first. An amplitude of 8000 keeps every value
            // well inside the short range.
            short sample = (short) (8000 * Math.sin(i / 2 * 2 * Math.PI * 440 / 44100 / 2));
            // Low byte first, then high byte, which is the little-endian order 16-bit PCM WAV data
            // uses.
            pcm[i] = (byte) sample;
            pcm[i + 1] = (byte) (sample >> 8);
        }
        // Creates the download folder if it is missing. The result is ignored, so a folder that
        // already exists is fine.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The header goes before the samples so code that reads the file itself sees a valid WAV.
        out.write(wavHeader(pcm.length));
        out.write(pcm);
        out.close();
        // Raw PCM at 44100 Hz with 2 channels, matching what the header declares.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 2);
        // KEY_DURATION is in microseconds: 4000 × 1000L = 4,000,000. The long literal keeps the
        // product in long arithmetic.
        format.setLong(MediaFormat.KEY_DURATION, BEAT_MS * 1000L);
        // Keyed by absolute path, so a MediaExtractor opened on this file serves this format and
        // the bare PCM, without the 44-byte header.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, pcm);
        return file;
    }

    /**
     * Builds the standard 44-byte RIFF header for 16-bit stereo PCM at 44100 Hz. RIFF is
     * little-endian, hence the buffer order.
     */
    private static byte[] wavHeader(int dataLength) {
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + dataLength: the total 44 + dataLength minus the 8 bytes of the
        // RIFF id and size field. Then come a 16-byte fmt chunk, format 1 (PCM), 2 channels, the
        // sample rate, 176,400 bytes per second, block align 4, 16 bits, and finally the data
        // chunk size.
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4)
                .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(dataLength);
        return header.array();
    }

    /**
     * Advances the main looper's clock in 50 ms steps, running whatever falls due, and sleeps 20
     * ms of real time per step so worker threads can post back. waitFor(500) takes 10 steps and
     * 200 ms of real time; waitFor(50) takes one step.
     */
    private static void waitFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The studio over a downloaded beat, as the lyrics tests open it. */
    private static ActivityController<RecordingStudioActivity> studioOverBeat() throws Exception {
        // Every call writes the beat again, with the path as url and as local path. The caller
        // must tear the returned controller down.
        File beat = beat();
        SearchMusicResultBean music = new SearchMusicResultBean();
        music.setMusicId(31);
        music.setUrl(beat.getAbsolutePath());
        music.setLocalPath(beat.getAbsolutePath());
        // setup() runs create, start and resume with the extra the studio reads its music from.
        ActivityController<RecordingStudioActivity> studio = Robolectric.buildActivity(RecordingStudioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordingStudioActivity.class)
                        .putExtra("mSearchMusicResultBean", music)).setup();
        // Ten looper steps so the studio can load the beat before the test touches it.
        waitFor(500);
        return studio;
    }

    /** The lyrics editor, opened from the studio's lyrics button. */
    private static RecordingStudioLyricEditActivity lyricEditor(RecordingStudioActivity studio) {
        // The studio starts the editor for a result. Taking the next started intent consumes it,
        // so a second call finds the studio's next request.
        studio.findViewById(R.id.recording_studio_lyric_img).performClick();
        Intent edit = shadowOf(studio).getNextStartedActivityForResult().intent;
        // Built from the studio's own intent, the editor receives whatever lyrics the studio
        // passed along.
        return Robolectric.buildActivity(RecordingStudioLyricEditActivity.class, edit).setup().get();
    }

    /** The closed editor's result handed back to the studio that opened it. */
    private static void backToStudio(RecordingStudioActivity studio, RecordingStudioLyricEditActivity editor) {
        // Passes the editor's launch intent so the studio's shadow can match it to the request it
        // made, then delivers the editor's result code and data to onActivityResult.
        shadowOf(studio).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }

    /** The "sure" button of the confirmation dialog on screen. */
    private static View sureOfShownDialog() {
        // The shown-dialogs list also holds dialogs already dismissed, so only one still showing
        // and holding a sure button counts. The first such dialog wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_sure) != null) {
                return dialog.findViewById(R.id.dialog_sure);
            }
        }
        // Failing loudly here points at the missing dialog rather than at a later null.
        throw new AssertionError("no confirmation dialog");
    }

    /** The screen the task shows on top, as the activity manager reports it. */
    static void onTop(Class<?> activity) {
        // Replaces the activity manager's task list with one task whose top activity is the given
        // class.
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** A take: a WAV file where the studio keeps a recorded track. */
    private static File take(String name, int millis) throws IOException {
        // Writes a silent take (all-zero samples) in the temp record folder. Unlike beat(),
        // nothing is registered with the extractor. 2000 ms gives 352,800 data bytes.
        File file = new File(Constant.RECORD_AUDIO_PATH_TEMP, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The same byte formula as the beat. The int product overflows once millis exceeds 12,174.
        int length = 44100 * 4 * millis / 1000;
        out.write(wavHeader(length));
        out.write(new byte[length]);
        out.close();
        return file;
    }

    // An unfinished studio session (a beat and a 2 s take on track 1) is continued from the
    // main screen, finished and uploaded as a rap.
    @Test
    public void studioSessionFinishedAndUploaded() throws Exception {
        // The session below carries the same user id, "7".
        loginAs("7", "Seven");
        // Routes file uploads to the test server, which is why the rap's url is expected under the
        // server's files/ path.
        UploadStandIns.routeQiniuUploadsTo(mServer);
        File beat = beat();
        RecordingStudioInformationBean session = new RecordingStudioInformationBean();
        session.setUserId("7");
        session.setMusicId(31);
        session.setBGMPath(beat.getAbsolutePath());
        // A 2 s take on track 1, matching the single clip from 0 to 2000 ms below.
        session.setAudioTrack1Path(take("AudioTrack_1_take.wav", 2000).getAbsolutePath());
        VoiceFrequencyInfo clip = new VoiceFrequencyInfo();
        clip.setStartPosition(0);
        clip.setEndPosition(2000);
        ArrayList<VoiceFrequencyInfo> clips = new ArrayList<>();
        clips.add(clip);
        // setAudioTrackVoiceInfosFromArray reports through the callback. The latch lets the test
        // wait, at most 5 s, for finish before caching the session.
        final CountDownLatch saved = new CountDownLatch(1);
        session.setAudioTrackVoiceInfosFromArray(clips, null, new HomeCallBack() {
            @Override
            public void finish(Object o) {
                saved.countDown();
            }

            @Override
            public void error(String s) {
            }
        });
        saved.await(5, TimeUnit.SECONDS);
        // With the session in the studio cache, the main screen offers to continue it.
        HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.RECORDING_STUDIO_CACHE, session);

        // Setting up the main screen shows the continue dialog. Confirming it starts the studio,
        // whose intent is then used to build it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sureOfShownDialog().performClick();
        ActivityController<RecordingStudioActivity> studio =
                Robolectric.buildActivity(RecordingStudioActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Twenty looper steps, giving the session's beat time to load.
        waitFor(1000);
        // the beat is loaded: its length is shown
        assertEquals(studio.get().getString(R.string.recording_studio_recording, "00:00/00:04"),
                ((TextView) studio.get().findViewById(R.id.recording_audio_record_txt)).getText().toString());
        // the lyrics, written in the lyrics editor
        RecordingStudioLyricEditActivity editor = lyricEditor(studio.get());
        ((EditText) editor.findViewById(R.id.recording_studio_lyric_edit)).setText("Verses");
        // Closing the editor sets its result. The studio only sees it once the result is handed
        // back.
        editor.findViewById(R.id.recording_studio_lyric_close_img).performClick();
        backToStudio(studio.get(), editor);
        assertEquals("Verses",
                ((TextView) studio.get().findViewById(R.id.recording_studio_lyric_txt)).getText().toString());

        // The finish button starts the upload screen, built from that intent.
        studio.get().findViewById(R.id.recording_studio_finish_btn).performClick();
        RecordingStudioUploadActivity upload = Robolectric.buildActivity(RecordingStudioUploadActivity.class,
                shadowOf(studio.get()).getNextStartedActivity()).setup().get();

        // a name is required
        upload.findViewById(R.id.recording_studio_upload_complete_btn).performClick();
        // With an empty name, the only response is the toast, whose text is the name field's hint.
        assertEquals(upload.getString(R.string.recording_studio_music_name_input_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) upload.findViewById(R.id.recording_studio_upload_music_name_edit)).setText("First Take");
        upload.findViewById(R.id.recording_studio_upload_complete_btn).performClick();
        // Set before the requests are awaited, so the activity manager reports the main screen on
        // top while the upload runs.
        onTop(MainActivity.class);
        // The name goes through the sensitive-word check, as keyword, before the rap is added.
        assertEquals("First Take", awaitRequest("app2/tools/check_is_sensitive").getParams().get("keyword"));
        // awaitRequest returns the request the server received on that path; its params carry the
        // form fields.
        BackendServer.Request added = awaitRequest("app3/media/add_rap");
        assertEquals("First Take", added.getParams().get("name"));
        assertEquals("31", added.getParams().get("musicId"));
        assertTrue(added.getParams().get("lrc").contains("Verses"));
        assertTrue(added.getParams().get("url").startsWith(mServer.getBaseUrl() + "files/"));
        // back on the main screen (started last: first out), the new rap's share page opens
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishTidalSuccessResultActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("First Take", share.getStringExtra("name"));
        assertEquals(MainActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        // The studio is torn down by hand; its controller is not managed by the test case.
        studio.pause().stop().destroy();

        // the rap is among my works, under the raps tab, not the videos one
        main.findViewById(R.id.tab_main_user).performClick();
        // The user tab loads the profile. The loop below pops every intent started so far, so the
        // next started activity is the works screen.
        awaitRequest("app3/home_page/my_page");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        main.findViewById(R.id.rl_sheet_product).performClick();
        UserProductActivity works = next(main, UserProductActivity.class);
        awaitRequest("app/home_page/home_page_video_list");
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) works.findViewById(R.id.view_pager)).getAdapter();
        // Tab 0 holds raps and tab 1 videos, so exactly one row in the first and none in the
        // second.
        assertEquals(1, ((RecyclerView) tabs.getItem(0).getView().findViewById(R.id.recycle_view)).getChildCount());
        assertEquals(0, ((RecyclerView) tabs.getItem(1).getView().findViewById(R.id.recycle_view)).getChildCount());
        // and in my upload manager, as an audio row under its name
        BaseMainApp.getInstance().userInfo.setLevel(2);
        MyUploadActivity uploads = Robolectric.buildActivity(MyUploadActivity.class).setup().get();
        awaitRequest("app2/video/get_user_video");
        // One looper step so the list binds the rows of the response.
        waitFor(50);
        assertEquals("First Take", text(((RecyclerView) uploads.findViewById(R.id.upload_recycler)).getChildAt(0),
                R.id.item_upload_audio_name_txt));
    }

    // Where the track can't be made (the takes' folder is moved and a file stands in its
    // place), a take does not start and the studio says so.
    @Test
    public void takeThatCannotBeMadeDoesNotStart() throws Exception {
        RecordingStudioActivity studio = studioOverBeat().get();
        // The folder is renamed away and a plain file is created at its path. Both steps are
        // asserted, so the test cannot pass with the folder still usable.
        File takes = new File(Constant.RECORD_AUDIO_PATH_TEMP);
        assertTrue(takes.renameTo(new File(takes.getPath() + "_moved")) && takes.createNewFile());
        studio.findViewById(R.id.recording_audio_record_img).performClick();
        // Eighty looper steps, 1.6 s of real time, for the failed start to surface.
        waitFor(4000);
        assertTrue(ShadowToast.showedToast(studio.getString(R.string.personal_show_record_video_record_init_fail)));
        // The red recording indicator stays hidden, showing the take never started.
        assertEquals(View.GONE, studio.findViewById(R.id.recording_audio_record_red_view).getVisibility());
    }

    // In the lyrics editor a line is coloured red, then a word inside it white again: the
    // rest of the line stays red.
    @Test
    public void lyricWordInsideRedLineWhitened() throws Exception {
        loginAs("7", "Seven");
        ActivityController<RecordingStudioActivity> studio = studioOverBeat();
        RecordingStudioLyricEditActivity editor = lyricEditor(studio.get());
        EditText lyric = (EditText) editor.findViewById(R.id.recording_studio_lyric_edit);
        lyric.setText("Neon city lights");
        // Selects 0 to 16, the whole of "Neon city lights" (4 + 1 + 4 + 1 + 6 characters).
        lyric.setSelection(0, 16);
        editor.findViewById(R.id.recording_studio_lyric_color_red_img).performClick();
        // 5 to 9 is "city", inside the red line.
        lyric.setSelection(5, 9);
        editor.findViewById(R.id.recording_studio_lyric_color_white_img).performClick();
        editor.findViewById(R.id.recording_studio_lyric_close_img).performClick();
        // The editor returns the lyrics as HTML under "mLyricStr", with spaces written as &nbsp;.
        String lyrics = shadowOf(editor).getResultIntent().getStringExtra("mLyricStr");
        assertTrue(lyrics, lyrics.startsWith("<font color='#"));
        // White carries no font tag: the red span closes before "city" and reopens after it, so
        // the split text stays red on both sides.
        assertTrue(lyrics, lyrics.contains("Neon&nbsp;</font>city<font color='#"));
        assertTrue(lyrics, lyrics.endsWith("&nbsp;lights</font>"));
        studio.pause().stop().destroy();
    }

    // Lyrics with an ampersand and angle brackets, a word of them red, come back to the studio
    // as typed.
    @Test
    public void lyricWithAmpersandAndBracketsShownAsTyped() throws Exception {
        loginAs("7", "Seven");
        ActivityController<RecordingStudioActivity> studio = studioOverBeat();
        RecordingStudioLyricEditActivity editor = lyricEditor(studio.get());
        EditText lyric = (EditText) editor.findViewById(R.id.recording_studio_lyric_edit);
        lyric.setText("Rock & roll <live>");
        // 7 to 11 is "roll" in "Rock & roll <live>".
        lyric.setSelection(7, 11);
        editor.findViewById(R.id.recording_studio_lyric_color_red_img).performClick();
        editor.findViewById(R.id.recording_studio_lyric_close_img).performClick();
        backToStudio(studio.get(), editor);
        // The shown text carries non-breaking spaces from the &nbsp; entities; they are mapped
        // back to plain spaces before comparing with what was typed.
        assertEquals("Rock & roll <live>", ((TextView) studio.get().findViewById(R.id.recording_studio_lyric_txt))
                .getText().toString().replace('\u00a0', ' '));
        studio.pause().stop().destroy();
    }

    // Lyrics opening with an empty line, a word of them red, keep that word red when the editor
    // is opened again.
    @Test
    public void lyricColoursKeptWhenEditedAgain() throws Exception {
        loginAs("7", "Seven");
        ActivityController<RecordingStudioActivity> studio = studioOverBeat();
        String lyrics = null;
        // Round 0 types and colours. Round 1 reopens the editor on the studio's lyrics and closes
        // it unchanged, so the final string shows what survived a second pass.
        for (int round = 0; round < 2; round++) {
            RecordingStudioLyricEditActivity editor = lyricEditor(studio.get());
            if (round == 0) {
                EditText lyric = (EditText) editor.findViewById(R.id.recording_studio_lyric_edit);
                lyric.setText("\nNeon city");
                // 1 to 5 skips the leading newline and selects "Neon".
                lyric.setSelection(1, 5);
                editor.findViewById(R.id.recording_studio_lyric_color_red_img).performClick();
            }
            editor.findViewById(R.id.recording_studio_lyric_close_img).performClick();
            lyrics = shadowOf(editor).getResultIntent().getStringExtra("mLyricStr");
            backToStudio(studio.get(), editor);
        }
        // The empty first line comes back as <br/>, then "Neon" in its font span, then the
        // uncoloured "&nbsp;city".
        assertTrue(lyrics, lyrics.startsWith("<br/><font color='#") && lyrics.endsWith("'>Neon</font>&nbsp;city"));
        studio.pause().stop().destroy();
    }

    // Over a beat's demo, chosen lyrics are shown; the take (where the microphone would have
    // put it) goes to the upload screen and up as a rap.
    @Test
    public void demoWithChosenLyricsUploaded() throws Exception {
        loginAs("7", "Seven");
        UploadStandIns.routeQiniuUploadsTo(mServer);
        // Seeds a single lyric entry; its lrc text "Neon" is what the details screen and the demo
        // are expected to show.
        seed("lyrics", "{\"name\":\"City Nights\",\"lrc\":\"Neon\"}");
        File beat = beat();
        SearchMusicResultBean music = new SearchMusicResultBean();
        music.setMusicId(32);
        music.setName("Demo Beat");
        music.setUrl(beat.getAbsolutePath());
        music.setLocalPath(beat.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingDemoStudioActivity.class)
                .putExtra("mSearchMusicResultBean", music);
        ActivityController<RecordingDemoStudioActivity> controller =
                Robolectric.buildActivity(RecordingDemoStudioActivity.class, intent).setup();
        RecordingDemoStudioActivity demo = controller.get();
        waitFor(500);

        // lyrics: the list, one shown whole, used
        demo.findViewById(R.id.recording_demo_studio_lyric_btn).performClick();
        // A chain of for-result screens: the demo starts the selector, and the selector starts the
        // details.
        ShadowActivity.IntentForResult select = shadowOf(demo).getNextStartedActivityForResult();
        RecordingDemoStudioLyricSelectorActivity selector =
                Robolectric.buildActivity(RecordingDemoStudioLyricSelectorActivity.class, select.intent).setup().get();
        // The selector fills its list from the lrc_list response. One step of 100 ms lets the rows
        // bind.
        awaitRequest("app/rap/lrc_list");
        waitFor(100);
        RecyclerView lyrics = (RecyclerView) selector.findViewById(R.id.recording_demo_studio_lyric_list);
        lyrics.getChildAt(0).performClick();
        ShadowActivity.IntentForResult show = shadowOf(selector).getNextStartedActivityForResult();
        RecordingDemoStudioLyricDetailsActivity details =
                Robolectric.buildActivity(RecordingDemoStudioLyricDetailsActivity.class, show.intent).setup().get();
        assertEquals("Neon", ((TextView) details.findViewById(R.id.recording_demo_studio_lyric_details_use_txt))
                .getText().toString());
        details.findViewById(R.id.recording_demo_studio_lyric_details_use_btn).performClick();
        // Results go back innermost first: details to selector, then selector to demo.
        shadowOf(selector).receiveResult(show.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        shadowOf(demo).receiveResult(select.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals("Neon", ((TextView) demo.findViewById(R.id.recording_demo_studio_lyric_txt)).getText().toString());

        // the host has no microphone: recording says so
        demo.findViewById(R.id.recording_demo_audio_record_img).performClick();
        assertEquals(demo.getString(R.string.tidal_pat_record_check_audio_permission), ShadowToast.getTextOfLatestToast());

        // a 6 s take where the recorder puts it, reported as the recorder does
        File take = take("DemoAudioTrack_take.wav", 6000);
        // Calls the recorder callbacks directly with the take's path and a 6000 ms length.
        demo.onStartRecord(take.getAbsolutePath(), 0);
        demo.onStopRecord(6000);
        // After a long enough take, the demo starts its upload screen for a result.
        RecordingDemoStudioUploadActivity upload = Robolectric.buildActivity(RecordingDemoStudioUploadActivity.class,
                shadowOf(demo).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) upload.findViewById(R.id.recording_studio_upload_music_name_edit)).setText("Neon Demo");
        upload.findViewById(R.id.recording_studio_upload_complete_btn).performClick();
        onTop(MainActivity.class);
        assertEquals("Neon Demo", awaitRequest("app2/tools/check_is_sensitive").getParams().get("keyword"));
        BackendServer.Request added = awaitRequest("app3/media/add_rap");
        assertEquals("Neon Demo", added.getParams().get("name"));
        assertEquals("32", added.getParams().get("musicId"));
        // the take ran past the beat's end: its length is the beat's
        assertEquals(String.valueOf(BEAT_MS), added.getParams().get("formatDuration"));
        assertTrue(added.getParams().get("lrc").contains("Neon"));
        assertTrue(added.getParams().get("url").startsWith(mServer.getBaseUrl() + "files/"));
        controller.pause().stop().destroy();
    }

    // A take of 5 s or less is not uploaded: the studio offers to record again.
    @Test
    public void demoTooShortOffersToRecordAgain() throws Exception {
        loginAs("7", "Seven");
        File beat = beat();
        SearchMusicResultBean music = new SearchMusicResultBean();
        // Only a url is given; no music id or local path.
        music.setUrl(beat.getAbsolutePath());
        ActivityController<RecordingDemoStudioActivity> controller = Robolectric.buildActivity(
                RecordingDemoStudioActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        RecordingDemoStudioActivity.class).putExtra("mSearchMusicResultBean", music)).setup();
        waitFor(500);
        // 3000 ms is at or under 5 s, so no upload screen is started and a dialog offers another
        // take.
        controller.get().onStopRecord(3000);
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        // The latest dialog is taken to be the one the short take opened; its text is compared
        // with the not-long-enough message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.recording_demo_studio_record_not),
                ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        controller.pause().stop().destroy();
    }
}
