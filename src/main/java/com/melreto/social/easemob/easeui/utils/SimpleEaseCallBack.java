package com.melreto.social.easemob.easeui.utils;

import com.hyphenate.EMCallBack;

/**
 * An EMCallBack for calls whose progress nobody follows: only success and error need writing.
 */
public abstract class SimpleEaseCallBack implements EMCallBack {

    @Override
    public void onProgress(int progress, String status) {
    }
}
