/*
 * Robolectric tests for the message box and for the pages of users, follows, fans, topics, tickets
 * and collections, run against the in-process BackendServer with data seeded into its store. A
 * test reaches its screen in one of three ways: from the centre with openCentre, clickMenu and
 * next; from Screens.host through the screen's own startActivity helper; or by building it
 * directly from an intent. Relation records carrying uid, kind, collection and objectId drive
 * follows, fans, likes and favourites. backAfterRelationsCleared empties them and brings a screen
 * back, to check that its reload drops rows. laidOut gives a list a fixed 480 by 1600 area so its
 * rows exist to be read. Several tests check that a page reused through newIntent and then
 * recreated keeps the user of the newer intent.
 */
package com.melreto.social.main.user;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melreto.social.R;
import com.melreto.social.customview.ScrollHeadBehavior;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.Screens;
import com.melreto.social.main.rapspecialist.MusicPlayActivity;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.user.messagebox.AtMeMessageListActivty;
import com.melreto.social.main.user.messagebox.CommentReplyActivity;
import com.melreto.social.main.user.messagebox.LikeMessageListActivity;
import com.melreto.social.main.user.messagebox.MessageBoxNewActivity;
import com.melreto.social.main.user.messagebox.MessagePostBarActivity;
import com.melreto.social.main.user.messagebox.bean.RecieveMessageInfo;
import com.melreto.social.utils.DensityUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message box and the pages of users, follows, fans and collections that the user centre
 * opens.
 */
public class UserPagesJobsTest extends UserJobsTestCase {

