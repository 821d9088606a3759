package com.melreto.social.main.user.userupload.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.melreto.social.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The item in the middle is the selected one; dragging or
 * flinging scrolls the wheel, which then settles on the nearest item and reports it.
 */
public abstract class ScrollPickerView<T> extends View {

    private static final int VISIBLE_ITEM_COUNT = 5;

    private List<T> mData = new ArrayList<>();
    private int mSelectedPosition;
    // Scroll offset of the wheel: position * item height when settled
    private float mScrollOffset;
    private float mLastY;
    private boolean mSettling;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSelectedColor;
    private final int mNormalColor;
    private OnSelectedListener mOnSelectedListener;

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        mSelectedColor = getResources().getColor(R.color.theme_pink);
        mNormalColor = getResources().getColor(R.color.color_999999);
    }

    /**
     * Text shown for an item.
     */
    protected abstract String getItemText(T item);

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mScroller.forceFinished(true);
        mSettling = false;
        setSelectedPosition(0);
    }

    public void setSelectedPosition(int position) {
        if (mData.isEmpty()) {
            mSelectedPosition = 0;
        } else {
            mSelectedPosition = Math.max(0, Math.min(position, mData.size() - 1));
        }
        mScrollOffset = mSelectedPosition * getItemHeight();
        invalidate();
    }

    public T getSelectedItem() {
        return mData.isEmpty() ? null : mData.get(mSelectedPosition);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    private float getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return mPaint.getTextSize() * 2.5f;
        }
        return height / (float) VISIBLE_ITEM_COUNT;
    }

    private float getMaxOffset() {
        return Math.max(0, (mData.size() - 1) * getItemHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScrollOffset = mSelectedPosition * getItemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mPaint.getTextSize() * 2.5f * VISIBLE_ITEM_COUNT) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < mData.size(); i++) {
            float y = centerY + i * itemHeight - mScrollOffset;
            float distance = Math.abs(y - centerY);
            if (distance > itemHeight * (VISIBLE_ITEM_COUNT / 2 + 1)) {
                continue;
            }
            boolean centre = distance < itemHeight / 2;
            mPaint.setColor(centre ? mSelectedColor : mNormalColor);
            mPaint.setAlpha((int) (255 * Math.max(0.3f, 1 - distance / (itemHeight * VISIBLE_ITEM_COUNT / 2f))));
            canvas.drawText(String.valueOf(getItemText(mData.get(i))), centerX, y + baselineShift, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset = clampOffset(mScrollOffset - (event.getY() - mLastY));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mSettling = true;
                mScroller.fling(0, (int) mScrollOffset, 0, -velocity, 0, 0, 0, (int) getMaxOffset());
                invalidate();
                break;
        }
        return true;
    }

    private float clampOffset(float offset) {
        return Math.max(0, Math.min(offset, getMaxOffset()));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollOffset = mScroller.getCurrY();
            invalidate();
        } else if (mSettling) {
            float itemHeight = getItemHeight();
            int target = Math.round(mScrollOffset / itemHeight);
            int targetOffset = (int) (target * itemHeight);
            if ((int) mScrollOffset != targetOffset) {
                // Snap to the nearest item first, then report it
                mScroller.startScroll(0, (int) mScrollOffset, 0, targetOffset - (int) mScrollOffset);
                invalidate();
                return;
            }
            mSettling = false;
            mScrollOffset = targetOffset;
            int previous = mSelectedPosition;
            mSelectedPosition = Math.max(0, Math.min(target, mData.size() - 1));
            invalidate();
            if (previous != mSelectedPosition && mOnSelectedListener != null) {
                mOnSelectedListener.onSelected(this, mSelectedPosition);
            }
        }
    }
}
