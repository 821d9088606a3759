/*
 * Models one studio draft as an ORMLite row whose columns are mostly reached through plain
 * accessors. Two kinds of column hold an encoding rather than the value itself. lyricRangeInfos is
 * Gson JSON, decoded and encoded on every get and set. The two voice-info columns hold cache file
 * paths: the save method copies both clip lists, serializes them to files on a new thread and only
 * then assigns both paths, while each read method loads its file on its own thread. Because of
 * that order, storing the row before the save's finish callback keeps whatever paths were there
 * before.
 */
package com.melreto.social.main.recordingstudio.model.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.AutoType;
import com.melreto.social.databases.BaseModel;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.utils.DebugTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A recording studio session: the accompaniment (BGM), the two vocal track files, lyrics, volumes
 * and the upload details. Kept in the home cache while editing and stored by ORMLite in table
 * "RecordingStudioInformationBean" as a draft. The clips of each track (VoiceFrequencyInfo lists,
 * with their waveforms) are too large for a column: they are written to a file under
 * Constant.RECORD_AUDIO_CACHE_PATH_TEMP and the columns audioTrack1VoiceInfos /
 * audioTrack2VoiceInfos hold that file's path ("" when the track has no clip).
 */
@DatabaseTable(tableName = "RecordingStudioInformationBean")
public class RecordingStudioInformationBean extends BaseModel implements AutoType, Serializable {

    @DatabaseField(columnName = "userId")
    private String userId;
    @DatabaseField(columnName = "createTime")
    private long createTime;
    @DatabaseField(columnName = "musicId")
    private int musicId;
    @DatabaseField(columnName = "musicCover")
    private String musicCover;
    @DatabaseField(columnName = "actName")
    private String actName;
    // Address of the accompaniment as picked (URL or file)
    @DatabaseField(columnName = "BGMPath")
    private String BGMPath;
    // The accompaniment decoded to a local wav
    @DatabaseField(columnName = "BGMLoadPath")
    private String BGMLoadPath;
    /**
     * The first vocal track's audio file, separate from the clip cache file whose path
     * audioTrack1VoiceInfos holds.
     */
    @DatabaseField(columnName = "audioTrack1Path")
    private String audioTrack1Path;
    @DatabaseField(columnName = "audioTrack2Path")
    private String audioTrack2Path;
    /**
     * A cache file path, not the clips themselves. It is "" once a save found no clips and null
     * until something sets it; both count as empty in the isEmpty checks below.
     */
    @DatabaseField(columnName = "audioTrack1VoiceInfos")
    private String audioTrack1VoiceInfos;
    @DatabaseField(columnName = "audioTrack2VoiceInfos")
    private String audioTrack2VoiceInfos;
    // Length of the accompaniment, ms
    @DatabaseField(columnName = "duration")
    private long duration;
    // Length to publish, ms
    @DatabaseField(columnName = "recordDuration")
    private long recordDuration;
    @DatabaseField(columnName = "battleId")
    private int battleId;
    @DatabaseField(columnName = "battleName")
    private String battleName;
    @DatabaseField(columnName = "audioName")
    private String audioName;
    // The mixed result
    @DatabaseField(columnName = "combinePath")
    private String combinePath;
    @DatabaseField(columnName = "lyricStr")
    private String lyricStr;
    @DatabaseField(columnName = "lyricOvalStr")
    private String lyricOvalStr;
    // The coloured lyric ranges, a JSON array of LyricSignRangeInfo
    @DatabaseField(columnName = "lyricRangeInfos")
    private String lyricRangeInfos;
    /**
     * A new bean starts with the beat at 50 and both vocals at 100; a row loaded by ORMLite gets
     * the stored values instead.
     */
    @DatabaseField(columnName = "beatAuditionVolume")
    private float beatAuditionVolume = 50;
    @DatabaseField(columnName = "vocal1AuditionVolume")
    private float vocal1AuditionVolume = 100;
    @DatabaseField(columnName = "vocal2AuditionVolume")
    private float vocal2AuditionVolume = 100;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getBGMPath() {
        return BGMPath;
    }

    public void setBGMPath(String BGMPath) {
        this.BGMPath = BGMPath;
    }

    public String getBGMLoadPath() {
        return BGMLoadPath;
    }

    public void setBGMLoadPath(String BGMLoadPath) {
        this.BGMLoadPath = BGMLoadPath;
    }

    public String getAudioTrack1Path() {
        return audioTrack1Path;
    }

