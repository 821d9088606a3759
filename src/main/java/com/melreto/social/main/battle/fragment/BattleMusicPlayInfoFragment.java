/*
 * Shows the current battle song's author nickname and circular cover, and spins the cover
 * container while the song plays. Song data arrives as a BattleMusicInfoEvent on the main thread.
 * Playback changes reach the fragment as StateChangeListener callbacks from BattleMusicManager,
 * which start or pause the rotation, and a BattleMusicPlayEvent toggles it. EventBus registration
 * happens in onCreateView and manager registration in onActivityCreated, right after the animator
 * is built. Both registrations are undone in onDestroyView.
 */
package com.melreto.social.main.battle.fragment;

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
import com.melreto.social.main.battle.beans.BattleMusicInfo;
import com.melreto.social.main.battle.beans.BattleMusicInfoEvent;
import com.melreto.social.main.battle.beans.BattleMusicPlayEvent;
import com.melreto.social.main.battle.net.BattleMusicManager;
import com.melreto.social.main.music.manager.MusicPlayConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BattleMusicPlayInfoFragment extends BaseFragmentEx implements BattleMusicManager.StateChangeListener {

    @InjectView(id = R.id.tv_music_author)
    private TextView tvMusicAuthor;

    @InjectView(id = R.id.iv_music_song_cover)
    private ImageView ivMusicCover;

    @InjectView(id = R.id.rl_container)
    private RelativeLayout rlRotate;//需要旋转的View布局

    /**
     * Null until onActivityCreated; every event and state handler below dereferences it.
     */
    RotationAnimator animator;

    /**
     * Last song received by event; it stays null until the first BattleMusicInfoEvent, and init
     * does nothing while it is null.
     */
    private BattleMusicInfo mSongInfo;

    /**
     * Takes no arguments; all content arrives later through events.
     */
    public static BattleMusicPlayInfoFragment newInstance() {
        BattleMusicPlayInfoFragment fragment = new BattleMusicPlayInfoFragment();

        return fragment;
    }


    @Override
    protected BasePresenter getPresenter() {
        return null;
    }


    /**
     * Delivered on the main thread, so init can write to the views directly; each new event
     * replaces the stored song and redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBattleMusicInfoEvent(BattleMusicInfoEvent event) {
        mSongInfo = event.getSongInfo();
        init();
    }

    private void init() {
        if(mSongInfo==null){
            return;
        }
        tvMusicAuthor.setText(mSongInfo.getNickname());
        // The cover goes through the shared Glide helper with a circle config, so the rotating
        // image is round.
        GlideImgManager.loadImage(getActivity(),mSongInfo.getCover(),ivMusicCover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view=LayoutInflater.from(mContext).inflate(R.layout.fragment_tidal_pat_music_cover,container,false);
        // Registered per view, not per fragment, so the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The manager keeps listeners in a static list, so without this removal it would keep
        // calling a fragment whose view is gone.
        BattleMusicManager.newInstance().removeStateChangeListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here, after the injected views exist, and before the manager listener is added, so
        // state callbacks always find an animator.
        animator = RotationAnimator.build(rlRotate);
        BattleMusicManager.newInstance().addStateChangeListener(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayEvent(BattleMusicPlayEvent event){
        // Flips between running and paused whatever the current state is, unlike the explicit
        // start and pause in state().
        animator.toggle();
    }

    @Override
    public void state(MusicPlayConstant.PlayState state) {
        // PAUSE and PLAY_COMPLETE pause the spin, while BEFORE_PREPAREING and PLAYING start it.
        // PREPARED, PREPAREING, IDLE and STOP leave it as it is, so a playback error, which the
        // controller reports as PREPAREING, does not stop the spin.
        if(MusicPlayConstant.PlayState.PAUSE == state
                ||state==MusicPlayConstant.PlayState.PLAY_COMPLETE){
            animator.pause();
        }else if(MusicPlayConstant.PlayState.BEFORE_PREPAREING == state){
            animator.start();
        }else if(MusicPlayConstant.PlayState.PLAYING == state){
            animator.start();
        }
    }
}
