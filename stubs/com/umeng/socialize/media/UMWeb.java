// Stand-in for the Umeng share SDK (UMShare), which no registry serves: a shared web page (no
// platform receives it, so its parts are only taken).
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
