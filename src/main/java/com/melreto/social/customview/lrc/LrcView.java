/*
 * Draws lyrics rows as a centred column, with row mCurrentRow at the vertical middle in full white
 * and the rest in translucent white. seekLrcToTime moves the current row as playback goes on.
 * While a listener is set, a touch drag shifts the column by mDragOffset; on release it snaps to
 * the nearest row, reports it and clears the offset.
 */
package com.melreto.social.customview.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyrics view: the rows are drawn one under another, centred, with the current row in the
 * middle of the view and highlighted. While a listener is set the user can drag the lyrics;
 * the row left in the middle becomes current and is reported to the listener.
 */
public class LrcView extends View implements ILrcView {

    private List<LrcRow> mRows = new ArrayList<>();
    private int mCurrentRow;
    private LrcViewListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRowHeight;

    // dragging
    private float mLastY;
    /**
     * Pixels the finger has moved up since the touch went down; positive values bring later rows
     * toward the middle.
     */
    private float mDragOffset;
    private boolean mDragging;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(15 * scaledDensity);
        // Rows sit 2.2 text sizes apart: at a scaled density of 2 the text is 30 px and the rows
        // are 66 px apart.
        mRowHeight = 15 * scaledDensity * 2.2f;
    }

    @Override
    public void setLrc(List<LrcRow> lrcRows) {
        // Copied, so later changes to the caller's list do not alter what is drawn.
        mRows = lrcRows == null ? new ArrayList<LrcRow>() : new ArrayList<>(lrcRows);
        mCurrentRow = 0;
        mDragOffset = 0;
        invalidate();
    }

    @Override
    public void seekLrcToTime(long time) {
        // Playback updates are dropped during a drag so the rows do not move under the finger.
        if (mRows.isEmpty() || mDragging) {
            return;
        }
        int row = 0;
        // Keeps the last row whose time is not after the playback time and stops at the first
        // later one, so rows must be sorted by time: with 0, 5000, 12000 and time 7000 the row is
        // 1, and a time before every row gives 0.
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i).time <= time) {
                row = i;
            } else {
                break;
            }
        }
        if (row != mCurrentRow) {
            mCurrentRow = row;
            invalidate();
        }
    }

    @Override
    public void setListener(LrcViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // Baseline shift that puts the middle of the glyphs, not the baseline, on y.
        float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < mRows.size(); i++) {
            float y = centerY + (i - mCurrentRow) * mRowHeight - mDragOffset;
            if (y < -mRowHeight || y > getHeight() + mRowHeight) {
                continue;
            }
            mPaint.setColor(i == mCurrentRow ? Color.WHITE : 0x99ffffff);
            String content = mRows.get(i).content;
            canvas.drawText(content == null ? "" : content, getWidth() / 2f, y + textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || mRows.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += mLastY - event.getY();
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Snaps to the nearest row: with 66 px rows, a 100 px upward drag gives
                // round(1.52) = 2 rows later, then the result is clamped to the list.
                int row = mCurrentRow + Math.round(mDragOffset / mRowHeight);
                row = Math.max(0, Math.min(mRows.size() - 1, row));
                mDragOffset = 0;
                boolean moved = row != mCurrentRow;
                mCurrentRow = row;
                invalidate();
                if (moved && mListener != null) {
                    mListener.onLrcSeeked(row, mRows.get(row));
                }
                return true;
            default:
                return true;
        }
    }
}
