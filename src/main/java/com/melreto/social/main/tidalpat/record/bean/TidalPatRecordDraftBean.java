/*
 * Holds one recording as a flat ORMLite row, with one column per annotated field. Fields are set
 * before the bean is saved or put into an Intent; the crop screen, for example, fills the user,
 * time type, crop flag and file paths. The two list-valued fields are stored as Gson JSON text.
 * Their FromList getters parse that text again on each call and never return null; their setters
 * replace the whole text. Editing a returned list therefore has no effect until it is passed back
 * through the setter. The bean is Serializable, and every field here is a String, a primitive or
 * an enum.
 */
package com.melreto.social.main.tidalpat.record.bean;

import com.melreto.social.bean.AutoType;
import com.melreto.social.databases.BaseModel;
import com.melreto.social.main.tidalpat.record.helper.RecordTimeType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tidal pat being recorded, edited or kept as a draft. Stored by ORMLite in table
 * "TidalPatRecordDraftBean" and passed between the record, crop and upload screens in Intents.
 * videoLocalArrays holds the recorded segment files and specialEffectsFilters the effect ranges,
 * both as JSON text; the ...FromList accessors convert them.
 */
@DatabaseTable(tableName = "TidalPatRecordDraftBean")
public class TidalPatRecordDraftBean extends BaseModel implements AutoType, Serializable {

    /**
     * The crop screen fills this from the app's uid when it creates a draft.
     */
    @DatabaseField(columnName = "userId")
    private String userId;
    @DatabaseField(columnName = "createTime")
    private long createTime;
    @DatabaseField(columnName = "videoName")
    private String videoName;
    @DatabaseField(columnName = "videoCover")
    private String videoCover;
    // The composed video
    @DatabaseField(columnName = "videoLocalUrl")
    private String videoLocalUrl;
    // The recorded segments, a JSON array of paths
    @DatabaseField(columnName = "videoLocalArrays")
    private String videoLocalArrays;
    /**
     * A new draft starts as a 15-second recording; the crop screen overrides this with
     * RECORD_TIME_60.
     */
    @DatabaseField(columnName = "recordTimeType")
    private RecordTimeType recordTimeType = RecordTimeType.RECORD_TIME_15;
    /**
     * True only for drafts built from a cut gallery video, as openUpload does.
     */
    @DatabaseField(columnName = "fromCropVideo")
    private boolean fromCropVideo;
    @DatabaseField(columnName = "musicId")
    private int musicId;
    @DatabaseField(columnName = "musicName")
    private String musicName;
    @DatabaseField(columnName = "musicCover")
    private String musicCover;
    @DatabaseField(columnName = "musicLocalUrl")
    private String musicLocalUrl;
    // Start of the music cut, in microseconds
    @DatabaseField(columnName = "cutMusicPosition")
    private long cutMusicPosition;
    /**
     * Both volumes start at 50 for a new draft; nothing in this class limits or scales them.
     */
    @DatabaseField(columnName = "originalVolume")
    private float originalVolume = 50;
    @DatabaseField(columnName = "backgroundVolume")
    private float backgroundVolume = 50;
    @DatabaseField(columnName = "topicId")
    private int topicId;
    @DatabaseField(columnName = "topicName")
    private String topicName;
    @DatabaseField(columnName = "battleId")
    private int battleId;
    @DatabaseField(columnName = "battleName")
    private String battleName;
    @DatabaseField(columnName = "openBeauty")
    private boolean openBeauty;
    @DatabaseField(columnName = "hasFilter")
    private boolean hasFilter;
    @DatabaseField(columnName = "hasSpecialEffects")
    private boolean hasSpecialEffects;
    // The effect ranges, a JSON array of SpecialEffectsProgressBean
    @DatabaseField(columnName = "specialEffectsFilters")
    private String specialEffectsFilters;
    /**
     * Null until an effect is chosen, as is the parent type below.
     */
    @DatabaseField(columnName = "specialEffectsType")
    private SpecialEffectsType specialEffectsType;
    /**
     * Records which panel tab the saved effect came from: FILTER for ranges over part of the
     * video, TIME for the whole video.
     */
    @DatabaseField(columnName = "specialEffectsParentType")
    private SpecialEffectsParentType specialEffectsParentType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoLocalUrl() {
        return videoLocalUrl;
    }

