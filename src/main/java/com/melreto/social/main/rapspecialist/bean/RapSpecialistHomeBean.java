package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class RapSpecialistHomeBean implements AutoType, Serializable {

    public static class MusicerBean implements Serializable {
    }
}
