/*
 * Robolectric tests drive the personal show screens: the voice recorder, its music picker, the
 * video recorder and upload, and the list and detail pages of my shows. Before each test, device()
 * makes every media player prepare at once with a 2 s duration, grants microphone and camera, and
 * logs in as user 7. wav() writes silent audio files and registers them with the shadow extractor.
 * microphone() feeds silence at a real device's pace, and its static counter lets a test wait for
 * enough audio. Because much of the app's work runs on its own threads, tests wait on server
 * requests with awaitRequest or poll with bounded idleFor loops.
 */
package com.melreto.social.main.personalshow;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.main.Screens;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.user.MyUploadActivity;
import com.melreto.social.main.user.MyUploadVideoDetailsActivity;
import com.melreto.social.main.user.UserIndividualSheetActivity;
import com.melreto.social.main.user.userupload.UploadStandIns;
import com.melreto.social.video.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import server.BackendServer;

import static com.melreto.social.main.Screens.idleFor;
import static com.melreto.social.main.Screens.item;
import static com.melreto.social.main.Screens.next;
import static com.melreto.social.main.Screens.string;
import static com.melreto.social.main.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old personal show: record a voice over music and a video over it, upload the show;
 * my shows: list, detail, like, set on top, delete. Nothing starts the mode selector
 * (the first screen of the recording) or the user home page that opens my shows: the tests start them
 * directly.
 */
public class PersonalShowJobsTest extends BackendTestCase {

    /**
     * Sample rate used in both the WAV header and the microphone pace; at 16-bit mono this is
     * 88200 bytes per second.
     */
    private static final int SAMPLES_PER_SECOND = 44100;

    @Before
    public void device() {
        // MediaInfo(2000, 0) gives every data source a 2000 ms duration and no preparation delay,
        // so players prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
        // Both permissions are granted before any screen is built, so the recording screens find
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        // User 7 is the owner whose id the tests expect back, as targetId after upload and as uid
        // in the seeded shows.
        loginAs("7", "Seven");
    }

