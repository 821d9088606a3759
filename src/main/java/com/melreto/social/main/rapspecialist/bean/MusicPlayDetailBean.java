package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class MusicPlayDetailBean implements AutoType, Serializable {
}
