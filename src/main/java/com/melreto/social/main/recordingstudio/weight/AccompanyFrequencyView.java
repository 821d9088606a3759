/*
 * Draws an accompaniment waveform as vertical lines in a coloured band, with start and end time
 * labels below it. setFrequencyData and onMeasure derive a sample step from the data length and
 * the view width. resetPath turns every step-th sample into a line, spaced 6 pixels apart and then
 * shifted and stretched by the values passed to scale. Nothing is drawn past mCurrentWidth, which
 * stays 0 until runAnimator sweeps it to the full width, so the band and waveform appear from left
 * to right. onDraw strokes the prepared path and derives both labels from the same offset and
 * scale.
 */
package com.melreto.social.main.recordingstudio.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DensityUtils;

/**
 * 文件名：AccompanyFrequencyView
 * 功    能：伴奏频率视图
 */
public class AccompanyFrequencyView extends View {
    //动画时长
    private int ANIMATOR_TIME = 3000;
    private Paint mPaint;
    private boolean isAnimatorRunning;
    private int mBackgrondColor;
    private int mLineColor;
    private int mFrequencyHeight;
    private int mLineMaxHeight;
    /**
     * Right edge, in pixels, of everything drawn; only runAnimator advances it.
     */
    private float mCurrentWidth;
    private short[] mFrequencyData;
    private Path mPath;
    private double mScaleValue = 1.0f;
    private int mJumpIndexPosition;//跳过的点数，画的时候只画必要的点

    /**
     * Horizontal pixel offset added to every line position; negative values scroll the waveform
     * left.
     */
    private double mMoveLeft;
    private double mPointTime;
    private int mTextColor;
    private int mTextSize;
    private int mTextPadding;
    private int mBaseTextY;
    /**
     * Time span shown across the view; setMaxProgress resets it to the full length.
     */
    private double mScreenTime;
    private long mMaxProgress;

    public AccompanyFrequencyView(Context context) {
        this(context, null);
    }

