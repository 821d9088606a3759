/*
 * Builds a two-page home screen, a follow feed and a featured feed, with a sliding tab strip, a
 * search button and a header whose background fades as the featured feed scrolls. The EventBus
 * subscription runs from onCreateView to onDestroyView. In that time it reacts to orientation
 * changes and to TidalPat upload progress and completion. Page switches and hiding the fragment
 * post HomeListPageChangeEvent. The adapter records the live featured fragment in
 * homeMainBestFrag, which onPageSelected reads to turn its scroll offset into header alpha through
 * uploadAlpha.
 */
package com.melreto.social.main.frag;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.customview.CircleProgressView;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.customview.viewpager.ScrollbleViewPager;
import com.melreto.social.customview.viewpager.infiniteviewpager.indicator.PageIndicator;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.home.homenew.event.HomeListConfigurationChangedEvent;
import com.melreto.social.main.home.homenew.event.HomeListPageChangeEvent;
import com.melreto.social.main.home.homenew.frag.HomeConcernFragmentNew;
import com.melreto.social.main.home.homenew.frag.HomeMainBestFrag;
import com.melreto.social.main.home.homenew.presenter.HomeNewPresenter;
import com.melreto.social.main.home.homenew.view.IHomeNewView;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.recordingstudio.demostudio.model.bean.RecordingDemoBean;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.tidalpat.record.bean.TidalPatUploadEvent;
import com.melreto.social.main.tidalpat.record.bean.TidalPatUploadFinishEvent;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragNew extends BaseFragmentEx implements View.OnClickListener, IHomeNewView {
    private View view;
    private ScrollbleViewPager myViewPager;
    private List<VideoCate> mVideoCates = new ArrayList<>();
    private ViewPagerAdapter adapter;
    private HomeNewPresenter mpresenter;
    private SlidingTabLayout tabLayout;
    /**
     * Points at the fragment on page 1; the adapter sets it whenever that fragment is created or
     * restored, and onPageSelected reads it to compute header alpha.
     */
    private HomeMainBestFrag homeMainBestFrag;
    /**
     * headViewBack is the header background whose alpha fades; headView is the whole title area,
     * hidden in landscape.
     */
    private View headViewBack, headView;

    @Override
    protected BasePresenter getPresenter() {
        // Created on the first request and then reused, so every caller gets the same presenter
        // instance.
        if (mpresenter == null) {
            mpresenter = new HomeNewPresenter();
        }
        return mpresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_home_new, container, false);
        // Registered here and unregistered in onDestroyView, so events arrive for as long as the
        // view exists, including while the fragment is hidden.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        initView();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private boolean hasInitLocal;

    private void initView() {
        headViewBack = view.findViewById(R.id.view_head_back);
        headView = view.findViewById(R.id.layout_head_title);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.home_main_tab_layout);
        myViewPager = (ScrollbleViewPager) view.findViewById(R.id.myViewPager);
        myViewPager.setPageMarginDrawable(R.drawable.bg_home_common_drak_line);
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        myViewPager.setAdapter(adapter);
        tabLayout.setViewPager(myViewPager);
        view.findViewById(R.id.img_search).setOnClickListener(this);
        // Opens on the featured page. The listener is added only afterwards, so this first switch
        // never reaches onPageSelected below and does not set the header alpha.
        myViewPager.setCurrentItem(1);
        // Only the OnPageChangeListener part of PageIndicator is used; its indicator methods are
        // left empty.
        myViewPager.addOnPageChangeListener(new PageIndicator() {
            @Override
            public void setViewPager(ViewPager view) {

            }

            @Override
            public void setViewPager(ViewPager view, int initialPosition) {

            }

            @Override
            public void setCurrentItem(int item) {

            }

            @Override
            public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {

            }

            @Override
            public void notifyDataSetChanged() {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Posted on every selection before the header update, whichever page is chosen.
                EventBus.getDefault().post(new HomeListPageChangeEvent());
                if (position == 0) {
                    uploadAlpha(255);
                } else if (position == 1) {

                    // Height of the featured page's header area, 380/750 of the screen width; e.g.
                    // a 1080 px screen gives 1080 * 380 / 750 = 547 after integer division.
                    int height = ScreenUtils.getScreenWidth() * 380 / 750;

                    // Maps the scroll onto a 0 to 256 scale across the scrollable span. If dp2px
                    // returned 145, the span is 547 - 145 = 402, and a scroll of 201 gives 256 *
                    // 201 / 402 = 128. Larger scrolls exceed 255, hence the clamp below.
                    int curIndex = 256 * homeMainBestFrag.getMyScrollY() / (height - DensityUtils.dp2px(48.5f));

                    uploadAlpha(curIndex > 255 ? 255 : curIndex);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding posts the event; becoming visible again posts nothing.
        if (hidden) {
            EventBus.getDefault().post(new HomeListPageChangeEvent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                SearchManager.getInstance().startSearchActivity(getActivity(), SearchManager.SearchType.MEDIA);
                break;
        }
    }


    /**
     * Two fixed pages: 0 is the follow feed and 1 the featured feed. Any other position would
     * yield no fragment and an empty title, but getCount limits requests to 0 and 1.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment already held by the FragmentManager without
            // calling getItem, e.g. after state restore. The reference is refreshed here so it
            // points at the instance actually shown.
            Object item = super.instantiateItem(container, position);
            if (position == 1) {
                homeMainBestFrag = (HomeMainBestFrag) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new HomeConcernFragmentNew();
            } else if (position == 1) {
                // The new featured fragment is given this fragment, and the reference is stored at
                // creation as well.
                homeMainBestFrag = new HomeMainBestFrag(HomeFragNew.this);
                fragment = homeMainBestFrag;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            if (position == 0) {
                title = getString(R.string.home_concern);
            } else if (position == 1) {
                title = getString(R.string.home_selection_best);
            }
            return title;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onGetHomeClassifySuccess(List<VideoCate> classifys) {
        //保存首页分类
        HomeCacheUtil.saveHomeClassify(classifys);
        // Refilled in place, then the adapter is told its data changed.
        mVideoCates.clear();
        mVideoCates.addAll(classifys);
        adapter.notifyDataSetChanged();
        mVideoCates = classifys;
    }

    @Override
    public void onGetHomeClassifyFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigChangedEvent(final HomeListConfigurationChangedEvent homeListConfigurationChangedEvent) {
        // Portrait shows the title area and allows swiping between pages; landscape hides it and
        // locks the pager on its current page.
        boolean isPort = homeListConfigurationChangedEvent.isPort();
        headView.setVisibility(isPort ? View.VISIBLE : View.GONE);
        myViewPager.setScrollble(isPort);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTidalPatUpload(final TidalPatUploadEvent tidalPatUploadEvent) {
        // Each upload event resets the ring to 0 and installs a new listener bound to these views.
        final CircleProgressView circleRecordView = (CircleProgressView) getView().findViewById(R.id.upload_progress);
        circleRecordView.setProgress(0F);
        final View uploadView = getView().findViewById(R.id.upload_layout);
        // When no upload is running, the upload indicator is hidden and no listener is installed.
        if (TidalPatRecordManager.getInstance().isUploading()) {
            uploadView.setVisibility(View.VISIBLE);
            TidalPatRecordManager.getInstance().setTidalPatUploadListener(new TidalPatRecordManager.TidalPatUploadListener() {
                @Override
                public void progress(float progress) {
                    circleRecordView.setProgress(progress);
                }

                @Override
                public void fail(String msg) {
                    uploadView.setVisibility(View.GONE);
                    // Uses the application context, so showing the toast does not need the
                    // fragment to be attached.
                    ToastTool.showShort(AppUtil.getApplicationContext(), msg);
                }

                @Override
                public void finish(int videoId, int integral, final TidalPatRecordDraftBean tidalPatRecordDraftBean) {
                    uploadView.setVisibility(View.GONE);
                    ActivityManager am = (ActivityManager) AppUtil.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                    // Reads the class name of the top activity in the most recent task to decide
                    // whether the share screen should open.
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    String topClassName = cn.getClassName();
                    // The share screen opens only when neither recording screen is on top and the
                    // fragment still has an activity; the finish event and the report below are
                    // sent either way.
                    if (!topClassName.contains("TidalPatRecordUploadActivity") && !topClassName.contains("TidalPatRecordVideoActivity") && getActivity() != null) {
                        ActivityUtils.startTidalShareActivity(getActivity(), videoId, tidalPatRecordDraftBean.getVideoCover(), 50);
                    }
                    EventBus.getDefault().post(new TidalPatUploadFinishEvent());
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", videoId);
                    // Each flag is reported as 0 or 1; e.g. a draft with music id 0, beauty off
                    // and an empty video name reports isHasBackgroundMusic 0, isHasMeiYan 0 and
                    // isHasTitle 0.
                    map.put("isHasBackgroundMusic",(tidalPatRecordDraftBean.getMusicId()==0?0:1));
                    map.put("isHasMeiYan", tidalPatRecordDraftBean.isOpenBeauty() ? 1 : 0);
                    map.put("isHasSpecialEffects", tidalPatRecordDraftBean.isHasSpecialEffects() ? 1 : 0);
                    map.put("isHasTitle", TextUtils.isEmpty(tidalPatRecordDraftBean.getVideoName()) ? 0 : 1);
                    map.put("isHasFilter", tidalPatRecordDraftBean.isHasFilter() ? 1 : 0);
                    EventReport.reportEventEx("shoot.finish.publish", map);

                }

                @Override
                public void audioFinish(int audioId, int integral, String message, RecordingStudioInformationBean recordingStudioInformationBean) {

                }

                @Override
                public void audioDemoFinish(int audioId, int integral, String message, RecordingDemoBean recordingDemoBean) {

                }

                @Override
                public void cancel() {

                }
            });
        } else {
            uploadView.setVisibility(View.GONE);
        }
    }

    public void uploadAlpha(int curIndex) {
        // Maps 0 to 255 onto a view alpha of 0.0 to 1.0: 255 gives fully opaque and 128 gives
        // about 0.5.
        headViewBack.setAlpha((float) (curIndex / 255.0));
    }
}
