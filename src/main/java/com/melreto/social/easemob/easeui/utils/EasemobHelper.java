package com.melreto.social.easemob.easeui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.easemob.easeui.event.EaseCircleEvent;
import com.melreto.social.main.friends.bean.CircleOperateInfo;
import com.melreto.social.main.friends.event.EaseMsgEvent;
import com.melreto.social.main.user.UserGroupChatActivity;
import com.melreto.social.main.user.UserSingleChatActivity;
import com.melreto.social.utils.GsonUtil;
import com.melreto.social.utils.MelreToNotifier;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's side of Easemob chat: sign in and out, the extension fields every message carries,
 * conversations and unread counts, friend requests received as messages, and the intents of the
 * chat screens.
 */
public class EasemobHelper {

    private static final EasemobHelper sInstance = new EasemobHelper();

    // Customer service accounts (online and test server); they get no friend relation
    private static final String CUSTOM_SERVER_ID_ONLINE = "6742";
    private static final String CUSTOM_SERVER_ID_TEST = "1000000052";
    // Marks a battle invitation, which is not notified as a chat message
    private static final String BATTLE_ATTRIBUTE = "is_battle_call";
    // Circle operation messages: "type" code and the JSON of CircleOperateInfo in "msg"
    private static final String OPERATE_TYPE_ATTRIBUTE = "type";
    private static final String OPERATE_MSG_ATTRIBUTE = "msg";
    private static final int OPERATE_TYPE_GAG = 222;
    private static final int OPERATE_TYPE_CANCEL_GAG = 223;
    // Uids of the friend requests not yet handled, per signed-in user
    private static final String APPLY_PREFERENCES = "easemob_apply";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MelreToNotifier mNotifier;

    /**
     * Extension fields of a chat message, set under getName().
     */
    public enum EXTEND {
        FROM_USER_ID("from_user_id"),
        FROM_USER_NICK("from_user_nick"),
        FROM_USER_PIC("from_user_pic"),
        TO_USER_ID("to_user_id"),
        TO_USER_NICK("to_user_nick"),
        TO_USER_PIC("to_user_pic"),
        CHAT_GROUP_ID("chat_group_id"),
        CHAT_GROUP_COVER("chat_group_cover"),
        CHAT_GROUP_NAME("chat_group_name"),
        CHAT_GROUP_CARD("chat_group_card"),
        PUSH_ADD_FRIEND("push_add_friend"),
        SPORT_PACKET("sport_packet");

        private final String name;

