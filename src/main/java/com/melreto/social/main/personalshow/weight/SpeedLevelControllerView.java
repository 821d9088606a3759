/*
 * A vertical touch control for picking one of five recording speed levels. The touch handler turns
 * the finger's Y position into a fraction of the view height, stored in mTextScaleY, and maps that
 * fraction to a speed band. It also updates the label in mTextStr. onDraw reads both fields to
 * draw a labelled circle over a tapered ladder of five horizontal lines. When the finger lifts or
 * the gesture is cancelled, the circle snaps to the chosen level's fixed slot and the listener is
 * told the new level.
 */
package com.melreto.social.main.personalshow.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.video.VideoTimeType;

/**
 * 录制调节速度view
 */

public class SpeedLevelControllerView extends View {

    /**
     * 默认状态下的速度
     */
    private VideoTimeType mSpeedLevel = VideoTimeType.SPEED_N1;

    /**
     * Fraction from 0 to 1 of the content height where the circle's centre is drawn; 0.5 is the
     * slot for the default SPEED_N1.
     */
    private float mTextScaleY = 0.5f;
    /**
     * Shown until the first move, release or cancel calls resetText, which then uses the "1.0x"
     * style labels.
     */
    private String mTextStr = "x1.0";

    /**
     * When false, onTouchEvent hands every event to View's default handling, so the circle and
     * level stay put.
     */
    private boolean isTouch = true;

    private int mLevelLineWidth;
    private int mLevelLineColor;

    private int mSpeedLevelTextColor;
    private int mSpeedLevelTextBackgroundColor;
    private int mSpeedLevelTextSize;

    private OnSpeedLevelChangeListener mOnSpeedLevelChangeListener;

    public SpeedLevelControllerView(Context context) {
        this(context,null);
    }

    public SpeedLevelControllerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SpeedLevelControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // Attributes are read by index 0 to 4, so the order of the SpeedLevelControllerView
        // styleable must match these reads; absent attributes fall back to the given defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SpeedLevelControllerView,defStyleAttr,0);

        // Default line width of 0.5dp, converted to pixels.
        mLevelLineWidth = ta.getDimensionPixelOffset(0, DensityUtils.dp2px(context,0.5f));
        mLevelLineColor = ta.getColor(1, Color.WHITE);

