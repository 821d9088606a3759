package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * One period of a ranking (app/rap/get_rank_title): key is sent back to ask for that period's
 * ranking, value is the label shown.
 */
public class RapSpecialistRankingTitleBean implements AutoType, Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
