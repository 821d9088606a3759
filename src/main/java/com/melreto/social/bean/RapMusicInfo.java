/*
 * Holds a rap music page: the base music info, a list of MusicPlayBean entries and a musicEmpty
 * flag. The nested RapMusicBaicInfo carries author, cover, id, name and URL.
 */
package com.melreto.social.bean;

import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import java.util.List;

public class RapMusicInfo implements AutoType {
    private RapMusicBaicInfo musicInfo;
    private List<MusicPlayBean> rapList;
    /**
     * musicEmpty is false unless filled in, and it is held apart from whether rapList is null or
     * empty.
     */
    private boolean musicEmpty;

    public RapMusicBaicInfo getMusicInfo() {
        return musicInfo;
    }

    public List<MusicPlayBean> getRapList() {
        return rapList;
    }

    public boolean isMusicEmpty() {
        return musicEmpty;
    }

    /**
     * The music id is an int, and the other four fields are text.
     */
    public static class RapMusicBaicInfo implements AutoType {
        private String author;
        private String cover;
        private int musicId;
        private String name;
        private String url;

        public String getAuthor() {
            return author;
        }

        public String getCover() {
            return cover;
        }

        public int getMusicId() {
            return musicId;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
