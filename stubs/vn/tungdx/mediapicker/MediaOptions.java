// Stand-in for MediaPicker (vn.tungdx), which no registry serves: what the picker may pick (photos
// by default, or videos; one or several).
package vn.tungdx.mediapicker;

public class MediaOptions {

    private final boolean mVideo;
    private final boolean mMultiple;

    private MediaOptions(Builder builder) {
        mVideo = builder.mVideo;
        mMultiple = builder.mMultiple;
    }

    public boolean canSelectVideo() {
        return mVideo;
    }

    public boolean canSelectMultiple() {
        return mMultiple;
    }

    public static class Builder {

        private boolean mVideo;
        private boolean mMultiple;

        public Builder selectVideo() {
            mVideo = true;
            return this;
        }

        public Builder canSelectMultiVideo(boolean multiple) {
            mMultiple = multiple;
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(this);
        }
    }
}
