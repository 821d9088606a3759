/*
 * Callback contract through which the implementer receives either a loaded HomeRankBean or an
 * error message string.
 */
package com.melreto.social.main.rankings.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.rankings.bean.HomeRankBean;

public interface HomeRankingsView extends IBaseDataView {
    /**
     * 获取首页排行榜数据成功
     * @param homeRankBean
     */
    void getRankHomeDataFinish(HomeRankBean homeRankBean);

    void getRankHomeDataError(String error);
}
