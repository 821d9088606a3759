/*
 * Names the three possible results of checking whether a downloaded music file is still on disk.
 */
package com.melreto.social.upload;

public enum DownloadFileType {
    FILE_EXIST,
    FILE_NONENTITY,
    UN_DOWNLOAD;
}
