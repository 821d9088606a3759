package com.melreto.social.customview.preview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picture view of the image previews: it shows the picture fitted and centred, and becomes
 * zoomable (pinch, double tap) once enable() is called. Taps still reach its click listener.
 */
public class PhotoView extends com.melreto.social.customview.photoview.PhotoView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZoomable(false);
    }

    /**
     * Turns zooming on.
     */
    public void enable() {
        setZoomable(true);
    }
}
