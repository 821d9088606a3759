package com.melreto.social.easemob.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.melreto.social.R;

/**
 * Chat helpers shared by the conversation lists and the notifier.
 */
public class EaseCommonUtils {

    /**
     * One line describing a message: the text of a text message, else its kind in brackets.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return context.getString(R.string.message_digest_picture);
            case VOICE:
                return context.getString(R.string.message_digest_voice);
            case LOCATION:
                return context.getString(R.string.message_digest_location);
            case VIDEO:
                return context.getString(R.string.message_digest_video);
            case FILE:
                return context.getString(R.string.message_digest_file);
            default:
                return "";
        }
    }
}
