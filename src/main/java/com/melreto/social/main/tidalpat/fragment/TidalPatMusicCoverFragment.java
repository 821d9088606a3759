/*
 * Shows the current song's author and circular cover and spins the cover's container in step with
 * playback. Song data arrives as a TidalMusicInfoEvent on the main thread. The play state reaches
 * the fragment two ways: as a TidalMusicPlayEvent and through TidalPatMusicManager's
 * StateChangeListener callback. The fragment registers with EventBus in onCreateView and with the
 * manager in onActivityCreated, and onDestroyView undoes both.
 */
package com.melreto.social.main.tidalpat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.RotationAnimator;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.tidalpat.bean.TidalPatWholeSongInfo;
import com.melreto.social.main.tidalpat.event.TidalMusicInfoEvent;
import com.melreto.social.main.tidalpat.event.TidalMusicPlayEvent;
import com.melreto.social.main.tidalpat.util.TidalPatMusicManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TidalPatMusicCoverFragment extends BaseFragmentEx implements TidalPatMusicManager.StateChangeListener{

    @InjectView(id=R.id.iv_music_song_cover)
    private ImageView ivMusicCover;
    @InjectView(id=R.id.tv_music_author)
    private TextView tvMusicAuthor;
    @InjectView(id=R.id.rl_container)
    private RelativeLayout rlRotate;
    private TidalPatWholeSongInfo mSongInfo;

    public static TidalPatMusicCoverFragment newInstance(){
        return new TidalPatMusicCoverFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTidalMusicInfoEvent(TidalMusicInfoEvent event){
        // Each new event replaces the stored song, and init redraws the author and the cover from
        // it.
        this.mSongInfo = event.getSongInfo();
        init();
    }

    private void init(){
        // With no song info, the views are left as they are.
        if(null == mSongInfo){
            return;
        }
        tvMusicAuthor.setText(mSongInfo.getAuthor());
        // The circle config makes the cover round, to fit the container that rlRotate rotates.
        GlideImgManager.loadImage(getActivity(),mSongInfo.getCover(),ivMusicCover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tidal_pat_music_cover,container,false);
        // Registered here and unregistered in onDestroyView, so the subscription lasts only as
        // long as the view.
        EventBus.getDefault().register(this);
        return  convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Both registrations end here, so neither the bus nor the manager calls back into a
        // fragment whose view is gone.
        TidalPatMusicManager.newInstance().removeStateChangeListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The animator drives rlRotate, the container, so the whole cover block turns rather than
        // just the image.
        animator = RotationAnimator.build(rlRotate);
        // From here on, the manager reports play-state changes through state().
        TidalPatMusicManager.newInstance().addStateChangeListener(this);
    }

    RotationAnimator animator;


    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTidalMusicPlayEvent(TidalMusicPlayEvent event){
       // The event's contents are not read; every play event hands control to the animator's
       // toggle.
       animator.toggle();
    }

    @Override
    public void state(MusicPlayConstant.PlayState playState) {
        // PAUSE pauses the rotation. BEFORE_PREPAREING and PLAYING both start it, so the cover
        // begins turning while the track is still preparing. Any other state leaves the animator
        // unchanged.
        if(MusicPlayConstant.PlayState.PAUSE == playState){
            animator.pause();
        }else if(MusicPlayConstant.PlayState.BEFORE_PREPAREING == playState){
            animator.start();
        }else if(MusicPlayConstant.PlayState.PLAYING == playState){
            animator.start();
        }
    }
}
