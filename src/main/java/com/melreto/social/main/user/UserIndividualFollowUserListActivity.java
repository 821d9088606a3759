package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;

import com.melreto.social.base.BaseApplication;

/**
 * The users a user follows, opened from the individual pages: the follow list screen under this
 * name.
 */
public class UserIndividualFollowUserListActivity extends UserFollowUsersListActivity {

    // The extra UserFollowUsersListActivity reads the user id from
    private static final String TARGET_ID_KEY = "targetId";

    public static void startActivity(Context context, String targetId) {
        Intent intent = new Intent(BaseApplication.m_appContext, UserIndividualFollowUserListActivity.class);
        intent.putExtra(TARGET_ID_KEY, targetId);
        context.startActivity(intent);
    }
}
