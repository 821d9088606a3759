/*
 * Wraps one TidalPatWholeSongInfo as a single event object; create builds and fills one in one
 * call, and the setter can replace the payload afterwards.
 */
package com.melreto.social.main.tidalpat.event;

import com.melreto.social.main.tidalpat.bean.TidalPatWholeSongInfo;

public class TidalMusicInfoEvent {

    private TidalPatWholeSongInfo songInfo;

    public TidalPatWholeSongInfo getSongInfo() {
        return songInfo;
    }

    public void setSongInfo(TidalPatWholeSongInfo songInfo) {
        this.songInfo = songInfo;
    }


    public static TidalMusicInfoEvent create(TidalPatWholeSongInfo songInfo){
        TidalMusicInfoEvent po = new TidalMusicInfoEvent();
        po.setSongInfo(songInfo);
        return po;
    }
}
