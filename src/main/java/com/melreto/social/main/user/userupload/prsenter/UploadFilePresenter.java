/*
 * Moves upload files to remote storage through UserUploadManager, then posts the returned URL and
 * the form fields to the server to register a video or audio item, and fetches the category list.
 * Results go back through the IUploadFileView held in mDataView, which every method except
 * hasSdcard uses. A usual order is uploading the file and optionally a cover, collecting the
 * returned URLs into UploadFileFragParams, then calling submit. Thumbnail extraction runs on its
 * own thread and hands the bitmap back through SingleHandler.
 */
package com.melreto.social.main.user.userupload.prsenter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LocalVideoInfo;
import com.melreto.social.main.user.userupload.bean.PartitionInfo;
import com.melreto.social.main.user.userupload.bean.UploadFileFragParams;
import com.melreto.social.main.user.userupload.ivew.IUploadFileView;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileSizeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFilePresenter extends BasePresenter<IUploadFileView>{
	
	/**
	 * The loading state is shown before dispatching, and both submit paths hide it in their
	 * success and failure callbacks. Any flag other than 101 takes the audio path, so flag 102
	 * submits audio.
	 */
	public void submit(int flag,UploadFileFragParams params){
		mDataView.showLoading();
		// 101 = video, anything else is audio
		if(flag == 101)
			submitVideoFile(params);
		else
			submitAudio(params);
	}
	
	/**
	 * Reads the first row of the query for the picked Uri, then looks up a thumbnail row by that
	 * row's _ID. Returns null when the resolver gives no cursor or the cursor has no rows. The
	 * thumbnail path stays unset when no thumbnail row matches.
	 */
	public LocalVideoInfo getVideoFromUri(Uri uri){

        String[] videoProjection = { MediaStore.Video.Thumbnails.DATA,MediaStore.Video.Thumbnails.VIDEO_ID };

        String[] projection = new String[] {  MediaStore.Video.Media._ID,MediaStore.Video.Media.DATA,MediaStore.Video.Media.TITLE,MediaStore.Video.Media.MIME_TYPE,MediaStore.Video.Media.DISPLAY_NAME};  
        LocalVideoInfo item = null;
        Context _context=mDataView.getContext().getApplicationContext();

    	Cursor cursor = _context.getContentResolver().query(uri, projection, null, null, null);
    	if(cursor == null){
    		return null;
    	}
      if (cursor.moveToFirst()) {
          item = new LocalVideoInfo();
          int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));

          // The int id is concatenated into the selection, giving a selection such as video_id=42.
          Cursor videocursor = _context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,videoProjection,MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoId, null, null);  

          if (videocursor.moveToFirst()) {  
              // thumbnail path
              item.setThumbPath(videocursor.getString(videocursor.getColumnIndex(MediaStore.Images.Media.DATA)));
          }  
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
          item.setPath(cursor.getString(column_index));

          column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
          item.setTitle(cursor.getString(column_index));

          column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
          item.setDisplayName(cursor.getString(column_index));
          DebugTool.debug("DisplayName:"+item.toString());

          column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
          item.setMimeType(cursor.getString(column_index));

          // Size is taken from the file at the DATA path, not from the media row, so it depends on
          // that path being readable.
          item.setSize(FileSizeUtil.getAutoFileOrFilesSize(item.getPath()));
          if(videocursor!=null && !videocursor.isClosed()){
        	  videocursor.close();
          }
      }
      if(cursor!=null && !cursor.isClosed()){
    	  cursor.close();
      }
      return item;
    }
	/**
	 * Builds the video registration form. cover, tags and customTags are sent only when present.
	 * tags holds the preset tag ids and customTags the typed tag names, each as a JSON array
	 * string; ids 3 and 7 become "[3,7]".
	 */
	private void submitVideoFile(UploadFileFragParams params){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid",BaseMainApp.getInstance().uid);
		map.put("token",BaseMainApp.getInstance().token);
		map.put("videoName",params.name);
		map.put("description",params.description);
		map.put("category",params.category);
		map.put("actName",params.actName);
		if(!TextUtils.isEmpty(params.corver)){
			map.put("cover",params.corver);
		}
		map.put("source",params.paramsType);
		if(params.mPreTags.size()>0){
			JSONArray array = new JSONArray();
			for(int i=0;i< params.mPreTags.size();i++){
				array.put(params.mPreTags.get(i).getTagId());	
			}
			map.put("tags",array.toString());
		}
		if(params.mCustomTags.size()>0){
			JSONArray array = new JSONArray();
			for(int i=0;i< params.mCustomTags.size();i++){
				array.put(params.mCustomTags.get(i).getTagName());	
			}
			map.put("customTags",array.toString());
		}
		
		map.put("url",params.url);
		map.put("formatDuration",params.formatDuration);
		map.put("videoHeight",params.videoHeight);
		map.put("videoWidth",params.videoWidth);
		map.put("fileSize",params.fileSize);

        // This PostUI gets the view context, unlike the audio request. Both callbacks clear
        // progress and loading before reporting.
        OkHttpManager.doPost("/app3/media/add_video", map, new PostUI<String>(mDataView.getContext(),null) {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                mDataView.hideProgress();
                mDataView.hideLoading();
                mDataView.onSubmitSuccess();
            }

            @Override
            public void onFailed(int error, String message) {
                mDataView.hideProgress();
                mDataView.hideLoading();
                mDataView.onSubmitFail(error,message);
            }
        });
		
	}
	
	/**
	 * Unlike the video form, this uses the keys name and describe, sends no category, actName,
	 * size or dimension fields, and posts to a different endpoint.
	 */
	private void submitAudio(UploadFileFragParams params){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid",BaseMainApp.getInstance().uid);
		map.put("token",BaseMainApp.getInstance().token);
		map.put("name",params.name);
		map.put("describe",params.description);
		if(!TextUtils.isEmpty(params.corver)){
			map.put("cover",params.corver);
		}
		map.put("source",params.paramsType);
		if(params.mPreTags.size()>0){
			JSONArray array = new JSONArray();
			for(int i=0;i< params.mPreTags.size();i++){
				array.put(params.mPreTags.get(i).getTagId());	
			}
			map.put("tags",array.toString());
		}
		if(params.mCustomTags.size()>0){
			JSONArray array = new JSONArray();
			for(int i=0;i< params.mCustomTags.size();i++){
				array.put(params.mCustomTags.get(i).getTagName());	
			}
			map.put("customTags",array.toString());
		}
		
		map.put("url",params.url);
		map.put("formatDuration",params.formatDuration);
		OkHttpManager.doPost("/app2/video/add_music"  ,map,
				new PostUI<String>() {

					@Override
					public void onSucceed(HttpResponseData<String> data) {
						mDataView.hideProgress();
						mDataView.hideLoading();
						mDataView.onSubmitSuccess();
					}

					@Override
					public void onFailed(int code, String msg) {
						mDataView.hideProgress();
						mDataView.hideLoading();
						mDataView.onSubmitFail(code,msg);
					}
				});
	}
	
	/**
	 * An empty or null category list is reported as a failure with an empty message, so the view
	 * handles no data and network errors on one path.
	 */
	public void getPartitionHttp(int type){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type",type);
		OkHttpManager.doGet("/app2/video/get_media_category", map, new PostUI<CustomGroup<PartitionInfo>>(){

			@Override
			public void onSucceed(HttpResponseData<CustomGroup<PartitionInfo>> data) {
				if(data.getData()!=null &&data.getData().size()>0)
					mDataView.getPartitionSuccess(data.getData());
				else
					mDataView.getPartitionFail("");
			}

			@Override
			public void onFailed(int code, String msg) {
				mDataView.getPartitionFail(msg);
			}
			
		});
	}

	/**
	 * The size string is passed unchanged to the manager. Progress arrives as a fraction and is
	 * scaled, so 0.42 shows as 42. Stopping is decided by the view's isStopUploadFile.
	 */
	public void uploadAudio(String size){
		UserUploadManager.getInstance().uploadOnlyOneAudio(size,new UploadCallBack() {
			@Override
			public void finish(int flag, Object data) {
				mDataView.uploadFileSuccess(data.toString());
			}

			@Override
			public void error(int flag, Object code) {
				mDataView.uploadFileError(code);
			}

			@Override
			public void progress(int flag, double percent) {
				mDataView.updateProgress((int)(percent *100));
			}

			@Override
			public boolean stopTask(int flag) {
				return mDataView.isStopUploadFile();
			}
		});
	}
	public void uploadVideo(LocalVideoInfo info){
		UserUploadManager.getInstance().uploadVideoPreviewImageAndVideo(info,new UploadCallBack() {
			// Once set, this flag is never reset, and it blocks every later callback to the view.
			private boolean isUploadCanceld = false;

			@Override
			public void finish(int flag, Object data) {
				if(!isUploadCanceld){
					mDataView.uploadFileSuccess(data.toString());
				}
			}

			@Override
			public void error(int flag, Object code) {
				if(!isUploadCanceld && !isViewDestroyed()) {
					mDataView.uploadFileError(code);
				}
			}

			@Override
			public void progress(int flag, double percent) {
				if(!isUploadCanceld && !isViewDestroyed()) {
					mDataView.updateProgress((int) (percent * 100));
				}
			}

			@Override
			public boolean stopTask(int flag) {
				// A destroyed view counts as a cancel. Otherwise the view is asked only until it
				// first answers true; after that, true is returned without asking again.
				if(isViewDestroyed()){
					isUploadCanceld = true;
				}else {
					if(!isUploadCanceld)
						isUploadCanceld = mDataView.isStopUploadFile();
				}
				return isUploadCanceld;
			}
		});
	}
	public void uploadCover(Bitmap bitmap){
		// Progress is shown up front. On error both loading and progress are hidden, while on
		// success the URL is handed over without hiding them here.
		mDataView.showProgress();
		UserUploadManager.getInstance().uploadOnlyImageToQNService(bitmap,new UploadCallBack() {
			@Override
			public void finish(int flag, Object data) {
				try {
					// The result is parsed as JSON and its url field is passed on. A parse failure
					// only prints the trace, so the view gets neither success nor failure.
					mDataView.uploadCoverSuccess(new JSONObject(data.toString()).getString("url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(int flag, Object code) {
				mDataView.hideLoading();
				mDataView.hideProgress();
				mDataView.uploadCoverFail(code);
			}

			@Override
			public void progress(int flag, double percent) {
				// Capped at 95, so 0.99 shows 95 and the bar never reaches 100 from progress
				// alone.
				int temp = (int)(percent *100);
				if(temp >95){
					temp = 95;
				}
				mDataView.updateCoverProgress(temp);
			}

			@Override
			public boolean stopTask(int flag) {
				// The view has no way to stop a cover upload.
				return false;
			}
		});
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED, the read-write state.
	 */
	public boolean hasSdcard(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		} else
			return false;
	}

	/**
	 * Returns at once; a worker thread extracts a frame and hands it to notifyUIBitmap. If the
	 * path is bad or the retriever throws, the view is never called.
	 */
	public void getVideoThumbnail(final String filePath) {

		new Thread(new Runnable() {
			public void run() { // 视频缩略图就是使用该方法得到的
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(filePath);// videoPath
					// Asks for the frame at 1 microsecond with option 2. The result can be null
					// and is passed on as is.
					final Bitmap bitmap = retriever.getFrameAtTime(1, 2); // 获取第一帧图像的bitmap对象
					notifyUIBitmap(bitmap);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} finally {

					try {
						// Sits in finally, so the retriever is freed whether extraction succeeded
						// or threw.
						retriever.release(); //释放资源
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}).start();

	}

	private void notifyUIBitmap(final Bitmap bitmap)
	{
		// Posts the delivery to SingleHandler's queue instead of calling the view from the worker
		// thread.
		SingleHandler.getsInstance().post(new Runnable()
		{
			public void run()
			{
				mDataView.onRetrieveThumbnail(bitmap);
			}
		});
	}

}
