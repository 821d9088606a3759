/*
 * Connects the accompaniment draft screen to local draft storage. It lists the current user's
 * saved recording-studio drafts, deletes one draft, or clears all audio drafts. Each outcome comes
 * back only through an anonymous callback that calls a matching success or failure method on
 * mDataView. The callbacks write straight to mDataView with no check of their own, so the view set
 * in BasePresenter is what receives every result.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.tidalpat.view.IAccompanimentDraftView;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalSheetHelper;

import java.util.List;

/**
 * 伴奏草稿箱-presenter
 */
public class AccompanimentDraftPresenter extends BasePresenter<IAccompanimentDraftView> {

    /**
     * 获取录音作品草稿箱数据
     */
    public void getAccompanimentDraft(){
        // Drafts are looked up by the id that PersonalSheetHelper returns for the argument true,
        // so the list holds only that user's drafts.
        PersonalDaoImpl.newIntance().getLocalRecordStudioDrafts(PersonalSheetHelper.newInstance().getUserId(true),
                new PersonalDaoImpl.PersonalTask<List<RecordingStudioInformationBean>>() {
            @Override
            public void success(List<RecordingStudioInformationBean> data) {
                // The list is handed on unchanged. Whether it can be empty or null is decided by
                // PersonalDaoImpl, not here.
                mDataView.onDraftSuccess(data);
            }

            @Override
            public void fail() {
                mDataView.onDraftFail();
            }
        });
    }

    /**
     * 删除草稿箱
     * @param bean
     */
    public void deleteDraft(RecordingStudioInformationBean bean){
        TidalPatRecordManager.getInstance().deleteRecordDraft(bean, new HomeCallBack() {
            @Override
            public void finish(Object result) {
                // The result object is ignored, and so is errorMsg on the failure path below. The
                // view gets only a bare success or failure signal.
                mDataView.onDelDraftSuccess();
            }

            @Override
            public void error(String errorMsg) {
                mDataView.onDelDraftFail();
            }
        });
    }

    public void clearDraft(){
        // No user id is passed here, unlike the listing query above. The manager alone decides
        // which drafts "all" covers.
        TidalPatRecordManager.getInstance().deleteAllAudioDraft(new HomeCallBack() {
            @Override
            public void finish(Object result) {
                mDataView.onClearDraftSuccess();
            }

            @Override
            public void error(String errorMsg) {
                mDataView.onClearDraftFail();
            }
        });
    }
}
