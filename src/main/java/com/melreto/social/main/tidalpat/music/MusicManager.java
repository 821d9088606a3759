/*
 * Plays one looping audio stream at a time from a URL through a single MediaPlayer, and keeps the
 * loaded track id and a status code beside it. play resumes the same paused id, or else resets the
 * player and prepares the new URL in the background, starting it once ready; an error triggers one
 * replay. stop releases the player, and the next play builds a new one.
 */
package com.melreto.social.main.tidalpat.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

public class MusicManager {

	private MediaPlayer mediaPlayer;
	private int currentMusicId;
	/**
	 * Kept by hand beside the player: play and stop read it to choose between resuming, stopping
	 * or only resetting, and onPrepared, pause and onError write it.
	 */
	private int status = STATUS_RELEASE;

	private static final int STATUS_PLAYING = 100;
	private static final int STATUS_PAUSE = 200;
	private static final int STATUS_RELEASE = 300;
	private static final int STATUS_ERROR = 400;

	public MusicManager() {
		this.mediaPlayer = new MediaPlayer();
	}

	public void play(final int musicId, final String url) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// Only a paused track with the same id resumes; the same id while playing falls through
		// and is reloaded from the start.
		if (currentMusicId == musicId && status == STATUS_PAUSE) {
			mediaPlayer.start();
			status = STATUS_PLAYING;
			return;
		}
		// Stop runs only once a track has been prepared; reset returns the player to idle from
		// any state.
		if (status == STATUS_PLAYING || status == STATUS_PAUSE) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
		status = STATUS_RELEASE;
		currentMusicId = musicId;
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.setLooping(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepareAsync returns at once, so status stays RELEASE until onPrepared starts
			// playback; a pause before then does nothing because isPlaying is still false.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
					status = STATUS_PLAYING;
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// The player is in error before the replay, so play does not stop it; an error
					// while the replay loads is not replayed again.
					if (status != STATUS_ERROR) {
						status = STATUS_ERROR;
						replay(musicId, url);
					}
					status = STATUS_ERROR;
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A running player is rewound in place; otherwise play runs, which resumes a paused track with
	 * the same id instead of reloading it.
	 */
	public void replay(int musicId, String url) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.seekTo(0);
			status = STATUS_PLAYING;
		} else {
			play(musicId, url);
		}
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			status = STATUS_PAUSE;
		}
	}

	/**
	 * currentMusicId drops to 0, so a later play with the old id cannot resume and loads the URL
	 * again.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			if (status == STATUS_PLAYING || status == STATUS_PAUSE) {
				mediaPlayer.pause();
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			currentMusicId = 0;
			status = STATUS_RELEASE;
		}
	}
}
