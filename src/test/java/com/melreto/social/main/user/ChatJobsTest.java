/*
 * Robolectric tests of the chat, friend, circle and search screens, run against a local chat
 * client and a backend server: seed writes its records, and awaitRequest hands back the requests
 * it received. Before each test, signIn logs out of chat, logs in as user 101 "Me" and signs in to
 * chat. Every screen opened through open goes into mScreens, and closeScreens pauses, stops and
 * destroys each one afterwards; recreate swaps the recorded controller for the new one. Incoming
 * messages are built by message and text as coming from user 202 "Peer" to 101, and receive pushes
 * them and idles the main looper. row and rowText render list rows by asking the adapter for fresh
 * views.
 */
package com.melreto.social.main.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.bean.MyCircle;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.easemob.easeui.utils.SimpleEaseCallBack;
import com.melreto.social.easemob.easeui.widget.melreto.MelreToChatRowBigExpression;
import com.melreto.social.easemob.easeui.widget.melreto.MelreToChatRowImage;
import com.melreto.social.main.Screens;
import com.melreto.social.main.contact.LocalContactsActivity;
import com.melreto.social.main.friends.AddNewFriendConfigActivity;
import com.melreto.social.main.friends.ChatDetailActivity;
import com.melreto.social.main.friends.CircleDetailActivity;
import com.melreto.social.main.friends.CircleMemberDetailActivity;
import com.melreto.social.main.friends.CircleMemberDetailMoreActivity;
import com.melreto.social.main.friends.CircleSetQuietActivity;
import com.melreto.social.main.friends.FriendSearchActivity;
import com.melreto.social.main.friends.ScanZxingCodeActivity;
import com.melreto.social.main.friends.SearchResultDetailActivty;
import com.melreto.social.main.friends.SearchSuperActivity;
import com.melreto.social.main.lbs.frag.CircleAndFriendFragment;
import com.melreto.social.utils.ActivityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.Store;

import static com.melreto.social.main.Screens.clickDialogItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat jobs over the Easemob stand-in and the backend stand-in.
 */
public class ChatJobsTest extends BackendTestCase {

    /**
     * The user signed in by signIn, whose account the chat login uses.
     */
    private UserInfo mMe;

