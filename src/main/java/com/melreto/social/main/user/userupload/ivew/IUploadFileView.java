package com.melreto.social.main.user.userupload.ivew;

import android.graphics.Bitmap;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.user.userupload.bean.PartitionInfo;

/**
 * Video/audio file upload: the file and cover uploads, the partitions and the final submit.
 */
public interface IUploadFileView extends IBaseDataView {

    void showLoading();

    void hideLoading();

    void showProgress();

    void hideProgress();

    void updateProgress(int progress);

    void uploadFileSuccess(String result);

    void uploadFileError(Object error);

    boolean isStopUploadFile();

    void uploadCoverSuccess(String url);

    void uploadCoverFail(Object errorCode);

    void updateCoverProgress(int progress);

    void getPartitionSuccess(CustomGroup<PartitionInfo> list);

    void getPartitionFail(String msg);

    void onSubmitSuccess();

    void onSubmitFail(int errorCode, String msg);

    void onRetrieveThumbnail(Bitmap bitmap);
}
