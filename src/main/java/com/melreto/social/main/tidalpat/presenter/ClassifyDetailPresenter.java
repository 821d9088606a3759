/*
 * Pages through the music list of one category for the category detail screen by implementing
 * loadPageData from BaseListPresenter. Each page is requested with the caller's start and length
 * and then handed to refreshData or loadDataError together with the caller's loadStatus.
 * collectMusic likes or unlikes a track and echoes isLike and the list position back to the view,
 * so the matching row can be updated.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.view.IClassDetailView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 分类列表-presenter
 */
public class ClassifyDetailPresenter extends BaseListPresenter<IClassDetailView, SearchMusicResultBean> {
    @Override
    public void loadPageData(final int start, int length,final int loadStatus, Object... param) {

        // param[0] goes through String.valueOf and then Integer.parseInt, so either an Integer or
        // a numeric String such as "12" becomes 12. A missing argument throws
        // ArrayIndexOutOfBoundsException, and a non-numeric value throws NumberFormatException.
        TidalPatNetManager.getInstance().getClassifyMusicList(Integer.parseInt(String.valueOf(param[0])), start, length, new PostUI<List<SearchMusicResultBean>>(){

            @Override
            public void onSucceed(HttpResponseData<List<SearchMusicResultBean>> entity) {
                // A null response or null data becomes a null list that is still passed to
                // refreshData instead of throwing here.
                List<SearchMusicResultBean> list = null;
                if (entity != null) {
                    if (entity.getData() != null) {
                        list = entity.getData();
                    }
                }
                refreshData(list, loadStatus);
            }

            @Override
            public void onFailed(int failedCode, String message) {
                loadDataError(failedCode, message, loadStatus);
            }
        });
    }

    /**
     * 收藏or取消收藏
     */
    public void collectMusic(final int id,final boolean isLike,final int position){
        // isLike chooses like or unlike on the server. position is never sent and is only carried
        // back to the view.
        TidalPatNetManager.getInstance().collectMusic(isLike,id,new PostUI<String>(){

            @Override
            public void onSucceed(HttpResponseData<String> entity) {
                mDataView.onCollectSuccess(isLike,position);
            }

            @Override
            public void onFailed(int failedCode, String message) {
                mDataView.onCollectFailed(isLike,position,failedCode,message);
            }
        });
    }
}
