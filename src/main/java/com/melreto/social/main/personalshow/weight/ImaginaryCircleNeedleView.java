/*
 * Draws a beat indicator in one of two styles chosen by MixtureStyleType: for LOOP, a ring broken
 * into one arc per beat, with a short needle pointing at the current beat; for SOUND, a horizontal
 * progress bar. setData builds the list of Angle segments from a beat count, setCurrentPosition
 * picks the active segment, and setPlaySelected turns the highlight on or off. onDraw reads all
 * three on every redraw. Colors and the inner circle size are set from outside, line and needle
 * widths start at 1dp, and the needle length is fixed at 8dp.
 */
package com.melreto.social.main.personalshow.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.personalshow.model.MixtureStyleType;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;

public class ImaginaryCircleNeedleView extends View {

    private MixtureStyleType mMixtureStyleType = MixtureStyleType.LOOP;

    /**
     * One entry per beat, in clockwise order from the top; a count of zero yields a single
     * full-circle entry.
     */
    private ArrayList<Angle> mAngles;
    private int mCircleLineColor;
    private int mCircleSelectedColor;
    private int mCircleLineWidth;
    private int mInsideCircleWidth;
    private int mNeedleWidth;
    private int mNeedleLength;
    /**
     * Index into mAngles of the highlighted beat; setCurrentPosition and setData both keep it
     * below mAngles.size().
     */
    private int mCurrentPosition = 0;
    /**
     * When false, every arc uses the line color, and neither the centre dot, the needle nor the
     * progress fill is drawn.
     */
    private boolean isPlaySelected;

    public ImaginaryCircleNeedleView(Context context) {
        this(context, null);
    }

    public ImaginaryCircleNeedleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImaginaryCircleNeedleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAngles = new ArrayList<>();
        mCircleLineWidth = DensityUtils.dp2px(context, 1);
        mInsideCircleWidth = DensityUtils.dp2px(context, 3);
        mNeedleWidth = DensityUtils.dp2px(context, 1);
        mNeedleLength = DensityUtils.dp2px(context, 8);
        mCircleLineColor = Color.WHITE;
        mCircleSelectedColor = Color.BLUE;
    }

    public void setCircleSelectedColor(int circleSelectedColor) {
        mCircleSelectedColor = circleSelectedColor;
        invalidate();
    }

    public void setCircleLineColor(int circleLineColor) {
        mCircleLineColor = circleLineColor;
        invalidate();
    }

    public void setInsideCircleWidth(int insideCircleWidth) {
        mInsideCircleWidth = insideCircleWidth;
        invalidate();
    }

    public void setMixtureStyleType(MixtureStyleType mixtureStyleType) {
        mMixtureStyleType = mixtureStyleType;
        invalidate();
    }

    /**
     * Unlike the color setters, this does not call invalidate, so the new width shows only on the
     * next redraw.
     */
    public void setCircleLineWidth(int circleLineWidth) {
        mCircleLineWidth = circleLineWidth;
    }

    /**
     * Like setCircleLineWidth, this takes effect only on the next redraw.
     */
    public void setNeedleWidth(int needleWidth) {
        mNeedleWidth = needleWidth;
    }

    /**
     * A value at or beyond the segment count is ignored and leaves the current beat unchanged, so
     * setData must run first for any non-zero position to stick.
     */
    public void setCurrentPosition(int currentPosition) {
        DebugTool.warn("PersonalShow:currentPosition:"+currentPosition);
        if (currentPosition<mAngles.size()) {
            mCurrentPosition = currentPosition;
            invalidate();
        }
    }

    /**
     * Number of segments, which is the beat count, or 1 when the count was zero; drawRoundRect
     * uses it as the step count for the progress bar.
     */
    public int getDateSize(){
        return mAngles.size();
    }

    /**
     * Splits 360 degrees into count equal slices starting at -90, which is the top because Android
     * canvas angles run clockwise from 3 o'clock, and trims one sixth off each end of a slice so
     * neighbouring arcs are separated by gaps.
     */
    public void setData(int count){
        mAngles.clear();
        // With no beats the ring is drawn as one unbroken circle.
        if (count == 0){
            Angle angle = new Angle();
            angle.setStartAngle(0);
            angle.setSweepAngle(360);
            mAngles.add(angle);
        }
        for (int i=0;i<count;i++){
            Angle angle = new Angle();
            // The second value stored in an Angle is the slice's end angle, not a length;
            // drawCircle subtracts the start to get the sweep. Example with count 4 and i 0: start
            // -90, end 0, a sixth of the 90-degree slice is 15, so the stored pair is -75 and -15,
            // a 60-degree arc centred on -45.
            float startAngle = 360f/count*i-90;
            float sweepAngle = 360f/count*(i+1)-90;
            angle.setStartAngle(startAngle+(sweepAngle-startAngle)/6);
            angle.setSweepAngle(sweepAngle-(sweepAngle-startAngle)/6);
            mAngles.add(angle);
        }
        // A shorter list can leave the old index out of range, and drawCircle reads mAngles at
        // this index, so it falls back to the first beat.
        if (mCurrentPosition >= mAngles.size()){
            mCurrentPosition = 0;
        }
        invalidate();
    }

    public void setPlaySelected(boolean isPlaySelected){
        this.isPlaySelected = isPlaySelected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mMixtureStyleType){
            case LOOP:
                drawCircle(canvas);
                break;
            case SOUND:
                drawRoundRect(canvas);
                break;
        }
    }

    private void drawRoundRect(Canvas canvas){
        // Draws a translucent black track 4dp tall (twice the 2dp corner radius), centred
        // vertically between the side paddings. When selected, it then draws a filled part whose
        // right edge grows with the current position.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x80000000);
        paint.setStyle(Paint.Style.FILL);
        int right = getMeasuredWidth()-getPaddingRight();
        int cornerRadius = DensityUtils.dp2px(BaseApplication.m_appContext,2);
        RectF backgroundRectF = new RectF(getPaddingLeft(),getMeasuredHeight()/2-cornerRadius,right,getMeasuredHeight()/2+cornerRadius);
        canvas.drawRoundRect(backgroundRectF,cornerRadius,cornerRadius,paint);
        if (isPlaySelected){
            paint.setColor(mCircleSelectedColor);
            // The fraction of the last index reached, scaled by the right edge: with 5 segments,
            // position 2 and a right edge of 200px, the fill ends at 200*2/4 = 100px.
            float selectRight = right*((float) mCurrentPosition/(this.getDateSize()-1));
            float selectLeft = getPaddingLeft();
            float selectTop = getMeasuredHeight()/2-cornerRadius;
            // At position 0 the fill would end at 0, left of the padding; clamping keeps the
            // rectangle's right edge from falling before its left.
            if (selectRight <= getPaddingLeft()){
                selectRight = getPaddingLeft();
            }
            RectF selectRectF = new RectF(selectLeft,selectTop,selectRight,getMeasuredHeight()/2+cornerRadius);
            canvas.drawRoundRect(selectRectF,cornerRadius,cornerRadius,paint);
        }
    }

    private void drawCircle(Canvas canvas){
        // Needle and centre dot sit at the view centre, while the ring is fitted into the largest
        // centred square and then inset by the paddings.
        int circleCenterX = getMeasuredWidth()/2;
        int circleCenterY = getMeasuredHeight()/2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(mCircleLineWidth);
        paint.setStyle(Paint.Style.STROKE);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth()-getPaddingRight();
        int bottom = getMeasuredHeight()-getPaddingBottom();
        if (getMeasuredWidth()>getMeasuredHeight()){//如果宽度大于高度，使得最小边成为直径
            // Example: a 300x200 view with no padding gets a square from x 50 to 250 and y 0 to
            // 200.
            left = (getMeasuredWidth()-getMeasuredHeight())/2+getPaddingLeft();
            right = getMeasuredWidth()-(getMeasuredWidth()-getMeasuredHeight())/2-getPaddingRight();
        }else {
            top = (getMeasuredHeight()-getMeasuredWidth())/2+getPaddingTop();
            bottom = getMeasuredHeight()-(getMeasuredHeight()-getMeasuredWidth())/2-getPaddingBottom();
        }
        RectF rect = new RectF(left,top,right,bottom);
        for (int i=0;i<mAngles.size();i++){
            if (i == mCurrentPosition && isPlaySelected){
                paint.setColor(mCircleSelectedColor);
            }else {
                paint.setColor(mCircleLineColor);
            }
            // Each segment is stroked as an open arc (useCenter false) from its start to its
            // stored end angle.
            canvas.drawArc(rect,mAngles.get(i).getStartAngle(),mAngles.get(i).getSweepAngle()-mAngles.get(i).getStartAngle(),false,paint);
        }
        if (isPlaySelected){
            Paint circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setStrokeWidth(1);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(Color.WHITE);
            canvas.drawCircle(circleCenterX,circleCenterY,mInsideCircleWidth,circlePaint);

            Paint needlePaint = new Paint();
            needlePaint.setAntiAlias(true);
            needlePaint.setStrokeWidth(mNeedleWidth);
            needlePaint.setStyle(Paint.Style.FILL);
            needlePaint.setColor(Color.WHITE);
            // The needle points at the midpoint of the active arc. With 4 beats at position 0 that
            // is -45 degrees, so an 8dp needle ends about 5.7dp right of and 5.7dp above the
            // centre, since canvas y grows downward.
            float angle = mAngles.get(mCurrentPosition).getStartAngle()+(mAngles.get(mCurrentPosition).getSweepAngle()-mAngles.get(mCurrentPosition).getStartAngle())/2;
            int needleX = (int) (mNeedleLength*Math.cos(angle*Math.PI/180))+circleCenterX;
            int needleY = (int) (mNeedleLength*Math.sin(angle*Math.PI/180))+circleCenterY;
            canvas.drawLine(circleCenterX,circleCenterY,needleX,needleY,needlePaint);
        }

    }

    /**
     * Holder for one arc's start angle and its end angle in degrees, the latter stored through
     * setSweepAngle.
     */
    public class Angle{
        private float startAngle;
        private float sweepAngle;

        public void setStartAngle(float startAngle) {
            this.startAngle = startAngle;
        }

        public void setSweepAngle(float sweepAngle) {
            this.sweepAngle = sweepAngle;
        }

        public float getStartAngle() {
            return startAngle;
        }

        public float getSweepAngle() {
            return sweepAngle;
        }
    }
}
