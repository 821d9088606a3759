/*
 * Hides the button while the user scrolls and shows it again once scrolling settles, by watching
 * both the AppBarLayout offset and the nested-scrolling RecyclerView. A drag start in either one
 * sets isDragging and clears doAction. The first movement after that (a scroll, an app bar offset
 * change, or a dependent-view change) calls doAction(), which sends one toggle(true) and so slides
 * the button away. When the list goes idle or the app bar reaches a rest position, stop() sends
 * toggle(false) to bring the button back. The doAction flag keeps each phase to a single toggle
 * per gesture.
 */
package com.melreto.social.main.tidalpat.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.melreto.social.utils.DebugTool;

/**
 * @description: Behavior监听器
 */
public class MusicActionBehavior extends CoordinatorLayout.Behavior<BottomActionView> {

    private boolean isUp = false;
    /**
     * True from the start of a drag in either the list or the app bar until stop(); its value is
     * passed as isUp, so true means hide and false means show.
     */
    private boolean isDragging = false;
    /**
     * @description:被依赖组件
     */
    private AppBarLayout mDepend;

    /**
     * @description:目标RecyclerView
     */
    private RecyclerView mTarget;
    /**
     * Set once a toggle has been sent for the current phase; it is cleared on drag start and
     * inside stop() so that the next doAction() call is allowed through.
     */
    private boolean doAction = false;

    private BottomActionView mAction;
    public MusicActionBehavior() {
        DebugTool.warn("xxx", "MusicActionBehavior()----->>>");
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A new drag re-arms doAction so that the next scroll movement hides the button.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragging = true;
                    doAction = false;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When the list comes to rest, stop() shows the button again if it was hidden.
                    stop();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only movement during a drag triggers the hide; a fling that continues without
                // dragging does not.
                if (isDragging) {
                    doAction();
                }
            }
        };
        mOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                DebugTool.warn("xxx", "onOffsetChanged---->>>" + offset);
                // Offset 0 means the app bar is fully expanded, which is treated as a rest
                // position.
                if (offset == 0) {
                    if (mCurrentState != State.IDLE) {
                        mCurrentState = State.IDLE;
                        stop();
                    }
                } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    //完全折叠的事件
                    if (mCurrentState != State.IDLE) {
                        mCurrentState = State.IDLE;
                        // If the app bar is fully collapsed but the list is still moving, showing
                        // the button is left to the scroll listener's idle callback.
                        if ((mTarget != null && mTarget.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)) {
                            return;
                        }
                        stop();
                    }
                } else if (Math.abs(offset) > 0 && Math.abs(offset) < appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != State.DRAGGING) {
                        mCurrentState = State.DRAGGING;
                        isDragging = true;
                        doAction = false;
                    }
                }
            }
        };
    }
    public MusicActionBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private State mCurrentState = State.IDLE;
    private int mDy;
    private boolean canScroll = true;
    private RecyclerView.OnScrollListener mScrollListener;


    private AppBarLayout.OnOffsetChangedListener mOffsetListener;
    /**
     * Trace: isDragging is true and doAction is true (hidden). The method sets isDragging to
     * false, clears doAction, then calls doAction(), which sends toggle(false) and leaves doAction
     * true until the next drag start. If no hide was sent in this gesture, nothing is toggled.
     */
    private void stop() {
        if (!isDragging) {
            return;
        }
        isDragging = false;
        if (doAction) {
            doAction = false;
            doAction();
        }
    }

    /**
     * @description:是否有此依赖
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, BottomActionView child, View dependency) {
        // Besides answering the dependency query, this captures the child and registers the offset
        // listener on the AppBarLayout.
        boolean flag = dependency instanceof AppBarLayout;
        if (flag) {
            mAction = child;
            mDepend = (AppBarLayout) dependency;
            mDepend.addOnOffsetChangedListener(mOffsetListener);

        }
        return dependency instanceof AppBarLayout;
    }

    /**
     * @description:拦截后的响应事件
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomActionView child, View target, int dx, int dy, int[] consumed) {
    }

    /**
     * @description: 依赖组件变化所做的动作
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, BottomActionView child, View dependency) {
        // App bar movement during a drag counts as a scroll movement and triggers the hide.
        if (isDragging) {
            doAction();
        }
        return false;
    }

    /**
     * @description:判断是否监听滑动事件
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomActionView child, View directTargetChild, View target, int nestedScrollAxes) {
        // The nested-scroll target is cast to RecyclerView. The listener is removed before it is
        // added so that repeated nested scrolls do not register it twice. Returning true accepts
        // every nested scroll.
        this.mTarget = (RecyclerView) target;
        this.mAction = child;
        mTarget.removeOnScrollListener(mScrollListener);
        mTarget.addOnScrollListener(mScrollListener);
        return true;
    }

    /**
     * The flag lets only the first call in a phase through. isDragging chooses the direction: true
     * hides the button, and false (from stop()) shows it.
     */
    private void doAction() {
        if (!doAction) {
            doAction = true;
            mAction.toggle(isDragging);
        }
    }


    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE,
        DRAGGING,
    }


}
