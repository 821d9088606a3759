/*
 * Wraps the Umeng SDKs for analytics event counts and for sharing a web page link. Every share
 * overload either opens a pick list built from SHARE_PLATFORM, in enum order, or takes a platform
 * directly. All of them end in doShare, which builds a UMWeb and passes the SDK callbacks through
 * deliver to the app's UMengShareListener. A missing picture URL falls back to the app logo as the
 * thumbnail.
 */
package com.melreto.social.umengsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melreto.social.R;
import com.melreto.social.utils.CommonSelectDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * The app's use of the Umeng SDKs: analytics events, and sharing a web page (title, description,
 * link, picture) to one platform, or to the platform the user picks from a list.
 */
public class UMengUtils {

    /**
     * The platforms the app shares to, in the order of the platform list.
     */
    public enum SHARE_PLATFORM {
        /**
         * The declaration order is the order of the pick list, because choosePlatform indexes
         * values(), so reordering the constants reorders the list.
         */
        SHARE_PLATFORM_WECHAT(SHARE_MEDIA.WEIXIN, R.string.share_platform_wechat),
        SHARE_PLATFORM_WECHAT_CIRCLE(SHARE_MEDIA.WEIXIN_CIRCLE, R.string.share_platform_wechat_circle),
        SHARE_PLATFORM_QQ(SHARE_MEDIA.QQ, R.string.share_platform_qq),
        SHARE_PLATFORM_QZONE(SHARE_MEDIA.QZONE, R.string.share_platform_qzone),
        SHARE_PLATFORM_SINA(SHARE_MEDIA.SINA, R.string.share_platform_sina);

        private final SHARE_MEDIA mMedia;

        private final int mNameRes;

        SHARE_PLATFORM(SHARE_MEDIA media, int nameRes) {
            mMedia = media;
            mNameRes = nameRes;
        }

        /**
         * Maps an SDK media back to its constant with a linear search; media not listed here give
         * null, so listeners can receive a null platform.
         */
        static SHARE_PLATFORM from(SHARE_MEDIA media) {
            for (SHARE_PLATFORM platform : values()) {
                if (platform.mMedia == media) {
                    return platform;
                }
            }
            return null;
        }
    }

    /**
     * Counts an analytics event.
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Lets the user pick the platform, then shares there.
     */
    public static void share(Activity activity, String title, String description, String url, String imageUrl,
                             UMengShareListener listener) {
        // Passes callbackOnMainThread as false, so the listener runs on the thread the SDK reports
        // on.
        share(activity, title, description, url, imageUrl, false, listener);
    }

    /**
     * As above, with an app picture (a drawable resource) as the thumbnail.
     */
    public static void share(final Activity activity, final String title, final String description, final String url,
                             final int imageRes, final UMengShareListener listener) {
        // The drawable becomes the thumbnail, and callbacks are not moved to the main thread.
        choosePlatform(activity, new PlatformChosen() {
            @Override
            public void onChosen(SHARE_PLATFORM platform) {
                doShare(activity, platform, title, description, url, new UMImage(activity, imageRes), false, listener);
            }
        });
    }

    /**
     * Lets the user pick the platform, then shares there; with callbackOnMainThread the listener
     * is called on the main thread.
     */
    public static void share(final Activity activity, final String title, final String description, final String url,
                             final String imageUrl, final boolean callbackOnMainThread, final UMengShareListener listener) {
        // Nothing is shared until the user picks an item; the chosen platform is then handed to
        // the single-platform overload.
        choosePlatform(activity, new PlatformChosen() {
            @Override
            public void onChosen(SHARE_PLATFORM platform) {
                share(activity, platform, title, description, url, imageUrl, callbackOnMainThread, listener);
            }
        });
    }

    /**
     * Shares the page at url to platform; with callbackOnMainThread the listener is called on the
     * main thread.
     */
    public static void share(Activity activity, SHARE_PLATFORM platform, String title, String description, String url,
                             String imageUrl, boolean callbackOnMainThread, UMengShareListener listener) {
        // A null or empty imageUrl falls back to the app logo, so a share always has a thumbnail.
        UMImage thumb = imageUrl == null || imageUrl.length() == 0
                ? new UMImage(activity, R.mipmap.logo_app) : new UMImage(activity, imageUrl);
        doShare(activity, platform, title, description, url, thumb, callbackOnMainThread, listener);
    }

    private interface PlatformChosen {
        void onChosen(SHARE_PLATFORM platform);
    }

    private static void choosePlatform(Activity activity, final PlatformChosen chosen) {
        // names[i] is built from platforms[i], so the position the dialog reports indexes straight
        // back into the same array.
        final SHARE_PLATFORM[] platforms = SHARE_PLATFORM.values();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = activity.getString(platforms[i].mNameRes);
        }
        CommonSelectDialog.show(activity, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                chosen.onChosen(platforms[position]);
            }
        }, names);
    }

    private static void doShare(Activity activity, SHARE_PLATFORM platform, String title, String description, String url,
                                UMImage thumb, final boolean callbackOnMainThread, final UMengShareListener listener) {
        // The page is shared as a link card made of url, title, description and thumbnail.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(thumb);
        new ShareAction(activity)
                .setPlatform(platform.mMedia)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(final SHARE_MEDIA media) {
                        // Each of the four callbacks goes through deliver, and the null check sits
                        // inside the runnable so a null listener is allowed.
                        deliver(callbackOnMainThread, new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onStart(SHARE_PLATFORM.from(media));
                                }
                            }
                        });
                    }

                    @Override
                    public void onResult(final SHARE_MEDIA media) {
                        deliver(callbackOnMainThread, new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onResult(SHARE_PLATFORM.from(media));
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final SHARE_MEDIA media, final Throwable t) {
                        deliver(callbackOnMainThread, new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(SHARE_PLATFORM.from(media), t);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel(final SHARE_MEDIA media) {
                        deliver(callbackOnMainThread, new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onCancel(SHARE_PLATFORM.from(media));
                                }
                            }
                        });
                    }
                })
                .share();
    }

    private static void deliver(boolean onMainThread, Runnable runnable) {
        // Posts to the main looper only when asked to and the call is on another thread, e.g. a
        // background callback with the flag set runs later on the main queue. On the main thread,
        // or with the flag off, the runnable runs at once on the calling thread.
        if (onMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }
}
