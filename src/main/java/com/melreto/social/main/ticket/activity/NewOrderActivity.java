/*
 * Order list screen with five status tabs over a ViewPager holding one NewOrderFragment per order
 * type. Tabs and pages share the same index: tapping tab i moves the pager to page i, and
 * selecting page i restyles tab i as active through updatePageTitle. The returnToMainpage intent
 * extra decides whether back, from the title bar or from the system, goes to MainActivity or
 * simply leaves the screen.
 */
package com.melreto.social.main.ticket.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.MelreToTitleBar;
import com.melreto.social.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的订单主页
 */

public class NewOrderActivity extends BaseActivityEx {

    @InjectView(id = R.id.title)
    private MelreToTitleBar title;
    // 全部
    @InjectView(id = R.id.tv_order_status_all)
    private TextView mTvOrderStatusAll;
    // 未支付
    @InjectView(id = R.id.tv_order_status_unpaid)
    private TextView mTvOrderStatusUnpaid;
    // 未收票
    @InjectView(id = R.id.tv_order_status_unreceived)
    private TextView mTvOrderStatusUnreceived;
    // 已完成
    @InjectView(id = R.id.tv_order_status_done)
    private TextView mTvOrderStatusDone;
    // 已取消
    @InjectView(id = R.id.tv_order_status_cancel)
    private TextView mTvOrderStatusCancel;
    @InjectView(id = R.id.view_pager)
    private ViewPager mViewPager;

    private List<NewOrderFragment> mOrderFragments = new ArrayList<>();

    // 订单的类型
    public static final int ORDER_TYPE_ALL = 0;
    /**
     * Each type constant equals its page and tab index, 0 to 4, in the order used by the types
     * array and both tab arrays.
     */
    public static final int ORDER_TYPE_UNPAID = 1;
    public static final int ORDER_TYPE_UNRECEIVED = 2;
    public static final int ORDER_TYPE_DONE = 3;
    public static final int ORDER_TYPE_CANCEL = 4;
    /**
     * Set from the intent in onCreate, and false when the extra is missing.
     */
    private boolean mReturnToMainPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order);
        setOnClickListener();
        // The order of this array fixes the page order and must match the tvs arrays in
        // setOnClickListener and updatePageTitle.
        int[] types = { ORDER_TYPE_ALL , ORDER_TYPE_UNPAID, ORDER_TYPE_UNRECEIVED, ORDER_TYPE_DONE, ORDER_TYPE_CANCEL};
        for (int i = 0; i < types.length; i++) {
            NewOrderFragment orderItemDataFragment = new NewOrderFragment();
            orderItemDataFragment.setOrderType(types[i]);
            mOrderFragments.add(orderItemDataFragment);
        }

        // 点击返回时是否回到主页
        Intent intent = getIntent();
        mReturnToMainPage = intent.getBooleanExtra("returnToMainpage", false);

        // After the activity is recreated, FragmentPagerAdapter may reattach fragments kept by the
        // fragment manager instead of calling getItem, so the shown pages can differ from the
        // instances in mOrderFragments.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mOrderFragments.get(position);
            }

            @Override
            public int getCount() {
                return mOrderFragments.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tabs are restyled only when the selection changes; onCreate makes no call for
                // the first page, so its starting look comes from the layout.
                updatePageTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        title.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the title bar's back through onBackPressed so that both back paths share
                // the mReturnToMainPage check.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mReturnToMainPage) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes the activities above an existing MainActivity in the task, this
            // one included, and FROM_ORDER is passed as the FROM extra; finish is not called here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("FROM", "FROM_ORDER");
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    private void setOnClickListener() {
        TextView[] tvs = new TextView[] { mTvOrderStatusAll, mTvOrderStatusUnpaid, mTvOrderStatusUnreceived, mTvOrderStatusDone, mTvOrderStatusCancel };
        for (int i = 0; i < tvs.length; i++) {
            final TextView v = tvs[i];
            // The tag stores the tab index as an Integer, which onClick unboxes to choose the
            // pager page.
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    mViewPager.setCurrentItem(index);
                }
            });
        }
    }

    private void updatePageTitle(int index) {
        TextView[] tvs = new TextView[] { mTvOrderStatusAll, mTvOrderStatusUnpaid, mTvOrderStatusUnreceived, mTvOrderStatusDone, mTvOrderStatusCancel };
        for (int i = 0; i < tvs.length; i++) {
            // The selected tab gets the bg_new_order_status background and black text; every other
            // tab gets a transparent background and color_999999 text.
            if (i == index) {
                tvs[i].setBackgroundResource(R.drawable.bg_new_order_status);
                tvs[i].setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.black)));
            } else {
                tvs[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                tvs[i].setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.color_999999)));
            }
        }
    }
}
