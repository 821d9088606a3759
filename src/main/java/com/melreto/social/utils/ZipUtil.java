/*
 * Zips and unzips with java.util.zip streams. ZipFolder walks the source recursively through
 * zipFiles, naming entries relative to the source's parent folder, so the source's own name is
 * their first part. unZipFolder writes each entry below the output folder, creating parent folders
 * as needed. It checks each entry's canonical path first.
 */
package com.melreto.social.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips a file or folder, and unzips an archive into a folder.
 */
public class ZipUtil {

    /**
     * Unzips zipFileString into outPathString (created when missing); entries that would land
     * outside it are refused.
     */
    public static void unZipFolder(String zipFileString, String outPathString) throws Exception {
        File outDir = new File(outPathString);
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw new IOException("cannot create " + outDir);
        }
        // The trailing separator keeps a sibling such as /data/out2 from passing the prefix check
        // meant for /data/out.
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                // Canonical paths resolve ".." and links, e.g. the entry ../out2/x becomes
                // /data/out2/x and is refused.
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Archives may list files without entries for their folders, so parents are made
                // here.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int count;
                    // read gives -1 at the end of the current entry, which ends this loop.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Zips the file or folder srcFileString into zipFileString.
     */
    public static void ZipFolder(String srcFileString, String zipFileString) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileString));
        try {
            File file = new File(srcFileString);
            // E.g. zipping /sdcard/logs gives entries named logs/a.txt and so on.
            zipFiles(file.getParent() == null ? "" : file.getParent() + File.separator, file.getName(), out);
        } finally {
            // finish writes the archive's central directory; without it the zip cannot be read.
            out.finish();
            out.close();
        }
    }

    private static void zipFiles(String folder, String fileName, ZipOutputStream out) throws IOException {
        File file = new File(folder + fileName);
        if (file.isFile()) {
            out.putNextEntry(new ZipEntry(fileName));
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            out.closeEntry();
            return;
        }
        // list gives null for a path that is not a readable folder, which is then stored as an
        // empty folder entry.
        String[] children = file.list();
        if (children == null || children.length == 0) {
            // The name ends in the separator, which on Android is "/", the mark
            // ZipEntry.isDirectory looks for, so the empty folder comes back when unzipped.
            out.putNextEntry(new ZipEntry(fileName + File.separator));
            out.closeEntry();
            return;
        }
        for (String child : children) {
            // The prefix stays the same while the name grows, so nested entries keep their
            // relative path.
            zipFiles(folder, fileName + File.separator + child, out);
        }
    }
}
