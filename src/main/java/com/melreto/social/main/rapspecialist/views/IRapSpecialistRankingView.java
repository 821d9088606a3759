/*
 * Callback contract for a ranking screen: the title list and the single ranking result each arrive
 * through a finish callback, and each has a matching error callback that carries a message string.
 */
package com.melreto.social.main.rapspecialist.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingTitleBean;

import java.util.ArrayList;

public interface IRapSpecialistRankingView extends IBaseDataView
{
    void getRankingDataTitleFinish(ArrayList<RapSpecialistRankingTitleBean> datas);
    void getRankingDataTitleError(String error);

    void getRankingDataFinish(RapSpecialistRankingBean data);
    void getRankingDataError(String error);
}
