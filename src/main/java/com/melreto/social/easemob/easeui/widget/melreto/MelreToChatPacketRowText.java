/*
 * Chat row for packet messages. It inflates a received or sent packet layout by message direction,
 * fills the packet view with a fixed tip from resources and then runs the inherited text handling.
 * On a bubble click it reads the sender's avatar and nickname from the message extensions and
 * passes them into a SportCirclePacketDialog builder.
 */
package com.melreto.social.easemob.easeui.widget.melreto;

import android.content.Context;
import android.widget.BaseAdapter;

import com.melreto.social.R;
import com.melreto.social.customview.CotePacketView;
import com.melreto.social.customview.SportCirclePacketDialog;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.chat.EMMessage;

/**
 * 接入领取相关逻辑
 */
public class MelreToChatPacketRowText extends EaseChatRowText {

    /**
     * Bound in onFindViewById; it stays null until then, and onSetUpView uses it without a check.
     */
    private CotePacketView packetView;

    public MelreToChatPacketRowText(Context context, EMMessage message, int position,
                                   BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Only RECEIVE picks the received layout; any other direction gets the sent layout.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                                 R.layout.hey_hou_row_received_packet_picture :
                                 R.layout.hey_hou_row_sent_packet_picture, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        // The base lookups run first, so the inherited views are bound before the packet view is
        // looked up.
        packetView = (CotePacketView) findViewById(R.id.cote_packet);
    }

    @Override
    public void onSetUpView() {
        // The tip is the same string resource for every packet row; nothing in the message changes
        // it.
        packetView.setMsg(context.getString(R.string.sport_circle_red_packet_common_tip));
        handleTextMessage();
    }

    @Override
    protected void onBubbleClick() {
        // Both values come from the message extensions through EasemobHelper, keyed by the EXTEND
        // constants.
        String userPic = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_PIC,
                                                               message);
        String userNick = EasemobHelper.getInstance().getExtend(
                EasemobHelper.EXTEND.FROM_USER_NICK, message);
        //领取红包
        SportCirclePacketDialog.build(context)
                               .head(userPic)
                               .name(userNick);
    }
}
