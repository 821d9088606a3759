/*
 * Callbacks for loading, deleting one and clearing all recorded tidal pat drafts; only loading
 * carries data, the draft list, and every failure carries nothing.
 */
package com.melreto.social.main.tidalpat.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;

import java.util.List;

/**
 * Drafts of recorded tidal pat videos.
 */
public interface ITidalPatDraftView extends IBaseDataView {

    void onDraftSuccess(List<TidalPatRecordDraftBean> draftList);

    void onDraftFail();

    void onDelDraftSuccess();

    void onDelDraftFail();

    void onClearDraftSuccess();

    void onClearDraftFail();
}
