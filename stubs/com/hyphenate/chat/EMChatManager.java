// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: keeps in memory the
// conversations of the messages the app sends and a test delivers, and tells the registered
// listeners about incoming messages.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** Error code of a send while nobody is signed in (EMError.USER_NOT_LOGIN). */
    private static final int USER_NOT_LOGIN = 201;

    private final EMClient mClient;
    private final Map<String, EMConversation> mConversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> mListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        mClient = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Files the message in the conversation with its receiver, marks it sent and reports success to
     * the message's status callback; fails (status FAIL) when nobody is signed in.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getStatusCallback();
        if (mClient.getCurrentUser() == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(USER_NOT_LOGIN, "not logged in");
            }
            return;
        }
        if (message.getFrom() == null) {
            message.setFrom(mClient.getCurrentUser());
        }
        conversationOf(message).appendMessage(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The conversation with this id, or null when there is none. */
    public synchronized EMConversation getConversation(String id) {
        return mConversations.get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = mConversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            mConversations.put(id, conversation);
        }
        return conversation;
    }

    /** Every conversation by id, in the order they were started. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(mConversations);
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : mConversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation conversation : mConversations.values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    /** Drops the conversation (and its messages); false when there was none. */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation conversation = mConversations.remove(id);
        if (conversation != null && deleteMessages) {
            conversation.clearAllMessages();
        }
        return conversation != null;
    }

    /** Files an incoming message as unread and hands it to every registered listener. */
    void receive(EMMessage message) {
        conversationOf(message).appendMessage(message);
        List<EMMessage> messages = Collections.singletonList(message);
        for (EMMessageListener listener : mListeners) {
            listener.onMessageReceived(messages);
        }
    }

    synchronized void clear() {
        mConversations.clear();
    }

    private EMConversation conversationOf(EMMessage message) {
        return getConversation(message.conversationId(), message.conversationType(), true);
    }
}
