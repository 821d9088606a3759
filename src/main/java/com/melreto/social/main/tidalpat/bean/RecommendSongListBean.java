package com.melreto.social.main.tidalpat.bean;

/**
 * A recommended music, as /app2/share/commend_music_list answers it; no caller reads its fields.
 */
public class RecommendSongListBean {
}
