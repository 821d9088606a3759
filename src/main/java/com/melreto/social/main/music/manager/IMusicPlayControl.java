/*
 * Declares the playback contract: play or pause the queue, step through it or jump to an index,
 * seek by a float progress, read the timing values, remove songs, and get or set the play mode.
 */
package com.melreto.social.main.music.manager;

import java.util.List;

public interface IMusicPlayControl {
	 void play();
	 void play(int playIndex);
	 void pause();
	 void stop();
	 void reset();
	 void next();
	 void previous();
	 void seekTo(float progress);
	 int getCurrentTime();
	 int getAllTime();
	 float getProgress();
	 void removeSong(int playIndex);
	 void removeSongs(List<Integer> playIndex);
	 MusicPlayConstant.MusicMode getMusicMode();
	 int getPlayIndex();
	 void setPlayIndex(int playIndex);
	 void setMusicMode(MusicPlayConstant.MusicMode musicMode);
}
