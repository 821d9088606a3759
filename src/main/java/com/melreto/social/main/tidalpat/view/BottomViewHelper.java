/*
 * A process-wide singleton holds the one BottomAction that the button view, the coordinator
 * behaviour and other callers command. Each command is forwarded to that action, and each is a
 * no-op while none is set, for example after unBind(). setTarget() and setAction() overwrite the
 * current action, so the last caller wins.
 */
package com.melreto.social.main.tidalpat.view;

import android.widget.ImageView;

/**
 * @description: 视图切换助手
 */
public class BottomViewHelper {

    private static volatile BottomViewHelper instance;
    private BottomAction mAction;

    private BottomViewHelper() {

    }

    /**
     * Double-checked locking: the volatile field makes the instance fully visible to other
     * threads, and the second null check inside the lock stops two threads from both creating one.
     */
    public static BottomViewHelper getInstance() {
        if (instance == null) {
            synchronized (BottomViewHelper.class) {
                if (instance == null) {
                    instance = new BottomViewHelper();
                }
            }
        }
        return instance;
    }

    /**
     * @description:传入目标
     */
    public void setTarget(ImageView view) {
        mAction = new MusicBottomAction(view);
    }

    /**
     * @description:传入行为
     */
    public void setAction(BottomAction action) {
        mAction = action;
    }

    /**
     * @description:获取释放后的背景
     */
    public int obtainRs() {
        // With no action set this gives 0, which the view passes straight to setImageResource.
        return mAction != null ? mAction.targetRs() : 0;
    }

    /**
     * @description:操作命令
     */
    public void execute() {
        if (mAction == null) {
            return;
        }
        // execute() alternates the two looks: in the original state it presses in, otherwise it
        // restores.
        if (mAction.isOrigin())
            mAction.start();
        else
            mAction.end();
    }


    public void reset() {
        if (mAction == null) {
            return;
        }
        mAction.end();
    }

    /**
     * @description:释放引用
     */
    public void unBind() {
        if (mAction == null) {
            return;
        }
        // detach() drops the action's ImageView reference, and clearing mAction makes every later
        // command a no-op until a target or action is set again.
        mAction.detach();
        mAction = null;
    }


    public void resetToggle() {
        if (mAction == null) {
            return;
        }
        mAction.restToggle();
    }

    public void toggle() {
        if (mAction == null) {
            return;
        }
        mAction.toggle();
    }

    public void toggle(boolean isup) {
        if (mAction == null) {
            return;
        }
        mAction.toggle(isup);
    }
}
