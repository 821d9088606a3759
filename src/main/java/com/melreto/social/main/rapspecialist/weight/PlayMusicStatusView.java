/*
 * An image that mirrors the shared MusicPlayManager: it picks an animated or still icon when built
 * and opens the music player screen when tapped. While attached to a window it is registered with
 * the manager for status broadcasts. The "type" extra in each broadcast drives the icon, the
 * animation and the visibility, and the view unregisters on detach. Visibility mostly follows
 * whether the manager reports an existing playback.
 */
package com.melreto.social.main.rapspecialist.weight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;

public class PlayMusicStatusView extends ImageView{

    /**
     * Holds the drawable cast from the animation resource so its frames can be started.
     */
    private AnimationDrawable mAnimationDrawable;//动画
    private MusicPlayStatusReceiver mPlayStatusReceiver;

    public PlayMusicStatusView(Context context) {
        this(context, null);
    }

    public PlayMusicStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayMusicStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts hidden; onAttachedToWindow decides the real visibility.
        setVisibility(GONE);
        mPlayStatusReceiver = new MusicPlayStatusReceiver();
        if (MusicPlayManager.getInstance().isPlaying()) {
            setImageResource(R.drawable.anim_music_play);
        } else {
            setImageResource(R.mipmap.play_music_default);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startRapMusicPlay(AppUtil.getApplicationContext());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-checked on every attach because no broadcasts arrive while the view is detached, so
        // the state may have changed meanwhile.
        setVisibility(MusicPlayManager.getInstance().isExistPlay() ? VISIBLE : GONE);
        MusicPlayManager.getInstance().registerReceiver(mPlayStatusReceiver);

        // The try guards the cast. If the constructor set the still image, getDrawable is not an
        // AnimationDrawable, the cast throws, and the error is only printed.
        if (MusicPlayManager.getInstance().isPlaying()) {
            try {
                mAnimationDrawable = (AnimationDrawable) getDrawable();
                mAnimationDrawable.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so the manager stops delivering to a
        // view that is no longer in a window.
        MusicPlayManager.getInstance().unRegisterReceiver(mPlayStatusReceiver);
    }

    class MusicPlayStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra under "type" must be a non-null MusicPlayStatusType; a null value makes
            // the enum switch throw.
            MusicPlayManager.MusicPlayStatusType mPlayStatusType = (MusicPlayManager.MusicPlayStatusType) intent.getExtras().get("type");

            switch (mPlayStatusType) {
                case MusicPlayStatusTypeStart:
                    setVisibility(VISIBLE);
                    // The animation resource is set before the cast so that getDrawable returns
                    // the AnimationDrawable to start.
                    setImageResource(R.drawable.anim_music_play);
                    mAnimationDrawable = (AnimationDrawable) getDrawable();
                    mAnimationDrawable.start();
                    break;
                case MusicPlayStatusTypePlay:
                    setVisibility(VISIBLE);
                    setImageResource(R.drawable.anim_music_play);
                    mAnimationDrawable = (AnimationDrawable) getDrawable();
                    mAnimationDrawable.start();
                    break;
                // Pause keeps the current visibility and only swaps in the still icon.
                case MusicPlayStatusTypePause:
                    setImageResource(R.mipmap.play_music_default);
                    break;
                case MusicPlayStatusTypeStop:
                    setImageResource(R.mipmap.play_music_default);
                    setVisibility(MusicPlayManager.getInstance().isExistPlay() ? VISIBLE : GONE);
                    break;
                case MusicPlayStatusTypeRefresh:
                    setVisibility(MusicPlayManager.getInstance().isExistPlay() ? VISIBLE : GONE);
                    break;
                // An empty play list hides the view without asking the manager.
                case MusicPlayStatusTypeListNull:
                    setImageResource(R.mipmap.play_music_default);
                    setVisibility(GONE);
                    break;
            }
        }
    }
}
