package com.melreto.social.main.brand;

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
import com.melreto.social.customview.CircularImageView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.concern.model.HomeMediaInfoBean;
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
 * 品牌详情页面，包括品牌资料、成员、商品、新闻及评论
 */
public class BrandDetailNewActivity extends BaseTempleteActivity{
    private static final String TAG = "brand";
    private CollapsingToolbarLayout toolbarLayout;
    private ImageView ivCover;
    private TextView tvNickNm;
    private TextView tvFollowNum;
    private TextView tvSignature;
    private FloatingActionButton fab;
    private CarouselView carouselView;
    private LinearLayout llMembers;
    private RecyclerView rvGoods;
    private LinearLayout llLeaveMsgs;
    private RecyclerView rvFreeWatches;
    private RecyclerView rvCopyRights;
    private RecyclerView rvComments;
    private RecyclerView rvAll;
    private ImageView ivNewsCover;
    private TextView tvNewsDes;
    private LinearLayout llNews;
    private TextView tvSendComment;
    private RelativeLayout rlGoods;
    private TextView tvFollow;
    private EditText etComment;
    private ImageView ivBrandBack;
    private ImageView ivHead;
    /**
     * Backing lists given to the four adapters at creation. The refresh methods and
     * refreshComments change these lists and then call notifyDataSetChanged on the matching
     * adapter.
     */
    private CustomGroup<BrandDetailInfo.CopyrightBean> copyrights = new CustomGroup<>();
    private CustomGroup<BrandDetailInfo.FreeWatchBean> watchBeens = new CustomGroup<>();
    private CustomGroup<GoodsInfo> goodsInfos = new CustomGroup<>();
    private CustomGroup<BrandDetailInfo.NewsBean.CommentBean> comments = new CustomGroup<>();
    /**
     * Filled in pixels by initScreen. refreshMembers uses screenWidth to size the member avatars,
     * so initScreen has to run first.
     */
    int screenHeight,screenWidth;//屏幕宽度
    private CommRecyclerViewAdapter<BrandDetailInfo.FreeWatchBean> freeWatchAdapter;
    private CommRecyclerViewAdapter<BrandDetailInfo.CopyrightBean> copyRightAdapter;
    private CommRecyclerViewAdapter<GoodsInfo> goodsAdapter;
    //和用户相关时间格式转换器(评论时间)
    private SimpleDateFormat simpleDateFormat;
    /**
     * Read from the intent in loadData. It is sent as the brand query parameter, as the userId for
     * follow and unfollow, and as the extra for the goods list screen.
     */
    private String starId;
    /**
     * Stays null until the first successful load. processClick, followBrand and comment all check
     * it before reading news or star info.
     */
    private BrandDetailInfo brandInfo;//品牌信息
    private CommRecyclerViewAdapter<BrandDetailInfo.NewsBean.CommentBean> commentsAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_detail_new;
    }


    @Override
    public void initViews() {
        // The refresh methods use these fields without null checks, so every view used there must
        // be found in the layout.
        toolbarLayout = getViewById(R.id.toolbar_layout);
        ivCover = getViewById(R.id.iv_cover);
        tvNickNm = getViewById(R.id.cat_title);
        tvFollowNum= getViewById(R.id.tv_follow_num);
        tvSignature=getViewById(R.id.tv_signature);
        fab=getViewById(R.id.fab);
        carouselView=getViewById(R.id.carouse_view);
        llMembers=getViewById(R.id.ll_members);
        rvGoods=getViewById(R.id.rv_goods);
        llLeaveMsgs=getViewById(R.id.ll_leave_msgs);
        rvFreeWatches=getViewById(R.id.rv_free_watches);
        rvCopyRights=getViewById(R.id.rv_copy_right);
        rvGoods=getViewById(R.id.rv_goods);
        rlGoods=getViewById(R.id.rl_goods);
        tvFollow=getViewById(R.id.tv_follow);
        etComment=getViewById(R.id.et_comment);
        ivBrandBack=getViewById(R.id.iv_brand_back);
        rvComments=getViewById(R.id.rv_comments);
        ivNewsCover=getViewById(R.id.iv_show_cover);
        tvNewsDes=getViewById(R.id.tv_news_descirbe);
        tvSendComment=getViewById(R.id.tv_send_comment);
        llNews=getViewById(R.id.ll_news);
        ivHead=getViewById(R.id.cat_avatar);
        rvAll=getViewById(R.id.rv_all);
        hideTitle();
    }

    @Override
    public void initEvents() {
        // Registers the activity as listener for the five views that processClick's switch
        // handles.
        rlGoods.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        ivBrandBack.setOnClickListener(this);
        tvSendComment.setOnClickListener(this);
        ivNewsCover.setOnClickListener(this);
    }

    /**
     * Re-reads the extra on each call, and a missing extra is sent as null. On failure only a log
     * line is written, and the sections stay as initDatas left them.
     */
    private void loadData() {
        starId=getIntent().getStringExtra("starId");
        BrandParam brandParam = BrandParam.create("/app2/star/info").starId(starId);
        CommonDataManager.getAsync(new NetCallBack<Result<BrandDetailInfo>>(this) {

            @Override
            public void onSuccess(Result<BrandDetailInfo> result) {
                Log.i(TAG, "brand msg:" + result.getData().toString());
                refresh(result.getData());
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i(TAG, "get brand msg fail: code:" + code + ",msg:" + msg);
            }
        }, brandParam);
    }


    @Override
    public void initDatas() {
        // The order matters. The adapters must exist before loadData, because refresh calls
        // notifyDataSetChanged on them. refreshMembers(null) passes the null check and adds
        // nothing.
        initScreen();
        initCarouse();
        /////初始化评论
        initNews();
        ////初始化免费看
        initFreeWatches();
        ////初始化版权列表
        initCopyRights();
        ///初始化明星成员
        refreshMembers(null);
        initGoods();
        loadData();
    }

    private void initNews() {
        // Month-and-day pattern. It is used only through formatTime, which needs initNews to have
        // run first.
        simpleDateFormat = new SimpleDateFormat("MM月dd");
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        // Binds each comment row: nickname, content, the server's time string as given, and a
        // circular avatar.
        commentsAdapter = new CommRecyclerViewAdapter<BrandDetailInfo.NewsBean.CommentBean>(this, comments, R.layout.item_brand_detail_leave_msg) {
            @Override
            public void convert(CommRecyclerViewHolder holder, BrandDetailInfo.NewsBean.CommentBean commentBean) {
                holder.setText(R.id.tv_brand_msg_nm, commentBean.getNickname());
                holder.setText(R.id.tv_brand_msg_content, commentBean.getContent());
                holder.setText(R.id.tv_brand_msg_time, commentBean.getCommentTime());
                ImageView ivHead = (ImageView) holder.getView(R.id.iv_brand_msg_head);
                GlideImgManager.loadImage(BrandDetailNewActivity.this, commentBean.getAvatar(), ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            }
        };
        rvComments.setAdapter(commentsAdapter);
    }

    /**
     * Converts epoch milliseconds to text with the pattern set in initNews.
     */
    private String formatTime(long commentTime) {
        return simpleDateFormat.format(new Date(commentTime));
    }

    private void initFreeWatches() {
        // Two-column grid. The 10dp decoration adds space on all four sides of each cell, so two
        // neighbouring cells end up 20dp apart.
        rvFreeWatches.setLayoutManager(new GridLayoutManager(this, 2));
        rvFreeWatches.setItemAnimator(new DefaultItemAnimator());
        rvFreeWatches.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(this, 10)));
        freeWatchAdapter = new CommRecyclerViewAdapter<BrandDetailInfo.FreeWatchBean>(this, watchBeens, R.layout.item_brand_detail_free_watch) {
            @Override
            public void convert(CommRecyclerViewHolder holder, BrandDetailInfo.FreeWatchBean freeWatchBean) {
                ImageView ivFreeWatch = (ImageView) holder.getView(R.id.iv_free_watch);
                GlideImgManager.loadImage(BrandDetailNewActivity.this, freeWatchBean.getCover(), ivFreeWatch, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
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
                GlideImgManager.loadImage(BrandDetailNewActivity.this, copyrightBean.getCover(), ivCopyRight, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                holder.setText(R.id.tv_free_watch_intro, copyrightBean.getDescribe());
            }
        };
        rvCopyRights.setAdapter(copyRightAdapter);
    }

    /**
     * Wraps an adapter in a SimpleHFAdapter with one header showing the given title. rvFreeWatches
     * is passed only as the parent for layout params; attachToRoot is false, so the header is not
     * added to that list.
     */
    private HeaderAndFooterWrapper createHFAdapter(CommRecyclerViewAdapter commAdapter, String title) {
        View header= LayoutInflater.from(this).inflate(R.layout.layout_home_page_tip,rvFreeWatches,false);
        TextView tvTip=(TextView)header.findViewById(R.id.tv_brand_detail_tip);
        tvTip.setText(title);
        SimpleHFAdapter simpleHFAdapter=new SimpleHFAdapter(commAdapter);
        simpleHFAdapter.addHeaderView(header);
        return simpleHFAdapter;
    }


    private void initGoods() {
        // Two-column vertical staggered grid, so cards of different heights pack into columns
        // without a fixed row height.
        rvGoods.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));
        rvGoods.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(BaseApplication.m_appContext,8)));
        // Tells RecyclerView that its own size does not depend on how many items the adapter has.
        rvGoods.setHasFixedSize(true);
        goodsAdapter = new CommRecyclerViewAdapter<GoodsInfo>(this, goodsInfos, R.layout.item_goods) {
            @Override
            public void convert(CommRecyclerViewHolder holder, final GoodsInfo goodsInfo) {
                holder.setText(R.id.tv_goods_des, goodsInfo.getName());
                // Price text comes from a format string resource filled with goodsInfo.getPrice().
                holder.setText(R.id.tv_goods_price, String.format(BrandDetailNewActivity.this.getString(R.string.brand_goods_price_format), goodsInfo.getPrice()));
                ImageView ivBrand = (ImageView) holder.getView(R.id.iv_goods);
                //设置点击商品事件
                holder.setOnClickListener(R.id.ll_item_goods, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens an H5 page with the goods id added as the id query parameter.
                        startActivity(BaseH5Activity.class, "pageUrl", "http://mall.example/hiphop-mall-category.html?id=" + goodsInfo.getId());
                    }
                });
                GlideImgManager.loadImage(BrandDetailNewActivity.this, goodsInfo.getCoverPic(), ivBrand, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT_ROUND));
            }
        };
        rvGoods.setAdapter(goodsAdapter);
    }



    /**
     * A null payload changes nothing. brandInfo is stored before the sections update, so click
     * handlers see the new record. Each section method ignores null or empty input on its own.
     */
    private void refresh(BrandDetailInfo detailInfo) {
        if (detailInfo != null) {
            brandInfo=detailInfo;
            //设置品牌资料
            refreshStarInfo(detailInfo.getStarInfo());
            ///刷新成员
            refreshMembers(detailInfo.getStarMemberInfo());
            refreshFreeWatches(detailInfo.getFreeWatch());
            refreshCopyRights(detailInfo.getCopyright());
            refreshGoods(detailInfo.getShops());
            refreshNews(detailInfo.getNews());
        }
    }

    private void refreshStarInfo(BrandDetailInfo.StarInfoBean starInfoBean) {
        if (starInfoBean != null) {
            tvNickNm.setText(starInfoBean.getNickname());
            tvFollowNum.setText(String.format(getString(R.string.brand_follow_num_format), starInfoBean.getFollowNum()));
            tvSignature.setText(starInfoBean.getSignature());
            // The label shows the action the next tap will take: the unfollow text while
            // following, the follow text otherwise.
            tvFollow.setText(starInfoBean.isIsFollow()?getString(R.string.brand_un_follow_tip):getString(R.string.brand_follow_tip));
            GlideImgManager.loadImage(this, starInfoBean.getAvatar(), ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            GlideImgManager.loadImage(this, starInfoBean.getCover(), ivCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
        }
    }

    private void refreshFreeWatches(List<BrandDetailInfo.FreeWatchBean> freeWatchBeens) {
        // Null or empty input leaves the list and adapter untouched. Otherwise the new items are
        // added after any already in the list.
        if (freeWatchBeens != null && freeWatchBeens.size()!=0) {
            watchBeens.addAll(freeWatchBeens);
            freeWatchAdapter.notifyDataSetChanged();
        }
    }

    private void refreshCopyRights(List<BrandDetailInfo.CopyrightBean> copyrightBeens) {
        if (copyrightBeens != null && copyrightBeens.size()!=0) {
            copyrights.addAll(copyrightBeens);
            copyRightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds one avatar-and-name column to llMembers for each member. llMembers becomes visible only
     * when there is at least one member.
     */
    private void refreshMembers(List<BrandDetailInfo.StarMemberInfoBean> members) {
        //刷新成员列表
        if(members!=null && members.size()!=0){
            llMembers.setVisibility(View.VISIBLE);
            ///每个成员间距10dp，屏幕宽度扣除6个间距后均分到5个item上
            int margin=DensityUtils.dp2px(this,10);
            // Worked example: screenWidth 1080px at density 3 gives margin 30px and width
            // (1080-180)/5 = 180px. Five members then use 5×30 left margin plus 5×180 = 1050px.
            // Integer division rounds down.
            int width=(screenWidth-6*margin)/5;
            ///设置显示成员的参数
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(width,width);
            for (BrandDetailInfo.StarMemberInfoBean memberInfoBean:members){
                ///创建成员布局
                LinearLayout llMember= createMember(margin,layoutParams,memberInfoBean);
                llMembers.addView(llMember);
            }
        }
    }

    /**
     * Swaps the goods list for the new list. A null or empty response keeps the goods already
     * shown.
     */
    private void refreshGoods(List<GoodsInfo> infos) {
        if (infos != null && infos.size()!=0) {
            goodsInfos.clear();
            if (infos != null && infos.size() > 0) {
                goodsInfos.addAll(infos);
            }
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The news plate is shown only when the news has at least one remote URL. Comments are
     * replaced only when the new list is non-empty; otherwise earlier comments stay.
     */
    private void refreshNews(BrandDetailInfo.NewsBean newsBean) {
        if (newsBean != null && newsBean.getRemoteUrl() !=null && newsBean.getRemoteUrl().size()!=0) {
            llNews.setVisibility(View.VISIBLE);
            GlideImgManager.loadImage(this,newsBean.getCover(),ivNewsCover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND));
            tvNewsDes.setText(newsBean.getDescribe());
            if (newsBean.getComment() != null && newsBean.getComment().size()!=0) {
                comments.clear();
                comments.addAll(newsBean.getComment());
                commentsAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * GONE takes the view out of layout, so it uses no space, unlike INVISIBLE.
     */
    private void hidePlate(View target) {
        target.setVisibility(View.GONE);
    }

    /**
     * 根据指定占位布局创建Member
     * @param margin   左边距
     * @param layoutParams   创建Member指定参数
     * @param info    成员详细信息
     */
    private LinearLayout createMember(int margin, LinearLayout.LayoutParams layoutParams, BrandDetailInfo.StarMemberInfoBean info) {
        // The avatar uses the shared square params from refreshMembers. The wrapper column gets
        // the left margin, so the spacing sits between columns.
        CircularImageView imageView = new CircularImageView(this);
        imageView.setLayoutParams(layoutParams);
        GlideImgManager.loadImage(BaseApplication.m_appContext, info.getAvatar(), imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        LinearLayout llMember = new LinearLayout(this);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin=margin;
        llMember.setLayoutParams(params);
        llMember.setGravity(Gravity.CENTER_HORIZONTAL);
        llMember.setOrientation(LinearLayout.VERTICAL);
        TextView tvNm= new TextView(this);
        LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity=Gravity.CENTER_HORIZONTAL;
        tvNm.setLayoutParams(lp);
        tvNm.setTextColor(getResources().getColor(R.color.theme_white));
        // Without a unit, TextView takes this size in scaled pixels.
        tvNm.setTextSize(12);
        tvNm.setGravity(Gravity.CENTER);
        tvNm.setEllipsize(TextUtils.TruncateAt.END);
        // Keeps the name 10px narrower than the avatar, for example 170px for a 180px avatar, and
        // cuts long names at the end.
        tvNm.setMaxWidth(layoutParams.width-10);
        tvNm.setText(info.getNickname());
        llMember.addView(imageView);
        llMember.addView(tvNm);
        return llMember;
    }

    private void initScreen() {
        // Display.getSize gives the usable display size in pixels.
        WindowManager windowManager=(WindowManager) getSystemService(WINDOW_SERVICE);
        Point point=new Point();
        windowManager.getDefaultDisplay().getSize(point);
        screenWidth=point.x;
        screenHeight=point.y;
    }

    private void initCarouse() {
        // The carousel always shows this fixed list of four image URLs. It is not built from the
        // brand record.
        ArrayList<String> urls = new ArrayList<>(0);
        urls.add("http://img4.imgtn.bdimg.com/it/u=388774332,2951402104&fm=21&gp=0.jpg");
        urls.add("http://img1.imgtn.bdimg.com/it/u=2671685739,3525789074&fm=21&gp=0.jpg");
        urls.add("http://img0.imgtn.bdimg.com/it/u=2389323131,1530511915&fm=21&gp=0.jpg");
        urls.add("http://img5.imgtn.bdimg.com/it/u=1535303061,2781830172&fm=21&gp=0.jpg");
        carouselView.setData(urls);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()){
            case R.id.iv_brand_back:
                finish();
                break;
            case R.id.tv_follow://关注品牌
                followBrand();
                break;
            case R.id.iv_show_cover:
                //播放视频
                if(brandInfo!=null && brandInfo.getNews() != null && brandInfo.getNews().getRemoteUrl().size()!=0){
                    HomeMediaInfoBean infoBean=new HomeMediaInfoBean();
                    infoBean.setMediaId(brandInfo.getNews().getMediaId());
                    List<String> urls=new ArrayList<>(0);
                    urls.add(brandInfo.getNews().getRemoteUrl().get(0));
                    infoBean.setRemoteUrl(urls);
                    startActivity(VideoDetailsActivity.class,"mMediaId",infoBean.getMediaId());
                }
                break;
            case R.id.tv_send_comment:
                //发布评论
                comment();
                break;
            case R.id.rl_goods:
                //商品列表界面
                startActivity(BrandGoodsListActivity.class,"starId",starId);
                break;
            default:
                break;
        }
    }
    /**
     * Does nothing until news is loaded, because the request needs the news media id and type. On
     * failure the text stays in the input box so it can be sent again.
     */
    private void comment() {
        if (brandInfo == null || brandInfo.getNews() == null) {
            return;
        }
        CommentSocailParam param = buidlParam();
        // If the param fails its own check, a toast asks for content and nothing is sent.
        if (!param.verify()) {
            ToastTool.showShort(BaseApplication.m_appContext, "please input content!");
            return;
        }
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
        }, param);
    }

    /**
     * Shows the new comment locally after a successful post instead of reloading. The text is read
     * from the input box and then cleared, and the time shows a fixed resource string rather than
     * a formatted time.
     */
    private void refreshComments() {
        BrandDetailInfo.NewsBean.CommentBean commentBean=new BrandDetailInfo.NewsBean.CommentBean();
        commentBean.setUserId(BaseMainApp.getInstance().uid);
        commentBean.setContent(etComment.getText().toString());
        etComment.setText("");
        commentBean.setNickname(BaseMainApp.getInstance().userInfo.getNickname());
        commentBean.setCommentTime(getString(R.string.brand_comment_time_tip));
        commentBean.setAvatar(BaseMainApp.getInstance().userInfo.getAvatar());
        //新评论置顶，最多保留3条
        List<BrandDetailInfo.NewsBean.CommentBean> commentBeanList=new ArrayList<>(0);
        comments.add(0,commentBean);
        commentBeanList.addAll(comments);
        // Removes only the last entry. For example, [A,B,C] plus a new N becomes [N,A,B,C], then
        // [N,A,B], so a list of three stays at three.
        if(commentBeanList.size()>3){
            commentBeanList.remove(commentBeanList.size()-1);
        }
        comments.clear();
        comments.addAll(commentBeanList);
        commentsAdapter.notifyDataSetChanged();
    }

    private CommentSocailParam buidlParam() {
        String content = etComment.getText().toString();
        // Uses the news media id as objectId and its type as objectType, both as strings. It needs
        // brandInfo.getNews() to be non-null, which comment checks first.
        return CommentSocailParam.create("/app2/tools/comment_social").content(content).objectId(String.valueOf(brandInfo.getNews().getMediaId())).objectType(String.valueOf(brandInfo.getNews().getType()));
    }

    //关注或取消关注品牌
    private void followBrand(){
        // Chooses the request from the stored follow flag, not from the button text. Until a load
        // succeeds, a tap does nothing.
        if(brandInfo!=null && brandInfo.getStarInfo()!=null){
            //根据品牌信息判断是否关注
            if(brandInfo.getStarInfo().isIsFollow()){
                unFollow();
            }else {
                follow();
            }
        }
    }

    private void follow() {
        // On success the label changes, then the stored flag flips, so the next tap calls the
        // unfollow endpoint. On failure neither changes.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                Log.i(TAG, "关注厂牌成功....");
                updateFollow(true);//设置view
                brandInfo.getStarInfo().setIsFollow(true);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i(TAG, "关注操作失败...code:" + code + " ,msg:" + msg);
            }
        }, BrandParam.create("/app2/follow/follow_user_new").userId(starId));
    }

    private void unFollow() {
        // Mirror of follow: on success the label and flag return to not-following. A failed call
        // leaves both as they were.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                Log.i(TAG, "取消关注厂牌成功....");
                updateFollow(false);//设置view
                brandInfo.getStarInfo().setIsFollow(false);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i(TAG, "取消关注操作失败...code:" + code + " ,msg:" + msg);
            }
        }, BrandParam.create("/app2/follow/unfollow_user_new").userId(starId));
    }

    /**
     * Sets the button text to the opposite of the new state, the same way refreshStarInfo sets it
     * after a load.
     */
    private void updateFollow(boolean isFollow) {
        if (isFollow) {
            tvFollow.setText(getString(R.string.brand_un_follow_tip));
        } else {
            tvFollow.setText(getString(R.string.brand_follow_tip));
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        /**
         * space is in pixels, so callers convert from dp before passing it in.
         */
        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // The same space on all sides gives gaps of twice the space between neighbouring
            // items, and a single space against the list edges.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
   /**
 * 暂不需要处理Header和Footer
 */
    public  class SimpleHFAdapter<T> extends HeaderAndFooterWrapper<T> {

        /**
         * Only wraps the adapter. The header views are added after construction, as
         * createHFAdapter does.
         */
        public SimpleHFAdapter(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        /**
         * The header text is set once when createHFAdapter inflates it, so nothing needs to be
         * bound again for each position.
         */
        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {

        }
    }
}
