/*
 * Feeds a RecyclerView from a caller-owned list of StreetListInfo. getItemViewType maps each
 * item's own type field to a view-type code, and onCreateViewHolder turns that code into one of
 * two holders: a row of thumbnails, or a single cover with title and time. onBindViewHolder then
 * dispatches on the holder's class to the matching bind method, which reads the item at the same
 * position again. The adapter keeps the list reference it was given, so changes to that list show
 * up in getItemCount and in later binds.
 */
package com.melreto.social.main.street.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.street.bean.StreetListInfo;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.DetectTool;
import com.melreto.social.utils.StringUtil;

import java.util.List;

/**
 * 街边 热门视频分类视频和图文 适配器
 */
public class StreetCategoryListAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    private Context mContext;
    private List<StreetListInfo> streetListInfos;
    /**
     * View-type codes returned by getItemViewType; they are separate from the item's own type
     * field (item 1 gives 2, item 3 gives 1, item 4 gives 3).
     */
    public static final int TYPE_VIDEO = 2;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_NEWS = 3;

    public StreetCategoryListAdapter(Context context, List<StreetListInfo> streetListInfos) {
        this.mContext = context;
        this.streetListInfos = streetListInfos;
    }

    @Override
    public int getItemViewType(int position) {
        // An item of type 1 or any unlisted type falls through to TYPE_VIDEO, so only types 3 and
        // 4 get their own codes.
        StreetListInfo streetListInfo = streetListInfos.get(position);
        int type = streetListInfo.getType();
        if (type == 1) { /*普通视频*/
            return TYPE_VIDEO;
        } else if (type == 3) { /*图文 新闻详情页*/
            return TYPE_IMAGE;
        } else if (type == 4) { /*图文 街拍*/
            return TYPE_NEWS;
        }
        /*其他视频*/
        return TYPE_VIDEO;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Only TYPE_IMAGE gets the thumbnail layout; TYPE_NEWS and TYPE_VIDEO both use the video
        // layout and VideoViewHolder.
        if (viewType == TYPE_IMAGE) {
            return new ImageViewHolder(mContext, inflater.inflate(R.layout.item_street_category_img, parent, false));
        } else {
            return new VideoViewHolder(mContext, inflater.inflate(R.layout.item_street_category_video, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // Dispatch goes by the holder's class rather than by viewType, so a TYPE_NEWS item is
        // bound as a video row.
        if (holder instanceof ImageViewHolder) {
            bindNewsHolder((ImageViewHolder) holder, position);
        } else if (holder instanceof VideoViewHolder) {
            bindVideosHolder((VideoViewHolder) holder, position);
        }
    }

    /**
     * Binds items of type 3, which show up to three square thumbnails instead of a single cover.
     */
    private void bindNewsHolder(ImageViewHolder holder, int position) {
        StreetListInfo streetListInfo = streetListInfos.get(position);
        /*写入发表时间*/
        holder.tvTime.setText(streetListInfo.getModifyTime());
        holder.tvTitle.setText(streetListInfo.getName());
        holder.tvType.setText(R.string.street_category_image);
        List<String> stringList = streetListInfo.getCover();
        // Holders are recycled, so the thumbnails from the item bound before must be removed or
        // they would pile up in the row.
        holder.linImages.removeAllViews();
        if (stringList != null && stringList.size() != 0) {
            int pl = 32;
            int dividerWidth = 1;
            // The usable width is the screen width minus 32dp, split three ways; if the screen is
            // 1080px and dp2px(32) gives 96, each square is 984 / 3 = 328px.
            int sum = DetectTool.getResolutionX(mContext) - DensityUtils.dp2px(pl);
            int rectWidth = sum / 3;
            // At most three thumbnails: a list of 5 covers gives 3 images, a list of 2 gives 2,
            // and a null or empty list leaves the row empty.
            int childCount = stringList.size() >= 3 ? 3 : stringList.size();
            for (int i = 0; i < childCount; i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rectWidth, rectWidth);
                // Every image after the first gets a 1dp left margin as a gap between the images.
                if (i > 0) {
                    params.leftMargin = DensityUtils.dp2px(dividerWidth);
                }
                GlideImgManager.loadImage(mContext, stringList.get(i), imageView,
                        new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
                holder.linImages.addView(imageView, params);
            }
        }
    }

    /**
     * Binds every item that is not type 3, using a single cover image.
     */
    private void bindVideosHolder(VideoViewHolder holder, int position) {
        StreetListInfo listInfo = streetListInfos.get(position);
        /*写入时长(普通视频)与发表时间*/
        StringBuilder builder = new StringBuilder();
        // Type 1 shows "duration / time", with the duration formatted by StringUtil.getMusicTime;
        // every other type shows only the time.
        if (listInfo.getType() == 1) {
            builder.append(StringUtil.getMusicTime(listInfo.getFormatDuration())).append(" / ")
                    .append(listInfo.getModifyTime());
        } else {
            builder.append(listInfo.getModifyTime());
        }
        holder.tvTime.setText(builder.toString());
        holder.tvTitle.setText(listInfo.getName());
        /* 普通视频类型 显示 播放标记 */
        holder.imgPause.setVisibility(listInfo.getType() == 1 ? View.VISIBLE : View.GONE);

        // The type label is hidden for type 1, where the play mark is shown instead. Its text is
        // still set, so the two cases show different labels.
        holder.tvType.setVisibility(listInfo.getType() == 1 ? View.GONE : View.VISIBLE);
        holder.tvType.setText(listInfo.getType() == 1 ? R.string.street_category_video : R.string.street_category_news);

        String imgUrl = "";

        // If getCover() returns null or an empty list, the exception is caught and loadImage
        // receives imgUrl with its initial value.
        try {
            //这里是因为部分类目 无封面图
            imgUrl = listInfo.getCover().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GlideImgManager.loadImage(mContext, imgUrl, holder.imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return streetListInfos.size() ;
    }

    /**
     * Holder for the thumbnail layout; linImages is filled with ImageViews in bindNewsHolder.
     */
    class ImageViewHolder extends CommRecyclerViewHolder {
        TextView tvTime;
        TextView tvTitle;
        TextView tvType;
        LinearLayout linImages;

        public ImageViewHolder(Context context, View itemView) {
            super(context, itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            linImages = (LinearLayout) itemView.findViewById(R.id.lin_imgs);
        }
    }

    /**
     * Holder for the cover layout, used for every view type except TYPE_IMAGE.
     */
    class VideoViewHolder extends CommRecyclerViewHolder {
        TextView tvTime;
        TextView tvTitle;
        ImageView imgCover;
        ImageView imgPause;
        TextView tvType;
        RelativeLayout layoutCover;

        public VideoViewHolder(Context context, View itemView) {
            super(context, itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            imgCover = (ImageView) itemView.findViewById(R.id.img_cover);
            imgPause = (ImageView) itemView.findViewById(R.id.img_pause);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            layoutCover = (RelativeLayout) itemView.findViewById(R.id.layout_cover);
            // Sizes the cover container once, when the holder is created, so the height carries
            // over to every item later bound to this holder.
            ComParamsSet.setHomeVideoCategoryListHeight(StreetCategoryListAdapter.this.mContext, layoutCover);
        }
    }
}
