/*
 * Connects IDiscoverHomeView to DiacoverNetManager: each public method starts one request, and its
 * PostUI callback calls the matching success or failure method on the view held in mDataView. No
 * state is kept between calls. Values that a callback needs, such as the start offset or the list
 * position, are captured as final parameters.
 */
package com.melreto.social.main.discorvery.persenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.discorvery.bean.HomeHeadBean;
import com.melreto.social.main.discorvery.net.DiacoverNetManager;
import com.melreto.social.main.discorvery.view.IDiscoverHomeView;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.main.home.homenew.bean.HomeRecommandUserInfo;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverHomePersenter extends BasePresenter<IDiscoverHomeView> {



    public void checkHasData(){
        DiacoverNetManager.getInstance().chechFollow(new PostUI<String>() {


            @Override
            public void onSucceed(HttpResponseData<String> hData) {

                // The payload is parsed as a JSON string: isOk equal to 1 becomes true and any
                // other number becomes false, so {"isOk":0} reports false. A payload that cannot
                // be parsed or has no isOk is reported through onCheckDataSuccess(false), not as a
                // failure.
                try {
                    JSONObject jsObject=new JSONObject(hData.getData());
                    int isOk=jsObject.getInt("isOk");
                    mDataView.onCheckDataSuccess(isOk==1);
                } catch (JSONException e) {
                    mDataView.onCheckDataSuccess(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int dataCode, String msg) {
                mDataView.onCheckDataFailed(dataCode, msg);

            }
        });

    }

    public void getHeadData(){

        DiacoverNetManager.getInstance().getDiscoverHead(new PostUI<HomeHeadBean>() {


            @Override
            public void onSucceed(HttpResponseData<HomeHeadBean> hData) {

                // The head bean is passed on without a null check.
                mDataView.onGetHeadDataSuccess(hData.getData());
            }

            @Override
            public void onFailed(int dataCode, String msg) {

                mDataView.onGetHeadDataFailed(dataCode, msg);
            }
        });

    }

    /**
     * start is final because both callbacks use it to choose which view method to call.
     */
    public void getHomeConcernVideoList(int lastMediaId,long time,final int start,int limit){
        DiacoverNetManager.getInstance().getConcernVideoListNew(lastMediaId,time,start,limit, new PostUI<List<HomeConcernMediaInfo>>() {


            @Override
            public void onSucceed(HttpResponseData<List<HomeConcernMediaInfo>> hData) {

                // start 0 marks a first page and goes to onGetVideoListSuccess; any other offset
                // goes to the "more" variant. A null list is replaced by an empty one, so the view
                // never receives null here.
                if(start==0){
                    mDataView.onGetVideoListSuccess(hData.getData()==null? new ArrayList<HomeConcernMediaInfo>() :hData.getData());
                }else {
                    mDataView.onGetVideoListMoreSuccess(hData.getData()==null? new ArrayList<HomeConcernMediaInfo>() :hData.getData());
                }

            }

            @Override
            public void onFailed(int dataCode, String msg) {
                // Failures split the same way, so a failed first page and a failed load-more reach
                // different view methods.
                if(start==0){
                    mDataView.onGetVideoListFailed(dataCode,msg);
                }else {
                    mDataView.onGetVideoListMoreFailed(dataCode,msg);
                }
            }
        });
    }



    public void getRecommandUser(){
        DiacoverNetManager.getInstance().getRecommandUser(new PostUI<List<HomeRecommandUserInfo>>() {


            @Override
            public void onSucceed(HttpResponseData<List<HomeRecommandUserInfo>> hData) {

                // Unlike the video list, the data is passed on unchanged, so the view may receive
                // null.
                mDataView.onGetRecommendUserSuccess(hData.getData());
            }

            @Override
            public void onFailed(int dataCode, String msg) {

                mDataView.onGetRecommendUserFailed(dataCode,msg);
            }
        });
    }

    /**
     * position is echoed back on success so the view can tell which entry was followed; the
     * response body is ignored.
     */
    public void concernUser(final int position,int userId){

        DiacoverNetManager.getInstance().concernUser(userId, new PostUI<String>() {


            @Override
            public void onSucceed(HttpResponseData<String> hData) {
                mDataView.onConcernSuccess(position);
            }

            @Override
            public void onFailed(int dataCode, String msg) {
                mDataView.onConcernFailed(dataCode,msg);
            }
        });

    }

}
