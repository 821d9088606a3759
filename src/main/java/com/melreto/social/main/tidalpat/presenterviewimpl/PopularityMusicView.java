package com.melreto.social.main.tidalpat.presenterviewimpl;

import com.melreto.social.base.ex.IBaseListView;

/**
 * Popular music list, paged by BaseListPresenter.
 */
public interface PopularityMusicView extends IBaseListView {
}
