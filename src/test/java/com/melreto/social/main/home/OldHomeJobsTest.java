package com.melreto.social.main.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.Constant;
import com.melreto.social.main.frag.CircleFrag;
import com.melreto.social.main.frag.DiscoveryFrag;
import com.melreto.social.main.frag.HomeFrag;
import com.melreto.social.main.frag.HomeFragNew;
import com.melreto.social.main.frag.SocialSquareFrag;
import com.melreto.social.main.Screens;
import com.melreto.social.main.home.factory.CircleFragmentFactory;
import com.melreto.social.main.home.factory.HomeIndexFragmentFactory;
import com.melreto.social.main.home.homenew.activity.ClassifyListActivity;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.homenew.activity.HomeStarOnLineActivity;
import com.melreto.social.main.home.homenew.activity.VideoRecommandMoreActivity;
import com.melreto.social.main.home.newplay.VideoDetailsActivity;
import com.melreto.social.main.home.newplay.VideoDetailsRewardActivity;
import com.melreto.social.main.home.newplay.model.bean.VideoDetailsRewardBean;
import com.melreto.social.main.home.play.HomeAudioPlayActivity;
import com.melreto.social.main.home.play.HomeImagePlayActivity;
import com.melreto.social.main.home.play.HomeVideoPlayActivity;
import com.melreto.social.main.home.play.weight.AudioPlayView;
import com.melreto.social.main.home.play.weight.playview.HomeVideoPlayView;
import com.melreto.social.main.home.play.weight.playview.LandscapeControllerVideoPlayView;
import com.melreto.social.main.home.plaza.HomePlazaDetailsActivity;
import com.melreto.social.main.home.selection.HomeSelectionIndexFragment;
import com.melreto.social.main.home.selection.classify.HomeSelectionClassifySelectorActivity;
import com.melreto.social.main.home.selection.list.HomeSelectionClassifyListActivity;
import com.melreto.social.main.home.selection.list.HomeSelectionRankingListActivity;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.social.PersonalHomePageActivity;
import com.melreto.social.main.social.VideoDetailActivity;
import com.melreto.social.main.user.UserIndividualSheetActivity;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Type;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.BackendServer;

import static com.melreto.social.main.Screens.idleFor;
import static com.melreto.social.main.Screens.item;
import static com.melreto.social.main.Screens.next;
import static com.melreto.social.main.Screens.shows;
import static com.melreto.social.main.Screens.string;
import static com.melreto.social.main.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old home screens: the fragments of LastestMainActivity's home and square tabs,
 * in a plain host as that activity (which nothing starts) holds them, and the screens they open;
 * the old players, the reward page and the old social pages, which nothing starts, put in a
 * plain host or started by Intent as their manifest entries allow.
 */
public class OldHomeJobsTest extends BackendTestCase {

    private static final String VIDEO_URL = "http://127.0.0.1/v5.mp4";
    private static final String AUDIO_URL = "http://127.0.0.1/a6.mp3";

    @Before
    public void freshStart() {
        // A fresh start of the app: no pages kept by the page factories, no work held for the
        // players, the rankings' default period, whatever an earlier test's screens left
        HomeIndexFragmentFactory.clearAllFragment();
        CircleFragmentFactory.clearAllFragment();
        HomeAPIManager.getInstance().releaseMediaInfoBean();
        HomeAPIManager.getInstance().setRankingFilterType(HomeAPIManager.RankingFilterType.HOT);
    }

    // The best page lists the modules; a stars module opens the stars online (others), one followed.
    @Test
    public void bestPageOpensStarsOnline() throws Exception {
        loginAs("7", "Seven");
        seed("modules", "{\"moduleId\":3,\"name\":\"Stars\",\"showType\":2,\"homeModuleInfoList\":[{\"moduleInfoId\":9,"
                + "\"title\":\"Star clip\",\"url\":\"melreto://artist_list/detail\"}]}");
        seed("users", "{\"uid\":\"21\",\"starId\":\"21\",\"nickname\":\"Star One\",\"signature\":\"Sings\"}");
        FragmentActivity host = host(new HomeFragNew());
        awaitRequest("app2/home/module_list_new");
        RecyclerView best = laidOut(host, R.id.recycler_best);
        text(best, "Stars");
        item((RecyclerView) best.findViewById(R.id.my_recycleview), 0).performClick();

        HomeStarOnLineActivity stars = next(host, HomeStarOnLineActivity.class);
        awaitRequest("app2/star/filter_info");
        View star = (View) text(stars.findViewById(R.id.rv_stars), "Star One").getParent();
        assertFalse(shows(stars.findViewById(R.id.rv_stars), "Seven"));
        star.findViewById(R.id.tv_star_follow).performClick();
        assertEquals("21", awaitRequest("app2/follow/follow_user_new").getParams().get("userId"));
        assertEquals(string(R.string.image_follow_success_tip), ShadowToast.getTextOfLatestToast());
        text(star, string(R.string.brand_un_follow_tip));
    }

