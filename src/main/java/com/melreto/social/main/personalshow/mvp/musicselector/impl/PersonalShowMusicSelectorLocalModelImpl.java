/*
 * Callbacks that PersonalShowMusicSelectorLocalModel invokes: the cut file path or an error, the
 * MP3 list or a failure, and the remix-folder file list.
 */
package com.melreto.social.main.personalshow.mvp.musicselector.impl;

import com.melreto.social.main.personalshow.model.RemixManagerInfo;

import java.util.ArrayList;

public interface PersonalShowMusicSelectorLocalModelImpl {
    public void cutAudioFinish(String filename);
    public void cutAudioError(String error);
    public void loadLocalFilesFinish(ArrayList<RemixManagerInfo> remixManagerInfos);
    public void loadLocalFilesError(String error);
    public void loadRemixFiles(ArrayList<RemixManagerInfo> remixManagerInfos);
}
