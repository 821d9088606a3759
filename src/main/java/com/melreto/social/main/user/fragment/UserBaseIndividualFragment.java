/*
 * Base fragment: subclasses supply the layout id, an init step and click handling, and
 * onActivityCreated caches the application resources before calling init. It also plays a muted,
 * looping background video. initVideo must run before execute or play; execute plays a local file
 * at once or waits for IndividualCoverManager's download, and play hides the placeholder view once
 * frames render. onDestroyView stops playback and clears the video reference, so later play calls
 * return early.
 */
package com.melreto.social.main.user.fragment;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.customview.CustomVideoView;
import com.melreto.social.main.user.manager.IndividualCoverManager;

public abstract class UserBaseIndividualFragment extends BaseFragmentEx implements View.OnClickListener {
    protected Resources mResources;

    protected CustomVideoView mVideo;
    protected View mVideoBg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before init() so subclasses can use mResources there.
        mResources = getAppResource();
        init();
    }

    private Resources getAppResource() {
        // Taken from the application context and cached, so getAppString does not depend on the
        // fragment's own context.
        if (mResources == null) {
            mResources = BaseApplication.m_appContext.getResources();
        }
        return mResources;
    }

    protected String getAppString(int resId) {
        return getAppResource().getString(resId);
    }

    @Override
    public void onClick(View v) {
        // Forwards every click to the subclass's processClick.
        processClick(v);
    }

    protected abstract void processClick(View v);

    protected abstract void init();

    protected abstract int getLayoutId();

    //============================================Video===========================================================
    protected void initVideo() {
        // Both views are looked up in the fragment's root view, so this must run after
        // onCreateView; play does nothing while mVideo is null.
        mVideo = (CustomVideoView) getView().findViewById(R.id.individual_video_view);
        mVideoBg = getView().findViewById(R.id.individual_video_bg);
    }

    protected void execute(String video) {
        //视频已存在于本地时直接播放，否则下载完成后播放
        IndividualCoverManager.CoverStatus status = IndividualCoverManager.newInstance().start(video, new IndividualCoverManager.CoverDownLoadListener() {
            @Override
            public void onComplete(IndividualCoverManager.CoverStatus status) {
                play(status.getLocalPath());
            }

            @Override
            public void onExist(String locaPath) {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });

        if (status.isExist()) {
            play(status.getLocalPath());
        }
    }

    protected void play(String path) {
        // Returns early if initVideo has not run or onDestroyView has cleared the view, for
        // example when a download finishes after the view is gone.
        if (mVideo == null) {
            return;
        }

        mVideo.setVideoURI(Uri.parse(path));
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The placeholder stays visible until the first video frame renders.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mVideoBg.setVisibility(View.GONE);
                            mp.setOnInfoListener(null);//只执行一次
                            return true;
                        }
                        return false;
                    }
                });

                // Loops with both volumes at 0, so the video plays silently and without end.
                mp.setLooping(true);
                mp.setVolume(0, 0);
                mp.start();
            }
        });
        mVideo.requestFocus();
        mVideo.start();
    }

    private Uri getUri(int index) {
        // An even index picks gudie_video_one and an odd one picks splash_video; e.g. index 3
        // gives splash_video.
        return Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + (index % 2 == 0 ? R.raw.gudie_video_one : R.raw.splash_video));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback and drops the listener and the view, so nothing fires or plays after the
        // view is destroyed.
        if (mVideo != null) {
            mVideo.stopPlayback();
            mVideo.setOnPreparedListener(null);
            mVideo = null;
        }
    }

    /**
     * 说明：
     * Pause/Resume 视频
     *
     * @param resume true 继续播放，false 暂停
     */
    protected void changeVideoState(boolean resume) {
        // Resume calls start without checking state, while pause acts only when the video is
        // playing.
        if (resume) {
            if (mVideo != null) {
                mVideo.start();
            }
        } else {
            if (mVideo != null && mVideo.isPlaying()) {
                mVideo.pause();
            }
        }
    }


}
