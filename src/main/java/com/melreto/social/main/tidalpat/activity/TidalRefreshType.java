package com.melreto.social.main.tidalpat.activity;

/**
 * Where the tidal pat play screen gets its videos.
 */
public class TidalRefreshType {

    public enum REFRESH_TYPE {
        REFRESH_TYPE_RECOMMEND
    }
}
