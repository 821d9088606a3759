package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class PostCommentDetailInfo implements AutoType, Serializable {

    public static class ListBean implements Serializable {

        public static class UserInfoBean implements Serializable {
        }
    }
}
