/*
 * Reads, deletes and clears locally saved recording drafts and reports each outcome to the draft
 * view. Reads go through PersonalDaoImpl, keyed by the current user's id. Delete and clear go
 * through TidalPatRecordManager. Each operation maps its success and failure callbacks directly
 * onto matching view methods.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.tidalpat.view.ITidalPatDraftView;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalSheetHelper;

import java.util.List;

public class TidalPatDraftPresenter extends BasePresenter<ITidalPatDraftView> {

    /**
     * 获取草稿箱中内容
     */
    public void getTidalPatDrafts(){
        // Drafts are looked up by the id from PersonalSheetHelper; the view receives the list as
        // delivered, or onDraftFail with no detail.
        PersonalDaoImpl.newIntance().getLocalTidalDrafts(PersonalSheetHelper.newInstance().getUserId(true), new PersonalDaoImpl.PersonalTask<List<TidalPatRecordDraftBean>>() {
            @Override
            public void success(List<TidalPatRecordDraftBean> drafts) {
                mDataView.onDraftSuccess(drafts);
            }

            @Override
            public void fail() {
                mDataView.onDraftFail();
            }
        });
    }

    /**
     * 删除草稿
     * @param drafts
     */
    public void deleteDraft(TidalPatRecordDraftBean drafts){
        TidalPatRecordManager.getInstance().deleteRecordDraft(drafts, new HomeCallBack() {
            @Override
            public void finish(Object o) {
                // The payload o is ignored; the view is not told which draft was removed.
                mDataView.onDelDraftSuccess();
            }

            @Override
            public void error(String error) {
                // The error text is dropped; the view receives only a failure signal.
                mDataView.onDelDraftFail();
            }
        });
    }

    /**
     * 清空草稿
     */
    public void clearDraft(){
        // No user id is passed here, unlike getTidalPatDrafts; which drafts are removed is decided
        // by deleteAllRecordDraft.
        TidalPatRecordManager.getInstance().deleteAllRecordDraft(new HomeCallBack() {
            @Override
            public void finish(Object o) {
                mDataView.onClearDraftSuccess();
            }

            @Override
            public void error(String error) {
                mDataView.onClearDraftFail();
            }
        });
    }
}
