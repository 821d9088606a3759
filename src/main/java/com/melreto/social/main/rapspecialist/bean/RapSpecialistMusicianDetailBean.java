package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class RapSpecialistMusicianDetailBean implements AutoType, Serializable {

    public static class UserInfoBean implements Serializable {
    }
}
