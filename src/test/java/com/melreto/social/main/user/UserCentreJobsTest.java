/*
 * Robolectric tests that drive the user centre through MainActivity's user tab against the
 * in-process BackendServer. Each test seeds the server's store, opens the centre as user 7 with
 * openCentre, and taps views. It follows each started screen with next or start, then checks the
 * requests the server got, the texts shown and the toasts. Because next builds the new activity
 * from the intent the previous screen last recorded, taps must come in order, and each screen must
 * have started its successor before the following next call. Some tests also read the store
 * afterwards, such as the saved cover.
 */
package com.melreto.social.main.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.melreto.social.R;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.Screens;
import com.melreto.social.main.lbs.activity.LbsSelfdomDefineActivity;
import com.melreto.social.qrcode.decoding.QRCodeUtils;
import com.melreto.social.main.rapspecialist.MusicPlayActivity;
import com.melreto.social.main.user.userupload.UploadStandIns;
import com.melreto.social.upload.MusicDownloadTasksManager;
import com.melreto.social.utils.ActivityUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre, MainActivity's fourth tab, and the screens it opens.
 */
public class UserCentreJobsTest extends UserJobsTestCase {

    // My centre shows my name and counters (counted: my works, collections, follows, fans); "works"
    // lists my raps under its raps tab, my videos under its videos tab; the cover can be replaced.
    @Test
    public void personalCentreShowsCountersWorksAndReplacesTheCover() throws Exception {
        // The counters follow from these seeds. User 7 owns media 31 and 33, so works reads 2.
        // User 7 favours media 32, so collections reads 1. No relation has uid 7 with kind follow,
        // so follows reads 0. Users 8 and 9 follow user 7, so fans reads 2. Media 32 belongs to
        // user 8 and must not count among 7's works.
        seed("media", "{\"uid\":\"7\",\"mediaId\":31,\"likeNum\":12,\"type\":2}");
        seed("media", "{\"uid\":\"7\",\"mediaId\":33,\"likeNum\":5,\"type\":1}");
        seed("media", "{\"uid\":\"8\",\"mediaId\":32,\"type\":1}");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"media\",\"objectId\":\"32\"}");
        seed("relations", "{\"uid\":\"8\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"7\"}");
        seed("relations", "{\"uid\":\"9\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"7\"}");
        // An empty JSON object adds no profile fields, so the name "Seven" comes only from the
        // login done inside openCentre.
        MainActivity main = openCentre("{}");
        assertEquals("Seven", text(main, R.id.tv_individual_name));
        assertEquals("Melreto ID: 7", text(main, R.id.tv_individual_hey_hou_id));
        assertEquals("2", text(main, R.id.tv_personal_sheet_product_count));
        assertEquals("1", text(main, R.id.tv_personal_sheet_collect_count));
        assertEquals("0", text(main, R.id.tv_personal_sheet_follow_count));
        assertEquals("2", text(main, R.id.tv_personal_sheet_fan_count));

        main.findViewById(R.id.rl_sheet_product).performClick();
        UserProductActivity works = next(main, UserProductActivity.class);
        // The rap list is requested for target 7, and the video list request is only awaited, so
        // both tab fragments have their data before their rows are read.
        assertEquals("7", awaitRequest("app/home_page/home_page_rap_list").getParams().get("targetId"));
        awaitRequest("app/home_page/home_page_video_list");
        // Each row shows the work's likeNum. Media 31 has type 2 and 12 likes and must be in the
        // first fragment. Media 33 has type 1 and 5 likes and must be in the second. So type 2 is
        // expected among raps and type 1 among videos.
        assertEquals("[12]", texts(works.mFragmentList.get(0).getView().findViewById(R.id.recycle_view)));
        assertEquals("[5]", texts(works.mFragmentList.get(1).getView().findViewById(R.id.recycle_view)));
        // the first tab lists raps, the second videos
        assertEquals("[Raps][Videos]", texts(works.findViewById(R.id.tab_layout)));

