/*
 * Builds one PersonalShowAudioSelectorLayout per MixtureInfo and lets the user pick among them in
 * one of two modes. In LOOP mode each child gets a click listener that toggles it, deselects the
 * rest and reports every child's state through onMixtureSelectorClickItem. In SOUND mode touches
 * are handled here instead: the child under a press is selected on ACTION_DOWN and released on
 * ACTION_UP or ACTION_CANCEL, and both are reported through onMixtureSelectorTouchItem. Children
 * exist only after setData, which rebuilds them from the styling read in the constructor; updateUI
 * then pushes playback positions into them.
 */
package com.melreto.social.main.personalshow.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.melreto.social.R;
import com.melreto.social.main.personalshow.model.MixtureInfo;
import com.melreto.social.main.personalshow.model.MixtureStateType;
import com.melreto.social.main.personalshow.model.MixtureStyleType;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 混音选择组件。
 */
public class PersonalShowAudioMixtureGroupLayout extends LinearLayout {

    private Context mContext;
    /**
     * Children keyed by their index in mMixtureInfos, so keys run from 0 to size-1 and get(i)
     * follows the list order.
     */
    private SparseArray<PersonalShowAudioSelectorLayout> mLayouts;
    /**
     * Decides both the child style and which input path is used; it is read only when children are
     * built and when touches arrive.
     */
    private MixtureStyleType mMixtureStyleType = MixtureStyleType.LOOP;
    private ArrayList<MixtureInfo> mMixtureInfos;
    private OnMixtureSelectorClickItemListener mOnMixtureSelectorClickItemListener;
    /**
     * Index of the child pressed on the last ACTION_DOWN, reused on ACTION_UP so the release goes
     * to the same child even if the finger has moved off it.
     */
    private int mTouchPosition;

    // 子项样式属性
    private int mSelectedCircleColor;
    private int mCircleLineColor;
    private int mAudioBackgroundDefaultDrawable;
    private int mAudioBackgroundSelectorDrawable;
    private int mAudioTextSelectedColor;
    private int mAudioTextDefaultColor;
    private int mAudioTextSize;
    private int mAudioCirclePadding;
    private boolean mOrientationIsVertical;

    public PersonalShowAudioMixtureGroupLayout(Context context) {
        this(context,null);
    }

    public PersonalShowAudioMixtureGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PersonalShowAudioMixtureGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mLayouts = new SparseArray<>();
        // Attributes are read by position in the styleable array, so indices 0 to 8 here follow
        // the attribute order declared for PersonalShowAudioMixtureGroupLayout.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PersonalShowAudioMixtureGroupLayout,defStyleAttr,0);
        mSelectedCircleColor = array.getColor(0,0xffff0000);
        mCircleLineColor = array.getColor(1,0xffffffff);
        mAudioBackgroundDefaultDrawable = array.getResourceId(2,0);
        mAudioBackgroundSelectorDrawable = array.getResourceId(3,0);
        mAudioTextSelectedColor = array.getColor(4,0xffffffff);
        mAudioTextDefaultColor = array.getColor(5,0xffff0000);
        mAudioTextSize = array.getIndex(6);
        mAudioCirclePadding = array.getDimensionPixelOffset(7, DensityUtils.dp2px(context,2));
        mOrientationIsVertical = array.getBoolean(8,true);
        // Vertical is the default, and the same flag later decides which axis the children share
        // and which margins they get.
        setOrientation(mOrientationIsVertical?LinearLayout.VERTICAL:LinearLayout.HORIZONTAL);
        // mMixtureInfos is still null here, so this call builds nothing; children appear only
        // after setData.
        initView();
    }

    public void setOnMixtureSelectorClickItemListener(OnMixtureSelectorClickItemListener onMixtureSelectorClickItemListener) {
        mOnMixtureSelectorClickItemListener = onMixtureSelectorClickItemListener;
    }

    public void setData(ArrayList<MixtureInfo> mixtureInfos){
        mMixtureInfos = mixtureInfos;
        // Only the first item's type is checked. A first item of type "sound" switches to SOUND,
        // while any other data keeps whatever style was already set and does not switch back to
        // LOOP.
        if (mMixtureInfos!=null&&mMixtureInfos.size()>0&&mMixtureInfos.get(0).getType().equals("sound")){
            mMixtureStyleType = MixtureStyleType.SOUND;
        }
        initView();
    }

    /**
     * Changes only the stored style; existing children and their click listeners stay as built
     * until the next setData.
     */
    public void setMixtureStyleType(MixtureStyleType mixtureStyleType) {
        mMixtureStyleType = mixtureStyleType;
    }

    /**
     * Deselects every child and reports each index as unselected through the click callback,
     * whichever mode is active.
     */
    public void releaseAll(){
        for (int i=0;i<mLayouts.size();i++){
            mLayouts.get(i).setPlaySelector(false);
            if (mOnMixtureSelectorClickItemListener!=null){
                mOnMixtureSelectorClickItemListener.onMixtureSelectorClickItem(i,mMixtureInfos.get(i),false);
            }
        }
    }

    /**
     * For each item in the PLAY state, moves that child's needle to the item's current position;
     * ImaginaryCircleNeedleView ignores a position at or past that child's beat count. Call this
     * after setData, because children are looked up by the same index as the items.
     */
    public void updateUI() {
        if (mMixtureInfos!=null&&mLayouts!=null){
            for (int i=0;i<mMixtureInfos.size();i++){
                if (mMixtureInfos.get(i).getMixtureStateType() == MixtureStateType.PLAY){
                    mLayouts.get(i).setCurrentPosition(mMixtureInfos.get(i).getCurrentPosition());
                }
            }
        }

    }

    private void initView() {
        if (mMixtureInfos!=null){
            // Rebuilding drops the old children and resets the pressed index so it cannot point
            // past the new list.
            mLayouts.clear();
            mTouchPosition = 0;
            this.removeAllViews();
            for (int i=0;i<mMixtureInfos.size();i++){
                PersonalShowAudioSelectorLayout selectorLayout = new PersonalShowAudioSelectorLayout(mContext);
                selectorLayout.setSelectedCircleColor(mSelectedCircleColor);
                selectorLayout.setCircleLineColor(mCircleLineColor);
                selectorLayout.setAudioBackgroundDefaultDrawable(mAudioBackgroundDefaultDrawable);
                selectorLayout.setAudioBackgroundSelectorDrawable(mAudioBackgroundSelectorDrawable);
                selectorLayout.setAudioTextSelectedColor(mAudioTextSelectedColor);
                selectorLayout.setAudioTextDefaultColor(mAudioTextDefaultColor);
                selectorLayout.setAudioTextSize(mAudioTextSize);
                selectorLayout.setAudioCirclePadding(mAudioCirclePadding);
                // Spaces in the name become line breaks, so each word sits on its own line.
                selectorLayout.setAudioText(mMixtureInfos.get(i).getName().replace(" ","\n"));
                // The beat count sets how many arcs the child's ring is split into.
                selectorLayout.setBeatsCount(mMixtureInfos.get(i).getBeats());
                selectorLayout.setMixtureStyleType(mMixtureStyleType);
                // Each child gets zero size along the layout axis with weight 1, so all children
                // share that length equally, whatever their content.
                LinearLayout.LayoutParams selectorLayoutParams = new LinearLayout.LayoutParams(mOrientationIsVertical?LinearLayout.LayoutParams.MATCH_PARENT:0,mOrientationIsVertical?0:LinearLayout.LayoutParams.MATCH_PARENT,1);
                if (mOrientationIsVertical){
                    selectorLayoutParams.gravity = Gravity.CENTER;
                    selectorLayoutParams.bottomMargin = DensityUtils.dp2px(mContext,15);
                }else {
                    selectorLayoutParams.leftMargin = DensityUtils.dp2px(mContext,15);
                    selectorLayoutParams.bottomMargin = DensityUtils.dp2px(mContext,15);
                }
                this.addView(selectorLayout,selectorLayoutParams);
                mLayouts.put(i,selectorLayout);
                // Only LOOP children become clickable; SOUND children get no listener, and their
                // presses are handled in onTouchEvent.
                if (mMixtureStyleType == MixtureStyleType.LOOP) {
                    selectorLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Walks all children so the tapped one toggles and every other one is
                            // forced off. For three children with index 1 tapped while off,
                            // callbacks go out as (0,false), (1,true), (2,false).
                            for (int i = 0; i < mLayouts.size(); i++) {
                                if (mLayouts.get(i) == v) {
                                    boolean z;
                                    if (!((PersonalShowAudioSelectorLayout) v).isPlaySelector()) {
                                        z = true;
                                    } else {
                                        z = false;
                                    }
                                    ((PersonalShowAudioSelectorLayout) v).setPlaySelector(z);
                                    if (mOnMixtureSelectorClickItemListener != null) {
                                        mOnMixtureSelectorClickItemListener.onMixtureSelectorClickItem(i, mMixtureInfos.get(i), z);
                                    }
                                } else {
                                    mLayouts.get(i).setPlaySelector(false);
                                    if (mOnMixtureSelectorClickItemListener != null) {
                                        mOnMixtureSelectorClickItemListener.onMixtureSelectorClickItem(i, mMixtureInfos.get(i), false);
                                    }
                                }
                            }
                        }
                    });
                }
            }

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle;
        // LOOP leaves touches to the default LinearLayout handling.
        if (mMixtureStyleType != MixtureStyleType.SOUND){
            handle = super.onTouchEvent(event);
        }else {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Finds the child under the finger using its bounds in this layout's
                    // coordinates. A touch between children leaves mTouchPosition at its previous
                    // value (0 at first and after each rebuild).
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    for (int i = 0;i<mLayouts.size();i++){
                        View view = mLayouts.get(i);
                        if (touchX>=view.getLeft()&&touchX<=view.getRight()
                                &&touchY>=view.getTop()&&touchY<=view.getBottom()){
                            mTouchPosition = i;
                        }
                    }
                    // The chosen child is lit and reported as pressed on every ACTION_DOWN.
                    PersonalShowAudioSelectorLayout layout = mLayouts.get(mTouchPosition);
                    layout.setPlaySelector(true);
                    if (mOnMixtureSelectorClickItemListener!=null){
                        mOnMixtureSelectorClickItemListener.onMixtureSelectorTouchItem(mTouchPosition,mMixtureInfos.get(mTouchPosition),true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // CANCEL is treated like UP, so an interrupted gesture still releases the
                    // child pressed on ACTION_DOWN.
                    PersonalShowAudioSelectorLayout showAudioSelectorLayout = mLayouts.get(mTouchPosition);
                    showAudioSelectorLayout.setPlaySelector(false);
                    if (mOnMixtureSelectorClickItemListener!=null){
                        mOnMixtureSelectorClickItemListener.onMixtureSelectorTouchItem(mTouchPosition,mMixtureInfos.get(mTouchPosition),false);
                    }
                    break;
            }
            // Returning true for every event in SOUND mode, ACTION_DOWN included, keeps the rest
            // of the gesture, ACTION_UP included, coming to this view.
            handle = true;
        }
        return handle;
    }

    /**
     * Click callbacks come from LOOP taps and from releaseAll. Touch callbacks come from SOUND
     * presses, with isSelected true on press and false on release.
     */
    public interface OnMixtureSelectorClickItemListener{
        void onMixtureSelectorClickItem(int position, MixtureInfo mixtureInfo,boolean isSelected);
        void onMixtureSelectorTouchItem(int position, MixtureInfo mixtureInfo,boolean isSelected);
    }
}
