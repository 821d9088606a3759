package com.melreto.social.main.battle.views;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.battle.beans.BattleDetailInfo;

/**
 * Battle detail screen: the battle's ranking list and its head (host, challenger, accompaniment).
 */
public interface IBattleDetailView extends IBaseListView {

    void onGetBattleDetailSuccess(BattleDetailInfo bean);

    void onGetBattleDetailFailed(int code, String msg);
}
