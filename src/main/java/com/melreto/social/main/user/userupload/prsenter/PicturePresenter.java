/*
 * Drives picture uploads and the later publish request for an upload screen. uploadImages drops
 * entries whose file is missing, then uploads each remaining image that has no URL through the
 * upload manager. Each upload's progress goes into the uploadProgress array, which
 * getAverageProgress averages for the view. Every upload callback first checks whether the view is
 * gone, a newer upload run has started, or the view asks to stop, and then stays silent. submit
 * posts the picture set's metadata and URLs, and getPartitionHttp fetches the category list for
 * the view.
 */
package com.melreto.social.main.user.userupload.prsenter;

import android.text.TextUtils;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.lbs.imagetool.ImageItem;
import com.melreto.social.main.user.userupload.bean.PartitionInfo;
import com.melreto.social.main.user.userupload.bean.UploadPIctureParams;
import com.melreto.social.main.user.userupload.ivew.IPictureView;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.DebugTool;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicturePresenter extends BasePresenter<IPictureView> {
	public static final String TAG = "PicturePresenter";
	/**
	 * Holds one fraction per image in the current run, written by the callbacks' progress method,
	 * and is replaced on every uploadImages call.
	 */
	private double[] uploadProgress;


	public void uploadImages(List<ImageItem> images){
		mDataView.showLoading();
		{
			// Removing through the iterator edits the caller's list in place, so positions used
			// below refer to this shortened list.
			Iterator<ImageItem> i = images.iterator();
			while (i != null && i.hasNext()) {
				ImageItem imageInfo = i.next();
				String path = imageInfo.getImagePath();
				File file = new File(path);
				if (!file.exists()) {
					i.remove();
					DebugTool.debug(TAG,"file not exist : " + path);
				}
			}
		}
		DebugTool.debug(TAG,"upload file count : " + images.size());
		if (images.isEmpty()) {
			mDataView.uploadFileNotExist();
			return;
		}
		// The array is sized after filtering, and images skipped for already having a URL keep 0
		// in their slots. For example, with two images, one already uploaded and the other at 1.0,
		// the average is 50.
		uploadProgress = new double[images.size()];
		// Each callback compares this captured identity with the view's current one; a null or
		// different value means another run has replaced this one, so the callback stops.
		final long uploadIdentity = mDataView.getUploadIdentity();
		mDataView.onUploadStarted();
		for (int pos = 0; pos < images.size(); pos++) {
			final ImageItem imageInfo = images.get(pos);
			// Only images without a URL are uploaded, so repeating the call resends just the ones
			// not yet done.
			if (TextUtils.isEmpty(imageInfo.getUrl())) {
				final int position = pos;
				UserUploadManager.getInstance().uploadOnlyImageToQNService(pos, imageInfo.getImagePath(), new UploadCallBack() {

					// This flag latches: once a cancel is seen, every later check returns true
					// without asking the view again.
					boolean isUploadStopped = false;

					// The checks run in order of cost: a destroyed view first, then the latched
					// flag, then an identity mismatch, and last the view's stop request, where a
					// null answer also counts as stop.
					private boolean isCanceled() {
						if (isViewDestroyed()) {
							isUploadStopped = true;
						}

						if (isUploadStopped) {
							return isUploadStopped;
						}
						Long currentIdentity = mDataView.getUploadIdentity();
						if (currentIdentity == null || uploadIdentity != currentIdentity) {
							isUploadStopped = true;
							return isUploadStopped;
						}

						// 如果暂停就取消Task的执行
						if (!isUploadStopped) {
							Boolean isCanceled = mDataView.isStopUploadFile();
							if (isCanceled == null || isCanceled) {
								isUploadStopped = true;
							}
						}
						return isUploadStopped;
					}

					@Override
					public void finish(int position, Object arg) {
						if (isCanceled()) {
							return;
						}
						// The result arrives as JSON text whose url field is the picture address.
						// If parsing fails, the error is only printed, and the view hears neither
						// success nor failure for that image.
						String url = String.valueOf(arg);
						try {
							JSONObject obj = new JSONObject(url);
							String picUrl = obj.getString("url");
							mDataView.uploadSuccess(position,picUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void error(int position, Object arg) {
						if (isCanceled()) {
							return;
						}
						// A single failure hides the loading indicator and reports that image's
						// position while the other uploads keep running.
						mDataView.hideLoading();
						mDataView.uploadFail(position,arg);
					}

					@Override
					public void progress(int index, double percent) {
						if (isCanceled()) {
							return;
						}
						// Progress is stored under the loop's captured position, not under the
						// callback's index argument.
						uploadProgress[position] = percent;
						int totalPercent = getAverageProgress();
						mDataView.updateProgress(totalPercent);
					}

					@Override
					public boolean stopTask(int position) {
						return isCanceled();
					}
				});


			}
		}
	}


	private int getAverageProgress() {
		double totalProgress = 0;
		for (double progress : uploadProgress) {
			totalProgress += progress;
		}
		// The integer cast truncates: fractions 0.5, 0.3 and 0.2 sum to 1.0, and 1.0 * 100 / 3
		// gives 33.
		return (int) (totalProgress * 100 / uploadProgress.length);
	}
	public void submit(UploadPIctureParams params) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", BaseMainApp.getInstance().uid);
		paramsMap.put("token", BaseMainApp.getInstance().token);

		paramsMap.put("name", params.them);
		paramsMap.put("description", params.description);
		paramsMap.put("category", params.category);
		paramsMap.put("source", params.paramsType);
		// Preset tags are sent as a JSON array of ids and custom tags as a JSON array of names,
		// each only when its list is non-empty, otherwise the key is left out.
		if (params.mPreTags.size() > 0) {
			JSONArray tags = new JSONArray();
			for (int i = 0; i < params.mPreTags.size(); i++) {
				tags.put(params.mPreTags.get(i).getTagId());
			}
			paramsMap.put("tags", tags.toString());
		}
		if (params.mCustomTags.size() > 0) {
			JSONArray tags = new JSONArray();
			for (int i = 0; i < params.mCustomTags.size(); i++) {
				tags.put(params.mCustomTags.get(i).getTagName());
			}
			paramsMap.put("customTags", tags.toString());
		}
		// The URL array is sent only when images is non-empty, and its entries come from urls.
		if (params.images.size() > 0) {
			JSONArray images = new JSONArray();
			for (int i = 0; i < params.urls.size(); i++) {
				images.put(params.urls.get(i));
			}
			paramsMap.put("url", images.toString());
		}
		// Both outcomes hide the loading indicator before reporting to the view.
		OkHttpManager.doPost("/app2/video/add_pics", paramsMap, new PostUI<String>(mDataView.getContext(), null) {
			@Override
			public void onFailed(int action, String message) {
				mDataView.hideLoading();
				mDataView.onSubmitFail(action,message);
			}

			@Override
			public void onSucceed(HttpResponseData<String> response) {
				mDataView.hideLoading();
				mDataView.onSubmitSuccess();
			}
		});

	}

	public void getPartitionHttp() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("type", 3);
		OkHttpManager.doGet("/app/media/get_media_category", paramsMap, new PostUI<CustomGroup<PartitionInfo>>() {
			@Override
			public void onFailed(int action, String message) {
				mDataView.getPartitionFail();
			}

			@Override
			public void onSucceed(HttpResponseData<CustomGroup<PartitionInfo>> response) {
				CustomGroup<PartitionInfo> partitionList = response.getData();
				// A null or empty list is reported as a failure, so the success callback only ever
				// receives a non-empty group.
				if (partitionList != null && partitionList.size() > 0) {
					mDataView.getPartitionSuccess(response.getData());
				} else {
					mDataView.getPartitionFail();
				}
			}
		});
	}
}
