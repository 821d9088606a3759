/*
 * dispatchTouchEvent drives the pull. Once a vertical drag passes the touch slop in a direction
 * the content allows, the layout cancels the content's own touch handling and moves mOffset by
 * half of each finger step. setOffset only stores the offset and requests a layout; onLayout then
 * shifts every non-bar child by it and puts the header bar just above and the footer bar just
 * below. On release, onRelease either holds the layout open at one bar height and calls the
 * listener, or animates back to zero. mState blocks new pulls until loadmoreFinish resets it.
 */
package com.melreto.social.customview.PullableView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;

/**
 * Layout around a Pullable view (PullableListView, PullableGridView, a pullable scroll view):
 * pulling the content down past the header refreshes, pulling it up past the footer loads more.
 * The layout stays open in that state until loadmoreFinish is called.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * A new pull can start only in STATE_INIT; the other two states record which bar is open, so
     * loadmoreFinish sets the matching result text.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    // Pull distance is the finger distance divided by this.
    private static final float RESISTANCE = 2f;

    private OnRefreshListener mListener;
    private boolean mEnable = true;
    private int mState = STATE_INIT;

    private TextView mHeadView;
    private TextView mFootView;
    private View mContent;
    /**
     * 50dp in pixels: each bar's height, and also the pull distance a release must reach to
     * trigger refresh or load-more.
     */
    private final int mBarHeight;
    private final int mTouchSlop;

    // content offset: positive while pulled down, negative while pulled up
    private float mOffset;
    /**
     * Y at ACTION_DOWN, used to measure the total drag against the touch slop before a pull
     * starts.
     */
    private float mDownY;
    /**
     * Y of the previous event, so each move adds only its own step to the offset.
     */
    private float mLastY;
    /**
     * True from the move that starts a pull until the finger lifts; meanwhile the content gets no
     * events.
     */
    private boolean mPulling;
    private ValueAnimator mAnimator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        mHeadView = createBar(context, R.string.pull_down_refresh);
        mFootView = createBar(context, R.string.pull_up_load_more);
    }

    private TextView createBar(Context context, int text) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.setText(text);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the first Pullable child, or the first child.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                mContent = getChildAt(i);
                break;
            }
        }
        // With no children mContent stays null, and dispatchTouchEvent then passes every event
        // through.
        if (mContent == null && getChildCount() > 0) {
            mContent = getChildAt(0);
        }
        // The bars are added after the search above, so neither is taken as the content; their
        // actual position is set in onLayout.
        addView(mHeadView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
        addView(mFootView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
    }

    /**
     * @param enable false leaves every pull gesture to the content
     */
    public void setOnRefreshListener(OnRefreshListener listener, boolean enable) {
        mListener = listener;
        mEnable = enable;
    }

    /**
     * Ends a running refresh or load-more and closes the layout.
     *
     * @param result 0 when the request succeeded, otherwise it failed
     */
    public void loadmoreFinish(int result) {
        if (mState == STATE_REFRESHING) {
            mHeadView.setText(result == 0 ? R.string.refresh_succeed : R.string.refresh_fail);
        } else if (mState == STATE_LOADING) {
            mFootView.setText(result == 0 ? R.string.load_succeed : R.string.load_fail);
        }
        // Reset before closing, so a new pull may begin while the close animation runs.
        mState = STATE_INIT;
        // During a drag the finger keeps control of the offset, and onRelease decides where it
        // goes once the finger lifts.
        if (!mPulling) {
            animateTo(0);
        }
    }

    private boolean canPullDown() {
        if (mContent instanceof Pullable) {
            return ((Pullable) mContent).canPullDown();
        }
        // A plain child may be pulled down whenever it is scrolled to its top.
        return mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        // Pull-up needs Pullable content; a plain child never triggers load-more.
        return mContent instanceof Pullable && ((Pullable) mContent).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mEnable || mContent == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mPulling = false;
                // The content still gets the down event, so taps and its own scrolling work;
                // returning true keeps the rest of the gesture coming here.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float step = y - mLastY;
                mLastY = y;
                if (!mPulling) {
                    float dy = y - mDownY;
                    boolean down = dy > mTouchSlop && canPullDown();
                    boolean up = dy < -mTouchSlop && canPullUp();
                    // No pull while refreshing or loading, within the slop, or in a direction the
                    // content refuses; such moves go to the content.
                    if (mState != STATE_INIT || !(down || up)) {
                        return super.dispatchTouchEvent(ev);
                    }
                    mPulling = true;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    // The content is sent a cancel so it drops its pressed state and its own
                    // scroll before the layout takes over.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    mHeadView.setText(R.string.pull_down_refresh);
                    mFootView.setText(R.string.pull_up_load_more);
                    // The first step is only the distance past the slop, so the pull starts from
                    // zero instead of jumping: slop 16 and a 40-pixel drag down give a step of 24
                    // and an offset of 12.
                    step = down ? dy - mTouchSlop : dy + mTouchSlop;
                }
                // RESISTANCE 2 halves the finger travel, so passing a 150-pixel bar takes 300
                // pixels of finger movement.
                float next = mOffset + step / RESISTANCE;
                // A pull never crosses over to the other direction.
                if ((mOffset > 0 && next < 0) || (mOffset < 0 && next > 0)) {
                    next = 0;
                }
                setOffset(next);
                if (mOffset > 0) {
                    // The text switches to the release prompt at one bar height, the same
                    // threshold onRelease uses.
                    mHeadView.setText(mOffset >= mBarHeight ? R.string.release_to_refresh : R.string.pull_down_refresh);
                } else if (mOffset < 0) {
                    mFootView.setText(-mOffset >= mBarHeight ? R.string.release_to_load : R.string.pull_up_load_more);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that never became a pull ends at the content unchanged.
                if (mPulling) {
                    mPulling = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void onRelease() {
        // The full bar height must be reached; a shorter pull springs back without a callback.
        // Example: bar 150 and offset 160 start a refresh that settles at 150.
        if (mOffset >= mBarHeight) {
            mState = STATE_REFRESHING;
            mHeadView.setText(R.string.refreshing);
            // Held open at one bar height, so the header stays visible until loadmoreFinish closes
            // it.
            animateTo(mBarHeight);
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (-mOffset >= mBarHeight) {
            mState = STATE_LOADING;
            mFootView.setText(R.string.loading_tip);
            animateTo(-mBarHeight);
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        // Cancelling the old animator stops two animations from writing mOffset at once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame passes through setOffset, so the layout follows the animation.
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        // The move itself happens in onLayout, so every offset change costs a layout pass.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int offset = Math.round(mOffset);
        int width = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeadView && child != mFootView) {
                // Applied after super.onLayout has put the children back at their normal places,
                // so the shift does not add up across passes.
                child.offsetTopAndBottom(offset);
            }
        }
        // The header sits just above the content and the footer just below it.
        mHeadView.layout(0, offset - mBarHeight, width, offset);
        // The footer's top is the layout's height plus the negative offset: a pull up by 100 puts
        // it 100 pixels above the bottom edge.
        mFootView.layout(0, getHeight() + offset, width, getHeight() + offset + mBarHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer updates a view that has left the window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public interface OnRefreshListener {
        /**
         * The content was pulled down and released past the header.
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * The content was pulled up and released past the footer.
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
