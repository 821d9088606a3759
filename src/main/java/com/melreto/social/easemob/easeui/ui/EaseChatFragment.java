/*
 * Runs one chat screen between the chat SDK and its message list. onActivityCreated reads the
 * arguments and picks the conversation id, then setUpView wires the list, the send button and
 * marks the conversation read. Outgoing text goes from sendTextMessage to sendMessage, which adds
 * sender fields, then chat-type fields, then the host helper's attributes, before sending and
 * scrolling to the end. Between onResume and onStop the fragment listens for messages, and one
 * from this conversation triggers a read mark and refresh on the UI thread. The helper and
 * circle-info callbacks are optional, and each use of them checks for null.
 */
package com.melreto.social.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melreto.social.R;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.easemob.easeui.controller.EaseUI;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.easemob.easeui.widget.EaseChatMessageList;
import com.melreto.social.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.melreto.social.main.friends.bean.CircleBanInfo;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * A chat with one user or in one group: the messages (view message_list of the subclass layout),
 * an input (et_sendmessage) and its send button (btn_send). Arguments: "chatType" (1 single, 2
 * group) and "chatInfo" (EaseChatInfo). The messages of the conversation are marked read while
 * it shows.
 */
public class EaseChatFragment extends Fragment implements EMMessageListener {

    public static final int CHAT_TYPE_SINGLE = 1;
    public static final int CHAT_TYPE_GROUP = 2;

    protected Context mContext;
    protected int chatType;
    protected EaseChatInfo chatInfo;
    // The other user's id, or the group's chat id
    protected String toChatUsername;
    protected EaseChatMessageList messageList;
    private EditText mInputView;
    /**
     * Optional. Set it before onActivityCreated if the list needs custom rows, because setUpView
     * asks for the row provider only once; the click handlers read this field on every tap.
     */
    private EaseChatFragmentHelper mChatFragmentHelper;
    /**
     * Optional. It is asked afresh on every group send, so circle data loaded after the screen
     * opened still reaches later messages.
     */
    private ObtainCoteInfo mCoteInfo;

    /**
     * What the screen hosting the chat decides.
     */
    public interface EaseChatFragmentHelper {
        /**
         * Last chance to set attributes of a message about to be sent.
         */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /**
         * Returns true when the tap was handled.
         */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    /**
     * Gives the group chat the circle and my place in it (name card, ban), once loaded.
     */
    public interface ObtainCoteInfo {
        CircleBanInfo obtain();
    }

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        mChatFragmentHelper = chatFragmentHelper;
    }

    public void setCoteInfo(ObtainCoteInfo coteInfo) {
        mCoteInfo = coteInfo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Without a "chatType" argument the chat is single. The arguments and "chatInfo" must be
        // present, since chatInfo is dereferenced next.
        chatType = args.getInt("chatType", CHAT_TYPE_SINGLE);
        chatInfo = (EaseChatInfo) args.getSerializable("chatInfo");
        // Group chats key the conversation by group id and single chats by the other user's uid;
        // e.g. chatType 2 with group id "g1" gives toChatUsername "g1".
        toChatUsername = chatType == CHAT_TYPE_GROUP ? chatInfo.getGroupId() : chatInfo.getToUid();
        // getView() is available by this callback, and setUpView needs the arguments just read.
        setUpView();
    }

