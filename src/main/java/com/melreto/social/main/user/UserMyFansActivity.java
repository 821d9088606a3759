/*
 * Hosts UserMyAllFansFragment in the shared fragment host layout, under a title bar with a back
 * button and the fans title.
 */
package com.melreto.social.main.user;

import android.os.Bundle;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.main.user.fragment.UserMyAllFansFragment;

/**
 * All my fans, by letter, on a screen of its own.
 */
public class UserMyFansActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fragment_host);
        setBack();
        setHeadTitle(R.string.home_concern_fans);
        // Only on a fresh start, since after recreation the fragment manager restores the fragment
        // and replacing would discard it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_host, new UserMyAllFansFragment())
                    .commit();
        }
    }
}
