package com.melreto.social.easemob.easeui.widget.melreto;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * A big expression message. The app ships no expression images, so the expression is shown by
 * its text in the text row layouts.
 */
public class MelreToChatRowBigExpression extends MelreToChatRowText {

    public MelreToChatRowBigExpression(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }
}
