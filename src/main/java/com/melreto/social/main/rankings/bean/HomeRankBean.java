package com.melreto.social.main.rankings.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class HomeRankBean implements AutoType, Serializable {

    public static class RapBean implements Serializable {
    }
}
