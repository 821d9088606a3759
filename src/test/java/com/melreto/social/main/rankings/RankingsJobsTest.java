package com.melreto.social.main.rankings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.Screens;
import com.melreto.social.main.rankings.activity.RankingsMusicActivity;
import com.melreto.social.main.rankings.manager.RankingsType;
import com.melreto.social.main.rapspecialist.RapSpecialistMusicianHomeActivity;
import com.melreto.social.utils.ActivityUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static com.melreto.social.main.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rankings, MainActivity's third tab.
 */
public class RankingsJobsTest extends BackendTestCase {

    /** The rankings tab, on a rap of this month and a more played one of May 2024. */
    private MainActivity openRankings() throws InterruptedException {
        seed("media", "{\"mediaId\":1,\"name\":\"Own Words\",\"author\":\"MC A\",\"playNum\":5,\"addTime\":"
                + System.currentTimeMillis() + "}");
        seed("media", "{\"mediaId\":2,\"name\":\"Old Hit\",\"author\":\"MC B\",\"playNum\":9,"
                + "\"addTime\":1715774400000}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_square).performClick();
        awaitRequest("app/rank/rank_home");
        return main;
    }

    /** Opens the ranking list the tile of the rankings tab starts. */
    private RankingsMusicActivity openTile(MainActivity main, int tileId) {
        main.findViewById(tileId).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RankingsMusicActivity.class, next).setup().get();
    }

    private static void nextFrame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    // The rankings tab shows the top raps, this month's and of all time, most played first; the
    // original tile opens the ranking of the month chosen.
    @Test
    public void rankingsTabShowsTopRapsAndOriginalRanking() throws Exception {
        seed("rank_titles", "{\"key\":\"2024-05\",\"value\":\"May 2024\",\"type\":1,\"module\":3}");
        MainActivity main = openRankings();
        assertEquals("Own Words", text(main.getWindow().getDecorView(), R.id.rankings_new_music_txt_1));
        assertEquals("", text(main.getWindow().getDecorView(), R.id.rankings_new_music_txt_2));
        assertEquals("1.Old Hit-MC B", text(main.getWindow().getDecorView(), R.id.rankings_hot_music_txt_1));
        assertEquals("2.Own Words-MC A", text(main.getWindow().getDecorView(), R.id.rankings_hot_music_txt_2));

        RankingsMusicActivity original = openTile(main, R.id.rankings_original_layout);
        assertEquals(RankingsType.ORIGINAL, original.getIntent().getSerializableExtra("RankingsType"));
        assertEquals("3", awaitRequest("app/rank/get_rank_title").getParams().get("module"));
        assertEquals("2024-05", awaitRequest("app/rank/get_rank").getParams().get("key"));
        nextFrame();
        assertEquals("May 2024", text(original.getWindow().getDecorView(), R.id.layout_rankings_time_txt));
        RecyclerView list = (RecyclerView) original.findViewById(R.id.rankings_music_recycler_view);
        // the ranking's picture, the time selector, then May's raps
        assertEquals("Old Hit", text(list.getChildAt(2), R.id.rap_specialist_ranking_item_name_txt));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    // The original ranking before any period has been ranked ends its loading.
    @Test
    public void originalRankingWithoutPeriodsEndsLoading() throws Exception {
        MainActivity main = openRankings();
        RankingsMusicActivity original = openTile(main, R.id.rankings_original_layout);
        awaitRequest("app/rank/get_rank_title");
        nextFrame();
        assertFalse(((PtrFrameLayout) original.findViewById(R.id.rankings_music_pull_view)).isRefreshing());
    }

    // The hot DJ ranking (which nothing starts: the test starts it as the app would) lists
    // tracks with their name and author.
    @Test
    public void hotDjRankingListsTracks() throws Exception {
        loginAs("7", "Seven");
        seed("media", "{\"mediaId\":5,\"name\":\"Night Mix\",\"author\":\"DJ K\",\"uid\":8}");
        Activity host = Screens.host();
        ActivityUtils.startHotDJActivity(host);
        RankingsMusicActivity djs = Screens.next(host, RankingsMusicActivity.class);
        awaitRequest("app/rank/get_dj_rank");
        nextFrame();
        RecyclerView list = (RecyclerView) djs.findViewById(R.id.rankings_music_recycler_view);
        // the ranking's picture, then the tracks
        assertEquals("Night Mix", text(list.getChildAt(1), R.id.layout_rankings_music_name_txt));
        assertEquals("DJ K", text(list.getChildAt(1), R.id.layout_rankings_music_nickname_txt));
    }

    // The musician ranking lists musicians; following one turns its button into the tag; the
    // musician opens on their page with their raps.
    @Test
    public void musicianRankingFollowsMusician() throws Exception {
        loginAs("7", "Seven");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"point\":90}");
        seed("media", "{\"uid\":\"8\",\"mediaId\":5,\"name\":\"Verse\"}");
        MainActivity main = openRankings();
        RankingsMusicActivity musicians = openTile(main, R.id.rankings_musician_layout);
        awaitRequest("app/rank/raper_list");
        nextFrame();
        RecyclerView list = (RecyclerView) musicians.findViewById(R.id.rankings_music_recycler_view);
        // the ranking's picture, then the musicians, newest first
        View row = list.getChildAt(1);
        assertEquals("Eight", text(row, R.id.layout_rankings_musician_name_txt));
        row.findViewById(R.id.layout_rankings_musician_concern_img).performClick();
        assertEquals("8", awaitRequest("app3/tools/add_follow").getParams().get("objectId"));
        nextFrame();
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_rankings_musician_concern_tag).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layout_rankings_musician_concern_img).getVisibility());

        row.performClick();
        RapSpecialistMusicianHomeActivity home = Robolectric.buildActivity(RapSpecialistMusicianHomeActivity.class,
                shadowOf(musicians).getNextStartedActivity()).setup().get();
        assertEquals("8", awaitRequest("app/rank/raper_rank_detail").getParams().get("targetId"));
        assertEquals("Eight", text(home.getWindow().getDecorView(), R.id.rap_specialist_musician_home_title_txt));
        nextFrame();
        RecyclerView raps = (RecyclerView) home.findViewById(R.id.rap_specialist_musician_home_list);
        assertEquals("Verse", text(raps.getChildAt(1), R.id.layout_rap_specialist_musician_home_item_name_img));
    }
}
