package com.melreto.social.main.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.utils.DensityUtils;

/**
 * A full-screen code view that closes on the first touch anywhere.
 */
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
        // The content comes from the "qr_content" extra, so callers must use that exact key.
        String qrContent = getIntent().getStringExtra("qr_content");
        ivQrCode.setImageBitmap(createQr(qrContent));
    }

    @Override
    public void processClick(View view) {

    }

    private Bitmap createQr(String qrContent) {
        Point screen;
        screen = getScreen();
        int width = screen.x - DensityUtils.dp2px(this, 50);
        Bitmap header = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        return null;
    }

    /**
     * Returns the default display's size in pixels.
     */
    private Point getScreen() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch-down closes the screen. Returning true consumes every touch event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return true;
    }
}
