/*
 * Maps each leaderboard time span to the integer code that the rank requests send as their type.
 */
package com.melreto.social.main.rankings.manager;

/**
 * 清单 排行类型对象
 */

public enum RankTimeType {

    MONTH(1), WEEK(2), DAY(3);

    private int mType;

    RankTimeType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

}
