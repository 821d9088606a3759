package com.melreto.social.main.user.userupload.bean;

import com.melreto.social.main.lbs.imagetool.Bimp;
import com.melreto.social.main.lbs.imagetool.ImageItem;

import java.util.ArrayList;

/**
 * What the picture upload page collects before submitting.
 */
public class UploadPIctureParams {
    // Title of the album
    public String them;
    public String description;
    // Child partition id; -1 until one is picked
    public int category = -1;
    // Source: 1 original, 2 reposted; -1 until picked
    public int paramsType = -1;
    public ArrayList<TagInfo> mPreTags = new ArrayList<>();
    public ArrayList<TagInfo> mCustomTags = new ArrayList<>();
    // Images picked (the list the picker and camera fill), and the keys of those uploaded so far
    public ArrayList<ImageItem> images = Bimp.tempSelectBitmap;
    public ArrayList<String> urls = new ArrayList<>();
}
