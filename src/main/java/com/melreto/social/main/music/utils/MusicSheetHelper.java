/*
 * Opens a song-list screen for a menu id: type 1 opens the artist sheet activity and type 2 the
 * user sheet activity. The search variant also sets a boolean extra marking that the screen was
 * opened from search.
 */
package com.melreto.social.main.music.utils;

import android.content.Context;
import android.content.Intent;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.music.UserMusicArtistSheetActivity;
import com.melreto.social.main.music.UserMusicSheetActivity;

public class MusicSheetHelper {

    /**
     * Extra keys under which the target screen receives the menu id and the from-search flag.
     */
    public static final  String MUSIC_SHEET_ID_KEY = "musicSongMenuId";
    public static final  String MUSIC_FROM_SEARCH = "musicFromSearch";

    public static void startSheet(Context context, int menuType, int menuId){
        Intent intent = new Intent();
        if(menuType == 1){
            // The application context only resolves the target class; the caller's context starts
            // the activity.
            intent.setClass(BaseApplication.m_appContext, UserMusicArtistSheetActivity.class);
        } else if(menuType == 2){
            intent.setClass(BaseApplication.m_appContext, UserMusicSheetActivity.class);
        }
        intent.putExtra(MUSIC_SHEET_ID_KEY,menuId);
        context.startActivity(intent);
    }

    public static void starSheetFromSearch(Context context, int menuType, int menuId){
        Intent intent = new Intent();
        if(menuType == 1){
            intent.setClass(BaseApplication.m_appContext, UserMusicArtistSheetActivity.class);
        } else if(menuType == 2){
            intent.setClass(BaseApplication.m_appContext, UserMusicSheetActivity.class);
        }
        intent.putExtra(MUSIC_SHEET_ID_KEY,menuId);
        intent.putExtra(MUSIC_FROM_SEARCH, true);
        context.startActivity(intent);
    }
}
