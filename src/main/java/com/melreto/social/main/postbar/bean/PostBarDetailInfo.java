package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class PostBarDetailInfo implements AutoType, Serializable {

    public static class PostBarInfo implements Serializable {
    }
}
