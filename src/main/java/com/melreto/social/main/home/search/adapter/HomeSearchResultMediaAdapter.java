/*
 * Shows home-search media results in a RecyclerView, one SearchMediaBean per row, and every row
 * uses the common media layout and CommonMediaHolder. Callers replace the list with setData or
 * append to it with addData. Both methods refresh the whole list and move a page counter that
 * getPageCount exposes. onBindViewHolder sends each row to bindMediaHolder, which picks a type
 * badge, an action-count line and play or watch wording from the bean's type, then loads the
 * cover. Row clicks go to an optional OnClickMediaItemListener along with the bean and its
 * position.
 */
package com.melreto.social.main.home.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.search.model.SearchMediaBean;
import com.melreto.social.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**首页搜索结果——原创适配器*/
public class HomeSearchResultMediaAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder>{
    /**
     * Compared against SearchMediaBean.getType(). bindMediaHolder has branches only for video,
     * image and tidal-pat, and the same raw value is also returned as the view type.
     */
    private final int TYPE_VIDEO = 1;
    private final int TYPE_AUDIO = 2;
    private final int TYPE_IMAGE = 3;
    private final int TYPE_TIDAL_PAT = 6;
    /**
     * Counts loaded batches. setData resets it to 1 and each addData adds one, so setData followed
     * by two addData calls leaves it at 3.
     */
    private int mPageCount;

    /**
     * Optional. Each click handler checks it for null at click time, so it can be set before or
     * after rows are bound.
     */
    private OnClickMediaItemListener mOnClickMediaItemListener;
    /**
     * The adapter's own backing list. setData and addData copy the caller's elements into it, so
     * later add or remove calls on the caller's list do not change what the adapter shows.
     */
    ArrayList<SearchMediaBean> mSearchMediaBeen = new ArrayList<>();

    /**
     * Context used for Glide loads and string lookups in the bind methods.
     */
    private Context mContext;

    public HomeSearchResultMediaAdapter(Context context){
        this.mContext = context;
    }

    public void setOnClickMediaItemListener(OnClickMediaItemListener onClickMediaItemListener) {
        mOnClickMediaItemListener = onClickMediaItemListener;
    }

    /**
     * Clears first and then copies, so a null argument leaves an empty list. It also restarts
     * paging at 1.
     */
    public void setData(ArrayList<SearchMediaBean> searchMediaBeen) {
        mSearchMediaBeen.clear();
        if (searchMediaBeen != null) {
            mSearchMediaBeen.addAll(searchMediaBeen);
        }
        mPageCount = 1;
        notifyDataSetChanged();
    }

    /**
     * A null batch adds no rows but still counts as a page and still triggers a full refresh.
     */
    public void addData(ArrayList<SearchMediaBean> searchMediaBeen) {
        if (searchMediaBeen != null) {
            mSearchMediaBeen.addAll(searchMediaBeen);
        }
        mPageCount++;
        notifyDataSetChanged();
    }

    public int getPageCount() {
        return mPageCount;
    }

