package com.melreto.social.main.tidalpat.activity;

import android.os.Bundle;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;

/**
 * Plays tidal pat videos one page at a time. The play detail (TidalPlayFragment) reads this
 * screen's Intent: "listType" with "list" and "position", "pageType", "moduleId", "subType",
 * "loadMoreEnable", "from", or "mediaId" with "retrieveMediaInfo", or the protocol id.
 */
public class TidalPatPlayDetailActivity extends BaseAppCompatActivity {

    private TidalPlayFragment mPlayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tidal_pat_play_detail);
        mPlayFragment = (TidalPlayFragment) getSupportFragmentManager().findFragmentById(R.id.tidal_pat_play_detail_container);
        if (mPlayFragment == null) {
            mPlayFragment = new TidalPlayFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tidal_pat_play_detail_container, mPlayFragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        mPlayFragment.onBackPressed();
        super.onBackPressed();
    }
}
