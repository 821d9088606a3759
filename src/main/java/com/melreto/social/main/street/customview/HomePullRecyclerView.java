/*
 * Adds a collapsible-header behaviour to a RecyclerView by keeping its own running total of
 * vertical scroll in currentScrolledHeight and acting on ranges of that total. When scrolling
 * stops between 0 and minHeight, the list snaps back to 0; scrollOrigin moves it to originHeight.
 * The isSmooteScroll, isSmooteDown and isSmooteUp flags mark these code-driven scrolls, so the
 * idle handler can tell them apart from user scrolls and report onPullUp or onPullDown to the
 * listener. dispatchTouchEvent records each event's raw Y so that onTouchEvent can ask the
 * OnDownTouch callback whether to refuse the gesture, and fling damps upward flings.
 */
package com.melreto.social.main.street.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;

public class HomePullRecyclerView extends RecyclerView {

	private OnPullDownListener onPullDownListener;
	/**
	 * Sum of every dy since creation, so it assumes the list starts at the top; 0 means fully
	 * scrolled back.
	 */
	private int currentScrolledHeight;
	private boolean isSmooteScroll;
	private boolean isSmooteDown;
	private boolean isSmooteUp;
	private boolean isDown = true;
	private OnDownTouch onDownTouch;
	int pointY;
	/**
	 * Target offset for scrollOrigin; onScrolling is reported only while the offset is strictly
	 * between 0 and this value.
	 */
	private int originHeight = DensityUtils.dp2px(460); // 将dp转化为设备上的像素
	/**
	 * Release threshold: an offset strictly between 0 and this value snaps back to 0.
	 */
	private int minHeight = DensityUtils.dp2px(230); // 将dp转化为设备上的像素
	private boolean withoutListenerScroll;
	/**
	 * Velocity factors used by fling: ratio beyond originHeight, secondRatio at or below it.
	 */
	private float ratio = 0.8f;
	private float secondRatio = 0.6f;

	public interface OnDownTouch {
		public boolean onDownTouch(int pointY);
	}

	public void setOnDownTouch(OnDownTouch onDownTouch) {
		this.onDownTouch = onDownTouch;
	}

	public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
		this.onPullDownListener = onPullDownListener;
	}

	public HomePullRecyclerView(Context context) {
		this(context, null);
	}

	public HomePullRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public HomePullRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initScrollListener();
	}

	public interface OnPullDownListener {
		public void onPullDown();

		public void onPullUp();

		public void onScrolling(int originalHeigt, int currentHeighted);
	}

	public boolean isDown() {
		return isDown;
	}

	public int getCurrentScrolledHeight() {
		return currentScrolledHeight;
	}

	public void scrollOrigin() {
		this.withoutListenerScroll = false;
		this.isSmooteDown = false;
		this.isSmooteUp = true;
		this.isSmooteScroll = true;
		// Scrolls by the distance still missing to originHeight; e.g. at density 3, originHeight
		// is 1380 px, so from an offset of 100 it scrolls by 1280. When the scroll goes idle,
		// isSmooteUp makes the listener get onPullUp.
		smoothScrollBy(0, originHeight - currentScrolledHeight);
	}

	public void scrollOriginWhitoutListener() {
		// Same as scrollOrigin, but onScrolling is suppressed until the idle handler clears
		// withoutListenerScroll.
		this.withoutListenerScroll = true;
		this.isSmooteDown = false;
		this.isSmooteUp = true;
		this.isSmooteScroll = true;
		smoothScrollBy(0, originHeight - currentScrolledHeight);
	}

	public void scrollDown() {
		this.isSmooteScroll = true;
		this.isSmooteDown = true;
		this.isSmooteUp = false;
		// Scrolls back by the whole offset to reach 0, where onScrolled sends onPullDown and
		// clears the flags.
		smoothScrollBy(0, -currentScrolledHeight);
	}

	/**
	 * 初始化滚动监听
	 */
	private void initScrollListener() {
		// 监听滚动状态
		this.addOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				currentScrolledHeight += dy;
				// 滚动的范围
				if (currentScrolledHeight < originHeight
						&& currentScrolledHeight > 0
						&& onPullDownListener != null && !withoutListenerScroll) {
					onPullDownListener.onScrolling(minHeight,
							currentScrolledHeight);
				}
				// Reaching exactly 0 clears all smooth-scroll flags, so later releases can snap
				// again.
				if (currentScrolledHeight == 0) {
					isDown = true;
					if (onPullDownListener != null) {
						onPullDownListener.onPullDown();
					}
					isSmooteScroll = false;
					isSmooteDown = false;
					isSmooteUp = false;
				}
				if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
					// 不处理
				} else {
					// Outside a finger drag (e.g. a fling settling), an offset that enters the
					// snap range while no code-driven scroll is running starts the snap back to 0.
					if (!isSmooteUp && !isSmooteDown
							&& currentScrolledHeight < minHeight
							&& currentScrolledHeight > 0) {
						scrollDown();
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				DebugTool
						.error("onScrollStateChanged", "" + scrollState);
				if (scrollState == SCROLL_STATE_IDLE) {
					// An idle after scrollOrigin or scrollDown ends that scroll and clears all
					// flags; only the upward one reports onPullUp.
					if (isSmooteScroll) {
						if (isSmooteUp) {
							isDown = false;
							if (onPullDownListener != null) {
								onPullDownListener.onPullUp();
							}
							if (withoutListenerScroll) {
								withoutListenerScroll = false;
							}
						}
						isSmooteScroll = false;
						isSmooteDown = false;
						isSmooteUp = false;
					} else { // 并不是自动滚动后的的停止事件
						// 如果小于估计值则进行自动滚动
						if (currentScrolledHeight < minHeight
								&& currentScrolledHeight > 0) {
							scrollDown();
						} else if (currentScrolledHeight != 0) {
							isSmooteScroll = false;
							isSmooteDown = false;
							isSmooteUp = false;
						}

					}

				}
			}
		});
	}

	// ///////////////////////////////////////
	//
	// 手势监听
	//
	// ////////////////////////////////////

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Raw screen Y is stored before dispatch so onTouchEvent can pass it to the OnDownTouch
		// callback.
		pointY = (int) ev.getRawY();
		return super.dispatchTouchEvent(ev);

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// 如果标识为true则不处理该事件
		if (onDownTouch.onDownTouch(pointY)) {
			if (getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
				if (currentScrolledHeight != 0
						&& currentScrolledHeight < minHeight
						&& currentScrolledHeight > 0) {
					scrollDown();
				}
			}
			return false;
		} else {
			return super.onTouchEvent(e);
		}
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		// Only negative (upward) velocities are reduced: e.g. -5000 at an offset of 300 px, when
		// originHeight is larger, becomes -3000 (×0.6); past originHeight the factor is 0.8.
		if (velocityY < 0 && currentScrolledHeight <= originHeight) {
			velocityY = (int) (velocityY * secondRatio);
		} else if (velocityY < 0) {
			velocityY = (int) (velocityY * ratio);
		}
		return super.fling(velocityX, velocityY);
	}
}
