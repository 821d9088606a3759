/*
 * Shows a feed of HomeConcernMediaInfo entries, each combining a media item with its publisher.
 * The adapter reserves a header row at position 0 only while BaseMainApp reports no login.
 * getItemCount, getItemViewType and getPositionData all read that login flag on every call, so the
 * header and the list offset stay consistent only if the adapter is refreshed whenever the login
 * state changes. Content rows show counters, the publisher's avatar, name and fans, and either the
 * publish time or a follow button. Their clicks are reported through EventReport and then
 * forwarded to the OnConcernItemClickListener.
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
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;

import java.util.List;

/**
 * @ClassName: HomeConcernAdapter
 * @Description: 关注列表adapter，未登录时首项为头部
 */

public class HomeConcernAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    private OnConcernItemClickListener onConcernItemClickListener;
    private Context context;
    private List<HomeConcernMediaInfo> list;
    /**
     * These two view-type values are instance fields compared inside getItemViewType and
     * onCreateViewHolder, and must stay distinct.
     */
    private int TYPE_HEAD=1;
    private int TYPE_CONTENT=2;
    /**
     * Binding never reads this value; it is stored for callers that track the playing row.
     */
    private int videoPlayPosition;

    public HomeConcernAdapter(Context context, List<HomeConcernMediaInfo> list) {
        this.context = context;
        this.list = list;
    }
    public int getVideoPlayPosition() {
        return videoPlayPosition;
    }

    public void setVideoPlayPosition(int videoPlayPosition) {
        this.videoPlayPosition = videoPlayPosition;
    }

    public void setOnConcernItemClickListener(OnConcernItemClickListener OnConcernItemClickListener) {
        this.onConcernItemClickListener = OnConcernItemClickListener;
    }

    /**
     * When the user is not logged in, position 0 is the header and every later position is
     * content. When logged in, every position is content.
     */
    @Override
    public int getItemViewType(int position){
        if(BaseMainApp.getInstance().isLogin){
            return TYPE_CONTENT;
        }else {
            return position==0?TYPE_HEAD:TYPE_CONTENT;
        }
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A header row gets the head layout with an empty ConcernHeadHolder. A content row gets
        // the concern item layout wrapped in a ConcernVideoViewHolder.
        CommRecyclerViewHolder holder= viewType==TYPE_HEAD? new ConcernHeadHolder(context, layoutInflater.inflate(R.layout.item_concern_head, parent, false))
                :viewType==TYPE_CONTENT? new ConcernVideoViewHolder(context, layoutInflater.inflate(R.layout.item_home_concern_new, parent, false))
                :null;
        return holder;
    }

    public HomeConcernMediaInfo getPositionData(int position){
        // Removes the header offset when logged out. For example, adapter position 3 reads list
        // index 2, while logged in it reads index 3. Position 0 must never reach here while logged
        // out, because 0 - 1 = -1 would throw.
        return BaseMainApp.getInstance().isLogin ? list.get(position) : list.get(position - 1);
    }

    @Override
    public void onBindViewHolder(final CommRecyclerViewHolder holderRoot, final int position) {
        // Header rows fail this check, so nothing is bound to them.
        if(holderRoot instanceof ConcernVideoViewHolder) {
            final ConcernVideoViewHolder holder = (ConcernVideoViewHolder) holderRoot;
            final HomeConcernMediaInfo mediaInfo = getPositionData(position);
            // The owner and media objects are captured once, so every listener below acts on the
            // entry that was bound at this position.
            final HomeConcernMediaInfo.MediaOwnerInfo ownerInfo = mediaInfo.getOwnerInfo();
            final HomeConcernMediaInfo.MediaInfo info = mediaInfo.getMedia();
            // A zero counter shows its label string, and any other value goes through
            // StringUtil.numberChangeToW. The play-number view holds the share count and routes to
            // onShareClick.
            holder.tvPlayNum.setText(info.getShareNum() == 0 ? context.getString(R.string.home_list_new_share) : "" + StringUtil.numberChangeToW(info.getShareNum()));
            holder.tvCommentNum.setText(info.getCommentNum() == 0 ? context.getString(R.string.home_list_new_comment) : "" + StringUtil.numberChangeToW(info.getCommentNum()));
            holder.tvPraiseNum.setText(info.getLikeNum() == 0 ? context.getString(R.string.home_list_new_praise) : "" + StringUtil.numberChangeToW(info.getLikeNum()));
            holder.tvCollectNum.setText(info.getCollectNum() == 0 ? context.getString(R.string.home_list_new_collect) : "" + StringUtil.numberChangeToW(info.getCollectNum()));
            holder.tvTitle.setText(info.getName());
            holder.tvPublisherName.setText(ownerInfo.getName());
            // The fans count is appended directly after a localized prefix string.
            holder.tvPublisherFans.setText(context.getString(R.string.home_concern_fans)+ownerInfo.getFans());
            holder.tvPublishTime.setText(info.getAddTimeStr());
            // These two views are exclusive: a followed publisher shows the publish time, and an
            // unfollowed one shows the follow button instead.
            holder.tvPublishTime.setVisibility(ownerInfo.isConcern()?View.VISIBLE:View.GONE);
            holder.tvConcern.setVisibility(ownerInfo.isConcern()?View.GONE:View.VISIBLE);
            GlideImgManager.loadImage(context, ownerInfo.getAvatar(), holder.imgPublisherHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            holder.imgPause.setVisibility(info.getType() == 1 ? View.VISIBLE : View.GONE);
            //视频区域高宽比 420 : 720
            ViewGroup.LayoutParams p = holder.layoutVideo.getLayoutParams();
            // Unlike ClassifyListAdapter, the cover area height uses a 420:720 ratio of the screen
            // width. On a 1080 px wide screen this gives 1080 * 420 / 720 = 630.
            p.height = (int) (ScreenUtils.getScreenWidth() * 420f / 720f);
            holder.layoutVideo.setLayoutParams(p);

            //data binding
            if (info.isLike()) {
                holder.imgPraise.setImageResource(R.mipmap.home_liebiao_zan_highlight);
            } else {
                holder.imgPraise.setImageResource(R.mipmap.home_liebiao_zan_default);
            }
            if (info.isCollect()) {
                holder.imgCollect.setImageResource(R.mipmap.home_liebiao_shoucang_highlight);
            } else {
                holder.imgCollect.setImageResource(R.mipmap.home_liebiao_shoucang_default);
            }
            GlideImgManager.loadImage(context, info.getCover(), holder.imgCover,
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));

            holder.layoutPlayNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each report is sent before the listener check, so the event is logged even
                    // when no listener is set.
                    EventReport.reportEvent("media.unit.share", String.valueOf(info.getMediaId()));
                    if (onConcernItemClickListener != null) {
                        onConcernItemClickListener.onShareClick(info, position);
                    }
                }
            });
            // Tapping the avatar reports the owner id and passes only the owner to the listener,
            // with no position.
            holder.imgPublisherHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReport.reportEvent("media.unit.homepage", String.valueOf(ownerInfo.getId()));
                    if (onConcernItemClickListener != null) {
                        onConcernItemClickListener.onHeadClick(ownerInfo);
                    }
                }
            });
            // Type 1 media go to onVideoItemClick with the holder, and every other type falls back
            // to onItemClick. ClassifyListAdapter, by contrast, ignores types other than 1 and 3.
            holder.imgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onConcernItemClickListener != null) {
                        if (info.getType() == 1)
                            onConcernItemClickListener.onVideoItemClick(holder, info, position);
                        else
                            onConcernItemClickListener.onItemClick(info, position);
                    }
                }
            });
            holder.layoutCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReport.reportEvent("media.unit.collect", String.valueOf(info.getMediaId()));
                    if (onConcernItemClickListener != null) {
                        onConcernItemClickListener.onCollectClick(info, position);
                    }
                }
            });
            holder.layoutPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReport.reportEvent("media.unit.good", String.valueOf(info.getMediaId()));
                    if (onConcernItemClickListener != null) {
                        // The praise tap is always reported, but the callback fires only while the
                        // media is not yet liked.
                        if (!info.isLike())
                            onConcernItemClickListener.onPraiseClick(info, position);
                    }
                }
            });

            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onConcernItemClickListener != null) {
                        onConcernItemClickListener.onItemClick(info, position);
                    }
                }
            });
            // The comment area is reported under its own event name but opens the item through the
            // same onItemClick as a title tap.
            holder.layoutCommentNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReport.reportEvent("media.unit.comment", String.valueOf(info.getMediaId()));
                    if (onConcernItemClickListener != null) {
                        onConcernItemClickListener.onItemClick(info, position);
                    }
                }
            });
            // The follow button is visible only for unfollowed owners (see the visibility logic
            // above), and it hands the owner and position to onConcernClick.
            holder.tvConcern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReport.reportEvent("media.unit.follow", String.valueOf(ownerInfo.getId()));
                    if (onConcernItemClickListener != null) {
                        onConcernItemClickListener.onConcernClick(ownerInfo, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header while logged out, so an empty list still yields a count of
        // 1, made up of just the header.
        int count =list.size();
        return BaseMainApp.getInstance().isLogin?count:count+1;
    }

    /**
     * Caches the media, counter and publisher views at construction. The private layout fields
     * remain reachable from the adapter's binding code.
     */
    public class ConcernVideoViewHolder extends CommRecyclerViewHolder {


        public TextView tvPlayNum;
        public TextView tvCommentNum;
        public TextView tvPraiseNum;
        public TextView tvCollectNum;
        public ImageView imgPraise;
        public ImageView imgCollect;
        public ImageView imgPause;
        public TextView tvTitle;
        public ImageView imgCover;
        private RelativeLayout layoutVideo;
        private RelativeLayout layoutPraise;
        private RelativeLayout layoutCollect;
        private RelativeLayout layoutPlayNum;
        private RelativeLayout layoutCommentNum;
        private ImageView imgPublisherHead;
        private TextView tvPublisherName;
        private TextView tvPublisherFans;
        private TextView tvPublishTime;
        private TextView tvConcern;

        public ConcernVideoViewHolder(Context context, View itemView) {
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
            imgPublisherHead = (ImageView) itemView.findViewById(R.id.img_publisher);
            tvPublisherName = (TextView) itemView.findViewById(R.id.tv_publisher_name);
            tvPublisherFans = (TextView) itemView.findViewById(R.id.tv_publisher_fans_num);
            tvPublishTime = (TextView) itemView.findViewById(R.id.tv_publish_time);
            tvConcern = (TextView) itemView.findViewById(R.id.tv_concern);
        }

    }
    /**
     * Carries no views of its own. onBindViewHolder skips it, so the header layout shows whatever
     * it was inflated with.
     */
    public class ConcernHeadHolder extends CommRecyclerViewHolder{

        public ConcernHeadHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }
    /**
     * Media callbacks receive the nested MediaInfo rather than the whole entry, and the publisher
     * callbacks receive the MediaOwnerInfo. Positions are adapter positions, so they include the
     * header offset while logged out.
     */
    public interface OnConcernItemClickListener {
        void onItemClick(HomeConcernMediaInfo.MediaInfo mediaInfo, int Position);
        void onVideoItemClick(ConcernVideoViewHolder holder,HomeConcernMediaInfo.MediaInfo info, int Position);
        void onPraiseClick(HomeConcernMediaInfo.MediaInfo info, int Position);
        void onCollectClick(HomeConcernMediaInfo.MediaInfo info, int Position);
        void onShareClick(HomeConcernMediaInfo.MediaInfo info, int Position);
        void onHeadClick(HomeConcernMediaInfo.MediaOwnerInfo ownerInfo);
        void onConcernClick(HomeConcernMediaInfo.MediaOwnerInfo ownerInfo, int position);
    }

}
