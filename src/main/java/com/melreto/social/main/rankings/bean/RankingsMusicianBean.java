package com.melreto.social.main.rankings.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class RankingsMusicianBean implements AutoType, Serializable {
}
