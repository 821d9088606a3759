/*
 * Lets the user replace a post bar cover. A gallery pick is cropped into a temporary file on
 * external storage, read back as a bitmap, uploaded, and the returned URL is shown and kept in
 * coverUrl. The flow runs through onActivityResult: request 1 (the gallery) starts the crop into
 * cropImgUri. Request 4 calls handlePic, which reads that same file and hands the bitmap to
 * saveImgFile. The save button returns whatever coverUrl holds to the caller, with result code
 * 2000 and a "cover" extra.
 */
package com.melreto.social.main.postbar.createpost.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.CancelableWaitingDialog;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.ToastTool;

import java.io.File;

import org.json.JSONObject;

/**
 * 编辑贴吧封面
 */

public class ModifyPostBarCoverActivity extends BaseActivityEx {

    /**
     * Starts as the "cover" extra and changes only when an upload's finish callback parses a URL.
     * Saving before that point returns the original value.
     */
    private String coverUrl;
    @InjectView(id = R.id.img_cover)
    private ImageView imgCover;
    @InjectView(id = R.id.tv_modify_cover)
    private TextView tvModifyCover;
    private ImageTools imageTools;
    private Uri cropImgUri;
    /**
     * Begins with a slash because it is appended directly to the external storage directory path.
     */
    private static final String PHOTO_FILE_NAME ="/temp_cover.jpg";

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_modify_post_bar_cover);
        setBack();
        coverUrl = getIntent().getStringExtra("cover");
        setHeadTitle(R.string.postbar_detail_cover_title);
        setRightText(R.string.postbar_detail_cover_save);
        // The crop output and the file that handlePic reads share this path, so both are built
        // from PHOTO_FILE_NAME.
        File file = new File(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME);
        cropImgUri = Uri.fromFile(file);
        tvModifyCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallery();
            }
        });
        if(imgCover!=null){
            GlideImgManager.loadImage(this,coverUrl,imgCover);
        }

    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        Intent intent = new Intent();
        // Sends back the URL from the last upload that finished, or the incoming one if no upload
        // finished.
        intent.putExtra("cover",coverUrl);
        setResult(2000,intent);
        finish();
    }

    public void gallery() {
        // Created here, on the first pick. The crop step in onActivityResult uses it, so it
        // depends on gallery having run first.
        if (imageTools == null) {
            imageTools = new ImageTools(this);
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    private void handlePic() {
        try{
            // 40dp, converted by DensityUtils to pixels, is passed to cSize as both width and
            // height.
            int size = DensityUtils.dp2px(BaseApplication.m_appContext,40);
            Bitmap bmp =ImageUtil.getInstance()
                    .cSize(Environment.getExternalStorageDirectory()+PHOTO_FILE_NAME,
                            size,size);
            saveImgFile(bmp);
        }catch (Exception e){
            // Any failure while reading or scaling the file is shown as a toast, and the upload
            // does not start.
            ToastTool.showShort(this,e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or crops return without doing anything.
        if (resultCode == this.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // data.getData() is the picked image's URI, and the crop writes its output
                        // to cropImgUri.
                        imageTools.startCrop(data.getData(), cropImgUri, 72, 49);
                    }
                    break;
                case 4:
                    if (resultCode != 0) {
                        // handlePic reads the temporary file at cropImgUri's path.
                        handlePic();
                    }
                    break;
            }
        }
    }

    /**
     * 上传图片到七牛存储器
     */
    private void saveImgFile(final Bitmap bmp) {
        try {
            final CancelableWaitingDialog waitingDialog = new CancelableWaitingDialog(this, R.style.loadingDialogTheme);
            // The waiting dialog is dismissed from the error and stopTask callbacks.
            waitingDialog.show();
            UserUploadManager.getInstance().uploadOnlyImageToQNService(bmp, new UploadCallBack() {
                @Override
                public void progress(int index, double percent) {
                }

                @Override
                public void error(int index, Object o) {
                    waitingDialog.dismiss();
                }

                @Override
                public void finish(int index, Object o) {
                    try {
                        Log.i("pic", o.toString());
                        JSONObject object = new JSONObject(o.toString());
                        // The response must contain a "key" entry. If it is missing, getString
                        // throws and the catch skips updating the cover.
                        object.getString("key");
                        String url = object.getString("url");
                        String path = url;
                        // Storing the URL here is what makes the save button return the new cover.
                        coverUrl = path;
                        GlideImgManager.loadImage(ModifyPostBarCoverActivity.this,path,imgCover);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public boolean stopTask(int index) {
                    waitingDialog.dismiss();
                    // Returning false after dismissing the dialog is the only stop answer this
                    // callback gives.
                    return false;
                }
            });
        } catch (
                Exception e
                )
        {
            e.printStackTrace();
        }
    }
}