    public void setVideoLocalUrl(String videoLocalUrl) {
        this.videoLocalUrl = videoLocalUrl;
    }

    public String getVideoLocalArrays() {
        return videoLocalArrays;
    }

    /**
     * The recorded segment files; empty when there are none.
     */
    public ArrayList<String> getVideoLocalArrayFromList() {
        // A null or empty column skips parsing. Otherwise Gson decodes the JSON array; for
        // example, the text for two paths becomes a two-element list.
        ArrayList<String> list = null;
        if (videoLocalArrays != null && !videoLocalArrays.isEmpty()) {
            list = new Gson().fromJson(videoLocalArrays, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        // Gson returns null for the JSON text "null", which the setter writes for a null list, so
        // that case also ends here as an empty list.
        return list == null ? new ArrayList<String>() : list;
    }

    public void setVideoLocalArrayFromList(ArrayList<String> videoLocalArray) {
        // The whole list is encoded again, so setting a one-path list replaces any earlier
        // segments. A null argument is stored as the text "null".
        videoLocalArrays = new Gson().toJson(videoLocalArray);
    }

    public RecordTimeType getRecordTimeType() {
        return recordTimeType;
    }

    public void setRecordTimeType(RecordTimeType recordTimeType) {
        this.recordTimeType = recordTimeType;
    }

    public boolean isFromCropVideo() {
        return fromCropVideo;
    }

    public void setFromCropVideo(boolean fromCropVideo) {
        this.fromCropVideo = fromCropVideo;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    public String getMusicLocalUrl() {
        return musicLocalUrl;
    }

    public void setMusicLocalUrl(String musicLocalUrl) {
        this.musicLocalUrl = musicLocalUrl;
    }

    public long getCutMusicPosition() {
        return cutMusicPosition;
    }

    public void setCutMusicPosition(long cutMusicPosition) {
        this.cutMusicPosition = cutMusicPosition;
    }

    public float getOriginalVolume() {
        return originalVolume;
    }

    public void setOriginalVolume(float originalVolume) {
        this.originalVolume = originalVolume;
    }

    public float getBackgroundVolume() {
        return backgroundVolume;
    }

    public void setBackgroundVolume(float backgroundVolume) {
        this.backgroundVolume = backgroundVolume;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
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

    public boolean isOpenBeauty() {
        return openBeauty;
    }

    public boolean isHasFilter() {
        return hasFilter;
    }

    public boolean isHasSpecialEffects() {
        return hasSpecialEffects;
    }

    public void setHasSpecialEffects(boolean hasSpecialEffects) {
        this.hasSpecialEffects = hasSpecialEffects;
    }

    /**
     * The saved effect ranges; empty when there are none.
     */
    public ArrayList<SpecialEffectsProgressBean> getSpecialEffectsFiltersFromList() {
        ArrayList<SpecialEffectsProgressBean> list = null;
        if (specialEffectsFilters != null && !specialEffectsFilters.isEmpty()) {
            // Gson fills each SpecialEffectsProgressBean by matching JSON keys to its field names:
            // type, timeStart, timeEnd and showColor.
            list = new Gson().fromJson(specialEffectsFilters, new TypeToken<ArrayList<SpecialEffectsProgressBean>>() {
            }.getType());
        }
        // As with the segment list, missing, empty or "null" text all give a fresh empty list.
        return list == null ? new ArrayList<SpecialEffectsProgressBean>() : list;
    }

    public void setSpecialEffectsFiltersFromList(ArrayList<SpecialEffectsProgressBean> filters) {
        // Field names become the JSON keys, so renaming a field in SpecialEffectsProgressBean
        // stops saved ranges from being read back.
        specialEffectsFilters = new Gson().toJson(filters);
    }

    public SpecialEffectsType getSpecialEffectsType() {
        return specialEffectsType;
    }

    public void setSpecialEffectsType(SpecialEffectsType specialEffectsType) {
        this.specialEffectsType = specialEffectsType;
    }

    public SpecialEffectsParentType getSpecialEffectsParentType() {
        return specialEffectsParentType;
    }

    public void setSpecialEffectsParentType(SpecialEffectsParentType specialEffectsParentType) {
        this.specialEffectsParentType = specialEffectsParentType;
    }
}
