/*
 * Queries MediaStore's external audio table through the content resolver and turns each row into a
 * LocalSongBean holding name, artist, path, duration and size. Only files larger than 800,000
 * bytes are kept. The returned list is never null; it is empty when the query returns null or no
 * row passes the size check.
 */
package com.melreto.social.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melreto.social.main.rapspecialist.bean.LocalSongBean;

import java.util.ArrayList;

public class MusicUtil {


    /**
     * 获取本地乐库
     *
     * @param context
     * @return
     */
    public static ArrayList<LocalSongBean> getMusicData(Context context) {
        ArrayList<LocalSongBean> songBeenList = new ArrayList<>();

        // 查询媒体数据库
        ContentResolver resolver = context.getContentResolver();

        // With no projection or selection, every column of every external audio row comes back;
        // IS_MUSIC is passed as the sort order, not as a filter.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.IS_MUSIC);
        // 游标移动到下一条
        if (cursor != null) {
            // getColumnIndexOrThrow below throws IllegalArgumentException if a column is missing
            // from the cursor.
            while (cursor.moveToNext()) {
                LocalSongBean bean = new LocalSongBean();
                // 歌曲名
                String song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                // 歌手名
                String singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                // 歌曲路径
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // 歌曲时长
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                // SIZE is in bytes and DURATION in milliseconds, per MediaStore's column
                // definitions.
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                bean.setSong(song);
                bean.setSinger(singer);
                bean.setPath(path);
                bean.setDuration(duration);
                bean.setSize(size);
                // The test is strictly greater, so a file of exactly 800000 bytes is dropped and
                // one of 800001 bytes is kept.
                if (bean.getSize() > 1000 * 800) {// 不大于800000字节的不添加进列表
                    songBeenList.add(bean);
                }
            } // while循环结束
            cursor.close();
        }
        return songBeenList;
    }

}
