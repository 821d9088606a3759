/*
 * Hosts a UserUnLineCacheFragment in the layout container and gives the title bar a delete button
 * and a cancel button that switch the fragment into and out of delete mode. Only one of the two
 * buttons is visible at a time; setDeleteMode and onNoContentEditColor are public so other code
 * can keep the title bar in step.
 */
package com.melreto.social.main.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.user.fragment.UserUnLineCacheFragment;

public class UserVideoCacheListActivity extends BaseFragmentActivity implements View.OnClickListener {

	private UserUnLineCacheFragment mUserUnLineCacheFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_cache_list);
		mUserUnLineCacheFragment = new UserUnLineCacheFragment();
		// These views must be found before any click arrives, since onClick and setDeleteMode use
		// them directly.
		mTitleDeleteBtn = findViewById(R.id.title_right_home);
		mTitleDeleteCancelBtn = findViewById(R.id.title_right_text);
		mTitleDeleteBtn.setOnClickListener(this);
		mTitleDeleteCancelBtn.setOnClickListener(this);


		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.user_video_cache_play_record_layout,
						mUserUnLineCacheFragment).commit();

		findViewById(R.id.title_left_back).setOnClickListener(this);
	}

	View mTitleDeleteBtn;
	View mTitleDeleteCancelBtn;

	/**
	 * Shows cancel while delete mode is open and the delete button otherwise; it only changes the
	 * title bar and does not call the fragment.
	 */
	public void setDeleteMode(boolean openDeleteMode) {
		if (openDeleteMode) {
			mTitleDeleteCancelBtn.setVisibility(View.VISIBLE);
			mTitleDeleteBtn.setVisibility(View.GONE);
		} else {
			mTitleDeleteCancelBtn.setVisibility(View.GONE);
			mTitleDeleteBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With no content the delete text is disabled and greyed, so it cannot open delete mode; the
	 * cast assumes title_right_home is a TextView.
	 */
	public void onNoContentEditColor(boolean noContent) {
		TextView deleteText = (TextView) findViewById(R.id.title_right_home);
		deleteText.setEnabled(!noContent);
		if (noContent) {
			deleteText.setTextColor(getResources().getColor(R.color.color_999999));
		} else {
			deleteText.setTextColor(getResources().getColor(R.color.theme_white));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back:
			onBackPressed();
			break;
		// Reports the delete click before swapping the buttons and opening the fragment's delete
		// mode.
		case R.id.title_right_home:
			// 缓存删除点击上报
			PageEventReport.reportClickEvent(800000030);
			mTitleDeleteBtn.setVisibility(View.GONE);
			mTitleDeleteCancelBtn.setVisibility(View.VISIBLE);
			mUserUnLineCacheFragment.openDeleteMode();
			break;
		case R.id.title_right_text:
			mTitleDeleteCancelBtn.setVisibility(View.GONE);
			mTitleDeleteBtn.setVisibility(View.VISIBLE);
			mUserUnLineCacheFragment.closeDeleteMode();
			break;
		}
	}
}
