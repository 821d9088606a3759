package com.melreto.social.main.user.userupload.ivew;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.user.userupload.bean.PartitionInfo;

/**
 * Picture upload: upload of each image, the partitions and the final submit.
 */
public interface IPictureView extends IBaseDataView {

    void showLoading();

    void hideLoading();

    /**
     * Identity of the current upload run; results of an older run are dropped.
     */
    Long getUploadIdentity();

    void onUploadStarted();

    Boolean isStopUploadFile();

    void uploadFileNotExist();

    void uploadSuccess(int index, String key);

    void uploadFail(int fileType, Object result);

    void updateProgress(int count);

    void onSubmitSuccess();

    void onSubmitFail(int code, String msg);

    void getPartitionSuccess(CustomGroup<PartitionInfo> list);

    void getPartitionFail();
}
