// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: signs in locally and
// keeps the session's conversations and groups in memory. Tests drive it through the static
// deliverIncomingMessage and addJoinedGroup.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {

    /** Error code of a login without a user name (EMError.INVALID_USER_NAME). */
    private static final int INVALID_USER_NAME = 101;

    private static final EMClient sInstance = new EMClient();

    private final EMChatManager mChatManager = new EMChatManager(this);
    private final EMGroupManager mGroupManager = new EMGroupManager();
    private volatile String mCurrentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return sInstance;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    public EMGroupManager groupManager() {
        return mGroupManager;
    }

    /** The signed-in user name, or null. */
    public String getCurrentUser() {
        return mCurrentUser;
    }

    public boolean isLoggedInBefore() {
        return mCurrentUser != null;
    }

    /**
     * Signs in without a server: any password is accepted. Switching to another user without a
     * logout starts from no conversations and groups.
     */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            callback.onError(INVALID_USER_NAME, "invalid user name");
            return;
        }
        if (mCurrentUser != null && !userName.equals(mCurrentUser)) {
            mChatManager.clear();
            mGroupManager.clear();
        }
        mCurrentUser = userName;
        callback.onSuccess();
    }

    /** Signs out and forgets the session's conversations and groups. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        mCurrentUser = null;
        mChatManager.clear();
        mGroupManager.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * For tests: an incoming message (built with EMMessage.createReceiveMessage and given a sender
     * with setFrom) arrives; it is filed as unread and the registered listeners get it.
     */
    public static void deliverIncomingMessage(EMMessage message) {
        sInstance.mChatManager.receive(message);
    }

    /** For tests: the signed-in user has joined this group. */
    public static void addJoinedGroup(String groupId, String groupName) {
        sInstance.mGroupManager.addGroup(new EMGroup(groupId, groupName));
    }
}
