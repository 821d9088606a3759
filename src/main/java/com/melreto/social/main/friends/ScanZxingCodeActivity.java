/*
 * Adds a friend by QR code, building on CaptureActivity's camera scanning and its handler. A code
 * comes either from a camera decode through handleDecode or from a gallery image picked in
 * onHeadRightClick and decoded in onActivityResult; both reach handleCheck, which asks the server
 * to resolve the text to a user id and then opens that user's detail screen. initStatus switches
 * between scanning (state 0: overlay hidden, preview restarted, scan line moving) and an error
 * overlay for a missing code (1) or a failed server check (2); tapping the overlay returns to
 * scanning. A gallery image with no readable code is reported after a 1.5 s loading delay through
 * a synthetic NULL_CODE result.
 */
package com.melreto.social.main.friends;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.qrcode.CaptureActivity;
import com.melreto.social.qrcode.decoding.QRCodeUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

/**
 * 扫码添加好友
 */

public class ScanZxingCodeActivity extends CaptureActivity implements View.OnClickListener {
    private TextView tvCard;
    private RelativeLayout layoutFront;
    private ImageView imgCircle;
    private View loadingView;
    /**
     * False while the empty-result loading delay runs, so the title button cannot start another
     * pick until the delay ends.
     */
    private boolean rightClickAble = true;
    private LinearLayout linError;
    private TextView tvHint;

    private ImageView mQrLineView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zxing_code);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.friend_add_code_title);
        setRightText(R.string.friend_add_photo);
        tvCard = (TextView)findViewById(R.id.tv_card);
        linError = (LinearLayout) this.findViewById(R.id.lin_error);
        layoutFront = (RelativeLayout) findViewById(R.id.layout_front);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        loadingView = findViewById(R.id.view_loading);
        imgCircle  = (ImageView) findViewById(R.id.img_progress);

        mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        showOrHindLine(true);

        tvCard.setOnClickListener(this);
        layoutFront.setOnClickListener(this);
    }


    private void showOrHindLine(boolean isShow) {
        if (isShow) {
            mQrLineView.setVisibility(View.VISIBLE);
            // Moves the line from the top of its parent to 90% of the parent's height in 1500 ms,
            // repeating without end and reversing, so it sweeps down and back at constant speed.
            TranslateAnimation mAnimation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                    0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.90f);
            mAnimation.setDuration(1500);
            mAnimation.setRepeatCount(-1);
            mAnimation.setRepeatMode(Animation.REVERSE);
            mAnimation.setInterpolator(new LinearInterpolator());
            mQrLineView.setAnimation(mAnimation);
        } else {
            // Clearing the animation stops the sweep before the line is hidden.
            mQrLineView.clearAnimation();
            mQrLineView.setVisibility(View.INVISIBLE);
        }
    }


    private void showOrHindLoading(boolean isShow) {
        if ( isShow){
            loadingView.setVisibility(View.VISIBLE);
            // Spins the progress image with anim_center_rotate at constant speed while loading is
            // shown.
            Animation set = AnimationUtils.loadAnimation(this,R.anim.anim_center_rotate);
            set.setInterpolator(new LinearInterpolator());
            imgCircle.startAnimation(set);
        }else{
            imgCircle.clearAnimation();
            loadingView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void handleDecode(Result obj, Bitmap barcode) {
        // Lets the base class do its own handling before the decoded text is checked.
        super.handleDecode(obj, barcode);
        handleCheck(obj.getText());

    }


    private void handleCheck(String result) {

        // "NULL_CODE" is the text hanldeNull puts in its synthetic result, meaning the picked
        // image held no code.
        if (result.equals("NULL_CODE")) { // 非 二维码
            initStatus(1);
        }else {
            FriendHttpManager.getInstance().checkQrcode(result,new FriendCallback() {
                @Override
                public void finish(Object obj) {
                    // The callback's object is unboxed as an int user id.
                    int uid = (int) obj;
                    SearchResultDetailActivty.startActivity(mContext,uid);
                    // Returns to scanning after opening the detail screen, which restarts the
                    // preview and the scan line.
                    initStatus(0);
                }

                @Override
                public void error(String errorStr) {
                    // Any server error shows the error overlay with the check-failed hint.
                    initStatus(2);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_card:
                // Opens the current user's own card; the stored uid string is parsed as an int.
                ActivityUtils.startMyNameCard(mContext, Integer.parseInt( BaseMainApp.getInstance().uid));
                break;
            case R.id.layout_front: {
                initStatus(0);
                // 显示扫描框
                break;
            }
            default:
                break;
        }
    }

    /**
     * @describe 从相册选取二维码图片,二维码扫描为空的loading
     */
    private void hanldeNull(){
        showOrHindLoading(true);
        rightClickAble = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrHindLoading(false);
                rightClickAble = true;
                Message msg = new Message();
                // Builds a result with the NULL_CODE text and no raw bytes, points or format, and
                // sends it to the inherited handler under decode_succeeded.
                Result result = new Result("NULL_CODE", null, null, null);
                msg.obj = result;
                msg.what = R.id.decode_succeeded;
                handler.sendMessage(msg);
            }
        },1500);
    }

    /**
     * 从相册选取二维码图片
     */
    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // Ignored while rightClickAble is false; otherwise scanning is reset and the gallery
        // opened with request code 3, which onActivityResult checks.
        if (rightClickAble) {
            initStatus(0);
            Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(innerIntent, 3);
        }
    }

    /**
     * @describe 初始化状态
     * @param errorCode 0:正常url,1:内容为空,2：服务器错误
     */
    private void initStatus(int errorCode){
        if ( errorCode == 0){
            linError.setVisibility(View.GONE);
            layoutFront.setVisibility(View.GONE);
            // Asks the capture handler to restart the camera preview.
            handler.sendEmptyMessage(R.id.restart_preview);
            showOrHindLine(true);
        }else if ( errorCode ==1){
            linError.setVisibility(View.VISIBLE);
            layoutFront.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.friend_add_code_find_no);
            showOrHindLine(false);
        }else if ( errorCode == 2){
            linError.setVisibility(View.VISIBLE);
            layoutFront.setVisibility(View.VISIBLE);
            showOrHindLine(false);
            tvHint.setText(R.string.friend_add_code_find_error);
        }

    }

    /***
     * 图片扫描结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the pick is cancelled, and only request code 3 is handled.
        if (data != null && requestCode == 3) {
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                // Turns the picked content URI into a file path through the DATA column; an empty
                // cursor leaves the path null.
                Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                String photoPath = null;
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    photoPath = cursor.getString(columnIndex);
                }
                cursor.close();
                Result result = QRCodeUtils.scanningImage(photoPath);
                // No result, or a result with empty text, counts as an image without a code.
                if (result == null || BasicTool.isEmpty(result.getText())) {
                    hanldeNull();
                } else {
                    // 图片可解析
                    handleCheck(result.getText());
                }
            } catch (Exception e) {
                // Any failure while querying or decoding ends in a scan-failed toast and not in an
                // error overlay.
                e.printStackTrace();
                ToastTool.showShort(mContext,R.string.friend_search_qrcode_scan_failed);
            }

        }
    }


}
