package com.melreto.social.umengsdk;

/**
 * The course of a share started with UMengUtils.share.
 */
public interface UMengShareListener {

    void onStart(UMengUtils.SHARE_PLATFORM platform);

    void onResult(UMengUtils.SHARE_PLATFORM platform);

    void onError(UMengUtils.SHARE_PLATFORM platform, Throwable t);

    void onCancel(UMengUtils.SHARE_PLATFORM platform);
}
