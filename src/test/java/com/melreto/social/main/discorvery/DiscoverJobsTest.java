package com.melreto.social.main.discorvery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.bean.LbsMyCircleInfo;
import com.melreto.social.bean.LbsSportCircleInfo;
import com.melreto.social.main.discorvery.activity.ConcernContentActivity;
import com.melreto.social.main.discorvery.frag.DiscoverHomeFragment;
import com.melreto.social.main.discorvery.frag.MasterFrag;
import com.melreto.social.main.discorvery.frag.NearByFrag;
import com.melreto.social.main.discorvery.frag.WorksFrag;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.home.newplay.VideoDetailsActivity;
import com.melreto.social.main.lbs.LbsMyCircleFragment;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.lbs.LbsNearbyCircleFragment;
import com.melreto.social.main.lbs.activity.LbsSelectConditionActivity;
import com.melreto.social.main.lbs.activity.LbsSelfdomDefineActivity;
import com.melreto.social.main.lbs.activity.LbsSettingActivity;
import com.melreto.social.main.lbs.activity.LbsTagWallActivity;
import com.melreto.social.main.user.UserIndividualSheetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import server.BackendServer;

import static com.melreto.social.main.Screens.idleFor;
import static com.melreto.social.main.Screens.next;
import static com.melreto.social.main.Screens.shows;
import static com.melreto.social.main.Screens.string;
import static com.melreto.social.main.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old discover and nearby (LBS) screens. Nothing starts them: the fragments are
 * put in a plain host, as their page factory would hand them out, the activities started by
 * Intent, as their manifest entries allow.
 */
public class DiscoverJobsTest extends BackendTestCase {

