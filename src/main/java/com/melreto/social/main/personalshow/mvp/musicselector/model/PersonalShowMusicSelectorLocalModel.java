/*
 * Loads and trims audio for the local music picker and reports results through a
 * PersonalShowMusicSelectorLocalModelImpl. getLocalAudioList queries the device's external audio
 * store and keeps MP3 entries, and checkLocalAudioData derives their display names. loadRemixFile
 * lists the files in the record and voice mixture folders. cutAudio clears the cut cache, then
 * cuts the given range of a file into a WAV there on a background thread via MelretoVideo. The two
 * listing methods report back before they return.
 */
package com.melreto.social.main.personalshow.mvp.musicselector.model;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melreto.social.base.Constant;
import com.melreto.social.main.personalshow.model.RemixManagerInfo;
import com.melreto.social.main.personalshow.mvp.musicselector.impl.PersonalShowMusicSelectorLocalModelImpl;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.video.MelretoVideo;
import com.melreto.social.video.VideoListener;

import java.io.File;
import java.util.ArrayList;

public class PersonalShowMusicSelectorLocalModel {

    /**
     * startTime and endTime pass to MelretoVideo.cut unchanged. The output is always the cache
     * path plus outputName plus ".wav", so reusing an outputName targets the same file.
     */
    public void cutAudio(final String filePath, final long startTime, final long endTime, final String outputName, final PersonalShowMusicSelectorLocalModelImpl personalShowMusicSelectorLocalModel){
        // Runs on the caller's thread before the worker starts, so the cache path is cleared
        // before the worker recreates it.
        FileUtils.deleteFile(Constant.CUT_AUDIO_CACHE_PATH);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(Constant.CUT_AUDIO_CACHE_PATH);
                if(!file.exists()){
                    file.mkdirs();
                }

                MelretoVideo melretoVideo = new MelretoVideo();
                melretoVideo.cut(filePath, startTime, endTime, Constant.CUT_AUDIO_CACHE_PATH + File.separator + outputName + ".wav", new VideoListener() {
                    @Override
                    public void onProgress(String destination, int progress) {

                    }

                    @Override
                    public void onComplete(String destination) {
                        // Forwarded directly on whichever thread MelretoVideo invokes the
                        // listener; nothing is posted to the main thread here.
                        personalShowMusicSelectorLocalModel.cutAudioFinish(destination);
                    }

                    @Override
                    public void onError(String destination, String error) {
                        personalShowMusicSelectorLocalModel.cutAudioError(error);
                    }
                });
            }
        }).start();
    }

    /**
     * 获取本地音频
     * @param currentActivity 当前的Activity
     */
    public void getLocalAudioList(Activity currentActivity, PersonalShowMusicSelectorLocalModelImpl personalShowMusicSelectorLocalModel){
        ArrayList<RemixManagerInfo> remixManagerInfos = new ArrayList<>();

        String[] mediaColumns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DISPLAY_NAME};
        // No selection, arguments or sort order, so every external audio row comes back in the
        // provider's default order; managedQuery ties the cursor to the Activity's lifecycle.
        Cursor cursor = currentActivity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
        // Check we have music data requested
        if (cursor == null) {
            // A null cursor means the query itself failed; the error is reported and
            // loadLocalFilesFinish is not called.
            personalShowMusicSelectorLocalModel.loadLocalFilesError("fail");
            return;
        }
        // An empty cursor skips the loop, and an empty list is still reported through
        // loadLocalFilesFinish.
        if (cursor.moveToFirst()) {
            do{
                RemixManagerInfo remixManagerInfo = new RemixManagerInfo();
                remixManagerInfo.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                remixManagerInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));

                // Case-sensitive substring test on the display name: "a.mp3" is kept, but "A.MP3"
                // and "a.m4a" are not.
                if(remixManagerInfo.getName().contains(".mp3")){
                    remixManagerInfos.add(remixManagerInfo);
                }
            }while(cursor.moveToNext());

        }
        // Runs before the callback so every reported entry already has a show name.
        this.checkLocalAudioData(remixManagerInfos);
        personalShowMusicSelectorLocalModel.loadLocalFilesFinish(remixManagerInfos);
    }

    /**
     * 检查本地音频
     */
    public void checkLocalAudioData(ArrayList<RemixManagerInfo> remixManagerInfos){
        for (RemixManagerInfo remixManagerInfo : remixManagerInfos){
            // Every entry from getLocalAudioList contains ".mp3", so a dot is found; the last one
            // is used, e.g. "live.set.mp3" becomes "live.set".
            int position = remixManagerInfo.getName().lastIndexOf(".");

            remixManagerInfo.setShowName(remixManagerInfo.getName().substring(0, position));
        }
    }

    /**
     * 加载Remix目录下的文件
     * @param personalShowMusicSelectorLocalModel 本地数据监听器
     */
    public void loadRemixFile(PersonalShowMusicSelectorLocalModelImpl personalShowMusicSelectorLocalModel){
        ArrayList<RemixManagerInfo> remixManagerInfos = new ArrayList<>();

        // Record-folder files come first, then voice-folder files; within each folder, the order
        // is whatever listFiles returns.
        findFileFromRemixManagerInfo(remixManagerInfos, Constant.MIXTURE_RECORD_PATH);
        findFileFromRemixManagerInfo(remixManagerInfos, Constant.MIXTURE_VOICE_PATH);

        personalShowMusicSelectorLocalModel.loadRemixFiles(remixManagerInfos);
    }

    private void findFileFromRemixManagerInfo(ArrayList<RemixManagerInfo> remixManagerInfos, String path){
        File file = new File(path);
        // listFiles returns null when the path is missing or not a directory, so that folder adds
        // nothing; subfolders are listed like files.
        File files[] = file.listFiles();

        if(files != null)
            for(int i=0;i<files.length;i++){
                RemixManagerInfo remixManagerInfo = new RemixManagerInfo();

                remixManagerInfo.setPath(files[i].getAbsolutePath());
                remixManagerInfo.setName(files[i].getName());
                int position = files[i].getName().lastIndexOf(".");
                // A name without a dot is shown whole, e.g. "take1" stays "take1", while
                // "take1.wav" becomes "take1".
                remixManagerInfo.setShowName(position >= 0 ? files[i].getName().substring(0, position) : files[i].getName());
                remixManagerInfos.add(remixManagerInfo);
            }
    }
}
