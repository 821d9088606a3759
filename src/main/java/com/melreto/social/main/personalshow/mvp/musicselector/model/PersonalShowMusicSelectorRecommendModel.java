/*
 * Fetches the cloud music list, sets each item's download status from files already in the
 * download folder, gives each item a local path inside that folder, and passes the list to the
 * impl. Items whose status is 1 (a partial file) are restarted through addDwonloadTask, which sets
 * status 1 again after starting. The constructor and resetListener hand the impl to the shared
 * instance from getInstence(), and clearListener clears it there; every task takes its listener
 * from that same instance.
 */
package com.melreto.social.main.personalshow.mvp.musicselector.model;

import com.melreto.social.base.Constant;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.personalshow.model.MusicCloudInfo;
import com.melreto.social.main.personalshow.mvp.musicselector.impl.PersonalShowMusicSelectorRecommendModelImpl;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class PersonalShowMusicSelectorRecommendModel {

    /**
     * Building the model registers the impl, so it takes over from any impl registered before.
     */
    public PersonalShowMusicSelectorRecommendModel(PersonalShowMusicSelectorRecommendModelImpl personalShowMusicSelectorRecommendModel) {
        PersonalShowMusicSelectorDownloadUtil.getInstence().setPersonalShowMusicSelectorRecommendModel(personalShowMusicSelectorRecommendModel);
    }

    public void resetListener(PersonalShowMusicSelectorRecommendModelImpl personalShowMusicSelectorRecommendModel) {
        PersonalShowMusicSelectorDownloadUtil.getInstence().setPersonalShowMusicSelectorRecommendModel(personalShowMusicSelectorRecommendModel);
    }

    /**
     * The local path must already be set, because the adapter matches tasks by an id built from
     * url and local path.
     */
    public void addDwonloadTask(MusicCloudInfo musicCloudInfo) {
        // Asks FileDownloader for at most 100 progress callbacks per task.
        FileDownloader.getImpl().create(musicCloudInfo.getUrl())
                .setPath(musicCloudInfo.getLocalPath())
                .setCallbackProgressTimes(100)
                .setListener(PersonalShowMusicSelectorDownloadUtil.getInstence().getFileDownloadListener())
                .start();
        musicCloudInfo.setDownloadStatus(1);
    }

    public void clearListener() {
        PersonalShowMusicSelectorDownloadUtil.getInstence().clearPersonalShowListener();
    }

    /**
     * Files already in the download folder set each item's status: 1 if the path contains ".temp",
     * otherwise 2. A file name first drops a trailing ".temp". A name without ".mp3" is then compared
     * with the file name minus its last extension.
     * For example, name "beat" matches "beat.mp3", while name "beat.mp3" must match the whole file
     * name.
     */
    public void getCouldMusicList(final PersonalShowMusicSelectorRecommendModelImpl personalShowMusicSelectorRecommendModel) {
        PersonalShowAPIManager.getInstance().getMusicCloud(new HomeCallBack() {
            @Override
            public void finish(Object obj) {
                // A null result is sent to the impl as an error, not as an empty list.
                if(obj == null) {
                    personalShowMusicSelectorRecommendModel.getCloudMusicError("data is null");
                } else {
                    ArrayList<MusicCloudInfo> musicCloudInfos = (ArrayList<MusicCloudInfo>) obj;
                    // listFiles returns null when the folder is missing or unreadable, and then
                    // every item keeps the status it arrived with.
                    File[] files = new File(Constant.MUSIC_CLOUD_DOWNLOAD_PATH).listFiles();
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            // Each file is checked against each item, so when several files match
                            // one item the last file's status wins.
                            for (MusicCloudInfo musicCloudInfo : musicCloudInfos) {
                                String fileLocalPath = files[i].getAbsolutePath();
                                String fileName = files[i].getName();
                                // The file name is rebuilt for each item, because how much gets
                                // stripped depends on that item's name.
                                if (fileName.endsWith(".temp")) {
                                    fileName = fileName.substring(0, fileName.length() - ".temp".length());
                                }
                                if(!musicCloudInfo.getName().contains(".mp3")) {
                                    int position = fileName.lastIndexOf(".");
                                    if (position >= 0) {
                                        fileName = fileName.substring(0, position);
                                    }
                                }
                                if (fileName.equals(musicCloudInfo.getName())) {
                                    musicCloudInfo.setDownloadStatus(fileLocalPath.contains(".temp") ? 1 : 2);
                                }
                            }
                        }
                    }
                    Iterator<MusicCloudInfo> iterator = musicCloudInfos.iterator();
                    while(iterator.hasNext()) {
                        MusicCloudInfo musicCloudInfo = iterator.next();
                        // For example, name "beat" gives the path "beat.mp3" in the folder, while
                        // "beat.mp3" is used unchanged.
                        String suffix = "";
                        if(!musicCloudInfo.getName().contains(".mp3")) {
                            suffix = ".mp3";
                        }
                        String localPath = Constant.MUSIC_CLOUD_DOWNLOAD_PATH + File.separator + musicCloudInfo.getName() + suffix;
                        // An item whose name resolves outside the folder, such as "../x", is
                        // removed from the list and never reported.
                        if(!isInsideFolder(new File(Constant.MUSIC_CLOUD_DOWNLOAD_PATH), new File(localPath))) {
                            iterator.remove();
                            continue;
                        }
                        musicCloudInfo.setLocalPath(localPath);
                        // Only partial files (status 1) are restarted here; items with status 0
                        // wait for the download button.
                        if(musicCloudInfo.getDownloadStatus() == 1) {
                            addDwonloadTask(musicCloudInfo);
                        }
                    }
                    personalShowMusicSelectorRecommendModel.getCloudMusicFinish(musicCloudInfos);
                }
            }

            @Override
            public void error(String errorStr) {
                personalShowMusicSelectorRecommendModel.getCloudMusicError(errorStr);
            }
        });
    }

    /**
     * Compares canonical paths and adds a trailing separator, so a sibling such as "music2" is not
     * inside "music"; an IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
