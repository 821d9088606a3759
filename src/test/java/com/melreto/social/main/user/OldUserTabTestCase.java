package com.melreto.social.main.user;

import android.support.v4.app.FragmentActivity;

import com.melreto.social.main.frag.UserFrag;

import org.robolectric.Robolectric;

/**
 * Jobs that start from the old user tab (UserFrag), whose only host, LastestMainActivity, nothing
 * starts: the tests show it in a plain host, user 7 logged in.
 */
public abstract class OldUserTabTestCase extends UserJobsTestCase {

    protected FragmentActivity openUserTab() {
        loginAs("7", "Seven");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserFrag()).commitNow();
        return host;
    }
}
