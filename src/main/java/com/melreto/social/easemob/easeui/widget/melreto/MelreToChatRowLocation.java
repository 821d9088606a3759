/*
 * Location chat row that chooses a received or sent location layout by message direction and puts
 * a long-press popup on the bubble. Delete in that popup calls EasemobHelper.asyncDeleteMsg with
 * the message and a Runnable, and that Runnable posts an EaseChatRefreshEvent on the default
 * EventBus. The rest of the row setup comes from EaseChatRowLocation.
 */
package com.melreto.social.easemob.easeui.widget.melreto;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.melreto.social.R;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.easemob.easeui.widget.EaseChatMessageList;
import com.melreto.social.easemob.easeui.widget.chatrow.EaseChatRowLocation;
import com.melreto.social.main.friends.EaseChatPopupManager;
import com.melreto.social.main.friends.event.EaseChatRefreshEvent;
import com.hyphenate.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;

public class MelreToChatRowLocation extends EaseChatRowLocation {

    public MelreToChatRowLocation(Context context, EMMessage message, int position,
                                 BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Only RECEIVE maps to the received layout; any other direction uses the sent layout.
        inflater.inflate(
                message.direct() == EMMessage.Direct.RECEIVE ? R.layout.hey_hou_row_received_location :
                        R.layout.hey_hou_row_sent_location, this);
    }

    @Override
    public void setUpView(final EMMessage message, int position,
                          EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        // Base setup runs first; the listener is then put on the inherited bubbleLayout.
        super.setUpView(message, position, itemClickListener);
        // Each setUpView call replaces the previous listener. The final parameter message shadows
        // the field, so delete acts on the message given to this call.
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A fresh popup manager is made for each long press, so no popup state stays on
                // the row.
                EaseChatPopupManager popupManager = EaseChatPopupManager.newInstance();
                // The third argument is 1, the same value as in the image and voice rows; the text
                // row passes 0.
                popupManager.showPopup(context,
                                       v,
                                       1,
                                       new EaseChatPopupManager.ChatPopupTask() {

                                           @Override
                                           public void delete() {
                                               // The message and a Runnable go to asyncDeleteMsg,
                                               // and the refresh event is posted only when that
                                               // Runnable runs.
                                               EasemobHelper.getInstance().asyncDeleteMsg(message,
                                                       new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               EventBus.getDefault().post(
                                                                       EaseChatRefreshEvent.build());
                                                           }
                                                       });
                                           }

                                           @Override
                                           public void copy() {
                                           }
                                       });
                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });
    }
}
