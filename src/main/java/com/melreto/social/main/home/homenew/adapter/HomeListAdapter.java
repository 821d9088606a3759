/*
 * Renders a video list whose optional first row is a horizontal strip of category tags. The strip
 * exists only when tags is non-null and non-empty, and that same test shifts every list index down
 * by one in getPositionData, getItemViewType and getItemCount. Each video row shows the share,
 * comment, like and collect counts, the cover, and the like and collect state of one
 * HomeRankingDetailBean. The row forwards taps to an optional OnVideoItemClickListener, which
 * decides what to do. A playing-row position is also kept here for callers through a getter and
 * setter.
 */
package com.melreto.social.main.home.homenew.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;

import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * TYPE_HEAD is used only for position 0 when tags exist; every other row is TYPE_VIDEO.
     */
    private final int TYPE_HEAD = 1;
    private final int TYPE_VIDEO = 2;

    private Context context;
    private List<HomeRankingDetailBean> list;
    /**
     * Category tags for the header strip; null or empty means there is no header row and no index
     * shift.
     */
    private List<VideoCate.ChildBean> tags;

    private OnVideoItemClickListener onVideoItemClickListener;

    public HomeListAdapter(Context context, List<HomeRankingDetailBean> list, List<VideoCate.ChildBean> tags) {
        this.context = context;
        this.list = list;
        this.tags = tags;
    }


    public void setOnVideoItemClickListener(OnVideoItemClickListener onVideoItemClickListener) {
        this.onVideoItemClickListener = onVideoItemClickListener;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        CommRecyclerViewHolder holder = null;
        // getItemViewType returns only TYPE_HEAD or TYPE_VIDEO, so one of the two cases always
        // matches.
        switch (viewType) {
            case TYPE_HEAD:
                holder = new HeadViewHolder(parent.getContext(), layoutInflater.inflate(R.layout.item_recycle_view, parent, false));
                break;
            case TYPE_VIDEO:
                holder = new VideoViewHolder(parent.getContext(), layoutInflater.inflate(R.layout.item_home_video_list, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder held, int position) {
        // Dispatches by holder class; the header binding needs no position because it shows the
        // whole tag list.
        if (held instanceof HeadViewHolder) {
            bindHeadViewHolder((HomeListAdapter.HeadViewHolder) held);
        } else if (held instanceof VideoViewHolder)
            bindVideoViewHolder((VideoViewHolder) held, position);
    }

    /**
     * 当前播放视频的位置
     */
    private int mVideoPlayPosition;

    /**
     * The adapter stores this position for callers but does not read it during binding.
     */
    public int getVideoPlayPosition() {
        return mVideoPlayPosition;
    }

    public void setVideoPlayPosition(int videoPlayPosition) {
        mVideoPlayPosition = videoPlayPosition;
    }


    /**
     * Builds a new horizontal LinearLayoutManager and tag adapter on each bind of the header, so a
     * rebind picks up the current tags list.
     */
    private void bindHeadViewHolder(HomeListAdapter.HeadViewHolder headViewHolder) {
        headViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        headViewHolder.recyclerView.setAdapter(new HomeListHeadTabAdapter(context, tags, R.layout.item_home_list_tab));
    }

    private void bindVideoViewHolder(final VideoViewHolder videoViewHolder, final int position) {
        final HomeRankingDetailBean homeRankingDetailBean = getPositionData(position);
        // Each counter shows its label string when the count is zero and otherwise shows the
        // number passed through StringUtil.numberChangeToW. The share count fills the field named
        // tvPlayNum.
        videoViewHolder.tvPlayNum.setText(homeRankingDetailBean.getShareNum() == 0 ? context.getString(R.string.home_list_new_share) : ("" + StringUtil.numberChangeToW(homeRankingDetailBean.getShareNum())));
        videoViewHolder.tvCommentNum.setText(homeRankingDetailBean.getCommentNum() == 0 ? context.getString(R.string.home_list_new_comment) : ("" + StringUtil.numberChangeToW(homeRankingDetailBean.getCommentNum())));
        videoViewHolder.tvPraiseNum.setText(homeRankingDetailBean.getLikeNum() == 0 ? context.getString(R.string.home_list_new_praise) : ("" + StringUtil.numberChangeToW(homeRankingDetailBean.getLikeNum())));
        videoViewHolder.tvCollectNum.setText(homeRankingDetailBean.getCollectNum() == 0 ? context.getString(R.string.home_list_new_collect) : ("" + StringUtil.numberChangeToW(homeRankingDetailBean.getCollectNum())));
        videoViewHolder.setText(R.id.tv_title, homeRankingDetailBean.getVideoName());
        final ImageView imgCover = (ImageView) videoViewHolder.getView(R.id.img_cover);
        ImageView imgPause = (ImageView) videoViewHolder.getView(R.id.img_pause);
        ImageView imgPraise = (ImageView) videoViewHolder.getView(R.id.img_praise);
        ImageView imgCollect = (ImageView) videoViewHolder.getView(R.id.img_collect);
        // The video area height is reset on each bind to screen width × 420/720, for example 630
        // pixels on a 1080-pixel-wide screen.
        final ViewGroup.LayoutParams platViewParams = videoViewHolder.layoutVideo.getLayoutParams();
        platViewParams.height = (int) (ScreenUtils.getScreenWidth() * 420f / 720f);
        videoViewHolder.layoutVideo.setLayoutParams((platViewParams));
        // The pause icon is visible only for type 1, the same type whose cover tap calls
        // onVideoItemClick.
        videoViewHolder.imgPause.setVisibility(homeRankingDetailBean.getType() == 1 ? View.VISIBLE : View.GONE);

        // Each branch sets an icon for both states, so a recycled row never keeps the previous
        // item's like or collect highlight.
        if (homeRankingDetailBean.isLike())
            imgPraise.setImageResource(R.mipmap.home_liebiao_zan_highlight);
        else
            imgPraise.setImageResource(R.mipmap.home_liebiao_zan_default);


        if (homeRankingDetailBean.isCollect())
            imgCollect.setImageResource(R.mipmap.home_liebiao_shoucang_highlight);
        else
            imgCollect.setImageResource(R.mipmap.home_liebiao_shoucang_default);

        GlideImgManager.loadImage(context, homeRankingDetailBean.getCover(), imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
        // Cover taps route by type: 1 calls onVideoItemClick with the holder, 3 calls onItemClick,
        // and any other type does nothing.
        imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null) {
                    if (homeRankingDetailBean.getType() == 1) {
                        onVideoItemClickListener.onVideoItemClick(videoViewHolder, homeRankingDetailBean, position);
                    } else if (homeRankingDetailBean.getType() == 3) {
                        onVideoItemClickListener.onItemClick(homeRankingDetailBean, position);
                    }
                }
            }
        });
        // Callbacks receive the adapter position, which counts the header row when tags exist;
        // list item 0 is then reported as position 1.
        videoViewHolder.layoutPlayNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null)
                    onVideoItemClickListener.onShareClick(homeRankingDetailBean, position);
            }
        });
        videoViewHolder.layoutCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null)
                    onVideoItemClickListener.onCollectClick(homeRankingDetailBean, position);
            }
        });
        // isLike is read at tap time on the bound bean, so once the bean becomes liked, further
        // taps stop forwarding even before a rebind.
        videoViewHolder.layoutPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null)
                    if (!homeRankingDetailBean.isLike())
                        onVideoItemClickListener.onPraiseClick(homeRankingDetailBean, position);
            }
        });
        // Tapping the title or the comment count opens the item through onItemClick, the same
        // callback a type 3 cover tap uses.
        videoViewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null)
                    onVideoItemClickListener.onItemClick(homeRankingDetailBean, position);
            }
        });

        videoViewHolder.layoutCommentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null)
                    onVideoItemClickListener.onItemClick(homeRankingDetailBean, position);
            }
        });
    }

    /**
     * Maps adapter position to list index: with tags present, position 1 is list item 0; without
     * tags, positions equal indices.
     */
    public HomeRankingDetailBean getPositionData(int position) {
        return (tags != null && tags.size() > 0) ? list.get(position - 1) : list.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return (tags != null && tags.size() > 0 && position == 0) ? TYPE_HEAD : TYPE_VIDEO;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header when tags are present, so 5 videos with 3 tags give 6 rows,
        // and 5 videos with null or empty tags give 5.
        int count = list.size();
        count += (tags != null && tags.size() != 0) ? 1 : 0;
        return count;
    }

    /**
     * Wraps the nested RecyclerView that bindHeadViewHolder fills with the tag strip.
     */
    public class HeadViewHolder extends CommRecyclerViewHolder {
        RecyclerView recyclerView;

        public HeadViewHolder(Context context, View itemView) {
            super(context, itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.my_recycleview);
        }
    }

    /**
     * Caches the row's views for binding and click wiring; the whole holder is also handed to
     * onVideoItemClick for type 1 covers.
     */
    public class VideoViewHolder extends CommRecyclerViewHolder {
        public TextView tvPlayNum;
        public TextView tvCommentNum;
        public TextView tvPraiseNum;
        public TextView tvCollectNum;
        public TextView tvTitle;
        public ImageView imgCover;
        public ImageView imgPause;
        public ImageView imgPraise;
        public ImageView imgCollect;
        private RelativeLayout layoutVideo;
        private RelativeLayout layoutPraise;
        private RelativeLayout layoutCollect;
        private RelativeLayout layoutPlayNum;
        private RelativeLayout layoutCommentNum;

        public VideoViewHolder(Context context, View itemView) {
            super(context, itemView);
            tvPlayNum = (TextView) itemView.findViewById(R.id.tv_play_num);
            tvCommentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            tvPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
            tvCollectNum = (TextView) itemView.findViewById(R.id.tv_collect_num);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            imgCover = (ImageView) itemView.findViewById(R.id.img_cover);
            imgPause = (ImageView) itemView.findViewById(R.id.img_pause);
            imgPraise = (ImageView) itemView.findViewById(R.id.img_praise);
            imgCollect = (ImageView) itemView.findViewById(R.id.img_collect);
            layoutVideo = (RelativeLayout) itemView.findViewById(R.id.layout_video);
            layoutPraise = (RelativeLayout) itemView.findViewById(R.id.layout_praise);
            layoutCollect = (RelativeLayout) itemView.findViewById(R.id.layout_collect);
            layoutPlayNum = (RelativeLayout) itemView.findViewById(R.id.layout_play_num);
            layoutCommentNum = (RelativeLayout) itemView.findViewById(R.id.layout_comment);
        }
    }

    /**
     * convert fills one tag cell with its category name and reports taps through the outer
     * adapter's listener, which is read at tap time.
     */
    private class HomeListHeadTabAdapter extends CommRecyclerViewAdapter<VideoCate.ChildBean> {

        public HomeListHeadTabAdapter(Context context, List<VideoCate.ChildBean> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final VideoCate.ChildBean childBean) {
            holder.setText(R.id.tv_tab_text, childBean.getCategoryName());
            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onVideoItemClickListener != null)
                        onVideoItemClickListener.onTagItemClick(childBean);
                }
            });
        }
    }

    /**
     * The adapter never changes bean state itself, so a new like, collect or count shows only
     * after the bean is updated and the row is rebound.
     */
    public interface OnVideoItemClickListener {
        public void onItemClick(HomeRankingDetailBean m, int position);

        public void onVideoItemClick(VideoViewHolder videoViewHolder, HomeRankingDetailBean m, int position);

        public void onTagItemClick(VideoCate.ChildBean m);

        public void onShareClick(HomeRankingDetailBean m, int position);

        public void onCollectClick(HomeRankingDetailBean m, int position);

        public void onPraiseClick(HomeRankingDetailBean m, int position);
    }
}
