/*
 * Hosts a single 90dp image button at the top centre and connects its touch events to the
 * process-wide BottomViewHelper. The constructor registers the new ImageView with the helper,
 * which wraps it in a MusicBottomAction. A long press runs execute() (press in or out), a finger
 * release runs reset(), and a click calls the optional Action callback. The DefaultBehavior
 * annotation attaches MusicActionBehavior when this view sits in a CoordinatorLayout, and the
 * behaviour calls toggle(boolean) to slide the button.
 */
package com.melreto.social.main.tidalpat.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melreto.social.utils.DensityUtils;

@CoordinatorLayout.DefaultBehavior(MusicActionBehavior.class)
public class BottomActionView extends RelativeLayout {

	private Context mContext;

	private ImageView mTarget;

	private Action mAction;

	public BottomActionView(Context context) {
		this(context, null);
	}

	public BottomActionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomActionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		init();
	}

	private void init() {
		mTarget = new ImageView(mContext);
		// This replaces whatever action the helper held, so the most recently constructed view
		// owns it. It must run before obtainRs(), which returns 0 while no action is set.
		BottomViewHelper.getInstance().setTarget(mTarget);
		mTarget.setImageResource(BottomViewHelper.getInstance().obtainRs());

		mTarget.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				BottomViewHelper.getInstance().execute();
				// Returning false leaves the long press unconsumed, so the framework still
				// delivers the click on release and mAction.task() runs after a long press too.
				return false;
			}
		});


		mTarget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击事件
				if (mAction != null) {
					mAction.task();
				}
			}
		});

		mTarget.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every release calls reset(), which ends the pressed look; end() does nothing
				// when the button is already in its original state.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					BottomViewHelper.getInstance().reset();
				}
				// Returning false lets the view's own click and long-click handling still see the
				// event.
				return false;
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		//---------录制按钮
		LayoutParams targetParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 90),
				DensityUtils.dp2px(mContext, 90));
		// A value of -1 is RelativeLayout.TRUE, which turns the rule on.
		targetParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		targetParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		// The button is added only here, so it appears only when this view is inflated from XML.
		addView(mTarget, targetParams);

	}

	public void setAction(Action action) {
		this.mAction = action;
	}


	public interface Action {
		void task();
	}


	public void toggle() {
		BottomViewHelper.getInstance().toggle();
	}

	public void toggle(boolean isUp) {
		BottomViewHelper.getInstance().toggle(isUp);
	}

	public void resetToggle() {
		BottomViewHelper.getInstance().resetToggle();
	}

}