    // A category module of the best page opens the category's videos; one plays in the list,
    // one is liked.
    @Test
    public void bestPageCategoryPlaysInList() throws Exception {
        loginAs("7", "Seven");
        ClassifyListActivity list = hipHopList();
        assertEquals("11", awaitRequest("app2/home/classify_video", "categoryId", "11").getParams().get("categoryId"));
        ViewPager pages = (ViewPager) list.findViewById(R.id.classify_list_viewpager);
        assertEquals(1, pages.getCurrentItem());
        RecyclerView videos = laidOut(list, R.id.recycler_home_list);
        View video = row(videos, "Hip hop clip");
        video.findViewById(R.id.img_cover).performClick();
        idleFor(1000);
        LandscapeControllerVideoPlayView player = (LandscapeControllerVideoPlayView) list.findViewById(R.id.home_List_play_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        video.findViewById(R.id.layout_praise).performClick();
        assertEquals("5", awaitRequest("app3/tools/add_like").getParams().get("mediaId"));
        videos = laidOut(list, R.id.recycler_home_list);
        text(row(videos, "Hip hop clip"), "1");
    }

    // A clip that stops while the list's player still loads it (as at its end or on a load
    // failure) leaves the player able to load the next clip tapped.
    @Test
    public void clipStoppedWhileLoadingLetsTheNextPlay() throws Exception {
        loginAs("7", "Seven");
        ClassifyListActivity list = hipHopList();
        awaitRequest("app2/home/classify_video", "categoryId", "11");
        View cover = row(laidOut(list, R.id.recycler_home_list), "Hip hop clip").findViewById(R.id.img_cover);
        LandscapeControllerVideoPlayView player = (LandscapeControllerVideoPlayView) list.findViewById(R.id.home_List_play_view);
        cover.performClick();
        // the old video is let go off the main thread; the new one waits on the main looper
        Thread.sleep(300);
        player.stop();
        Thread.sleep(300);
        idleFor(1000);
        cover.performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, player.getVisibility());
    }

    // The recommended videos page (nothing starts it: started by Intent) lists its
    // category's videos under the title bar, the player held back until one plays.
    @Test
    public void recommendedVideosListed() throws Exception {
        seed("media", "{\"videoId\":5,\"categoryId\":4,\"type\":1,\"videoName\":\"Recommended clip\"}");
        VideoRecommandMoreActivity more = Robolectric.buildActivity(VideoRecommandMoreActivity.class).setup().get();
        assertEquals("4", awaitRequest("app2/home/filter_video").getParams().get("categoryId"));
        text(laidOut(more, R.id.recycler_recommend_more), "Recommended clip");
        assertEquals(View.GONE, more.findViewById(R.id.home_List_play_view).getVisibility());
    }

