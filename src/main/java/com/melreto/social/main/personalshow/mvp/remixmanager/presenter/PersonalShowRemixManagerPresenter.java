/*
 * Connects a remix-manager view to its model. The view calls the public methods, which hand the
 * work to a model created once in the constructor and pass this presenter as the callback. The
 * model then reports the file list, upload progress, completion and errors through the overridden
 * callbacks, and each callback is forwarded unchanged to mDataView, which is inherited from
 * BasePresenter.
 */
package com.melreto.social.main.personalshow.mvp.remixmanager.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.personalshow.model.RemixManagerInfo;
import com.melreto.social.main.personalshow.mvp.remixmanager.impl.PersonalShowRemixManagerModelImpl;
import com.melreto.social.main.personalshow.mvp.remixmanager.impl.PersonalShowRemixManagerViewImpl;
import com.melreto.social.main.personalshow.mvp.remixmanager.model.PersonalShowRemixManagerModel;

import java.util.ArrayList;

public class PersonalShowRemixManagerPresenter extends BasePresenter<PersonalShowRemixManagerViewImpl> implements PersonalShowRemixManagerModelImpl {

    private PersonalShowRemixManagerModel mPersonalShowRemixManagerModel;

    public PersonalShowRemixManagerPresenter(){
        mPersonalShowRemixManagerModel = new PersonalShowRemixManagerModel();
    }

    /**
     * 加载本地文件
     */
    public void loadRemixFile(){
        // Passes this presenter so that the loaded file list comes back through loadRemixFiles.
        mPersonalShowRemixManagerModel.loadRemixFile(this);
    }

    /**
     * 上传混音后的文件
     */
    public void uploadAudioToQN(String localFilePath){
        // Progress, the uploaded URL and any error for this upload all come back through the
        // callbacks below.
        mPersonalShowRemixManagerModel.uploadAudioToQN(localFilePath,this);
    }

    /**
     *  取消上传
     *
     */
    public void cancelUpload(){
        mPersonalShowRemixManagerModel.cancelUpload();
    }

    @Override
    public void loadRemixFiles(ArrayList<RemixManagerInfo> remixManagerInfos) {
        mDataView.loadRemixFiles(remixManagerInfos);
    }

    @Override
    public void uploadFinish(String url) {
        mDataView.uploadFinish(url);
    }

    @Override
    public void uploadProgress(int progress) {
        mDataView.uploadProgress(progress);
    }

    @Override
    public void uploadError(String msg, boolean isShowToast) {
        mDataView.uploadError(msg,isShowToast);
    }
}
