/*
 * Collects up to nine images plus a theme, a source type, a partition, tags and a remark, then
 * uploads each image through PicturePresenter and submits the gathered params once every per-file
 * upload has reported success. The selected images live in the static list Bimp.tempSelectBitmap:
 * the picker result rewrites it, the grid adapter displays it, and onDestroy clears it. Each input
 * screen or dialog writes straight into the single UploadPIctureParams instance, and handleSubmit
 * validates that instance before starting the upload. The presenter then drives the IPictureView
 * callbacks below, reading the stop flag and the run timestamp through isStopUploadFile and
 * getUploadIdentity.
 */
package com.melreto.social.main.user.userupload.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.NoScrollGridView;
import com.melreto.social.customview.TopToast;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.lbs.imagetool.Bimp;
import com.melreto.social.main.lbs.imagetool.ImageItem;
import com.melreto.social.main.lbs.imagetool.SimplePreviewActivity;
import com.melreto.social.main.user.userupload.adapter.SelectImageAdapter;
import com.melreto.social.main.user.userupload.bean.PartitionInfo;
import com.melreto.social.main.user.userupload.bean.TagInfo;
import com.melreto.social.main.user.userupload.bean.UploadPIctureParams;
import com.melreto.social.main.user.userupload.ivew.IPictureView;
import com.melreto.social.main.user.userupload.prsenter.PicturePresenter;
import com.melreto.social.main.user.userupload.utils.SelectPartitionDialog;
import com.melreto.social.network.NetworkUtils;
import com.melreto.social.photopicker.PhotoPicker;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PictureUploadActivity extends BaseActivityEx implements View.OnClickListener, IPictureView {
    /**
     * Request codes for onActivityResult; they must stay distinct from EDIT_INPUT_NAME (1) and
     * EDIT_INPUT_TAG (2), because all four share one switch.
     */
    private static final int TAKE_PICTURE = 111;
    private static final int CHOOSE_PICTURE = 222;
    @InjectView(id = R.id.noScrollgridview)
    private NoScrollGridView mGridView;
    @InjectView(id = R.id.tv_upload_edit_them_title_txt)
    private TextView mTVTitleContent;
    @InjectView(id = R.id.tv_upload_edit_type)
    private TextView mTvType;
    @InjectView(id = R.id.tv_upload_edit_partition)
    private TextView mTvPartitonContent;
    @InjectView(id = R.id.edt_video_remark)
    private EditText mEditRemark;
    @InjectView(id = R.id.tv_upload_tag)
    private TextView mTvTags;
    @InjectView(id = R.id.tv_submit)
    private TextView mTvSubmit;
    @InjectView(id = R.id.tv_upload_protocol)
    private TextView mTvProtocol;
    @InjectView(id = R.id.cb_upload_protocol)
    private CheckBox mCbProtocol;
    @InjectView(id = R.id.ll_upload_them_title)
    private View mTitleView;
    @InjectView(id = R.id.ll_upload_type_btn)
    private View mTypeView;
    @InjectView(id = R.id.ll_upload_partition_btn)
    private View mPartitionView;
    @InjectView(id = R.id.ll_upload_tag_btn)
    private View mTagView;

    private PicturePresenter mPresenter;

    private int paramsType = -1;
    /**
     * Created only in showLoading; hideLoading, uploadFileNotExist and the dialog's confirm button
     * all dereference it, so they assume showLoading has already run.
     */
    private AlertDialog updloadDialog;

    private ProgressBar downloadBar;

    private TextView progressTv;
    private TextView dialogTitle;
    /**
     * Set to true by the progress dialog's confirm button and reset to false by onUploadStarted;
     * uploadSuccess checks it before submitting, and the presenter reads it through
     * isStopUploadFile.
     */
    private boolean isStopUpload=false;
    private SelectImageAdapter imageAdapter;
    private final int EDIT_INPUT_NAME = 0x00000001; //输入作品主题
    private final int EDIT_INPUT_TAG = 0x00000002;//输入作品标签

    private UploadPIctureParams params = new UploadPIctureParams();


    /**
     * Number of successful per-file callbacks in the current submit; handleSubmit resets it to 0
     * before each upload run.
     */
    int finishCount = 0;
    private String mFromHome = null;
    /**
     * Lets only the first failure of a submit show a toast; if three of nine images fail, one
     * message appears, and handleSubmit re-arms the flag.
     */
    private boolean mShowUploadErrorMsg = true;
    /**
     * Set to the submit time in milliseconds by handleSubmit and handed to the presenter through
     * getUploadIdentity.
     */
    private long mUploadIdentity = 0l;

    /**
     * Stays true until the picker returns at least one image; while it is true, an empty pick
     * closes the activity.
     */
    private boolean mFirstEnter = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_upload);
        // A non-empty value is forwarded in an UploadFinishJumpEvent when the submit succeeds.
        mFromHome = getIntent().getStringExtra("from");
        initView();
        initListener();
        // mFirstEnter starts true, so a new activity opens the picker straight away.
        if(mFirstEnter){
            enterPicutureSelected();
        }
    }

    private void enterPicutureSelected(){
        EventReport.reportEvent("upload.pic.selectFile", null);

        // The nine-photo limit matches the `< 9` check in the camera branch, and the current paths
        // are preselected so reopening the picker edits the existing selection instead of
        // appending to it.
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setGridColumnCount(4)
                .setSelected(getChoosedImages())
                .setPreviewEnabled(false)
                .setShowCamera(false)
                .start(this, CHOOSE_PICTURE);
        overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);

    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.upload_images);

        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The grid shows params.images; changes to the selection reach the screen only through the
        // notifyDataSetChanged calls in onResume and updateChoosedImages.
        imageAdapter = new SelectImageAdapter(this, params.images);
        mGridView.setAdapter(imageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // A position equal to the image count is the cell after the last image and reopens
                // the picker; any other position previews that image. With 3 images, position 3
                // opens the picker and positions 0 to 2 open a preview.
                if (position == params.images.size()) {
                    // 选择图片
                    enterPicutureSelected();
                } else {
                    SimplePreviewActivity.startInstance(PictureUploadActivity.this,position);
                }
            }
        });
    }

    @Override
    protected void setBack() {
        // The title's left text becomes "cancel" and leads to the same exit confirmation as
        // onBackPressed.
        TextView backView = (TextView) findViewById(R.id.title_left_text);
        backView.setText(R.string.cancel);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    public void photo() {
        // The result comes back in the TAKE_PICTURE branch, which reads the thumbnail bitmap from
        // the "data" extra.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    private void initListener() {
        mTitleView.setOnClickListener(this);
        mTypeView.setOnClickListener(this);
        mPartitionView.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mTagView.setOnClickListener(this);
        mTvProtocol.setOnClickListener(this);
        // Submit is clickable only while the protocol box is checked; until the box first changes,
        // the button keeps the state set in the layout.
        mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mTvSubmit.setEnabled(false);
                    mTvSubmit.setBackgroundResource(R.drawable.bg_upload_sumit_gray);
                    mTvSubmit.setTextColor(getResources().getColor(R.color.color_999999));

                } else {
                    mTvSubmit.setEnabled(true);
                    mTvSubmit.setTextColor(getResources().getColor(R.color.color_white));
                    mTvSubmit.setBackgroundResource(R.drawable.bg_btn_login);
                }
            }
        });
        mEditRemark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The description is copied on every edit, so handleSubmit never has to read the
                // field.
                params.description = mEditRemark.getText().toString();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid after returning from the picker or the preview, since either may have
        // changed the shared image list.
        imageAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        // The list is static and would otherwise carry this selection into the next upload screen.
        Bimp.tempSelectBitmap.clear();
        super.onDestroy();
    }


    @Override
    protected BasePresenter getPresenter() {
        // Created lazily; onClick and handleSubmit use mPresenter directly, so they rely on the
        // base class having called this method first.
        if (mPresenter == null) {
            mPresenter = new PicturePresenter();
        }
        return mPresenter;
    }


    @Override
    public void onClick(View v) {
        // Hides the keyboard opened by the remark field before any dialog or new screen appears.
        InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(mEditRemark.getWindowToken(), 0);

        switch (v.getId()) {
            case R.id.ll_upload_them_title:
                Intent editThem = new Intent(this, InputThemActivity.class);
                // The editor starts with the current theme, and its result returns under
                // EDIT_INPUT_NAME as "upload_them".
                editThem.putExtra("EDIT_THEM", mTVTitleContent.getText().toString().trim());
                startActivityForResult(editThem, EDIT_INPUT_NAME);
                EventReport.reportEvent("upload.pic.commit", null);
                break;
            case R.id.ll_upload_type_btn:
                chooseSourceType();
                break;
            case R.id.ll_upload_partition_btn:
                // The partition list is fetched again on every tap; the dialog opens only in
                // getPartitionSuccess.
                mPresenter.getPartitionHttp();
                break;
            case R.id.ll_upload_tag_btn:
                Intent topIntent = new Intent(this, TagEditActivity.class);
                // Both tag lists go to the editor and come back under the same two keys in the
                // EDIT_INPUT_TAG branch.
                topIntent.putExtra("list_custom", params.mCustomTags);
                topIntent.putExtra("list_preinstall", params.mPreTags);
                startActivityForResult(topIntent, EDIT_INPUT_TAG);
                EventReport.reportEvent("upload.pic.tagSelect.finish", null);
                break;
            case R.id.tv_submit:
                EventReport.reportEvent("upload.pic.commit", null);
                handleSubmit();
                break;
            case R.id.tv_upload_protocol:
                BaseH5Activity.startWeb(this, 32);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void chooseSourceType() {
        // Position 0 stores type 1 (original) and position 1 stores type 2 (reprint); if nothing
        // is chosen the type stays -1, which handleSubmit rejects.
        CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        params.paramsType = 1;
                        mTvType.setText(R.string.upload_source_original);
                        EventReport.reportEvent("upload.pic.typeSelect.selected", getString(R.string.upload_source_original));
                        break;
                    case 1:
                        params.paramsType = 2;
                        mTvType.setText(R.string.upload_source_reprint);
                        EventReport.reportEvent("upload.pic.typeSelect.selected", getString(R.string.upload_source_reprint));
                        break;
                }

            }
        }, getString(R.string.upload_source_original), getString(R.string.upload_source_reprint));
    }



    /**
     * The checks run in a fixed order, and the first failing one shows its toast and stops; with
     * no images and no title, only the no-picture message appears. Tags pass when either list has
     * at least one entry.
     */
    private void handleSubmit() {
        if (params.images.size() <= 0) {
            TopToast.showTop(2, R.string.upload_no_picture);
            return;
        }
        if (TextUtils.isEmpty(mTVTitleContent.getText().toString().trim())) {
            TopToast.showTop(2, R.string.upload_no_title);
            return;
        }
        if (params.paramsType == -1) {
            TopToast.showTop(2, R.string.upload_no_production_type);
            return;
        }
        if (params.category == -1) {
            TopToast.showTop(2, R.string.upload_no_production_partition);
            return;
        }
        if (params.mPreTags.size() <= 0 && params.mCustomTags.size() <= 0) {
            TopToast.showTop(2, R.string.upload_no_production_tag);
            return;
        }
        // Resets the per-run state so counts, error toasts and keys from an earlier attempt do not
        // leak into this one.
        finishCount = 0;
        mShowUploadErrorMsg = true;
        mUploadIdentity = System.currentTimeMillis();
        params.urls.clear();
        mPresenter.uploadImages(params.images);
    }

    private View getUploadDialogView() {
        // Stores the title, progress text and bar in fields so updateProgress can update them
        // later. The confirm button only dismisses the dialog and raises isStopUpload; stopping
        // depends on the flag being checked.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_upload_audios, null);
        dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
        progressTv = (TextView) dialogView.findViewById(R.id.tv_progress);
        downloadBar = (ProgressBar) dialogView.findViewById(R.id.progress_down);
        final TextView sure = (TextView) dialogView.findViewById(R.id.tv_sure);
        progressTv.setText(mContext.getString(R.string.lbs_action_progress_zero));
        downloadBar.setMax(100);
        downloadBar.setProgress(0);
            dialogTitle.setText(R.string.upload_do_images);

        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updloadDialog.dismiss();
                isStopUpload = true;
            }
        });
        return dialogView;
    }

    @Override
    public void showLoading() {
        // Cancelable with back but not by an outside touch. The content is set after show() so the
        // custom view replaces the dialog's built-in layout.
        updloadDialog = new AlertDialog.Builder(mContext, R.style.dialog_bond).create();
        updloadDialog.setCanceledOnTouchOutside(false);
        updloadDialog.setCancelable(true);
        updloadDialog.show();
        updloadDialog.setContentView(getUploadDialogView());
    }

    @Override
    public void hideLoading() {

        if (updloadDialog.isShowing()) {
            updloadDialog.dismiss();
        }

    }

    @Override
    public void uploadSuccess(int index, String key) {
        // Keys are appended in callback order, and index is not used to place them. Submit fires
        // when the count reaches the number of selected images and no stop was requested; with 4
        // images, the fourth success hides the dialog and calls submit.
        finishCount++;

        params.urls.add(key);
        if (finishCount == Bimp.tempSelectBitmap.size() && !isStopUpload) {
            hideLoading();
            mPresenter.submit(params);
        }
    }

    @Override
    public void uploadFileNotExist() {
        // Hides the dialog rather than dismissing it, then refreshes the grid.
        updloadDialog.hide();
        TopToast.showTop(2, R.string.upload_file_not_exist);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void uploadFail(int fileType, Object result) {
        // The offline check comes first, then the result is classified; only a result that is
        // neither an Integer nor the matched String falls through to the generic upload-failed
        // text.
        if(mShowUploadErrorMsg){
            if(!NetworkUtils.isNetworkAvailable()){
                TopToast.showTop(2
                        , R.string.upload_content_toqiniu_net_fail);
            } else if (result instanceof Integer) {
                int code = (Integer) result;
                switch (code) {
                    case -1:
                    case -1003:
                    case -1004:
                    case -1005:
                        TopToast.showTop(2
                                , R.string.upload_content_toqiniu_net_fail);
                        break;
                    default:
                        TopToast.showTop(2
                                , R.string.upload_content_toqiniu_net_fail);
                        break;
                }
            } else if (result instanceof String && TextUtils.equals("-100", (String) result)) {

                TopToast.showTop(2
                        , R.string.upload_content_toqiniu_net_fail);
            } else {
                TopToast.showTop(2
                        , R.string.upload_toqiniu_fail);
            }
            // Suppresses further failure toasts until handleSubmit re-arms the flag.
            mShowUploadErrorMsg = false;
        }
    }

    @Override
    public void updateProgress(int count) {
        // Clamps to the bar's maximum of 100; a reported 130 shows as 100.
        if(count > 100){
            count = 100;
        }
        progressTv.setText(String.format(getString(R.string.upload_progress), count) + getString(R.string.upload_progress_percent));
        downloadBar.setProgress(count);
    }

    @Override
    public void getPartitionSuccess(CustomGroup<PartitionInfo> list) {
        // The dialog opens with the current category preselected, and a confirmed choice updates
        // both the label and params.category.
        SelectPartitionDialog.show(this, params.category, list, new SelectPartitionDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String name, int id) {
                mTvPartitonContent.setText(name);
                params.category = id;
                EventReport.reportEvent("upload.pic.partitionSelect.confirm", name);
            }
        });
    }

    @Override
    public void getPartitionFail() {

    }

    @Override
    public Boolean isStopUploadFile() {
        return isStopUpload;
    }

    @Override
    public void onSubmitSuccess() {
        // The event is posted only when the activity was launched with a non-empty "from" extra.
        if (!TextUtils.isEmpty(mFromHome)) {
            EventBus.getDefault().post(new UploadFinishJumpEvent(mFromHome));
        }
        finish();
    }

    @Override
    public void onSubmitFail(int code, String msg) {
        TopToast.showTop(2, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data returns before any case runs, except the picker case, which handles it.
        if (data == null && requestCode != CHOOSE_PICTURE) {
            return;
        }
        switch (requestCode) {
            case EDIT_INPUT_NAME:
                String upload_them = data.getStringExtra("upload_them");
                mTVTitleContent.setText(upload_them);
                params.them = upload_them;
                break;
            case EDIT_INPUT_TAG:
                // Both lists are replaced wholesale with the editor's result. The label joins all
                // names with a trailing space, so tags "a" and "b" show as "a b ".
                params.mPreTags = (ArrayList<TagInfo>) data.
                        getSerializableExtra("list_preinstall");
                params.mCustomTags = (ArrayList<TagInfo>) data.
                        getSerializableExtra("list_custom");

                StringBuilder sb = new StringBuilder();
                for (TagInfo info : params.mPreTags) {
                    sb.append(info.getTagName()+ " ");
                }

                for (TagInfo info : params.mCustomTags) {
                    sb.append(info.getTagName()+ " ");
                }

                mTvTags.setText(sb.toString());
                break;

            case TAKE_PICTURE:  //由相机返回view界面
                // A camera photo is added only while fewer than nine images are selected and the
                // capture succeeded.
                if (Bimp.tempSelectBitmap.size() < 9) {
                    if (resultCode == RESULT_OK) {
                        // The thumbnail is saved to a file named after the current time; the
                        // bitmap is then recycled because only the path is kept.
                        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        Bitmap bm = (Bitmap) data.getExtras().get("data");
                        String imagePath = FileUtils.saveBitmap(bm, fileName);
                        DebugTool.warn("===", imagePath);

                        for (ImageItem item : Bimp.tempSelectBitmap) {
                            DebugTool.warn("===", item.getImagePath());
                        }

                        // 满足入选条件
                        bm.recycle();// 自由回收
                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setImagePath(imagePath);
                        Bimp.tempSelectBitmap.add(takePhoto);
                    }
                }

                break;

            case CHOOSE_PICTURE:

                // data is null when the picker is left without a result; the selection is then
                // left unchanged.
                if(data != null){
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if(photos != null){
                        updateChoosedImages(photos);
                    }
                }
                // An empty selection on first entry closes the screen; once an image has been
                // picked, a later empty selection keeps the screen open.
                if(Bimp.tempSelectBitmap.isEmpty()){

                    if(mFirstEnter){
                        finish();
                    }
                }else{
                    mFirstEnter = false;
                }
                break;
        }

    }

    /**
     * Replaces the whole shared list with the picker's paths in the order returned, refreshing the
     * grid after each added item.
     */
    private void updateChoosedImages(List<String> photos){

        if(photos != null){
            Bimp.tempSelectBitmap.clear();
            for(String path : photos){
                ImageItem takePhoto = new ImageItem();
                takePhoto.setImagePath(path);
                Bimp.tempSelectBitmap.add(takePhoto);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Converts the shared list back to paths so the picker can preselect them.
     */
    private ArrayList<String> getChoosedImages(){
        ArrayList<String> item = new ArrayList<String>();
        for(ImageItem temp : Bimp.tempSelectBitmap){
            item.add(temp.getImagePath());
        }
        return item;
    }

    @Override
    public void onUploadStarted() {
        // Clears a stop requested during an earlier run so it cannot block this one.
        isStopUpload = false;
    }

    @Override
    public Long getUploadIdentity() {
        return mUploadIdentity;
    }

    private void showExitDialog() {
        // Confirming closes the activity, and onDestroy then clears the selection; cancel only
        // closes the dialog.
        final AlertDialog deleteDialog = new AlertDialog.Builder(mContext, R.style.dialog_bond).create();
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setCancelable(true);
        deleteDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_exit_upload, null);
        TextView cancel = (TextView) view.findViewById(R.id.tv_left);
        TextView confirm = (TextView) view.findViewById(R.id.tv_right);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                finish();
            }
        });
        deleteDialog.setContentView(view);
    }
}
