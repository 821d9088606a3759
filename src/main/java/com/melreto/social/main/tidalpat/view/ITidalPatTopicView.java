package com.melreto.social.main.tidalpat.view;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.tidalpat.bean.TidalPatTopicDescBean;

/**
 * A topic's tidal pat videos, paged, and the topic's description.
 */
public interface ITidalPatTopicView extends IBaseListView {

    void onGetTopicDescSuccess(TidalPatTopicDescBean topicDesc);

    void onGetTipicDescFailed(int code, String msg);
}
