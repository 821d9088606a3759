/*
 * Wires the remix screen's view to its model in both directions. It creates its own
 * PersonalShowRemixModel, and most public methods forward a view request to the model with this
 * presenter as the callback. The overridden PersonalShowRemixModelImpl methods push each model
 * result straight to mDataView, the view held by BasePresenter. mDataView is used without a null
 * check, so the view must be attached before any model call that reports back.
 */
package com.melreto.social.main.personalshow.mvp.remix.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.personalshow.model.MixtureInfo;
import com.melreto.social.main.personalshow.mvp.remix.impl.PersonalShowRemixModelImpl;
import com.melreto.social.main.personalshow.mvp.remix.impl.PersonalShowRemixViewImpl;
import com.melreto.social.main.personalshow.mvp.remix.model.PersonalShowMode;
import com.melreto.social.main.personalshow.mvp.remix.model.PersonalShowPlayMode;
import com.melreto.social.main.personalshow.mvp.remix.model.PersonalShowRemixModel;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalShowRemixPresenter extends BasePresenter<PersonalShowRemixViewImpl> implements PersonalShowRemixModelImpl {

    /**
     * Each presenter owns one model instance, created in the constructor.
     */
    PersonalShowRemixModel mPersonalShowRemixModel;

    public PersonalShowRemixPresenter(){
        this.mPersonalShowRemixModel = new PersonalShowRemixModel();
    }

    public void loadFilePack(){
        this.mPersonalShowRemixModel.loadFilePack(this);
    }

    public void loadResData(){
        this.mPersonalShowRemixModel.loadData(this);
    }

    public void downloadRemixResPack(String path,String fileUrl){
        this.mPersonalShowRemixModel.downloadRemixResPack(path, fileUrl, this);
    }

    public void showRemixResPackMenu(){
        this.mPersonalShowRemixModel.callBackRemixResPack(this);
    }

    public void checkRemixAndLoad(int position){
        this.mPersonalShowRemixModel.checkRemixAndLoad(position, this);
    }

    public void resetRemix(){
        this.mPersonalShowRemixModel.resetRemix(this);
    }

    public void initRemixPlay(){
        this.mPersonalShowRemixModel.initRemixPlay(this);
    }

    /**
     * Unlike most requests, this call passes no callback.
     */
    public void remixPlayChange(int position, MixtureInfo mixtureInfo, boolean isPlay){
        this.mPersonalShowRemixModel.remixPlayChange(position,mixtureInfo,isPlay);
    }

    public void changeRecordRemixStatus(){
        this.mPersonalShowRemixModel.changeRecordRemixStatus(this);
    }

    public void stopRecordStatus(boolean isSuccess){
        this.mPersonalShowRemixModel.stopRecordRemix(isSuccess, this);
    }

    /**
     * exit takes no callback, so nothing in this class relays a result for it.
     */
    public void exitRemix(){
        this.mPersonalShowRemixModel.exit();
    }

    /**
     * Pausing and resuming are expressed to the model as leaving (true) or returning to (false)
     * the view.
     */
    public void pausePlay(){
        this.mPersonalShowRemixModel.setLeaveView(true);
    }

    public void startPlay(){
        this.mPersonalShowRemixModel.setLeaveView(false);
    }

    /**
     * The model receives the presenter along with the requested mode. The view hears about the
     * switch through onChangeMode.
     */
    public void changeMode(PersonalShowMode mode){
        this.mPersonalShowRemixModel.setCurrentPersonalShowMode(mode,this);
    }

    /**
     * This no-argument request asks the model to stop a download. The boolean overload below is
     * the model's callback, which the view receives.
     */
    public void cancelDownload(){
        this.mPersonalShowRemixModel.cancelDownload();
    }

    @Override
    public void loadFileFinish() {
        this.mDataView.loadFilePackFinish();
    }

    @Override
    public void loadFileError(String msg) {
        this.mDataView.loadFilePackError(msg);
    }

    @Override
    public void loadResDataFinish(HashMap<Integer, ArrayList<MixtureInfo>> mixtureInfos) {
        this.mDataView.loadResDataFinish(mixtureInfos);
    }

    @Override
    public void showNullDataDownloadDialog(String packName,String size,String url,boolean isLoad){
        this.mDataView.showNullDataDownloadDialog(packName,size,url,isLoad);
    }

    @Override
    public void downloadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        this.mDataView.downloadProgress(task, soFarBytes, totalBytes);
    }

    @Override
    public void downloadCompleted() {
        this.mDataView.downloadCompleted();
    }

    @Override
    public void fileLoadCompleted() {
        this.mDataView.fileLoadCompleted();
    }

    @Override
    public void downloadError(String msg) {
        this.mDataView.downloadError(msg);
    }

    @Override
    public void cancelDownload(boolean isNeedLoad) {
        this.mDataView.cancelDownload(isNeedLoad);
    }

    @Override
    public void showRemixResPacksMenu(String[] s) {
        this.mDataView.showRemixResPacksMenu(s);
    }

    @Override
    public void updateRemixLayouts() {
        this.mDataView.updateRemixLayouts();
    }

    @Override
    public void combineDialogDismiss() {
        this.mDataView.combineDialogDismiss();
    }

    @Override
    public void recordProgress(int progress) {
        this.mDataView.recordProgress(progress);
    }

    @Override
    public void recordRemixStart() {
        this.mDataView.recordRemixStart();
    }

    @Override
    public void recordRemixCanSave(boolean isSave) {
        this.mDataView.recordRemixCanSave(isSave);
    }

    @Override
    public void recordRemixStop(boolean isSave) {
        this.mDataView.recordRemixStop(isSave);
    }

    @Override
    public void recordRemixPause() {
        this.mDataView.recordRemixPause();
    }

    @Override
    public void recordError(String msg) {
        this.mDataView.recordError(msg);
    }

    @Override
    public void onChangeMode(PersonalShowMode mode) {
        this.mDataView.onChangeMode(mode);
    }

    @Override
    public void onPlayStatusChange(PersonalShowPlayMode playMode) {
        this.mDataView.onPlayStatusChange(playMode);
    }
}
