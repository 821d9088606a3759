/*
 * Lists the chat conversations returned by EasemobHelper and opens or deletes them. init wires the
 * RecyclerView to FansConversationAdapter over conversationList, then loadAllConversations
 * rebuilds that list and notifies the adapter, so init must run before either loadAllConversations
 * or onResume touches conversationAdapter. For each row, convert reads the conversation's last
 * message: for single chats the name and avatar come from that message's extension fields, and for
 * group chats from the group record and the message's cover field. Tapping a row turns the last
 * message into an EaseChatInfo and starts the single or group chat activity. A long press asks for
 * confirmation, deletes the conversation and reloads the list.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoTypeWrapper;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.bean.Friend;
import com.melreto.social.easemob.easeui.utils.EaseCommonUtils;
import com.melreto.social.easemob.easeui.utils.EaseSmileUtils;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.UserGroupChatActivity;
import com.melreto.social.main.user.UserSingleChatActivity;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.UserMainDataManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.List;

public class UserMyFansConversationListFragment extends BaseFragment
{
    /**
     * The field is never reassigned: loadAllConversations clears and refills it in place, then
     * notifies the adapter it was handed to.
     */
    private CustomGroup<AutoTypeWrapper<EMConversation>> conversationList = new CustomGroup<>();
    private RecyclerView rvConversations;
    private FansConversationAdapter conversationAdapter;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the view itself, while container
        // still supplies the layout params.
        View view = inflater.inflate(R.layout.fragment_my_fans_conversation_list, container, false);
        rvConversations = (RecyclerView) view.findViewById(R.id.rv_conversations);

        init();
        return view;
    }

    private void init ()
    {
        rvConversations.setLayoutManager(new LinearLayoutManager(getActivity()));
        conversationAdapter = new FansConversationAdapter(getActivity(), conversationList, R.layout.item_fans_conversation);
        rvConversations.setAdapter(conversationAdapter);
        // The load runs after the adapter exists, because loadAllConversations calls
        // conversationAdapter.notifyDataSetChanged and would throw a NullPointerException on a
        // null adapter.
        loadAllConversations();
    }

    @Override
    public void onResume ()
    {
        super.onResume();
        // This only rebinds the existing rows, so unread flags and last messages are re-read from
        // the same conversation objects. No new conversations are fetched here.
        conversationAdapter.notifyDataSetChanged();
    }

    public void loadAllConversations ()
    {
        // Clearing first makes a reload replace the rows rather than append to them. When the
        // helper returns null, the list stays empty and the adapter is still notified, so old rows
        // disappear.
        conversationList.clear();
        List<EMConversation> conversations = EasemobHelper.getInstance().loadSingleConversationList();
        if (conversations == null)
        {
            conversationAdapter.notifyDataSetChanged();
        }
        else
        {

            for (EMConversation conversation : conversations)
            {
                // The helper's ordering is kept, and each conversation is wrapped to match the
                // adapter's element type.
                conversationList.add(AutoTypeWrapper.build(conversation));
            }

            conversationAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Fetches the friend by uid. On success, the returned Friend is put under the "friend" extra
     * of the intent from buildSingleChat and that activity is started. On failure, only the code
     * and message are logged.
     */
    private void loadFriend(String uid){
        UserMainDataManager.getFriend(new NetCallBack<Result<Friend>>(getActivity())
        {
            @Override
            public void onSuccess (Result<Friend> result)
            {
                Intent intent = EasemobHelper.buildSingleChat();
                intent.putExtra("friend", result.getData());

                startActivity(intent);
            }

            @Override
            public void onFail (int code, String msg)
            {
                DebugTool.info("code:" + code + " ,msg:" + msg);
            }
        }, uid);
    }

    /**
     * Works out the other party from the message's extension fields. For example, with current uid
     * "7" and a message whose TO_USER_ID is "7" and FROM_USER_ID is "9", the chat opens with uid
     * "9" and the FROM pic and nick. Any other TO_USER_ID makes the receiver the peer.
     */
    private void singleChat(EMMessage emMessage)
    {
        EaseChatInfo chatInfo = new EaseChatInfo();

        String toUserId = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_ID, emMessage);
        String fromUserId = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_ID, emMessage);

        if(BaseMainApp.getInstance().uid.equals(toUserId))
        {
            chatInfo.setToUid(fromUserId);
            chatInfo.setToAva(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_PIC, emMessage));
            chatInfo.setToNick(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_NICK, emMessage));
        }
        else
        {
            chatInfo.setToUid(toUserId);
            chatInfo.setToAva(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_PIC, emMessage));
            chatInfo.setToNick(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_NICK,emMessage));
        }

        UserSingleChatActivity.startSingleChat(getActivity(), chatInfo);
    }

    /**
     * Only the group id and cover are taken from the message. Unlike singleChat, no name is set.
     */
    private void groupChat(EMMessage emMessage)
    {
        EaseChatInfo chatInfo = new EaseChatInfo();
        chatInfo.setGroupId(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.CHAT_GROUP_ID, emMessage));
        chatInfo.setGroupCover(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.CHAT_GROUP_COVER, emMessage));

        UserGroupChatActivity.startGroupChat(getActivity(), chatInfo);
    }
    /**
     * id is the conversation's user name. Deletion runs only when the dialog is confirmed, and the
     * list reloads only if deleteConveration reports success, so a failed delete leaves the rows
     * unchanged.
     */
    private void deleteChat (final String id)
    {
        CommonSureDialog.show(getActivity(), getString(R.string.delete_conversation_tip), new CommonSureDialog.OnSureClickListener()
        {
            @Override
            public void onSureClick ()
            {
                if (EasemobHelper.getInstance().deleteConveration(id))
                {
                    loadAllConversations();
                }
            }
        });
    }
    private void loadGroup (String groupId)
    {
        EasemobHelper.buildGroupChat();
    }

    class FansConversationAdapter extends CommRecyclerViewAdapter<AutoTypeWrapper<EMConversation>>
    {
        public FansConversationAdapter (Context context, CustomGroup<AutoTypeWrapper<EMConversation>> data, int itemLayoutId)
        {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert (CommRecyclerViewHolder holder, AutoTypeWrapper<EMConversation> emConversationAutoTypeWrapper)
        {
            // conversation and lastMessage are final so the click listeners below can capture the
            // values from this binding.
            final EMConversation conversation = emConversationAutoTypeWrapper.getAutoType();

                // For a group conversation this is the group id. It is replaced by the group name
                // below when the group is found.
                String username = conversation.getUserName();
                final TextView tvFanName = (TextView) holder.getView(R.id.tv_fans_name);
                ImageView ivHead = (ImageView) holder.getView(R.id.iv_fans_head);
                // The text, avatar and both listeners depend on the last message, so they are set
                // only for conversations that have messages. The unread icon after this block is
                // set for every row.
                if (conversation.getAllMsgCount() != 0)
                {
                    TextView tvMessage = (TextView) holder.getView(R.id.tv_fans_chat_recode);
                    final EMMessage lastMessage = conversation.getLastMessage();
                    if (conversation.getType() == EMConversation.EMConversationType.GroupChat)
                    {
                        conversation.getUserName();

                        // getGroup can return null when the group isn't known locally, and then
                        // the id stays as the displayed name.
                        EMGroup group = EMClient.getInstance().groupManager().getGroup(username);

                        // The group avatar comes from the last message's CHAT_GROUP_COVER field,
                        // not from the EMGroup.
                        GlideImgManager.loadImage(getActivity(), EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.CHAT_GROUP_COVER, lastMessage), ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                        if (group != null)
                        {
                            username = group.getGroupName();
                        }

                        holder.setText(R.id.tv_fans_name, username);

                    }
                    else if (conversation.getType() == EMConversation.EMConversationType.Chat)
                    {
                        // When the current user sent the last message, the peer is the receiver,
                        // so the TO_USER nick and pic are shown. Otherwise the sender's FROM_USER
                        // fields are used.
                        if(lastMessage.getFrom().equals(BaseMainApp.getInstance().uid))
                        {
                            DebugTool.info("TOUSER_NICK:" + EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_NICK, lastMessage));

                            tvFanName.setText(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_NICK, lastMessage));

                            GlideImgManager.loadImage(getActivity(), EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_PIC, lastMessage), ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                        }
                        else
                        {
                            tvFanName.setText(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_NICK, lastMessage));
                            GlideImgManager.loadImage(getActivity(), EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_PIC, lastMessage), ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                        }
                    }




                    //消息内容
                    tvMessage.setText(EaseSmileUtils.getSmiledText(getContext(), EaseCommonUtils.getMessageDigest(lastMessage, getActivity())), TextView.BufferType.SPANNABLE);
                    //消息时间
                    holder.setText(R.id.tv_fans_chat_time, DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                    // The type is checked again at click time. Only Chat and GroupChat open a
                    // chat, and any other type does nothing.
                    holder.setOnClickListener(R.id.ll_fan, new View.OnClickListener()
                    {
                        @Override
                        public void onClick (View v)
                        {
                            EMConversation.EMConversationType type = conversation.getType();
                            if (EMConversation.EMConversationType.Chat.equals(type))
                            {
                                singleChat(lastMessage);
                            }
                            else if (EMConversation.EMConversationType.GroupChat.equals(type))
                            {
                                groupChat(lastMessage);
                            }
                        }
                    });
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    holder.setOnLongClickListener(R.id.ll_fan, new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick (View v)
                        {
                            deleteChat(conversation.getUserName());
                            return true;
                        }
                    });

                }
                //未读消息标志
                ImageView ivLabel = (ImageView) holder.getView(R.id.tv_fans_chat_icon);
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift when the read state changes.
                if (conversation.getUnreadMsgCount() > 0)
                {
                    ivLabel.setVisibility(View.VISIBLE);
                }
                else
                {
                    ivLabel.setVisibility(View.INVISIBLE);
                }
        }
    }
}