        // Tapping the header area opens a select dialog; choosing its replace-cover item is what
        // starts UserReplaceCoverActivity.
        main.findViewById(R.id.ll_individual).performClick();
        clickDialogItem(main.getString(R.string.individual_replace_cover_tip));
        Activity cover = next(main, UserReplaceCoverActivity.class);
        // Save is tapped without picking a cover, so the cover sent is expected to be the first
        // entry of the individual_covers array.
        cover.findViewById(R.id.tv_replace_save).performClick();
        BackendServer.Request modify = awaitRequest("app3/home_page/modify_info");
        String chosen = cover.getResources().getStringArray(R.array.individual_covers)[0];
        assertEquals(chosen, modify.getParams().get("cover"));
        assertEquals(main.getString(R.string.individual_modify_cover_success_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(cover.isFinishing());
        // The store's user record must hold the same cover afterwards, which checks what the
        // server kept as well as the request sent.
        assertEquals(chosen, user("7").get("cover").getAsString());
    }

    // From my head in the centre, my profile with my age range as the server names it; a new
    // nickname is saved and shown, the sex kept; an empty nickname is refused with its message; my
    // age range is picked from the server's choices.
    @Test
    public void profileNicknameIsSavedAndAnEmptyOneRefused() throws Exception {
        // The profile field decade 3 below matches the Nineties tagId, so the age row is expected
        // to read Nineties. In the same way, gender 1 is expected to show the first entry of the
        // sexs array.
        seed("ages", "{\"tagId\":2,\"name\":\"Eighties\"}");
        seed("ages", "{\"tagId\":3,\"name\":\"Nineties\"}");
        MainActivity main = openCentre("{\"gender\":1,\"signature\":\"Hi\",\"decade\":3}");
        main.findViewById(R.id.iv_individual_head).performClick();
        // start is used instead of next so the controller is kept; later the profile is paused and
        // resumed to make it load its info again.
        ActivityController<UserPersonalMainActivity> profileController = start(main, UserPersonalMainActivity.class);
        UserPersonalMainActivity profile = profileController.get();
        assertEquals("Seven", text(profile, R.id.tv_nick));
        assertEquals(profile.getResources().getStringArray(R.array.sexs)[0], text(profile, R.id.tv_sex));
        assertEquals("Nineties", text(profile, R.id.tv_age));

        profile.findViewById(R.id.rl_nick).performClick();
        UserEditActivity edit = next(profile, UserEditActivity.class);
        EditText content = (EditText) edit.findViewById(R.id.et_content);
        assertEquals("Seven", content.getText().toString());
        // An emptied nickname must be refused with nick_nm_empty_tip before any request goes out;
        // only the second tap, with Sevenfold, sends modify_info.
        content.setText("");
        edit.findViewById(R.id.title_right_text).performClick();
        assertEquals(edit.getString(R.string.nick_nm_empty_tip), ShadowToast.getTextOfLatestToast());
        content.setText("Sevenfold");
        edit.findViewById(R.id.title_right_text).performClick();
        assertEquals("Sevenfold", awaitRequest("app3/home_page/modify_info").getParams().get("nickname"));
        assertTrue(edit.isFinishing());
        // The edit screen finishes with RESULT_OK, and the profile then shows the new nickname
        // only after the reload on resume checked below.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Back on the profile, it loads again.
        int loads = count("app2/user/info_other");
        profileController.pause().resume();
        // The count read just before the resume lets awaitAnother wait for an info_other load made
        // after it, not the one from the profile's first start.
        awaitAnother("app2/user/info_other", loads);
        assertEquals("Sevenfold", text(profile, R.id.tv_nick));
        assertEquals(profile.getResources().getStringArray(R.array.sexs)[0], text(profile, R.id.tv_sex));

        profile.findViewById(R.id.rl_age).performClick();
        SelectAgeActivity ages = next(profile, SelectAgeActivity.class);
        ListView choices = (ListView) ages.findViewById(R.id.lv_selector);
        // Both seeded age names must be listed before one is picked.
        Screens.text(choices, "Nineties");
        Screens.text(choices, "Eighties");
        int modified = count("app3/home_page/modify_info");
        // Position 1 is expected to be Eighties. The request carries decade 2, the tagId seeded
        // for Eighties, and the result intent hands the name back under the extra "data".
        choices.performItemClick(null, 1, 0);
        awaitAnother("app3/home_page/modify_info", modified);
        assertEquals("2", awaitRequest("app3/home_page/modify_info").getParams().get("decade"));
        assertEquals("Eighties", shadowOf(ages).getResultIntent().getStringExtra("data"));
    }

    // A tag chosen from my profile's Tags row is saved and shown on the row.
    @Test
    public void profileTagsAreSavedAndShown() throws Exception {
        seed("tag_groups", "{\"value\":\"Style\",\"selectType\":1,\"tags\":[{\"tagId\":1,\"name\":\"Skate\"},"
                + "{\"tagId\":2,\"name\":\"Rap\"}]}");
        MainActivity main = openCentre("{}");
        main.findViewById(R.id.iv_individual_head).performClick();
        ActivityController<UserPersonalMainActivity> profileController = start(main, UserPersonalMainActivity.class);
        UserPersonalMainActivity profile = profileController.get();
        profile.findViewById(R.id.rl_tags).performClick();
        LbsSelfdomDefineActivity tags = next(profile, LbsSelfdomDefineActivity.class);
        // The tags must be loaded before the Rap text can be found. The parent of that text view
        // is tapped to select the tag, and the title's right text then saves with save_user_tags.
        awaitRequest("app3/home_page/user_tags_list");
        ((View) Screens.text(tags.getWindow().getDecorView(), "Rap").getParent()).performClick();
        tags.findViewById(R.id.title_right_text).performClick();
        awaitRequest("app3/home_page/save_user_tags");
        // After the save, the profile is paused and resumed so it asks info_other again; its tag
        // row is then expected to show the saved tag name.
        int loads = count("app2/user/info_other");
        profileController.pause().resume();
        awaitAnother("app2/user/info_other", loads);
        assertEquals("Rap", text(profile, R.id.tv_signature_tag));
    }

    // My profile's QR code row opens my QR card, whose code reads back as my id.
    @Test
    public void profileQrRowOpensTheQrCard() throws Exception {
        MainActivity main = openCentre("{}");
        main.findViewById(R.id.iv_individual_head).performClick();
        UserPersonalMainActivity profile = next(main, UserPersonalMainActivity.class);
        profile.findViewById(R.id.rl_qr_code).performClick();
        UserQrCodeActivity card = next(profile, UserQrCodeActivity.class);
        // The QR image's drawable is expected to be a BitmapDrawable. Its bitmap is written as a
        // quality-100 PNG into the cache directory because QRCodeUtils.scanningImage reads from a
        // file path.
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        File picture = new File(card.getCacheDir(), "qr.png");
        FileOutputStream out = new FileOutputStream(picture);
        code.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Decoding the written picture must give the logged-in user's id, 7.
        assertEquals("7", QRCodeUtils.scanningImage(picture.getPath()).getText());
    }

    // From my profile, real-name verification with both ID card photos from the gallery; a
    // missing photo is refused with its message.
    @Test
    public void realNameIsVerifiedWithBothIdCardPhotos() throws Exception {
        // Image uploads go to mServer, which is why the photo URLs sent below must begin with the
        // server's base URL followed by "files/".
        UploadStandIns.routeQiniuUploadsTo(mServer);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openCentre("{\"level\":1}");
        main.findViewById(R.id.iv_individual_head).performClick();
        UserPersonalMainActivity profile = next(main, UserPersonalMainActivity.class);
        profile.findViewById(R.id.rl_real_name).performClick();
        UserRealNameAuthenActivity verify = next(profile, UserRealNameAuthenActivity.class);
        ((EditText) verify.findViewById(R.id.et_name)).setText("Li Qi");
        ((EditText) verify.findViewById(R.id.et_id_num)).setText("110101199001011234");
        ((EditText) verify.findViewById(R.id.et_phone_num)).setText("13800000007");
        // With name, id number and phone filled but no photo yet, the first tap must stop at the
        // front-image tip.
        verify.findViewById(R.id.tv_authen_operate).performClick();
        assertEquals(verify.getString(R.string.real_name_frontImg_tip), ShadowToast.getTextOfLatestToast());

        // The front photo goes in the left slot and the back photo in the right one, matching
        // idFrontImg and idBackImg checked below.
        pickIdCardPhoto(verify, R.id.fl_left, "front.jpg");
        pickIdCardPhoto(verify, R.id.fl_right, "back.jpg");
        verify.findViewById(R.id.tv_authen_operate).performClick();
        BackendServer.Request sent = awaitRequest("app2/user/add_identification_info");
        assertEquals("Li Qi", sent.getParams().get("idName"));
        assertEquals("110101199001011234", sent.getParams().get("idNumber"));
        assertTrue(sent.getParams().get("idFrontImg").startsWith(mServer.getBaseUrl() + "files/"));
        assertTrue(sent.getParams().get("idBackImg").startsWith(mServer.getBaseUrl() + "files/"));
        assertEquals(verify.getString(R.string.real_name_success_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
    }

    // From the centre's menu, my addresses: a new one is added (not without all its fields),
    // made the default and another one deleted.
    @Test
    public void addressesAreAddedSetDefaultAndDeleted() throws Exception {
        // The address is seeded after the centre is open but before its list screen starts, so the
        // list's first load already returns it. Its id 40 is the one deleted at the end.
        MainActivity main = openCentre("{}");
        seed("addresses", "{\"id\":40,\"uid\":\"7\",\"addressId\":\"40\",\"receiver\":\"Old Home\","
                + "\"mobile\":\"13800000007\",\"province\":\"P\",\"city\":\"C\",\"area\":\"A\","
                + "\"address\":\"1 Old Road\",\"isDefault\":1}");
        // individual_items[4] is the addresses row; clickMenu finds the row by the name text it
        // shows.
        clickMenu(main, main.getResources().getStringArray(R.array.individual_items)[4]);
        ActivityController<AddressListActivity> listController = start(main, AddressListActivity.class);
        AddressListActivity list = listController.get();
        RecyclerView addresses = (RecyclerView) list.findViewById(R.id.address_list_recycler);
        assertEquals(1, addresses.getAdapter().getItemCount());

        list.findViewById(R.id.tv_add_address).performClick();
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_address_receiver)).setText("Li Qi");
        // Saving with only the receiver filled must be refused with config_order_address_null. The
        // five other fields are all set before the second tap sends app2/address/add.
        edit.findViewById(R.id.title_right_text).performClick();
        assertEquals(edit.getString(R.string.config_order_address_null), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_address_mobile)).setText("13800000008");
        ((EditText) edit.findViewById(R.id.et_address_province)).setText("Guangdong");
        ((EditText) edit.findViewById(R.id.et_address_city)).setText("Shenzhen");
        ((EditText) edit.findViewById(R.id.et_address_area)).setText("Nanshan");
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("8 Hill Street");
        edit.findViewById(R.id.title_right_text).performClick();
        assertEquals("Li Qi", awaitRequest("app2/address/add").getParams().get("receiver"));
        assertTrue(edit.isFinishing());

        // Back on the list, it shows both; the new one is made the default, the old one deleted.
        int loads = count("app/address/list");
        // The full pause, stop, start, resume cycle brings the list back to the front so it
        // reloads; nextFrame then lets the RecyclerView lay out both rows.
        listController.pause().stop().start().resume();
        awaitAnother("app/address/list", loads);
        nextFrame();
        assertEquals(2, addresses.getAdapter().getItemCount());
        View added = addresses.getChildAt(0);
        assertEquals("Li Qi", text(added, R.id.address_list_item_name));
        // The row joins province, city, area and detail with commas and no spaces.
        assertEquals("Guangdong,Shenzhen,Nanshan,8 Hill Street",
                text(added, R.id.address_list_item_address));
        // The new address is the first row. Its default checkbox sends set_default with the id the
        // store gave the new record, which the store holds as its first address record.
        added.findViewById(R.id.address_list_item_default_cb).performClick();
        String newId = awaitRequest("app2/address/set_default").getParams().get("id");
        assertEquals(mServer.getStore().records("addresses").get(0).get("id").getAsString(), newId);
        nextFrame();
        assertTrue(((CheckBox) addresses.getChildAt(0).findViewById(R.id.address_list_item_default_cb)).isChecked());

        loads = count("app/address/list");
        // The second row is the seeded address with id 40. Its delete tap opens a dialog, and
        // after the dialog_cancel tap the test expects the del request, a reload of the list and
        // the finish toast, leaving one row.
        addresses.getChildAt(1).findViewById(R.id.address_list_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertEquals("40", awaitRequest("app2/address/del").getParams().get("id"));
        awaitAnother("app/address/list", loads);
        assertEquals(list.getString(R.string.address_delete_finish), ShadowToast.getTextOfLatestToast());
        assertEquals(1, addresses.getAdapter().getItemCount());
    }

    // A song downloaded in the player is in the centre's offline cache, with its play record;
    // it plays from there and is deleted.
    @Test
    public void downloadedSongPlaysFromTheCacheAndIsDeleted() throws Exception {
        // The media record has id and mediaId 35, matching the id passed to startRapMusicPlay. Its
        // remoteUrl points at mServer, so the download arrives there as files/cached.mp3.
        MainActivity main = openCentre("{}");
        seed("media", "{\"id\":35,\"mediaId\":35,\"name\":\"Cached Rap\",\"author\":\"MC A\","
                + "\"remoteUrl\":\"" + mServer.getBaseUrl() + "files/cached.mp3\"}");
        ActivityUtils.startRapMusicPlay(main, 35, "Cached Rap", "MC A", "");
        MusicPlayActivity player = next(main, MusicPlayActivity.class);
        awaitRequest("app3/media/get_rap_detail");
        player.findViewById(R.id.music_play_download_img).performClick();
        awaitRequest("files/cached.mp3");
        // the download runs on FileDownloader's threads till it is done
        MusicDownloadTasksManager downloads = MusicDownloadTasksManager.getInstance();
        // Up to 200 frames of 50 ms each are let pass until the download manager lists a finished
        // music. If it never finishes, the loop just ends and the counts below fail.
        for (int i = 0; i < 200 && downloads.getAllDownloadFinishMusicInfo().isEmpty(); i++) {
            nextFrame();
        }

        // individual_items[7] is the offline cache row of the centre's menu.
        clickMenu(main, main.getResources().getStringArray(R.array.individual_items)[7]);
        UserUnlineCacheActivity cache = next(main, UserUnlineCacheActivity.class);
        // The cache pager's first child is the music page. With one finished download, it must
        // report one song and one play record.
        View music = ((ViewGroup) cache.findViewById(R.id.user_unline_cache_vp)).getChildAt(0);
        assertEquals(cache.getString(R.string.cache_task_downloading_music_title, 1),
                text(music, R.id.video_cache_selector_video_count_txt));
        assertEquals(cache.getString(R.string.cache_task_downloading_play_title, 1),
                text(music, R.id.video_cache_selector_video_play_count_txt));

        music.findViewById(R.id.video_cache_selector_video_item).performClick();
        UserMusicLocalFileActivity songs = next(cache, UserMusicLocalFileActivity.class);
        nextFrame();
        RecyclerView list = (RecyclerView) songs.findViewById(R.id.music_play_record_recycler_view);
        View song = list.getChildAt(0);
        assertEquals("Cached Rap", text(song, R.id.music_play_record_item_name_txt));
        // Tapping a cached song must start MusicPlayActivity; the started intent is only
        // inspected, not built into a screen.
        song.performClick();
        Intent play = shadowOf(songs).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), play.getComponent().getClassName());