    public void setAudioTrack1Path(String audioTrack1Path) {
        this.audioTrack1Path = audioTrack1Path;
    }

    public String getAudioTrack2Path() {
        return audioTrack2Path;
    }

    public void setAudioTrack2Path(String audioTrack2Path) {
        this.audioTrack2Path = audioTrack2Path;
    }

    public String getAudioTrack1VoiceInfos() {
        return audioTrack1VoiceInfos;
    }

    public void setAudioTrack1VoiceInfos(String audioTrack1VoiceInfos) {
        this.audioTrack1VoiceInfos = audioTrack1VoiceInfos;
    }

    public String getAudioTrack2VoiceInfos() {
        return audioTrack2VoiceInfos;
    }

    public void setAudioTrack2VoiceInfos(String audioTrack2VoiceInfos) {
        this.audioTrack2VoiceInfos = audioTrack2VoiceInfos;
    }

    /**
     * Reads track 1's clips on a worker thread; finish gets the list (empty when none were saved).
     */
    public void getAudioTrack1VoiceInfosFromArray(HomeCallBack homeCallBack) {
        // Reads the path the column holds at the moment of the call, so while a save is still
        // running it reads the previous file, or none.
        readVoiceInfos(audioTrack1VoiceInfos, homeCallBack);
    }

    public void getAudioTrack2VoiceInfosFromArray(HomeCallBack homeCallBack) {
        // Runs on a separate thread from the track 1 read, so when both are requested their finish
        // calls may arrive in either order.
        readVoiceInfos(audioTrack2VoiceInfos, homeCallBack);
    }

