/*
 * Robolectric tests drive the forum screens against a local backend: each test logs in, seeds
 * records on the server, builds the screens and taps their views, then checks the requests the
 * screens send and what they show afterwards. A screen started by another is built from the intent
 * the starter recorded, and results are handed back with receiveResult, because activities built
 * this way do not pass results to each other. After a tap, the tests wait for the expected request
 * or idle the main looper before asserting. The helpers at the end rebuild list rows, count rows
 * without headers and footers, read banner toasts and walk a picture through gallery, crop and
 * upload.
 */
package com.melreto.social.main.postbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.customview.CountEditTextEx;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.postbar.createpost.activity.ApplyRemoveActivity;
import com.melreto.social.main.postbar.createpost.activity.LockedActivity;
import com.melreto.social.main.postbar.postDetail.views.PostCommentDetailActivity;
import com.melreto.social.main.postbar.postDetail.views.PostDetailActivity;
import com.melreto.social.main.postbar.postDetail.views.PostHideExplainActivity;
import com.melreto.social.main.postbar.postDetail.views.PostLockExplainActivity;
import com.melreto.social.main.postbar.postcreate.PostBarPostCreateActivity;
import com.melreto.social.main.postbar.postlist.activity.CreatedPostsFragment;
import com.melreto.social.main.postbar.postlist.activity.JoinedPostsFragment;
import com.melreto.social.main.postbar.postlist.activity.PostListActivity;
import com.melreto.social.main.postbar.postlist.activity.PostManagerListActivity;
import com.melreto.social.main.postbar.createpost.activity.CreateQualificationActivity;
import com.melreto.social.main.postbar.createpost.activity.ModifyPostBarCoverActivity;
import com.melreto.social.main.postbar.postlist.activity.PostMemberListActivity;
import com.melreto.social.main.user.UserRealNameAuthenActivity;
import com.melreto.social.main.user.userupload.UploadStandIns;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.main.postbar.createpost.activity.CreatePostBarActivity;
import com.melreto.social.main.postbar.createpost.activity.MyPostbarActivity;
import com.melreto.social.main.postbar.createpost.activity.PostBarDetailActivity;
import com.melreto.social.main.postbar.createpost.fragment.MyCreateedPostbarFragment;
import com.melreto.social.main.postbar.createpost.fragment.MyJoinedPostparFragment;
import com.melreto.social.main.postbar.home.PostBarFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendServer;

import static com.melreto.social.main.Screens.clickDialogItem;
import static com.melreto.social.main.Screens.gone;
import static com.melreto.social.main.Screens.text;
import static com.melreto.social.main.Screens.textIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forum (postbar) jobs, from the forum list page of the circle tab.
 */
public class ForumJobsTest extends BackendTestCase {

    /**
     * Three forums: user 7 created ids 1 and 2, user 8 created id 3, and one member record puts
     * user 7 in forum 3. The tests that open forum 3 as user 7 depend on that membership, and the
     * created-forum counts depend on the two forums of user 7.
     */
    private void seedForums() {
        seed("groups", "{\"id\":3,\"discussionGroupId\":3,\"name\":\"Street Talk\",\"discussionGroupName\":\"Street Talk\","
                + "\"status\":1,\"uid\":\"8\",\"totalMember\":12}");
        seed("groups", "{\"id\":2,\"discussionGroupId\":2,\"name\":\"Beat Lab\",\"discussionGroupName\":\"Beat Lab\","
                + "\"status\":-1,\"uid\":\"7\",\"cover\":\"http://127.0.0.1/beat.jpg\",\"introduction\":\"Beats\","
                + "\"pbarCategoryId\":4}");
        seed("groups", "{\"id\":1,\"discussionGroupId\":1,\"name\":\"Rap Corner\",\"discussionGroupName\":\"Rap Corner\","
                + "\"status\":1,\"uid\":\"7\"}");
        seed("group_members", "{\"discussionGroupId\":3,\"uid\":\"7\"}");
    }

