// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the video of a video
// message, its thumbnail and its length.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMMessageBody {

    private final String mLocalUrl;
    private final String mLocalThumb;
    private final int mDuration;

    /** localUrl and localThumb are files on the phone; duration is in seconds. */
    public EMVideoMessageBody(String localUrl, String localThumb, int duration) {
        mLocalUrl = localUrl;
        mLocalThumb = localThumb;
        mDuration = duration;
    }

    public String getLocalUrl() {
        return mLocalUrl;
    }

    public String getLocalThumb() {
        return mLocalThumb;
    }

    /** The length in seconds. */
    public int getDuration() {
        return mDuration;
    }
}
