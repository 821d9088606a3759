package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseListView;

/**
 * Collected music list, paged by BaseListPresenter.
 */
public interface ICollectMusicView extends IBaseListView {
}
