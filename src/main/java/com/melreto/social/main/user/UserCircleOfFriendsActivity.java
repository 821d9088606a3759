/*
 * Hosts CircleAndFriendFragment in the shared fragment host layout, under a title bar with a back
 * button and the my-circle title.
 */
package com.melreto.social.main.user;

import android.os.Bundle;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.main.lbs.frag.CircleAndFriendFragment;

/**
 * My circles and friends (conversations, friends, circles) on a screen of its own.
 */
public class UserCircleOfFriendsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fragment_host);
        setBack();
        setHeadTitle(R.string.home_page_my_circle_tip);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing again would swap it for a new instance and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_host, new CircleAndFriendFragment())
                    .commit();
        }
    }
}
