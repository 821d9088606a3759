/*
 * Drives the street tab and its child screens end to end against the test backend, and checks both
 * the screens and the requests they send. Each test first writes records into the backend store,
 * then starts the screens under Robolectric. Screens opened by a click are not launched for the
 * test: each test takes the intent the click recorded and builds that activity itself. The test
 * then waits for named request paths and reads their parameters. `openMain` and `openArticle` hold
 * the two shared startup sequences, a double start of MainActivity and an article opened with its
 * comments loaded. The last test drives SimplePullRefreshLayout directly with touch events.
 */
package com.melreto.social.main.street;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.home.newplay.VideoDetailsActivity;
import com.melreto.social.main.street.activity.DailySelectionsActivity;
import com.melreto.social.main.street.activity.InformationDetailActivity;
import com.melreto.social.main.street.activity.StreetCategoryActivity;
import com.melreto.social.main.street.activity.StreetCategoryVideoListActivity;
import com.melreto.social.main.street.customview.SimplePullRefreshLayout;
import com.melreto.social.utils.ActivityUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static com.melreto.social.main.Screens.host;
import static com.melreto.social.main.Screens.item;
import static com.melreto.social.main.Screens.next;
import static com.melreto.social.main.Screens.sendComment;
import static com.melreto.social.main.Screens.shown;
import static com.melreto.social.main.Screens.gone;
import static com.melreto.social.main.Screens.string;
import static com.melreto.social.main.Screens.text;
import static com.melreto.social.main.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The street tab (MainActivity's first page): its feed, the category lists, news articles and
 * their comment threads.
 */
public class StreetJobsTest extends BackendTestCase {

    /**
     * Category 1 with child tags 11 (Dance) and 12 (Skate) and two media. Several tests reuse it,
     * so feed position 1 shows "Skate" and position 4 shows "Street" with "Cat clip".
     */
    private static final String CATEGORY = "{\"categoryId\":1,\"categoryName\":\"Street\",\"child\":["
            + "{\"categoryId\":11,\"categoryName\":\"Dance\"},{\"categoryId\":12,\"categoryName\":\"Skate\"}],"
            + "\"mediaList\":[{\"mediaId\":6,\"name\":\"Cat clip\"},{\"mediaId\":7,\"name\":\"Cat clip 2\"}]}";

    /** Banners, the first category's tags, daily hot and recommended categories; their taps. */
    @Test
    public void streetTabShowsTheFeed() throws Exception {
        // The banner and media records are seeded before the first start, so the second start in
        // `openMain` has them both kept and served again.
        seed("banners", "{\"bannerId\":1,\"fileKey\":\"http://127.0.0.1/b.jpg\"}");
        seed("categories", CATEGORY);
        seed("media", "{\"mediaId\":5,\"name\":\"Hot clip\",\"categoryName\":\"Dance\",\"formatDuration\":\"125\"}");
        // `openMain` waits for the recommended-category request on the first start. The banner
        // request is then awaited separately, because the second start sends it again.
        MainActivity main = openMain("app3/home/get_recommend_category");
        awaitRequest("app/home/get_home_banner");

        // Feed rows by position: 0 banners, 1 tags of the first category, 2 recommended banner, 3
        // daily hot, 4 the one recommended category, 5 the footer.
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recycler_content);
        text(item(feed, 1), "Skate");
        View category = item(feed, 4);
        text(category, "Street");
        text(category, "Cat clip");
        // banners, tags, recommended banner, daily hot, one recommended category, foot
        assertEquals(6, feed.getAdapter().getItemCount());
        // The banner row must have been given a real height; 1 px or less counts as collapsed.
        assertTrue(item(feed, 0).findViewById(R.id.street_banner).getLayoutParams().height > 1);
        View daily = item(feed, 3);
        // The daily-hot row formats the seeded duration "125" in seconds as minutes and seconds:
        // 125 = 2·60 + 5 gives "02'05''", after the category tag "#Dance".
        text(daily, "#Dance / 02'05''");

        // The "daily hot" header opens DailySelectionsActivity, which lists the same seeded media.
        text(daily, string(R.string.street_daily_hot)).performClick();
        DailySelectionsActivity selections = next(main, DailySelectionsActivity.class);
        text(selections.findViewById(R.id.lv_post_list), "Hot clip");
        ((View) text(daily, "Hot clip").getParent()).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        // The video screen gets the media id as the int extra `mMediaId`; 5 is the seeded hot
        // clip.
        assertEquals(5, video.getIntExtra("mMediaId", 0));
    }

    /** The next start shows the last feed while the server answers nothing, and its error. */
    @Test
    public void streetTabShowsTheLastFeedWhenTheServerFails() throws Exception {
        seed("categories", CATEGORY);
        seed("media", "{\"mediaId\":5,\"name\":\"Hot clip\",\"categoryName\":\"Dance\"}");
        // The first start fills the app's kept feed while the server still has data. That start is
        // destroyed before the records are cleared.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        awaitRequest("app3/home/get_recommend_category");
        first.pause().stop().destroy();
        // With categories and media gone, the second start can only show what the first start
        // kept.
        mServer.getStore().records("categories").clear();
        mServer.getStore().records("media").clear();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty main-looper turns give the kept feed and the failed answers time to reach the
        // screen before the rows are read.
        for (int i = 0; i < 20; i++) {
            idleMainLooper();
        }
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recycler_content);
        text(item(feed, 1), "Skate");
        text(item(feed, 3), "Hot clip");
        text(item(feed, 4), "Cat clip");
        // The failed fetch still raises its error toast, even though the kept feed is on screen.
        toast("no data");
    }

    /** A category tag opens the category's list on that tag's page, each page its own videos. */
    @Test
    public void categoryTagOpensItsVideoList() throws Exception {
        seed("categories", CATEGORY);
        // Media 5 belongs to tag 11 and media 6 to tag 12. Each tab page should therefore list
        // only its own tag's clip.
        seed("media", "{\"mediaId\":5,\"type\":1,\"categoryId\":11,\"name\":\"Dance clip\",\"formatDuration\":\"65\","
                + "\"modifyTime\":\"today\",\"cover\":[\"http://127.0.0.1/c.jpg\"]}");
        seed("media", "{\"mediaId\":6,\"type\":1,\"categoryId\":12,\"name\":\"Skate clip\","
                + "\"cover\":[\"http://127.0.0.1/d.jpg\"]}");
        MainActivity main = openMain("app3/home/get_category_list");
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recycler_content);
        ((View) text(item(feed, 1), "Skate").getParent()).performClick();

        StreetCategoryVideoListActivity list = next(main, StreetCategoryVideoListActivity.class);
        View pages = list.findViewById(R.id.view_pager);
        // Duration "65" seconds shows as "01:05", followed by the seeded modify time.
        text(pages, "01:05 / today");
        text(pages, "Skate clip");
        // Skate was tapped, and it is the second child tag, so the pager opens on page index 1.
        assertEquals(1, ((ViewPager) pages).getCurrentItem());
        // Collects the categoryId of every category-detail request. Both tags' pages must have
        // asked for their own videos, not only the page on screen.
        List<String> asked = new ArrayList<>();
        for (BackendServer.Request request : mServer.getRequests()) {
            if (request.getPath().equals("app3/home/get_category_detail")) {
                asked.add(request.getParams().get("categoryId"));
            }
        }
        // The message lists the ids that were asked for, so a failure shows which page did not
        // load.
        assertTrue(asked.toString(), asked.contains("11") && asked.contains("12"));
        ((View) text(pages, "Skate clip").getParent()).performClick();
        // Tapping the Skate clip opens its video with media id 6.
        assertEquals(6, shadowOf(list).getNextStartedActivity().getIntExtra("mMediaId", 0));
    }

    /** With an entry that has no page (id -100) before them, a tag and a tab open their own pages. */
    @Test
    public void tagsAfterAnEntryWithoutPageOpenTheirPages() throws Exception {
        // The first child is a pseudo-entry with id -100 and no page. Position and page indices
        // must not be confused by it.
        seed("categories", "{\"categoryId\":1,\"categoryName\":\"Street\",\"child\":["
                + "{\"categoryId\":-100,\"categoryName\":\"All\"},{\"categoryId\":11,\"categoryName\":\"Dance\"},"
                + "{\"categoryId\":12,\"categoryName\":\"Skate\"},{\"categoryId\":13,\"categoryName\":\"BMX\"}],"
                + "\"mediaList\":[{\"mediaId\":6,\"name\":\"Cat clip\"}]}");
        MainActivity main = openMain("app3/home/get_category_list");
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recycler_content);
        // Counts the category-list requests so far, so the wait below can tell the list screen's
        // own request from the feed's.
        int asked = count("app3/home/get_category_list");
        ((View) text(item(feed, 1), "Skate").getParent()).performClick();

        StreetCategoryVideoListActivity list = next(main, StreetCategoryVideoListActivity.class);
        // the list builds its pages from its own category request
        awaitAnother("app3/home/get_category_list", asked);
        ViewPager pages = (ViewPager) list.findViewById(R.id.view_pager);
        // pages: Dance, Skate, BMX
        assertEquals(1, pages.getCurrentItem());
        // The head row still lists "All" first: positions 0 All, 1 Dance, 2 Skate, 3 BMX. Tapping
        // position 3 must therefore show page 2, BMX.
        item((RecyclerView) list.findViewById(R.id.recycler_head), 3).performClick();
        assertEquals(2, pages.getCurrentItem());
    }

    /** The category screen (tags' "more") lists the battle entry, which opens the battle list. */
    @Test
    public void categoryScreenOpensTheBattleList() throws Exception {
        seed("categories", CATEGORY);
        seed("media", "{\"mediaId\":8,\"name\":\"Battle clip\"}");
        MainActivity main = openMain("app3/home/get_category_list");
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recycler_content);
        ((View) text(item(feed, 1), string(R.string.street_category_more)).getParent()).performClick();

        StreetCategoryActivity categories = next(main, StreetCategoryActivity.class);
        // Ten looper turns let the category screen build its grid before the test looks for the
        // battle entry.
        for (int i = 0; i < 10; i++) {
            idleMainLooper();
        }
        View root = categories.getWindow().getDecorView();
        text(root, string(R.string.street_category_name_life_style));
        View battle = text(root, string(R.string.street_category_battle));
        // The battle entry's text sits two levels below the grid, so the grid is reached through
        // its grandparent to perform an item click at the entry's position.
        AbsListView grid = (AbsListView) battle.getParent().getParent();
        grid.performItemClick(battle, grid.getPositionForView(battle), 0);

        StreetCategoryVideoListActivity list = next(categories, StreetCategoryVideoListActivity.class);
        BackendServer.Request request = awaitRequest("app3/home/get_battle_media");
        // The battle list starts at offset 0.
        assertEquals("0", request.getParams().get("start"));
        text(list.findViewById(R.id.view_pager), "Battle clip");
    }

    /**
     * An article shows its title and comments (a liked one among the hot ones too, the others once)
     * and takes a new comment; an empty one is refused.
     */
    @Test
    public void articleTakesAComment() throws Exception {
        loginAs("7", "Reader");
        // Media type 4 makes the media an article, opened through InformationDetailActivity.
        seed("media", "{\"mediaId\":9,\"type\":4,\"name\":\"Street news\"}");
        // Comment 30 has likes, so it appears in the hot list as well as the normal list. Comment
        // 31 has none and appears only once.
        seed("comments", "{\"id\":30,\"objectId\":9,\"userId\":8,\"nickname\":\"Other\",\"content\":\"Loved it\","
                + "\"likeNum\":3}");
        seed("comments", "{\"id\":31,\"objectId\":9,\"userId\":8,\"nickname\":\"Other\",\"content\":\"Nice read\"}");
        Activity article = openArticle(9);
        awaitRequest("app3/comment/get_hot_comment");
        text(article.findViewById(R.id.ll_common_title), "Street news");
        View comments = article.findViewById(R.id.common_layout);
        text(comments, "Nice read");
        // One copy of "Nice read" and two of "Loved it" (hot plus normal) is the expected dedup
        // result.
        assertEquals(1, shown(comments, "Nice read"));
        assertEquals(2, shown(comments, "Loved it"));

        comments.findViewById(R.id.tv_msg).performClick();
        // A comment of only a space is refused with the empty-comment toast, and nothing is sent.
        sendComment(" ");
        toast(string(R.string.image_browse_comment_empty_tip));
        sendComment("My comment");
        BackendServer.Request sent = awaitRequest("app3/comment/comment_social");
        assertEquals("9", sent.getParams().get("objectId"));
        assertEquals("My comment", sent.getParams().get("content"));
        toast(string(R.string.image_browse_comment_success_tip));
        text(comments, "My comment");
        // The count goes from the two seeded comments to 3 after the new one is added locally.
        assertEquals("3", ((TextView) comments.findViewById(R.id.tv_comment_count)).getText());
    }

    /** A comment's thread takes a reply, a like and the deletion of one's own reply. */
    @Test
    public void commentThreadTakesReplyLikeAndDelete() throws Exception {
        loginAs("7", "Reader");
        seed("media", "{\"mediaId\":9,\"type\":4,\"name\":\"Street news\"}");
        seed("comments", "{\"id\":31,\"objectId\":9,\"userId\":8,\"nickname\":\"Other\",\"content\":\"Nice read\","
                + "\"commentNum\":2}");
        seed("comments", "{\"id\":32,\"objectId\":9,\"parentId\":31,\"userId\":8,\"nickname\":\"Other\","
                + "\"toNickname\":\"Other\",\"content\":\"First reply\"}");
        seed("comments", "{\"id\":33,\"objectId\":9,\"parentId\":31,\"userId\":7,\"nickname\":\"Reader\","
                + "\"toNickname\":\"Other\",\"content\":\"My old reply\"}");
        Activity article = openArticle(9);
        String reply = string(R.string.image_comment_reply);
        String replies = string(R.string.comment_reply_count_format);
        text(article.findViewById(R.id.common_layout), String.format(replies, 2)).performClick();
        // Opening the thread fetches the lower comments of comment 31.
        assertEquals("31", awaitRequest("app3/comment/get_lower_comments").getParams().get("commentId"));
        View thread = article.findViewById(R.id.frame_layout);
        ((View) text(thread, reply + "Other: First reply").getParent()).findViewById(R.id.img_praise)
                .performClick();
        assertEquals("32", awaitRequest("app3/comment/like_comment").getParams().get("commentId"));
        // After the like, the reply's like count reads "1".
        text(thread, "1");

        thread.findViewById(R.id.tv_msg).performClick();
        sendComment("Second reply");
        BackendServer.Request sent = awaitRequest("app3/comment/reply_comment");
        // A reply in the thread goes to comment 31 within article 9.
        assertEquals("31", sent.getParams().get("commentId"));
        assertEquals("9", sent.getParams().get("objectId"));
        text(thread, reply + "Other: Second reply");
        // The reply-count text in the article rises from 2 to 3.
        text(article.findViewById(R.id.common_layout), String.format(replies, 3));

        // Reply 33 belongs to user 7, the logged-in reader, so only its row offers deletion.
        View mine = (View) text(thread, reply + "Other: My old reply").getParent();
        text(mine, string(R.string.common_comment_delete_tip)).performClick();
        // Deletion waits for the confirm button of the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals("33", awaitRequest("app3/comment/delete_comment").getParams().get("commentId"));
        // After the delete answer, the reply row disappears from the thread.
        gone(thread, reply + "Other: My old reply");
    }

    /** An open comment thread comes back, the same comment's, when the system recreates the article. */
    @Test
    public void commentThreadComesBackWhenTheArticleIsRecreated() throws Exception {
        seed("media", "{\"mediaId\":9,\"type\":4,\"name\":\"Street news\"}");
        seed("comments", "{\"id\":31,\"objectId\":9,\"userId\":8,\"nickname\":\"Other\",\"content\":\"Nice read\","
                + "\"commentNum\":1}");
        seed("comments", "{\"id\":32,\"objectId\":9,\"parentId\":31,\"userId\":8,\"nickname\":\"Other\","
                + "\"toNickname\":\"Other\",\"content\":\"First reply\"}");
        // The article is built here from the recorded intent instead of through `openArticle`, so
        // that its ActivityController is available for `recreate`.
        Activity host = host();
        ActivityUtils.startInformationDetail(host, 9);
        ActivityController<InformationDetailActivity> article = Robolectric.buildActivity(
                InformationDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        awaitRequest("app3/comment/get_normal_comment");
        text(article.get().findViewById(R.id.common_layout),
                String.format(string(R.string.comment_reply_count_format), 1)).performClick();
        awaitRequest("app3/comment/get_lower_comments");

        // Recreation rebuilds the activity. The open thread must be restored from saved state and
        // fetch comment 31's replies again.
        article.recreate();
        assertEquals("31", awaitAnother("app3/comment/get_lower_comments", 1).getParams().get("commentId"));
        // The reply hint naming "Other" shows the restored thread belongs to comment 31.
        text(article.get().findViewById(R.id.frame_layout), String.format(string(R.string.common_reply_hint_tip), "Other"));
    }

    /** A pull whose refresh is done at once, inside onRefresh, leaves the next pull refreshing too. */
    @Test
    public void pullRefreshesAgainAfterARefreshDoneAtOnce() throws Exception {
        // A bare layout with no activity behind it: only the refresh callbacks are exercised.
        final SimplePullRefreshLayout layout = new SimplePullRefreshLayout(host(), null);
        final int[] refreshes = new int[1];
        layout.setOnRefreshListener(new SimplePullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Calling refreshComplete from inside onRefresh is the case under test. The
                // layout's state must still allow the next pull.
                refreshes[0]++;
                layout.refreshComplete();
            }

            @Override
            public void onRefreshDone() {
            }
        });
        for (int i = 0; i < 2; i++) {
            // Down at y 0, then up at y 1000, a 1000 px downward pull with no moves between.
            // Repeated twice, it must give two refreshes.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
        }
        assertEquals(2, refreshes[0]);
    }

    /** The article screen as the category lists open it (ActivityUtils), its comments loaded. */
    private Activity openArticle(int mediaId) throws InterruptedException {
        // Starts the article the way the category lists do, then picks the recorded intent up as
        // the next activity.
        Activity host = host();
        ActivityUtils.startInformationDetail(host, mediaId);
        Activity article = next(host, InformationDetailActivity.class);
        // Returns only after the normal comments have been requested.
        awaitRequest("app3/comment/get_normal_comment");
        return article;
    }

    /**
     * MainActivity on the street tab, started a second time: the feed shows the lists the first
     * start kept (its last answer the one to path), then the answers to this one.
     */
    private MainActivity openMain(String path) throws InterruptedException {
        // The first start makes MainActivity keep its lists. Waiting for `path` makes sure the
        // last answer the test depends on has arrived before that start is torn down.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        awaitRequest(path);
        // The first activity is fully destroyed before the second is built, so the two never run
        // at once.
        first.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the second start's requests and answers run before the caller reads the feed.
        settle();
        return main;
    }
}
