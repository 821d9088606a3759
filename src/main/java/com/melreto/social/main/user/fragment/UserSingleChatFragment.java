/*
 * Runs the one-to-one chat screen on top of the shared chat fragment and chooses a custom row view
 * for each message from its type, direction and extra attributes. MelreToChatRowProvider makes
 * that choice: a message's row-type code and its row class come from the same attribute checks, in
 * the same order. For a chat with another person, initSingle looks up the friend record on a
 * worker task and posts the answer to mHandler. That answer sets mFriendInfo, shows or hides the
 * shield/add-friend bar (llOperate) and shifts the message list down to match. EventBus events
 * refresh the list after a short delay, or send a packet message built from the event.
 */
package com.melreto.social.main.user.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.easemob.easeui.ui.EaseChatFragment;
import com.melreto.social.easemob.easeui.utils.EasemobHandler;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.easemob.easeui.widget.chatrow.EaseChatRow;
import com.melreto.social.easemob.easeui.widget.chatrow.EaseChatRowFile;
import com.melreto.social.easemob.easeui.widget.chatrow.EaseChatRowVideo;
import com.melreto.social.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.melreto.social.easemob.easeui.widget.melreto.MelreToChatPacketRowText;
import com.melreto.social.easemob.easeui.widget.melreto.MelreToChatRowBigExpression;
import com.melreto.social.easemob.easeui.widget.melreto.MelreToChatRowImage;
import com.melreto.social.easemob.easeui.widget.melreto.MelreToChatRowLocation;
import com.melreto.social.easemob.easeui.widget.melreto.MelreToChatRowText;
import com.melreto.social.easemob.easeui.widget.melreto.MelreToChatRowVoice;
import com.melreto.social.easemob.easeui.widget.melreto.MelreToOperateChatRowText;
import com.melreto.social.main.friends.bean.FriendInfo;
import com.melreto.social.main.friends.event.EaseChatRefreshEvent;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.main.user.event.CotePacketEvent;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人单聊会话
 *
 */
public class UserSingleChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper ,View.OnClickListener{

    /**
     * Row-type codes run from 0 to 20, and getCustomChatRowTypeCount returns 21, one more than the
     * highest code; a new code needs that count raised with it. Received and sent forms of the
     * same kind get separate codes, so each direction has its own view type.
     */
    private final static int HEY_HOU_MESSAGE_TYPE_RECV_TXT = 0;
    private final static int HEY_HOU_MESSAGE_TYPE_SENT_TXT = 1;
    private final static int HEY_HOU_MESSAGE_TYPE_SENT_IMAGE = 2;
    private final static int HEY_HOU_MESSAGE_TYPE_SENT_LOCATION = 3;
    private final static int HEY_HOU_MESSAGE_TYPE_RECV_LOCATION = 4;
    private final static int HEY_HOU_MESSAGE_TYPE_RECV_IMAGE = 5;
    private final static int HEY_HOU_MESSAGE_TYPE_SENT_VOICE = 6;
    private final static int HEY_HOU_MESSAGE_TYPE_RECV_VOICE = 7;
    private final static int HEY_HOU_MESSAGE_TYPE_SENT_VIDEO = 8;
    private final static int HEY_HOU_MESSAGE_TYPE_RECV_VIDEO = 9;
    private final static int HEY_HOU_MESSAGE_TYPE_SENT_FILE = 10;
    private final static int HEY_HOU_MESSAGE_TYPE_RECV_FILE = 11;
    private final static int HEY_HOU_MESSAGE_TYPE_SENT_EXPRESSION = 12;
    private final static int HEY_HOU_MESSAGE_TYPE_RECV_EXPRESSION = 13;
    private final static int HEY_HOU_MESSAGE_TYPE_RECV_SPORT_PACKET = 14;
    private final static int HEY_HOU_MESSAGE_TYPE_SENT_SPORT_PACKET = 15;

    /**
     * These codes mark operation notices. They are chosen from the integer "type" attribute of a
     * text message (222, 223, 224, 225 and 324) and not from the message direction.
     */
    private final static int HEY_HOU_MESSAGE_TYPE_GAG = 16;
    private final static int HEY_HOU_MESSAGE_TYPE_CANCEL_GAG = 17;
    private final static int HEY_HOU_MESSAGE_TYPE_EXIT_GROUP = 18;
    private final static int HEY_HOU_MESSAGE_TYPE_KNICKED = 19;
    private final static int HEY_HOU_MESSAGE_TYPE_ENTER_GROUP = 20;


