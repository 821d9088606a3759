/*
 * Feeds a RecyclerView in one of two modes chosen by hasData: followed media under a discovery
 * header, or recommended contact users under a contacts header. Row 0 is always the header, and
 * each later row maps to index position-1 of the list the mode selects, so getItemViewType,
 * getItemCount and the getPosition...Data lookups must agree on that offset. onCreateViewHolder
 * picks a holder class from the view type, and onBindViewHolder dispatches on the holder's class
 * to a bind method that fills views and wires clicks. Clicks go to an optional
 * HomeConcernClickListener, and the media and user row handlers recheck hasData when clicked.
 */
package com.melreto.social.main.discorvery.adapter;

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
import com.melreto.social.main.discorvery.bean.HomeHeadBean;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.main.home.homenew.bean.HomeRecommandUserInfo;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ScreenUtils;

import java.util.List;

public class DiscoverHomeAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    private Context mContext;
    private List<HomeConcernMediaInfo> mediaInfos;
    private List<HomeRecommandUserInfo> contactInfos;
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder, so each must
     * stay distinct.
     */
    private int TYPE_MEDIA = 1;
    private int TYPE_USER = 2;
    private int TYPE_USER_HEAD = 3;
    private int TYPE_TIDAL = 4;
    private int TYPE_MEDIA_HEAD = 5;
    /**
     * Mode switch: true shows mediaInfos with the discovery header, false shows contactInfos with
     * the contacts header; it also gates click forwarding.
     */
    private boolean hasData;
    private HomeConcernClickListener homeConcernClickListener;
    private HomeHeadBean homeHeadBean;//最热发现界面数据

    /**
     * Stores references to both lists, so later changes to them show after a notify call; the list
     * for the active mode must be non-null because getItemCount reads its size.
     */
    public DiscoverHomeAdapter(Context context, List<HomeConcernMediaInfo> mediaInfos, List<HomeRecommandUserInfo> contactInfos, boolean hasData,HomeHeadBean headBean) {
        this.mContext = context;
        this.mediaInfos = mediaInfos;
        this.contactInfos = contactInfos;
        this.hasData = hasData;
        this.homeHeadBean=headBean;
    }
    /**
     * Stores the bean without notifying; the header shows it on its next bind.
     */
    public void setHomeHeadBean(HomeHeadBean homeHeadBean){
        this.homeHeadBean=homeHeadBean;
    }
    public void setHomeConcernClickListener(HomeConcernClickListener homeConcernClickListener) {
        this.homeConcernClickListener = homeConcernClickListener;
    }

    /**
     *
     * @param hasData 标记是否关注数据 false 通讯录好友
     */
    public void setHasData(boolean hasData){
        // Switching mode changes every row's type and the row count, so the whole list is rebound.
        this.hasData=hasData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if(!hasData){
            // With hasData false, position 0 gives TYPE_USER_HEAD (3) and positions 1 onward give
            // TYPE_USER (2).
            return position==0?TYPE_USER_HEAD:TYPE_USER;
        }else{
            // Media rows read mediaInfos at position-1, so position 3 reads mediaInfos.get(2); a
            // media type of 6 selects the tall tidal row, any other type the standard media row.
            return position==0?TYPE_MEDIA_HEAD: ( mediaInfos.get(position-1).getMedia().getType() == 6 ? TYPE_TIDAL: TYPE_MEDIA);
        }
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(mContext);
        if(viewType==TYPE_MEDIA){
            // TYPE_MEDIA and TYPE_TIDAL share one layout and holder class; the boolean only sets
            // the cover height.
            return new ConcernVideoViewHolder(mContext,inflater.inflate(R.layout.item_home_concern_media_new,parent,false),false);
        }else if (viewType==TYPE_USER){
            return new ConcernUserViewHolder(mContext,inflater.inflate(R.layout.item_contact,parent,false));
        }else if(viewType==TYPE_USER_HEAD){
            return new ConcernUserHeadViewHolder(mContext,inflater.inflate(R.layout.layout_home_concern_new_contact_head,parent,false));
        }else if(viewType==TYPE_TIDAL){
            return new ConcernVideoViewHolder(mContext,inflater.inflate(R.layout.item_home_concern_media_new,parent,false),true);
        }else if(viewType==TYPE_MEDIA_HEAD){
            return new DiscoverHeadViewHolder(mContext,inflater.inflate(R.layout.layout_discover_head,parent,false));
        }
        // Reached only for a code outside the five types, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // Dispatch is by holder class, so ConcernVideoViewHolder covers both media and tidal rows.
        if(holder instanceof ConcernVideoViewHolder){
            bindMediaHolder((ConcernVideoViewHolder) holder,position);
        }else if(holder instanceof ConcernUserViewHolder){
            bindUserHolder((ConcernUserViewHolder) holder,position);
        }else if (holder instanceof ConcernUserHeadViewHolder){
            bindUserHeadHolder((ConcernUserHeadViewHolder) holder,position);
        }else if(holder instanceof DiscoverHeadViewHolder){
            bindHeadHolder((DiscoverHeadViewHolder)holder);
        }
    }

    /**
     * Fills the discovery header from homeHeadBean: up to four media covers into the fixed image
     * slots, then a stack of overlapping user avatars, then a click on the whole header that
     * reports onHeadClick; a null bean leaves the header as it was.
     */
    private void bindHeadHolder(DiscoverHeadViewHolder holder) {
        if(homeHeadBean==null){
            return;
        }
        List<HomeHeadBean.ConcernUser> user=homeHeadBean.getUser();
        List<HomeHeadBean.ConcernMedia> media=homeHeadBean.getMedia();

        int size1=(media.size()>4)?4:media.size();//客户端指定显示4个
        //设置大图
        for(int i=0;i<size1;i++){
            GlideImgManager.loadImage(mContext,media.get(i).getCover(),holder.imgs[i],new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        }
        //设置图片组
        holder.linImages.removeAllViews();
        // Iterates from the last user down so index 0 is added last; RelativeLayout draws later
        // children on top, so the first avatar sits above the others.
        for (int i=user.size()-1;i>=0;i--){
            ImageView iv=new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.bg_circle_white);

            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                    DensityUtils.dp2px(40.0F),DensityUtils.dp2px(40.0F));
            GlideImgManager.loadImage(mContext,user.get(i).getAvatar(),iv,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            // Avatars are 40dp wide but spaced 30dp apart, so neighbours overlap by 10dp; for
            // example i=1 spans 30dp to 70dp and i=2 spans 60dp to 100dp.
            params.leftMargin=DensityUtils.dp2px(30.0F)*i;
            // The 2dp padding leaves a band around the image where the background drawable shows.
            iv.setPadding(DensityUtils.dp2px(2.0F),DensityUtils.dp2px(2.0F),DensityUtils.dp2px(2.0F),DensityUtils.dp2px(2.0F));
            holder.linImages.addView(iv,params);
        }
        //设置点击事件
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(homeConcernClickListener!=null){
                    homeConcernClickListener.onHeadClick();
                }
            }
        });
    }

    /**
     * Binds one media row: auth badge, title, publisher name, fan count and avatar, cover, and
     * either the publish time or the follow label.
     */
    private void bindMediaHolder(ConcernVideoViewHolder holder, int position) {
        final HomeConcernMediaInfo concernMediaInfo=getPositionMediaData(position);
        HomeConcernMediaInfo.MediaOwnerInfo ownerInfo=concernMediaInfo.getOwnerInfo();
        HomeConcernMediaInfo.MediaInfo mediaInfo=concernMediaInfo.getMedia();
        holder.imgLevel.setVisibility(ownerInfo.isAuth()?View.VISIBLE:View.GONE);
        holder.tvTitle.setText(mediaInfo.getName());
        // A media type of 3 hides the pause overlay; every other type shows it.
        holder.imgPause.setVisibility(mediaInfo.getType() == 3 ? View.GONE : View.VISIBLE);
        holder.tvPublisherName.setText(ownerInfo.getName());
        holder.tvPublisherFans.setText(mContext.getString(R.string.home_concern_fans)+ownerInfo.getFans());
        holder.tvPublishTime.setText(mediaInfo.getAddTimeStr());
        // Publish time and the follow label are shown one at a time: a followed publisher shows
        // the time, otherwise the follow label shows.
        holder.tvPublishTime.setVisibility(ownerInfo.isConcern()?View.VISIBLE:View.GONE);
        holder.tvConcern.setVisibility(ownerInfo.isConcern()?View.GONE:View.VISIBLE);
        GlideImgManager.loadImage(mContext,ownerInfo.getAvatar(),holder.imgPublisherHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

        // Type 6 (tidal) covers load with the head config and others with the landscape config,
        // matching the cover height the holder set.
        GlideConfigType type = mediaInfo.getType() == 6 ? GlideConfigType.IMG_TYPE_HEAD : GlideConfigType.IMG_TYPE_LANDSCAPE;
        GlideImgManager.loadImage(mContext, mediaInfo.getCover(), holder.imgCover, new GlideConfigInfo(type));
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasData is read when the click happens, not when the row was bound.
                if(hasData){
                    if(homeConcernClickListener!=null){
                        homeConcernClickListener.onMediaItemClick(concernMediaInfo);
                    }
                }
            }
        });

        holder.imgPublisherHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasData){
                    if(homeConcernClickListener!=null){
                        homeConcernClickListener.onMediaItemHeadClick(concernMediaInfo);
                    }
                }
            }
        });
    }

    /**
     * Binds one recommended user row; the follow button and the right-hand marker swap places
     * depending on isFollow.
     */
    private void bindUserHolder(ConcernUserViewHolder holder, final int position) {
        final HomeRecommandUserInfo homeRecommandUserInfo=getPositionUserData(position);
        holder.tvTitle.setText(homeRecommandUserInfo.getNickName());
        holder.tvSign.setText(homeRecommandUserInfo.getSignature());
        holder.imgLevel.setVisibility(homeRecommandUserInfo.isAuth()?View.VISIBLE:View.GONE);
        GlideImgManager.loadImage(mContext,homeRecommandUserInfo.getAvatar(),holder.imgHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        //是否已关注该用户  已关注显示右边便签
        if(homeRecommandUserInfo.isFollow()){
            holder.tvConcern.setVisibility(View.GONE);
            holder.imgRight.setVisibility(View.VISIBLE);
        }else{
            holder.tvConcern.setVisibility(View.VISIBLE);
            holder.imgRight.setVisibility(View.GONE);
            // The listener is attached only while unfollowed; in the followed state the button is
            // GONE, so a listener left on a recycled view cannot receive clicks.
            holder.tvConcern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(homeConcernClickListener!=null){
                        // Passes the position captured when the row was bound.
                        homeConcernClickListener.onConcernItemClick(homeRecommandUserInfo,position);
                    }
                }
            });
        }

        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!hasData){
                    if(homeConcernClickListener!=null){
                        homeConcernClickListener.onUserItemClick(homeRecommandUserInfo);
                    }
                }
            }
        });
    }

    /**
     * Wires the contacts link to onContactListClick; the header has no data to bind.
     */
    private void bindUserHeadHolder(ConcernUserHeadViewHolder holder, int position) {
        holder.tvContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeConcernClickListener != null) {
                    homeConcernClickListener.onContactListClick();
                }
            }
        });
    }

    /**
     * Returns the media for an adapter row, offset by one for the header, or null in contacts
     * mode; position 1 gives mediaInfos.get(0).
     */
    public  HomeConcernMediaInfo getPositionMediaData(int position){
        HomeConcernMediaInfo data=null;
        if(hasData){
            data = mediaInfos.get(position - 1);
        }
        return data;
    }

    /**
     * Same lookup as getPositionMediaData but over contactInfos, returning null in media mode.
     */
    public HomeRecommandUserInfo getPositionUserData(int position){
        HomeRecommandUserInfo data=null;
        if(!hasData){
            data = contactInfos.get(position - 1);
        }
        return data;
    }

    @Override
    public int getItemCount() {
        // One header row plus the active list, so an empty list yields a count of 1 and only the
        // header shows.
        return (hasData ? mediaInfos : contactInfos).size()+1;
    }

    public class ConcernVideoViewHolder extends CommRecyclerViewHolder {

        private ImageView imgLevel;
        public TextView tvTitle;
        public ImageView imgCover;
        public ImageView imgPause;
        private ImageView imgPublisherHead;
        private TextView tvPublisherName;
        private TextView tvPublisherFans;
        private TextView tvPublishTime;
        private TextView tvConcern;

        /**
         * isTidal sets the cover height from the screen width once, when the holder is created.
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
            imgLevel=(ImageView)itemView.findViewById(R.id.img_level);
            ViewGroup.LayoutParams lp = imgCover.getLayoutParams();
            if(isTidal){
                // Tidal covers are 4:3 tall; a 1080px-wide screen gives 1080*4/3 = 1440px, with
                // the multiply done before the integer divide.
                lp.height=ScreenUtils.getScreenWidth()*4/3;
            }else{
                // Standard covers use a 750:400 ratio, so 1080px wide gives 1080*400/750 = 576px.
                lp.height = (int) (ScreenUtils.getScreenWidth() * 400.0f / 750.0f);
            }
            imgCover.setLayoutParams(lp);
        }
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
        private ImageView imgHead;
        private ImageView imgRight;
        private TextView tvConcern;
        private ImageView imgLevel;

        public ConcernUserViewHolder(Context context, View itemView) {
            super(context, itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_contact_name);
            tvSign = (TextView) itemView.findViewById(R.id.tv_contact_number);
            tvConcern = (TextView) itemView.findViewById(R.id.tv_concern);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            imgRight = (ImageView) itemView.findViewById(R.id.img_right);
            imgLevel=(ImageView)itemView.findViewById(R.id.img_level);
        }
    }

    public class DiscoverHeadViewHolder extends CommRecyclerViewHolder{
        private RelativeLayout linImages;
        /**
         * Four slots, matching the cap on media covers applied when the header is bound.
         */
        private ImageView[] imgs=new ImageView[4];

        public DiscoverHeadViewHolder(Context context, View itemView) {
            super(context, itemView);
            imgs[0]=(ImageView)itemView.findViewById(R.id.img1);
            imgs[1]=(ImageView)itemView.findViewById(R.id.img2);
            imgs[2]=(ImageView)itemView.findViewById(R.id.img3);
            imgs[3]=(ImageView)itemView.findViewById(R.id.img4);
            linImages=(RelativeLayout) itemView.findViewById(R.id.lin_imgs);
        }
    }

    public interface HomeConcernClickListener {//关注界面点击事件

        void onContactListClick();//点击通讯录

        void onConcernItemClick(HomeRecommandUserInfo userInfo,int pos);//点击通讯录好友图标进行关注手机好友

        void onUserItemClick(HomeRecommandUserInfo userInfo);//点击个人主页

        void onMediaItemClick(HomeConcernMediaInfo concernMediaInfo);//点击关注作品

        void onMediaItemHeadClick(HomeConcernMediaInfo concernMediaInfo);//点击投稿人头像

        void onHeadClick();//最热发现界面头部点击事件
    }

}
