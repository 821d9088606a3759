package com.melreto.social.customview.edittext;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EditText for text with "@name" mentions: typing "@" tells the OnMentionInputListener (which
 * lets the user pick a name), and getMentionList lists the mentions in the text. A mention runs
 * from "@" to the next space or "@".
 */
public class MentionEditText extends EditText {

    private static final Pattern MENTION = Pattern.compile("@([^\\s@]+)");
    private OnMentionInputListener mOnMentionInputListener;

    public MentionEditText(Context context) {
        super(context);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        mOnMentionInputListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only a single typed "@" counts, not text pasted or set from code.
        if (mOnMentionInputListener != null && lengthAfter == 1 && lengthBefore == 0
                && text.charAt(start) == '@' && hasFocus()) {
            mOnMentionInputListener.onMentionCharacterInput();
        }
    }

    /**
     * Inserts the text at the cursor, or replaces the selected text.
     */
    public void insertText(CharSequence text) {
        Editable editable = getText();
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        editable.replace(start, end, text);
    }

    /**
     * The mentions in the text, in order.
     *
     * @param excludeMentionCharacter true for the names only, false for "@name"
     */
    public List<String> getMentionList(boolean excludeMentionCharacter) {
        List<String> mentions = new ArrayList<>();
        Matcher matcher = MENTION.matcher(getText().toString());
        while (matcher.find()) {
            mentions.add(excludeMentionCharacter ? matcher.group(1) : matcher.group());
        }
        return mentions;
    }

    public interface OnMentionInputListener {
        /**
         * The user typed "@".
         */
        void onMentionCharacterInput();
    }
}
