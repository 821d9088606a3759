package com.melreto.social.main.personalshow.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class AudioInfo implements AutoType, Serializable {
}
