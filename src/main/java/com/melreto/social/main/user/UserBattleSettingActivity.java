/*
 * Lets the user pick local audio files and uploads them, showing a row per file with progress,
 * failure and delete controls. Tapping the upload text opens LocalAudioFileSelectActivity for a
 * result. Each returned selection is appended to selectedAudios, and startUpload then rebuilds the
 * adapter and hands the whole list to UserUploadManager. Upload callbacks address items by their
 * index in selectedAudios, update the item's progress and redraw the list. The manager asks
 * stopTask whether an item was deleted.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LiveAudioSourceInfo;
import com.melreto.social.customview.AllShowListView;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;

import java.util.ArrayList;
import java.util.List;

public class UserBattleSettingActivity extends BaseActivity implements View.OnClickListener{
    private AllShowListView lvMySource;
    private TextView tvUpload;
    private CommAdapter<LiveAudioSourceInfo> adapter;
    /**
     * Holds every file selected during this screen's life; items are only marked deleted, never
     * removed, so upload indexes keep pointing at the right item.
     */
    private CustomGroup<LiveAudioSourceInfo> selectedAudios = new CustomGroup<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_uset_battle_setting);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.user_battle_setting_title);
        lvMySource = (AllShowListView) findViewById(R.id.lv_my_source);
        tvUpload = (TextView) findViewById(R.id.tv_upload);

        tvUpload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_upload:
                Intent intent = new Intent(this,LocalAudioFileSelectActivity.class);
                // Request code 0; onActivityResult checks only the result code.
                startActivityForResult(intent,0);
                break;
        }
    }

    private void startUpload() {
        adapter = new CommAdapter<LiveAudioSourceInfo>(this,selectedAudios,R.layout.item_uploading_audio) {
            @Override
            public void convert(CommViewHolder holder, final LiveAudioSourceInfo item) {
                TextView tvFail = holder.getView(R.id.tv_status);
                final ProgressBar progressBar = holder.getView(R.id.progress_upload);
                TextView tvDelete = holder.getView(R.id.tv_delete);
                holder.setText(R.id.tv_name,item.getDisplayName());
                // Progress 100 means done and hides the bar; -1 means failed and shows the failure
                // text along with the bar; any other value shows the bar at that value.
                int progress = item.getProgress();
                if(progress == 100){
                    progressBar.setVisibility(View.INVISIBLE);
                    tvFail.setVisibility(View.GONE);
                }else if(progress == -1){
                    tvFail.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }else{
                    tvFail.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }

                // A deleted item keeps its place in the list, and only its row is hidden.
                if(item.isHasDelete()){
                    holder.getConvertView().setVisibility(View.GONE);
                }else{
                    holder.getConvertView().setVisibility(View.VISIBLE);
                }

                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marking the item also makes stopTask return true for its index, which
                        // stops its upload.
                        item.setHasDelete(true);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        lvMySource.setAdapter(adapter);

        UserUploadManager.getInstance().uplaodAudioToQNService(selectedAudios, new UploadCallBack() {
            @Override
            public void finish(int position, Object obj) {
                // Finished uploads change nothing on screen here, so a row shows the done state
                // only once progress has reached 100.
                obj.toString();
            }

            @Override
            public void error(int position, Object obj) {
                LiveAudioSourceInfo localAudioInfo = selectedAudios.get(position);
                // -1 is the failure marker read by convert.
                localAudioInfo.setProgress(-1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void progress(int position, double progress) {
                Log.e("fasfdsfd",position +"  " +progress);
                LiveAudioSourceInfo localAudioInfo = selectedAudios.get(position);
                // The manager reports a fraction, so 0.42 becomes 42 before being stored and
                // drawn.
                localAudioInfo.setProgress((int) (progress*100));
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean stopTask(int id) {
                // 当此返回true时停止本次上传
                return selectedAudios.get(id).isHasDelete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            List<LiveAudioSourceInfo> tempList = (ArrayList<LiveAudioSourceInfo>) data.getSerializableExtra("data");
            // New selections are appended at the end, so the indexes of earlier items stay the same.
            // Each result calls startUpload with the whole list and a new adapter.
            selectedAudios.addAll(selectedAudios.size(),tempList);
            startUpload();
        }
    }
}
