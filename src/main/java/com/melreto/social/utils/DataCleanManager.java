/*
 * Sums and deletes the contents of the internal cache directory and, only while external storage
 * is mounted, the external one, walking each tree recursively. getTotalCacheSize adds both sums
 * and passes the byte count to formatSize, while clearAllCache empties both trees. A directory
 * adds only what it contains.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache folders (internal and external): their total size, and emptying them.
 */
public class DataCleanManager {

    /**
     * e.g. 12.30MB.
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes everything in dir, leaving dir itself.
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A subfolder is emptied first because File.delete removes a directory only when it is
            // empty; a failed delete is not reported.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        // Each unit is tried in turn with 1024 as the step: 500 bytes gives 500B, 1536 bytes gives
        // 1.50KB, and 1572864 bytes gives 1.50MB.
        double kb = size / 1024.0;
        if (kb < 1) {
            return size + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format(java.util.Locale.US, "%.2fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(java.util.Locale.US, "%.2fMB", mb);
        }
        return String.format(java.util.Locale.US, "%.2fGB", gb);
    }
}
