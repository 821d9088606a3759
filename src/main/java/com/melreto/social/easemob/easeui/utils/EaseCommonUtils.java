package com.melreto.social.easemob.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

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
                return "[图片]";
            case VOICE:
                return "[语音]";
            case LOCATION:
                return "[位置]";
            case VIDEO:
                return "[视频]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }
}
