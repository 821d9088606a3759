/*
 * Draws a coloured line under a row of tabs that follows a pager's scroll position.
 * scroll(position, offset) sets mTranslationX to the left edge of a tab slot plus mMargin, then
 * invalidates. dispatchDraw then draws, over the children, a line mTabWidth long at that X, two
 * pixels above the bottom edge. mMargin is computed only in onSizeChanged. If a line width was
 * preset, that method centres the line in each slot; otherwise the line spans one whole slot.
 */
package com.melreto.social.customview.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melreto.social.R;

public class SimpleViewPagerIndicator extends LinearLayout {

	private float mTranslationX;
	private int mCurrentPosition;
	/**
	 * Starts at 1 so the width divisions work before setCount is called; setCount(0) makes the int
	 * divisions in onSizeChanged and scroll throw ArithmeticException.
	 */
	private int mTabCount = 1;
	private int mIndicatorColor = getResources().getColor(
			R.color.theme_dark_tab);
	private Paint mPaint;
	private int mTabWidth;

	private int mMargin;

	public SimpleViewPagerIndicator(Context context) {
		super(context);
		mPaint = new Paint();
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setColor(mIndicatorColor);

		mPaint.setStrokeWidth(12);

	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
	}

	/**
	 * 设置指示线的高度
	 * 
	 * @param height
	 */
	public void setIndicatorHeight(int height) {
		mPaint.setStrokeWidth(height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		if (mTabWidth > 0) {
			// Centres the line in its slot: w 900, three tabs and a width of 100 give a slot of
			// 300 and a margin of (300 − 100) / 2 = 100.
			mMargin = (w / mTabCount - mTabWidth) / 2;
			scroll(mCurrentPosition, 0);
		} else {
			mTabWidth = w / mTabCount;
		}
	}

	/**
	 * 设置Tab的个数
	 * 
	 * @param mTabCount
	 */
	public void setCount(int mTabCount) {
		this.mTabCount = mTabCount;
	}

	/**
	 * 设置指示线的颜色
	 * 
	 * @param mIndicatorColor
	 */
	public void setIndicatorColor(int mIndicatorColor) {
		this.mIndicatorColor = mIndicatorColor;
		mPaint.setColor(this.mIndicatorColor);
	}

	/**
	 * 设置指示线的长度
	 * 
	 * @param mTabWidth
	 */
	public void setTabWidth(int mTabWidth) {
		this.mTabWidth = mTabWidth;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.save();
		canvas.translate(mTranslationX, this.getMeasuredHeight() - 2);
		canvas.drawLine(mTabWidth, 0, mTabWidth - mTabWidth, 0, mPaint);
		canvas.restore();
	}

	public void scroll(int position, float offset) {
		this.mCurrentPosition = position;
		// The width is divided as an int before the float multiply: width 900, three tabs,
		// position 1 and offset 0.5 give 300 × 1.5 + 100 = 550.
		mTranslationX = this.getMeasuredWidth() / mTabCount
				* (mCurrentPosition + offset) + mMargin;
		invalidate();
	}

}
