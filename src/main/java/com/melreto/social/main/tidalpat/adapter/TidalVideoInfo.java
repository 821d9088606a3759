package com.melreto.social.main.tidalpat.adapter;

/**
 * Width and height of a video, in pixels.
 */
public class TidalVideoInfo {

    public int width;
    public int height;
}
