package com.melreto.social.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melreto.social.R;
import com.melreto.social.base.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The watermark laid over videos saved to the phone.
 */
public class BitmapUtil {

    /**
     * Writes the app's video logo as a PNG to Constant.IMAGE_SAVE_PATH/overlayFile.png (kept
     * until the next start, see IndexPageActivity) and returns its path; null when it cannot be
     * written.
     */
    public static String saveOverlayBitmapToLocal() {
        File dir = new File(Constant.IMAGE_SAVE_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "overlayFile.png");
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(AppUtil.getApplicationContext().getResources(), R.mipmap.video_logo);
        if (bitmap == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            DebugTool.warn("BitmapUtil", "saveOverlayBitmapToLocal: " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
