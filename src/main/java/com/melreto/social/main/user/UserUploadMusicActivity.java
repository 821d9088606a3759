package com.melreto.social.main.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.CircleProgressView;
import com.melreto.social.main.rapspecialist.RapSpecialistLocalMusicActivity;
import com.melreto.social.main.rapspecialist.bean.LocalSongBean;
import com.melreto.social.main.recordingstudio.weight.LyricSignEditText;
import com.melreto.social.main.user.presenter.UserUploadMusicPresenter;
import com.melreto.social.main.user.views.IUserUploadMusicView;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ToastTool;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：个人上传音乐
 */
public class UserUploadMusicActivity extends BaseActivityEx implements View.OnClickListener, IUserUploadMusicView {

    // 选择音乐
    private final int TYPE_FILE = 201;
    /**
     * Request code for the song picker; onActivityResult also checks that the returned "type"
     * extra equals TYPE_FILE before reading the chosen song.
     */
    private final int MUSIC_REQUEST_CODE = 102;

    private final int COPYRIGHT_UN = 0;
    private final int COPYRIGHT_PLATFORM = 1;
    private final int COPYRIGHT_EXCLUSIVE = 2;
    private final int COPYRIGHT_EXCLUSIVE_UN = 3;

    private int mCopyright = COPYRIGHT_UN;

    /**
     * True when no audio file is being uploaded or held: the pick button shows. It goes false as
     * soon as an upload starts and stays false after it finishes, until delete or an error resets
     * it. The upload callback's stopTask returns this flag.
     */
    private boolean isMusicUpload = true;
    /**
     * True only after the audio upload callback has finished; commit refuses to run until then.
     */
    private boolean isMusicUploadFinish;
    private boolean isProtocol = true; // 是否同意协议，默认同意

    private View mUploadClickLayout;
    private View mUploadingLayout;
    private View mFileLayout;
    private EditText mNameEdit;
    private EditText mAuthorEdit;
    private ImageView mCoverImg;
    private ImageView mPlatformImg;
    private ImageView mExclusiveImg;
    private ImageView mUnExclusiveImg;
    private ImageView mProtocolImg;
    private LyricSignEditText mLyricEdit;
    private TextView mUploadNameTxt;
    private CircleProgressView mCircleProgressView;
    private View mUploadingDialogLayout;

