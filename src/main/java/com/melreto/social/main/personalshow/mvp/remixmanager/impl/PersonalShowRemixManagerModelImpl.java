/*
 * Callback contract through which the remix manager model reports upload completion, upload
 * errors, upload progress percentages and the scanned list of remix files.
 */
package com.melreto.social.main.personalshow.mvp.remixmanager.impl;

import com.melreto.social.main.personalshow.model.RemixManagerInfo;

import java.util.ArrayList;

public interface PersonalShowRemixManagerModelImpl {

    void uploadFinish(String audioId);

    void uploadError(String err, boolean hasError);

    void uploadProgress(int percent);

    void loadRemixFiles(ArrayList<RemixManagerInfo> arrayList);
}
