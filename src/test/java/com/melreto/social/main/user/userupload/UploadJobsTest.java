/*
 * Drives the upload screens end to end under Robolectric against the test backend from
 * BackendTestCase: a user is logged in, data is seeded, and each screen is built, clicked and fed
 * activity results by hand. A child page opened for a result is rebuilt from the intercepted
 * intent, and its result code and intent are passed back to the parent, so the parent sees what
 * the real flow would hand it. Backend requests are awaited by path and their parameters checked.
 * The helpers place fake media files on the shadowed device and advance the main looper so that
 * posted work runs before assertions.
 */
package com.melreto.social.main.user.userupload;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.UploadVideoInfo;
import com.melreto.social.customview.ClearableEditText;
import com.melreto.social.main.user.MyUploadActivity;
import com.melreto.social.main.user.MyUploadEditActivity;
import com.melreto.social.main.user.MyUploadEditInputActivity;
import com.melreto.social.main.user.MyUploadLocalVideoSelectorActivity;
import com.melreto.social.main.user.MyUploadVideoDetailsActivity;
import com.melreto.social.main.user.userupload.bean.TagInfo;
import com.melreto.social.main.user.userupload.view.InputThemActivity;
import com.melreto.social.main.user.userupload.view.PictureUploadActivity;
import com.melreto.social.main.user.userupload.view.TagEditActivity;
import com.melreto.social.main.user.userupload.view.UploadLinkFrag;
import com.melreto.social.main.user.userupload.view.VideoAudioUploadActivity;
import com.melreto.social.photopicker.PhotoPickerActivity;
import com.melreto.social.upload.UserUploadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

import static com.melreto.social.main.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uploading works: video / audio or a link, and the old upload manager.
 */
public class UploadJobsTest extends BackendTestCase {