    /** A WAV of silence (16-bit mono, 44100 Hz, as the show records), served raw by the extractor. */
    private static File wav(File file, int millis) throws IOException {
        // Data size in bytes is rate × 2 bytes × millis / 1000; for example, 3000 ms gives 264600.
        // The product is an int, so millis above about 24347 would overflow; the tests pass at
        // most 3000.
        int length = SAMPLES_PER_SECOND * 2 * millis / 1000;
        // The canonical 44-byte PCM header, little-endian as RIFF requires.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // Fields in order: RIFF size (36 + data, which is the file minus 8 bytes), fmt chunk size
        // 16, format 1 (PCM), 1 channel, sample rate, byte rate 88200, block align 2, 16 bits,
        // then the data size. For 1000 ms the RIFF size is 88236 and the data size is 88200.
        header.put("RIFF".getBytes()).putInt(36 + length).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLES_PER_SECOND)
                .putInt(SAMPLES_PER_SECOND * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes())
                .putInt(length);
        // Creates the Constant directories if they are missing; the result is ignored, so an
        // existing directory is fine.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(header.array());
        // Zero bytes are silence in signed 16-bit PCM.
        out.write(new byte[length]);
        out.close();
        // The extractor shadow does not parse the header. The same number of zero bytes is
        // registered as a raw audio track under the file's absolute path, so an app MediaExtractor
        // on that path reads them.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, SAMPLES_PER_SECOND, 1);
        // Duration is in microseconds; the 1000L keeps the product a long.
        format.setLong(MediaFormat.KEY_DURATION, millis * 1000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, new byte[length]);
        return file;
    }

    /** The bytes the microphone has given the app. */
    private static volatile long sGiven;

    /** The microphone: silence, at the pace a real one gives it. */
    private static void microphone() {
        // The counter is static and shared across tests, so each microphone starts it again from
        // zero.
        sGiven = 0;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // the bytes given since the first read come at the device's rate, however late a read is woken
            private long mStart;
            // Total bytes handed out so far; it is zero only before the first read, which is how
            // that first read is detected.
            private long mGiven;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // The pace clock starts at the first read and is not moved by later reads.
                mStart = mGiven == 0 ? System.currentTimeMillis() : mStart;
                mGiven += sizeInBytes;
                sGiven = mGiven;
                try {
                    // Sleeps until the time when this many bytes would have arrived at 88200
                    // bytes/s since the first read. For example, after 44100 bytes it wakes 500 ms
                    // after the start. If a read comes late, the max(0, …) returns at once, so the
                    // stream catches up instead of drifting.
                    Thread.sleep(Math.max(0, mStart + mGiven * 1000L / (SAMPLES_PER_SECOND * 2) - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again so the reading thread can still see it is
                    // being stopped.
                    Thread.currentThread().interrupt();
                }
                // Reports every requested byte as read; the buffer itself is not written.
                return sizeInBytes;
            }
        });
    }

    private static void press(View button) {
        // Only ACTION_DOWN at (0, 0) is sent, with no click. The record buttons act on touch, so
        // every press must be paired with release.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static void release(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    // From the mode selector, a voice is recorded over a remix picked from my files, mixed
    // with it and handed, renamed, to the video recorder as its music.
    @Test
    public void recordVoiceOverRemix() throws Exception {
        // Installed before any screen is built, so the recorder's first read already meets the
        // paced source.
        microphone();
        // A 3 s file in the remix directory, which the voice screen's music selector lists as my
        // remixes.
        wav(new File(Constant.MIXTURE_RECORD_PATH, "My remix.wav"), 3000);
        PersonalShowModeSelectorActivity modes =
                Robolectric.buildActivity(PersonalShowModeSelectorActivity.class).setup().get();
        modes.findViewById(R.id.personal_show_mode_selector_voice).performClick();
        // The selector's voice button starts the recorder; its intent is consumed here and used to
        // build that screen.
        Intent recorder = shadowOf(modes).getNextStartedActivity();
        ActivityController<PersonalShowRecordVoiceActivity> voiceScreen =
                Robolectric.buildActivity(PersonalShowRecordVoiceActivity.class, recorder).setup();
        PersonalShowRecordVoiceActivity voice = voiceScreen.get();

        // the music: my remixes
        assertEquals("My remix.wav", pickRemix(voiceScreen, 0));
        assertEquals("My remix.wav",
                ((TextView) voice.findViewById(R.id.personal_show_record_voice_txt)).getText().toString());

        // a take of about 2 s (a take must pass 1 s), then mixed with the remix
        View record = voice.findViewById(R.id.personal_show_record_voice_btn);
        press(record);
        // 2 s of the microphone's bytes, however late the app's recorder starts reading
        for (int i = 0; i < 1000 && sGiven < 2 * SAMPLES_PER_SECOND * 2; i++) {
            Thread.sleep(10);
        }
        // By now at least 176400 bytes (2 s) have been given, unless the 1000 × 10 ms wait ran out
        // first.
        release(record);
        voice.findViewById(R.id.personal_show_record_voice_save_btn).performClick();
        // The toast is checked with no idling, so the save has to post it before the click
        // returns.
        assertEquals(string(R.string.record_complete_succeed), ShadowToast.getTextOfLatestToast());
        ((EditText) voice.findViewById(R.id.personal_show_record_voice_complete_edit)).setText("My voice");
        // The typed name becomes the mixed file's name, checked below as My voice.wav.
        voice.findViewById(R.id.personal_show_record_voice_complete_btn).performClick();

        next(voice, PersonalShowRecordVideoActivity.class);
        // The mixed file reaches the video recorder through the shared PersonalShowAPIManager
        // singleton, not through the intent.
        File mix = new File(PersonalShowAPIManager.getInstance().getVideoBGMPath());
        assertEquals("My voice.wav", mix.getName());
        // the take's length (over a second of 16-bit mono), within the remix's 3 s
        assertTrue(mix.length() > 44 + SAMPLES_PER_SECOND * 2 && mix.length() < 44 + 3 * SAMPLES_PER_SECOND * 2);
    }

    /** From the voice screen, my remix at position is picked as its music; its name. */
    private static String pickRemix(ActivityController<PersonalShowRecordVoiceActivity> voiceScreen, int position) {
        PersonalShowRecordVoiceActivity voice = voiceScreen.get();
        // The title bar's right image opens the music selector.
        voice.findViewById(R.id.title_right_img).performClick();
        PersonalShowMusicSelectorActivity selector = next(voice, PersonalShowMusicSelectorActivity.class);
        View remix = item((RecyclerView) selector.findViewById(R.id.personal_show_music_pager_recycler), position);
        String name = ((TextView) remix.findViewById(R.id.personal_show_selector_item_txt)).getText().toString();
        remix.findViewById(R.id.personal_show_selector_item_btn).performClick();
        // The voice screen is taken through stop and restart, as when the selector closes, so
        // whatever it does on coming back runs before the name is returned.
        voiceScreen.pause().stop().restart().resume();
        return name;
    }

    /** The voice screen's player of the music under the voice. */
    private static MediaPlayer musicPlayer(PersonalShowRecordVoiceActivity voice) throws Exception {
        // Reads the private mMediaPlayer field by reflection; if it is renamed,
        // NoSuchFieldException fails these tests.
        Field field = PersonalShowRecordVoiceActivity.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(voice);
    }

    // A second pick replaces the music that plays under the voice.
    @Test
    public void secondPickedMusicPlaysUnderTheVoice() throws Exception {
        wav(new File(Constant.MIXTURE_RECORD_PATH, "First.wav"), 1000);
        wav(new File(Constant.MIXTURE_RECORD_PATH, "Second.wav"), 1000);
        ActivityController<PersonalShowRecordVoiceActivity> voiceScreen =
                Robolectric.buildActivity(PersonalShowRecordVoiceActivity.class).setup();
        pickRemix(voiceScreen, 0);
        String second = pickRemix(voiceScreen, 1);
        // After two picks, the player's source must be the second file's absolute path, not the
        // first's.
        assertEquals(DataSource.toDataSource(new File(Constant.MIXTURE_RECORD_PATH, second).getAbsolutePath()),
                shadowOf(musicPlayer(voiceScreen.get())).getDataSource());
    }

    // A picked remix the device cannot read leaves the voice to record alone.
    @Test
    public void unreadableMusicLeavesTheVoiceAlone() throws Exception {
        File remix = wav(new File(Constant.MIXTURE_RECORD_PATH, "Unreadable.wav"), 1000);
        // Setting this path as a data source now throws FileNotFoundException, as for an
        // unreadable file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(remix.getAbsolutePath()), new FileNotFoundException());
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // EMULATE makes each new player handle a call in the wrong state as a real player
                // would, so the app's handling of the failed source is exercised.
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        ActivityController<PersonalShowRecordVoiceActivity> voiceScreen =
                Robolectric.buildActivity(PersonalShowRecordVoiceActivity.class).setup();
        assertEquals("Unreadable.wav", pickRemix(voiceScreen, 0));
        // After the failed source, the screen holds no music player at all.
        assertNull(musicPlayer(voiceScreen.get()));
    }

    /** A microphone the app may not use: the recorder is never set up. */
    @Implements(AudioRecord.class)
    public static class DeniedMicrophone {
        /**
         * A non-error minimum buffer size lets AudioRecord's constructor get past its size check
         * and reach native setup.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return 4096;
        }

        /**
         * The parameter list must match the hidden native method of the SDK under test, or
         * Robolectric does not apply this shadow.
         */
        @Implementation
        protected int native_setup(Object recorder, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int bufferSize, int[] session, Parcel source,
                long nativeRecorder, int maxSharedAudioHistoryMs, int halInputFlags) {
            // Returning ERROR leaves the AudioRecord uninitialized, so recording cannot start.
            return AudioRecord.ERROR;
        }
    }

    // With the microphone denied, a press and release records no take.
    @Test
    @Config(shadows = DeniedMicrophone.class)
    public void deniedMicrophoneRecordsNoTake() throws Exception {
        PersonalShowRecordVoiceActivity voice =
                Robolectric.buildActivity(PersonalShowRecordVoiceActivity.class).setup().get();
        View record = voice.findViewById(R.id.personal_show_record_voice_btn);
        press(record);
        release(record);
        // The layout of the record button's controls stays hidden, which is what "no take" means
        // here.
        assertEquals(View.GONE, voice.findViewById(R.id.personal_show_record_voice_btn_layout).getVisibility());
    }

    // A video take over the mixed voice is joined with it and uploaded as a personal show;
    // without a title the upload screen asks for one. The upload manager then lists it as a video.
    @Test
    public void recordVideoAndUploadShow() throws Exception {
        // Uploads are sent to the test server, so the url and cover checked later start with its
        // files/ path.
        UploadStandIns.routeQiniuUploadsTo(mServer);
        // The recorder reads its music from this path; here it is set directly to a 2 s voice
        // file.
        PersonalShowAPIManager.getInstance().setVideoBGMPath(
                wav(new File(Constant.MIXTURE_VOICE_PATH, "My voice.wav"), 2000).getAbsolutePath());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at id 0 gives the recorder a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        PersonalShowRecordVideoActivity recorder =
                Robolectric.buildActivity(PersonalShowRecordVideoActivity.class).setup().get();
        SurfaceView preview = (SurfaceView) recorder.findViewById(R.id.personal_show_record_video_camera_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            // The fake holder never reports a surface by itself, so each registered callback is
            // told of a 480x640 surface here.
            callback.surfaceChanged(preview.getHolder(), 0, 480, 640);
        }
        // The music title is the file name without its .wav extension.
        assertEquals("My voice", ((TextView) recorder.findViewById(R.id.personal_show_record_video_music_txt)).getText());
        View loading = recorder.findViewById(R.id.personal_show_record_video_loading_layout);
        // Waits at most 50 × 100 ms = 5 s for the loading layout to hide.
        for (int i = 0; i < 50 && loading.getVisibility() == View.VISIBLE; i++) {
            idleFor(100);
        }

        View record = recorder.findViewById(R.id.personal_show_record_video_btn);
        press(record);
        // The take lasts about 1.5 s, matching the 1500000 µs duration registered for it below.
        idleFor(1500);
        release(record);
        // the device's camera wrote the take: a file of pictures
        Field takesField = PersonalShowRecordVideoActivity.class.getDeclaredField("mRecordVideoInfos");
        takesField.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<VideoInfo> takes = (List<VideoInfo>) takesField.get(recorder);
        assertEquals(1, takes.size());
        File take = new File(takes.get(0).getVideoPath());
        // Creates the take's file empty, because nothing has written it.
        new FileOutputStream(take).close();
        MediaFormat pictures = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 480, 640);
        pictures.setLong(MediaFormat.KEY_DURATION, 1500000L);
        // The extractor is given a 1.5 s AVC track for the take, so joining it with the music has
        // pictures to read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(take.getAbsolutePath()), pictures, new byte[4096]);

        recorder.findViewById(R.id.personal_show_record_video_save_btn).performClick();
        Intent uploadIntent = null;
        // Polls for at most 30 s. getNextStartedActivity consumes each intent, so the loop stops
        // at the first screen started and the assertion checks that it is the upload screen.
        for (int i = 0; i < 300 && uploadIntent == null; i++) {
            idleFor(100);
            uploadIntent = shadowOf(recorder).getNextStartedActivity();
        }
        assertEquals(PersonalShowVideoUploadActivity.class.getName(), uploadIntent.getComponent().getClassName());
        // The joined video's path arrives as the mUploadFilePath extra and must name a file that
        // is not empty.
        String video = uploadIntent.getStringExtra("mUploadFilePath");
        assertTrue(new File(video).length() > 0);
        // A frame at time 1 lets the upload screen take a cover picture from the video.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), 1,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Activity upload = Robolectric.buildActivity(PersonalShowVideoUploadActivity.class, uploadIntent).setup().get();
        // The title line is filled from the music's name.
        assertEquals("My voice", ((TextView) upload.findViewById(R.id.personal_show_upload_video_title_txt)).getText());

        // The send button reuses the voice screen's complete-button id. With its edit box still
        // empty, the first click only shows a toast asking for a title.
        upload.findViewById(R.id.personal_show_record_voice_complete_btn).performClick();
        assertEquals(string(R.string.personal_show_please_input_video_title), ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.personal_show_record_voice_complete_edit)).setText("My first show");
        upload.findViewById(R.id.personal_show_record_voice_complete_btn).performClick();
        BackendServer.Request show = awaitRequest("app3/media/add_personal_show");
        assertEquals("My first show", show.getParams().get("name"));
        assertTrue(show.getParams().get("url").startsWith(mServer.getBaseUrl() + "files/"));
        // Both the video and its cover were uploaded to the test server before the show was added.
        assertTrue(show.getParams().get("cover").startsWith(mServer.getBaseUrl() + "files/"));
        // then my page opens
        idleFor(100);
        Intent mine = shadowOf(upload).getNextStartedActivity();
        assertEquals(UserIndividualSheetActivity.class.getName(), mine.getComponent().getClassName());
        // targetId is the logged-in user's id, so the page opened is my own.
        assertEquals("7", mine.getStringExtra("targetId"));

        // my upload manager lists the show as a video under its title, as does its details page
        BaseMainApp.getInstance().userInfo.setLevel(2);
        Activity uploads = Robolectric.buildActivity(MyUploadActivity.class).setup().get();
        // The list is bound only after its video request is answered; the short idle lets the rows
        // be laid out.
        awaitRequest("app2/video/get_user_video");
        idleFor(50);
        RecyclerView list = (RecyclerView) uploads.findViewById(R.id.upload_recycler);
        // The uploaded show is the only row.
        assertEquals(1, list.getChildCount());
        assertEquals("My first show", text(list.getChildAt(0), R.id.item_upload_video_name_txt));
        list.getChildAt(0).performClick();
        assertEquals("My first show", text(next(uploads, MyUploadVideoDetailsActivity.class),
                R.id.upload_details_video_name_txt));
    }

    // The video's music picker lists my remixes, one saved without an extension among them.
    @Test
    public void remixWithoutExtensionIsListed() throws Exception {
        wav(new File(Constant.MIXTURE_RECORD_PATH, "My remix"), 1000);
        // A selector class of the same simple name as the voice screen's, from the
        // mvp.musicselector package.
        Activity picker = Robolectric.buildActivity(
                com.melreto.social.main.personalshow.mvp.musicselector.PersonalShowMusicSelectorActivity.class)
                .setup().get();
        // The local tab lists files from the remix directory, where a name with no extension must
        // still appear.
        picker.findViewById(R.id.personal_show_music_selector_local_txt).performClick();
        Screens.text(picker.getWindow().getDecorView(), "My remix");
    }

    /** Two shows of mine, on one day. */
    private void seedShows() {
        // Both shows point at the same video URL under the test server.
        String video = mServer.getBaseUrl() + "files/show.mp4";
        for (int id = 51; id <= 52; id++) {
            // Ids 51 and 52 share one addTime, so they fall in a single day section. The day list
            // therefore has one row, holding a grid of two.
            seed("media", "{\"id\":" + id + ",\"mediaId\":" + id + ",\"uid\":\"7\",\"cover\":\"c" + id + ".png\","
                    + "\"remoteUrl\":\"" + video + "\",\"addTime\":1500000000000,\"isLike\":0,"
                    + "\"mediaInfo\":{\"mediaId\":" + id + ",\"cover\":\"c" + id + ".png\",\"remoteUrl\":\"" + video + "\"},"
                    + "\"userInfo\":{\"uid\":7,\"nickname\":\"Seven\",\"signature\":\"Show time\"}}");
        }
    }

    /** My shows' list, as my home page opens it. */
    private PersonalShowManagerActivity openMyShows() throws InterruptedException {
        // The id extra is the owner's uid, passed as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalShowManagerActivity.class).putExtra("id", 7);
        PersonalShowManagerActivity manager = Robolectric.buildActivity(PersonalShowManagerActivity.class, intent)
                .setup().get();
        awaitRequest("app2/share/get_all_personal_show");
        return manager;
    }

    private static GridView showsOfFirstDay(PersonalShowManagerActivity manager) {
        // The day list's first row holds that day's grid of shows.
        return (GridView) ((ListView) manager.findViewById(R.id.lv_my_personal_show)).getChildAt(0)
                .findViewById(R.id.lv_show);
    }

    /** The detail pager's page that shows the text. */
    private static View pageShowing(Activity detail, String text) {
        // A ViewPager's child order need not follow page positions, so the page is found by the
        // text it shows.
        ViewPager pager = (ViewPager) detail.findViewById(R.id.personal_show_detail_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Screens.shows(pager.getChildAt(i), text)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + text);
    }

    // My shows by day; a show opens in the detail pager with its author, and is liked.
    @Test
    public void viewAndLikeMyShow() throws Exception {
        seedShows();
        // One comment is seeded on show 51; the detail shows it as nickname:content.
        seed("comments", "{\"objectId\":51,\"userInfo\":{\"nickname\":\"Eight\"},\"commentInfo\":{\"content\":\"Nice\"}}");
        PersonalShowManagerActivity manager = openMyShows();
        ListView days = (ListView) manager.findViewById(R.id.lv_my_personal_show);
        assertEquals(1, days.getAdapter().getCount());
        assertEquals("2017-07-14", ((TextView) days.getChildAt(0).findViewById(R.id.tv_time_section)).getText());
        GridView shows = showsOfFirstDay(manager);
        assertEquals(2, shows.getAdapter().getCount());
        // Grid position 1 opens show 51: the detail's request below asks for mediaId 51, and
        // position 0 opens 52.
        shows.performItemClick(shows.getChildAt(1), 1, 1);

        Intent opened = shadowOf(manager).getNextStartedActivity();
        // The grid position is passed to the detail as the position extra.
        assertEquals(1, opened.getIntExtra("position", -1));
        PersonalShowDetailActivity detail = Robolectric.buildActivity(PersonalShowDetailActivity.class, opened)
                .setup().get();
        assertEquals("51", awaitRequest("app2/share/get_personal_show_info").getParams().get("mediaId"));
        View shown = pageShowing(detail, "Seven");
        // Seven's signature from the seeded userInfo.
        assertEquals("Show time", ((TextView) shown.findViewById(R.id.tv_sign)).getText());
        RecyclerView comments = (RecyclerView) shown.findViewById(R.id.lv_message);
        assertEquals("Eight:Nice", ((TextView) item(comments, 0).findViewById(R.id.tv_message)).getText());
        shown.findViewById(R.id.img_praise).performClick();
        // The like is sent for the shown show, 51.
        assertEquals("51", awaitRequest("app2/video/add_like").getParams().get("mediaId"));

        ((EditText) shown.findViewById(R.id.home_audio_comment_edit)).setText("Lovely");
        shown.findViewById(R.id.home_audio_comment_send_btn).performClick();
        assertEquals("Lovely", awaitRequest("app2/tools/comment_social").getParams().get("content"));
        // Polls at most 20 × 100 ms until the list holds both the seeded comment and the new one.
        for (int i = 0; i < 20 && comments.getAdapter().getItemCount() < 2; i++) {
            idleFor(100);
        }
        Screens.textIn(comments, "Seven:Lovely");
    }

    // My own show is set on top from its detail; in the list, shows are picked and deleted
    // (none picked: I am told to pick one).
    @Test
    public void setOnTopAndDeleteMyShows() throws Exception {
        seedShows();
        PersonalShowManagerActivity manager = openMyShows();
        GridView shows = showsOfFirstDay(manager);
        // Position 0 is show 52, as the set_top_show request below shows.
        shows.performItemClick(shows.getChildAt(0), 0, 0);
        PersonalShowDetailActivity detail = next(manager, PersonalShowDetailActivity.class);
        awaitRequest("app2/share/get_personal_show_info");
        View top = detail.findViewById(R.id.img_down);
        // The set-on-top button is visible on the detail page of one of my own shows.
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        // Setting on top waits for the confirm dialog's sure button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals("52", awaitRequest("app2/share/set_top_show").getParams().get("mediaId"));
        idleFor(100);
        assertEquals(string(R.string.personal_show_play_top_succeed), ShadowToast.getTextOfLatestToast());

        // Enters delete mode; a delete with nothing picked only shows the tip.
        manager.findViewById(R.id.title_right_text).performClick();
        manager.findViewById(R.id.tv_delete).performClick();
        assertEquals(string(R.string.personal_show_delete_tip), ShadowToast.getTextOfLatestToast());
        // Picks position 1, show 51, whose id alone is sent as vids.
        showsOfFirstDay(manager).performItemClick(showsOfFirstDay(manager).getChildAt(1), 1, 1);
        manager.findViewById(R.id.tv_delete).performClick();
        assertEquals("51", awaitRequest("app2/video/delete_video_list").getParams().get("vids"));
        idleFor(300);
        assertEquals(1, showsOfFirstDay(manager).getAdapter().getCount());
        assertEquals(1, mServer.getStore().records("media").size());
        // The server's store then keeps only show 52.
        assertEquals("52", mServer.getStore().records("media").get(0).get("id").getAsString());
    }

    // A show picked and then left by cancelling delete mode is not deleted on the next try.
    @Test
    public void cancelledPickIsNotDeleted() throws Exception {
        seedShows();
        PersonalShowManagerActivity manager = openMyShows();
        View deleteMode = manager.findViewById(R.id.title_right_text);
        // Enters delete mode and picks show 51.
        deleteMode.performClick();
        showsOfFirstDay(manager).performItemClick(showsOfFirstDay(manager).getChildAt(1), 1, 1);
        // The first click leaves delete mode, and the second enters it again, so the earlier pick
        // must be gone.
        deleteMode.performClick();
        deleteMode.performClick();
        manager.findViewById(R.id.tv_delete).performClick();
        assertEquals(string(R.string.personal_show_delete_tip), ShadowToast.getTextOfLatestToast());
        idleFor(300);
        // After the tip, nothing was deleted: the store still has both shows.
        assertEquals(2, mServer.getStore().records("media").size());
    }
}