        EXTEND(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Pending friend requests and unread chat messages, counted for the red points.
     */
    public interface UnReadTask {
        void unread(int friendRequestCount, int easeCount);
    }

    private EasemobHelper() {
    }

    public static EasemobHelper getInstance() {
        return sInstance;
    }

    /**
     * Called once by the application: listens for incoming messages, which are notified, counted
     * and, for friend requests and bans, remembered or announced.
     */
    public void init() {
        mNotifier = MelreToNotifier.create();
        EMClient.getInstance().chatManager().addMessageListener(mMessageListener);
    }

    // One listener however often init runs: each message is notified once, then the chat bubble
    // is put on screen
    private final EMMessageListener mMessageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                handleReceived(message);
                mNotifier.onNewMsg(message);
                mNotifier.showSuspenWindow();
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    private void handleReceived(EMMessage message) {
        if (message.getBooleanAttribute(EXTEND.PUSH_ADD_FRIEND.getName(), false)) {
            String applicant = getExtend(EXTEND.FROM_USER_ID, message);
            if (applicant != null) {
                Set<String> applies = getApplies();
                applies.add(applicant);
                saveApplies(applies);
            }
            return;
        }
        int type = message.getIntAttribute(OPERATE_TYPE_ATTRIBUTE, 0);
        if (type != OPERATE_TYPE_GAG && type != OPERATE_TYPE_CANCEL_GAG) {
            return;
        }
        try {
            CircleOperateInfo info = GsonUtil.get().fromJson(message.getStringAttribute(OPERATE_MSG_ATTRIBUTE, null), CircleOperateInfo.class);
            // Only a ban on the current user concerns its chat screen
            if (info != null && BaseMainApp.getInstance().uid.equals(String.valueOf(info.getUid()))) {
                EventBus.getDefault().post(type == OPERATE_TYPE_GAG ? EaseCircleEvent.buildGag(info.getTime())
                        : EaseCircleEvent.buildCancelGag());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(UserInfo userInfo, EMCallBack callBack) {
        EMClient.getInstance().login(userInfo.getUid(), userInfo.getToken(), callBack);
    }

    /**
     * Signs out of chat; callBack may be null.
     */
    public void logOut(final EMCallBack callBack) {
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callBack != null) {
                    callBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callBack != null) {
                    callBack.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * An extension field of the message, or null when it has none.
     */
    public String getExtend(EXTEND extend, EMMessage message) {
        return message.getStringAttribute(extend.getName(), null);
    }

    /**
     * Puts the current user, as sender, into the message's extension fields.
     */
    public void extendMsg(EMMessage message) {
        BaseMainApp app = BaseMainApp.getInstance();
        message.setAttribute(EXTEND.FROM_USER_ID.getName(), app.uid);
        if (app.userInfo != null) {
            message.setAttribute(EXTEND.FROM_USER_NICK.getName(), app.userInfo.getNickname());
            message.setAttribute(EXTEND.FROM_USER_PIC.getName(), app.userInfo.getAvatar());
        }
    }

    public void sendMsg(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    public boolean isCutomServer(String uid) {
        return CUSTOM_SERVER_ID_ONLINE.equals(uid) || CUSTOM_SERVER_ID_TEST.equals(uid);
    }

    public boolean isBattle(EMMessage message) {
        return message.getBooleanAttribute(BATTLE_ATTRIBUTE, false);
    }

    /**
     * Opens the single chat with a user.
     */
    public void startSingle(Activity activity, String userId, String avatar, String nick) {
        EaseChatInfo info = new EaseChatInfo();
        info.setToUid(userId);
        info.setToAva(avatar);
        info.setToNick(nick);
        UserSingleChatActivity.startSingleChat(activity, info);
    }

    public static Intent buildSingleChat() {
        return new Intent(BaseApplication.m_appContext, UserSingleChatActivity.class);
    }

    public static Intent buildGroupChat() {
        return new Intent(BaseApplication.m_appContext, UserGroupChatActivity.class);
    }

    /**
     * The conversations that have messages, the latest first.
     */
    public List<EMConversation> loadSingleConversationList() {
        List<EMConversation> conversations = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                long left = lhs.getLastMessage().getMsgTime();
                long right = rhs.getLastMessage().getMsgTime();
                return left == right ? 0 : (left > right ? -1 : 1);
            }
        });
        return conversations;
    }

    public boolean deleteConveration(String id) {
        return EMClient.getInstance().chatManager().deleteConversation(id, true);
    }

    public void clearSingleMsgs(String userId) {
        clearMsgs(userId);
    }

    public void clearGroupMsgs(String groupId) {
        clearMsgs(groupId);
    }

    private void clearMsgs(String id) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(id);
        if (conversation != null) {
            conversation.clearAllMessages();
        }
    }

    /**
     * Removes the message from its conversation off the main thread, then runs done on it.
     */
    public void asyncDeleteMsg(final EMMessage message, final Runnable done) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String conversationId = message.getChatType() == EMMessage.ChatType.GroupChat
                        || message.direct() == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
                if (conversation != null) {
                    conversation.removeMessage(message.getMsgId());
                }
                if (done != null) {
                    mMainHandler.post(done);
                }
            }
        }).start();
    }

    public List<EMGroup> getGroupList() {
        return EMClient.getInstance().groupManager().getAllGroups();
    }

    public int getUnreadForConversation(EMConversation conversation) {
        return conversation.getUnreadMsgCount();
    }

    /**
     * Unread messages of the single chats.
     */
    public int getUnReadSingleCount() {
        int count = 0;
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    public boolean hasGroupUnRead() {
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat && conversation.getUnreadMsgCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unread messages of every conversation but the one with this id.
     */
    public int getUnreadCount(String hxId) {
        int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
        EMConversation current = EMClient.getInstance().chatManager().getConversation(hxId);
        if (current != null) {
            count -= current.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Tells the red points to count again.
     */
    public void notifyUnRead() {
        EventBus.getDefault().post(EaseMsgEvent.build());
    }

    public void shouldShowUnRead(Context context, UnReadTask task) {
        task.unread(getApplies().size(), getUnReadSingleCount());
    }

    /**
     * The friend request of this user was accepted or refused.
     */
    public void removeApply(String uid) {
        Set<String> applies = getApplies();
        if (applies.remove(uid)) {
            saveApplies(applies);
        }
    }

    private SharedPreferences getApplyPreferences() {
        return BaseApplication.m_appContext.getSharedPreferences(APPLY_PREFERENCES, Context.MODE_PRIVATE);
    }

    private Set<String> getApplies() {
        return new HashSet<>(getApplyPreferences().getStringSet(BaseMainApp.getInstance().uid, new HashSet<String>()));
    }

    private void saveApplies(Set<String> applies) {
        getApplyPreferences().edit().putStringSet(BaseMainApp.getInstance().uid, applies).apply();
    }

    /**
     * Whether the app may draw the floating chat bubble over other apps.
     */
    public boolean getAppOps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(BaseApplication.m_appContext);
        }
        return true;
    }
}
