/*
 * One selectable item: a vertical stack with an ImaginaryCircleNeedleView on top taking the spare
 * height and a centred label below. Most setters forward styling straight to those two children.
 * setPlaySelector swaps the background and text color between the default and selected values and
 * turns the ring's highlight on or off. The selected background and text color are only stored
 * when set and take effect on the next setPlaySelector(true).
 */
package com.melreto.social.main.personalshow.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.main.personalshow.model.MixtureStyleType;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;

/**
 * 混音选择项布局组件
 */
public class PersonalShowAudioSelectorLayout extends LinearLayout {

    // ---------------------
    // 混音方式
    private MixtureStyleType mMixtureStyleType = MixtureStyleType.LOOP;
    /**
     * Created in initView from the constructor, before any setter can run, so setters can forward
     * to it.
     */
    private ImaginaryCircleNeedleView mCircleNeedleView;
    private int mSelectedCircleColor;
    private int mCircleLineColor;
    // ---------------------
    // 文字
    private TextView mTextView;
    private int mAudioBackgroundDefaultDrawable;
    private int mAudioBackgroundSelectorDrawable;
    private int mAudioTextSelectedColor;
    private int mAudioTextDefaultColor;
    private int mAudioTextSize;
    private int mAudioCirclePadding;
    // ---------------------
    private boolean isPlaySelector;

    public PersonalShowAudioSelectorLayout(Context context) {
        this(context, null);
    }

    public PersonalShowAudioSelectorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalShowAudioSelectorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setMixtureStyleType(MixtureStyleType mixtureStyleType) {
        mMixtureStyleType = mixtureStyleType;
        mCircleNeedleView.setMixtureStyleType(mMixtureStyleType);
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        mSelectedCircleColor = selectedCircleColor;
        mCircleNeedleView.setCircleSelectedColor(mSelectedCircleColor);
    }

    public void setCircleLineColor(int circleLineColor) {
        mCircleLineColor = circleLineColor;
        mCircleNeedleView.setCircleLineColor(mCircleLineColor);
    }

    /**
     * Applied at once as well, since an item starts unselected.
     */
    public void setAudioBackgroundDefaultDrawable(int audioBackgroundDefaultDrawable) {
        mAudioBackgroundDefaultDrawable = audioBackgroundDefaultDrawable;
        setBackgroundResource(mAudioBackgroundDefaultDrawable);
    }

    /**
     * Stored only; it is shown when setPlaySelector(true) runs.
     */
    public void setAudioBackgroundSelectorDrawable(int audioBackgroundSelectorDrawable) {
        mAudioBackgroundSelectorDrawable = audioBackgroundSelectorDrawable;
    }

    /**
     * Stored only, like the selected background.
     */
    public void setAudioTextSelectedColor(int audioTextSelectedColor) {
        mAudioTextSelectedColor = audioTextSelectedColor;
    }

    public void setAudioTextDefaultColor(int audioTextDefaultColor) {
        mAudioTextDefaultColor = audioTextDefaultColor;
        mTextView.setTextColor(mAudioTextDefaultColor);
    }

    public void setAudioTextSize(int audioTextSize) {
        mAudioTextSize = audioTextSize;
        // TextView.setTextSize with a single number reads it as scaled pixels (sp).
        mTextView.setTextSize(mAudioTextSize);
    }

    public void setAudioCirclePadding(int audioCirclePadding) {
        mAudioCirclePadding = audioCirclePadding;
        // The same inset is applied on all sides; the ring view subtracts its padding from its
        // fitted square, so a larger value draws a smaller ring.
        mCircleNeedleView.setPadding(mAudioCirclePadding, mAudioCirclePadding, mAudioCirclePadding, mAudioCirclePadding);
    }

    /**
     * Keeps the flag, the ring highlight, the background and the text color in step, using the
     * stored default or selected values for each state.
     */
    public void setPlaySelector(boolean isPlaySelector) {
        DebugTool.warn("left111:"+isPlaySelector);
        this.isPlaySelector = isPlaySelector;
        mCircleNeedleView.setPlaySelected(isPlaySelector);
        if (isPlaySelector) {
            setBackgroundResource(mAudioBackgroundSelectorDrawable);
            mTextView.setTextColor(mAudioTextSelectedColor);
        } else {
            setBackgroundResource(mAudioBackgroundDefaultDrawable);
            mTextView.setTextColor(mAudioTextDefaultColor);
        }
    }

    public void setCurrentPosition(int currentPosition) {
        if(mCircleNeedleView!=null){
            mCircleNeedleView.setCurrentPosition(currentPosition);
        }
    }

    public void setAudioText(String text) {
        if (mTextView!=null&&text!=null){
            mTextView.setText(text);
        }
    }

    public boolean isPlaySelector() {
        return isPlaySelector;
    }

    /**
     * Rebuilds the ring's segments: zero beats gives a single unbroken ring, and the needle resets
     * to the first beat if the old position no longer fits.
     */
    public void setBeatsCount(int beats) {
        if (mCircleNeedleView!=null){
            mCircleNeedleView.setData(beats);
        }
    }

    private void initView(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        // 圆圈布局
        mCircleNeedleView = new ImaginaryCircleNeedleView(context);
        // The ring has no segments yet, so this call is ignored; the position already starts at 0.
        mCircleNeedleView.setCurrentPosition(0);
        mCircleNeedleView.setNeedleWidth(DensityUtils.dp2px(context, 1));
        mCircleNeedleView.setCircleLineWidth(DensityUtils.dp2px(context, 1));
        mCircleNeedleView.setInsideCircleWidth(DensityUtils.dp2px(context, 3));
        // Height 0 with weight 1 lets the ring take whatever height the label leaves.
        LinearLayout.LayoutParams circleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0,1);
        circleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.addView(mCircleNeedleView, circleLayoutParams);
        // 文字布局
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mTextViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.addView(mTextView,mTextViewParams);

    }
}
