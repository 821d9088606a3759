package com.melreto.social.main.tidalpat.view;

import com.melreto.social.main.user.views.IPersonalFollowsListView;

/**
 * Call-friends dialog: the signed-in user's follows, to mention in a tidal pat.
 */
public interface ITidalPatCallFriendsView extends IPersonalFollowsListView {
}
