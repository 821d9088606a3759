/*
 * Shows two ticket-buying fragments for one show in a ViewPager, with two radio buttons acting as
 * tabs. The show passed in the "detailInfo" extra sets the title and is given to both fragments.
 * Swiping the pager checks the matching button. Checking a button unchecks the other, moves the
 * pager and switches which underline view is visible. So either input keeps the other in step.
 */
package com.melreto.social.main.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.melreto.social.R;
import com.melreto.social.adapter.CommFragmentPagerAdapter;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.main.frag.BuyAuctionTicketFrag;
import com.melreto.social.main.frag.BuyingPlatfromTicketFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * 演出详情页--买票Activity
 */
public class BuyingActivity extends BaseFragmentActivity implements RadioButton.OnCheckedChangeListener {
    private RadioButton rbtnPlatformTicket, rbtnAuctionTicket;
    private View vieButtom, vieButtom2;
    /**
     * viewPager
     */
    private ViewPager viewPager;
    /**
     * 平台票 拍卖票 Fragment集合
     */
    private List<Fragment> list;
    private ShowDetailInfo detailInfo;
    private FragmentManager fragmentManager = null;
    public Fragment cacheFrag = null;
    private BuyAuctionTicketFrag auctionTicketFrag  = null;
    private BuyingPlatfromTicketFrag platformTicketFrag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buying_ticket);
        // Read before initView because the header title comes from this object. A missing extra
        // would make getName throw.
        detailInfo = (ShowDetailInfo) getIntent().getSerializableExtra("detailInfo");
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(detailInfo.getName());
        fragmentManager = getSupportFragmentManager();

        vieButtom = findViewById(R.id.view_buttom_line);
        vieButtom2 = findViewById(R.id.view_buttom_line2);
        rbtnPlatformTicket = (RadioButton) findViewById(R.id.rbtn_platform_ticket);
        rbtnAuctionTicket = (RadioButton) findViewById(R.id.rbtn_auction_ticket);
        viewPager = (ViewPager) findViewById(R.id.vp_buy_ticket);
        initViewPager();
        // The listeners are attached before the platform button is checked, so that first check
        // runs onCheckedChanged. This selects page 0 and shows the first underline when the screen
        // opens.
        rbtnAuctionTicket.setOnCheckedChangeListener(this);
        rbtnPlatformTicket.setOnCheckedChangeListener(this);
        rbtnPlatformTicket.setChecked(true);
    }

    /**
     * 初始化ViewPager并与底部RadioButton关联
     */
    private void initViewPager() {
        list = new ArrayList<Fragment>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("platform",detailInfo);
        platformTicketFrag = new BuyingPlatfromTicketFrag();
        platformTicketFrag.setArguments(bundle);
        auctionTicketFrag = new BuyAuctionTicketFrag();
        // Both fragments get the same Bundle, so each finds the show under the "platform" key.
        auctionTicketFrag.setArguments(bundle);
        list.add(platformTicketFrag);
        list.add(auctionTicketFrag);
        viewPager.setAdapter(new CommFragmentPagerAdapter(getSupportFragmentManager(), list));
        //关联滑动和tab切换
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Checking a button that is already checked does not notify the listener, so
                // syncing from a page change does not loop back into setCurrentItem.
                if (position == 0) {
                    rbtnPlatformTicket.setChecked(true);
                } else if (position == 1) {
                    rbtnAuctionTicket.setChecked(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other button fires this method again with isChecked false, which matches
        // neither branch and does nothing. Example: tapping the auction button checks it, unchecks
        // the platform button, moves to page 1 and swaps the underlines.
        if (buttonView.getId() == rbtnPlatformTicket.getId() && isChecked) {
            rbtnAuctionTicket.setChecked(false);
            viewPager.setCurrentItem(0);
            vieButtom.setVisibility(View.VISIBLE);
            vieButtom2.setVisibility(View.GONE);
        } else if (buttonView.getId() == rbtnAuctionTicket.getId() && isChecked) {
            rbtnPlatformTicket.setChecked(false);
            viewPager.setCurrentItem(1);
            vieButtom.setVisibility(View.GONE);
            vieButtom2.setVisibility(View.VISIBLE);
        }
    }
}
