package com.melreto.social.main.postbar.postDetail.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class PostActionBean implements AutoType, Serializable {
}
