package com.melreto.social.main.battle.beans;

/**
 * Posted when a battle is picked for the work being uploaded.
 */
public class RecordStudioAddBattleEvent {

    private BattleListInfo battleListInfo;

    public RecordStudioAddBattleEvent(BattleListInfo battleListInfo) {
        this.battleListInfo = battleListInfo;
    }

    public BattleListInfo getBattleListInfo() {
        return battleListInfo;
    }
}
