/*
 * Abstract base for a press-and-slide button bound to one ImageView. It holds two flags that
 * subclasses read and flip: origiState is true until start() puts the button into its pressed look
 * and end() clears that look, and isShowing picks which way the next toggle() slides. Subclasses
 * also supply the image resources for both looks.
 */
package com.melreto.social.main.tidalpat.view;

import android.widget.ImageView;

public abstract class BottomAction {

	/**
	 * @description:原来的状态
	 */
	protected boolean origiState = true;
	/**
	 * Starts true and is set back to true by restToggle(); MusicBottomAction's toggle() reads it
	 * to pick the slide direction and then inverts it.
	 */
	protected boolean isShowing = true;
	protected ImageView mTarget;

	public BottomAction(ImageView iv) {
		mTarget = iv;
	}

	/**
	 * @description:判断是否为原来的状态
	 */
	public boolean isOrigin() {
		return origiState;
	}

	/**
	 * @description:进入选中状态
	 */
	public abstract void start();

	/**
	 * @description:取消任务
	 */
	public abstract void end();

	public abstract void toggle();

	public abstract void toggle(boolean isUp);

	/**
	 * @description:释放目标视图
	 */
	public void detach() {
		mTarget = null;
	}

	public void restToggle() {
		isShowing = true;
	}

	/**
	 * @description:选中时的背景
	 */
	abstract public int focusRs();

	/**
	 * @description:释放后的背景
	 */
	abstract public int targetRs();
}