        // Clear-all, then the row, then delete confirmed with dialog_sure must remove the song.
        // The list empties and shows its no-data text, and the cache screen's music page, still
        // the same view object, reports 0.
        songs.findViewById(R.id.music_play_record_clear_all_txt).performClick();
        nextFrame();
        list.getChildAt(0).performClick();
        songs.findViewById(R.id.music_play_record_delete_txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        nextFrame();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, songs.findViewById(R.id.music_play_record_not_data_txt).getVisibility());
        assertEquals(cache.getString(R.string.cache_task_downloading_music_title, 0),
                text(music, R.id.video_cache_selector_video_count_txt));
    }

    // With unread chat messages the user tab opens and marks its messages row.
    @Test
    public void centreOpensWithUnreadMessagesAndMarksThem() throws Exception {
        // Logging out of the chat client before the message arrives and again in finally keeps
        // this test's chat state out of other tests.
        EMClient.getInstance().logout(true, null);
        Screens.receiveChat("7", "hi");
        try {
            MainActivity main = openCentre("{}");
            nextFrame();
            // Row 1 of the menu is individual_items[1], the messages row. Its hint must be visible
            // because a chat message was received before the centre opened.
            View row = ((RecyclerView) main.findViewById(R.id.rv_items)).getChildAt(1);
            assertEquals(main.getResources().getStringArray(R.array.individual_items)[1], text(row, R.id.tv_item_name));
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_msg_hint).getVisibility());
        } finally {
            EMClient.getInstance().logout(true, null);
        }
    }

    /** Taps the photo slot, picks the gallery and returns a picture; waits for its upload. */
    private void pickIdCardPhoto(Activity verify, int slot, String name) throws Exception {
        // A 60 by 40 bitmap is saved as a JPEG in the app's cache directory, giving the gallery
        // result a real file to point at.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        int uploads = count("");
        verify.findViewById(slot).performClick();
        clickDialogItem(verify.getString(R.string.gallery_tip));
        // Choosing the gallery in the slot's dialog starts an activity for result. The test
        // answers it with RESULT_OK and the file's Uri, as a gallery app would.
        ShadowActivity.IntentForResult gallery = shadowOf(verify).getNextStartedActivityForResult();
        shadowOf(verify).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        awaitAnother("", uploads);
        // The upload success toast must appear before the next slot is filled or the form is
        // submitted.
        assertEquals(verify.getString(R.string.upload_img_success), ShadowToast.getTextOfLatestToast());
    }
}
