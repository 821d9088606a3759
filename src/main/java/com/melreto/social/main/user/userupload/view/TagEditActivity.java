/*
 * Lets the user pick preset tags and add custom tags, then hands both selections back to the
 * caller as the activity result. The caller's lists come in through the LIST_PRE and LIST_CUSTOM
 * extras, and the result goes back under the same keys. The preset tags load through the
 * presenter, and its success or fail callback fills both tag layouts. Each TagInfo carries its own
 * select flag. The two select listeners set these flags, and the header right button reads them to
 * build the result, which may hold at most 10 tags in total.
 */
package com.melreto.social.main.user.userupload.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.ClearableEditText;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.user.userupload.adapter.TagAdapter;
import com.melreto.social.main.user.userupload.bean.TagInfo;
import com.melreto.social.main.user.userupload.ivew.ITagEditView;
import com.melreto.social.main.user.userupload.prsenter.TagEditPresenter;
import com.melreto.social.main.user.userupload.widget.TagLayout;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 标签编辑页面
 */
public class TagEditActivity extends BaseActivityEx implements ITagEditView {
	/** 数据参数字段: 预置标签列表 */
	public static final String LIST_PRE = "list_preinstall";
	/** 数据参数字段: 自定义标签列表 */
	public static final String LIST_CUSTOM = "list_custom";

	/** 预置标签列表布局管理器 */
	@InjectView(id = R.id.ftl_pre_tag)
	private TagLayout mFlTagPre;
	/** 自定义标签列表布局管理器 */
	@InjectView(id = R.id.ftl_custom_tag)
	private TagLayout mFlTagCustom;

	/** 预置标签列表适配器 */
	private TagAdapter<TagInfo> mPreTagsAdapter;
	/** 自定义标签列表视图适配器 */
	private TagAdapter<TagInfo> mCustomTagsAdapter;

	/** 标签编辑框 */
	@InjectView(id = R.id.edt_tag)
	private ClearableEditText mEditTag;

	@InjectView(id = R.id.parent)
	private View mParentView;

	/** 页面数据请求Presenter实例 */
	private TagEditPresenter mPresenter;

