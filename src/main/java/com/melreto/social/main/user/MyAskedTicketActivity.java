/*
 * Shows two pages of questions, the ones the user asked and the ones they answered, in a ViewPager
 * driven by two radio buttons. Checking a button moves the pager to its page, and swiping checks
 * the matching button, so the two stay in step. The header's right text opens AskingTicketActivity
 * to ask a new question.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.melreto.social.R;
import com.melreto.social.adapter.CommFragmentPagerAdapter;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.main.frag.MyAskTicketFrag;
import com.melreto.social.main.frag.MyResponseTicketFrag;
import com.melreto.social.main.ticket.AskingTicketActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 我提问的鉴赏，我回答的鉴赏 页面
 */
public class MyAskedTicketActivity extends BaseFragmentActivity implements
		CompoundButton.OnCheckedChangeListener {

	private RadioButton rbAsk;
	private RadioButton rbResponse;

	private ViewPager viewPager;

	private List<Fragment> list;

	private MyAskTicketFrag myAskFrag;
	private MyResponseTicketFrag myResponseFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_ask_ticket);
		initView();
	}

	/** 初始化界面 */
	private void initView() {

		setBack();
		setHeadTitle(R.string.asking_ticket_title);
		setRightText(R.string.ask_ticket_to_ask);

		rbAsk = (RadioButton) findViewById(R.id.rb_my_ask_ask);
		rbResponse = (RadioButton) findViewById(R.id.rb_my_ask_response);

		rbAsk.setOnCheckedChangeListener(this);
		rbResponse.setOnCheckedChangeListener(this);

		viewPager = (ViewPager) findViewById(R.id.vp_ask_ticket);
		initViewPager();
		// The first button is checked only after initViewPager because the listener set above
		// fires at once and calls viewPager.setCurrentItem(0), which needs the pager and its
		// adapter in place.
		rbAsk.setChecked(true);
	}

	/** 初始化viewpager */
	private void initViewPager() {

		list = new ArrayList<Fragment>();

		myAskFrag = new MyAskTicketFrag();
		myResponseFrag = new MyResponseTicketFrag();

		// The order added here sets the page index, 0 for asked and 1 for answered, the same
		// numbers that onPageSelected and onCheckedChanged use.
		list.add(myAskFrag);
		list.add(myResponseFrag);

		viewPager.setAdapter(new CommFragmentPagerAdapter(
				getSupportFragmentManager(), list));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 exist, one per fragment. Checking the button here goes on
				// to call onCheckedChanged for the same page.
				if (position == 0) {
					rbAsk.setChecked(true);
				} else if (position == 1) {
					rbResponse.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onHeadRightClick() {
		super.onHeadRightClick();
		// 提问
		startActivity(new Intent(this, AskingTicketActivity.class));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The page is chosen from the button that was just checked. Unchecking a button moves
		// nothing, so the pager only follows the newly checked button.
		if (!isChecked) {
			return;
		}
		if (buttonView == rbAsk) {
			viewPager.setCurrentItem(0);
		} else if (buttonView == rbResponse) {
			viewPager.setCurrentItem(1);
		}
	}
}
