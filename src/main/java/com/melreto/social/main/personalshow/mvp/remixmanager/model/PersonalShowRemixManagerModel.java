/*
 * Runs single-file audio uploads through the UserUploadManager singleton and builds the list of
 * local remix files. Upload callbacks are forwarded to the caller's callback, progress as a whole
 * percentage. Cancellation is cooperative: cancelUpload sets a flag that the upload manager polls
 * through stopTask, and finish or error resets it so the next upload starts uncancelled. File
 * listing scans the record directory and then the voice directory and reports one combined list
 * synchronously.
 */
package com.melreto.social.main.personalshow.mvp.remixmanager.model;

import com.melreto.social.base.Constant;
import com.melreto.social.main.personalshow.model.RemixManagerInfo;
import com.melreto.social.main.personalshow.mvp.remixmanager.impl.PersonalShowRemixManagerModelImpl;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;

import java.io.File;
import java.util.ArrayList;

public class PersonalShowRemixManagerModel {

    /**
     * Shared by every upload started on this instance, so one cancelUpload stops whichever upload
     * is polling.
     */
    private boolean isStopUpload;

    public void uploadAudioToQN(String path, final PersonalShowRemixManagerModelImpl personalShowRemixManagerModel) {
        UserUploadManager.getInstance().uploadOnlyOneAudio(path, new UploadCallBack() {
            @Override
            public void finish(int type, Object resopnse) {
                isStopUpload = false;
                personalShowRemixManagerModel.uploadFinish(resopnse.toString());
            }

            @Override
            public void error(int type, Object errorInfo) {
                isStopUpload = false;
                // An Integer -2 error is reported with an empty message, while any other value is
                // passed on as its string, or as empty when null. Every error is reported with
                // hasError false.
                if (errorInfo instanceof Integer && (Integer)errorInfo == -2){
                    personalShowRemixManagerModel.uploadError("", false);
                } else {
                    personalShowRemixManagerModel.uploadError(errorInfo == null ? "" : errorInfo.toString(), false);
                }
            }

            @Override
            public void progress(int type, double progress) {
                // A fraction is turned into a truncated percentage, for example 0.427 becomes 42.
                personalShowRemixManagerModel.uploadProgress((int) (progress * 100));
            }

            @Override
            public boolean stopTask(int type) {
                return isStopUpload;
            }
        });
    }

    public void cancelUpload(){
        if (!isStopUpload){
            isStopUpload = true;
        }
    }

    public void loadRemixFile(PersonalShowRemixManagerModelImpl personalShowRemixManagerModel){
        ArrayList<RemixManagerInfo> remixManagerInfos = new ArrayList<>();
        // Record files come before voice files in the combined list.
        findFileFromRemixManagerInfo(remixManagerInfos, Constant.MIXTURE_RECORD_PATH);
        findFileFromRemixManagerInfo(remixManagerInfos, Constant.MIXTURE_VOICE_PATH);
        personalShowRemixManagerModel.loadRemixFiles(remixManagerInfos);
    }

    private void findFileFromRemixManagerInfo(ArrayList<RemixManagerInfo> remixManagerInfos, String fileDir) {

        File file = new File(fileDir);
        // listFiles returns null for a missing path or one that is not a directory, and that
        // directory then adds nothing. Entries keep the order listFiles returns and include
        // subdirectories.
        File[] files = file.listFiles();
        if (files != null){
            for (int i=0; i<files.length; i++){
                RemixManagerInfo fileInfo = new RemixManagerInfo();
                fileInfo.setPath(files[i].getAbsolutePath());
                fileInfo.setName(files[i].getName());
                int position = files[i].getName().lastIndexOf(".");
                fileInfo.setShowName(position < 0 ? files[i].getName() : files[i].getName().substring(0, position));
                remixManagerInfos.add(fileInfo);
            }
        }
    }

}
