package com.melreto.social.main.user.userupload.view;

import com.melreto.social.base.ex.BaseFragmentEx;

/**
 * Base of the upload pages hosted by VideoAudioUploadActivity.
 */
public abstract class BaseUploadFrag extends BaseFragmentEx {

    /**
     * Back pressed in the host; returns true when the page handled it itself.
     */
    abstract boolean onBackPress();
}
