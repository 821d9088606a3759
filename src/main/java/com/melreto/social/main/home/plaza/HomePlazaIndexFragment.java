/*
 * Shows a pull-to-refresh list of plaza themes, topped by an image carousel header that appears
 * only when banners exist. onActivityCreated wraps the theme adapter in RecyclerAdapterWithHF and
 * then in a header wrapper, fills the list from the cache and starts a refresh. That refresh
 * fetches the banners and the first page of 20 themes, and load-more appends further pages.
 * Opening a theme stores its bean in the HomeAPIManager singleton, and onStart later puts that
 * bean back into the list by themeId. The follow buttons call followTheme, which changes local
 * state only after the server succeeds.
 */
package com.melreto.social.main.home.plaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.plaza.model.HomePlazaIndexBean;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.event.PersonalSheetFollowEvent;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现Fragment
 */

public class HomePlazaIndexFragment extends BaseFragment {
    /**
     * 刷新控件
     */
    private PtrFrameLayout mPullFrameLayout;
    /**
     * 广场主题列表
     */
    private CustomGroup<HomePlazaIndexBean> mPlazaIndexBeen;

    /**
     * 广场主题列表Adapter
     */
    HomePlazaIndexRecyclerAdapter mPlazaIndexRecyclerAdapter;

    /**
     * This wrapper is the adapter actually set on the RecyclerView, so every list change is
     * announced through its notifyDataSetChanged; it is also where the carousel is added or
     * removed as a header.
     */
    HomePlazaIndexRecyclerHeaderWrapper mHeaderAndFooterWrapper;

    /**
     * 轮播控件
     */
    private CarouselView mCarouseView;

