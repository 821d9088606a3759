/*
 * Lists files the user can pick for a personal show. By default these are the entries of the
 * mixture record folder; when started with "isFromVideo", they are the audio entries from the
 * device's MediaStore. Each row shows a file name. Tapping its button stores that file's path in
 * the PersonalShowAPIManager singleton and closes the screen: as the video background music path
 * in video mode, otherwise as the voice file path. No result intent is set, so the choice is
 * passed only through that singleton.
 */
package com.melreto.social.main.personalshow;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.personalshow.model.LocalMixtureFileInfo;

import java.io.File;

public class PersonalShowLocalFileSelectorActivity extends BaseActivity{

    private RecyclerView mRecyclerView;
    //---- 是否是视频跳转过来
    private boolean isFromVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_show_local_file_selector);
        setBack();
        setHeadTitle(R.string.local_file);
        isFromVideo = getIntent().getBooleanExtra("isFromVideo", false);
        mRecyclerView = (RecyclerView) findViewById(R.id.personal_show_selector_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // listFiles returns null when the folder is missing, so no recordings are listed then. An
        // empty folder also leaves the list blank; video mode does not depend on the folder.
        File[] files = new File(Constant.MIXTURE_RECORD_PATH).listFiles();
        if (isFromVideo || (files != null && files.length > 0)){
            CustomGroup<LocalMixtureFileInfo> mixtureFileInfos = new CustomGroup<>();
            if (isFromVideo){
                CustomGroup<LocalMixtureFileInfo> videoList = getLocalVideoList();
                // getLocalVideoList returns null when the query gives no cursor; the list then
                // stays empty, but an adapter is still attached.
                if (videoList != null){
                    mixtureFileInfos.addAll(videoList);
                }
            }else{
                // Every entry of the folder becomes a row, in whatever order listFiles returns;
                // the row shows the bare name and the click uses the absolute path.
                for (int i = 0; i < files.length; i++){
                    LocalMixtureFileInfo fileInfo = new LocalMixtureFileInfo();
                    fileInfo.setFilePath(files[i].getAbsolutePath());
                    fileInfo.setFileName(files[i].getName());
                    mixtureFileInfos.add(fileInfo);
                }
            }
            RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, mixtureFileInfos, R.layout.item_personal_show_local_file_selector);
            mRecyclerView.setAdapter(adapter);
        }
    }

    class RecyclerViewAdapter extends CommRecyclerViewAdapter<LocalMixtureFileInfo>{

        public RecyclerViewAdapter(Context context, CustomGroup<LocalMixtureFileInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final LocalMixtureFileInfo autoType) {
            holder.setText(R.id.personal_show_selector_item_txt, autoType.getFileName());
            holder.setOnClickListener(R.id.personal_show_selector_item_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFromVideo){
                        PersonalShowAPIManager.getInstance().setVideoBGMPath(autoType.getFilePath());
                    }else{
                        PersonalShowAPIManager.getInstance().setVioceFilePath(autoType.getFilePath());
                    }
                    // Closing right after storing the path returns the user to the previous screen
                    // with the new selection already set.
                    finish();
                }
            });
        }
    }

    /**
     * 获取本地音频文件信息
     */
    private CustomGroup<LocalMixtureFileInfo> getLocalVideoList(){
        // Queries the external audio table for every entry and returns each one's DATA path and
        // DISPLAY_NAME as a row item.
        CustomGroup<LocalMixtureFileInfo> videoInfos = new CustomGroup<>();
        String[] mediaColumns = { MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DISPLAY_NAME };
        // managedQuery lets the activity manage the cursor's lifecycle, so the cursor is not
        // closed here.
        Cursor cursor = this.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                mediaColumns, null, null, null);

        if (cursor == null) {
            Toast.makeText(this, "没有找到可播放视频文件", Toast.LENGTH_SHORT).show();
            return null;
        } else {
            // moveToFirst is false for an empty cursor, and an empty group is then returned, not
            // null.
            if (cursor.moveToFirst()) {
                do {
                    LocalMixtureFileInfo info = new LocalMixtureFileInfo();
                    // getColumnIndexOrThrow throws if a column is absent; DATA and DISPLAY_NAME
                    // are both in the projection above.
                    info.setFilePath(cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                    info.setFileName(cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
                    videoInfos.add(info);
                } while (cursor.moveToNext());
            }
            return videoInfos;
        }
    }
}
