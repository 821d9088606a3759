/*
 * Collects a member profile (name, birthday, identity, country, introduction), an avatar and a
 * small set of photos, then uploads the photos and posts the profile. An avatar is uploaded as
 * soon as it is taken or picked, while grid photos are kept as local file paths until the upload
 * button is pressed. The upload then walks the photo list one file at a time, each finish callback
 * starting the next, and appends every returned URL to the shared request parameter before posting
 * it. SET_MODE is state shared by the pickers, onActivityResult and the upload callback, and
 * decides whether a result goes to the avatar or to the photo grid. Photos picked in the album
 * screen come back through the static Bimp.tempSelectBitmap list, read when this screen restarts.
 */
package com.melreto.social.main.user;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserMemberDetailInfo;
import com.melreto.social.bean.UserMemberParam;
import com.melreto.social.customview.DateSelectDialog;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.lbs.imagetool.AlbumActivity;
import com.melreto.social.main.lbs.imagetool.Bimp;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.CameraPhoto;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.GalleryPhoto;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMemberEditActivity extends BaseTempleteActivity {

    private EditText etMemberNm;
    private TextView tvMemberAge;
    private EditText etMemberIdentity;
    private EditText etMemberCountry;
    private EditText etMemberIntro;
    private RecyclerView rvImags;
    private TextView tvPreview;
    private TextView tvUpload;
    private ImageView ivMemberHead;

    private CameraPhoto cameraPhoto;
    private GalleryPhoto galleryPhoto;
    private AlertDialog updloadDialog;
    private MemberImgAdapter memberImgAdapter;

    private RelativeLayout rlMemberHead;
    private TextView tvIntroCount;

    private UserMemberParam param;

    /**
     * Photo grid model: local photo paths first, then one trailing add-tile wrapper built from a
     * resource id with no URL. Code throughout uses size() - 1 as the photo count, so the
     * placeholder must stay last.
     */
    private CustomGroup<EditImgWrapper> imgWrappers;

    private final int MAX_PIC;
    private final int CAMERA_REQUEST;
    private final int GALLERY_REQUEST;

    /**
     * Index of the next photo to upload and count of photos already done in the current upload
     * run; totalTask is that run's photo count.
     */
    private volatile int finishTask;
    private int totalTask;
    private long totalCount;

    /**
     * Routes picker and upload results: 0 means the avatar, 1 means the photo grid.
     */
    private int SET_MODE;
    /**
     * 1 after the album picker was chosen, so onRestart pulls its selections; 0 after the camera
     * was chosen.
     */
    private int CHOOSE_PIC_MODE;
    private TextView tvCancle;
    private TextView tvProgressCount;
    private ProgressBar progressBar;
    private TextView tvProgress;
    /**
     * Set by the upload dialog's cancel button and reported to the upload manager through
     * stopTask.
     */
    private boolean isCancle;

    /**
     * Limits and request codes are set here; MAX_PIC is both the grid column count and the cap the
     * add tile checks.
     */
    public UserMemberEditActivity() {
        this.MAX_PIC = 4;
        this.CAMERA_REQUEST = 1100;
        this.GALLERY_REQUEST = 2200;
        this.SET_MODE = 0;
        this.CHOOSE_PIC_MODE = 0;
        this.imgWrappers = new CustomGroup<>();
        this.isCancle = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_member_edit;
    }

    @Override
    public void initViews() {
        ivMemberHead = getViewById(R.id.iv_member_head);
        etMemberNm = getViewById(R.id.et_member_nm);
        tvMemberAge = getViewById(R.id.tv_member_age);
        etMemberIdentity = getViewById(R.id.et_member_identity);
        etMemberCountry = getViewById(R.id.et_member_country);
        etMemberIntro = getViewById(R.id.et_member_intro);
        rvImags = getViewById(R.id.rv_imgs);
        tvPreview = getViewById(R.id.tv_preview);
        tvUpload = getViewById(R.id.tv_upload);
        rlMemberHead = getViewById(R.id.rl_member_head);
        tvIntroCount = getViewById(R.id.tv_intro_count);

        setBack();
        setHeadTitle(R.string.home_page_member_edit_tip);
    }

    @Override
    public void initEvents() {
        tvPreview.setOnClickListener(this);
        tvUpload.setOnClickListener(this);
        rlMemberHead.setOnClickListener(this);
        // Shows a zero count before any typing; the watcher below rewrites it with the intro's
        // current length after every edit.
        tvIntroCount.setText(String.format(getString(R.string.home_page_member_intro_count_format), 0));
        etMemberIntro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                tvIntroCount.setText(String.format(getString(R.string.home_page_member_intro_count_format), length));
            }
        });
        tvMemberAge.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        cameraPhoto = new CameraPhoto(BaseApplication.m_appContext);
        galleryPhoto = new GalleryPhoto(BaseApplication.m_appContext);

        // Seeds the list with the add tile so the grid is never empty and later photos can be
        // inserted ahead of it.
        imgWrappers.add(EditImgWrapper.create(R.mipmap.found_add_pic));

        final int left = DensityUtils.dp2px(BaseApplication.m_appContext, 5);
        rvImags.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int pos = parent.getChildAdapterPosition(view);
                // Every item except the first gets a 5dp left gap, including items that start a
                // new row of the grid.
                if (pos > 0) {
                    outRect.left = left;
                }
            }
        });

        rvImags.setLayoutManager(new GridLayoutManager(this, MAX_PIC));
        memberImgAdapter = new MemberImgAdapter(this, imgWrappers, R.layout.item_member_img_edit);
        rvImags.setAdapter(memberImgAdapter);
    }

    private void camera() {
        try {
            // The photo path is read back from cameraPhoto in onActivityResult, so the same
            // instance must survive until the result arrives.
            startActivityForResult(cameraPhoto.takePhotoIntent(), CAMERA_REQUEST);
            cameraPhoto.addToGallery();
        } catch (Exception e) {
            Log.i("camera", e.getMessage());
        }
    }

    private void gallery() {
        startActivityForResult(galleryPhoto.openGalleryIntent(), GALLERY_REQUEST);
    }

    private void multiGallery() {
        Intent intent = new Intent(this, AlbumActivity.class);
        // Tells the album how many more photos fit: with one photo already in the grid, size is 2,
        // so 4 - 2 = 2 may be picked.
        intent.putExtra("mMaxCount", MAX_PIC - imgWrappers.size());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.rl_member_head:
                setHead();
                break;
            case R.id.tv_member_age:
                // The chosen date is shown only if verifyBirthday accepts it; otherwise the
                // previous text stays.
                DateSelectDialog.build(this).setOnSureListener(new DateSelectDialog.DateSelect() {
                    @Override
                    public void select(String date, String year, String month, String day) {
                        if (verifyBirthday(year, month, day)) {
                            tvMemberAge.setText(date);
                        }
                    }
                });
                break;
            case R.id.tv_preview:
                preview();
                break;
            case R.id.tv_upload:
                obtain();
                // Upload runs only when param.verify() returns true and at least one real photo
                // sits before the add tile.
                if (param.verify()) {
                    if (imgWrappers.size() <= 1) {
                        ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_member_imgs_verify_tip));
                    } else {
                        uploadImgs();
                    }
                }
                break;
        }
    }

    private boolean verifyBirthday(String year, String month, String day) {
        // Calendar months are zero-based, so a month string of "03" becomes 3 - 1 = 2.
        GregorianCalendar suggest = new GregorianCalendar(Integer.parseInt(year), getRealValue(month) - 1, getRealValue(day));

        Calendar nowCal = Calendar.getInstance();
        // Current date rebuilt without the time of day, so picking today gives two equal dates and
        // before() returns false, which rejects it.
        GregorianCalendar now = new GregorianCalendar(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DAY_OF_MONTH));
        boolean result = suggest.before(now);
        if (!result) {
            ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.home_page_birthday_after_tip));
        }
        return result;
    }

    /**
     * Turns a date part into an int, giving 0 for null or empty text and dropping one leading
     * zero, so "07" becomes 7.
     */
    private int getRealValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            if (value.length() == 2 && value.startsWith("0")) {
                value = value.substring(1);
            }
            return Integer.parseInt(value);
        }

    }

    /**
     * Builds the profile as it would be shown and opens the intro screen in preview mode, without
     * uploading anything.
     */
    private void preview() {
        obtain();
        if (param.verify()) {
            if (imgWrappers.size() <= 1) {
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_member_imgs_verify_tip));
            } else {
                UserMemberDetailInfo detailInfo = new UserMemberDetailInfo();

                detailInfo.setAvatar(param.getAvatar());
                detailInfo.setBirthday(param.getBirthday());
                detailInfo.setCountry(param.getCountry());
                detailInfo.setIdentity(param.getIdentity());
                detailInfo.setIntroduction(param.getIntroduction());
                detailInfo.setNickname(param.getNickname());

                List<String> imageUrls = new ArrayList<>();
                // Stops before the last index to skip the add tile; the values passed are local
                // file paths, because grid photos are uploaded only on the upload button.
                for (int i = 0; i < imgWrappers.size() - 1; i++) {
                    imageUrls.add(imgWrappers.get(i).getUrl());
                }
                detailInfo.setImage(imageUrls);

                UserMemberIntroduceActivity.startPreView(this, detailInfo);
            }
        }
    }

    /**
     * Creates the shared parameter on first use and copies the current field text into it; the
     * birthday is the age label's text, empty until a date is picked.
     */
    private void obtain() {
        if (param == null) {
            param = UserMemberParam.create("/app2/star/add_star_member");
        }
        param.setNickname(etMemberNm.getText().toString());
        param.setBirthday(tvMemberAge.getText().toString());
        param.setIdentity(etMemberIdentity.getText().toString());
        param.setCountry(etMemberCountry.getText().toString());
        param.setIntroduction(etMemberIntro.getText().toString());
    }

    /**
     * SET_MODE 0 makes the camera result and the upload callback treat the picked image as the
     * avatar.
     */
    private void setHead() {
        SET_MODE = 0;
        CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final int which) {
                // Storage permission is requested first; the camera choice then also needs camera
                // permission before the capture starts.
                applyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseAppCompatActivity.PermissionTask() {
                    @Override
                    public void operate() {
                        switch (which) {
                            case 0:
                                applyPermission(Manifest.permission.CAMERA, new BaseAppCompatActivity.PermissionTask() {
                                    @Override
                                    public void operate() {
                                        camera();
                                    }
                                });
                                break;
                            case 1:
                                gallery();
                                break;
                        }
                    }
                });

            }
        }, getString(R.string.camera_tip), getString(R.string.gallery_tip));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Album selections are read here because onRestart runs on return from the album screen
        // and before any later onPause clears the shared list.
        if (CHOOSE_PIC_MODE == 1) {
            getPics();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Emptying the shared list on each pause means a later onRestart, with CHOOSE_PIC_MODE
        // still 1, adds nothing twice.
        Bimp.tempSelectBitmap.clear();
    }

    private void getPics() {
        int size = Bimp.tempSelectBitmap.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Each selection goes to index 0, so selections A then B end up as [B, A, add
                // tile] and the add tile stays last.
                imgWrappers.add(0, EditImgWrapper.create(Bimp.tempSelectBitmap.get(i).imagePath));
            }
            memberImgAdapter.notifyDataSetChanged();
        }
    }

    private void selectPic() {
        // SET_MODE 1 sends camera results into the grid instead of uploading them.
        SET_MODE = 1;
        CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final int which) {
                applyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseAppCompatActivity.PermissionTask() {
                    @Override
                    public void operate() {
                        switch (which) {
                            case 0:
                                CHOOSE_PIC_MODE = 0;
                                applyPermission(Manifest.permission.CAMERA, new BaseAppCompatActivity.PermissionTask() {
                                    @Override
                                    public void operate() {
                                        camera();
                                    }
                                });
                                break;

                            case 1:
                                // Clears leftovers before the album screen fills the shared list
                                // with the new selections.
                                Bimp.tempSelectBitmap.clear();
                                CHOOSE_PIC_MODE = 1;
                                multiGallery();
                                break;
                        }
                    }
                });

            }
        }, getString(R.string.camera_tip), getString(R.string.gallery_tip));
    }

    /**
     * Scales the file toward a 40dp by 40dp target and uploads it, unless a multi-photo run was
     * cancelled, in which case it only closes the progress dialog.
     */
    private void uploadImage(String filePath, boolean isMulti) {
        Bitmap bimap = ImageUtil.getInstance().cSize(filePath, DensityUtils.dp2px(BaseApplication.m_appContext, 40), DensityUtils.dp2px(BaseApplication.m_appContext, 40));

        if (isMulti && isCancle) {
            updloadDialog.dismiss();
            updloadDialog = null;
        } else {
            upload(bimap);
        }
    }

    private void upload(Bitmap bimap) {
        UserUploadManager.getInstance().uploadOnlyImageToQNService(bimap, new UploadCallBack() {
            @Override
            public void finish(int id, Object obj) {
                // The callback payload is read as JSON text holding a "url" field; on a parse
                // error only the stack trace is printed and no state changes.
                String result = String.valueOf(obj);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String url = jsonObject.getString("url");

                    if (param == null) {
                        param = UserMemberParam.create("/app2/star/add_star_member");
                    }

                    // Avatar mode: stores the URL as the avatar and shows it cropped to a circle
                    // in the header image.
                    if (SET_MODE == 0) {
                        ToastTool.showShort(mContext, R.string.upload_img_success);
                        param.setAvatar(url);
                        GlideImgManager.loadImage(UserMemberEditActivity.this, url, ivMemberHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                    } else if (SET_MODE == 1) {
                        DebugTool.info("imgs:" + url);
                        // Photo mode: the URL is appended before the counter moves, so param's
                        // images follow grid order.
                        param.appendImg(url);
                        finishTask++;

                        // With two photos, totalTask is 2: the first finish makes finishTask 1 and
                        // uploads index 1, and the second makes it 2, which closes the dialog and
                        // posts the profile.
                        if (finishTask < totalTask) {
                            progressBar.setProgress(0);
                            UserMemberEditActivity.this.next();
                        } else {
                            updloadDialog.dismiss();
                            updloadDialog = null;
                            ToastTool.showShort(mContext, R.string.upload_img_success);
                            UserMemberEditActivity.this.request();
                        }
                        // Shows the number of the photo now uploading, capped at the total, so 2
                        // of 2 finished still reads "2/2".
                        tvProgressCount.setText(Math.min(finishTask + 1, totalTask) + "/" + totalTask);
                        DebugTool.info("img:" + param.getImage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int id, Object obj) {
                // Only logs and toasts; the counters stay as they are and the next upload is not
                // started.
                DebugTool.info("takepic------------->>>Id:" + id + ",obj:" + obj.toString());
                ToastTool.showShort(mContext, R.string.upload_failed);
            }

            @Override
            public void progress(int id, double percent) {
                // Progress is only drawn for photo uploads; the value is multiplied by 100 to fill
                // the bar, so a percent of 0.42 draws 42.
                if (SET_MODE != 0) {
                    DebugTool.info("id:" + id + ",progress:" + percent);
                    if (progressBar != null)
                        progressBar.setProgress((int) (percent * 100));
                }
            }

            @Override
            public boolean stopTask(int id) {
                // Polled through the upload callback so a cancel from the dialog can reach an
                // upload already in progress.
                return isCancle;
            }
        });
    }

    private void request() {
        // Posts the filled parameter, finishing the screen on success; on failure it only logs, so
        // the screen stays open.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {

            @Override
            public void onSuccess(Result<String> result) {
                ToastTool.showShort(BaseApplication.m_appContext, "add success");
                UserMemberEditActivity.this.finish();
            }

            @Override
            public void onFail(int code, String msg) {
                DebugTool.info("code:" + code + ",msg:" + msg);
            }
        }, param);
    }

    private void next() {

        // finishTask has already been incremented, so it now indexes the next photo in the grid.
        String filePath = imgWrappers.get(finishTask).getUrl();
        Bitmap bitmap = ImageUtil.getInstance().cSize(filePath, DensityUtils.dp2px(BaseApplication.m_appContext, 40), DensityUtils.dp2px(BaseApplication.m_appContext, 40));

        upload(bitmap);
    }

    /**
     * Starts a sequential run: resets the counters, clears any image list left from an earlier
     * run, opens the progress dialog, then uploads index 0; later photos are chained from the
     * finish callback.
     */
    private void uploadImgs() {
        if (imgWrappers.size() > 1) {
            SET_MODE = 1;
            isCancle = false;
            showUploading();
            // One less than the list size, so the add tile is not uploaded.
            totalTask = imgWrappers.size() - 1;
            finishTask = 0;
            param.setImage("");
            tvProgressCount.setText(Math.min(finishTask + 1, totalTask) + "/" + totalTask);
            String filePath = imgWrappers.get(0).getUrl();
            Bitmap bitmap = ImageUtil.getInstance().cSize(filePath, DensityUtils.dp2px(BaseApplication.m_appContext, 40), DensityUtils.dp2px(BaseApplication.m_appContext, 40));

            upload(bitmap);
        }
    }

    private void showUploading() {
        // The dialog must exist before the first upload starts, because the callbacks write to its
        // progress bar and count label.
        updloadDialog = new AlertDialog.Builder(mContext, R.style.dialog_bond).create();

        updloadDialog.setCanceledOnTouchOutside(false);
        // Back can close the dialog but a tap outside cannot; only the cancel button sets
        // isCancle.
        updloadDialog.setCancelable(true);
        updloadDialog.show();
        updloadDialog.setContentView(getUploadDialogView());
    }

    private View getUploadDialogView() {
        View downView = LayoutInflater.from(mContext).inflate(R.layout.dialog_upload_audios, null);

        progressBar = (ProgressBar) downView.findViewById(R.id.progress_down);
        tvProgress = (TextView) downView.findViewById(R.id.tv_progress);
        tvProgressCount = (TextView) downView.findViewById(R.id.tv_progress);
        tvCancle = (TextView) downView.findViewById(R.id.tv_sure);
        // Cancel flags the run, closes the dialog, zeroes both counters and empties the image list
        // on param, so a later run starts from nothing.
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCancle = true;
                updloadDialog.dismiss();
                totalTask = 0;
                finishTask = 0;

                if (param != null) {
                    param.setImage("");
                }
            }
        });
        return downView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or gallery, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                String photoFilePath = cameraPhoto.getPhotoPath();
                // In grid mode the photo path is placed ahead of the add tile and shown; in avatar
                // mode it is uploaded at once.
                if (SET_MODE == 1) {
                    imgWrappers.add(0, EditImgWrapper.create(photoFilePath));
                    memberImgAdapter.notifyDataSetChanged();
                } else if (SET_MODE == 0) {
                    isCancle = false;
                    uploadImage(photoFilePath, false);
                }
            } else if (requestCode == GALLERY_REQUEST) {
                // The gallery can return no intent, so there is no URI to read.
                if (data == null) {
                    return;
                }
                galleryPhoto.setPhotoUri(data.getData());
                String galleryPath = galleryPhoto.getPath();

                // Only the avatar flow opens this gallery picker, so the result is uploaded
                // straight away.
                uploadImage(galleryPath, false);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds grid items, treating the last position as the add tile and every earlier one as a
     * removable photo.
     */
    public class MemberImgAdapter extends CommRecyclerViewAdapter<EditImgWrapper> {


        public MemberImgAdapter(Context context, CustomGroup<EditImgWrapper> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final EditImgWrapper editImgWrapper) {
            final int pos = holder.getLayoutPosition();

            ImageView ivDelete = holder.getView(R.id.iv_delete);
            ImageView ivImg = holder.getView(R.id.iv_img);
            // Compares against the list's last index because the placeholder wrapper has no URL to
            // load.
            if (pos == imgWrappers.size() - 1) {
                ivDelete.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the picker only while size differs from MAX_PIC, so at most three
                        // photos plus the add tile can be reached through the tile.
                        if (MAX_PIC != imgWrappers.size()) {
                            selectPic();
                        }
                    }
                });
                ivImg.setImageResource(R.mipmap.found_add_pic);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
                GlideImgManager.loadImage(UserMemberEditActivity.this, editImgWrapper.getUrl(), ivImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
            }

            // Removes by object, and the full rebind that follows recomputes every position, so
            // the add tile is found again by index.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgWrappers.remove(editImgWrapper);
                    MemberImgAdapter.this.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Grid entry holding either a drawable resource id, used only by the add tile, or a local
     * photo path; each factory sets just one of them.
     */
    public static class EditImgWrapper implements AutoType {
        private int rId;
        private String url;

        public int getrId() {
            return rId;
        }

        public void setrId(int rId) {
            this.rId = rId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static EditImgWrapper create(String url) {
            EditImgWrapper wrapper = new EditImgWrapper();
            wrapper.setUrl(url);
            return wrapper;
        }

        public static EditImgWrapper create(int rId) {
            EditImgWrapper wrapper = new EditImgWrapper();
            wrapper.setrId(rId);
            return wrapper;
        }
    }

}
