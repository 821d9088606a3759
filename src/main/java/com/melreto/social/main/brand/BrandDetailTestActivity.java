package com.melreto.social.main.brand;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.BrandDetailInfo;
import com.melreto.social.bean.BrandParam;
import com.melreto.social.bean.CommentSocailParam;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.GoodsInfo;
import com.melreto.social.customview.CircularImageView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.newplay.VideoDetailsActivity;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * function:品牌详情主页面
 */
public class BrandDetailTestActivity extends BaseTempleteActivity {
    /**
     * Receives one avatar-and-name column per member, each built in code by createMember.
     */
    private LinearLayout llMembers;
    private RecyclerView rvGoods, rvFreeWatches, rvCopyRights;
    private LinearLayout llLeaveMsgs;
    private CollapsingToolbarLayout toolbarLayout;
    private TextView tvNickNm, tvFollowNum, tvSignature, tvFollow;
    private ImageView ivCover, ivHead;
    private ImageView ivBrandBack;
    private TextView tvSendComment;
    private FloatingActionButton fab;
    private CarouselView carouselView;
    private CommRecyclerViewAdapter<BrandDetailInfo.CopyrightBean> copyRightAdapter;
    /**
     * Each of these collections is passed to its adapter's constructor; the refresh methods change
     * its contents and then call notifyDataSetChanged on that adapter.
     */
    private CustomGroup<BrandDetailInfo.CopyrightBean> copyrights = new CustomGroup<>();
    private CommRecyclerViewAdapter<BrandDetailInfo.FreeWatchBean> freeWatchAdapter;
    private CustomGroup<BrandDetailInfo.FreeWatchBean> watchBeens = new CustomGroup<>();
    private RecyclerView rvAll;
    private CommRecyclerViewAdapter<GoodsInfo> goodsAdapter;
    private CustomGroup<GoodsInfo> goodsInfos = new CustomGroup<>();
    private EditText etComment; //评论