    /**
     * Controllers of the screens opened by open or recreate, in opening order; closeScreens walks
     * this list after each test.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    @Before
    public void signIn() {
        // The chat client is a singleton that outlives each test, so logging out first stops the
        // previous test's session from carrying over.
        EMClient.getInstance().logout(true, null);
        mMe = loginAs("101", "Me");
        // What LoginActivity does after a login: sign in to chat.
        EasemobHelper.getInstance().login(mMe, new SimpleEaseCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    @After
    public void closeScreens() {
        // closed screens stop listening to the chat stand-in, which outlives the test
        for (ActivityController<?> screen : mScreens) {
            // Each controller left resumed by setup is driven down through pause, stop and
            // destroy, in the order the lifecycle needs.
            screen.pause().stop().destroy();
        }
    }

    // Received text, image, voice, location, big expression and battle messages show in the
    // chat, each in its own row; the text the user sends joins them and nothing is left unread.
    @Test
    public void singleChatShowsEveryKindOfMessageAndSendsText() throws Exception {
        // Six messages of different kinds arrive before the chat is opened, and each counts as
        // unread.
        receive(text("hi there"));
        receive(message(EMMessage.Type.IMAGE, new EMImageMessageBody(null, "http://127.0.0.1/a.jpg")));
        receive(message(EMMessage.Type.VOICE, new EMVoiceMessageBody(null, 7)));
        receive(message(EMMessage.Type.LOCATION, new EMLocationMessageBody("Main street 1")));
        EMMessage expression = text("[smile]");
        // This attribute makes the row a big expression row (row 4 below) instead of a text row.
        expression.setAttribute("em_is_big_expression", true);
        receive(expression);
        EMMessage battle = text("join my battle");
        battle.setAttribute("is_battle_call", true);
        receive(battle);
        assertEquals(6, EasemobHelper.getInstance().getUnReadSingleCount());

        // Opening the chat must mark all six messages read; the count checked at the end of this
        // block is 0.
        UserSingleChatActivity activity = openChat("202", "Peer");
        assertEquals("Peer", ((TextView) activity.findViewById(R.id.tv_chat_title)).getText().toString());
        ListView list = messages(activity);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("hi there", rowText(list, 0, R.id.tv_chatcontent));
        assertTrue(row(list, 1) instanceof MelreToChatRowImage);
        // The voice body's length of 7 is shown as 7 followed by a double quote.
        assertEquals("7\"", rowText(list, 2, R.id.tv_length));
        assertEquals("Main street 1", rowText(list, 3, R.id.tv_location));
        assertTrue(row(list, 4) instanceof MelreToChatRowBigExpression);
        assertEquals("join my battle", rowText(list, 5, R.id.tv_chatcontent));
        assertEquals(0, EasemobHelper.getInstance().getUnReadSingleCount());

        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("hello");
        activity.findViewById(R.id.btn_send).performClick();
        // The looper is idled so the sent message reaches the adapter; the list grows from 6 rows
        // to 7.
        idleMainLooper();
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("hello", rowText(list, 6, R.id.tv_chatcontent));
        // The sent message, last in conversation "202", must carry both nicknames as extension
        // attributes.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("202").getLastMessage();
        assertEquals("Peer", EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_NICK, sent));
        assertEquals("Me", EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_NICK, sent));
    }

    // The chat menu blocks the peer on the server and then offers to unblock.
    @Test
    public void chatMenuBlocksThePeer() throws Exception {
        UserSingleChatActivity activity = openChat("202", "Peer");
        // the input has the focus, as on a device
        View input = activity.findViewById(R.id.et_sendmessage);
        input.requestFocus();
        // The shadow is set too, so that getCurrentFocus on the activity returns the input.
        shadowOf(activity).setCurrentFocus(input);
        activity.findViewById(R.id.iv_chat_detail).performClick();
        clickDialogItem("Block");

        BackendServer.Request request = awaitRequest("app2/friend/add_my_ignore");
        assertEquals("202", request.getParams().get("ignoreUid"));
        // The block request is answered on another thread, so the looper is idled up to 20 times
        // until a toast appears; if none comes, the assert below fails.
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idleMainLooper();
        }
        assertEquals(activity.getString(R.string.chat_shield_success_tip), ShadowToast.getTextOfLatestToast());
        // One more idle lets the menu take in the blocked state, so its second opening offers
        // "Unblock".
        idleMainLooper();
        activity.findViewById(R.id.iv_chat_detail).performClick();
        clickDialogItem("Unblock");
        assertEquals("202", awaitRequest("app2/friend/remove_my_ignore").getParams().get("ignoreUid"));
    }

    // The chat menu opens too while no view has the focus.
    @Test
    public void chatMenuOpensWithoutFocus() throws Exception {
        UserSingleChatActivity activity = openChat("202", "Peer");
        activity.findViewById(R.id.iv_chat_detail).performClick();
        clickDialogItem("Block");
        assertEquals("202", awaitRequest("app2/friend/add_my_ignore").getParams().get("ignoreUid"));
    }

    // The setting to show messages over other apps, ticked, is still ticked when opened again.
    @Test
    public void overlaySettingKeepsItsTick() throws Exception {
        ((CheckBox) open(Robolectric.buildActivity(GlobalMsgSettingActivity.class))
                .findViewById(R.id.check_box)).setChecked(true);
        // A second, newly built activity must read the tick back, so the setting has to outlive
        // the first screen's views.
        assertTrue(((CheckBox) open(Robolectric.buildActivity(GlobalMsgSettingActivity.class))
                .findViewById(R.id.check_box)).isChecked());
    }

    // A chat reused for another peer and then recreated (as on rotation) stays that peer's chat.
    @Test
    public void reusedChatKeepsItsPeerWhenRecreated() throws Exception {
        // The chat opens for 202 and is then handed 303's intent; after recreation, the title must
        // still name the second peer.
        ActivityController<UserSingleChatActivity> chat = reusedChat(chatIntent("202", "Peer"), chatIntent("303", "Other"));

        assertEquals("Other", ((TextView) recreate(chat).findViewById(R.id.tv_chat_title)).getText().toString());
    }

    // A chat with customer service, which has no chat menu, reused for a user shows the menu again.
    @Test
    public void chatReusedAfterCustomerServiceShowsItsMenu() throws Exception {
        // 6742 is the uid passed for customer service; after the chat is reused for 202, the menu
        // icon must be shown again.
        ActivityController<UserSingleChatActivity> chat = reusedChat(chatIntent("6742", "Service"), chatIntent("202", "Peer"));

        assertTrue(chat.get().findViewById(R.id.iv_chat_detail).isShown());
    }

    // A chat recreated (as on rotation) opens again with its peer and the bar for strangers.
    @Test
    public void recreatedChatShowsItsPeer() throws Exception {
        ActivityController<UserSingleChatActivity> chat = Robolectric.buildActivity(UserSingleChatActivity.class,
                chatIntent("202", "Peer"));
        open(chat);

        Activity again = recreate(chat);
        settle();
        assertEquals("Peer", ((TextView) again.findViewById(R.id.tv_chat_title)).getText().toString());
        // No friend record is seeded for 202, so the peer counts as a stranger and the operate bar
        // must be visible.
        assertTrue(again.findViewById(R.id.ll_operate).isShown());
    }

    // A friend the user has not blocked (here muted in the chat settings) is blocked from the
    // chat menu too.
    @Test
    public void chatMenuBlocksAFriend() throws Exception {
        // The peer is seeded as a friend, so the settings screen and then the chat menu treat 202
        // as one.
        seed("friends", "{\"uid\":\"202\",\"info\":{\"nickname\":\"Peer\",\"isFriend\":true},\"show\":[]}");
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The settings screen is started from a plain caller; the intent it fires is caught from
        // the shadow and used to build the real screen.
        ChatDetailActivity.startActivity(caller, 202);
        Activity settings = open(Robolectric.buildActivity(ChatDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()));
        awaitRequest("app2/friend/get_user_detail");
        // The quiet switch is driven by feeding an ACTION_UP event with zero time and coordinates
        // straight to its onTouchEvent.
        settings.findViewById(R.id.switch_quiet).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        awaitRequest("app2/friend/add_friend_message_no_annoy");

        UserSingleChatActivity activity = openChat("202", "Peer");
        View input = activity.findViewById(R.id.et_sendmessage);
        input.requestFocus();
        shadowOf(activity).setCurrentFocus(input);
        activity.findViewById(R.id.iv_chat_detail).performClick();
        clickDialogItem("Block");
        assertEquals("202", awaitRequest("app2/friend/add_my_ignore").getParams().get("ignoreUid"));
        // The menu must offer "Block" for a muted friend, so no unblock request is ever sent.
        assertEquals(0, count("app2/friend/remove_my_ignore"));
    }

    // A chat with a stranger shows the bar above the messages, whose block button blocks the peer.
    @Test
    public void strangerChatBarBlocksThePeer() throws Exception {
        UserSingleChatActivity activity = openChat("202", "Peer");
        View bar = activity.findViewById(R.id.ll_operate);
        // The bar may appear only after later main-thread work, so the looper is idled up to 20
        // times until it shows.
        for (int i = 0; i < 20 && !bar.isShown(); i++) {
            idleMainLooper();
        }
        assertTrue(bar.isShown());
        activity.findViewById(R.id.rl_shield).performClick();
        assertEquals("202", awaitRequest("app2/friend/add_my_ignore").getParams().get("ignoreUid"));
    }

    // A circle opened from its owner's page enters its group chat once the user follows the
    // owner: the circle's name and size, the mute the user is under until it runs out, then the
    // group's messages.
    @Test
    public void circleGroupChatShowsNameMuteAndMessages() throws Exception {
        // banTime 90 is the mute the user is under in this circle; userList and coterieInfo feed
        // the member list and the group chat's title.
        seed("coterie", "{\"coterieId\":5,\"coteId\":\"5\",\"groupId\":\"g5\","
                + "\"userList\":[{\"id\":\"202\",\"name\":\"Peer\"}],"
                + "\"coterieInfo\":{\"coterieName\":\"Crew\",\"createMemberSum\":2},\"banTime\":90}");
        Activity caller = Robolectric.setupActivity(Activity.class);
        UserCircleDetailActivity.startActivityFromHomePage(caller, 5);
        Activity circle = open(Robolectric.buildActivity(UserCircleDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()));
        awaitRequest("app2/coterie/coterie_members");
        // The title is the member-title format filled with 2.
        assertEquals(circle.getString(R.string.circle_detail_member_title, 2), titleOf(circle));

        circle.findViewById(R.id.title_right_text).performClick();
        clickDialogItem(circle.getString(R.string.home_page_follow_and_enter_tip));
        // Following sends the id the circle was opened with, 5, as userId.
        assertEquals("5", awaitRequest("app2/follow/follow_user_new").getParams().get("userId"));
        Activity chat = open(Robolectric.buildActivity(UserGroupChatActivity.class,
                shadowOf(circle).getNextStartedActivity()));
        assertEquals("5", awaitRequest("app2/coterie/into_coterie_get_info").getParams().get("coterieId"));
        assertEquals(chat.getString(R.string.chat_group_member_count_format, "Crew", 2),
                ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
        View gagTip = chat.findViewById(R.id.rl_gag_tip);
        assertEquals(View.VISIBLE, gagTip.getVisibility());
        // 90 s are shown as 2 minutes
        assertEquals(chat.getString(R.string.circle_gag_min_tip_format, "2"),
                ((TextView) chat.findViewById(R.id.tv_gag_time)).getText().toString());
        // The main looper's clock is moved on by 90 s, so the mute's timer runs out and hides the
        // tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(View.GONE, gagTip.getVisibility());

        EMMessage incoming = text("hello crew");
        // Group messages are tied to the chat by type and by the group id g5, as the conversation
        // key.
        incoming.setChatType(EMMessage.ChatType.GroupChat);
        incoming.setTo("g5");
        receive(incoming);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hi all");
        chat.findViewById(R.id.btn_send).performClick();
        idleMainLooper();
        ListView list = messages(chat);
        // The list holds the received message and the one just sent, in that order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("hi all", rowText(list, 1, R.id.tv_chatcontent));
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("g5").getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        // The sent group message carries the circle's name as its group-name extension.
        assertEquals("Crew", EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.CHAT_GROUP_NAME, sent));
    }

    // A circle opened with the circle itself asks for and shows that circle's members.
    @Test
    public void circleOpenedWithItselfListsItsMembers() throws Exception {
        seed("coterie", "{\"coterieId\":5,\"coteId\":\"5\",\"groupId\":\"g5\","
                + "\"userList\":[{\"id\":\"202\",\"name\":\"Peer\"}]}");
        // The circle is passed as an object whose id "5" must come back as coterieId on the
        // members request.
        MyCircle crew = new MyCircle();
        crew.setId("5");
        crew.setName("Crew");
        Activity caller = Robolectric.setupActivity(Activity.class);
        UserCircleDetailActivity.startActivity(caller, crew);
        Activity circle = open(Robolectric.buildActivity(UserCircleDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()));
        assertEquals("5", awaitRequest("app2/coterie/coterie_members").getParams().get("coterieId"));
        assertEquals(circle.getString(R.string.circle_detail_member_title, 2), titleOf(circle));
    }

    // The circle's last member, gone while the user was away, is no longer listed on return.
    @Test
    public void circleDropsItsLastMemberOnReturn() throws Exception {
        // seed returns the stored record, which is kept so the test can change it while the screen
        // is away.
        JsonObject crew = seed("coterie", "{\"coterieId\":5,\"coteId\":\"5\",\"groupId\":\"g5\","
                + "\"userList\":[{\"id\":\"202\",\"name\":\"Peer\"}]}");
        Activity caller = Robolectric.setupActivity(Activity.class);
        UserCircleDetailActivity.startActivity(caller, 5);
        ActivityController<UserCircleDetailActivity> circle = Robolectric.buildActivity(UserCircleDetailActivity.class,
                shadowOf(caller).getNextStartedActivity());
        open(circle);
        awaitRequest("app2/coterie/coterie_members");
        ListView members = (ListView) circle.get().findViewById(R.id.lv_fans);
        // Row 0 is the header, so the first member is at position 1.
        assertEquals("Peer", rowText(members, 1, R.id.tv_fan_name));

        // JsonObject.add replaces the existing userList with an empty array, which empties the
        // circle.
        crew.add("userList", new JsonArray());
        // Pausing and resuming makes the screen ask for its members again; awaitAnother with 1
        // waits past the first request.
        circle.pause().resume();
        awaitAnother("app2/coterie/coterie_members", 1);
        // the header only
        assertEquals(1, members.getAdapter().getCount());
    }

    // The message that once removed the user from a circle stays in its group chat; with the
    // user back and newer messages after it, the chat opens with all of them and stays open.
    @Test
    public void earlierRemovalKeepsTheGroupChatOpen() throws Exception {
        EMMessage removal = text("removed");
        removal.setChatType(EMMessage.ChatType.GroupChat);
        removal.setTo("g5");
        // With these two attributes, the message shows as the kick-out tip naming Me (row 0 below)
        // rather than as text.
        removal.setAttribute("type", 225);
        removal.setAttribute("msg", "{\"uid\":101,\"nickname\":\"Me\"}");
        receive(removal);
        EMMessage incoming = text("welcome back");
        incoming.setChatType(EMMessage.ChatType.GroupChat);
        incoming.setTo("g5");
        receive(incoming);

        EaseChatInfo info = new EaseChatInfo();
        info.setGroupId("g5");
        info.setCoterId("5");
        Activity caller = Robolectric.setupActivity(Activity.class);
        UserGroupChatActivity.startGroupChat(caller, info);
        Activity chat = open(Robolectric.buildActivity(UserGroupChatActivity.class,
                shadowOf(caller).getNextStartedActivity()));
        ListView list = messages(chat);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(chat.getString(R.string.circle_kick_out_format, "Me"), rowText(list, 0, R.id.tv_operate_tip));
        assertEquals("welcome back", rowText(list, 1, R.id.tv_chatcontent));
        // After an idle, the chat must still be open despite the earlier removal notice in its
        // history.
        idleMainLooper();
        assertFalse(chat.isFinishing());
        // The conversation's last message stays the newer one, so opening the chat added nothing
        // after it.
        assertEquals("welcome back", ((EMTextMessageBody) EMClient.getInstance().chatManager()
                .getConversation("g5").getLastMessage().getBody()).getMessage());
    }

    // A group chat opened with the group's and the circle's ids shows the circle's name and size.
    @Test
    public void groupChatOpensByItsIds() throws Exception {
        seed("coterie", "{\"coterieId\":5,\"coterieInfo\":{\"coterieName\":\"Crew\",\"createMemberSum\":2}}");
        Activity caller = Robolectric.setupActivity(Activity.class);
        // This overload takes the group id and the circle id as plain strings.
        UserGroupChatActivity.startGroupChat(caller, "g5", "5");
        Activity chat = open(Robolectric.buildActivity(UserGroupChatActivity.class,
                shadowOf(caller).getNextStartedActivity()));
        assertEquals("5", awaitRequest("app2/coterie/into_coterie_get_info").getParams().get("coterieId"));
        assertEquals(chat.getString(R.string.chat_group_member_count_format, "Crew", 2),
                ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
    }

    // A group chat reused for another group and then recreated (as on rotation) stays that
    // group's chat.
    @Test
    public void reusedGroupChatKeepsItsGroupWhenRecreated() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        UserGroupChatActivity.startGroupChat(caller, "g5", "5");
        ActivityController<UserGroupChatActivity> chat = Robolectric.buildActivity(UserGroupChatActivity.class,
                shadowOf(caller).getNextStartedActivity());
        open(chat);
        awaitRequest("app2/coterie/into_coterie_get_info");
        UserGroupChatActivity.startGroupChat(caller, "g6", "6");
        // The same screen receives g6's intent and must load circle 6; awaitAnother with 1 waits
        // past the load for circle 5.
        chat.newIntent(shadowOf(caller).getNextStartedActivity());
        assertEquals("6", awaitAnother("app2/coterie/into_coterie_get_info", 1).getParams().get("coterieId"));

        // The loads counted so far let the wait after recreation skip them and return only the new
        // one.
        int loads = count("app2/coterie/into_coterie_get_info");
        recreate(chat);
        assertEquals("6", awaitAnother("app2/coterie/into_coterie_get_info", loads).getParams().get("coterieId"));
    }

    // The circle's owner mutes a member, from the member's page, for the span picked.
    @Test
    public void ownerMutesACircleMember() throws Exception {
        seed("coterie", "{\"uid\":\"202\",\"coterieId\":5,\"info\":{\"nickname\":\"Peer\",\"gender\":\"1\","
                + "\"identity\":1,\"identityToMe\":3,\"expire\":0},\"show\":[]}");
        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityUtils.startCircleMemberDetail(caller, 202, 5);
        Activity member = open(Robolectric.buildActivity(CircleMemberDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()));
        awaitRequest("app2/coterie/get_member_detail");
        member.findViewById(R.id.title_right_text).performClick();
        Activity more = open(Robolectric.buildActivity(CircleMemberDetailMoreActivity.class,
                shadowOf(member).getNextStartedActivity()));
        more.findViewById(R.id.lin_quiet_set).performClick();
        Activity quiet = open(Robolectric.buildActivity(CircleSetQuietActivity.class,
                shadowOf(more).getNextStartedActivity()));
        ((ListView) quiet.findViewById(R.id.lv_time_section)).performItemClick(null, 1, 1);
        quiet.findViewById(R.id.tv_sure).performClick();
        BackendServer.Request ban = awaitRequest("app2/coterie/set_ban");
        assertEquals("202", ban.getParams().get("userId"));
        assertEquals("3600", ban.getParams().get("banTime"));
        assertEquals(quiet.getString(R.string.circle_member_quiet_set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(quiet.isFinishing());
    }

    // The circle's owner sees when an ordinary member joined, not a creation time, on the member's page.
    @Test
    public void ownerSeesWhenAMemberJoined() throws Exception {
        seed("coterie", "{\"uid\":\"202\",\"coterieId\":5,\"info\":{\"nickname\":\"Peer\",\"gender\":\"1\","
                + "\"identity\":1,\"identityToMe\":3,\"expire\":0},\"show\":[]}");
        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityUtils.startCircleMemberDetail(caller, 202, 5);
        Activity member = open(Robolectric.buildActivity(CircleMemberDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()));
        awaitRequest("app2/coterie/get_member_detail");
        member.findViewById(R.id.title_right_text).performClick();
        Activity more = open(Robolectric.buildActivity(CircleMemberDetailMoreActivity.class,
                shadowOf(member).getNextStartedActivity()));
        // Only the label's prefix is checked, because the time after it is not fixed.
        assertTrue(((TextView) more.findViewById(R.id.tv_time)).getText().toString()
                .startsWith(more.getString(R.string.circle_member_join_time)));
    }

    // The phone book is checked with the server; a contact who is here can be followed.
    @Test
    public void phoneContactsShowWhoIsHereAndFollowOne() throws Exception {
        // One contact is here but not followed, none is followed, and one is not registered; the
        // list must show the first and the last.
        seed("home/check_linkman", "{\"unFollowUsers\":[{\"uid\":202,\"nickname\":\"Peer\",\"name\":\"Pete\"}],"
                + "\"followUsers\":[],\"unRegisters\":[{\"name\":\"Aunt\",\"mobile\":\"13900000303\"}]}");
        ProviderInfo phoneBook = new ProviderInfo();
        phoneBook.authority = ContactsContract.AUTHORITY;
        // This class's PhoneBook is registered under the contacts authority, and read permission
        // is granted, before the contacts screen reads them.
        Robolectric.buildContentProvider(PhoneBook.class).create(phoneBook);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityUtils.startContactsActivty(caller);
        Activity contacts = open(Robolectric.buildActivity(LocalContactsActivity.class,
                shadowOf(caller).getNextStartedActivity()));
        // The number from PhoneBook must be among the mobiles sent for the check.
        assertTrue(awaitRequest("app3/home/check_linkman").getParams().get("mobiles").contains("13900000202"));
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.recycler_contact);
        // A RecyclerView makes no row views until it is measured and laid out, and
        // findViewByPosition would return null without this.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        View here = list.getLayoutManager().findViewByPosition(0);
        // The here-row shows the user's nickname, Peer, in its number field; the unregistered row
        // shows the contact's name.
        assertEquals("Peer", ((TextView) here.findViewById(R.id.tv_contact_number)).getText().toString());
        assertEquals("Aunt", ((TextView) list.getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.tv_contact_name)).getText().toString());

        here.findViewById(R.id.tv_concern).performClick();
        // Following the contact sends its uid, 202, as userId, and a success toast follows.
        assertEquals("202", awaitRequest("app2/follow/follow_user_new").getParams().get("userId"));
        assertEquals(contacts.getString(R.string.home_concern_contact_success), ShadowToast.getTextOfLatestToast());
    }

    // A user found by nickname gets a friend request with a message.
    @Test
    public void searchFindsAUserAndSendsAFriendRequest() throws Exception {
        seed(Store.USERS, "{\"id\":202,\"uid\":\"202\",\"nickname\":\"Peer\"}");
        seed("friends", "{\"uid\":\"202\",\"info\":{\"nickname\":\"Peer\",\"gender\":\"1\"},\"show\":[]}");
        Activity search = open(Robolectric.buildActivity(SearchSuperActivity.class));
        // search types the keyword, presses the keyboard's search action and checks the keyword
        // sent.
        ListView found = search(search, "pee", "app2/search/search_all_user");
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Peer", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.tv_nick))
                .getText().toString());

        // A click on row 0 starts the detail screen, whose intent is taken from the search
        // screen's shadow.
        found.performItemClick(null, 0, 0);
        Activity detail = open(Robolectric.buildActivity(SearchResultDetailActivty.class,
                shadowOf(search).getNextStartedActivity()));
        awaitRequest("app2/friend/get_user_detail");
        assertEquals("Peer", ((TextView) detail.findViewById(R.id.tv_nick)).getText().toString());
        detail.findViewById(R.id.tv_add_friend).performClick();
        Activity request = open(Robolectric.buildActivity(AddNewFriendConfigActivity.class,
                shadowOf(detail).getNextStartedActivity()));
        ((EditText) request.findViewById(R.id.et_message)).setText("it's me");
        request.findViewById(R.id.title_right_text).performClick();
        BackendServer.Request sent = awaitRequest("app2/friend/request_friend");
        assertEquals("202", sent.getParams().get("friendId"));
        assertEquals("it's me", sent.getParams().get("requestMsg"));
        assertTrue(request.isFinishing());
    }

    // A search by mobile number finds the user of that number, not one whose nickname names it.
    @Test
    public void searchByMobileFindsItsUser() throws Exception {
        seed(Store.USERS, "{\"uid\":\"202\",\"nickname\":\"Peer\",\"mobile\":\"13800000202\"}");
        // The second user's nickname contains the first user's number, so a nickname match would
        // wrongly return both users.
        seed(Store.USERS, "{\"uid\":\"303\",\"nickname\":\"13800000202 fan\",\"mobile\":\"13900000303\"}");
        Activity search = open(Robolectric.buildActivity(FriendSearchActivity.class,
                new Intent().putExtra("from", FriendSearchActivity.SEARCH_PHONE)));
        ListView found = search(search, "13800000202", "app2/search/search_user");
        // The phone search sends type "3" with its request.
        assertEquals("3", awaitRequest("app2/search/search_user").getParams().get("type"));
        assertEquals(1, found.getAdapter().getCount());
        assertTrue(rowText(found, 0, R.id.tv_nick).contains("Peer"));
    }

    // A new nickname search pages from its own first page, whatever the last search had paged to.
    @Test
    public void newNicknameSearchPagesFromItsStart() throws Exception {
        // Twenty users, "Fan 10" to "Fan 29", with uids "210" to "229", make more than one page of
        // results.
        for (int i = 10; i < 30; i++) {
            seed(Store.USERS, "{\"uid\":\"2" + i + "\",\"nickname\":\"Fan " + i + "\"}");
        }
        Activity search = open(Robolectric.buildActivity(FriendSearchActivity.class,
                new Intent().putExtra("from", FriendSearchActivity.SEARCH_NICK)));
        ListView found = search(search, "Fan", "app2/search/search_user");
        // The next page starts at 15, so the first page held 15 rows, and the second brings the
        // total to 20.
        assertEquals("15", scrollToEnd(found).getParams().get("start"));
        assertEquals(20, found.getAdapter().getCount());

        // The list is scrolled back to the top, so that the new search's first page does not
        // itself set off a next-page request.
        found.setSelection(0);
        int before = count("app2/search/search_user");
        EditText keyword = (EditText) search.findViewById(R.id.et_content);
        keyword.setText("Fa");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The new keyword must restart at 0, not carry on from 15, and it yields 15 rows and then
        // 20 again.
        assertEquals("0", awaitAnother("app2/search/search_user", before).getParams().get("start"));
        assertEquals(15, found.getAdapter().getCount());
        assertEquals("15", scrollToEnd(found).getParams().get("start"));
        assertEquals(20, found.getAdapter().getCount());
    }

    /** Scrolls the list to its last row, which asks for the next page; that request, answered. */
    private BackendServer.Request scrollToEnd(ListView list) throws InterruptedException {
        // The count taken before scrolling lets awaitAnother return the request that the scroll
        // brings, not an earlier one.
        int before = count("app2/search/search_user");
        // With 15 rows, this selects index 14, the last row, which is what asks for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        return awaitAnother("app2/search/search_user", before);
    }

