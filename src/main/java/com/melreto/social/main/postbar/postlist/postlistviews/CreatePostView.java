/*
 * View contract for the created-post list, adding nothing to the base list view.
 */
package com.melreto.social.main.postbar.postlist.postlistviews;

import com.melreto.social.base.ex.IBaseListView;

public interface CreatePostView extends IBaseListView {
}
