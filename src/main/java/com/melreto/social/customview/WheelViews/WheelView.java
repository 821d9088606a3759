package com.melreto.social.customview.WheelViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.social.customview.WheelViews.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: the current item sits in the middle row and the neighbours
 * above and below it. Dragging turns the wheel and it settles on the nearest item; every change
 * of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private Drawable mForeground;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // drag state: how far the wheel is turned past the current item, in pixels
    private float mScrollOffset;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mScrollOffset = 0;
        if (mCurrentItem >= getItemsCount()) {
            mCurrentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * Number of rows shown at once.
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    /**
     * Drawable drawn over the middle row, marking the current item.
     */
    public void setWheelForeground(int resource) {
        mForeground = getResources().getDrawable(resource);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Makes the item current; an index outside the items is ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        mScrollOffset = 0;
        invalidate();
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float getItemHeight() {
        return mPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getItemHeight() * mVisibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
        int half = mVisibleItems / 2 + 1;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            CharSequence text = mAdapter == null ? null : mAdapter.getItemText(i);
            if (text == null) {
                continue;
            }
            float y = centerY + (i - mCurrentItem) * itemHeight - mScrollOffset;
            mPaint.setColor(i == mCurrentItem ? Color.BLACK : Color.GRAY);
            canvas.drawText(text.toString(), getWidth() / 2f, y + textOffset, mPaint);
        }
        if (mForeground != null) {
            mForeground.setBounds(0, (int) (centerY - itemHeight / 2), getWidth(), (int) (centerY + itemHeight / 2));
            mForeground.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += mLastY - event.getY();
                mLastY = event.getY();
                settle(false);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle(true);
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the current item by whole rows the wheel has been turned; on release the rest of the
     * offset is dropped, so the nearest row becomes current.
     */
    private void settle(boolean release) {
        float itemHeight = getItemHeight();
        int steps = release ? Math.round(mScrollOffset / itemHeight) : (int) (mScrollOffset / itemHeight);
        int target = Math.max(0, Math.min(getItemsCount() - 1, mCurrentItem + steps));
        int moved = target - mCurrentItem;
        mScrollOffset -= moved * itemHeight;
        // The wheel does not turn past its first or last item.
        boolean atEnd = (target == 0 && mScrollOffset < 0) || (target == getItemsCount() - 1 && mScrollOffset > 0);
        if (release || atEnd) {
            mScrollOffset = 0;
        }
        if (moved != 0) {
            int old = mCurrentItem;
            mCurrentItem = target;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, target);
            }
        }
    }
}
