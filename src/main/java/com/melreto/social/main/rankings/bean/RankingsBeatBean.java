package com.melreto.social.main.rankings.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class RankingsBeatBean implements AutoType, Serializable {
}
