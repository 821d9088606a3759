/*
 * Shows the upload-by-link view inside the upload activity. The type is stored in the fragment
 * arguments, read back in onCreate, and then used in onActivityCreated to show the tag button only
 * for video. Back presses are never consumed here, and the presenter is created on first request.
 */
package com.melreto.social.main.user.userupload.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.main.user.userupload.ivew.IUploadLinkView;
import com.melreto.social.main.user.userupload.prsenter.VideoLinkPresenter;

/**
 * 上传视频视图类-采用视频地址
 */
@SuppressLint("ValidFragment")
public class UploadLinkFrag extends BaseUploadFrag implements IUploadLinkView {
	@InjectView(id = R.id.ll_upload_tag_btn)
	private View mTagView;
	/** 页面数据请求Presenter实例 */
	private  VideoLinkPresenter mPresenter;
	/** 进入页面选择的类型-视频或音频，本页面中不同处理 */
	private int editType;
	/** 进入页面选择的类型-视频*/
	private final static int EDIT_TYPE_VIDEO=101;
	private final static int EDIT_TYPE_AUDIO=102;
	/**
	 * The public no-arg constructor lets the framework recreate this fragment.
	 */
	public UploadLinkFrag() {
	}

	/**
	 * editType is kept in the arguments, so a recreated fragment gets it back in onCreate; this
	 * constructor is why the ValidFragment lint check is suppressed.
	 */
	public UploadLinkFrag(int editType) {
		super();
		Bundle bundle = new Bundle();
		bundle.putInt("editType", editType);
		setArguments(bundle);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must exist; the int constructor sets them, and they survive when the
		// fragment is recreated.
		editType = getArguments().getInt("editType");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated without a parent; the fragment manager attaches it to the
		// container.
		return inflater.inflate(R.layout.frag_upload_link_video, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only type 101 shows the tag button; 102 or any other value hides it.
		if(editType == EDIT_TYPE_VIDEO){
			mTagView.setVisibility(View.VISIBLE);
		}else{
			mTagView.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateCoverProgress(int progress) {

	}

	@Override
	boolean onBackPress() {
		// Returning false lets the host activity run its default back handling.
		return false;
	}

	@Override
	protected BasePresenter getPresenter() {
		if (mPresenter == null) {
			mPresenter = new VideoLinkPresenter();
		}
		return mPresenter;
	}


}
