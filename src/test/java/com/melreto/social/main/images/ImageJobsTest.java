/*
 * Drives the image screens through Robolectric against the test backend. Each test logs in, seeds
 * a media record (and, for the browser, two comments), and starts a screen from a host activity.
 * It then waits for the requests that screen sends and checks what its views show. The first test
 * covers the browser's hot and normal comment lists. The second follows the detail page to the
 * full-screen preview and posts a comment, checking the request parameters, the toast and the new
 * row. Seeding comes first because each screen asks for its data as soon as it starts.
 */
package com.melreto.social.main.images;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.utils.ActivityUtils;

import org.junit.Test;

import server.BackendServer;

import static com.melreto.social.main.Screens.host;
import static com.melreto.social.main.Screens.next;
import static com.melreto.social.main.Screens.sendComment;
import static com.melreto.social.main.Screens.string;
import static com.melreto.social.main.Screens.text;
import static com.melreto.social.main.Screens.textIn;
import static com.melreto.social.main.Screens.toast;
import static org.junit.Assert.assertEquals;

/**
 * Image posts as the street lists open them: the detail page, the full-screen preview, comments.
 */
public class ImageJobsTest extends BackendTestCase {

    /**
     * The image browser (nothing starts it: started as its own starter does) lists the liked
     * comment among the hot ones, then all.
     */
    @Test
    public void imageWorkListsHotAndAllComments() throws Exception {
        loginAs("7", "Viewer");
        // Only comment 40 carries a likeNum, so it is the one the hot section should hold; comment
        // 41 has none and should appear among all comments.
        seed("media", "{\"mediaId\":12,\"mediaInfo\":{\"mediaId\":12,\"name\":\"Street shots\",\"cateName\":\"Photo\","
                + "\"remoteUrl\":[\"http://127.0.0.1/a.jpg\"]},\"ownerInfo\":{\"id\":8,\"nickname\":\"Shooter\"}}");
        seed("comments", "{\"id\":40,\"objectId\":12,\"nickname\":\"Eight\",\"content\":\"Sharp shots\",\"likeNum\":2}");
        seed("comments", "{\"id\":41,\"objectId\":12,\"nickname\":\"Nine\",\"content\":\"Plain\"}");
        Activity host = host();
        ImageBrowseActivity.startActivityNew(host, 12, "Street shots");
        ImageBrowseActivity browse = next(host, ImageBrowseActivity.class);
        // Both comment requests are awaited before the list is read, so the RecyclerView has been
        // filled from both answers.
        awaitRequest("app2/comment/get_hot_comment");
        awaitRequest("app2/comment/get_normal_comment");
        RecyclerView sections = (RecyclerView) browse.findViewById(R.id.rl_container);
        // The hot section's header is the tip format string filled with 1, matched anywhere among
        // the list's rows.
        textIn(sections, String.format(string(R.string.image_browse_hot_comment_tip_format), 1));
        textIn(sections, "Plain");
    }

    /** The post shows its owner and images; an image opens the preview; the post takes a comment. */
    @Test
    public void imagePostOpensThePreviewAndTakesAComment() throws Exception {
        loginAs("7", "Viewer");
        seed("media", "{\"mediaId\":12,\"mediaInfo\":{\"mediaId\":12,\"name\":\"Street shots\",\"cateName\":\"Photo\","
                + "\"remoteUrl\":[\"http://127.0.0.1/a.jpg\",\"http://127.0.0.1/b.jpg\"]},"
                + "\"ownerInfo\":{\"id\":8,\"nickname\":\"Shooter\"}}");
        Activity host = host();
        // The detail page is opened through ActivityUtils and uses the app3 paths; get_image must
        // carry mediaId as the string 12.
        ActivityUtils.startImageBrowse(host, 12);
        ImageDetailActivity detail = next(host, ImageDetailActivity.class);
        assertEquals("12", awaitRequest("app3/media/get_image").getParams().get("mediaId"));
        awaitRequest("app3/comment/get_normal_comment");
        View post = detail.findViewById(R.id.common_layout);
        text(detail.findViewById(R.id.ll_common_title), "Photo");
        text(post, "Shooter");
        RecyclerView images = (RecyclerView) post.findViewById(R.id.rv_images);
        text(post, "Street shots");
        // The two seeded remoteUrl entries give two items in the image adapter.
        assertEquals(2, images.getAdapter().getItemCount());

        // Clicking the second image (child index 1) opens the preview, whose switch text is the
        // format filled with 2 and 2 for the second of two images.
        images.getChildAt(1).findViewById(R.id.iv_image_content).performClick();
        ImageBrowsePreViewActivity preview = next(detail, ImageBrowsePreViewActivity.class);
        text(preview.getWindow().getDecorView(), String.format(string(R.string.pre_view_switch_format), 2, 2));

        // After the message button opens the input, sendComment submits Sharp; the request must
        // target objectId 12, and on success the toast shows and the text appears in rv_comments.
        post.findViewById(R.id.tv_msg).performClick();
        sendComment("Sharp");
        BackendServer.Request sent = awaitRequest("app3/comment/comment_social");
        assertEquals("12", sent.getParams().get("objectId"));
        toast(string(R.string.image_browse_comment_success_tip));
        textIn((RecyclerView) post.findViewById(R.id.rv_comments), "Sharp");
    }
}
