/*
 * Builds a tab-style button from a RelativeLayout: the constructor reads styled attributes, then
 * init() stacks a styled label, the main label below it, a small dot at the styled label's
 * top-right corner and an underline below the main label. A tap only ever checks the button.
 * setChecked() sets the selected state, which ViewGroup passes to the children so their color
 * state lists can react. When a listener is registered, it also toggles the underline and reports
 * the new state.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.MelretoTextTypeUtils;

public class MyHomeRadioButton extends RelativeLayout {
    private boolean isChecked;
    private ColorStateList textColor;
    private float textSize;
    private String text;
    private TextView tvTab;
    private TextView tvPoint;
    private Context context;
    private int src;
    private OnCheckedChangeListener onCheckedChangeListener;
    private TextView imgTab;
    private String styleText;
    private View viewRedLine;
    private ColorStateList styleTextColor;
    private float styleTextSize;
    private float textMargin;

    public interface OnCheckedChangeListener {
        void onCheckChanged(MyHomeRadioButton radioButton, boolean isChecked);
    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public MyHomeRadioButton(Context context) {
        this(context, null);
    }

    public MyHomeRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHomeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes are read by their index in R.styleable.tabstyle. Sizes default to 18sp and
        // the label gap to 7.5dp, converted with this class's own helpers.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.tabstyle);
        src = ta.getResourceId(0, 0);
        textColor = ta.getColorStateList(5);
        textSize = ta.getDimension(7, sp2px(18));


        textMargin = ta.getDimension(6, dp2px(7.5f));

        text = ta.getString(4);
        styleText = ta.getString(1);
        styleTextColor = ta.getColorStateList(2);
        styleTextSize = ta.getDimension(3, sp2px(18));
        init();
    }

    private void init() {
        imgTab = new TextView(context);
        imgTab.setId(R.id.img_tab);
        imgTab.setText(styleText);
        // getDimension already returns pixels, so sizes are applied in raw pixels to avoid scaling
        // them a second time.
        imgTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleTextSize);
        imgTab.setTextColor(styleTextColor);
        MelretoTextTypeUtils.getInstance().setMelretoText(imgTab);
        LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParams.addRule(CENTER_HORIZONTAL);
        addView(imgTab, imgParams);

        tvTab = new TextView(context);
        tvTab.setId(R.id.tv_home_tab);
        if (text != null) {
            tvTab.setText(text);
        }
        tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvTab.setTextColor(textColor);
        LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.addRule(CENTER_HORIZONTAL);
        // BELOW and the later ALIGN rules refer to views by id, which is why each label gets its
        // id before it is added.
        tvParams.addRule(BELOW, imgTab.getId());
        tvParams.topMargin = (int) textMargin;
        addView(tvTab, tvParams);


        //红点
        tvPoint = new TextView(context);
        // The dot is a 7dp square sharing the styled label's top and right edges, pushed 7dp down.
        // It stays hidden until showPoint() is called.
        LayoutParams tvPointParams = new LayoutParams(DensityUtils.dp2px(context, 7.0f), DensityUtils.dp2px(context, 7.0f));
        tvPointParams.addRule(ALIGN_RIGHT, imgTab.getId());
        tvPointParams.addRule(ALIGN_TOP, imgTab.getId());
        tvPointParams.topMargin = DensityUtils.dp2px(context, 7.0f);

        tvPoint.setBackgroundResource(R.drawable.bg_circle_red);
        addView(tvPoint, tvPointParams);

        //下划线
        viewRedLine = new View(context);
        viewRedLine.setBackgroundColor(context.getResources().getColor(R.color.theme_yellow_new));
        LayoutParams rlParams = new LayoutParams(DensityUtils.dp2px(context, 30.0f), DensityUtils.dp2px(context, 2f));
        rlParams.addRule(CENTER_HORIZONTAL);
        rlParams.addRule(BELOW, tvTab.getId());
        rlParams.topMargin = DensityUtils.dp2px(context, 5.0f);
        addView(viewRedLine, rlParams);

        tvPoint.setVisibility(View.GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a checked button does nothing, so unchecking only happens through a
                // direct setChecked(false) call.
                if (!isChecked) {
                    setChecked(true);
                }
            }
        });
    }

    //显示红点
    public void showPoint() {
        tvPoint.setVisibility(View.VISIBLE);
    }

    //隐藏小红点
    public void hidPoint() {
        tvPoint.setVisibility(View.GONE);
    }


    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        setSelected(isChecked);

        // The underline changes only when a listener is set. Without one it keeps its initial
        // visibility whatever the checked state.
        if (onCheckedChangeListener != null) {
            viewRedLine.setVisibility(this.isChecked ? VISIBLE : INVISIBLE);
            onCheckedChangeListener.onCheckChanged(this, isChecked);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }


    protected int dp2px(float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 7.5dp at density 1.5
        // gives 11.25 + 0.5 = 11.75, so 11px.
        return (int) (value * scale + 0.5f);
    }


    protected int sp2px(float value) {
        // This uses scaledDensity, which includes the user's font scale, e.g. 18sp at
        // scaledDensity 3.0 gives 54 + 0.5, so 54px.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (value * scale + 0.5f);
    }


}