    /** Searches the search screen for the text; its list once the search (to the path) is answered. */
    private ListView search(Activity screen, String text, String path) throws InterruptedException {
        EditText keyword = (EditText) screen.findViewById(R.id.et_content);
        keyword.setText(text);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword is checked on the request, so the list returned is one built for this text.
        assertEquals(text, awaitRequest(path).getParams().get("keyWords"));
        return (ListView) screen.findViewById(R.id.lv_search_result);
    }

    // A user's QR code, scanned from the search screen, opens the user it names.
    @Test
    public void scannedQrCodeOpensItsUser() throws Exception {
        seed(Store.USERS, "{\"id\":202,\"uid\":\"202\",\"nickname\":\"Peer\"}");
        Activity search = open(Robolectric.buildActivity(SearchSuperActivity.class));
        search.findViewById(R.id.tv_qrcode).performClick();
        ScanZxingCodeActivity scan = (ScanZxingCodeActivity) open(Robolectric.buildActivity(ScanZxingCodeActivity.class,
                shadowOf(search).getNextStartedActivity()));
        // The decoded text is the user's QR-code URL on the test server, naming userId 202.
        scan.handleDecode(new Result(mServer.getBaseUrl() + "app2/user/get_user_q_r_code?userId=202", null, null,
                BarcodeFormat.QR_CODE), null);
        awaitRequest("app2/friend/check_qrcode");
        Intent user = shadowOf(scan).getNextStartedActivity();
        assertEquals(SearchResultDetailActivty.class.getName(), user.getComponent().getClassName());
        // The scanned id arrives as an int extra on the user detail screen's intent.
        assertEquals(202, user.getIntExtra("userId", 0));
    }

