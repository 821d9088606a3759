/*
 * Builds a home screen whose ViewPager pages 0 to 3 map to four radio-button tabs, with a sliding
 * indicator that follows swipes. The root view is inflated once and reused whenever the view is
 * recreated. onActivityCreated then wires the pager, indicator, tab styling and click handlers,
 * opens on page 1 and requests index-page update data to cache. Page changes come from three
 * sources: swiping, tab clicks in onClick, and HomeSelectPageEvent posts over EventBus. The
 * EventBus posts are received only between onResume and onPause.
 */
package com.melreto.social.main.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.customview.viewpager.SimpleViewPagerIndicator;
import com.melreto.social.main.home.HomeFragmentViewPagerAdapter;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.news.events.HomeSelectPageEvent;
import com.melreto.social.main.user.userupload.utils.UploadUtil;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.IndexPageCacheUtils;
import com.melreto.social.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFrag extends BaseFragment implements View.OnClickListener {

    private HomeFragmentViewPagerAdapter mAdapter;
    private RadioButton mConcernRb;
    private RadioButton mSelectionRb;
    private RadioButton mPlazaRb;
    private RadioButton mNewsRb;
    /**
     * Kept after the view is destroyed, so onCreateView can return the same inflated hierarchy
     * instead of inflating it again.
     */
    private View mRootView;
    private ViewPager mViewPager;

     @Nullable
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    DebugTool.warn("HomeFrag:onCreateView");
    // A View can have only one parent, so a reused root must be detached from its previous
    // container before the fragment manager adds it again; adding a view that still has a parent
    // throws.
    if (mRootView != null) {            // 当mRootView不为空的时候，直接从父容器中移除
        ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mRootView);
        }
    } else {                            // 让mRootView填充R.layout.fragment_home_index
        // Inflated without a parent, so nothing is attached here; the fragment manager attaches
        // the view this method returns.
        mRootView = inflater.inflate(R.layout.fragment_home_index, null);
    }
    return mRootView;
}

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so page-change events are handled only while the
        // fragment is resumed and the next onResume never registers the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsClickChangePageEvent(HomeSelectPageEvent messageEvent){
        // The event's type is used directly as the page index, in the same order as the tabs: 0
        // concern, 1 selection, 2 plaza, 3 news. MAIN thread mode is what makes touching the
        // ViewPager here allowed.
        mViewPager.setCurrentItem(messageEvent.getType());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView returns the root built there; every lookup below
        // reads from it.
        View view = getView();
        mAdapter = new HomeFragmentViewPagerAdapter(getChildFragmentManager());

        mViewPager = (ViewPager) view.findViewById(R.id.home_fragment_vp);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // destroy and recreate their fragments.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mAdapter);
        final SimpleViewPagerIndicator indicator = (SimpleViewPagerIndicator) view.findViewById(R.id.home_fragment_vp_indicator);
        // The indicator is sized to the adapter's page count and is moved by onPageScrolled below.
        indicator.setCount(mAdapter.getCount());
        indicator.setTabWidth(DensityUtils.dp2px(getActivity(), 19));
        indicator.setIndicatorColor(getResources().getColor(R.color.white));
        View titleLayout = view.findViewById(R.id.home_fragment_title_layout);
        ViewGroup.LayoutParams titleLayoutParams = titleLayout.getLayoutParams();
        // The title area gets half the screen width, e.g. 1080 px gives 1080 * 1 / 2 = 540 px.
        titleLayoutParams.width = ScreenUtils.getScreenWidth() * 1 / 2;
        titleLayout.setLayoutParams(titleLayoutParams);
        mConcernRb = (RadioButton) view.findViewById(R.id.home_fragment_concern_rb);
        mSelectionRb = (RadioButton) view.findViewById(R.id.home_fragment_selection_rb);
        mPlazaRb = (RadioButton) view.findViewById(R.id.home_fragment_plaza_rb);
        mNewsRb = (RadioButton) view.findViewById(R.id.home_fragment_news_rb);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passing the fractional offset moves the indicator continuously while the finger
                // drags, not only when a page settles.
                indicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Each case highlights exactly one tab in white at size 17 and dims the other
                // three to theme_dark_white at 14; a plain number in setTextSize is in sp. A
                // position outside 0 to 3 leaves the styling as it was.
                switch (position)
                {
                    case 0:
                        mConcernRb.setTextColor(getResources().getColor(R.color.white));
                        mSelectionRb.setTextColor(getResources().getColor(R.color.theme_dark_white));
                        mPlazaRb.setTextColor(getResources().getColor(R.color.theme_dark_white));
                        mNewsRb.setTextColor(getResources().getColor(R.color.theme_dark_white));

                        mNewsRb.setTextSize(14);
                        mConcernRb.setTextSize(17);
                        mSelectionRb.setTextSize(14);
                        mPlazaRb.setTextSize(14);
                        break;
                    case 1:
                        mConcernRb.setTextColor(getResources().getColor(R.color.theme_dark_white));
                        mSelectionRb.setTextColor(getResources().getColor(R.color.white));
                        mPlazaRb.setTextColor(getResources().getColor(R.color.theme_dark_white));


                        mConcernRb.setTextSize(14);
                        mSelectionRb.setTextSize(17);
                        mPlazaRb.setTextSize(14);

                        mNewsRb.setTextColor(getResources().getColor(R.color.theme_dark_white));
                        mNewsRb.setTextSize(14);
                        break;
                    case 2:
                        mConcernRb.setTextColor(getResources().getColor(R.color.theme_dark_white));
                        mSelectionRb.setTextColor(getResources().getColor(R.color.theme_dark_white));
                        mPlazaRb.setTextColor(getResources().getColor(R.color.white));

                        mConcernRb.setTextSize(14);
                        mSelectionRb.setTextSize(14);
                        mPlazaRb.setTextSize(17);

                        mNewsRb.setTextColor(getResources().getColor(R.color.theme_dark_white));
                        mNewsRb.setTextSize(14);
                        break;
                    case 3:
                        mConcernRb.setTextColor(getResources().getColor(R.color.theme_dark_white));
                        mSelectionRb.setTextColor(getResources().getColor(R.color.theme_dark_white));
                        mPlazaRb.setTextColor(getResources().getColor(R.color.theme_dark_white));

                        mConcernRb.setTextSize(14);
                        mSelectionRb.setTextSize(14);
                        mPlazaRb.setTextSize(14);

                        mNewsRb.setTextColor(getResources().getColor(R.color.white));
                        mNewsRb.setTextSize(17);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set after the listener is attached, so the move from the default page 0 to page 1
        // dispatches onPageSelected and the selection tab starts highlighted.
        mViewPager.setCurrentItem(1);

        //注册点击事件
        mConcernRb.setOnClickListener(this);
        mSelectionRb.setOnClickListener(this);
        mPlazaRb.setOnClickListener(this);
        mNewsRb.setOnClickListener(this);
        view.findViewById(R.id.home_fragment_seek).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_upload).setOnClickListener(this);

        //请求首页更新
        HomeAPIManager.getInstance().getIndexPageUpdateInfo(new HomeCallBack() {
            @Override
            public void finish(Object obj) {
                // On success the result's string form is handed to IndexPageCacheUtils; the error
                // callback does nothing, so the screen carries on without the update data.
                IndexPageCacheUtils.indexPageFactory(obj.toString());
            }

            @Override
            public void error(String errorStr) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // A tab click only moves the pager; onPageSelected then restyles the tabs. The index used
        // for each tab here must therefore match the case order in onPageSelected.
        switch (view.getId())
        {
            case R.id.home_fragment_seek://搜索
                // 友盟事件统计
                UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_SEARCH");
                SearchManager.getInstance().startSearchActivity(getActivity(), SearchManager.SearchType.MEDIA);
                break;
            case R.id.home_fragment_upload://上传
                // 友盟事件统计
                UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_UPLAOD");
                UploadUtil.startUpload(getContext(), 4, "home");
                break;
            case R.id.home_fragment_concern_rb://关注
                mViewPager.setCurrentItem(0);
                break;
            case R.id.home_fragment_selection_rb://精选
                mViewPager.setCurrentItem(1);
                break;
            case R.id.home_fragment_plaza_rb://广场
                mViewPager.setCurrentItem(2);
                break;
            case R.id.home_fragment_news_rb://新闻
                mViewPager.setCurrentItem(3);
                break;
        }
    }
}
