package com.melreto.social.main.music.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class SongInfo implements AutoType, Serializable {
}