	/**预置标签列表*/
	private List<TagInfo> preinstallTags=new ArrayList<TagInfo>();
	/**上一页面传入的预置标签列表*/
	private ArrayList<TagInfo> preTags=new ArrayList<TagInfo>();
	/**上一页面传入的自定义标签列表*/
	private ArrayList<TagInfo> customTags=new ArrayList<TagInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_edit);
		// These lists replace the empty defaults and are changed in place later: preTags is
		// rebuilt at finish, and customTags grows as tags are typed.
		preTags=(ArrayList<TagInfo>) getIntent().getSerializableExtra(LIST_PRE);
		customTags=(ArrayList<TagInfo>) getIntent().getSerializableExtra(LIST_CUSTOM);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();

		// This runs on every resume, but the preset tags load only while none are held, so picks
		// made on this page are kept.
		if (preinstallTags.isEmpty()) {
			mPresenter.getPreinstallTags();
		}
		
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setRightText(R.string.lbs_btn_complete);
		setHeadTitle(R.string.upload_tag_edit);
		setBack();

		// Tapping either tag area hides the keyboard.
		mFlTagPre.setOnClickListener(mCloseInputListener);
		mFlTagCustom.setOnClickListener(mCloseInputListener);

		mEditTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 回车键完成编辑
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 数据去空处理，为空时不执行编辑添加操作
					if (TextUtils.isEmpty(mEditTag.getText().toString().trim())) {
						mEditTag.setText("");
						return true;
					}
					// Nothing checks for an existing name, so typing "cat" twice adds two "cat"
					// tags.
					TagInfo info = new TagInfo();
					info.setSelect(true);
					info.setTagName(mEditTag.getText().toString().trim());
					customTags.add(info);
					// The adapter is refilled from the whole list, so its positions match
					// customTags indices, which the custom select listener relies on.
					mCustomTagsAdapter.clearAndAddAll(customTags);
					mEditTag.setText("");
					EventReport.reportEvent("upload.video.tagSelect.presetTagSelect", info.getTagName());
					return true;
				}
				return false;
			}
		});
		mEditTag.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = mEditTag.getText().toString();
				// A trailing space commits the text, so typing "cat " adds "cat". Text made only
				// of spaces adds nothing but still clears the field. Setting "" runs this method
				// again, but "" has no trailing space, so it does not loop.
				if (str.endsWith(" ")) {
					String tagStr = str.trim();
					if (!TextUtils.isEmpty(tagStr)) {
						TagInfo info = new TagInfo();
						info.setSelect(true);
						info.setTagName(tagStr);
						customTags.add(info);
						mCustomTagsAdapter.clearAndAddAll(customTags);
						EventReport.reportEvent("upload.video.tagSelect.presetTagSelect", info.getTagName());
					}
					mEditTag.setText("");
				}
			}
		});

		mPreTagsAdapter = new TagAdapter<TagInfo>(this);
		// 多选模式
		mFlTagPre.setTagCheckedMode(2);
		mFlTagPre.setAdapter(mPreTagsAdapter);
		mFlTagPre.setOnTagSelectListener(new TagLayout.OnTagSelectListener() {
			@Override
			public void onItemSelect(TagLayout parent, List<Integer> selectedList) {
				// selectedList holds positions in the layout, and these match preinstallTags
				// because the adapter is filled from that list. All flags are reset first, so
				// afterwards they mirror the layout's selection exactly.
				for (int i = 0; i < preinstallTags.size(); i++) {
					preinstallTags.get(i).setSelect(false);
				}
				for (int i : selectedList) {
					preinstallTags.get(i).setSelect(true);
				}
				mPreTagsAdapter.notifyDataSetChanged();
				closeSoftInput();
			}
		});

		mCustomTagsAdapter = new TagAdapter<TagInfo>(this);
		mFlTagCustom.setTagCheckedMode(2);
		mFlTagCustom.setAdapter(mCustomTagsAdapter);
		mFlTagCustom.setOnTagSelectListener(new TagLayout.OnTagSelectListener() {
			@Override
			public void onItemSelect(TagLayout parent, List<Integer> selectedList) {
				// The same reset-then-set as the preset listener; positions match customTags
				// because the custom adapter is always filled from it.
				for (int i = 0; i < customTags.size(); i++) {
					customTags.get(i).setSelect(false);
				}
				for (int i : selectedList) {
					customTags.get(i).setSelect(true);
				}
				mCustomTagsAdapter.notifyDataSetChanged();
				closeSoftInput();
			}
		});

	}

	View.OnClickListener mCloseInputListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeSoftInput();
		}
	};

	@Override
	protected void onHeadRightClick() {
		super.onHeadRightClick();
		EventReport.reportEvent("upload.video.tagSelect.finish", null);
		// preTags is rebuilt from the flags, so any preset tag the caller passed that is missing
		// from the loaded list is dropped here.
		preTags.clear();
		for (int i = 0; i < preinstallTags.size(); i++) {
			TagInfo info = preinstallTags.get(i);
			if (info.isSelect()) {
				preTags.add(info);
			}
		}
		// Unselected custom tags are removed for good, even when the limit check below stops the
		// page from closing.
		Iterator<TagInfo> it = customTags.iterator();
		while (it.hasNext()) {
			TagInfo info = it.next();
			if (!info.isSelect()) {
				it.remove();
			}
		}
		// For example, 4 preset plus 7 custom gives 11, so a toast shows and the page stays open.
		// The custom adapter is refreshed so the removed tags disappear.
		if(preTags.size()+customTags.size()>10){
			mCustomTagsAdapter.clearAndAddAll(customTags);
			ToastTool.showShort(mContext, R.string.upload_tags_limit);
			return;
		}

		closeSoftInput();

		Intent data = new Intent();
		// The result uses the same extra keys as the input, so the caller can read it back the way
		// it passed it.
		data.putExtra(LIST_CUSTOM, customTags);
		data.putExtra(LIST_PRE, preTags);
		this.setResult(RESULT_OK, data);
		this.finish();
	}

	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	protected BasePresenter getPresenter() {
		// Created on the first call and then reused, so every caller gets the same presenter.
		if (mPresenter == null) {
			mPresenter = new TagEditPresenter();
		}
		return mPresenter;
	}

	@Override
	public void onGetTagsSuccess(List<TagInfo> preinstallTags) {
		// The loaded list replaces the held one, and onResume will not load again once it is
		// non-empty.
		this.preinstallTags = preinstallTags;
		//上一页面已选择的预置标签在本页面设为选中
		for (int i = 0; i < preTags.size(); i++) {
			// contains and indexOf rely on TagInfo equality; a match marks the loaded instance as
			// selected, not the caller's instance.
			if(this.preinstallTags.contains(preTags.get(i))){
				int index = this.preinstallTags.indexOf(preTags.get(i));
				this.preinstallTags.get(index).setSelect(true);
			}
		}

		mPreTagsAdapter.clearAndAddAll(this.preinstallTags);
		// The custom tags passed in appear only here or in the fail callback, because initView
		// does not fill this adapter.
		mCustomTagsAdapter.clearAndAddAll(customTags);
	}

	@Override
	public void onGetTagsFail(int errorCode, String errorMsg) {
		ToastTool.showShort(this, errorMsg);
		// When loading fails, only the preset tags passed in by the caller are shown and used.
		this.preinstallTags = new ArrayList<TagInfo>(preTags);
		mPreTagsAdapter.clearAndAddAll(this.preinstallTags);
		mCustomTagsAdapter.clearAndAddAll(customTags);
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden before the default back handling closes the page.
		closeSoftInput();
		super.onBackPressed();
	}

}
