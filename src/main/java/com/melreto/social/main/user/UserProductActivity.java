/*
 * Hosts two product pages in a ViewPager with a sliding tab strip and a title bar whose back arrow
 * closes the screen. Both pages are AVProductFragment instances that differ only in product type,
 * 1 for the first and 2 for the second. A FragmentPagerAdapter serves them from mFragmentList and
 * takes tab titles from a string array indexed by page position. No presenter is used.
 */
package com.melreto.social.main.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.main.user.fragment.AVProductFragment;

import java.util.ArrayList;
import java.util.List;

public class UserProductActivity extends BaseActivityEx {
    @InjectView(id = R.id.tab_layout)
    private SlidingTabLayout mSlidingTableLayout;
    @InjectView(id = R.id.view_pager)
    private ViewPager mViewPager;
    @InjectView(id = R.id.title_left_back)
    private ImageView mLeftBack;
    @InjectView(id = R.id.title_content_text)
    private TextView mMiddleTitleView;

    /**
     * Its order sets both the page order and the index used to look up each tab title.
     */
    List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_product);

        // The back arrow is hidden unless shown here, and tapping it finishes this activity.
        mLeftBack.setVisibility(View.VISIBLE);
        mLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProductActivity.this.finish();
            }
        });
        mMiddleTitleView.setText(R.string.user_products);
        mMiddleTitleView.setVisibility(View.VISIBLE);


        // Type 1 goes into the first page; the type has to be set before the fragment is added to
        // the pager.
        AVProductFragment PhotoRecordFragment = new AVProductFragment();
        PhotoRecordFragment.setProductType(1);
        mFragmentList.add(PhotoRecordFragment);

        AVProductFragment VideoRecordFragment = new AVProductFragment();
        VideoRecordFragment.setProductType(2);
        mFragmentList.add(VideoRecordFragment);
        // getPageTitle indexes this array by page position, so it needs at least one entry for
        // each fragment in mFragmentList.
        final String[] titles = this.getResources().getStringArray(R.array.my_products_titles);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        mViewPager.setAdapter(adapter);
        // The tab strip is bound only after the pager has its adapter.
        mSlidingTableLayout.setViewPager(mViewPager);

    }

    @Override
    protected BasePresenter getPresenter() {
        // This screen uses no presenter.
        return null;
    }


}
