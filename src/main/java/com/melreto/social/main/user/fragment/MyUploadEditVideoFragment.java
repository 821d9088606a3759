package com.melreto.social.main.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import com.melreto.social.bean.LocalVideoInfo;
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

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the details of a video: before its upload (the activity's picked video, handed to
 * UserUploadManager's local video for the upload) or,
 * when altering, of an uploaded one (sent to the server). The form is the media edit form the
 * audio edit page shows.
 */
public class MyUploadEditVideoFragment extends BaseFragment implements View.OnClickListener,
        MyUploadEditActivity.CoverAlteration {

    // Request codes telling onActivityResult which field a result fills
    private static final int EDIT_INPUT_NAME = 1;
    private static final int EDIT_INPUT_CONTENT = 2;
    private static final int EDIT_INPUT_KEYWORD = 3;
    private static final int EDIT_INPUT_CLASSIFY = 4;
    private static final int EDIT_SELECTOR_IMAGE = 201;
    private static final int REMARK_LIMIT = 200;

    private LocalVideoInfo mLocalVideoInfo;
    private UploadVideoInfo mUploadVideoInfo;
    private ImageView mPreviewImg;
    private TextView mFileNameTxt;
    private TextView mNameTxt;
    private TextView mContentTxt;
    private TextView mClassifyTxt;
    private TextView mKeywordTxt;
    private TextView mSourceTxt;
    private EditText mRemarkEdit;
    private TextView mRemarkLimitTxt;
    // 1 original, 2 reprint
    private int mSource = 1;
    private boolean isFromAlter;
    private String mSelectorImagePath;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_edit_audio, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isFromAlter = ((MyUploadEditActivity) getActivity()).isFromAlter();
        mUploadVideoInfo = UserUploadManager.getInstance().getCurrentUploadVideoInfo();
        // The video picked for upload comes with the activity's intent
        mLocalVideoInfo = ((MyUploadEditActivity) getActivity()).getVideoInfo();
        mPreviewImg = (ImageView) getView().findViewById(R.id.upload_edit_icon);
        mFileNameTxt = (TextView) getView().findViewById(R.id.upload_edit_audio_file_name_txt);
        mNameTxt = (TextView) getView().findViewById(R.id.upload_edit_audio_name_txt);
        mContentTxt = (TextView) getView().findViewById(R.id.upload_edit_audio_content_txt);
        mClassifyTxt = (TextView) getView().findViewById(R.id.upload_edit_audio_classify_txt);
        mKeywordTxt = (TextView) getView().findViewById(R.id.upload_edit_audio_keyword_txt);
        mSourceTxt = (TextView) getView().findViewById(R.id.upload_edit_audio_source_txt);
        mRemarkEdit = (EditText) getView().findViewById(R.id.upload_edit_audio_remark_edit);
        mRemarkLimitTxt = (TextView) getView().findViewById(R.id.upload_edit_audio_remark_limit_txt);
        getView().findViewById(R.id.upload_edit_audio_name_btn).setOnClickListener(this);
        getView().findViewById(R.id.upload_edit_audio_content_btn).setOnClickListener(this);
        getView().findViewById(R.id.upload_edit_audio_classify_btn).setOnClickListener(this);
        getView().findViewById(R.id.upload_edit_audio_keyword_btn).setOnClickListener(this);
        getView().findViewById(R.id.upload_edit_audio_source_btn).setOnClickListener(this);
        getView().findViewById(R.id.upload_edit_audio_cover_btn).setOnClickListener(this);
        mRemarkLimitTxt.setText(String.format(getResources().getString(R.string.home_text_limit), 0, REMARK_LIMIT));
        mRemarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(REMARK_LIMIT)});
        mRemarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mRemarkLimitTxt.setText(String.format(getResources().getString(R.string.home_text_limit), charSequence.length(), REMARK_LIMIT));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        if (mLocalVideoInfo != null) {
            GlideImgManager.loadImage(getActivity(), mLocalVideoInfo.getThumbPath(), mPreviewImg);
            mFileNameTxt.setText(mLocalVideoInfo.getDisplayName());
        }
        mSourceTxt.setText(R.string.upload_source_original);
        if (mUploadVideoInfo != null && isFromAlter) {
            GlideImgManager.loadImage(getActivity(), mUploadVideoInfo.getCover(), mPreviewImg);
            mNameTxt.setText(mUploadVideoInfo.getVideoName());
            mContentTxt.setText(mUploadVideoInfo.getDescribe());
            mClassifyTxt.setText(mUploadVideoInfo.getVideoCategory());
            mKeywordTxt.setText(mUploadVideoInfo.getKeyword());
            mSource = mUploadVideoInfo.getSource() == 2 ? 2 : 1;
            mSourceTxt.setText(mSource == 2 ? R.string.upload_source_reprint : R.string.upload_source_original);
            mRemarkEdit.setText(mUploadVideoInfo.getRemark());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload_edit_audio_name_btn:
                startInput(1, mNameTxt, EDIT_INPUT_NAME);
                break;
            case R.id.upload_edit_audio_content_btn:
                startInput(2, mContentTxt, EDIT_INPUT_CONTENT);
                break;
            case R.id.upload_edit_audio_classify_btn:
                Intent intentClassify = new Intent(getActivity(), HomeSelectionClassifySelectorActivity.class);
                intentClassify.putExtra("isFromUpload", true);
                startActivityForResult(intentClassify, EDIT_INPUT_CLASSIFY);
                break;
            case R.id.upload_edit_audio_keyword_btn:
                startInput(3, mKeywordTxt, EDIT_INPUT_KEYWORD);
                break;
            case R.id.upload_edit_audio_source_btn:
                CommonSelectDialog.show(getActivity(), mSource == 1 ? 0 : 1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        mSource = index == 0 ? 1 : 2;
                        mSourceTxt.setText(mSource == 1 ? R.string.upload_source_original : R.string.upload_source_reprint);
                    }
                }, getString(R.string.upload_source_original), getString(R.string.upload_source_reprint));
                break;
            case R.id.upload_edit_audio_cover_btn:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), EDIT_SELECTOR_IMAGE);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the text input page for one field (activityType 1 name, 2 content, 3 keyword), filled
     * with the field's text.
     */
    private void startInput(int activityType, TextView field, int requestCode) {
        Intent intent = new Intent(getActivity(), MyUploadEditInputActivity.class);
        intent.putExtra("activityType", activityType);
        intent.putExtra("redPacket", field.getText().toString().trim());
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String dataStr = data.getStringExtra("data");
        switch (requestCode) {
            case EDIT_INPUT_NAME:
                mNameTxt.setText(dataStr);
                break;
            case EDIT_INPUT_CONTENT:
                mContentTxt.setText(dataStr);
                break;
            case EDIT_INPUT_KEYWORD:
                mKeywordTxt.setText(dataStr);
                break;
            case EDIT_INPUT_CLASSIFY:
                mClassifyTxt.setText(dataStr);
                break;
            case EDIT_SELECTOR_IMAGE:
                if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0) {
                            mSelectorImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                            GlideImgManager.loadImage(getActivity(), mSelectorImagePath, mPreviewImg);
                        }
                        cursor.close();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the form into the local video waiting for upload; the category is sent as its id.
     */
    public void uploadVideoInfo() {
        mLocalVideoInfo.setUploadFileName(mNameTxt.getText().toString().trim());
        mLocalVideoInfo.setUploadDescription(mContentTxt.getText().toString().trim());
        mLocalVideoInfo.setUploadVideoCategory("" + VideoClassifyManager.getInstance().getIdFromName(mClassifyTxt.getText().toString().trim()));
        mLocalVideoInfo.setUploadKeyword(mKeywordTxt.getText().toString().trim());
        mLocalVideoInfo.setUploadSource(String.valueOf(mSource));
        mLocalVideoInfo.setUploadRemark(mRemarkEdit.getText().toString().trim());
        mLocalVideoInfo.setUploadPreviewImagePath(mSelectorImagePath);
        UserUploadManager.getInstance().setLocalVideoInfo(mLocalVideoInfo);
    }

    /**
     * Sends the edits of an uploaded video; the local copy changes only once the server took them.
     */
    public void alterVideoInfo() {
        // A cover newly picked from the phone goes up first; alterWithCover then sends this again.
        if (((MyUploadEditActivity) getActivity()).uploadPickedCover(mSelectorImagePath, this)) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", mUploadVideoInfo.getUid());
        map.put("token", BaseMainApp.getInstance().token);
        map.put("url", mUploadVideoInfo.getRemoteUrl());
        map.put("id", mUploadVideoInfo.getRemoteId());
        map.put("videoName", mNameTxt.getText().toString().trim());
        map.put("description", mContentTxt.getText().toString().trim());
        map.put("vid", mUploadVideoInfo.getMid());
        map.put("category", "" + VideoClassifyManager.getInstance().getIdFromName(mClassifyTxt.getText().toString().trim()));
        map.put("keyword", mKeywordTxt.getText().toString().trim());
        map.put("cover", TextUtils.isEmpty(mSelectorImagePath) ? mUploadVideoInfo.getCover() : mSelectorImagePath);
        map.put("source", mSource);
        map.put("remark", mRemarkEdit.getText().toString().trim());
        OkHttpManager.postAsyn("/app2/video/update_video_info", map, new ResultCallBack(getActivity(), 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                mUploadVideoInfo.setVideoName(mNameTxt.getText().toString().trim());
                mUploadVideoInfo.setDescribe(mContentTxt.getText().toString().trim());
                mUploadVideoInfo.setVideoCategory(mClassifyTxt.getText().toString().trim());
                mUploadVideoInfo.setKeyword(mKeywordTxt.getText().toString().trim());
                mUploadVideoInfo.setSource(mSource);
                mUploadVideoInfo.setRemark(mRemarkEdit.getText().toString().trim());
                mUploadVideoInfo.setCover(String.valueOf(map.get("cover")));
                getActivity().finish();
            }

            @Override
            protected void resultErrorCallBack(int ret) {
                ToastTool.showShort(getActivity(), R.string.upload_edit_alter_fail);
            }
        });
    }

    @Override
    public void alterWithCover(String coverUrl) {
        mSelectorImagePath = coverUrl;
        alterVideoInfo();
    }
}
