package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class PostInfo implements AutoType, Serializable {

    public static class MediaInfo implements Serializable {
    }

    public static class PostUserInfo implements Serializable {
    }

    public static class SongInfo implements Serializable {
    }
}
