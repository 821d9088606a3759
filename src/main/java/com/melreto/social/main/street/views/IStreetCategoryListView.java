package com.melreto.social.main.street.views;

import com.melreto.social.base.ex.IBaseListView;

/**
 * A street category's list of works, paged.
 */
public interface IStreetCategoryListView extends IBaseListView {
}
