/*
 * Animates the single button image in two independent ways. start() and end() shrink the button to
 * 72% and restore it, and each is guarded by origiState so that it runs only from the opposite
 * state. toggle() slides the button 110dp down or back up, depending on isShowing. toggle(boolean)
 * sets the direction and then queues toggle() through a handler message. All of these reuse one
 * AnimatorSet field and cancel any running set first, so a new animation starts from the view's
 * current values.
 */
package com.melreto.social.main.tidalpat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.WeakHandler;

/**
 * @description: 音乐处理
 */
public class MusicBottomAction extends BottomAction {

    private AnimatorSet mSet;
    /**
     * Length in milliseconds of each scale and slide animation.
     */
    private int duration = 200;

    private final int TOGGLE_CODE = 100;
    private WeakHandler mHandler;

    public MusicBottomAction(ImageView iv) {
        super(iv);
        // The message runs toggle() later. toggle(boolean) removes any pending message first, so a
        // burst of requests ends in a single slide using the last direction set.
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TOGGLE_CODE) {
                    toggle();
                }
                return true;
            }
        });

    }

    @Override
    public void start() {
        // Pressing only happens from the original state, so a repeated start() does nothing.
        if (mTarget == null || !origiState) {
            return;
        }
        if (mSet != null) {
            mSet.cancel();
            mSet = null;
        }
        origiState = false;
        mTarget.setImageResource(focusRs());
        mSet = new AnimatorSet();
        // The shrink goes from full size down to 72% on both axes.
        ObjectAnimator scalXAnim = ObjectAnimator.ofFloat(mTarget, View.SCALE_X, 1.0f, 0.72f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mTarget, View.SCALE_Y, 1.0f, 0.72f);
        mSet.playTogether(scalXAnim, scaleYAnim);
        mSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        mSet.setDuration(duration);
        mSet.start();
    }

    @Override
    public void end() {
        // Restoring only happens from the pressed state, so a repeated end() does nothing.
        if (mTarget == null || origiState) {
            return;
        }
        if (mSet != null) {
            mSet.cancel();
            mSet = null;
        }
        origiState = true;
        mTarget.setImageResource(targetRs());
        //还原状态
        if (mTarget.getScaleX() != 1f && mTarget.getScaleY() != 1f) {
            ObjectAnimator scalXAnim = ObjectAnimator.ofFloat(mTarget, View.SCALE_X, mTarget.getScaleX(),
                    1.0f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mTarget, View.SCALE_Y, mTarget.getScaleY(),
                    1.0f);
            mSet = new AnimatorSet();
            mSet.playTogether(scalXAnim, scaleYAnim);
            mSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            mSet.setDuration(duration);
            mSet.start();
        }
    }

    /**
     * The slide distance is 110dp converted to pixels with the application context.
     */
    private int distance = DensityUtils.dp2px(BaseApplication.m_appContext, 110);

    @Override
    public void toggle() {
        if (mTarget == null) {
            return;
        }
        if (mSet != null) {
            mSet.cancel();
            mSet = null;
        }
        mSet = new AnimatorSet();
        // When isShowing is true the button moves from 0 down to distance (hidden), and isShowing
        // then becomes false. The next call moves it from distance back to 0.
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(mTarget, View.TRANSLATION_Y, isShowing ? 0 : distance,
                isShowing ? distance : 0);
        isShowing = !isShowing;
        //还原状态
        if (mTarget.getScaleX() != 1f || mTarget.getScaleY() != 1f) {
            mTarget.setScaleX(1f);
            mTarget.setScaleY(1f);
        }
        mSet.playTogether(transAnim);
        mSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        mSet.setDuration(duration);
        mSet.start();
        isRefreshing = true;
    }
    private boolean isRefreshing = false;

    @Override
    public void toggle(boolean isUp) {
        mHandler.removeMessages(TOGGLE_CODE);
        // isShowing is set before the slide is queued, so isUp true always slides down from 0 and
        // false always slides back to 0, whatever the previous state was.
        this.isShowing = isUp;
        mHandler.sendEmptyMessage(TOGGLE_CODE);
    }

    @Override
    public int focusRs() {
        // Both looks use the same image, so pressing changes only the scale.
        return R.mipmap.icon_luzhi;
    }

    @Override
    public int targetRs() {
        return R.mipmap.icon_luzhi;
    }
}
