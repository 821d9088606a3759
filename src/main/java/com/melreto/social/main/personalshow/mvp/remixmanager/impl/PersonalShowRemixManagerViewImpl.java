/*
 * View contract for the remix manager screen that adds to the base data view the same upload
 * result, progress and file-list callbacks the model reports.
 */
package com.melreto.social.main.personalshow.mvp.remixmanager.impl;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.personalshow.model.RemixManagerInfo;

import java.util.ArrayList;

public interface PersonalShowRemixManagerViewImpl extends IBaseDataView{

    void uploadFinish(String audioId);

    void uploadError(String err, boolean hasError);

    void uploadProgress(int percent);

    void loadRemixFiles(ArrayList<RemixManagerInfo> arrayList);
}