    // From the centre's menu, the message box lists a comment I received on my work (not others'
    // comments on others' works) and, apart, the comments I sent; I reply to one (not with an empty text).
    @Test
    public void messageBoxRepliesToAReceivedComment() throws Exception {
        // The centre is opened before these seeds; the box still sees them because it loads only
        // when opened below.
        MainActivity main = openCentre("{}");
        seed("media", "{\"id\":31,\"uid\":\"7\",\"name\":\"My rap\",\"nickname\":\"Seven\",\"status\":1,\"mediaType\":1}");
        seed("media", "{\"id\":32,\"uid\":\"9\",\"name\":\"Their rap\",\"nickname\":\"Nine\",\"status\":1}");
        // Comment 35 is by 8 on work 32 of user 9 and must not appear. Comment 36 is by 8 on my
        // work 31 and is the received one. Comment 37 is mine on work 32 and belongs only to the
        // sent page.
        seed("comments", "{\"id\":35,\"userId\":8,\"nickname\":\"Eight\",\"content\":\"Not for me\",\"objectId\":32}");
        seed("comments", "{\"id\":36,\"userId\":8,\"nickname\":\"Eight\",\"content\":\"Nice bars\",\"objectId\":31}");
        seed("comments", "{\"id\":37,\"userId\":7,\"nickname\":\"Seven\",\"content\":\"My words\",\"objectId\":32}");
        // individual_items[1] is the messages row of the centre's menu.
        clickMenu(main, main.getResources().getStringArray(R.array.individual_items)[1]);
        MessageBoxNewActivity box = next(main, MessageBoxNewActivity.class);
        awaitRequest("app/message_box/comment_receive");
        nextFrame();
        // The received comments are in the box pager's first child and the sent ones in its
        // second; each is read only after its request is awaited.
        RecyclerView received = (RecyclerView) ((ViewGroup) box.findViewById(R.id.view_pager_box)).getChildAt(0)
                .findViewById(R.id.recycler_message);
        // Neither another user's comment on another's work nor my own comment may show among the
        // received ones.
        assertFalse(texts(received).contains("[Not for me]") || texts(received).contains("[My words]"));
        awaitRequest("app/message_box/comment_send");
        String mine = texts(((ViewGroup) box.findViewById(R.id.view_pager_box)).getChildAt(1));
        assertTrue(mine, mine.contains("[My words]") && !mine.contains("[Nice bars]"));
        View comment = received.getChildAt(0);
        // The received row shows the comment text and the title of the work it was made on, My rap
        // of media 31.
        assertEquals("Nice bars", text(comment, R.id.tv_content));
        assertEquals("My rap", text(comment, R.id.tv_media_title));

        comment.performClick();
        CommentReplyActivity reply = next(box, CommentReplyActivity.class);
        // Sending with an empty input must stop at image_browse_comment_empty_tip.
        reply.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(reply.getString(R.string.image_browse_comment_empty_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_content)).setText("Thanks");
        reply.findViewById(R.id.tv_send_comment).performClick();
        BackendServer.Request sent = awaitRequest("app2/comment/reply_comment");
        // The reply names the comment replied to, 36, and the work that comment belongs to, 31.
        // After the success toast the input must be empty again.
        assertEquals("36", sent.getParams().get("commentId"));
        assertEquals("31", sent.getParams().get("objectId"));
        assertEquals("Thanks", sent.getParams().get("content"));
        assertEquals(reply.getString(R.string.image_browse_comment_success_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) reply.findViewById(R.id.et_content)).getText().toString());
    }

    // A reply to a received comment sent with the Enter key (down, then up) goes out once.
    @Test
    public void commentReplyByEnterGoesOutOnce() throws Exception {
        // The reply screen is built directly with a RecieveMessageInfo under
        // CommentReplyActivity.CommentMessageInfo, so only a login is needed, not the box or the
        // centre.
        loginAs("7", "Seven");
        RecieveMessageInfo info = new Gson().fromJson("{\"id\":36,\"objectId\":31,\"type\":\"media\","
                + "\"nickname\":\"Eight\",\"content\":\"Nice bars\",\"mediaInfo\":{\"name\":\"My rap\"}}",
                RecieveMessageInfo.class);
        CommentReplyActivity reply = Robolectric.buildActivity(CommentReplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentReplyActivity.class)
                        .putExtra(CommentReplyActivity.CommentMessageInfo, info)).setup().get();
        EditText input = (EditText) reply.findViewById(R.id.et_content);
        input.setText("Thanks");
        // Both the down and the up event of Enter reach the input, so a send on each event would
        // make two requests.
        input.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("Thanks", awaitRequest("app2/comment/reply_comment").getParams().get("content"));
        // Once one request has been awaited, the count must still be 1.
        assertEquals(1, count("app2/comment/reply_comment"));
    }

    // The message box's other lists, each marked as new until read: works naming me, likes of my
    // works, and on the forum the comments others made on my posts (not on my works) apart from those I made.
    @Test
    public void messageBoxListsMentionsLikesAndForumComments() throws Exception {
        MainActivity main = openCentre("{}");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\"}");
        // Media 41's name contains "@Seven ", naming user 7, so it gives the one mention; media 42
        // names nobody.
        seed("media", "{\"id\":41,\"uid\":\"8\",\"nickname\":\"Eight\",\"name\":\"Shout out @Seven \"}");
        seed("media", "{\"id\":42,\"uid\":\"8\",\"nickname\":\"Eight\",\"name\":\"No names\"}");
        seed("media", "{\"id\":31,\"uid\":\"7\",\"name\":\"My rap\"}");
        // User 8 liking my work 31 is the one like received; my own like of 42 must not appear.
        seed("relations", "{\"uid\":\"8\",\"kind\":\"like\",\"collection\":\"media\",\"objectId\":\"31\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"like\",\"collection\":\"media\",\"objectId\":\"42\"}");
        // On the forum, the comment by 8 on my post 21 is received and my comment on post 22 is
        // sent. The comment on work 31 has objectId instead of postId and must stay out of both
        // forum tabs.
        seed("posts", "{\"id\":21,\"uid\":\"7\",\"name\":\"My post\",\"nickname\":\"Seven\"}");
        seed("posts", "{\"id\":22,\"uid\":\"8\",\"name\":\"Their post\",\"nickname\":\"Eight\"}");
        seed("comments", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"content\":\"Good post\",\"postId\":21}");
        seed("comments", "{\"uid\":\"7\",\"nickname\":\"Seven\",\"content\":\"My answer\",\"postId\":22}");
        // a comment on my work is no forum message
        seed("comments", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"content\":\"Nice rap\",\"objectId\":31}");
        clickMenu(main, main.getResources().getStringArray(R.array.individual_items)[1]);
        // The controller is kept so the box can be paused and resumed at the end, which loads the
        // points again.
        ActivityController<MessageBoxNewActivity> boxScreen = start(main, MessageBoxNewActivity.class);
        MessageBoxNewActivity box = boxScreen.get();
        awaitRequest("app/message_box/get_hot_point");
        // Before any list is opened, all three points must be shown.
        assertPoints(box, View.VISIBLE);

        box.findViewById(R.id.rl_box_at).performClick();
        AtMeMessageListActivty mentions = next(box, AtMeMessageListActivty.class);
        awaitRequest("app3/message_box/inform_receive");
        RecyclerView mentioned = (RecyclerView) mentions.findViewById(R.id.recycler_message);
        // The mention row reads "@Eight" followed by message_box_mentioned_you. Exactly one row
        // may have a content view, so media 42 must give no row.
        Screens.text(mentioned, "@Eight" + mentions.getString(R.string.message_box_mentioned_you));
        assertEquals(1, count(mentioned, R.id.tv_content));

        box.findViewById(R.id.rl_box_like).performClick();
        LikeMessageListActivity likes = next(box, LikeMessageListActivity.class);
        awaitRequest("app/message_box/get_like");
        RecyclerView liked = (RecyclerView) likes.findViewById(R.id.recycler_message);
        Screens.text(liked, "Eight");
        // The likes list must likewise have exactly one row, from Eight.
        assertEquals(1, count(liked, R.id.tv_content));

        box.findViewById(R.id.rl_box_postbar).performClick();
        MessagePostBarActivity forum = next(box, MessagePostBarActivity.class);
        awaitRequest("app3/message_box/get_pbar_receive_comment");
        ViewPager tabs = (ViewPager) forum.findViewById(R.id.view_pager);
        String received = texts(tabs.getChildAt(0));
        // The received tab must have the post comment and my post's name, but neither my own
        // comment nor the comment on a work.
        assertTrue(received, received.contains("[Good post]") && received.contains("[My post]")
                && !received.contains("[My answer]") && !received.contains("[Nice rap]"));
        // The sent tab loads only when the pager moves to it, so its request is awaited after
        // setCurrentItem and a frame passes before page 1 is read.
        tabs.setCurrentItem(1);
        awaitRequest("app3/message_box/get_pbar_send_comment");
        nextFrame();
        String sent = texts(tabs.getChildAt(1));
        assertTrue(sent, sent.contains("[My answer]") && !sent.contains("[Good post]"));

        boxScreen.pause().resume();
        // One get_hot_point request was made when the box opened, so waiting for one beyond it
        // catches the reload. After the three lists were opened, every point must be gone.
        awaitAnother("app/message_box/get_hot_point", 1);
        assertPoints(box, View.GONE);
    }

    /** The message box's points of mentions, likes and forum comments all have the visibility. */
    private static void assertPoints(Activity box, int visibility) {
        // The three points are checked in turn, and the first one with another visibility fails
        // the test.
        for (int point : new int[] {R.id.view_box_at_point, R.id.view_box_like_point, R.id.view_box_postbar_point}) {
            assertEquals(visibility, box.findViewById(point).getVisibility());
        }
    }

    /** How many rows of the list have a view with the id. */
    private static int count(RecyclerView list, int id) throws Exception {
        // A frame passes first so the RecyclerView attaches its rows. Only attached rows are
        // children, so rows not laid out are not counted.
        nextFrame();
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            count += list.getChildAt(i).findViewById(id) != null ? 1 : 0;
        }
        return count;
    }

    // From my follows, another user's page with its counts; I unfollow and follow again; below, the works.
    @Test
    public void anotherUsersPageShowsWorksAndFollows() throws Exception {
        MainActivity main = openCentre("{}");
        // These seeds give user 8 two follows, 9 and 10, and one fan, 7, the counts the page must
        // show. User 7's follow of 8 also puts Eight in my follows list.
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"signature\":\"Bars\"}");
        seed("media", "{\"uid\":\"8\",\"mediaId\":81,\"mediaType\":1,\"likeNum\":6}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"8\"}");
        seed("relations", "{\"uid\":\"8\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"9\"}");
        seed("relations", "{\"uid\":\"8\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"10\"}");
        // The centre's follow counter opens my follows. The first row is Eight, and the row's
        // personal-user area opens that user's page.
        main.findViewById(R.id.rl_sheet_follow).performClick();
        UserIndividualFollowUserListActivity follows = next(main, UserIndividualFollowUserListActivity.class);
        nextFrame();
        View followed = ((RecyclerView) follows.findViewById(R.id.rv_follows_list)).getChildAt(0);
        assertEquals("Eight", text(followed, R.id.tv_follow_user_nm));
        followed.findViewById(R.id.ll_personal_user).performClick();

        UserIndividualSheetActivity page = next(follows, UserIndividualSheetActivity.class);
        awaitRequest("app3/home_page/home_page_user_info");
        // The page asks for the user's info and the user's newest media; the media request must
        // name target 8.
        assertEquals("8", awaitRequest("app/home_page/home_page_media_new").getParams().get("targetId"));
        nextFrame();
        assertEquals("Eight", text(page, R.id.tv_individual_name));
        assertEquals("Bars", text(page, R.id.tv_individual_signature));
        // the counts of the page's user, from the store: two follows, one fan (me)
        assertEquals("2 关注", text(page, R.id.tv_individual_follow_count));
        assertEquals("1 粉丝", text(page, R.id.tv_individual_fan_count));
        // The first tap on follow cancels my seeded follow of 8, and the second follows again, so
        // each tap sends the opposite request of the one before.
        page.findViewById(R.id.tv_individual_follow).performClick();
        assertEquals("8", awaitRequest("app3/tools/cancel_follow").getParams().get("objectId"));
        page.findViewById(R.id.tv_individual_follow).performClick();
        assertEquals("8", awaitRequest("app3/tools/add_follow").getParams().get("objectId"));
        // down to the works
        RecyclerView works = (RecyclerView) page.findViewById(R.id.individual_rv);
        // The works are below the head, at position 1 of the RecyclerView. After a scroll and a
        // frame, the row with likeNum 6 of media 81 is laid out.
        works.scrollToPosition(1);
        nextFrame();
        assertTrue(texts(works).contains("[6]"));
    }

    // On my own page my draft comes first, and scrolling down loads my works from the first one
    // not yet shown.
    @Test
    public void ownPageWithADraftLoadsTheNextWorks() throws Exception {
        loginAs("7", "Seven");
        // The draft is stored locally through PersistentUtils, not on the server, with user 7 as
        // its owner. It is expected as the page's first row.
        TidalPatRecordDraftBean draft = new TidalPatRecordDraftBean();
        draft.setUserId("7");
        draft.setVideoName("My draft");
        PersistentUtils.addModel(draft);
        // Sixteen works, with mediaId 71 to 86, each liked as many times as its loop index.
        for (int i = 1; i <= 16; i++) {
            seed("media", "{\"uid\":\"7\",\"mediaId\":" + (70 + i) + ",\"mediaType\":1,\"likeNum\":" + i + "}");
        }
        Activity host = Screens.host();
        UserIndividualSheetActivity.startActivity(host, "7");
        UserIndividualSheetActivity page = Screens.next(host, UserIndividualSheetActivity.class);
        awaitRequest("app/home_page/home_page_media_new");
        nextFrame();
        RecyclerView works = (RecyclerView) page.findViewById(R.id.individual_rv);
        // Scrolling to the last row asks for more. The expected start of 15 counts only works
        // already shown, not the draft row: with 15 works and the draft making 16 rows, counting
        // rows would give 16.
        works.scrollToPosition(works.getAdapter().getItemCount() - 1);
        nextFrame();
        assertEquals("15", awaitAnother("app/home_page/home_page_media_new", 1).getParams().get("start"));
    }

    // The old page of a user I follow (a master) shows the user, its count and the follow I made.
    @Test
    public void oldUserPageShowsUserFollowed() throws Exception {
        loginAs("7", "Seven");
        // User 8 has level 2, one media and one follow of user 9; user 7 follows 8.
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"signature\":\"Bars\",\"level\":2}");
        seed("media", "{\"uid\":\"8\",\"mediaId\":81,\"describe\":\"Cypher cut\",\"playNum\":3}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"8\"}");
        seed("relations", "{\"uid\":\"8\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"9\"}");
        // The old page takes the user's id from the extra "userId" and sends it as userId in
        // user_home_page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity.class)
                .putExtra("userId", "8");
        UserHomePageActivity page = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        assertEquals("8", awaitRequest("app2/user/user_home_page").getParams().get("userId"));
        View screen = page.getWindow().getDecorView();
        Screens.text(screen, "Eight");
        Screens.text(screen, "Bars");
        // brand_follow_num_format filled with "1" matches user 8's one follow, and the un-follow
        // text must show because 7 follows 8.
        Screens.text(screen, page.getString(R.string.brand_follow_num_format, "1"));
        Screens.text(screen, page.getString(R.string.brand_un_follow_tip));
    }

    // The head behaviour of a home page (no page sets it yet): the follow button moved halfway
    // up, from 220dp to 154dp, scales the head to half as it fades it to half.
    @Test
    public void scrollHeadScalesWithFollowButton() throws Exception {
        // The behaviour is tried on a bare Activity with a CoordinatorLayout built in code: a 100
        // by 100 head carrying ScrollHeadBehavior, and a follow TextView beside it.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout root = new CoordinatorLayout(page);
        RelativeLayout head = new RelativeLayout(page);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(100, 100);
        params.setBehavior(new ScrollHeadBehavior(page, null));
        root.addView(head, params);
        TextView follow = new TextView(page);
        // The follow view takes the id tv_follow, the view whose movement the head's alpha and
        // scale are checked against.
        follow.setId(R.id.tv_follow);
        root.addView(follow);
        page.setContentView(root);
        nextFrame();
        // The translation is the midpoint of 220dp and 154dp in pixels. At a density of 1 that is
        // (220 + 154) / 2 = 187, so alpha and both scales are expected at 0.5 within 0.01.
        follow.setTranslationY((DensityUtils.dp2px(page, 220) + DensityUtils.dp2px(page, 154)) / 2f);
        // Half a second of main-looper time passes so the follow view's move reaches the head
        // before it is read.
        Screens.idleFor(500);
        assertEquals(0.5f, head.getAlpha(), 0.01f);
        assertEquals(0.5f, head.getScaleX(), 0.01f);
        assertEquals(0.5f, head.getScaleY(), 0.01f);
    }

    // My old sheet page (nothing starts it: started directly) lists my works, the works I collected
    // and the users and topics I follow.
    @Test
    public void oldSheetListsCollectionsAndFollows() throws Exception {
        loginAs("7", "Seven");
        // User 7 follows user 9 and theme 38. Work 91 of user 9 is my favourite and work 71 is
        // mine, so 71 belongs only in the works tab and 91 only in the collections tab.
        seed("users", "{\"uid\":\"9\",\"nickname\":\"Nine\",\"signature\":\"Beats\"}");
        seed("themes", "{\"id\":38,\"themeId\":38,\"name\":\"Old school\",\"followNums\":12}");
        seed("media", "{\"id\":91,\"mediaId\":91,\"uid\":\"9\",\"type\":1,\"name\":\"Kept cut\"}");
        seed("media", "{\"id\":71,\"mediaId\":71,\"uid\":\"7\",\"type\":1,\"name\":\"My cut\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"9\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"themes\",\"objectId\":\"38\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"91\"}");
        Activity host = Screens.host();
        UserPersonalOffStateSheetActivity.startActivity(host, "7");
        UserPersonalOffStateSheetActivity sheet = Screens.next(host, UserPersonalOffStateSheetActivity.class);
        // On start, the sheet requests both the favourites and the works, each with target 7.
        assertEquals("7", awaitRequest("app2/user/home_page_favourite").getParams().get("targetId"));
        ViewPager tabs = (ViewPager) sheet.findViewById(R.id.id_stickynavlayout_viewpager);
        assertEquals("7", awaitRequest("app2/user/home_page_media").getParams().get("targetId"));
        // The pager's lists have no height of their own here, so laidOut measures and lays each
        // one out before its texts are read.
        View works = laidOut(tabs.findViewById(R.id.rv_sheet_product));
        Screens.text(works, "My cut");
        assertFalse(Screens.shows(works, "Kept cut"));
        Screens.text(laidOut(tabs.findViewById(R.id.rv_collections)), "Kept cut");
        // The follows tab, index 2, loads with home_page_follow_new only when shown. It must list
        // both the followed user and the followed theme.
        tabs.setCurrentItem(2);
        assertEquals("7", awaitRequest("app2/user/home_page_follow_new").getParams().get("targetId"));
        View follows = laidOut(tabs.getChildAt(2).findViewById(R.id.rv_follows));
        Screens.text(follows, "Nine");
        Screens.text(follows, "Old school");
    }

    // A work I uncollected on another screen is gone from my old sheet page when I come back.
    @Test
    public void sheetDropsACollectionRemovedElsewhere() throws Exception {
        loginAs("7", "Seven");
        seed("media", "{\"id\":91,\"mediaId\":91,\"uid\":\"9\",\"type\":1,\"name\":\"Kept cut\"}");
        // A single favourite, so once it is dropped, the reload returns none.
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"91\"}");
        Activity host = Screens.host();
        UserPersonalOffStateSheetActivity.startActivity(host, "7");
        ActivityController<UserPersonalOffStateSheetActivity> sheet = start(host, UserPersonalOffStateSheetActivity.class);
        awaitRequest("app2/user/home_page_favourite");
        ViewPager tabs = (ViewPager) sheet.get().findViewById(R.id.id_stickynavlayout_viewpager);
        // The collection must be shown before the relations are cleared, so the later absence
        // comes from the reload.
        Screens.text(laidOut(tabs.findViewById(R.id.rv_collections)), "Kept cut");

        // uncollected on another screen, then back to the sheet
        backAfterRelationsCleared(sheet, "app2/user/home_page_favourite");
        // The reload answers with no favourite, so the list must go from one row to none.
        assertFalse(Screens.shows(laidOut(tabs.findViewById(R.id.rv_collections)), "Kept cut"));
    }

    // My only fan, who unfollowed me meanwhile, is gone from my old sheet page's fans when I come
    // back.
    @Test
    public void sheetDropsTheLastFanGoneMeanwhile() throws Exception {
        loginAs("7", "Seven");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"signature\":\"Bars\"}");
        seed("relations", "{\"uid\":\"8\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"7\"}");
        Activity host = Screens.host();
        UserPersonalOffStateSheetActivity.startActivity(host, "7");
        ActivityController<UserPersonalOffStateSheetActivity> sheet = start(host, UserPersonalOffStateSheetActivity.class);
        ViewPager tabs = (ViewPager) sheet.get().findViewById(R.id.id_stickynavlayout_viewpager);
        // The fans tab, index 3, loads only when shown, with target 7.
        tabs.setCurrentItem(3);
        assertEquals("7", awaitRequest("app3/home_page/home_page_fans").getParams().get("targetId"));
        View fans = tabs.findViewById(R.id.rv_sheet_fans);
        // Eight must be shown as the only fan before the follow is dropped.
        Screens.text(laidOut(fans), "Eight");

        // unfollowed meanwhile, then back to the sheet
        backAfterRelationsCleared(sheet, "app3/home_page/home_page_fans");
        // With no follow of 7 left, the fans list must be empty after the reload.
        assertFalse(Screens.shows(laidOut(fans), "Eight"));
    }

    // The last user I follow, unfollowed on another screen, is gone from my follows when I come
    // back.
    @Test
    public void followedUsersDropTheLastOneUnfollowedElsewhere() throws Exception {
        loginAs("7", "Seven");
        seed("users", "{\"uid\":\"9\",\"nickname\":\"Nine\",\"signature\":\"Beats\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"9\"}");
        Activity host = Screens.host();
        // The follows list is started through its own helper for user 7 and built from the intent
        // the host recorded.
        UserFollowUsersListActivity.startActivity(host, "7");
        ActivityController<UserFollowUsersListActivity> follows = start(host, UserFollowUsersListActivity.class);
        awaitRequest("app3/home_page/home_page_follow");
        View list = follows.get().findViewById(R.id.rv_follows_list);
        Screens.text(laidOut(list), "Nine");

        // unfollowed on another screen, then back to the list
        backAfterRelationsCleared(follows, "app3/home_page/home_page_follow");
        // The reload returns no followed user, so the one row shown before must go.
        assertFalse(Screens.shows(laidOut(list), "Nine"));
    }

    // The last topic I follow, unfollowed on another screen, is gone from my topics when I come
    // back.
    @Test
    public void followedTopicsDropTheLastOneUnfollowedElsewhere() throws Exception {
        loginAs("7", "Seven");
        seed("themes", "{\"id\":38,\"themeId\":38,\"name\":\"Old school\",\"followNums\":12}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"themes\",\"objectId\":\"38\"}");
        Activity host = Screens.host();
        UserFollowSubjectsListActivity.startActivity(host, "7");
        ActivityController<UserFollowSubjectsListActivity> topics = start(host, UserFollowSubjectsListActivity.class);
        awaitRequest("app2/user/follow_theme");
        View list = topics.get().findViewById(R.id.rv_follow_subjects_list);
        Screens.text(laidOut(list), "Old school");

        // unfollowed on another screen, then back to the list
        backAfterRelationsCleared(topics, "app2/user/follow_theme");
        // The reload returns no followed theme, so Old school must no longer be shown.
        assertFalse(Screens.shows(laidOut(list), "Old school"));
    }

    // My last collected show, uncollected on another screen, is gone from my collected tickets
    // when I come back.
    @Test
    public void collectedTicketsDropTheLastOneRemovedElsewhere() throws Exception {
        loginAs("7", "Seven");
        // A single show, with lowerPrice given as a string, collected by user 7.
        seed("performs", "{\"id\":5,\"name\":\"Rap Night\",\"place\":\"Hall 1\",\"lowerPrice\":\"180\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"performs\",\"objectId\":\"5\"}");
        Activity host = Screens.host();
        UserPersonalCollectTicketsActivity.startActivity(host, "7");
        ActivityController<UserPersonalCollectTicketsActivity> tickets = start(host,
                UserPersonalCollectTicketsActivity.class);
        awaitRequest("app2/user/fav_perform");
        View list = tickets.get().findViewById(R.id.rv_collect_tickets);
        Screens.text(laidOut(list), "Rap Night");

        // uncollected on another screen, then back to the list
        backAfterRelationsCleared(tickets, "app2/user/fav_perform");
        // The reload returns no collected show, so Rap Night must be gone.
        assertFalse(Screens.shows(laidOut(list), "Rap Night"));
    }

    // The personal home page of another user (a master) asks for that user's info and, on its
    // circles tab, that user's circle.
    @Test
    public void personalHomePageLoadsTheUsersCircle() throws Exception {
        loginAs("7", "Seven");
        // User 8 has level 2, and only the logged-in user 7 differs from the page's user.
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"level\":2}");
        Activity host = Screens.host();
        UserPersonalHomePageActivity.startActivity(host, "8");
        UserPersonalHomePageActivity page = Screens.next(host, UserPersonalHomePageActivity.class);
        assertEquals("8", awaitRequest("app2/user/home_page_user_info").getParams().get("targetId"));
        nextFrame();
        assertEquals("Eight", text(page, R.id.tv_personal_name_copy));
        ((ViewPager) page.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(3);
        // Tab 3 is the circles tab; its request must name user 8 as well.
        assertEquals("8", awaitRequest("app2/user/home_page_coterie").getParams().get("targetId"));
    }

    // The personal home page, reused for another user and then recreated (as on rotation), still
    // shows that other user.
    @Test
    public void reusedPersonalHomePageKeepsItsUserWhenRecreated() throws Exception {
        loginAs("7", "Seven");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"level\":2}");
        seed("users", "{\"uid\":\"9\",\"nickname\":\"Nine\",\"level\":2}");
        Activity host = Screens.host();
        UserPersonalHomePageActivity.startActivity(host, "8");
        ActivityController<UserPersonalHomePageActivity> page = start(host, UserPersonalHomePageActivity.class);
        awaitRequest("app2/user/home_page_user_info");
        // The helper is called again for 9, and the intent it started is delivered to the existing
        // page with newIntent, as when the page is reused.
        UserPersonalHomePageActivity.startActivity(host, "9");
        page.newIntent(shadowOf(host).getNextStartedActivity());
        // One info load for 8 was made before, so the next one must name 9.
        assertEquals("9", awaitAnother("app2/user/home_page_user_info", 1).getParams().get("targetId"));

        int loads = count("app2/user/home_page_user_info");
        // After recreation, the page must load 9 again, not 8 from the intent it was first built
        // with, and show Nine.
        UserPersonalHomePageActivity again = Screens.recreate(page).get();
        assertEquals("9", awaitAnother("app2/user/home_page_user_info", loads).getParams().get("targetId"));
        nextFrame();
        assertEquals("Nine", text(again, R.id.tv_personal_name_copy));
    }

    // The old sheet page, reused for another user and then recreated, still loads that user.
    @Test
    public void reusedSheetKeepsItsUserWhenRecreated() throws Exception {
        loginAs("7", "Seven");
        Activity host = Screens.host();
        UserPersonalOffStateSheetActivity.startActivity(host, "8");
        ActivityController<UserPersonalOffStateSheetActivity> sheet = start(host, UserPersonalOffStateSheetActivity.class);
        awaitRequest("app2/user/home_page_user_info");
        UserPersonalOffStateSheetActivity.startActivity(host, "9");
        // The second intent goes to the existing sheet through newIntent, and its one earlier load
        // was for 8.
        sheet.newIntent(shadowOf(host).getNextStartedActivity());
        assertEquals("9", awaitAnother("app2/user/home_page_user_info", 1).getParams().get("targetId"));

        int loads = count("app2/user/home_page_user_info");
        // Only the request made after recreation is checked, so the new activity is not kept.
        Screens.recreate(sheet);
        assertEquals("9", awaitAnother("app2/user/home_page_user_info", loads).getParams().get("targetId"));
    }

    // The old user page, reused for another user and then recreated, still loads that user.
    @Test
    public void reusedOldUserPageKeepsItsUserWhenRecreated() throws Exception {
        loginAs("7", "Seven");
        ActivityController<UserHomePageActivity> page = Robolectric.buildActivity(UserHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity.class).putExtra("userId", "8"))
                .setup();
        awaitRequest("app2/user/user_home_page");
        // Pausing, delivering an intent with userId 9 and resuming is how a reused top activity
        // receives a new user.
        page.pause().newIntent(new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity.class)
                .putExtra("userId", "9")).resume();
        assertEquals("9", awaitAnother("app2/user/user_home_page", 1).getParams().get("userId"));

        int loads = count("app2/user/user_home_page");
        // The recreated page must still ask for userId 9.
        Screens.recreate(page);
        assertEquals("9", awaitAnother("app2/user/user_home_page", loads).getParams().get("userId"));
    }

    // On my own personal home page I add a work of mine to the home board from its menu: the work
    // is listed there, not deleted.
    @Test
    public void ownWorkAddedToTheHomeBoardIsListed() throws Exception {
        loginAs("7", "Seven");
        // The work starts with homeStatus 0.
        seed("media", "{\"id\":71,\"mediaId\":71,\"uid\":\"7\",\"type\":1,\"name\":\"My cut\",\"homeStatus\":0}");
        Activity host = Screens.host();
        UserPersonalHomePageActivity.startActivity(host, "7");
        UserPersonalHomePageActivity page = Screens.next(host, UserPersonalHomePageActivity.class);
        awaitRequest("app2/user/home_page_media");
        Screens.text(page.getWindow().getDecorView(), "My cut");
        // iv_expand opens the operations dialog, and item 1 of personal_all_operations adds the
        // work to the home board.
        page.findViewById(R.id.iv_expand).performClick();
        clickDialogItem(page.getResources().getStringArray(R.array.personal_all_operations)[1]);
        settle();
        Screens.toast(page.getString(R.string.home_page_on_list_success_tip));
        // The store must still hold the one media, so the work was not deleted, and its homeStatus
        // must have gone from 0 to 2.
        assertEquals(1, mServer.getStore().records("media").size());
        assertEquals(2, mServer.getStore().records("media").get(0).get("homeStatus").getAsInt());
    }

    /** The view laid out on a phone-sized area (the sheet's pager has no height of its own here). */
    /**
     * Every follow and favourite dropped in the stand-in, as on another screen, and the screen
     * brought back to the front: it loads the path again.
     */
    private void backAfterRelationsCleared(ActivityController<?> screen, String path) throws InterruptedException {
        // The relations of every user are dropped at once, not only the ones the test seeded.
        mServer.getStore().records(Store.RELATIONS).clear();
        // The load count read before the lifecycle cycle lets awaitAnother wait for a load made
        // after it.
        int loads = count(path);
        // Pause, stop, restart, start and resume bring the screen back to the front as a return
        // from another screen would, so its restart and start steps run.
        screen.pause().stop().restart().start().resume();
        awaitAnother(path, loads);
    }

    private static View laidOut(View view) throws Exception {
        // A frame passes first so the list's data has arrived. The view is then measured at
        // exactly 480 by 1600 and laid out from the origin, so rows that fit in that area exist.
        nextFrame();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }

    // A user's collected posts, and the works they collected, as the old pages list them.
    @Test
    public void collectedPostsAndWorksOfAUser() throws Exception {
        loginAs("7", "Seven");
        // Post 21 and work 61 are user 8's favourites; post 22 is nobody's.
        seed("posts", "{\"id\":21,\"name\":\"Kept post\",\"content\":\"Worth it\"}");
        seed("posts", "{\"id\":22,\"name\":\"Other post\"}");
        seed("relations", "{\"uid\":\"8\",\"kind\":\"favorite\",\"collection\":\"posts\",\"objectId\":\"21\"}");
        seed("media", "{\"id\":61,\"mediaId\":61,\"type\":1,\"name\":\"Kept work\",\"playNum\":5}");
        seed("relations", "{\"uid\":\"8\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"61\"}");
        Activity host = Screens.host();
        UserPersonalCollectPostListActivity.startActivity(host, "8");
        UserPersonalCollectPostListActivity posts = Screens.next(host, UserPersonalCollectPostListActivity.class);
        // The post list asks with collectUid 8, the owner of the collections, not the logged-in
        // user 7.
        assertEquals("8", awaitRequest("app2/pbar_post_collect/get_collect_post_list").getParams().get("collectUid"));
        nextFrame();
        String listed = texts(posts.findViewById(R.id.rv_collect_post_list));
        assertTrue(listed, listed.contains("[Kept post]") && !listed.contains("[Other post]"));

        // Both pages start from the same host, and each next reads the intent that host recorded
        // most recently.
        UserPersonalProductionsActivity.startActivity(host, "8");
        UserPersonalProductionsActivity works = Screens.next(host, UserPersonalProductionsActivity.class);
        assertEquals("8", awaitRequest("app2/user/fav_working").getParams().get("targetId"));
        Screens.text(works.getWindow().getDecorView(), "Kept work");
    }

    // From the centre, my fans, and, as the old follows page opens it, the
    // topics I follow.
    @Test
    public void fansAndFollowedTopicsAreListed() throws Exception {
        MainActivity main = openCentre("{}");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"signature\":\"Bars\"}");
        seed("relations", "{\"uid\":\"8\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"7\"}");
        seed("themes", "{\"id\":38,\"themeId\":38,\"name\":\"Old school\",\"followNums\":12,"
                + "\"updateTime\":1500000000}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"themes\",\"objectId\":\"38\"}");

        // The fan counter opens the fans list. User 8 follows 7, so Eight is the first row and the
        // no-fans view must be gone.
        main.findViewById(R.id.rl_sheet_fan).performClick();
        UserPersonalFansListActivity fans = next(main, UserPersonalFansListActivity.class);
        assertEquals("7", awaitRequest("app3/home_page/home_page_fans").getParams().get("targetId"));
        nextFrame();
        RecyclerView fanList = (RecyclerView) fans.findViewById(R.id.rv_follows_list);
        assertEquals("Eight", text(fanList.getChildAt(0), R.id.tv_follow_user_nm));
        assertEquals(View.GONE, fans.findViewById(R.id.rl_no_fans).getVisibility());

        // The topics list is started through its helper from main, with the target 7.
        UserFollowSubjectsListActivity.startActivity(main, "7");
        UserFollowSubjectsListActivity topics = next(main, UserFollowSubjectsListActivity.class);
        assertEquals("7", awaitRequest("app2/user/follow_theme").getParams().get("targetId"));
        nextFrame();
        View topic = ((RecyclerView) topics.findViewById(R.id.rv_follow_subjects_list)).getChildAt(0);
        assertEquals("Old school", text(topic, R.id.tv_follow_subject_nm));
        // The theme's followNums 12 must be shown through home_page_follow_subject_count_format.
        assertEquals(topics.getString(R.string.home_page_follow_subject_count_format, "12"),
                text(topic, R.id.tv_follow_nums));
    }

    // From the centre, my collections: the songs (one plays from there) and the other works,
    // videos, pictures and news.
    @Test
    public void collectionsListSongsAndWorks() throws Exception {
        MainActivity main = openCentre("{}");
        // pictures and news have rows of their own
        seed("media", "{\"id\":393,\"mediaId\":393,\"type\":3,\"name\":\"Fav Pictures\",\"cover\":[\"p.jpg\"]}");
        seed("media", "{\"id\":394,\"mediaId\":394,\"type\":4,\"name\":\"Fav News\",\"cover\":[]}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"393\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"394\"}");
        // The video, type 1, and the song, type 2, are seeded after pictures and news, and so are
        // their favourites.
        seed("media", "{\"id\":392,\"mediaId\":392,\"type\":1,\"name\":\"Fav Video\",\"cover\":[]}");
        seed("media", "{\"id\":391,\"mediaId\":391,\"type\":2,\"name\":\"Fav Song\",\"likeNum\":7,"
                + "\"cover\":[]}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"391\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"392\"}");
        main.findViewById(R.id.rl_sheet_collect).performClick();
        UserIndividualCollectActivity collections = next(main, UserIndividualCollectActivity.class);
        nextFrame();
        ViewPager pages = (ViewPager) collections.findViewById(R.id.view_pager);
        assertEquals("7", awaitRequest("app3/home_page/home_page_favorite").getParams().get("targetId"));
        RecyclerView songs = (RecyclerView) pages.getChildAt(0).findViewById(R.id.recycle_view);
        // The songs page holds only the type 2 work and shows its likeNum 7; tapping it must start
        // MusicPlayActivity.
        assertEquals(1, songs.getAdapter().getItemCount());
        View song = songs.getChildAt(0);
        assertEquals("7", text(song, R.id.tv_like_num));
        song.performClick();
        assertEquals(MusicPlayActivity.class.getName(),
                shadowOf(collections).getNextStartedActivity().getComponent().getClassName());

        // The second page lists the other works in rv_data.
        pages.setCurrentItem(1);
        nextFrame();
        RecyclerView others = (RecyclerView) collections.findViewById(R.id.rv_data);
        String works = "";
        // Only rows near the scroll position are children of the RecyclerView, so the loop scrolls
        // to each position and appends what is laid out. Texts may repeat across steps, which the
        // contains checks allow.
        for (int i = 0; i < others.getAdapter().getItemCount(); i++) {
            others.scrollToPosition(i);
            nextFrame();
            works += texts(others);
        }
        assertTrue(works.contains("[Fav Video]"));
        assertTrue(works.contains("[Fav Pictures]"));
        assertTrue(works.contains("[Fav News]"));
        // The song belongs to the songs page only, so it must not be among the other works.
        assertFalse(works.contains("[Fav Song]"));
    }
}
