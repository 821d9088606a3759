package com.melreto.social.main.brand;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.newplay.VideoDetailsActivity;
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

public class BrandDetailActivity extends BaseTempleteActivity {
    private static final String TAG = "brand";
    private CollapsingToolbarLayout toolbarLayout;
    private EditText etComment;
    private RecyclerView rvAll,rvComments,rvFreeWatches,rvCopyRights,rvGoods;
    /**
     * These CustomGroup lists are handed to the adapters at construction and never reassigned, so
     * every refresh mutates them in place and then calls notifyDataSetChanged on the matching
     * adapter.
     */
    private CustomGroup<BrandDetailInfo.CopyrightBean> copyrights = new CustomGroup<>();
    private CustomGroup<BrandDetailInfo.FreeWatchBean> watchBeens = new CustomGroup<>();
    private CustomGroup<GoodsInfo> goodsInfos = new CustomGroup<>();
    private CustomGroup<BrandDetailInfo.NewsBean.CommentBean> comments = new CustomGroup<>();
    private CommRecyclerViewAdapter<BrandDetailInfo.CopyrightBean> copyRightAdapter;
    private CommRecyclerViewAdapter<GoodsInfo> goodsAdapter;
    private CommRecyclerViewAdapter<BrandDetailInfo.FreeWatchBean> freeWatchAdapter;
    private CommRecyclerViewAdapter<BrandDetailInfo.NewsBean.CommentBean> commentsAdapter;
    private LinearLayout llMembers,llLeaveMsgs,llNews;
    private ImageView ivCover,ivHead,ivNewsCover;
    private TextView tvNickNm,tvFollowNum,tvSignature,tvFollow,tvTbFocus,tvSendComment, tvTbNm;
    private ImageView ivBrandBack;
    private AppBarListener appBarListener;
    /**
     * Stays null until loadData's success callback delivers non-null data; followBrand, comment
     * and the news-cover click each check it before use.
     */
    private BrandDetailInfo brandInfo;
    /**
     * Read from the intent in loadData and reused as the fetch key, as the userId for follow and
     * unfollow, and as the extra passed to the goods list screen.
     */
    private String starId;
    private AppBarLayout appBarLayout;
    private FloatingActionButton fab;
    private RelativeLayout rlGoods,rlInNews;
    private TextView tvNewsDes;
    private SimpleDateFormat simpleDateFormat;

    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_detail;
    }
    @Override
    public void initViews() {
        toolbarLayout = getViewById(R.id.toolbar_layout);
        ivCover = getViewById(R.id.iv_cover);
        tvNickNm = getViewById(R.id.tv_nick_nm);
        tvFollowNum = getViewById(R.id.tv_follow_num);
        tvSignature = getViewById(R.id.tv_signature);
        fab = getViewById(R.id.fab);
        llMembers = getViewById(R.id.ll_members);
        rvGoods = getViewById(R.id.rv_goods);
        llLeaveMsgs = getViewById(R.id.ll_leave_msgs);
        rvFreeWatches = getViewById(R.id.rv_free_watches);
        rvCopyRights = getViewById(R.id.rv_copy_right);
        rvGoods = getViewById(R.id.rv_goods);
        rlGoods = getViewById(R.id.rl_goods);
        tvFollow = getViewById(R.id.tv_follow);
        etComment = getViewById(R.id.et_comment);
        ivBrandBack = getViewById(R.id.iv_brand_back);
        rvComments = getViewById(R.id.rv_comments);
        ivNewsCover = getViewById(R.id.iv_show_cover);
        tvNewsDes = getViewById(R.id.tv_news_descirbe);
        tvSendComment = getViewById(R.id.tv_send_comment);
        llNews = getViewById(R.id.ll_news);
        ivHead = getViewById(R.id.iv_head);
        rvAll = getViewById(R.id.rv_all);
        rlInNews = getViewById(R.id.in_news);
        appBarLayout = getViewById(R.id.app_bar);
        tvTbFocus = getViewById(R.id.tv_tb_focus);
        tvTbNm = getViewById(R.id.tv_tb_nm);
        hideTitle();
    }
    @Override
    public void initEvents() {
        rlGoods.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        tvTbFocus.setOnClickListener(this);
        ivBrandBack.setOnClickListener(this);
        tvSendComment.setOnClickListener(this);
        ivNewsCover.setOnClickListener(this);
    }
    /**
     * Builds the request from the "starId" extra and fetches it asynchronously; the success
     * callback hands the data to refresh, while a failure is only logged, so every section keeps
     * the state it was given during setup.
     */
    private void loadData() {
        starId = getIntent().getStringExtra("starId");
        BrandParam brandParam = BrandParam.create("/app2/star/info")
                .starId(starId);
        CommonDataManager.getAsync(new NetCallBack<Result<BrandDetailInfo>>(this) {
            @Override
            public void onSuccess(Result<BrandDetailInfo> result) {
                Log.i(TAG,"brand msg:" + result.getData().toString());
                refresh(result.getData());
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i(TAG,"get brand msg fail: code:" + code + ",msg:" + msg);
            }
        },brandParam);
    }
    /**
     * Order matters: initScreen must run before any member row is built because member sizes
     * divide screenWidth, and every adapter must exist before loadData's callback calls the
     * refresh methods that notify them.
     */
    @Override
    public void initDatas() {
        initScreen();
        initNews();
        initFreeWatches();
        initCopyRights();
        // With null the guard in refreshMembers fails at once, so this call adds no views and
        // leaves llMembers as the layout defines it.
        refreshMembers(null);
        initGoods();
        loadData();
    }
    private void initNews() {
        simpleDateFormat = new SimpleDateFormat("MM月dd");
        // Comments are stacked vertically in the order of the comments list, so index 0 is shown
        // at the top.
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        commentsAdapter = new CommRecyclerViewAdapter<BrandDetailInfo.NewsBean.CommentBean>(this,comments,R.layout.item_brand_detail_leave_msg) {
            @Override
            public void convert(CommRecyclerViewHolder holder, BrandDetailInfo.NewsBean.CommentBean commentBean) {
                holder.setText(R.id.tv_brand_msg_nm,commentBean.getNickname());
                holder.setText(R.id.tv_brand_msg_content,commentBean.getContent());
                holder.setText(R.id.tv_brand_msg_time,commentBean.getCommentTime());
                ImageView ivHead = holder.getView(R.id.iv_brand_msg_head);
                GlideImgManager.loadImage(BrandDetailActivity.this,commentBean.getAvatar(),ivHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            }
        };
        rvComments.setAdapter(commentsAdapter);
    }
    private String formatTime(long commentTime) {
        return simpleDateFormat.format(new Date(commentTime));
    }
    private void initFreeWatches() {
        // Two columns, with SpacesItemDecoration padding each cell by 10dp on every side.
        rvFreeWatches.setLayoutManager(new GridLayoutManager(this,2));
        rvFreeWatches.setItemAnimator(new DefaultItemAnimator());
        rvFreeWatches.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(this,10)));
        freeWatchAdapter = new CommRecyclerViewAdapter<BrandDetailInfo.FreeWatchBean>(this,watchBeens,R.layout.item_brand_detail_free_watch) {
            @Override
            public void convert(CommRecyclerViewHolder holder, final BrandDetailInfo.FreeWatchBean freeWatchBean) {
                ImageView ivFreeWatch = holder.getView(R.id.iv_free_watch);
                GlideImgManager.loadImage(BrandDetailActivity.this,freeWatchBean.getCover(),ivFreeWatch,new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND,10));
                holder.setText(R.id.tv_free_watch_intro,freeWatchBean.getDescribe());
            }
        };
        rvFreeWatches.setAdapter(freeWatchAdapter);
    }
    private void initCopyRights() {
        rvCopyRights.setLayoutManager(new GridLayoutManager(this,2));
        rvCopyRights.setItemAnimator(new DefaultItemAnimator());
        rvCopyRights.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(this,10)));
        copyRightAdapter = new CommRecyclerViewAdapter<BrandDetailInfo.CopyrightBean>(this,copyrights,R.layout.item_brand_detail_free_watch) {
            @Override
            public void convert(CommRecyclerViewHolder holder, BrandDetailInfo.CopyrightBean copyrightBean) {
                ImageView ivCopyRight = holder.getView(R.id.iv_free_watch);
                GlideImgManager.loadImage(BrandDetailActivity.this,copyrightBean.getCover(),ivCopyRight,new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND,10));
                holder.setText(R.id.tv_free_watch_intro,copyrightBean.getDescribe());
            }
        };
        rvCopyRights.setAdapter(copyRightAdapter);
    }
    /**
     * Wraps an adapter so a tip header shows the given title; rvFreeWatches is passed only so the
     * header gets layout params, and attachToRoot false keeps it out of that list.
     */
    private HeaderAndFooterWrapper createHFAdapter(CommRecyclerViewAdapter commAdapter,String title) {
        View header = LayoutInflater.from(this).inflate(R.layout.layout_home_page_tip,rvFreeWatches,false);
        TextView tvTip = (TextView) header.findViewById(R.id.tv_brand_detail_tip);
        tvTip.setText(title);
        HeaderAndFooterWrapper hfAdapter = new SimpleHFAdapter(commAdapter);
        hfAdapter.addHeaderView(header);
        return hfAdapter;
    }
    private void initGoods() {
        // Two staggered columns let goods covers of different heights pack without gaps.
        rvGoods.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));//瀑布流
        rvGoods.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(BaseApplication.m_appContext, 8)));
        rvGoods.setHasFixedSize(true);
        goodsAdapter = new CommRecyclerViewAdapter<GoodsInfo>(this,goodsInfos,R.layout.item_goods){
            @Override
            public void convert(final CommRecyclerViewHolder holder, final GoodsInfo goodsInfo) {
                holder.setText(R.id.tv_goods_des,goodsInfo.getName());
                // The price is inserted into a string resource format, so the currency text and
                // layout come from resources rather than code.
                holder.setText(R.id.tv_goods_price,String.format(getString(R.string.brand_goods_price_format),goodsInfo.getPrice()));
                ImageView ivBrand = holder.getView(R.id.iv_goods);
                // The listener is set on each bind and captures this row's goodsInfo, so a
                // recycled row always opens the goods it currently shows.
                holder.setOnClickListener(R.id.ll_item_goods, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseH5Activity.startWeb(BrandDetailActivity.this,3, String.valueOf(goodsInfo.getId()));
                    }
                });
                GlideImgManager.loadImage(BrandDetailActivity.this,goodsInfo.getCoverPic(),ivBrand,new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT_ROUND));
            }
        };
        rvGoods.setAdapter(goodsAdapter);
    }
    /**
     * A null result is ignored entirely. brandInfo is stored before any section is drawn so later
     * clicks see the loaded data; each refresh method then handles its own null or empty part.
     */
    private void refresh(BrandDetailInfo detailInfo) {
        if (detailInfo != null) {
            brandInfo = detailInfo;
            refreshStarInfo(detailInfo.getStarInfo());
            refreshMembers(detailInfo.getStarMemberInfo());
            refreshFreeWatches(detailInfo.getFreeWatch());
            refreshCopyRights(detailInfo.getCopyright());
            refreshGoods(detailInfo.getShops());
            refreshNews(detailInfo.getNews());
        }
    }
    /**
     * The follow label is written to both the expanded button and the toolbar button so they agree
     * whichever one the app bar is showing; a followed brand shows the unfollow label.
     */
    private void refreshStarInfo(BrandDetailInfo.StarInfoBean starInfoBean) {
        if (starInfoBean != null) {
            tvNickNm.setText(starInfoBean.getNickname());
            tvTbNm.setText(starInfoBean.getNickname());
            tvFollowNum.setText(String.format(getString(R.string.brand_follow_num_format),starInfoBean.getFollowNum()));
            String signature = starInfoBean.getSignature();
            // An empty or null signature falls back to a placeholder string resource.
            tvSignature.setText(TextUtils.isEmpty(signature) ? getString(R.string.brand_signature_tip) : signature);
            tvFollow.setText(starInfoBean.isIsFollow() ? getString(R.string.brand_un_follow_tip) : getString(R.string.brand_follow_tip));
            tvTbFocus.setText(starInfoBean.isIsFollow() ? getString(R.string.brand_un_follow_tip) : getString(R.string.brand_follow_tip));
            GlideImgManager.loadImage(this,starInfoBean.getAvatar(), ivHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            GlideImgManager.loadImage(this,starInfoBean.getCover(), ivCover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
        }
    }
    /**
     * A non-empty list is appended to watchBeens; a null or empty list leaves the grid as it is.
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
     * Five avatars fit across the screen with six gaps. For example, with screenWidth 1080 and
     * margin 30px, width is (1080 - 180) / 5 = 180px. All avatar ImageViews share the one
     * layoutParams object; the section only becomes visible when there is at least one member.
     */
    private void refreshMembers(List<BrandDetailInfo.StarMemberInfoBean> members) {
        if (members != null && members.size() != 0) {
            llMembers.setVisibility(View.VISIBLE);
            int margin = DensityUtils.dp2px(this, 10);
            int width = (screenWidth - margin * 6) / 5;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,width);
            LinearLayout llMember;
            for (BrandDetailInfo.StarMemberInfoBean memberInfoBean : members) {
                llMember = createMember(margin,layoutParams,memberInfoBean);
                llMembers.addView(llMember);
            }
        }
    }
    /**
     * An empty or null list hides the whole goods section; otherwise the list contents are
     * replaced, not appended, before the grid is notified.
     */
    private void refreshGoods(List<GoodsInfo> infos) {
        if (infos != null && infos.size() != 0) {
            rlGoods.setVisibility(View.VISIBLE);
            goodsInfos.clear();
            if (infos != null && infos.size() > 0) {
                goodsInfos.addAll(infos);
            }
            goodsAdapter.notifyDataSetChanged();
        }else {
            rlGoods.setVisibility(View.GONE);
        }
    }
    /**
     * The news block is shown only when the news has a non-empty remote URL list; otherwise
     * rlInNews is hidden. Existing comments are replaced only when the server sends at least one,
     * so an empty comment list keeps what is already displayed.
     */
    private void refreshNews(BrandDetailInfo.NewsBean newsBean) {
        if (newsBean != null && newsBean.getRemoteUrl() != null && newsBean.getRemoteUrl().size() != 0) {
            rlInNews.setVisibility(View.VISIBLE);
            llNews.setVisibility(View.VISIBLE);
            ComParamsSet.setBrandNewsCover(this,ivNewsCover);
            GlideImgManager.loadImage(this,newsBean.getCover(),ivNewsCover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND));
            tvNewsDes.setText(newsBean.getDescribe());
            if (newsBean.getComment() != null && newsBean.getComment().size() != 0) {
               comments.clear();
               comments.addAll(newsBean.getComment());
               commentsAdapter.notifyDataSetChanged();
            }
        }else {
            rlInNews.setVisibility(View.GONE);
        }
    }
    private void hidePlate(View target){
        target.setVisibility(View.GONE);
    }
    /**
     * Builds one member column: a square avatar of layoutParams' size with the nickname centred
     * under it. The leftMargin spaces the columns apart inside llMembers.
     */
    private LinearLayout createMember(int margin,LinearLayout.LayoutParams layoutParams,BrandDetailInfo.StarMemberInfoBean info) {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(layoutParams);
        GlideImgManager.loadImage(BaseApplication.m_appContext,info.getAvatar(),imageView,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        LinearLayout llMember = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        llMember.setLayoutParams(params);
        llMember.setGravity(Gravity.CENTER_HORIZONTAL);
        llMember.setOrientation(LinearLayout.VERTICAL);
        TextView tvNm = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // The 10dp gap separates the name from the avatar.
        lp.topMargin = DensityUtils.dp2px(BaseApplication.m_appContext,10);
        tvNm.setLayoutParams(lp);
        tvNm.setTextColor(getResources().getColor(R.color.theme_white));
        tvNm.setTextSize(12);
        tvNm.setGravity(Gravity.CENTER);
        tvNm.setEllipsize(TextUtils.TruncateAt.END);
        // The name is capped at the avatar width minus 10 raw pixels and ellipsized at the end;
        // with a 180px avatar, names wider than 170px end in an ellipsis.
        tvNm.setMaxWidth(layoutParams.width - 10);
        tvNm.setText(info.getNickname());
        llMember.addView(imageView);
        llMember.addView(tvNm);
        return llMember;
    }
    int screenHeight;
    int screenWidth;
    /**
     * Reads the default display's size in pixels into screenWidth and screenHeight; refreshMembers
     * depends on screenWidth being set here first.
     */
    private void initScreen() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
    }
    /**
     * Both follow buttons route to followBrand, which decides between follow and unfollow from the
     * cached flag, so the same tap toggles the state.
     */
    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_brand_back:
                finish();
                break;
            case R.id.tv_tb_focus:
                //follow
                followBrand();
                break;
            case R.id.tv_follow:
                //follow
                followBrand();
                break;
            case R.id.iv_show_cover:
                // Opens the video only once data has loaded and the news has a remote URL list,
                // passing the news media id under "mMediaId".
                if (brandInfo != null && brandInfo.getNews() != null && brandInfo.getNews().getRemoteUrl() != null) {
                    startActivity(VideoDetailsActivity.class,"mMediaId",brandInfo.getNews().getMediaId());
                }
                break;
            case R.id.tv_send_comment:
                //send comment
                comment();
                break;
            case R.id.rl_goods:
                startActivity(BrandGoodsListActivity.class,"starId",starId);
                break;
        }
    }
    /**
     * Does nothing until the news has loaded, because buidlParam reads the news id and type. An
     * input rejected by verify shows a toast and sends nothing; a successful post adds the comment
     * locally through refreshComments instead of refetching.
     */
    private void comment() {
        if (brandInfo == null || brandInfo.getNews() == null) {
            return;
        }
        CommentSocailParam param = buidlParam();
        if (!param.verify()) {
            ToastTool.showShort(BaseApplication.m_appContext,"please input content!");
        }else {
            CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
                @Override
                public void onSuccess(Result<String> result) {
                    DebugTool.info("comment success--------->>>");
                    refreshComments();
                }
                @Override
                public void onFail(int code, String msg) {
                    DebugTool.info("comment fail----------->>>>");
                }
            },param);
        }
    }
    /**
     * Builds the posted comment locally from the current user and the input field, clears the
     * field and puts the comment first. When the result exceeds three entries only the last one is
     * dropped: three existing comments plus the new one gives four, trimmed to three with the
     * oldest shown removed.
     */
    private void refreshComments() {
        BrandDetailInfo.NewsBean.CommentBean commentBean = new BrandDetailInfo.NewsBean.CommentBean();
        commentBean.setUserId(BaseMainApp.getInstance().uid);
        commentBean.setContent(etComment.getText().toString());
        etComment.setText("");
        commentBean.setNickname(BaseMainApp.getInstance().userInfo.getNickname());
        // The time shown is a fixed string resource, not a timestamp, because the comment was not
        // read back from the server.
        commentBean.setCommentTime(getString(R.string.brand_comment_time_tip));
        commentBean.setAvatar(BaseMainApp.getInstance().userInfo.getAvatar());
        List<BrandDetailInfo.NewsBean.CommentBean> commentBeanList = new ArrayList<>(0);
        comments.add(0,commentBean);
        commentBeanList.addAll(comments);
        if (commentBeanList.size() > 3) {
            commentBeanList.remove(commentBeanList.size() - 1);
        }
        comments.clear();
        comments.addAll(commentBeanList);
        commentsAdapter.notifyDataSetChanged();
    }
    /**
     * The comment targets the news item: its media id becomes objectId and its type becomes
     * objectType, both sent as strings. The caller must ensure brandInfo and its news are
     * non-null.
     */
    private CommentSocailParam buidlParam() {
        String content = etComment.getText().toString();
        CommentSocailParam param = CommentSocailParam.create("/app2/tools/comment_social")
                .content(content)
                .objectId(String.valueOf(brandInfo.getNews().getMediaId()))
                .objectType(String.valueOf(brandInfo.getNews().getType()));
        return param;
    }
    /**
     * Before brandInfo and its star info load, taps do nothing; afterwards the cached isFollow
     * flag picks which request to send.
     */
    private void followBrand() {
        if (brandInfo != null && brandInfo.getStarInfo() != null) {
            if (brandInfo.getStarInfo().isIsFollow()) {
                unFollow();
            }else {
                follow();
            }
        }
    }
    /**
     * On success both labels switch to unfollow and the cached flag is set, so the next tap sends
     * unfollow; on failure the UI and flag stay unchanged.
     */
    private void follow() {
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                Log.i(TAG,"关注厂牌成功....");
                updateFollow(true);
                brandInfo.getStarInfo().setIsFollow(true);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i(TAG,"关注操作失败...code:" + code + " ,msg:" + msg);
            }
        }, BrandParam.create("/app2/follow/follow_user_new").userId(starId));
    }
    /**
     * Mirrors follow: on success the labels revert to follow and the cached flag is cleared.
     */
    private void unFollow() {
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                Log.i(TAG,"cacel focus brand success....");
                updateFollow(false);
                brandInfo.getStarInfo().setIsFollow(false);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i(TAG,"cacel focus brand fail ...code:" + code +  " ,msg:" + msg);
            }
        },BrandParam.create("/app2/follow/unfollow_user_new").userId(starId));
    }
    private void updateFollow(boolean isFollow) {
        if (isFollow) {
            tvFollow.setText(getString(R.string.brand_un_follow_tip));
            tvTbFocus.setText(getString(R.string.brand_un_follow_tip));
        }else {
            tvFollow.setText(getString(R.string.brand_follow_tip));
            tvTbFocus.setText(getString(R.string.brand_follow_tip));
        }
    }
    /**
     * A fresh listener is registered on every resume and removed on pause, so offsets are only
     * handled while the screen is in the foreground; each new listener measures the app bar again
     * on its first callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appBarListener = new AppBarListener(appBarLayout);
        appBarLayout.addOnOffsetChangedListener(appBarListener);
    }
    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(appBarListener);
    }
    /**
     * Tracks the app bar's collapse offset, classifies it as expanded, in between or collapsed,
     * and toggles which name and follow views are visible.
     */
    public class AppBarListener implements AppBarLayout.OnOffsetChangedListener {
        private int appBarHeight;
        private int totalRange;
        private int toolBarHeight;
        private Toolbar toolbar;
        private float maxOffset;
        /**
         * 下拉状态
         */
        private int state = 0;
        /**
         * 保存一份下拉头像的大小
         */
        private int expandedImageSize;
        private AppBarLayout appBarLayout;
        /**
         * Sizes are read lazily on the first offset callback because heights are only known after
         * layout has run.
         */
        private boolean valuesCalculatedAlready = false;
        public AppBarListener(AppBarLayout appBarLayout) {
            this.appBarLayout = appBarLayout;
        }
        /**
         * maxOffset is the app bar height minus the toolbar height; for example, 600px and 150px
         * give 450. This fails if findSiblingToolbar finds no toolbar.
         */
        public void calculateValues() {
            appBarHeight = appBarLayout.getHeight();
            totalRange = appBarLayout.getTotalScrollRange();
            toolBarHeight = findSiblingToolbar().getHeight();
            expandedImageSize = DensityUtils.dp2px(BaseApplication.m_appContext, 70);
            maxOffset = appBarHeight - toolBarHeight;
        }
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // 只开始计算一次
            if (!valuesCalculatedAlready) {
                calculateValues();
                valuesCalculatedAlready = true;
            }
            // verticalOffset is 0 when the bar is fully expanded and grows negative as it
            // collapses; reaching the total scroll range in magnitude counts as collapsed.
            if (verticalOffset == 0) {
                state =0;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                state = 2;
            } else {
                state = 1;
            }
            // Only when fully collapsed are the toolbar name and toolbar follow button shown and
            // the large follow button hidden; in every other state the reverse holds.
            if (state == 2) {
                tvTbNm.setVisibility(View.VISIBLE);
                tvTbFocus.setVisibility(View.VISIBLE);
                tvFollow.setVisibility(View.GONE);
            }else {
                tvTbNm.setVisibility(View.GONE);
                tvTbFocus.setVisibility(View.GONE);
                tvFollow.setVisibility(View.VISIBLE);
            }
            // Fraction still expanded, measured against maxOffset: offset 0 gives 1, and -225 with
            // maxOffset 450 gives 0.5. Because maxOffset can exceed the total scroll range, a
            // fully collapsed bar may stay above 0, for example 1 - 400/450 ≈ 0.11.
            float expandedPercentage = 1 - -verticalOffset / maxOffset;
            DebugTool.info("------------->>>verticalOffset:" + verticalOffset + ",expandedImageSize:" + expandedImageSize + ",expandedPercentage:" + expandedPercentage  + ",expandedPercentage * expandedImageSize:" + expandedPercentage * expandedImageSize);
            updateViews(expandedPercentage);
        }

        private void updateViews(float expandedPercentage) {
        }
        /**
         * Writes the size straight into ivHead's existing layout params, so it only takes effect
         * on the next layout pass.
         */
        private void setHeadSize(int currentImageSize) {
            ivHead.getLayoutParams().height = currentImageSize;
            ivHead.getLayoutParams().width = currentImageSize;
        }
        /**
         * Expects the AppBarLayout's first child to be a CollapsingToolbarLayout (otherwise the
         * cast throws) and returns the first direct Toolbar child it finds; with none present it
         * throws IllegalStateException.
         */
        private Toolbar findSiblingToolbar() {
            CollapsingToolbarLayout collapsing = (CollapsingToolbarLayout) appBarLayout.getChildAt(0);
            final int childCount = collapsing.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = collapsing.getChildAt(i);
                if (child instanceof Toolbar) {
                    return (Toolbar) child;
                }
            }
            throw new IllegalStateException("No toolbar found as sibling");
        }
    }
    /**
     * Pads every side of each item by the same space, so neighbouring items end up 2 × space apart
     * while the outer edges get one space; 10dp gives 20dp between grid columns.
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
     * Wraps an adapter for HeaderAndFooterWrapper with empty header and footer binding, so added
     * header views are shown exactly as inflated.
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
}
