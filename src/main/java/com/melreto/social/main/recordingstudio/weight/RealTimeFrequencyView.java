/*
 * Draws live audio levels as a row of thick vertical bars, one every 30 pixels, rising from the
 * bottom of the view. setFrequencyData picks a sample step so the bars fill the measured width and
 * then rebuilds the path. onDraw strokes that path, and releaseData empties it while keeping the
 * data.
 */
package com.melreto.social.main.recordingstudio.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 文件名：RealTimeFrequencyView
 * 功    能：实时频率视图
 */
public class RealTimeFrequencyView extends View{
    private Paint mPaint;
    private int mLineColor = 0x33FFFFFF;
    private float mJumpIndexPosition;//跳过的点数，画的时候只画必要的点
    private short[] mFrequencyData;
    private Path mPath;

    public RealTimeFrequencyView(Context context) {
        this(context, null);
    }

    public RealTimeFrequencyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealTimeFrequencyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置频率数据数组
     * @param mFrequencyData
     */
    public void setFrequencyData(short[] mFrequencyData){
        this.mFrequencyData = mFrequencyData;
        if(getMeasuredWidth() > 0) {//绘制的开销量太大，每30像素只渲染一个数据点
            // Step between sampled points, giving one bar per 30 pixels. Example: width 300 gives
            // 10 slots; 100 samples give (100 - 100 % 10) / 10 = 10, so every 10th sample becomes
            // a bar at x 0, 30 … 270. When the width is still 0, the step keeps its previous
            // value, which is 0 at first.
            mJumpIndexPosition = (mFrequencyData.length - (mFrequencyData.length >getMeasuredWidth() /30f?this.mFrequencyData.length % (getMeasuredWidth() / 30f):0))/(getMeasuredWidth()/30f);
        }
        resetPath();
    }

    /**
     * 释放数据，绘制空
     */
    public void releaseData(){
        if(mPath != null){
            mPath.reset();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void resetPath(){
        if(mPath == null){
            mPath = new Path();
        }
        mPath.reset();

        // The step must be positive, so no bars are drawn until setFrequencyData has run after
        // layout.
        for (int i = 0; mJumpIndexPosition > 0 && i < mFrequencyData.length/mJumpIndexPosition; i++) {
            float realX = (i*30);
            // Bar height is the sample as a fraction of 32767.5 times the view height, so a
            // full-scale positive sample reaches the top.
            float realY = mFrequencyData[(int) (i*mJumpIndexPosition)] / 32767.5f * getMeasuredHeight();
            if(realX < 0 ){
                continue;
            }
            //画波形
            mPath.moveTo(realX, getMeasuredHeight());
            mPath.lineTo(realX, getMeasuredHeight() - realY); // 由下向上绘制
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mPaint == null){
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(mLineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            // A 20-pixel stroke on 30-pixel spacing leaves 10-pixel gaps between bars.
            mPaint.setStrokeWidth(20);
        }
        if(mPath != null){
            canvas.drawPath(mPath,mPaint);
        }
    }
}
