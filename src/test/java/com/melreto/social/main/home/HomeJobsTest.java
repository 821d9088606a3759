/*
 * Drives the home screens reached from the street tab in Robolectric against the backend that
 * BackendTestCase runs in process. Each test seeds records, opens a screen either directly or
 * through a click, and waits for the app's request to reach the server. It then checks views,
 * toasts, dialogs and started intents. openVideo seeds video 5 and opens its details page for
 * three tests. The three-argument awaitRequest adds a match on one parameter's value. Views are
 * checked only after the request that fills them has been awaited, because the waits are what idle
 * the main looper.
 */
package com.melreto.social.main.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.Screens;
import com.melreto.social.main.home.newplay.VideoDetailsActivity;
import com.melreto.social.main.home.play.weight.playview.VideoDetailsPlayView;
import com.melreto.social.main.home.plaza.HomePlazaDetailsActivity;
import com.melreto.social.main.home.search.HomeSearchActivity;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.street.activity.StreetCategoryVideoListActivity;
import com.melreto.social.utils.ActivityUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.BackendServer;
import server.Store;

import static com.melreto.social.main.Screens.host;
import static com.melreto.social.main.Screens.idleFor;
import static com.melreto.social.main.Screens.item;
import static com.melreto.social.main.Screens.next;
import static com.melreto.social.main.Screens.sendComment;
import static com.melreto.social.main.Screens.shows;
import static com.melreto.social.main.Screens.string;
import static com.melreto.social.main.Screens.text;
import static com.melreto.social.main.Screens.textIn;
import static com.melreto.social.main.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the home package reached from the street tab: the search, the video details page, the
 * topic page.
 */
public class HomeJobsTest extends BackendTestCase {

    /**
     * Registered with ShadowMediaPlayer.addMediaInfo and seeded as the remoteUrl, so the shadow
     * player has a 60000 ms duration for the data source the page hands it; the two strings must
     * stay identical.
     */
    private static final String VIDEO_URL = "http://127.0.0.1/v5.mp4";