    protected void setUpView() {
        // The subclass layout must contain message_list, or init below fails on null.
        messageList = (EaseChatMessageList) getView().findViewById(R.id.message_list);
        // With no helper the list gets a null provider and shows blank placeholder views for every
        // message.
        messageList.init(toChatUsername, chatType,
                mChatFragmentHelper == null ? null : mChatFragmentHelper.onSetCustomChatRowProvider());
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public void onResendClick(EMMessage message) {
                // The same message object goes back to the SDK without its extension fields being
                // set again, then the list reloads so its new status shows.
                EasemobHelper.getInstance().sendMsg(message);
                messageList.refresh();
            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                // With no helper the tap counts as unhandled, so the row's own onBubbleClick runs.
                return mChatFragmentHelper != null && mChatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (mChatFragmentHelper != null) {
                    mChatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (mChatFragmentHelper != null) {
                    mChatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (mChatFragmentHelper != null) {
                    mChatFragmentHelper.onAvatarLongClick(username);
                }
            }
        });
        mInputView = (EditText) getView().findViewById(R.id.et_sendmessage);
        View sendView = getView().findViewById(R.id.btn_send);
        // Layouts without an input or a send button still get a working list; only the send wiring
        // is skipped.
        if (sendView != null && mInputView != null) {
            sendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = mInputView.getText().toString();
                    // Whitespace-only input is ignored and left in the box. Other input is sent
                    // untrimmed, e.g. "  hi " goes out with its spaces.
                    if (!TextUtils.isEmpty(content.trim())) {
                        sendTextMessage(content);
                        // Cleared only after a send, so ignored input stays for editing.
                        mInputView.setText("");
                    }
                }
            });
        }
        // Opening the chat clears its unread count.
        markRead();
    }

    @Override
    public void onResume() {
        super.onResume();
        EaseUI.getInstance().pushActivity(getActivity());
        // Added on each resume and removed in onStop, so incoming messages update this screen only
        // while it is visible.
        EMClient.getInstance().chatManager().addMessageListener(this);
        if (messageList != null) {
            // Reloads messages that arrived while no listener was registered.
            messageList.refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EaseUI.getInstance().popActivity(getActivity());
    }

    protected void sendTextMessage(String content) {
        // Sender fields go on first; sendMessage then adds the chat-type and receiver fields.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        EasemobHelper.getInstance().extendMsg(message);
        sendMessage(message);
    }

    /**
     * Sends a message of this chat: with the other user's details in a single chat, with the
     * circle's in a group chat.
     */
    protected void sendMessage(EMMessage message) {
        // Group messages must be marked GroupChat before sending; single chats keep the type the
        // message was created with.
        if (chatType == CHAT_TYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            // The circle id from chatInfo, kept apart from the group id that names the
            // conversation.
            message.setAttribute(EasemobHelper.EXTEND.CHAT_GROUP_ID.getName(), chatInfo.getCoterId());
            // Name and card are set independently, so a message may carry either, both or neither
            // while the circle info is not loaded.
            CircleBanInfo coteInfo = mCoteInfo == null ? null : mCoteInfo.obtain();
            if (coteInfo != null && coteInfo.getCoterieInfo() != null) {
                message.setAttribute(EasemobHelper.EXTEND.CHAT_GROUP_NAME.getName(), coteInfo.getCoterieInfo().getCoterieName());
            }
            if (coteInfo != null && coteInfo.getMemberInfo() != null) {
                message.setAttribute(EasemobHelper.EXTEND.CHAT_GROUP_CARD.getName(), coteInfo.getMemberInfo().getCard());
            }
        } else {
            message.setAttribute(EasemobHelper.EXTEND.TO_USER_ID.getName(), chatInfo.getToUid());
            message.setAttribute(EasemobHelper.EXTEND.TO_USER_NICK.getName(), chatInfo.getToNick());
            message.setAttribute(EasemobHelper.EXTEND.TO_USER_PIC.getName(), chatInfo.getToAva());
        }
        // The helper runs last, so its attributes can override any field set above.
        if (mChatFragmentHelper != null) {
            mChatFragmentHelper.onSetMessageAttributes(message);
        }
        EasemobHelper.getInstance().sendMsg(message);
        // Reloads so the sent message appears at the bottom.
        messageList.refreshSelectLast();
    }

    private void markRead() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        // Marks and posts the unread event only when something is unread, so calls on an
        // already-read conversation post nothing.
        if (conversation != null && conversation.getUnreadMsgCount() > 0) {
            conversation.markAllMessagesAsRead();
            EasemobHelper.getInstance().notifyUnRead();
        }
    }

    /**
     * Messages of this conversation are shown and read at once.
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            // A group message belongs to its recipient, the group, and a single message to its
            // sender, which matches how toChatUsername was chosen.
            String conversationId = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
            // Messages that arrive while the fragment is detached are skipped.
            if (toChatUsername != null && toChatUsername.equals(conversationId) && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        markRead();
                        messageList.refreshSelectLast();
                    }
                });
                // One match is enough: the refresh reloads the whole conversation, so the rest of
                // the batch is covered.
                return;
            }
        }
    }

    /**
     * Only new messages matter to this screen; the other callbacks stay empty.
     */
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
}
