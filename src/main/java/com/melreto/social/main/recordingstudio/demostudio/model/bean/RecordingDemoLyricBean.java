package com.melreto.social.main.recordingstudio.demostudio.model.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class RecordingDemoLyricBean implements AutoType, Serializable {
}
