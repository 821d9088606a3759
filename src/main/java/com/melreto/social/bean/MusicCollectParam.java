package com.melreto.social.bean;

/**
 * Parameters of the song and song-list calls (like, unlike, song info).
 */
public class MusicCollectParam extends BaseParam {
    // Boxed, so the key a call does not use stays null.
    private Integer id;
    private Integer songId;
    private Integer type;

    public static MusicCollectParam create(String url) {
        MusicCollectParam param = new MusicCollectParam();
        param.setUrl(url);
        return param;
    }

    public MusicCollectParam id(int id) {
        this.id = id;
        return this;
    }

    public MusicCollectParam songId(int songId) {
        this.songId = songId;
        return this;
    }

    public MusicCollectParam type(int type) {
        this.type = type;
        return this;
    }
}
