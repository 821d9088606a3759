/*
 * Shows two counts, finished video downloads and play-history entries, and opens three screens:
 * downloads in progress, the cached video list and the play history. The counts are first filled
 * in onActivityCreated once the text views are found. They are filled again whenever a
 * VideoDeleteEvent arrives on the EventBus. The fragment registers with the bus in
 * onActivityCreated and unregisters in onDestroy, so it gets events for as long as it lives.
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
import com.melreto.social.bean.DownloadCacheVideoInfo;
import com.melreto.social.bean.LocalVideoPlayInfo;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.user.UserCachingActivity;
import com.melreto.social.main.user.UserVideoCacheListActivity;
import com.melreto.social.main.user.UserVideoPlayRecordActivity;
import com.melreto.social.main.user.event.VideoDeleteEvent;
import com.melreto.social.upload.DownloadTasksManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.VideoPlayRecordUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserVideoCacheSelectorFragment extends BaseFragment implements View.OnClickListener {

    private TextView mVideoCacheTxt;
    private TextView mPlayTxt;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus.register throws if the subscriber is already registered, and onActivityCreated
        // can run again for the same fragment instance when its view is rebuilt, so this check
        // prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // onCreateView has already inflated the layout before this callback, so getView() returns
        // that inflated root here.
        View root = getView();
        root.findViewById(R.id.video_cache_selector_cache_item).setOnClickListener(this);
        root.findViewById(R.id.video_cache_selector_video_item).setOnClickListener(this);
        root.findViewById(R.id.video_cache_selector_play_item).setOnClickListener(this);
        mVideoCacheTxt = (TextView) root.findViewById(R.id.video_cache_selector_video_count_txt);
        mPlayTxt = (TextView) root.findViewById(R.id.video_cache_selector_video_play_count_txt);
        // This must come after both text views are assigned, because updateCount writes to both of
        // them.
        updateCount();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_cache_selector, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call, so the bus stops delivering events to this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each count comes from a new query, and a null result counts as zero. The number is formatted
     * into a string resource, so three finished downloads give cache_task_downloading_video_title
     * filled with 3.
     */
    public void updateCount() {
        //下载完成的视频数目
        CustomGroup<DownloadCacheVideoInfo> infos = DownloadTasksManager.getInstance().getAllDownloadLocalVideoInfo();
        int size = infos != null ? infos.size() : 0;
        mVideoCacheTxt.setText(AppUtil.getApplicationContext().getResources().getString(R.string.cache_task_downloading_video_title, size));

        //播放历史的数目
        CustomGroup<LocalVideoPlayInfo> infoList = VideoPlayRecordUtils.getVideoPlayRecordList();
        int recordSize = infoList != null ? infoList.size() : 0;
        mPlayTxt.setText(AppUtil.getApplicationContext().getResources().getString(R.string.cache_task_downloading_play_title, recordSize));
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so updateCount can set text whichever
     * thread posted the delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDeleteEvent(VideoDeleteEvent event) {
        updateCount();
    }

    @Override
    public void onClick(View v) {
        // Each case builds and starts its own Intent, and an unlisted view id does nothing. The
        // downloading item starts its screen without a click report, while the other two report
        // before starting.
        Intent i = null;
        switch (v.getId()) {
            case R.id.video_cache_selector_cache_item://正在下载
                i = new Intent(getActivity(), UserCachingActivity.class);
                startActivity(i);
                break;
            case R.id.video_cache_selector_play_item:
                PageEventReport.reportClickEvent(800000028);
                i = new Intent(getActivity(), UserVideoPlayRecordActivity.class);
                startActivity(i);
                break;
            case R.id.video_cache_selector_video_item:
                PageEventReport.reportClickEvent(800000029);
                i = new Intent(getActivity(), UserVideoCacheListActivity.class);
                startActivity(i);
                break;
        }

    }
}
