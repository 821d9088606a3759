package com.melreto.social.main.user.userupload;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.JsonParser;
import com.melreto.social.StartHarness;
import com.melreto.social.main.user.QueryOnlyProvider;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.ZoneInfo;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/**
 * What the device gives the upload and download jobs that the host does not: Qiniu's upload host
 * (the backend stand-in), FileDownloader's bound service and the phone's media library.
 */
public final class UploadStandIns {

    private UploadStandIns() {
    }

    /**
     * Qiniu's cloud can't be had: the stand-in hands out an upload token whose bucket's zone, in
     * the SDK's cache of zones, is the stand-in itself.
     */
    @SuppressWarnings("unchecked")
    public static void routeQiniuUploadsTo(BackendServer server) throws Exception {
        String policy = Base64.encodeToString("{\"scope\":\"melreto\",\"deadline\":4102444800}".getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP);
        server.getStore().add("tools/get_token", new JsonParser()
                .parse("{\"key\":\"ak:sign:" + policy + "\",\"expirationTime\":4102444800}").getAsJsonObject());
        Constructor<?> index = Class.forName("com.qiniu.android.common.AutoZone$ZoneIndex")
                .getDeclaredConstructor(String.class, String.class);
        index.setAccessible(true);
        Field zones = AutoZone.class.getDeclaredField("zones");
        zones.setAccessible(true);
        String host = server.getBaseUrl().replaceAll("^http://|/$", "");
        Map<String, Long> frozen = new HashMap<>();
        frozen.put(host, 0L);
        ((Map<Object, Object>) zones.get(AutoZone.autoZone)).put(index.newInstance("ak", "melreto"),
                new ZoneInfo(86400, Collections.singletonList(host), frozen));
    }

    /** Binding FileDownloader's service gives its binder, as on the device (the start harness's way). */
    public static void bindDownloadService() {
        StartHarness.bindDownloadService();
    }

    /** Puts the files into the phone's music library (MediaStore's audio table). */
    public static void putInMusicLibrary(File... songs) {
        MediaLibrary.sSongs.clear();
        Collections.addAll(MediaLibrary.sSongs, songs);
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
    }

    /** Puts the files into the phone's video library: content://media/external/video/media/1, ... */
    public static void putInVideoLibrary(File... videos) {
        MediaLibrary.sVideos.clear();
        Collections.addAll(MediaLibrary.sVideos, videos);
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
    }

    /** Puts the files into the phone's pictures (MediaStore's images table). */
    public static void putInPictureLibrary(File... pictures) {
        MediaLibrary.sPictures.clear();
        Collections.addAll(MediaLibrary.sPictures, pictures);
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
    }

    /**
     * The phone's media library: a row per audio, video or picture file (its _ID its place in the
     * list from 1, its name as title), no thumbnails.
     */
    public static class MediaLibrary extends QueryOnlyProvider {
        static final List<File> sSongs = new ArrayList<>();
        static final List<File> sVideos = new ArrayList<>();
        static final List<File> sPictures = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] columns = {MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DURATION};
            // the columns asked for, in their order (those the library lacks stay null)
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns);
            List<String> path = uri.getPathSegments();
            boolean video = path.contains("video");
            boolean picture = path.contains("images");
            List<File> files = path.contains("thumbnails") ? new ArrayList<File>() : picture ? sPictures : video ? sVideos : sSongs;
            String id = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                if (id != null && !id.equals(String.valueOf(i + 1))) {
                    continue;
                }
                Object[] values = {i + 1, file.getName(), file.getName(), file.getAbsolutePath(),
                        picture ? "image/jpeg" : video ? "video/mp4" : "audio/mpeg", file.length(), "MC", 60000};
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (int c = 0; c < columns.length; c++) {
                    row.add(columns[c], values[c]);
                }
            }
            return cursor;
        }
    }
}
