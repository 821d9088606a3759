package com.melreto.social.main.postbar.postlist.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.customview.viewpager.ScrollbleViewPager;

/**
 * 我的帖子: the posts the user sent (CreatedPostsFragment) and the posts the user took part in
 * (JoinedPostsFragment), one tab each. Each page loads its own list through its presenter.
 */
public class PostListActivity extends BaseActivityEx {
    @InjectView(id = R.id.tab_layout)
    private SlidingTabLayout tabLayout;
    @InjectView(id = R.id.view_pager)
    private ScrollbleViewPager viewPager;
    private String[] titles;
    /**
     * Page 0 is the posts sent, page 1 the posts joined; R.array.post_list_titles has a title
     * for each.
     */
    private Fragment[] fragments = new Fragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        setBack();
        setHeadTitle(R.string.post_list_title);
        titles = getResources().getStringArray(R.array.post_list_titles);
        fragments[0] = new CreatedPostsFragment();
        fragments[1] = new JoinedPostsFragment();
        viewPager.setAdapter(new PostListAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    class PostListAdapter extends FragmentPagerAdapter {

        PostListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
