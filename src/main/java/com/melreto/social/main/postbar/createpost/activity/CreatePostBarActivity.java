/*
 * Drives the form that creates a new post bar or edits an existing one: name, cover image,
 * category and description. A non-zero postBarId from the intent switches to edit mode, pre-fills
 * the form and routes submission to editPostBar instead of createPostbar. Categories come back
 * from the presenter in onGetTypeSuccess, which builds the name array the wheel dialog and
 * getTypeNameById both index in step with typeList. A cover is picked from the gallery (request
 * 1), cropped into the temp file, read back on request 4, scaled, uploaded, and its URL kept in
 * cover for submission.
 */
package com.melreto.social.main.postbar.createpost.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.CancelableWaitingDialog;
import com.melreto.social.customview.CountEditTextEx;
import com.melreto.social.customview.TopToast;
import com.melreto.social.customview.WheelViews.OnWheelChangedListener;
import com.melreto.social.customview.WheelViews.WheelView;
import com.melreto.social.customview.WheelViews.adapter.ArrayWheelAdapter;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.postbar.bean.PostbarClassifyInfo;
import com.melreto.social.main.postbar.createpost.event.CreatePostBarEvent;
import com.melreto.social.main.postbar.createpost.presenter.CreatePostBarPresenter;
import com.melreto.social.main.postbar.createpost.presenterview.ICreatePostBarView;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.ToastTool;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CreatePostBarActivity extends BaseActivityEx implements ICreatePostBarView, View.OnClickListener , OnWheelChangedListener{
    /**
     * Its click starts validation in handleSubmit.
     */
    @InjectView(id = R.id.tv_submit)
    private TextView tvSubmit;
    @InjectView(id = R.id.tv_postbar_name)
    private EditText tvName;
    @InjectView(id = R.id.layout_image)
    private RelativeLayout layoutImage;
    /**
     * Shows the current cover; on edit it starts with the intent's cover URL.
     */
    @InjectView(id = R.id.img_cover)
    private ImageView imgCover;
    /**
     * Visible whenever a cover is set; clicking it clears cover.
     */
    @InjectView(id = R.id.img_delete)
    private ImageView imgDelete;
    @InjectView(id = R.id.lin_type)
    private LinearLayout linType;
    @InjectView(id = R.id.lin_name)
    private LinearLayout linName;

    @InjectView(id = R.id.et_description)
    private CountEditTextEx etDescription;
    @InjectView(id = R.id.tv_postbar_type)
    private TextView tvType;

    private CreatePostBarPresenter mPresenter;

    private ImageTools imageTools;
    private static final String PHOTO_FILE_NAME = "/temp_cover.jpg";
    /**
     * Crop output for request 1; handlePic later reads the same path back.
     */
    private Uri cropImgUri;
    /**
     * Cover image URL sent on submit; must be non-empty to submit, and "" after deletion.
     */
    private String cover;

    /**
     * typeList and types are filled together in onGetTypeSuccess, so index i in one matches index
     * i in the other.
     */
    private List<PostbarClassifyInfo> typeList;
    private String [] types;
    /**
     * Selected category id; -1 when none is chosen, which handleSubmit rejects.
     */
    private int typeId;



    private String postbarName;
    //修改帖吧信息时判断
    private int postBarId;

    private WheelView mViewType;
    private ArrayWheelAdapter adapter;
    /**
     * Category picker; built anew on each showDialog call and dismissed by its own cancel or
     * confirm buttons.
     */
    private AlertDialog dialog;

    private String descripion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create_post_bar);
        initView();




    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.postbar_create_title);
        etDescription.setMaxInput(300);

        File file = new File(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME);
        //裁剪后保存到文件中
        cropImgUri = Uri.fromFile(file);

        initEvent();
        getIntentData();
        // mPresenter is only assigned in getPresenter, so that must have run before this line.
        mPresenter.getPostBarTypes();

    }

    private void getIntentData() {
        Intent intent = getIntent();
        postBarId = intent.getIntExtra("postBarId",0);
        postbarName = intent.getStringExtra("name");
        cover = intent.getStringExtra("cover");
        descripion  = intent.getStringExtra("description");
        // Defaults to -1 so a new bar starts with no category; on edit the label is filled once
        // the category list arrives.
        typeId  = intent.getIntExtra("typeId",-1);
        if(postBarId != 0){
            setHeadTitle(R.string.postbar_modify_title);
            tvName.setText(postbarName);
            GlideImgManager.loadImage(mContext,cover,imgCover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            // Removing the placeholder background on edit matches what a fresh upload does.
            layoutImage.setBackgroundResource(0);
            etDescription.setText(descripion);
            imgDelete.setVisibility(View.VISIBLE);

        }
    }

    private void initEvent() {
        linName.setOnClickListener(this);
        linType.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        layoutImage.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new CreatePostBarPresenter();
        }
        return mPresenter;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                handleSubmit();
                break;
            case R.id.img_delete:
                cover = "";
                // Reloading with "" clears the shown cover; with cover empty, handleSubmit blocks
                // until a new image is uploaded.
                GlideImgManager.loadImage(mContext,cover,imgCover);
                imgDelete.setVisibility(View.GONE);
                layoutImage.setBackgroundResource(R.color.color_f0);
                break;
            // The cancel and confirm ids belong to the dialog layout; showDialog attaches this
            // same listener to them.
            case  R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_sure:
                dialog.dismiss();
                // The wheel's current index is mapped through typeList to an id. Example: index 2
                // takes typeList.get(2)'s category id, and its name is then shown.
                typeId = typeList.get(mViewType.getCurrentItem()).getPbarCategoryId();
                tvType.setText(getTypeNameById());
                break;
            case R.id.layout_image:
                gallery();
                break;
            case R.id.lin_type:
                // The picker opens only after categories have loaded and at least one exists.
                if(types != null && types.length>0){
                    showDialog();
                }
                break;
        }
    }

    public void gallery() {
        // Created here and used by the request 1 result, so onActivityResult depends on this
        // method having run in the same instance.
        if (imageTools == null) {
            imageTools = new ImageTools(this);
        }
        Intent the_gallery_pictures = new Intent(Intent.ACTION_PICK, null);
        the_gallery_pictures.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(the_gallery_pictures, 1);
    }




    /**
     * Linear search for the category whose id equals typeId; returns "" when none matches,
     * including the initial -1.
     */
    private String getTypeNameById(){
        String name="";
        for(int i=0;i<types.length;i++){
          if(typeId == typeList.get(i).getPbarCategoryId()){
              name =  typeList.get(i).getName();
              break;
          }
        }
        return name ;
    }




    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_post_type, null);

        mViewType = (WheelView) view.findViewById(R.id.wheel_type);
        mViewType.addChangingListener(this);
        // Five rows are visible at once; the loop below pre-selects the current category, and the
        // last match wins if ids repeat.
        mViewType.setVisibleItems(5);
        mViewType.setViewAdapter(adapter = new ArrayWheelAdapter<String>(this, types));
        for(int i=0;i<types.length;i++){
            if(typeId == typeList.get(i).getPbarCategoryId()){
                mViewType.setCurrentItem(i);
            }
        }


        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);

        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        dialog = new AlertDialog.Builder(this, R.style.dialog_addr).create();
        // The dialog is shown before its size and content are set. Its width becomes the full
        // display width, and y is set to the display height, with the intent of placing it at the
        // bottom.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.y = display.getHeight();
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(view);
    }

    private void handleSubmit() {
        // Checks run in order name, cover, category, description, and only the first failure is
        // reported. The description is trimmed but the name is not, so "   " as a description is
        // rejected while a name of spaces is passed to BasicTool.isEmpty as is.
        descripion = etDescription.getText().toString().trim();
        postbarName = tvName.getText().toString();
        if (BasicTool.isEmpty(postbarName)) {
            TopToast.showTop(3, R.string.postbar_create_modify_name_hint);
        } else if (BasicTool.isEmpty(cover)) {
            TopToast.showTop(3, R.string.postbar_create_upload_img_hint);
        } else if (typeId < 0) {
            TopToast.showTop(3, R.string.postbar_create_select_type_hint);
        } else if (BasicTool.isEmpty(descripion)) {
            TopToast.showTop(3, R.string.postbar_create_description_hint);
        } else {
            if(postBarId == 0){
                mPresenter.createPostbar(typeId, postbarName, cover, descripion);
            }else{
                mPresenter.editPostBar(postBarId,typeId,postbarName,cover,descripion);
            }


        }
    }

    private void handlePic() {
        try {
            // Scales the cropped temp file into a 40 by 40 dp square before upload.
            int cover_width = DensityUtils.dp2px(BaseApplication.m_appContext, 40);
            Bitmap header = ImageUtil.getInstance().cSize(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME, cover_width, cover_width);
            saveImgFile(header);//上传图片
        } catch (Exception e) {
            ToastTool.showShort(this, e.getMessage());
            e.printStackTrace();
        }
    }

    private void saveImgFile(Bitmap bm) //bm是上传的图片
    {

        try {


            final CancelableWaitingDialog waitingDialog = new CancelableWaitingDialog(this, R.style.loadingDialogTheme);
            waitingDialog.show();
            UserUploadManager.getInstance().uploadOnlyImageToQNService(
                    bm, new UploadCallBack() {

                        @Override
                        public void progress(int code, double percent) {


                        }

                        @Override
                        public void error(int code, Object msg) {
                            waitingDialog.dismiss();
                        }

                        @Override
                        public void finish(int code, Object msg) {


                            try {
                                Log.i("pic", msg.toString());

                                JSONObject working = new JSONObject(msg.toString());

                                // Both "key" and "url" must be in the upload reply; getString
                                // throws if either is missing, and the catch stops processing.
                                working.getString("key");
                                String url = working.getString("url");

                                waitingDialog.dismiss();
                                // Unlike the apply screen, the URL is stored straight away with no
                                // separate server registration.
                                cover = url;
                                GlideImgManager.loadImage(CreatePostBarActivity.this, url, imgCover,
                                        new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
                                imgDelete.setVisibility(View.VISIBLE);
                                layoutImage.setBackgroundResource(0);

                            } catch (Exception e) {
                                e.getMessage();
                            }

                        }


                        @Override
                        public boolean stopTask(int code) {
                            waitingDialog.dismiss();
                            return false;
                        }


                    });


        } catch (Exception e) {
            e.printStackTrace();

        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with result code 1 returns a name in the "DATA" extra; no call in this
        // class starts request 2.
        if(resultCode == 1 && requestCode == 2){
            if(data == null){
                return;
            }
            postbarName = data.getStringExtra("DATA");
            tvName.setText(postbarName);
        }

        if (resultCode == this.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // A picked image goes through ImageTools cropping at a 1:1 aspect into
                        // cropImgUri. The cropped result is then processed in the case 4 branch.
                        imageTools.startCrop(data.getData(), cropImgUri, 1, 1);
                    }
                    break;
                case 4:
                    if (resultCode != 0) {
                        handlePic();
                    }
                    break;
            }
        }
    }




    @Override
    public void onGetTypeSuccess(List<PostbarClassifyInfo> typeList) {
        this.typeList = typeList;
        // The array is sized to the list so both can share indexes. The label is refreshed right
        // away, which in edit mode shows the incoming typeId's name.
        types = new String[typeList.size()];
        for(int i=0;i<types.length;i++){
            types[i] = typeList.get(i).getName();
        }
        tvType.setText(getTypeNameById());
    }

    @Override
    public void onGetTypeFail(int code, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
    }

    @Override
    public void onCreatePostbarSuccess() {
        TopToast.showTop(1, R.string.postbar_create_submit_success);
        // Listeners for CreatePostBarEvent are notified after the activity has been asked to
        // finish.
        finish();
        EventBus.getDefault().post(new CreatePostBarEvent());
    }

    @Override
    public void onCreatePostbarFailed(int code, String errMsg) {
        TopToast.showTop(2, errMsg);
    }



    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }
}
