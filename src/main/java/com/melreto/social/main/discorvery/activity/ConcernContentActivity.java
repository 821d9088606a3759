/*
 * Shows a single HomeConcernFragmentNew under a back button and the follow title.
 */
package com.melreto.social.main.discorvery.activity;

import android.os.Bundle;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.main.home.homenew.frag.HomeConcernFragmentNew;

/**
 * The works of the users the signed-in user follows, opened from the discover page's head.
 */
public class ConcernContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern_content);
        setBack();
        setHeadTitle(getString(R.string.home_concern));
        // The fragment manager restores the fragment after the activity is recreated, so adding it
        // only on first creation avoids stacking a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.concern_content_container, new HomeConcernFragmentNew())
                    .commit();
        }
    }
}