    private LocalSongBean mLocalSongBean;
    /**
     * Filled from the "url" field of the audio upload reply and sent with the commit.
     */
    private String mMusicUrl;
    /**
     * Full-size decoded cover; commit refuses to run while it is null.
     */
    private Bitmap coverBitmap;
    private UserUploadMusicPresenter mPresenter;
    /**
     * Taken from the launching intent and forwarded unchanged to the presenter on commit.
     */
    private String actName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_upload_music);

        // May be null if the caller did not set the extra; it is passed on as is.
        actName = getIntent().getStringExtra("actName");

        mUploadClickLayout = findViewById(R.id.user_upload_music_click_upload_layout);
        mUploadingLayout = findViewById(R.id.user_upload_music_uploading_layout);
        mCircleProgressView = (CircleProgressView) findViewById(R.id.user_upload_music_upload_progress);
        mNameEdit = (EditText) findViewById(R.id.user_upload_music_name_edit);
        mAuthorEdit = (EditText) findViewById(R.id.user_upload_music_author_edit);
        mLyricEdit = (LyricSignEditText) findViewById(R.id.user_upload_music_lyric_edit);
        mUploadNameTxt = (TextView) findViewById(R.id.user_upload_music_name_txt);
        mCoverImg = (ImageView) findViewById(R.id.user_upload_music_cover_img);
        mPlatformImg = (ImageView) findViewById(R.id.user_upload_music_copyright_platform_img);
        mExclusiveImg = (ImageView) findViewById(R.id.user_upload_music_copyright_exclusive_img);
        mUnExclusiveImg = (ImageView) findViewById(R.id.user_upload_music_copyright_exclusive_un_img);
        mProtocolImg = (ImageView) findViewById(R.id.rap_specialist_music_upload_protocol_of_usage_img);
        mFileLayout = findViewById(R.id.user_upload_music_file_layout);

        findViewById(R.id.rap_specialist_upload_music_commit_txt).setOnClickListener(this);
        findViewById(R.id.user_upload_music_back_txt).setOnClickListener(this);
        findViewById(R.id.user_upload_music_delete_img).setOnClickListener(this);
        mUploadClickLayout.setOnClickListener(this);
        mCoverImg.setOnClickListener(this);
        mProtocolImg.setOnClickListener(this);
        findViewById(R.id.user_upload_music_copyright_platform_view).setOnClickListener(this);
        findViewById(R.id.user_upload_music_copyright_exclusive_view).setOnClickListener(this);
        findViewById(R.id.user_upload_music_copyright_exclusive_un_view).setOnClickListener(this);
        findViewById(R.id.rap_specialist_music_upload_protocol_of_usage_txt).setOnClickListener(this);
        findViewById(R.id.user_upload_music_copyright_txt).setOnClickListener(this);

        // Linear interpolation keeps the rotation of the loading image at a steady speed.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_center_rotate);
        anim.setInterpolator(new LinearInterpolator());
        final ImageView loadingImg = (ImageView) findViewById(R.id.user_upload_music_loading_img);
        loadingImg.startAnimation(anim);
        // The overlay gets this activity as click listener but has no case in onClick, so taps on
        // it are consumed and do not reach the form beneath while a commit is running.
        mUploadingDialogLayout = findViewById(R.id.user_upload_music_loading_layout);
        mUploadingDialogLayout.setOnClickListener(this);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused; the commit branch calls mPresenter directly rather than through
        // this method.
        if (mPresenter == null) mPresenter = new UserUploadMusicPresenter();
        return mPresenter;
    }

    @Override
    public void onBackPressed() {
        // While a file is uploading or has been uploaded but not committed, leaving asks for
        // confirmation first; otherwise back works normally.
        if (!isMusicUpload) {
            CommonSureDialog.show(this, AppUtil.getString(R.string.upload_exit_hint), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_upload_music_back_txt:
                onBackPressed();
                break;
            // 上传音乐
            case R.id.user_upload_music_click_upload_layout:
                // The picker gets TYPE_FILE as "type" and is expected to return it, together with
                // a LocalSongBean, under MUSIC_REQUEST_CODE.
                Intent intentMusic = new Intent(this, RapSpecialistLocalMusicActivity.class);
                intentMusic.putExtra("type", TYPE_FILE);
                startActivityForResult(intentMusic, MUSIC_REQUEST_CODE);
                break;
            // 选择封面
            case R.id.user_upload_music_cover_img:
                gallery();
                break;
            // 删除
            case R.id.user_upload_music_delete_img:
                // The dialog wording depends on whether the file already finished uploading.
                // Confirming returns both flags to the idle state, which also makes stopTask
                // report true for an upload still running.
                CommonSureDialog.show(this, isMusicUploadFinish ? AppUtil.getString(R.string.upload_stop_info_delete) : AppUtil.getString(R.string.upload_stop_info), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        // 删除
                        isMusicUpload = true;
                        isMusicUploadFinish = false;
                        showUploadStatus();
                    }
                });
                break;
            // 提交
            case R.id.rap_specialist_upload_music_commit_txt:
                if (!isMusicUploadFinish) {
                    if (isMusicUpload) {
                        ToastTool.showShort(AppUtil.getApplicationContext(),R.string.rap_specialist_music_upload_music);
                    } else {
                        ToastTool.showShort(AppUtil.getApplicationContext(),R.string.rap_specialist_music_upload_music_uploading);
                    }
                    return;
                }
                final String musicName = mNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(musicName)) {
                    ToastTool.showShort(AppUtil.getApplicationContext(),R.string.rap_specialist_music_upload_title_null);
                    return;
                }
                // The author may be empty; it is trimmed but not validated.
                final String authorName = mAuthorEdit.getText().toString().trim();
                if (coverBitmap == null) {
                    ToastTool.showShort(AppUtil.getApplicationContext(),R.string.rap_specialist_music_upload_cover_null);
                    return;
                }
                if (mCopyright == COPYRIGHT_UN) {
                    ToastTool.showShort(AppUtil.getApplicationContext(),R.string.register_read_copyright_first);
                    return;
                }
                if (!isProtocol) {
                    ToastTool.showShort(AppUtil.getApplicationContext(),R.string.register_read_protocol_first);
                    return;
                }
                if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
                    ToastTool.showShort(AppUtil.getApplicationContext(),R.string.net_null_msg);
                    return;
                }

                // A finished upload without a URL means the reply held no readable "url"; the file
                // area is reset so the user picks the song again.
                if (TextUtils.isEmpty(mMusicUrl)) {
                    isMusicUpload = true;
                    isMusicUploadFinish = false;
                    showUploadStatus();
                    ToastTool.showShort(AppUtil.getApplicationContext(),R.string.rap_specialist_music_upload_data_error);
                    return;
                }

                // The overlay stays up until the presenter calls onUploadFinish or onUploadError.
                mUploadingDialogLayout.setVisibility(View.VISIBLE);
                // Lyrics go as the HTML string built by the lyric editor, and the duration comes
                // from the song chosen in onActivityResult.
                mPresenter.upload(mMusicUrl, coverBitmap, musicName, authorName, mLyricEdit.createHtmlString(), mLocalSongBean.getDuration(), mCopyright, actName);

                break;
            // 选择权利
            case R.id.user_upload_music_copyright_platform_view:
                mCopyright = COPYRIGHT_PLATFORM;
                changeCopyright();
                break;
            case R.id.user_upload_music_copyright_exclusive_view:
                mCopyright = COPYRIGHT_EXCLUSIVE;
                changeCopyright();
                break;
            case R.id.user_upload_music_copyright_exclusive_un_view:
                mCopyright = COPYRIGHT_EXCLUSIVE_UN;
                changeCopyright();
                break;
            case R.id.user_upload_music_copyright_txt:
                // 版权说明页
                BaseH5Activity.startWeb(this, 42);
                break;
            // 选择同意
            case R.id.rap_specialist_music_upload_protocol_of_usage_img:
                // Toggles agreement: when agreed the image shows the tick with no background,
                // otherwise the tick is cleared and a stroked border is shown instead.
                isProtocol = !isProtocol;
                mProtocolImg.setImageResource(isProtocol ? R.mipmap.icon_ttongyi : 0);
                mProtocolImg.setBackgroundResource(isProtocol ? 0 : R.drawable.bg_white_rect_stroke);
                break;
            case R.id.rap_specialist_music_upload_protocol_of_usage_txt:
                BaseH5Activity.startWeb(this, "http://beat.music-site.example/rule.html");
                break;
            default:
        }
    }

    /**
     * Puts the screen into the uploading state with progress at 0 before starting the transfer, so
     * the pick button hides at once.
     */
    public void uploadMusicFile(final LocalSongBean localSongBean) {
        mUploadNameTxt.setText(R.string.tidal_pat_uploading_);
        mCircleProgressView.setVisibility(View.VISIBLE);
        mCircleProgressView.setProgress(0);
        isMusicUpload = false;
        showUploadStatus();
        // The callbacks update the same two flags that delete and commit read, so their order of
        // arrival decides what the screen shows.
        UserUploadManager.getInstance().uploadOnlyOneAudio(localSongBean.getPath(), new UploadCallBack() {
            @Override
            public void finish(int taskId, Object obj) {
                isMusicUploadFinish = true;
                mCircleProgressView.setVisibility(View.GONE);
                mUploadNameTxt.setText(localSongBean.getSong());
                try {
                    // If the reply cannot be parsed, the exception is only printed and mMusicUrl
                    // is left unchanged; commit then catches an empty URL.
                    mMusicUrl = new JSONObject(obj.toString()).getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showUploadStatus();
            }

            @Override
            public void error(int taskId, Object obj) {
                // The failure toast appears only if the user had not already cancelled by
                // deleting, since delete has set isMusicUpload to true by then.
                if (!isMusicUpload) {
                    ToastTool.showShort(AppUtil.getApplicationContext(),R.string.upload_toqiniu_fail);
                }
                isMusicUpload = true;
                showUploadStatus();
            }

            @Override
            public void progress(int taskId, double percent) {
                // The percent is scaled by 100 for the view, so 0.42 is shown as 42.0.
                mCircleProgressView.setProgress((float) (percent * 100));
            }

            @Override
            public boolean stopTask(int taskId) {
                // Returns true once delete or an error has reset the state, telling the manager
                // the task is no longer wanted.
                return isMusicUpload;
            }
        });
    }

    /**
     * The two flags act independently: isMusicUpload picks which layout is visible,
     * isMusicUploadFinish picks the file area background.
     */
    public void showUploadStatus() {
        if (isMusicUpload) {
            mUploadClickLayout.setVisibility(View.VISIBLE);
            mUploadingLayout.setVisibility(View.GONE);
        } else {
            mUploadClickLayout.setVisibility(View.GONE);
            mUploadingLayout.setVisibility(View.VISIBLE);
        }
        if (isMusicUploadFinish) {
            mFileLayout.setBackgroundColor(AppUtil.getColor(R.color.few_10_transparency_white));
        } else {
            mFileLayout.setBackgroundResource(R.drawable.bg_line_big);
        }
    }

    public void changeCopyright() {
        switch (mCopyright) {
            case COPYRIGHT_UN:
                mPlatformImg.setImageResource(0);
                mExclusiveImg.setImageResource(0);
                mUnExclusiveImg.setImageResource(0);
                break;
            case COPYRIGHT_PLATFORM:
                mPlatformImg.setImageResource(R.mipmap.icon_xuanz);
                mExclusiveImg.setImageResource(0);
                mUnExclusiveImg.setImageResource(0);
                break;
            case COPYRIGHT_EXCLUSIVE:
                mPlatformImg.setImageResource(0);
                mExclusiveImg.setImageResource(R.mipmap.icon_xuanz);
                mUnExclusiveImg.setImageResource(0);
                break;
            case COPYRIGHT_EXCLUSIVE_UN:
                mPlatformImg.setImageResource(0);
                mExclusiveImg.setImageResource(0);
                mUnExclusiveImg.setImageResource(R.mipmap.icon_xuanz);
                break;
            default:
                break;
        }
    }

    private ImageTools mImageTools;
    /**
     * Crop destination, set in gallery() to the same external storage path that the request code 4
     * branch later decodes.
     */
    private Uri cropImgUri;
    private final String PHOTO_FILE_NAME = "/temp_photo.jpg";

    public void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (null == mImageTools) {
            mImageTools = new ImageTools(this);
        }
        // The URI is prepared before the picker opens so it is ready when the request code 1
        // result arrives.
        cropImgUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME));
        startActivityForResult(intent, 1);
    }

    /**
     * Only the fully mounted state counts; a read-only or missing card returns false.
     */
    public boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    private File tempFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent ends handling for every request code, including the crop branches.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case MUSIC_REQUEST_CODE:
                Bundle bundle = data.getExtras();
                // The picker result must carry the same TYPE_FILE value before the song is read,
                // and a null song is ignored.
                int type = bundle.getInt("type");
                if (type == TYPE_FILE) {
                    mLocalSongBean = (LocalSongBean) bundle.getSerializable("mLocalSongBean");
                    if (mLocalSongBean != null) {
                        uploadMusicFile(mLocalSongBean);
                    }
                }

                break;
            case 1:
                // -1 is RESULT_OK; the picked image is cropped into cropImgUri at a 1 by 1 aspect
                // when storage is mounted.
                if (resultCode == -1 && data != null) {
                    if (hasSdcard()) {
                        // 本地剪裁
                        if (null == mImageTools) {
                            mImageTools = new ImageTools(this);
                        }
                        mImageTools.startCrop(data.getData(), cropImgUri, 1, 1);
                    } else {
                        ToastTool.show(AppUtil.getApplicationContext(),"\u8bf7\u68c0\u67e5\u60a8\u7684\u5b58\u50a8\u5361!", 0);
                    }
                }
                break;
            case 3:
                // 0 is RESULT_CANCELED, so a cancelled request code 3 result does nothing;
                // otherwise the file at PHOTO_FILE_NAME is cropped into cropImgUri.
                if (resultCode == 0) {
                    return;
                } else {
                    if (hasSdcard()) {
                        tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                        // 剪裁
                        if (null == mImageTools) {
                            mImageTools = new ImageTools(this);
                        }
                        mImageTools.startCrop(Uri.fromFile(tempFile), cropImgUri);
                    } else {
                        ToastTool.show(AppUtil.getApplicationContext(),"\u8bf7\u68c0\u67e5\u60a8\u7684\u5b58\u50a8\u5361!", 0);
                    }
                }
                break;
            case 4:// 压缩图片
                try {
                    // The preview is decoded at 40dp square converted to pixels, for example 120 x
                    // 120 px at density 3; the cover that gets uploaded keeps its full size.
                    int size = DensityUtils.dp2px(BaseApplication.m_appContext, 40);
                    // Both decodes read the same file; the cover is shown only when both succeed,
                    // though coverBitmap keeps whatever the full decode returned.
                    coverBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME);
                    Bitmap preview = ImageUtil.getInstance()
                            .cSize(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME, size, size);

                    if (null != coverBitmap && null != preview) {
                        // The preview is re-encoded as lossless PNG bytes so Glide can load it and
                        // apply CenterCrop to fill the cover view.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        preview.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] b = stream.toByteArray();
                        Glide.with(this).load(b).transform(new CenterCrop(this)).into(mCoverImg);
                    }
                } catch (Exception e) {
                    // Any failure while decoding or showing the cover is shown to the user as the
                    // exception message.
                    ToastTool.showShort(AppUtil.getApplicationContext(),e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Called by the presenter after a successful commit; the screen closes right after the toast.
     */
    @Override
    public void onUploadFinish() {
        mUploadingDialogLayout.setVisibility(View.GONE);
        ToastTool.showShort(AppUtil.getApplicationContext(),R.string.upload_succeed);
        finish();
    }

    /**
     * Hides the overlay so the form can be used and committed again, and shows the message from
     * the presenter.
     */
    @Override
    public void onUploadError(String msg) {
        mUploadingDialogLayout.setVisibility(View.GONE);
        ToastTool.showShort(AppUtil.getApplicationContext(),msg);
    }



}
