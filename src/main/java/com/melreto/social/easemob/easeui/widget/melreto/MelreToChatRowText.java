/*
 * Plain text chat row that inflates a received or sent message layout by direction and adds a
 * long-press popup to the bubble. The popup has two actions. Copy puts the text body, run through
 * EaseSmileUtils.getSmiledText, on the system clipboard. Delete removes the message through
 * EasemobHelper.asyncDeleteMsg and passes it a Runnable that posts an EaseChatRefreshEvent on the
 * default EventBus.
 */
package com.melreto.social.easemob.easeui.widget.melreto;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.melreto.social.R;
import com.melreto.social.easemob.easeui.utils.EaseSmileUtils;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.easemob.easeui.widget.EaseChatMessageList;
import com.melreto.social.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.melreto.social.main.friends.EaseChatPopupManager;
import com.melreto.social.main.friends.event.EaseChatRefreshEvent;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天布局 普通文本
 */
public class MelreToChatRowText extends EaseChatRowText{

    public MelreToChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // RECEIVE selects the received layout; all other directions select the sent one.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.hey_hou_row_received_message : R.layout.hey_hou_row_sent_message, this);
    }

    @Override
    public void setUpView(final EMMessage message, int position,
                          EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        // The base setup runs before the bubble listener is attached to the inherited
        // bubbleLayout.
        super.setUpView(message, position, itemClickListener);
        // Replaced on every setUpView call. The final parameter message shadows the field, so copy
        // and delete use the message passed to this call.
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each long press builds a new popup manager.
                EaseChatPopupManager popupManager = EaseChatPopupManager.newInstance();
                // The third argument is 0 here, while the image, location and voice rows pass 1;
                // only this row gives copy a body.
                popupManager.showPopup(context,
                                       v,
                                       0,
                                       new EaseChatPopupManager.ChatPopupTask() {
                                           @Override
                                           public void copy() {
                                               // The clipboard service is fetched from the row's
                                               // context each time copy runs.
                                               ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
                                                       Context.CLIPBOARD_SERVICE);
                                               // The cast needs a text body; any other body type
                                               // throws ClassCastException here.
                                               EMTextMessageBody emText = (EMTextMessageBody) message.getBody();
                                               // The clip label is the fixed string text. The
                                               // content is what getSmiledText returns for the raw
                                               // message string, not the raw string itself.
                                               ClipData clip = ClipData.newPlainText("text",
                                                                                     EaseSmileUtils.getSmiledText(
                                                                                             context,
                                                                                             emText.getMessage()));
                                               clipboard.setPrimaryClip(clip);
                                           }

                                           @Override
                                           public void delete() {
                                               // The refresh event is posted from the Runnable
                                               // given to asyncDeleteMsg, not right after the call
                                               // returns.
                                               EasemobHelper.getInstance().asyncDeleteMsg(message,
                                                       new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               EventBus.getDefault().post(
                                                                       EaseChatRefreshEvent.build());
                                                           }
                                                       });
                                           }
                                       });
                // Returning true consumes the long press, so the bubble gets no click afterwards.
                return true;
            }
        });
    }
}
