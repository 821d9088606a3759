package com.melreto.social.customview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the space it is given (the video is stretched rather than letterboxed)
 * and remembers the URI it was last given.
 */
public class CustomVideoView extends VideoView {

    private Uri mUri;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoURI(Uri uri) {
        mUri = uri;
        super.setVideoURI(uri);
    }

    /**
     * The URI given to setVideoURI, or null before the first one.
     */
    public Uri getUri() {
        return mUri;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
