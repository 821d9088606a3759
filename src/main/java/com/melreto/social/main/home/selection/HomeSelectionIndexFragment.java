/*
 * Shows the featured home page: a vertical RecyclerView inside a pull-to-refresh layout, fed by
 * three adapters in a chain. SelectionRecyclerAdapter draws ranking rows,
 * SelectionRecyclerHeaderWrapper adds the carousel and category headers, and RecyclerAdapterWithHF
 * wraps both. onActivityCreated seeds the rankings from cache, starts a refresh that replaces and
 * re-caches them, and requests categories, whose callback appends the category header. The pull
 * handler and the row adapter share mHomeRankingBeans, so refilling that list and notifying
 * mWithHF redraws the rows. The carousel fetches banners the first time it is bound and falls back
 * to cached banners on error.
 */
package com.melreto.social.main.home.selection;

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

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.customview.recycleview.LoopRecyclerLayout;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.VideoClassifyManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.selection.classify.HomeSelectionClassifySelectorActivity;
import com.melreto.social.main.home.selection.list.HomeSelectionClassifyListActivity;
import com.melreto.social.main.home.selection.list.HomeSelectionRankingListActivity;
import com.melreto.social.main.home.selection.model.HomeRankingBean;
import com.melreto.social.main.home.weight.ClassifyView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 精选索引碎片
 */

public class HomeSelectionIndexFragment extends BaseFragment {

    /**
     * 精选分类首页最大分类数
     */
    private final int HOME_SELECTION_CLASSIFY_MAX_COUNT = 8;

