package com.melreto.social.main.lbs.imagetool;

import java.util.ArrayList;

/**
 * The images picked in the album, shared by the album and the pages that opened it.
 */
public class Bimp {

    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
