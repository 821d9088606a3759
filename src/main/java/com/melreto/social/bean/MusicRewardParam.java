/*
 * Request parameters for the song reward call. build() creates an instance whose URL is the
 * MUSIC_REWARD path. The chained type, songId, gold and sign methods fill the fields and return
 * the same object, so a whole request can be written as one expression.
 */
package com.melreto.social.bean;

public class MusicRewardParam extends BaseParam {
    public static final String MUSIC_REWARD = "/app2/song/set_song_reward";

    private String sign;//签名
    private String type;//类型
    private String songId;//歌曲Id
    private String gold;//打赏金额

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public static MusicRewardParam build() {
        MusicRewardParam param = new MusicRewardParam();
        param.setUrl(MUSIC_REWARD);

        return param;
    }

    /**
     * 设置类型
     */
    public MusicRewardParam type(int type) {
        // Ints are stored as decimal text, so type(3) leaves the string "3" in the field, and gold
        // and songId convert the same way; setType itself stores any string unchanged.
        setType(String.valueOf(type));

        return this;
    }

    /**
     * 设置歌曲Id
     */
    public MusicRewardParam songId(int songId) {
        setSongId(String.valueOf(songId));

        return this;
    }

    public MusicRewardParam gold(int gold) {
        setGold(String.valueOf(gold));

        return this;
    }

    public MusicRewardParam sign(String sign) {
        this.sign = sign;

        return this;
    }
}
