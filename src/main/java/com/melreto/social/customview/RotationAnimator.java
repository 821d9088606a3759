/*
 * Spins one view endlessly, one full turn every 15 seconds. start, pause and toggle share the
 * isRotating flag, so a repeated start or pause does nothing. The animator is created on the first
 * start; later starts resume it from the angle where it was paused.
 */
package com.melreto.social.customview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class RotationAnimator {

    private final String TAG="rotation";
    private float mAngle=0;
    private float mBegin=0;
    //圆形的旋转角度范围
    private float mRotateAngle=360;
    private ObjectAnimator animator;
    private boolean isRotating = false;
    private boolean isStarting = false;
    private final int DURATION = 15000;
    private View mTarget;
    public RotationAnimator(View view){
        mTarget = view;
    }

    public static RotationAnimator build(View view) {

        return new RotationAnimator(view);

    }

    public void start(){
        if(mTarget == null){
            return;
        }

        if(isRotating){
            return;
        }

        isRotating = true;
        if(animator == null){
            //从当前位置开始旋转,旋转360度
            animator = ObjectAnimator.ofFloat(mTarget,View.ROTATION,new float[]{mTarget.getRotation(),mTarget.getRotation()+ mRotateAngle}).setDuration(DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
        }else{
            animator.resume();
        }

    }

    public void pause(){
        if(mTarget == null){
            return;
        }
        if(animator == null){
            return;
        }
        if(!isRotating){
            return;
        }


        isRotating = false;
        // Pausing keeps the current angle for the next resume().
        animator.pause();

    }

    public void toggle(){
        if(isRotating){
            pause();
        }else{
            start();
        }
    }

}
