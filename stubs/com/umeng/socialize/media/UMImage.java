// Stand-in for the Umeng share SDK (UMShare), which no registry serves: the picture of a share, an
// image URL or a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, int resId) {
    }
}
