/*
 * Drives the merchant screens reached from the user tab through Robolectric: records are seeded
 * into the backend with seed, views are clicked, and each test checks the requests the screens
 * send and what they then show. enterMerchantCode is the shared way in. It opens the merchant
 * centre, checks its partner list and submits a merchant code, so a test that calls it starts with
 * a permissions record at the level it passes. Phone-book contacts come from PhoneBook, which is
 * registered under the contacts authority, with the read permission granted before any screen
 * queries it. The shake test feeds accelerometer readings with real sleeps between them.
 */
package com.melreto.social.main.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melreto.social.R;
import com.melreto.social.main.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.BackendServer;

import static com.melreto.social.main.Screens.string;
import static com.melreto.social.main.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The merchant tools of the old user tab: the merchant centre and its code, activity
 * permissions and their contacts, the prize draw, red packets, shaking for red packets.
 */
public class BusinessJobsTest extends OldUserTabTestCase {

    /** The phone book: one contact, in the columns ContactUtil asks for. */
    public static class PhoneBook extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs exactly one value per projected column, so this row fits
            // only a projection of three columns: a name, a number written with spaces, and a
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"Pete", "139 0000 0202", null});
            return cursor;
        }
    }

    /** The merchant centre from the user tab, its code typed into the dialog (empty: a hint). */
    private BusynessActivity enterMerchantCode(int level) throws Exception {
        // The records are seeded before the centre is clicked, so that the partner list and the
        // permission lookup, both asked for after the click, can find them.
        FragmentActivity host = openUserTab();
        seed("business_partners", "{\"trueName\":\"Ann Lee\",\"position\":\"Manager\",\"tel\":\"010-6600\"}");
        // The id 5 returns later as perid "5" on list_permissions_user and set_business_draw, and
        // as panent on set_distribution; the level is spliced in as a bare JSON number.
        seed("business/get_business_permissions", "{\"id\":5,\"level\":" + level + ",\"activity\":\"9\","
                + "\"psi\":{\"lucky\":true,\"shake\":true}}");
        host.findViewById(R.id.tv_busyness_center).performClick();
        BusynessActivity centre = next(host, BusynessActivity.class);
        // The partner list is read only after this request is answered, since its adapter fills
        // from the answer.
        awaitRequest("app2/business/list_business_users");
        Screens.text(centre.findViewById(R.id.lv_busyness_partner), "Ann Lee(Manager)");
        // the partners only, not the users
        assertEquals(1, ((ListView) centre.findViewById(R.id.lv_busyness_partner)).getAdapter().getCount());

        centre.findViewById(R.id.tv_busyness_background).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The sure button is pressed first with the code field untouched, so the empty-code toast
        // is checked before any code is typed.
        dialog.findViewById(R.id.dialog_sure).performClick();
        toast(string(R.string.busyness_background_code_null));
        ((EditText) dialog.findViewById(R.id.et_code)).setText("2468");
        dialog.findViewById(R.id.dialog_sure).performClick();
        // The typed code travels as keyCode on the permissions lookup, which is answered with the
        // record seeded above, at the level the caller passed.
        assertEquals("2468", awaitRequest("app2/business/get_business_permissions").getParams().get("keyCode"));
        return centre;
    }

    // A merchant (level 1) sees its published shows, then grants a contact of its phone book
    // the lottery (a typed wrong number is refused); a granted contact can be removed.
    @Test
    public void merchantGrantsActivityPermissions() throws Exception {
        // The show's perid 5 matches the permission id seeded in enterMerchantCode, which ties it
        // to this merchant.
        seed("business", "{\"perid\":5,\"name\":\"Spring Show\",\"activityTime\":\"2030-04-01\"}");
        // Bob's row id 31 and his number are what the delete request must carry at the end of the
        // test; gold and the empty lists complete the answer.
        seed("business/list_permissions_user", "{\"gold\":300,\"lucky\":[{\"id\":31,\"type\":1,\"name\":\"Bob\","
                + "\"tel\":\"13900000009\"}],\"shake\":[],\"check\":[]}");
        // The provider is registered under the contacts authority, and the permission is granted,
        // before any screen opens, so the phone book screen can read PhoneBook's row.
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(PhoneBook.class).create(contacts);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // With level 1, the centre leads on to the background screen; the level-2 tests below
        // reach the manager screen instead.
        BusynessActivity centre = enterMerchantCode(1);
        BusynessBackgroundActivity background = next(centre, BusynessBackgroundActivity.class);
        awaitRequest("app2/business/list_permissions");
        Screens.text(background.findViewById(R.id.lv_published_show), "Spring Show");

        background.findViewById(R.id.tv_busyness_protocol).performClick();
        BusynessActionAccessActivity access = next(background, BusynessActionAccessActivity.class);
        BackendServer.Request list = awaitRequest("app2/business/list_permissions_user");
        // The permissions screen asks for the users of permission 5, the id seeded for this
        // merchant.
        assertEquals("5", list.getParams().get("perid"));
        ListView lucky = (ListView) access.findViewById(R.id.lv_prize);
        Screens.text(lucky, "Bob");

        access.findViewById(R.id.tv_rattle_add_contact).performClick();
        BusinessAddContactActivity add = next(access, BusinessAddContactActivity.class);
        ((EditText) add.findViewById(R.id.et_phone_num)).setText("13900000001,123");
        add.findViewById(R.id.title_right_text).performClick();
        toast(string(R.string.business_phone_num_not_correct));
        // the contact picked from the phone book instead
        add.findViewById(R.id.tv_contact).performClick();
        BusinessMailListActivity phoneBook = next(add, BusinessMailListActivity.class);
        // The text view found for "Pete" sits inside his row, so its parent is the row that holds
        // his choose icon.
        View pete = (View) Screens.text(phoneBook.findViewById(R.id.lv_mail_list), "Pete").getParent();
        pete.findViewById(R.id.iv_choose).performClick();
        phoneBook.findViewById(R.id.title_right_text).performClick();
        assertTrue(phoneBook.isFinishing());
        assertEquals("Pete", text(add, R.id.et_phone_num));
        add.findViewById(R.id.title_right_text).performClick();
        BackendServer.Request granted = awaitRequest("app2/business/set_distribution");
        assertEquals("1", granted.getParams().get("psi"));
        assertEquals("5", granted.getParams().get("panent"));
        // The name goes over as shown, while the number loses its spaces: "139 0000 0202" from
        // PhoneBook becomes "13900000202".
        assertEquals("[{\"name\":\"Pete\",\"tel\":\"13900000202\"}]", granted.getParams().get("telJson"));
        assertTrue(add.isFinishing());
        // the permissions screen reloads its lists
        awaitAnother("app2/business/list_permissions_user", 1);

        ((View) Screens.text(lucky, "Bob").getParent()).findViewById(R.id.iv_delete).performClick();
        BackendServer.Request removed = awaitRequest("app2/business/delete_permissions");
        // perid here is Bob's own row id, 31, not the permission id 5 used elsewhere.
        assertEquals("31", removed.getParams().get("perid"));
        assertEquals("13900000009", removed.getParams().get("tel"));
        Screens.gone(lucky, "Bob");
    }

    // A merchant (level 2) draws prizes for given ticket codes and sends a red packet (an empty
    // amount is refused), which its red packet list then shows.
    @Test
    public void merchantDrawsPrizesAndSendsRedPackets() throws Exception {
        // Three winners are seeded, while the prize count below is set to 2; the draw's list must
        // then hold exactly 2 rows.
        for (String ticket : new String[] {"T-1", "T-2", "T-3"}) {
            seed("winners", "{\"ticket\":\"" + ticket + "\"}");
        }
        // The gold of 500 is the balance that the send screen must show.
        seed("business/get_red_refresh", "{\"gold\":500}");
        BusynessManagerActivity manager = next(enterMerchantCode(2), BusynessManagerActivity.class);
        manager.findViewById(R.id.ll_prize_count).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.dialog_edit)).setText("2");
        count.findViewById(R.id.dialog_sure).performClick();
        assertEquals("2", text(manager, R.id.tv_member_num));
        manager.findViewById(R.id.rl_add_prize).performClick();
        BusinessAddPrizeActivity prizes = next(manager, BusinessAddPrizeActivity.class);
        ((EditText) prizes.findViewById(R.id.et_phone_num)).setText("12,x");
        prizes.findViewById(R.id.title_right_text).performClick();
        toast(string(R.string.business_prize_code_tip));
        ((EditText) prizes.findViewById(R.id.et_phone_num)).setText("12,34");
        prizes.findViewById(R.id.title_right_text).performClick();
        assertTrue(prizes.isFinishing());
        assertEquals("12,34", text(manager, R.id.tv_prizes));
        manager.findViewById(R.id.tv_start).performClick();
        BackendServer.Request draw = awaitRequest("app2/business/set_business_draw");
        assertEquals("12,34", draw.getParams().get("insider"));
        assertEquals("5", draw.getParams().get("perid"));
        assertEquals(2, ((ListView) manager.findViewById(R.id.lv_winners)).getAdapter().getCount());

        // the shake page's red packets
        manager.findViewById(R.id.tv_red_manager).performClick();
        // start keeps the controller, so the red packet screen can be paused and resumed later to
        // make it reload.
        ActivityController<BusynessRedManagerActivity> redManager = start(manager, BusynessRedManagerActivity.class);
        BusynessRedManagerActivity redPackets = redManager.get();
        awaitRequest("app2/business/list_red_box");
        redPackets.findViewById(R.id.tv_send_red).performClick();
        BusinessRedSendActivity send = next(redPackets, BusinessRedSendActivity.class);
        awaitRequest("app2/business/get_red_refresh");
        assertEquals("500", text(send, R.id.tv_gold_balance));
        ((EditText) send.findViewById(R.id.et_msg)).setText("Happy day");
        send.findViewById(R.id.tv_send).performClick();
        toast(string(R.string.business_red_input_hint));
        ((EditText) send.findViewById(R.id.et_money)).setText("50");
        send.findViewById(R.id.tv_send).performClick();
        BackendServer.Request sent = awaitRequest("app2/business/set_business_red");
        assertEquals("50", sent.getParams().get("gold"));
        toast(string(R.string.business_red_gold_send_success));
        assertTrue(send.isFinishing());
        // Pausing and resuming makes the screen ask for its red packets again; awaitAnother with 1
        // waits past the first load.
        redManager.pause().resume();
        awaitAnother("app2/business/list_red_box", 1);
        View packet = (View) Screens.text(redPackets.findViewById(R.id.lv_red), "Happy day").getParent();
        // posted today
        String posted = text(packet, R.id.tv_time);
        // The time must be the publish label followed by today's date in yyyy-MM-dd; Locale.US
        // keeps the digits ASCII, and posted is the failure message.
        assertTrue(posted, posted.startsWith(string(R.string.red_publish_time)
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
    }

    // Prize codes of nothing but commas are refused, and the prize screen stays open.
    @Test
    public void prizeCodesOfOnlyCommasAreRefused() throws Exception {
        // Level 2 takes the centre straight on to the manager screen.
        BusynessManagerActivity manager = next(enterMerchantCode(2), BusynessManagerActivity.class);
        manager.findViewById(R.id.rl_add_prize).performClick();
        BusinessAddPrizeActivity prizes = next(manager, BusinessAddPrizeActivity.class);
        ((EditText) prizes.findViewById(R.id.et_phone_num)).setText(",,");
        prizes.findViewById(R.id.title_right_text).performClick();
        toast(string(R.string.business_prize_code_tip));
        // The refused codes must leave the prize screen open for another try.
        assertFalse(prizes.isFinishing());
    }

    // A user shakes the phone in a merchant's activity; every fifth shake looks for a red packet,
    // which the user takes.
    @Test
    public void shakeForARedPacket() throws Exception {
        FragmentActivity host = openUserTab();
        seed("business/get_business_shake", "{\"activity\":9}");
        // The red box's activity "9" matches the activity that get_business_shake answers with, so
        // the judge request can find it.
        seed("red_boxes", "{\"id\":61,\"activity\":\"9\",\"gold\":50,\"nickname\":\"Corner Shop\"}");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the shake screen opens, so the screen has a sensor to
        // register its listener on.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        host.findViewById(R.id.tv_user_shake).performClick();
        BusinessShakeActivity shake = next(host, BusinessShakeActivity.class);
        awaitRequest("app2/business/get_business_shake");
        // the first reading only starts the measure
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[] {-5000, 0, 0}).build());
        // Readings alternate between +5000 and -5000 on x, 60 ms apart in real time; each one must
        // bring set_user_shake number i, and the looper is then idled for 500 ms before the next.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(60);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                    new float[] {i % 2 == 0 ? 5000 : -5000, 0, 0}).build());
            awaitAnother("app2/business/set_user_shake", i);
            Screens.idleFor(500);
        }
        // After the fifth reading, the judge request asks for a red packet in activity 9, and its
        // dialog shows the seeded shop.
        assertEquals("9", awaitRequest("app2/business/get_red_box_judge").getParams().get("activity"));
        Dialog packet = ShadowDialog.getLatestDialog();
        assertEquals("Corner Shop", text(packet.getWindow().getDecorView(), R.id.tv_red_nickname));
        packet.findViewById(R.id.tv_receive).performClick();
        assertEquals("61", awaitRequest("app2/business/set_receive_red_box").getParams().get("id"));
        // Once the packet is taken, the dialog's button offers to go on shaking, and the screen's
        // text reports that a packet was got.
        assertEquals(string(R.string.business_shake_continue), text(packet.getWindow().getDecorView(), R.id.tv_receive));
        assertEquals(string(R.string.business_shake_get_red_packet), text(shake, R.id.business_shake_txt));
    }
}