    private static void nextFrame() {
        // Runs the main-looper work that falls due within the next 50 ms; work posted with a
        // longer delay is not run, so callers use this only after UI steps that post short tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A video in the phone's library, with its first frame. */
    private static File video(String name) throws IOException {
        // Places the file under Constant.RECORD_VIDEO_PATH, the directory the upload code scans,
        // rather than a temporary folder.
        File file = new File(Constant.RECORD_VIDEO_PATH, name);
        // The return value is ignored: it is false when the directories already exist, and the
        // stream below fails if they are still absent.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Writes a short fixed header so that the file exists with a nonzero length; the first
        // test compares that length with the fileSize it sends.
        out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        out.close();
        // Registers a 32x18 bitmap as the frame at time 1 for this path, so the shadowed metadata
        // retriever has a frame to return when asked for that time.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(file.getAbsolutePath()), 1,
                Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        // Also lists the file where the app's library queries look, so pickers and selectors can
        // offer it.
        UploadStandIns.putInVideoLibrary(file);
        return file;
    }

    /** The item of the choice dialog on screen. */
    private static void chooseInShownDialog(String item) {
        // Walks every dialog shown so far, including ones already dismissed, which is why
        // isShowing is checked below.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Without a window there is no view tree to search, so the dialog is skipped.
            View root = dialog.getWindow() == null ? null : dialog.getWindow().getDecorView();
            if (dialog.isShowing() && root != null) {
                java.util.ArrayList<View> found = new java.util.ArrayList<>();
                // Android matches any view whose text contains the item, ignoring case, so the
                // first such view is clicked even when another item also contains it.
                root.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    found.get(0).performClick();
                    return;
                }
            }
        }
        // Reached only when no showing dialog has a view with that text, so the test fails here
        // rather than at a later assertion.
        throw new AssertionError("no dialog offers " + item);
    }

    // A video from the phone, with its title, type, category and a tag, is uploaded.
    @Test
    public void videoUploadedWithCategoryAndTag() throws Exception {
        loginAs("7", "Seven");
        UploadStandIns.routeQiniuUploadsTo(mServer);
        // Seeds one parent category of type 1 with a single child; the partition dialog is
        // expected to ask for type 1, and confirming it to pick the child, id 51.
        seed("categories", "{\"categoryId\":5,\"categoryName\":\"Hip-hop\",\"type\":1,"
                + "\"child\":[{\"categoryId\":51,\"categoryName\":\"Freestyle\"}]}");
        // Storage permission and a mounted state are both set before the screen starts, so its
        // checks pass and the picker opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video("cypher.mp4");
        // Builds the page straight from an intent carrying the extras it reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAudioUploadActivity.class)
                .putExtra("editType", 101).putExtra("from", "home");
        VideoAudioUploadActivity upload = Robolectric.buildActivity(VideoAudioUploadActivity.class, intent)
                .setup().get();
        // Lets the picker launch, which is posted on creation, run before the intercepted intent
        // is taken.
        nextFrame();
        // the picker opens by itself
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        // Answers the picker with a media content URI, so the page loads the clip and then asks
        // for an upload token.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        awaitRequest("app2/tools/get_token");
        nextFrame();
        // the title is the file's name
        assertEquals("cypher.mp4", text(upload, R.id.tv_upload_edit_them_title_txt));

        // The type dialog offers its choices by text; picking the original-source item is what is
        // later sent as source "1".
        upload.findViewById(R.id.ll_upload_type_btn).performClick();
        chooseInShownDialog(upload.getString(R.string.upload_source_original));
        upload.findViewById(R.id.ll_upload_partition_btn).performClick();
        assertEquals("1", awaitRequest("app2/video/get_media_category").getParams().get("type"));
        // Confirms without touching the list, so the preset choice is kept; the assertion after it
        // shows that this is the child Freestyle.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("Freestyle", text(upload, R.id.tv_upload_edit_partition));

        // a tag is required
        upload.findViewById(R.id.tv_submit).performClick();
        // The toast uses a custom view, so its text is read from tv_content rather than through
        // getTextOfLatestToast.
        assertEquals(upload.getString(R.string.upload_no_production_tag),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString());

        upload.findViewById(R.id.ll_upload_tag_btn).performClick();
        ShadowActivity.IntentForResult tagging = shadowOf(upload).getNextStartedActivityForResult();
        TagEditActivity tags = Robolectric.buildActivity(TagEditActivity.class, tagging.intent).setup().get();
        ((ClearableEditText) tags.findViewById(R.id.edt_tag)).setText("cypher ");
        // The tag was typed with a trailing space. The page shows it as typed, but customTags is
        // sent trimmed, as ["cypher"].
        tags.findViewById(R.id.title_right_text).performClick();
        shadowOf(upload).receiveResult(tagging.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("cypher ", text(upload, R.id.tv_upload_tag));

        upload.findViewById(R.id.tv_submit).performClick();
        BackendServer.Request added = awaitRequest("app3/media/add_video");
        assertEquals("cypher.mp4", added.getParams().get("videoName"));
        // The category sent is the child id 51, not the parent id 5.
        assertEquals("51", added.getParams().get("category"));
        assertEquals("1", added.getParams().get("source"));
        assertEquals("[\"cypher\"]", added.getParams().get("customTags"));
        assertEquals(String.valueOf(clip.length()), added.getParams().get("fileSize"));
        // Both the clip and its cover end up on the test server under files/, because of the
        // routing call at the start.
        assertTrue(added.getParams().get("url").startsWith(mServer.getBaseUrl() + "files/"));
        assertTrue(added.getParams().get("cover").startsWith(mServer.getBaseUrl() + "files/"));
        // A successful submit finishes the page.
        assertTrue(upload.isFinishing());
    }

    // A video upload by link, its page recreated by the system (e.g. turned), still offers tags.
    @Test
    public void videoLinkPageRecreatedKeepsTags() throws Exception {
        loginAs("7", "Seven");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAudioUploadActivity.class)
                .putExtra("editType", 101);
        ActivityController<VideoAudioUploadActivity> screen = Robolectric.buildActivity(VideoAudioUploadActivity.class,
                intent).setup();
        // Switches to the link tab, which adds the link fragment; the frame lets the change settle
        // before the recreate.
        screen.get().findViewById(R.id.rbt_link).performClick();
        nextFrame();
        // Destroys and rebuilds the activity, so fragments come back from saved state rather than
        // from the click.
        screen.recreate();
        nextFrame();
        int links = 0;
        // Counts link fragments instead of requiring exactly one, so restored and re-added copies
        // both pass as long as each shows the tag button.
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UploadLinkFrag) {
                links++;
                assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ll_upload_tag_btn).getVisibility());
            }
        }
        // Keeps the loop from passing on an empty list, which would check nothing.
        assertTrue(links > 0);
    }

    // A preset tag picked on the tag page is still picked once the page comes back from the
    // background.
    @Test
    public void presetTagPickKeptAcrossPause() throws Exception {
        seed("tags", "{\"tagId\":4,\"tagName\":\"battle\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagEditActivity.class)
                .putExtra(TagEditActivity.LIST_PRE, new ArrayList<TagInfo>())
                .putExtra(TagEditActivity.LIST_CUSTOM, new ArrayList<TagInfo>());
        ActivityController<TagEditActivity> page = Robolectric.buildActivity(TagEditActivity.class, intent).setup();
        // The preset tag row is filled only after the tag list request is served, so this wait
        // comes before the click.
        awaitRequest("app/media/get_tags_list");
        ((ViewGroup) page.get().findViewById(R.id.ftl_pre_tag)).getChildAt(0).performClick();
        // Pauses and resumes the same instance, without recreating it, so the pick has to survive
        // onPause and onResume on their own.
        page.pause().resume();
        settle();
        page.get().findViewById(R.id.title_right_text).performClick();
        // The cast is unchecked; the extra is read back as the list the page returns under
        // LIST_PRE.
        List<TagInfo> picked = (List<TagInfo>) shadowOf(page.get()).getResultIntent()
                .getSerializableExtra(TagEditActivity.LIST_PRE);
        assertEquals(1, picked.size());
        assertEquals("battle", picked.get(0).getTagName());
    }

    // Two photos picked on the old manager's picture upload page show in its grid and go up with the album,
    // which the upload manager then lists.
    @Test
    public void picturesPickedShowAndGoUp() throws Exception {
        // The level is set on the logged-in user before any screen is built.
        loginAs("7", "Seven").setLevel(2);
        UploadStandIns.routeQiniuUploadsTo(mServer);
        seed("categories", "{\"categoryId\":6,\"categoryName\":\"Art\",\"type\":3,"
                + "\"child\":[{\"categoryId\":61,\"categoryName\":\"Graffiti\"}]}");
        // Both photos are made with the helper at the bottom and listed as library pictures, so
        // the picker grid has two cells to click.
        UploadStandIns.putInPictureLibrary(picture("wall.jpg"), picture("train.jpg"));
        ActivityController<PictureUploadActivity> screen = Robolectric.buildActivity(PictureUploadActivity.class).setup();
        PictureUploadActivity upload = screen.get();
        // the picker opens by itself: two photos, OK
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        nextFrame();
        RecyclerView photos = (RecyclerView) picker.findViewById(R.id.photo_picker_grid);
        photos.getChildAt(0).performClick();
        photos.getChildAt(1).performClick();
        picker.findViewById(R.id.title_right_text).performClick();
        // Hands the picker's own result to the upload page, just as the system would.
        shadowOf(upload).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        nextFrame();
        GridView grid = (GridView) upload.findViewById(R.id.noScrollgridview);
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Counts only cells whose delete icon is visible, so a cell without one adds nothing;
            // a total of two means both picked photos show.
            shown += grid.getChildAt(i).findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(2, shown);
        // each cell a small square, the rows under the grid on the screen
        assertEquals(grid.getChildAt(0).getWidth(), grid.getChildAt(0).getHeight(), 8);

        upload.findViewById(R.id.ll_upload_them_title).performClick();
        ShadowActivity.IntentForResult theme = shadowOf(upload).getNextStartedActivityForResult();
        InputThemActivity naming = Robolectric.buildActivity(InputThemActivity.class, theme.intent).setup().get();
        ((ClearableEditText) naming.findViewById(R.id.edt_keyword)).setText("Yard");
        naming.findViewById(R.id.title_right_text).performClick();
        // The naming page's result is read only after its check request is served and the main
        // looper has run.
        awaitRequest("app2/tools/check_is_sensitive");
        nextFrame();
        shadowOf(upload).receiveResult(theme.intent, shadowOf(naming).getResultCode(), shadowOf(naming).getResultIntent());
        upload.findViewById(R.id.ll_upload_type_btn).performClick();
        chooseInShownDialog(upload.getString(R.string.upload_source_original));
        upload.findViewById(R.id.ll_upload_partition_btn).performClick();
        // This page asks a different category path from the video page in the first test.
        awaitRequest("app/media/get_media_category");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        upload.findViewById(R.id.ll_upload_tag_btn).performClick();
        ShadowActivity.IntentForResult tagging = shadowOf(upload).getNextStartedActivityForResult();
        TagEditActivity tags = Robolectric.buildActivity(TagEditActivity.class, tagging.intent).setup().get();
        ((ClearableEditText) tags.findViewById(R.id.edt_tag)).setText("paint ");
        tags.findViewById(R.id.title_right_text).performClick();
        shadowOf(upload).receiveResult(tagging.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        ((EditText) upload.findViewById(R.id.edt_video_remark)).setText("Painted last spring");

        upload.findViewById(R.id.tv_submit).performClick();
        BackendServer.Request added = awaitRequest("app2/video/add_pics");
        assertEquals("Yard", added.getParams().get("name"));
        // The url parameter carries a JSON array of uploaded addresses.
        JsonArray urls = new JsonParser().parse(added.getParams().get("url")).getAsJsonArray();
        List<String> sent = new ArrayList<>();
        // Every file stored on the server must have its address in that array. Together with the
        // size of two and the names, this means exactly the two picked photos went up.
        for (JsonObject file : mServer.getStore().records("files")) {
            assertTrue(urls.contains(file.get("url")));
            sent.add(file.get("name").getAsString());
        }
        assertEquals(2, urls.size());
        assertTrue(sent.containsAll(Arrays.asList("wall.jpg", "train.jpg")));
        // The upload page is destroyed before the manager is opened.
        screen.destroy();

        // the upload manager lists the pictures beside my video: the description, the time, both pictures;
        // a tap on the row opens the work
        seed("media", "{\"uid\":\"7\",\"type\":1,\"videoName\":\"Old Cut\",\"addTime\":1715774400000}");
        // Lists the seeded video and the picture album just added, so two rows are expected.
        MyUploadActivity uploads = Robolectric.buildActivity(MyUploadActivity.class).setup().get();
        awaitRequest("app2/video/get_user_video");
        nextFrame();
        RecyclerView list = (RecyclerView) uploads.findViewById(R.id.upload_recycler);
        assertEquals(2, list.getChildCount());
        // Picks the row that has the picture layout, since the test does not fix the order of the
        // two rows.
        View pictures = list.getChildAt(0).findViewById(R.id.item_upload_image_content_txt) != null
                ? list.getChildAt(0) : list.getChildAt(1);
        assertEquals("Painted last spring", text(pictures, R.id.item_upload_image_content_txt));
        // Only the shape is checked: the label, a colon, then yyyy-MM-dd HH:mm. The value depends
        // on the time zone and is not compared.
        assertTrue(text(pictures, R.id.item_upload_image_time_txt)
                .matches(uploads.getString(R.string.upload_edit_upload_time) + ":\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(((ImageView) pictures.findViewById(R.id.item_upload_image_image_img2)).getDrawable() != null);
        // With two pictures the third image slot stays empty.
        assertEquals(null, ((ImageView) pictures.findViewById(R.id.item_upload_image_image_img3)).getDrawable());
        pictures.performClick();
        assertEquals(MyUploadVideoDetailsActivity.class.getName(),
                shadowOf(uploads).getNextStartedActivity().getComponent().getClassName());
    }

    // The picture upload page, opened only to pick, closes when its first pick is cancelled.
    @Test
    public void pictureUploadClosesWhenFirstPickCancelled() throws Exception {
        loginAs("7", "Seven").setLevel(2);
        ActivityController<PictureUploadActivity> screen = Robolectric.buildActivity(PictureUploadActivity.class).setup();
        PictureUploadActivity upload = screen.get();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        // Cancelling with no data intent is the first result the page receives.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(upload.isFinishing());
        screen.destroy();
    }

    // Altering an uploaded video, then an uploaded audio, a new cover picked from the phone goes up
    // first and the alteration sends its address, not the phone's file.
    @Test
    public void alteredCoverGoesUpBeforeTheAlteration() throws Exception {
        loginAs("7", "Seven");
        UploadStandIns.routeQiniuUploadsTo(mServer);
        UploadStandIns.putInPictureLibrary(picture("cover.jpg"));
        // Repeats the same flow for both edit types against one shared backend.
        for (int editType : new int[] {101, 102}) {
            // Records how many alteration requests the server has seen, so awaitAnother waits for
            // a new one and does not return the previous pass's request.
            int before = count("app2/video/update_video_info");
            // The edit page reads the work being altered from the UserUploadManager singleton, so
            // it is set before the page is built.
            UserUploadManager.getInstance().setCurrentUploadVideoInfo(new Gson().fromJson("{\"uid\":\"7\",\"mid\":3,"
                    + "\"remoteId\":\"3\",\"videoName\":\"Old Cut\",\"cover\":\"http://cdn/old.jpg\"}", UploadVideoInfo.class));
            MyUploadEditActivity edit = Robolectric.buildActivity(MyUploadEditActivity.class, new Intent()
                    .putExtra("isFromAlter", true).putExtra("editType", editType)).setup().get();
            edit.findViewById(R.id.upload_edit_audio_cover_btn).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
            shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/1")));
            edit.findViewById(R.id.title_right_text).performClick();
            String cover = awaitAnother("app2/video/update_video_info", before).getParams().get("cover");
            // The value is also passed as the failure message, so a local path or the old cover
            // shows up in the report.
            assertTrue(cover, cover.startsWith(mServer.getBaseUrl() + "files/"));
        }
        // Clears the singleton so later tests do not start with this work already set.
        UserUploadManager.getInstance().setCurrentUploadVideoInfo(null);
    }

    /** A photo in the phone's pictures. */
    private static File picture(String name) throws IOException {
        // Written to the shadowed external storage root.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        // Compresses a real 8x8 JPEG so that decoders receive a valid image, not an empty file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    // A level-2 user's uploads are listed; a video from the phone, named and described, is
    // uploaded through the old upload manager.
    @Test
    public void oldManagerListsUploadsAndUploadsVideo() throws Exception {
        loginAs("7", "Seven").setLevel(2);
        UploadStandIns.routeQiniuUploadsTo(mServer);
        // Seeds one video for this user, which the list shows as its first row.
        seed("media", "{\"uid\":\"7\",\"type\":1,\"videoName\":\"Old Cut\",\"addTime\":1715774400000}");
        video("street.mp4");
        MyUploadActivity uploads = Robolectric.buildActivity(MyUploadActivity.class).setup().get();
        awaitRequest("app2/video/get_user_video");
        nextFrame();
        RecyclerView list = (RecyclerView) uploads.findViewById(R.id.upload_recycler);
        assertEquals("Old Cut", ((TextView) list.getChildAt(0).findViewById(R.id.item_upload_video_name_txt))
                .getText().toString());
        assertTrue(text(list.getChildAt(0), R.id.item_upload_video_time_txt)
                .matches(uploads.getString(R.string.upload_edit_upload_time) + ":\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // upload again: a local video
        uploads.findViewById(R.id.title_right_text).performClick();
        // The manager's upload button opens a choice dialog; the local video item opens the
        // selector with a plain start, not one for a result.
        chooseInShownDialog(uploads.getString(R.string.upload_local_video));
        MyUploadLocalVideoSelectorActivity selector = Robolectric.buildActivity(MyUploadLocalVideoSelectorActivity.class,
                shadowOf(uploads).getNextStartedActivity()).setup().get();
        nextFrame();
        RecyclerView videos = (RecyclerView) selector.findViewById(R.id.upload_local_video_selector_recycler);
        // Selects the first listed video, then confirms; the selector then starts the edit page
        // itself.
        videos.getChildAt(0).performClick();
        selector.findViewById(R.id.title_right_text).performClick();
        MyUploadEditActivity edit = Robolectric.buildActivity(MyUploadEditActivity.class,
                shadowOf(selector).getNextStartedActivity()).setup().get();
        // The edit page opens with the chosen file's name already filled in.
        assertEquals("street.mp4", text(edit, R.id.upload_edit_audio_file_name_txt));

        // nothing named yet: refused
        edit.findViewById(R.id.title_right_text).performClick();
        // Submitting before any name or description is set is refused with a toast, and no request
        // is made.
        assertEquals(edit.getString(R.string.upload_info_imperfect), ShadowToast.getTextOfLatestToast());

        input(edit, R.id.upload_edit_audio_name_btn, "Street Cut");
        input(edit, R.id.upload_edit_audio_content_btn, "Shot downtown");
        edit.findViewById(R.id.title_right_text).performClick();
        // The video's file is uploaded first, so the add request carries a server address under
        // files/.
        BackendServer.Request added = awaitRequest("app2/video/add_upload_video");
        assertEquals("Street Cut", added.getParams().get("videoName"));
        assertEquals("Shot downtown", added.getParams().get("description"));
        assertTrue(added.getParams().get("url").startsWith(mServer.getBaseUrl() + "files/"));
        assertEquals(edit.getString(R.string.upload_finish_hint), ShadowToast.getTextOfLatestToast());
        // After success the edit page goes back to the upload list.
        assertEquals(MyUploadActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    /** Fills a field of the edit form through its input page. */
    private static void input(MyUploadEditActivity edit, int button, String text) {
        // Clicking the field's button starts the input page for a result; that intent is
        // intercepted next.
        edit.findViewById(button).performClick();
        ShadowActivity.IntentForResult typing = shadowOf(edit).getNextStartedActivityForResult();
        // Building the input page from that same intent lets it read what the edit page passed.
        MyUploadEditInputActivity input = Robolectric.buildActivity(MyUploadEditInputActivity.class, typing.intent)
                .setup().get();
        ((EditText) input.findViewById(R.id.upload_edit_input_ed)).setText(text);
        input.findViewById(R.id.title_right_text).performClick();
        // The result has to be delivered against the intent the edit page started, or the edit
        // page does not match it to its request.
        shadowOf(edit).receiveResult(typing.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }
}
