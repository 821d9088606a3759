/*
 * Keeps the single current track for the tidal-pat player and hands playback commands to
 * TidalPatMusicPlayExecutor, passing it only the track url. Two listener lists spread state
 * changes. notifyState calls each MusicStateListener at once with the progress and the current
 * song id. setMusicState records the state and delivers it to each StateChangeListener through
 * PersonalSheetHelper's post. The lists are static, so registrations stay until their owners
 * remove them.
 */
package com.melreto.social.main.tidalpat.util;

import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.user.manager.PersonalSheetHelper;

import java.util.ArrayList;
import java.util.List;

public class TidalPatMusicManager {
    private static TidalPatMusicManager instance;
    private static List<MusicStateListener> stateListeners = new ArrayList<>();
    private static List<StateChangeListener> stateChangeListeners = new ArrayList<>();
    private MusicEntity mMusicInfo;
    private MusicPlayConstant.PlayState playState;

    private TidalPatMusicManager() {
    }

    public static TidalPatMusicManager newInstance() {
        if (instance == null) {
            synchronized (TidalPatMusicManager.class) {
                if (instance == null) {
                    instance = new TidalPatMusicManager();
                }
            }
        }

        return instance;
    }

    /**
     * A null entity is ignored, and the current track is kept.
     */
    public void play(MusicEntity mMusicInfo) {
        if (mMusicInfo == null) return;
        this.mMusicInfo = mMusicInfo;
        TidalPatMusicPlayExecutor.newInstance().play(mMusicInfo.getUrl());
    }

    /**
     * Replays the stored track from its url; does nothing before the first call of play with an
     * entity.
     */
    public void play() {
        if (mMusicInfo == null) return;
        play(mMusicInfo);
    }


    public void pause() {
        TidalPatMusicPlayExecutor.newInstance().pause();
    }

    public void stop() {
        TidalPatMusicPlayExecutor.newInstance().stop();
    }

    public int getAllTime() {
        return TidalPatMusicPlayExecutor.newInstance().getAllTime();
    }

    public int getCurrentTime() {
        return TidalPatMusicPlayExecutor.newInstance().getCurrentTime();
    }

    /**
     * Returns the same value as getCurrentTime, widened to float.
     */
    public float getProgress() {
        return TidalPatMusicPlayExecutor.newInstance().getCurrentTime();
    }

    public void seekTo(float progress) {
        TidalPatMusicPlayExecutor.newInstance().seekTo(progress);
    }

    public void addStateListener(MusicStateListener musicStateListener) {
        stateListeners.add(musicStateListener);
    }

    public void removeStateListener(MusicStateListener musicStateListener) {
        stateListeners.remove(musicStateListener);
    }

    public void addStateChangeListener(StateChangeListener stateChangeListener) {
        stateChangeListeners.add(stateChangeListener);
    }

    public void removeStateChangeListener(StateChangeListener stateChangeListener) {
        stateChangeListeners.remove(stateChangeListener);
    }
    /**
     * songId is -1 when no track has been played yet.
     */
    public void notifyState(MusicPlayConstant.PlayState playState, long progress, long allProgress) {
        if (stateListeners.size() > 0) {
            for (MusicStateListener listener : stateListeners) {
                listener.stateChange(playState, progress, allProgress, mMusicInfo != null ? mMusicInfo.getSongId() : -1);
            }
        }


    }

    /**
     * The state is stored right away, so getPlayState already returns it before the posted
     * listener run happens.
     */
    public void setMusicState(final MusicPlayConstant.PlayState playState) {
        this.playState = playState;
        PersonalSheetHelper.newInstance().post(new Runnable() {
            @Override
            public void run() {
                if (stateChangeListeners.size() > 0) {
                    for (StateChangeListener listener : stateChangeListeners) {
                        listener.state(playState);
                    }
                }
            }
        });

    }

    public MusicPlayConstant.PlayState getPlayState() {
        return playState;
    }

    /**
     * True until the first play call with a non-null entity.
     */
    public boolean isEmpty() {
        return mMusicInfo == null;
    }

    /**
     * song info
     */
    public static class MusicEntity {
        private int songId;
        private String url;

        public int getSongId() {
            return songId;
        }

        public void setSongId(int songId) {
            this.songId = songId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static MusicEntity create(int songId, String url) {
            MusicEntity musicEntity = new MusicEntity();
            musicEntity.setSongId(songId);
            musicEntity.setUrl(url);
            return musicEntity;
        }
    }

    /**
     * progress and alllProgress carry whatever the caller of notifyState passes.
     */
    public interface MusicStateListener {
        void stateChange(MusicPlayConstant.PlayState playState, long progress, long alllProgress, int songId);
    }


    public interface StateChangeListener {
        void state(MusicPlayConstant.PlayState playState);
    }
}
