/*
 * Reads the device's shared media index to list local video and audio files for selection. Both
 * methods query external storage with a fixed set of columns and walk the cursor row by row. For
 * each row they build an info object with its path, names, MIME type and formatted size, keeping
 * only .mp4 videos or .mp3 audio by display-name suffix. The video scan also looks up each video's
 * thumbnail path by its id. A missing cursor gives a toast and null, while a cursor with no rows
 * gives an empty group.
 */
package com.melreto.social.main.user.userupload.prsenter;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.provider.MediaStore.Video.Thumbnails;
import android.widget.Toast;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LocalVideoInfo;
import com.melreto.social.bean.LocalAudioInfo;
import com.melreto.social.main.user.userupload.ivew.ISelectFileView;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileSizeUtil;

public class SelectFilePresenter extends BasePresenter<ISelectFileView>{
	public CustomGroup<LocalVideoInfo> getLocalVideoInfo(Activity activity) {
		CustomGroup<LocalVideoInfo> data = new CustomGroup<>();
		int video_id;
		String thumbPath = null;
		String mThumbsProj[] = new String[] { Thumbnails.DATA, Thumbnails.VIDEO_ID };
		String mProj[] = new String[] { Media._ID, Media.DATA, Media.TITLE, Media.MIME_TYPE, Media.DISPLAY_NAME };
		// managedQuery leaves the cursor to the activity's lifecycle, which is why it is never
		// closed here.
		Cursor cursor = activity.managedQuery(Media.EXTERNAL_CONTENT_URI, mProj, null, null, null);
		if (cursor == null) {
			Toast.makeText(activity, "没有找到可播放视频文件", Toast.LENGTH_SHORT).show();
			return null;
		}
		if (cursor.moveToFirst()) {
			do {
				LocalVideoInfo info = new LocalVideoInfo();
				// The row's id selects the matching entries in the thumbnail table below.
				video_id = cursor.getInt(cursor.getColumnIndex(Media._ID));

				// 根据video_id查询对应的缩略图
				Cursor thumbCursor = activity.managedQuery(Thumbnails.EXTERNAL_CONTENT_URI, mThumbsProj,
						Thumbnails.VIDEO_ID + "=" + video_id, null, null);

				// A thumbnail is set on the info only when this video has a thumbnail row;
				// otherwise the info gets none.
				if (thumbCursor.moveToFirst()) {
					thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(Thumbnails.DATA));
					info.setThumbPath(thumbPath);
				}
				info.setPath(cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA)));
				info.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE)));
				info.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME)));
				DebugTool.debug("DisplayName:"+info.toString());
				info.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(Media.MIME_TYPE)));
				info.setSize(FileSizeUtil.getAutoFileOrFilesSize(info.getPath()));
				// endsWith is case-sensitive, so a name such as clip.MP4 is left out of the
				// result.
				if (info.getDisplayName().endsWith(".mp4") ) {
					data.add(info);
				}
			} while (cursor.moveToNext());
		}
		return data;
	}
	public CustomGroup<LocalAudioInfo> getLocalAudioInfo(Activity activity) {
		CustomGroup<LocalAudioInfo> data = new CustomGroup<>();
		int video_id;
		String mProj[] = new String[] { Media._ID, Media.DATA, Media.DISPLAY_NAME, Media.SIZE, Media.TITLE, Media.MIME_TYPE };
		Cursor cursor = activity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mProj, null, null, null);
		if (cursor == null) {
			Toast.makeText(activity, "没有找到可播放视频文件", Toast.LENGTH_SHORT).show();
			return null;
		}
		if (cursor.moveToFirst()) {
			do {
				LocalAudioInfo info = new LocalAudioInfo();
				video_id = cursor.getInt(cursor.getColumnIndex(Media._ID));
				info.setPath(cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA)));
				info.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE)));
				info.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME)));
				DebugTool.debug("DisplayName:"+info.toString());
				info.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(Media.MIME_TYPE)));
				info.setSize(FileSizeUtil.getAutoFileOrFilesSize(info.getPath()));
				// Audio uses the same filter with the .mp3 suffix, so other audio formats and
				// upper-case names are dropped.
				if (info.getDisplayName().endsWith(".mp3") ) {
					data.add(info);
				}
			} while (cursor.moveToNext());
		}
		return data;
	}
}
