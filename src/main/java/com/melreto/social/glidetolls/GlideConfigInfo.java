package com.melreto.social.glidetolls;

/**
 * How GlideImgManager shows an image: its type (shape and placeholder), the corner radius in dp
 * for the rounded types, and whether placeholder images are shown.
 */
public class GlideConfigInfo {

    private GlideConfigType type;
    private int radius;
    private boolean showDefaultImg = true;
    private int defaultImgRes;
    private boolean useSelfScaleType;

    public GlideConfigInfo(GlideConfigType type) {
        this.type = type;
    }

    public GlideConfigInfo(GlideConfigType type, int radius) {
        this.type = type;
        this.radius = radius;
    }

    public GlideConfigInfo(GlideConfigType type, int radius, boolean showDefaultImg) {
        this.type = type;
        this.radius = radius;
        this.showDefaultImg = showDefaultImg;
    }

    public GlideConfigType getType() {
        return type;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isShowDefaultImg() {
        return showDefaultImg;
    }

    /**
     * Placeholder image replacing the type's own; 0 keeps the type's.
     */
    public void setDefaultImgRes(int defaultImgRes) {
        this.defaultImgRes = defaultImgRes;
    }

    public int getDefaultImgRes() {
        return defaultImgRes;
    }

    /**
     * With true the ImageView's own scale type is kept instead of cropping to fill it.
     */
    public void setUseSelfScaleType(boolean useSelfScaleType) {
        this.useSelfScaleType = useSelfScaleType;
    }

    public boolean isUseSelfScaleType() {
        return useSelfScaleType;
    }
}
