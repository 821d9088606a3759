/*
 * Single app-wide entry point for music playback. List and state queries go straight to
 * SongManager, while playback commands are forwarded to the MusicPlayService binder. That binder
 * exists only after initPlay has started and bound the service and onServiceConnected has run;
 * until then commands are dropped and getters return 0, null or -1. stopPlay undoes initPlay by
 * stopping playback, unbinding and stopping the service.
 */
package com.melreto.social.main.music.manager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.main.music.service.MusicPlayService;
import com.melreto.social.utils.DebugTool;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayManager implements IMusicPlayControl {
    /**
     * Created by the first call to with and then shared.
     */
    private static MusicPlayManager instance;

    /**
     * Comes from the first with call; it is used for SongManager lookups and for starting and
     * binding the service.
     */
    private Context mContext;
    /**
     * True from onServiceConnected until disconnect or stopPlay; stopPlay does anything only while
     * it is true.
     */
    private boolean isBind = false;
    private MusicPlayService.MusicBinder musicBinder;
    private ServiceConnection servceCon;

    private MusicPlayManager(Context context) {
        mContext = context;
    }

    private MusicPlayManager() {
    }

    /**
     * The connection is created once and reused, so unbindService receives the same object that
     * bindService registered.
     */
    private void initConn() {
        if (servceCon == null) {
            servceCon = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // An existing binder is kept and a new one is ignored; it is cleared only on
                    // disconnect or in stopPlay.
                    if (musicBinder == null) {
                        musicBinder = (MusicPlayService.MusicBinder) service;
                    }
                    isBind = true;
                    DebugTool.info("musicPlay","onServiceConnected...");
                    DebugTool.info("musicPlay","isRunning:"+isServiceWork(BaseApplication.m_appContext,"com.melreto.social.main.music.service.MusicPlayService"));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    musicBinder = null;
                    isBind = false;
                    DebugTool.info("musicPlay","onServiceDisconnected...");
                }
            };
        }
    }

    /**
     * The context passed on the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static MusicPlayManager with(Context context) {
        if (instance == null) {
            synchronized (MusicPlayManager.class) {
                if (instance == null) {
                    instance = new MusicPlayManager(context);
                }
            }
        }
        return instance;
    }

    public static MusicPlayManager build() {
        return with(BaseApplication.m_appContext);
    }

    /**
     * 注册音乐播放状态回调
     * @param stateListener
     */
    public void addMusicStateListener(SongManager.MusicStateListener stateListener){
        SongManager.with(mContext).addStateListener(stateListener);
    }

    /**
     * 注册观察播放信息变化的回调
     * @param stateListener
     */
    public void addMusicOnlyStateListener(SongManager.MusicOnlyStateListener stateListener){
        SongManager.with(mContext).addOnlyStateListener(stateListener);
    }

    /**
     * 移除音乐播放状态监听
     * @param stateListener
     */
    public void removeStateListener(SongManager.MusicStateListener stateListener){
        SongManager.with(mContext).removeStateListener(stateListener);
    }

    /**
     * 移除观察播放信息变化的回调
     * @param stateListener
     */
    public void removeOnlyStateListener(SongManager.MusicOnlyStateListener stateListener){
        SongManager.with(mContext).removeOnlyStateListener(stateListener);
    }

    /**
     * 移除所有的回调函数
     */
    public void removeAllListener(){
        SongManager.with(mContext).removeAllListeners();
    }

    /**
     * 是否是播放歌单
     * @param mMenuId
     * @return
     */
    public boolean isPlayMenu(int mMenuId){
        // True only when there is a current song and its menu id equals mMenuId.
        boolean result = false;
        SongInfo mInfo = getCurrentSong();
        if(mInfo != null && mInfo.getSongMenuId() == mMenuId){
            result = true;
        }
        return result;
    }
    /**
     * 歌单是否相同
     *
     * @param mMenuId
     * @return
     */
    public boolean isEqual(int mMenuId) {
        // Wraps the single id in a list and delegates to the list version.
        List<Integer> datas = new ArrayList<>();
        datas.add(mMenuId);
        return isEqual(datas);
    }

    public boolean isEqual(List<Integer> menuIds) {
        return SongManager.with(mContext).isEqual(menuIds);
    }

    /**
     * 歌曲是否相同
     *
     * @param mData
     * @return
     */
    public boolean isSame(List<SongInfo> mData) {
        return SongManager.with(mContext).isSame(mData);
    }

    public MusicPlayConstant.PlayState getCurrentState() {
        return SongManager.with(mContext).getPlayState();
    }

    public MusicPlayConstant.MusicMode chageMode() {
        return SongManager.with(mContext).changeMode();
    }

    /**
     * 获取播放器正在播放的音乐
     *
     * @return
     */
    public SongInfo getCurrentSong() {
        return SongManager.with(mContext).getCurrentSong();
    }

    /**
     * 启动并绑定播放服务
     */
    public void initPlay() {
        // startService comes first, so the service keeps running even after it is unbound, until
        // stopService. The bind is asynchronous: commands issued right after initPlay are dropped
        // until onServiceConnected stores the binder.
        DebugTool.info("musicPlay","isRunning:"+isServiceWork(BaseApplication.m_appContext,"com.melreto.social.main.music.service.MusicPlayService"));

        Intent service = new Intent(mContext, MusicPlayService.class);
        mContext.startService(service);
        initConn();
        mContext.bindService(service, servceCon, Context.BIND_AUTO_CREATE);
    }

    /**
     * 获取播放列表
     *
     * @return
     */
    public List<SongInfo> getPlaySongs() {
        return SongManager.with(mContext).getSongs();
    }

    @Override
    public void removeSong(int songId) {
        if (musicBinder != null) {
            musicBinder.removeSong(songId);
        }
    }

    @Override
    public void removeSongs(List<Integer> songIds) {
        if (musicBinder != null) {
            musicBinder.removeSongs(songIds);
        }
    }

    /**
     * Clears SongManager's list directly, without going through the service or stopping the
     * player.
     */
    public void removeAllSongs() {
        SongManager.with(mContext).removeSongs();
    }

    /**
     * Stops the player through the binder, unbinds using the same connection, then calls
     * stopService; because the service was also started, unbinding alone would leave it running.
     */
    public void stopPlay() {
        if (isBind) {
            if (musicBinder != null) {
                musicBinder.stop();
            }
            musicBinder = null;

            mContext.unbindService(servceCon);
            isBind = false;
            Intent service = new Intent(mContext, MusicPlayService.class);
            mContext.stopService(service);
        }
    }

    /**
     * Adds the list to SongManager, then asks the service to play. Before the binder connects, the
     * list changes but playback does not start.
     */
    public void setDatas(List<SongInfo> datas) {
        SongManager.with(mContext).addSongList(datas);
        play();
    }

    public void setDatas(List<SongInfo> datas, int songId) {
        SongManager.with(mContext).addSongList(datas);
        play(songId);
    }

    public void setOperateDatas(List<SongInfo> datas) {
        SongManager.with(mContext).addOperateSongList(datas);
        play();
    }

    /**
     * Same as setDatas, but through addOperateSongList, then plays the given song id.
     */
    public void setOperateDatas(List<SongInfo> datas, int songId) {
        SongManager.with(mContext).addOperateSongList(datas);
        play(songId);
    }

    @Deprecated
    public void setData(SongInfo data) {
        SongManager.with(mContext).addSong(data);
        play();
    }

    @Override
    public void play() {
        if (musicBinder != null) {
            musicBinder.play();
        }
    }

    @Override
    public void play(int index) {
        if (musicBinder != null) {
            musicBinder.play(index);
        }
    }

    @Override
    public void stop() {
        if (musicBinder != null) {
            musicBinder.stop();
        }
    }

    @Override
    public void pause() {
        if (musicBinder != null) {
            musicBinder.pause();
        }
    }

    @Override
    public void next() {
        if (musicBinder != null) {
            musicBinder.next();
        }
    }

    @Override
    public void previous() {
        if (musicBinder != null) {
            musicBinder.previous();
        }
    }

    @Override
    public void reset() {
        if (musicBinder != null) {
            musicBinder.reset();
        }
    }

    @Override
    public int getAllTime() {
        // 0 while unbound; otherwise the service's duration in milliseconds.
        return musicBinder == null ? 0 : musicBinder.getAllTime();
    }

    @Override
    public int getCurrentTime() {
        return musicBinder == null ? 0 : musicBinder.getCurrentTime();
    }

    @Override
    public float getProgress() {
        return musicBinder == null ? 0 : musicBinder.getProgress();
    }

    @Override
    public void seekTo(float progress) {
        if (musicBinder != null) {
            musicBinder.seekTo(progress);
        }
    }

    @Override
    public void setMusicMode(MusicPlayConstant.MusicMode musicMode) {
        if (musicBinder != null) {
            musicBinder.setMusicMode(musicMode);
        }
    }

    @Override
    public MusicPlayConstant.MusicMode getMusicMode() {
        // null while unbound; getPlayIndex below gives -1 in that case.
        return musicBinder == null ? null : musicBinder.getMusicMode();
    }

    @Override
    public void setPlayIndex(int index) {
        if (musicBinder != null) {
            musicBinder.setPlayIndex(index);
        }
    }

    @Override
    public int getPlayIndex() {
        return musicBinder == null ? -1 : musicBinder.getPlayIndex();
    }

    /**
     * Scans at most 40 running services for a class name equal to serviceName; here it is used
     * only in debug logging.
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
}