    /**
     * The bean's type is used as the view type, so RecyclerView keeps recycled rows in separate
     * pools per media type even though every type gets the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return mSearchMediaBeen.get(position).getType();
    }

    /**
     * Ignores viewType. Every row inflates item_search_result_common_media and becomes a
     * CommonMediaHolder, which is why onBindViewHolder can cast without checking.
     */
    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.item_search_result_common_media, parent, false);
        return new CommonMediaHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        bindMediaHolder((CommonMediaHolder) holder, position);
    }

    /**
     * Fills a VideoHolder from the bean at position: a rounded landscape cover, the description,
     * and play and comment counts passed through StringUtil.numberChangeToW into format strings.
     */
    private void bindVideoHolder(VideoHolder holder, final int position) {
        GlideImgManager.loadImage(mContext, mSearchMediaBeen.get(position).getCover(), holder.mImageView,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 5));
        holder.mContentTxt.setText(mSearchMediaBeen.get(position).getDescribe());
        holder.mPlayCountTxt.setText(mContext.getString(R.string.home_search_media_play_number, StringUtil.numberChangeToW(mSearchMediaBeen.get(position).getPlayNum())));
        holder.mCommentCountTxt.setText(mContext.getString(R.string.home_search_media_barrage_number,StringUtil.numberChangeToW(mSearchMediaBeen.get(position).getCommentNum())));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickMediaItemListener != null) {
                    mOnClickMediaItemListener.onClickMedia(mSearchMediaBeen.get(position), position);
                }
            }
        });
    }

    /**
     * Fills an AudioHolder with a rounded cover, the description and the bean's formatted duration
     * as text.
     */
    private void bindAudioHolder(AudioHolder holder, final int position) {
        GlideImgManager.loadImage(mContext, mSearchMediaBeen.get(position).getCover(), holder.mImageView,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_DEFAULT_ROUND, 10));
        holder.mContentTxt.setText(mSearchMediaBeen.get(position).getDescribe());
        holder.mTimeTxt.setText(mSearchMediaBeen.get(position).getFormatDuration() + "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickMediaItemListener != null) {
                    mOnClickMediaItemListener.onClickMedia(mSearchMediaBeen.get(position), position);
                }
            }
        });
    }

    private void bindImageHolder(ImageHolder holder, final int position) {
        List<String> remoteUrl = mSearchMediaBeen.get(position).getRemoteUrl();
        // Only the first remote URL is loaded as the picture, and an empty list skips the load.
        if(remoteUrl.size() > 0) {
            GlideImgManager.loadImage(mContext,remoteUrl.get(0),holder.mImageView1);
        }
        holder.mContentTxt.setText(mSearchMediaBeen.get(position).getDescribe());
        holder.mPlayCountTxt.setText(mContext.getString(R.string.home_search_media_play_number_image, StringUtil.numberChangeToW(mSearchMediaBeen.get(position).getPlayNum())));
        // Shows how many remote URLs the bean carries as the image count.
        holder.mImageCountTxt.setText(mSearchMediaBeen.get(position).getRemoteUrl().size() + "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickMediaItemListener != null) {
                    mOnClickMediaItemListener.onClickMedia(mSearchMediaBeen.get(position), position);
                }
            }
        });
    }

    /**
     * Reads the bean once and uses that same reference for the views and the click callback. The
     * switch sets the badge background, text colour and label, and the action count: comments for
     * video, collects for image and tidal-pat.
     */
    private void bindMediaHolder(CommonMediaHolder holder, final int position) {
        final SearchMediaBean searchMediaBean = mSearchMediaBeen.get(position);
        // A null entry leaves the row as its previous binding left it, with no click handler
        // replaced.
        if(searchMediaBean == null) {
            return;
        }

        int type = searchMediaBean.getType();

        // Holders are recycled across types, so the image count is hidden first and only the image
        // branch makes it visible again.
        holder.tvImageCount.setVisibility(View.GONE);
        switch (type) {
            case TYPE_VIDEO:
                holder.tvMediaType.setBackgroundResource(R.drawable.bg_search_media_video);
                holder.tvMediaType.setTextColor(Color.parseColor("#358bff"));
                holder.tvMediaType.setText(R.string.home_search_video_tip);
                holder.tvMediaActionCount.setText(String.format(BaseApplication.m_appContext.getString(R.string.home_search_barrage_count_format),
                        StringUtil.numberChangeToW(searchMediaBean.getCommentNum())));
                break;
            case TYPE_IMAGE:
                List<String> remoteUrl = searchMediaBean.getRemoteUrl();
                holder.tvImageCount.setVisibility(View.VISIBLE);
                // A null URL list shows as 0 instead of failing.
                holder.tvImageCount.setText(String.valueOf(remoteUrl == null ? 0 : remoteUrl.size()));

                holder.tvMediaType.setBackgroundResource(R.drawable.bg_search_media_image);
                holder.tvMediaType.setTextColor(Color.parseColor("#f39800"));
                holder.tvMediaType.setText(R.string.home_search_image_tip);
                holder.tvMediaActionCount.setText(String.format(BaseApplication.m_appContext.getString(R.string.home_search_collect_count_format),
                        StringUtil.numberChangeToW(searchMediaBean.getCollectNum())));
                break;
            case TYPE_TIDAL_PAT:
                holder.tvMediaType.setBackgroundResource(R.drawable.bg_search_media_tidal);
                holder.tvMediaType.setTextColor(Color.parseColor("#f33f40"));
                holder.tvMediaType.setText(R.string.home_search_tidal_tip);
                holder.tvMediaActionCount.setText(String.format(BaseApplication.m_appContext.getString(R.string.home_search_collect_count_format),
                        StringUtil.numberChangeToW(searchMediaBean.getCollectNum())));
                break;
        }

        // The description serves as the row title for every type.
        holder.tvMediaNm.setText(searchMediaBean.getDescribe());

        // 图片那里说是观看
        if(type == TYPE_IMAGE) {
            holder.tvMediaPlayCount.setText(String.format(BaseApplication.m_appContext.getString(R.string.home_search_watch_count_format),
                    StringUtil.numberChangeToW(searchMediaBean.getPlayNum())));
        } else {
            // Non-image types use the play-count wording. Image rows take the branch above and use
            // the watch-count format instead.
            holder.tvMediaPlayCount.setText(String.format(BaseApplication.m_appContext.getString(R.string.home_search_play_count_format),
                    StringUtil.numberChangeToW(searchMediaBean.getPlayNum())));
        }
        // The cover always loads with the IMG_TYPE_HEAD configuration, whatever the media type.
        GlideImgManager.loadImage(mContext,searchMediaBean.getCover(),holder.ivMediaCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));

        // The bean and position are captured at bind time. After the data changes, a click reports
        // them as they were at the last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickMediaItemListener != null) {
                    mOnClickMediaItemListener.onClickMedia(searchMediaBean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSearchMediaBeen.size();
    }

    class VideoHolder extends CommRecyclerViewHolder {
        ImageView mImageView;
        TextView mContentTxt;
        TextView mPlayCountTxt;
        TextView mCommentCountTxt;

        public VideoHolder(Context context, View view) {
            super(context, view);
        }
    }

    class AudioHolder extends CommRecyclerViewHolder {
        ImageView mImageView;
        TextView mContentTxt;
        TextView mTimeTxt;

        public AudioHolder(Context context, View view) {
            super(context, view);
        }
    }

    class ImageHolder extends CommRecyclerViewHolder {
        ImageView mImageView1;
        TextView  mContentTxt;
        TextView  mPlayCountTxt;
        TextView  mImageCountTxt;

        public ImageHolder(Context context, View view) {
            super(context, view);
        }
    }

    /**
     * The field initializers run after super(context, view) returns, so each getView lookup
     * already has the inflated row to search.
     */
    class CommonMediaHolder extends CommRecyclerViewHolder {
        ImageView ivMediaCover  = getView(R.id.iv_media_cover);
        TextView tvMediaNm  = getView(R.id.tv_media_nm);
        TextView tvMediaPlayCount  = getView(R.id.tv_media_play_count);
        TextView tvMediaActionCount  = getView(R.id.tv_media_action_count);
        TextView tvMediaType  = getView(R.id.tv_media_type);
        TextView tvImageCount  = getView(R.id.tv_image_count);
        public CommonMediaHolder(Context context, View view) {
            super(context, view);
        }
    }


    /**
     * Receives the clicked bean and the adapter position it was bound at.
     */
    public interface OnClickMediaItemListener {
        void onClickMedia(SearchMediaBean media, int position);
    }
}
