// Stand-in for the Umeng share SDK (UMShare), which no registry serves: a share to one platform;
// share() reports to the listener set with setCallback that the share started and succeeded.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener == null) {
            return;
        }
        mListener.onStart(mPlatform);
        if (mPlatform == null || mWeb == null) {
            mListener.onError(mPlatform, new IllegalStateException("no platform or nothing to share"));
            return;
        }
        mListener.onResult(mPlatform);
    }
}
