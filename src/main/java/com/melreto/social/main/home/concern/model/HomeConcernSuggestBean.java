package com.melreto.social.main.home.concern.model;

import com.melreto.social.bean.AutoType;
import com.melreto.social.main.home.model.VideoOwnerBean;
import java.io.Serializable;

/**
 * A work suggested to signed-out users, with its author. Passed in an Intent.
 */
public class HomeConcernSuggestBean implements AutoType, Serializable {

    private HomeMediaBean media;
    private VideoOwnerBean userInfo;

    public HomeMediaBean getMedia() {
        return media;
    }

    public VideoOwnerBean getUserInfo() {
        return userInfo;
    }
}
