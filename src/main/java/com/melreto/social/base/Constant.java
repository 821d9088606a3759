package com.melreto.social.base;

import android.content.Context;

import java.io.File;

/**
 * App-wide settings and the folders the app keeps its files in.
 */
public class Constant {

    /**
     * The server every relative request URL goes to (OkHttpManager, ConnectUtil). The one
     * server-address setting; runs and tests may point it elsewhere.
     */
    public static String BASE_ONLINE_SERVER = "https://api.wallet.example/";

    /**
     * Host of the H5 pages; callers append the page name.
     */
    public static final String BASE_H5_HOST = "https://h5.wallet.example/";

    /**
     * True for the production build: production hosts, normal web caching, upload errors
     * reported instead of thrown.
     */
    public static final boolean online = true;

    /**
     * Latest time a ticket date picker offers, in "yyyy-MM-dd HH:mm".
     */
    public static final String SELECT_TIME_END = "2099-12-31 23:59";

    /**
     * Web address where users upload music from a computer; shown and copied on the upload list.
     */
    public static final String MUSIC_UPLOAD_ADDRESS = "https://upload.wallet.example/";

    // Folders under the app's storage, set by init when the app starts.
    public static String DOWNLOAD_PATH;
    public static String MUSIC_DOWNLOAD_PATH;
    public static String MUSIC_CLOUD_DOWNLOAD_PATH;
    public static String INDEX_CACHE_PATH;
    public static String IMAGE_SAVE_PATH;
    public static String PIC_UPLOAD_LOG_PATH;
    public static String BREAK_POINT_PATH;
    public static String RECORD_VIDEO_PATH;
    public static String RECORD_VIDEO_PATH_TEMP;
    public static String RECORD_VIDEO_TEMP_PATH;
    public static String RECORD_AUDIO_PATH_TEMP;
    public static String RECORD_AUDIO_CACHE_PATH_TEMP;
    public static String RECORD_CROP_PHOTO_CACHE_PATH;
    public static String CUT_AUDIO_CACHE_PATH;
    public static String SPEED_AUDIO_CACHE_PATH;
    public static String LOCAL_VOICE_PATH;
    public static String MIXTURE_PATH;
    public static String MIXTURE_ZIP_PATH;
    public static String MIXTURE_RECORD_PATH;
    public static String MIXTURE_VOICE_PATH;

    /**
     * Sets the folders under the app's external files folder (its internal files folder when
     * there is no external storage) and creates them.
     */
    static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        String base = root.getAbsolutePath();
        DOWNLOAD_PATH = folder(base, "download");
        MUSIC_DOWNLOAD_PATH = folder(base, "music");
        MUSIC_CLOUD_DOWNLOAD_PATH = folder(base, "music_cloud");
        INDEX_CACHE_PATH = folder(base, "index_cache");
        IMAGE_SAVE_PATH = folder(base, "images");
        PIC_UPLOAD_LOG_PATH = folder(base, "pic_upload_log");
        BREAK_POINT_PATH = folder(base, "break_point");
        RECORD_VIDEO_PATH = folder(base, "record/video");
        RECORD_VIDEO_PATH_TEMP = folder(base, "record/video_temp");
        RECORD_VIDEO_TEMP_PATH = folder(base, "record/video_cut_temp");
        RECORD_AUDIO_PATH_TEMP = folder(base, "record/audio_temp");
        RECORD_AUDIO_CACHE_PATH_TEMP = folder(base, "record/audio_cache_temp");
        RECORD_CROP_PHOTO_CACHE_PATH = folder(base, "record/crop_photo");
        CUT_AUDIO_CACHE_PATH = folder(base, "record/cut_audio");
        SPEED_AUDIO_CACHE_PATH = folder(base, "record/speed_audio");
        LOCAL_VOICE_PATH = folder(base, "record/voice");
        MIXTURE_PATH = folder(base, "mixture/files");
        MIXTURE_ZIP_PATH = folder(base, "mixture/zip");
        MIXTURE_RECORD_PATH = folder(base, "mixture/record");
        MIXTURE_VOICE_PATH = folder(base, "mixture/voice");
    }

    private static String folder(String base, String name) {
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
