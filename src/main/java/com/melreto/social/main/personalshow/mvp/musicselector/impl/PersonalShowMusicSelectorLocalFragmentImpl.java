/*
 * View callbacks for the local music picker, on top of IBaseDataView: results of an audio cut, the
 * device MP3 list or its failure, and the remix-folder files.
 */
package com.melreto.social.main.personalshow.mvp.musicselector.impl;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.personalshow.model.RemixManagerInfo;

import java.util.ArrayList;

public interface PersonalShowMusicSelectorLocalFragmentImpl extends IBaseDataView{
    public void cutAudioFinish(String filename);
    public void cutAudioError(String error);
    public void loadLocalFilesFinish(ArrayList<RemixManagerInfo> remixManagerInfos);
    public void loadLocalFilesError(String error);
    public void loadRemixFiles(ArrayList<RemixManagerInfo> remixManagerInfos);
}
