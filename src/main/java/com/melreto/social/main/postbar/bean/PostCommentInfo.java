package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class PostCommentInfo implements AutoType, Serializable {

    public static class SonCommentBean implements Serializable {

        public static class UserInfoBean implements Serializable {
        }
    }

    public static class UserInfoBean implements Serializable {
    }
}
