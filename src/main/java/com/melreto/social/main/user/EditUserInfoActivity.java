/*
 * Lets the signed-in user view and edit the profile fields held in the shared BaseMainApp
 * userInfo, sending each change to the server before copying it into that object. Sex and birth
 * are picked in dialogs and posted at once, while nick and city open ModifyUserInfoActivity, and
 * onResume re-reads userInfo so their results show on return. A new head photo goes from camera or
 * gallery through cropping into cropImgUri, is saved to a file and uploaded by UploadImgTask, and
 * the returned URL is then posted through ModifyTask. Tapping the small head grows an overlay copy
 * into a full-width view with photo options, and back or cancel shrinks it again.
 */
package com.melreto.social.main.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.customview.CommSet;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.DetectTool;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑用户信息Activity
 * 
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvUserNick;
	private TextView tvUserSex;
	private TextView tvUserBirth;
	private TextView tvUserCity;
	private TextView tvUserMobile;
	private TextView tvNameConfig;
	private TextView tvUserNickText;
	private LinearLayout linNick;
	private LinearLayout linName;
	private LinearLayout linSex;
	private LinearLayout linBirth;
	private LinearLayout linCity;
	private LinearLayout linNameConfig;
	private TextView tvModifyHead;
	private TextView tvSave;
	private TextView tvCancel;
	/**
	 * Points at temp.jpg in external storage; the camera writes there, the crop result is read
	 * back from it, and the same path is rebuilt by hand when the camera returns.
	 */
	private Uri cropImgUri;
	/**
	 * File last written by saveImgFile and sent as "upfile" by the upload request.
	 */
	private File currentFile;
	/**
	 * Cropped bitmap kept so UploadImgTask can show it once the upload succeeds.
	 */
	private Bitmap currentBitmap;
	private ScrollView myScrollView;
	private ImageView imgHead;
	private ImageView imgBigHead;
	private LinearLayout linPhotoOp;
	private View headView;

	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private String[] nameConfigStatus;
	/**
	 * Head URL used for display and for the head-change request; replaced by the uploaded image
	 * URL before userInfo is updated.
	 */
	private String tempImgUrl;
	/**
	 * Pending sex value (1 or 2 from the dialog); copied into userInfo only when the modify
	 * request succeeds.
	 */
	private int tempSex;
	private String[] sexTexts;
	private ImageTools imageTools;
	/**
	 * Pending birth string built by the date picker; copied into userInfo only on success.
	 */
	private String tempBirth;
	private DatePickerDialog datePickerDialog;

	/**
	 * True while the small head is shown; false after the enlarge animation ends, which makes back
	 * run the shrink animation instead of closing.
	 */
	private boolean isFirstPage = true;
	private RelativeLayout rootView;
	/**
	 * Overlay copy of the head, created by startEnlargeAnimation and reused by
	 * startNarrowAnimation.
	 */
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is kept as a RelativeLayout so the animation overlay can be added to it and
		// removed from it later.
		rootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_edit_user_info, null);
		setContentView(rootView);
		initView();
	}

	private void initView() {
		// Same path the camera case in onActivityResult reads, so the camera output and the crop
		// output share one file.
		File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
		cropImgUri = Uri.fromFile(file);
		nameConfigStatus = getResources().getStringArray(R.array.config_name_status);
		// Pending head and sex start from the stored profile so the dialog and animations reflect
		// the current values.
		tempImgUrl = BaseMainApp.getInstance().userInfo.getHead();
		tempSex = BaseMainApp.getInstance().userInfo.getSex();
		sexTexts = getResources().getStringArray(R.array.user_sexs);
		imageTools = new ImageTools(this);
		// Seeds the date picker with today's date until the user picks one.
		initToday();
		setBack();
		setHeadTitle(R.string.edit_info_title);
		headView = findViewById(R.id.layout_head);
		myScrollView = (ScrollView) findViewById(R.id.my_scroll_view);
		imgHead = (ImageView) findViewById(R.id.img_head);
		imgBigHead = (ImageView) findViewById(R.id.img_big_head);
		tvUserNick = (TextView) findViewById(R.id.tv_user_nick);
		tvUserSex = (TextView) findViewById(R.id.tv_user_sex);
		tvUserNickText = (TextView) findViewById(R.id.tv_user_nick_text);
		tvUserBirth = (TextView) findViewById(R.id.tv_user_birth);
		tvUserCity = (TextView) findViewById(R.id.tv_user_city);
		tvUserMobile = (TextView) findViewById(R.id.tv_user_mobile);
		tvNameConfig = (TextView) findViewById(R.id.tv_name_config);
		linNick = (LinearLayout) findViewById(R.id.lin_nick);
		linName = (LinearLayout) findViewById(R.id.lin_name);
		linSex = (LinearLayout) findViewById(R.id.lin_sex);
		linBirth = (LinearLayout) findViewById(R.id.lin_birth);
		linCity = (LinearLayout) findViewById(R.id.lin_city);
		linNameConfig = (LinearLayout) findViewById(R.id.lin_config_name);
		tvModifyHead = (TextView) findViewById(R.id.tv_modify_head);
		tvSave = (TextView) findViewById(R.id.tv_save);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		// Sizes the big head view before the images are loaded into it.
		CommSet.setBigImgHeight(this, imgBigHead);
		linPhotoOp = (LinearLayout) findViewById(R.id.lin_photo_operation);
		// 加载图片
		BaseApplication.imageLoader.displayImage(tempImgUrl, imgBigHead, BaseApplication.headOptions);
		BaseApplication.imageLoader.displayImage(tempImgUrl, imgHead, BaseApplication.headOptions);
		// 设置监听器
		imgHead.setOnClickListener(this);
		imgBigHead.setOnClickListener(this);
		tvModifyHead.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		linNameConfig.setOnClickListener(this);
		linNick.setOnClickListener(this);
		linName.setOnClickListener(this);
		linSex.setOnClickListener(this);
		linBirth.setOnClickListener(this);
		linCity.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate shows nick and city changes made in
		// ModifyUserInfoActivity when the user returns.
		initData();
	}

	private void initData() {
		tvUserNickText.setText(BaseMainApp.getInstance().userInfo.getNick());
		tvUserNick.setText(BaseMainApp.getInstance().userInfo.getNick());
		tvUserBirth.setText(BaseMainApp.getInstance().userInfo.getBirth());
		tvUserCity.setText(BaseMainApp.getInstance().userInfo.getCity());
		tvUserMobile.setText(BaseMainApp.getInstance().userInfo.getMobile());
		// Sex and identification are used directly as array indexes, so their stored values must
		// lie within the resource arrays' ranges.
		tvUserSex.setText(sexTexts[BaseMainApp.getInstance().userInfo.getSex()]);
		tvNameConfig.setText(nameConfigStatus[BaseMainApp.getInstance().userInfo.getIdentification()]);
	}

	/**
	 * httpPost请求地址
	 * 
	 * @param flag 1头像修改,2上传图片,3性别修改,4生日修改
	 */
	private void httpPost(int flag) {
		// Each modify_info request sends the whole profile, taking every field from userInfo
		// except the one being changed, which comes from the pending field.
		RequestParams params = new RequestParams();
		if ((flag == 1)) {// 头像修改
			String relativeUrl = "user/modify_info";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("head", tempImgUrl);
			params.put("nick", BaseMainApp.getInstance().userInfo.getNick());
			params.put("sex", BaseMainApp.getInstance().userInfo.getSex());
			params.put("birth", BaseMainApp.getInstance().userInfo.getBirth());
			params.put("city", BaseMainApp.getInstance().userInfo.getCity());
			// Flag 1 runs after a successful upload, sending the new URL held in tempImgUrl.
			ConnectUtil.postRequest(this, relativeUrl, params, new ModifyTask(flag, this, 3, AutoType.class));
		} else if ((flag == 3)) {// 性别修改
			String relativeUrl = "user/modify_info";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("head", BaseMainApp.getInstance().userInfo.getHead());
			params.put("nick", BaseMainApp.getInstance().userInfo.getNick());
			params.put("sex", tempSex);
			params.put("birth", BaseMainApp.getInstance().userInfo.getBirth());
			params.put("city", BaseMainApp.getInstance().userInfo.getCity());
			ConnectUtil.postRequest(this, relativeUrl, params, new ModifyTask(flag, this, 3, AutoType.class));
		} else if ((flag == 2)) {// 上传图片
			try {
				params.put("uid", BaseMainApp.getInstance().uid);
				params.put("token", BaseMainApp.getInstance().token);
				// Upload of the file saved by saveImgFile; params.put on a file can throw
				// FileNotFoundException, which ends here with a toast and no request.
				params.put("upfile", currentFile);
				String relativeUrl = "tools/upload_img";
				// On success UploadImgTask chains into httpPost(1), so a new photo takes two
				// requests.
				ConnectUtil.postRequest(this, relativeUrl, params, new UploadImgTask(this, 3, AutoType.class));
			} catch (FileNotFoundException e) {
				ToastTool.showShort(this, "file not found");
			}
		} else if (flag == 4) {
			String relativeUrl = "user/modify_info";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("head", BaseMainApp.getInstance().userInfo.getHead());
			params.put("nick", BaseMainApp.getInstance().userInfo.getNick());
			params.put("sex", BaseMainApp.getInstance().userInfo.getSex());
			params.put("birth", tempBirth);
			params.put("city", BaseMainApp.getInstance().userInfo.getCity());
			ConnectUtil.postRequest(this, relativeUrl, params, new ModifyTask(flag, this, 3, AutoType.class));
		}
	}

	/**
	 * 放大动画
	 */
	private void startEnlargeAnimation() {
		// A fresh overlay view is added on each enlarge; the shrink animation removes it at its
		// end.
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 设置相应填充属性
		rootView.addView(imageView);// 添加视图
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgHead.getWidth(), imgHead.getHeight());
		imageView.setLayoutParams(params);
		// Places the overlay over the small head: left at its x, top at its y plus the header
		// height minus the scroll offset.
		params.setMargins((int) imgHead.getX(), headView.getHeight() + (int) imgHead.getY() - myScrollView.getScrollY(), 0, 0);// 设置外边框
		BaseApplication.imageLoader.displayImage(tempImgUrl, imageView, BaseApplication.headOptions);
		// Scale is screen width over head height; a 1080-pixel-wide screen and a 120-pixel head
		// give 9, applied around the overlay's centre.
		float scale = (float) DetectTool.getResolutionX(this) / imgHead.getHeight();// 需要放大的倍数
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());
		// Moves the overlay by its x minus its on-screen top; with x 40, y 200, a 150-pixel header
		// and no scroll the top is 350, so it moves up 310 pixels.
		float translateY = imgHead.getX() - (imgHead.getY() + headView.getHeight() - myScrollView.getScrollY());
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, translateY);
		translateAnimation.setInterpolator(new AccelerateInterpolator());
		AnimationSet aa = new AnimationSet(true);
		aa.addAnimation(scaleAnimation);
		aa.addAnimation(translateAnimation);
		aa.setDuration(500);
		imageView.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Click listeners are removed while animating so a second tap cannot start another
				// animation midway.
				imgHead.setOnClickListener(null);
				imgBigHead.setOnClickListener(null);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The real big head and photo options appear only after the overlay has finished
				// growing, then the overlay is hidden.
				imgBigHead.setVisibility(View.VISIBLE);
				linPhotoOp.setVisibility(View.VISIBLE);
				isFirstPage = false;
				imageView.setVisibility(View.GONE);
				imgHead.setOnClickListener(EditUserInfoActivity.this);
				imgBigHead.setOnClickListener(EditUserInfoActivity.this);
			}
		});
	}

	/**
	 * 缩小动画
	 */
	private void startNarrowAnimation() {
		// Rebuilds the overlay's position from the current scroll offset, since the page may have
		// scrolled since the enlarge.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgHead.getWidth(), imgHead.getHeight());
		imageView.setLayoutParams(params);
		imageView.setVisibility(View.VISIBLE);
		params.setMargins((int) imgHead.getX(), headView.getHeight() + (int) imgHead.getY() - myScrollView.getScrollY(), 0, 0);// 设置外边框
		BaseApplication.imageLoader.displayImage(tempImgUrl, imageView, BaseApplication.headOptions);
		float scale = (float) DetectTool.getResolutionX(this) / imgHead.getHeight();// 需要放大的倍数
		// Same scale and offset as the enlarge, run in reverse from the large state back to the
		// small head.
		ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1.0f, scale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());
		float translateY = imgHead.getX() - (imgHead.getY() + headView.getHeight() - myScrollView.getScrollY());
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, translateY, 0);
		translateAnimation.setInterpolator(new AccelerateInterpolator());
		AnimationSet aa = new AnimationSet(true);
		aa.addAnimation(scaleAnimation);
		aa.addAnimation(translateAnimation);
		aa.setDuration(500);
		imageView.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				imgHead.setOnClickListener(null);
				imgBigHead.setOnClickListener(null);
				// The big view and options hide at the start so only the shrinking overlay is
				// seen.
				imgBigHead.setVisibility(View.GONE);
				linPhotoOp.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removes the overlay from the layout; the field still refers to it until the next
				// enlarge replaces it.
				rootView.removeView(imageView);
				isFirstPage = true;
				imgHead.setOnClickListener(EditUserInfoActivity.this);
				imgBigHead.setOnClickListener(EditUserInfoActivity.this);
			}
		});
	}

	/**
	 * 显示性别选择框
	 */
	private void showSelectSexDialog() {
		// 默认选中当前性别对应的选项
		int currentWhich = tempSex - 1;
		// The checked item is tempSex minus 1, so sex 1 checks item 0 and sex 2 checks item 1; a
		// value of 0 gives -1 and no item is checked.
		new AlertDialog.Builder(this).setTitle(getString(R.string.edit_sex_title)).setSingleChoiceItems(new String[] { getString(R.string.edit_sex_male), getString(R.string.edit_sex_female) }, currentWhich, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 maps to sex 1 and item 1 to sex 2; tempSex keeps the new value even if
				// the request then fails.
				if (which == 0) {
					tempSex = 1;
				} else if (which == 1) {
					tempSex = 2;
				}
				dialog.dismiss();
				httpPost(3);
			}
		}).show();
	}

	@Override
	public void onBackPressed() {
		// While the enlarged head is shown, back shrinks it instead of leaving the screen.
		if (isFirstPage) {
			super.onBackPressed();
		} else {
			startNarrowAnimation();
		}
	}

	@Override
	public void onClick(View v) {
		final Intent intent;
		// Built for every click but only the nick and city cases start it, passing "from" 1 or 3
		// with a title and hint.
		intent = new Intent(this, ModifyUserInfoActivity.class);
		switch (v.getId()) {
		case R.id.tv_cancel:
			startNarrowAnimation();
			break;
		case R.id.img_head:
			startEnlargeAnimation();
			break;
		case R.id.img_big_head:
			startNarrowAnimation();
			break;
		case R.id.tv_modify_head:
			// Camera result arrives as request code 3; the shrink animation starts right after
			// launching it.
			Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cropImgUri);
			startActivityForResult(intentCamera, 3);
			startNarrowAnimation();
			break;
		case R.id.tv_save:
			startNarrowAnimation();
			// Gallery pick uses request code 1, the same code the real-name screen uses.
			Intent intentLocal = new Intent(Intent.ACTION_PICK, null);
			intentLocal.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentLocal, 1);
			break;
		case R.id.lin_nick:
			intent.putExtra("from", 1);
			intent.putExtra("title", getString(R.string.edit_nick_title));
			intent.putExtra("hint", getString(R.string.edit_nick_hint));
			startActivity(intent);
			break;
		case R.id.lin_sex:
			showSelectSexDialog();
			break;
		case R.id.lin_birth:
			showDatePickerDialog();
			break;
		case R.id.lin_city:
			intent.putExtra("from", 3);
			intent.putExtra("title", getString(R.string.edit_city_title));
			intent.putExtra("hint", getString(R.string.edit_city_hint));
			startActivity(intent);
			break;
		case R.id.lin_config_name:
			// The real-name screen opens only for identification 0 or 3; other states ignore the
			// tap.
			if (BaseMainApp.getInstance().userInfo.getIdentification() == 0 || BaseMainApp.getInstance().userInfo.getIdentification() == 3) {// 未实名认证过,未通过
				startActivityForResult(new Intent(this, RealNameConfigActivity.class), 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存头像文件
	 * 
	 * @param bitmap 头像图片
	 */
	private void saveImgFile(Bitmap bitmap) {
		// mkdir creates only the last folder, so the parent external storage directory must
		// already exist.
		File dir = new File(Environment.getExternalStorageDirectory() + "/social");
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir.getAbsolutePath() + "/temp.jpg");
		// Compressed by ImageTools first, then written as JPEG at quality 100.
		bitmap = imageTools.compressImage(bitmap);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set after the try, so currentFile names this path even when writing threw an
		// IOException.
		currentFile = file;
	}

	/**
	 * 初始化当前时间
	 */
	private void initToday() {
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, matching what DatePickerDialog expects.
		currentMonth = c.get(Calendar.MONTH);
		currentDay = c.get(Calendar.DAY_OF_MONTH);
	}

	private void showDatePickerDialog() {
		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Storing the picked date makes the dialog reopen on it next time.
				currentYear = year;
				currentMonth = monthOfYear;
				currentDay = dayOfMonth;
				// Month is shifted from zero-based to one-based with no zero padding, so
				// monthOfYear 4 becomes "5" and a single-digit day stays one digit.
				tempBirth = currentYear + "-" + (currentMonth + 1) + "-" + currentDay;
				httpPost(4);
			}
		}, currentYear, currentMonth, currentDay);
		datePickerDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from the real-name screen marks the user as identification 1 and refreshes
		// the label.
		if (requestCode == 1 && resultCode == 2) {
			BaseMainApp.getInstance().userInfo.setIdentification(1);
			tvNameConfig.setText(nameConfigStatus[BaseMainApp.getInstance().userInfo.getIdentification()]);
		}
		// The switch also runs for request code 1 from the real-name screen, so any result there
		// carrying data also starts a crop.
		switch (requestCode) {
		case 1:
			if (data != null) {
				// Crops the picked gallery image, writing the result to cropImgUri.
				imageTools.startCrop(data.getData(), cropImgUri);
			}
			break;
		case 3:
			// Anything but a cancel crops the photo the camera saved to temp.jpg.
			if (resultCode != RESULT_CANCELED) {
				// 照相返回时直接跳转裁剪
				File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				imageTools.startCrop(Uri.fromFile(picture), cropImgUri);
			}
			break;
		case 4:
			// Request code 4 reads the cropped image back from cropImgUri and starts the upload
			// chain.
			if (resultCode != RESULT_CANCELED) {
				// 裁剪完成后,先上传照片
				try {
					Bitmap bit = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropImgUri));
					// A null decode means no readable image at the crop path; the upload is
					// skipped with a toast.
					if (bit == null) {
						ToastTool.showShort(this, "找不到裁剪后图片");
						break;
					}
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					bit.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
					currentBitmap = bit;
					// The bitmap is kept for display and written to a file before the upload
					// request is built from that file.
					saveImgFile(currentBitmap);
					httpPost(2);
				} catch (FileNotFoundException e) {
					ToastTool.showShort(this, "找不到裁剪后图片");
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传头像
	 * 
	 */
	private class UploadImgTask extends AsyncCallBack {

		/**
		 * The handler number and class are passed on to AsyncCallBack unchanged.
		 */
		public UploadImgTask(Context context, int retHandler, Class cls) {
			super(context, retHandler, cls);
		}

		@Override
		protected void resultCallBack(JSONObject resultPacket) {
			super.resultCallBack(resultPacket);
			try {
				// Stores the server's "imgUrl"; the views show the local bitmap rather than
				// reloading from that URL.
				tempImgUrl = resultPacket.getString("imgUrl");
				imgHead.setImageBitmap(currentBitmap);
				imgBigHead.setImageBitmap(currentBitmap);
				// Also updates the overlay so a later shrink animation shows the new photo.
				imageView.setImageBitmap(currentBitmap);
				// The profile is updated with the new URL only after the upload succeeds; a
				// JSONException skips this step.
				httpPost(1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void resultErrorCallBack(int errorCode) {
			super.resultErrorCallBack(errorCode);
			// Error code 2013 gets the size-too-big message and every other code a general upload
			// error.
			if (errorCode == 2013) {// 图片过大
				ToastTool.showShort(EditUserInfoActivity.this, R.string.user_loacal_upload_size_too_big);
			} else {
				ToastTool.showShort(EditUserInfoActivity.this, R.string.user_loacal_upload_unkown_exception);
			}
		}
	}

	/**
	 * 修改个人信息
	 * 
	 */
	private class ModifyTask extends AsyncCallBack {
		/**
		 * Which request this callback answers: 1 head, 3 sex or 4 birth, the same values httpPost
		 * uses.
		 */
		private int flag;

		public ModifyTask(int flag, Context context, int retHandler, Class cls) {
			super(context, retHandler, cls);
			this.flag = flag;
		}

		@Override
		protected void resultCallBack(JSONObject resultPacket) {
			super.resultCallBack(resultPacket);
			// Only on success is the pending value copied into the shared userInfo, so a failed
			// request leaves the stored profile unchanged.
			if (flag == 1) {// 头像修改回调
				// No view refresh here, since the upload callback already showed the new bitmap.
				BaseMainApp.getInstance().userInfo.setHead(tempImgUrl);
			} else if (flag == 3) {// 性别修改回调
				BaseMainApp.getInstance().userInfo.setSex(tempSex);
				// Indexes sexTexts by the sex value itself, 1 or 2, not by the dialog item index.
				tvUserSex.setText(sexTexts[tempSex]);
			} else if (flag == 4) {
				BaseMainApp.getInstance().userInfo.setBirth(tempBirth);
				tvUserBirth.setText(tempBirth);
			}
			// Every successful flag shows the same success toast, including the unhandled ones.
			ToastTool.showShort(EditUserInfoActivity.this, R.string.edit_info_modify_success);
		}

		@Override
		protected void resultErrorCallBack(int errorCode) {
			super.resultErrorCallBack(errorCode);
			// Failures show one generic message whatever the flag or error code.
			ToastTool.showShort(EditUserInfoActivity.this, R.string.error_unknown);
		}
	}
}
