/*
 * Shows the text passed in the "qr_content" extra as a full-width QR code with the launcher icon
 * drawn over its centre. The bitmap is built once in initDatas, and any touch-down closes the
 * screen.
 */
package com.melreto.social.main.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melreto.social.R;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.utils.DensityUtils;

import java.util.EnumMap;
import java.util.Map;

public class UserQrCodeActivity extends BaseTempleteActivity {
    private ImageView ivQrCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_qr_code;
    }

    @Override
    public void initViews() {
        hideTitle();
        setTitle("");
        ivQrCode = (ImageView) getViewById(R.id.iv_qr_code);
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void initDatas() {
        // Key the caller must use for the encoded text.
        String qrContent = getIntent().getStringExtra("qr_content");
        ivQrCode.setImageBitmap(createQr(qrContent));
    }

    @Override
    public void processClick(View view) {

    }

    /**
     * Encodes a square matrix of the screen width minus 50dp and copies it into an ARGB bitmap,
     * one pixel per matrix cell. The icon then goes into a centred square a fifth of that width;
     * with width 1000, side is 200, left is 400 and the icon covers 400 to 600 on both axes.
     * Returns null if encoding fails.
     */
    private Bitmap createQr(String qrContent) {
        Point screen;
        screen = getScreen();
        int width = screen.x - DensityUtils.dp2px(this, 50);
        Bitmap header = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The highest correction keeps the code readable under the header drawn in its middle.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A one-module quiet zone keeps the code large within the fixed width.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(qrContent, BarcodeFormat.QR_CODE, width, width, hints);
        } catch (WriterException e) {
            // A null result makes setImageBitmap clear the image instead of failing.
            return null;
        }
        int[] pixels = new int[width * width];
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major layout: index y * width + x matches the stride passed to setPixels
                // below.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap qr = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        qr.setPixels(pixels, 0, width, 0, 0, width, width);
        int side = width / 5;
        int left = (width - side) / 2;
        // A null source rect scales the whole icon into the target square.
        new Canvas(qr).drawBitmap(header, null, new Rect(left, left, left + side, left + side), null);
        return qr;
    }

    private Point getScreen() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch-down closes the screen, and returning true consumes every touch event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return true;
    }
}