    private WeakHandler mHandler;

    private View totleMsgList;
    private LinearLayout llOperate;

    private FriendInfo mFriendInfo;

    /**
     * Maps a message to a row-type code and builds the row view for it; both methods test the
     * big-expression and sport flags before the "type" attribute, so the code and the row class
     * stay in step.
     */
    public class MelreToChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            return 21;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // For text, the flags come first: a received message with em_is_big_expression set
            // gives 13 whatever its "type" attribute says. Next comes is_sport_call, then the
            // operation codes; anything else falls through to plain text.
            if(message.getType() == EMMessage.Type.TXT){
                if(message.getBooleanAttribute("em_is_big_expression", false)){
                    return message.direct()==EMMessage.Direct.RECEIVE? HEY_HOU_MESSAGE_TYPE_RECV_EXPRESSION : HEY_HOU_MESSAGE_TYPE_SENT_EXPRESSION;
                }else if(message.getBooleanAttribute("is_sport_call", false)){
                    return message.direct()==EMMessage.Direct.RECEIVE? HEY_HOU_MESSAGE_TYPE_RECV_SPORT_PACKET : HEY_HOU_MESSAGE_TYPE_SENT_SPORT_PACKET;
                }

                // getIntAttribute without a default can throw, for example when the attribute is
                // absent. The empty catch turns that case into plain text, so an ordinary chat
                // message gives 0 or 1.
                try {
                    int type = message.getIntAttribute("type");
                    switch (type){
                        // Worked case: a received text with type 223 and neither flag set maps to
                        // 17 (HEY_HOU_MESSAGE_TYPE_CANCEL_GAG). A type of 300 matches no case and
                        // falls to plain text.
                        case 222:
                            return HEY_HOU_MESSAGE_TYPE_GAG;
                        case 223:
                            return HEY_HOU_MESSAGE_TYPE_CANCEL_GAG;
                        case 224:
                            return HEY_HOU_MESSAGE_TYPE_EXIT_GROUP;
                        case 225:
                            return HEY_HOU_MESSAGE_TYPE_KNICKED;
                        case 324:
                            return HEY_HOU_MESSAGE_TYPE_ENTER_GROUP;
                    }
                }catch (Exception e){}

                // The literals 0 and 1 equal HEY_HOU_MESSAGE_TYPE_RECV_TXT and
                // HEY_HOU_MESSAGE_TYPE_SENT_TXT. The literal pairs below likewise equal the
                // RECV/SENT constants for image, location, voice, video and file.
                return message.direct() == EMMessage.Direct.RECEIVE?0:1;

            }
            if(message.getType() == EMMessage.Type.IMAGE){
                return message.direct()==EMMessage.Direct.RECEIVE?5:2;
            }
            if(message.getType() == EMMessage.Type.LOCATION){
                return message.direct()==EMMessage.Direct.RECEIVE?4:3;
            }
            if(message.getType() == EMMessage.Type.VOICE){
                return message.direct()==EMMessage.Direct.RECEIVE?7:6;
            }
            if(message.getType() == EMMessage.Type.VIDEO){
                return message.direct()==EMMessage.Direct.RECEIVE?9:8;
            }
            if(message.getType() == EMMessage.Type.FILE){
                return message.direct()==EMMessage.Direct.RECEIVE?11:10;
            }
            // Any other message type gets code 0, the same code as a received plain text.
            return HEY_HOU_MESSAGE_TYPE_RECV_TXT;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Stays null for message types outside the switch, or when building a row throws,
            // because the catch below swallows the exception.
            EaseChatRow row = null;
            try{
                switch (message.getType()) {
                    case LOCATION:
                        row = new MelreToChatRowLocation(getActivity(), message, position, adapter);
                        break;
                    case FILE:
                        row = new EaseChatRowFile(getActivity(), message, position, adapter);
                        break;
                    case IMAGE:
                        row = new MelreToChatRowImage(getActivity(), message, position, adapter);
                        break;
                    case VOICE:
                        row = new MelreToChatRowVoice(getActivity(), message, position, adapter);
                        break;
                    case VIDEO:
                        row = new EaseChatRowVideo(getActivity(), message, position, adapter);
                        break;
                    case TXT:
                        // Here the attribute is read with a default of 0, so this read cannot
                        // throw for a missing key; a message without "type" is never an operation
                        // row.
                        int type = message.getIntAttribute("type",0);
                        // operation messages (gag, exit, kicked, enter...) use the codes mapped in getCustomChatRowType
                        boolean isOperate = type == 222 || type == 223 || type == 224 || type == 225 || type == 324;
                        // The operation row is used only when neither flag is set, the same
                        // precedence getCustomChatRowType uses. A type-222 message with
                        // is_sport_call set therefore gets code 15 or 14 and a packet row, not a
                        // gag row.
                        if(isOperate && !message.getBooleanAttribute("em_is_big_expression", false)
                                && !message.getBooleanAttribute("is_sport_call", false)){
                            row = new MelreToOperateChatRowText(getActivity(), message, position, adapter);
                        }else{
                            row = message.getBooleanAttribute("em_is_big_expression", false) ?
                                    new MelreToChatRowBigExpression(getActivity(), message, position, adapter) :
                                    (message.getBooleanAttribute("is_sport_call", false) ?
                                            new MelreToChatPacketRowText(getActivity(), message, position, adapter):
                                            new MelreToChatRowText(getActivity(), message, position, adapter));

                        }
                        break;
                    default: // 默认不显示任何内容
                        break;
                }
            }catch (Exception e){}


