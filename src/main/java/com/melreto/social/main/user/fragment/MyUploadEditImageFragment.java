/*
 * Backs the image part of an upload edit screen in one of two modes chosen by the hosting
 * MyUploadEditActivity: creating a new upload from local pictures, or altering an existing upload
 * whose remote image URLs come from UserUploadManager. In create mode, pictures chosen in
 * AlbumActivity come back through the static Bimp.tempSelectBitmap list, which onStart moves into
 * mLocalImageInfo before publishing that object to UserUploadManager. Content text is edited in
 * MyUploadEditInputActivity and returned through onActivityResult, while the remark is typed
 * inline and copied into mLocalImageInfo on every change. In alter mode, alterImageInfo posts the
 * description and remark to the server and closes the activity on success.
 */
package com.melreto.social.main.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.LocalImageInfo;
import com.melreto.social.bean.UploadVideoInfo;
import com.melreto.social.customview.SquareImageView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.lbs.imagetool.AlbumActivity;
import com.melreto.social.main.lbs.imagetool.Bimp;
import com.melreto.social.main.lbs.imagetool.ImageItem;
import com.melreto.social.main.user.MyUploadEditActivity;
import com.melreto.social.main.user.MyUploadEditInputActivity;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyUploadEditImageFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Caps the create-mode grid: once 8 paths are held the add tile disappears, and the album is
     * only asked for the slots that remain.
     */
    private final int UPLOAD_MAX_COUNT = 8;// 图片最大数量

    /**
     * Sent to the input screen as the "activityType" extra and also used as the request code, so
     * onActivityResult can match the returned text.
     */
    private final int EDIT_INPUT_CONTENT = 2;// 编辑文字的时候请求码

    private LocalImageInfo mLocalImageInfo;// 本地图片

    private UploadVideoInfo mUploadVideoInfo;// 修改时的视频信息

    private boolean isFromAlter;// 是否是修改视频

    /**
     * Only assigned when the current upload info has remote URLs; otherwise it stays null, which
     * the alter adapter's item count treats as an empty grid.
     */
    private ArrayList<String> mImageUrls;// 图片数组

    private TextView mContentTxt;// 内容文字

    private EditText mRemarkEdit;// 描述文字输入框

    private TextView mRemarkLimitTxt;// 描述文字限制文字

    private RecyclerView.Adapter mAdapter;// 适配器

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_edit_image,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be MyUploadEditActivity, and the flag must be read here
        // because it decides which adapter is built below.
        isFromAlter = ((MyUploadEditActivity) getActivity()).isFromAlter();// 是否是从修改信息过来的

        // Must exist before onStart runs, because onStart appends picked paths to its URL list;
        // onActivityCreated comes before onStart in the fragment lifecycle.
        mLocalImageInfo = new LocalImageInfo();// 初始化存放图片的类

        mUploadVideoInfo = UserUploadManager.getInstance().getCurrentUploadVideoInfo();// 获得当前的视频信息

        if(mUploadVideoInfo != null && mUploadVideoInfo.getRemoteUrl() != null){
            mImageUrls = mUploadVideoInfo.getRemoteUrl();
        }

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.upload_edit_image_recycler_view);
        // Four columns in a vertical grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4, OrientationHelper.VERTICAL,false));// 初始化布局管理器

        if(isFromAlter){
            mAdapter = new AlterUploadEditImageRecyclerAdapter();
        }else{
            mAdapter = new UploadEditImageRecyclerAdapter();// 上传界面的适配器
        }

        recyclerView.setAdapter(mAdapter);// 设置适配器

        mContentTxt = (TextView) getView().findViewById(R.id.upload_edit_image_content_txt);// 内容文字
        getView().findViewById(R.id.upload_edit_image_content_btn).setOnClickListener(this);

        mRemarkEdit = (EditText) getView().findViewById(R.id.upload_edit_image_remark_edit);
        mRemarkLimitTxt = (TextView) getView().findViewById(R.id.upload_edit_image_remark_limit_txt);

        // The counter starts at 0 of 200, and the LengthFilter on the next line caps input at the
        // same 200 characters.
        mRemarkLimitTxt.setText(String.format(getResources().getString(R.string.home_text_limit),0,200));
        mRemarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        mRemarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The counter uses the raw length while the stored remark is trimmed; for example
                // "  hi " shows 5 but stores "hi".
                mRemarkLimitTxt.setText(String.format(getResources().getString(R.string.home_text_limit),charSequence.length(),200));// 改变已输入字符数

                // This also runs when the existing remark is filled in below in alter mode, so
                // mLocalImageInfo picks up that remark as well.
                mLocalImageInfo.setImageRemark(mRemarkEdit.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Alter mode only: prefills both texts and refreshes the grid so it shows the mImageUrls
        // loaded earlier.
        if(mUploadVideoInfo != null && isFromAlter){
            mContentTxt.setText(mUploadVideoInfo.getDescribe());
            mRemarkEdit.setText(mUploadVideoInfo.getRemark());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled screen or a result without an intent leaves the current content unchanged.
        if(data == null){
            return;
        }

        String dataStr = data.getStringExtra("data");

        switch (requestCode) {
            case EDIT_INPUT_CONTENT:
                mContentTxt.setText(dataStr);
                mLocalImageInfo.setImageContent(dataStr);
                break;
        }
    }

    @Override
    public void onStart() {
        // onStart runs on first display and again on each return from AlbumActivity, which is
        // started without a result, so the picked images are handed over through this static list.
        for (ImageItem imageItem : Bimp.tempSelectBitmap) {
            mLocalImageInfo.getUrls().add(imageItem.getImagePath());
        }


        DebugTool.debug("TAKE_PICTURE:"+mLocalImageInfo.getUrls().size());

        // Clearing after copying means each selection is added only once; without it, the next
        // onStart would append the same paths again.
        Bimp.tempSelectBitmap.clear();
        mAdapter.notifyDataSetChanged();

        // Publishes the same object on every start; later edits by the text watcher and
        // onActivityResult change this object directly.
        UserUploadManager.getInstance().setCurrentUploadImageInfo(mLocalImageInfo);

        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.upload_edit_image_content_btn:
                Intent intentContent = new Intent(getActivity(),MyUploadEditInputActivity.class);
                intentContent.putExtra("activityType",EDIT_INPUT_CONTENT);
                // Passes the current content so the input screen can start from it; the edited
                // text comes back under the "data" extra.
                intentContent.putExtra("redPacket",mContentTxt.getText().toString().trim());

                startActivityForResult(intentContent,EDIT_INPUT_CONTENT);
                break;
        }
    }

    /**
     * 修改时展示已上传图片的适配器
     * */
    class AlterUploadEditImageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SquareImageView imageView = new SquareImageView(parent.getContext());// 正方形的图片控件

            return new ImageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Position indexes mImageUrls directly; the item count below keeps it in range, and
            // this mode has no add tile.
            GlideImgManager.loadImage(getActivity(),mImageUrls.get(position),((ImageHolder) holder).mImageView);
        }

        @Override
        public int getItemCount() {
            return mImageUrls == null ? 0 : mImageUrls.size();
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            SquareImageView mImageView;

            public ImageHolder(final View itemView) {
                super(itemView);

                mImageView = (SquareImageView) itemView;
            }
        }
    }

    /**
     * Create-mode adapter: the local image paths in order, followed by one add tile while fewer
     * than 8 images are held.
     */
    class UploadEditImageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int TYPE_ADD = 1;
        private final int TYPE_IMAGE = 2;

        /**
         * The slot right after the last image is the add tile; with 3 images, positions 0 to 2 are
         * images and position 3 adds. With 8 images no position 8 exists, so no add tile is shown.
         */
        @Override
        public int getItemViewType(int position) {
            // 如果索引到最后，则返回添加布局，否则返回图片布局
            return position == mLocalImageInfo.getUrls().size() ? TYPE_ADD : TYPE_IMAGE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            switch (viewType){
                case TYPE_ADD:
                    SquareImageView addView = new SquareImageView(parent.getContext());// 正方形的图片控件
                    // -1 is MATCH_PARENT on both axes, so the tile fills its grid cell, with 15dp
                    // margins on the left, top and right and none at the bottom.
                    RecyclerView.LayoutParams addLayoutParams = new GridLayoutManager.LayoutParams(-1,-1);
                    int margin = DensityUtils.dp2px(getActivity(),15);
                    addLayoutParams.setMargins(margin,margin,margin,0);
                    addView.setLayoutParams(addLayoutParams);

                    holder = new AddImageHolder(addView);
                    break;
                case TYPE_IMAGE:
                    SquareImageView imageView = new SquareImageView(parent.getContext());// 正方形的图片控件
                    RecyclerView.LayoutParams imageLayoutParams = new GridLayoutManager.LayoutParams(-1,-1);
                    int imageMargin = DensityUtils.dp2px(getActivity(),15);
                    imageLayoutParams.setMargins(imageMargin,imageMargin,imageMargin,0);
                    imageView.setLayoutParams(imageLayoutParams);

                    holder = new ImageHolder(imageView);
                    break;
            }


            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof AddImageHolder){
                ((AddImageHolder) holder).mImageView.setImageResource(R.mipmap.found_add);

                // The 10dp padding shrinks the add icon inside the tile's bordered background.
                int padding = DensityUtils.dp2px(getActivity(),10);
                ((AddImageHolder) holder).mImageView.setPadding(padding,padding,padding,padding);
                ((AddImageHolder) holder).mImageView.setBackgroundResource(R.drawable.bg_edit_light);

                ((AddImageHolder) holder).mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), AlbumActivity.class);
                        // Asks only for the remaining slots; with 5 images held, the album may
                        // return 3 more, which arrive through Bimp in onStart.
                        intent.putExtra("mMaxCount",UPLOAD_MAX_COUNT - mLocalImageInfo.getUrls().size());
                        startActivity(intent);
                    }
                });
            }else if(holder instanceof ImageHolder){
                DebugTool.debug("TAKE_PICTURE:"+mLocalImageInfo.getUrls().get(position));
                // Positions below the URL count reach this branch, so the get is in range; images
                // load with a rounded default style and a value of 10.
                GlideImgManager.loadImage(getActivity(),mLocalImageInfo.getUrls().get(position),((ImageHolder) holder).mImageView,new GlideConfigInfo(GlideConfigType.IMG_TYPE_DEFAULT_ROUND,10));
            }
        }

        @Override
        public int getItemCount() {
            // For example, 3 paths give 4 items (3 images plus the add tile), and 8 paths give 8
            // items with no add tile.
            return mLocalImageInfo.getUrls().size() + (mLocalImageInfo.getUrls().size() >= UPLOAD_MAX_COUNT ? 0 : 1);
        }
        
        class ImageHolder extends RecyclerView.ViewHolder {
            SquareImageView mImageView;

            public ImageHolder(final View itemView) {
                super(itemView);

                mImageView = (SquareImageView) itemView;
            }
        }

        class AddImageHolder extends RecyclerView.ViewHolder {
            SquareImageView mImageView;

            public AddImageHolder(final View itemView) {
                super(itemView);

                mImageView = (SquareImageView) itemView;
            }
        }
    }

    /**
     * Meant for alter mode: it reads mUploadVideoInfo without a null check and sends the uid, app
     * token, remote id, trimmed description, vid and trimmed remark.
     */
    public void alterImageInfo(){
        Map<String,Object> map = new HashMap<>();
        map.put("uid",mUploadVideoInfo.getUid());
        map.put("token",BaseMainApp.getInstance().token);
        map.put("id",mUploadVideoInfo.getRemoteId());
        map.put("description",mContentTxt.getText().toString().trim());
        map.put("vid",mUploadVideoInfo.getMid());
        map.put("remark",mRemarkEdit.getText().toString().trim());

        // On success the activity finishes; on error a toast is shown and the screen stays open so
        // the user can send again.
        OkHttpManager.postAsyn("/app2/video/update_video_info", map, new ResultCallBack(getActivity(), 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                // Keeps the shared UploadVideoInfo in step with the text the server accepted
                // before the screen closes.
                mUploadVideoInfo.setDescribe(mContentTxt.getText().toString().trim());
                mUploadVideoInfo.setRemark(mRemarkEdit.getText().toString().trim());

                MyUploadEditImageFragment.this.getActivity().finish();
            }

            @Override
            protected void resultErrorCallBack(int ret) {
                ToastTool.showShort(MyUploadEditImageFragment.this.getActivity(),R.string.upload_edit_alter_fail);
            }
        });
    }
}
