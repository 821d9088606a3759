/*
 * A LinearLayout that inflates an input field, a clear button and a length hint from a layout. It
 * shows the clear button only while the field has text, and the '0/max' hint only while the field
 * is empty. Styled attributes set the field's text size, colors, hint, single-line mode, length
 * limit and clear icon. A text watcher and the clear button's click both call showClearIcon(),
 * which keeps the two views' visibility in step with the text. The setters and listener methods
 * pass straight through to the inner EditText.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;

public class ClearableEditText extends LinearLayout {

    private Context mContext;

    /**
     * Sentinel meaning an attribute was not given, used for size, colors and max length. The clear
     * icon uses -1 instead.
     */
    private static final int DEFAULT_VALUE = -2;

    /**
     * 清除按钮
     */
    @InjectView(id = R.id.iv_clear_icon)
    private ImageView mClearIcon;

    /**
     * 输入框
     */
    @InjectView(id = R.id.edit_text)
    private EditText mEditText;

    /**
     * 输入文本最大长度提示信息
     */
    @InjectView(id = R.id.tv_input_max_length_tips)
    private TextView mInputMaxLengthsTips;

    private boolean mShowMaxInputTips = true;

    /**
     * Stays at DEFAULT_VALUE unless a max-length attribute is read. showClearIcon shows the length
     * hint only for a positive value.
     */
    private int mMaxInputLength = DEFAULT_VALUE;

    public ClearableEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ClearableEditText(Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 初始化
     */
    private void init(final Context context, final AttributeSet attrs) {
        mContext = context;

        inflate(mContext, R.layout.layout_clearable_edittext, this);
        // Comes after inflate, since the views carrying the ids named in @InjectView exist only
        // once the layout has been added.
        ViewAnotationUtil.autoInjectAllField(this, this);


        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
        int count = typedArray.getIndexCount();
        // Only the attributes actually set are visited, and each case matches an attribute by its
        // position in the styleable array.
        for (int i = 0; i < count; ++i) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case 9:
                    //输入框文本大小
                    float size = typedArray.getDimensionPixelOffset(index, DEFAULT_VALUE);
                    if (size != DEFAULT_VALUE) {
                        // The dimension is already in pixels, hence COMPLEX_UNIT_PX rather than
                        // the default sp unit.
                        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    }
                    break;
                case 8:
                    //输入框文本颜色
                    int textColor = typedArray.getColor(index, DEFAULT_VALUE);
                    if (textColor != DEFAULT_VALUE) {
                        mEditText.setTextColor(textColor);
                    }

                    break;
                case 1:
                    //输入框提示文本
                    String hint = typedArray.getString(index);
                    mEditText.setHint(hint);
                    break;
                case 2:
                    //输入框提示文本颜色
                    int hintColor = typedArray.getColor(index, DEFAULT_VALUE);
                    if (hintColor != DEFAULT_VALUE) {
                        mEditText.setHintTextColor(hintColor);
                    }
                    break;
                case 7:
                    //输入框是否单行显示
                    boolean isSingleLine = typedArray.getBoolean(index, false);
                    mEditText.setSingleLine(isSingleLine);
                    break;
                case 5:
                    //最多输入长度
                    int maxInputLength = typedArray.getInt(index, DEFAULT_VALUE);
                    if (maxInputLength != DEFAULT_VALUE) {
                        // A LengthFilter replaces the field's whole filter array, so input stops
                        // at the limit, e.g. at 20 characters for a value of 20.
                        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
                    }

                    // Stored even when it is DEFAULT_VALUE, which showClearIcon treats as no
                    // limit.
                    mMaxInputLength = maxInputLength;
                    break;
                case 6:
                    mShowMaxInputTips = typedArray.getBoolean(index, true);
                    break;
                case 0:
                    int clearIconID = typedArray.getResourceId(index, -1);
                    if (clearIconID != -1) {
                        mClearIcon.setImageResource(clearIconID);
                    }
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
        
        // Runs once after the attributes are applied, so the initial visibility already reflects
        // the max length and tips setting.
        showClearIcon();


        //文本输入监听
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                showClearIcon();
            }
        });


        mClearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clearing also fires afterTextChanged, so visibility is updated there as well as
                // by the call below.
                mEditText.setText(null);
                showClearIcon();
            }
        });
    }

    /**
     * 根据文本是否为空控制消除按钮可见性
     */
    private void showClearIcon() {
        if (TextUtils.isEmpty(getText())) {
            mClearIcon.setVisibility(GONE);

            //最大输入提示
            if (mMaxInputLength != DEFAULT_VALUE && mMaxInputLength > 0 && mShowMaxInputTips) {
                mInputMaxLengthsTips.setVisibility(VISIBLE);
                mInputMaxLengthsTips.setText(String.format("%d/%d", 0, mMaxInputLength));
            } else {
                mInputMaxLengthsTips.setVisibility(GONE);
            }
        } else {
            mClearIcon.setVisibility(VISIBLE);
            mInputMaxLengthsTips.setVisibility(GONE);
        }
    }

    /**
     * 设置输入框提示文本颜色
     */
    public void setHintTextColor(final int color) {
        mEditText.setHintTextColor(color);
    }

    /**
     * 设置输入框提示文本
     */
    public void setHintText(final String text) {
        mEditText.setHint(text);
    }

    /**
     * 设置输入框文本
     */
    public void setText(final String text) {
        mEditText.setText(text);
    }

    /**
     * 获取输入框文本
     */
    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * 设置输入框文本颜色
     */
    public void setTextColor(final int color) {
        mEditText.setTextColor(color);
    }

    /**
     * 设置输入框属性
     */
    public void setSingleLine(final boolean singleLine) {
        mEditText.setSingleLine(singleLine);
    }

    public void setOnEditorActionListener(final TextView.OnEditorActionListener l) {
        mEditText.setOnEditorActionListener(l);
    }

    /**
     * Adds to the inner field alongside the internal watcher, which keeps running.
     */
    public void addTextChangedListener(final TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

}