    // Searching with nothing typed asks for a keyword.
    @Test
    public void emptySearchAsksForAKeyword() throws Exception {
        Activity search = open(Robolectric.buildActivity(SearchSuperActivity.class));
        ((EditText) search.findViewById(R.id.et_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.friend_search_null_hint), ShadowToast.getTextOfLatestToast());
    }

    // A friend request arrives over chat and is counted; the new friends list shows the
    // requests sent to the user, not those it sent; accepting one tells the server, clears the
    // count and stays accepted; the friends tab then lists the new friend.
    @Test
    public void friendRequestIsCountedAndAccepted() throws Exception {
        // A pushed message with the add-friend attribute counts as a friend request;
        // friendRequests reads 1.
        EMMessage push = text("add me");
        push.setFrom("303");
        push.setAttribute(EasemobHelper.EXTEND.FROM_USER_ID.getName(), "303");
        push.setAttribute(EasemobHelper.EXTEND.PUSH_ADD_FRIEND.getName(), true);
        receive(push);
        assertEquals(1, friendRequests());
        // Request 9 is sent to 101 by 303, and request 10 is sent by 101 to 404; only the first
        // belongs in the new friends list.
        seed("users", "{\"uid\":\"303\",\"nickname\":\"Newbie\",\"signature\":\"new here\"}");
        seed("friend_requests", "{\"id\":9,\"uid\":\"303\",\"friendId\":\"101\",\"nickname\":\"Newbie\","
                + "\"requestMsg\":\"add me\",\"type\":1,\"status\":0}");
        seed("friend_requests", "{\"id\":10,\"uid\":\"101\",\"friendId\":\"404\",\"nickname\":\"Me\","
                + "\"requestMsg\":\"hi\",\"type\":1,\"status\":0}");

        Activity requests = open(Robolectric.buildActivity(UserNewFriendActivity.class));
        awaitRequest("app2/friend/get_request_list");
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.rv_new_friends);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Newbie", ((TextView) row.findViewById(R.id.tv_new_friend_nm)).getText().toString());
        row.findViewById(R.id.tv_add_new_friend).performClick();
        // Accepting sends the request's id, 9.
        assertEquals("9", awaitRequest("app2/friend/accept_friend").getParams().get("requestId"));
        // A new layout rebinds the changed row, so its button shows the agreed text.
        list.layout(0, 0, 480, 800);
        assertEquals(requests.getString(R.string.friend_has_agree_tip), ((TextView) list.getLayoutManager()
                .findViewByPosition(0).findViewById(R.id.tv_add_new_friend)).getText().toString());
        assertEquals(0, friendRequests());

