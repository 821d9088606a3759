/*
 * Shows a full-screen preview of a list of remote images that was passed in through an Intent. The
 * drawing and paging are handled by ImageBrowsePreViewLayout, and this activity acts as its
 * LocalOperate callback for closing and saving. Callers open it with startImageBrowse. initDatas
 * then reads the same bean back, wraps each URL as a PreViewInfo and jumps to the bean's current
 * index.
 */
package com.melreto.social.main.images;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.main.images.beans.ImageInfo;
import com.melreto.social.main.images.views.ImageBrowsePreViewLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowsePreViewActivity extends BaseTempleteActivity implements
		ImageBrowsePreViewLayout.LocalOperate {
	/**
	 * The one extra key that startImageBrowse writes and initDatas reads, so both must keep using
	 * this constant.
	 */
	private static final String IMAGES_PARAM_KEY = "imageParam";
	private ImageBrowsePreViewLayout preViewLayout;
	@Override
	public int getLayoutId() {
		return R.layout.activity_image_browse_preview;
	}

	@Override
	public void initViews() {
		preViewLayout = (ImageBrowsePreViewLayout) getViewById(R.id.pre_view);
		preViewLayout.setLocalOperate(this);
		hideTitle();
	}

	@Override
	public void initEvents() {

	}

	@Override
	public void initDatas() {
		ImageInfo.MediaInfoBean mediaInfoBean = (ImageInfo.MediaInfoBean) getIntent().getSerializableExtra(IMAGES_PARAM_KEY);
		List<String> urls = mediaInfoBean != null ? mediaInfoBean.getRemoteUrl() : null;
		// If the bean is missing or its URL list is null or empty, nothing is pushed into the
		// layout and it keeps its initial state.
		if (mediaInfoBean != null && urls != null && urls.size() > 0){
			List<ImageBrowsePreViewLayout.PreViewInfo> infos = new ArrayList<>(0);
			for (String info : urls){
				infos.add(ImageBrowsePreViewLayout.PreViewInfo.create(info));
			}
			preViewLayout.setInfos(infos).currentIndex(mediaInfoBean.getCurrentIndex());
		}
	}

	@Override
	public void processClick(View v) {

	}

	public static void startImageBrowse(Context context,ImageInfo.MediaInfoBean info){
		// The Intent is built with the application context, but it is started from the caller's
		// context.
		Intent intent = new Intent(BaseApplication.m_appContext,ImageBrowsePreViewActivity.class);
		intent.putExtra(IMAGES_PARAM_KEY,info);
		context.startActivity(intent);
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void doSave(final Runnable runnable) {
		// The save runnable from the layout is not run directly; it runs only from the permission
		// task's operate callback after applyPermission handles the storage permission.
		applyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseAppCompatActivity.PermissionTask() {
			@Override
			public void operate() {
				runnable.run();
			}
		});
	}
}
