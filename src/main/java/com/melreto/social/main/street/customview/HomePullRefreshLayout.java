/*
 * Wraps a SimplePullRefreshLayout declared as this layout's XML child and puts an animated
 * background behind it. As the pull header's padding grows past 50dp, the ImageView in the
 * background moves down with the pull and its frame animation plays along with a looping sequence
 * of background colour animations; below 50dp it goes back and both stop. Refresh callbacks from
 * the inner layout are passed to an OnUIRefreshListener, with isRefreshing keeping onRefresh from
 * firing again before onRefreshDone.
 */
package com.melreto.social.main.street.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.utils.AnimatorUtils;

import java.util.ArrayList;

public class HomePullRefreshLayout extends RelativeLayout implements
		SimplePullRefreshLayout.OnScrollListener {
	private Context context;
	private ViewGroup layoutInside;
	private SimplePullRefreshLayout simplePullRefreshLayout;
	private ImageView imageMonkey;
	private Animator objectAnimator;
	private boolean hasAnimStart;

	public HomePullRefreshLayout(Context context) {
		this(context, null);
	}

	public HomePullRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public HomePullRefreshLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		View view = LayoutInflater.from(context)
				.inflate(R.layout.layout_common_refresh_back, null, false);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Added at index 0 so it is drawn behind; the XML children follow, which makes the
		// SimplePullRefreshLayout child index 1 in onFinishInflate.
		addView(view, 0, lp);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onFinishInflate() {
		super.onFinishInflate();
		layoutInside = (ViewGroup) getChildAt(0);
		simplePullRefreshLayout = (SimplePullRefreshLayout) getChildAt(1);
		// Expects the background layout's first child to be an ImageView whose drawable is an
		// AnimationDrawable, as onAnimStart and onAnimCancel cast it.
		imageMonkey = (ImageView) layoutInside.getChildAt(0);
		// Five 800 ms background animators played one after another, 4000 ms in all; each starts
		// with the colour pair the previous one ends with, and the last ends on the first one's
		// start pair.
		objectAnimator = new AnimatorSet();
		ArrayList<Animator> animators = new ArrayList<Animator>();
		// 动画变化的时间
		long dutation = 800;
		animators.add(AnimatorUtils.viewBackgroundEvaluateChangeAnimator(this,
				0xff8b46b6, 0xff640cb9, 0xffffc963, 0xffff9f15, dutation, null));
		animators.add(AnimatorUtils.viewBackgroundEvaluateChangeAnimator(this,
				0xffffc963, 0xffff9f15, 0xffb37bae, 0xff83528e, dutation, null));
		animators.add(AnimatorUtils.viewBackgroundEvaluateChangeAnimator(this,
				0xffb37bae, 0xff83528e, 0xff37a1d0, 0xff1677a6, dutation, null));
		animators.add(AnimatorUtils.viewBackgroundEvaluateChangeAnimator(this,
				0xff37a1d0, 0xff1677a6, 0xff4964ad, 0xff353595, dutation, null));
		animators.add(AnimatorUtils.viewBackgroundEvaluateChangeAnimator(this,
				0xff4964ad, 0xff353595, 0xff8b46b6, 0xff640cb9, dutation, null));
		((AnimatorSet) objectAnimator).playSequentially(animators);
		simplePullRefreshLayout
				.setOnRefreshListener(new SimplePullRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// While a refresh is running, further onRefresh calls are dropped; the
						// flag is only set when a listener exists to receive the call.
						if (!isRefreshing) {
							if (onUIRefreshListener != null) {
								isRefreshing = true;
								onUIRefreshListener.onRefresh();
							}
						}
					}

					@Override
					public void onRefreshDone() {
						if (onUIRefreshListener != null) {
							// Clears the guard so the next pull can start a refresh.
							isRefreshing = false;
							onUIRefreshListener.onRefreshDone();

						}
					}
				});
		simplePullRefreshLayout.setOnScrollListener(this);
	}

	/**
	 * 刷新回调
	 */
	OnUIRefreshListener onUIRefreshListener;
	private boolean isRefreshing;

	public void setOnUIRefreshListener(OnUIRefreshListener onUIRefreshListener) {
		this.onUIRefreshListener = onUIRefreshListener;
	}

	/**
	 * 刷新结束
	 */
	public void refreshComplete() {
		// Ends the refresh on the inner layout, which is expected to lead to its onRefreshDone
		// callback.
		simplePullRefreshLayout.refreshComplete();

	}

	public void setOnPullListener(
			SimplePullRefreshLayout.OnPullListener onPullListener) {
		simplePullRefreshLayout.setOnPullListener(onPullListener);
	}

	public int dp2px(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, this.getResources().getDisplayMetrics());
	}

	@Override
	public void onScrolling(int headerPadd) {
		// Margin is the padding beyond 50dp, e.g. at density 2 a 130 px padding gives a 100 px
		// threshold and a 30 px top margin; hasAnimStart makes start and cancel run once per
		// crossing rather than on every scroll step.
		if (headerPadd >= dp2px(50)) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)imageMonkey.getLayoutParams();
			lp.setMargins(0, headerPadd - dp2px(50), 0, 0);
			imageMonkey.setLayoutParams(lp);
			if (!hasAnimStart) {
				onAnimStart();
			}
		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)imageMonkey.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			imageMonkey.setLayoutParams(lp);
			if (hasAnimStart) {
				onAnimCancel();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void onAnimStart() {
		// Starts the image's frame animation and the colour sequence together; onAnimCancel stops
		// both.
		hasAnimStart = true;
		((AnimationDrawable) imageMonkey.getDrawable()).start();
		objectAnimator.start();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void onAnimCancel() {
		hasAnimStart = false;
		((AnimationDrawable) imageMonkey.getDrawable()).stop();
		objectAnimator.cancel();
	}

	public interface OnUIRefreshListener {
		public void onRefresh();

		public void onRefreshDone();
	}
}
