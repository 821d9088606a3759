package com.melreto.social.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.easemob.easeui.utils.EaseSmileUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * A text message, shown in the view tv_chatcontent of the row layout.
 */
public abstract class EaseChatRowText extends EaseChatRow {

    protected TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        if (contentView != null) {
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            contentView.setText(EaseSmileUtils.getSmiledText(context, body.getMessage()), TextView.BufferType.SPANNABLE);
        }
        handleTextMessage();
    }

    /**
     * Shows whether a sent message failed: the view msg_status of the row layout is visible then.
     */
    protected void handleTextMessage() {
        View statusView = findViewById(R.id.msg_status);
        if (statusView != null) {
            statusView.setVisibility(message.direct() == EMMessage.Direct.SEND
                    && message.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A text bubble has no action of its own.
     */
    @Override
    protected void onBubbleClick() {
    }
}
