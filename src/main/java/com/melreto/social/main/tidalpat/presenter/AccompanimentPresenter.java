/*
 * Loads accompaniment tracks for the picker screen through a single endpoint,
 * getRecommedAccompanimentList. An empty key fetches the recommended list and a real key performs
 * a search. In every method, start chooses the view callback: start 0 counts as a first page and
 * goes to the plain success or failure method, and any other start counts as an appended page and
 * goes to the More variant. entity.getEnd() is forwarded with the data without being read here.
 * The two searchMusic overloads differ only in how the PostUI is built: one with a Context and the
 * tidal_searching string, one with none.
 */
package com.melreto.social.main.tidalpat.presenter;

import android.content.Context;

import com.melreto.social.R;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.view.IAccomanimentView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 伴奏选择-presenter
 */
public class AccompanimentPresenter extends BasePresenter<IAccomanimentView> {

   /**
    * start and end are forwarded unchanged. For example, start 0 leads to
    * onGetRecommendMusicListSuccess, and start 20 leads to onGetRecommendMusicListMoreSuccess.
    */
   public void getMusicRecommendList(final int start,final int end){
       // An empty key means no search term. This is the same call the search methods below make
       // with a real keyword.
       TidalPatNetManager.getInstance().getRecommedAccompanimentList("",start,end,new PostUI<List<SearchMusicResultBean>>(){

           @Override
           public void onSucceed(
                   HttpResponseData<List<SearchMusicResultBean>> entity) {
               if (start==0) {
                   mDataView.onGetRecommendMusicListSuccess(entity.getData(),entity.getEnd());
               } else {
                   mDataView.onGetRecommendMusicListMoreSuccess(entity.getData(),entity.getEnd());
               }
           }

           @Override
           public void onFailed(int failedCode, String message) {
               // Failures are split by the same start test, so the view can tell a failed first
               // load from a failed extra page.
               if (start==0) {
                   mDataView.onGetRecommendMusicFailed(failedCode,message);
               } else {
                   mDataView.onGetRecommendMusicMoreFailed(failedCode,message);
               }
           }
       });
   }

   /**
    * context is used for both the string resource and the PostUI. A null context throws at
    * context.getString before any request is sent.
    */
   public void searchMusic(Context context,String key,final int start,final int end){

       TidalPatNetManager.getInstance().getRecommedAccompanimentList(key,start,end,new PostUI<List<SearchMusicResultBean>>(context,context.getString(R.string.tidal_searching)){

           @Override
           public void onSucceed(
                   HttpResponseData<List<SearchMusicResultBean>> entity) {
               if (start==0) {
                   mDataView.searchMusicSuccess(entity.getData(),entity.getEnd());
               } else {
                   mDataView.searchMusicMoreSuccess(entity.getData(),entity.getEnd());
               }
           }

           @Override
           public void onFailed(int failedCode, String message) {
               if (start==0) {
                   mDataView.searchMusicFailed(failedCode,message);
               } else {
                   mDataView.searchMusicMoreFailed(failedCode,message);
               }
           }
       });
   }

    /**无loadingdialog的搜索伴奏**/
    public void searchMusic(String key,final int start,final int end){

        // Same request and routing as the overload above, but the PostUI is built without a
        // Context, so the method can be called where none is at hand.
        TidalPatNetManager.getInstance().getRecommedAccompanimentList(key,start,end,new PostUI<List<SearchMusicResultBean>>(){

            @Override
            public void onSucceed(
                    HttpResponseData<List<SearchMusicResultBean>> entity) {
                if (start==0) {
                    mDataView.searchMusicSuccess(entity.getData(),entity.getEnd());
                } else {
                    mDataView.searchMusicMoreSuccess(entity.getData(),entity.getEnd());
                }
            }

            @Override
            public void onFailed(int failedCode, String message) {
                if (start==0) {
                    mDataView.searchMusicFailed(failedCode,message);
                } else {
                    mDataView.searchMusicMoreFailed(failedCode,message);
                }
            }
        });
    }
}
