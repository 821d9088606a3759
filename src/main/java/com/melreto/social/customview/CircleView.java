/*
 * A TextView that first paints a filled circle, a 4-pixel ring on the same circle and a centered
 * string of its own, then lets TextView draw its regular text on top. Center and radius are
 * recomputed in onMeasure from the measured size, so drawing relies on measurement having run. The
 * circle string, colors and size are plain fields that take effect on the next draw. setNotifiText
 * changes the TextView's own text instead.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melreto.social.utils.DensityUtils;

public class CircleView extends TextView {
    private Context mContext;
    private Paint mPaint;
    private float mCx, mCy, mRadius;//圆心，半径
    private String mCircleStr = "1";
    private int mCircleColor = Color.parseColor("#05101c");
    private int mRingColor = Color.parseColor("#33ffffff");
    private int textColor = Color.parseColor("#33ffffff");
    private float textSize = 36;

    public void setCircleText(String circleText) {
        this.mCircleStr = circleText;
    }

    public void setCircleColor(int circleColor) {
        this.mCircleColor = circleColor;
    }

    public void setRingColor(int ringColor) {
        this.mRingColor = ringColor;
    }

    public void setCircleTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setCircleStrSize(int textSize) {
        this.textSize = textSize;
    }

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        this.mContext = context;

    }


    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mContext = context;
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        mContext = context;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 圆心使用视图自身坐标
        mCx = getMeasuredWidth() / 2;
        mCy = getMeasuredHeight() / 2;
        mRadius = getMeasuredWidth() / 2 - DensityUtils.dp2px(getContext(), 1);//减的目的是外圈如果是黑色的，就不会跟内容视图黏在一起了。
    }

    public void setNotifiText(int number) {
        setText(number + "");
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The first circle depends on the paint being in FILL style. The style is set back to FILL
        // further down, so every later draw also starts filled.
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(mCx, mCy, mRadius, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRingColor);
        mPaint.setStrokeWidth(4);
        canvas.drawCircle(mCx, mCy, mRadius, mPaint);



        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.LEFT); //不设置文字默认靠左
        Rect rect = new Rect();//文本所需要的矩形：顾名思义封装文本区域的一个矩形
        mPaint.getTextBounds(mCircleStr, 0, mCircleStr.length(), rect); //根据文本区域的字符个数文本以及rect矩形，来计算文本的区域
        //FontMetricsInt：float版为FontMetrics、将绘制的内容全部封装到该类中，该类的很多数据用于文本的测量
        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
        mPaint.setColor(textColor);
        // The baseline centers the font box vertically. A height of 100 with top -30 and bottom 8
        // gives (100 - 8 - 30) / 2 + 30 = 61.
        int baseline = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        canvas.drawText(mCircleStr, getMeasuredWidth() / 2 - rect.width() / 2, baseline, mPaint);
        super.onDraw(canvas);
    }

}
