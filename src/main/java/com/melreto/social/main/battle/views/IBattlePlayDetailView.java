/*
 * Callbacks that a presenter calls on the battle music play screen, one success and one failure
 * method per request; each failure passes the error code and the server message.
 */
package com.melreto.social.main.battle.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.battle.beans.BattleMusicInfo;

import java.util.List;

/**
 * Battle music play screen: the song's detail, more songs, praise, complain, collect and delete.
 */
public interface IBattlePlayDetailView extends IBaseDataView {

    void onGetDetailSucccess(BattleMusicInfo data);

    void onGetDetailFailed(int errCode, String errMsg);

    void onGetMoreSucccess(List<BattleMusicInfo> data);

    void onGetMoreFailed(int errCode, String errMsg);

    void onPraiseSucccess();

    void onPraiseFailed(int errCode, String errMsg);

    void onComplainSucccess();

    void onComplainFailed(int errCode, String errMsg);

    /**
     * isCollect is the new collect state, so the view can set its button without asking again.
     */
    void onCollectSuccess(boolean isCollect);

    void onCollectFailed(int errCode, String errMsg);

    void onDeleteSucccess();

    void onDeleteFailed(int errCode, String errMsg);
}
