package com.melreto.social.main.user;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melreto.social.R;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.rapspecialist.MusicPlayActivity;
import com.melreto.social.main.user.messagebox.CommentReplyActivity;
import com.melreto.social.main.user.messagebox.MessageBoxNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message box and the pages of users, follows, fans and collections that the user centre
 * opens: J36-J39.
 */
public class UserPagesJobsTest extends UserJobsTestCase {

    // J36: from the centre's menu, the message box lists a comment I received; I reply to it (not
    // with an empty text).
    @Test
    public void messageBoxRepliesToAReceivedComment() throws Exception {
        MainActivity main = openCentre("{}");
        seed("comments", "{\"id\":36,\"type\":\"media\",\"userId\":8,\"nickname\":\"Eight\",\"content\":\"Nice bars\","
                + "\"objectId\":31,\"mediaType\":1,"
                + "\"mediaInfo\":{\"name\":\"My rap\",\"nickname\":\"Seven\",\"status\":1}}");
        clickMenu(main, main.getResources().getStringArray(R.array.individual_items)[1]);
        MessageBoxNewActivity box = next(main, MessageBoxNewActivity.class);
        awaitRequest("app/message_box/comment_receive");
        nextFrame();
        RecyclerView received = (RecyclerView) ((ViewGroup) box.findViewById(R.id.view_pager_box)).getChildAt(0)
                .findViewById(R.id.recycler_message);
        View comment = received.getChildAt(0);
        assertEquals("Nice bars", text(comment, R.id.tv_content));
        assertEquals("My rap", text(comment, R.id.tv_media_title));

        comment.performClick();
        CommentReplyActivity reply = next(box, CommentReplyActivity.class);
        reply.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(reply.getString(R.string.image_browse_comment_empty_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_content)).setText("Thanks");
        reply.findViewById(R.id.tv_send_comment).performClick();
        BackendServer.Request sent = awaitRequest("app2/comment/reply_comment");
        assertEquals("36", sent.getParams().get("commentId"));
        assertEquals("31", sent.getParams().get("objectId"));
        assertEquals("Thanks", sent.getParams().get("content"));
        assertEquals(reply.getString(R.string.image_browse_comment_success_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) reply.findViewById(R.id.et_content)).getText().toString());
    }

    // J37: from my follows, another user's page; I unfollow and follow again; below, the works.
    @Test
    public void anotherUsersPageShowsWorksAndFollows() throws Exception {
        MainActivity main = openCentre("{}");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"signature\":\"Bars\",\"followNum\":\"2\","
                + "\"fansNum\":\"5\"}");
        seed("media", "{\"uid\":\"8\",\"mediaId\":81,\"mediaType\":1,\"likeNum\":6}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"8\"}");
        main.findViewById(R.id.rl_sheet_follow).performClick();
        UserIndividualFollowUserListActivity follows = next(main, UserIndividualFollowUserListActivity.class);
        nextFrame();
        View followed = ((RecyclerView) follows.findViewById(R.id.rv_follows_list)).getChildAt(0);
        assertEquals("Eight", text(followed, R.id.tv_follow_user_nm));
        followed.findViewById(R.id.ll_personal_user).performClick();

        UserIndividualSheetActivity page = next(follows, UserIndividualSheetActivity.class);
        awaitRequest("app3/home_page/home_page_user_info");
        assertEquals("8", awaitRequest("app/home_page/home_page_media_new").getParams().get("targetId"));
        nextFrame();
        assertEquals("Eight", text(page, R.id.tv_individual_name));
        assertEquals("Bars", text(page, R.id.tv_individual_signature));
        assertEquals("2 关注", text(page, R.id.tv_individual_follow_count));
        assertEquals("5 粉丝", text(page, R.id.tv_individual_fan_count));
        page.findViewById(R.id.tv_individual_follow).performClick();
        assertEquals("8", awaitRequest("app3/tools/cancel_follow").getParams().get("objectId"));
        page.findViewById(R.id.tv_individual_follow).performClick();
        assertEquals("8", awaitRequest("app3/tools/add_follow").getParams().get("objectId"));
        // down to the works
        RecyclerView works = (RecyclerView) page.findViewById(R.id.individual_rv);
        works.scrollToPosition(1);
        nextFrame();
        assertTrue(texts(works).contains("[6]"));
    }

    // J38: from the centre, my fans (my follows: J37), and, as the old follows page opens it, the
    // topics I follow.
    @Test
    public void fansAndFollowedTopicsAreListed() throws Exception {
        MainActivity main = openCentre("{}");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"signature\":\"Bars\"}");
        seed("relations", "{\"uid\":\"8\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"7\"}");
        seed("themes", "{\"id\":38,\"themeId\":38,\"name\":\"Old school\",\"followNums\":12,"
                + "\"updateTime\":1500000000}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"themes\",\"objectId\":\"38\"}");

        main.findViewById(R.id.rl_sheet_fan).performClick();
        UserPersonalFansListActivity fans = next(main, UserPersonalFansListActivity.class);
        assertEquals("7", awaitRequest("app3/home_page/home_page_fans").getParams().get("targetId"));
        nextFrame();
        RecyclerView fanList = (RecyclerView) fans.findViewById(R.id.rv_follows_list);
        assertEquals("Eight", text(fanList.getChildAt(0), R.id.tv_follow_user_nm));
        assertEquals(View.GONE, fans.findViewById(R.id.rl_no_fans).getVisibility());

        UserFollowSubjectsListActivity.startActivity(main, "7");
        UserFollowSubjectsListActivity topics = next(main, UserFollowSubjectsListActivity.class);
        assertEquals("7", awaitRequest("app2/user/follow_theme").getParams().get("targetId"));
        nextFrame();
        View topic = ((RecyclerView) topics.findViewById(R.id.rv_follow_subjects_list)).getChildAt(0);
        assertEquals("Old school", text(topic, R.id.tv_follow_subject_nm));
        assertEquals(topics.getString(R.string.home_page_follow_subject_count_format, "12"),
                text(topic, R.id.tv_follow_nums));
    }

    // J39: from the centre, my collections: the songs (one plays from there) and the other works,
    // videos, pictures and news.
    @Test
    public void collectionsListSongsAndWorks() throws Exception {
        MainActivity main = openCentre("{}");
        // pictures and news have rows of their own
        seed("media", "{\"id\":393,\"mediaId\":393,\"type\":3,\"name\":\"Fav Pictures\",\"cover\":[\"p.jpg\"]}");
        seed("media", "{\"id\":394,\"mediaId\":394,\"type\":4,\"name\":\"Fav News\",\"cover\":[]}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"393\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"394\"}");
        seed("media", "{\"id\":392,\"mediaId\":392,\"type\":1,\"name\":\"Fav Video\",\"cover\":[]}");
        seed("media", "{\"id\":391,\"mediaId\":391,\"type\":5,\"name\":\"Fav Song\",\"likeNum\":7,"
                + "\"cover\":[]}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"391\"}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"392\"}");
        main.findViewById(R.id.rl_sheet_collect).performClick();
        UserIndividualCollectActivity collections = next(main, UserIndividualCollectActivity.class);
        nextFrame();
        ViewPager pages = (ViewPager) collections.findViewById(R.id.view_pager);
        assertEquals("7", awaitRequest("app3/home_page/home_page_favorite").getParams().get("targetId"));
        RecyclerView songs = (RecyclerView) pages.getChildAt(0).findViewById(R.id.recycle_view);
        View song = songs.getChildAt(0);
        assertEquals("7", text(song, R.id.tv_like_num));
        song.performClick();
        assertEquals(MusicPlayActivity.class.getName(),
                shadowOf(collections).getNextStartedActivity().getComponent().getClassName());

        pages.setCurrentItem(1);
        nextFrame();
        RecyclerView others = (RecyclerView) collections.findViewById(R.id.rv_data);
        String works = "";
        for (int i = 0; i < others.getAdapter().getItemCount(); i++) {
            others.scrollToPosition(i);
            nextFrame();
            works += texts(others);
        }
        assertTrue(works.contains("[Fav Video]"));
        assertTrue(works.contains("[Fav Pictures]"));
        assertTrue(works.contains("[Fav News]"));
    }
}