            return row;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView, so the event handlers
        // below run only while this fragment's view exists.
        EventBus.getDefault().register(this);
        // Created before any event can arrive; both the refresh handler and the friend-info
        // callback post through it.
        mHandler = new WeakHandler();
        return inflater.inflate(R.layout.fragment_single_chat,container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEaseChatRefreshEvent(EaseChatRefreshEvent event){
        // Waits 200 ms before refreshing the inherited messageList rather than refreshing
        // immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageList.refresh();
            }
        },200);
    }

    @Override
    protected void setUpView() {
        // Both views are looked up and this fragment is set as the chat helper before
        // super.setUpView() runs; initSingle and setMsgPadding read these fields.
        totleMsgList = getView().findViewById(R.id.message_list);
        llOperate = (LinearLayout) getView().findViewById(R.id.ll_operate);
        setChatFragmentListener(this);
        super.setUpView();
        // chatType 1 is a single chat, the only case that loads friend state and sets up the
        // operation bar.
        if (chatType == 1) {
            initSingle();
        }
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {
        // chat type 1: single chat, 2: group chat
        if (chatType == 1) {
            ActivityUtils.startPersonalSheet(mContext, username);
        } else if(chatType == 2){
            // For a group chat, the group's id is looked up only when the chat info has no coterie
            // id; an error is shown as a toast and a successful result is not used.
            if(TextUtils.isEmpty(chatInfo.getCoterId())){
                FriendHttpManager.getInstance().getCircleIdfromHx(chatInfo.getGroupId(), new FriendCallback() {
                    @Override
                    public void error(String message) {
                        ToastTool.showShort(mContext,message);
                    }

                    @Override
                    public void finish(Object object) {

                    }
                });
            }
        }
    }

    @Override
    public void onAvatarLongClick(String username) {

    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new MelreToChatRowProvider();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_shield){
            // A null mFriendInfo counts as not shielded, so a click before the query returns, or
            // for an unknown user, calls shield().
            if(mFriendInfo != null && mFriendInfo.isShield()){
                removeShield();
            }else{
                shield();
            }
        }
    }

    /**
     * Shields the chat partner by uid; on success initSingle queries the friend record again, and
     * that refreshes mFriendInfo and the bar's label. A failure changes nothing on screen.
     */
    private void shield(){
        EasemobHandler.newInstance().addShield(getActivity(),new NetCallBack<Result<String>>(getActivity()) {
            @Override
            public void onSuccess(Result<String> stringResult) {
                initSingle();
            }

            @Override
            public void onFail(int code, String error) {
            }
        },chatInfo.getToUid());
    }

    /**
     * Reverse of shield(): on success the friend record is queried again so the label goes back to
     * the shield text; a failure leaves the screen unchanged.
     */
    private void removeShield(){
        EasemobHandler.newInstance().removeShield(getActivity(),new NetCallBack<Result<String>>(getActivity()) {
            @Override
            public void onSuccess(Result<String> stringResult) {
                initSingle();

            }

            @Override
            public void onFail(int code, String error) {
            }
        },chatInfo.getToUid());
    }

    private void initSingle() {
        // Chatting with yourself hides the bar and skips the query. For a custom-service account
        // the method returns without changing the bar, so it keeps whatever state it has.
        if(BaseMainApp.getInstance().uid.equals(chatInfo.getToUid())){
            llOperate.setVisibility(View.GONE);
            return;
        }
        if(EasemobHelper.getInstance().isCutomServer(chatInfo.getToUid())){
            return;
        }
        // The query result arrives through the DbTask callback, and the view changes are posted to
        // mHandler.
        EasemobHandler.newInstance().queryFriendInfo(chatInfo.getToUid(), BaseMainApp.getInstance().uid, new EasemobHandler.DbTask() {
            @Override
            public void queryInfo(final FriendInfo result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The answer may come after this fragment was replaced (e.g. by the one
                        // the recreated activity adds), when it has no context left.
                        if(!isAdded()){
                            return;
                        }
                        // A friend hides the bar and gets minimal padding. A non-friend record, or
                        // no record at all, shows the bar and reserves room above the list. In
                        // both cases initOperate then sets the shield label from the new
                        // mFriendInfo.
                        if(result != null){
                            mFriendInfo = result;
                            if(result.isFriend()){
                                llOperate.setVisibility(View.GONE);
                                setMsgPadding(false);
                            }else{
                                llOperate.setVisibility(View.VISIBLE);
                                setMsgPadding(true);
                            }
                            initOperate();
                        }else{
                            mFriendInfo = null;
                            llOperate.setVisibility(View.VISIBLE);
                            setMsgPadding(true);
                            initOperate();
                        }
                    }
                });
            }

            @Override
            public void queryInfos(List<FriendInfo> results) {

            }
        });
    }

    private void setMsgPadding(boolean hasAddFriend){
        int padding;
        // 45 dp reserves room for the visible bar above the list; 1 pixel is used when the bar is
        // hidden.
        padding = hasAddFriend ? DensityUtils.dp2px(mContext, 45.0F) : 1;
        totleMsgList.setPadding(0,padding,0,0);
    }

    private void initGroup() {

    }

    /**
     * The label and icon follow mFriendInfo, so this runs after each query. When the user is
     * shielded, the label offers to lift the shield and the icon is removed. Otherwise the label
     * offers to shield and shows the shield icon.
     */
    private void initOperate() {
        RelativeLayout rlShield = (RelativeLayout) llOperate.findViewById(R.id.rl_shield);
        RelativeLayout rlAddFriend = (RelativeLayout) llOperate.findViewById(R.id.rl_add_friend);
        TextView tvShield = (TextView) llOperate.findViewById(R.id.tv_shield);
        TextView tvAddFriend = (TextView) llOperate.findViewById(R.id.tv_add_friend);
        if(mFriendInfo != null && mFriendInfo.isShield()){
            tvShield.setText(getString(R.string.strange_relieve_shield_tip));
            tvShield.setCompoundDrawables(null,null,null,null);
        }else{
            tvShield.setText(getString(R.string.strange_shield_tip));
            Drawable drawable = getResources().getDrawable(R.mipmap.me_haoyou_pingbi);
            // setCompoundDrawables draws a drawable only within the bounds already set on it, so
            // bounds equal to its minimum size are set first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvShield.setCompoundDrawables(drawable,null,null,null);
        }
        rlShield.setOnClickListener(this);
        rlAddFriend.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCotePacketEvent(CotePacketEvent event){
        // Builds a text message to the current chat partner. The is_sport_call flag makes the
        // provider render it as a packet row (code 15 when sent). The sport-packet attribute
        // carries the tip text from resources. sendMessage then sends it through the base
        // fragment.
        EMMessage emmessage = EMMessage.createTxtSendMessage("melreto", this.toChatUsername);
        EasemobHelper.getInstance().extendMsg(emmessage);
        emmessage.setAttribute("is_sport_call", true);
        emmessage.setAttribute(EasemobHelper.EXTEND.SPORT_PACKET.getName(), mContext.getString(R.string.sport_circle_red_packet_common_tip));
        sendMessage(emmessage);
    }
}
