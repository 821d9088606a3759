package com.melreto.social.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The size of a file, or of a folder with everything in it, as text.
 */
public class FileSizeUtil {

    /**
     * e.g. 512B, 1.50KB, 23.08MB, 1.02GB ("0B" when the path does not exist).
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        if (filePath == null) {
            return formatFileSize(0);
        }
        File file = new File(filePath);
        return formatFileSize(file.isDirectory() ? getFolderSize(file) : file.length());
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return format.format(size / 1048576.0) + "MB";
        }
        return format.format(size / 1073741824.0) + "GB";
    }
}
