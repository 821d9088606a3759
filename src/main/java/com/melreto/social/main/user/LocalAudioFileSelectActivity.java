/*
 * Lets the user pick one or more audio files from the device's media store and returns them to the
 * caller. On creation getLocalAudioList queries external audio once. It builds a record for each
 * row with path, title, display name, MIME type and a size worked out from the path, and these
 * records feed the RecyclerView adapter. Tapping a row toggles that record's selected flag and
 * adds it to or removes it from selectedAudio. The header's Next button returns that group under
 * "data" with RESULT_OK.
 */
package com.melreto.social.main.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LiveAudioSourceInfo;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileSizeUtil;

public class LocalAudioFileSelectActivity extends BaseActivity {

    private UploadLocalAudioSelectorRecyclerAdapter mAdapter;
    /**
     * Holds the same LiveAudioSourceInfo instances as the list, in the order they were picked.
     */
    private CustomGroup<LiveAudioSourceInfo> selectedAudio = new CustomGroup<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_local_audio_file);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.user_battle_upload);
        setRightText(R.string.next);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.upload_local_audio_selector_recycler);
        // Vertical list that is not reversed, so rows appear in the cursor's order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new UploadLocalAudioSelectorRecyclerAdapter(this,getLocalAudioList(),R.layout.item_upload_video_selector_recycler);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * With nothing picked the click is ignored and the screen stays open; otherwise the picked
     * group becomes the result and the screen closes.
     */
    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        if (selectedAudio == null || selectedAudio.size() == 0) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("data", selectedAudio);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Reads every external audio row into a new group. A missing cursor gives a toast and a null
     * return, and a cursor with no rows gives an empty group. managedQuery lets the activity
     * manage the cursor, which is why it is not closed here.
     */
    @SuppressWarnings ("deprecation")
    private CustomGroup<LiveAudioSourceInfo> getLocalAudioList() {
        CustomGroup<LiveAudioSourceInfo> audioInfos = new CustomGroup<>();
        final String[] mediaColumns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DISPLAY_NAME};
        // A null selection matches all rows, and the null sort order leaves ordering to the
        // provider.
        final String select = null;
        final Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaColumns,
                select, null, null);

        if (cursor == null) {
            Toast.makeText(this, "没有找到可播放音频文件", Toast.LENGTH_SHORT).show();
            return null;
        }
        // moveToFirst is false for an empty cursor, so the loop body never runs and the group
        // stays empty.
        if (cursor.moveToFirst()) {
            do {
                LiveAudioSourceInfo audioInfo = new LiveAudioSourceInfo();
                audioInfo.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                audioInfo.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                audioInfo.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
                DebugTool.debug("DisplayName:" + audioInfo.toString());
                audioInfo.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE)));
                // The size is derived from the stored path, so setPath must run before this line.
                audioInfo.setSize(FileSizeUtil.getAutoFileOrFilesSize(audioInfo.getPath()));
                audioInfos.add(audioInfo);
            } while (cursor.moveToNext());
        }
        return audioInfos;
    }



    class UploadLocalAudioSelectorRecyclerAdapter extends CommRecyclerViewAdapter<LiveAudioSourceInfo> {

        public UploadLocalAudioSelectorRecyclerAdapter(Context context, CustomGroup<LiveAudioSourceInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final LiveAudioSourceInfo localAudioInfo) {
            holder.setText(R.id.recycler_upload_video_selector_name_txt, localAudioInfo.getTitle());
            holder.setText(R.id.recycler_upload_video_selector_size_txt, localAudioInfo.getSize());
            final CompoundButton checkBox = (CompoundButton) holder.getView(R.id.recycler_upload_video_selector_cb);
            // Disabled so that only the row click changes the selection; the box just mirrors the
            // record's flag.
            checkBox.setEnabled(false);
            // Both branches are needed because RecyclerView reuses row views, which would
            // otherwise keep the previous row's checked state.
            if (localAudioInfo.isSelected()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            holder.setOnClickListener(R.id.recycler_upload_video_selector_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same instance that is added here is removed later, so selectedAudio
                    // keeps picks in tap order; for example tapping A, then B, then A again leaves
                    // only B.
                    if (localAudioInfo.isSelected()) {
                        localAudioInfo.setSelected(false);
                        selectedAudio.remove(localAudioInfo);
                    } else {
                        localAudioInfo.setSelected(true);
                        selectedAudio.add(localAudioInfo);

                    }
                    // Redraws every row so the checkbox picks up the flag that was just changed.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

}
