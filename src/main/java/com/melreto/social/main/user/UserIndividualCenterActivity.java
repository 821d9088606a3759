package com.melreto.social.main.user;

import android.os.Bundle;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.main.user.fragment.UserIndividualCenterFragment;

/**
 * The individual centre of the logged-in user on a screen of its own; the fragment draws its own
 * header, so the title bar is hidden.
 */
public class UserIndividualCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fragment_host);
        hideTitle();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_host, UserIndividualCenterFragment.newInstance())
                    .commit();
        }
    }
}
