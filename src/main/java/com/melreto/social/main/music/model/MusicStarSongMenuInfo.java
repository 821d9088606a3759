package com.melreto.social.main.music.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class MusicStarSongMenuInfo implements AutoType, Serializable {
}
