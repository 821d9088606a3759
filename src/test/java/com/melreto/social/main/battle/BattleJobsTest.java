/*
 * Robolectric tests that drive the battle screens against a local backend server seeded with JSON
 * records. Each test logs a user in, seeds a battle and its media, opens the battle detail the way
 * a banner link does, then clicks views and checks both the requests the server recorded and the
 * texts the screens show. Screens are started and the accompaniment file is prepared through
 * static helpers of TidalPatJobsTest, which also does the cleanup after each test. Loading is
 * asynchronous, so the tests wait for requests by path and, where a count must change, idle the
 * main looper up to 200 times before asserting.
 */
package com.melreto.social.main.battle;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.battle.activity.BattleDetailActivity;
import com.melreto.social.main.battle.activity.BattleMusicPlayActivity;
import com.melreto.social.main.battle.beans.BattleListInfo;
import com.melreto.social.main.Screens;
import com.melreto.social.main.tidalpat.TidalPatJobsTest;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.manager.AccompanimentDownloadTask;
import com.melreto.social.main.tidalpat.record.TidalPatRecordVideoActivity;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.utils.BannerJumpManager;
import com.melreto.social.utils.HomeCacheUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static com.melreto.social.main.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BattleJobsTest extends BackendTestCase {

    /**
     * Runs after every test and hands cleanup to the same helper class whose open, nextStarted and
     * startRecorder calls the tests use to start screens.
     */
    @After
    public void closeScreens() throws InterruptedException {
        TidalPatJobsTest.closeOpenedScreens();
    }

    // A battle's contestants, rules and ranked entries (hot, then all), and joining it with a
    // recording to its accompaniment
    @Test
    public void openABattleAndJoinIt() throws Exception {
        loginAs("7", "Seven");
        // Type 1 battle hosted by uid 8 with the rival at uid 9, so user 7 is neither side and may
        // join.
        seedBattle(1, 8);
        Activity battle = openBattle();
        assertEquals("Spring Battle", text(battle, R.id.tv_battle_title));
        assertEquals("Host", text(battle, R.id.tv_nick_left));
        assertEquals("Rival", text(battle, R.id.tv_nick_right));
        // Media 21 to 23 were seeded for battle 3; entryCount leaves out the adapter's header and
        // footer rows, so only those three remain.
        assertEquals(3, entryCount(battle));

        // The opening load is the hot list; clicking the all tab must send a further media-list
        // request, and its type parameter is "2".
        assertEquals("2", clickAndAwait(battle.findViewById(R.id.rbtn_all_list), "app3/battle/get_battle_media_list")
                .getParams().get("type"));
        battle.findViewById(R.id.tv_battle_rule).performClick();
        Intent rules = TidalPatJobsTest.nextStarted(battle, BaseH5Activity.class);
        // The rules page is an H5 screen, and its URL carries the battle id 3 as a query
        // parameter.
        assertTrue(rules.getExtras().toString().contains("battle-rule.html?id=3"));

        // the accompaniment downloaded before
        File accompaniment = TidalPatJobsTest.prepareFile(new File(AccompanimentDownloadTask.LOCAL_PATH + "Spring Battle.mp3"));
        // Robolectric's ShadowMediaPlayer needs media info registered for a data source before it
        // can play it; here it is the local file, lasting 30000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(accompaniment.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        battle.findViewById(R.id.tv_battle_now).performClick();
        // The recorder gets the battle and, because the file already exists at LOCAL_PATH plus the
        // battle name, the local path as the music URL.
        Intent intent = TidalPatJobsTest.nextStarted(battle, TidalPatRecordVideoActivity.class);
        assertEquals(3, ((BattleListInfo) intent.getSerializableExtra("mBattleListInfo")).getId());
        assertEquals(accompaniment.getAbsolutePath(), ((SearchMusicResultBean) intent.getSerializableExtra("mSearchMusicResultBean")).getUrl());
        Activity recorder = TidalPatJobsTest.startRecorder(intent);
        // The first click starts recording and the looper idles; the second click stops it, after
        // which the draft in HomeCacheUtil must name battle 3.
        recorder.findViewById(R.id.tidal_pat_record_video_record_btn).performClick();
        idleMainLooper();
        recorder.findViewById(R.id.tidal_pat_record_video_record_btn).performClick();
        TidalPatRecordDraftBean draft = (TidalPatRecordDraftBean) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE);
        assertEquals(3, draft.getBattleId());
        assertEquals("Spring Battle", draft.getBattleName());
    }

    // A battle's creator can't join it
    @Test
    public void joiningOwnBattleIsRefused() throws Exception {
        loginAs("7", "Seven");
        // Host uid 7 is the logged-in user, so the join button only toasts the refusal and no
        // recorder is started.
        seedBattle(1, 7);
        Activity battle = openBattle();
        battle.findViewById(R.id.tv_battle_now).performClick();
        assertEquals(battle.getString(R.string.battle_cant_join_self), ShadowToast.getTextOfLatestToast());
        assertNull(TidalPatJobsTest.nextStarted(battle, TidalPatRecordVideoActivity.class));
    }

    // A running battle without its host's entry can still be joined
    @Test
    public void battleWithoutHostEntryCanBeJoined() throws Exception {
        loginAs("7", "Seven");
        // No hostMediaInfo or attendMediaInfo at all, while timeOut 1 keeps the battle running as
        // in seedBattle.
        seed("battles", "{\"id\":3,\"name\":\"Spring Battle\",\"type\":1,\"timeOut\":1,"
                + "\"musicId\":31,\"musicName\":\"Beat One\",\"musicUrl\":\"http://music.example/1.mp3\"}");
        Activity battle = openBattle();
        File accompaniment = TidalPatJobsTest.prepareFile(new File(AccompanimentDownloadTask.LOCAL_PATH + "Spring Battle.mp3"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(accompaniment.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        battle.findViewById(R.id.tv_battle_now).performClick();
        Intent intent = TidalPatJobsTest.nextStarted(battle, TidalPatRecordVideoActivity.class);
        assertEquals(3, ((BattleListInfo) intent.getSerializableExtra("mBattleListInfo")).getId());
    }

    // An ended battle says so and ranks all its entries; it can't be joined
    @Test
    public void endedBattleRanksAllEntries() throws Exception {
        loginAs("7", "Seven");
        // timeOut 3 here, against 1 in the running battles; the host is uid 8, not the logged-in
        // user.
        seed("battles", "{\"id\":3,\"name\":\"Winter Battle\",\"type\":1,\"timeOut\":3,\"hostMediaInfo\":{\"mediaId\":21,\"uid\":8}}");
        Activity battle = openBattle();
        // Stops once a second media-list request has arrived or after 200 idles; if it never
        // arrives, the type check below fails.
        for (int i = 0; i < 200 && count("app3/battle/get_battle_media_list") < 2; i++) {
            idleMainLooper();
        }
        // the whole list (type 2) asked for, after or before the first load's answer comes
        List<String> types = new ArrayList<>();
        // Every recorded media-list request is checked, because the type 2 request may come before
        // or after the answer to the first load.
        for (BackendServer.Request request : mServer.getRequests()) {
            if (request.getPath().equals("app3/battle/get_battle_media_list")) {
                types.add(request.getParams().get("type"));
            }
        }
        assertTrue(types.toString(), types.contains("2"));
        settle();
        assertEquals(battle.getString(R.string.battle_is_over), text(battle, R.id.tv_status));
        // An ended battle hides the join button entirely rather than disabling it.
        assertEquals(View.GONE, battle.findViewById(R.id.tv_battle_now).getVisibility());
    }

    // A song battle's entry plays in the music player (song and info pages); like it, share it,
    // go on to the next entry
    @Test
    public void playBattleEntriesInTheMusicPlayer() throws Exception {
        Activity battle = battleOfSongs();

        Activity player = TidalPatJobsTest.open(BattleMusicPlayActivity.class,
                TidalPatJobsTest.nextStarted(battle, BattleMusicPlayActivity.class));
        // The player asks for the detail of the tapped entry, 22, whose likeNum of 22 appears as
        // the praise count.
        BackendServer.Request detail = awaitRequest("app3/media/get_rap_detail");
        assertEquals("22", detail.getParams().get("rapId"));
        assertEquals("Entry 22", text(player, R.id.tv_music_name));
        assertEquals("22", text(player, R.id.tv_praise_num));

        // Liking sends add_like for media 22 and raises the shown count from 22 to 23.
        player.findViewById(R.id.lin_praise).performClick();
        assertEquals("22", awaitRequest("app3/tools/add_like").getParams().get("mediaId"));
        assertEquals("23", text(player, R.id.tv_praise_num));

        player.findViewById(R.id.fl_music_share).performClick();
        // The share dialog's first action is used, and success is shown only as a toast.
        RecyclerView shareTo = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_actions);
        TidalPatJobsTest.rowAt(shareTo, 0).performClick();
        idleMainLooper();
        assertEquals(player.getString(R.string.share_success_tip), ShadowToast.getTextOfLatestToast());

        // Next moves from entry 22 to 21, the one below it in the list, and sends a new detail
        // request.
        clickAndAwait(player.findViewById(R.id.img_next), "app3/media/get_rap_detail");
        assertEquals("Entry 21", text(player, R.id.tv_music_name));
        // the info page
        assertEquals("Rapper 21", text(player, R.id.tv_music_author));
    }

    // A closed player no longer follows the shared player: when the song of the player opened
    // after it ends, only that one goes on to the next entry
    @Test
    public void closedPlayerNoLongerFollowsTheSharedPlayer() throws Exception {
        Activity battle = battleOfSongs();
        Intent entry = TidalPatJobsTest.nextStarted(battle, BattleMusicPlayActivity.class);
        // The first player is built from the same intent, waits for its detail request and is then
        // fully destroyed before the second player opens.
        ActivityController<BattleMusicPlayActivity> closed = Robolectric.buildActivity(BattleMusicPlayActivity.class, entry).setup();
        awaitRequest("app3/media/get_rap_detail");
        closed.pause().stop().destroy();

        Activity player = TidalPatJobsTest.open(BattleMusicPlayActivity.class, entry);
        // This waits for the second detail request, which comes from the newly opened player.
        awaitAnother("app3/media/get_rap_detail", 1);
        // the user drags the progress to the end of the song once it plays
        SeekBar progress = (SeekBar) player.findViewById(R.id.sb_progress);
        // Seeking only makes sense once the bar's max equals the 60000 ms duration registered in
        // battleOfSongs.
        for (int i = 0; i < 200 && progress.getMax() != 60000; i++) {
            idleMainLooper();
        }
        // 59900 is 100 ms before the end, so idling 500 ms lets the song finish.
        progress.setProgress(59900);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        Screens.idleFor(500);
        // Three detail requests in all: one per opened player plus a single next; a next from the
        // closed player as well would raise the count.
        assertEquals("21", awaitAnother("app3/media/get_rap_detail", 2).getParams().get("rapId"));
        assertEquals(3, count("app3/media/get_rap_detail"));
    }

    /**
     * A running battle (id 3) to the song "Beat One", of tidal pat videos (type 1) or songs (2),
     * created by the host; three entries, the newest first.
     */
    private void seedBattle(int type, int hostUid) {
        // Host media 21 and rival media 22 belong to the battle, whose type and host uid come from
        // the arguments.
        seed("battles", "{\"id\":3,\"name\":\"Spring Battle\",\"description\":\"Until May\",\"type\":" + type + ",\"timeOut\":1,"
                + "\"musicId\":31,\"musicName\":\"Beat One\",\"musicUrl\":\"http://music.example/1.mp3\","
                + "\"hostMediaInfo\":{\"mediaId\":21,\"uid\":" + hostUid + ",\"nickname\":\"Host\"},"
                + "\"attendMediaInfo\":{\"mediaId\":22,\"uid\":9,\"nickname\":\"Rival\"}}");
        // Each entry's likeNum equals its id, so entry 22 shows 22 likes and the names and URLs
        // can be predicted from the id.
        for (int i = 21; i <= 23; i++) {
            seed("media", "{\"id\":" + i + ",\"mediaId\":" + i + ",\"battleId\":3,\"name\":\"Entry " + i
                    + "\",\"nickname\":\"Rapper " + i
                    + "\",\"remoteUrl\":\"http://music.example/" + i + ".mp3\",\"likeNum\":" + i + "}");
        }
    }

    /** A song battle's entry 22 tapped, as user 7; its songs play for a minute. */
    private Activity battleOfSongs() throws InterruptedException {
        loginAs("7", "Seven");
        seedBattle(2, 8);
        // Every entry's remote URL gets a 60000 ms duration so the music player can play any of
        // them.
        for (int i = 21; i <= 23; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://music.example/" + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Activity battle = openBattle();
        // the header, then the entries
        TidalPatJobsTest.rowAt((RecyclerView) battle.findViewById(R.id.recycle_view), 2).performClick();
        return battle;
    }

    /** The battle as a banner's battle/detail link opens it. */
    private Activity openBattle() throws InterruptedException {
        // A bare Activity gives bannerJump a context; the intent it starts is then opened as
        // BattleDetailActivity.
        Activity home = Robolectric.setupActivity(Activity.class);
        BannerJumpManager.bannerJump(home, "battle/detail?id=3");
        Activity battle = TidalPatJobsTest.open(BattleDetailActivity.class, shadowOf(home).getNextStartedActivity());
        // Both of the screen's first loads, the detail and the media list, must finish before
        // callers inspect it.
        awaitRequest("app3/battle/battle_detail");
        awaitRequest("app3/battle/get_battle_media_list");
        return battle;
    }

    /**
     * Clicks the view and waits for the next request to the path it sends.
     */
    private BackendServer.Request clickAndAwait(View view, String path) throws InterruptedException {
        // The count is taken before the click so the loop can tell a new request from earlier
        // ones.
        int sent = count(path);
        view.performClick();
        for (int i = 0; i < 200 && count(path) == sent; i++) {
            idleMainLooper();
        }
        return awaitRequest(path);
    }

    private static int entryCount(Activity battle) {
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) ((RecyclerView) battle.findViewById(R.id.recycle_view)).getAdapter();
        // Header and footer rows are adapter items too, so they are subtracted to count only
        // entries.
        return adapter.getItemCount() - adapter.getHeadSize() - adapter.getFootSize();
    }
}
