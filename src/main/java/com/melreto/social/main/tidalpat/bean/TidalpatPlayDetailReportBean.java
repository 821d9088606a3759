/*
 * Sends a complaint about a show through HomeAPIManager after a network check and reports the
 * result to a VideoDetailsModeImpl. It matches TidalPatModel.doComplain except for the callback
 * type.
 */
package com.melreto.social.main.tidalpat.bean;

import com.melreto.social.R;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.newplay.impl.VideoDetailsModeImpl;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.NetUtil;

/**
 * ClassName:    TidalpatPlayDetailReportBean
 * Description:  视频举报bean
 */
public class TidalpatPlayDetailReportBean {

    /**
     * 举报
     * @param showId
     * @param type
     */
    public void doComplain(int showId, int type, final VideoDetailsModeImpl videoDetailsModeImpl) {
        // Offline requests stop here with the no-network string and never reach the server.
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            videoDetailsModeImpl.complainError(AppUtil.getApplicationContext().getString(R.string.personal_show_download_fail_not_net));
            return;
        }
        // Success ignores the returned object; failure forwards the server's error text unchanged.
        HomeAPIManager.getInstance().doComplain(showId, type, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                videoDetailsModeImpl.complainFinish();
            }
            @Override
            public void error(String errorText) {
                videoDetailsModeImpl.complainError(errorText);
            }
        });
    }
}
