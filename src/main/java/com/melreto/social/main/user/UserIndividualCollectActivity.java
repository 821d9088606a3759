/*
 * Shows one user's collections in a swipe-back screen with two tabs under a sliding tab strip:
 * music, and other collections for the user id passed in the extra. init() reads the id, builds
 * both fragments, then attaches the pager adapter and the tab strip in that order.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.BaseSwipeBackActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.main.user.fragment.UserCollectMusicFragment;
import com.melreto.social.main.user.fragment.UserIndividualOtherCollectFragment;

public class UserIndividualCollectActivity extends BaseSwipeBackActivity {
    private static final int FRAGMENTS_SIZE = 2;
    /**
     * Intent extra key that carries the target user's id from startActivity() to init().
     */
    private static final String TARGET_ID_KEY = "targetIdKey";

    @InjectView(id = R.id.tab_layout) private SlidingTabLayout tabLayout;
    @InjectView(id = R.id.iv_individual_collect_back) private ImageView ivCollectBack;
    @InjectView(id =  R.id.view_pager) private ViewPager mViewPager;

    /**
     * Page instances are built once in initFragments(); the adapter serves them by index.
     */
    private Fragment[] fragments = new Fragment[FRAGMENTS_SIZE];
    private IndividualCollectAdapter mAdapter;
    private String userId;

    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, UserIndividualCollectActivity.class);
        intent.putExtra(TARGET_ID_KEY, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_individual_collect);
        init();
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    private void init() {
        // Read before initFragments(), because the second page is created with this id.
        userId = getIntent().getStringExtra(TARGET_ID_KEY);
        initFragments();
        mAdapter = new IndividualCollectAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Runs after the adapter is set, so the tab strip has the pages and their titles to show.
        tabLayout.setViewPager(mViewPager);
        initEvents();
    }

    private void initEvents() {
        ivCollectBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen through the swipe-back base instead of a plain finish().
                scrollToFinishActivity();
            }
        });
    }

    private void initFragments() {
        fragments[0] = new UserCollectMusicFragment();
        fragments[1] = UserIndividualOtherCollectFragment.newInstance(userId);
    }



    class IndividualCollectAdapter extends FragmentPagerAdapter {
        /**
         * Titles are matched to pages by index, so the array needs at least as many entries as
         * there are fragments.
         */
        private String[] titles = getResources().getStringArray(R.array.individual_collect_items);

        public IndividualCollectAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt page; FragmentPagerAdapter calls this only when it has no
            // fragment yet for that position.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
