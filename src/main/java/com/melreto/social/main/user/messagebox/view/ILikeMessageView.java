package com.melreto.social.main.user.messagebox.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.user.messagebox.bean.LikeMessageInfo;

import java.util.List;

/**
 * Like messages, with first-page and load-more callbacks.
 */
public interface ILikeMessageView extends IBaseDataView {

    void onLikeSuccess(List<LikeMessageInfo> infos);

    void onLikeMoreSuccess(List<LikeMessageInfo> infos);

    void onLikeFail(int code, String msg);

    void onLikeMoreFail(int code, String msg);
}
