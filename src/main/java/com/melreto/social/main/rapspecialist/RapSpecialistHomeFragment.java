/*
 * Fragment that shows a banner carousel and three fixed-slot sections: up to three ranked tracks,
 * up to three musicians and up to six new tracks. On activity creation it sets up the section
 * headers, pull-to-refresh and a title fade driven by scrolling. It renders any cached home data
 * at once, then starts a refresh that asks the presenter for banners and home data. The presenter
 * answers through the IRapSpecialistHomeView callbacks, which rebuild the slots and store fresh
 * data in the cache. Follow results are posted on the default EventBus and come back through
 * onFollowUser, which redraws the musician section.
 */
package com.melreto.social.main.rapspecialist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.main.rapspecialist.bean.FollowUserEvent;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistHomeBean;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.rapspecialist.presenter.RapSpecialistHomePresenter;
import com.melreto.social.main.rapspecialist.views.IRapSpecialistHomeView;
import com.melreto.social.main.rapspecialist.weight.SmartScrollView;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RapSpecialistHomeFragment extends BaseFragmentEx
        implements IRapSpecialistHomeView, View.OnClickListener {
    /**
     * Pull-to-refresh container; its handler starts both presenter requests, and several of the
     * answer callbacks end the refresh.
     */
    private PtrFrameLayout mPtrFrameLayout;
    /**
     * Assigned only when banner data first arrives, so it is null before that and the scroll
     * listener checks for it.
     */
    private CarouselView mCarouselView;
    /**
     * Only ever assigned inside getPresenter, so that method must have run before a refresh or a
     * follow click uses this field.
     */
    private RapSpecialistHomePresenter mRapSpecialistHomePresenter;
    /**
     * Last home data shown, either read from the cache or taken from the latest successful
     * response.
     */
    private RapSpecialistHomeBean mRapSpecialistHomeBean;
    /**
     * The musician list currently rendered; onFollowUser edits these entries in place and redraws
     * from them.
     */
    private List<RapSpecialistHomeBean.MusicerBean> mMusicerBeen;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        return LayoutInflater.from(container.getContext())
                .inflate(R.layout.activity_rap_specialist_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroyView, so each view instance holds one subscription;
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        initTitles();
        // 搜索
        getView().findViewById(R.id.rap_specialist_home_search_layout).setOnClickListener(this);
        // 下拉刷新
        mPtrFrameLayout = (PtrFrameLayout) getView().findViewById(R.id.rap_specialist_home_pull_view);
        // Both requests start together and answer independently; getRapSpecialistHomeFinish,
        // getRapSpecialistHomeError and getRapSpecialistHomeBannerFinish each call
        // refreshComplete.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
               /*
                * 加载轮播图
                */
                mRapSpecialistHomePresenter.getRapSpecialistHomeBannerData();
               /*
                * 加载首页数据
                */
                mRapSpecialistHomePresenter.getRapSpecialistHomeData();
            }
        });
        // Only pull-down refresh is used here; load-more stays off.
        mPtrFrameLayout.setLoadMoreEnable(false);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        // 标题透明动画
        final View titleBackgroundView =
                getView().findViewById(R.id.rap_specialist_home_title_background_view);
        final SmartScrollView smartScrollView =
                (SmartScrollView) getView().findViewById(R.id.rap_specialist_home_scroll_view);
        smartScrollView.setOnScrollChangeListener(new SmartScrollView.OnScrollChangeListener() {
            @Override
            public void onScroll(int l, int t) {
                // Until banner data has created and laid out the carousel there is no height to
                // scale against, so the title background stays fully transparent.
                if (mCarouselView == null || mCarouselView.getHeight() == 0) {
                    titleBackgroundView.setAlpha(0);
                    return;
                }
                // Alpha grows linearly with the scroll offset over the carousel height minus the
                // title height: with a 480 px carousel and an 80 px title, t = 200 gives 200 / 400
                // = 0.5 and t = 400 gives 1.0.
                float alpha = (float) t
                        / (mCarouselView.getHeight() - titleBackgroundView.getHeight());
                titleBackgroundView.setAlpha(alpha);
            }
        });
        /**
         * 读取缓存
         */
        mRapSpecialistHomeBean =
                (RapSpecialistHomeBean) HomeCacheUtil.getObject(
                        HomeCacheUtil.CacheType.HOME_SAVE_KEY_RAP_SPECIALIST);
        // Cached data, if present, is rendered straight away so the screen is filled before the
        // network answers; the refresh below then replaces it.
        if (mRapSpecialistHomeBean != null) {
            initRanking(mRapSpecialistHomeBean.getRank());
            initMusician(mRapSpecialistHomeBean.getMusicer());
            initNewRap(mRapSpecialistHomeBean.getNew_rap());
        }

        // Starts the refresh handler set above, which needs the presenter created by getPresenter.
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Lazily creates one presenter and returns that same instance on every later call.
        if (mRapSpecialistHomePresenter == null) {
            mRapSpecialistHomePresenter = new RapSpecialistHomePresenter();
        }
        return mRapSpecialistHomePresenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserEvent event) {
        // Matches by musician id and updates each matching entry. It then redraws all three
        // musician slots from the same list, so the follow button and followed tag show the new
        // state. It runs on the main thread because it touches views.
        for (RapSpecialistHomeBean.MusicerBean musicerBean : mMusicerBeen) {
            if (musicerBean.getId() == event.getUid()) {
                musicerBean.setIsFollow(event.isFollow());
            }
        }
        initMusician(mMusicerBeen);
    }

    @Override
    public void getRapSpecialistHomeError(String error) {
        // Shows the error and ends the refresh; the content already on screen, cached or earlier,
        // is left as it is.
        ToastTool.showShort(getActivity(), error);
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void getRapSpecialistHomeFinish(RapSpecialistHomeBean rapSpecialistHomeBean) {
        // Renders the three sections, then writes the new data to the cache so the next
        // onActivityCreated can show it before refreshing.
        mRapSpecialistHomeBean = rapSpecialistHomeBean;

        initRanking(mRapSpecialistHomeBean.getRank());
        initMusician(mRapSpecialistHomeBean.getMusicer());
        initNewRap(mRapSpecialistHomeBean.getNew_rap());
        HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.HOME_SAVE_KEY_RAP_SPECIALIST,
                mRapSpecialistHomeBean);

        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void getRapSpecialistHomeBannerError(String error) {

    }

    @Override
    public void getRapSpecialistHomeBannerFinish(final ArrayList<TidalBannerBean> bannerBeanList) {
        // 轮播
        mCarouselView = (CarouselView) getView().findViewById(R.id.rap_specialist_home_carouse_view);
        // Height is 48% of the screen width; for example a 1080 px screen gives (int) 518.4 = 518
        // px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (ScreenUtil.getScreenWidth() * 0.48f));
        mCarouselView.setLayoutParams(params);
        mCarouselView.setOnBannerClickListener(new CarouselView.OnBannerClickListener() {
            @Override
            public void onItemClick(View clickedView) {
                PageEventReport.reportClickEvent(800000070);
            }
        });
        List<String> imgUrls = new ArrayList<>();
        List<String> jumpUrls = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // The three lists are filled in the same order, so index i in each refers to the same
        // banner.
        for (TidalBannerBean bean : bannerBeanList) {
            imgUrls.add(bean.getFileKey());
            jumpUrls.add(bean.getProtocol());
            // The numeric banner id is turned into text by concatenation to fit the String list
            // the carousel takes.
            ids.add(bean.getBannerId() + "");
        }
        mCarouselView.setJumpUrls(jumpUrls);
        mCarouselView.setData(imgUrls);
        mCarouselView.setIds(ids);
        // The indicator is shown only with two or more banners; a single banner shows none.
        mCarouselView.showIndicator(bannerBeanList.size() > 1);

        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void followUserFinish(RapSpecialistHomeBean.MusicerBean musicerBean) {
        FollowUserEvent event = new FollowUserEvent();
        event.setUid(musicerBean.getId());
        event.setFollow(musicerBean.isIsFollow());
        EventBus.getDefault().post(event);
    }

    @Override
    public void followUserError(String error) {
        ToastTool.showShort(getActivity(), error);
    }

    /**
     * The three section headers reuse one layout, so the same child ids are looked up inside each
     * header's own root to set its icon, name and label.
     */
    private void initTitles() {
        View view = this.getView();
        View rankingTitleView = view.findViewById(R.id.rap_specialist_home_title_ranking);
        ((ImageView) rankingTitleView.findViewById(R.id.layout_rap_specialist_title_img))
                .setImageResource(R.mipmap.icon_top);
        ((TextView) rankingTitleView.findViewById(R.id.layout_rap_specialist_title_name_txt))
                .setText(R.string.rap_specialist_original_rap);
        ((TextView) rankingTitleView.findViewById(R.id.layout_rap_specialist_title_more_txt))
                .setText(R.string.rap_specialist_all);

        View musicianTitleView = view.findViewById(R.id.rap_specialist_home_title_musician);
        ((ImageView) musicianTitleView.findViewById(R.id.layout_rap_specialist_title_img))
                .setImageResource(R.mipmap.icon_musicman);
        ((TextView) musicianTitleView.findViewById(R.id.layout_rap_specialist_title_name_txt))
                .setText(R.string.rap_specialist_hot_musician);
        ((TextView) musicianTitleView.findViewById(R.id.layout_rap_specialist_title_more_txt))
                .setText(R.string.rap_specialist_all);

        View newRapTitleView = view.findViewById(R.id.rap_specialist_home_title_new_rap);
        ((ImageView) newRapTitleView.findViewById(R.id.layout_rap_specialist_title_img))
                .setImageResource(R.mipmap.icon_new);
        ((TextView) newRapTitleView.findViewById(R.id.layout_rap_specialist_title_name_txt))
                .setText(R.string.rap_specialist_new_rap);
        ((TextView) newRapTitleView.findViewById(R.id.layout_rap_specialist_title_more_txt))
                .setText(R.string.rap_specialist_all);

        // The ranking and new-rap links open the same activity; only the ranking one adds
        // isOriginal = true.
        rankingTitleView.findViewById(R.id.layout_rap_specialist_title_more_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageEventReport.reportClickEvent(800000072);
                        Intent intent = new Intent(getActivity(),
                                RapSpecialistNewRapActivity.class);
                        intent.putExtra("isOriginal", true);
                        getActivity().startActivity(intent);
                    }
                });
        musicianTitleView.findViewById(R.id.layout_rap_specialist_title_more_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageEventReport.reportClickEvent(800000077);
                        Intent intent = new Intent(getActivity(),
                                RapSpecialistMusicianActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
        newRapTitleView.findViewById(R.id.layout_rap_specialist_title_more_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageEventReport.reportClickEvent(800000082);
                        Intent intent = new Intent(getActivity(),
                                RapSpecialistNewRapActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
    }

    /**
     * Fills exactly three fixed slots from the first three tracks; later tracks are not shown. A
     * missing track leaves its slot INVISIBLE so the row keeps its layout; for example two tracks
     * fill slots 1 and 2 and hide slot 3.
     */
    public void initRanking(final ArrayList<MusicPlayBean> rankBeen) {
        View mainView = this.getView();
        for (int i = 0; i < 3; i++) {
            View rootView = null;
            switch (i) {
                case 0:
                    rootView = mainView.findViewById(R.id.rap_specialist_home_ranking_music_1);
                    break;
                case 1:
                    rootView = mainView.findViewById(R.id.rap_specialist_home_ranking_music_2);
                    break;
                case 2:
                    rootView = mainView.findViewById(R.id.rap_specialist_home_ranking_music_3);
                    break;
            }
            if (rankBeen.size() > i) {
                rootView.setVisibility(View.VISIBLE);
                ImageView imageView =
                        (ImageView) rootView.findViewById(R.id.layout_rap_specialist_music_img);
                GlideImgManager.loadImage(getActivity(), rankBeen.get(i).getCover(), imageView,
                        new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
                ((TextView) rootView.findViewById(R.id.layout_rap_specialist_music_name_txt))
                        .setText(rankBeen.get(i).getName());
                ((TextView) rootView.findViewById(R.id.layout_rap_specialist_music_author_txt))
                        .setText(rankBeen.get(i).getAuthor());
                // The loop index is copied into a final local so the click listener can capture
                // it.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageEventReport.reportClickEvent(800000071);
                        // The player is handed the whole list together with the tapped position
                        // rather than the single track.
                        MusicPlayManager.getInstance()
                                .startMusicPlayActivity(getActivity(), rankBeen, finalI);
                    }
                });
            } else {
                rootView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stores the list first so onFollowUser can later update and redraw the same entries. Unlike
     * the track sections, slots with no musician use GONE and collapse.
     */
    public void initMusician(final List<RapSpecialistHomeBean.MusicerBean> musicerBeen) {
        mMusicerBeen = musicerBeen;
        View mainView = this.getView();
        for (int i = 0; i < 3; i++) {
            View rootView = null;
            switch (i) {
                case 0:
                    rootView = mainView.findViewById(R.id.rap_specialist_home_musician_1);
                    break;
                case 1:
                    rootView = mainView.findViewById(R.id.rap_specialist_home_musician_2);
                    break;
                case 2:
                    rootView = mainView.findViewById(R.id.rap_specialist_home_musician_3);
                    break;
            }
            if (musicerBeen.size() > i) {
                rootView.setVisibility(View.VISIBLE);
                ImageView imageView =
                        (ImageView) rootView.findViewById(R.id.layout_rap_specialist_musician_img);
                GlideImgManager.loadImage(getActivity(), musicerBeen.get(i).getAvatar(), imageView,
                        new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                ((TextView) rootView.findViewById(R.id.layout_rap_specialist_musician_name_txt))
                        .setText(musicerBeen.get(i).getNickname());
                View concernView =
 rootView.findViewById(R.id.layout_rap_specialist_musician_concern_img);
                // The followed tag and the follow button are exact opposites. The tag shows when
                // the musician is already followed or is the logged-in user, whose id is compared
                // as text with the app's uid; otherwise the button shows.
                rootView.findViewById(R.id.layout_rap_specialist_musician_concern_tag).setVisibility(
                        musicerBeen.get(i).isIsFollow() || String.valueOf(musicerBeen.get(i).getId())
                                .equals(BaseMainApp.getInstance().uid) ? View.VISIBLE : View.GONE);
                concernView.setVisibility(musicerBeen.get(i).isIsFollow()
                        || String.valueOf(musicerBeen.get(i).getId())
                        .equals(BaseMainApp.getInstance().uid) ? View.GONE : View.VISIBLE);
                final int finalI = i;
                concernView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The follow request is sent only when checkLoginActivity returns true.
                        if (ActivityUtils.checkLoginActivity(getActivity())) {
                            PageEventReport.reportClickEvent(800000079);
                            mRapSpecialistHomePresenter.followUser(musicerBeen.get(finalI));
                        }
                    }
                });
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageEventReport.reportClickEvent(800000080);
                        Intent intent = new Intent(getActivity(),
                                RapSpecialistMusicianHomeActivity.class);
                        intent.putExtra("mTargetId", musicerBeen.get(finalI).getId());
                        startActivity(intent);
                    }
                });
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Six slots in two rows of three: row 2 is hidden at three or fewer tracks, row 1 only at
     * zero. For example four tracks show both rows, fill slots 1 to 4 and leave slots 5 and 6
     * INVISIBLE.
     */
    public void initNewRap(final ArrayList<MusicPlayBean> newRapBeen) {
        View mainView = this.getView();
        // 无数据
        mainView.findViewById(R.id.rap_specialist_home_new_music_row_2)
                .setVisibility(newRapBeen.size() <= 3 ? View.GONE : View.VISIBLE);
        mainView.findViewById(R.id.rap_specialist_home_new_music_row_1)
                .setVisibility(newRapBeen.size() <= 0 ? View.GONE : View.VISIBLE);

        for (int i = 0; i < 6; i++) {
            View rootView = null;
            switch (i) {
                case 0:
                    rootView = mainView.findViewById(R.id.rap_specialist_home_new_music_1);
                    break;
                case 1:
                    rootView = mainView.findViewById(R.id.rap_specialist_home_new_music_2);
                    break;
                case 2:
                    rootView = mainView.findViewById(R.id.rap_specialist_home_new_music_3);
                    break;
                case 3:
                    rootView = mainView.findViewById(R.id.rap_specialist_home_new_music_4);
                    break;
                case 4:
                    rootView = mainView.findViewById(R.id.rap_specialist_home_new_music_5);
                    break;
                case 5:
                    rootView = mainView.findViewById(R.id.rap_specialist_home_new_music_6);
                    break;
            }
            if (newRapBeen.size() > i) {
                rootView.setVisibility(View.VISIBLE);
                ImageView imageView =
                        (ImageView) rootView.findViewById(R.id.layout_rap_specialist_music_img);
                GlideImgManager.loadImage(getActivity(), newRapBeen.get(i).getCover(), imageView,
                        new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
                ((TextView) rootView.findViewById(R.id.layout_rap_specialist_music_name_txt))
                        .setText(newRapBeen.get(i).getName());
                ((TextView) rootView.findViewById(R.id.layout_rap_specialist_music_author_txt))
                        .setText(newRapBeen.get(i).getAuthor());
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageEventReport.reportClickEvent(800000081);
                        MusicPlayManager.getInstance()
                                .startMusicPlayActivity(getActivity(), newRapBeen, finalI);
                    }
                });
            } else {
                rootView.setVisibility(View.INVISIBLE);
                rootView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search layout registers this listener, so only its id is handled; the search
        // screen is opened with null as the second argument.
        switch (v.getId()) {
            case R.id.rap_specialist_home_search_layout:
                // 搜索
                SearchManager.getInstance().startSearchActivity(getActivity(), null);
                break;
        }
    }

}
