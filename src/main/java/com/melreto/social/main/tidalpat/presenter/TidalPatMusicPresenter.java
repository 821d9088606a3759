/*
 * Fetches music info for a banner one page at a time and routes the result by isLoadMore. A first
 * load gives the view the whole RapMusicInfo, while a load-more gives only its rap list. Failures
 * are split the same way between onLoadMoreFail and onMusicInfoFail, passing code and message
 * through.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.RapMusicInfo;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.view.ITidalPatMusicView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class TidalPatMusicPresenter extends BasePresenter<ITidalPatMusicView> {

    public void getMusicInfo(int bannerId, int pageIndex, int pageSize, final boolean isLoadMore) {
        TidalPatNetManager.getInstance().getMusicInfo(bannerId, pageIndex, pageSize, new PostUI<RapMusicInfo>() {

            @Override
            public void onSucceed(HttpResponseData<RapMusicInfo> res) {
                if (isLoadMore){
                    // A null data body becomes a null list for onLoadMoreSuccess.
                    mDataView.onLoadMoreSuccess(res.getData() != null ? res.getData().getRapList() : null);
                }else{
                    // The data is passed as returned, which may be null.
                    mDataView.onMusicInfoSuccess(res.getData());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isLoadMore) {
                    mDataView.onLoadMoreFail(code, msg);
                }else{
                    mDataView.onMusicInfoFail(code, msg);
                }
            }
        });
    }
}
