package com.melreto.social.main.friends.bean;

import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;

/**
 * 搜索所有界面的实体
 */

public class AllSearchInfo implements AutoType {

    // 手机通讯录匹配的
    private CustomGroup<SearchUserBasicInfo> mobile;
    // 模糊搜索的
    private CustomGroup<SearchUserBasicInfo> vague;
    // 嘿嚎匹配的用户
    private CustomGroup<SearchUserBasicInfo> melreto;

    /**
     * mobile, vague and melreto start null and stay null until their setter runs, so any group may
     * be absent and must be checked before use.
     */
    public CustomGroup<SearchUserBasicInfo> getMobile() {
        return mobile;
    }

    public void setMobile(CustomGroup<SearchUserBasicInfo> mobile) {
        this.mobile = mobile;
    }

    public CustomGroup<SearchUserBasicInfo> getVague() {
        return vague;
    }

    public void setVague(CustomGroup<SearchUserBasicInfo> vague) {
        this.vague = vague;
    }

    public CustomGroup<SearchUserBasicInfo> getMelreto() {
        return melreto;
    }

    public void setMelreto(CustomGroup<SearchUserBasicInfo> melreto) {
        this.melreto = melreto;
    }
}
