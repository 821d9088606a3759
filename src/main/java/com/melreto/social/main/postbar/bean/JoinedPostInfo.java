package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class JoinedPostInfo implements AutoType, Serializable {
}
