package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class RapSpecialistRankingTitleBean implements AutoType, Serializable {
}
