/*
 * Shows a voice message's length and marks the row whose message is playing; a tap delegates to a
 * new EaseChatRowVoicePlayClickListener, whose static state decides whether to start or stop.
 */
package com.melreto.social.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

/**
 * A voice message: its length in seconds (view tv_length of the row layout); a tap plays or
 * stops it.
 */
public abstract class EaseChatRowVoice extends EaseChatRow {

    protected ImageView voiceImageView;
    protected TextView voiceLengthView;

    public EaseChatRowVoice(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        voiceImageView = (ImageView) findViewById(R.id.iv_voice);
        voiceLengthView = (TextView) findViewById(R.id.tv_length);
    }

    @Override
    protected void onSetUpView() {
        if (voiceLengthView != null) {
            // Length in seconds with a trailing double quote, so 7 shows as 7".
            voiceLengthView.setText(((EMVoiceMessageBody) message.getBody()).getLength() + "\"");
        }
        if (voiceImageView != null) {
            // Selected only while this message's id is the one playing; the listener calls
            // notifyDataSetChanged on each start and stop.
            voiceImageView.setSelected(EaseChatRowVoicePlayClickListener.isPlaying(message));
        }
    }

    @Override
    protected void onBubbleClick() {
        new EaseChatRowVoicePlayClickListener(message, adapter).onClick(bubbleLayout);
    }
}