    /**
     * The view is inflated without attaching it to the container, because the fragment manager
     * attaches the returned view itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_plaza_index, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view made by onCreateView, so the lookups here and in
        // initPullWeight need onCreateView to have run first.
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.home_plaza_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        //初始化上拉下拉控件
        initPullWeight();

        //主题广场列表
        mPlazaIndexBeen = new CustomGroup<>();
        // The adapter keeps this same CustomGroup instance, so the later clear/addAll calls change
        // its data in place. It must exist before initHeaderAdapter, which wraps it.
        mPlazaIndexRecyclerAdapter = new HomePlazaIndexRecyclerAdapter(getActivity(), mPlazaIndexBeen,
                R.layout.item_home_plaza_index_recycler);
        // This has to run before setAdapter and before any refresh, because it creates
        // mHeaderAndFooterWrapper and mCarouseView, which later callbacks use.
        initHeaderAdapter();
        recyclerView.setAdapter(mHeaderAndFooterWrapper);

        //设置缓存数据
        try {
            // The cached list is shown at once so the screen is not empty while the network
            // request runs. A failed read or cast is caught and printed, and the list then stays
            // empty.
            CustomGroup<HomePlazaIndexBean> homePlazaIndexBeen = (CustomGroup<HomePlazaIndexBean>) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.HOME_SAVE_KEY_PLAZA_DATA);
            if (homePlazaIndexBeen != null) {
                mPlazaIndexBeen.clear();
                mPlazaIndexBeen.addAll(homePlazaIndexBeen);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // autoRefresh starts onRefreshBegin, so the banner and the first page are requested as
        // soon as the view is built, and their results replace the cached items.
        mPullFrameLayout.autoRefresh();

    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public HomePlazaIndexFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        //做进入详情页后数据对比
        if (HomeAPIManager.getInstance().getHomePlazaIndexBean() != null) {
            // The list is searched for the first item whose themeId equals the stored bean's. For
            // example, with themes 5, 8 and 9 and a stored id of 8, index becomes 1, and the
            // stored object replaces the item at position 1. If nothing matches, index stays -1
            // and the list is unchanged.
            int index = -1;
            for (int i = 0; i < mPlazaIndexBeen.size(); i++) {
                if (mPlazaIndexBeen.get(i).getThemeId() == HomeAPIManager.getInstance().getHomePlazaIndexBean().getThemeId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mPlazaIndexBeen.remove(index);
                mPlazaIndexBeen.add(index, HomeAPIManager.getInstance().getHomePlazaIndexBean());
            }

        }
        // The wrapper is notified even when no stored bean exists, so each onStart rebinds the
        // whole list.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    private void initPullWeight() {

        mPullFrameLayout = (PtrFrameLayout) getView().findViewById(R.id.home_selection_ranking_list_child_frame);
        // Drags that are mostly horizontal are told not to start a pull-to-refresh.
        mPullFrameLayout.disableWhenHorizontalMove(true);


        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            // The banner request and the list request are sent independently. The list always
            // restarts at offset 0 with a page size of 20, and the refresh ends only when the list
            // request answers.
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                //请求轮播图
                requestBanner();

                //   请求数据
                HomeAPIManager.getInstance().getPlazaIndexList(0, 20, new HomeCallBack() {
                    @Override
                    public void finish(Object object) {
                        // The response is saved to the cache before it is shown, so the next
                        // launch starts from this data. Any result that is not a CustomGroup, null
                        // included, is treated as a data error.
                        if (object != null && object instanceof CustomGroup) {
                            CustomGroup<HomePlazaIndexBean> homeVideoBeens = (CustomGroup<HomePlazaIndexBean>) object;
                            HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.HOME_SAVE_KEY_PLAZA_DATA, homeVideoBeens);

                            // The list is cleared and refilled in place so the adapter keeps its
                            // reference to the same object.
                            mPlazaIndexBeen.clear();
                            mPlazaIndexBeen.addAll(homeVideoBeens);
                            mHeaderAndFooterWrapper.notifyDataSetChanged();
                        } else {
                            ToastTool.showShort(getActivity(),
                                    R.string.home_data_error);
                        }

                        // The refresh indicator is closed on both success and bad data. Load-more
                        // is switched on here but not in error(), so it is enabled only after a
                        // refresh that returned a response.
                        mPullFrameLayout.refreshComplete();
                        mPullFrameLayout.setLoadMoreEnable(true);
                    }

                    @Override
                    public void error(String message) {
                        ToastTool.showShort(getActivity(), message);
                        mPullFrameLayout.refreshComplete();
                    }
                });
            }
        });


        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The current list size is used as the offset. With 20 items loaded, the next
                // request starts at 20. Items that came from the cache count toward this offset
                // too.
                HomeAPIManager.getInstance().getPlazaIndexList(mPlazaIndexBeen.size(),
                        20, new HomeCallBack() {
                            @Override
                            public void finish(Object object) {
                                if (object != null && object instanceof CustomGroup) {
                                    CustomGroup<HomePlazaIndexBean> homeVideoBeens = (CustomGroup<HomePlazaIndexBean>) object;
                                    mPlazaIndexBeen.addAll(homeVideoBeens);
                                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                                    // true is passed when the page held any items and false when
                                    // it came back empty. The bad-data and error paths always pass
                                    // true.
                                    mPullFrameLayout.loadMoreComplete((homeVideoBeens.size() > 0 ? true : false));
                                } else {
                                    ToastTool.showShort(getActivity(),
                                            R.string.home_data_error);
                                    mPullFrameLayout.loadMoreComplete(true);
                                }
                            }

                            @Override
                            public void error(String message) {
                                ToastTool.showShort(getActivity(), message);
                                mPullFrameLayout.loadMoreComplete(true);
                            }
                        });
            }
        });

    }

    /**
     * 处理Recycler Header Adapter
     */
    private void initHeaderAdapter() {
        // 处理HeaderView
        RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(mPlazaIndexRecyclerAdapter);
        // The adapter chain is: theme adapter, then RecyclerAdapterWithHF, then this header
        // wrapper.
        mHeaderAndFooterWrapper = new HomePlazaIndexRecyclerHeaderWrapper(adapterWithHF);

        mCarouseView = new CarouselView(getActivity());
        // The carousel is given this event key string for its own event reporting.
        mCarouseView.setUmengEventKey("EVENT_ID_TOPIC_BANNER");

        // The carousel height is the screen width scaled by 334/750 using integer division. For
        // example, a width of 1080 gives 1080*334/750 = 480.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(
                PtrFrameLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenWidth() * 334 / 750);
        layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(getActivity(), 14));
        mCarouseView.setLayoutParams(layoutParams);
    }

    /**
     * 请求轮播图数据
     */
    private void requestBanner() {
        //请求轮播图片数据
        HomeAPIManager.getInstance().getHomeBannerList(HomeAPIManager.BannerType.HOME_PLAZA, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                // The image keys and jump protocols are collected into two parallel lists, so
                // index i of each list describes the same banner. The raw list is cached first for
                // use by the error path.
                if (object != null && object instanceof List) {
                    List<BannerBean> bannerList = (List<BannerBean>) object;
                    HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.HOME_SAVE_KEY_PLAZA_BANNER, bannerList);
                    List<String> imgs = new ArrayList<String>();
                    List<String> urls = new ArrayList<String>();
                    for (BannerBean bannerBean : bannerList) {
                        imgs.add(bannerBean.getFileKey());
                        urls.add(bannerBean.getProtocol());
                    }

                    mCarouseView.setData(imgs);
                    mCarouseView.setJumpUrls(urls);
                    // An empty banner list removes the carousel header, and a non-empty one adds
                    // it, so the header follows the latest server result.
                    if (imgs.size() <= 0) {
                        mHeaderAndFooterWrapper.removeHeaderView(mCarouseView);
                    } else {
                        mHeaderAndFooterWrapper.addHeaderView(mCarouseView);
                    }
                }
            }

            @Override
            public void error(String message) {
                // On error, the cached banners are shown instead. If there is no cache, the loop
                // fails on null, the exception is caught, and the carousel keeps its old data.
                // This path never adds or removes the header.
                try {
                    List<BannerBean> bannerList = (List<BannerBean>) HomeCacheUtil.
                            getObject(HomeCacheUtil.CacheType.HOME_SAVE_KEY_PLAZA_BANNER);
                    List<String> imgs = new ArrayList<String>();
                    List<String> urls = new ArrayList<String>();
                    for (BannerBean bannerBean : bannerList) {
                        imgs.add(bannerBean.getFileKey());
                        urls.add(bannerBean.getProtocol());
                    }

                    mCarouseView.setData(imgs);
                    mCarouseView.setJumpUrls(urls);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //关注去关注
    private void followTheme(final HomePlazaIndexBean plazaIndexBean) {
        // The request asks for the opposite of the current follow state. The bean itself is
        // changed only after the server confirms.
        HomeAPIManager.getInstance().followTheme(!plazaIndexBean.isIsFollow(), plazaIndexBean.getThemeId(), new HomeCallBack() {
            @Override
            public void finish(Object object) {
                // The flag is flipped and the count moves by one in the same direction. For
                // example, an unfollowed theme with 10 followers becomes followed with 11.
                plazaIndexBean.setIsFollow(!plazaIndexBean.isIsFollow());
                if (plazaIndexBean.isIsFollow()) {
                    plazaIndexBean.setFollowNum(plazaIndexBean.getFollowNum() + 1);
                } else {
                    plazaIndexBean.setFollowNum(plazaIndexBean.getFollowNum() - 1);
                }
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                // A follow-change event is posted and the theme id is reported only after the
                // local state has been updated.
                PersonalSheetFollowEvent.post();
                EventReport.reportEvent("subject.subjectList.detail.follow",
                        String.valueOf(plazaIndexBean.getThemeId()));
            }

            @Override
            public void error(String message) {
                // On failure only a toast appears, and the bean keeps its previous state.
                ToastTool.showShort(getActivity(), message);
            }
        });
    }

    /**
     * 广场主题列表Adapter
     */
    class HomePlazaIndexRecyclerAdapter extends CommRecyclerViewAdapter<HomePlazaIndexBean> {

        public HomePlazaIndexRecyclerAdapter(Context context, CustomGroup<HomePlazaIndexBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(final CommRecyclerViewHolder holder, final HomePlazaIndexBean plazaIndexBean) {
            // The cover is sized to 16:9 from the screen width minus its side margins. For
            // example, 1080 minus two 30px margins gives 1020, so the height is 1020*9/16 = 573.
            View layoutView = holder.getView(R.id.home_plaza_item_cover_layout);
            //设置16:9宽高比例
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
            int height = ScreenUtils.getScreenWidth() - params.leftMargin - params.rightMargin;
            height = height * 9 / 16;
            params.height = height;
            layoutView.setLayoutParams(params);

            // updateTime is multiplied by 1000L, so the product is computed as a long and a large
            // int value cannot overflow.
            holder.setText(R.id.home_plaza_item_update_time_txt,
                    (getString(R.string.home_update_time) + DateUtil.getMessageStringDate(plazaIndexBean.getUpdateTime() * 1000L)));
            holder.setText(R.id.home_plaza_item_concern_count_txt, (plazaIndexBean.getFollowNum() + getString(R.string.home_plaza_has_followed)));
            holder.setText(R.id.home_plaza_item_content_txt, plazaIndexBean.getName());

            //设置关注/已关注

            TextView followTxt = (TextView) holder.getView(R.id.home_plaza_item_concern_btn);
            // The follow button's look comes from the bean's current flag, so it updates whenever
            // notifyDataSetChanged rebinds the row.
            PersonalSheetHelper.newInstance().updateFollow(followTxt, plazaIndexBean.isIsFollow());

            ImageView coverImg = (ImageView) holder.getView(R.id.home_plaza_item_cover_img);
            GlideImgManager.loadImage(
                    getActivity(),
                    plazaIndexBean.getCover(),
                    coverImg,
                    new GlideConfigInfo(
                            GlideConfigType.IMG_TYPE_LANDSCAPE));

            holder.setOnClickListener(R.id.home_plaza_item_concern_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in are sent to LoginActivity, and no follow request
                    // is sent.
                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        return;
                    }
                    UMengUtils.onEvent(mContext,"EVENT_ID_TOPIC_LIST");
                    // Unfollowing first shows a confirm dialog, with the argument -1 passed as is.
                    // Following goes straight to followTheme.
                    if (plazaIndexBean.isIsFollow()) {
                        //显示取消Pop
                        CommonSelectDialog.show(mContext, -1, new CommonSelectDialog.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(int position) {
                                followTheme(plazaIndexBean);
                            }
                        }, mContext.getString(R.string.home_page_sheet_cancel_follow_tip));
                    } else {
                        followTheme(plazaIndexBean);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped bean is stored in the singleton before the detail page opens.
                    // onStart reads it back to bring this list in line with changes made on that
                    // page.
                    HomeAPIManager.getInstance().setHomePlazaIndexBean(plazaIndexBean);
                    //进入详情页
                    Intent intent = new Intent(getActivity(), HomePlazaDetailsActivity.class);

                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Both convert hooks are empty because the carousel header view is set up where it is created,
     * so there is nothing to bind per position.
     */
    class HomePlazaIndexRecyclerHeaderWrapper extends HeaderAndFooterWrapper {

        public HomePlazaIndexRecyclerHeaderWrapper(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {
            // Left Empty
        }

        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int headerPosition) {
            // Left Empty
        }
    }
}
