/*
 * Loads one page of battle entries over the network and turns each BattleBean into a
 * StreetListInfo so the list handling inherited from BaseListPresenter can show them. loadPageData
 * starts the request. On success, convertData copies the fields into a fresh list that goes to
 * refreshData. On failure, the error goes to loadDataError. Both outcomes carry the caller's
 * loadStatus unchanged.
 */
package com.melreto.social.main.street.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.street.bean.BattleBean;
import com.melreto.social.main.street.bean.StreetListInfo;
import com.melreto.social.main.street.net.StreetNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;
import java.util.List;

public class BattlePresenter extends BaseListPresenter<IBaseListView,StreetListInfo> {
    @Override
    public void loadPageData(int page, int pageSize, final int loadStatus, Object... args) {
        // Only page and pageSize are sent; any extra args are not read here.
        StreetNetManager.getInstance().getBattleList(page, pageSize, new PostUI<List<BattleBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<BattleBean>> response) {
                List<StreetListInfo> list = new ArrayList<>();
                // A null response or null data still reaches refreshData, as an empty list rather
                // than null.
                if(response != null && response.getData() != null){
                    convertData(response.getData() , list);
                }
                refreshData(list , loadStatus);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                loadDataError(errorCode , errorMsg , loadStatus);
            }
        });
    }

    /**
     *@Descripation  将BattleBean 转换未纯StreatListInfo
     * @param battleBeen
     * @param streetListInfoList
     * @return void
     */
    private void convertData(List<BattleBean> battleBeen , List<StreetListInfo> streetListInfoList){
        // Appends to the caller's list in source order, one StreetListInfo per BattleBean; an
        // empty input leaves the list unchanged.
        for(BattleBean battleBean : battleBeen){
            StreetListInfo streetListInfo = new StreetListInfo();
            streetListInfo.setName(battleBean.getName());
            streetListInfo.setFormatDuration(battleBean.getFormatDuration());
            streetListInfo.setMediaId(battleBean.getMediaId());
            streetListInfo.setModifyTime(battleBean.getModifyTime());
            // The single cover string is wrapped in a one-element list because StreetListInfo
            // takes its cover as a List<String>.
            List<String> cover = new ArrayList<>();
            cover.add(battleBean.getCover());
            streetListInfo.setCover(cover);
            // Every converted entry gets the fixed type 1, not a value taken from the bean.
            streetListInfo.setType(1);
            streetListInfoList.add(streetListInfo);
        }
    }
}
