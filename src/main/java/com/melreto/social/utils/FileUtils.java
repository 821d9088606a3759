package com.melreto.social.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.melreto.social.base.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * File helpers: deleting, copying, sizes, saving bitmaps, paths behind Uris, and (through
 * getInstance) writing recorded audio data to files in the background.
 */
public class FileUtils {

    private static FileUtils sInstance;

    /** The open files of startWrite, by path; written and closed on mWriter's thread. */
    private final Map<String, OutputStream> mWriting = new HashMap<String, OutputStream>();

    private final ExecutorService mWriter = Executors.newSingleThreadExecutor();

    public static synchronized FileUtils getInstance() {
        if (sInstance == null) {
            sInstance = new FileUtils();
        }
        return sInstance;
    }

    /**
     * Creates (or empties) the file at path for pushData.
     */
    public void startWrite(final String path) {
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                closeStream(mWriting.remove(path));
                File file = new File(path);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try {
                    mWriting.put(path, new FileOutputStream(file));
                } catch (IOException e) {
                    DebugTool.warn("FileUtils", "startWrite " + path + ": " + e);
                }
            }
        });
    }

    /**
     * Appends a copy of data to the file opened by startWrite (in call order, on a background
     * thread); nothing happens for a path that was not started.
     */
    public void pushData(final String path, byte[] data) {
        if (data == null) {
            return;
        }
        final byte[] copy = data.clone();
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                OutputStream out = mWriting.get(path);
                if (out == null) {
                    return;
                }
                try {
                    out.write(copy);
                } catch (IOException e) {
                    DebugTool.warn("FileUtils", "pushData " + path + ": " + e);
                }
            }
        });
    }

    /**
     * Closes the file after the data pushed before.
     */
    public void stopWrite(final String path) {
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                closeStream(mWriting.remove(path));
            }
        });
    }

    private static void closeStream(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Deletes the file, or the folder with everything in it. False when something remains.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Deletes every file in the folder dir whose path is not in keepPaths (null entries are
     * ignored).
     */
    public static void deleteFiltrationFile(String dir, List<String> keepPaths) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (keepPaths == null || !keepPaths.contains(file.getAbsolutePath())) {
                deleteRecursively(file);
            }
        }
    }

    /**
     * The file's length in bytes, 0 when there is none.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * Saves the bitmap as a JPEG named fileName in Constant.IMAGE_SAVE_PATH and returns its path
     * (null when it cannot be written).
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        return saveBitmap(bitmap, fileName, Constant.IMAGE_SAVE_PATH) ? Constant.IMAGE_SAVE_PATH + File.separator + fileName : null;
    }

    /**
     * Saves the bitmap as a JPEG named fileName in dir; false when there is no bitmap or it
     * cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String fileName, String dir) {
        if (bitmap == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            DebugTool.warn("FileUtils", "saveBitmap: " + e);
            return false;
        } finally {
            closeStream(out);
        }
    }

    /**
     * Saves the bitmap as dir/fileName.jpg and adds it to the system gallery.
     */
    public static boolean saveBitmapAndInsertImage(Context context, Bitmap bitmap, String fileName, String dir) {
        String name = fileName + ".jpg";
        if (!saveBitmap(bitmap, name, dir)) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dir, name))));
        return true;
    }

    /**
     * Copies the file at srcPath to dstDir/dstName (the folder is created when missing).
     */
    public static boolean copyFile(String srcPath, String dstDir, String dstName) {
        File dir = new File(dstDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(new File(dir, dstName));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            DebugTool.warn("FileUtils", "copyFile: " + e);
            return false;
        } finally {
            closeStream(in);
            closeStream(out);
        }
    }

    /**
     * The whole text of a UTF-8 file ("" when it cannot be read).
     */
    public static String getLocalFileFormJsonString(String path) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            DebugTool.warn("FileUtils", "read " + path + ": " + e);
        } finally {
            closeStream(reader);
        }
        return builder.toString();
    }

    /**
     * The MIME type from the file's extension, application/octet-stream when unknown.
     */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (TextUtils.isEmpty(extension) && path != null && path.lastIndexOf('.') >= 0) {
            extension = path.substring(path.lastIndexOf('.') + 1);
        }
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * The file path behind a content or file Uri (null when it cannot be found).
     */
    public static String getUriRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (index >= 0) {
                            return cursor.getString(index);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * The file path behind a picked file's Uri, including the document Uris of the system file
     * picker.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = RealPathUtil.getRealPathFromURI_API19(context, uri);
        return path != null ? path : getUriRealFilePath(context, uri);
    }

    /**
     * The file path of a video picked from the gallery.
     */
    public static String getVideoPathFromUri(Uri uri) {
        return getPathFromUri(AppUtil.getApplicationContext(), uri);
    }
}
