/*
 * Drives the music search screen through TidalPatNetManager. It loads the category list, the
 * recommended list, the user's liked music and keyword search results, and it toggles likes. Each
 * response goes to its own IMusicSearchView method. Every paged call follows one rule: start == 0
 * means a first page and uses the plain callbacks, and any other start means an appended page and
 * uses the More callbacks, with entity.getEnd() passed along with the data. The two searchMusic
 * overloads use the same endpoint and differ only in whether the PostUI gets a Context and the
 * tidal_searching string.
 */
package com.melreto.social.main.tidalpat.presenter;

import android.content.Context;

import com.melreto.social.R;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.tidalpat.bean.MusicSortListBean;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.view.IMusicSearchView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 音乐搜索-Presenter
 */
public class MusicSearchPersenter extends BasePresenter<IMusicSearchView> {

    /**
     * Takes no paging arguments: the whole category list arrives in one response.
     */
    public void getMusicClssifyList(){
    	
    	TidalPatNetManager.getInstance().getMusicClassifyData(new PostUI<List<MusicSortListBean>>(){

			@Override
			public void onSucceed(
					HttpResponseData<List<MusicSortListBean>> entity) {
				// The data is passed on without being read here.
				mDataView.onGetMusicClassifySuccess(entity.getData());
			}

			@Override
			public void onFailed(int failedCode, String message) {
				mDataView.onGetMusicClassifyFailed(failedCode,message);
			}
		});
    }
    
    public void getMusicRecommendList(final int start,final int end){
    	// Uses getRecommedMusicList, not the accompaniment endpoint that AccompanimentPresenter
    	// uses.
    	TidalPatNetManager.getInstance().getRecommedMusicList(start,end,new PostUI<List<SearchMusicResultBean>>(){

			@Override
			public void onSucceed(
					HttpResponseData<List<SearchMusicResultBean>> entity) {
				// For example, start 0 leads to onGetRecommendMusicListSuccess, and start 20 leads
				// to onGetRecommendMusicListMoreSuccess.
				if (start==0) {
					mDataView.onGetRecommendMusicListSuccess(entity.getData(),entity.getEnd());
				} else {
					mDataView.onGetRecommendMusicListMoreSuccess(entity.getData(),entity.getEnd());
				}
			}

			@Override
			public void onFailed(int failedCode, String message) {
				if (start==0) {
					mDataView.onGetRecommendMusicFailed(failedCode,message);
				} else {
					mDataView.onGetRecommendMusicMoreFailed(failedCode,message);
				}
			}
		});
    }

    /**
     * 推荐音乐点赞/取消点赞
     */
    public void collectMusic(final int id,final boolean isLike,final int position){
        // isLike chooses like or unlike, and id names the track. position is not sent to the
        // server and only comes back to the view, so the caller must keep it matched to the row
        // that was tapped.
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

    /**
     * 获取个人点赞的音乐列表
     * @param start
     * @param end
     */
    public void getMyCollectMusic(final int start,final int end){
        // The same start rule applies: start 0 leads to onGetCollectMusicListSuccess or
        // onGetCollectMusicFailed, and any other start leads to the More pair.
        TidalPatNetManager.getInstance().getCollectMusic(start,end,new PostUI<List<SearchMusicResultBean>>(){

            @Override
            public void onSucceed(
                    HttpResponseData<List<SearchMusicResultBean>> entity) {
                if (start==0) {
                    mDataView.onGetCollectMusicListSuccess(entity.getData(),entity.getEnd());
                } else {
                    mDataView.onGetCollectMoreSuccess(entity.getData(),entity.getEnd());
                }
            }

            @Override
            public void onFailed(int failedCode, String message) {
                if (start==0) {
                    mDataView.onGetCollectMusicFailed(failedCode,message);
                } else {
                    mDataView.onGetCollectMoreFailed(failedCode,message);
                }
            }
        });
    }
    
    /**
     * @param key
     *            搜索关键字
     * @param start
     *            搜索分页开始位置
     * @param end
     *            取多少条
     */
    public void searchMusic(Context context,String key,final int start,final int end){
    	
    	// A null context throws at context.getString before the request is made.
    	TidalPatNetManager.getInstance().searchMusic(key,start,end,new PostUI<List<SearchMusicResultBean>>(context,context.getString(R.string.tidal_searching)){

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

    /**
     * 刷新loading type
     * @param key
     * @param start
     * @param end
     */
    public void searchMusic(String key,final int start,final int end){

        // The PostUI is built without a Context. Otherwise the request and the routing match the
        // overload above.
        TidalPatNetManager.getInstance().searchMusic(key,start,end,new PostUI<List<SearchMusicResultBean>>(){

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
