/*
 * Shows the user's orders as five swipeable pages, each a UserOrderAllFrag bound to its own order
 * list path, with a row of radio buttons and an indicator acting as tabs. Tapping a button moves
 * the ViewPager to the matching index. Swiping moves the indicator through onPageScrolled and
 * recolors the buttons through onPageSelected. The TAG constants, the button array in
 * onPageSelected, the fragment order in getItem and ALL_PAGE_COUNT must all follow the same page
 * order, from all orders at index 0 to the comment page at index 4.
 */
package com.melreto.social.main.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.customview.viewpager.SimpleViewPagerIndicator;
import com.melreto.social.main.user.fragment.UserOrderAllFrag;
import com.melreto.social.utils.DensityUtils;

/**
 * 我的订单
 *
 */
public class UserMyOrderActivity extends BaseFragmentActivity implements View.OnClickListener {

    RadioButton mRbAll, mRbUnpaid, mRbUnsend, mRbUntake, mRbUnComment;
    ViewPager mViewPager;
    UserMyCollectionAdapter mPagerAdapter;
    UserOrderAllFrag mAllFrag, mUnPayFrag, mUnSendFrag, mUntakeFrag, mUnCommentFrag;

    SimpleViewPagerIndicator mIndicator;

    /**
     * Page count given to both the adapter and the indicator; changing it needs a matching
     * fragment, button and TAG constant.
     */
    private final int ALL_PAGE_COUNT = 5;
    private final int TAG_ALL = 0;
    private final int TAG_UNPAID = 1;
    private final int TAG_UNSEND = 2;
    private final int TAG_UNTAKE = 3;
    private final int TAG_UNCOMMENT = 4;
    private int mCurrentPageIndex = 0;

    public View viewNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_my_order);
        // findView must run before initView, which uses every view it looks up.
        findView();
        initView();
    }

    private void findView() {
        mRbAll = (RadioButton) findViewById(R.id.user_myorder_all);
        mRbUnpaid = (RadioButton) findViewById(R.id.user_myorder_unpaid);
        mRbUnsend = (RadioButton) findViewById(R.id.user_myorder_unsend);
        mRbUntake = (RadioButton) findViewById(R.id.user_myorder_untake);
        mRbUnComment = (RadioButton) findViewById(R.id.user_myorder_uncomment);
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.user_myorder_indicator);
        mViewPager = (ViewPager) findViewById(R.id.vp_user_order);

    }

    private void initView() {
        setBack();

        // Each page gets its list path and a type number from 1 to 5, one more than its pager
        // index.
        mAllFrag = new UserOrderAllFrag("app2/order/all_order_list", 1);
        mUnPayFrag = new UserOrderAllFrag("app2/order/unpayed", 2);
        mUnSendFrag = new UserOrderAllFrag("app2/order/unshipped", 3);
        mUntakeFrag = new UserOrderAllFrag("app2/order/shipped", 4);
        mUnCommentFrag = new UserOrderAllFrag("app2/order/commentOnce", 5);

        mPagerAdapter = new UserMyCollectionAdapter(getSupportFragmentManager());

        mIndicator.setCount(ALL_PAGE_COUNT);
        // Each indicator tab is 30dp wide, converted to pixels for the screen density.
        mIndicator.setTabWidth(DensityUtils.dp2px(this, 30f));
        mIndicator.setIndicatorColor(getResources().getColor(R.color.tag_selected_text_color));

        mRbAll.setChecked(true);

        mRbAll.setOnClickListener(this);
        mRbUnpaid.setOnClickListener(this);
        mRbUnComment.setOnClickListener(this);
        mRbUnsend.setOnClickListener(this);
        mRbUntake.setOnClickListener(this);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Passes the page index and the fraction swiped so the indicator slides between
                // tabs; at position 1 with offset 0.5 it sits halfway between the second and third
                // tabs.
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPageIndex = position;
                // Button order here must match page order: the button at index position gets the
                // selected colour and every other button gets the grey one.
                RadioButton[] buttons = {mRbAll, mRbUnpaid, mRbUnsend, mRbUntake, mRbUnComment};
                for (int i = 0; i < buttons.length; i++) {
                    if (i == position) {
                        buttons[i].setTextColor(getResources().getColor(R.color.tag_selected_text_color));
                    } else {
                        buttons[i].setTextColor(getResources().getColor(R.color.color_666666));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener only reacts to later page changes, so the first button's selected colour is
        // set here by hand to match the checked first page.
        mRbAll.setTextColor(getResources().getColor(R.color.tag_selected_text_color));

    }

    @Override
    public void onClick(View v) {
        // Maps each button id to its page index; when the page actually changes, the pager fires
        // onPageSelected, which recolors the buttons.
        switch (v.getId()) {
            case R.id.user_myorder_all:
                mViewPager.setCurrentItem(TAG_ALL);
                break;
            case R.id.user_myorder_unpaid:
                mViewPager.setCurrentItem(TAG_UNPAID);
                break;
            case R.id.user_myorder_unsend:
                mViewPager.setCurrentItem(TAG_UNSEND);
                break;
            case R.id.user_myorder_untake:
                mViewPager.setCurrentItem(TAG_UNTAKE);
                break;
            case R.id.user_myorder_uncomment:
                mViewPager.setCurrentItem(TAG_UNCOMMENT);
                break;
        }
    }

    class UserMyCollectionAdapter extends FragmentStatePagerAdapter {

        public UserMyCollectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments built in initView rather than new ones, so initView must run
            // before the pager asks for pages; any position above 3 yields the comment page.
            if (position == 0) {
                return mAllFrag;
            } else if (position == 1) {
                return mUnPayFrag;
            } else if (position == 2) {
                return mUnSendFrag;
            } else if (position == 3) {
                return mUntakeFrag;
            } else {
                return mUnCommentFrag;
            }
        }

        @Override
        public int getCount() {
            return ALL_PAGE_COUNT;
        }
    }
}
