package com.melreto.social.utils;

/**
 * Spells Chinese text in pinyin for letter sorting and pinyin search of contact and artist
 * lists.
 */
public class CharacterParser {

    /**
     * The pinyin of the text (see PingYinUtil.getPingYin), e.g. 周杰伦 gives zhoujielun.
     */
    public String getSelling(String chs) {
        return PingYinUtil.getPingYin(chs);
    }
}
