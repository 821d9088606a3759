/*
 * A horizontal or vertical LinearLayout that builds an EditText and a counter TextView in code.
 * The AttributeSet goes to the inner EditText, so XML text attributes reach the field itself. A
 * TextWatcher rewrites the "typed/max" counter after each change, and a length filter enforces the
 * limit, 20 by default. setMaxInput swaps the filter and refreshes the counter. setText, getText
 * and setTextSize pass through to the inner field.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;

/**
 * 可显示剩余数量
 * */
public class CountEditTextEx extends LinearLayout {

	private EditText mEtContent;

	private TextView mTvCount;

	private int mMaxInputCount = 20;

	public CountEditTextEx(Context context) {
		super(context);
		init(context, null);
	}

	public CountEditTextEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		// 输入框
		mEtContent = new EditText(context, attrs);

		// In a row, the field's padding is cleared so its text lines up with the counter beside
		// it.
		if (this.getOrientation() == HORIZONTAL) {
			mEtContent.setPadding(0, 0, 0, 0);
		}
		mEtContent.setVisibility(View.VISIBLE);
		mEtContent.setBackgroundResource(R.drawable.transparency_bg);
		// Weight 1 with the counter at weight 0 lets the field take all space the counter does not
		// need.
		LayoutParams etLpRight = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		etLpRight.weight = 1;
		addView(mEtContent, etLpRight);

		// 显示字数
		mTvCount = new TextView(context);
		LayoutParams tvCountLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// In a column, the text starts at the leading edge and the counter sits right-aligned
		// under the field.
		if (this.getOrientation() == VERTICAL) {
			mEtContent.setGravity(Gravity.START);
			tvCountLp.gravity = Gravity.RIGHT;
		}
		tvCountLp.weight = 0;
		mTvCount.setVisibility(View.VISIBLE);
		mTvCount.setTextColor(getResources().getColor(R.color.color_99));
		addView(mTvCount, tvCountLp);
		// The counter starts at "0/20" before any text is typed.
		mTvCount.setText(String.format("%d/%d", 0, mMaxInputCount));

		mEtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including calls to setText, and counts every character.
				mTvCount.setText(String.format("%d/%d", s.length(),
						mMaxInputCount));
			}
		});
		// Typing or pasting past the limit is cut at the limit, so s.length() never goes above the
		// maximum for new input.
		mEtContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				mMaxInputCount) });
	}

	public void setMaxInput(int mic) {
		mMaxInputCount = mic;
		mEtContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				mMaxInputCount) });
		// The counter here is recomputed from the trimmed text, so leading and trailing spaces are
		// not counted in this refresh.
		mTvCount.setText(String.format("%d/%d", mEtContent.getText().toString()
				.trim().length(), mMaxInputCount));
	}

	public void setText(String text) {
		mEtContent.setText(text);
	}

	public String getText() {
		return mEtContent.getText().toString();
	}

	public void setTextSize(float size) {
		mEtContent.setTextSize(size);
	}
}
