// Stand-in for MediaPicker (vn.tungdx), which no registry serves: one picked photo or video.
package vn.tungdx.mediapicker;

import android.net.Uri;

public class MediaItem {

    private final Uri mUriOrigin;

    public MediaItem(Uri uriOrigin) {
        mUriOrigin = uriOrigin;
    }

    public Uri getUriOrigin() {
        return mUriOrigin;
    }
}
