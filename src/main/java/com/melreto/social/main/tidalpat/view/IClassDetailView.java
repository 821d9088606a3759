package com.melreto.social.main.tidalpat.view;

import com.melreto.social.base.ex.IBaseListView;

/**
 * Music of one classify, paged, with collecting.
 */
public interface IClassDetailView extends IBaseListView {

    void onCollectSuccess(boolean isCollect, int tag);

    void onCollectFailed(boolean isCollect, int tag, int errCode, String errMsg);
}