    public AccompanyFrequencyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccompanyFrequencyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccompanyFrequencyView, defStyleAttr, 0);

        mBackgrondColor = typedArray.getColor(0, 0x33FC6000);
        mLineColor = typedArray.getColor(3, 0xFFFC6000);

        mTextColor = typedArray.getColor(5,    context.getResources().getColor(R.color.few_60_transparency_white));
        mTextSize = typedArray.getDimensionPixelOffset(7, DensityUtils.dp2px(12));
        mFrequencyHeight = typedArray.getDimensionPixelOffset(2, DensityUtils.dp2px(62));
        mTextPadding = typedArray.getDimensionPixelOffset(6, DensityUtils.dp2px(3));
        mLineMaxHeight = typedArray.getDimensionPixelOffset(4, DensityUtils.dp2px(50));
    }

    public void setMaxProgress(long progress){
        mMaxProgress = progress;
        mScreenTime = mMaxProgress;
    }
    /**
     * 设置频率数据数组
     * @param mFrequencyData
     */
    public void setFrequencyData(short[] mFrequencyData){
        this.mFrequencyData = mFrequencyData;
        if(getMeasuredWidth() > 0) {//绘制的开销量太大，渲染的时候越过1/6的数据来渲染
            // Step between sampled points, chosen so that about one line lands every 6 pixels.
            // Example: 6000 samples on a 600-pixel view give (6000 - 0) / 100 = 60, so every 60th
            // sample is used and 100 lines run from x 0 to 594.
            mJumpIndexPosition = (mFrequencyData.length - mFrequencyData.length%getMeasuredWidth())/(getMeasuredWidth()/6);
            // Data shorter than width / 6 yields 0, which is raised to 1 so that the division and
            // indexing in resetPath stay valid.
            if(mJumpIndexPosition == 0){
                mJumpIndexPosition = 1;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(mFrequencyData == null){
            return;
        }
        // With fewer samples than pixels, the step set by setFrequencyData is kept and the path is
        // not rebuilt here.
        if(mFrequencyData.length < getMeasuredWidth()){
            return;
        }
        mJumpIndexPosition = (mFrequencyData.length - mFrequencyData.length%getMeasuredWidth())/(getMeasuredWidth()/6);
        if(mJumpIndexPosition == 0){
            mJumpIndexPosition = 1;
        }
        resetPath();
    }

    /**
     *
     * @param scale 缩放比例
     * @param pointTime 当前缩放中心点对应的Time
     * @param move 移动距离
     * @param screenTime 屏幕显示的时长
     */
    public void scale(double scale, double pointTime, double move, double screenTime){
        mScaleValue = scale;
        mPointTime = pointTime;
        mMoveLeft = move;
        mScreenTime = screenTime;
        resetPath();
    }

    /**
     * Expects mFrequencyData to be set and mJumpIndexPosition to be at least 1; both come from
     * setFrequencyData after layout.
     */
    private void resetPath(){
        if(mPath == null){
            mPath = new Path();
        }
        mPath.reset();
        for (int i = 0; i < mFrequencyData.length/mJumpIndexPosition; i++) {
            // Before zoom the lines sit 6 pixels apart. The scale factor stretches that spacing
            // and mMoveLeft shifts it, so lines scrolled off the left edge are skipped.
            double realX = (i*6)*mScaleValue + mMoveLeft;
            if(realX < 0 ){
                continue;
            }
            if(realX > mCurrentWidth){//如果已经超过屏幕了，不在继续画
                break;
            }
            // Maps a signed 16-bit sample onto 0..mLineMaxHeight above the bottom of the band:
            // -32768 gives almost 0, 0 gives half, and 32767 gives almost the full height.
            float realY = mFrequencyHeight - ((mFrequencyData[i * mJumpIndexPosition] + 32767.5f) / 65535) * mLineMaxHeight;
            //画波形
            mPath.moveTo((float) realX, (float) ((mFrequencyHeight)));
            mPath.lineTo((float) realX, realY); // 由下向上绘制
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mTextSize);
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            // Baseline that centres the text vertically in the strip below the band: the centre of
            // that strip minus the midpoint of the font's top and bottom metrics.
            mBaseTextY =(int)( mFrequencyHeight + (getMeasuredHeight() - mFrequencyHeight)/2 - fontMetrics.top/2 - fontMetrics.bottom/2);
        }

        // Line thickness grows with zoom: 4 pixels at scale 1, 8 at scale 2.
        mPaint.setStrokeWidth((float)(mScaleValue*4));
        //绘制背景
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackgrondColor);
        canvas.drawRect(new RectF(0,0,mCurrentWidth,mFrequencyHeight),mPaint);

        //波形
        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);

        if(mPath != null){
            canvas.drawPath(mPath, mPaint);
        }

        //绘制时间轴文字
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.LEFT);

        // The start time is the fraction of the zoomed width scrolled past, times the full length.
        // For example, width 600, scale 2 and offset -300 give 300 / 1200 = 0.25 of mMaxProgress.
        // The end label adds mScreenTime to this.
        String firstTimeText = DateUtil.getHourStringDateFromShort((long) ((-mMoveLeft) / (getMeasuredWidth()*mScaleValue) * mMaxProgress));
        String secondTimeText = DateUtil.getHourStringDateFromShort((long) ((-mMoveLeft) / (getMeasuredWidth()*mScaleValue) * mMaxProgress + mScreenTime));
        canvas.drawText(firstTimeText, mTextPadding,mBaseTextY,mPaint);

        mPaint.setTextAlign(Paint.Align.RIGHT);
        // The right-aligned end label is drawn only when it fits beside the start label and its
        // padding.
        if((mPaint.measureText(firstTimeText) + mTextPadding*2) <= mCurrentWidth -  mPaint.measureText(secondTimeText)){
            canvas.drawText(secondTimeText, mCurrentWidth -mTextPadding,mBaseTextY,mPaint);
        }
    }

    public void runAnimator(){
        // The flag is never cleared, so the reveal animation runs at most once per view.
        if(!isAnimatorRunning){
            isAnimatorRunning = true;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,getMeasuredWidth());
            valueAnimator.setDuration(ANIMATOR_TIME);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame widens the visible area and rebuilds the path, because resetPath
                    // stops at mCurrentWidth.
                    mCurrentWidth = (float) animation.getAnimatedValue();
                    resetPath();
                }
            });
            valueAnimator.start();
        }
    }
}