    // The forums of the circle tab, then my forums, joined and created.
    @Test
    public void browseForumsAndMyForums() throws Exception {
        loginAs("7", "Seven");
        seedForums();
        // A bare FragmentActivity hosts the fragment. commitNow attaches it synchronously, so its
        // view and its first request exist before the test waits for that request.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostBarFragment forums = new PostBarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, forums).commitNow();
        awaitRequest("app2/pbar_discussion_group/get_discussion_group");
        ListView list = (ListView) forums.getView().findViewById(R.id.lv_postbar_list);
        // The three seeded forums, whatever their status, each give one row.
        assertEquals(3, rows(list));
        // The clicked view is null and position 1 is read through the list's adapter. The
        // expectation that position 1 opens id 1 fixes the order in which the list shows the
        // seeded forums.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(PostBarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("postBarId", 0));

        forums.getView().findViewById(R.id.rl_my_postbar).performClick();
        // The started intent is used as is, so the new screen gets the same extras the forum list
        // put in it.
        MyPostbarActivity mine = Robolectric.buildActivity(MyPostbarActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        awaitRequest("app2/pbar_discussion_group/join");
        awaitRequest("app2/pbar_discussion_group/create_of_myself");
        // Joined shows only forum 3, which comes from the member record, not from user 7 having
        // created it.
        ListView joined = listOf(mine, MyJoinedPostparFragment.class);
        assertEquals(1, rows(joined));
        assertEquals("Street Talk", ((TextView) joined.getAdapter().getView(0, null, joined)
                .findViewById(R.id.tv_title)).getText().toString());
        ListView created = listOf(mine, MyCreateedPostbarFragment.class);
        // Forums 1 and 2 both have uid 7. The row at position 1 must be Beat Lab, the one seeded
        // with status -1, because the click below expects that name in the edit intent.
        assertEquals(2, rows(created));
        assertEquals(mine.getString(R.string.postbar_not_passed_tip), ((TextView) created.getAdapter()
                .getView(1, null, created).findViewById(R.id.tv_post_bar_status)).getText().toString());
        created.performItemClick(null, 1, 0);
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals(CreatePostBarActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Beat Lab", edit.getStringExtra("name"));
    }

    // One who is not a member joins a forum from its page, and may then write in it.
    @Test
    public void joinForum() throws Exception {
        loginAs("7", "Seven");
        seed("groups", "{\"id\":4,\"discussionGroupId\":4,\"name\":\"Open Mic\",\"uid\":\"8\"}");
        PostBarDetailActivity forum = openForum(4);
        View join = forum.findViewById(R.id.tv_join_posr_bar);
        View send = forum.findViewById(R.id.tv_send_post);
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals(View.GONE, send.getVisibility());
        join.performClick();
        assertEquals("4", awaitRequest("app2/pbar_member/add_group").getParams().get("discussionGroupId"));
        assertEquals(forum.getString(R.string.postbar_manager_join_success), topToast());
        assertEquals(View.VISIBLE, send.getVisibility());
    }

    // Create a forum: the right to create, a cover picked and cropped, a category, a name
    // and a description; the created list gets it.
    @Test
    public void createForum() throws Exception {
        // Uploads go to the test server, which is why the cover URL is later checked against its
        // base URL.
        UploadStandIns.routeQiniuUploadsTo(mServer);
        loginAs("7", "Seven");
        seedForums();
        // Code 0 lets creation go ahead. Compare code 7000 in forumCreationNeedsQualification.
        seed("pbar_discussion_group/is_can_create", "{\"code\":0}");
        seed("pbar_categories", "{\"pbarCategoryId\":4,\"name\":\"Music\"}");
        MyPostbarActivity mine = Robolectric.buildActivity(MyPostbarActivity.class).setup().get();
        mine.findViewById(R.id.tv_create_postbar).performClick();
        awaitRequest("app2/pbar_discussion_group/is_can_create");
        CreatePostBarActivity create = Robolectric.buildActivity(CreatePostBarActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        awaitRequest("app2/pbar_discussion_group/get_pbar_category");
        // Submitting with no name yet must stop at the name check and send no create request.
        create.findViewById(R.id.tv_submit).performClick();
        assertEquals(create.getString(R.string.postbar_create_modify_name_hint), topToast());

        ((EditText) create.findViewById(R.id.tv_postbar_name)).setText("Flow Club");
        pickCroppedPicture(create, R.id.layout_image);
        create.findViewById(R.id.lin_type).performClick();
        // The category dialog confirms its selection as is. With only one seeded category, that is
        // Music, id 4, which becomes pbarCategoryId "4".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("Music", ((TextView) create.findViewById(R.id.tv_postbar_type)).getText().toString());
        ((CountEditTextEx) create.findViewById(R.id.et_description)).setText("Freestyle every night");
        create.findViewById(R.id.tv_submit).performClick();
        Map<String, String> sent = awaitRequest("app2/pbar_discussion_group/create_discussion_group").getParams();
        assertEquals("Flow Club", sent.get("name"));
        assertEquals("4", sent.get("pbarCategoryId"));
        assertEquals("Freestyle every night", sent.get("introduction"));
        assertTrue(sent.get("cover").startsWith(mServer.getBaseUrl() + "files/"));
        assertEquals(create.getString(R.string.postbar_create_submit_success), topToast());
        assertTrue(create.isFinishing());
        awaitRequest("app2/pbar_discussion_group/create_of_myself");
        // The two seeded forums of user 7 plus the new one give 3 rows, so the created list must
        // have been reloaded once the new screen finished.
        assertEquals(3, rows(listOf(mine, MyCreateedPostbarFragment.class)));
    }

    // One who may not create a forum yet is told why and sent to verify the real name.
    @Test
    public void forumCreationNeedsQualification() throws Exception {
        loginAs("7", "Seven");
        // A non-zero code sends the user to the qualification screen, which shows createInfo word
        // for word.
        seed("pbar_discussion_group/is_can_create", "{\"code\":7000,\"createInfo\":\"Verify your name first\"}");
        MyPostbarActivity mine = Robolectric.buildActivity(MyPostbarActivity.class).setup().get();
        mine.findViewById(R.id.tv_create_postbar).performClick();
        awaitRequest("app2/pbar_discussion_group/is_can_create");
        CreateQualificationActivity qualification = Robolectric.buildActivity(CreateQualificationActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("Verify your name first",
                ((TextView) qualification.findViewById(R.id.tv_locked_content)).getText().toString());
        qualification.findViewById(R.id.title_right_text).performClick();
        assertEquals(UserRealNameAuthenActivity.class.getName(),
                shadowOf(qualification).getNextStartedActivity().getComponent().getClassName());
    }

    // The creator runs the forum: a new cover, a member made an admin, the posts to manage.
    @Test
    public void runForum() throws Exception {
        UploadStandIns.routeQiniuUploadsTo(mServer);
        loginAs("7", "Seven");
        seedForums();
        // uid is a number here and a string in the other seeds. set_group_admin later expects
        // adminUid "9".
        seed("group_members", "{\"discussionGroupId\":1,\"uid\":9,\"nickname\":\"Nine\",\"isManager\":0}");
        seedManagedPost();
        PostBarDetailActivity forum = openForum(1);
        // The int is appended to the label string, so the expected text is the label directly
        // followed by "1".
        assertEquals(forum.getString(R.string.postbar_detail_member) + 1,
                ((TextView) forum.findViewById(R.id.tv_member_num)).getText().toString());

        forum.findViewById(R.id.img_cover).performClick();
        // The cover screen is started for a result, so the same IntentForResult must be handed
        // back below to reach the forum's result handler.
        ShadowActivity.IntentForResult coverIntent = shadowOf(forum).getNextStartedActivityForResult();
        ModifyPostBarCoverActivity cover = Robolectric.buildActivity(ModifyPostBarCoverActivity.class,
                coverIntent.intent).setup().get();
        pickCroppedPicture(cover, R.id.tv_modify_cover);
        cover.findViewById(R.id.title_right_text).performClick();
        // The cover screen's result code and intent are delivered by hand. Only then does the
        // forum send edit_discussion_group_cover.
        shadowOf(forum).receiveResult(coverIntent.intent, shadowOf(cover).getResultCode(),
                shadowOf(cover).getResultIntent());
        Map<String, String> sent = awaitRequest("app2/pbar_discussion_group/edit_discussion_group_cover").getParams();
        assertEquals("1", sent.get("discussionGroupId"));
        assertTrue(sent.get("cover").startsWith(mServer.getBaseUrl() + "files/"));

        forum.findViewById(R.id.tv_member_num).performClick();
        PostMemberListActivity members = Robolectric.buildActivity(PostMemberListActivity.class,
                shadowOf(forum).getNextStartedActivity()).setup().get();
        awaitRequest("app2/pbar_member/get_group_list");
        ListView list = (ListView) members.findViewById(R.id.lv_member_list);
        // The one member seeded for forum 1 gives one row.
        assertEquals(1, rows(list));
        list.performItemClick(null, 0, 0);
        clickDialogItem(members.getString(R.string.postbar_member_set_manager));
        sent = awaitRequest("app2/pbar_member/set_group_admin").getParams();
        assertEquals("9", sent.get("adminUid"));
        // The row is rebuilt from the adapter, so the identity text shows the adapter's data after
        // the admin change.
        assertEquals(members.getString(R.string.postbar_member_identity_manager), ((TextView) list.getAdapter()
                .getView(0, null, list).findViewById(R.id.tv_identity)).getText().toString());

        forum.findViewById(R.id.title_right_img).performClick();
        clickDialogItem(forum.getString(R.string.postbar_manager_manage_post));
        PostManagerListActivity manage = Robolectric.buildActivity(PostManagerListActivity.class,
                shadowOf(forum).getNextStartedActivity()).setup().get();
        assertEquals("1", awaitRequest("app2/pbar_post/get_post_manage_list").getParams().get("discussionGroupId"));
        // The manage list holds the one post from seedManagedPost. This screen's list uses the
        // same id as the member list.
        assertEquals(1, rows((ListView) manage.findViewById(R.id.lv_member_list)));
    }

    // A member writes a post in the forum; the forum's page shows it.
    @Test
    public void writePost() throws Exception {
        loginAs("7", "Seven");
        seedForums();
        PostBarDetailActivity forum = openForum(3);
        // User 7 is a member of forum 3 through seedForums, so the page has a send button, but no
        // posts yet.
        assertEquals(0, posts(forum));
        forum.findViewById(R.id.tv_send_post).performClick();
        PostBarPostCreateActivity write = Robolectric.buildActivity(PostBarPostCreateActivity.class,
                shadowOf(forum).getNextStartedActivity()).setup().get();
        View send = write.findViewById(R.id.personal_show_music_selector_upload_txt);
        // With empty title and content, the only effect is the title toast and no add_post
        // request.
        send.performClick();
        assertEquals(write.getString(R.string.postbar_create_post_title_not_null), topToast());

        ((EditText) write.findViewById(R.id.post_bar_post_create_title_edit)).setText("Cypher tonight");
        ((EditText) write.findViewById(R.id.post_bar_post_create_content_edit)).setText("Bring your bars");
        send.performClick();
        Map<String, String> sent = awaitRequest("app2/pbar_post/add_post").getParams();
        assertEquals("3", sent.get("discussionGroupId"));
        assertEquals("Cypher tonight", sent.get("name"));
        assertEquals("Bring your bars", sent.get("content"));
        assertTrue(write.isFinishing());
        // the forum's page hears of the new post and loads its posts again
        for (int i = 0; i < 100 && posts(forum) == 0; i++) {
            idleMainLooper();
        }
        assertEquals(1, posts(forum));
        assertEquals(forum.getString(R.string.postbar_detail_send_success), topToast());
    }

    // A picture attached to a post and deleted again leaves both pickers, so a sound or a video
    // can be attached instead.
    @Test
    public void deletedAttachmentLeavesBothPickers() throws Exception {
        loginAs("7", "Seven");
        seedForums();
        PostBarDetailActivity forum = openForum(3);
        forum.findViewById(R.id.tv_send_post).performClick();
        PostBarPostCreateActivity write = Robolectric.buildActivity(PostBarPostCreateActivity.class,
                shadowOf(forum).getNextStartedActivity()).setup().get();
        // A real 60 by 40 JPEG is written, so the file URI returned from the gallery can be read.
        File picture = new File(Environment.getExternalStorageDirectory(), "post_picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        View media = write.findViewById(R.id.post_bar_post_create_selected_media_btn);
        write.findViewById(R.id.post_bar_post_create_selected_photo_btn).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(write).getNextStartedActivityForResult();
        // The picture's URI comes back in the intent's data, as a gallery answer would.
        shadowOf(write).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idleMainLooper();
        // Once a picture is attached, the sound and video picker is hidden.
        assertEquals(View.GONE, media.getVisibility());

        write.findViewById(R.id.post_bar_post_create_delete_txt).performClick();
        idleMainLooper();
        assertEquals(View.VISIBLE, write.findViewById(R.id.post_bar_post_create_selected_photo_btn).getVisibility());
        assertEquals(View.VISIBLE, media.getVisibility());
    }

    // A post the server refuses is kept on the phone and shown on the forum's page as not sent.
    @Test
    public void refusedPostStaysAsDraft() throws Exception {
        loginAs("7", "Seven");
        seedForums();
        PostBarDetailActivity forum = openForum(3);
        forum.findViewById(R.id.tv_send_post).performClick();
        PostBarPostCreateActivity write = Robolectric.buildActivity(PostBarPostCreateActivity.class,
                shadowOf(forum).getNextStartedActivity()).setup().get();
        ((EditText) write.findViewById(R.id.post_bar_post_create_title_edit)).setText("Cypher tonight");
        ((EditText) write.findViewById(R.id.post_bar_post_create_content_edit)).setText("Bring your bars");
        // With this token the server refuses add_post, and the toast below shows its message. The
        // screen still finishes and leaves the post on the forum's page.
        BaseMainApp.getInstance().token = "stale";
        write.findViewById(R.id.personal_show_music_selector_upload_txt).performClick();
        awaitRequest("app2/pbar_post/add_post");
        assertTrue(write.isFinishing());
        assertEquals(1, posts(forum));
        RecyclerView list = (RecyclerView) forum.findViewById(R.id.post_bar_recycler_view);
        assertEquals("Cypher tonight", text(row(list, 1), R.id.tv_post_name));
        // A post kept on the phone shows no time, which is how the page marks it as not sent.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_post_time).getVisibility());
        assertEquals("login expired", topToast());
    }

    // A post with its comments: comment on it, follow its author, collect it, open a
    // comment's replies.
    @Test
    public void readPostAndComment() throws Exception {
        loginAs("7", "Seven");
        seedForums();
        // Post 21 in forum 3, by user 8. Comment 32 is a reply to 31, so the post has three
        // top-level comments: 31, 33 and 34.
        seed("posts", "{\"id\":21,\"discussionGroupId\":3,\"name\":\"Hello\",\"content\":\"First post\",\"status\":1,"
                + "\"createUid\":8,\"userInfo\":{\"id\":\"8\",\"nickname\":\"Eight\"}}");
        seed("comments", "{\"id\":31,\"postId\":21,\"uid\":8,\"number\":1,\"content\":\"Nice one\","
                + "\"userInfo\":{\"id\":8,\"nickname\":\"Eight\"}}");
        seed("comments", "{\"id\":32,\"parentId\":31,\"uid\":7,\"content\":\"Thanks\","
                + "\"userInfo\":{\"id\":\"7\",\"nickname\":\"Seven\"}}");
        seed("comments", "{\"id\":33,\"postId\":21,\"uid\":8,\"number\":2,\"content\":\"Two\"}");
        seed("comments", "{\"id\":34,\"postId\":21,\"uid\":8,\"number\":3,\"content\":\"Three\"}");
        PostDetailActivity post = openPost(openForum(3));
        RecyclerView page = (RecyclerView) post.findViewById(R.id.rv_post_detail_container);
        assertEquals("First post", text(row(page, 0), R.id.tv_post_content));
        // The count 3 counts top-level comments only, not the reply 32.
        assertEquals(String.format(post.getString(R.string.postbar_comment_format), 3),
                text(row(page, 1), R.id.tv_post_comment_tip));

        post.findViewById(R.id.tv_msg).performClick();
        // Sending with an empty box gives a plain toast, not the banner toast, and no request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_comment).performClick();
        assertEquals(post.getString(R.string.image_browse_comment_empty_tip), ShadowToast.getTextOfLatestToast());
        post.findViewById(R.id.tv_msg).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_msg)).setText("Respect");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_comment).performClick();
        Map<String, String> sent = awaitRequest("app2/pbar_post_comment/send_comment").getParams();
        assertEquals("21", sent.get("postId"));
        assertEquals("Respect", sent.get("content"));
        assertEquals(post.getString(R.string.postbar_send_comment_success_tip), topToast());
        RecyclerView comments = (RecyclerView) row(page, 1).findViewById(R.id.rv_post_comments);
        assertEquals(4, comments.getAdapter().getItemCount());
        // The new comment becomes the fourth row, floor #4. Its time is formatted like 2020-01-31
        // 18:05, four digits, then two, two, two and two.
        assertEquals("#4", text(row(comments, 3), R.id.tv_image_floor_num));
        assertTrue(text(row(comments, 3), R.id.tv_comment_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        TextView follow = (TextView) row(page, 0).findViewById(R.id.tv_follow);
        follow.performClick();
        assertEquals("8", awaitRequest("app2/follow/follow_user_new").getParams().get("userId"));
        // After following, the same button offers to unfollow.
        assertEquals(post.getString(R.string.brand_un_follow_tip), text(row(page, 0), R.id.tv_follow));

        // Entry 0 of the actions array is collect. chooseAction matches menu rows by their text.
        chooseAction(post, post.getResources().getStringArray(R.array.post_all_auths)[0]);
        assertEquals("21", awaitRequest("app2/pbar_post_collect/collect_post").getParams().get("postId"));
        assertEquals(post.getString(R.string.postbar_collect_success_tip), ShadowToast.getTextOfLatestToast());

        // Tapping comment 31's container opens its replies screen, which asks for comment 31's
        // replies and shows reply 32 with a total of 1.
        row(comments, 0).findViewById(R.id.ll_comment_container).performClick();
        PostCommentDetailActivity replies = Robolectric.buildActivity(PostCommentDetailActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
        assertEquals("31", awaitRequest("app2/pbar_post_comment/get_comment_list").getParams().get("commentId"));
        assertTrue(texts(replies.getWindow().getDecorView()).contains("Thanks"));
        assertEquals(String.format(replies.getString(R.string.postbar_comment_num_format), 1),
                text(replies.getWindow().getDecorView(), R.id.tv_total_num));
    }

    // A post's comments, oldest first, then newest first, then only those of its author.
    @Test
    public void postCommentsOfItsAuthorOnly() throws Exception {
        loginAs("7", "Seven");
        seedForums();
        seed("posts", "{\"id\":21,\"discussionGroupId\":3,\"name\":\"Hello\",\"content\":\"First post\",\"status\":1,"
                + "\"createUid\":8,\"userInfo\":{\"id\":\"8\",\"nickname\":\"Eight\"}}");
        seed("comments", "{\"id\":31,\"postId\":21,\"uid\":8,\"content\":\"Author first\",\"userInfo\":{\"nickname\":\"Eight\"}}");
        seed("comments", "{\"id\":33,\"postId\":21,\"uid\":9,\"content\":\"Reader later\",\"userInfo\":{\"nickname\":\"Nine\"}}");
        PostDetailActivity post = openPost(openForum(3));
        RecyclerView page = (RecyclerView) post.findViewById(R.id.rv_post_detail_container);
        RecyclerView comments = (RecyclerView) row(page, 1).findViewById(R.id.rv_post_comments);
        // In the default order, the author's comment 31 comes first.
        assertEquals(2, comments.getAdapter().getItemCount());
        assertTrue(texts(row(comments, 0)).contains("Author first"));

        // tv_desc switches to newest first: the request carries isDesc "1", and the reader's
        // comment now comes first.
        assertEquals("1", reloadComments(row(page, 1).findViewById(R.id.tv_desc)).getParams().get("isDesc"));
        // The comments list is looked up again from a freshly bound page row, because the reload
        // replaces its data.
        comments = (RecyclerView) row(page, 1).findViewById(R.id.rv_post_comments);
        assertTrue(texts(row(comments, 0)).contains("Reader later"));

        // Only the author's comment remains, here one of two.
        assertEquals("1", reloadComments(post.findViewById(R.id.tv_post_detail_host)).getParams().get("onlyPostHost"));
        comments = (RecyclerView) row(page, 1).findViewById(R.id.rv_post_comments);
        assertEquals(1, comments.getAdapter().getItemCount());
    }

    /** Taps the view, then waits for the post's comments to be asked for again: that request. */
    private BackendServer.Request reloadComments(View tapped) throws InterruptedException {
        // The earlier loads are counted first, so the wait returns the request this tap causes and
        // not one already made when the post opened.
        int loads = count("app2/pbar_post_comment/get_post_comment_list");
        tapped.performClick();
        return awaitAnother("app2/pbar_post_comment/get_post_comment_list", loads);
    }

    // The forum's creator pins a post and locks it with a reason; the post then offers
    // unlocking.
    @Test
    public void moderatePost() throws Exception {
        loginAs("7", "Seven");
        seedForums();
        seedManagedPost();
        // Forum 1 was created by user 7, and its post is seeded with isManager 2, so the post's
        // menu offers the manager actions.
        PostDetailActivity post = openPost(openForum(1));
        String[] actions = post.getResources().getStringArray(R.array.post_all_auths);
        // The actions are picked by index from the same array the menu shows. Here 3 pins the
        // post, 5 locks it, and 6 must be offered afterwards.
        chooseAction(post, actions[3]);
        assertEquals("22", awaitRequest("app2/pbar_post/set_top_post").getParams().get("postId"));
        assertEquals(post.getString(R.string.postbar_top_success_tip), topToast());

        chooseAction(post, actions[5]);
        PostLockExplainActivity lock = Robolectric.buildActivity(PostLockExplainActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
        lock.findViewById(R.id.title_right_text).performClick();
        // An empty reason gives a plain toast and sends no lock request.
        assertEquals(lock.getString(R.string.postbar_empty_content_tip), ShadowToast.getTextOfLatestToast());
        ((CountEditTextEx) lock.findViewById(R.id.et_explain)).setText("Advertising");
        lock.findViewById(R.id.title_right_text).performClick();
        Map<String, String> sent = awaitRequest("app2/pbar_post/lock_post").getParams();
        assertEquals("22", sent.get("postId"));
        assertEquals("Advertising", sent.get("desc"));
        assertTrue(lock.isFinishing());
        assertEquals(post.getString(R.string.postbar_operate_success_tip), topToast());
        // actions() opens the menu again, so it reads the menu built after the lock.
        assertTrue(actions(post).contains(actions[6]));
    }

    // A hidden post offers its manager only to show it again.
    @Test
    public void hidePost() throws Exception {
        loginAs("7", "Seven");
        seedForums();
        seedManagedPost();
        PostDetailActivity post = openPost(openForum(1));
        String[] actions = post.getResources().getStringArray(R.array.post_all_auths);
        // Index 7 opens the hide screen. After hiding, index 9 is chosen from the menu and must be
        // confirmed in a dialog.
        chooseAction(post, actions[7]);
        PostHideExplainActivity hide = Robolectric.buildActivity(PostHideExplainActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
        ((CountEditTextEx) hide.findViewById(R.id.et_explain)).setText("Off topic");
        hide.findViewById(R.id.title_right_text).performClick();
        Map<String, String> sent = awaitRequest("app2/pbar_post/hide_post").getParams();
        assertEquals("22", sent.get("postId"));
        assertEquals("Off topic", sent.get("desc"));
        assertTrue(hide.isFinishing());

        // The menu is tapped directly and the entry is clicked by its text through
        // clickDialogItem, rather than through chooseAction.
        post.findViewById(R.id.iv_post_detail_menu).performClick();
        clickDialogItem(actions[9]);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals("22", awaitRequest("app2/pbar_post/cancel_hide_post").getParams().get("postId"));
        assertEquals(post.getString(R.string.postbar_operate_success_tip), topToast());
    }

    // The author of a locked post reads why in "my posts" (beside the posts joined) and applies to
    // have it unlocked.
    @Test
    public void applyToRemoveLock() throws Exception {
        loginAs("8", "Eight");
        // Post 22 is user 8's own post, with status 10 and desc "Advertising". The locked screen
        // shows that desc.
        seed("posts", "{\"id\":22,\"uid\":\"8\",\"discussionGroupId\":1,\"name\":\"Spam\",\"content\":\"Buy now\","
                + "\"status\":10,\"desc\":\"Advertising\"}");
        seed("posts", "{\"id\":23,\"uid\":\"9\",\"discussionGroupId\":1,\"name\":\"Gig tonight\",\"status\":1}");
        // User 8's comment on post 23 is what puts post 23 among the posts joined.
        seed("comments", "{\"uid\":\"8\",\"postId\":23,\"content\":\"See you there\"}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostBarFragment forums = new PostBarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, forums).commitNow();
        forums.getView().findViewById(R.id.rl_my_post).performClick();
        PostListActivity mine = Robolectric.buildActivity(PostListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        awaitRequest("app2/pbar_post/get_my_create_post_list");
        awaitRequest("app2/pbar_post/get_my_join_post_list");
        ListView sentPosts = null;
        RecyclerView joinedPosts = null;
        // The two pages are told apart by fragment class, since the created page holds a ListView
        // and the joined page a RecyclerView.
        for (Fragment page : mine.getSupportFragmentManager().getFragments()) {
            if (page instanceof CreatedPostsFragment) {
                sentPosts = (ListView) page.getView().findViewById(R.id.lv_post_list);
            } else if (page instanceof JoinedPostsFragment) {
                joinedPosts = (RecyclerView) page.getView().findViewById(R.id.rv_post_list);
            }
        }
        // One post has uid 8, so the created list has one row.
        assertEquals(1, rows(sentPosts));
        // the posts joined are those commented on
        textIn(joinedPosts, "Gig tonight");
        gone(joinedPosts, "Spam");
        sentPosts.performItemClick(null, 0, 0);
        LockedActivity locked = Robolectric.buildActivity(LockedActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        awaitRequest("app2/pbar_post/get_post_error_info");
        assertEquals("Advertising", text(locked.getWindow().getDecorView(), R.id.tv_locked_content));
        locked.findViewById(R.id.title_right_text).performClick();
        ShadowActivity.IntentForResult applying = shadowOf(locked).getNextStartedActivityForResult();
        ApplyRemoveActivity apply = Robolectric.buildActivity(ApplyRemoveActivity.class, applying.intent).setup().get();
        apply.findViewById(R.id.title_right_text).performClick();
        // Submitting with an empty box gives the banner toast and sends no request.
        assertEquals(apply.getString(R.string.postbar_input_content), topToast());
        ((CountEditTextEx) apply.findViewById(R.id.et_apply_content)).setText("It was a real gig");
        apply.findViewById(R.id.title_right_text).performClick();
        Map<String, String> sent = awaitRequest("app2/pbar_post/add_post_apply").getParams();
        assertEquals("22", sent.get("postId"));
        assertEquals("It was a real gig", sent.get("desc"));
        assertTrue(apply.isFinishing());
        // Delivering the apply screen's result back makes the locked screen finish as well.
        shadowOf(locked).receiveResult(applying.intent, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        assertTrue(locked.isFinishing());
    }

    /** A post by user 8 in forum 1, which the viewer manages. */
    private void seedManagedPost() {
        // Post 22 in forum 1. moderatePost and hidePost check requests for postId "22", and
        // runForum's manage list counts this one post.
        seed("posts", "{\"id\":22,\"discussionGroupId\":1,\"name\":\"Spam\",\"content\":\"Buy now\",\"status\":1,"
                + "\"isManager\":2,\"createUid\":8,\"userInfo\":{\"id\":\"8\",\"nickname\":\"Eight\"}}");
    }

    /** Opens the first post of the forum's page, once it and its comments are there. */
    private PostDetailActivity openPost(PostBarDetailActivity forum) throws Exception {
        // Position 1 is taken as the first post, past the page's head row. The forum's post list
        // must already be loaded, as openForum ensures.
        row((RecyclerView) forum.findViewById(R.id.post_bar_recycler_view), 1).performClick();
        PostDetailActivity post = Robolectric.buildActivity(PostDetailActivity.class,
                shadowOf(forum).getNextStartedActivity()).setup().get();
        // Both the post and its comment list are awaited, so callers can read the comments row at
        // once.
        awaitRequest("app2/pbar_post/get_post");
        awaitRequest("app2/pbar_post_comment/get_post_comment_list");
        return post;
    }

    /** Opens the post's menu and taps the action. */
    private static void chooseAction(PostDetailActivity post, String action) throws Exception {
        // Each row is a freshly bound copy, so the click reaches a handler only if binding sets
        // it. The looper is idled so whatever the action starts has run before returning.
        RecyclerView actions = openMenu(post);
        for (int i = 0; i < actions.getAdapter().getItemCount(); i++) {
            View item = row(actions, i);
            if (action.equals(text(item, R.id.tv_action_nm))) {
                item.findViewById(R.id.rl_action).performClick();
                idleMainLooper();
                return;
            }
        }
        // Reached when no menu row carries the action's text, for example when the viewer lacks
        // that right.
        throw new AssertionError("no action " + action);
    }

    /** The actions the post's menu offers. */
    private static List<String> actions(PostDetailActivity post) {
        // Each call taps the menu, so a new dialog opens each time.
        RecyclerView actions = openMenu(post);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < actions.getAdapter().getItemCount(); i++) {
            names.add(text(row(actions, i), R.id.tv_action_nm));
        }
        return names;
    }

    private static RecyclerView openMenu(PostDetailActivity post) {
        post.findViewById(R.id.iv_post_detail_menu).performClick();
        // The latest dialog is taken to be the menu just opened.
        return (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_actions);
    }

    /** The posts shown on the forum's page (its rows but the head and the load-more footer). */
    private static int posts(PostBarDetailActivity forum) {
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) ((RecyclerView) forum
                .findViewById(R.id.post_bar_recycler_view)).getAdapter();
        // For example, one head row, one post and a load-more footer give 3 - 1 - 1 = 1 post.
        return adapter.getItemCount() - adapter.getHeadSize() - adapter.getFootSize();
    }

    /** A new view of the list's row at the position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound apart from the list, so changes to it never reach the
        // shown row. Each call shows the adapter's current data for that position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts shown under the view, in layout order. */
    private static String texts(View view) {
        // A TextView ends the walk at that view. For example, children showing "A" and "B" give
        // "[A][B]", and a view with no text gives "".
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** Opens the forum's page as the lists of forums do, once its posts are there. */
    private PostBarDetailActivity openForum(int id) throws Exception {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The forum is started through the same utility the lists use, so the intent has their
        // extras. The throwaway host only records that intent.
        ActivityUtils.startPostBarDetail(list, id);
        PostBarDetailActivity forum = Robolectric.buildActivity(PostBarDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Callers can read the posts as soon as this returns, because the post list request has
        // been awaited.
        awaitRequest("app2/pbar_post/get_post_list");
        return forum;
    }

    /**
     * Taps the view that picks a picture, returns one from the gallery and its crop (written where
     * the screen reads it), and waits for its upload.
     */
    private void pickCroppedPicture(Activity screen, int pick) throws Exception {
        // The crop is written to the file the screen reads after cropping. The crop result below
        // therefore carries no data, and the gallery result points at the same file.
        File crop = new File(Environment.getExternalStorageDirectory(), "temp_cover.jpg");
        try (FileOutputStream out = new FileOutputStream(crop)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        screen.findViewById(pick).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(crop)));
        // Returning the gallery result makes the screen start cropping, and that request is taken
        // here.
        ShadowActivity.IntentForResult cropping = shadowOf(screen).getNextStartedActivityForResult();
        // The request count taken before the crop result limits uploaded() to requests that came
        // after it.
        int uploads = mServer.getRequests().size();
        shadowOf(screen).receiveResult(cropping.intent, Activity.RESULT_OK, null);
        // The looper is idled until the upload arrives, at most 200 times. Eight more turns then
        // let the screen handle the upload's answer, such as storing the cover URL that submits
        // check.
        for (int i = 0; i < 200 && !uploaded(uploads); i++) {
            idleMainLooper();
        }
        for (int i = 0; i < 8; i++) {
            idleMainLooper();
        }
    }

    private boolean uploaded(int before) {
        List<BackendServer.Request> requests = mServer.getRequests();
        for (int i = before; i < requests.size(); i++) {
            // A request with an empty path, found at index before or later, counts as the upload.
            if (requests.get(i).getPath().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The text of the latest banner toast (TopToast). */
    private static String topToast() {
        // The banner toast has its own view with the text in tv_content. Plain toasts are read
        // with ShadowToast.getTextOfLatestToast instead.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    /** The rows of the list, without its header and footer views. */
    private static int rows(ListView list) {
        // ListView's count includes headers and footers. For example, 1 header, 3 rows and 1
        // footer give 5 - 1 - 1 = 3.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list of the page of MyPostbarActivity showing the fragment of the class. */
    private static ListView listOf(MyPostbarActivity mine, Class<? extends Fragment> page) {
        for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                // Both pages use the same list id, so the fragment class picks the page. If no
                // fragment of that class is attached, an AssertionError names the class.
                return (ListView) fragment.getView().findViewById(R.id.swipe_menu_my_create_postbar);
            }
        }
        throw new AssertionError("no page " + page);
    }
}
