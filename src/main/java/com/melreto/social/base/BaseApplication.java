package com.melreto.social.base;

import android.app.Application;
import android.content.Context;

import com.melreto.social.R;
import com.melreto.social.databases.PersistentUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Application base: the app context, the storage folders, the local database and the Universal
 * Image Loader with the display options the lists use.
 */
public class BaseApplication extends Application {

    /**
     * Corner radius, in pixels, of the rounded image options.
     */
    private static final int ROUND_RADIUS = 10;

    public static Context m_appContext;

    public static ImageLoader imageLoader;

    /** Default images. */
    public static DisplayImageOptions options;
    /** Avatars. */
    public static DisplayImageOptions headOptions;
    /** Banners. */
    public static DisplayImageOptions advOptions;
    /** Wide covers. */
    public static DisplayImageOptions middleLongOptions;
    /** Wide covers with rounded corners. */
    public static DisplayImageOptions middleLongRoundOptions;
    /** Wide backgrounds with rounded corners. */
    public static DisplayImageOptions longRoundOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        m_appContext = getApplicationContext();
        Constant.init(this);
        PersistentUtils.init(this);
        initImageLoader();
    }

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        options = imageOptions(R.mipmap.img_default_show).build();
        headOptions = imageOptions(R.mipmap.img_default_head).build();
        advOptions = imageOptions(R.mipmap.img_default_big_long_no_round).build();
        middleLongOptions = imageOptions(R.mipmap.img_default_big_long_no_round).build();
        middleLongRoundOptions = imageOptions(R.mipmap.img_default_big_long_no_round)
                .displayer(new RoundedBitmapDisplayer(ROUND_RADIUS)).build();
        longRoundOptions = imageOptions(R.mipmap.img_default_big_long_no_round)
                .displayer(new RoundedBitmapDisplayer(ROUND_RADIUS)).build();
    }

    /**
     * Cached in memory and on disk, with the placeholder shown while loading, for an empty URL and
     * on failure.
     */
    private static DisplayImageOptions.Builder imageOptions(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }
}
