package com.melreto.social.main.tidalpat.adapter;

/**
 * Result of reading a remote video's size.
 */
public interface RetrieveVideoInfoCallback {

    void onSucceed(TidalVideoInfo videoInfo);

    void onFailed();
}
