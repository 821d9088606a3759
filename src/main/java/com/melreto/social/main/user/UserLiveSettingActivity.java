/*
 * Switches between a next-live fragment and a cycle-live fragment under a two-option header. The
 * right-hand header button posts a DateEvent carrying the chosen option to the default EventBus.
 * state holds 0 or 1, and each click sets it and calls changeState. changeState swaps the two
 * selection icons and then calls switchFragment, which hides the other fragment and adds or shows
 * the chosen one in fl_container.
 */
package com.melreto.social.main.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.main.user.event.DateEvent;
import com.melreto.social.main.user.fragment.UserCycleLiveFragment;
import com.melreto.social.main.user.fragment.UserNextLiveFragment;

import org.greenrobot.eventbus.EventBus;

public class UserLiveSettingActivity extends BaseTempleteActivity{
	private RelativeLayout rlNextLive;
	private RelativeLayout rlCycleLive;
	
	private ImageView ivLeftSelect;
	private ImageView ivRightSelect;
	
	private FragmentManager fragmentManager;
	/**
	 * The tags let initDatas find fragments the FragmentManager already holds, for example after
	 * the activity is recreated, so those are reused instead of being added a second time.
	 */
	private static final String NEXT_LIVE_TAG = "next_live";
	private static final String CYCLE_LIVE_TAG = "cycle_live";
	
	private Fragment nextLiveFragment;
	private Fragment cycleLiveFragment;

	/**
	 * 0 selects next-live and 1 selects cycle-live; it starts at 0, so next-live is shown first.
	 */
	private int state = 0;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_user_live_setting;
	}

	@Override
	protected void onHeadRightClick() {
		// The current state travels in the event so any receiver can tell which option was
		// confirmed.
		EventBus.getDefault().post(new DateEvent(state));
	}
	
	@Override
	public void initViews() {
		rlNextLive = (RelativeLayout) getViewById(R.id.rl_next_live);
		rlCycleLive = (RelativeLayout) getViewById(R.id.rl_cycle_live);
		ivLeftSelect = (ImageView) getViewById(R.id.iv_left_select);
		ivRightSelect = (ImageView) getViewById(R.id.iv_right_select);

		setBack();
		setHeadTitle(R.string.to_live_title);
		setRightText(R.string.to_live_sure_tip);
	}

	@Override
	public void initEvents() {
		rlNextLive.setOnClickListener(this);
		rlCycleLive.setOnClickListener(this);
	}
	
	@Override
	public void initDatas() {
		fragmentManager = getSupportFragmentManager();
		nextLiveFragment = fragmentManager.findFragmentByTag(NEXT_LIVE_TAG);
		cycleLiveFragment = fragmentManager.findFragmentByTag(CYCLE_LIVE_TAG);
		// Runs with state 0, so next-live is created or shown on entry.
		changeState();
	}
	
	@Override
	public void processClick(View v) {
		switch(v.getId()){
		case R.id.rl_next_live:
			state = 0;
			changeState();
			break;
		case R.id.rl_cycle_live:
			state = 1;
			changeState();
			break;
		default:
			break;
		}
	}
	
	public void changeState() {
		switch(state){
		case 0:
			ivLeftSelect.setImageResource(R.mipmap.icon_xuanhzong);
			ivRightSelect.setImageResource(R.mipmap.icon_weixuanzhong);
			break;
		case 1:
			ivLeftSelect.setImageResource(R.mipmap.icon_weixuanzhong);
			ivRightSelect.setImageResource(R.mipmap.icon_xuanhzong);
			break;
		default:
			break;
		}
		switchFragment();
	}
	
	/**
	 * Fragments are built on first use and afterwards only hidden and shown, so each stays
	 * attached while the other option is open.
	 */
	public void switchFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (state) {
		case 0:
			if (cycleLiveFragment != null){
				transaction.hide(cycleLiveFragment);
			}
			if (nextLiveFragment == null) {
				nextLiveFragment = UserNextLiveFragment.newInstance(null);
				transaction.add(R.id.fl_container, nextLiveFragment, NEXT_LIVE_TAG);
			} else {
				transaction.show(nextLiveFragment);
			}
			break;
		case 1:
			if (nextLiveFragment != null){
				transaction.hide(nextLiveFragment);
			}
			if (cycleLiveFragment == null) {
				cycleLiveFragment = UserCycleLiveFragment.newInstance(null);
				transaction.add(R.id.fl_container, cycleLiveFragment, CYCLE_LIVE_TAG);
			} else {
				transaction.show(cycleLiveFragment);
			}
			break;
		default:
			break;
		}
		
		// A single commit applies the hide together with the add or show.
		transaction.commit();
	}
}