    // With followed users the discover page shows their works under a head of the users and
    // works to follow; a work opens its video page, the head the followed works.
    @Test
    public void discoverPageShowsFollowedWorks() throws Exception {
        loginAs("7", "Seven");
        seed("relations", "{\"uid\":\"7\",\"kind\":\"follow\",\"collection\":\"users\",\"objectId\":\"8\"}");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"avatar\":\"a.png\"}");
        seed("media", "{\"media\":{\"mediaId\":5,\"type\":1,\"name\":\"Followed clip\"},\"ownerInfo\":{\"id\":8,"
                + "\"name\":\"Eight\",\"concern\":true}}");
        FragmentActivity host = host(new DiscoverHomeFragment());
        awaitRequest("app3/home/yes_follow");
        awaitRequest("app3/home/get_follow_title");
        RecyclerView feed = laidOut(host, R.id.recycler_concern_new);
        row(feed, "Followed clip").performClick();
        assertEquals(5, next(host, VideoDetailsActivity.class).getIntent().getIntExtra("mMediaId", 0));
        View head = item(laidOut(host, R.id.recycler_concern_new), 0);
        // the users to follow (the head's request names no requester): Seven and Eight
        assertEquals(2, ((ViewGroup) head.findViewById(R.id.lin_imgs)).getChildCount());
        head.performClick();
        assertEquals(ConcernContentActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    // The masters page lists other users with their works, one is followed; the works page lists
    // works with their makers.
    @Test
    public void mastersAreFollowedAndWorksListed() throws Exception {
        loginAs("7", "Seven");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\",\"fansNum\":4,\"mediaInfo\":[{\"mediaId\":5,\"cover\":\"c.png\"}]}");
        seed("media", "{\"mediaId\":5,\"uid\":8,\"nickname\":\"Eight\",\"cover\":\"c.png\",\"likeNum\":3}");
        FragmentActivity masters = host(new MasterFrag());
        awaitRequest("app3/home/get_follow_user");
        View eight = row(laidOut(masters, R.id.recycle_view), "Eight");
        assertFalse(shows(laidOut(masters, R.id.recycle_view), "Seven"));
        TextView follow = (TextView) eight.findViewById(R.id.tv_concern);
        assertEquals(string(R.string.brand_follow_tip), follow.getText().toString());
        follow.performClick();
        assertEquals("8", awaitRequest("app2/follow/follow_user_new").getParams().get("userId"));
        eight = row(laidOut(masters, R.id.recycle_view), "Eight");
        text(eight, string(R.string.brand_un_follow_tip));

        FragmentActivity works = host(new WorksFrag());
        awaitRequest("app3/home/get_follow_media");
        View work = row(laidOut(works, R.id.recycle_view), "Eight");
        text(work, "3");
        work.findViewById(R.id.img_head).performClick();
        Intent maker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserIndividualSheetActivity.class.getName(), maker.getComponent().getClassName());
        assertEquals("8", maker.getStringExtra("targetId"));
    }

    // The nearby page locates the phone (the Baidu stand-in reads the system's last fix)
    // and shows the other people around it on its map at the distance from where
    // their phones were (the main screen sends it); one opens the person's page.
    @Test
    public void nearbyPeopleAroundThePhone() throws Exception {
        loginAs("8", "Eight");
        locateAt(31.2135, 121.5);
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitRequest("app2/share/add_gps_info");
        seed("users", "{\"uid\":\"9\",\"nickname\":\"Nine\",\"latitude\":31.3,\"longitude\":121.5}");
        seed("users", "{\"uid\":\"10\",\"nickname\":\"Ten\"}");
        loginAs("7", "Seven");
        locateAt(31.2, 121.5);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity host = host(new NearByFrag());
        BackendServer.Request nearby = awaitRequest("app3/home/get_nearby_shower");
        assertEquals("31.2", nearby.getParams().get("lat"));
        assertEquals("121.5", nearby.getParams().get("lon"));
        RecyclerView people = laidOut(host, R.id.recycle_view);
        View eight = (View) text(people, "Eight").getParent();
        text(eight, "1.5km");
        text((View) text(people, "Nine").getParent(), "11.1km");
        assertFalse(shows(people, "Seven"));
        assertFalse(shows(people, "Ten"));
        while (!eight.isClickable()) {
            eight = (View) eight.getParent();
        }
        eight.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserIndividualSheetActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("8", page.getStringExtra("targetId"));
    }

    // With the location permission refused the nearby page asks the server where the phone
    // is and lists the people around that point.
    @Test
    public void nearbyPeopleWithoutLocationPermission() throws Exception {
        loginAs("7", "Seven");
        seed("share/get_point", "{\"latitude\":30.5,\"longitude\":114.3}");
        FragmentActivity host = host(new NearByFrag());
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        awaitRequest("app2/share/get_point");
        BackendServer.Request nearby = awaitRequest("app3/home/get_nearby_shower");
        assertEquals("30.5", nearby.getParams().get("lat"));
        assertEquals("114.3", nearby.getParams().get("lon"));
    }

    // The main screen takes the phone's fix; the nearby circles around it are listed, one
    // is joined and then listed among my circles.
    @Test
    public void nearbyCircleJoinedBecomesMine() throws Exception {
        loginAs("7", "Seven");
        locateAt(31.2, 121.5);
        seed("circles", "{\"id\":41,\"exerciseId\":41,\"name\":\"Run club\",\"nums\":\"12\",\"total\":12,"
                + "\"isIn\":0,\"dis\":\"800\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(500);
        FragmentActivity nearby = host(new LbsNearbyCircleFragment());
        BackendServer.Request circles = awaitRequest("app2/share/get_nearby_exercise");
        assertEquals("31.2", circles.getParams().get("latitude"));
        ListView list = (ListView) nearby.findViewById(R.id.lv_user_focus);
        TextView join = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_join);
        assertEquals(string(R.string.lbs_circle_join), join.getText().toString());
        join.performClick();
        assertEquals("41", awaitRequest("app2/share/attend_circle").getParams().get("eid"));
        assertEquals(string(R.string.lbs_circle_join_success), ShadowToast.getTextOfLatestToast());
        assertEquals(string(R.string.lbs_circle_join_already), join.getText().toString());

        FragmentActivity mine = host(new LbsMyCircleFragment());
        awaitRequest("app2/share/my_circle");
        ListView myCircles = (ListView) mine.findViewById(R.id.lv_user_focus);
        assertEquals(1, myCircles.getAdapter().getCount());
        text(myCircles.getAdapter().getView(0, null, myCircles), "Run club");
    }

    // With more nearby circles than one page, the next page is loaded under the first: each
    // circle is listed once.
    @Test
    public void nearbyCirclesNextPageListedOnce() throws Exception {
        loginAs("7", "Seven");
        locateAt(31.2, 121.5);
        for (int id = 71; id <= 82; id++) {
            seed("circles", "{\"id\":" + id + ",\"exerciseId\":" + id + ",\"name\":\"Circle " + id + "\",\"isIn\":0}");
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(500);
        FragmentActivity nearby = host(new LbsNearbyCircleFragment());
        awaitRequest("app2/share/get_nearby_exercise");
        ListView list = (ListView) nearby.findViewById(R.id.lv_user_focus);
        // the load-more footer under the list
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        awaitAnother("app2/share/get_nearby_exercise", 1);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row != null) {
                shown.add(((LbsSportCircleInfo) row).getName());
            }
        }
        assertEquals(shown.toString(), 12, shown.size());
    }

    // With more circles than one page, the next page of my circles is loaded; leaving the
    // screen and coming back lists each circle once.
    @Test
    public void myCirclesListedOnceAfterReturning() throws Exception {
        loginAs("7", "Seven");
        for (int id = 51; id <= 62; id++) {
            seed("circles", "{\"id\":" + id + ",\"coterId\":" + id + ",\"name\":\"Circle " + id + "\"}");
            seed("relations", "{\"uid\":\"7\",\"kind\":\"favorite\",\"collection\":\"circles\",\"objectId\":\""
                    + id + "\"}");
        }
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LbsMyCircleFragment()).commitNow();
        awaitRequest("app2/share/my_circle");
        ListView list = (ListView) controller.get().findViewById(R.id.lv_user_focus);
        assertEquals(10, circlesOf(list).size());
        // the load-more footer under the list
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        assertEquals("10", awaitAnother("app2/share/my_circle", 1).getParams().get("start"));
        assertEquals(12, circlesOf(list).size());

        controller.pause().stop().restart().resume();
        awaitAnother("app2/share/my_circle", 2);
        List<String> shown = circlesOf(list);
        assertEquals(shown.toString(), new HashSet<>(shown).size(), shown.size());
    }

    // The location settings show the saved reach and a found fix; a new reach is saved.
    @Test
    public void locationSettingSaved() throws Exception {
        loginAs("7", "Seven");
        locateAt(31.2, 121.5);
        seed("lbs_settings", "{\"uid\":\"7\",\"location\":1}");
        String[] reaches = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.lbs_limit);
        LbsSettingActivity settings = Robolectric.buildActivity(LbsSettingActivity.class).setup().get();
        awaitRequest("app2/share/get_user_lbs_setting");
        TextView reach = (TextView) settings.findViewById(R.id.tv_lbs_setting_address);
        assertEquals(reaches[1], reach.getText().toString());
        assertTrue((Boolean) ReflectionHelpers.getField(settings.findViewById(R.id.iv_lbs_setting_gps), "mIsOpen"));

        settings.findViewById(R.id.rl_lbs_setting_address).performClick();
        text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_items), reaches[3]).performClick();
        assertEquals("3", awaitRequest("app2/share/set_user_lbs_setting").getParams().get("location"));
        assertEquals(string(R.string.lbs_mk_friend_setting_success), ShadowToast.getTextOfLatestToast());
        assertEquals(reaches[3], reach.getText().toString());
        assertEquals(3, settings.getSharedPreferences("lbs_setting_address_limit", 0).getInt("lbs_setting_address_limit", 0));
    }

    // A guest choosing a reach is sent to log in; nothing is asked or saved.
    @Test
    public void guestLocationSettingNeedsLogin() throws Exception {
        LbsSettingActivity settings = Robolectric.buildActivity(LbsSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_lbs_setting_address).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        idleFor(300);
        assertTrue(mServer.getRequests().isEmpty());
    }

    // A tag of the tag wall is handed back to the screen that asked for one.
    @Test
    public void tagWallHandsBackTag() throws Exception {
        loginAs("7", "Seven");
        seed("tags", "{\"tagName\":\"Skate\"}");
        seed("tags", "{\"tagName\":\"Rap\"}");
        LbsTagWallActivity wall = Robolectric.buildActivity(LbsTagWallActivity.class).setup().get();
        awaitRequest("app2/share/get_tags_wall");
        text(wall.findViewById(R.id.sm_lbs_tag_wall), "Rap");
        text(wall.findViewById(R.id.sm_lbs_tag_wall), "Skate").performClick();
        assertTrue(wall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        assertEquals("Skate", shadowOf(wall).getResultIntent().getStringExtra("custom"));
    }

    // My profile tags: the server's tag groups and constellations with my saved choice, which
    // confirming saves again.
    @Test
    public void selfTagsShowSavedChoiceAndSaveIt() throws Exception {
        // as the login leaves it: the user's tag names
        ReflectionHelpers.setField(loginAs("7", "Seven"), "tags", new ArrayList<String>());
        seed("tag_groups", "{\"value\":\"Style\",\"selectType\":1,\"tags\":[{\"tagId\":1,\"name\":\"Skate\"},"
                + "{\"tagId\":2,\"name\":\"Rap\"}]}");
        seed("constellations", "{\"key\":1,\"value\":\"Aries\"}");
        seed("user_tags", "{\"uid\":\"7\",\"tags\":\"[2]\",\"constellation\":1,\"custom\":\"Bboy\"}");
        LbsSelfdomDefineActivity tags = Robolectric.buildActivity(LbsSelfdomDefineActivity.class).setup().get();
        awaitRequest("app3/home_page/user_tags_list");
        View screen = tags.getWindow().getDecorView();
        text(screen, "Skate");
        text(screen, "Rap");
        text(screen, "Aries");
        assertEquals("Bboy", ((TextView) tags.findViewById(R.id.tv_selfdom_tag)).getText().toString());
        tags.findViewById(R.id.title_right_text).performClick();
        BackendServer.Request saved = awaitRequest("app3/home_page/save_user_tags");
        assertEquals("[2]", saved.getParams().get("tags"));
        assertEquals("1", saved.getParams().get("constellation"));
        assertEquals("Bboy", saved.getParams().get("custom"));
    }

    // The friend filter offers sexes and constellations from the server; a man of Aries
    // is chosen (its description is shown) and handed back.
    @Test
    public void friendFilterHandsBackChoice() throws Exception {
        loginAs("7", "Seven");
        seed("share/get_filter_list", "{\"constellation\":[{\"key\":1,\"value\":\"Aries\"},{\"key\":2,\"value\":\"Taurus\"}],"
                + "\"constellationInfo1\":[{\"describe\":\"Bold\"},{\"describe\":\"Calm\"}],\"constellationInfo2\":"
                + "[{\"describe\":\"Brave\"},{\"describe\":\"Kind\"}],\"list\":[]}");
        LbsSelectConditionActivity filter = Robolectric.buildActivity(LbsSelectConditionActivity.class).setup().get();
        awaitRequest("app2/share/get_filter_list");
        tag(filter.findViewById(R.id.ftl_mk_friend_select_sex_tag), string(R.string.lbs_mk_friend_select_sex_man)).performClick();
        tag(filter.findViewById(R.id.ftl_mk_friend_select_constellation_tag), "Aries").performClick();
        assertEquals("Bold", ShadowToast.getTextOfLatestToast());
        filter.findViewById(R.id.title_right_text).performClick();
        Intent chosen = shadowOf(filter).getResultIntent();
        assertEquals(1, chosen.getIntExtra("gender", -1));
        assertEquals(1, chosen.getIntExtra("currentCondition", 0));
        assertTrue(filter.isFinishing());
    }

    /** The system's last known fix, as the phone's GPS would leave it. */
    static void locateAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    /** The names of the circles the list shows, without its load-more footer. */
    static List<String> circlesOf(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row != null) {
                names.add(((LbsMyCircleInfo) row).getName());
            }
        }
        return names;
    }

    /** A plain screen holding the fragment, as the page factory hands it out. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The tag of the tag layout that shows the text. */
    static View tag(View tags, String shown) {
        View view = text(tags, shown);
        while (view.getParent() != tags) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The item view at the position of the laid-out list. */
    static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row (of the list, or of a list within it) that shows the text. */
    static View row(RecyclerView list, String shown) {
        View view = text(list, shown);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The list of the screen, laid out on a phone-sized area so its rows are bound. */
    static RecyclerView laidOut(Activity screen, int id) throws InterruptedException {
        idleFor(300);
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
