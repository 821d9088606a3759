// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: one conversation and
// its messages, kept in memory; unread counts are computed from the messages.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat,
        GroupChat
    }

    private final String mId;
    private final EMConversationType mType;
    private final List<EMMessage> mMessages = new ArrayList<EMMessage>();

    EMConversation(String id, EMConversationType type) {
        mId = id;
        mType = type;
    }

    /** The peer's user name for a chat, the group id for a group chat. */
    public String conversationId() {
        return mId;
    }

    /** The older name of conversationId(). */
    public String getUserName() {
        return mId;
    }

    public EMConversationType getType() {
        return mType;
    }

    public synchronized int getAllMsgCount() {
        return mMessages.size();
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(mMessages);
    }

    /** The newest message, or null when the conversation is empty. */
    public synchronized EMMessage getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : mMessages) {
            if (message.mUnread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : mMessages) {
            message.mUnread = false;
        }
    }

    public synchronized void removeMessage(String msgId) {
        Iterator<EMMessage> iterator = mMessages.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getMsgId().equals(msgId)) {
                iterator.remove();
            }
        }
    }

    public synchronized void clearAllMessages() {
        mMessages.clear();
    }

    synchronized void appendMessage(EMMessage message) {
        mMessages.add(message);
    }
}
