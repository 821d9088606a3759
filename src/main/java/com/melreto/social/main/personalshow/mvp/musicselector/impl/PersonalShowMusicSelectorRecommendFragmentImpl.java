/*
 * View callbacks for the recommended music list: the cloud list or its error, plus download error,
 * percent progress and completion, each keyed by the download task id.
 */
package com.melreto.social.main.personalshow.mvp.musicselector.impl;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.personalshow.model.MusicCloudInfo;

import java.util.ArrayList;

public interface PersonalShowMusicSelectorRecommendFragmentImpl extends IBaseDataView{
    public void getCloudMusicFinish(ArrayList<MusicCloudInfo> musicCloudInfos);
    public void getCloudMusicError(String error);
    public void onDownloadError(int id, String error);
    public void onDownloadProgress(int id, int progress);
    public void onDownloadFinish(int id);
}
