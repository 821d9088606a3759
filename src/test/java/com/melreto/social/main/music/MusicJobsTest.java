package com.melreto.social.main.music;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.main.LastestMainActivity;
import com.melreto.social.main.frag.UserFrag;
import com.melreto.social.main.Screens;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.manager.SongManager;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.main.music.service.MusicPlayService;
import com.melreto.social.main.music.utils.AllArtistActivity;
import com.melreto.social.main.music.utils.MusicSheetHelper;
import com.melreto.social.main.user.userupload.UploadStandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import server.BackendServer;

import static com.melreto.social.main.Screens.idleFor;
import static com.melreto.social.main.Screens.item;
import static com.melreto.social.main.Screens.next;
import static com.melreto.social.main.Screens.string;
import static com.melreto.social.main.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old music module: music home, sheets, artists, player, comments, reward, lock screen;
 * collect and download songs, my uploaded sheets. Its screens hang off the older main
 * screen, LastestMainActivity, which nothing starts now: the tests start it directly.
 */
public class MusicJobsTest extends BackendTestCase {

    /**
     * A fresh process: the player singletons hold the context of the application they were made
     * with. Every track is a playable minute, and binding the music service gives its binder, as
     * on the device.
     */
    @Before
    public void freshPlayer() throws Exception {
        for (Class<?> type : new Class<?>[] {MusicPlayManager.class, SongManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class),
                Robolectric.buildService(MusicPlayService.class).create().get().onBind(new Intent()));
        // as the old main screen does when it starts
        MusicPlayManager.with(app).initPlay();
        idleFor(100);
        // with no saved play list the new player asks for menu 0, from a thread of its own: let
        // that request come now, so that the menus a test asks for are the ones counted after it
        awaitRequest("app2/song/get_song_menuInfo");
    }

    /** Stops the player's timers, as leaving the old main screen does. */
    @After
    public void stopPlayer() {
        MusicPlayManager.build().stopPlay();
    }

    /** A sheet (isLike as the server counts it) of two songs, and a star's sheet of one. */
    private void seedSheets() {
        String base = mServer.getBaseUrl();
        seed("songs", "{\"id\":21,\"type\":2,\"songMenu\":\"Night Drive\",\"author\":\"DJ K\",\"abstract\":\"Late songs\","
                + "\"addTime\":1500000000,\"isLike\":0,\"songLike\":["
                + "{\"id\":101,\"name\":\"Song A\",\"author\":\"DJ K\",\"musicUrl\":\"" + base + "files/a.mp3\"},"
                + "{\"id\":102,\"name\":\"Song B\",\"author\":\"DJ K\",\"musicUrl\":\"" + base + "files/b.mp3\"}]}");
        seed("songs", "{\"id\":22,\"type\":1,\"songMenu\":\"MC Star\",\"isLike\":0,"
                + "\"songLike\":[{\"id\":103,\"name\":\"Star Song\",\"author\":\"MC Star\",\"musicUrl\":\"" + base
                + "files/c.mp3\"}]}");
    }

    /** The older main screen on its music tab, as its musicHomeKey extra opens it. */
    private LastestMainActivity openMusicHome() throws InterruptedException {
        ActivityController<LastestMainActivity> main = Robolectric.buildActivity(LastestMainActivity.class).setup();
        main.newIntent(new Intent().putExtra(MusicPlayConstant.MUCIC_HOME_KEY, MusicPlayConstant.MUCIC_HOME_VALUE));
        awaitRequest("app2/song/get_user_song_menu_list");
        return main.get();
    }

