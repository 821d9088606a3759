/*
 * Every overload ends in the six-argument loadImage; the shorter ones fill in a config of the
 * default type and placeholder images. placeholderOf chooses the loading and error image from the
 * config, and transformationsOf chooses a centre crop followed, by type, by a circle or rounded
 * corners, unless the config keeps the view's own scale type. RoundTransform is the rounded-corner
 * step.
 */
package com.melreto.social.glidetolls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melreto.social.R;

/**
 * Loads images into ImageViews with Glide, shaped and with a placeholder by GlideConfigInfo.
 */
public class GlideImgManager {

    /** Corner radius, in dp, of a rounded type given no radius. */
    private static final int DEFAULT_RADIUS_DP = 5;

    public static void loadImage(Context context, String url, ImageView imageView) {
        // The default type falls into the default branches: the img_default_show placeholder and a
        // centre crop only.
        loadImage(context, url, imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_DEFAULT));
    }

    public static void loadImage(Context context, String url, ImageView imageView, GlideConfigInfo configInfo) {
        // 0 means no placeholder; the same image serves while loading and on error.
        int placeholderRes = configInfo.isShowDefaultImg() ? placeholderOf(configInfo) : 0;
        loadImage(context, url, imageView, configInfo, placeholderRes, placeholderRes);
    }

    /**
     * Cropped to fill the view, with the given loading and error images.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes, int errorRes) {
        loadImage(context, url, imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_DEFAULT), placeholderRes, errorRes);
    }

    public static void loadImage(Context context, String url, ImageView imageView, GlideConfigInfo configInfo,
                                 int placeholderRes, int errorRes) {
        // A null context or view makes the call do nothing.
        if (context == null || imageView == null) {
            return;
        }
        // Glide refuses to start a load for a destroyed activity.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        // A resource of 0 leaves the loading or error image unset.
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            request = request.error(errorRes);
        }
        if (!configInfo.isUseSelfScaleType()) {
            // Transformations run in array order, so the shape is applied to the already cropped
            // bitmap.
            request = request.transform(transformationsOf(context, configInfo));
        }
        request.into(imageView);
    }

    private static BitmapTransformation[] transformationsOf(Context context, GlideConfigInfo configInfo) {
        CenterCrop centerCrop = new CenterCrop(context);
        switch (configInfo.getType()) {
            case IMG_TYPE_CIRCLE:
            case IMG_TYPE_HEAD_MONKEY:
                return new BitmapTransformation[]{centerCrop, new GlideCircleTransform(context)};
            case IMG_TYPE_DEFAULT_ROUND:
            case IMG_TYPE_LANDSCAPE_ROUND:
            case IMG_TYPE_PORTRAIT_ROUND:
            case IMG_TYPE_HEAD_ROUND:
            case IMG_TYPE_TIDAL_PLAY:
                // A radius of 0 or less falls back to 5 dp; dp becomes pixels by the screen
                // density, so at density 3.0 the default gives 15 px and a radius of 8 gives 24
                // px.
                int radiusDp = configInfo.getRadius() > 0 ? configInfo.getRadius() : DEFAULT_RADIUS_DP;
                float radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;
                return new BitmapTransformation[]{centerCrop, new RoundTransform(context, radiusPx)};
            // Other types, among them the square head and landscape ones, get the crop alone.
            default:
                return new BitmapTransformation[]{centerCrop};
        }
    }

    private static int placeholderOf(GlideConfigInfo configInfo) {
        // A custom image set on the config wins over the type's own.
        if (configInfo.getDefaultImgRes() != 0) {
            return configInfo.getDefaultImgRes();
        }
        switch (configInfo.getType()) {
            case IMG_TYPE_CIRCLE:
            case IMG_TYPE_HEAD_MONKEY:
                return R.mipmap.img_default_head_circle;
            case IMG_TYPE_HEAD:
            case IMG_TYPE_HEAD_ROUND:
                return R.mipmap.img_default_head;
            case IMG_TYPE_LANDSCAPE:
            case IMG_TYPE_LANDSCAPE_ROUND:
            case IMG_TYPE_TIDAL_PLAY:
                return R.mipmap.img_default_big_long_no_round;
            default:
                return R.mipmap.img_default_show;
        }
    }

    /**
     * Rounds the corners of the image.
     */
    private static class RoundTransform extends BitmapTransformation {

        private final float mRadius;

        RoundTransform(Context context, float radius) {
            super(context);
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output keeps the input's size, which after CenterCrop is the target size; only
            // the corners change.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // A rounded rectangle over the whole bitmap, with corner radius mRadius in pixels; the
            // corners outside it are left undrawn.
            canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), mRadius, mRadius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide keys its cache on this id, so the radius is part of it and each radius caches
            // apart, e.g. 15 px gives a name ending in "$RoundTransform15.0".
            return getClass().getName() + mRadius;
        }
    }
}
