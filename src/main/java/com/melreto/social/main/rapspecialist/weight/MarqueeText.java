/*
 * A TextView that always reports itself focused and ignores focus and window-focus changes, so
 * behaviour that depends on focus, such as marquee text, keeps running whatever the real focus is.
 */
package com.melreto.social.main.rapspecialist.weight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {

	public MarqueeText(Context context) {
		super(context);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	/**
	 * Skips super, so focus moves never update this view's focus state.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	}
}
