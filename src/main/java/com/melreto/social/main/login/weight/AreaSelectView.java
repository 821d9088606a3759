/*
 * Draws a vertical index of '#' followed by A to Z and reports which letter a finger is over. The
 * first onMeasure creates the paint and computes each letter's text baseline into mCharHeightMap.
 * onDraw paints the letters at those baselines. onTouchEvent maps the touch Y through
 * getLetterintPosition to a letter for the LetterSelectListener. onDraw uses the paint made in
 * onMeasure, so a measure pass must come before drawing.
 */
package com.melreto.social.main.login.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class AreaSelectView extends View {

    String letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";


    private Paint mPaint;

    /**
     * Pixel height of each letter row, also used as the text size; the view is this times the
     * letter count tall, 30 × 27 = 810 px.
     */
    private int singleLetterHeight = 30;


    float mMoveY = 0;

    private boolean isTouching;

    /**
     * 记录每个字母的对应绘制Y坐标
     */
    private ArrayList<CharBean> mCharHeightMap = new ArrayList<>();

    private LetterSelectListener letterSelectListener;

    public void setLetterSelectListener(LetterSelectListener letterSelectListener) {
        this.letterSelectListener = letterSelectListener;
    }

    public AreaSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AreaSelectView(Context context) {
        this(context, null);
    }

    public AreaSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(Color.parseColor("#EBBD55"));

        mPaint.setTextAlign(Paint.Align.CENTER);
        for (Iterator<CharBean> iterator = mCharHeightMap.iterator(); iterator.hasNext(); ) {
           CharBean mChar = iterator.next();

            canvas.drawText(mChar.getChar()+"",getMeasuredWidth()/2,mChar.getY(),mPaint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Starts at 11 dp and widens to the widest glyph bounds, giving the content width passed
        // to measureDimension.
        int textWidth = DensityUtils.dp2px(getContext(), 11);

        // Baselines are computed only on the first measure; later passes reuse the list, so the
        // letter string and row height must not change after that.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStrokeWidth(3);
            mPaint.setTextSize(singleLetterHeight);

            for (int i = 0; i < letters.length(); i++) {
                char mChar = letters.charAt(i);

                Rect bounds = new Rect();

                mPaint.getTextBounds(mChar + "", 0, 1, bounds);

                //获取画笔的度量尺
                Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
                //文字绘制的高度
                int y = i * singleLetterHeight + singleLetterHeight / 2 - fontMetrics.bottom / 2 - fontMetrics.top / 2;

                if (bounds.right - bounds.left > textWidth) {
                    textWidth = bounds.right - bounds.left;
                }

                CharBean charBean = new CharBean(letters.charAt(i), y);

                mCharHeightMap.add(charBean);
            }
        }



        // The height ignores heightMeasureSpec; only the width honours the parent's constraints.
        setMeasuredDimension(measureDimension(textWidth, widthMeasureSpec), singleLetterHeight * letters.length());

    }

    /**
     * UNSPECIFIED falls through to the content width unchanged.
     */
    public int measureDimension(int fothgroundContentWidth, int widthMeasureSpec) {
        int result;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {//宽度确定时，使用布局给定的宽度

            result = widthSize;
        } else {

            result = fothgroundContentWidth;
            if (widthMode == MeasureSpec.AT_MOST) {//宽度有上限时，按文本宽度设置，但不超过上限
                result = Math.min(fothgroundContentWidth, widthSize);
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move both report a letter, on every move event even when the letter is
        // unchanged; returning true keeps the rest of the gesture coming to this view.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mMoveY = event.getY();
                String highLetter = getLetterintPosition(mMoveY);
                if(letterSelectListener !=null) {

                    letterSelectListener.onLetterSelected(highLetter);
                }
                isTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveY = event.getY();
                String letter = getLetterintPosition(mMoveY);

                if(letterSelectListener !=null) {

                    letterSelectListener.onLetterSelected(letter);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
        }
        return true;
    }


    /**
     * 根据触摸的点获取对应的字母
     */
    private String getLetterintPosition(float y) {
        for (Iterator<CharBean> iterator = mCharHeightMap.iterator(); iterator.hasNext(); ) {

            CharBean mChar = iterator.next();
            Character mCharacter = mChar.getChar();
            // Returns the first letter whose baseline lies below the touch point; with baselines
            // 26 and 56, y 20 gives '#' and y 40 gives 'A'. Touches above the view give '#', and
            // touches past the last baseline give 'Z'.
            if (y < mChar.getY()) {

                return mCharacter.toString();
            }
        }


        return "Z";
    }


    /**
     * Pairs a letter with its computed text baseline Y.
     */
    class CharBean {
        private char mChar;
        private int mY;

        public CharBean(char mChar, int mY) {
            this.mChar = mChar;
            this.mY = mY;
        }

        public void setChar(char mChar) {
            this.mChar = mChar;
        }

        public void setY(int y) {
            this.mY = y;
        }

        public char getChar() {
            return mChar;
        }

        public int getY() {
            return mY;
        }
    }

    public interface LetterSelectListener {
        void onLetterSelected(String letter);
    }
}
