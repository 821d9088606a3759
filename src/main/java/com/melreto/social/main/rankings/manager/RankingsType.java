/*
 * Leaderboard kinds with the integer codes sent as type or module. Codes do not follow declaration
 * order (BEAT is 6 and is declared before 4), so use getValue, not ordinal.
 */
package com.melreto.social.main.rankings.manager;

import java.io.Serializable;

/**
 * 排行榜的数据类型
 */

public enum RankingsType implements Serializable {

    NEW_MUSIC(1),   //最新

    @Deprecated
    HOT_MUSIC(2),   //热度

    ORIGINAL(3),    //原创

    BEAT(6),        //伴奏

    HIGH_QUALITY_PRODUCTION(4),     //高质量制作

    MUSICIAN(5),    //RAP歌手

    HOT_DJ(7);   //热门DJ

    private int mValue;

    RankingsType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
