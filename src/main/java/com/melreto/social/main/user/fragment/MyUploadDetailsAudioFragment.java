/*
 * Shows the details of the upload that the UserUploadManager singleton currently holds: a cover
 * image plus name, add time, description, keyword and remark text. onCreateView inflates the
 * layout, onActivityCreated looks up the views once, and onStart calls refreshStatus. Because of
 * that, the fields are re-read from the manager each time the fragment starts, not only when it is
 * first created. The views must be looked up before onStart, since refreshStatus writes to them
 * directly.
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
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.upload.UserUploadManager;

public class MyUploadDetailsAudioFragment extends BaseFragment {

    /**
     * refreshStatus fetches this from the manager again, so the value stored in onActivityCreated
     * is replaced before anything reads it.
     */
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

        mVideoInfo = UserUploadManager.getInstance().getCurrentUploadVideoInfo();

        // getView() returns the view inflated in onCreateView, which exists by the time
        // onActivityCreated runs.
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

        // This runs on every start, so coming back to this fragment shows whichever upload the
        // manager holds at that moment.
        refreshStatus();
    }

    private void refreshStatus(){
        mVideoInfo = UserUploadManager.getInstance().getCurrentUploadVideoInfo();
        // When there is no current upload, nothing is written and each view keeps its layout
        // default.
        if (mVideoInfo != null) {
            GlideImgManager.loadImage(getActivity(), mVideoInfo.getCover(), mVideoPreviewImg);

            // The file name field and the video name field both show getVideoName().
            mFileNameTxt.setText(mVideoInfo.getVideoName());
            mVideoNameTxt.setText(mVideoInfo.getVideoName());
            mVideouploadTimeTxt.setText(mVideoInfo.getAddTime());
            mVideoContentTxt.setText(mVideoInfo.getDescribe());
            mVideoKeywrodTxt.setText(mVideoInfo.getKeyword());

            mRemarkTxt.setText(mVideoInfo.getRemark());
        }
    }
}
