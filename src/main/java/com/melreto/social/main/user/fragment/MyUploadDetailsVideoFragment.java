/*
 * Shows the details of the video upload that the UserUploadManager singleton currently holds: a
 * rounded cover image and text for file name, video name, add time, description, category, keyword
 * and remark. onActivityCreated finds the views in the inflated layout. onStart then calls
 * refreshStatus, which reads the current upload again and writes each field. As a result, the
 * screen matches the manager's state every time the fragment starts.
 */
package com.melreto.social.main.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.UploadVideoInfo;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.upload.UserUploadManager;

public class MyUploadDetailsVideoFragment extends BaseFragment {

    private UploadVideoInfo mVideoInfo;
    private ImageView mVideoPreviewImg;
    private TextView mFileNameTxt;
    private TextView mVideoNameTxt;
    private TextView mVideouploadTimeTxt;
    private TextView mVideoContentTxt;
    private TextView mVideoClassifyTxt;
    private TextView mVideoKeywrodTxt;
    private TextView mFileSizeTxt;
    private TextView mRemarkTxt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_details_video, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // refreshStatus replaces this value before anything reads it.
        mVideoInfo = UserUploadManager.getInstance().getCurrentUploadVideoInfo();

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        mVideoPreviewImg = (ImageView) getView().findViewById(R.id.upload_details_icon);
        mFileNameTxt = (TextView) getView().findViewById(R.id.upload_details_file_name_txt);
        mVideoNameTxt = (TextView) getView().findViewById(R.id.upload_details_video_name_txt);
        mVideouploadTimeTxt = (TextView) getView().findViewById(R.id.upload_details_video_time_txt);
        mVideoContentTxt = (TextView) getView().findViewById(R.id.upload_details_video_content_txt);
        mVideoClassifyTxt = (TextView) getView().findViewById(R.id.upload_details_video_classify_txt);
        mVideoKeywrodTxt = (TextView) getView().findViewById(R.id.upload_details_video_keyword_txt);
        mRemarkTxt = (TextView) getView().findViewById(R.id.upload_edit_image_remark_txt);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshing on start, not only at creation, means the page shows whichever upload the
        // manager holds when the fragment becomes visible again.
        refreshStatus();
    }

    private void refreshStatus(){
        mVideoInfo = UserUploadManager.getInstance().getCurrentUploadVideoInfo();
        // When there is no current upload, nothing is written and the views keep their layout
        // defaults.
        if (mVideoInfo != null) {
            // The cover is loaded with a GlideConfigInfo built from the rounded default type and
            // the value 10.
            GlideImgManager.loadImage(getActivity(), mVideoInfo.getCover(), mVideoPreviewImg,
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_DEFAULT_ROUND, 10));

            // The file name field and the video name field both show getVideoName().
            mFileNameTxt.setText(mVideoInfo.getVideoName());
            mVideoNameTxt.setText(mVideoInfo.getVideoName());
            mVideouploadTimeTxt.setText(mVideoInfo.getAddTime());
            mVideoContentTxt.setText(mVideoInfo.getDescribe());
            // Category text is filled only in this fragment's refresh; the other fields match the
            // audio details fragment.
            mVideoClassifyTxt.setText(mVideoInfo.getVideoCategory());
            mVideoKeywrodTxt.setText(mVideoInfo.getKeyword());
            mRemarkTxt.setText(mVideoInfo.getRemark());
        }
    }
}
