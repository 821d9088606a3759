/*
 * Shows the current user's chat conversations and keeps that list up to date. loadAllConversations
 * clears conversationList and refills it from EasemobHelper; the adapter renders that same list.
 * The reload runs on each onResume, when the fragment becomes visible after its first resume,
 * after each received message, and after a swipe-delete succeeds. The fragment registers itself as
 * a Hyphenate message listener and pushes its activity onto EaseUI in onResume and when it is
 * shown again, and undoes both in onStop and when hidden. Each row shows a name and avatar taken
 * from the last message's extension fields, a text preview, the message time and an unread badge;
 * tapping a row opens the single-chat or group-chat screen.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoTypeWrapper;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.customview.swipemenu.SwipeMenu;
import com.melreto.social.customview.swipemenu.SwipeMenuCreator;
import com.melreto.social.customview.swipemenu.SwipeMenuItem;
import com.melreto.social.customview.swipemenu.SwipeMenuListView;
import com.melreto.social.easemob.easeui.controller.EaseUI;
import com.melreto.social.easemob.easeui.utils.EaseCommonUtils;
import com.melreto.social.easemob.easeui.utils.EaseSmileUtils;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.UserGroupChatActivity;
import com.melreto.social.main.user.UserSingleChatActivity;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.WeakHandler;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.List;

public class UserConversationFragment extends BaseFragment implements EMMessageListener {
    private ConversationAdapter mAdapter;
    /**
     * Backing list shared with mAdapter, which is built over this same instance. Reloads must
     * therefore clear and refill it in place, then call notifyDataSetChanged, rather than assign a
     * new list.
     */
    private CustomGroup<AutoTypeWrapper<EMConversation>> conversationList = new CustomGroup<>();
    private SwipeMenuListView swipeMenuListView;
    private TextView tvNoMsg;
    /**
     * Set only after the first onResume. setUserVisibleHint can be called before onCreateView has
     * created tvNoMsg and mAdapter, and loadAllConversations dereferences both, so the reload
     * there is skipped until this flag is true.
     */
    private boolean hasInit = false;
    /**
     * Created in init; onMessageReceived posts its reload through this handler instead of touching
     * the views inside the listener callback.
     */
    private WeakHandler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_conversation, container, false);
        swipeMenuListView = (SwipeMenuListView) view.findViewById(R.id.swipe_menu_conversations);
        tvNoMsg = (TextView) view.findViewById(R.id.tv_no_msg);

        // init needs swipeMenuListView, so it must run after the findViewById calls above.
        init();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        DebugTool.info("uc--->visible");
        // Reloads only when the fragment turns visible and only after onResume has run once;
        // becoming invisible does nothing here.
        if (isVisibleToUser) {
            if (hasInit) {
                loadAllConversations();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        EaseUI.getInstance().pushActivity(getActivity());
        // This registration is undone in onStop and in onHiddenChanged(true), and redone in
        // onHiddenChanged(false). A hidden or stopped fragment therefore gets no message
        // callbacks.
        EMClient.getInstance().chatManager().addMessageListener(this);
        loadAllConversations();
        // Set after the first load, so visibility changes from now on trigger reloads.
        hasInit = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing mirror onStop and onResume for the listener and the EaseUI activity
        // stack. Showing does not reload the list by itself.
        if (hidden) {
            EMClient.getInstance().chatManager().removeMessageListener(this);
            EaseUI.getInstance().popActivity(getActivity());
        } else {
            EaseUI.getInstance().pushActivity(getActivity());
            EMClient.getInstance().chatManager().addMessageListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EaseUI.getInstance().popActivity(getActivity());
    }

    /**
     * Builds the adapter over conversationList and gives the list view a swipe menu with a single
     * delete item per row.
     */
    private void init() {
        mHandler = new WeakHandler();
        mAdapter = new ConversationAdapter(getActivity(), conversationList, R.layout.item_my_conversation_new);
        swipeMenuListView.setAdapter(mAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        BaseApplication.m_appContext);
                // set item background
                deleteItem.setBackground(R.color.theme_pink);
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(BaseApplication.m_appContext, 80));
                // set item title
                deleteItem.setTitle(getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        swipeMenuListView.setMenuCreator(creator);


        // step 2. listener item click event
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                DebugTool.info("swipe-menuClick...");

                // Guards against a click arriving while the list is empty; returning false closes
                // the menu.
                if (conversationList.size() == 0) {
                    return false;
                }
                // position indexes the same conversationList that the adapter displays, so it
                // names the swiped row.
                AutoTypeWrapper<EMConversation> item = conversationList.get(position);
                EMConversation statusItem = item.getAutoType();
                String statusId = "";
                // If the wrapper holds no conversation, nothing is deleted and the menu just
                // closes.
                if (statusItem != null) {
                    statusId = statusItem.conversationId();
                    deleteChat(statusId);
                }

                //false : close the menu; true : not close the menu
                return false;
            }
        });

        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * Rebuilds the list from scratch on every call. A null or empty result shows tvNoMsg and still
     * notifies the adapter, so rows left from an earlier load disappear.
     */
    public void loadAllConversations() {
        conversationList.clear();
        List<EMConversation> items = EasemobHelper.getInstance().loadSingleConversationList();
        if (items == null || items.size() == 0) {
            tvNoMsg.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            return;
        }
        tvNoMsg.setVisibility(View.GONE);
        AutoTypeWrapper<EMConversation> item = null;
        // Each conversation is wrapped in the order EasemobHelper returned, and that order becomes
        // the on-screen order.
        for (EMConversation conversation : items) {
            item = AutoTypeWrapper.build(conversation);
            conversationList.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 点击conversation进入单聊界面
     *
     * @param emMessage
     */
    private void singleChat(EMMessage emMessage) {
        // Chooses the chat partner from the message's extension fields. If the current uid equals
        // TO_USER_ID, the partner is the sender, so the FROM_ id, avatar and nick are used;
        // otherwise the TO_ ones. For example, uid "u1" and a message from "u2" to "u1" give toUid
        // "u2" with the sender's avatar and nick.
        EaseChatInfo chatInfo = new EaseChatInfo();
        String toUserId = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_ID, emMessage);
        String fromUserId = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_ID, emMessage);
        if (BaseMainApp.getInstance().uid.equals(toUserId)) {
            chatInfo.setToUid(fromUserId);
            chatInfo.setToAva(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_PIC, emMessage));
            chatInfo.setToNick(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_NICK, emMessage));
        } else {
            chatInfo.setToUid(toUserId);
            chatInfo.setToAva(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_PIC, emMessage));
            chatInfo.setToNick(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_NICK, emMessage));
        }
        UserSingleChatActivity.startSingleChat(getActivity(), chatInfo);
    }

    /**
     * 群聊
     *
     * @param groupId
     * @param emMessage
     */
    private void groupChat(String groupId, EMMessage emMessage) {
        // The group id is the conversation id; the coter id and cover come from the CHAT_GROUP_ID
        // and CHAT_GROUP_COVER extensions of the message.
        EaseChatInfo chatInfo = new EaseChatInfo();
        chatInfo.setGroupId(groupId);
        chatInfo.setCoterId(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.CHAT_GROUP_ID, emMessage));
        chatInfo.setGroupCover(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.CHAT_GROUP_COVER, emMessage));
        UserGroupChatActivity.startGroupChat(getActivity(), chatInfo);
    }

    private void deleteChat(String targetId) {
        // The list is reloaded only when deletion reports success; on failure the rows stay as
        // they are.
        boolean isSuccess = EasemobHelper.getInstance().deleteConveration(targetId);
        if (isSuccess) {
            loadAllConversations();
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // The reload touches views, so it is posted through mHandler instead of running directly
        // in this SDK callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadAllConversations();
            }
        });
        // Runs right away, without waiting for the posted reload to finish.
        EasemobHelper.getInstance().notifyUnRead();
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        //do nothing
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        //do nothing
    }

    @Override
    public void onMessageDelivered(List<EMMessage> message) {
        //do nothing
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        //do nothing
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
    }

    class ConversationAdapter extends CommAdapter<AutoTypeWrapper<EMConversation>> {

        public ConversationAdapter(Context context, CustomGroup<AutoTypeWrapper<EMConversation>> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(CommViewHolder holder, AutoTypeWrapper<EMConversation> data) {
            // The conversation id doubles as the group id when the local EMGroup is looked up
            // below.
            final EMConversation conversation = data.getAutoType();
            final String id = conversation.conversationId();

            // With zero messages, only the unread badge below is updated. Name, avatar, preview,
            // time and the click listener are all left untouched.
            int messageCount = conversation.getAllMsgCount();
            //没有消息则不填充内容
            TextView tvNickName = (TextView) holder.getView(R.id.tv_fans_name);
            ImageView ivUserHead = (ImageView) holder.getView(R.id.iv_fans_head);

            if (0 != messageCount) {
                TextView tvMessage = (TextView) holder.getView(R.id.tv_fans_chat_recode);
                EMMessage emMessage = conversation.getLastMessage();
                //区分群聊与私聊
                if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                    String coterId = conversation.conversationId();
                    EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(id);
                    String firstTokendUrl = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.CHAT_GROUP_COVER, emMessage);
                    GlideImgManager.loadImage(UserConversationFragment.this.getActivity(), firstTokendUrl, ivUserHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                    String groupName = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.CHAT_GROUP_NAME, emMessage);
                    // The name is the CHAT_GROUP_NAME extension if it is non-empty, otherwise the
                    // locally known group's name, otherwise the raw id. For example, an empty
                    // extension with a cached group called "Hikers" shows "Hikers"; with no cached
                    // group it shows the id.
                    String tName = (!TextUtils.isEmpty(groupName) ? groupName : (emGroup != null ? emGroup.getGroupName() : id));
                    holder.setText(R.id.tv_fans_name, tName);
                } else if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                    // For single chats, if the last message was sent by the current user, the
                    // partner's data is in the TO_ fields; otherwise it is in the FROM_ fields.
                    if (emMessage.getFrom().equals(BaseMainApp.getInstance().uid)) {
                        DebugTool.info("TOUSER_NICK:" + EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_NICK, emMessage));
                        tvNickName.setText(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_NICK, emMessage));
                        GlideImgManager.loadImage(UserConversationFragment.this.getActivity(), EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_PIC, emMessage), ivUserHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                    } else {
                        tvNickName.setText(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_NICK, emMessage));
                        GlideImgManager.loadImage(UserConversationFragment.this.getActivity(), EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_PIC, emMessage), ivUserHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                    }
                }
                //点击某条聊天记录，进入详细的聊天
                LinearLayout layout = (LinearLayout) holder.getView(R.id.ll_conversation);

                // A new listener is set on every bind, capturing this row's conversation and the
                // last message at bind time. The conversation type at click time picks the
                // single-chat or group-chat screen.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugTool.info("swipe-click...");
                        EMConversation.EMConversationType chatType = conversation.getType();
                        if (EMConversation.EMConversationType.Chat.equals(chatType)) {
                            //私聊
                            singleChat(emMessage);
                        } else if (EMConversation.EMConversationType.GroupChat.equals(chatType)) {
                            //群聊
                            groupChat(conversation.conversationId(), emMessage);
                        }
                    }
                });


                //第一行聊天信息
                if (EMConversation.EMConversationType.Chat.equals(conversation.getType())) {
                    // The single-chat preview is the message digest with smiley codes turned into
                    // image spans.
                    tvMessage.setText(EaseSmileUtils.getSmiledText(getContext(), EaseCommonUtils.getMessageDigest(emMessage, getActivity())), TextView.BufferType.SPANNABLE);
                } else {

                    // The group preview labels the sender with the group card name, or with
                    // FROM_USER_NICK if the card is empty. The current user's own messages show
                    // the digest alone, messages from "admin" show nothing, and all others use
                    // circle_msg_format with the label and the digest.
                    String groupCardName = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.CHAT_GROUP_CARD, emMessage);
                    String nickName = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_NICK, emMessage);
                    String group = (TextUtils.isEmpty(groupCardName)) ? nickName : groupCardName;
                    final Spannable spannable = EaseSmileUtils.getSmiledText(getContext(), EaseCommonUtils.getMessageDigest(emMessage, getActivity()));
                    if (emMessage.getFrom().equals(BaseMainApp.getInstance().uid))
                        tvMessage.setText(spannable, TextView.BufferType.SPANNABLE);
                    else if (emMessage.getFrom().equals("admin")) {
                        tvMessage.setText("");
                    } else
                        tvMessage.setText(String.format(getString(R.string.circle_msg_format), group, spannable));
                }


                //会话发生时间
                String messageTime = DateUtils.getTimestampString(new Date(emMessage.getMsgTime()));
                // The time is formatted from the last message's timestamp.
                holder.setText(R.id.tv_fans_chat_time, messageTime);

            }
            int unreadCount = EasemobHelper.getInstance().getUnreadForConversation(conversation);
            // The raw count is written first; the branch below then either replaces it with a
            // capped value or hides the view.
            holder.setText(R.id.tv_conversation_unread_count, String.valueOf(unreadCount));

            TextView tvUnreadMsg = (TextView) holder.getView(R.id.tv_conversation_unread_count);

            if (unreadCount > 0) {
                tvUnreadMsg.setVisibility(View.VISIBLE);
                // Counts above 99 are capped for display; for example, 150 shows "99+" and 42
                // shows "42".
                String unreadValue = unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
                tvUnreadMsg.setText(unreadValue);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift when the count reaches zero.
                tvUnreadMsg.setVisibility(View.INVISIBLE);
            }

        }

    }
}
