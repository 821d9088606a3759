/*
 * Collects a real name, an ID number and one ID photo, then submits them for identity
 * verification. Tapping the photo opens the pick-or-shoot dialog. onActivityResult then crops the
 * image, saves it and uploads it with httpPost(1), and the reply stores imgUrl and shows the
 * picture. handleSubmit validates the fields, requires imgUrl to be set and calls httpPost(2).
 * ConfigTask keeps the flag of the call that created it, so one callback class can handle both
 * replies.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameConfigActivity extends BaseActivity implements View.OnClickListener {
    private EditText etName;
    private EditText etIdCode;
    private TextView tvSubmit;
    private ImageView imgUpload;

    //上传图片相关参数
    private Uri cropImgUri;//截取图片uri
    private Bitmap currentBitmap;//当前上传图片bitmap
    private File currentFile;//当前上传图片file

    private ImageTools imageTools;

    //请求数据实体
    private String name;
    private String idCode;
    /**
     * Filled only by a successful upload reply; handleSubmit refuses to submit while it is empty,
     * so the photo must be uploaded before the form goes out.
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_real_name_config);
        initView();
    }

    private void initView(){
        File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
        cropImgUri = Uri.fromFile(file);
        setBack();
        setHeadTitle(R.string.config_name_title);
        imageTools = new ImageTools(this);
        etName = (EditText) findViewById(R.id.et_name);
        etIdCode = (EditText) findViewById(R.id.et_id_code);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        imgUpload = (ImageView) findViewById(R.id.img_upload_photo);

        imgUpload.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * 网络请求
     */
    private void httpPost(int flag){
        RequestParams params = new RequestParams();
        String realtiveUrl = "";
        if(flag == 1){
            try {
                params.put("uid",BaseMainApp.getInstance().uid);
                params.put("token",BaseMainApp.getInstance().token);
                params.put("upfile",currentFile);
                realtiveUrl = "tools/upload_img";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }else if(flag == 2){
            params.put("uid",BaseMainApp.getInstance().uid);
            params.put("token",BaseMainApp.getInstance().token);
            params.put("idName",name);
            params.put("idNumber",idCode);
            params.put("idFrontImg",imgUrl);
            realtiveUrl = "identification/add_identification_info";
        }
        ConnectUtil.postRequest(this,realtiveUrl,params,new ConfigTask(flag,this,3, AutoType.class));
    }

    /**
     * Validates in order and stops at the first failure: name format, ID number format, then an
     * uploaded photo. Only then does it post the identification data.
     */
    private void handleSubmit(){
        name = etName.getText().toString();
        idCode = etIdCode.getText().toString();
        if(!BasicTool.isName(name)){
            ToastTool.showShort(this,R.string.config_name_hint_null);
            return;
        }
        if(!BasicTool.isIdCard(idCode)){
            ToastTool.showShort(this,R.string.config_name_id_hint_null);
            return;
        }
        if(BasicTool.isEmpty(imgUrl)){
            ToastTool.showShort(this,R.string.config_name_photo_hint_null);
            return;
        }
        httpPost(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                handleSubmit();
                break;

            //上传图片
            case R.id.img_upload_photo:
                imageTools.showChoiceDialog();
                break;
        }
    }

    /**
     * Writes into a social folder on external storage instead of the storage root, so this file is
     * separate from cropImgUri's temp.jpg, which the crop writes.
     */
    private void saveImgFile(Bitmap bitmap){
        File dir = new File(Environment.getExternalStorageDirectory() + "/social");
        if(!dir.exists()){
            // mkdir creates only the last path segment, which is enough here because the parent is
            // the external storage root.
            dir.mkdir();
        }
        File file = new File(dir.getAbsolutePath() + "/temp.jpg");
        bitmap = imageTools.compressImage(bitmap);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        currentFile = file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 如果是直接从相册获取
            case 1:
                if(data != null){
                    imageTools.startCropIdCardPhoto(data.getData(),cropImgUri);
                }
                break;
            case 3:    // 如果是调用相机拍照
                if(resultCode != 0) {
                    File temp = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                    imageTools.startCropIdCardPhoto(Uri.fromFile(temp), cropImgUri);
                }
                break;
            case 4:
                // Unlike the pick case, this step does not check data for null; it reads the crop
                // straight from cropImgUri whenever the result code is non-zero.
                if(resultCode != 0){
                    try {
                        Bitmap bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropImgUri));
                        if(bmp == null){
                            break;
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        currentBitmap = bmp;
                        saveImgFile(currentBitmap);
                        httpPost(1);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * One class serves both requests; flag chooses between the upload and the submission branches
     * in each callback.
     */
    private class ConfigTask extends AsyncCallBack{
        private int flag;
        public ConfigTask(int flag,Context context,int returnType,Class clazz){
            super(context,returnType,clazz);
            this.flag = flag;
        }

        @Override
        protected void resultCallBack(JSONObject result){
            super.resultCallBack(result);
            try {
                if (flag == 1){
                    imgUrl = result.getString("imgUrl");
                    BaseApplication.imageLoader.displayImage(imgUrl,imgUpload,BaseApplication.middleLongOptions);
                }else if(flag == 2){
                    // Result code 2 tells the calling screen that the submission was accepted,
                    // before this screen closes.
                    setResult(2);
                    ToastTool.showShort(RealNameConfigActivity.this,R.string.config_name_submit_success);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // Upload errors separate code 2103 (size too big) from all other codes; submission
            // errors always show the generic message.
            if (flag == 1){
                if (ret == 2103){
                    ToastTool.showShort(RealNameConfigActivity.this,R.string.user_loacal_upload_size_too_big);
                }else {
                    ToastTool.showShort(RealNameConfigActivity.this,R.string.user_loacal_upload_unkown_exception);
                }
            }else {
                ToastTool.showShort(RealNameConfigActivity.this,R.string.error_unknown);
            }

        }
    }
}
