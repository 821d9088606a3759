/*
 * Callbacks for the masters list: follow and unfollow each report the affected master and message
 * on success, or an error code and message on failure.
 */
package com.melreto.social.main.discorvery.view;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.discorvery.bean.DiscoverMasterInfo;

/**
 * Masters list, paged, with following.
 */
public interface IMasterView extends IBaseListView {

    void ConcernSuccess(DiscoverMasterInfo masterInfo, String msg);

    void ConcernFailed(int code, String msg);

    void CancelConcernSuccess(DiscoverMasterInfo masterInfo, String msg);

    void CancleCOncernFailed(int code, String msg);
}
