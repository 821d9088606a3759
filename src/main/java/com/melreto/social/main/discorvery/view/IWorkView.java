package com.melreto.social.main.discorvery.view;

import com.melreto.social.base.ex.IBaseListView;

/**
 * Discover works list, paged.
 */
public interface IWorkView extends IBaseListView {
}
