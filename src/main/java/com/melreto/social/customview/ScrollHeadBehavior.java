/*
 * Scales and fades a RelativeLayout child as the tv_follow TextView moves inside a
 * CoordinatorLayout. layoutDependsOn marks that view as the dependency, so CoordinatorLayout calls
 * onDependentViewChanged whenever it changes. That method maps the view's Y between MAX_Y and
 * MIN_Y, set from 220 dp and 154 dp, to a single factor used for scale and alpha.
 */
package com.melreto.social.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;

/**
 * Function:自定义的AppBar滑动效果，实现图片的滑动透明梯度效果
 */
public class ScrollHeadBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {
    public ScrollHeadBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获得属性
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.AvatarImageBehavior);
            // Reads the dimensions by styleable index; attributes that are absent give 0.
            startHeight = typedArray.getDimension(2, 0);
            finalHeight = typedArray.getDimension(0, 0);
            distance = startHeight - finalHeight;
        }
        MAX_Y = DensityUtils.dp2px( BaseApplication.m_appContext,220);
        MIN_Y = DensityUtils.dp2px( BaseApplication.m_appContext,154);

    }

    // 初始高度
    private float startHeight;
    // 初始高度与最终高度之差
    private float distance;
    // 最终高度
    private float finalHeight;

    private float startY;
    private float lastY;
    /**
     * 图片的Y坐标的最大值
     */
    private float MAX_Y =-1;
    /**
     * 图片的Y坐标的最小值
     */
    private float MIN_Y=-1;



    /**
     * 判断我们的behavior是否关注某个子View的有关变化，这个方法如果返回true，也就是依赖子View
     * 那么后面的那个方法，只要有滑动，就会一直被回调
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        // Only the tv_follow TextView counts. startY records its translation each time this check
        // passes.
        if (dependency instanceof TextView&&dependency.getId() == R.id.tv_follow) {
            startY = dependency.getTranslationY();
            return true;
        }
        return false;
    }
    /**
     * 这个是根据控件的变化而变化，在layoutDepends返回true时回调
     * 那么当滚动的时候，就一直回调,
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        //缩小的比例
        float expandedPercentageFactor1 = (MAX_Y-dependency.getY())/(MAX_Y-MIN_Y) ;
        DebugTool.info("tranctionY:"+dependency.getY()+" ,Y:"+dependency.getY()+",scale:"+expandedPercentageFactor1);

        // Each call starts new single-value animators, which animate from the property's current
        // value to the factor.
        ObjectAnimator.ofFloat(child, View.SCALE_X, new float[]{expandedPercentageFactor1}).start();
        ObjectAnimator.ofFloat(child, View.SCALE_Y, new float[]{expandedPercentageFactor1}).start();
        // Alpha takes the absolute value, so a negative factor still fades the child instead of
        // going below zero.
        ObjectAnimator.ofFloat(child, View.ALPHA, new float[]{Math.abs(expandedPercentageFactor1)}).start();

        // Returning true tells CoordinatorLayout that the child changed.
        return true;
    }

}
