// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the file of a file
// message, its name and size.
package com.hyphenate.chat;

public class EMNormalFileMessageBody extends EMMessageBody {

    private final String mFileName;
    private final long mFileSize;
    private final String mLocalUrl;

    /** fileSize in bytes; localUrl is the file on the phone, or null while it is not there. */
    public EMNormalFileMessageBody(String fileName, long fileSize, String localUrl) {
        mFileName = fileName;
        mFileSize = fileSize;
        mLocalUrl = localUrl;
    }

    public String getFileName() {
        return mFileName;
    }

    /** The size in bytes. */
    public long getFileSize() {
        return mFileSize;
    }

    public String getLocalUrl() {
        return mLocalUrl;
    }
}
