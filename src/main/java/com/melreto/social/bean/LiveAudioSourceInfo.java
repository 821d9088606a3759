/*
 * Describes one audio file taken from the Android media store, and records how its selection and
 * upload are going. fromCursor fills the file details from a MediaStore audio row. The choice
 * flags, progress, the stop/finish/error flags and the upload metadata are set later through
 * setters, and reset clears only the three status flags. Two instances are equal when their audio
 * id and path match, so the other fields do not count when the object is compared or used as a
 * hash key.
 */
package com.melreto.social.bean;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;

public class LiveAudioSourceInfo implements AutoType,Serializable{

    /**
     * Filled from the media store _ID column by fromCursor.
     */
    private int audioId;

    private String thumbPath;
    private String path;
    private String title;
    private String displayName;
    private String mimeType;
    /**
     * Holds the byte count read from the cursor as decimal text.
     */
    private String size;
    /**
     * None of these flags is read or written anywhere else in this class; each keeps its value
     * until its setter is called.
     */
    private boolean hasDelete;
    private boolean isChoosed = false;
    private boolean selected;
    /**
     * isStop, isFinish and isError are the status flags cleared together by reset.
     */
    private boolean isStop;
    private boolean isFinish;
    private boolean isError;


    /**
     * Starts at 0; setProgress stores any int given, with no range check.
     */
    private int progress;

    /**
     * Neither keyUrl nor thumbPath is filled by fromCursor.
     */
    private String keyUrl;

    private String uploadFileName;
    private String uploadDescription;
    private String uploadVideoCategory;
    private String uploadKeyword;

    private String mUploadRemark;
    private String mUploadPreviewImagePath;
    private String mUploadServiceImageUrl;
    /**
     * The upload source is 1 unless setUploadSource changes it.
     */
    private int mUploadSource = 1;

    /**
     * Clears only the three status flags; progress, the selection flags, keyUrl and the upload
     * fields keep their values.
     */
    public void reset(){
        isStop = false;
        isFinish = false;
        isError = false;
    }


    public boolean isError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setIsStop(boolean isStop) {
        this.isStop = isStop;
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public String getKeyUrl() {
        return keyUrl;
    }

    public void setKeyUrl(String keyUrl) {
        this.keyUrl = keyUrl;
    }

    public boolean isHasDelete() {
        return hasDelete;
    }

    public void setHasDelete(boolean hasDelete) {
        this.hasDelete = hasDelete;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setUploadFileName(String uploadFileName) {
        this.uploadFileName = uploadFileName;
    }

    public String getUploadFileName() {
        return uploadFileName;
    }

    public void setUploadDescription(String uploadDescription) {
        this.uploadDescription = uploadDescription;
    }

    public void setUploadVideoCategory(String uploadVideoCategory) {
        this.uploadVideoCategory = uploadVideoCategory;
    }

    public void setUploadKeyword(String uploadKeyword) {
        this.uploadKeyword = uploadKeyword;
    }

    public String getUploadDescription() {
        return uploadDescription;
    }

    public String getUploadVideoCategory() {
        return uploadVideoCategory;
    }

    public String getUploadKeyword() {
        return uploadKeyword;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    public void setUploadSource(int uploadSource){
        this.mUploadSource  = uploadSource;
    }

    public int getUploadSource(){
        return mUploadSource;
    }

    public void setUploadRemark(String uploadRemark){
        this.mUploadRemark = uploadRemark;
    }

    public void setUploadPreviewImagePath(String uploadPreviewImagePath){
        this.mUploadPreviewImagePath = uploadPreviewImagePath;
    }

    public String getUploadRemark(){
        return mUploadRemark;
    }

    public String getUploadPreviewImagePath(){
        return mUploadPreviewImagePath;
    }

    public void setUploadServiceImageUrl(String serviceImageUrl){
        this.mUploadServiceImageUrl = serviceImageUrl;
    }

    public String getUploadServiceImageUrl(){
        return mUploadServiceImageUrl;
    }

    /**
     * Compares only audioId and path, with two null paths counted as equal; title, progress and
     * the flags are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LiveAudioSourceInfo that = (LiveAudioSourceInfo) o;

        if (audioId != that.audioId) return false;
        return path != null ? path.equals(that.path) : that.path == null;

    }

    /**
     * Uses the same two fields as equals, so equal objects get equal hashes; audioId 5 with a null
     * path gives 31*5+0 = 155.
     */
    @Override
    public int hashCode() {
        int result = audioId;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must move it to a valid row first;
     * the cursor is neither moved nor closed here.
     */
    public static LiveAudioSourceInfo fromCursor(Cursor aCursor){
        LiveAudioSourceInfo audioSourceInfo = new LiveAudioSourceInfo();

        audioSourceInfo.setAudioId(aCursor.getInt(aCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no such
        // column.
        audioSourceInfo.setPath(aCursor.getString(aCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
        audioSourceInfo.setTitle(aCursor.getString(aCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
        audioSourceInfo.setDisplayName(aCursor.getString(aCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
        audioSourceInfo.setMimeType(aCursor.getString(aCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE)));
        // SIZE is read as a long and turned into text, so 3145728 becomes "3145728".
        audioSourceInfo.setSize(String.valueOf(aCursor.getLong(aCursor.getColumnIndex(MediaStore.Audio.Media.SIZE))));
        return audioSourceInfo;
    }
}
