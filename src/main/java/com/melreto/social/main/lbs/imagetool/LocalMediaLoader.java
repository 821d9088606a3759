/*
 * loadAllImage starts a plain thread that runs queryFolders against the MediaStore, then posts the
 * result to a main-looper Handler; the listener hears of it only if the activity is not finishing
 * by then. queryFolders puts each image both in the all-images folder and in the folder of its
 * parent directory, sharing one LocalMedia object between the two.
 */
package com.melreto.social.main.lbs.imagetool;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's images off the main thread. The folders come back on the main thread: the
 * first holds every image, the others one directory each, all newest first.
 */
public class LocalMediaLoader {

    /**
     * The only type queryFolders reads; any other type yields just the empty all-images folder.
     */
    public static final int TYPE_IMAGE = 1;

    private final FragmentActivity mActivity;
    private final int mType;

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }

    public LocalMediaLoader(FragmentActivity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    public void loadAllImage(final LocalMediaLoadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalMediaFolder> folders = queryFolders();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the callback for an activity that began closing while the query
                        // ran.
                        if (!mActivity.isFinishing()) {
                            listener.loadComplete(folders);
                        }
                    }
                });
            }
        }).start();
    }

    private List<LocalMediaFolder> queryFolders() {
        LocalMediaFolder allFolder = new LocalMediaFolder();
        Map<String, LocalMediaFolder> folders = new LinkedHashMap<>();
        if (mType == TYPE_IMAGE) {
            // Only the file path column is read, files of size 0 are skipped, and rows come newest
            // added first, which gives every folder its newest-first order.
            Cursor cursor = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + " > ?",
                    new String[]{"0"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                try {
                    int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(dataIndex);
                        // A row without a path is left out of all folders.
                        if (path == null) {
                            continue;
                        }
                        LocalMedia media = new LocalMedia(path);
                        allFolder.getImages().add(media);
                        // For rows /a/1.jpg, /b/2.jpg, /a/3.jpg, the all folder holds 1, 2 and 3,
                        // folder /a holds 1 and 3, and /b holds 2.
                        String parent = new File(path).getParent();
                        LocalMediaFolder folder = folders.get(parent);
                        if (folder == null) {
                            folder = new LocalMediaFolder();
                            folders.put(parent, folder);
                        }
                        folder.getImages().add(media);
                    }
                } finally {
                    // Closed even if the column lookup throws.
                    cursor.close();
                }
            }
        }
        List<LocalMediaFolder> result = new ArrayList<>();
        result.add(allFolder);
        // LinkedHashMap keeps directories in order of first appearance, so the one with the newest
        // image comes right after the all-images folder.
        result.addAll(folders.values());
        return result;
    }
}
