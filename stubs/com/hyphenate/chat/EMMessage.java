// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: a chat message with its
// body and extension attributes, kept in memory.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT,
        IMAGE,
        VIDEO,
        LOCATION,
        VOICE,
        FILE
    }

    public enum Direct {
        SEND,
        RECEIVE
    }

    public enum ChatType {
        Chat,
        GroupChat
    }

    /** Where a message stands: not sent yet, sent or received, or its send failed. */
    public enum Status {
        CREATE,
        SUCCESS,
        FAIL
    }

    private final String mMsgId = UUID.randomUUID().toString();
    private final Type mType;
    private final Direct mDirect;
    private final long mMsgTime = System.currentTimeMillis();
    private final Map<String, Object> mAttributes = new HashMap<String, Object>();
    private ChatType mChatType = ChatType.Chat;
    private String mFrom;
    private String mTo;
    private EMMessageBody mBody;
    private EMCallBack mStatusCallback;
    private Status mStatus;
    /** Received messages count as unread until their conversation is marked read. */
    boolean mUnread;

    private EMMessage(Type type, Direct direct) {
        mType = type;
        mDirect = direct;
        mUnread = direct == Direct.RECEIVE;
        mStatus = direct == Direct.RECEIVE ? Status.SUCCESS : Status.CREATE;
    }

    /** A text message from the signed-in user to username. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Type.TXT, Direct.SEND);
        message.mFrom = EMClient.getInstance().getCurrentUser();
        message.mTo = username;
        message.mBody = new EMTextMessageBody(content);
        return message;
    }

    /**
     * An incoming message; a test gives it a sender (setFrom) and a body of its type (addBody) and
     * hands it to EMClient.deliverIncomingMessage.
     */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.mTo = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public Type getType() {
        return mType;
    }

    public Direct direct() {
        return mDirect;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getTo() {
        return mTo;
    }

    public void setTo(String to) {
        mTo = to;
    }

    public ChatType getChatType() {
        return mChatType;
    }

    public void setChatType(ChatType chatType) {
        mChatType = chatType;
    }

    public EMMessageBody getBody() {
        return mBody;
    }

    public void addBody(EMMessageBody body) {
        mBody = body;
    }

    public void setAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        mAttributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        mAttributes.put(name, value);
    }

    public String getStringAttribute(String name) throws HyphenateException {
        Object value = mAttributes.get(name);
        if (!(value instanceof String)) {
            throw new HyphenateException("attribute " + name + " not found");
        }
        return (String) value;
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = mAttributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getIntAttribute(String name) throws HyphenateException {
        Object value = mAttributes.get(name);
        if (!(value instanceof Integer)) {
            throw new HyphenateException("attribute " + name + " not found");
        }
        return (Integer) value;
    }

    public int getIntAttribute(String name, int defaultValue) {
        Object value = mAttributes.get(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = mAttributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public Status status() {
        return mStatus;
    }

    void setStatus(Status status) {
        mStatus = status;
    }

    /** Told the result when the chat manager sends this message. */
    public void setMessageStatusCallback(EMCallBack callback) {
        mStatusCallback = callback;
    }

    EMCallBack getStatusCallback() {
        return mStatusCallback;
    }

    /** The peer of a chat (the other side of the message), or the group of a group chat. */
    public String conversationId() {
        if (mChatType == ChatType.GroupChat || mDirect == Direct.SEND) {
            return mTo;
        }
        return mFrom;
    }

    EMConversation.EMConversationType conversationType() {
        return mChatType == ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
    }
}
