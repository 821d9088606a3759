package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class RapSpecialistRankingBean implements AutoType, Serializable {

    public static class MediaInfoBean implements Serializable {
    }
}
