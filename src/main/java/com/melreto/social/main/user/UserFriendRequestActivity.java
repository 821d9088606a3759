package com.melreto.social.main.user;

/**
 * The friend requests I received, opened from the friends list: the new friends screen under
 * this name.
 */
public class UserFriendRequestActivity extends UserNewFriendActivity {
}