        mSpeedLevelTextColor = ta.getColor(2,Color.WHITE);
        mSpeedLevelTextBackgroundColor = ta.getColor(3,context.getResources().getColor(R.color.theme_pink));
        mSpeedLevelTextSize = ta.getDimensionPixelSize(4,DensityUtils.dp2px(context,9.0f));

    }

    public void setOnSpeedLevelChangeListener(OnSpeedLevelChangeListener onSpeedLevelChangeListener) {
        mOnSpeedLevelChangeListener = onSpeedLevelChangeListener;
    }

    public void setCanTouch(boolean canTouch) {
        isTouch = canTouch;
    }

    /**
     * During a drag this already holds the band under the finger, because ACTION_MOVE updates
     * mSpeedLevel before release.
     */
    public VideoTimeType getSpeedLevel() {
        return mSpeedLevel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouch) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press only moves the circle to the finger, clamped to 0..1; the level and
                // label change on move or release.
                mTextScaleY = event.getY() / getMeasuredHeight();
                if (mTextScaleY > 1) {
                    mTextScaleY = 1;
                }
                if (mTextScaleY < 0) {
                    mTextScaleY = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                //把调整速度应用赋予实体
                mTextScaleY = event.getY() / getMeasuredHeight();
                // Band edges sit at the midpoints 0.125, 0.375, 0.625 and 0.875 between the five
                // slots 0, 0.25, 0.5, 0.75 and 1.
                if( mTextScaleY <= 0.125f) {
                    mSpeedLevel = VideoTimeType.SPEED_M4;
                }

                if (mTextScaleY > 0.125f && mTextScaleY <= 0.375f) {
                    mSpeedLevel = VideoTimeType.SPEED_M2;
                }

                if (mTextScaleY > 0.375 && mTextScaleY <= 0.625f) {
                    mSpeedLevel = VideoTimeType.SPEED_N1;
                }

                if (mTextScaleY > 0.625f && mTextScaleY <= 0.875f) {
                    mSpeedLevel = VideoTimeType.SPEED_P2;
                }


                if (mTextScaleY > 0.875f) {
                    mSpeedLevel = VideoTimeType.SPEED_P4;
                }

                //回弹并显示应该显示的数据
                resetScaleY();
                resetText();

                invalidate();

                // The listener fires only here on release or cancel, not during moves.
                if (mOnSpeedLevelChangeListener != null) {
                    mOnSpeedLevelChangeListener.onChange(mSpeedLevel);

                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While dragging, the label follows the band under the finger and the circle
                // tracks the finger, clamped to 0..1 after banding.
                mTextScaleY = event.getY() / getMeasuredHeight();
                if( mTextScaleY <= 0.125f) {
                    mSpeedLevel = VideoTimeType.SPEED_M4;
                }

                if (mTextScaleY > 0.125f && mTextScaleY <= 0.375f) {
                    mSpeedLevel = VideoTimeType.SPEED_M2;
                }

                if (mTextScaleY > 0.375 && mTextScaleY <= 0.625f) {
                    mSpeedLevel = VideoTimeType.SPEED_N1;
                }

                if (mTextScaleY > 0.625f && mTextScaleY <= 0.875f) {
                    mSpeedLevel = VideoTimeType.SPEED_P2;
                }


                if (mTextScaleY > 0.875f) {
                    mSpeedLevel = VideoTimeType.SPEED_P4;
                }

                if (mTextScaleY > 1) {
                    mTextScaleY = 1;
                }
                if (mTextScaleY < 0) {
                    mTextScaleY = 0;
                }
                resetText();
                invalidate();
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so move and up events keep arriving after the press.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画网格
         */
        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // offsetX holds the top padding and is added to y coordinates; offsetY holds the left
        // padding and is added to x coordinates.
        int offsetX = getPaddingTop();
        int offsetY = getPaddingLeft();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mLevelLineColor);
        paint.setStrokeWidth(mLevelLineWidth);
        //第一条线
        canvas.drawLine(offsetY + 0, offsetX, offsetY + contentWidth, offsetX, paint);
        //第二条线
        canvas.drawLine(offsetY + contentWidth * 0.125f, offsetX + contentHeight * 0.25f, offsetY + contentWidth * 0.875f, offsetX + contentHeight * 0.25f, paint);
        //第三条线
        canvas.drawLine(offsetY + contentWidth * 0.25f, offsetX + contentHeight * 0.5f, offsetY + contentWidth * 0.75f, offsetX + contentHeight * 0.5f, paint);
        //第四条线
        canvas.drawLine(offsetY + contentWidth * 0.125f, offsetX + contentHeight * 0.75f, offsetY + contentWidth * 0.875f, offsetX + contentHeight * 0.75f, paint);
        //第五条线
        canvas.drawLine(offsetY + 0, offsetX + contentHeight, offsetY + contentWidth, offsetX + contentHeight, paint);

        //中线
        canvas.drawLine(offsetY + contentWidth * 0.5f, offsetX, offsetY + contentWidth * 0.5f, offsetX + contentHeight, paint);

        /**
         * 画当前选择项字体背景
         */
        int cirToresize = getMeasuredWidth();
        Paint cirPaint = new Paint();
        cirPaint.setAntiAlias(true);
        cirPaint.setColor(mSpeedLevelTextBackgroundColor);
        canvas.drawCircle(cirToresize / 2.0f, offsetX + contentHeight * mTextScaleY, cirToresize / 2.0f, cirPaint);

        /**
         * 画当前选择项字体
         */
        Paint textPaint = new Paint();
        // A square as wide as the view, centred on the circle, used only to centre the label.
        Rect rect = new Rect(0, (int) (contentHeight * mTextScaleY) + offsetX - cirToresize/2, cirToresize,
                (int) (contentHeight * mTextScaleY) + offsetX + cirToresize/2 );

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(mSpeedLevelTextSize);
        textPaint.setColor(mSpeedLevelTextColor);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Places the text's vertical middle on the rect's middle. Example: rect 0..40 with font
        // top -10 and bottom 3 gives (40 - 3 + 10) / 2 = 23.
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 水平居中，drawText传入rect.centerX()
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mTextStr, rect.centerX(), baseline, textPaint);
    }

    /**
     * 设置字符串的抬头
     */
    public void resetScaleY() {
        // Levels other than the five listed leave mTextScaleY unchanged.
        switch (mSpeedLevel) {
            case SPEED_M4:
                mTextScaleY = 0f;
                break;
            case SPEED_M2:
                mTextScaleY = 0.25f;
                break;
            case SPEED_N1:
                mTextScaleY = 0.5f;
                break;
            case SPEED_P2:
                mTextScaleY = 0.75f;
                break;
            case SPEED_P4:
                mTextScaleY = 1f;
                break;
            default:
                break;
        }
    }

    /**
     * 重新设置text
     */
    public void resetText() {
        switch (mSpeedLevel) {
            case SPEED_M4:
                mTextStr = "0.25x";
                break;
            case SPEED_M2:
                mTextStr = "0.5x";
                break;
            case SPEED_N1:
                mTextStr = "1.0x";
                break;
            case SPEED_P2:
                mTextStr = "2.0x";
                break;
            case SPEED_P4:
                mTextStr = "4.0x";
                break;
            default:
                break;
        }
    }

    /**
     * Receives the level chosen when a touch ends.
     */
    public interface OnSpeedLevelChangeListener {
        void onChange(VideoTimeType speedLevel);
    }

}
