/*
 * Shows a user's name card, with avatar, nickname, level and sex icons and a QR code image served
 * for targetId, and lets the viewer save a screenshot of it to external storage. initView picks
 * the data source: the logged-in user's cached UserInfo when targetId matches the current uid, or
 * otherwise an asynchronous request whose callback fills userInfo. Both paths end in initData,
 * which reads userInfo and so must run after it is set. The title-bar button opens a one-item
 * dialog; choosing that item snapshots rootView with getViewBitmap and writes it with saveBitmap,
 * which also registers the file with the media store.
 */
package com.melreto.social.main.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的昵称名片
 */

public class MyNameCardActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra key for the id of the user whose card is shown; a missing extra gives 0.
     */
    public static final String TargetID = "TargetID";

    private TextView tvNick;
    private ImageView imgHead;
    private ImageView imgQrcode;
    private ImageView imgLevel;
    private ImageView imgSex;
    private ImageView imgVipLevel;
    private String url;
    private int targetId;
    /**
     * Set either from the app's cached login data or from the server response; initData reads it,
     * so it must be assigned first.
     */
    private UserInfo userInfo;
    /**
     * The layout root that is captured as the saved image.
     */
    private View rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_name_card);
        targetId = getIntent().getIntExtra(TargetID, 0);
        initView();
    }

    private void initView() {
        setBack();
        this.rootView = findViewById(R.id.root_view);
        ImageView imgRight = (ImageView) findViewById(R.id.title_right_home);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.categories);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        imgQrcode = (ImageView) findViewById(R.id.img_qrcode);
        imgHead = (ImageView) findViewById(R.id.img_head);
        imgLevel = (ImageView) findViewById(R.id.img_level);
        imgSex = (ImageView) this.findViewById(R.id.img_sex);
        imgVipLevel = (ImageView) findViewById(R.id.img_vip_level);
        imgRight.setOnClickListener(this);


        // Compares the uid string with targetId as text, so uid "42" matches targetId 42; a viewer
        // who is not logged in always takes the request path.
        if (BaseMainApp.getInstance().isLogin && (BaseMainApp.getInstance().uid).equals("" + targetId)) {
            setHeadTitle(R.string.friend_my_qr_title);
            userInfo = BaseMainApp.getInstance().userInfo;
            initData();
        } else {
            setHeadTitle(R.string.friend_other_qr_title);
            httpPost();
        }
    }

    /**
     * @param resId
     * @describe 设置头部 Title
     */
    protected void setHeadTitle(int resId) {
        TextView tvTitle = (TextView) findViewById(R.id.title_content_text);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(resId);
    }

    protected void setBack() {
        // The back arrow goes through onBackPressed, so it acts like the system back key.
        ImageView imgBack = (ImageView) findViewById(R.id.title_left_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void httpPost() {


        Map<String, Object> map = new HashMap<String, Object>();

        // Only targetId is sent, and the response is parsed into a UserInfo.
        map.put("targetId", targetId);
        String relativeUrl = "app2/user/info_other";
        OkHttpManager.getAsyn(relativeUrl, map, new ResultCallBack<UserInfo>(this, 2, UserInfo.class) {
            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            @Override
            protected void resultObjectCallBack(TaskResult<UserInfo> result) {
                // The base handling runs first, then the received user is stored and the views are
                // filled.
                super.resultObjectCallBack(result);
                userInfo = result.getData();
                initData();
            }
        });
    }


    private void initData() {
        GlideImgManager.loadImage(MyNameCardActivity.this,
                userInfo.getAvatar(), imgHead,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        tvNick.setText(userInfo.getNickname());
        // 主播级别
        if (LevelResUtils.getLevelIcon(userInfo.getLevel(),
                userInfo.getStarLevel(), userInfo.getMasterLevel()) == 0) {
            imgLevel.setVisibility(View.GONE);
        } else {
            imgLevel.setImageResource(LevelResUtils.getLevelIcon(userInfo
                            .getLevel(), userInfo.getStarLevel(),
                    userInfo.getMasterLevel()));
        }
        // vip 等级
        if (userInfo.getVipId() < 1) {
            imgVipLevel.setVisibility(View.GONE);
        } else {
            imgVipLevel.setImageResource(LevelResUtils
                    .getVIPLevelIcon(userInfo.getVipId()));
        }
        imgVipLevel.setVisibility(View.GONE);

        // Gender is passed in its text form, and getSexIcon sets imgSex itself.
        LevelResUtils.getSexIcon(imgSex, "" + userInfo.getGender());
        // The QR image is loaded straight from the server by URL and is keyed by targetId, not by
        // any id inside userInfo.
        url = Constant.BASE_ONLINE_SERVER + "app2/user/get_user_q_r_code?userId=" + targetId;
        GlideImgManager.loadImage(MyNameCardActivity.this, url, imgQrcode);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_home:
                CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int which) {
                        // Index 0 is the dialog's only entry, the save option passed below.
                        if (which == 0) {
                            Bitmap bitmap = getViewBitmap(rootView);
                            saveBitmap(bitmap);
                        }
                    }
                }, getString(R.string.friend_add_code_save));

                break;
            default:
                break;
        }
    }

    /**
     * @param v
     * @return
     * @describe 截图
     */
    public Bitmap getViewBitmap(View v) {
        // Clears focus and pressed state so the snapshot shows no focus or touch highlight.
        v.clearFocus();
        v.setPressed(false);

        // Keeps the view's caching setting so it can be restored after the capture forces caching
        // on.
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        // A cache built with a non-zero background is dropped so that buildDrawingCache renders it
        // again with the transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        // When no drawing cache could be built, no bitmap is returned.
        if (cacheBitmap == null) {
            return null;
        }

        // The bitmap is taken from the cache before destroyDrawingCache below releases that cache.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view  绘图缓存
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * @param bm
     * @describe 保存图片
     */
    public void saveBitmap(Bitmap bm) {
        // Files go to a "social" folder at the top of external storage; mkdir creates only that
        // one level.
        File dir = new File(Environment
                .getExternalStorageDirectory() + "/social");
        if (!dir.exists()) {
            dir.mkdir();
        }


        // The name is the logged-in user's nickname plus the millisecond clock, e.g. "Ann" and
        // 1234 give "Ann1234.png"; this holds even when the card shows another user.
        String fileName = BaseMainApp.getInstance().userInfo.getNickname()+System.currentTimeMillis() + ".png";
        File file = new File(dir.getAbsolutePath(), fileName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            // PNG is lossless, so the quality argument 100 has no effect here.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);//将图片压缩到流中
            bos.flush();//输出
            bos.close();//关闭

            ToastTool.showShort(MyNameCardActivity.this, R.string.friend_add_code_save_success);
            // Besides the written file, insertImage adds a copy to the media store, and the scan
            // broadcast asks the media scanner to index the saved file.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
            Uri localUri = Uri.fromFile(file);
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            sendBroadcast(localIntent);
        } catch (FileNotFoundException e) {
            // Both a file that cannot be opened and a failed write end in the failure toast.
            ToastTool.showShort(MyNameCardActivity.this, R.string.friend_add_code_save_failed);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            ToastTool.showShort(MyNameCardActivity.this, R.string.friend_add_code_save_failed);
        }
    }

}