    /**
     * Log tag shared by the load and follow callbacks.
     */
    private static final String TAG = "brand";
    private RecyclerView rvComments;
    private CommRecyclerViewAdapter<BrandDetailInfo.NewsBean.CommentBean> commentsAdapter;
    private CustomGroup<BrandDetailInfo.NewsBean.CommentBean> comments = new CustomGroup<>();
    private ImageView ivNewsCover;
    private TextView tvNewsDes;
    private RelativeLayout rlGoods;
    private LinearLayout llNews;
    /**
     * Brand id read from the launching intent in loadData, then reused as the follow target and as
     * the extra for the goods list screen.
     */
    private String starId;
    /**
     * Month-day formatter created in initNews; formatTime relies on initNews having run first.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Last successful detail response; it stays null until loadData succeeds, which is why each
     * click action checks it first.
     */
    private BrandDetailInfo brandInfo;


    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_detail;
    }

    @Override
    public void initViews() {
        // The other methods use these fields without null checks, so they rely on this lookup
        // having run first.
        toolbarLayout = (CollapsingToolbarLayout) getViewById(R.id.toolbar_layout);
        ivCover = (ImageView) getViewById(R.id.iv_cover);
        tvNickNm = (TextView) getViewById(R.id.tv_nick_nm);
        tvFollowNum = (TextView) getViewById(R.id.tv_follow_num);
        tvSignature = (TextView) getViewById(R.id.tv_signature);
        fab = (FloatingActionButton) getViewById(R.id.fab);
        carouselView = (CarouselView) getViewById(R.id.carouse_view);
        llMembers = (LinearLayout) getViewById(R.id.ll_members);
        rvGoods = (RecyclerView) getViewById(R.id.rv_goods);
        llLeaveMsgs = (LinearLayout) getViewById(R.id.ll_leave_msgs);
        rvFreeWatches = (RecyclerView) getViewById(R.id.rv_free_watches);
        rvCopyRights = (RecyclerView) getViewById(R.id.rv_copy_right);
        rvGoods = (RecyclerView) getViewById(R.id.rv_goods);
        rlGoods = (RelativeLayout) getViewById(R.id.rl_goods);
        tvFollow = (TextView) getViewById(R.id.tv_follow);
        etComment = (EditText) getViewById(R.id.et_comment);
        ivBrandBack = (ImageView) getViewById(R.id.iv_brand_back);
        rvComments = (RecyclerView) getViewById(R.id.rv_comments);
        ivNewsCover = (ImageView) getViewById(R.id.iv_show_cover);
        tvNewsDes = (TextView) getViewById(R.id.tv_news_descirbe);
        tvSendComment = (TextView) getViewById(R.id.tv_send_comment);
        llNews = (LinearLayout) getViewById(R.id.ll_news);
        ivHead = (ImageView) getViewById(R.id.iv_head);
        rvAll = (RecyclerView) getViewById(R.id.rv_all);
        hideTitle();
    }

    @Override
    public void initEvents() {
        rlGoods.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        ivBrandBack.setOnClickListener(this);
        tvSendComment.setOnClickListener(this);
        ivNewsCover.setOnClickListener(this);
    }


    /**
     * Fetches the brand detail asynchronously; success hands the data to refresh, while failure
     * only logs, so every section keeps its initial empty state.
     */
    private void loadData() {
        // getStringExtra gives null when the extra is absent, and that null is then sent as the
        // request's star id.
        starId = getIntent().getStringExtra("starId");
        BrandParam brandParam = BrandParam.create("/app2/star/info").starId(starId);
        CommonDataManager.getAsync(new NetCallBack<Result<BrandDetailInfo>>(this) {

            @Override
            public void onSuccess(Result<BrandDetailInfo> brandDetailInfoResult) {
                Log.i(TAG, "brand msg:" + brandDetailInfoResult.getData().toString());
                refresh(brandDetailInfoResult.getData());
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i(TAG, "get brand msg fail: code:" + code + ",msg:" + msg);
            }
        }, brandParam);
    }

    /**
     * Order matters: initScreen sets screenWidth before any member sizing, and every adapter
     * exists before loadData can reach refresh and notify it. refreshMembers(null) returns at once
     * because of its null check.
     */
    @Override
    public void initDatas() {
        initScreen();
        initCarouse();
        initNews();
        initFreeWatches();
        initCopyRights();
        refreshMembers(null);
        initGoods();
        loadData();
    }

    private void initNews() {
        // Pattern gives month then day; it is only read through formatTime.
        simpleDateFormat = new SimpleDateFormat("MM月dd");

        // Comments are laid out one per row in a vertical list.
        rvComments.setLayoutManager(new LinearLayoutManager(BrandDetailTestActivity.this));
        commentsAdapter = new CommRecyclerViewAdapter<BrandDetailInfo.NewsBean.CommentBean>(this, comments, R.layout.item_brand_detail_leave_msg) {
            @Override
            public void convert(CommRecyclerViewHolder holder, BrandDetailInfo.NewsBean.CommentBean commentBean) {
                holder.setText(R.id.tv_brand_msg_nm, commentBean.getNickname());
                holder.setText(R.id.tv_brand_msg_content, commentBean.getContent());
                // The comment time is shown exactly as the server or refreshComments supplied it,
                // not passed through formatTime.
                holder.setText(R.id.tv_brand_msg_time, commentBean.getCommentTime());
                ImageView ivHead = (ImageView) holder.getView(R.id.iv_brand_msg_head);
                GlideImgManager.loadImage(BrandDetailTestActivity.this, commentBean.getAvatar(), ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            }
        };
        rvComments.setAdapter(commentsAdapter);
    }

    /**
     * Wraps the epoch-millisecond value in a Date and formats it with the month-day pattern from
     * initNews.
     */
    private String formatTime(long commentTime) {
        return simpleDateFormat.format(new Date(commentTime));
    }

    private void initFreeWatches() {
        // Two columns, with 10dp of SpacesItemDecoration space around each cell.
        rvFreeWatches.setLayoutManager(new GridLayoutManager(this, 2));
        rvFreeWatches.setItemAnimator(new DefaultItemAnimator());
        rvFreeWatches.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(this, 10)));
        freeWatchAdapter = new CommRecyclerViewAdapter<BrandDetailInfo.FreeWatchBean>(this, watchBeens, R.layout.item_brand_detail_free_watch) {

            @Override
            public void convert(CommRecyclerViewHolder holder, BrandDetailInfo.FreeWatchBean freeWatchBean) {
                ImageView ivFreeWatch = (ImageView) holder.getView(R.id.iv_free_watch);
                GlideImgManager.loadImage(BrandDetailTestActivity.this, freeWatchBean.getCover(), ivFreeWatch, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                holder.setText(R.id.tv_free_watch_intro, freeWatchBean.getDescribe());

            }
        };
        rvFreeWatches.setAdapter(freeWatchAdapter);
    }

    private void initCopyRights() {
        rvCopyRights.setLayoutManager(new GridLayoutManager(this, 2));
        rvCopyRights.setItemAnimator(new DefaultItemAnimator());
        rvCopyRights.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(this, 10)));
        copyRightAdapter = new CommRecyclerViewAdapter<BrandDetailInfo.CopyrightBean>(this, copyrights, R.layout.item_brand_detail_free_watch) {

            @Override
            public void convert(CommRecyclerViewHolder holder, BrandDetailInfo.CopyrightBean copyrightBean) {
                ImageView ivCopyRight = (ImageView) holder.getView(R.id.iv_free_watch);
                GlideImgManager.loadImage(BrandDetailTestActivity.this, copyrightBean.getCover(), ivCopyRight, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                holder.setText(R.id.tv_free_watch_intro, copyrightBean.getDescribe());
            }
        };
        rvCopyRights.setAdapter(copyRightAdapter);
    }

    /**
     * Gives every item the same space on all four sides. Neighbouring items each add their own, so
     * with 10dp the gap between two columns is 20dp while the outer edges get 10dp.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    /**
     * 包装Adapter
     *
     * @param commAdapter
     * @param title
     * @return
     */
    private HeaderAndFooterWrapper createHFAdapter(CommRecyclerViewAdapter commAdapter, String title) {
        // rvFreeWatches is passed only so the header gets proper layout params; false keeps it
        // detached so the wrapper can add it as a header row.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_home_page_tip, rvFreeWatches, false);
        TextView tvTip = (TextView) header.findViewById(R.id.tv_brand_detail_tip);
        tvTip.setText(title);
        // Wraps the given adapter so the inflated tip appears as a single header above its items.
        SimpleHFAdapter mAdapter = new SimpleHFAdapter(commAdapter);
        mAdapter.addHeaderView(header);
        return mAdapter;
    }

    /**
     * Header and footer binding are empty because the header's text is set once, at inflation, in
     * createHFAdapter.
     */
    public class SimpleHFAdapter<T> extends HeaderAndFooterWrapper<T> {
        public SimpleHFAdapter(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {

        }
    }


    private void initGoods() {
        // Two vertical staggered columns, so cards of different heights pack without aligned rows.
        rvGoods.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // 8dp on each side of every card, giving 16dp between the two columns.
        rvGoods.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(BaseApplication.m_appContext, 8f)));//设置距屏幕间四周的距离
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
        // relayout on each change.
        rvGoods.setHasFixedSize(true);
        goodsAdapter = new CommRecyclerViewAdapter<GoodsInfo>(this, goodsInfos, R.layout.item_goods) {
            @Override
            public void convert(CommRecyclerViewHolder holder, final GoodsInfo goodsInfo) {
                holder.setText(R.id.tv_goods_des, goodsInfo.getName());
                // The price is inserted into the brand_goods_price_format string resource.
                holder.setText(R.id.tv_goods_price, String.format(getString(R.string.brand_goods_price_format), goodsInfo.getPrice()));
                ImageView ivBrand = (ImageView) holder.getView(R.id.iv_goods);
                holder.setOnClickListener(R.id.ll_item_goods, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the web screen with the constant 3 and the goods id as a string.
                        BaseH5Activity.startWeb(BrandDetailTestActivity.this, 3, String.valueOf(goodsInfo.getId()));
                    }
                });
                GlideImgManager.loadImage(BrandDetailTestActivity.this, goodsInfo.getCoverPic(), ivBrand, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT_ROUND));
            }
        };
        rvGoods.setAdapter(goodsAdapter);
    }


    /**
     * A null response is ignored entirely. Otherwise it is stored for the click actions, and each
     * section method skips its own null or empty part, leaving that section as initDatas left it.
     */
    private void refresh(BrandDetailInfo brandDetailInfo) {
        if (brandDetailInfo != null) {
            brandInfo = brandDetailInfo;
            refreshStarInfo(brandDetailInfo.getStarInfo());
            refreshMembers(brandDetailInfo.getStarMemberInfo());
            refreshFreeWatches(brandDetailInfo.getFreeWatch());
            refreshCopyRights(brandDetailInfo.getCopyright());
            refreshGoods(brandDetailInfo.getShops());
            refreshNews(brandDetailInfo.getNews());
        }
    }

    /**
     * 更新基本信息
     *
     * @param starInfoBean
     */
    private void refreshStarInfo(BrandDetailInfo.StarInfoBean starInfoBean) {
        if (starInfoBean != null) {
            tvNickNm.setText(starInfoBean.getNickname());
            tvFollowNum.setText(String.format(getString(R.string.brand_follow_num_format), starInfoBean.getFollowNum()));
            tvSignature.setText(starInfoBean.getSignature());
            // Shows the un-follow text when the brand is already followed and the follow text
            // otherwise; updateFollow uses the same mapping.
            tvFollow.setText(starInfoBean.isIsFollow() ? getString(R.string.brand_un_follow_tip) : getString(R.string.brand_follow_tip));
            // The brand avatar is drawn into the floating action button as a circle.
            GlideImgManager.loadImage(BrandDetailTestActivity.this, starInfoBean.getAvatar(), fab, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            GlideImgManager.loadImage(BrandDetailTestActivity.this, starInfoBean.getCover(), ivCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
        }
    }

    /**
     * Appends to whatever the list already holds and redraws the grid only when there is at least
     * one item.
     */
    private void refreshFreeWatches(List<BrandDetailInfo.FreeWatchBean> freeWatchBeens) {
        if (freeWatchBeens != null && freeWatchBeens.size() != 0) {
            watchBeens.addAll(freeWatchBeens);
            freeWatchAdapter.notifyDataSetChanged();
        }
    }

    private void refreshCopyRights(List<BrandDetailInfo.CopyrightBean> copyrightBeens) {
        if (copyrightBeens != null && copyrightBeens.size() != 0) {
            copyrights.addAll(copyrightBeens);
            copyRightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Display size in pixels, set by initScreen; screenWidth sizes the member avatars.
     */
    int screenWidth, screenHeight;

    /**
     * Reveals the member row and adds one column per member after any columns already present.
     */
    private void refreshMembers(List<BrandDetailInfo.StarMemberInfoBean> members) {
        if (members != null && members.size() != 0) {
            llMembers.setVisibility(View.VISIBLE);
            int margin = DensityUtils.dp2px(this, 10);
            // Fits five avatars with six 10dp gaps: on a 1080px-wide screen where 10dp is 30px,
            // width is (1080 - 180) / 5 = 180, so avatars are 180px squares.
            int width = (screenWidth - margin * 6) / 5;
            // One LayoutParams instance is shared by every avatar image view in this pass.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            for (BrandDetailInfo.StarMemberInfoBean memberInfoBean : members) {
                LinearLayout llMember = createMember(margin, layoutParams, memberInfoBean);
                llMembers.addView(llMember);
            }
        }
    }

    private void refreshGoods(List<GoodsInfo> goods) {
        if (goods != null && goods.size() != 0) {
            goodsInfos.clear();
            if (goods != null && goods.size() > 0) {
                goodsInfos.addAll(goods);
            }
            goodsAdapter.notifyDataSetChanged();
        }
    }

    private void refreshNews(BrandDetailInfo.NewsBean news) {
        // The news block becomes visible only when news has a non-empty remote url list; otherwise
        // it keeps its initial visibility.
        if (news != null && news.getRemoteUrl() != null && news.getRemoteUrl().size() != 0) {
            llNews.setVisibility(View.VISIBLE);
            GlideImgManager.loadImage(BrandDetailTestActivity.this, news.getCover(), ivNewsCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND));
            tvNewsDes.setText(news.getDescribe());
            // Comments are replaced only when the response has some, so an empty list leaves the
            // current ones in place.
            if (news.getComment() != null && news.getComment().size() != 0) {
                comments.clear();
                comments.addAll(news.getComment());
                commentsAdapter.notifyDataSetChanged();
            }
        }
    }

    private void hidePlate(View target) {
        target.setVisibility(View.GONE);
    }

    /**
     * Builds a vertical column with the round avatar on top and the name below, offset from its
     * left neighbour by margin.
     */
    private LinearLayout createMember(int margin, LinearLayout.LayoutParams layoutParams, BrandDetailInfo.StarMemberInfoBean info) {
        CircularImageView imageView = new CircularImageView(this);
        imageView.setLayoutParams(layoutParams);
        // The avatar loads through the application context rather than this activity.
        GlideImgManager.loadImage(BaseApplication.m_appContext, info.getAvatar(), imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        LinearLayout llMember = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        llMember.setLayoutParams(params);
        llMember.setGravity(Gravity.CENTER_HORIZONTAL);
        llMember.setOrientation(LinearLayout.VERTICAL);

        TextView tvNm = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        tvNm.setLayoutParams(lp);
        tvNm.setTextColor(getResources().getColor(R.color.theme_white));
        tvNm.setTextSize(12f);
        tvNm.setGravity(Gravity.CENTER);
        tvNm.setEllipsize(TextUtils.TruncateAt.END);
        // Keeps the name 10px narrower than the avatar so longer names are cut off with an
        // ellipsis instead of widening the column.
        tvNm.setMaxWidth(layoutParams.width - 10);
        tvNm.setText(info.getNickname());

        llMember.addView(imageView);
        llMember.addView(tvNm);

        return llMember;
    }

    /**
     * Reads the default display's size in pixels into screenWidth and screenHeight.
     */
    private void initScreen() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
    }

    /**
     * Fills the carousel with a fixed list of four image addresses; it does not depend on the
     * fetched brand data.
     */
    private void initCarouse() {
        ArrayList<String> urls = new ArrayList<>(0);
        urls.add("http://img4.imgtn.bdimg.com/it/u=388774332,2951402104&fm=21&gp=0.jpg");
        urls.add("http://img1.imgtn.bdimg.com/it/u=2671685739,3525789074&fm=21&gp=0.jpg");
        urls.add("http://img0.imgtn.bdimg.com/it/u=2389323131,1530511915&fm=21&gp=0.jpg");
        urls.add("http://img5.imgtn.bdimg.com/it/u=1535303061,2781830172&fm=21&gp=0.jpg");
        carouselView.setData(urls);
    }


    @Override
    public void processClick(View view) {
        // Handles the five views registered in initEvents, keyed by view id.
        switch (view.getId()) {
            case R.id.iv_brand_back:
                finish();
                break;
            case R.id.tv_follow: //关注
                followBrand();
                break;
            case R.id.iv_show_cover:
                //跳转至视频播放页面
                if (brandInfo != null && brandInfo.getNews() != null && brandInfo.getNews().getRemoteUrl().size() != 0) {
                    // Opens the video details screen with the news media id under the "mMediaId"
                    // extra, only after the detail has loaded and the news has at least one remote
                    // url.
                    startActivity(VideoDetailsActivity.class, "mMediaId", brandInfo.getNews().getMediaId());
                }
                break;
            case R.id.tv_send_comment:
                comment();
                break;
            case R.id.rl_goods:
                // Opens the goods list for the same brand, passing starId under the "starId"
                // extra.
                startActivity(BrandGoodsListActivity.class, "starId", starId);
                break;
            default:
                break;
        }
    }

    /**
     * 提交评论
     */
    private void comment() {
        // Nothing can be posted until the news has loaded, because the request needs its media id
        // and type.
        if (brandInfo == null || brandInfo.getNews() == null) {
            return;
        }
        CommentSocailParam param = buidlParam();
        // When the built parameter fails its own verify check, a toast is shown and no request is
        // sent.
        if (!param.verify()) ToastTool.showShort(BaseApplication.m_appContext, "please input content!");
        else {
            CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
                @Override
                public void onSuccess(Result<String> stringResult) {
                    DebugTool.info("comment success--------->>>");
                    // On success the new comment is added on the page instead of reloading the
                    // comments.
                    refreshComments();
                }

                @Override
                public void onFail(int code, String msg) {
                    DebugTool.info("comment fail----------->>>>");
                }
            }, param);
        }
    }

    /**
     * 自动添加一条评论，不用在进行网络请求
     */
    private void refreshComments() {
        BrandDetailInfo.NewsBean.CommentBean commentBean = new BrandDetailInfo.NewsBean.CommentBean();
        commentBean.setUserId(BaseMainApp.getInstance().uid);
        // The text is read before the field is cleared on the next line; clearing it first would
        // give an empty comment.
        commentBean.setContent(etComment.getText().toString());
        etComment.setText("");
        commentBean.setNickname(BaseMainApp.getInstance().userInfo.getNickname());
        // The time field holds the brand_comment_time_tip string instead of a formatted time.
        commentBean.setCommentTime(getString(R.string.brand_comment_time_tip));
        commentBean.setAvatar(BaseMainApp.getInstance().userInfo.getAvatar());
        List<BrandDetailInfo.NewsBean.CommentBean> commentBeanList = new ArrayList<>(0);
        // The new comment goes first. With three comments shown, the list grows to four and the
        // last is removed, leaving the three newest; at most one entry is removed per call.
        comments.add(0, commentBean);
        commentBeanList.addAll(comments);
        if (commentBeanList.size() > 3) {
            //为保证当前CustomGroup中的个数为3条
            commentBeanList.remove(commentBeanList.size() - 1);
        }
        // The shared collection is rebuilt from the trimmed copy so the adapter sees the final
        // list.
        comments.clear();
        comments.addAll(commentBeanList);
        commentsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the comment request from the edit text content, using the news media id as the object
     * id and the news type as the object type, both as strings.
     */
    private CommentSocailParam buidlParam() {
        String content = etComment.getText().toString();
        return CommentSocailParam.create("/app2/tools/comment_social").content(content).objectId(String.valueOf(brandInfo.getNews().getMediaId())).objectType(String.valueOf(brandInfo.getNews().getType()));
    }

    /**
     * Picks follow or unfollow from the cached follow flag; nothing happens before the detail,
     * with its star info, has loaded.
     */
    private void followBrand() {
        if (brandInfo != null && brandInfo.getStarInfo() != null) {
            if (brandInfo.getStarInfo().isIsFollow()) {
                unFollow();
            } else {
                follow();
            }
        }
    }

    //关注DefaultStar
    private void follow() {
        // Posts a follow for starId. On success the button text and the cached flag both flip, so
        // the next tap takes the unfollow path; on failure both stay unchanged.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> stringResult) {
                Log.i(TAG, "关注厂牌成功....");
                updateFollow(true);
                brandInfo.getStarInfo().setIsFollow(true);

            }

            @Override
            public void onFail(int code, String msg) {
                Log.i(TAG, "关注操作失败...code:" + code + " ,msg:" + msg);
            }
        }, BrandParam.create("/app2/follow/follow_user_new").userId(starId));
    }

    //取消关注DefaultStar
    private void unFollow() {
        // Mirror of follow: on success it shows the follow text and clears the cached flag, so the
        // next tap follows again.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> stringResult) {
                Log.i(TAG, "取消关注厂牌成功....");
                updateFollow(false);
                brandInfo.getStarInfo().setIsFollow(false);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i(TAG, "取消关注操作失败...code:" + code + " ,msg:" + msg);
            }
        }, BrandParam.create("/app2/follow/unfollow_user_new").userId(starId));
    }

    /**
     * Sets the button text to match the follow state with the same mapping refreshStarInfo uses.
     */
    private void updateFollow(boolean isFollow) {
        if (isFollow) {
            tvFollow.setText(getString(R.string.brand_un_follow_tip));
        } else {
            tvFollow.setText(getString(R.string.brand_follow_tip));
        }
    }
}
