// Stand-in for the Tencent XG push SDK, which no registry serves: a push notification that was
// shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private final long mMsgId;
    private final String mTitle;
    private final String mContent;

    XGPushShowedResult(long msgId, String title, String content) {
        mMsgId = msgId;
        mTitle = title;
        mContent = content;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }
}