    /**
     * Saves the clips of both tracks to new cache files on a worker thread and points the columns
     * at them; finish is called there once both are written. The lists are copied first, so the
     * views may go on changing them.
     */
    public void setAudioTrackVoiceInfosFromArray(ArrayList<VoiceFrequencyInfo> audioTrack1Infos,
                                                 ArrayList<VoiceFrequencyInfo> audioTrack2Infos,
                                                 final HomeCallBack homeCallBack) {
        // Both snapshots are taken on the calling thread before the worker starts; a null list
        // becomes an empty copy, which later turns into an "" path.
        final ArrayList<VoiceFrequencyInfo> track1 = copyOf(audioTrack1Infos);
        final ArrayList<VoiceFrequencyInfo> track2 = copyOf(audioTrack2Infos);
        // Each call starts its own thread, so two quick saves write separate files and whichever
        // finishes last decides the stored paths.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Track 1 is written first; if the track 2 write throws, neither column
                    // changes even though track 1's new file already exists.
                    String path1 = writeVoiceInfos(track1, 1);
                    String path2 = writeVoiceInfos(track2, 2);
                    // Both paths are assigned only after both writes succeed, so the bean never
                    // points at one new file and one old one.
                    audioTrack1VoiceInfos = path1;
                    audioTrack2VoiceInfos = path2;
                    if (homeCallBack != null) {
                        // finish gets the bean itself and runs on the worker thread, so a receiver
                        // that touches views has to move back to the main thread.
                        homeCallBack.finish(RecordingStudioInformationBean.this);
                    }
                } catch (Exception e) {
                    // Any failure is logged and passed to error; getMessage may be null for an
                    // exception built without a message.
                    DebugTool.error("RecordingStudioInformationBean", "save voice infos", e);
                    if (homeCallBack != null) {
                        homeCallBack.error(e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a never-saved track and a track saved
     * with no clips look alike; a path whose file has since been deleted still counts as not
     * empty.
     */
    public boolean isAudioTrack1VoiceInfosFromArrayEmpty() {
        return TextUtils.isEmpty(audioTrack1VoiceInfos);
    }

    public boolean isAudioTrack2VoiceInfosFromArrayEmpty() {
        return TextUtils.isEmpty(audioTrack2VoiceInfos);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public int getBattleId() {
        return battleId;
    }

    public void setBattleId(int battleId) {
        this.battleId = battleId;
    }

    public String getBattleName() {
        return battleName;
    }

    public void setBattleName(String battleName) {
        this.battleName = battleName;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getCombinePath() {
        return combinePath;
    }

    public void setCombinePath(String combinePath) {
        this.combinePath = combinePath;
    }

    public String getLyricStr() {
        return lyricStr;
    }

    public void setLyricStr(String lyricStr) {
        this.lyricStr = lyricStr;
    }

    public String getLyricOvalStr() {
        return lyricOvalStr;
    }

    public void setLyricOvalStr(String lyricOvalStr) {
        this.lyricOvalStr = lyricOvalStr;
    }

    /**
     * The coloured lyric ranges; empty when there are none.
     */
    public ArrayList<LyricSignRangeInfo> getLyricRangeInfosFromArray() {
        ArrayList<LyricSignRangeInfo> list = null;
        if (!TextUtils.isEmpty(lyricRangeInfos)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // LyricSignRangeInfo objects rather than maps; malformed text throws out of this
            // method.
            list = new Gson().fromJson(lyricRangeInfos, new TypeToken<ArrayList<LyricSignRangeInfo>>() {
            }.getType());
        }
        // Gson can return null, for example for the text null, and that becomes an empty list
        // here. Each call parses afresh, so edits to the list stay unsaved until it is passed to
        // the setter.
        return list == null ? new ArrayList<LyricSignRangeInfo>() : list;
    }

    public void setLyricRangeInfosFromArrayList(ArrayList lyricRangeInfoList) {
        // Accepts a raw ArrayList. null clears the column, and an empty list stores "[]", which
        // the getter reads back as an empty list. Only elements with LyricSignRangeInfo's fields
        // read back meaningfully.
        lyricRangeInfos = lyricRangeInfoList == null ? null : new Gson().toJson(lyricRangeInfoList);
    }

    public float getBeatAuditionVolume() {
        return beatAuditionVolume;
    }

    public void setBeatAuditionVolume(float beatAuditionVolume) {
        this.beatAuditionVolume = beatAuditionVolume;
    }

    public float getVocal1AuditionVolume() {
        return vocal1AuditionVolume;
    }

    public void setVocal1AuditionVolume(float vocal1AuditionVolume) {
        this.vocal1AuditionVolume = vocal1AuditionVolume;
    }

    public float getVocal2AuditionVolume() {
        return vocal2AuditionVolume;
    }

    public void setVocal2AuditionVolume(float vocal2AuditionVolume) {
        this.vocal2AuditionVolume = vocal2AuditionVolume;
    }

    private static ArrayList<VoiceFrequencyInfo> copyOf(ArrayList<VoiceFrequencyInfo> infos) {
        ArrayList<VoiceFrequencyInfo> copy = new ArrayList<>();
        if (infos != null) {
            // Locking on the list keeps out any writer that also synchronizes on it while the copy
            // is made. The copy is shallow: the VoiceFrequencyInfo objects are shared with the
            // caller.
            synchronized (infos) {
                copy.addAll(infos);
            }
        }
        return copy;
    }

    /**
     * Writes the clips to a new file and returns its path, or "" for no clips.
     */
    private static String writeVoiceInfos(ArrayList<VoiceFrequencyInfo> infos, int track) throws Exception {
        // No file is made for an empty list; "" is the marker that the isEmpty checks and
        // readVoiceInfos treat as no clips.
        if (infos.isEmpty()) {
            return "";
        }
        File folder = new File(Constant.RECORD_AUDIO_CACHE_PATH_TEMP);
        // The result of mkdirs is not checked; if the folder still does not exist,
        // FileOutputStream throws and the caller's catch reports it.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // System.nanoTime gives every save a new name, such as VoiceInfos_2_ followed by the
        // nanoTime value and .cache for track 2; earlier files are left in place.
        File file = new File(folder, "VoiceInfos_" + track + "_" + System.nanoTime() + ".cache");
        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            // Java serialization needs VoiceFrequencyInfo and everything it references to be
            // Serializable; otherwise NotSerializableException is thrown here.
            out.writeObject(infos);
        } finally {
            // Closing in finally flushes the buffer and releases the file even when writeObject
            // throws; the path is returned only after a clean close.
            out.close();
        }
        return file.getAbsolutePath();
    }

    private static void readVoiceInfos(final String path, final HomeCallBack homeCallBack) {
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // Starting with an empty list means a blank path, a missing file or a failed read
                // all give finish an empty list, never null; read errors are only logged and never
                // reach error.
                ArrayList<VoiceFrequencyInfo> infos = new ArrayList<>();
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    try {
                        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)));
                        try {
                            // The cast checks only that the object is an ArrayList; the element
                            // type is not checked here.
                            infos = (ArrayList<VoiceFrequencyInfo>) in.readObject();
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        DebugTool.error("RecordingStudioInformationBean", "read voice infos " + path, e);
                    }
                }
                if (homeCallBack != null) {
                    homeCallBack.finish(infos);
                }
            }
        }).start();
    }
}
