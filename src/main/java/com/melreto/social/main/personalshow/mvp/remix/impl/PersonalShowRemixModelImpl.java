/*
 * Defines the callbacks that the remix model uses to report results. PersonalShowRemixPresenter
 * implements it and passes itself to the model's file-pack loading, resource loading, download,
 * recording and mode calls. Results come back through these methods for file loading, download
 * progress and errors, the resource-pack menu, recording progress and state, mode changes and
 * playback state. The presenter relays each one to the view.
 */
package com.melreto.social.main.personalshow.mvp.remix.impl;

import com.melreto.social.main.personalshow.model.MixtureInfo;
import com.melreto.social.main.personalshow.mvp.remix.model.PersonalShowMode;
import com.melreto.social.main.personalshow.mvp.remix.model.PersonalShowPlayMode;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;

public interface PersonalShowRemixModelImpl {
    void loadFileFinish();

    void loadFileError(String msg);

    void downloadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void downloadCompleted();

    void fileLoadCompleted();

    void downloadError(String msg);

    void cancelDownload(boolean isFinish);

    void showRemixResPacksMenu(String[] pics);

    void updateRemixLayouts();

    /**
     * The map's Integer keys each hold a list of MixtureInfo entries, and the presenter hands the
     * map to the view unchanged.
     */
    void loadResDataFinish(HashMap<Integer, ArrayList<MixtureInfo>> mixtureInfos);

    void combineDialogDismiss();

    void recordProgress(int progress);

    void recordRemixStart();

    void recordRemixCanSave(boolean isCanSave);

    void recordRemixStop(boolean isSave);

    void recordRemixPause();

    void recordError(String msg);

    void onChangeMode(PersonalShowMode personalShowMode);

    void onPlayStatusChange(PersonalShowPlayMode playMode);

    void showNullDataDownloadDialog(String packName,String size,String url,boolean isLoad);
}