        // A fresh screen must load the request as already accepted.
        Activity again = open(Robolectric.buildActivity(UserNewFriendActivity.class));
        awaitRequest("app2/friend/get_request_list");
        list = (RecyclerView) again.findViewById(R.id.rv_new_friends);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(again.getString(R.string.friend_has_agree_tip), ((TextView) list.getLayoutManager()
                .findViewByPosition(0).findViewById(R.id.tv_add_new_friend)).getText().toString());

        // The friends tab lists the new friend once, with the signature from 303's user record.
        ListView friends = (ListView) circlesAndFriends().findViewById(R.id.lv_friends);
        assertEquals(1, friends.getAdapter().getCount());
        assertEquals("new here", rowText(friends, 0, R.id.tv_friend_signature));
    }

    // On the new friends screen, a search by a user's mobile number (Enter) or id (the
    // keyboard's Search key) opens that user's page; one Enter press searches once.
    @Test
    public void newFriendSearchByMobileOpensTheUser() throws Exception {
        seed("users", "{\"uid\":\"303\",\"nickname\":\"Newbie\",\"mobile\":\"13900000303\"}");
        Activity requests = open(Robolectric.buildActivity(UserNewFriendActivity.class));
        EditText search = (EditText) requests.findViewById(R.id.et_search);
        search.setText("13900000303");
        // Both the key down and the key up are sent; the count checked next must be 1, so the pair
        // searches only once.
        search.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        awaitRequest("app2/search/mobile_or_hey_hou_search_user");
        assertEquals(1, count("app2/search/mobile_or_hey_hou_search_user"));
        Intent user = shadowOf(requests).getNextStartedActivity();
        assertEquals(UserIndividualSheetActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("303", user.getStringExtra("targetId"));

        // the keyboard's Search key brings no KeyEvent
        search.setText("303");
        // The editor action path must search as well, and it sends "303" as keyWords.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("303", awaitAnother("app2/search/mobile_or_hey_hou_search_user", 1).getParams().get("keyWords"));
        assertEquals("303", shadowOf(requests).getNextStartedActivity().getStringExtra("targetId"));
    }

    /** CircleAndFriendFragment (conversations, friends, circles) in a plain host, its friends asked for. */
    private FragmentActivity circlesAndFriends() throws Exception {
        // The host goes through open, so closeScreens destroys it; commitNow attaches the fragment
        // before its views are looked up.
        FragmentActivity host = (FragmentActivity) open(Robolectric.buildActivity(FragmentActivity.class));
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CircleAndFriendFragment()).commitNow();
        awaitRequest("app2/friend/get_friend_list");
        return host;
    }

    // The messages, friends and circles tabs list the user's conversations with their unread
    // counts, friends (not another user's) and circles; a conversation opens its chat.
    @Test
    public void tabsListConversationsFriendsAndCircles() throws Exception {
        receive(text("hi there"));
        seed("users", "{\"uid\":\"202\",\"nickname\":\"Peer\",\"signature\":\"rapper\"}");
        // Only 101's relation makes 202 a friend; the relation of 404 to 505, seeded next, must
        // not show.
        seed("relations", "{\"uid\":\"101\",\"kind\":\"friend\",\"collection\":\"users\",\"objectId\":\"202\"}");
        // another user's friend is not mine
        seed("users", "{\"uid\":\"505\",\"nickname\":\"Stranger\"}");
        seed("relations", "{\"uid\":\"404\",\"kind\":\"friend\",\"collection\":\"users\",\"objectId\":\"505\"}");
        seed("coterie", "{\"id\":\"5\",\"uid\":\"101\",\"name\":\"Crew\",\"groupId\":\"g5\",\"coteType\":1}");
        FragmentActivity host = circlesAndFriends();
        // The circles tab loads separately, after the friend list.
        awaitRequest("app2/coterie/my_coterie");

        ListView conversations = (ListView) host.findViewById(R.id.swipe_menu_conversations);
        assertEquals(1, conversations.getAdapter().getCount());
        assertEquals("Peer", rowText(conversations, 0, R.id.tv_fans_name));
        assertEquals("hi there", rowText(conversations, 0, R.id.tv_fans_chat_recode));
        // A message received while the tab is shown raises the row's unread count from 1 to 2.
        assertEquals("1", rowText(conversations, 0, R.id.tv_conversation_unread_count));
        receive(text("are you there?"));
        assertEquals("2", rowText(conversations, 0, R.id.tv_conversation_unread_count));

        ListView friends = (ListView) host.findViewById(R.id.lv_friends);
        assertEquals(1, friends.getAdapter().getCount());
        assertEquals("rapper", rowText(friends, 0, R.id.tv_friend_signature));
        ExpandableListView circles = (ExpandableListView) host.findViewById(R.id.expandable_circles);
        // getChildView builds the first circle of group 0 directly, with no need to expand the
        // group on screen.
        assertEquals("Crew", ((TextView) circles.getExpandableListAdapter().getChildView(0, 0, true, null, circles)
                .findViewById(R.id.tv_circle_nm)).getText().toString());

        // The row is a fresh view from the adapter, not one on screen; clicking its conversation
        // layout still starts the chat.
        row(conversations, 0).findViewById(R.id.ll_conversation).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(UserSingleChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with an EaseChatInfo extra whose nickname is the peer's.
        assertEquals("Peer", ((EaseChatInfo) chat.getSerializableExtra("chatInfo")).getToNick());
    }

    // A friend's chat settings mute the friend on the server and clear the chat's messages.
    @Test
    public void chatSettingsMuteAFriendAndClearMessages() throws Exception {
        receive(text("hi there"));
        seed("friends", "{\"uid\":\"202\",\"info\":{\"nickname\":\"Peer\",\"isFriend\":true},\"show\":[]}");
        Activity caller = Robolectric.setupActivity(Activity.class);
        ChatDetailActivity.startActivity(caller, 202);
        Activity settings = open(Robolectric.buildActivity(ChatDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()));
        awaitRequest("app2/friend/get_user_detail");
        assertEquals("Peer", ((TextView) settings.findViewById(R.id.tv_nick)).getText().toString());

        settings.findViewById(R.id.switch_quiet).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Muting sends the friend's uid as friendUid.
        assertEquals("202", awaitRequest("app2/friend/add_friend_message_no_annoy").getParams().get("friendUid"));
        settings.findViewById(R.id.tv_clear_messages).performClick();
        clickDialogItem(settings.getString(R.string.circle_detail_clear_messages));
        // Clearing empties the conversation with 202 that was filled by the message received
        // first.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("202").getAllMsgCount());
    }

    /**
     * Builds a received message from 202 "Peer" to 101, with its ids and nickname as extension
     * attributes; callers change the type, the target or the attributes afterwards.
     */
    private static EMMessage message(EMMessage.Type type, EMMessageBody body) {
        EMMessage message = EMMessage.createReceiveMessage(type);
        message.setFrom("202");
        message.setAttribute(EasemobHelper.EXTEND.FROM_USER_ID.getName(), "202");
        message.setAttribute(EasemobHelper.EXTEND.FROM_USER_NICK.getName(), "Peer");
        message.setAttribute(EasemobHelper.EXTEND.TO_USER_ID.getName(), "101");
        message.addBody(body);
        return message;
    }

    private static EMMessage text(String content) {
        return message(EMMessage.Type.TXT, new EMTextMessageBody(content));
    }

    /**
     * The message is delivered, and the main looper is idled, so listeners posted there update the
     * screens before the caller checks them.
     */
    private static void receive(EMMessage message) throws InterruptedException {
        EMClient.deliverIncomingMessage(message);
        idleMainLooper();
    }

    /** Pending friend requests, as the main screen's red point counts them. */
    private static int friendRequests() {
        // The one-slot array lets the anonymous callback write the count, which is read straight
        // after the call; it is the callback's figure only if shouldShowUnRead calls back before
        // returning, and 0 otherwise.
        final int[] count = new int[1];
        EasemobHelper.getInstance().shouldShowUnRead(RuntimeEnvironment.getApplication(), new EasemobHelper.UnReadTask() {
            @Override
            public void unread(int friendRequestCount, int easeCount) {
                count[0] = friendRequestCount;
            }
        });
        return count[0];
    }

    // A circle's detail turns its no-disturb on and off on the circle's URLs.
    @Test
    public void circleNoDisturbIsTurnedOnAndOff() throws Exception {
        // messageSet 1 is the circle's starting message setting for the user; createUid and the
        // totals feed the detail screen.
        seed("coterie", "{\"coterieId\":5,\"needCoterieInfo\":{\"createUid\":202,\"coterieName\":\"Crew\","
                + "\"totalMember\":2},\"needCoterieInfoForMe\":{\"messageSet\":1},\"coterieSomeUser\":[]}");
        Activity caller = Robolectric.setupActivity(Activity.class);
        CircleDetailActivity.startCircleDetail(caller, 5);
        Activity detail = open(Robolectric.buildActivity(CircleDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()));
        awaitRequest("app2/coterie/get_coterie_detail");
        assertEquals("Crew", titleOf(detail));

        View quiet = detail.findViewById(R.id.switch_quiet);
        // The first touch turns no-disturb on, and the second turns it back to normal; each one
        // hits its own URL with coterieId 5.
        quiet.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("5", awaitRequest("app2/coterie/coterie_message_set_no_annoy").getParams().get("coterieId"));
        quiet.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("5", awaitRequest("app2/coterie/coterie_message_set_normal").getParams().get("coterieId"));
    }

    /** Opens the chat with the user as the app's screens do. */
    private UserSingleChatActivity openChat(String uid, String nickname) throws InterruptedException {
        return (UserSingleChatActivity) open(Robolectric.buildActivity(UserSingleChatActivity.class,
                chatIntent(uid, nickname)));
    }

    /** The chat opened with the first intent and then reused through the second, as the app reuses it. */
    private ActivityController<UserSingleChatActivity> reusedChat(Intent first, Intent second) throws InterruptedException {
        // open leaves the chat resumed, newIntent hands it the second intent, and settle lets the
        // reuse finish before the checks.
        ActivityController<UserSingleChatActivity> chat = Robolectric.buildActivity(UserSingleChatActivity.class, first);
        open(chat);
        chat.newIntent(second);
        settle();
        return chat;
    }

    /** The intent with which the app's screens open the chat with the user. */
    private static Intent chatIntent(String uid, String nickname) {
        EaseChatInfo info = new EaseChatInfo();
        info.setToUid(uid);
        info.setToNick(nickname);
        // A throwaway caller lets startSingleChat build its own intent, which is caught from the
        // shadow, so tests open the chat with the app's own extras.
        Activity caller = Robolectric.setupActivity(Activity.class);
        UserSingleChatActivity.startSingleChat(caller, info);
        return shadowOf(caller).getNextStartedActivity();
    }

    private Activity open(ActivityController<? extends Activity> controller) throws InterruptedException {
        // The controller is recorded before setup, so closeScreens reaches it even if later steps
        // fail.
        mScreens.add(controller);
        controller.setup();
        idleMainLooper();
        return controller.get();
    }

    /** The screen recreated as the system does it (Screens.recreate), closed after the test in its stead. */
    private <T extends Activity> T recreate(ActivityController<T> screen) throws InterruptedException {
        // The old controller leaves the list and the new one takes its place, so closeScreens
        // closes only the live screen.
        mScreens.remove(screen);
        ActivityController<T> again = Screens.recreate(screen);
        mScreens.add(again);
        idleMainLooper();
        return again.get();
    }

    private static String titleOf(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_content_text)).getText().toString();
    }

    private static ListView messages(Activity activity) {
        // message_list is a container whose first child is the message ListView.
        return (ListView) ((ViewGroup) activity.findViewById(R.id.message_list)).getChildAt(0);
    }

    /** The phone book: one contact. */
    public static class PhoneBook extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // MatrixCursor.addRow needs one value per projected column, so this row fits only a
            // four-column projection: the name, the number, then 0 and 1.
            cursor.addRow(new Object[] {"Pete", "13900000202", 0L, 1L});
            return cursor;
        }
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate and bind a new row on every call, so the
        // texts and clicks come from a detached copy, not the view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
