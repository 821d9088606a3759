package com.melreto.social.glidetolls;

/**
 * Ordinals run 0 to 10 in declaration order; inserting or reordering constants shifts every later
 * ordinal.
 */
public enum GlideConfigType {
    /**
     * 0: 普通正方形不打圆角
     * 1:普通正方形打圆角
     * 2: 头像正方形打圆角
     * 3: 横向视频打圆角
     * 4:竖向视频打圆角
     * 5: 圆形
     * 6:动态背景
     * 7:背景发布
     * 8:大头像 打圆角
     * 9:潮流七日 打圆角
     * 10:猴图像
     */
   IMG_TYPE_DEFAULT ,
    IMG_TYPE_DEFAULT_ROUND,
    IMG_TYPE_HEAD,
    IMG_TYPE_LANDSCAPE,
    IMG_TYPE_PORTRAIT,
    IMG_TYPE_CIRCLE,
    IMG_TYPE_LANDSCAPE_ROUND,
    IMG_TYPE_PORTRAIT_ROUND,
    IMG_TYPE_HEAD_ROUND,


    IMG_TYPE_TIDAL_PLAY,
    IMG_TYPE_HEAD_MONKEY
}
