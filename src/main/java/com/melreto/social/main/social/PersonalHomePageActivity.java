/*
 * Shows a user's profile page: the user id from the launching intent feeds a profile request,
 * whose reply fills the header views, and two tab fragments, videos and collections, held in a
 * view pager. The radio buttons and the pager drive each other, so choosing a tab turns the page
 * and swiping checks the matching tab. While the outer scroll view scrolls, the tab strip is moved
 * between a spot inside the scrolling content and a pinned spot. The threshold for that move is
 * the bottom of the header layout, measured once the window has focus.
 */
package com.melreto.social.main.social;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommFragmentPagerAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.bean.SocialUserInfo;
import com.melreto.social.customview.CircularImageView;
import com.melreto.social.customview.PullableView.SocialPullScrollView;
import com.melreto.social.customview.SocialCustomViewPager;
import com.melreto.social.main.frag.PersonalCollectFrag;
import com.melreto.social.main.frag.PersonalPageVideoFrag;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 */
public class PersonalHomePageActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener,
        SocialPullScrollView.OnScrollListener {

    private SocialPullScrollView myScrollView;

    private ImageView imgBackground;

    private CircularImageView imgHead;

    private ImageView imgLevel;

    private TextView tvNick, tvPlace;

    private RadioGroup myRadioGroup;

    private RelativeLayout rlayout;

    private SocialCustomViewPager myViewPager;

    private List<Fragment> fragmentList;

    private PersonalPageVideoFrag videoFrag;

    private PersonalCollectFrag collectFrag;

    /**
     * search02 is the tab strip's place inside the scrolling content and search01 its pinned
     * place; onScroll moves linFlows from one to the other.
     */
    private LinearLayout search01, search02;

    private LinearLayout linFlows;

    /**
     * Scroll offset in pixels at which the strip becomes pinned; it is the header's bottom edge
     * and stays 0 until onWindowFocusChanged fills it.
     */
    private int searchLayoutTop;

    private RadioButton rbtnVideo, rbtnCollect;

    private SocialUserInfo socialUserInfo;

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personal_page);
        // Passed as it is to the profile request and, through one shared Bundle, to both
        // fragments.
        userId = getIntent().getStringExtra("userId");
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.personal_title);
        myScrollView = (SocialPullScrollView) findViewById(R.id.sv_home);
        imgHead = (CircularImageView) findViewById(R.id.img_head);
        imgLevel = (ImageView) findViewById(R.id.img_level);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvPlace = (TextView) findViewById(R.id.tv_place);
        imgBackground = (ImageView) findViewById(R.id.img_background);
        search01 = (LinearLayout) findViewById(R.id.search01);
        search02 = (LinearLayout) findViewById(R.id.search02);
        linFlows = (LinearLayout) findViewById(R.id.lin_flows);
        rlayout = (RelativeLayout) findViewById(R.id.rlayout);
        myRadioGroup = (RadioGroup) findViewById(R.id.rg_tabs);
        myViewPager = (SocialCustomViewPager) findViewById(R.id.my_view_pager);
        rbtnVideo = (RadioButton) findViewById(R.id.rbtn_video);
        rbtnCollect = (RadioButton) findViewById(R.id.rbtn_collect);
        // Pulling in either direction is turned off below, so the view is used only for plain
        // scrolling and its scroll callbacks.
        myScrollView.setOnScrollListener(this);
        myScrollView.setPullDown(false);
        myScrollView.setPullUp(false);

        initViewPager();

        // Listeners are attached before rbtnVideo is checked, so the initial check, if it changes
        // the state, already runs onCheckedChanged and selects page 0.
        rbtnVideo.setOnCheckedChangeListener(this);
        rbtnCollect.setOnCheckedChangeListener(this);
        rbtnVideo.setChecked(true);

        httpPost();
    }

    private void httpPost() {
        String relativeUrl = "user/home";
        RequestParams params = new RequestParams();
        params.put("id", userId);
        // The reply arrives later in PersonalTask.resultObjectCallBack, which stores it and calls
        // initData; until then the header views stay empty.
        ConnectUtil.getRequest(this, relativeUrl, params, new PersonalTask(this, 2, SocialUserInfo.class));
    }

    private void initData() {
        // Runs only after socialUserInfo has been set from the reply; note that tvPlace receives
        // the signature.
        BaseApplication.imageLoader.displayImage(socialUserInfo.getHead(), imgHead, BaseApplication.headOptions);
        tvNick.setText(socialUserInfo.getNick());
        tvPlace.setText(socialUserInfo.getSignature());
        BaseApplication.imageLoader.displayImage(socialUserInfo.getBackground(), imgBackground, BaseApplication.longRoundOptions);
    }

    private void initViewPager() {
        fragmentList = new ArrayList<Fragment>();
        // List order fixes the page indexes, 0 for videos and 1 for collections, and both tab
        // listeners rely on those numbers.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        videoFrag = new PersonalPageVideoFrag();
        collectFrag = new PersonalCollectFrag();
        videoFrag.setArguments(bundle);
        collectFrag.setArguments(bundle);
        fragmentList.add(videoFrag);
        fragmentList.add(collectFrag);
        myViewPager.setAdapter(new CommFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pageNum) {
                // Swiping checks the tab for the new page; that check in turn calls
                // onCheckedChanged, which asks for the page already shown.
                myRadioGroup.requestFocus();
                if (pageNum == 0) {
                    rbtnVideo.setChecked(true);
                } else if (pageNum == 1) {
                    rbtnCollect.setChecked(true);
                }
            }

        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Read here rather than in onCreate because view bounds are set only after layout,
            // which has happened once the window gains focus; for example, a header ending 600 px
            // down pins the strip once scrollY reaches 600.
            searchLayoutTop = rlayout.getBottom();

        }
    }

    @Override
    public void onScroll(int scrollY) {
        if (scrollY >= searchLayoutTop) {
            // The parent checks make a move happen only when the threshold is crossed, not on
            // every scroll event; the view is removed before it is added because a view can have
            // only one parent.
            if (linFlows.getParent() != search01) {
                search02.removeView(linFlows);
                search01.addView(linFlows);
            }
        } else {
            if (linFlows.getParent() != search02) {
                search01.removeView(linFlows);
                search02.addView(linFlows);
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Called for both buttons when the selection changes, once for the one unchecked and once
        // for the one checked; because it reads the buttons' current states rather than isChecked,
        // both calls pick the same page.
        myRadioGroup.requestFocus();
        if (rbtnVideo.isChecked()) {
            myViewPager.setCurrentItem(0);
        } else if (rbtnCollect.isChecked()) {
            myViewPager.setCurrentItem(1);
        }
    }

    /**
     * Handles the profile reply: a result fills the header through initData, while an error only
     * shows a generic toast and leaves the header empty.
     */
    private class PersonalTask extends AsyncCallBack<SocialUserInfo> {

        public PersonalTask(Context context, int returnType, @SuppressWarnings("rawtypes") Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultObjectCallBack(TaskResult<SocialUserInfo> result) {
            super.resultObjectCallBack(result);
            socialUserInfo = result.getData();
            initData();
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            ToastTool.showShort(PersonalHomePageActivity.this, R.string.error_unknown);
        }
    }
}
