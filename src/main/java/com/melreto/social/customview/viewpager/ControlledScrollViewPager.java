/*
 * Wraps ViewPager so that swipes toward a disabled direction are refused. onInterceptTouchEvent
 * and onTouchEvent follow the same steps. DOWN records the X position, and each MOVE compares the
 * new X with it. A MOVE that goes a blocked way returns false; otherwise the stored X is refreshed
 * and ViewPager handles the event. When both directions are off, every event is refused before the
 * switch is reached. The setters only flip the flags, so a change applies from the next touch
 * event.
 */
package com.melreto.social.customview.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可控制是否可以左右滚动的viewpager，默认是都可以的
 */
public class ControlledScrollViewPager extends ViewPager {
	public ControlledScrollViewPager(Context context) {
		super(context);
	}

	public ControlledScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isCanRightScroll = true;// 是否可以右滑
	private boolean isCanLeftScroll = true;// 是否可以左滑
	/**
	 * Last accepted X, shared by both handlers; a refused MOVE leaves it as it was, so the next
	 * MOVE is measured from the last point that was allowed.
	 */
	float beforeX;
	private final int HANDLER_CAN_SCROLL = 1001;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if((!isCanLeftScroll) && (!isCanRightScroll)){
			return false;
		}
		
		final int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			beforeX = ev.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			// A negative value means the finger moved left: beforeX 300 and currentX 280 give −20,
			// which is refused while left scrolling is off.
			float disX = currentX - beforeX;
			if (!isCanLeftScroll && disX < 0) {
				return false;
			}
			if (!isCanRightScroll && disX > 0) {
				return false;
			}

			beforeX = ev.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if((!isCanLeftScroll) && (!isCanRightScroll)){
			return false;
		}
		
		final int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			beforeX = event.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			float currentX = event.getX();
			float disX = currentX - beforeX;
			if (!isCanLeftScroll && (disX < 0)) {
				return false;
			}
			if (!isCanRightScroll && (disX > 0)) {
				return false;
			}

			beforeX = event.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置是否可以右滑
	 * 
	 * @param isCanRightScroll
	 */
	public void setCanRightScroll(boolean isCanRightScroll) {
		this.isCanRightScroll = isCanRightScroll;
	}

	/**
	 * 设置是否可以左滑
	 * 
	 * @param isCanLeftScroll
	 */
	public void setCanLeftScroll(boolean isCanLeftScroll) {
		this.isCanLeftScroll = isCanLeftScroll;
	}

	public boolean isCanRightScroll() {
		return isCanRightScroll;
	}

	public boolean isCanLeftScroll() {
		return isCanLeftScroll;
	}

}
