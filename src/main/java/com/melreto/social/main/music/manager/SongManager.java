/*
 * Holds the music play queue as a process-wide singleton: songs keyed by song id, a play order of
 * ids built from the current mode (order, random or single), the current song id, the play state
 * and the listeners told of state changes. Queue replacement, adds and removals all end in init(),
 * which rebuilds the snapshot list and play order, and most of them then persist the queue and
 * current id through MusicAPIManager. Play mode is cached under "keyPlayMode" and read back lazily
 * when the in-memory mode is null.
 */
package com.melreto.social.main.music.manager;

import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.music.manager.MusicPlayConstant.MusicMode;
import com.melreto.social.main.music.manager.MusicPlayConstant.PlayState;
import com.melreto.social.main.music.manager.callback.MusicCallBack;
import com.melreto.social.main.music.model.MusicSongMenuInfo;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.main.music.utils.MusicTypeChangeUtil;
import com.melreto.social.utils.CacheUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 音乐队列管理类
 */
public class SongManager {
	private static SongManager instance;

	/**
	 * Keyed by song id; SparseArray keeps keys ascending, so valueAt order is ascending song id.
	 */
	private SparseArray<SongInfo> mSongInfos;

	/**
	 * Snapshot of mSongInfos in key order, rebuilt by sort(); normalPlayList reads from it.
	 */
	private List<SongInfo> mSongInfoList;

	/**
	 * Song ids in play order; next and previous lookups walk this list.
	 */
	private List<Integer> mPlayList;

	/**
	 * Orders by menu id, then by song id, for isSame.
	 */
	private Comparator<SongInfo> comparator;

	private Context mContext;

	/**
	 * -1 means no song chosen yet; getCurrentSong then falls back to the first song by key.
	 */
	private int mCurSongId = -1;

	private MusicMode musicMode;

	private PlayState playState;

	private WeakHandler mHandler;

	/**
	 * Consecutive play failures; setMusicState resets it on PREPARED or IDLE.
	 */
	private int errorCount = 0;

	private final int NOTIFY_CODE = 100;

	private List<MusicStateListener> stateListeners = new ArrayList<>(0);

	private List<MusicOnlyStateListener> onlyStateListeners = new ArrayList<>(0);

	/**
	 * Set only by addOperateSongList; removeSong and the no-argument removeSongs do nothing while
	 * it is false.
	 */
	private boolean canOperate = false;

	private SongManager() {
	}

	private SongManager(Context context) {
		mContext = context;
		mSongInfos = new SparseArray<>();
		mSongInfoList = new ArrayList<>();
		mPlayList = new ArrayList<>();
		mHandler = new WeakHandler(Looper.myLooper());
		comparator = new Comparator<SongInfo>() {

			@Override
			public int compare(SongInfo lhs, SongInfo rhs) {
				int result = 0;
				if (lhs.getSongMenuId() < rhs.getSongMenuId()) {
					result = -1;
				} else if (lhs.getSongMenuId() > rhs.getSongMenuId()) {
					result = 1;
				} else {
					if (lhs.getSongId() < rhs.getSongId()) {
						result = -1;
					} else if (lhs.getSongId() > rhs.getSongId()) {
						result = 1;
					} else {
						result = 0;
					}
				}
				return result;
			}
		};
		// musicModes is initialised by its field initializer before this body runs, so initModes
		// can fill it here even though it is declared later in the class.
		initModes();
		initLastSongs();
	}