    // The concern page lists the followed users' works (no one else's); one opens its video page.
    @Test
    public void concernPageListsFollowedWorks() throws Exception {
        loginAs("7", "Seven");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"8\"}");
        seed("media", "{\"media\":{\"mediaId\":6,\"type\":1,\"name\":\"Stranger clip\"},\"ownerInfo\":{\"id\":9,"
                + "\"name\":\"Nine\"}}");
        seed("media", "{\"media\":{\"mediaId\":5,\"type\":1,\"name\":\"Followed clip\"},\"ownerInfo\":{\"id\":8,"
                + "\"name\":\"Eight\",\"concern\":true}}");
        FragmentActivity host = host(new HomeFragNew());
        awaitRequest("app2/home/yes_follow");
        RecyclerView works = laidOut(host, R.id.recycler_concern_new);
        text(works, "Eight");
        assertFalse(shows(works, "Nine"));
        row(works, "Followed clip").performClick();
        assertEquals(5, next(host, VideoDetailsActivity.class).getIntent().getIntExtra("mMediaId", 0));
    }

    // With no followed works the concern page recommends users, one followed from the list.
    @Test
    public void concernPageRecommendsUsers() throws Exception {
        loginAs("7", "Seven");
        seed("users", "{\"uid\":\"21\",\"nickName\":\"Dancer\",\"signature\":\"Moves\"}");
        FragmentActivity host = host(new HomeFragNew());
        awaitRequest("app2/home/no_follow");
        RecyclerView users = laidOut(host, R.id.recycler_concern_new);
        row(users, "Dancer").findViewById(R.id.tv_concern).performClick();
        assertEquals("21", awaitRequest("app2/follow/follow_user_new").getParams().get("userId"));
        assertEquals(string(R.string.home_concern_success), ShadowToast.getTextOfLatestToast());
        users = laidOut(host, R.id.recycler_concern_new);
        assertEquals(View.GONE, row(users, "Dancer").findViewById(R.id.tv_concern).getVisibility());
    }

    // The concern page's header shows the followed user and topic; the topic opens its page,
    // the user without a star or master level opens nothing.
    @Test
    public void concernHeaderOpensFollowedTopic() throws Exception {
        loginAs("7", "Seven");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"level\":1}");
        seed("themes", "{\"id\":3,\"name\":\"Graffiti\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"8\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"themes\",\"objectId\":\"3\"}");
        FragmentActivity host = host(new HomeFrag());
        awaitRequest("app2/home/follow_info");
        RecyclerView concern = laidOut(host, R.id.home_concern_index_recycler_view);
        ((View) text(concern, "Eight").getParent()).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        ((View) text(concern, "Graffiti").getParent()).performClick();
        Intent topic = shadowOf(host).getNextStartedActivity();
        assertEquals(HomePlazaDetailsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(3, topic.getIntExtra("mThemeId", 0));
    }

    // A guest following a recommended user is sent to log in; no follow is sent.
    @Test
    public void guestFollowNeedsLogin() throws Exception {
        seed("users", "{\"uid\":\"21\",\"nickName\":\"Dancer\"}");
        FragmentActivity host = host(new HomeFragNew());
        awaitRequest("app2/home/no_follow");
        row(laidOut(host, R.id.recycler_concern_new), "Dancer").findViewById(R.id.tv_concern).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        idleFor(300);
        for (BackendServer.Request request : mServer.getRequests()) {
            assertFalse(request.getPath().contains("follow_user"));
        }
    }

    // A guest's concern page floats a suggested user; pushed far off its place, it floats back.
    @Test
    public void guestSuggestionFloatsBack() throws Exception {
        View dancer = floatingSuggestion(guestConcernPage().get());
        int home = dancer.getLeft();
        dancer.offsetLeftAndRight(200);
        idleFor(20000);
        // back within its 15dp (15px here) of play around its place; it may have floated as far
        // from that place already when home was read
        assertTrue("" + (dancer.getLeft() - home), Math.abs(dancer.getLeft() - home) <= 30);
    }

    // A guest's concern page closed while its suggested user floats back: the user floats no more.
    @Test
    public void guestSuggestionStopsFloatingWhenClosed() throws Exception {
        ActivityController<FragmentActivity> host = guestConcernPage();
        View dancer = floatingSuggestion(host.get());
        dancer.offsetLeftAndRight(200);
        host.pause().stop().destroy();
        int left = dancer.getLeft();
        idleFor(1000);
        assertEquals(left, dancer.getLeft());
    }

    // The square tab lists the news (one opens its page) and the topics (one followed).
    @Test
    public void squareTabListsNewsAndTopics() throws Exception {
        loginAs("7", "Seven");
        seed("news", "{\"id\":4,\"title\":\"Rap news\",\"addTime\":\"05-01\"}");
        seed("themes", "{\"id\":3,\"themeId\":3,\"name\":\"Graffiti\",\"followNum\":2}");
        FragmentActivity host = host(new CircleFrag());
        awaitRequest("app2/home/news_list");
        awaitRequest("app2/home/square_info");
        ViewPager pages = (ViewPager) host.findViewById(R.id.circle_view_pager);
        pages.setCurrentItem(1);
        row(laidOut(host, R.id.recycler_lives), "Rap news").performClick();
        Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseH5Activity.class.getName(), news.getComponent().getClassName());
        assertEquals("4", news.getStringExtra("id"));

        pages.setCurrentItem(0);
        RecyclerView topics = laidOut(host, R.id.home_plaza_recycler);
        text(topics, "Graffiti");
        topics.findViewById(R.id.home_plaza_item_concern_btn).performClick();
        assertEquals("3", awaitRequest("app2/follow/follow_theme").getParams().get("themeId"));
        text(topics, "3" + string(R.string.home_plaza_has_followed));
    }

    // The selection page (HomeFrag, which nothing starts) lists the categories; one opens its
    // list of videos.
    @Test
    public void selectionCategoryListsItsVideos() throws Exception {
        seed("categories", "{\"categoryId\":1,\"categoryName\":\"Dance\",\"child\":[{\"categoryId\":11,"
                + "\"categoryName\":\"Hip hop\"}]}");
        seed("media", "{\"videoId\":5,\"categoryId\":11,\"videoName\":\"Hip hop clip\"}");
        seed("media", "{\"videoId\":6,\"categoryId\":12,\"videoName\":\"Other clip\"}");
        FragmentActivity host = host(new HomeFrag());
        awaitRequest("app2/tools/get_video_cate");
        ((ViewPager) host.findViewById(R.id.home_fragment_vp)).setCurrentItem(1);
        RecyclerView selection = laidOut(host, R.id.home_selection_index_recycler_view);
        row(selection, "Dance").performClick();

        HomeSelectionClassifyListActivity list = next(host, HomeSelectionClassifyListActivity.class);
        assertEquals("11", awaitRequest("app2/home/filter_video").getParams().get("categoryId"));
        RecyclerView videos = laidOut(list, R.id.home_selection_classify_list_child_recycler);
        text(videos, "Hip hop clip");
        assertFalse(shows(videos, "Other clip"));
    }

    // A category page whose view the pager dropped and built again listens once: the category's
    // list closed (which sets its sort back), nothing more is asked for its pages.
    @Test
    public void closedCategoryListAsksNothingMore() throws Exception {
        seed("categories", "{\"categoryId\":1,\"categoryName\":\"Dance\",\"child\":[{\"categoryId\":11,"
                + "\"categoryName\":\"Hip hop\"},{\"categoryId\":12,\"categoryName\":\"Jazz\"},{\"categoryId\":13,"
                + "\"categoryName\":\"Ballet\"}]}");
        FragmentActivity host = host(new HomeSelectionIndexFragment());
        awaitRequest("app2/tools/get_video_cate");
        ((View) text(laidOut(host, R.id.home_selection_index_recycler_view), "Dance").getParent()).performClick();
        ActivityController<HomeSelectionClassifyListActivity> dance = Robolectric.buildActivity(
                HomeSelectionClassifyListActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        settle();
        // Hip hop's view goes and comes back
        ViewPager pages = (ViewPager) dance.get().findViewById(R.id.home_selection_classify_list_viewpager);
        pages.setCurrentItem(2, false);
        idleFor(1000);
        pages.setCurrentItem(0, false);
        idleFor(1000);
        dance.get().findViewById(R.id.home_selection_classify_list_title_filter_img).performClick();
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) ((ViewGroup) sorts.getContentView()).getChildAt(0)).performItemClick(null, 1, 1);
        awaitRequest("app2/home/filter_video", "filterType", "2");
        settle();
        idleFor(1000);
        dance.get().findViewById(R.id.home_selection_classify_list_back).performClick();
        int asked = count("app2/home/filter_video");
        dance.pause().stop().destroy();
        settle();
        assertEquals(asked, count("app2/home/filter_video"));
    }

    // The selection page's screen closed before its categories' request fails (no network):
    // the failure is dropped, the app goes on.
    @Test
    public void selectionClosedBeforeCategoriesFail() throws Exception {
        Constant.BASE_ONLINE_SERVER = "http://127.0.0.1:9/";
        hosting(new HomeSelectionIndexFragment()).pause().stop().destroy();
        settle();
    }

    // The selection page (nothing starts it) with only two categories shows them with the "all"
    // tile after them; that tile opens the category selector.
    @Test
    public void selectionPageWithFewCategoriesOpensSelector() throws Exception {
        seed("categories", "{\"categoryId\":1,\"categoryName\":\"Dance\",\"child\":[]}");
        seed("categories", "{\"categoryId\":2,\"categoryName\":\"Rap\",\"child\":[]}");
        FragmentActivity host = host(new HomeSelectionIndexFragment());
        awaitRequest("app2/tools/get_video_cate");
        RecyclerView selection = laidOut(host, R.id.home_selection_index_recycler_view);
        text(selection, "Rap");
        ((View) text(selection, string(R.string.home_classify_all)).getParent()).performClick();
        assertEquals(HomeSelectionClassifySelectorActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    // A ranking module of the selection page opens the rankings at its category, most played first;
    // the week's lists the works of the week.
    @Test
    public void selectionModuleOpensRankings() throws Exception {
        seed("categories", "{\"categoryId\":1,\"categoryName\":\"Dance\",\"child\":[]}");
        seed("modules", "{\"moduleId\":4,\"name\":\"Top\",\"showType\":1,\"homeModuleInfoList\":[{\"moduleInfoId\":8,"
                + "\"title\":\"Dance ranking\",\"url\":\"melreto://synthesize_list?id=1\"}]}");
        seed("media", "{\"videoId\":6,\"categoryId\":1,\"videoName\":\"Old dance clip\",\"playNum\":20,\"addTime\":"
                + (System.currentTimeMillis() - 60 * 86400000L) + "}");
        seed("media", "{\"videoId\":5,\"categoryId\":1,\"videoName\":\"Top dance clip\",\"playNum\":9,\"addTime\":"
                + System.currentTimeMillis() + "}");
        FragmentActivity host = host(new HomeFrag());
        awaitRequest("app2/home/module_list");
        awaitRequest("app2/tools/get_video_cate");
        ((ViewPager) host.findViewById(R.id.home_fragment_vp)).setCurrentItem(1);
        row(laidOut(host, R.id.home_selection_index_recycler_view), "Dance ranking").performClick();

        HomeSelectionRankingListActivity rankings = next(host, HomeSelectionRankingListActivity.class);
        assertEquals(1, ((ViewPager) rankings.findViewById(R.id.home_selection_ranking_list_viewpager)).getCurrentItem());
        assertEquals("0", awaitRequest("app2/home/top_ranking_detail", "categoryId", "1").getParams().get("filterType"));
        text(item(laidOut(rankings, R.id.home_selection_ranking_list_child_recycler), 0), "Old dance clip");
        rankings.findViewById(R.id.home_selection_ranking_list_title_week_txt).performClick();
        awaitRequest("app2/home/top_ranking_detail", "filterType", "1");
        RecyclerView week = laidOut(rankings, R.id.home_selection_ranking_list_child_recycler);
        text(week, "Top dance clip");
        assertFalse(shows(week, "Old dance clip"));
    }

    // A ranking page whose view the pager dropped and built again listens once: those rankings
    // closed, the week picked on rankings opened anew asks nothing for their pages.
    @Test
    public void closedRankingsIgnoreLaterFilter() throws Exception {
        seed("categories", "{\"categoryId\":1,\"categoryName\":\"Dance\",\"child\":[]}");
        seed("categories", "{\"categoryId\":2,\"categoryName\":\"Rap\",\"child\":[]}");
        seed("categories", "{\"categoryId\":3,\"categoryName\":\"Pop\",\"child\":[]}");
        seed("rankings", "{\"categoryName\":\"Dance chart\",\"parentCategoryId\":1,\"videoList\":[{\"videoName\":\"Dance clip\"}]}");
        seed("rankings", "{\"categoryName\":\"Pop chart\",\"parentCategoryId\":3,\"videoList\":[{\"videoName\":\"Pop clip\"}]}");
        FragmentActivity host = host(new HomeSelectionIndexFragment());
        awaitRequest("app2/home/top_ranking");
        row(laidOut(host, R.id.home_selection_index_recycler_view), "Dance chart")
                .findViewById(R.id.item_selection_recycler_btn).performClick();
        ActivityController<HomeSelectionRankingListActivity> dance = Robolectric.buildActivity(
                HomeSelectionRankingListActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        settle();
        // the pages are all, Pop, Rap, Dance (newest category first); Dance's view goes and comes back
        ViewPager pages = (ViewPager) dance.get().findViewById(R.id.home_selection_ranking_list_viewpager);
        assertEquals(3, pages.getCurrentItem());
        pages.setCurrentItem(0, false);
        idleFor(1000);
        pages.setCurrentItem(3, false);
        idleFor(1000);
        dance.get().findViewById(R.id.home_selection_ranking_list_back).performClick();
        dance.pause().stop().destroy();

        row(laidOut(host, R.id.home_selection_index_recycler_view), "Pop chart")
                .findViewById(R.id.item_selection_recycler_btn).performClick();
        HomeSelectionRankingListActivity pop = next(host, HomeSelectionRankingListActivity.class);
        settle();
        idleFor(1000);
        pop.findViewById(R.id.home_selection_ranking_list_title_week_txt).performClick();
        awaitRequest("app2/home/top_ranking_detail", "filterType", "1");
        settle();
        for (BackendServer.Request request : mServer.getRequests()) {
            assertFalse(request.getPath().equals("app2/home/top_ranking_detail")
                    && "1".equals(request.getParams().get("filterType"))
                    && "1".equals(request.getParams().get("categoryId")));
        }
    }

    // The old video player (nothing starts it: started by Intent) plays the work with its
    // barrages, under its owner as I follow them, and takes a new one; a second one within 5 s is refused.
    @Test
    public void videoPlayerTakesBarrage() throws Exception {
        loginAs("7", "Seven");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"level\":2}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"8\"}");
        seed("media", "{\"mediaId\":5,\"uid\":\"8\",\"mediaInfo\":{\"mediaId\":5,\"name\":\"Dance clip\",\"remoteUrl\":[\""
                + VIDEO_URL + "\"],\"costNum\":0,\"costType\":0,\"gold\":0,\"integral\":0,\"isPay\":true}}");
        seed("barrages", "{\"mediaId\":5,\"barrageInfo\":{\"time\":1,\"commentContent\":\"First!\"},"
                + "\"userInfo\":{\"nickname\":\"Eight\"}}");
        HomeVideoPlayActivity video = Robolectric.buildActivity(HomeVideoPlayActivity.class,
                new Intent().putExtra("mMediaId", 5)).setup().get();
        awaitRequest("app2/home/media_info");
        awaitRequest("app2/video/get_barrage_list_new");
        // on mobile data the player asks first
        Dialog notWifi = ShadowDialog.getLatestDialog();
        text(notWifi.getWindow().getDecorView(), string(R.string.home_play_not_wifi_hint));
        notWifi.findViewById(R.id.dialog_sure).performClick();
        idleFor(1000);
        assertTrue(((HomeVideoPlayView) video.findViewById(R.id.home_video_play_view)).getCurrentPlayTime() > 0);
        text(laidOut(video, R.id.home_video_barrage_recycler), "Eight:First!");
        awaitRequest("app2/home/media_owner_info");
        assertEquals("Eight", ((TextView) video.findViewById(R.id.home_video_user_info_name_txt)).getText().toString());
        assertEquals(string(R.string.user_my_focus_cancle),
                ((TextView) video.findViewById(R.id.home_video_user_info_concern_btn)).getText().toString());

        EditText barrage = (EditText) video.findViewById(R.id.home_video_barrage_edit);
        barrage.setText("Nice");
        video.findViewById(R.id.home_video_barrage_send_btn).performClick();
        BackendServer.Request sent = awaitRequest("app2/video/add_barrage");
        assertEquals("Nice", sent.getParams().get("commentContent"));
        assertEquals("5", sent.getParams().get("mediaId"));
        text(laidOut(video, R.id.home_video_barrage_recycler), "Seven:Nice");
        barrage.setText("Again");
        video.findViewById(R.id.home_video_barrage_send_btn).performClick();
        assertEquals(string(R.string.home_send_barrage_wait), ShadowToast.getTextOfLatestToast());
    }

    // The old video player, asked for another work and then recreated (e.g. on rotation), still
    // plays that work.
    @Test
    public void reusedVideoPlayerKeepsItsWorkWhenRecreated() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        seed("media", "{\"mediaId\":5,\"uid\":\"8\",\"mediaInfo\":{\"mediaId\":5,\"describe\":\"Dance clip\",\"remoteUrl\":[\""
                + VIDEO_URL + "\"],\"costNum\":0,\"costType\":0,\"gold\":0,\"integral\":0,\"isPay\":true}}");
        seed("media", "{\"mediaId\":6,\"uid\":\"8\",\"mediaInfo\":{\"mediaId\":6,\"describe\":\"Solo clip\",\"remoteUrl\":[\""
                + VIDEO_URL + "\"],\"costNum\":0,\"costType\":0,\"gold\":0,\"integral\":0,\"isPay\":true}}");
        ActivityController<HomeVideoPlayActivity> video = Robolectric.buildActivity(HomeVideoPlayActivity.class,
                new Intent().putExtra("mMediaId", 5)).setup();
        awaitRequest("app2/home/media_info");
        video.newIntent(new Intent().putExtra("mMediaId", 6));
        assertEquals("6", awaitAnother("app2/home/media_info", 1).getParams().get("mediaId"));

        int loads = count("app2/home/media_info");
        HomeVideoPlayActivity again = Screens.recreate(video).get();
        assertEquals("6", awaitAnother("app2/home/media_info", loads).getParams().get("mediaId"));
        text(again.findViewById(R.id.home_video_content_txt), "Solo clip");
    }

    // A video sold for gold asks to be bought and, bought, is the user's: a player still asking is
    // told there is nothing to buy, and the video opened again plays without asking.
    @Test
    public void paidVideoIsBoughtOnce() throws Exception {
        loginAs("7", "Seven").setGold(10);
        mServer.getStore().records("users").get(0).addProperty("gold", 10);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        seed("media", "{\"mediaId\":5,\"uid\":\"8\",\"mediaInfo\":{\"mediaId\":5,\"name\":\"Paid clip\",\"remoteUrl\":[\""
                + VIDEO_URL + "\"],\"costNum\":4,\"costType\":1,\"gold\":0,\"integral\":0}}");
        String asks = RuntimeEnvironment.getApplication().getString(R.string.home_play_video_pay, 4,
                string(R.string.home_play_video_gold));
        Intent intent = new Intent().putExtra("mMediaId", 5);
        HomeVideoPlayActivity first = Robolectric.buildActivity(HomeVideoPlayActivity.class, intent).setup().get();
        awaitRequest("app2/home/media_info");
        Dialog firstAsks = ShadowDialog.getLatestDialog();
        text(firstAsks.getWindow().getDecorView(), asks);
        Robolectric.buildActivity(HomeVideoPlayActivity.class, intent).setup();
        idleFor(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        awaitRequest("app2/video/pay_video");
        assertEquals(6, mServer.getStore().records("users").get(0).get("gold").getAsInt());

        firstAsks.findViewById(R.id.dialog_sure).performClick();
        for (int i = 0; i < 200 && count("app2/video/pay_video") < 2; i++) {
            idleMainLooper();
        }
        idleFor(500);
        assertEquals(6, mServer.getStore().records("users").get(0).get("gold").getAsInt());
        assertFalse(first.isFinishing());
        Robolectric.buildActivity(HomeVideoPlayActivity.class, intent).setup();
        idleFor(500);
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.home_play_not_wifi_hint));
    }

    // An audio work of a user I follow on the concern page (of HomeFrag, which nothing starts) opens
    // the audio player, which plays it and lists its comments; a new comment joins the list.
    @Test
    public void audioPlayerTakesComment() throws Exception {
        loginAs("7", "Seven");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"8\"}");
        seed("media", "{\"mediaId\":6,\"uid\":\"8\",\"type\":2,\"describe\":\"Beat tape\",\"remoteUrl\":[\"" + AUDIO_URL
                + "\"],\"addTime\":" + System.currentTimeMillis() + "}");
        seed("media", "{\"mediaId\":7,\"uid\":\"9\",\"type\":2,\"describe\":\"Not followed\"}");
        seed("comments", "{\"objectId\":6,\"commentInfo\":{\"content\":\"Fire\"},\"userInfo\":{\"nickname\":\"Nine\"}}");
        FragmentActivity host = host(new HomeFrag());
        awaitRequest("app2/home/follow_info");
        RecyclerView concern = laidOut(host, R.id.home_concern_index_recycler_view);
        text(concern, "Eight");
        text(concern, "Beat tape");
        assertFalse(shows(concern, "Not followed"));
        concern.findViewById(R.id.home_concern_index_recycler_audio_preview_img).performClick();

        HomeAudioPlayActivity audio = next(host, HomeAudioPlayActivity.class);
        assertEquals("6", awaitRequest("app2/tools/get_social_comment").getParams().get("objectId"));
        text(laidOut(audio, R.id.home_video_barrage_recycler), "Fire");
        ((EditText) audio.findViewById(R.id.home_audio_comment_edit)).setText("Nice beat");
        audio.findViewById(R.id.home_audio_comment_send_btn).performClick();
        BackendServer.Request comment = awaitRequest("app2/tools/comment_social");
        assertEquals("6", comment.getParams().get("objectId"));
        assertEquals("Nice beat", comment.getParams().get("content"));
        idleFor(1000);
        RecyclerView comments = laidOut(audio, R.id.home_video_barrage_recycler);
        text(comments, "Nice beat");
        text(comments, "Seven");
        assertTrue(((AudioPlayView) audio.findViewById(R.id.home_audio_play_view)).isPlaying());
    }

    // The old image player (nothing starts it: started by Intent) pages through the work's
    // pictures and takes a like.
    @Test
    public void imagePlayerShowsPicturesAndTakesLike() throws Exception {
        loginAs("7", "Seven");
        seed("media", "{\"mediaId\":9,\"mediaInfo\":{\"mediaId\":9,\"type\":3,\"describe\":\"Street walls\",\"likeNum\":2,"
                + "\"remoteUrl\":[\"http://127.0.0.1/p1.jpg\",\"http://127.0.0.1/p2.jpg\"],\"costNum\":0,\"costType\":0,"
                + "\"gold\":0,\"integral\":0,\"isPay\":true}}");
        HomeImagePlayActivity image = Robolectric.buildActivity(HomeImagePlayActivity.class,
                new Intent().putExtra("mMediaId", 9)).setup().get();
        assertEquals("9", awaitRequest("app2/home/media_info").getParams().get("mediaId"));
        assertEquals(2, ((ViewPager) image.findViewById(R.id.home_video_play_view)).getAdapter().getCount());
        text(image.findViewById(R.id.home_video_content_txt), "Street walls");
        image.findViewById(R.id.home_video_like_btn).performClick();
        assertEquals("9", awaitRequest("app2/video/add_like").getParams().get("mediaId"));
        text(image.findViewById(R.id.home_video_play_like_count), "3");
    }

    // The old image player opened by the work's id lists the work's comments once it has the work.
    @Test
    public void imagePlayerListsComments() throws Exception {
        seed("media", "{\"mediaId\":9,\"mediaInfo\":{\"mediaId\":9,\"type\":3,\"describe\":\"Street walls\","
                + "\"remoteUrl\":[\"http://127.0.0.1/p1.jpg\"],\"costNum\":0,\"costType\":0,\"gold\":0,\"integral\":0,"
                + "\"isPay\":true}}");
        seed("comments", "{\"objectId\":9,\"commentInfo\":{\"content\":\"Nice colours\"},\"userInfo\":{\"nickname\":\"Nine\"}}");
        HomeImagePlayActivity image = Robolectric.buildActivity(HomeImagePlayActivity.class,
                new Intent().putExtra("mMediaId", 9)).setup().get();
        awaitRequest("app2/home/media_info");
        assertEquals("9", awaitRequest("app2/tools/get_social_comment").getParams().get("objectId"));
        text(laidOut(image, R.id.home_video_barrage_recycler), "Nice colours");
    }

    // The reward page (nothing starts it: started by Intent with the rewarders, as the
    // video page holds them) ranks them; one opens the rewarder's page.
    @Test
    public void rewardPageRanksRewarders() throws Exception {
        Type rewards = new TypeToken<ArrayList<VideoDetailsRewardBean>>() {
        }.getType();
        ArrayList<VideoDetailsRewardBean> rewarders = new Gson().fromJson("[{\"id\":21,\"nickname\":\"Big fan\","
                + "\"rewardNum\":500},{\"id\":22,\"nickname\":\"Small fan\",\"rewardNum\":10}]", rewards);
        VideoDetailsRewardActivity reward = Robolectric.buildActivity(VideoDetailsRewardActivity.class,
                new Intent().putExtra("mVideoDetailsRewardBeen", rewarders)).setup().get();
        RecyclerView ranks = laidOut(reward, R.id.video_details_reward_recycler_view);
        View second = row(ranks, "Small fan");
        text(second, "2");
        text(second, String.format(string(R.string.video_details_rewards_format), 10));
        second.performClick();
        Intent page = shadowOf(reward).getNextStartedActivity();
        assertEquals(UserIndividualSheetActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("22", page.getStringExtra("targetId"));
    }

    // The social square (nothing starts it: in a plain host) has a tab per category of the
    // server's settings; the first lists its shares, one is praised, one opens its video page.
    @Test
    public void socialSquareListsSharesByCategory() throws Exception {
        loginAs("7", "Seven");
        seed("config/get", "{\"share.category\":{\"value\":[\"Hot\",\"Dance\"]}}");
        seed("media", "{\"id\":\"31\",\"type\":\"Hot\",\"title\":\"Hot share\",\"cover\":\"c.png\",\"nick\":\"Eight\"}");
        seed("media", "{\"id\":\"32\",\"type\":\"Dance\",\"title\":\"Dance share\",\"cover\":\"d.png\"}");
        FragmentActivity host = host(new SocialSquareFrag());
        awaitRequest("config/get");
        text(host.findViewById(R.id.myRadioGroup), "Dance");
        assertEquals("Hot", awaitRequest("share/get_share_list", "type", "Hot").getParams().get("type"));
        RecyclerView hot = laidOut(host, R.id.card_recycler_view);
        assertFalse(shows(hot, "Dance share"));
        View share = row(hot, "Hot share");
        share.findViewById(R.id.lyaout_priase).performClick();
        assertEquals("31", awaitRequest("share/add_good").getParams().get("sid"));
        text(row(laidOut(host, R.id.card_recycler_view), "Hot share"), "1");

        row(laidOut(host, R.id.card_recycler_view), "Hot share").performClick();
        VideoDetailActivity detail = next(host, VideoDetailActivity.class);
        Intent details = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(31, details.getIntExtra("mMediaId", 0));
    }

    // The old discovery page (nothing starts it: in a plain host) offers the hot words; one
    // searches the shares; a word with no match shows the empty page.
    @Test
    public void discoverySearchesShares() throws Exception {
        seed("config/get", "{\"share.hotKeywords\":{\"value\":[\"rap\"]}}");
        seed("media", "{\"id\":\"31\",\"title\":\"Rap share\",\"cover\":\"c.png\"}");
        seed("media", "{\"id\":\"32\",\"title\":\"Skate share\",\"cover\":\"d.png\"}");
        FragmentActivity host = host(new DiscoveryFrag());
        awaitRequest("config/get");
        text(host.findViewById(R.id.layout_hot), "rap").performClick();
        idleFor(1000);
        assertEquals("rap", awaitRequest("share/search").getParams().get("keyword"));
        RecyclerView found = laidOut(host, R.id.card_recycler_view);
        text(found, "Rap share");
        assertFalse(shows(found, "Skate share"));

        ((EditText) host.findViewById(R.id.et_search)).setText("zzz");
        idleFor(1000);
        awaitRequest("share/search", "keyword", "zzz");
        assertEquals(View.VISIBLE, host.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.GONE, found.getVisibility());
    }

    // My old personal page (nothing starts it: started by Intent with the user's id) shows
    // my profile, my shares and, on the second tab, the shares I collected.
    @Test
    public void personalPageListsSharesAndFavorites() throws Exception {
        loginAs("7", "Seven");
        seed("users", "{\"uid\":\"7\",\"nick\":\"Seven\",\"signature\":\"Rapper\"}");
        seed("media", "{\"id\":\"31\",\"uid\":\"7\",\"title\":\"My share\",\"cover\":\"c.png\"}");
        seed("media", "{\"id\":\"32\",\"uid\":\"8\",\"title\":\"Kept share\",\"cover\":\"d.png\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"32\"}");
        PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class,
                new Intent().putExtra("userId", "7")).setup().get();
        awaitRequest("user/home");
        text(page.findViewById(R.id.tv_nick), "Seven");
        text(page.findViewById(R.id.tv_place), "Rapper");
        awaitRequest("share/get_user_share_list");
        awaitRequest("share/get_my_favorites");
        ViewPager tabs = (ViewPager) page.findViewById(R.id.my_view_pager);
        RecyclerView shares = laidOut(tabs.getChildAt(0), R.id.my_recycle_view);
        text(shares, "My share");
        assertFalse(shows(shares, "Kept share"));
        ((RadioButton) page.findViewById(R.id.rbtn_collect)).setChecked(true);
        assertEquals(1, tabs.getCurrentItem());
        text(laidOut(tabs.getChildAt(1), R.id.my_recycle_view), "Kept share");
    }

    /** The best page's "More dance" module opened: the list of the hip hop clips, one a video. */
    private ClassifyListActivity hipHopList() throws InterruptedException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        seed("categories", "{\"categoryId\":1,\"categoryName\":\"Dance\",\"child\":[{\"categoryId\":11,"
                + "\"categoryName\":\"Hip hop\"},{\"categoryId\":12,\"categoryName\":\"Jazz\"}]}");
        seed("modules", "{\"moduleId\":4,\"name\":\"Dance\",\"showType\":1,\"homeModuleInfoList\":[{\"moduleInfoId\":8,"
                + "\"title\":\"More dance\",\"url\":\"melreto://media_list?parentId=1&sub=11\"}]}");
        seed("media", "{\"id\":5,\"mediaId\":5,\"videoId\":5,\"categoryId\":11,\"type\":1,\"videoName\":\"Hip hop clip\","
                + "\"videoUrl\":\"" + VIDEO_URL + "\"}");
        FragmentActivity host = host(new HomeFragNew());
        awaitRequest("app2/tools/get_video_cate");
        RecyclerView best = laidOut(host, R.id.recycler_best);
        row(best, "More dance").performClick();
        return next(host, ClassifyListActivity.class);
    }

    /** The request to the path with the parameter's value, once it has reached the stand-in. */
    private BackendServer.Request awaitRequest(String path, String param, String value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (BackendServer.Request request : mServer.getRequests()) {
                if (request.getPath().equals(path) && value.equals(request.getParams().get(param))) {
                    idleFor(200);
                    return request;
                }
            }
            idleMainLooper();
        }
        throw new AssertionError("no request to " + path + " with " + param + "=" + value);
    }

    /** A plain screen holding the fragment, as the old main screen holds it. */
    private static FragmentActivity host(Fragment fragment) {
        return hosting(fragment).get();
    }

    /** The screen that shows the fragment, as its controller. */
    private static ActivityController<FragmentActivity> hosting(Fragment fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** A guest's home in a screen, once its concern page floats the one suggested user, Dancer. */
    private ActivityController<FragmentActivity> guestConcernPage() throws InterruptedException {
        seed("users", "{\"uid\":\"21\",\"userInfo\":{\"nickname\":\"Dancer\"}}");
        ActivityController<FragmentActivity> host = hosting(new HomeFrag());
        awaitRequest("app2/home/follow_suggest");
        idleFor(300);
        return host;
    }

    /** The floating suggested user Dancer of the guest's concern page. */
    private static View floatingSuggestion(Activity host) {
        return (View) text(host.findViewById(R.id.home_concern_login_float_layout), "Dancer").getParent();
    }

    /** The row (of the list, or of a list within it) that shows the text. */
    private static View row(RecyclerView list, String shown) {
        View view = text(list, shown);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The list of the screen, laid out on a phone-sized area so its rows are bound. */
    private static RecyclerView laidOut(Activity screen, int id) throws InterruptedException {
        return laidOut(screen.getWindow().getDecorView(), id);
    }

    private static RecyclerView laidOut(View root, int id) throws InterruptedException {
        idleFor(300);
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
