/*
 * Lets the user choose one local video before uploading. On creation it queries the MediaStore for
 * external videos and runs one thumbnail lookup per video. The results go into mLocalVideoInfos,
 * the same list object the adapter displays. Tapping a row stores that item in
 * mCurrentLocalVideoInfo and rebinds the whole list, so only that row's radio button is checked.
 * The header's right button then starts MyUploadEditActivity with the chosen item under
 * "uploadVideoData"; without a selection it does nothing.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LocalVideoInfo;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileSizeUtil;

/**
 *上传时本地视频选择类
 */
public class MyUploadLocalVideoSelectorActivity extends BaseActivity {

    /**
     * Stays null until a row is tapped. convert compares it by reference to decide which radio
     * button is checked.
     */
    private LocalVideoInfo mCurrentLocalVideoInfo;
    UploadLocalVideoSelectorRecyclerAdapter mAdapter;
    /**
     * Created once in onCreate and handed to the adapter as its data, and it is filled in place.
     */
    private CustomGroup<LocalVideoInfo> mLocalVideoInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_local_video_selector);
        // Must exist before initView, which fills it and passes it to the adapter.
        mLocalVideoInfos = new CustomGroup<>();
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.upload_select_local_video);
        setRightText(R.string.next);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.upload_local_video_selector_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Any exception from the query is only printed. The list is cleared and filled only after
        // a successful return, so on failure it stays empty and the screen shows no rows.
        try {
            CustomGroup<LocalVideoInfo> localVideoInfos = getLocalVideoList();
            // getLocalVideoList returns null when the media cursor is null, which also leaves the
            // list empty.
            if (localVideoInfos != null) {
                mLocalVideoInfos.clear();
                mLocalVideoInfos.addAll(localVideoInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter = new UploadLocalVideoSelectorRecyclerAdapter(this, mLocalVideoInfos, R.layout.item_upload_video_selector_recycler);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // Tapping next with nothing selected silently does nothing.
        if(mCurrentLocalVideoInfo!=null){
            Intent intent = new Intent(this, MyUploadEditActivity.class);
            intent.putExtra("uploadVideoData", mCurrentLocalVideoInfo);
            startActivity(intent);
        }
    }

    /**
     * 获取本地视频列表
     */
    private CustomGroup<LocalVideoInfo> getLocalVideoList() throws Exception {
        // Declared outside the loop, but setThumbPath is called only when a thumbnail row is
        // found. A video without a thumbnail therefore keeps no thumb path.
        String thumbPath = "";
        CustomGroup<LocalVideoInfo> localVideoInfos = new CustomGroup<>();
        String thumbColumns[] = new String[]{
                MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID
        };
        String mediaColumns[] = new String[]{
                MediaStore.Video.Media._ID,            //视频编号
                MediaStore.Video.Media.DATA,           //视频文件路径
                MediaStore.Video.Media.TITLE,          //视频名称
                MediaStore.Video.Media.MIME_TYPE,      //视频类型
                MediaStore.Video.Media.DISPLAY_NAME
        };

        CustomGroup<LocalVideoInfo> videoList = null;
        // managedQuery lets the activity manage the cursor's lifecycle. No selection and no sort
        // order are given, so all external videos come back in the provider's default order.
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
        // A null cursor shows a "no video found" toast and returns null rather than an empty list.
        if (null == cursor) {
            Toast.makeText(this, "没有找到可播放视频文件", Toast.LENGTH_SHORT).show();
            return null;
        } else {
            // An empty result skips the loop and returns an empty, non-null list.
            if (cursor.moveToFirst()) {
                do {
                    LocalVideoInfo mi = new LocalVideoInfo();
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Video.Media._ID));
                    // One extra query per video, matching VIDEO_ID against this video's _ID. If
                    // several thumbnails match, only the first row's path is used.
                    Cursor thumbCursor = managedQuery(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                    if (thumbCursor.moveToFirst()) {
                        thumbPath = thumbCursor.getString(thumbCursor
                                .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                        mi.setThumbPath(thumbPath);
                    }
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column.
                    // That aborts the whole scan, and the exception is caught in initView.
                    mi.setPath(cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    mi.setTitle(cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
                    mi.setDisplayName(cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                    DebugTool.debug("DisplayName:" + mi.toString());
                    mi.setMimeType(cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
                    // The size is computed from the file path after the path is set. It is shown
                    // as-is in the row's size text.
                    mi.setSize(FileSizeUtil.getAutoFileOrFilesSize(mi.getPath()));
                    localVideoInfos.add(mi);

                } while (cursor.moveToNext());
            }
            videoList = localVideoInfos;
        }
        return videoList;
    }

    class UploadLocalVideoSelectorRecyclerAdapter extends CommRecyclerViewAdapter<LocalVideoInfo>{

        public UploadLocalVideoSelectorRecyclerAdapter(Context context, CustomGroup<LocalVideoInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final LocalVideoInfo localVideoInfo) {
            // The preview image is loaded from the video path itself, not from the stored
            // thumbnail path.
            holder.setText(R.id.recycler_upload_video_selector_name_txt, localVideoInfo.getTitle());
            holder.setText(R.id.recycler_upload_video_selector_size_txt, localVideoInfo.getSize());
            GlideImgManager.loadImage(MyUploadLocalVideoSelectorActivity.this, localVideoInfo.getPath(), (ImageView) holder.getView(R.id.recycler_upload_video_selector_img));
            RadioButton checkBox = (RadioButton) holder.getView(R.id.recycler_upload_video_selector_cb);
            // Both branches set the state because a recycled RadioButton would otherwise keep the
            // previous row's checked state.
            if(localVideoInfo == mCurrentLocalVideoInfo){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }

            holder.setOnClickListener(R.id.recycler_upload_video_selector_layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the tapped item, then rebinds every row. The previously selected row
                    // is unchecked, giving single selection.
                    mCurrentLocalVideoInfo = localVideoInfo;
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
