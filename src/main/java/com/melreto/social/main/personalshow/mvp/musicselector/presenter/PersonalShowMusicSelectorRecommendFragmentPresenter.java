/*
 * Relays a recommended (cloud) music screen's requests to a
 * PersonalShowMusicSelectorRecommendModel and relays its results and download events to the view.
 * The cloud list request passes this presenter as the callback. Download events come back through
 * the onDownload* methods keyed by task id.
 */
package com.melreto.social.main.personalshow.mvp.musicselector.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.personalshow.model.MusicCloudInfo;
import com.melreto.social.main.personalshow.mvp.musicselector.impl.PersonalShowMusicSelectorRecommendFragmentImpl;
import com.melreto.social.main.personalshow.mvp.musicselector.impl.PersonalShowMusicSelectorRecommendModelImpl;
import com.melreto.social.main.personalshow.mvp.musicselector.model.PersonalShowMusicSelectorRecommendModel;

import java.util.ArrayList;

public class PersonalShowMusicSelectorRecommendFragmentPresenter
        extends BasePresenter<PersonalShowMusicSelectorRecommendFragmentImpl> implements PersonalShowMusicSelectorRecommendModelImpl {

    private PersonalShowMusicSelectorRecommendModel mPersonalShowMusicSelectorRecommendModel;

    public PersonalShowMusicSelectorRecommendFragmentPresenter() {
        // The model receives this presenter at construction, so it has a callback before any
        // request is made.
        mPersonalShowMusicSelectorRecommendModel = new PersonalShowMusicSelectorRecommendModel(this);
    }

    public void getCouldMusicList() {
        mPersonalShowMusicSelectorRecommendModel.getCouldMusicList(
                PersonalShowMusicSelectorRecommendFragmentPresenter.this);
    }

    /**
     * No callback is passed here; progress, completion and errors for the task arrive through the
     * onDownload* methods below.
     */
    public void addDwonloadTask(MusicCloudInfo cloudInfo) {
        mPersonalShowMusicSelectorRecommendModel.addDwonloadTask(cloudInfo);
    }

    public void clearListener() {
        mPersonalShowMusicSelectorRecommendModel.clearListener();
    }

    /**
     * Hands this presenter to the model again, the counterpart of clearListener, so download
     * events reach this presenter once more.
     */
    public void resetListener() {
        mPersonalShowMusicSelectorRecommendModel.resetListener(
                PersonalShowMusicSelectorRecommendFragmentPresenter.this);
    }

    @Override
    public void getCloudMusicError(String error) {
        mDataView.getCloudMusicError(error);
    }

    @Override
    public void getCloudMusicFinish(ArrayList<MusicCloudInfo> musicCloudInfos) {
        mDataView.getCloudMusicFinish(musicCloudInfos);
    }

    /**
     * taskId lets the view match each download event to the item whose download it started.
     */
    @Override
    public void onDownloadFinish(int taskId) {
        mDataView.onDownloadFinish(taskId);
    }

    @Override
    public void onDownloadError(int taskId, String error) {
        mDataView.onDownloadError(taskId, error);
    }

    @Override
    public void onDownloadProgress(int taskId, int progress) {
        mDataView.onDownloadProgress(taskId, progress);
    }
}
