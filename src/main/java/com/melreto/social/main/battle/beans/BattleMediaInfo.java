package com.melreto.social.main.battle.beans;

import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;

/**
 * A work entered in a battle, as listed in the battle's ranking: a tidal pat work with its rank.
 * It is shared and played like any tidal pat work.
 */
public class BattleMediaInfo extends TidalPatHomeBean {

    private int rank;

    public int getRank() {
        return rank;
    }
}