    private PtrClassicFrameLayout mPullFrameLayout;//下拉刷新
    private RecyclerView mRecyclerView;//recyclerView控件
    private SelectionRecyclerAdapter mRecyclerViewAdapter;//适配器
    SelectionRecyclerHeaderWrapper mHeaderAndFooterWrapper;
    private RecyclerAdapterWithHF mWithHF;
    /**
     * Shared list that is also the row adapter's data, so refreshes must change it in place rather
     * than replace it.
     */
    private CustomGroup<HomeRankingBean> mHomeRankingBeans;
    /**
     * The carousel header is added first, in initRecyclerHeaderCarouse, so it is header 0. The
     * category header is added later, once categories arrive, so it comes second.
     */
    private final int HEADER_CAROUSEL_POSITION = 0;//轮播头索引
    private final int HEADER_CLASSIFY_POSITION = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_selection_index, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() holds the layout returned by onCreateView, which is why this lookup and
        // initPullWeight run here and not earlier.
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.home_selection_index_recycler_view);
        //Recycler默认线性垂直
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Must run before autoRefresh below, because it assigns mPullFrameLayout and installs the
        // refresh handler.
        initPullWeight();
        // Only a fresh fragment instance reloads from cache; if the view is rebuilt, the existing
        // list and its contents are kept.
        if (mHomeRankingBeans == null) {
            mHomeRankingBeans = new CustomGroup<HomeRankingBean>();
            //获取缓存数据
            CustomGroup<HomeRankingBean> homeRankingBeen = HomeCacheUtil.getHomeSelectionList();
            if (homeRankingBeen != null) {
                mHomeRankingBeans.addAll(homeRankingBeen);
            }
        }
        mPullFrameLayout.autoRefresh();
        // The adapter must exist before initRecyclerHeaderCarouse, which wraps it, and the wrapper
        // must exist before mWithHF is built on top of it.
        mRecyclerViewAdapter = new SelectionRecyclerAdapter(getActivity(), mHomeRankingBeans, R.layout.item_selection_recycler);
        initRecyclerHeaderCarouse();//轮播头初始化
        mWithHF = new RecyclerAdapterWithHF(mHeaderAndFooterWrapper);
        mRecyclerView.setAdapter(mWithHF);


        refreshClassifyData();//刷新类别数据
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each adapter is notified again when the page becomes visible, for example after
        // returning from a detail screen. The null checks cover a start before onActivityCreated
        // has built them.
        if (mWithHF != null) {
            mWithHF.notifyDataSetChanged();
        }
        if(mHeaderAndFooterWrapper!=null){
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        }
        if(mRecyclerViewAdapter!=null){
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化下拉回调布局
     */
    private void initPullWeight() {
        mPullFrameLayout = (PtrClassicFrameLayout) getView().findViewById(R.id.test_recycler_view_frame);
        // Keeps horizontal drags, such as swiping the carousel, from being taken as a pull-down.
        mPullFrameLayout.disableWhenHorizontalMove(true);
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull, including the automatic one, asks the API for the top ranking lists.
                HomeAPIManager.getInstance().getSelectionTopRankingVideoList(new HomeCallBack() {
                    @Override
                    public void finish(Object obj) {
                        //加载首页推荐数据成功
                        if(obj!=null&&obj instanceof CustomGroup){
                            // The list is cleared only when a CustomGroup arrives; any other
                            // result leaves the current rows and cache untouched and shows a
                            // toast.
                            mHomeRankingBeans.clear();
                            CustomGroup<HomeRankingBean> rankingBeen = (CustomGroup<HomeRankingBean>)obj;
                            //检查集合，排除子视频集合为空的情况
                            Iterator<HomeRankingBean> it = rankingBeen.iterator();
                            // Drops rankings with no videos before they reach the list. With three
                            // rankings holding 4, 0 and 2 videos, two rows remain.
                            while (it.hasNext()) {
                                HomeRankingBean rankingBean = it.next();
                                if(rankingBean.getVideoList().size()<=0){
                                    it.remove();
                                }
                            }
                            mHomeRankingBeans.addAll(rankingBeen);
                            //保存集合数据
                            HomeCacheUtil.saveHomeSelectionList(mHomeRankingBeans);
                            mWithHF.notifyDataSetChanged();
                        }else{
                            //返回数据异常
                            ToastTool.showShort(getActivity(),BaseApplication.m_appContext.getString(R.string.home_refresh_error));
                        }
                        // Called on both branches and in error() as well, so the pull indicator
                        // always closes.
                        mPullFrameLayout.refreshComplete();
                    }

                    @Override
                    public void error(String errorStr) {
                        ToastTool.showShort(getActivity(), BaseApplication.m_appContext.getString(R.string.home_refresh_error)+"("+errorStr+")");
                        mPullFrameLayout.refreshComplete();
                    }
                });
            }
        });
        // Load-more is registered with an empty body, so only pull-down refresh changes the rows.
        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

            }
        });
    }

    /**
     * @描述 加载精选类别数据
     */
    private void refreshClassifyData() {
        // On success the category list is cached and the header is built. On error the header is
        // still built from whatever getVideoCates returns, and initRecyclerHeaderClassify shows a
        // toast if that is empty.
        VideoClassifyManager.getInstance().refreshVideoCate(BaseApplication.m_appContext, new HomeCallBack() {
            @Override
            public void finish(Object obj) {
                //缓存精选类别列表
                HomeCacheUtil.saveHomeClassify(((CustomGroup<VideoCate>) obj));
                //加载类别布局视图
                initRecyclerHeaderClassify();
            }

            @Override
            public void error(String errorStr) {
                initRecyclerHeaderClassify();
            }
        });
    }

    /**
     * 初始化轮播头部视图
     */
    private void initRecyclerHeaderCarouse() {
        // Wraps mRecyclerViewAdapter, so mRecyclerViewAdapter must already be set.
        mHeaderAndFooterWrapper = new SelectionRecyclerHeaderWrapper(mRecyclerViewAdapter);
        View carouseView = View.inflate(getActivity(), R.layout.layout_home_selection_header_carouse, null);
        mHeaderAndFooterWrapper.addHeaderView(carouseView);
    }

    /**
     * HeaderWrapper头视图适配器
     */
    class SelectionRecyclerHeaderWrapper extends HeaderAndFooterWrapper {
        public SelectionRecyclerHeaderWrapper(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int position) {
            // The position is the header's index among headers, so case 0 is the carousel.
            switch (position) {
                case HEADER_CAROUSEL_POSITION:
                    //轮播头视图
                    CommRecyclerViewHolder headHolder = (CommRecyclerViewHolder) holder;
                    final LoopRecyclerLayout carouselView = (LoopRecyclerLayout) headHolder.getView(R.id.home_selection_carouse_view);
                    //判断轮播视图数据长度
                    if (carouselView.getData() == null || carouselView.getData().size() <= 0) {
                        //加载精选首选轮播数据
                        HomeAPIManager.getInstance().getHomeBannerList(HomeAPIManager.BannerType.HOME_SELECTION, new HomeCallBack() {
                            @Override
                            public void finish(Object obj) {
                                if (obj != null && obj instanceof List) {
                                    // Each banner adds its file key and its protocol at the same
                                    // index, so image i opens jump target i.
                                    List<BannerBean> bannerBeen = (List<BannerBean>) obj;
                                    ArrayList<String> urlList = new ArrayList<>();
                                    ArrayList<String> protocolList = new ArrayList<>();
                                    for (BannerBean bannerBean : bannerBeen) {
                                        urlList.add(bannerBean.getFileKey());
                                        protocolList.add(bannerBean.getProtocol());
                                    }
                                    // The jump targets are set before the images.
                                    carouselView.setJumpUrls(protocolList);
                                    carouselView.setData(urlList);
                                    //缓存数据
                                    HomeCacheUtil.saveHomeSelectionBanner(bannerBeen);
                                }
                            }

                            @Override
                            public void error(String errorStr) {
                                // On error the cached banners are shown if present. With no cache,
                                // the carousel stays empty and is retried on the next bind.
                                List<BannerBean> bannerBeen = HomeCacheUtil.getHomeSelectionBanner();
                                if (bannerBeen != null) {
                                    ArrayList<String> urlList = new ArrayList<>();
                                    ArrayList<String> protocolList = new ArrayList<>();
                                    for (BannerBean bannerBean : bannerBeen) {
                                        urlList.add(bannerBean.getFileKey());
                                        protocolList.add(bannerBean.getProtocol());
                                    }
                                    carouselView.setJumpUrls(protocolList);
                                    carouselView.setData(urlList);
                                    //缓存数据
                                    HomeCacheUtil.saveHomeSelectionBanner(bannerBeen);
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {

        }
    }

    /**
     * 初始化精选类别布局
     */
    private void initRecyclerHeaderClassify() {
        // The categories may answer after the page was left; a detached page builds nothing.
        if (getActivity() == null) {
            return;
        }
        // Read after refreshClassifyData has cached the latest categories on success; on error
        // this is whatever the manager already holds.
        final List<VideoCate> mVideoCates = VideoClassifyManager.getInstance().getVideoCates(BaseApplication.m_appContext);
        if (mVideoCates == null || mVideoCates.size() <= 0) {
            ToastTool.showShort(getActivity(), R.string.home_data_error);
            return;
        }

        //将类别数据绑定到视图上
        //布局加载
        View classifyViewParent = View.inflate(getActivity(), R.layout.layout_home_selection_header_classify, null);
        ClassifyView classifyView = (ClassifyView) classifyViewParent.findViewById(R.id.home_selection_classify_view);
        // Up to eight tiles: up to seven categories plus the trailing "all" tile that both
        // listeners below treat separately. With 3 categories that is 4 tiles in one row.
        final int classifyCount = Math.min(HOME_SELECTION_CLASSIFY_MAX_COUNT, mVideoCates.size() + 1);
        // With 10 categories the count is min(8, 11) = 8: seven category tiles and the "all" tile.
        classifyView.setmItemCount(classifyCount);
        // Rounds the tile count up to whole rows of four, so 8 tiles give (8+3)/4 = 2 rows and 5
        // tiles also give 2.
        classifyView.setVerticalLine((classifyCount + 3) / 4);
        classifyView.setOnItemClickListener(new ClassifyView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The positions before the last tile open the category at the same index in
                // mVideoCates. The last tile (position 7 of eight) opens the full category selector.
                if (position < classifyCount - 1) {
                    Intent intent = new Intent(getActivity(), HomeSelectionClassifyListActivity.class);
                    Bundle bundle = new Bundle();
                    // The category is passed under the key "mVideoCate", so it must be
                    // Serializable when cast here.
                    bundle.putSerializable("mVideoCate", (Serializable) mVideoCates.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (position == classifyCount - 1) {
                    Intent intent = new Intent(getActivity(), HomeSelectionClassifySelectorActivity.class);
                    startActivity(intent);
                }
            }
        });
        classifyView.setLayoutLoadListener(new ClassifyView.LayoutLoadListener() {
            @Override
            public void itemLayout(int position, View itemView) {
                // The last tile keeps id 0 and takes its label from resources. Any tile whose id
                // is 0 gets an empty image model rather than a file key, so the home_categories
                // placeholder and error image stand in.
                int categroyId = 0;
                String categoryName = null;
                if (position < classifyCount - 1) {
                    categroyId = mVideoCates.get(position).getCategoryId();
                    categoryName = mVideoCates.get(position).getCategoryName();
                } else {
                    categoryName = getString(R.string.home_classify_all);
                }
                //描述
                TextView itemTxtView = (TextView) itemView.findViewById(R.id.item_home_selection_classify_view_txt);
                itemTxtView.setText(categoryName);
                //图片
                ImageView itemImgView = (ImageView) itemView.findViewById(R.id.item_home_selection_classify_view_img);
                Glide.with(getActivity())
                        .load(categroyId == 0 ? "" : mVideoCates.get(position).getFileKey())
                        .dontAnimate()
                        .error(R.mipmap.home_categories)
                        .placeholder(R.mipmap.home_categories)
                        .into(itemImgView);
            }
        });

        // The tile layout is set after both listeners.
        classifyView.setItemLayoutRes(R.layout.item_home_selection_classify_view);

        //手动设置头视图布局参数
        LinearLayout.LayoutParams classifyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Header width is set by hand because the view was inflated with no parent.
        classifyViewParent.setLayoutParams(classifyLayoutParams);
        //添加头视图
        mHeaderAndFooterWrapper.addHeaderView(classifyViewParent);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * Recycler适配器
     */
    class SelectionRecyclerAdapter extends CommRecyclerViewAdapter<HomeRankingBean> {
        public SelectionRecyclerAdapter(Context context, CustomGroup<HomeRankingBean> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        /**
         * Fills one ranking row: a title, up to four video slots from getVideoList, and a button
         * that opens the full ranking.
         */
        @Override
        public void convert(CommRecyclerViewHolder holder, final HomeRankingBean rankingBean) {
            //标题描述
            TextView rankingNameTxt = (TextView) holder.getView(R.id.item_selection_recycler_txt);
            rankingNameTxt.setText(rankingBean.getCategoryName());
            //视频表
            ArrayList<LinearLayout> arrayList = new ArrayList<>();
            arrayList.add((LinearLayout) holder.getView(R.id.item_selection_recycler_item_1));
            arrayList.add((LinearLayout) holder.getView(R.id.item_selection_recycler_item_2));
            arrayList.add((LinearLayout) holder.getView(R.id.item_selection_recycler_item_3));
            arrayList.add((LinearLayout) holder.getView(R.id.item_selection_recycler_item_4));

            // Chooses how missing slots hide: with an even count they collapse entirely, and with
            // an odd count they keep their space so the last video stays half width.
            boolean isGone = (rankingBean.getVideoList().size() % 2 == 0);
            for (int i = 0; i < arrayList.size(); i++) {
                final LinearLayout layout = arrayList.get(i);
                View perviewLayout = layout.findViewById(R.id.item_selection_recycler_child_item_preview_layout);
                ImageView imageView = (ImageView) layout.findViewById(R.id.item_selection_recycler_child_item_preview_img);
                // Slots past the video count are hidden. With 1 video, slot 1 is INVISIBLE and
                // slots 2 and 3 are GONE. With 2, slots 2 and 3 are GONE. With 3, slot 3 is
                // INVISIBLE. Videos past the fourth are not shown.
                if (rankingBean.getVideoList().size() <= i) {
                    //视频列表长度小于布局数
                    if (rankingBean.getVideoList().size() < 2 && i > 1) {
                        layout.setVisibility(View.GONE);
                    } else {
                        layout.setVisibility(isGone ? View.GONE : View.INVISIBLE);
                    }
                } else {
                    layout.setVisibility(View.VISIBLE);
                    //动态设定布局缩略图大小
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) perviewLayout.getLayoutParams();
                    // The preview is half the screen width minus the slot's side margins, at 16:9.
                    // On a 1080 px screen with 10 px margins, width = 540 - 20 = 520 and height =
                    // (int)(520 × 9 / 16) = 292.
                    layoutParams.height = (int) (((ScreenUtils.getScreenWidth() / 2) - linearLayoutParams.leftMargin - linearLayoutParams.rightMargin) * 9f / 16f);
                    layoutParams.width = (ScreenUtils.getScreenWidth() / 2) - linearLayoutParams.leftMargin - linearLayoutParams.rightMargin;
                    perviewLayout.setLayoutParams(layoutParams);
                    //加载圆角横向
                    GlideImgManager.loadImage(getActivity(), rankingBean.getVideoList().get(i).getCover(),
                            imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 5));

                    //描述
                    TextView describeTxt = (TextView) layout.findViewById(R.id.item_selection_recycler_child_item_title_txt);
                    // The name is trimmed before display.
                    describeTxt.setText(rankingBean.getVideoList().get(i).getVideoName().trim());
                    //播放次数
                    TextView playCountTxt = (TextView) layout.findViewById(R.id.item_selection_recycler_child_item_play_count_txt);
                    // Play and comment counts are passed through StringUtil.numberChangeToW before
                    // display.
                    playCountTxt.setText(StringUtil.numberChangeToW(rankingBean.getVideoList().get(i).getPlayNum()));
                    //评论次数
                    TextView commentTxt = (TextView) layout.findViewById(R.id.item_selection_recycler_child_item_comment_txt);
                    commentTxt.setText(StringUtil.numberChangeToW(rankingBean.getVideoList().get(i).getCommentNum()));
                    //点击事件
                    final int finalI = i;
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the detail screen for the tapped video's media id.
                            ActivityUtils.startVideoDetailsActivity(getActivity(), rankingBean.getVideoList().get(finalI).getMediaId());
                        }
                    });
                }
            }
            //排行榜按钮
            holder.setOnClickListener(R.id.item_selection_recycler_btn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), HomeSelectionRankingListActivity.class);
                    Bundle bundle = new Bundle();
                    // The ranking screen gets the parent category id under "mCurrentCateId", not
                    // the row's own category.
                    bundle.putInt("mCurrentCateId", rankingBean.getParentCategoryId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
}
