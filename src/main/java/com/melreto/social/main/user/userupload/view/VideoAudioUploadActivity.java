/*
 * Entry page for uploads: one container switches between a local-file fragment and a link
 * fragment, driven by a radio group. The type from the intent defaults to video (101); it picks
 * the title and is passed to both fragments. mTempFragment tracks the visible fragment, and back
 * presses go to it first. The cancel text always goes to the file fragment.
 */
package com.melreto.social.main.user.userupload.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.main.user.userupload.prsenter.VideoUploadPresenter;

/**
 * 上传视频入口页面
 */
public class VideoAudioUploadActivity extends BaseActivityEx {
	@InjectView(id = R.id.rbt_local)
	private RadioButton mRbtLocal;
	@InjectView(id = R.id.rbt_link)
	private RadioButton mRbtLink;

	@InjectView(id = R.id.fl_container)
	private FrameLayout mContainer;

	@InjectView(id = R.id.rgp)
	private RadioGroup mRadioGroup;

	/** 本地上传Fragment视图实例 */
	private UploadFileFrag mFileFrag;

	private BaseUploadFrag mLinkFrag;
	/** 当前显示的Fragment */
	private BaseUploadFrag mTempFragment;

	private FragmentManager fragmentManager;
	/** 页面数据请求Presenter实例 */
	private VideoUploadPresenter mPresenter;

	private String actName;

	/**进入页面选择的类型-视频或音频，本页面中不同处理*/
	private int editType;
	/**进入页面选择的类型-视频*/
	public final static int EDIT_TYPE_VIDEO=101;
	private final static int EDIT_TYPE_AUDIO=102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_upload);
		Intent intent = getIntent();
		// If the intent has no "editType", the type is video (101).
		editType = getIntent().getIntExtra("editType", EDIT_TYPE_VIDEO);
		actName = intent.getStringExtra("actName");
		fragmentManager = getSupportFragmentManager();
		if (editType == EDIT_TYPE_VIDEO) {
			setHeadTitle(R.string.video_upload);
		} else {
			setHeadTitle(R.string.single_upload);
		}
		setBack();
		initListener();
		// Checking the local button fires the listener set just above, so the file fragment is
		// created and shown in onCreate. This sets mFileFrag and mTempFragment before cancel or
		// back can use them.
		mRadioGroup.check(R.id.rbt_local);
	}

	@Override
	protected void setBack() {
		TextView tv = (TextView) findViewById(R.id.title_left_text);
		tv.setText(R.string.cancel);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel goes to the file fragment even while the link tab is showing.
				mFileFrag.onCancelClicked();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The visible fragment handles back first; only false from it lets the activity close.
		if (!mTempFragment.onBackPress()) {
			super.onBackPressed();
		}
	}

	private void switchFragment(BaseUploadFrag targetFrag) {
		// The first fragment is only added, since nothing is showing yet to hide.
		if (mTempFragment == null) {
			mTempFragment = targetFrag;
			fragmentManager.beginTransaction().add(R.id.fl_container, targetFrag).commit();
			return;
		}
		// Picking the visible fragment again does nothing. Other fragments are hidden instead of
		// removed, so each is added once and keeps its state when shown again.
		if (targetFrag != mTempFragment) {
			if (!targetFrag.isAdded()) {
				fragmentManager.beginTransaction().hide(mTempFragment).add(R.id.fl_container, targetFrag).commit();
			} else {
				fragmentManager.beginTransaction().hide(mTempFragment).show(targetFrag).commit();
			}
			mTempFragment = targetFrag;
		}
	}

	@Override
	protected BasePresenter getPresenter() {
		if (mPresenter == null) {
			mPresenter = new VideoUploadPresenter();
		}
		return mPresenter;
	}

	private void initListener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbt_local) {
					// Each fragment is made on its first selection and then reused. Only the file
					// fragment gets the "from" extra and actName.
					if (mFileFrag == null) {
						String from = getIntent().getStringExtra("from");
						mFileFrag = new UploadFileFrag(editType);
						mFileFrag.setFromHome(from);
						mFileFrag.setActName(actName);
					}
					switchFragment(mFileFrag);
					// The selected tab is colored green and the other is reset to the dark color.
					mRbtLocal.setBackgroundColor(Color.GREEN);
					mRbtLink.setBackgroundColor(Color.parseColor("#05101c"));
				} else if (checkedId == R.id.rbt_link) {
					if (mLinkFrag == null) {
						mLinkFrag = new UploadLinkFrag(editType);
					}
					switchFragment(mLinkFrag);
					mRbtLocal.setBackgroundColor(Color.parseColor("#05101c"));
					mRbtLink.setBackgroundColor(Color.GREEN);
				}
			}
		});
	}
}
