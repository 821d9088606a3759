/*
 * Shows how many music downloads are finished and how many play records exist, and opens the
 * download, local file or play record screen on a tap. The counts are read when the activity is
 * created and again whenever a VideoDeleteEvent arrives on the EventBus, which this fragment stays
 * registered with until onDestroy.
 */
package com.melreto.social.main.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.DownloadMusicInfo;
import com.melreto.social.bean.LocalMusicPlayInfo;
import com.melreto.social.main.user.UserMusicDownloadActivity;
import com.melreto.social.main.user.UserMusicLocalFileActivity;
import com.melreto.social.main.user.UserMusicPlayRecordActivity;
import com.melreto.social.main.user.event.VideoDeleteEvent;
import com.melreto.social.upload.MusicDownloadTasksManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.VideoPlayRecordUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音乐缓存选择器片段
 */
public class UserMusicCacheSelectorFragment extends BaseFragment implements View.OnClickListener {

    private TextView mVideoCacheTxt;
    private TextView mPlayTxt;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated can run again on the same instance, and registering twice with
        // EventBus throws, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = getView();
        view.findViewById(R.id.video_cache_selector_cache_item).setOnClickListener(this);
        view.findViewById(R.id.video_cache_selector_video_item).setOnClickListener(this);
        view.findViewById(R.id.video_cache_selector_play_item).setOnClickListener(this);

        mVideoCacheTxt = (TextView)view.findViewById(R.id.video_cache_selector_video_count_txt);
        mPlayTxt = (TextView)view.findViewById(R.id.video_cache_selector_video_play_count_txt);

        // 更新一次..
        updateCount();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_cache_selector, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration above, so a destroyed fragment no longer receives events that
        // would write to its old TextViews.
        EventBus.getDefault().unregister(this);
    }

    public void updateCount() {
        // A null group from the manager counts as 0, so the label still shows a number.
        CustomGroup<DownloadMusicInfo> customGroup = MusicDownloadTasksManager.getInstance().getAllDownloadFinishMusicInfo();
        int size = customGroup != null ? customGroup.size() : 0;
        // The count is passed as the format argument of the string resource, so the resource
        // decides where the number goes.
        mVideoCacheTxt.setText(AppUtil.getApplicationContext().getResources().getString(R.string.cache_task_downloading_music_title, size));

        // The play count is read the same way, with null again treated as 0.
        CustomGroup<LocalMusicPlayInfo> musicCustomGroup = VideoPlayRecordUtils.getAllMusicPlayRecord();
        int videoPlaySize = musicCustomGroup != null ? musicCustomGroup.size() : 0;
        mPlayTxt.setText(AppUtil.getApplicationContext().getResources().getString(R.string.cache_task_downloading_play_title, videoPlaySize));
    }

    /** 删除视频事件订阅 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDeleteEvent(VideoDeleteEvent videoDeleteEvent) {
        // Runs on the main thread because of ThreadMode.MAIN, which updateCount needs as it sets
        // TextView text.
        updateCount();
    }

    @Override
    public void onClick(View v) {
        // Each of the three items opens its own activity; other ids do nothing.
        switch (v.getId()){
            case R.id.video_cache_selector_cache_item:
                startActivity(new Intent(getActivity(), UserMusicDownloadActivity.class));
                break;
            case R.id.video_cache_selector_video_item:
                startActivity(new Intent(getActivity(), UserMusicLocalFileActivity.class));
                break;
            case R.id.video_cache_selector_play_item:
                startActivity(new Intent(getActivity(), UserMusicPlayRecordActivity.class));
                break;
        }
    }
}
