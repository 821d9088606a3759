/*
 * Loads the user's basic profile and keeps a JSON copy in the app cache, which stands in when the
 * request fails with code -1008. Each success overwrites the cached entry before the view is told.
 * On -1008 the cached JSON is parsed back into IndividualInfo and reported as a success, while
 * every other error code goes to the failure callback.
 */
package com.melreto.social.main.user.presenter;

import android.text.TextUtils;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.IndividualInfo;
import com.melreto.social.main.user.manager.IndividualDataManager;
import com.melreto.social.main.user.views.IIndividualCenterView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.CacheUtil;
import com.melreto.social.utils.GsonUtil;

public class IndividualCenterPresenter extends BasePresenter<IIndividualCenterView> {

    /**
     * Cache key under which the last successful profile JSON is written and from which it is read
     * back.
     */
    private final String CACHE_KEY = "individualCenter";
    public void getBasicInfo() {
        IndividualDataManager.newInstance().getIndividualBasicInfo(new PostUI<IndividualInfo>() {
            @Override
            public void onSucceed(HttpResponseData<IndividualInfo> response) {
                CacheUtil.putString(BaseApplication.m_appContext,CACHE_KEY,GsonUtil.get().toJson(response.getData()));
                mDataView.onBasicInfoSuccess(response.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                // 错误码 -1008 时改用本地缓存的信息
                if (code == -1008){
                    String cache = CacheUtil.getString(BaseApplication.m_appContext,CACHE_KEY,"");
                    // If the code is -1008 and no cached copy exists, the view receives neither
                    // callback.
                    if (!TextUtils.isEmpty(cache)){
                        mDataView.onBasicInfoSuccess(GsonUtil.get().fromJson(cache,IndividualInfo.class));
                    }
                }else{
                    mDataView.onBasicInfoFail(code,msg);
                }
            }
        });
    }
}
