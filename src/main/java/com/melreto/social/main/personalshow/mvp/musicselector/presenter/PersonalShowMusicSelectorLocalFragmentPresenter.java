/*
 * Relays a local music-selector screen's requests to a PersonalShowMusicSelectorLocalModel and its
 * results back to the view. Each request method passes this presenter to the model as the
 * callback. The model answers through the overridden PersonalShowMusicSelectorLocalModelImpl
 * methods, which hand the data unchanged to mDataView. mDataView must be set by the time a
 * callback arrives.
 */
package com.melreto.social.main.personalshow.mvp.musicselector.presenter;

import android.app.Activity;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.personalshow.model.RemixManagerInfo;
import com.melreto.social.main.personalshow.mvp.musicselector.impl.PersonalShowMusicSelectorLocalFragmentImpl;
import com.melreto.social.main.personalshow.mvp.musicselector.impl.PersonalShowMusicSelectorLocalModelImpl;
import com.melreto.social.main.personalshow.mvp.musicselector.model.PersonalShowMusicSelectorLocalModel;

import java.util.ArrayList;

public class PersonalShowMusicSelectorLocalFragmentPresenter extends BasePresenter<PersonalShowMusicSelectorLocalFragmentImpl>
        implements PersonalShowMusicSelectorLocalModelImpl {

    /**
     * Created once in the constructor and reused for loading remix files, loading local audio and
     * cutting audio.
     */
    private PersonalShowMusicSelectorLocalModel mPersonalShowMusicSelectorLocalModel;

    public PersonalShowMusicSelectorLocalFragmentPresenter() {
        super();
        mPersonalShowMusicSelectorLocalModel = new PersonalShowMusicSelectorLocalModel();
    }

    public void loadRemixFile() {
        mPersonalShowMusicSelectorLocalModel.loadRemixFile(PersonalShowMusicSelectorLocalFragmentPresenter.this);
    }

    /**
     * The Activity goes to the model with the request; success arrives in loadLocalFilesFinish and
     * failure in loadLocalFilesError.
     */
    public void loadLocalAudioFile(Activity context) {
        mPersonalShowMusicSelectorLocalModel.getLocalAudioList(context, PersonalShowMusicSelectorLocalFragmentPresenter.this);
    }

    /**
     * startTime and endTime are passed through untouched, so their unit is whatever the model
     * expects; the result path arrives in cutAudioFinish.
     */
    public void cutAudio(String inputAudioPath, long startTime, long endTime, String outputFileName) {
        mPersonalShowMusicSelectorLocalModel.cutAudio(
                inputAudioPath, startTime, endTime, outputFileName, PersonalShowMusicSelectorLocalFragmentPresenter.this);
    }

    /**
     * Callbacks do no filtering or copying, so the view gets the same list the model built.
     */
    @Override
    public void loadRemixFiles(ArrayList<RemixManagerInfo> remixManagerInfos) {
        mDataView.loadRemixFiles(remixManagerInfos);
    }

    @Override
    public void loadLocalFilesFinish(ArrayList<RemixManagerInfo> remixManagerInfos) {
        mDataView.loadLocalFilesFinish(remixManagerInfos);
    }

    @Override
    public void loadLocalFilesError(String error) {
        mDataView.loadLocalFilesError(error);
    }

    @Override
    public void cutAudioFinish(String audioPath) {
        mDataView.cutAudioFinish(audioPath);
    }

    @Override
    public void cutAudioError(String error) {
        mDataView.cutAudioError(error);
    }
}
