/*
 * Fragment screen for editing an audio upload's name, description, category, keywords, source,
 * remark and cover. onActivityCreated fills the fields from the live audio info held by
 * UserUploadManager and, when the host activity is in alter mode, from the current uploaded item's
 * info. Tapping a field opens an input screen, a category selector, a choice dialog or the
 * gallery, and onActivityResult writes each answer back into the matching view. uploadAudioInfo
 * copies the views into the live audio info for a new upload, while alterAudioInfo posts them to
 * the server for an existing item, possibly after a cover upload that returns through
 * alterWithCover. onActivityCreated must run first, because it fetches the views and both shared
 * info objects those methods read.
 */
package com.melreto.social.main.user.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.LiveAudioSourceInfo;
import com.melreto.social.bean.UploadVideoInfo;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.VideoClassifyManager;
import com.melreto.social.main.home.selection.classify.HomeSelectionClassifySelectorActivity;
import com.melreto.social.main.user.MyUploadEditActivity;
import com.melreto.social.main.user.MyUploadEditInputActivity;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements CoverAlteration so the host activity can hand back the remote address of an uploaded
 * cover through alterWithCover.
 */
public class MyUploadEditAudioFragment extends BaseFragment implements View.OnClickListener,
        MyUploadEditActivity.CoverAlteration {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * decide which view receives the returned text.
     */
    private final int EDIT_INPUT_NAME = 1;
    private final int EDIT_INPUT_CONTENT = 2;
    private final int EDIT_INPUT_KEYWORD = 3;
    private final int EDIT_INPUT_CLASSIFY = 4;
    private final int EDIT_INPUT_SOURCE = 5;
    /**
     * Request code for the gallery pick, handled apart from the text codes because it reads an
     * image Uri rather than a "data" string.
     */
    private final int EDIT_SELECTOR_IMAGE = 201;
    /**
     * Target of uploadAudioInfo, and the source of the preview, file name and upload source shown
     * for a new upload.
     */
    private LiveAudioSourceInfo mLiveAudioSourceInfo;
    /**
     * The already uploaded item, used only in alter mode and updated in place once the server
     * accepts the change.
     */
    private UploadVideoInfo mUploadVideoInfo;
    private ImageView mAudioPreviewImg;
    private TextView mFileNameTxt;
    private TextView mAudioNameTxt;
    private TextView mAudioContentTxt;
    private TextView mAudioClassifyTxt;
    private TextView mAudioKeywrodTxt;
    private TextView mAudioSourceTxt;
    private EditText mRemarkEdit;
    private TextView mRemarkLimitTxt;
    // 1 = original, 2 = collaborate
    private int mAudioSource = 1;
    /**
     * Read from the host activity; when true, the uploaded item's values override those taken from
     * the live audio info.
     */
    private boolean isFromAlter;
    /**
     * Local file path from the gallery pick, or the remote cover address once alterWithCover has
     * replaced it; empty or null means no new cover.
     */
    private String mSelectorImagePath;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_edit_audio, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the fragment to be hosted by MyUploadEditActivity.
        isFromAlter = ((MyUploadEditActivity)getActivity()).isFromAlter();
        // Both objects come from the shared UserUploadManager singleton, so edits made here are
        // seen by whatever else reads that manager.
        mUploadVideoInfo =  UserUploadManager.getInstance().getCurrentUploadVideoInfo();
        mLiveAudioSourceInfo = UserUploadManager.getInstance().getLiveAudioSourceInfo();
        mAudioPreviewImg = (ImageView)getView().findViewById(R.id.upload_edit_icon);
        mFileNameTxt = (TextView)getView().findViewById(R.id.upload_edit_audio_file_name_txt);
        mAudioNameTxt = (TextView)getView().findViewById(R.id.upload_edit_audio_name_txt);
        mAudioContentTxt = (TextView)getView().findViewById(R.id.upload_edit_audio_content_txt);
        mAudioClassifyTxt = (TextView)getView().findViewById(R.id.upload_edit_audio_classify_txt);
        mAudioKeywrodTxt = (TextView)getView().findViewById(R.id.upload_edit_audio_keyword_txt);
        mAudioSourceTxt = (TextView)getView().findViewById(R.id.upload_edit_audio_source_txt);
        mRemarkEdit = (EditText)getView().findViewById(R.id.upload_edit_audio_remark_edit);
        mRemarkLimitTxt = (TextView)getView().findViewById(R.id.upload_edit_audio_remark_limit_txt);
        getView().findViewById(R.id.upload_edit_audio_name_btn).setOnClickListener(this);
        getView().findViewById(R.id.upload_edit_audio_content_btn).setOnClickListener(this);
        getView().findViewById(R.id.upload_edit_audio_classify_btn).setOnClickListener(this);
        getView().findViewById(R.id.upload_edit_audio_keyword_btn).setOnClickListener(this);
        getView().findViewById(R.id.upload_edit_audio_source_btn).setOnClickListener(this);
        getView().findViewById(R.id.upload_edit_audio_cover_btn).setOnClickListener(this);
        // Starts the counter at 0 of 200 before any text is typed or restored.
        mRemarkLimitTxt.setText(String.format(getResources().getString(R.string.home_text_limit),0,200));
        // Caps the remark at 200 characters, matching the maximum shown by the counter.
        mRemarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        mRemarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on typing and on the setText in alter mode, so the counter also reflects a
                // restored remark, e.g. a 35-character remark shows 35 of 200.
                mRemarkLimitTxt.setText(String.format(getResources().getString(R.string.home_text_limit),charSequence.length(),200));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Runs first, so in alter mode its preview and source are then overwritten by the uploaded
        // item's values.
        if(mLiveAudioSourceInfo != null){
            GlideImgManager.loadImage(getActivity(),mLiveAudioSourceInfo.getPath(),mAudioPreviewImg);
            mFileNameTxt.setText(mLiveAudioSourceInfo.getDisplayName());
            // Any upload source other than 2 is treated as original, e.g. 0 or 3 both become 1.
            mAudioSource = mLiveAudioSourceInfo.getUploadSource() == 2 ? 2 : 1;
            mAudioSourceTxt.setText(mLiveAudioSourceInfo.getUploadSource() == 2 ? R.string.upload_source_collaborate : R.string.upload_source_original);
        }
        // Category is shown by name here, and uploadAudioInfo and alterAudioInfo turn that name
        // back into an id.
        if(mUploadVideoInfo != null && isFromAlter){
            GlideImgManager.loadImage(getActivity(),mUploadVideoInfo.getCover(),mAudioPreviewImg);
            mAudioNameTxt.setText(mUploadVideoInfo.getVideoName());
            mAudioContentTxt.setText(mUploadVideoInfo.getDescribe());
            mAudioClassifyTxt.setText(mUploadVideoInfo.getVideoCategory());
            mAudioKeywrodTxt.setText(mUploadVideoInfo.getKeyword());
            mAudioSourceTxt.setText(mUploadVideoInfo.getSource() == 2 ? R.string.upload_source_collaborate : R.string.upload_source_original );
            mAudioSource = mUploadVideoInfo.getSource() == 2 ? 2 : 1;
            mRemarkEdit.setText(mUploadVideoInfo.getRemark());
        }
    }

    @Override
    public void onClick(View view) {
        // Name, description and keyword share one input activity, told apart by activityType 1, 2
        // and 3, with the current trimmed text passed as the starting value.
        switch (view.getId()){
            case R.id.upload_edit_audio_name_btn:
                Intent intentName = new Intent(getActivity(), MyUploadEditInputActivity.class);
                intentName.putExtra("activityType",1);
                intentName.putExtra("redPacket",mAudioNameTxt.getText().toString().trim());
                startActivityForResult(intentName,EDIT_INPUT_NAME);
                break;
            case R.id.upload_edit_audio_content_btn:
                Intent intentContent = new Intent(getActivity(), MyUploadEditInputActivity.class);
                intentContent.putExtra("activityType",2);
                intentContent.putExtra("redPacket",mAudioContentTxt.getText().toString().trim());
                startActivityForResult(intentContent, EDIT_INPUT_CONTENT);
                break;
            case R.id.upload_edit_audio_classify_btn:
                Intent intentClassify = new Intent(getActivity(), HomeSelectionClassifySelectorActivity.class);
                // Marks the selector as opened from upload editing; its answer arrives under
                // EDIT_INPUT_CLASSIFY as the category name.
                intentClassify.putExtra("isFromUpload", true);
                startActivityForResult(intentClassify,EDIT_INPUT_CLASSIFY);
                break;
            case R.id.upload_edit_audio_keyword_btn:
                Intent intentKeyword = new Intent(getActivity(), MyUploadEditInputActivity.class);
                intentKeyword.putExtra("activityType",3);
                intentKeyword.putExtra("redPacket",mAudioKeywrodTxt.getText().toString().trim());
                startActivityForResult(intentKeyword, EDIT_INPUT_KEYWORD);
                break;
            case R.id.upload_edit_audio_source_btn:
                // The dialog is zero-based while mAudioSource is one-based, so source 1 preselects
                // item 0 and source 2 preselects item 1.
                CommonSelectDialog.show(getActivity(), mAudioSource == 1 ? 0 : 1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // Maps the chosen item back: item 0 sets source 1 (original), item 1 sets
                        // source 2 (collaborate), and the label follows.
                        switch (index){
                            case 0:
                                mAudioSource = 1;
                                mAudioSourceTxt.setText(R.string.upload_source_original);
                                break;
                            case 1:
                                mAudioSource = 2;
                                mAudioSourceTxt.setText(R.string.upload_source_collaborate);
                                break;
                        }
                    }
                }, getString(R.string.upload_source_original), getString(R.string.upload_source_collaborate));
                break;
            case R.id.upload_edit_audio_cover_btn:
                // Opens the system image picker on external media; the chosen image returns as a
                // content Uri under EDIT_SELECTOR_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, EDIT_SELECTOR_IMAGE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen usually returns no intent, so nothing changes; text answers are
        // applied whenever an intent comes back.
        if(data != null) {
            // Read for every request code, though the image case uses the Uri from getData
            // instead.
            String dataStr = data.getStringExtra("data");
            switch (requestCode) {
                case EDIT_INPUT_NAME:
                    mAudioNameTxt.setText(dataStr);
                    break;
                case EDIT_INPUT_CONTENT:
                    mAudioContentTxt.setText(dataStr);
                    break;
                case EDIT_INPUT_KEYWORD:
                    mAudioKeywrodTxt.setText(dataStr);
                    break;
                case EDIT_INPUT_CLASSIFY:
                    mAudioClassifyTxt.setText(dataStr);
                    break;
                case EDIT_INPUT_SOURCE:
                    mAudioSourceTxt.setText(dataStr);
                    break;
                case EDIT_SELECTOR_IMAGE:
                    if (resultCode == getActivity().RESULT_OK && null != data) {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        // Looks up the MediaStore DATA column for the picked Uri to get a file
                        // path that Glide and the cover upload can use.
                        Cursor cursor = getActivity().getContentResolver().query(
                                selectedImage, filePathColumn, null, null, null);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            // The path is kept only when the cursor has a row and the column
                            // exists; otherwise the earlier cover and path stay.
                            if (cursor.moveToFirst() && columnIndex >= 0) {
                                mSelectorImagePath = cursor.getString(columnIndex);
                                GlideImgManager.loadImage(getActivity(), mSelectorImagePath, mAudioPreviewImg);
                            }
                            // Closed on both branches once the row has been read or skipped.
                            cursor.close();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds the new-upload data from what is shown; needs a non-null live audio info, because
     * nothing is checked here.
     */
    public void uploadAudioInfo(){
        mLiveAudioSourceInfo.setUploadFileName(mAudioNameTxt.getText().toString().trim());
        mLiveAudioSourceInfo.setUploadDescription(mAudioContentTxt.getText().toString().trim());
        String currentStr = mAudioClassifyTxt.getText().toString().trim();
        // Concatenating with an empty string turns the id returned for the displayed category name
        // into its text form, e.g. an id of 7 becomes "7".
        String category = "" + VideoClassifyManager.getInstance().getIdFromName(currentStr);
        mLiveAudioSourceInfo.setUploadVideoCategory(category);
        mLiveAudioSourceInfo.setUploadKeyword(mAudioKeywrodTxt.getText().toString().trim());
        mLiveAudioSourceInfo.setUploadSource(mAudioSource);
        mLiveAudioSourceInfo.setUploadRemark(mRemarkEdit.getText().toString().trim());
        // Stores the picked local path, or null or empty when no cover was chosen, for the upload
        // step to use.
        mLiveAudioSourceInfo.setUploadPreviewImagePath(mSelectorImagePath);
        // Writes the same object back to the manager so later readers get the edited values.
        UserUploadManager.getInstance().setLiveAudioSourceInfo(mLiveAudioSourceInfo);
    }
    public void alterAudioInfo(){
        // A cover newly picked from the phone goes up first; alterWithCover then sends this again.
        if (((MyUploadEditActivity) getActivity()).uploadPickedCover(mSelectorImagePath, this)) {
            return;
        }
        // Request body for updating an existing item; server identity comes from the uploaded item
        // and the app-wide token.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("uid",mUploadVideoInfo.getUid());
        map.put("token",BaseMainApp.getInstance().token);
        map.put("url",mUploadVideoInfo.getRemoteUrl());
        map.put("id",mUploadVideoInfo.getRemoteId());
        map.put("videoName",mAudioNameTxt.getText().toString().trim());
        map.put("description",mAudioContentTxt.getText().toString().trim());
        map.put("vid", mUploadVideoInfo.getMid());
        String currentStr = mAudioClassifyTxt.getText().toString().trim();
        String category = "";
        // Same name-to-id conversion as in uploadAudioInfo, so the server receives the category
        // id, not its display name.
        category= category + VideoClassifyManager.getInstance().getIdFromName(currentStr);
        map.put("category",category);
        map.put("keyword",mAudioKeywrodTxt.getText().toString().trim());
        // The address of a newly picked cover (sent up first) is sent as the cover. With nothing
        // picked, the existing cover is sent again.
        map.put("cover",TextUtils.isEmpty(mSelectorImagePath) ? mUploadVideoInfo.getCover() : mSelectorImagePath);
        map.put("source",mAudioSource);
        map.put("remark",mRemarkEdit.getText().toString().trim());
        // The callback runs only after the server answers, so the local item is updated only when
        // the change is accepted.
        OkHttpManager.postAsyn("/app2/video/update_video_info", map, new ResultCallBack(getActivity(),3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                // The category is stored locally by name, unlike the id sent to the server, to
                // match how the fields are filled on the next edit.
                mUploadVideoInfo.setVideoName(mAudioNameTxt.getText().toString().trim());
                mUploadVideoInfo.setDescribe(mAudioContentTxt.getText().toString().trim());
                mUploadVideoInfo.setVideoCategory(mAudioClassifyTxt.getText().toString().trim());
                mUploadVideoInfo.setKeyword(mAudioKeywrodTxt.getText().toString().trim());
                mUploadVideoInfo.setSource(mAudioSource);
                mUploadVideoInfo.setRemark(mRemarkEdit.getText().toString().trim());
                // Reads the cover back from the request map, so the local item keeps exactly what
                // was sent, either the new address or the unchanged old one.
                mUploadVideoInfo.setCover(String.valueOf(map.get("cover")));
                // Closes the edit screen only on success; on failure the user stays with their
                // edits intact.
                getActivity().finish();
            }

            @Override
            protected void resultErrorCallBack(int ret) {
                // Shows a short failure message and leaves the item and views unchanged.
                ToastTool.showShort(getActivity(),R.string.upload_edit_alter_fail);
            }
        });
    }

    @Override
    public void alterWithCover(String coverUrl) {
        // Replaces the local path with the uploaded cover's address, so the retried alterAudioInfo
        // sends that address in the cover field.
        mSelectorImagePath = coverUrl;
        alterAudioInfo();
    }
}
