/*
 * Callbacks for loading drafts, deleting one and clearing all of them; each operation has a
 * success and a failure callback, and only loading carries data, the draft list.
 */
package com.melreto.social.main.tidalpat.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;

import java.util.List;

/**
 * Drafts of recordings made over an accompaniment.
 */
public interface IAccompanimentDraftView extends IBaseDataView {

    void onDraftSuccess(List<RecordingStudioInformationBean> list);

    void onDraftFail();

    void onDelDraftSuccess();

    void onDelDraftFail();

    void onClearDraftSuccess();

    void onClearDraftFail();
}
