/*
 * Lists the songs held by MusicDownloadTasksManager, shows live progress for those still
 * downloading, and offers play-all and delete-all actions. onViewCreated loads the list, attaches
 * the adapter and wires up three feeds: a download task listener that updates rows by matching
 * task ids, a broadcast receiver that reloads the list when a task is added, and a play state
 * listener that recolors the play-all icon. All of these share one list field. onStart and the
 * receiver refill that list in place, while delete-all replaces it with a new reference. The
 * receiver and the play state listener are removed in onDestroy.
 */
package com.melreto.social.main.music.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.music.UserMusicPlayActivity;
import com.melreto.social.main.music.adapter.MusicCacheAdapter;
import com.melreto.social.main.music.manager.MusicDownloadTasksManager;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.manager.SongManager;
import com.melreto.social.main.music.model.MusicSongDownloadInfo;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.main.music.utils.MusicTypeChangeUtil;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.VideoPlayRecordUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicCacheFragment extends BaseFragment implements View.OnClickListener, SongManager.MusicOnlyStateListener {

    private RecyclerView mRecyclerView;

    private MusicCacheAdapter mMusicCacheAdapter;

    private ArrayList<MusicSongDownloadInfo> mMusicSongDownloadInfos;

    private ImageView mPlayAllImg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_cache, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() returns the same view passed in here, because onCreateView has already
        // returned it.
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.music_cache_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        getView().findViewById(R.id.music_cache_delete_all_img).setOnClickListener(this);

        mMusicCacheAdapter = new MusicCacheAdapter(getActivity());

        // The same list object is handed to the adapter and kept in the field; onStart and the
        // receiver later clear and refill this object rather than swapping it.
        mMusicSongDownloadInfos = MusicDownloadTasksManager.getInstance().getAllDownloadVideoInfo();

        mMusicCacheAdapter.setData(mMusicSongDownloadInfos);

        mRecyclerView.setAdapter(mMusicCacheAdapter);

        // The play-all row is shown only when at least one entry exists, and a null or empty
        // result hides it; the same check is repeated after delete-all and after an add-task
        // broadcast.
        if (mMusicSongDownloadInfos != null && mMusicSongDownloadInfos.size() > 0) {
            getView().findViewById(R.id.music_cache_play_all_layout).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.music_cache_play_all_layout).setVisibility(View.GONE);
        }

        // The null check keeps the receiver from being registered twice if the view is rebuilt
        // while this fragment instance lives; onDestroy unregisters it.
        if(mMusicDownloadTaskBroadcastReceiver == null){
            mMusicDownloadTaskBroadcastReceiver = new MusicDownloadTaskBroadcastReceiver();
            MusicDownloadTasksManager.getInstance().registerReceiver(mMusicDownloadTaskBroadcastReceiver);
        }

        mPlayAllImg = (ImageView) getView().findViewById(R.id.music_cache_play_all_img);
        mPlayAllImg.setOnClickListener(this);

        // Task callbacks identify a song only by task id, so each handler recomputes an id from
        // the entry's URL and local path with FileDownloadUtils.generateId and compares it with
        // task.getId().
        MusicDownloadTasksManager.getInstance().registerServiceConnectionListener(new MusicDownloadTasksManager.DownloadTaskListener() {
            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                for(MusicSongDownloadInfo musicSongDownloadInfo : mMusicSongDownloadInfos){
                    int id = FileDownloadUtils.generateId(musicSongDownloadInfo.getMusicUrl(), musicSongDownloadInfo.getLocalPath());
                    if(id == task.getId()){
                        // The adapter may return null when it holds no downloading holder for that
                        // entry id, and the progress update is then skipped.
                        MusicCacheAdapter.MusicCacheDownloadingHolder holder = mMusicCacheAdapter.getCacheDownloadingHolder(musicSongDownloadInfo.getId());
                        if(holder != null){
                            holder.mProgress.setMax(100);
                            // Both counts are cast to float so the ratio is not cut to 0 by
                            // integer division; for example, 1,500,000 of 3,000,000 bytes gives
                            // 0.5 × 100 = 50 against a max of 100. A totalBytes of 0 with
                            // soFarBytes of 0 makes the ratio NaN, which the int cast turns into
                            // 0.
                            holder.mProgress.setProgress((int) ((((float)soFarBytes/(float)totalBytes)) *100));
                            holder.mDownloadProTxt.setText(VideoPlayRecordUtils.getFormatData(soFarBytes) + "/" + VideoPlayRecordUtils.getFormatData(totalBytes));
                        }
                    }
                }
            }

            @Override
            public void completed(BaseDownloadTask task) {
                MusicSongDownloadInfo musicInfo = null;
                // The loop does not stop at a match, so if two entries produce the same id, the
                // last one found is the one updated.
                for(MusicSongDownloadInfo videoInfo : mMusicSongDownloadInfos){
                    int id = FileDownloadUtils.generateId(videoInfo.getMusicUrl(), videoInfo.getLocalPath());
                    if(id == task.getId()){
                        musicInfo = videoInfo;
                    }
                }

                if(musicInfo != null){
                    // Only the entry's download state field is changed here; notifyDataSetChanged
                    // rebinds every row so the finished entry is drawn for its new state.
                    musicInfo.setDownloadState(0);
                    mMusicCacheAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {

                for(MusicSongDownloadInfo musicSongDownloadInfo : mMusicSongDownloadInfos){
                    int id = FileDownloadUtils.generateId(musicSongDownloadInfo.getMusicUrl(), musicSongDownloadInfo.getLocalPath());
                    if(id == task.getId()){
                        MusicCacheAdapter.MusicCacheDownloadingHolder holder = mMusicCacheAdapter.getCacheDownloadingHolder(musicSongDownloadInfo.getId());
                        if(holder != null){

                            // On error only the status text changes; the progress bar keeps its
                            // last value.
                            holder.mDownloadProTxt.setText(R.string.tasks_manager_demo_status_error);
                        }
                    }
                }
            }

            @Override
            public void warn(BaseDownloadTask task) {

            }
        });

        MusicPlayManager.with(BaseApplication.m_appContext).addMusicOnlyStateListener(this);
        // onlySateChange ignores its argument and reads the current state from the player, so this
        // call just sets the initial icon and adapter state.
        onlySateChange(MusicPlayConstant.PlayState.PLAYING);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is null only before onViewCreated has run; otherwise the list is reloaded on
        // every start, so entries added to the manager while the fragment was stopped appear.
        if(mMusicCacheAdapter != null){
            mMusicSongDownloadInfos.clear();
            mMusicSongDownloadInfos.addAll(MusicDownloadTasksManager.getInstance().getAllDownloadVideoInfo());
            mMusicCacheAdapter.setData(mMusicSongDownloadInfos);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both registrations made in onViewCreated, for play state and for add-task broadcasts,
        // are undone here.
        MusicPlayManager.with(BaseApplication.m_appContext).removeOnlyStateListener(this);
        MusicDownloadTasksManager.getInstance().unRegisterReceiver(mMusicDownloadTaskBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.music_cache_play_all_img://播放所有已下载

                // The queue is rebuilt from the downloaded songs whenever the list is non-empty,
                // unless the player is playing a current song whose menu id is -1; in that one
                // case the existing queue is kept. The player activity below opens in every case.
                if ((mMusicSongDownloadInfos == null || MusicPlayManager.with(BaseApplication.m_appContext).getCurrentState() != MusicPlayConstant.PlayState.PLAYING || MusicPlayManager.with(BaseApplication.m_appContext).getCurrentSong() == null || MusicPlayManager.with(BaseApplication.m_appContext).getCurrentSong().getSongMenuId() != -1) && (mMusicSongDownloadInfos != null && mMusicSongDownloadInfos.size() > 0)) {

                    // The converted list goes to the player together with the id of its first
                    // entry; a null or empty conversion leaves the player's queue untouched.
                    ArrayList<SongInfo> songInfos = MusicTypeChangeUtil.fromMusicSongDownloadInfoToSongInfoList(mMusicSongDownloadInfos);
                    if (songInfos != null && songInfos.size() > 0) {
                        MusicPlayManager.build().setOperateDatas(songInfos, songInfos.get(0).getSongId());
                    }
                }

                UserMusicPlayActivity.startMusicPlayFromMenu(getActivity(), false);

                break;

            case R.id.music_cache_delete_all_img:
                if (mMusicSongDownloadInfos != null && mMusicSongDownloadInfos.size() > 0) {
                    // Nothing is deleted until the user confirms in the dialog; with no entries, a
                    // toast is shown instead.
                    CommonSureDialog.show(getActivity(), getString(R.string.music_cache_delete_hint), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            // The list is checked again on confirmation because the receiver can
                            // refill it between showing the dialog and the tap.
                            if(mMusicSongDownloadInfos != null && mMusicSongDownloadInfos.size() > 0){
                                for(MusicSongDownloadInfo musicSongDownloadInfo : mMusicSongDownloadInfos){
                                    MusicDownloadTasksManager.getInstance().deleteDownloadTask(musicSongDownloadInfo);
                                }
                                // After every task is deleted, all songs are also removed from the
                                // player, and the list is then fetched again as a new reference
                                // instead of being refilled in place.
                                MusicPlayManager.build().removeAllSongs();
                                mMusicSongDownloadInfos = MusicDownloadTasksManager.getInstance().getAllDownloadVideoInfo();
                                mMusicCacheAdapter.setData(mMusicSongDownloadInfos);

                                if (mMusicSongDownloadInfos != null && mMusicSongDownloadInfos.size() > 0) {
                                    getView().findViewById(R.id.music_cache_play_all_layout).setVisibility(View.VISIBLE);
                                } else {
                                    getView().findViewById(R.id.music_cache_play_all_layout).setVisibility(View.GONE);
                                }
                            }

                            // MainActivity is started on every confirmation, whether or not
                            // anything was deleted.
                            startActivity(new Intent(getActivity(), MainActivity.class));
                        }
                    });
                } else {
                    ToastTool.showShort(getActivity(), R.string.music_cache_delete_not_data);
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void onlySateChange(MusicPlayConstant.PlayState playState) {

        // Works out whether the play queue holds only downloaded songs: for each queued song, the
        // inner loop scans the download list, breaks on an id match, and clears isPlayAll if it
        // reaches the last index without one. For example, queue ids 7, 9 against downloads 9, 7
        // match at i = 1 and i = 0, so the flag stays true; a queued 12 scans to i = 1 unmatched
        // and sets it false. An empty queue leaves it true.
        List<SongInfo> playSongInfos = MusicPlayManager.with(BaseApplication.m_appContext).getPlaySongs();

        boolean isPlayAll = true;

        // 正在播放的歌曲是否都在已下载列表中
        for (SongInfo songInfo : playSongInfos) {
            for (int i = 0; i < mMusicSongDownloadInfos.size(); i++) {

                MusicSongDownloadInfo songMenuInfo = mMusicSongDownloadInfos.get(i);

                if (songInfo.getSongId() == songMenuInfo.getId()) {
                    break;
                } else if (i >= mMusicSongDownloadInfos.size() - 1) {
                    isPlayAll = false;
                    break;
                }
            }
            if (!isPlayAll)
                break;
        }

        // The red icon needs a non-empty download list, a player in PLAYING state and isPlayAll.
        // An empty download list leaves isPlayAll true because the inner loop never runs, so the
        // size test here is what selects the plain icon in that case.
        if (mMusicSongDownloadInfos == null || mMusicSongDownloadInfos.size() <= 0 || MusicPlayManager.with(BaseApplication.m_appContext).getCurrentState() != MusicPlayConstant.PlayState.PLAYING || !isPlayAll) {
            mPlayAllImg.setImageResource(R.mipmap.music_play);
        } else {
            mPlayAllImg.setImageResource(R.mipmap.music_red_play);
        }

        mMusicCacheAdapter.refreshState();
    }

    private class MusicDownloadTaskBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The "type" extra is read as a MusicDownloadTaskBroadcastType; only the add-task type
            // is acted on, reloading the list in place and redoing the play-all visibility check.
            MusicDownloadTasksManager.MusicDownloadTaskBroadcastType type = (MusicDownloadTasksManager.MusicDownloadTaskBroadcastType) bundle.get("type");

            switch (type){
                case MusicDownloadTaskBroadcastTypeAddTask:
                    mMusicSongDownloadInfos.clear();
                    mMusicSongDownloadInfos.addAll(MusicDownloadTasksManager.getInstance().getAllDownloadVideoInfo());

                    mMusicCacheAdapter.setData(mMusicSongDownloadInfos);
                    if (mMusicSongDownloadInfos != null && mMusicSongDownloadInfos.size() > 0) {
                        getView().findViewById(R.id.music_cache_play_all_layout).setVisibility(View.VISIBLE);
                    } else {
                        getView().findViewById(R.id.music_cache_play_all_layout).setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Declared after the inner class; it is null until the first onViewCreated creates and
     * registers it.
     */
    private MusicDownloadTaskBroadcastReceiver mMusicDownloadTaskBroadcastReceiver;

}