	/**
	 * Only the first call's context is kept; later calls get the same instance until
	 * saveLastSongs(true) clears it.
	 */
	public static SongManager with(Context context) {
		if (instance == null) {
			synchronized (SongManager.class) {
				if (instance == null) {
					instance = new SongManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 监听状态
	 */
	public void addStateListener(MusicStateListener stateListener) {
		stateListeners.add(stateListener);
	}

	public void addOnlyStateListener(MusicOnlyStateListener stateListener) {
		onlyStateListeners.add(stateListener);
	}

	public void removeStateListener(MusicStateListener listener) {
		stateListeners.remove(listener);
	}

	public void removeOnlyStateListener(MusicOnlyStateListener listener) {
		onlyStateListeners.remove(listener);
	}

	public void removeAllListeners() {
		removeAllStateListeners();
		removeAllOnlyStateListeners();
	}

	public void removeAllStateListeners() {
		stateListeners.clear();
	}

	public void removeAllOnlyStateListeners() {
		onlyStateListeners.clear();
	}

	public SongInfo getLastSong() {
		return null;
	}

	public List<SongInfo> getLastSongs() {
		return null;
	}

	private void initModes() {
		musicModes.clear();
		musicModes.add(MusicMode.ORDER);
		musicModes.add(MusicMode.RANDOM);
		musicModes.add(MusicMode.SINGLE);

	}

	public void initLastSongs() {
		DebugTool.info("lastSongs......");
		// Restores the saved current id first so it holds even if the local list never loads.
		int songId = MusicAPIManager.getInstance().getCurrentPlayPosition();
		if (songId > 0) {
			mCurSongId = songId;
		}
		MusicAPIManager.getInstance().getLocalSongInfoList(new MusicCallBack() {

			@Override
			public void finish(Object object) {
				ArrayList<SongInfo> lastSongList = (ArrayList<SongInfo>) object;
				if (lastSongList != null && lastSongList.size() > 0) {
					setMusicState(PlayState.IDLE);
					addSongList(lastSongList);
				}
				// Read again after addSongList, because addSongList resets mCurSongId to -1.
				mCurSongId = MusicAPIManager.getInstance().getCurrentPlayPosition();
			}

			@Override
			public void error(int ret, String errorStr) {
				// No saved queue: falls back to loading menu 0 as the queue.
				loadOfficalInfos();
			}
		});
	}

	private void loadOfficalInfos() {
		// 如果没有最后的播放列表则获取音乐总列表
		MusicAPIManager.getInstance().getSongMenuInfo(0, new MusicCallBack() {

			@Override
			public void finish(Object object) {
				MusicSongMenuInfo musicSongMenuInfo = (MusicSongMenuInfo) object;
				if (musicSongMenuInfo != null) {
					List<SongInfo> songInfos = MusicTypeChangeUtil.fromMusicSongInfoToSongInfoList(musicSongMenuInfo);
					// addSongList then sets IDLE, so listeners see PLAY_COMPLETE followed by IDLE.
					setMusicState(PlayState.PLAY_COMPLETE);
					addSongList(songInfos);
				}
			}

			@Override
			public void error(int ret, String errorStr) {
			}
		});
	}

	/**
	 * True when the distinct menu ids of the queued songs, sorted, match menuIds sorted; an empty
	 * queue is never equal. menuIds is sorted in place.
	 */
	public boolean isEqual(List<Integer> menuIds) {
		boolean result = false;
		if (mSongInfos.size() == 0) {
			result = false;
		} else {
			List<Integer> songIds = new ArrayList<>();
			int size = size();
			for (int i = 0; i < size; i++) {
				SongInfo info = mSongInfos.valueAt(i);
				if (!songIds.contains(info.getSongMenuId())) {
					songIds.add(info.getSongMenuId());
				}
			}
			result = compare(menuIds, songIds);
		}
		return result;
	}

	public boolean isSame(List<SongInfo> songInfos) {
		return compareList(songInfos, comparator);
	}

	public boolean shouldOperate() {
		return canOperate;
	}

	/**
	 * Sorts both songInfos (in place, the caller's list) and a fresh copy of the queue with the
	 * comparator, then compares element by element with equals.
	 */
	public boolean compareList(List<SongInfo> songInfos, Comparator<SongInfo> comparator) {
		List<SongInfo> oriInfos = getSongs();
		Collections.sort(songInfos, comparator);
		Collections.sort(oriInfos, comparator);
		if (songInfos.size() == oriInfos.size()) {
			for (int j = 0; j < oriInfos.size(); j++) {
				if (!songInfos.get(j).equals(oriInfos.get(j))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Sorts both lists in place before comparing, so callers see their lists reordered; lists of
	 * different sizes are unequal without sorting.
	 */
	public static <T extends Comparable<T>> boolean compare(List<T> o2, List<T> o1) {
		if (o1.size() == o2.size()) {
			Collections.sort(o1);
			Collections.sort(o2);
			for (int j = 0; j < o1.size(); j++) {
				if (!o1.get(j).equals(o2.get(j))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * An empty queue saves nothing; otherwise the current id is stored only after the list save
	 * reports finish, and shouldClear drops the singleton so the next with() builds a fresh one.
	 */
	public void saveLastSongs(final boolean shouldClear) {
		if (mSongInfos.size() > 0) {
			ArrayList<SongInfo> songInfos = new ArrayList<>();
			songInfos.addAll(getSongs());
			MusicAPIManager.getInstance().saveSongInfoListToLocal(songInfos, new MusicCallBack() {

				@Override
				public void finish(Object object) {
					MusicAPIManager.getInstance().putCurrentPlayPosition(mCurSongId);
					if (shouldClear) {
						instance = null;
					}
				}

				@Override
				public void error(int ret, String errorStr) {
				}
			});
		}
	}

	/**
	 * Despite no comparator, the result is ascending by song id because it follows SparseArray key
	 * order, e.g. songs added as 7, 3, 5 give 3, 5, 7.
	 */
	public void sort() {
		mSongInfoList.clear();
		for (int i = 0; i < mSongInfos.size(); i++) {
			SongInfo info = mSongInfos.valueAt(i);
			mSongInfoList.add(info);
		}
	}

	public void setmCurSongId(int mCurSongId) {
		this.mCurSongId = mCurSongId;
		// Choosing a song moves the state to BEFORE_PREPAREING, which notifies only-state
		// listeners.
		setMusicState(PlayState.BEFORE_PREPAREING);
	}

	/**
	 * 清空正在播放列表
	 */
	public void clearSong() {
		mPlayList.clear();
		mSongInfos.clear();
		mSongInfoList.clear();
		setMusicState(PlayState.STOP);
		init();
	}

	public void addSong(SongInfo info) {
		mSongInfos.put(info.getSongId(), info);
		init();
	}

	public void removeSong(int selectSongId) {
		if (canOperate) {
			mSongInfos.remove(selectSongId);
			init();
			saveLastSongs(false);
		}
	}

	public void removeSongs(List<Integer> ids) {
		if (ids != null && ids.size() != 0) {
			for (Integer id : ids) {
				mSongInfos.remove(id);
			}
			init();
			saveLastSongs(false);
		}
	}

	/**
	 * Keeps only the current song; if mCurSongId is not in the queue nothing is removed, but the
	 * play order is still rebuilt and saved.
	 */
	public void removeSongs() {
		if (canOperate) {
			int size = size();
			for (int i = 0; i < size; i++) {
				SongInfo songInfo = mSongInfos.valueAt(i);
				if (songInfo != null) {
					if (songInfo.getSongId() == mCurSongId) {
						mSongInfos.clear();
						mSongInfos.put(songInfo.getSongId(), songInfo);
						break;
					}
				}
			}
			init();
			saveLastSongs(false);
		}
	}

	/**
	 * Replaces the whole queue, resets the current id and clears canOperate; a null or empty list
	 * leaves everything unchanged.
	 */
	public void addSongList(List<SongInfo> songs) {
		if (songs != null && songs.size() != 0) {
			canOperate = false;
			mSongInfos.clear();
			mCurSongId = -1;
			for (SongInfo info : songs) {
				mSongInfos.put(info.getSongId(), info);
			}
			setMusicState(PlayState.IDLE);
			init();
			saveLastSongs(false);
		}
	}

	public void addOperateSongList(List<SongInfo> songs) {
		addSongList(songs);
		// Set after addSongList because addSongList clears it.
		canOperate = true;
	}
	/**
	 * Cycles through musicModes in order ORDER, RANDOM, SINGLE, wrapping to the first; if the mode
	 * is unknown, indexOf gives -1 so the next mode is musicModes.get(0), ORDER.
	 */
	public MusicMode changeMode() {
		getModeValue();
		int position = musicModes.indexOf(musicMode);
		if (position + 1 == musicModes.size()) {
			setMusicMode(musicModes.get(0));
		} else {
			setMusicMode(musicModes.get(position + 1));
		}
		if (musicMode == MusicMode.SINGLE) {
			normalPlayList();
		}
		return musicMode;
	}

	/**
	 * RANDOM skips sort here because shuffePlayList calls sort itself.
	 */
	private void init() {

		if (getModeValue() == MusicMode.ORDER.getMode() || getModeValue() == MusicMode.SINGLE.getMode()) {
			sort();
		}
		initPlayList();
	}

	public void initPlayList() {
		int modeVal = getModeValue();
		if (modeVal == MusicMode.ORDER.getMode()) {
			normalPlayList();
		} else if (modeVal == MusicMode.RANDOM.getMode()) {
			shuffePlayList();
		} else {
			singlePlayList();
		}
	}

	public void setMusicMode(MusicMode musicMode) {
		this.musicMode = musicMode;
		CacheUtil.putInt(mContext, "keyPlayMode", musicMode.getMode());
	}

	/**
	 * Returns the raw cached value even when it matches no case, leaving musicMode null for the
	 * next call to read again.
	 */
	public int getModeValue() {
		if (musicMode == null) {
			int modeVal = CacheUtil.getInt(mContext, "keyPlayMode", MusicMode.ORDER.getMode());
			switch (modeVal) {
			case 0:
				musicMode = MusicMode.ORDER;
				break;
			case 1:
				musicMode = MusicMode.RANDOM;
				break;
			case 2:
				musicMode = MusicMode.SINGLE;
				break;
			}
			return modeVal;
		} else {
			return musicMode.getMode();
		}
	}

	public MusicMode getMusicMode() {
		getModeValue();
		return musicMode;
	}

	public void setMusicState(PlayState playState) {
		this.playState = playState;
		if (playState == PlayState.PREPARED || playState == PlayState.IDLE) {
			errorCount = 0;
		}
		notifySate(playState);
	}

	public PlayState getPlayState() {
		return playState;
	}

	private void shuffePlayList() {
		mPlayList.clear();
		if (mPlayList.size() == 0) {
			sort();
			normalPlayList();
		}
		Collections.shuffle(mPlayList);
	}

	private void normalPlayList() {
		mPlayList.clear();
		for (SongInfo info : mSongInfoList) {
			int id = info.getSongId();
			mPlayList.add(id);
		}
	}

	public void singlePlayList() {
		mPlayList.clear();
		if (mPlayList.size() == 0) {
			normalPlayList();
		}
	}

	/**
	 * With a non-negative id absent from the queue, SparseArray.get returns null.
	 */
	public SongInfo getCurrentSong() {
		if (mSongInfos.size() == 0) {
			return null;
		}
		return mCurSongId < 0 ? mSongInfos.valueAt(0) : mSongInfos.get(mCurSongId);
	}

	/**
	 * 获取列表
	 */
	public List<SongInfo> getSongs() {
		List<SongInfo> songlist = new ArrayList<>();
		int size = mSongInfos.size();
		for (int i = 0; i < size; i++) {
			if (size > 0) {
				songlist.add(mSongInfos.valueAt(i));
			}
		}
		return songlist;
	}

	public int size() {
		List<SongInfo> songs = getSongs();
		return songs.size() > 0 ? songs.size() : 0;
	}

	/**
	 * With three songs, the first three calls after a reset return true and raise errorCount to 3;
	 * the fourth finds 3 >= 3, shows the toast and returns false.
	 */
	public boolean canError() {
		if (errorCount > 0 && errorCount >= size()) {
			ToastTool.showShort(BaseApplication.m_appContext, R.string.music_play_song_error_tip);
			return false;
		}
		errorCount++;
		return true;
	}

	/**
	 * In ORDER or SINGLE, returns the id after the current one, wrapping: play order [3, 5, 7]
	 * with current 7 gives 3; a current id not in the list gives the first. Returns -1 only when
	 * the queue is empty.
	 */
	public int getNextSongId() {
		if (mPlayList.size() == 0) {
			if (mSongInfos.size() == 0) {
				return -1;
			}
			init();
		}
		if (MusicMode.RANDOM.getMode() != getModeValue()) {
			for (int i = 0; i < mPlayList.size(); i++) {
				int id = mPlayList.get(i);
				if (mCurSongId == id) {
					return i + 1 == mPlayList.size() ? mPlayList.get(0) : mPlayList.get(i + 1);
				}
			}
			return mPlayList.get(0);
		} else {
			// RANDOM reshuffles on each call and takes the first id, so the current song can come
			// back.
			shuffePlayList();
			return mPlayList.get(0);
		}
	}

	/**
	 * Unlike getNextSongId, an empty play order returns -1 without rebuilding. Play order [3, 5,
	 * 7] with current 3 gives 7.
	 */
	public int getPreviousSongId() {
		if (mPlayList.size() == 0) {
			return -1;
		}
		if (MusicMode.RANDOM.getMode() != getModeValue()) {
			for (int i = 0; i < mPlayList.size(); i++) {
				int id = mPlayList.get(i);
				if (mCurSongId == id) {
					return i - 1 < 0 ? mPlayList.get(mPlayList.size() - 1) : mPlayList.get(i - 1);
				}
			}
			return mPlayList.get(0);
		} else {
			shuffePlayList();
			return mPlayList.get(0);
		}
	}

	public SongInfo getSongById(int songId) {
		return mSongInfos.get(songId);
	}


	private List<MusicMode> musicModes = new ArrayList<>(0);

	public interface MusicStateListener {
		public void stateChange(PlayState playState, long progress, long total, int playSongId);
	}

	public interface MusicOnlyStateListener {
		public void onlySateChange(PlayState playState);
	}

	/**
	 * Posts to the handler, so only-state listeners run later on the looper of the thread that
	 * built the manager, not inside the caller.
	 */
	public void notifySate(final PlayState playState) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (onlyStateListeners.size() > 0) {
					for (MusicOnlyStateListener stateListener : onlyStateListeners) {
						stateListener.onlySateChange(playState);
					}
				}
			}
		});
	}

	/**
	 * Runs full-state listeners at once on the caller's thread and passes the current song id.
	 */
	public void notifyState(PlayState playState, long progress, long max) {
		if (stateListeners.size() > 0) {
			for (MusicStateListener stateListener : stateListeners) {
				stateListener.stateChange(playState, progress, max, mCurSongId);
			}
		}
	}


}
