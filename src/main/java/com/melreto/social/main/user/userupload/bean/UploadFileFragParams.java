package com.melreto.social.main.user.userupload.bean;

import java.util.ArrayList;

/**
 * What the file upload page collects before submitting a video or audio.
 */
public class UploadFileFragParams {
    // Title of the work
    public String name;
    public String description;
    // Child partition id; -1 until one is picked
    public int category = -1;
    public String actName;
    // Url of the uploaded cover
    public String corver;
    // Source: 1 original, 2 reposted; -1 until picked
    public int paramsType = -1;
    public ArrayList<TagInfo> mPreTags = new ArrayList<>();
    public ArrayList<TagInfo> mCustomTags = new ArrayList<>();
    // Local file picked, and what the upload of it returned
    public String fileName;
    public String filePath;
    public String url;
    public String formatDuration;
    public String videoHeight;
    public String videoWidth;
    public String fileSize;
}
