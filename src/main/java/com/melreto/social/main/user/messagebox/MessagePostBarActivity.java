/*
 * Hosts a two-page message screen: a ViewPager with a SlidingTabLayout above it. Both pages are
 * PosrbarReceiverFragment instances, told apart only by the "messageFrom" argument, which is 1 for
 * the first page and 2 for the second. onCreate inflates the layout, then initView binds the
 * views, builds the pager and wires the back button to finish. The adapter reads pages from the
 * fragments array and titles from the message_comment_types array, both by position.
 */
package com.melreto.social.main.user.messagebox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.main.user.messagebox.fragment.PosrbarReceiverFragment;

public class MessagePostBarActivity extends BaseActivityEx {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView ivLeftBack;
    private ImageView imgEdit;
    /**
     * Filled in initViewPager before the adapter is created; its length is the page count the
     * adapter reports.
     */
    private Fragment[] fragments = new Fragment[2];
    private CommentTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_message_postbar);
        initView();
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter is used by this activity.
        return null;
    }

    private void initView() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ivLeftBack = (ImageView) findViewById(R.id.iv_left_back);
        imgEdit = (ImageView) findViewById(R.id.iv_edit);
        // Runs after viewPager and tabLayout are found, because initViewPager uses both.
        initViewPager();

        ivLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void initViewPager(){
        fragments[0] = new PosrbarReceiverFragment();
        Bundle senderBundle = new Bundle();
        senderBundle.putInt("messageFrom", 1);
        fragments[0].setArguments(senderBundle);

        fragments[1] = new PosrbarReceiverFragment();
        Bundle receiverBundle = new Bundle();
        receiverBundle.putInt("messageFrom", 2);
        fragments[1].setArguments(receiverBundle);

        adapter = new CommentTypeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tab layout can read the page count and the titles from
        // the adapter.
        tabLayout.setViewPager(viewPager);
    }

    class CommentTypeAdapter extends FragmentPagerAdapter {
        /**
         * Needs at least two entries, one per page, because getPageTitle indexes it with positions
         * 0 and 1.
         */
        private String[] titles = getResources().getStringArray(R.array.message_comment_types);
        public CommentTypeAdapter(FragmentManager fm) {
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
