/*
 * Forwards FileDownloader events to one registered PersonalShowMusicSelectorRecommendModelImpl. A
 * single, lazily created instance owns one shared FileDownloadListener, and
 * getFileDownloadListener hands that listener out. Progress, completion and errors reach the
 * receiver set through setPersonalShowMusicSelectorRecommendModel, tagged with the task id so it
 * can tell downloads apart. Pending, paused and warn events are ignored. After
 * clearPersonalShowListener, later events are dropped rather than delivered.
 */
package com.melreto.social.main.personalshow.mvp.musicselector.model;

import com.melreto.social.main.personalshow.mvp.musicselector.impl.PersonalShowMusicSelectorRecommendModelImpl;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public class PersonalShowMusicSelectorDownloadUtil {
    private static transient PersonalShowMusicSelectorDownloadUtil mInstance;

    private transient PersonalShowMusicSelectorRecommendModelImpl mPersonalShowMusicSelectorRecommendModel;


    private PersonalShowMusicSelectorDownloadUtil(){}

    /**
     * The unsynchronized null test skips locking once the instance exists; the second test inside
     * the lock stops two racing threads from each creating one.
     */
    public static PersonalShowMusicSelectorDownloadUtil getInstence(){
        if(mInstance == null){
            synchronized (PersonalShowMusicSelectorDownloadUtil.class){
                if(mInstance == null){
                    mInstance = new PersonalShowMusicSelectorDownloadUtil();
                }
            }
        }
        return mInstance;
    }

    private FileDownloadListener mFileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if(mPersonalShowMusicSelectorRecommendModel != null){
                // Percent done from bytes: 512000 of 2048000 gives 0.25 * 100 = 25. The float cast
                // keeps integer division from truncating every partial value to 0.
                mPersonalShowMusicSelectorRecommendModel.onDownloadProgress(task.getId(), (int) ((float) soFarBytes / totalBytes * 100));
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if(mPersonalShowMusicSelectorRecommendModel != null){
                mPersonalShowMusicSelectorRecommendModel.onDownloadFinish(task.getId());
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            if(mPersonalShowMusicSelectorRecommendModel != null){
                mPersonalShowMusicSelectorRecommendModel.onDownloadError(task.getId(), e.toString());
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };

    public FileDownloadListener getFileDownloadListener(){
        return mFileDownloadListener;
    }

    public void setPersonalShowMusicSelectorRecommendModel(PersonalShowMusicSelectorRecommendModelImpl personalShowMusicSelectorRecommendModel){
        // A single slot: setting a new receiver replaces the old one, so only the most recent one
        // gets events.
        this.mPersonalShowMusicSelectorRecommendModel = personalShowMusicSelectorRecommendModel;
    }

    public void clearPersonalShowListener(){
        this.mPersonalShowMusicSelectorRecommendModel = null;
    }
}
