package com.melreto.social.main.ticket.weight;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;

/**
 * A performance description that folds to MAX_LINES_ON_SHRINK lines, ending in an "open" hint;
 * a tap unfolds the whole text, ending in a "close" hint, and a second tap folds it again. Each
 * hint can be switched off, and the listener hears each fold and unfold made by a tap. Text that
 * fits in the folded lines is shown whole and the tap does nothing.
 */
public class PerformExpandableTextView extends TextView {

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;

    private static final int MAX_LINES_ON_SHRINK = 5;
    private static final String ELLIPSIS = "\u2026";

    // No initializers here: TextView's constructor sets the XML text through setText before
    // this class's field initializers would run, and they would wipe it.
    private CharSequence mOrigText;
    private BufferType mBufferType;
    private int mCurrState = STATE_SHRINK;
    private boolean mShowToExpandHint = true;
    private boolean mShowToShrinkHint = true;
    private OnExpandListener mOnExpandListener;
    private boolean isRendering;

    public PerformExpandableTextView(Context context) {
        this(context, null);
    }

    public PerformExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PerformExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setExpandListener(OnExpandListener onExpandListener) {
        mOnExpandListener = onExpandListener;
    }

    public void setmShowToExpandHint(boolean showToExpandHint) {
        mShowToExpandHint = showToExpandHint;
        render();
    }

    public void setmShowToShrinkHint(boolean showToShrinkHint) {
        mShowToShrinkHint = showToShrinkHint;
        render();
    }

    /**
     * Shows the text folded (STATE_SHRINK) or unfolded (STATE_EXPAND) without telling the
     * listener.
     */
    public void setmCurrState(int currState) {
        mCurrState = currState == STATE_EXPAND ? STATE_EXPAND : STATE_SHRINK;
        render();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (isRendering) {
            super.setText(text, type);
            return;
        }
        mOrigText = text;
        mBufferType = type;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // The fold point depends on the width, known only now.
            post(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
        }
    }

    private void toggle() {
        if (!isFoldable()) {
            return;
        }
        if (mCurrState == STATE_SHRINK) {
            mCurrState = STATE_EXPAND;
            render();
            if (mOnExpandListener != null) {
                mOnExpandListener.onExpand(this);
            }
        } else {
            mCurrState = STATE_SHRINK;
            render();
            if (mOnExpandListener != null) {
                mOnExpandListener.onShrink(this);
            }
        }
    }

    private int getTextWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private Layout layoutOf(CharSequence text) {
        return new StaticLayout(text, getPaint(), Math.max(getTextWidth(), 1), Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private boolean isFoldable() {
        return getTextWidth() > 0 && !TextUtils.isEmpty(mOrigText)
                && layoutOf(mOrigText).getLineCount() > MAX_LINES_ON_SHRINK;
    }

    private void render() {
        CharSequence shown = mOrigText == null ? "" : mOrigText;
        if (isFoldable()) {
            if (mCurrState == STATE_EXPAND) {
                if (mShowToShrinkHint) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(mOrigText);
                    builder.append(' ');
                    appendHint(builder, getContext().getString(R.string.perform_detail_close));
                    shown = builder;
                }
            } else {
                shown = foldedText();
            }
        }
        isRendering = true;
        try {
            super.setText(shown, mBufferType == null ? BufferType.NORMAL : mBufferType);
        } finally {
            isRendering = false;
        }
    }

    /**
     * The text cut at the end of the last folded line, shortened until the ellipsis and the hint
     * fit on that line.
     */
    private CharSequence foldedText() {
        Layout layout = layoutOf(mOrigText);
        int end = layout.getLineEnd(MAX_LINES_ON_SHRINK - 1);
        String hint = mShowToExpandHint ? getContext().getString(R.string.perform_detail_open) : "";
        while (end > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(trimEnd(mOrigText.subSequence(0, end)));
            builder.append(ELLIPSIS);
            if (!hint.isEmpty()) {
                builder.append(' ');
                appendHint(builder, hint);
            }
            if (layoutOf(builder).getLineCount() <= MAX_LINES_ON_SHRINK) {
                return builder;
            }
            end--;
        }
        return ELLIPSIS;
    }

    private static CharSequence trimEnd(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    private void appendHint(SpannableStringBuilder builder, String hint) {
        int start = builder.length();
        builder.append(hint);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_yellow_new)),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnExpandListener {
        void onExpand(PerformExpandableTextView view);

        void onShrink(PerformExpandableTextView view);
    }
}
