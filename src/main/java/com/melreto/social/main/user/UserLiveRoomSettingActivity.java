/*
 * Edits a user's live-room name, description, category and cover image, and sends them to the
 * server. Loading is chained: initViews requests the category list, and TypeTask builds the
 * parallel tags and types arrays before requesting the saved settings. That order lets SettingTask
 * map the saved type id to a category name. Name and description come back from
 * UserToLiveEditActivity through onActivityResult. A camera or gallery image also comes back
 * there; it is uploaded, and the returned URL is kept in cover. handleSubmit checks all four
 * values before posting them, and TypeTask's resultCallBack then closes the screen.
 */
package com.melreto.social.main.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.RoomSetingInfo;
import com.melreto.social.bean.TagInfo;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CameraPhoto;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.GalleryPhoto;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLiveRoomSettingActivity extends BaseTempleteActivity{
	private TextView tvUploadLiveAdvance;
	
	private RelativeLayout layoutRoomName;
	private RelativeLayout layoutRoomDescription;
	private RelativeLayout layoutLiveType;
	
	private TextView tvLiveType;
	private RelativeLayout rlUploadCover;
	private RelativeLayout rlFomatSelect;
	private RelativeLayout rlAdvanceSetting;
	private RelativeLayout rlRoomCondition;
	private RelativeLayout rlLiveSource;
	private TextView tvRoomName;
	private TextView tvRoomDescription;
	private ImageView ivCover;
	
	/**
	 * Categories from the live_category request; types holds their names at the same indexes, so
	 * one dialog index picks both the id and the label.
	 */
	private CustomGroup<TagInfo> tags;
	
	/**
	 * Distinct request codes let onActivityResult tell the four returning screens apart.
	 */
	private final int GALLERY_REQUEST = 2200;
	private final int CAMERA_REQUEST = 1100;
	private final int MODIFY_NAME_REQUEST = 3300;
	private final int MODIFY_DESCRIPTION_REQUEST = 4400;
	
	private CameraPhoto cameraPhoto;
	/** 图库读取 */
	private GalleryPhoto galleryPhoto;
	
	/**
	 * Index last chosen in the category dialog, handed back to the dialog on the next open; -1
	 * before any choice.
	 */
	private int currentWhich = -1;
	private String currentTypeId;
	private String[] types;
	/**
	 * Last saved settings from get_live_set; roomName, roomDescription, currentTypeId and cover
	 * start from its values and are then overwritten by edits.
	 */
	private RoomSetingInfo info;
	
	/**
	 * These three, plus currentTypeId, are the values handleSubmit checks and set_live posts.
	 */
	private String roomName;
	private String roomDescription;
	private String cover;
	
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_user_live_room_setting;
	}

	@Override
	public void initViews() {
		tvUploadLiveAdvance = (TextView) getViewById(R.id.tv_upload_live_advance);
		layoutRoomName = (RelativeLayout) getViewById(R.id.layout_room_name);
		layoutRoomDescription = (RelativeLayout) getViewById(R.id.layout_room_description);
		layoutLiveType = (RelativeLayout) getViewById(R.id.layout_live_type);
		tvLiveType = (TextView) getViewById(R.id.tv_live_type);
		rlUploadCover = (RelativeLayout) getViewById(R.id.rl_upload_cover);
		rlFomatSelect = (RelativeLayout) getViewById(R.id.rl_format_select);
		rlAdvanceSetting = (RelativeLayout) getViewById(R.id.rl_advance_setting);
		rlRoomCondition = (RelativeLayout) getViewById(R.id.rl_room_condition);
		rlLiveSource = (RelativeLayout) getViewById(R.id.rl_live_source);
		tvRoomName = (TextView) getViewById(R.id.tv_room_name);
		tvRoomDescription = (TextView) getViewById(R.id.tv_description);
		ivCover = (ImageView) getViewById(R.id.iv_cover);

		setBack();
		setHeadTitle(R.string.to_live_room_titile);

		httpPost(1);
	}

	@Override
	public void initEvents() {
		tvUploadLiveAdvance.setOnClickListener(this);
		rlUploadCover.setOnClickListener(this);
		rlFomatSelect.setOnClickListener(this);
		rlAdvanceSetting.setOnClickListener(this);
		rlRoomCondition.setOnClickListener(this);
		rlLiveSource.setOnClickListener(this);
		layoutLiveType.setOnClickListener(this);
		layoutRoomName.setOnClickListener(this);
		layoutRoomDescription.setOnClickListener(this);
	}
	
	/**
	 * Sends one of three requests picked by flag: 1 loads the category list, 2 posts the edited
	 * settings with uid and token, and 3 loads the saved settings with uid and token; any other
	 * flag sends nothing.
	 */
	private void httpPost(int flag) {
		String relative = "";
		Map<String, Object> params = new HashMap<>();
		
		if (flag == 1) {
			relative = "app2/live/live_category";
			OkHttpManager.getAsyn(relative, params, new TypeTask(mContext, 1, TagInfo.class));
		} else if (flag == 2) {
			relative = "app2/live/set_live";
			
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("roomName", roomName);
			params.put("type", currentTypeId);
			params.put("description", roomDescription);
			params.put("cover", cover);
			
			// Reuses TypeTask, whose resultCallBack closes the screen and whose error callback
			// shows a failure toast.
			OkHttpManager.postAsyn(relative, params, new TypeTask(mContext, 3, AutoType.class));
		} else if (flag == 3) {
			relative = "app2/live/get_live_set";
			
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			
			OkHttpManager.getAsyn(relative, params, new SettingTask(mContext, 2, RoomSetingInfo.class));
		}
	}
	
	@Override
	public void initDatas() {
		// Only the camera helper is built up front; the gallery helper is created on each gallery
		// pick.
		cameraPhoto = new CameraPhoto(this);
	}

	@Override
	public void processClick(View v) {
		switch (v.getId()) {
		case R.id.layout_room_name:
			Intent mIntent = new Intent(this, UserToLiveEditActivity.class);
			startActivityForResult(mIntent, MODIFY_NAME_REQUEST);
			break;
			
		case R.id.layout_live_type:
			// Selection dialog over the category names, given the previous choice.
			CommonSelectDialog.show(mContext, currentWhich, new CommonSelectDialog.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(int which) {
					currentWhich = which;
					// tags and types share indexes, so the same which gives the id to submit and
					// the label to show.
					currentTypeId = tags.get(currentWhich).getId();
					tvLiveType.setText(types[currentWhich]);
				}
			}, types);
			break;
			
		case R.id.layout_room_description:
			// Opens the same edit screen as the name; only the request code decides, in
			// onActivityResult, which field the returned text fills.
			mIntent = new Intent(this, UserToLiveEditActivity.class);
			startActivityForResult(mIntent, MODIFY_DESCRIPTION_REQUEST);
			break;
			
		case R.id.rl_upload_cover:
			showCoverSelect();
			break;
			
		case R.id.rl_live_source:
			startActivity(UserLiveSourceManagerActivity.class);
			break;
			
		case R.id.rl_format_select:
			startActivity(UserLiveFormatSelectActivity.class);
			break;
			
		case R.id.rl_advance_setting:
			startActivity(UserLiveSettingActivity.class);
			break;

		case R.id.tv_upload_live_advance:
			uploadLiveAdvance();
			break;

		default:
			break;
		}
	}
	
	private void showCoverSelect() {
		// Item 0 is camera and item 1 is gallery, in the order the two labels are passed.
		CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {

			@Override
			public void onItemSelected(int which) {
				switch (which) {
				case 0:
					camera();
					break;
					
				case 1:
					gallery();
					break;

				default:
					break;
				}
			}
		}, getString(R.string.camera_tip), getString(R.string.gallery_tip));
	}

	private void camera(){
		try {
			// The capture intent is started before the photo is added to the gallery; an exception
			// from either step is only logged, so the user sees nothing.
			startActivityForResult(cameraPhoto.takePhotoIntent(), CAMERA_REQUEST);
			cameraPhoto.addToGallery();
		} catch (Exception e) {
			Log.i("camera", e.getMessage());
		}
	}

	private void gallery(){
		// Kept in a field so onActivityResult uses this same instance to resolve the returned URI.
		galleryPhoto = new GalleryPhoto(getApplicationContext());
		startActivityForResult(galleryPhoto.openGalleryIntent(), GALLERY_REQUEST);
	}
	
	private void uploadLiveAdvance() {
		handleSubmit();
	}

	private void handleSubmit() {
		// Name, description and category are checked before the cover, so a form missing both
		// shows only the room-info message.
		if (BasicTool.isEmpty(roomName) || BasicTool.isEmpty(roomDescription) || BasicTool.isEmpty(currentTypeId)) {
			ToastTool.showShort(mContext, R.string.to_live_room_info_null);
			return;
		}

		if (BasicTool.isEmpty(cover)) {
			ToastTool.showShort(mContext, R.string.to_live_img_null);
			return;
		}
	    
		httpPost(2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Results other than RESULT_OK are ignored. Name, description and gallery results also
		 // stop when no Intent comes back, while the camera branch needs no Intent because
		 // cameraPhoto keeps the path.
		 if (resultCode == Activity.RESULT_OK){
			 if (requestCode == MODIFY_NAME_REQUEST) {
				 if(data == null){
					 return;
				 }
				 // The edit screen returns its text under the "data" extra.
				 roomName = data.getStringExtra("data");
				 tvRoomName.setText(roomName);
			 } else if (requestCode == MODIFY_DESCRIPTION_REQUEST) {
				 if(data == null){
					 return;
				 }
				 roomDescription = data.getStringExtra("data");
				 tvRoomDescription.setText(roomDescription);
			 } else if (requestCode == CAMERA_REQUEST) {
		         String photoPath = cameraPhoto.getPhotoPath();
		         uploadImage(photoPath);
			 } else if(requestCode == GALLERY_REQUEST){
				 if(data == null){
					 return;
				 }
				 // The returned URI must be set on the helper before the helper is asked for a
				 // file path.
				 galleryPhoto.setPhotoUri(data.getData());
		         String photoPath = galleryPhoto.getPath();
		         uploadImage(photoPath);
			 }
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows an uploading toast, scales the image at imgPath with cSize using the pixel size for 50
	 * dp in both dimensions, then uploads the bitmap; on finish, the reply's "url" becomes cover
	 * and the preview.
	 */
	private void uploadImage(String imgPath) {
		ToastTool.showShort(mContext, R.string.uploading);
		int size = DensityUtils.dp2px(BaseApplication.m_appContext, 50);
		Bitmap bitmap = ImageUtil.getInstance().cSize(imgPath, size, size);
		UserUploadManager.getInstance().uploadOnlyImageToQNService(bitmap, new UploadCallBack() {
			
			@Override
			public void progress(int qnId, double percent) {
				
			}
			
			@Override
			public void finish(int qnId, Object object) {
				// This finish is the UploadCallBack method, not Activity.finish; the reply object
				// is turned into a string and parsed as JSON.
				String result = String.valueOf(object);
				try {
					JSONObject jsonObject = new JSONObject(result);
					cover = jsonObject.getString("url");
					GlideImgManager.loadImage(mContext, cover, ivCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND));
					ToastTool.showShort(mContext, R.string.upload_img_success);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void error(int qnId, Object object) {
				ToastTool.showShort(mContext, R.string.upload_failed);
			}
			
			@Override
			public boolean stopTask(int qnId) {
				// Returning false never asks the upload to stop.
				return false;
			}
		});
	}

	/**
	 * Callback for the category list and, reused, for the save request.
	 */
	private class TypeTask extends ResultCallBack<TagInfo>{

		public TypeTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultListCallBack(TaskResult<CustomGroup<TagInfo>> result) {
			super.resultListCallBack(result);
			
			// Replaces tags and rebuilds types in the same order, so index i in both refers to one
			// category.
			tags = result.getData();
			
			types = new String[tags.size()];
			
			for (int i=0; i<types.length; i++) {
				types[i] = tags.get(i).getName();
			}
			
			// The saved settings are requested only after the categories arrive, because
			// SettingTask looks the saved type up in tags.
			httpPost(3);
		}
		
		@Override
		protected void resultCallBack(JSONObject response) {
			super.resultCallBack(response);
			
			// TypeTask declares no finish of its own, so this closes the activity.
			finish();
		}
		
		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			
			// Shows a fixed failure toast.
			ToastTool.showShort(mContext, "创建失败，请重试");
		}
		
	}
	
	private class SettingTask extends ResultCallBack<RoomSetingInfo>{

		public SettingTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultObjectCallBack(TaskResult<RoomSetingInfo> result) {
			super.resultObjectCallBack(result);
			
			info = result.getData();
            
			roomName = info.getRoomName();
            roomDescription = info.getDescription();
            // The numeric type is turned into a string so it can be compared with the string ids
            // in tags.
            currentTypeId = info.getType() + "";
            cover = info.getCover();
            
            tvRoomName.setText(roomName);
            tvRoomDescription.setText(roomDescription);
            
            // Scans every category without stopping, so with repeated ids the last match's name is
            // shown; with no match the label keeps its earlier text, and currentWhich is left
            // unchanged.
            for (TagInfo tagInfo : tags) {
            	if (tagInfo.getId().equals(currentTypeId)) {
            		tvLiveType.setText(tagInfo.getName());
            	}
			}
            
            // The saved cover loads with the IMG_TYPE_HEAD config, while a freshly uploaded one
            // uses IMG_TYPE_LANDSCAPE_ROUND.
            GlideImgManager.loadImage(mContext, cover, ivCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
