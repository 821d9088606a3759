package com.melreto.social.utils;

/**
 * The app's own link scheme, melreto://, whose links (e.g. melreto://media/detail?id=12) open app
 * screens through BannerJumpManager instead of loading as web pages.
 */
public class ProtocolHelper {

    public static final String SCHEME = "melreto://";

    private static ProtocolHelper sInstance;

    public static synchronized ProtocolHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ProtocolHelper();
        }
        return sInstance;
    }

    public boolean isMelreToScheme(String url) {
        return url != null && url.trim().toLowerCase().startsWith(SCHEME);
    }
}
