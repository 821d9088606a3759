// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the recording of a voice
// message and its length.
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMMessageBody {

    private final String mLocalUrl;
    private final int mLength;

    /** localUrl is the recording's file on the phone, length its duration in seconds. */
    public EMVoiceMessageBody(String localUrl, int length) {
        mLocalUrl = localUrl;
        mLength = length;
    }

    /** The duration in seconds. */
    public int getLength() {
        return mLength;
    }

    public String getLocalUrl() {
        return mLocalUrl;
    }
}
