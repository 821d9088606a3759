/*
 * Defines the screen-side contract that PersonalShowRemixPresenter drives through its mDataView
 * field, extending the shared IBaseDataView. Each method matches a model callback in
 * PersonalShowRemixModelImpl, and the presenter forwards the arguments as they are.
 */
package com.melreto.social.main.personalshow.mvp.remix.impl;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.personalshow.model.MixtureInfo;
import com.melreto.social.main.personalshow.mvp.remix.model.PersonalShowMode;
import com.melreto.social.main.personalshow.mvp.remix.model.PersonalShowPlayMode;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;

public interface PersonalShowRemixViewImpl extends IBaseDataView {
    /**
     * Two names differ from the model side: the presenter calls this for the model's
     * loadFileFinish and calls loadFilePackError for the model's loadFileError.
     */
    void loadFilePackFinish();

    void loadFilePackError(String msg);

    void downloadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void downloadCompleted();

    void cancelDownload(boolean isFinish);

    void showRemixResPacksMenu(String[] pics);

    void updateRemixLayouts();

    void loadResDataFinish(HashMap<Integer, ArrayList<MixtureInfo>> mixtureInfos);

    void fileLoadCompleted();

    void combineDialogDismiss();

    void recordProgress(int progress);

    void recordRemixStart();

    void recordRemixCanSave(boolean isCanSave);

    void recordRemixStop(boolean isSave);

    void recordRemixPause();

    void recordError(String msg);

    void downloadError(String msg);

    void onChangeMode(PersonalShowMode personalShowMode);

    void onPlayStatusChange(PersonalShowPlayMode playMode);

    void showNullDataDownloadDialog(String packName, String size, String url, boolean isLoad);
}
