package com.melreto.social.main.home.concern.model;

import java.io.Serializable;
import java.util.List;

/**
 * The concern (following) page: the followed users and their works, grouped by day.
 */
public class HomeConcernBean implements Serializable {

    private List<HomeFollowBean> followList;
    private List<HomeDailyMediaListBean> dailyMediaList;

    public List<HomeFollowBean> getFollowList() {
        return followList;
    }

    public List<HomeDailyMediaListBean> getDailyMediaList() {
        return dailyMediaList;
    }
}
