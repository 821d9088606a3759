/*
 * Wraps a divider-less ListView whose adapter copies the conversation's messages on each reload
 * and asks the row provider for a row per message. init must run first: it stores the provider,
 * fetches or creates the conversation, attaches the adapter and scrolls to the end; before that a
 * reload yields an empty list. Each row receives the tap listener when it is bound, so a listener
 * set after init reaches rows bound afterwards.
 */
package com.melreto.social.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melreto.social.easemob.easeui.ui.EaseChatFragment;
import com.melreto.social.easemob.easeui.widget.chatrow.EaseChatRow;
import com.melreto.social.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest first, each in the row its provider builds.
 */
public class EaseChatMessageList extends RelativeLayout {

    private final ListView mListView;
    private final MessageAdapter mAdapter = new MessageAdapter();
    private EMConversation mConversation;
    private EaseCustomChatRowProvider mRowProvider;
    private MessageListItemClickListener mItemClickListener;

    /**
     * Taps on the rows of the list.
     */
    public interface MessageListItemClickListener {
        void onResendClick(EMMessage message);

        /**
         * Returns true when the tap was handled, so the row does nothing more.
         */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        mListView.setDivider(null);
        // Keeps the list at the bottom when rows are added while the user is already there.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the conversation with toChatUsername; chatType 2 is a group chat.
     */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider rowProvider) {
        mRowProvider = rowProvider;
        // The true flag asks the SDK to create the conversation if it does not exist, so a chat
        // with no history still gets a conversation.
        mConversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == EaseChatFragment.CHAT_TYPE_GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        mListView.setAdapter(mAdapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Keeps the scroll position, unlike refreshSelectLast.
     */
    public void refresh() {
        mAdapter.reload();
    }

    /**
     * Reloads and scrolls to the latest message.
     */
    public void refreshSelectLast() {
        mAdapter.reload();
        // Guards an empty conversation, where count - 1 would be -1.
        if (mAdapter.getCount() > 0) {
            mListView.setSelection(mAdapter.getCount() - 1);
        }
    }

    private class MessageAdapter extends BaseAdapter {

        private List<EMMessage> mMessages = new ArrayList<>();

        void reload() {
            // A copy, so the adapter's list changes only on reload and not when the conversation
            // changes between reloads.
            mMessages = mConversation == null ? new ArrayList<EMMessage>() : new ArrayList<>(mConversation.getAllMessages());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // One more kind for the messages the provider builds no row for
            return (mRowProvider == null ? 0 : mRowProvider.getCustomChatRowTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // With no provider every item is type 0. A provider's types must stay below
            // getViewTypeCount, as ListView requires.
            return mRowProvider == null ? 0 : mRowProvider.getCustomChatRowType(mMessages.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = mMessages.get(position);
            // A recycled EaseChatRow is rebound, not rebuilt; ListView only hands back views of
            // the same type, so the row's kind matches the message.
            if (!(convertView instanceof EaseChatRow)) {
                EaseChatRow row = mRowProvider == null ? null : mRowProvider.getCustomChatRow(message, position, this);
                // A message the provider builds no row for gets an empty placeholder, reused if
                // one was passed in.
                if (row == null) {
                    return convertView != null ? convertView : new View(getContext());
                }
                convertView = row;
            }
            ((EaseChatRow) convertView).setUpView(message, position, mItemClickListener);
            return convertView;
        }
    }
}
