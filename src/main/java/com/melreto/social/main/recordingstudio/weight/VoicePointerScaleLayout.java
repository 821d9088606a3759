/*
 * Draws a horizontal progress ruler to the right of a fixed left margin, with tick marks, a
 * pointer bitmap at the current progress and a vertical line below it. The user can drag the
 * pointer, pan the ruler, pinch to zoom it and fling it. All geometry lives in shared fields:
 * mScaleValue stretches the content width, mMoveLeft shifts it left, mPointTime is progress per
 * pixel and mScreenTime is the progress span of the visible width. mPointTime and mScreenTime stay
 * zero until a non-zero maximum is known while the view has a width. setCurrentProgress then
 * places the pointer, and touch handling changes the same fields and reports scale changes and
 * pointer moves to the listener.
 */
package com.melreto.social.main.recordingstudio.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.LinearLayout;

import com.melreto.social.R;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DensityUtils;

public class VoicePointerScaleLayout extends LinearLayout {

    /**
     * True while one finger pans the ruler, which happens when the press starts right of the
     * margin and away from the pointer.
     */
    private boolean isPull;
    /**
     * Pixel shift of the ruler content, kept between W - scale*W and 0, where W is the width right
     * of the margin, so the content always covers the visible width; for W = 1000 and scale 3 the
     * range is -2000 to 0.
     */
    private double mMoveLeft;
    private int mPointerRes;
    private Bitmap mPointerBitmap;
    private int mPointerTop;
    private int mDrawHeight;
    /**
     * Last x of the first finger; each move uses the difference to it and then overwrites it.
     */
    private float mMoveX;
    private int mDrawColor;
    private boolean isMoving;
    private Paint mPaint;
    /**
     * Screen x of the pointer, always marginLeft + W*scale*progress/max + mMoveLeft.
     */
    private double mPointerX;
    private int mMinPointerHeight;
    private int mScaleColor;
    private int mBitmapDrawWidth;
    private long mCurrentProgress;
    private long mMaxProgress;
    private int mDefaultProgressColor;
    private int mSelectedProgressColor;
    /**
     * Zoom factor of the content width, never below 1.
     */
    private double mScaleValue;
    /**
     * Set when a second finger starts a zoom and cleared when a finger lifts; the zoom step needs
     * both this and isZooming.
     */
    boolean isZoom;
    private VelocityTracker vt;
    private int mMarginLeft;
    /**
     * Progress units per pixel, max/(W*scale); for max 600000 and W 1000 it is 600 at scale 1 and
     * 150 at scale 4, and zooming never takes it below 50.
     */
    private double mPointTime;
    /**
     * Progress span that fits the visible width, W*mPointTime.
     */
    private double mScreenTime;
    private Context mContext;
    private OnVoicePointerDragListener mOnVoicePointerDragListener;
    private final int SRCOLL_MESSAGE = 501;
    private float mMoveX1;
    boolean isZooming;
    /**
     * Midpoint of the two fingers at zoom start, measured from the margin.
     */
    private float mZoomCenter;
    private boolean isAutoMove;
    private Bitmap mHintBitmap;
    private int mHintRes;
    private int mHintBitmapWidth;
    private int mHintBitmapHeight;
    private boolean isCanTouch = true;
    private String mTimeStr = "";
    private SrcollHandler mSrcollHandler = new SrcollHandler();

