/*
 * Fetches a paged battle list and, with each page request, the banner list, and passes both to the
 * view through the list-presenter base. loadPageData hands the list result or failure to
 * refreshData or loadDataError together with the caller's loadStatus. It then fires the banner
 * request separately, so the two responses can arrive in either order. Both success paths return
 * early once the view is destroyed.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.main.tidalpat.bean.TidalBattleBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.view.ITidalBattleView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class TidalBattlePresenter extends BaseListPresenter<ITidalBattleView, TidalBattleBean> {

    @Override
    public void loadPageData(int page, int pageSize, final int loadStatus, Object... options) {
        TidalPatNetManager.getInstance().getTidalBattleList(page, pageSize, new PostUI<List<TidalBattleBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TidalBattleBean>> res) {
                if(isViewDestroyed()){
                    return;
                }
                // A null response becomes a null list, and refreshData then handles the empty case
                // for the given loadStatus.
                List<TidalBattleBean> list = null;
                if(res != null){
                    list = res.getData();
                }
                refreshData(list, loadStatus);
            }

            @Override
            public void onFailed(int code, String msg) {
                loadDataError(code, msg, loadStatus);
            }
        });
        // Runs on every call to loadPageData, so the banner is requested again for load-more pages
        // as well as the first page.
        getTidalBattleBanner();
    }

    /**
     * 弄潮儿banner
     */
    public void getTidalBattleBanner(){
        TidalPatNetManager.getInstance().getTidalBattleBanner(new PostUI<List<TidalBannerBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TidalBannerBean>> res) {
                if(isViewDestroyed()){
                    return;
                }
                // A null response produces neither onGetBannerSucceed nor onGetBannerFailed.
                if(null != res){
                    mDataView.onGetBannerSucceed(res.getData());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if(isViewDestroyed()){
                    return;
                }
                mDataView.onGetBannerFailed(code, msg);
            }
        });
    }

}
