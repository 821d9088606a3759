// Stand-in for the Tencent XG push SDK, which no registry serves: the notification click that
// opened an activity.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final String mCustomContent;

    XGPushClickedResult(String customContent) {
        mCustomContent = customContent;
    }

    /** The custom key/value JSON of the clicked notification. */
    public String getCustomContent() {
        return mCustomContent;
    }
}