    /** A sheet opened as the program opens it. */
    private UserMusicSheetActivity openSheet(int menuId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMusicSheetActivity.class)
                .putExtra(MusicSheetHelper.MUSIC_SHEET_ID_KEY, menuId);
        UserMusicSheetActivity sheet = Robolectric.buildActivity(UserMusicSheetActivity.class, intent).setup().get();
        awaitRequest("app2/song/get_menu_lately_comment");
        return sheet;
    }

    /** The songs of a sheet: its second row (an artist's sheet: its first). */
    private static RecyclerView songsOf(android.app.Activity sheet) {
        int row = sheet instanceof UserMusicArtistSheetActivity ? 0 : 1;
        return (RecyclerView) item((RecyclerView) sheet.findViewById(R.id.rv_container), row).findViewById(R.id.rv_music_songs);
    }

    /** The screen of the type that from started last, created and shown (other starts skipped). */
    private static <T extends android.app.Activity> T started(android.app.Activity from, Class<T> type) {
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null;
                intent = shadowOf(from).getNextStartedActivity()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** The item of the list (below its header) showing the text. */
    private static View itemShowing(RecyclerView list, String text) {
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            if (Screens.shows(item(list, i), text)) {
                return item(list, i);
            }
        }
        throw new AssertionError("no item shows " + text);
    }

    /** The row of the list showing the text. */
    private static View rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Plays the sheet's song from its row and opens the player the sheet starts. */
    private UserMusicPlayActivity play(UserMusicSheetActivity sheet, int row, String title) throws InterruptedException {
        item(songsOf(sheet), row).findViewById(R.id.rl_content).performClick();
        UserMusicPlayActivity player = next(sheet, UserMusicPlayActivity.class);
        awaitPlaying(title);
        return player;
    }

    /** Runs the main looper until the player plays the song (its worker prepares it). */
    private static void awaitPlaying(String title) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idleMainLooper();
            SongInfo song = MusicPlayManager.build().getCurrentSong();
            if (MusicPlayManager.build().getCurrentState() == MusicPlayConstant.PlayState.PLAYING && song != null
                    && title.equals(song.getTitle())) {
                idleMainLooper();
                return;
            }
        }
        throw new AssertionError(title + " is not playing");
    }

    // The music home lists the sheets; a sheet shows its songs and plays them in the player,
    // which goes on to the next song.
    @Test
    public void musicHomeSheetAndPlayer() throws Exception {
        seedSheets();
        LastestMainActivity main = openMusicHome();
        RecyclerView sheets = (RecyclerView) main.findViewById(R.id.recycler_lives);
        itemShowing(sheets, "Night Drive").performClick();
        UserMusicSheetActivity sheet = started(main, UserMusicSheetActivity.class);
        awaitRequest("app2/song/get_song_menuInfo");
        assertEquals("Night Drive", textOf(sheet.getWindow().getDecorView(), R.id.tv_music_nm));
        assertEquals("Song B", textOf(item(songsOf(sheet), 1), R.id.tv_song_nm));

        sheet.findViewById(R.id.fab_play).performClick();
        Intent playing = shadowOf(sheet).getNextStartedActivity();
        assertTrue(playing.getBooleanExtra("fromMenuPlay", false));
        UserMusicPlayActivity player = Robolectric.buildActivity(UserMusicPlayActivity.class, playing).setup().get();
        awaitPlaying("Song A");
        assertEquals("Song A", textOf(player.getWindow().getDecorView(), R.id.tv_song_nm));
        player.findViewById(R.id.rl_music_next).performClick();
        awaitPlaying("Song B");
        assertEquals("Song B", textOf(player.getWindow().getDecorView(), R.id.tv_song_nm));
    }

    // Play tapped on a sheet of the music home, which is left before the sheet arrives: the
    // sheet's answer finds the screen gone, and the app goes on.
    @Test
    public void playFromMusicHomeThenLeave() throws Exception {
        seedSheets();
        ActivityController<LastestMainActivity> main = Robolectric.buildActivity(LastestMainActivity.class).setup();
        main.newIntent(new Intent().putExtra(MusicPlayConstant.MUCIC_HOME_KEY, MusicPlayConstant.MUCIC_HOME_VALUE));
        awaitRequest("app2/song/get_user_song_menu_list");
        int asked = count("app2/song/get_song_menuInfo");
        itemShowing((RecyclerView) main.get().findViewById(R.id.recycler_lives), "Night Drive")
                .findViewById(R.id.img_play).performClick();
        main.pause().stop().destroy();
        assertEquals("21", awaitAnother("app2/song/get_song_menuInfo", asked).getParams().get("id"));
    }

    // All artists from the music home; an artist's sheet lists the artist's songs.
    @Test
    public void artistsAndArtistSheet() throws Exception {
        seedSheets();
        LastestMainActivity main = openMusicHome();
        main.findViewById(R.id.tv_all_artist).performClick();
        AllArtistActivity artists = started(main, AllArtistActivity.class);
        awaitRequest("app2/song/get_artists_list");
        int asked = count("app2/song/get_song_menuInfo");
        rowOf((ListView) artists.findViewById(R.id.lv_all_artist), "MC Star").findViewById(R.id.ll_click).performClick();

        UserMusicArtistSheetActivity sheet = next(artists, UserMusicArtistSheetActivity.class);
        assertEquals("22", awaitAnother("app2/song/get_song_menuInfo", asked).getParams().get("id"));
        idleFor(300);
        assertEquals("Star Song", textOf(item(songsOf(sheet), 0), R.id.tv_song_nm));
    }

    // An artist's sheet asked again for another sheet shows that sheet, and a comment written
    // there goes to it; recreated (e.g. on rotation), it still loads that sheet.
    @Test
    public void artistSheetAskedForAnotherSheet() throws Exception {
        loginAs("7", "Seven");
        seedSheets();
        Intent star = new Intent(RuntimeEnvironment.getApplication(), UserMusicArtistSheetActivity.class)
                .putExtra(MusicSheetHelper.MUSIC_SHEET_ID_KEY, 22);
        ActivityController<UserMusicArtistSheetActivity> sheet = Robolectric.buildActivity(UserMusicArtistSheetActivity.class, star).setup();
        awaitRequest("app2/song/get_menu_lately_comment");
        int asked = count("app2/song/get_song_menuInfo");
        sheet.newIntent(new Intent(star).putExtra(MusicSheetHelper.MUSIC_SHEET_ID_KEY, 21));
        assertEquals("21", awaitAnother("app2/song/get_song_menuInfo", asked).getParams().get("id"));
        idleFor(300);
        assertEquals("Song B", textOf(item(songsOf(sheet.get()), 1), R.id.tv_song_nm));
        ((EditText) sheet.get().findViewById(R.id.et_msg)).setText("Nice sheet");
        sheet.get().findViewById(R.id.tv_comment).performClick();
        assertEquals("21", awaitRequest("app2/song/add_song_comment").getParams().get("songId"));

        asked = count("app2/song/get_song_menuInfo");
        Screens.recreate(sheet);
        assertEquals("21", awaitAnother("app2/song/get_song_menuInfo", asked).getParams().get("id"));
    }

    // The player opened for one song, then reused for a sheet's song and recreated (e.g. on
    // rotation), still shows the sheet's song and leaves the sheet's list playing.
    @Test
    public void reusedPlayerKeepsTheSheetsSongWhenRecreated() throws Exception {
        seedSheets();
        seed("songs", "{\"id\":104,\"name\":\"Post Song\",\"author\":\"MC Post\",\"musicUrl\":\""
                + mServer.getBaseUrl() + "files/d.mp3\"}");
        android.app.Activity host = Screens.host();
        UserMusicPlayActivity.startMusicPlayForSong(host, 104);
        ActivityController<UserMusicPlayActivity> player = Robolectric.buildActivity(UserMusicPlayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        awaitRequest("app2/song/get_song_info");
        UserMusicSheetActivity sheet = openSheet(21);
        item(songsOf(sheet), 1).findViewById(R.id.rl_content).performClick();
        player.newIntent(shadowOf(sheet).getNextStartedActivity());
        awaitPlaying("Song B");
        idleFor(300);

        int asked = count("app2/song/get_song_info");
        UserMusicPlayActivity again = Screens.recreate(player).get();
        assertEquals("102", awaitAnother("app2/song/get_song_info", asked).getParams().get("id"));
        assertEquals("Song B", MusicPlayManager.build().getCurrentSong().getTitle());
        assertEquals("Song B", textOf(again.getWindow().getDecorView(), R.id.tv_song_nm));
    }

    // A song's comments from the player (not another song's, no hot ones unliked): an empty one is
    // refused, a written one is sent and listed; a reward of gold from the player reaches the server.
    @Test
    public void commentAndRewardFromPlayer() throws Exception {
        loginAs("7", "Seven");
        seedSheets();
        seed("comments", "{\"songId\":101,\"type\":1,\"nickname\":\"Other fan\",\"content\":\"Other words\"}");
        UserMusicPlayActivity player = play(openSheet(21), 1, "Song B");
        player.findViewById(R.id.rl_comment).performClick();
        UserMusicCommentsActivity comments = next(player, UserMusicCommentsActivity.class);
        awaitRequest("app2/song/get_song_lately_comment");
        comments.findViewById(R.id.tv_comment).performClick();
        assertEquals(string(R.string.music_comment_content_empty_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.et_msg)).setText("Great tune");
        comments.findViewById(R.id.tv_comment).performClick();
        BackendServer.Request sent = awaitRequest("app2/song/add_song_comment");
        assertEquals("102", sent.getParams().get("songId"));
        assertEquals("Great tune", sent.getParams().get("content"));
        idleFor(200);
        RecyclerView all = (RecyclerView) item((RecyclerView) comments.findViewById(R.id.rv_song_comments), 0)
                .findViewById(R.id.rv_all_comments);
        assertEquals("Seven", textOf(item(all, 0), R.id.tv_comment_nm));
        assertEquals(1, all.getAdapter().getItemCount());
        // no liked comment of this song: no hot ones
        assertEquals(View.GONE, item((RecyclerView) comments.findViewById(R.id.rv_song_comments), 0)
                .findViewById(R.id.rv_wonderful_comments).getVisibility());

        player.findViewById(R.id.iv_song_reward).performClick();
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(R.id.ll_jinbi_reward).performClick();
        reward.findViewById(R.id.rl_100).performClick();
        BackendServer.Request gold = awaitRequest("app3/tools/media_reward");
        assertEquals("102", gold.getParams().get("targetId"));
        assertEquals("2", gold.getParams().get("targetType"));
        assertEquals("10", gold.getParams().get("price"));
    }

    // With music playing, turning the screen off shows the in-app lock screen, whose next
    // button plays the next song.
    @Test
    public void lockScreenPlayer() throws Exception {
        seedSheets();
        play(openSheet(21), 0, "Song A");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(100);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        assertEquals("Song A", textOf(screen.getWindow().getDecorView(), R.id.tv_music_name));
        screen.findViewById(R.id.img_next).performClick();
        awaitPlaying("Song B");
        assertEquals("Song B", textOf(screen.getWindow().getDecorView(), R.id.tv_music_name));
    }

    // The music service runs on after its client unbinds (it was started too): a pause sent to it
    // still reaches its player, and a client binding again plays on the binder the system kept.
    @Test
    public void musicServiceOutlivesAnUnbind() throws Exception {
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create()
                .startCommand(0, 1);
        IBinder kept = service.get().onBind(new Intent());
        service.unbind();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MusicPlayConstant.PlayOperate.PAUSE_BROADCAST_NAME.getName()));
        idleFor(100);
        ((MusicPlayService.MusicBinder) kept).play();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        service.destroy();
    }

    // A sheet is collected and a song downloaded; the player's list button shows both.
    @Test
    public void collectAndDownloadSongs() throws Exception {
        loginAs("7", "Seven");
        UploadStandIns.bindDownloadService();
        seedSheets();
        UserMusicSheetActivity sheet = openSheet(21);
        item((RecyclerView) sheet.findViewById(R.id.rv_container), 0).findViewById(R.id.iv_sheet_collect).performClick();
        BackendServer.Request collect = awaitRequest("app2/song/add_song_like");
        assertEquals("21", collect.getParams().get("songId"));
        assertEquals("1", collect.getParams().get("type"));
        item(songsOf(sheet), 0).findViewById(R.id.iv_song_down_load).performClick();
        awaitRequest("files/a.mp3");
        idleFor(500);
        assertEquals(String.format(string(R.string.music_song_down_load_success_format), "Song A"),
                ShadowToast.getTextOfLatestToast());

        UserMusicPlayActivity player = play(sheet, 1, "Song B");
        player.findViewById(R.id.iv_music_collect_list).performClick();
        MusicCollectAndCacheActivity lists = next(player, MusicCollectAndCacheActivity.class);
        awaitRequest("app2/song/get_collection_list");
        idleFor(200);
        text((RecyclerView) lists.findViewById(R.id.music_collect_recycler_view), "Night Drive");
        lists.findViewById(R.id.music_collect_cache_cache_btn).performClick();
        idleFor(200);
        text((RecyclerView) lists.findViewById(R.id.music_cache_recycler_view), "Song A");
    }

    // My uploaded sheets from the user tab, with their review states; a user below level 2
    // is told to verify first.
    @Test
    public void myUploadedSheets() throws Exception {
        loginAs("7", "Seven").setLevel(2);
        seed("songs", "{\"id\":31,\"uid\":\"7\",\"songMenu\":\"My Beats\",\"status\":1}");
        seed("songs", "{\"id\":32,\"uid\":\"8\",\"songMenu\":\"Not Mine\",\"status\":0}");
        // the old user tab, which no main screen hosts any more
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserFrag()).commitNow();
        main.findViewById(R.id.tv_my_play_list).performClick();
        MyUploadSongListActivity mine = next(main, MyUploadSongListActivity.class);
        awaitRequest("app2/song/get_song_menu_by_uid");
        ListView list = (ListView) mine.findViewById(R.id.lv_my_upload);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("My Beats", textOf(list.getChildAt(0), R.id.tv_name));
        assertEquals(mine.getResources().getStringArray(R.array.music_check_status)[1],
                textOf(list.getChildAt(0), R.id.tv_status));

        com.melreto.social.base.BaseMainApp.getInstance().userInfo.setLevel(1);
        main.findViewById(R.id.tv_my_play_list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        text(dialog.getWindow().getDecorView(), string(R.string.user_not_access_hint));
    }
}
