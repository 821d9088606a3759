/*
 * Feeds a RecyclerView in one of two modes chosen by the hasData flag. When it is true, each row
 * is a media entry from mediaInfos, with a square cover for media type 6 and a shorter landscape
 * cover otherwise. When it is false, row 0 is a header linking to the contact list, and the rows
 * after it show contactInfos shifted down by one. getItemCount, getItemViewType and both position
 * lookups branch on the same flag, so modes are switched through setHasData, which also redraws
 * the list. Clicks go out through the optional HomeConcernClickListener, and every handler does
 * nothing while no listener is set.
 */
package com.melreto.social.main.home.homenew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.main.home.homenew.bean.HomeRecommandUserInfo;
import com.melreto.social.utils.ScreenUtils;

import java.util.List;

/**
 * 关注适配器
 */

public class HomeConcernTidalAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; the four
     * values only need to differ from one another.
     */
    private int TYPE_MEDIA = 1;

    private int TYPE_USER = 2;

    private int TYPE_USER_HEAD = 3;

    private int TYPE_TIDAL = 4;//汐图

    private Context mContext;

    /**
     * Selects the mode: true shows mediaInfos, false shows the header row plus contactInfos. Click
     * handlers read it when tapped, not when bound, so a row bound before a mode switch follows
     * the current value.
     */
    private boolean hasData;

    private HomeConcernClickListener homeConcernClickListener;

    private List<HomeConcernMediaInfo> mediaInfos;

    private List<HomeRecommandUserInfo> contactInfos;

    /**
     * Keeps the caller's list references rather than copies, and every count and bind reads them
     * again, so the caller's edits to the lists appear after a notify call.
     */
    public HomeConcernTidalAdapter(Context mContext, List<HomeConcernMediaInfo> mediaInfos, List<HomeRecommandUserInfo> contactInfos, boolean hasData) {
        this.mContext = mContext;
        this.mediaInfos = mediaInfos;
        this.contactInfos = contactInfos;
        this.hasData = hasData;

    }

    public void setHomeConcernClickListener(HomeConcernClickListener homeConcernClickListener) {
        this.homeConcernClickListener = homeConcernClickListener;
    }

    /**
     * Redraws every row because the item count, the view types and the list being indexed all
     * depend on this flag.
     */
    public void setHasData(boolean hasData) {
        this.hasData = hasData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // In media mode the type depends only on the media's type field: 6 gives TYPE_TIDAL and
        // any other value gives TYPE_MEDIA. In contact mode position 0 is the header and every
        // other position is a user.
        return !hasData ? (position == 0 ? TYPE_USER_HEAD : TYPE_USER) : (mediaInfos.get(position).getMedia().getType() == 6 ? TYPE_TIDAL : TYPE_MEDIA);
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Both media types share one layout and holder class; the last argument tells the holder
        // whether to size the cover as a square (tidal) or at 400/750 of screen width.
        return viewType == TYPE_MEDIA ? new ConcernVideoViewHolder(mContext, layoutInflater.inflate(R.layout.item_home_concern_media_new, parent, false), false) : viewType == TYPE_USER ? new ConcernUserViewHolder(mContext, layoutInflater.inflate(R.layout.item_contact, parent, false)) :
                (viewType == TYPE_USER_HEAD ? new ConcernUserHeadViewHolder(mContext, layoutInflater.inflate(R.layout.layout_home_concern_new_contact_head, parent, false)) :
                        (viewType == TYPE_TIDAL ? new ConcernVideoViewHolder(mContext, layoutInflater.inflate(R.layout.item_home_concern_media_new, parent, false), true) : null));
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder held, int position) {
        // Dispatches by holder class rather than by view type, because TYPE_MEDIA and TYPE_TIDAL
        // both produce ConcernVideoViewHolder.
        if (held instanceof ConcernVideoViewHolder)
            bindMediaHolder((ConcernVideoViewHolder) held, position);//如果关注有有效视频，展示媒资信息
        else if (held instanceof ConcernUserViewHolder)
            bindUserHolder((ConcernUserViewHolder) held, position);//如果关注没有有效视频，展示推荐联系人信息
        else if (held instanceof ConcernUserHeadViewHolder)
            bindUserHeadHolder((ConcernUserHeadViewHolder) held, position);
    }

    /**
     * 绑定媒资数据
     */
    private void bindMediaHolder(ConcernVideoViewHolder holder, final int position) {
        final HomeConcernMediaInfo concernMediaInfo = getPositionMediaData(position);
        final HomeConcernMediaInfo.MediaOwnerInfo ownerInfo = concernMediaInfo.getOwnerInfo();
        final HomeConcernMediaInfo.MediaInfo mediaInfo = concernMediaInfo.getMedia();
        holder.tvTitle.setText(mediaInfo.getName());
        holder.imgPause.setVisibility(mediaInfo.getType() == 3 ? View.GONE : View.VISIBLE);//类型为3时不显示播放标志
        holder.tvPublisherName.setText(ownerInfo.getName());
        holder.tvPublisherFans.setText(mContext.getString(R.string.home_concern_fans) + ownerInfo.getFans());
        holder.tvPublishTime.setText(mediaInfo.getAddTimeStr());
        holder.tvPublishTime.setVisibility(ownerInfo.isConcern() ? View.VISIBLE : View.GONE);//如果关注，不展示关注按钮
        holder.tvConcern.setVisibility(!ownerInfo.isConcern() ? View.VISIBLE : View.GONE);
        GlideImgManager.loadImage(mContext, ownerInfo.getAvatar(), holder.imgPublisherHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        // Type 6 media get the head-style image config, which matches the square cover the tidal
        // holder sets up; all other media use the landscape config.
        GlideConfigType glideConfigType = mediaInfo.getType() == 6 ? GlideConfigType.IMG_TYPE_HEAD : GlideConfigType.IMG_TYPE_LANDSCAPE;
        GlideImgManager.loadImage(mContext, mediaInfo.getCover(), holder.imgCover, new GlideConfigInfo(glideConfigType));
        // Listeners are set again on every bind so a recycled row reports the item it now shows;
        // the hasData check drops taps that arrive after a switch to contact mode.
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasData && homeConcernClickListener != null)
                    homeConcernClickListener.onMediaItemClick(concernMediaInfo);
            }
        });
        holder.imgPublisherHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasData && homeConcernClickListener != null)
                    homeConcernClickListener.onMediaItemHeadClick(concernMediaInfo);
            }
        });
    }

    /**
     * 绑定推荐联系人数据
     */
    private void bindUserHolder(ConcernUserViewHolder holder, final int position) {
        final HomeRecommandUserInfo homeRecommandUserInfo = getPositionUserData(position);
        holder.tvTitle.setText(homeRecommandUserInfo.getNickName());
        holder.tvSign.setText(homeRecommandUserInfo.getSignature());
        GlideImgManager.loadImage(mContext, homeRecommandUserInfo.getAvatar(), holder.imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        // A followed user gets the right-side icon with the follow button hidden. An unfollowed
        // user gets the button, and its click passes the adapter position, which includes the
        // header, so the first contact (contactInfos index 0) reports 1.
        if (homeRecommandUserInfo.isFollow()) {
            holder.tvConcern.setVisibility(View.GONE);
            holder.imgRight.setVisibility(View.VISIBLE);
        } else {
            holder.tvConcern.setVisibility(View.VISIBLE);
            holder.imgRight.setVisibility(View.GONE);
            holder.tvConcern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeConcernClickListener != null) {
                        //点击关注
                        homeConcernClickListener.onConcernItemClick(homeRecommandUserInfo, position);
                    }
                }
            });
        }
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasData && homeConcernClickListener != null)//点击用户条目
                    homeConcernClickListener.onUserItemClick(homeRecommandUserInfo);
            }
        });
    }

    /**
     * 绑定二级页入口数据
     */
    private void bindUserHeadHolder(ConcernUserHeadViewHolder holder, int position) {
        // The header shows no list data, so binding only wires the link to the contact list.
        holder.tvContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到二级页
                if (homeConcernClickListener != null)
                    homeConcernClickListener.onContactListClick();
            }
        });
    }

    /**
     * 得到媒资信息
     *
     * @param position  列表的下标
     */
    public HomeConcernMediaInfo getPositionMediaData(int position) {
        // Returns null in contact mode, so callers use it only while hasData is true.
        return hasData ? mediaInfos.get(position) : null;
    }

    /**
     * 得到联系人信息
     *
     * @param position  列表的下标
     */
    public HomeRecommandUserInfo getPositionUserData(int position) {
        // Subtracts one for the header row, so adapter position 3 maps to contactInfos index 2.
        // Returns null in media mode.
        return !hasData ? contactInfos.get(position - 1/**去除二级页入口条目所占条目数*/) : null;
    }

    @Override
    public int getItemCount() {
        // Contact mode adds one row for the header, so an empty contactInfos still yields a single
        // row, the header alone.
        return hasData ? (mediaInfos.size()) : (contactInfos.size() + 1/**二级页入口条目*/);
    }

    public class ConcernUserHeadViewHolder extends CommRecyclerViewHolder {
        private TextView tvContacts;

        public ConcernUserHeadViewHolder(Context context, View itemView) {
            super(context, itemView);
            tvContacts = (TextView) itemView.findViewById(R.id.tv_contacts);
        }
    }

    public class ConcernUserViewHolder extends CommRecyclerViewHolder {
        private TextView tvTitle;
        private TextView tvSign;
        private TextView tvConcern;
        private ImageView imgHead;
        private ImageView imgRight;

        public ConcernUserViewHolder(Context context, View itemView) {
            super(context, itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_contact_name);
            tvSign = (TextView) itemView.findViewById(R.id.tv_contact_number);
            tvConcern = (TextView) itemView.findViewById(R.id.tv_concern);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            imgRight = (ImageView) itemView.findViewById(R.id.img_right);
        }
    }

    public class ConcernVideoViewHolder extends CommRecyclerViewHolder {
        public TextView tvTitle;
        public ImageView imgCover;
        public ImageView imgPause;
        private ImageView imgPublisherHead;
        private TextView tvPublisherName;
        private TextView tvPublisherFans;
        private TextView tvPublishTime;
        private TextView tvConcern;

        /**
         * The cover height is fixed once, when the holder is created. This is enough because
         * RecyclerView reuses a holder only for its own view type, and the tidal flag is fixed per
         * type.
         */
        public ConcernVideoViewHolder(Context context, View itemView,boolean isTidal) {
            super(context, itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            imgCover = (ImageView) itemView.findViewById(R.id.img_cover);
            imgPause = (ImageView) itemView.findViewById(R.id.img_pause);
            imgPublisherHead = (ImageView) itemView.findViewById(R.id.img_publisher);
            tvPublisherName = (TextView) itemView.findViewById(R.id.tv_publisher_name);
            tvPublisherFans = (TextView) itemView.findViewById(R.id.tv_publisher_fans_num);
            tvPublishTime = (TextView) itemView.findViewById(R.id.tv_publish_time);
            tvConcern = (TextView) itemView.findViewById(R.id.tv_concern);

            // A tidal cover is square at screen width; any other cover is width × 400/750, so a
            // 1080-pixel-wide screen gives a 576-pixel cover.
            ViewGroup.LayoutParams platViewParams=imgCover.getLayoutParams();
            if (isTidal)
                platViewParams.height = ScreenUtils.getScreenWidth();
            else
            platViewParams.height = (int) (ScreenUtils.getScreenWidth() * 400f / 750f);
            imgCover.setLayoutParams( platViewParams);

        }
    }

    /**
     * Follow and user-row clicks come from contact mode, media and avatar clicks come from media
     * mode, and the contact-list click comes from the header.
     */
    public interface HomeConcernClickListener {
        public void onConcernItemClick(HomeRecommandUserInfo user, int position);

        public void onUserItemClick(HomeRecommandUserInfo user);

        public void onMediaItemClick(HomeConcernMediaInfo mediaInfo);

        public void onMediaItemHeadClick(HomeConcernMediaInfo mediaInfo);

        public void onContactListClick();
    }

}
