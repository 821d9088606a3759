/*
 * Holds the settings screen used before going live: cover image, room condition, live source,
 * format, advanced settings and uploading a live preview. Views are registered with the base
 * class's click handling, and every tap is routed to processClick. A cover picked from the camera
 * (after the camera permission is granted) or from the gallery comes back in onActivityResult and
 * is scaled to 50dp for the thumbnail. The live-time label is updated by LiveTimeEvent posts over
 * EventBus. The subscription starts in initDatas and ends in onDestroy.
 */
package com.melreto.social.main.user;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.main.AudioFileActivity;
import com.melreto.social.main.user.event.LiveTimeEvent;
import com.melreto.social.utils.CameraPhoto;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.GalleryPhoto;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.ToastTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserToLiveActivity extends BaseTempleteActivity {

	private TextView tvUploadLiveAdvance, tvStartLive, tvBarrageChat, tvLiveTime, tvRoomCondition;
	private RelativeLayout rlUploadCover, rlFomatSelect, rlAdvanceSetting, rlRoomCondition, rlLiveSource;
	private ImageView ivCover;

	private CameraPhoto cameraPhoto;
	private GalleryPhoto galleryPhoto;

	/**
	 * Distinct request codes let onActivityResult tell the gallery result from the camera result.
	 */
	private final int GALLERY_REQUEST = 2200;
	private final int CAMERA_REQUEST = 1100;

	@Override public int getLayoutId() {
		return R.layout.activity_user_to_live;
	}

	@Override public void initViews() {
		tvUploadLiveAdvance = (TextView) getViewById(R.id.tv_upload_live_advance);
		tvStartLive = (TextView) getViewById(R.id.tv_start_live);
		tvBarrageChat = (TextView) getViewById(R.id.tv_barrage_chat);
		rlUploadCover = (RelativeLayout) getViewById(R.id.rl_upload_cover);
		rlFomatSelect = (RelativeLayout) getViewById(R.id.rl_format_select);
		rlAdvanceSetting = (RelativeLayout) getViewById(R.id.rl_advance_setting);
		rlRoomCondition = (RelativeLayout) getViewById(R.id.rl_room_condition);
		rlLiveSource = (RelativeLayout) getViewById(R.id.rl_live_source);
		tvLiveTime = (TextView) getViewById(R.id.tv_real_name_authen);
		tvRoomCondition = (TextView) getViewById(R.id.tv_room_condition);
		ivCover = (ImageView) getViewById(R.id.iv_cover);

		setBack();
		setHeadTitle(R.string.to_live_title);
	}


	@Override public void initEvents() {
		tvUploadLiveAdvance.setOnClickListener(this);
		tvStartLive.setOnClickListener(this);
		tvBarrageChat.setOnClickListener(this);
		rlUploadCover.setOnClickListener(this);
		rlFomatSelect.setOnClickListener(this);
		rlAdvanceSetting.setOnClickListener(this);
		rlRoomCondition.setOnClickListener(this);
		rlLiveSource.setOnClickListener(this);
	}

	@Override public void initDatas() {
		// Registers this activity for LiveTimeEvent. The matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		cameraPhoto = new CameraPhoto(this);
	}

	/**
	 * Runs on the main thread, so the TextView can be updated directly from events posted on any
	 * thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void onLiveTimeEvent(LiveTimeEvent event) {
		Log.i("live", "liveTime:" + event.getTime());
		tvLiveTime.setText(event.getTime());
	}

	/**
	 * A tap on a view with no case here does nothing.
	 */
	@Override public void processClick(View view) {
		switch (view.getId()) {
		case R.id.rl_upload_cover:
			// 设置直播封面
			showCoverSelect();
			break;
		case R.id.rl_room_condition:
			// 配置房间限制
			showRoomCondition();
			break;
		case R.id.rl_live_source:
			// 选择文件资源
			startActivity(AudioFileActivity.class);
			break;
		case R.id.rl_format_select:
			// 直播清晰度设置
			startActivity(UserLiveFormatSelectActivity.class);
			break;
		case R.id.rl_advance_setting:
			// 直播高级设置
			startActivity(UserLiveSettingActivity.class);
			break;
		case R.id.tv_upload_live_advance:
			// 上传直播预告
			uploadLiveAdvance();
			break;
		}
	}

	private void showCoverSelect() {
		CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
			@Override public void onItemSelected(int which) {
				switch (which) {
				case 0:
					// Option 0 opens the camera only after the CAMERA permission is obtained.
					// Option 1 opens the gallery directly.
					applyPermission(Manifest.permission.CAMERA, new BaseAppCompatActivity.PermissionTask() {
						@Override public void operate() {
							camera();
						}
					});
					break;
				case 1:
					gallery();
					break;
				}
			}
		}, getString(R.string.camera_tip), getString(R.string.gallery_tip));
	}

	private void camera() {
		try {
			// The camera result comes back in onActivityResult under CAMERA_REQUEST, where
			// cameraPhoto supplies the saved photo path.
			startActivityForResult(cameraPhoto.takePhotoIntent(), CAMERA_REQUEST); // 设置拍照后的回调
			cameraPhoto.addToGallery(); // 加入到系统图库
		} catch (Exception e) {
			Log.i("camera", e.getMessage());
		}
	}

	private void gallery() {
		// Created fresh on each pick. onActivityResult uses this instance to turn the returned URI
		// into a path.
		galleryPhoto = new GalleryPhoto(getApplicationContext());
		startActivityForResult(galleryPhoto.openGalleryIntent(), GALLERY_REQUEST);
	}

	private void showRoomCondition() {
		CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
			@Override public void onItemSelected(int which) {
				// which indexes the same room_condition array that supplied the options, so the
				// label matches the item chosen.
				tvRoomCondition.setText(getResources().getStringArray(R.array.room_condition)[which]);
			}
		}, getResources().getStringArray(R.array.room_condition));
	}

	private void uploadLiveAdvance() {
		CommonSureDialog.show(this, getString(R.string.to_live_upload_advance_tip), new CommonSureDialog.OnSureClickListener() {
			@Override public void onSureClick() {
				ToastTool.showShort(BaseApplication.m_appContext, "uploading...");
			}
		});
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored. Both branches scale the image to 50dp by 50dp,
		// converted to pixels, before showing it as the cover.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA_REQUEST) {
				// 获取拍照的图片
				String photoPath = cameraPhoto.getPhotoPath();
				Bitmap bitmap = ImageUtil.getInstance().cSize(photoPath, DensityUtils.dp2px(this, 50), DensityUtils.dp2px(this, 50));
				ivCover.setImageBitmap(bitmap);
			} else if (requestCode == GALLERY_REQUEST) {
				// A gallery result without data carries no URI, so the method returns early and
				// skips the super call below.
				if (data == null) {
					return;
				}
				// 获取相册的图片
				galleryPhoto.setPhotoUri(data.getData());
				String photoPath = galleryPhoto.getPath();
				try {
					Bitmap bitmap = ImageUtil.getInstance().cSize(photoPath, DensityUtils.dp2px(this, 50), DensityUtils.dp2px(this, 50));
					ivCover.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Unregisters after the base teardown so that no further LiveTimeEvent reaches a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
}
