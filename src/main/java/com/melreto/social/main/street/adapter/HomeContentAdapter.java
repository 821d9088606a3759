/*
 * Builds the street home feed as one vertical list with sections in a fixed order: a banner
 * carousel, a category strip, an optional recommend banner, a daily-hot block, one row per
 * recommended video category, and a footer. getItemViewType maps each position to a section type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder sends each holder to its
 * own bind method. The data lists are kept by reference from the constructor, so callers that
 * change them must call a RecyclerView notify method. Clicks are forwarded to an optional
 * OnHomeItemClickListener that is null-checked at each call, and some clicks are reported as
 * events first.
 */
package com.melreto.social.main.street.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.FullLinearLayout;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.main.street.bean.DailyHotInfo;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.bean.StreetChildItemBean;
import com.melreto.social.main.street.bean.StreetRecommendVideoCategoryInfo;
import com.melreto.social.main.street.customview.CategoryLayout;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.statistics.MobclickAgentManager;
import com.melreto.social.utils.BannerJumpManager;
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeContentAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder>{
    /**
     * Section view types; the values only need to be distinct, because getItemViewType hands them
     * back to onCreateViewHolder.
     */
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_CATEGORY = 2;
    private static final int TYPE_RECOMMEND = 3;
    private static final int TYPE_DAILY_HOT = 4;
    private static final int TYPE_VIDEO_CATEGORY = 5;
    private static final int TYPE_FOOT = 6;
    private Context mContext;
    private List<TidalBannerBean> banners;
    private List<StreetCategoryItemBean> streetCategoryInfos;
    private List<DailyHotInfo> dailyHotInfos;
    private List<StreetRecommendVideoCategoryInfo> streetRecommendVideoCategoryInfos;
    /**
     * Banner for the row at position 2; when it is null the row stays in the list but is collapsed
     * to zero height.
     */
    private TidalBannerBean mRecommendBannerBean;

    private OnHomeItemClickListener onHomeItemClickListener;

    /**
     * The lists are stored as given. streetCategoryInfos and streetRecommendVideoCategoryInfos are
     * read without null checks during counting and binding, so both must be non-null.
     */
    public HomeContentAdapter(Context context, List<TidalBannerBean> banners,
                              List<StreetCategoryItemBean> streetCategoryInfos,List<DailyHotInfo> dailyHotInfos,
                              List<StreetRecommendVideoCategoryInfo> videoCategoryInfos) {
        this.banners = banners;
        this.mContext = context;
        this.streetCategoryInfos = streetCategoryInfos;
        this.dailyHotInfos = dailyHotInfos;
        this.streetRecommendVideoCategoryInfos = videoCategoryInfos;
    }

    /**
     * The argument must be non-null because getFileKey is called on it. A bean with an empty file
     * key is stored as null, so bindRecommendBannerHolder collapses the row instead of loading an
     * image. notifyDataSetChanged rebinds every row, not only position 2.
     */
    public void setRecommendBannerBean(TidalBannerBean recommendBannerBean) {
        if (!TextUtils.isEmpty(recommendBannerBean.getFileKey())){
            this.mRecommendBannerBean = recommendBannerBean;
        }else{
            this.mRecommendBannerBean = null;
        }
        notifyDataSetChanged();
    }


    public void setOnHomeItemClickListener(OnHomeItemClickListener onHomeItemClickListener) {
        this.onHomeItemClickListener = onHomeItemClickListener;
    }

    /**
     * Positions 0 to 3 are the fixed sections, the last position is the footer, and every position
     * between them is a video category. With three video categories getItemCount is 8, so
     * positions 4, 5 and 6 are video rows and 7 is the footer. The fixed checks run before the
     * footer check, so positions 0 to 3 never become the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return TYPE_HEAD;
        }else if (position == 1){
            return TYPE_CATEGORY;
        }else if (position == 2){//推荐栏目位
            return TYPE_RECOMMEND;
        } else if (position == 3){//每日热点
            return TYPE_DAILY_HOT;
        }else if (position == getItemCount() - 1){
            return TYPE_FOOT;
        }else {
            return TYPE_VIDEO_CATEGORY;
        }
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        if (viewType == TYPE_HEAD){
            return new HeadViewHolder(mContext,
                    inflater.inflate(R.layout.item_street_home_head, parent, false));
        }else if (viewType == TYPE_CATEGORY){
            return new CategoryViewHolder(mContext, inflater.inflate(R.layout.item_home_street_categorys, parent, false));
        }else if (viewType == TYPE_RECOMMEND){
            return new RecommendBannerHolder(mContext,inflater.inflate(R.layout.layout_home_recommend_banner, parent, false));
        } else if (viewType == TYPE_DAILY_HOT){
            return new DailyHotViewHolder(mContext,inflater.inflate(R.layout.item_street_home_video_category, parent, false));
        } else if (viewType == TYPE_VIDEO_CATEGORY){
            return new VideoCategoryViewHolder(mContext,inflater.inflate(R.layout.item_street_home_video_category, parent, false));
        }else if (viewType == TYPE_FOOT){
            return new TempFootHolder(mContext, inflater.inflate(R.layout.layout_home_foot, parent, false));
        }else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder){//bannner头部
            bindHeadHolder((HeadViewHolder) holder);
        } else if (holder instanceof CategoryViewHolder){//频道标签列表
            bindCategoryHolder((CategoryViewHolder) holder);
        } else if (holder instanceof RecommendBannerHolder){
            bindRecommendBannerHolder((RecommendBannerHolder) holder);
        } else if (holder instanceof DailyHotViewHolder){
            bindDailyHotHolder((DailyHotViewHolder) holder);
        } else if (holder instanceof VideoCategoryViewHolder){
            bindVideoCategoryHolder((VideoCategoryViewHolder) holder, position);
        }
    }

    private void bindHeadHolder(HeadViewHolder holder) {
        // With no banners the carousel is shrunk to a height of 1 rather than hidden, and it gets
        // no data or click listener.
        if (banners == null || banners.size() == 0){
            ViewGroup.LayoutParams layoutParams = holder.carouselView.getLayoutParams();
            layoutParams.height = 1;
            holder.carouselView.setLayoutParams(layoutParams);
            return;
        }
        ViewGroup.LayoutParams layoutParams = holder.carouselView.getLayoutParams();
        // The height is 48% of the screen width, truncated: a 1080-pixel-wide screen gives 518.
        // This replaces the height set in the HeadViewHolder constructor on every bind.
        layoutParams.height = (int) (ScreenUtil.getScreenWidth() * 0.48f);
        holder.carouselView.setLayoutParams(layoutParams);

        List<String> urls = new ArrayList<>();
        List<String> jumpUrls = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // The three lists are parallel, so index i of urls, jumpUrls and ids all describe
        // banners.get(i).
        for (TidalBannerBean info : banners){
            urls.add(info.getFileKey());
            jumpUrls.add(info.getProtocol());
            ids.add(info.getBannerId() + "");
        }
        holder.carouselView.setData(urls);
        holder.carouselView.setJumpUrls(jumpUrls);
        holder.carouselView.setIds(ids);
        // This listener only reports a click event; carousel clicks are not forwarded to
        // OnHomeItemClickListener.
        holder.carouselView.setOnBannerClickListener(new CarouselView.OnBannerClickListener() {
            @Override
            public void onItemClick(View view) {
                PageEventReport.reportClickEvent(800000039);
            }
        });
    }

    private void bindCategoryHolder(CategoryViewHolder holder) {
        // An empty list leaves the layout with no data and no listener, and a null list would
        // throw at this size call.
        if (streetCategoryInfos.size() <= 0) return;
        holder.categoryLayout.setData(streetCategoryInfos);
        holder.categoryLayout.setOnCategoryItemClickListener(new CategoryLayout.OnCategoryItemClickListener() {
            @Override
            public void onItemClick(StreetCategoryItemBean itemInfo, StreetChildItemBean itemBean) {
                PageEventReport.reportClickEvent(800000040);
                if (onHomeItemClickListener != null){
                    onHomeItemClickListener.onCategoryItemClick(itemInfo,itemBean);
                }
            }

            @Override
            public void onCategreMoreClick() {
                PageEventReport.reportClickEvent(800000060);
                if (onHomeItemClickListener != null){
                    onHomeItemClickListener.onCategreMoreClick();
                }
            }
        });
    }

    public void bindRecommendBannerHolder(RecommendBannerHolder holder) {
        // The height is zero when there is no bean, otherwise 37.33% of the screen width, for
        // example 403 on a 1080-pixel-wide screen. It is set before the early return so that a
        // recycled holder that showed a banner earlier is collapsed.
        ViewGroup.LayoutParams layoutParams = holder.mImageView.getLayoutParams();
        layoutParams.height = mRecommendBannerBean == null ? 0 : (int) (ScreenUtils.getScreenWidth() * 0.3733f);
        holder.mImageView.setLayoutParams(layoutParams);

        if (mRecommendBannerBean == null) return;

        GlideImgManager.loadImage(holder.getContext(),mRecommendBannerBean.getFileKey(), holder.mImageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));

        // The listener reads mRecommendBannerBean at click time, not at bind time, so it follows
        // the latest bean set. A click with an empty protocol does nothing. Otherwise the click
        // reports the event, passes the protocol to BannerJumpManager and pushes the banner id to
        // the statistics manager.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mRecommendBannerBean.getProtocol())){//点击
                    EventReport.reportEvent("banner.click",String.valueOf(mRecommendBannerBean.getBannerId()));
                    BannerJumpManager.bannerJump(mContext,mRecommendBannerBean.getProtocol());
                    MobclickAgentManager.getInstance().pushBannerClick(String.valueOf(mRecommendBannerBean.getBannerId()));
                }
            }
        });
    }

    private void bindDailyHotHolder(DailyHotViewHolder holder) {
        holder.tvHead.setText(R.string.street_daily_hot);
        // A new inner adapter is built on every bind over the dailyHotInfos list as given, so
        // changes to that list appear the next time this row is rebound.
        CommRecyclerViewAdapter<DailyHotInfo> adapter = new CommRecyclerViewAdapter<DailyHotInfo>(mContext,dailyHotInfos,R.layout.item_daily_hot_image) {
            @Override
            public void convert(CommRecyclerViewHolder holder, DailyHotInfo dailyHotInfo) {
                holder.setText(R.id.tv_title,dailyHotInfo.getName());
                holder.setText(R.id.tv_time,dailyHotInfo.formatNameAndTime());
                RelativeLayout layout = (RelativeLayout) holder.getView(R.id.layout_content);
                ComParamsSet.setHomeDailyHotHeight(mContext,layout);
                ImageView imageView = (ImageView) holder.getView(R.id.img_cover);
                GlideImgManager.loadImage(mContext,dailyHotInfo.getCover(),imageView,new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));

                // The click passes the DailyHotInfo bound to this cell, and the listener field is
                // read when the click happens.
                holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onHomeItemClickListener != null){
                            onHomeItemClickListener.onDailyItemClick(dailyHotInfo);
                        }
                    }
                });
            }
        };

        holder.recyclerView.setAdapter(adapter);

        holder.tvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHomeItemClickListener != null) {
                    onHomeItemClickListener.onDailyHeadClick();
                }
            }
        });
    }

    private void bindVideoCategoryHolder(VideoCategoryViewHolder holder, int position) {
        // Video categories start at outer position 4, so position 4 reads index 0. getItemCount
        // keeps position - 4 inside the list, because it counts one row per category after the
        // four fixed rows.
        final StreetRecommendVideoCategoryInfo videoCategoryInfo = streetRecommendVideoCategoryInfos.get(position - 4);
        holder.tvHead.setText(videoCategoryInfo.getCategoryName());
        // Only the first eight media items are used: twelve items give a dataList of eight, and
        // three items give three. getMediaList must not return null.
        final List<StreetRecommendVideoCategoryInfo.MediaInfo> list = videoCategoryInfo.getMediaList();
        final List<StreetRecommendVideoCategoryInfo.MediaInfo> dataList = new ArrayList<>();
        if (list.size() <= 8){
            dataList.addAll(list);
        }else{
            for (int i = 0 ; i < 8 ; i++){
                dataList.add(list.get(i));
            }
        }

        CommRecyclerViewAdapter<StreetRecommendVideoCategoryInfo.MediaInfo> adapter =
                new CommRecyclerViewAdapter<StreetRecommendVideoCategoryInfo.MediaInfo>(mContext,dataList,R.layout.item_home_video_category_image) {
                    @Override
                    public void convert(CommRecyclerViewHolder holder1, final StreetRecommendVideoCategoryInfo.MediaInfo mediaInfo) {
                        RelativeLayout layout = (RelativeLayout) holder1.getView(R.id.layout_content);
                        ComParamsSet.setHomeVideoCategoryHeight(mContext,layout);

                        ImageView imageView = (ImageView) holder1.getView(R.id.img_cover);
                        TextView tvMore = (TextView) holder1.getView(R.id.tv_more);
                        View vLine = holder1.getView(R.id.view_line);
                        ComParamsSet.setHomeVideoCategoryMoreHeight(mContext,tvMore);
                        // When the inner list has more than one item, getItemCount adds one extra
                        // cell at index dataList.size(), and that cell shows only the more text.
                        // With eight items, cells 0 to 7 show media and cell 8 is the more cell.
                        // The divider is hidden on the last media cell, index 7, and shown on the
                        // others.
                        if (holder1.getAdapterPosition() == dataList.size()){//最后一个位更多
                            tvMore.setVisibility(View.VISIBLE);
                            vLine.setVisibility(View.GONE);
                            layout.setVisibility(View.GONE);
                        }else{
                            tvMore.setVisibility(View.GONE);
                            vLine.setVisibility(holder1.getAdapterPosition() == dataList.size() - 1 ? View.GONE : View.VISIBLE);
                            layout.setVisibility(View.VISIBLE);

                            holder1.setText(R.id.tv_title,mediaInfo.getName());
                            holder1.setText(R.id.tv_time, StringUtil.getMusicTime(mediaInfo.getFormatDuration()));
                            GlideImgManager.loadImage(mContext,mediaInfo.getCover(), imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
                        }

                        // Both listeners are set on every cell, but the view that is GONE in that
                        // cell cannot be clicked. Media cells therefore forward their media item,
                        // and the more cell forwards the whole category.
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onHomeItemClickListener != null){
                                    onHomeItemClickListener.onVideoCategoryItemClick(mediaInfo);
                                }
                            }
                        });
                        tvMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onHomeItemClickListener != null){
                                    onHomeItemClickListener.onVideoCategoryItemMoreClick(videoCategoryInfo);
                                }
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        // A more cell is added only when dataList has at least two items, so a
                        // category with one or no media shows no more cell.
                        return dataList.size() > 1 ? dataList.size() + 1 : dataList.size();
                    }
                };


        holder.recyclerView.setAdapter(adapter);

        // The header click forwards the category captured for this bind.
        holder.tvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHomeItemClickListener != null){
                    onHomeItemClickListener.onVideoCategoryHeadClick(videoCategoryInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There are five fixed rows (head, category, recommend, daily hot, footer) plus one per
        // video category. With an empty list the count is 5, and position 4 is the footer.
        return streetRecommendVideoCategoryInfos.size() + 2 + 3;
    }

    /**
     * Holds the carousel. The constructor sets a starting height through ComParamsSet, and
     * bindHeadHolder resets it on every bind.
     */
    class HeadViewHolder extends CommRecyclerViewHolder{
        CarouselView carouselView;

        public HeadViewHolder(Context context, View itemView) {
            super(context, itemView);
            carouselView = (CarouselView) itemView.findViewById(R.id.street_banner);
            ComParamsSet.setStreetBannerHeight(mContext,carouselView);
        }
    }

    class CategoryViewHolder extends CommRecyclerViewHolder{
        CategoryLayout categoryLayout;

        public CategoryViewHolder(Context context, View itemView) {
            super(context, itemView);
            categoryLayout = (CategoryLayout) itemView.findViewById(R.id.layout_category);
        }
    }

    class RecommendBannerHolder extends CommRecyclerViewHolder{
        private ImageView mImageView;

        public RecommendBannerHolder(Context context, View itemView) {
            super(context, itemView);
            mImageView = (ImageView) getView(R.id.layout_home_recommend_banner_img);
        }
    }

    class DailyHotViewHolder extends CommRecyclerViewHolder{
        TextView tvHead;
        RecyclerView recyclerView;

        public DailyHotViewHolder(Context context, View itemView) {
            super(context, itemView);
            tvHead = (TextView) itemView.findViewById(R.id.tv_item_head);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_item);
            // The daily-hot items are stacked vertically using FullLinearLayout as the layout
            // manager.
            recyclerView.setLayoutManager(new FullLinearLayout(mContext,LinearLayoutManager.VERTICAL,false));
        }
    }

    class VideoCategoryViewHolder extends CommRecyclerViewHolder{
        TextView tvHead;
        RecyclerView recyclerView;

        public VideoCategoryViewHolder(Context context, View itemView) {
            super(context, itemView);
            tvHead = (TextView) itemView.findViewById(R.id.tv_item_head);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_item);
            // Media scroll sideways. Disabling nested scrolling stops this inner list from taking
            // part in nested scrolling with the outer feed.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Footer holder; onBindViewHolder binds nothing into it.
     */
    class TempFootHolder extends CommRecyclerViewHolder{

        public TempFootHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    /**
     * Callbacks for user clicks. Each is called only when a listener has been set, and the adapter
     * does nothing further after the call.
     */
    public interface OnHomeItemClickListener{
        void onCategoryItemClick(StreetCategoryItemBean itemInfo,StreetChildItemBean itemBean);//频道点击
        void onCategreMoreClick();//频道列表更多点击
        void onDailyItemClick(DailyHotInfo dailyHotInfo);//热点点击
        void onDailyHeadClick();//热点头部点击
        void onVideoCategoryItemClick(StreetRecommendVideoCategoryInfo.MediaInfo mediaInfo);
        void onVideoCategoryHeadClick(StreetRecommendVideoCategoryInfo videoCategoryInfo);
        void onVideoCategoryItemMoreClick(StreetRecommendVideoCategoryInfo videoCategoryInfo);
    }
}
