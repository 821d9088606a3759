/*
 * A small bottom panel shown after a publish, offering sharing to five platforms through
 * UMengUtils. The intent supplies the item id, image URL, type, name and hint message, and these
 * are used to build the share link and texts. The window is resized to full width, 160 dp tall and
 * anchored to the bottom. Each time it gains focus, the share row slides up and the outside area
 * fades in. A share result or error shows a toast and closes the screen, a cancel closes it
 * silently, and a tap outside also closes it. Closing always uses the dialog exit animation.
 */
package com.melreto.social.main.tidalpat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.Constant;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;
import com.umeng.socialize.UMShareAPI;

public class PublishTidalSuccessResultActivity extends Activity implements View.OnClickListener{

    private Context mContext;
    private ImageView imgWechat, imgWechatCircle, imgQQ, imgQzone, imgWeibo;
    private View layoutShare, layoutOutside;
    private TextView tvHint;

    private int tidalId, point, type;
    private String imgUrl, name, hintTxt;
    private String targetUrl;
    /**
     * Path used for every type other than 1; type 1 uses the show-detail page instead.
     */
    private String SHARE_URL = "rap-player.html?id=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_publish_tidal_success_result);
        mContext = this;
        getIntentData();
        initView();
        initWindowSize();
    }

    private void initWindowSize(){
        getWindow().getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        // Fixed height of 160 dp; the slide-in below starts 238 dp lower than the panel's final
        // position.
        params.height = DensityUtils.dp2px(160);
        getWindow().setAttributes(params);
    }

    private void getIntentData(){
        Intent intent = getIntent();
        tidalId = intent.getIntExtra("id", 0);
        imgUrl = intent.getStringExtra("imgUrl");
        point = intent.getIntExtra("point", 0);
        // type defaults to 1, so a missing extra selects the show-detail link.
        type = intent.getIntExtra("type", 1);
        name = intent .getStringExtra("name");
        hintTxt = intent.getStringExtra("msg");

        // For example, id 42 with type 1 gives BASE_H5_HOST + "show-detail.html?id=42", and any
        // other type gives BASE_H5_HOST + "rap-player.html?id=42".
        targetUrl = Constant.BASE_H5_HOST + (type == 1?"show-detail.html?id=":SHARE_URL) + tidalId;

    }

    private void initView(){
        imgWechat = (ImageView)findViewById(R.id.img_weixin);
        imgWechatCircle = (ImageView)findViewById(R.id.img_circle);
        imgQQ = (ImageView)findViewById(R.id.img_qq);
        imgQzone = (ImageView)findViewById(R.id.img_qzone);
        imgWeibo = (ImageView)findViewById(R.id.img_weibo);

        layoutShare = findViewById(R.id.layout_share);
        layoutOutside = findViewById(R.id.layout_outside);

        tvHint = (TextView)findViewById(R.id.tv_hint);
        // The hint line is shown only when a message was passed in.
        if(BasicTool.isEmpty(hintTxt)){
            tvHint.setVisibility(View.GONE);
        }else{
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(hintTxt);
        }

        imgWechat.setOnClickListener(this);
        imgWechatCircle.setOnClickListener(this);
        imgQQ.setOnClickListener(this);
        imgQzone.setOnClickListener(this);
        imgWeibo.setOnClickListener(this);
        // Tapping the area outside the share row closes the screen without sharing.
        layoutOutside.setOnClickListener(onFinishClickListener);

    }

    private View.OnClickListener onFinishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PublishTidalSuccessResultActivity.this.finish();
        }
    };

    @Override
    public void onClick(View v) {
        // Only the five platform icons use this listener, and each one sets shareType, so
        // handleShare never receives null from here.
        UMengUtils.SHARE_PLATFORM shareType = null;
        switch (v.getId()) {
            case R.id.img_weixin:
                shareType = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT;
                break;
            case R.id.img_circle:
                shareType = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT_CIRCLE;
                break;
            case R.id.img_qq:
                shareType = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QQ;
                break;
            case R.id.img_qzone:
                shareType = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QZONE;
                break;
            case R.id.img_weibo:
                shareType = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA;
                break;
        }
        handleShare(shareType);
    }

    private void handleShare(UMengUtils.SHARE_PLATFORM shareType){
        String title = "";
        String text = "";
        // For Sina the fixed description is the title and the item name is the text; every other
        // platform gets them the other way round.
        if(shareType == UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA){
            title = getString(R.string.share_video_desc);
            text = name;
        }else{
            title = name;
            text = getString(R.string.share_video_desc);
        }

        UMengUtils.share(this, shareType, title, text, targetUrl, imgUrl, true, new UMengShareListener() {
            @Override
            public void onStart(UMengUtils.SHARE_PLATFORM sharePlatform) {
                // Hides the share row while the platform app is in front. The focus handler shows
                // it again on return.
                layoutShare.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResult(UMengUtils.SHARE_PLATFORM sharePlatform) {
                // The toast and finish are posted to the UI thread, since they touch views and the
                // activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastTool.showShort(mContext, R.string.share_success_tip);
                        PublishTidalSuccessResultActivity.this.finish();
                    }
                });

            }

            @Override
            public void onError(UMengUtils.SHARE_PLATFORM sharePlatform, Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastTool.showShort(mContext, R.string.share_fail_tip);
                        PublishTidalSuccessResultActivity.this.finish();
                    }
                });
            }

            @Override
            public void onCancel(UMengUtils.SHARE_PLATFORM sharePlatform) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PublishTidalSuccessResultActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the platform's reply back to the share SDK so that the listener above receives its
        // result, error or cancel callback.
        UMShareAPI.get(PublishTidalSuccessResultActivity.this).onActivityResult(requestCode,
                resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain, so the entry animation also replays when returning from a
        // share app.
        if(hasFocus){
            Animation aa = new AlphaAnimation(0, 1);
            aa.setDuration(300);

            Animation at = new TranslateAnimation(0, 0, DensityUtils.dp2px(238), 0);
            at.setFillAfter(true);
            at.setDuration(300);

            layoutShare.setVisibility(View.VISIBLE);
            layoutShare.setAnimation(at);
            layoutOutside.setAnimation(aa);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with the dialog exit animation on every close path.
        overridePendingTransition(0, R.anim.dialog_exit);
    }
}
