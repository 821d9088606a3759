/*
 * Collects what is needed to upload a rap track and hands it to RapSpecialistManager: a local
 * song, an optional project source file, a title, an author, a cropped cover image, a music style
 * and a public/private flag. onCreate wires the click handlers and loads the style list into the
 * inner StyleSelectorAdapter in the background. onClick opens the pickers, flips the flags and
 * runs the submit checks, and onActivityResult stores the song, the source file and the cover. The
 * cover goes through gallery(), a crop that writes to a shared temp file, and a decode that fills
 * coverBitmap. A submit that passes every check packs the fields into an UploadMusicEvent, starts
 * the upload, posts the event on EventBus and closes the screen.
 */
package com.melreto.social.main.rapspecialist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.FilePicker;
import cn.qqtheme.framework.util.StorageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.rapspecialist.bean.LocalSongBean;
import com.melreto.social.main.rapspecialist.bean.UploadMusicEvent;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.tidalpat.bean.MusicSortListBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.ToastTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RapSpecialistUploadMusicActivity extends BaseActivity implements View.OnClickListener {
    private final int LYRIC_REQUEST_CODE = 102;
    private final int LYRIC_RESULT_CODE = 103;
    private final int CONTENT_REQUEST_CODE = 301;
    /**
     * Sent as the "type" extra when the local music picker is opened, and read back from its
     * result to decide whether the returned bean is the main song or the source file.
     */
    private final int TYPE_FILE = 201;
    private final int TYPE_SOURCE_FILE = 202;
    private EditText mEditText;
    private EditText mAuthorEdit;

    private TextView mNameTxt;
    private TextView mSourceNameTxt;
    private ImageView mPublicImg;
    private ImageView mPrivateImg;
    private ImageView mProtocolImg;
    private ImageView mCoverImg;

    private boolean isPublic = true;
    private boolean isProtocol = true;

    /**
     * The main song must be set before submit will go ahead; it is filled only from a TYPE_FILE
     * result of the local music picker.
     */
    private LocalSongBean mLocalSongBean;
    /**
     * The source file is optional: submit never checks it, so the event may carry null here.
     */
    private LocalSongBean mSourceLocalSongBean;
    private StyleSelectorAdapter mStyleSelectorAdapter;
    /**
     * Full-size decoded cover that submit requires and places in the upload event; it stays null
     * until a crop result decodes.
     */
    private Bitmap coverBitmap;

    /**
     * Read from the launching intent and passed through unchanged into the upload event.
     */
    private String actName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rap_specialist_upload_music);
        actName = getIntent().getStringExtra("actName");
        findViewById(R.id.rap_specialist_upload_music_back_txt).setOnClickListener(this);
        findViewById(R.id.rap_specialist_upload_music_commit_txt).setOnClickListener(this);

        mEditText = (EditText) findViewById(R.id.rap_specialist_upload_music_edit);
        mAuthorEdit = (EditText) findViewById(R.id.rap_specialist_upload_music_author_edit);

        mNameTxt = (TextView) findViewById(R.id.rap_specialist_upload_music_file_name_txt);
        mSourceNameTxt = (TextView) findViewById(R.id.rap_specialist_upload_music_source_file_name_txt);
        mPublicImg = (ImageView) findViewById(R.id.rap_specialist_upload_music_public_img);
        mPrivateImg = (ImageView) findViewById(R.id.rap_specialist_upload_music_private_img);
        mProtocolImg = (ImageView) findViewById(R.id.rap_specialist_music_upload_protocol_of_usage_img);
        findViewById(R.id.rap_specialist_music_upload_protocol_of_usage_txt).setOnClickListener(this);
        mCoverImg = (ImageView) findViewById(R.id.rap_specialist_upload_music_cover_img);

        mNameTxt.setOnClickListener(this);
        mSourceNameTxt.setOnClickListener(this);
        mProtocolImg.setOnClickListener(this);
        mCoverImg.setOnClickListener(this);
        findViewById(R.id.rap_specialist_upload_music_public_view).setOnClickListener(this);
        findViewById(R.id.rap_specialist_upload_music_private_view).setOnClickListener(this);

        RecyclerView musicRecyclerView = (RecyclerView) findViewById(R.id.rap_specialist_upload_music_style_recycler_view);
        musicRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mStyleSelectorAdapter = new StyleSelectorAdapter();
        musicRecyclerView.setAdapter(mStyleSelectorAdapter);

        // The style grid starts empty and fills only when this request succeeds; until then no
        // style can be picked, so submit stops at the style check.
        TidalPatNetManager.getInstance().getMusicClassifyData(new PostUI<List<MusicSortListBean>>() {

            @Override
            public void onSucceed(HttpResponseData<List<MusicSortListBean>> result) {
                mStyleSelectorAdapter.setData(result.getData());
            }

            @Override
            public void onFailed(int requestCode, String errorMsg) {
                ToastTool.showShort(AppUtil.getApplicationContext(), errorMsg);
            }
        });

        TextView sourceFileHintTxt = (TextView) findViewById(R.id.rap_specialist_upload_music_source_file_hint_txt);
        // If the HTML parse throws, the trace is printed and the hint keeps the text set in the
        // layout.
        try {
            sourceFileHintTxt.setText(Html.fromHtml("上传伴奏工程源文件可让我们判定您作品的原创性<br/>原创伴奏参加活动，可获得排名奖励分成<br/>如手机传不了工程文件，请用电脑访问&nbsp;<font color='#EBD9B0'>beat.musicsite.example</font>&nbsp;进行上传"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so both the system back key and the back text,
        // which calls this method, report the event.
        PageEventReport.reportClickEvent(800000100);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rap_specialist_upload_music_back_txt:
                onBackPressed();
                break;
            case R.id.rap_specialist_upload_music_file_name_txt:
                // Only TYPE_FILE is sent from here, so a result from this launch sets the main
                // song.
                Intent intent = new Intent(this, RapSpecialistLocalMusicActivity.class);
                intent.putExtra("type", TYPE_FILE);
                startActivityForResult(intent, LYRIC_REQUEST_CODE);
                break;
            case R.id.rap_specialist_upload_music_source_file_name_txt:
                FilePicker picker = new FilePicker(this, FilePicker.FILE);
                picker.setRootPath(StorageUtils.getExternalRootPath());
                picker.setItemHeight(50);
                picker.setOnFilePickListener(new FilePicker.OnFilePickListener() {
                    @Override
                    public void onFilePicked(String currentPath) {
                        // A new bean replaces the previous source selection before the checks, so
                        // a rejected pick leaves an empty bean in this field while the name text
                        // keeps showing the last accepted name.
                        mSourceLocalSongBean = new LocalSongBean();
                        DebugTool.warn("mSourceLocalSongBean:" + currentPath);
                        if (TextUtils.isEmpty(currentPath)) {
                            ToastTool.showShort(AppUtil.getApplicationContext(), R.string.rap_specialist_music_upload_file_selector_error);
                            return;
                        }

                        long fileSize = FileUtils.getFileSize(currentPath);
                        if (fileSize <= 0) {
                            ToastTool.showShort(AppUtil.getApplicationContext(), R.string.rap_specialist_music_upload_file_size_zero);
                            return;
                        }

                        mSourceLocalSongBean.setPath(currentPath);
                        // The file name is the last path segment, e.g. "/sdcard/beats/proj.flp"
                        // splits into "", "sdcard", "beats", "proj.flp" and gives "proj.flp"; a
                        // path with no separator gives one element, and the name becomes "".
                        String[] array = currentPath.split(File.separator);
                        mSourceLocalSongBean.setSong(array.length > 1 ? array[array.length - 1] : "");
                        if (mSourceNameTxt != null) {
                            mSourceNameTxt.setText(mSourceLocalSongBean.getSong());
                        }
                    }
                });
                picker.show();
                break;
            case R.id.rap_specialist_upload_music_public_view:
                // The two views work as a radio pair: the chosen side shows the check icon and the
                // other has its image cleared.
                isPublic = true;
                mPublicImg.setImageResource(R.mipmap.icon_xuanz);
                mPrivateImg.setImageResource(0);
                break;
            case R.id.rap_specialist_upload_music_private_view:
                isPublic = false;
                mPublicImg.setImageResource(0);
                mPrivateImg.setImageResource(R.mipmap.icon_xuanz);
                break;
            case R.id.rap_specialist_music_upload_protocol_of_usage_img:
                // The agreement starts checked; each tap flips it, showing the icon when checked
                // and a stroked white box when not, and submit is refused while it is unchecked.
                isProtocol = !isProtocol;
                mProtocolImg.setImageResource(isProtocol ? R.mipmap.icon_ttongyi : 0);
                mProtocolImg.setBackgroundResource(isProtocol ? 0 : R.drawable.bg_white_rect_stroke);
                break;
            case R.id.rap_specialist_music_upload_protocol_of_usage_txt:
                BaseH5Activity.startWeb(this, "http://beat.musicsite.example/rule.html");
                break;
            case R.id.rap_specialist_upload_music_cover_img:
                // The gallery opens only through the permission task, so the picker is not
                // launched unless applyPermission runs the task.
                applyPermission("android.permission.WRITE_EXTERNAL_STORAGE", new BaseAppCompatActivity.PermissionTask() {
                    @Override
                    public void operate() {
                        gallery();
                    }
                });
                break;
            case R.id.rap_specialist_upload_music_commit_txt:
                String name = mEditText.getText().toString().trim();
                // The checks run in this fixed order and the first failure shows its message and
                // returns, so the user sees one problem at a time.
                if (mLocalSongBean == null) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.rap_specialist_music_upload_music_un_exist);
                    return;
                }

                if (TextUtils.isEmpty(name)) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.rap_specialist_music_upload_title_null);
                    return;
                }

                String author = mAuthorEdit.getText().toString().trim();
                if (TextUtils.isEmpty(author)) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.rap_specialist_music_upload_author_null);
                    return;
                }

                if (coverBitmap == null) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.rap_specialist_music_upload_cover_null);
                    return;
                }

                if (mStyleSelectorAdapter.getMusicSortListBean() == null) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.rap_specialist_music_upload_style_null);
                    return;
                }

                if (!isProtocol) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.register_read_protocol_first);
                    return;
                }

                // Only one upload may run at a time; while the manager reports one in progress, a
                // new submit is refused and this screen stays open.
                if (RapSpecialistManager.getInstance().isUploading()) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.rap_specialist_music_upload_task_exist);
                    return;
                }

                // The typed title overwrites the song name taken from the picker, so the upload
                // carries the user's title rather than the file's name.
                mLocalSongBean.setSong(name);
                UploadMusicEvent uploadMusicEvent = new UploadMusicEvent();
                uploadMusicEvent.setLocalSongBean(mLocalSongBean);
                uploadMusicEvent.setSourceLocalSongBean(mSourceLocalSongBean);
                uploadMusicEvent.setAuthorStr(author);
                uploadMusicEvent.setCategoryId(mStyleSelectorAdapter.getMusicSortListBean().getId());
                uploadMusicEvent.setCover(coverBitmap);
                uploadMusicEvent.setPublic(isPublic);
                uploadMusicEvent.setActName(actName);
                // The upload is started here, before the event is posted, and the screen then
                // finishes at once, so the upload continues with no tie to this activity.
                RapSpecialistManager.getInstance().uploadRapMusic(uploadMusicEvent, null);

                EventBus.getDefault().post(uploadMusicEvent);
                PageEventReport.reportClickEvent(800000099);

                finish();
                break;
        }
    }

    /**
     * The crop helper is created lazily, both here and in each result branch that crops, because
     * the activity may be re-created between the gallery launch and the result.
     */
    private ImageTools mImageTools;
    private File tempFile;
    private Uri cropImgUri;

    /**
     * Opens the system image picker under request code 1 and sets cropImgUri to the temp photo
     * file, which the crop step writes to and the cover branch later decodes.
     */
    public void gallery() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (mImageTools == null) {
            mImageTools = new ImageTools(this);
        }
        cropImgUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp_photo.jpg"));
        startActivityForResult(openAlbumIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs the returned intent, so a result with no data is ignored entirely; a
        // crop that comes back without an intent leaves the cover unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // image picked from the gallery: crop it
            case 1:
                // -1 is RESULT_OK; cancelling the gallery skips the crop.
                if (resultCode == -1 && data != null) {
                    if (this.hasSdcard()) {
                        if (mImageTools == null) {
                            mImageTools = new ImageTools(this);
                        }
                        mImageTools.startCrop(data.getData(), cropImgUri, 1, 1);
                    } else {
                        ToastTool.show(AppUtil.getApplicationContext(), "请检查您的存储卡!", 0);
                    }
                }
                break;
            // photo saved to the temp file: crop it
            case 3:
                // 0 is RESULT_CANCELED, which stops here without cropping.
                if (resultCode == 0) {
                    return;
                }
                if (this.hasSdcard()) {
                    tempFile = new File(Environment.getExternalStorageDirectory(),
                            PHOTO_FILE_NAME);
                    if (mImageTools == null) {
                        mImageTools = new ImageTools(this);
                    }
                    mImageTools.startCrop(Uri.fromFile(tempFile), cropImgUri);
                } else {
                    ToastTool.show(AppUtil.getApplicationContext(), "请检查您的存储卡!", 0);
                }
                break;
            // cropped image ready: load it as the cover
            case 4:
                try {
                    // The preview edge is 40 dp converted to pixels for the current screen, so its
                    // pixel size varies with display density.
                    int size = DensityUtils.dp2px(BaseApplication.m_appContext, 40);
                    // coverBitmap, at full size, is what gets uploaded; the small preview's PNG
                    // bytes below exist only so Glide can show a center-cropped preview.
                    coverBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME);
                    Bitmap preview = ImageUtil.getInstance().cSize(
                            Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME, size, size);
                    // If either decode fails, the preview is left as it was, although coverBitmap
                    // may still have been replaced.
                    if (coverBitmap != null && preview != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        preview.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] bytes = stream.toByteArray();
                        Glide.with(this).load(bytes).transform(new CenterCrop(this)).into(mCoverImg);
                    }
                } catch (Exception e) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), e.getMessage());
                    e.printStackTrace();
                }
                break;
            case LYRIC_REQUEST_CODE:
                Bundle bundle = data.getExtras();
                // getInt gives 0 when the key is absent, which matches neither case, so such a
                // result changes nothing.
                int type = bundle.getInt("type");
                switch (type) {
                    case TYPE_FILE:
                        mLocalSongBean = (LocalSongBean) bundle.getSerializable("mLocalSongBean");
                        if (mLocalSongBean != null) {
                            mNameTxt.setText(mLocalSongBean.getSong());
                        }
                        break;
                    case TYPE_SOURCE_FILE:
                        mSourceLocalSongBean = (LocalSongBean) bundle.getSerializable("mLocalSongBean");
                        if (mSourceNameTxt != null) {
                            mSourceNameTxt.setText(mSourceLocalSongBean.getSong());
                        }
                        break;
                }
                break;
            case CONTENT_REQUEST_CODE:
                // This branch follows the same steps as the file picker callback in onClick: a
                // fresh bean, then rejection of an empty path or an empty file, then the last path
                // segment as the name.
                mSourceLocalSongBean = new LocalSongBean();
                // The path is resolved from the returned content Uri; if it cannot be resolved, it
                // is empty and the error message is shown.
                String currentPath = FileUtils.getPathFromUri(AppUtil.getApplicationContext(), data.getData());
                DebugTool.warn("mSourceLocalSongBean:" + currentPath + ",data.getData():" + data.getData().toString());
                if (TextUtils.isEmpty(currentPath)) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.rap_specialist_music_upload_file_selector_error);
                    return;
                }

                long fileSize = FileUtils.getFileSize(currentPath);
                if (fileSize <= 0) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.rap_specialist_music_upload_file_size_zero);
                    return;
                }

                mSourceLocalSongBean.setPath(currentPath);
                String[] array = currentPath.split(File.separator);
                mSourceLocalSongBean.setSong(array.length > 1 ? array[array.length - 1] : "");
                if (mSourceNameTxt != null) {
                    mSourceNameTxt.setText(mSourceLocalSongBean.getSong());
                }
                break;
        }
    }

    /**
     * Begins with a separator, so it can be joined to the storage directory with plain string
     * concatenation as well as through the File constructor, and both give the same path that
     * cropImgUri names.
     */
    private final String PHOTO_FILE_NAME = "/temp_photo.jpg";

    /**
     * True only when external storage reports the mounted state; both crop branches check it
     * before cropping.
     */
    public boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Grid adapter for the music styles that keeps at most one selection; the selected style is
     * what submit sends as the category id.
     */
    public class StyleSelectorAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
        private ArrayList<MusicSortListBean> mMusicSortListBeen = new ArrayList<>();
        /**
         * Null until the user taps a style, which blocks submit; rows are matched to it by
         * reference, not by value.
         */
        private MusicSortListBean mMusicSortListBean;

        public void setData(List<MusicSortListBean> musicSortListBeen) {
            // Replacing the list clears the rows but not the selection, so an earlier selection no
            // longer highlights any new row, yet getMusicSortListBean still returns it.
            mMusicSortListBeen.clear();
            mMusicSortListBeen.addAll(musicSortListBeen);
            notifyDataSetChanged();
        }

        public MusicSortListBean getMusicSortListBean() {
            return mMusicSortListBean;
        }

        @Override
        public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommRecyclerViewHolder(parent.getContext(), View.inflate(parent.getContext(), R.layout.layout_rap_specialist_style_selector, null));
        }

        @Override
        public void onBindViewHolder(CommRecyclerViewHolder holder, final int position) {
            TextView styleTxt = (TextView) holder.getView(R.id.layout_rap_specialist_style_txt);
            styleTxt.setText(mMusicSortListBeen.get(position).getName());
            // The selected row gets the gold background and the dark text color, and every other
            // row gets the black background with white text.
            styleTxt.setBackgroundResource(mMusicSortListBeen.get(position) == mMusicSortListBean ? R.drawable.bg_rap_specialist_gold_round : R.drawable.bg_rap_specialist_black_round);
            styleTxt.setTextColor(AppUtil.getColor(mMusicSortListBeen.get(position) == mMusicSortListBean ? R.color.color_33 : R.color.white));

            styleTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping records this row's style and rebinds every row, so the old highlight
                    // clears and the new one shows.
                    mMusicSortListBean = mMusicSortListBeen.get(position);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMusicSortListBeen.size();
        }
    }
}
