/*
 * Robolectric tests for the brand (star) screens, run against the seeded local backend server.
 * Each test seeds users, star info, goods, media or members, then starts a screen either as a
 * fragment committed into a bare FragmentActivity or as an activity built from an intent. After
 * that it checks the parameters of the requests the server recorded, the rows shown in the
 * RecyclerViews, and the activities that clicks start. Filters and follows are followed by further
 * requests that the tests wait for by path and count.
 */
package com.melreto.social.main.brand;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.Screens;
import com.melreto.social.main.frag.BrandFrag;
import com.melreto.social.main.user.OldUserTabTestCase;
import com.melreto.social.main.user.UserIndividualSheetActivity;
import com.melreto.social.main.user.UserMainActivity;
import com.melreto.social.main.user.UserMemberIntroduceActivity;
import com.melreto.social.main.user.UserMemberManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

import static com.melreto.social.main.Screens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Brand (star) pages. Nothing starts the brand list (ArtistFrag, its host, has no host) or the
 * brand details: the tests start them directly. A star's copyright videos and lives are started
 * as the old home pages start them (which nothing starts either); its members from the old user
 * tab's profile.
 */
public class BrandJobsTest extends OldUserTabTestCase {

    // The brand list by tags: with none chosen it lists every brand, a brand opens its star's
    // page, a tag filters it (a region, then also a style).
    @Test
    public void brandsByTag() throws Exception {
        // Two regions, one category and one style are offered; brand 20 has no region, brand 21 is
        // in region 2, and brand 22 is in region 2 with style 9.
        loginAs("7", "Seven");
        seed("star/category_info", "{\"regionId\":[{\"key\":\"1\",\"value\":\"Beijing\"},{\"key\":\"2\",\"value\":\"Chengdu\"}],"
                + "\"categoryId\":[{\"key\":\"5\",\"value\":\"Band\"}],\"styleId\":[{\"key\":\"9\",\"value\":\"Trap\"}]}");
        seed("users", "{\"uid\":\"20\",\"starId\":\"20\",\"nickname\":\"Higher Brothers\"}");
        seed("users", "{\"uid\":\"21\",\"starId\":\"21\",\"nickname\":\"Chengdu Crew\",\"regionId\":\"2\"}");
        seed("users", "{\"uid\":\"22\",\"starId\":\"22\",\"nickname\":\"Trap Lords\",\"regionId\":\"2\",\"styleId\":\"9\"}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its category and filter requests have begun
        // before they are awaited.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BrandFrag()).commitNow();
        awaitRequest("app2/star/category_info");
        BackendServer.Request all = awaitRequest("app2/star/filter_info");
        // With no tag chosen the filter request sends region "0" and lists every brand.
        assertEquals("0", all.getParams().get("regionId"));
        RecyclerView brands = (RecyclerView) host.findViewById(R.id.rv_brands);
        // The parent of the name view is the row that holds the clickable ll_item_brand.
        View brand = (View) Screens.textIn(brands, "Higher Brothers").getParent();
        Screens.textIn(brands, "Chengdu Crew");
        brand.findViewById(R.id.ll_item_brand).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(UserIndividualSheetActivity.class.getName(), page.getComponent().getClassName());
        // The star's page is the user sheet, opened with the brand's uid as targetId.
        assertEquals("20", page.getStringExtra("targetId"));

        // a region lists only its brands
        Screens.text(brands, "Chengdu").performClick();
        // This waits for the filter request that follows the first one, which the region click
        // sends.
        awaitAnother("app2/star/filter_info", 1);
        assertEquals("2", awaitRequest("app2/star/filter_info").getParams().get("regionId"));
        Screens.textIn(brands, "Chengdu Crew");
        // Brand 20 has no region, so region 2 drops it.
        Screens.gone(brands, "Higher Brothers");

        // a style lists only its brands
        int before = count("app2/star/filter_info");
        Screens.text(brands, "Trap").performClick();
        awaitAnother("app2/star/filter_info", before);
        assertEquals("9", awaitRequest("app2/star/filter_info").getParams().get("styleId"));
        Screens.textIn(brands, "Trap Lords");
        // Brand 21 is in region 2 but lacks style 9, so with both filters only brand 22 stays.
        Screens.gone(brands, "Chengdu Crew");
    }

    // A brand's detail (started directly, as the star/detail route would): its star, members
    // and goods; following it; its goods list.
    @Test
    public void brandDetailFollowAndGoods() throws Exception {
        loginAs("7", "Seven");
        seed("users", "{\"uid\":\"20\",\"nickname\":\"Higher Brothers\"}");
        seed("star/info", "{\"starId\":\"20\",\"starInfo\":{\"nickname\":\"Higher Brothers\",\"followNum\":\"12\","
                + "\"signature\":\"Made in China\",\"isFollow\":false},\"starMemberInfo\":[{\"nickname\":\"MaSiWei\"}],"
                + "\"shops\":[{\"id\":\"41\",\"name\":\"Crew Tee\",\"price\":\"99\"}],"
                + "\"copyright\":[{\"describe\":\"Live at Chengdu\"}]}");
        // Goods 41 and 42 belong to seller 20 and 43 to seller 21, so the brand's goods list must
        // hold exactly two.
        seed("goods", "{\"id\":41,\"sellerId\":\"20\",\"name\":\"Crew Tee\",\"price\":\"99\"}");
        seed("goods", "{\"id\":42,\"sellerId\":\"20\",\"name\":\"Crew Cap\",\"price\":\"59\"}");
        seed("goods", "{\"id\":43,\"sellerId\":\"21\",\"name\":\"Other Cap\",\"price\":\"10\"}");
        // The star id goes in as a String extra, the form the star/info request then carries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class).putExtra("starId", "20");
        BrandDetailActivity detail = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
        assertEquals("20", awaitRequest("app2/star/info").getParams().get("starId"));
        assertEquals("Higher Brothers", text(detail, R.id.tv_nick_nm));
        // The follow count is not shown bare but through the brand_follow_num_format string.
        assertEquals(String.format(string(R.string.brand_follow_num_format), "12"), text(detail, R.id.tv_follow_num));
        Screens.text(detail.findViewById(R.id.ll_members), "MaSiWei");
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_copy_right)).getAdapter().getItemCount());
        Screens.textIn((RecyclerView) detail.findViewById(R.id.rv_goods), "Crew Tee");

        // Following sends follow_user_new and turns the label into the un-follow tip; the second
        // click sends unfollow_user_new and turns it back.
        detail.findViewById(R.id.tv_follow).performClick();
        assertEquals("20", awaitRequest("app2/follow/follow_user_new").getParams().get("userId"));
        assertEquals(string(R.string.brand_un_follow_tip), text(detail, R.id.tv_follow));
        detail.findViewById(R.id.tv_follow).performClick();
        awaitRequest("app2/follow/unfollow_user_new");
        assertEquals(string(R.string.brand_follow_tip), text(detail, R.id.tv_follow));

        detail.findViewById(R.id.rl_goods).performClick();
        BrandGoodsListActivity goods = next(detail, BrandGoodsListActivity.class);
        assertEquals("20", awaitRequest("app2/goods/get_seller_goods").getParams().get("sellerId"));
        RecyclerView list = (RecyclerView) goods.findViewById(R.id.rv_goods);
        Screens.textIn(list, "Crew Cap");
        // Two items: seller 20's goods only, with seller 21's cap left out.
        assertEquals(2, ((RecyclerView.Adapter<?>) list.getAdapter()).getItemCount());
    }

    // A brand without news: a comment sent on its page goes nowhere and the page stays open.
    @Test
    public void commentOnBrandWithoutNewsSendsNothing() throws Exception {
        loginAs("7", "Seven");
        // The star info has no news in it, only the star's name and follow state.
        seed("star/info", "{\"starId\":\"20\",\"starInfo\":{\"nickname\":\"Higher Brothers\",\"isFollow\":false}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class).putExtra("starId", "20");
        BrandDetailActivity detail = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
        awaitRequest("app2/star/info");
        assertEquals("Higher Brothers", text(detail, R.id.tv_nick_nm));

        ((EditText) detail.findViewById(R.id.et_comment)).setText("Great show");
        detail.findViewById(R.id.tv_send_comment).performClick();
        idleMainLooper();
        // No comment_social request is sent, and the page does not finish.
        assertEquals(0, count("app2/tools/comment_social"));
        assertFalse(detail.isFinishing());
    }

    // A star's copyright videos and its lives with the next live's time, started as the old home
    // pages start them (with the star's id); a video opens in the player.
    @Test
    public void starCopyrightVideosAndLives() throws Exception {
        loginAs("7", "Seven");
        // Media 81 is paid and not live, 82 is free and live, and 83 belongs to uid 21; the video
        // list may show only 81 and the live list only 82.
        seed("media", "{\"uid\":\"20\",\"mid\":81,\"describe\":\"Cypher cut\",\"isCost\":1,\"isLive\":0,\"playNum\":\"300\"}");
        seed("media", "{\"uid\":\"20\",\"mid\":82,\"describe\":\"Friday live\",\"isCost\":0,\"isLive\":1}");
        seed("media", "{\"uid\":\"21\",\"mid\":83,\"describe\":\"Not theirs\",\"isCost\":1,\"isLive\":1}");
        seed("live_predicts", "{\"uid\":\"20\",\"predictTime\":1900000000,\"roomName\":\"Night\",\"status\":1}");
        // The star id is an int extra named id, yet the server receives it as targetId "20".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyrightVideoListActivity.class).putExtra("id", 20);
        CopyrightVideoListActivity videos = Robolectric.buildActivity(CopyrightVideoListActivity.class, intent).setup().get();
        // Idling lets the list request go out before it is awaited.
        Screens.idleFor(200);
        BackendServer.Request listed = awaitRequest("app2/video/get_user_video");
        assertEquals("20", listed.getParams().get("targetId"));
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.recycler_personal_live);
        View cut = Screens.item(list, 0);
        assertEquals("Cypher cut", text(cut, R.id.tv_description));
        Screens.gone(list, "Friday live");
        Screens.gone(list, "Not theirs");
        cut.performClick();
        // Clicking a video starts the player with its mid as mMediaId.
        assertEquals(81, shadowOf(videos).getNextStartedActivity().getIntExtra("mMediaId", 0));

        intent = new Intent(RuntimeEnvironment.getApplication(), PersonalLiveListActivity.class).putExtra("id", 20);
        PersonalLiveListActivity lives = Robolectric.buildActivity(PersonalLiveListActivity.class, intent).setup().get();
        Screens.idleFor(200);
        assertEquals("20", awaitRequest("app2/live/get_nearby_live").getParams().get("targetId"));
        RecyclerView livesList = (RecyclerView) lives.findViewById(R.id.recycler_personal_live);
        // The seeded upcoming live for uid 20 appears as the waiting row, next to its live media.
        Screens.textIn(livesList, string(R.string.personal_live_waiting));
        Screens.textIn(livesList, "Friday live");
        Screens.gone(livesList, "Cypher cut");
    }

    // A star (level 3) manages its members from its profile: a member's introduction; removing
    // a member.
    @Test
    public void starMembers() throws Exception {
        FragmentActivity tab = openUserTab();
        // the tab's own answer replaces the session's user first
        awaitRequest("app2/user/info");
        // Level 3 is what makes the member-manager row visible on the profile.
        BaseMainApp.getInstance().userInfo.setLevel(3);
        // Members 71 and 72 have startId "7", the logged-in user, while 73 belongs to "9", so the
        // manager lists two.
        seed("star_members", "{\"id\":71,\"starMemberId\":71,\"startId\":\"7\",\"nickname\":\"DJ Kay\","
                + "\"country\":\"China\",\"identity\":\"DJ\",\"introduction\":\"Scratches\",\"image\":[\"a.jpg\"]}");
        seed("star_members", "{\"id\":72,\"starMemberId\":72,\"startId\":\"7\",\"nickname\":\"MC Lee\"}");
        seed("star_members", "{\"id\":73,\"starMemberId\":73,\"startId\":\"9\",\"nickname\":\"Elsewhere\"}");
        tab.findViewById(R.id.img_head).performClick();
        UserMainActivity profile = next(tab, UserMainActivity.class);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.rl_member_manager).getVisibility());
        profile.findViewById(R.id.rl_member_manager).performClick();
        UserMemberManagerActivity manager = next(profile, UserMemberManagerActivity.class);
        assertEquals("7", awaitRequest("app2/star/get_star_member_list").getParams().get("startId"));
        RecyclerView members = (RecyclerView) manager.findViewById(R.id.rv_members);
        // Waiting a frame lets the adapter bind its rows before they are counted.
        nextFrame();
        assertEquals(2, members.getAdapter().getItemCount());

        Screens.textIn(members, "DJ Kay");
        ((View) Screens.text(members, "DJ Kay").getParent()).findViewById(R.id.rl_member).performClick();
        UserMemberIntroduceActivity introduce = next(manager, UserMemberIntroduceActivity.class);
        // Tapping a member opens its introduction with starMemberId 71 sent as memberId.
        assertEquals("71", awaitRequest("app2/star/get_star_member_info").getParams().get("memberId"));
        assertEquals("DJ Kay", text(introduce, R.id.tv_member_nm));
        assertEquals("Scratches", text(introduce, R.id.tv_introduction));

        ((View) Screens.text(members, "MC Lee").getParent()).findViewById(R.id.tv_member_delete).performClick();
        assertEquals("72", awaitRequest("app2/star/delete_star_member").getParams().get("starMemberId"));
        Screens.gone(members, "MC Lee");
        // Three members were seeded and 72 was deleted, leaving two records in the server's store.
        assertEquals(2, mServer.getStore().records("star_members").size());
    }
}
