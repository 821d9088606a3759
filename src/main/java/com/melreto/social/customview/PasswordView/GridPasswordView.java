/*
 * The real password lives in a hidden EditText stacked under a row of six TextView boxes. A
 * TextWatcher on that EditText redraws the boxes through showPassword and then tells the listener,
 * so typing, setPassword and clearPassword all take the same path. The mVisible flag only decides
 * whether a box shows the character or a dot, and changing it just redraws. A click anywhere on
 * the view focuses the EditText and asks for the soft keyboard.
 */
package com.melreto.social.customview.PasswordView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-box password input: each typed character fills the next box (shown as a dot unless the
 * password is made visible). Clicking the view opens the keyboard; the listener is told every
 * change and, once the sixth character is typed, the whole password.
 */
public class GridPasswordView extends FrameLayout implements PasswordView {

    /**
     * Sets both the box count and the EditText length filter, so input stops at six characters and
     * the sixth one triggers onInputFinish.
     */
    private static final int PASSWORD_LENGTH = 6;
    private static final String DOT = "●";

    /**
     * Owns the password text; the boxes only display it and are refilled from it in showPassword.
     */
    private final EditText mInputView;
    private final TextView[] mBoxes = new TextView[PASSWORD_LENGTH];
    private boolean mVisible;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The typing goes into an edit text hidden behind the boxes.
        mInputView = new EditText(context);
        mInputView.setCursorVisible(false);
        mInputView.setTextColor(Color.TRANSPARENT);
        mInputView.setBackgroundColor(Color.TRANSPARENT);
        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter caps the text at PASSWORD_LENGTH, and it also applies to setText, so a longer
        // string passed to setPassword is cut to six characters.
        mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // Added first, so the box row added later is drawn above it, while this view still fills
        // the whole area and gets the typing.
        addView(mInputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            // The stroke is half a dp but never under one pixel: density 1.5 gives (int) max(1,
            // 0.75) = 1 and density 4 gives 2.
            border.setStroke((int) Math.max(1, density / 2), Color.LTGRAY);
            box.setBackground(border);
            // Width 0 with weight 1 gives each of the six boxes an equal share of the row.
            boxes.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mBoxes[i] = box;
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The redraw comes first, so the boxes already show the new text when the listener
                // runs.
                showPassword();
                String password = s.toString();
                if (mListener != null) {
                    mListener.onTextChanged(password);
                    // Equality is enough because the length filter keeps the text at six
                    // characters or fewer; deleting from six and typing again fires onInputFinish
                    // again.
                    if (password.length() == PASSWORD_LENGTH) {
                        mListener.onInputFinish(password);
                    }
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    private void showKeyboard() {
        mInputView.setFocusable(true);
        mInputView.setFocusableInTouchMode(true);
        mInputView.requestFocus();
        // showSoftInput needs the target view focused, which is why focus is requested above; a
        // null service is skipped.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void showPassword() {
        String password = mInputView.getText().toString();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Example: text "12" puts a dot (or the digit, when visible) in boxes 0 and 1 and
            // empties boxes 2 to 5.
            if (i < password.length()) {
                mBoxes[i].setText(mVisible ? String.valueOf(password.charAt(i)) : DOT);
            } else {
                mBoxes[i].setText("");
            }
        }
    }

    @Override
    public void setPasswordType(PasswordType type) {
        // Only the input class and keyboard change here; the length filter set in the constructor
        // is untouched, so a text password is still cut at six characters.
        int inputType;
        switch (type) {
            case TEXT:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case TEXTVISIBLE:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case TEXTWEB:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            // Any other type gets the numeric password input that the constructor sets.
            default:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        mInputView.setInputType(inputType);
    }

    @Override
    public void clearPassword() {
        // Runs through the TextWatcher, so the boxes empty and the listener gets onTextChanged
        // with an empty string.
        mInputView.setText("");
    }

    @Override
    public String getPassWord() {
        return mInputView.getText().toString();
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        // Only the display mode changes; the text stays as it is and the listener is not called.
        mVisible = visible;
        showPassword();
    }

    @Override
    public void setPassword(String password) {
        // Runs through the TextWatcher like typing, so a six-character value also fires
        // onInputFinish.
        mInputView.setText(password);
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!mVisible);
    }

    public interface OnPasswordChangedListener {
        /**
         * The password was changed; it may be incomplete.
         */
        void onTextChanged(String psw);

        /**
         * All six characters have been typed.
         */
        void onInputFinish(String psw);
    }
}
