/*
 * Shows the current battle song's rap lyrics as HTML-formatted text, or a tip string when the song
 * has none. The song arrives as a BattleMusicInfoEvent on the main thread and flows through
 * loadData into initLrc. The fragment registers with EventBus in onCreateView and as a
 * MusicStateListener of BattleMusicManager in onActivityCreated. Both are removed in
 * onDestroyView.
 */
package com.melreto.social.main.battle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.main.battle.beans.BattleMusicInfo;
import com.melreto.social.main.battle.beans.BattleMusicInfoEvent;
import com.melreto.social.main.battle.net.BattleMusicManager;
import com.melreto.social.main.music.manager.MusicPlayConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 歌曲歌词界面
 */
public class BattleMusicPlayLyricFragment extends BaseFragmentEx implements BattleMusicManager.MusicStateListener {

    /**
     * A plain TextView that receives Spanned text from Html.fromHtml; the whole lyric is set at
     * once.
     */
    @InjectView(id = R.id.lrc_view)
    private TextView mLrcView;

    /**
     * Null until the first BattleMusicInfoEvent, then replaced by each new event.
     */
    private BattleMusicInfo songInfo;

    private boolean lrcAlable = false;
    /**
     * Becomes true after the first time text is written and is never reset.
     */
    private boolean hasLrcInit  = false;

    public static BattleMusicPlayLyricFragment newInstance(){
        return new BattleMusicPlayLyricFragment();
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Registered before inflation; paired with the unregister in onDestroyView, so events only
        // arrive while a view exists.
        EventBus.getDefault().register(this);

        return LayoutInflater.from(mContext).inflate(R.layout.layout_music_play_lrc, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adds this fragment to the manager's static listener list, which outlives the fragment.
        BattleMusicManager.newInstance().addStateListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        // Removing here keeps the static list from holding the fragment after its view is
        // destroyed.
        BattleMusicManager.newInstance().removeStateListener(this);
    }
    /**
     * Main-thread delivery lets initLrc set the TextView without posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBattleMusicInfoEvent(BattleMusicInfoEvent event) {
        songInfo = event.getSongInfo();
        loadData();
    }

    private void loadData(){
        initLrc();
    }

    /**
     * 初始化歌词
     */
    private void initLrc() {
        // Without a song the previous text is kept and hasLrcInit is not touched.
        if(null == songInfo){
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so both show the tip instead.
        if(!TextUtils.isEmpty(songInfo.getRapLrc())){
            mLrcView.setText(Html.fromHtml(songInfo.getRapLrc()));
        }else{
            // The tip resource also goes through Html.fromHtml, so markup in it is rendered.
            mLrcView.setText(Html.fromHtml(getString(R.string.music_no_lrc_new_tip)));
        }
        hasLrcInit = true;
    }

    /**
     * Called from BattleMusicManager.notifyState with the position and duration the controller
     * reports, and songId -1 when the manager holds no song.
     */
    @Override
    public void stateChange(MusicPlayConstant.PlayState state, long progress, long duration, int songId) {
        switch (state){
            case BEFORE_PREPAREING://正在准本播放
                break;
            case PREPARED://准备播放就绪
                break;
            case PLAYING:
                break;
            case PAUSE://暂停
                break;
            case PLAY_COMPLETE://播放完毕
                break;
            case IDLE://空闲
                break;
            case PREPAREING://正在准备播放
                break;
            case STOP://停止播放
                break;
        }

    }
}
