/*
 * Each call starts a new thread that blocks on Glide's full-size download of the URL, then reports
 * the file or the failure to the callback on that same thread.
 */
package com.melreto.social.utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Downloads a picture into Glide's disk cache on a background thread. The callback runs on that
 * thread.
 */
public class GlideDownLoader {

    public interface DownCallBack {
        void onDownLoadSuccess(File file);

        void onDownLoadFailed();
    }

    public static void start(final String url, final DownCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    // get() blocks until the download finishes or fails, which is why this runs
                    // off the caller's thread; any exception leaves file null.
                    file = Glide.with(AppUtil.getApplicationContext()).load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                } catch (Exception e) {
                    DebugTool.warn("GlideDownLoader", "download " + url + ": " + e);
                }
                // With a null callback the picture is still downloaded into the cache.
                if (callBack == null) {
                    return;
                }
                if (file != null && file.exists()) {
                    callBack.onDownLoadSuccess(file);
                } else {
                    callBack.onDownLoadFailed();
                }
            }
        }).start();
    }
}
