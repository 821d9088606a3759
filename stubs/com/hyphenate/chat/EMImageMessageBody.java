// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the picture of an image
// message, as a file on the phone and an address on the server.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {

    private final String mLocalUrl;
    private final String mRemoteUrl;

    /** Either may be null: a sent image has no server address yet, a received one no local file. */
    public EMImageMessageBody(String localUrl, String remoteUrl) {
        mLocalUrl = localUrl;
        mRemoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return mLocalUrl;
    }

    public String getRemoteUrl() {
        return mRemoteUrl;
    }
}