    /**
     * The search box finds users and videos by keyword; no match shows the no-data status. The music
     * and video tabs list their kind only (no pictures, no news).
     */
    @Test
    public void searchFindsUsersAndVideos() throws Exception {
        seed("users", "{\"uid\":\"21\",\"nickname\":\"Rap King\"}");
        seed("users", "{\"uid\":\"22\",\"nickname\":\"Skater\"}");
        // There is one media record for each type value from 1 to 4, and every name contains
        // "Rap". The asserts below expect the music tab to show only the type 2 record and the
        // video tab only the type 1 record.
        seed("media", "{\"id\":5,\"type\":1,\"name\":\"Rap battle clip\"}");
        seed("media", "{\"id\":6,\"type\":2,\"musicId\":6,\"name\":\"Rap beat\"}");
        seed("media", "{\"id\":7,\"type\":3,\"name\":\"Rap wall pictures\"}");
        seed("media", "{\"id\":8,\"type\":4,\"name\":\"Rap news\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_search).performClick();
        HomeSearchActivity search = next(main, HomeSearchActivity.class);
        EditText box = (EditText) search.findViewById(R.id.home_search_title_edit);
        ViewPager pages = (ViewPager) search.findViewById(R.id.home_search_result_viewpager);
        // the music tab, beside the first, lists the music before any keyword
        awaitRequest("app/search/rap_music_search");
        // The view check needs the fragment's view, so getItem(1) must return the fragment the
        // pager already attached; a fresh fragment has no view.
        View music = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        text(music, "Rap beat");
        assertFalse(shows(music, "Rap battle clip") || shows(music, "Rap wall pictures") || shows(music, "Rap news"));

        // "zzz" matches no seeded user, so the user tab must show the no-data text built from the
        // format with the user label.
        box.setText("zzz");
        search.findViewById(R.id.home_search_title_btn).performClick();
        awaitRequest("app3/search/star_search");
        // text searches the whole pager, so this passes on whichever page shows the message.
        text(pages, String.format(string(R.string.home_search_no_data_format), string(R.string.home_search_user)));

        box.setText("rap");
        search.findViewById(R.id.home_search_title_btn).performClick();
        // The earlier "zzz" request has the same path, so a path-only wait would return it at
        // once; matching keyword=rap waits for the new request.
        awaitRequest("app3/search/star_search", "keyword", "rap");
        text(pages, "Rap King");
        assertFalse(shows(pages, "Skater"));
        // the music tab, which found nothing for "zzz", searches again
        awaitRequest("app/search/rap_music_search", "keyword", "rap");

        // Switching to the third page is what makes the video tab send its media_search request.
        pages.setCurrentItem(2);
        awaitRequest("app3/search/media_search", "keyword", "rap");
        View videos = ((FragmentPagerAdapter) pages.getAdapter()).getItem(2).getView();
        // The parent of the name's text view is the row that takes the click.
        View clip = (View) text(videos, "Rap battle clip").getParent();
        assertFalse(shows(videos, "Rap beat") || shows(videos, "Rap wall pictures") || shows(videos, "Rap news"));
        clip.performClick();
        // The clicked row's media id 5 must reach the next screen as the int extra "mMediaId".
        assertEquals(5, shadowOf(search).getNextStartedActivity().getIntExtra("mMediaId", 0));
    }

    /** The details page plays the video, shows its intro and takes a like, a favourite, a comment, a report. */
    @Test
    public void videoDetailsPlaysAndTakesLikeFavouriteCommentReport() throws Exception {
        loginAs("7", "Viewer");
        VideoDetailsActivity video = openVideo();
        VideoDetailsPlayView player = (VideoDetailsPlayView) video.findViewById(R.id.video_details_view);
        // Idles in 100 ms steps, at most 50 of them (5000 ms), and stops as soon as the player is
        // playing and reports a duration.
        for (int i = 0; i < 50 && !(player.isPlaying() && player.getDuration() > 0); i++) {
            idleFor(100);
        }
        assertTrue(player.isPlaying());
        // 60000 is the duration openVideo registered for VIDEO_URL.
        assertEquals(60000, player.getDuration());
        RecyclerView intro = (RecyclerView) video.findViewById(R.id.video_details_recycler_view);
        text(video.findViewById(R.id.video_title_txt), "Dance clip");
        text(intro, "Maker");
        // formatDuration 95 gives 1×60 + 35 seconds, shown as 01'35", followed by the seeded
        // modifyTime 05.01.
        text(intro, "01'35\"/05.01");
        textIn(intro, "Thanks all");

        item(intro, 0).findViewById(R.id.item_video_details_intro_like_img).performClick();
        assertEquals("5", awaitRequest("app2/video/add_like").getParams().get("mediaId"));
        // The seeded likeNum is 3, so after one accepted like the first row shows 3 + 1 = 4.
        text(item(intro, 0), "4");

        video.findViewById(R.id.video_details_collect_img).performClick();
        // The favourite names the video by "objectId", where the like used "mediaId".
        assertEquals("5", awaitRequest("app3/tools/add_favorite").getParams().get("objectId"));
        toast(string(R.string.home_play_collect_success));

        video.findViewById(R.id.video_details_comment_txt).performClick();
        sendComment("Great moves");
        assertEquals("Great moves", awaitRequest("app3/comment/comment_social").getParams().get("content"));
        toast(string(R.string.video_details_comment_sned_finish));
        // The sent comment must join the list after the success toast.
        textIn(intro, "Great moves");

        video.findViewById(R.id.video_menu_btn).performClick();
        // The menu is a dialog, so its buttons are searched in the latest dialog's decor view and
        // not in the activity.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        text(menu, string(R.string.image_report_tip)).performClick();
        // The complaint names the video by "pid".
        assertEquals("5", awaitRequest("app3/tools/complain").getParams().get("pid"));
        toast(string(R.string.lbs_action_complain_success));
    }

    /** The details page of a video with no recommended videos lists its comments. */
    @Test
    public void videoDetailsWithoutRecommendedVideosListsComments() throws Exception {
        // This test doesn't call openVideo, so it registers the media info itself.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Unlike openVideo's record, this one has no recommendVideo entry, so the list must hold
        // the comments alone.
        seed("media", "{\"mediaId\":6,\"mediaInfo\":{\"mediaId\":6,\"uid\":8,\"name\":\"Solo clip\",\"remoteUrl\":\""
                + VIDEO_URL + "\"},\"userInfo\":{\"uid\":8,\"nickname\":\"Maker\"}}");
        seed("comments", "{\"id\":42,\"objectId\":6,\"userId\":8,\"nickname\":\"Maker\",\"content\":\"First solo\"}");
        Activity host = host();
        ActivityUtils.startVideoDetailsActivity(host, 6);
        VideoDetailsActivity video = next(host, VideoDetailsActivity.class);
        awaitRequest("app3/media/get_video_detail");
        awaitRequest("app3/comment/get_normal_comment");
        textIn((RecyclerView) video.findViewById(R.id.video_details_recycler_view), "First solo");
    }

    /** The details page, asked for another video and then recreated (e.g. on rotation), still shows that video. */
    @Test
    public void reusedVideoDetailsKeepTheirVideoWhenRecreated() throws Exception {
        // These records carry no remoteUrl, and this test registers no media info.
        seed("media", "{\"mediaId\":5,\"mediaInfo\":{\"mediaId\":5,\"uid\":8,\"name\":\"Dance clip\"},\"userInfo\":{\"uid\":8}}");
        seed("media", "{\"mediaId\":6,\"mediaInfo\":{\"mediaId\":6,\"uid\":8,\"name\":\"Solo clip\"},\"userInfo\":{\"uid\":8}}");
        Activity host = host();
        ActivityUtils.startVideoDetailsActivity(host, 5);
        // The controller is built from the intent the host recorded, and kept so the test can call
        // newIntent and recreate.
        ActivityController<VideoDetailsActivity> video = Robolectric.buildActivity(VideoDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        awaitRequest("app3/media/get_video_detail");
        ActivityUtils.startVideoDetailsActivity(host, 6);
        // Delivers the second intent to the existing instance, as the system does when it reuses
        // the activity.
        video.newIntent(shadowOf(host).getNextStartedActivity());
        // The 1 is the number of detail loads already made, so the request checked here is the one
        // newIntent caused.
        assertEquals("6", awaitAnother("app3/media/get_video_detail", 1).getParams().get("mediaId"));

        // The count is taken before recreating, so the wait below skips the earlier loads. A
        // reload asking for 6 shows that the recreated page kept the newer intent's id.
        int loads = count("app3/media/get_video_detail");
        VideoDetailsActivity again = Screens.recreate(video).get();
        assertEquals("6", awaitAnother("app3/media/get_video_detail", loads).getParams().get("mediaId"));
        text(again.findViewById(R.id.video_title_txt), "Solo clip");
    }

    /** In full screen the reward picks an amount, paid with the viewer's gold. */
    @Test
    public void rewardIsPaidWithGold() throws Exception {
        loginAs("7", "Viewer");
        // Gold is written to the store's first user record, which the price of 10 asserted below
        // relies on.
        mServer.getStore().records(Store.USERS).get(0).addProperty("gold", 10);
        VideoDetailsActivity video = openVideo();
        // setQualifiers only changes the configuration; the explicit onConfigurationChanged call
        // lets the page switch to the full-screen layout that holds the pay button.
        RuntimeEnvironment.setQualifiers("+land");
        video.onConfigurationChanged(video.getResources().getConfiguration());
        video.findViewById(R.id.home_video_pay_btn).performClick();
        Dialog rewards = ShadowDialog.getLatestDialog();
        rewards.findViewById(R.id.ll_jinbi_reward).performClick();
        // Choosing gold and then this option must send price 10, type 1 and the video's id as
        // targetId.
        rewards.findViewById(R.id.rl_100).performClick();
        BackendServer.Request reward = awaitRequest("app3/tools/media_reward");
        assertEquals("10", reward.getParams().get("price"));
        assertEquals("1", reward.getParams().get("type"));
        assertEquals("5", reward.getParams().get("targetId"));
        toast(string(R.string.home_video_pay_success));
    }

    /** A guest's like sends nothing and opens the login screen. */
    @Test
    public void guestLikeOpensLogin() throws Exception {
        // No loginAs here, so the viewer is a guest.
        VideoDetailsActivity video = openVideo();
        video.findViewById(R.id.item_video_details_intro_like_img).performClick();
        // Gives any like request time to reach the server before the loop checks that none did.
        idleFor(200);
        Intent login = shadowOf(video).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        for (BackendServer.Request request : mServer.getRequests()) {
            assertFalse(request.getPath().endsWith("add_like"));
        }
    }

    /**
     * The topic tab of the life-style category lists the topics; a topic's page is followed, and opened
     * again keeps the count.
     */
    @Test
    public void topicPageIsFollowed() throws Exception {
        loginAs("7", "Viewer");
        seed("categories", "{\"categoryId\":1,\"categoryName\":\"Street\"}");
        seed("themes", "{\"id\":3,\"themeId\":3,\"name\":\"Graffiti\",\"description\":\"Walls\",\"followNum\":2}");
        // The theme's single day holds one type 1 media, "Wall clip", which the topic page must
        // list.
        seed("theme_days", "{\"themeId\":3,\"date\":\"05.01\",\"mediaList\":[{\"time\":1,\"media\":{\"mediaType\":1,"
                + "\"mediaInfo\":{\"mediaId\":5,\"name\":\"Wall clip\"}}}]}");
        Activity host = host();
        // as the category screen opens the life-style category's topic entry
        ActivityUtils.startStreetCategoryListActivity(host, -1000, -200);
        StreetCategoryVideoListActivity list = next(host, StreetCategoryVideoListActivity.class);
        awaitRequest("app2/home/square_info");
        ListView themes = (ListView) list.findViewById(R.id.list_view);
        text(themes, "Graffiti");
        // Clicks the first row at position 0, the Graffiti topic.
        themes.performItemClick(themes.getChildAt(0), 0, 0);

        HomePlazaDetailsActivity topic = next(list, HomePlazaDetailsActivity.class);
        assertEquals("3", awaitRequest("app2/home/theme_info").getParams().get("themeId"));
        RecyclerView page = (RecyclerView) topic.findViewById(R.id.home_plaza_detail_recycler_view);
        text(page, "Walls");
        textIn(page, "Wall clip");
        topic.findViewById(R.id.layout_home_plaza_detail_header_concern_btn).performClick();
        assertEquals("3", awaitRequest("app2/follow/follow_theme").getParams().get("themeId"));
        // The seeded followNum is 2, so after the follow the header shows 3 followed by the
        // following label.
        text(item(page, 0), "3" + string(R.string.brand_following_tip));
        // Opens the same topic again from the list that is still alive; the new page must also
        // show 3, not the seeded 2.
        themes.performItemClick(themes.getChildAt(0), 0, 0);
        RecyclerView again = (RecyclerView) next(list, HomePlazaDetailsActivity.class)
                .findViewById(R.id.home_plaza_detail_recycler_view);
        text(item(again, 0), "3" + string(R.string.brand_following_tip));
    }

    /** The request to the path with the parameter's value, once it has reached the stand-in. */
    private BackendServer.Request awaitRequest(String path, String param, String value) throws InterruptedException {
        // Up to 200 rounds, each scanning every recorded request and then idling the main looper
        // once; the method throws if nothing matches.
        for (int i = 0; i < 200; i++) {
            for (BackendServer.Request request : mServer.getRequests()) {
                if (request.getPath().equals(path) && value.equals(request.getParams().get(param))) {
                    // After a match, eight more idles let the response's callbacks update the
                    // views before the caller asserts.
                    for (int j = 0; j < 8; j++) {
                        idleMainLooper();
                    }
                    return request;
                }
            }
            idleMainLooper();
        }
        throw new AssertionError("no request to " + path + " with " + param + "=" + value);
    }

    /** The details page of a seeded video, as the feeds open it (ActivityUtils), its comments loaded. */
    private VideoDetailsActivity openVideo() throws InterruptedException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Video 5 has likeNum 3, formatDuration 95, modifyTime 05.01 and one recommended video;
        // the tests' expected texts come from these values.
        seed("media", "{\"mediaId\":5,\"mediaInfo\":{\"mediaId\":5,\"uid\":8,\"name\":\"Dance clip\",\"remoteUrl\":\""
                + VIDEO_URL + "\",\"likeNum\":3,\"formatDuration\":95,\"modifyTime\":\"05.01\"},\"userInfo\":{\"uid\":8,\"nickname\":\"Maker\"},"
                + "\"recommendVideo\":[{\"mediaId\":9,\"name\":\"Next clip\"}]}");
        seed("comments", "{\"id\":41,\"objectId\":5,\"userId\":8,\"nickname\":\"Maker\",\"content\":\"Thanks all\"}");
        Activity host = host();
        ActivityUtils.startVideoDetailsActivity(host, 5);
        VideoDetailsActivity video = next(host, VideoDetailsActivity.class);
        // Both loads are awaited, so callers get a page that already shows the details and the
        // seeded comment.
        awaitRequest("app3/media/get_video_detail");
        awaitRequest("app3/comment/get_normal_comment");
        return video;
    }
}
