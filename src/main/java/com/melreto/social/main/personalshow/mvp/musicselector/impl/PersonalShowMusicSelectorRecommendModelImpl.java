/*
 * Model-side callbacks that mirror the recommended view's; PersonalShowMusicSelectorDownloadUtil
 * calls the three download methods with the task id, progress as a percentage.
 */
package com.melreto.social.main.personalshow.mvp.musicselector.impl;

import com.melreto.social.main.personalshow.model.MusicCloudInfo;

import java.util.ArrayList;

public interface PersonalShowMusicSelectorRecommendModelImpl {
    public void getCloudMusicFinish(ArrayList<MusicCloudInfo> musicCloudInfos);
    public void getCloudMusicError(String error);
    public void onDownloadError(int id, String error);
    public void onDownloadProgress(int id, int progress);
    public void onDownloadFinish(int id);
}
