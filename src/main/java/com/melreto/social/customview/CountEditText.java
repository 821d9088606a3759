/*
 * An EditText that paints its own "typed/max" counter in its bottom-right corner. onTextChanged
 * records the text length and invalidates, so the next onDraw repaints the counter. setMaxInput
 * changes the limit and also triggers a redraw. The length filter is installed during each draw,
 * so a new limit takes effect from the first draw after it is set. The default limit is 200.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melreto.social.R;

/**
 * -- 可显示字数的edit
 * 
 * */
public class CountEditText extends EditText {

	private int inputedLength = 0;
	/**
	 * Used both as the length filter's limit and as the number shown after the slash.
	 */
	private int maxInput = 200;

	public CountEditText(Context context) {
		super(context);
	}

	public CountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setMaxInput(int mi) {
		this.maxInput = mi;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// setFilters replaces the whole filter array, so any other input filter set on this view
		// is dropped on each draw.
		this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxInput) });
		String text = inputedLength + "/" + maxInput;

		Paint paint = new Paint();
		paint.setStrokeWidth(2);
		paint.setTextSize(40);
		paint.setColor(getResources().getColor(R.color.theme_dim_white));
		paint.setTextAlign(Paint.Align.LEFT);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		// The counter is right-aligned inside the right padding, with its baseline on the bottom
		// padding edge; for "12/200" its left x is the measured width minus the text's bound width
		// minus the right padding.
		canvas.drawText(text,
				this.getMeasuredWidth() - bounds.width() - this.getPaddingRight(),
				this.getMeasuredHeight() - this.getPaddingBottom(),
				paint);
	}

	@Override
	protected void onTextChanged(CharSequence sequence, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(sequence, start, lengthBefore, lengthAfter);
		// Counts every character, spaces and line breaks included.
		inputedLength = sequence.length();
		this.invalidate();
	}
}