    // Continues a fling: shifts the scale by the velocity and re-posts itself with a decaying velocity.
    class SrcollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int arg = msg.arg1;
            // Integer division turns the velocity into a pixel step, so 1200 moves the ruler 12
            // pixels.
            mMoveLeft += arg / 100;
            if (mMoveLeft > 0) mMoveLeft = 0;
            if (mMoveLeft + mScaleValue * (getMeasuredWidth() - mMarginLeft) < getMeasuredWidth() - mMarginLeft) {
                mMoveLeft = getMeasuredWidth() - mMarginLeft - mScaleValue * (getMeasuredWidth() - mMarginLeft);
            }
            // The pointer keeps its progress, so it moves with the content.
            mPointerX = mMarginLeft + (getMeasuredWidth() - mMarginLeft) * mScaleValue * (mCurrentProgress / (float) mMaxProgress) + mMoveLeft;
            if (mOnVoicePointerDragListener != null)
                mOnVoicePointerDragListener.onScale(mScaleValue, mPointTime, mMoveLeft, mScreenTime);
            invalidate();
            // Each step shrinks the velocity by 100 and reposts while it stays beyond 500; from
            // 1200 the steps are 12, 11, 10, 9, 8, 7, 6 pixels, 63 in total.
            if (arg < 0) {
                Message message = mSrcollHandler.obtainMessage();
                arg += 100;
                message.arg1 = arg;
                message.what = SRCOLL_MESSAGE;
                if (arg < -500) {
                    mSrcollHandler.sendMessageDelayed(message, 5);
                }
            } else if (arg > 0) {
                Message message = mSrcollHandler.obtainMessage();
                arg -= 100;
                message.arg1 = arg;
                message.what = SRCOLL_MESSAGE;
                if (arg > 500) {
                    mSrcollHandler.sendMessageDelayed(message, 5);
                }
            }
        }
    }

    public VoicePointerScaleLayout(Context context) {
        this(context, null);
    }

    public VoicePointerScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePointerScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleValue = 1;
        init(context);
        // A LinearLayout skips onDraw by default, and the ruler is drawn there.
        setWillNotDraw(false);
    }

    private void init(Context context) {
        mContext = context;
        mPointerTop = DensityUtils.dp2px(context, 46);
        mDrawHeight = DensityUtils.dp2px(context, 16);
        mMinPointerHeight = DensityUtils.dp2px(context, 6);
        mDrawColor = 0x1A1A1C1D;
        mScaleColor = 0xffd8d8d8;
        mDefaultProgressColor = 0x1AEBD9B0;
        mSelectedProgressColor = 0xffebd9b0;
        mCurrentProgress = 0;
        mMarginLeft = DensityUtils.dp2px(context, 60);
        mPointerRes = R.mipmap.icon_toggle;
        mPointerBitmap = BitmapFactory.decodeResource(context.getResources(), mPointerRes);
        // Scales the pointer bitmap to the band height while keeping its aspect ratio.
        mBitmapDrawWidth = (int) (mDrawHeight * ((float) mPointerBitmap.getWidth() / mPointerBitmap.getHeight()));

        mHintRes = R.mipmap.bg_1;
        mHintBitmap = BitmapFactory.decodeResource(context.getResources(), mHintRes);
        // The hint bitmap is sized to 10dp less than the space above the band, with its aspect
        // ratio kept.
        mHintBitmapWidth = (int) ((mPointerTop - DensityUtils.dp2px(context, 10)) * ((float) mHintBitmap.getWidth() / mHintBitmap.getHeight()));
        mHintBitmapHeight = (int) (mHintBitmapWidth * ((float) mHintBitmap.getHeight() / mHintBitmap.getWidth()));
    }

    public void setOnVoicePointerDragListener(OnVoicePointerDragListener listener) {
        mOnVoicePointerDragListener = listener;
    }

    public void setMaxProgress(long maxProgress) {
        mMaxProgress = maxProgress;

        // Places the pointer for the new maximum at the current scale and shift.
        mPointerX = mMarginLeft + (getMeasuredWidth() - mMarginLeft) * mScaleValue * (mCurrentProgress / (float) mMaxProgress) + mMoveLeft;
        // Only the first call after the view has a width sets the per-pixel values; later changes
        // to the maximum keep the old ones.
        if (mPointTime == 0 && mMaxProgress != 0 && getMeasuredWidth() > mMarginLeft) {
            mPointTime = mMaxProgress / ((getMeasuredWidth() - mMarginLeft) * mScaleValue);
            mScreenTime = (getMeasuredWidth() - mMarginLeft) * mPointTime;
        }

        invalidate();
    }

    public void setCurrentProgress(long currentProgress) {
        this.mCurrentProgress = currentProgress;
        if (mCurrentProgress > mMaxProgress) mCurrentProgress = mMaxProgress;
        // Progress hidden left of the view, as a negative number, because mMoveLeft is at most 0.
        double blankTime = mPointTime * mMoveLeft;

        // Scrolls only when the progress leaves the visible range from -blankTime up to
        // mScreenTime - blankTime.
        if (isAutoMove && mPointTime > 0 && (mCurrentProgress >= mScreenTime - blankTime || mCurrentProgress < -blankTime)) {
            // Scrolls to 0 if the progress fits in the first screen, else puts the progress at the
            // right edge; with mPointTime 10, mScreenTime 10000 and progress 12000, the shift is
            // -2000/10 = -200 pixels, so the pointer lands at marginLeft + 1200 - 200.
            mMoveLeft = (mCurrentProgress < -blankTime && mCurrentProgress <= mScreenTime) ? 0 : mScreenTime - mCurrentProgress;
            mMoveLeft /= mPointTime;
            if (mMoveLeft > 0) mMoveLeft = 0;
            if (mMoveLeft + mScaleValue * (getMeasuredWidth() - mMarginLeft) < getMeasuredWidth() - mMarginLeft) {
                mMoveLeft = getMeasuredWidth() - mMarginLeft - mScaleValue * (getMeasuredWidth() - mMarginLeft);
            }

            if (mOnVoicePointerDragListener != null)
                mOnVoicePointerDragListener.onScale(mScaleValue, mPointTime, mMoveLeft, mScreenTime);

        }
        mPointerX = mMarginLeft + (getMeasuredWidth() - mMarginLeft) * mScaleValue * (mCurrentProgress / (float) mMaxProgress) + mMoveLeft;
        invalidate();
    }

    public long getCurrentProgress() {
        return mCurrentProgress;
    }

    public void setCanTouch(boolean canTouch) {
        isCanTouch = canTouch;
    }

    public long getMaxProgress() {
        return mMaxProgress;
    }

    public void setAutoMove(boolean autoMove) {
        isAutoMove = autoMove;
    }

    public boolean isAutoMove() {
        return isAutoMove;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measuring can run before or after setMaxProgress, so the same setup is repeated here.
        if (mPointerX == 0 && mMaxProgress != 0)
            mPointerX = mMarginLeft + (getMeasuredWidth() - mMarginLeft) * mScaleValue * (mCurrentProgress / (float) mMaxProgress) + mMoveLeft;
        if (mPointTime == 0 && mMaxProgress != 0) {
            mPointTime = mMaxProgress / ((getMeasuredWidth() - mMarginLeft) * mScaleValue);
            mScreenTime = (getMeasuredWidth() - mMarginLeft) * mPointTime;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass through while touch is off.
        if (!isCanTouch) return false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mMoveX = event.getX();
                // A press on the pointer bitmap inside the band starts a pointer drag; any other
                // press right of the margin starts a pan.
                if (Math.abs(event.getX() - mPointerX) < mBitmapDrawWidth && event.getY() > mPointerTop && event.getY() < mPointerTop + mDrawHeight) {
                    isMoving = true;
                } else if (mMoveX > mMarginLeft) {
                    isPull = true;
                }
                if (vt == null) {
                    vt = VelocityTracker.obtain();
                } else {
                    vt.clear();
                }
                vt.addMovement(event);
                // A new press stops any fling still running.
                if (mSrcollHandler.hasMessages(SRCOLL_MESSAGE)) {
                    mSrcollHandler.removeMessages(SRCOLL_MESSAGE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Holds the usable width W in pixels.
                double progressPerDp = getMeasuredWidth() - mMarginLeft;
                if (isZoom && isZooming) {
                    // Change in finger distance since the last move, in pixels.
                    double zoomPointDistance = Math.abs((double) event.getX(0) - event.getX(1)) - Math.abs(mMoveX - mMoveX1);
                    // The spread change is added to the content width; for W 1000, scale 1 and
                    // fingers 40 pixels further apart, the scale becomes 1.04.
                    mScaleValue = (progressPerDp * (mScaleValue) + zoomPointDistance) / progressPerDp;
                    if (mScaleValue < 1) mScaleValue = 1;
                    mPointTime = mMaxProgress / (progressPerDp * mScaleValue);

                    // At the zoom limit, the scale is recomputed so mPointTime is exactly 50 and
                    // the content is not shifted.
                    if (mPointTime < 50) {
                        mPointTime = 50;
                        mScaleValue = mMaxProgress / (progressPerDp * mPointTime);
                    } else {
                        // Shifts the content by the part of the growth left of the zoom center, so
                        // that spot stays near the fingers.
                        mMoveLeft += -zoomPointDistance * (mZoomCenter / progressPerDp);
                    }
                    mScreenTime = progressPerDp * mPointTime;
                    if (mMoveLeft > 0) mMoveLeft = 0;
                    if (mMoveLeft + mScaleValue * progressPerDp < progressPerDp) {
                        mMoveLeft = progressPerDp - mScaleValue * progressPerDp;
                    }
                    mPointerX = mMarginLeft + progressPerDp * mScaleValue * (mCurrentProgress / (float) mMaxProgress) + mMoveLeft;
                    mMoveX1 = event.getX(1);
                    if (mOnVoicePointerDragListener != null) {
                        mOnVoicePointerDragListener.onScale(mScaleValue, mPointTime, mMoveLeft, mScreenTime);
                    }
                }
                if (isPull) {
                    // The content follows the finger by the same pixel distance.
                    mMoveLeft += -(mMoveX - event.getX());
                    if (mMoveLeft > 0) mMoveLeft = 0;
                    if (mMoveLeft + mScaleValue * progressPerDp < progressPerDp) {
                        mMoveLeft = progressPerDp - mScaleValue * progressPerDp;
                    }
                    mPointerX = mMarginLeft + progressPerDp * mScaleValue * (mCurrentProgress / (float) mMaxProgress) + mMoveLeft;

                    if (mOnVoicePointerDragListener != null) {
                        mOnVoicePointerDragListener.onScale(mScaleValue, mPointTime, mMoveLeft, mScreenTime);
                    }
                    vt.addMovement(event);
                    // Velocity in pixels per second, read when the finger lifts to start a fling.
                    vt.computeCurrentVelocity(1000);
                }
                if (isMoving) {
                    mPointerX += -(mMoveX - event.getX());
                    // Reverses the pointer formula to get progress from the new x; progress
                    // outside 0 to max is clamped and the pointer placed again.
                    mCurrentProgress = (long) ((mPointerX - mMarginLeft - mMoveLeft) / (progressPerDp * mScaleValue) * (float) mMaxProgress);
                    if (mCurrentProgress < 0) {
                        mCurrentProgress = 0;
                        mPointerX = mMarginLeft + progressPerDp * mScaleValue * (mCurrentProgress / (float) mMaxProgress) + mMoveLeft;
                    } else if (mCurrentProgress > mMaxProgress) {
                        mCurrentProgress = mMaxProgress;
                        mPointerX = mMarginLeft + progressPerDp * mScaleValue * (mCurrentProgress / (float) mMaxProgress) + mMoveLeft;
                    }
                    // Text shown in the hint bubble while dragging.
                    mTimeStr = DateUtil.getHourStringDateFromShort(mCurrentProgress);
                    if (mOnVoicePointerDragListener != null)
                        mOnVoicePointerDragListener.onMove(mCurrentProgress);
                }
                mMoveX = event.getX();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom is offered only if mPointTime at scale 1 is at least 50, so there is room
                // before the zoom limit.
                double progressPerSecond = (double) mMaxProgress / (getMeasuredWidth() - mMarginLeft);
                // A second finger zooms only during a pan, and only if it lands right of the
                // margin.
                if (!isZoom && isPull && progressPerSecond >= 50) {
                    if (event.getX(1) > mMarginLeft) {
                        mMoveX1 = event.getX(1);
                        isZoom = true;
                        isZooming = true;
                        mZoomCenter = Math.abs(mMoveX - mMoveX1) / 2.0F + Math.min(mMoveX, mMoveX1) - mMarginLeft;
                    }
                    // The second finger ends the drag and the pan, even when no zoom starts.
                    isMoving = false;
                    isPull = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                isZoom = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isMoving = false;
                isZooming = false;
                isPull = false;
                // Only swipes faster than 1000 pixels per second fling, capped at 8000 either way.
                if (Math.abs(vt.getXVelocity()) > 1000) {
                    Message message = mSrcollHandler.obtainMessage();
                    int pv = (int) vt.getXVelocity();
                    if (pv > 8000) {
                        pv = 8000;
                    } else if (pv < -8000) {
                        pv = -8000;
                    }
                    message.arg1 = pv;
                    message.what = SRCOLL_MESSAGE;
                    mSrcollHandler.sendMessage(message);
                }
                break;
        }
        invalidate();
        // Consuming every event keeps the move and up events coming after the press.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint == null) mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DensityUtils.dp2px(mContext, 1));
        mPaint.setTextSize(DensityUtils.dp2px(mContext, 7));
        mPaint.setFilterBitmap(true);
        mPaint.setColor(mDrawColor);
        // Background band across the whole width, drawn under the ticks.
        canvas.drawRect(0, mPointerTop, getMeasuredWidth(), mPointerTop + mDrawHeight, mPaint);
        mPaint.setColor(mScaleColor);

        // A tick every 10000 progress units, then every 5000 or 2500 as the zoom grows; with 6, 12
        // or 24 ticks per label, the labels always fall every 60000 units and are numbered 1, 2,
        // 3.
        float perValues = mMaxProgress / 10000f;
        int scaleInterval = 6;
        if (mPointTime < 100) {
            perValues = mMaxProgress / 5000f;
            scaleInterval = 12;
        }
        if (mPointTime <= 50) {
            perValues = mMaxProgress / 2500f;
            scaleInterval = 24;
        }
        for (int i = 1; i <= perValues; i++) {
            int heightTop = mDrawHeight - mMinPointerHeight;
            float pointX = (float) (mMarginLeft + i * ((getMeasuredWidth() - mMarginLeft) * mScaleValue / perValues) + mMoveLeft);
            // Ticks in the margin or past the right edge are skipped.
            if (pointX < mMarginLeft || pointX > getMeasuredWidth()) continue;
            // Labelled ticks span the full band; the others are short ticks rising from its
            // bottom.
            if (i % scaleInterval == 0) {
                heightTop = 0;
                canvas.drawText((i / scaleInterval) + "", pointX + 10, mPointerTop + 21, mPaint);
            }
            canvas.drawLine(pointX, mPointerTop + heightTop, pointX, mPointerTop + mDrawHeight, mPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPaint == null) mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        // dispatchDraw runs after the children, so the pointer is drawn on top of them.
        int pointX = (int) (mPointerX - mBitmapDrawWidth / 2);
        int pointX1 = (int) (mPointerX + mBitmapDrawWidth / 2);
        if (pointX1 > mMarginLeft && pointX < getMeasuredWidth()) {
            int srcLeft = 0;
            // Crops the left of the bitmap so the pointer never draws into the margin.
            if (pointX < mMarginLeft) {
                srcLeft = mMarginLeft - pointX;
                pointX = mMarginLeft;
            }
            Rect rect = new Rect(srcLeft, 0, mPointerBitmap.getWidth(), mPointerBitmap.getHeight());
            Rect rect1 = new Rect(pointX, mPointerTop, pointX1, mPointerTop + mDrawHeight);
            canvas.drawBitmap(mPointerBitmap, rect, rect1, mPaint);
        }

        // Vertical line from the band bottom to the view bottom, drawn only where the pointer is
        // visible.
        if (mPointerX >= mMarginLeft && mPointerX < getMeasuredWidth()) {
            canvas.drawLine((float) mPointerX, mPointerTop + mDrawHeight, (float) mPointerX, getMeasuredHeight(), mPaint);
        }
        // While dragging, a hint bitmap with the time text is drawn, centered over the pointer in
        // the space above the band.
        if (isMoving) {
            mPaint.setTextSize(DensityUtils.dp2px(mContext, 14));
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.CENTER);
            Rect rect = new Rect((int) (mPointerX - (mHintBitmapWidth / 2)), (mPointerTop - mHintBitmapHeight) / 2,
                    (int) (mPointerX + (mHintBitmapWidth / 2)), mPointerTop - (mPointerTop - mHintBitmapHeight) / 2);

            canvas.drawBitmap(mHintBitmap, null, rect, mPaint);
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            float top = fontMetrics.top;//为基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
            int baseLineY = (int) (mPointerTop / 2 - top / 2 - bottom / 2);//基线中间点的y轴计算公式
            canvas.drawText(mTimeStr, (float) mPointerX, baseLineY, mPaint);
        }
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }

    public interface OnVoicePointerDragListener {
        /**
         * The second value passed is mPointTime and the fourth is mScreenTime, sent on every zoom,
         * pan, fling step and auto scroll.
         */
        void onScale(double scaleValue, double pointDistance, double moveLeft, double screenDistance);

        void onMove(long currentProgress);
    }
}
