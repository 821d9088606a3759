/*
 * Binds a list of HomeRankingDetailBean items to identical rows, each with a cover image, title,
 * share/comment/like/collect counters and like/collect icons. onCreateViewHolder inflates one row
 * layout into a VideoViewHolder, which caches its child views once. bindVideoViewHolder then fills
 * those views from the item at the bound position and attaches click handlers that forward the
 * item and position to the registered OnVideoItemClickListener. The list is read live by
 * getItemCount and getPositionData, so a caller that changes it must notify the adapter. The play
 * position is only stored here for callers to read back.
 */
package com.melreto.social.main.home.homenew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;

import java.util.List;

/**
 * 首页新版列表adapter
 */

public class ClassifyListAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * Every click handler checks this for null, so taps made before a listener is set are silently
     * dropped.
     */
    private OnVideoItemClickListener onVideoItemClickListener;
    private Context context;
    private List<HomeRankingDetailBean> list;
    /**
     * Nothing in binding reads this value; it is kept only so callers can record and later query
     * which row is playing.
     */
    private int mVideoPlayPosition;

    /**
     * The list is kept by reference, not copied, so later changes made by the caller show up on
     * the next bind or count.
     */
    public ClassifyListAdapter(Context context,List<HomeRankingDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener onVideoItemClickListener) {
        this.onVideoItemClickListener = onVideoItemClickListener;
    }

    /**
     * The view type is ignored and every row becomes a VideoViewHolder, which is what makes the
     * cast in onBindViewHolder hold.
     */
    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new VideoViewHolder(parent.getContext(), layoutInflater.inflate(R.layout.item_home_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final CommRecyclerViewHolder holder, final int position) {
        // The cast depends on onCreateViewHolder never producing another holder type.
        bindVideoViewHolder((VideoViewHolder) holder, position);
    }

    public int getVideoPlayPosition() {
        return mVideoPlayPosition;
    }

    public void setVideoPlayPosition(int videoPlayPosition) {
        mVideoPlayPosition = videoPlayPosition;
    }

    /**
     * Reads the item once and captures it, together with position, in the click listeners. Because
     * holders are recycled, every view state is set on each bind, both on and off, so no state
     * from a previous item remains.
     */
    private void bindVideoViewHolder(final VideoViewHolder videoViewHolder, final int position) {
        final HomeRankingDetailBean homeRankingDetailBean = getPositionData(position);
        // A zero count shows a label string instead of the number, and non-zero counts go through
        // StringUtil.numberChangeToW. The play-number view is filled from the share count, and its
        // layout later routes to onShareClick.
        videoViewHolder.tvPlayNum.setText(homeRankingDetailBean.getShareNum() == 0 ? context.getString(R.string.home_list_new_share) : "" + StringUtil.numberChangeToW(homeRankingDetailBean.getShareNum()));
        videoViewHolder.tvCommentNum.setText(homeRankingDetailBean.getCommentNum() == 0 ? context.getString(R.string.home_list_new_comment) : "" + StringUtil.numberChangeToW(homeRankingDetailBean.getCommentNum()));
        videoViewHolder.tvPraiseNum.setText(homeRankingDetailBean.getLikeNum() == 0 ? context.getString(R.string.home_list_new_praise) : "" + StringUtil.numberChangeToW(homeRankingDetailBean.getLikeNum()));
        // Items of type 3 take their title from getName(), and all other types take it from
        // getVideoName().
        videoViewHolder.tvCollectNum.setText(homeRankingDetailBean.getCollectNum() == 0 ? context.getString(R.string.home_list_new_collect):"" + StringUtil.numberChangeToW(homeRankingDetailBean.getCollectNum())); videoViewHolder.setText(R.id.tv_title, homeRankingDetailBean.getType() ==3? homeRankingDetailBean.getName():homeRankingDetailBean.getVideoName());
        final ImageView imgCover = videoViewHolder.getView(R.id.img_cover);
        ImageView view=videoViewHolder.getView(R.id.img_pause);
        ImageView imgPraise=videoViewHolder.getView(R.id.img_praise);
        ImageView imgCollect=videoViewHolder.getView(R.id.img_collect);
        //图片尺寸固定
        ViewGroup.LayoutParams p = videoViewHolder.layoutVideo.getLayoutParams();
        // The cover area height follows the screen width at a 420:750 ratio, so the row keeps one
        // shape on any screen. For example, a 1080 px wide screen gives 1080 * 420 / 750 = 604.8,
        // which is truncated to 604.
        p.height = (int) (ScreenUtils.getScreenWidth() * 420f / 750f);
        videoViewHolder.layoutVideo.setLayoutParams(p);
        // The cover is loaded through the holder's cached imgCover field with the landscape Glide
        // configuration.
        GlideImgManager.loadImage(context, homeRankingDetailBean.getCover(), videoViewHolder.imgCover,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));

        // The image count is set on every bind but shown only for type 3 items (next lines). The
        // pause icon appears only for type 1.
        videoViewHolder.tvImageNum.setText(homeRankingDetailBean.getImageNums()+"");
        videoViewHolder.imgPause.setVisibility(homeRankingDetailBean.getType() == 1?View.VISIBLE:View.GONE);
        videoViewHolder.tvImageNum.setVisibility(homeRankingDetailBean.getType() == 3?View.VISIBLE:View.GONE);
        // Both branches are needed because a recycled holder may still carry the highlight from
        // the item it showed before.
        if (homeRankingDetailBean.isLike()){
            imgPraise.setImageResource(R.mipmap.home_liebiao_zan_highlight);
        }else {
            imgPraise.setImageResource(R.mipmap.home_liebiao_zan_default);
        }
        if (homeRankingDetailBean.isCollect()){
            imgCollect.setImageResource(R.mipmap.home_liebiao_shoucang_highlight);
        }else {
            imgCollect.setImageResource(R.mipmap.home_liebiao_shoucang_default);
        }
        // Tapping the cover dispatches by type: type 1 calls onVideoItemClick with the holder so
        // the listener can reach the row's views, type 3 calls onItemClick, and any other type
        // does nothing.
        imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null) {
                    if (homeRankingDetailBean.getType()==1) {
                        onVideoItemClickListener.onVideoItemClick(videoViewHolder, homeRankingDetailBean, position);
                    } else if (homeRankingDetailBean.getType()== 3){
                        onVideoItemClickListener.onItemClick(homeRankingDetailBean, position);
                    }
                }
            }
        });


        videoViewHolder.layoutCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null) {
                    onVideoItemClickListener.onCollectClick(homeRankingDetailBean, position);
                }
            }
        });
        videoViewHolder.layoutPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null) {
                    // A like is only requested while the item is not yet liked, so tapping an
                    // already liked row produces no callback.
                    if (!homeRankingDetailBean.isLike()) onVideoItemClickListener.onPraiseClick(homeRankingDetailBean, position);
                }
            }
        });

        videoViewHolder.layoutPlayNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null) {
                    onVideoItemClickListener.onShareClick(homeRankingDetailBean, position);
                }
            }
        });
       
        // Both the title and the comment-count area open the item through onItemClick, whatever
        // its type.
        videoViewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null) {
                    onVideoItemClickListener.onItemClick(homeRankingDetailBean, position);
                }
            }
        });
        videoViewHolder.layoutCommentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null) {
                    onVideoItemClickListener.onItemClick(homeRankingDetailBean, position);
                }
            }
        });
    }

    /**
     * Positions map one-to-one onto list indices with no header offset, so an out-of-range
     * position throws from List.get.
     */
    public HomeRankingDetailBean getPositionData(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every child view once at construction so binding does not search the view tree
     * again. The layout fields are private but remain reachable from the enclosing adapter.
     */
    public class VideoViewHolder extends CommRecyclerViewHolder {


        public TextView tvPlayNum;
        public TextView tvCommentNum;
        public TextView tvPraiseNum;
        public TextView tvCollectNum;
        public ImageView imgPraise;
        public ImageView imgCollect;
        public ImageView imgPause;
        public TextView tvTitle;
        public TextView tvImageNum;
        public ImageView imgCover;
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
            tvImageNum= (TextView) itemView.findViewById(R.id.tv_image_mum);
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
     * The callback contract for row interactions. Every method receives the bound item and the
     * adapter position that was captured when the row was bound.
     */
    public interface OnVideoItemClickListener {
        void onItemClick(HomeRankingDetailBean homeRankingDetailBean, int Position);
        void onVideoItemClick(VideoViewHolder holder, HomeRankingDetailBean homeRankingDetailBean, int Position);
        void onPraiseClick(HomeRankingDetailBean homeRankingDetailBean, int Position);
        void onCollectClick(HomeRankingDetailBean homeRankingDetailBean, int Position);
        void onShareClick(HomeRankingDetailBean homeRankingDetailBean, int Position);
    }

}
