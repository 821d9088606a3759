/*
 * Flattens a list of days, each holding a media list, into one RecyclerView sequence in which
 * every day starts with a synthetic time-header row (media type -1) that setData or addData
 * inserts at index 0 of its list. Each row position is resolved by walking the days in order and
 * adding up list sizes, so item count, view type and binding all read the same shared CustomGroup.
 * The view type follows the media type: header, empty placeholder, video, audio or image gallery,
 * each with its own holder. Clicks on video, audio and gallery rows go to an optional listener,
 * with the bound media info and position.
 */
package com.melreto.social.main.home.plaza.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.concern.model.HomeMediaBean;
import com.melreto.social.main.home.concern.model.HomeMediaInfoBean;
import com.melreto.social.main.home.concern.model.HomeMediaListBean;
import com.melreto.social.main.home.plaza.model.HomePlazaDetailDailyBean;
import com.melreto.social.main.home.plaza.model.HomePlazaMediaListBean;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 功能：专题的RecyclerViewAdapter
 */

public class HomePlazaDetailRecyclerAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; they are
     * mapped from media types -1, 0, 1, 2 and 3 rather than equal to them.
     */
    private final int TYPE_TIME = 1;
    private final int TYPE_IMAGE = 2;
    private final int TYPE_VIDEO = 3;
    private final int TYPE_AUDIO = 4;
    private final int TYPE_NOT_DATA = 5;
    private Context mContext;
    /**
     * 记录显示数据源的位置
     */
    private CustomGroup<HomePlazaDetailDailyBean> mDailyMediaListBean = new CustomGroup<>();
    /**
     * Optional; every click handler checks it for null before calling, so rows still bind when no
     * listener is set.
     */
    private OnConcernRecyclerItemClickListener mOnConcernRecyclerItemClickListener;
    //记录视频播放的位置
    private int mVideoPlayPosition;

    /**
     * Supplied from outside through setAudioHolder; bindAudioViewHolder compares its mMediaDataStr
     * with each audio row's first remote URL to pick the stop or play icon.
     */
    private AudioHolder mAudioHolder;

    public HomePlazaDetailRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * 添加数据
     **/
    public void addData(List<HomePlazaDetailDailyBean> dailyMediaBeen) {
        // With nothing shown yet, a page is handled exactly like a fresh load, including the today
        // relabelling and header insertion done in setData.
        if (mDailyMediaListBean.size() <= 0) {
            setData(dailyMediaBeen);
            return;
        }
        // Finds the first existing day that equals one of the new days, appends that new day's
        // media to it without another header, and drops it from the incoming list; at most one day
        // is merged, and any further matching day is added as a separate day with its own header.
        Iterator<HomePlazaDetailDailyBean> iterator = mDailyMediaListBean.iterator();
        //合并第一个相同日期的数据后结束
        outer:
        while (iterator.hasNext()) {
            HomePlazaDetailDailyBean dailyMediaListBean = iterator.next();
            Iterator<HomePlazaDetailDailyBean> iterator1 = dailyMediaBeen.iterator();
            while (iterator1.hasNext()) {
                HomePlazaDetailDailyBean bean1 = iterator1.next();
                if (dailyMediaListBean.equals(bean1)) {
                    dailyMediaListBean.getMediaList().addAll(bean1.getMediaList());
                    // Removing from the incoming list would make iterator1 fail on its next call,
                    // so the labelled break leaves both loops at once.
                    dailyMediaBeen.remove(bean1);
                    break outer;
                }
            }
        }
        // Each remaining new day gets its own header row at index 0, as in setData; unlike
        // setData, no date is compared with today here.
        Iterator<HomePlazaDetailDailyBean> dailyIterator = dailyMediaBeen.iterator();
        while (dailyIterator.hasNext()) {
            HomePlazaDetailDailyBean bean = dailyIterator.next();
            HomePlazaMediaListBean plazaMediaListBean = new HomePlazaMediaListBean();
            HomeMediaBean mediaBean = new HomeMediaBean();
            mediaBean.setMediaType(-1);
            plazaMediaListBean.setMedia(mediaBean);
            bean.getMediaList().add(0, plazaMediaListBean);
        }
        // New days go after the existing ones; a full notifyDataSetChanged follows because the
        // merge may also have grown a day in the middle of the list.
        mDailyMediaListBean.addAll(dailyMediaBeen);
        this.notifyDataSetChanged();
    }

    /**
     * 设置数据
     *
     * @param mDailyMediaBeen
     */
    public void setData(List<HomePlazaDetailDailyBean> mDailyMediaBeen) {
        // A null list leaves the current rows untouched, while an empty list clears them.
        if (null == mDailyMediaBeen) {
            return;
        }
        mDailyMediaListBean.clear();

        //处理时间问题
        if (mDailyMediaBeen.size() > 0) {
            // Only the first day is checked: if its date parses to a time within today, its date
            // text becomes the home_24_hour string, which bindTimeViewHolder later matches to
            // choose the highlighted icon.
            long dailyTime = DateUtil.getTimeDateMillis(mDailyMediaBeen.get(0).getDate());
            boolean isToday = DateUtils.isToday(dailyTime);
            if (isToday) {
                mDailyMediaBeen.get(0).setDate("" + mContext.getString(R.string.home_24_hour));
            }
        }


        //处理数据
        HomePlazaDetailDailyBean bean;
        HomePlazaMediaListBean plazaMediaListBean;
        HomeMediaBean mediaBean;
        // The caller's beans are changed in place, so passing the same beans to setData twice
        // would put a second header into each day.
        Iterator<HomePlazaDetailDailyBean> iterator = mDailyMediaBeen.iterator();
        //*设置时间*//
        while (iterator.hasNext()) {
            bean = iterator.next();
            plazaMediaListBean = new HomePlazaMediaListBean();
            mediaBean = new HomeMediaBean();
            mediaBean.setMediaType(-1);
            plazaMediaListBean.setMedia(mediaBean);
            bean.getMediaList().add(0, plazaMediaListBean);
        }

        mDailyMediaListBean.addAll(mDailyMediaBeen);

        this.notifyDataSetChanged();
    }

    public void setOnConcernRecyclerItemClickListener(OnConcernRecyclerItemClickListener onConcernRecyclerItemClickListener) {
        mOnConcernRecyclerItemClickListener = onConcernRecyclerItemClickListener;
    }

    public void setAudioHolder(AudioHolder audioHolder) {
        mAudioHolder = audioHolder;
    }

    public int getVideoPlayPosition() {
        return mVideoPlayPosition;
    }

    public void setVideoPlayPosition(int videoPlayPosition) {
        mVideoPlayPosition = videoPlayPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // Resolves the flattened position to its media entry and maps the media type: -1 header, 0
        // empty placeholder, 1 video, 2 audio, 3 gallery; any other type is shown as video.
        HomePlazaMediaListBean mediaListBean = getPositionData(position);
        switch (mediaListBean.getMedia().getMediaType()) {
            case -1:
                //时间
                return TYPE_TIME;
            case 0:
                return TYPE_NOT_DATA;
            case 1:
                //视频
                return TYPE_VIDEO;
            case 2:
                //音频
                return TYPE_AUDIO;
            case 3:
                //图集
                return TYPE_IMAGE;
            default:
                return TYPE_VIDEO;
        }
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout with attachToRoot false, as RecyclerView
        // requires, and the holder gets the parent's context.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_TIME:
                //时间
                return new TimeHolder(parent.getContext(), inflater.inflate(R.layout.item_home_concern_index_recycler_time, parent, false));
            case TYPE_IMAGE:
                //图集
                return new ImageHolder(parent.getContext(), inflater.inflate(R.layout.item_home_plaza_detail_recycler_image, parent, false));
            case TYPE_VIDEO:
                //视频
                return new VideoHolder(parent.getContext(), inflater.inflate(R.layout.item_home_plaza_detail_recycler_video, parent, false));
            case TYPE_AUDIO:
                //音频
                return new AudioHolder(parent.getContext(), inflater.inflate(R.layout.item_home_plaza_detail_recycler_audio, parent, false));
            case TYPE_NOT_DATA:
                //没有数据
                return new NotDataHolder(parent.getContext(), inflater.inflate(R.layout.item_home_concern_index_recycler_not_data, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // Dispatches on the holder class, not the view type; NotDataHolder matches no branch and
        // keeps its inflated layout as it is.
        if (holder instanceof VideoHolder) {
            //视频
            VideoHolder videoHolder = (VideoHolder) holder;
            bindVideoViewHolder(videoHolder, position);
        } else if (holder instanceof AudioHolder) {
            //音频
            AudioHolder audioHolder = (AudioHolder) holder;
            bindAudioViewHolder(audioHolder, position);
        } else if (holder instanceof ImageHolder) {
            //图集
            ImageHolder imageHolder = (ImageHolder) holder;
            bindImageViewHolder(imageHolder, position);
        } else if (holder instanceof TimeHolder) {
            //时间
            TimeHolder timeHolder = (TimeHolder) holder;
            bindTimeViewHolder(timeHolder, position);
        }

    }

    @Override
    public int getItemCount() {
        // Counts every row, header and placeholder rows included; for example, days holding 3 and
        // 2 entries (each including its header) give 5.
        int count = 0;
        Iterator<HomePlazaDetailDailyBean> iterator = mDailyMediaListBean.iterator();
        while (iterator.hasNext()) {
            count += iterator.next().getMediaList().size();
        }
        return count;
    }

    public void bindVideoViewHolder(final VideoHolder holder, final int position) {
        // Binding happens only when media info is present; otherwise the holder's views are left
        // as they are.
        final HomeMediaInfoBean mediaInfo = getPositionData(position).getMedia().getMediaInfo();
        if (null != mediaInfo) {
            holder.mTitleTxt.setText(mediaInfo.getName());
            holder.mDurationTxt.setText(StringUtil.getMusicTime(mediaInfo.getFormatDuration()));
            holder.mContentTxt.setVisibility(TextUtils.isEmpty(mediaInfo.getDescribe()) ? View.GONE : View.VISIBLE);
            holder.mContentTxt.setText(mediaInfo.getDescribe());
            GlideImgManager.loadImage(mContext, mediaInfo.getCover(), holder.mPreviewImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
            holder.mPlayImg.setVisibility(View.VISIBLE);
            holder.mPreviewImg.setVisibility(View.VISIBLE);
            //设置宽高
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.mChildLayout.getLayoutParams();
            // Gives the preview a 16:9 box from the screen width minus a 41dp margin; for example,
            // a 1080 px screen where 41dp is 123 px gives (1080 - 123) * 9 / 16 = 538.3, cast down
            // to 538 px.
            linearParams.height = (int) ((ScreenUtils.getScreenWidth() - DensityUtils.dp2px(mContext, 41.0f)) * 9.0f / 16.0f);
            holder.mChildLayout.setLayoutParams(linearParams);
            //设置点击监听器
            holder.mPreviewImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnConcernRecyclerItemClickListener) {
                        // The position is the one captured at bind time, and the holder is passed
                        // so the listener can reach that row's views.
                        mOnConcernRecyclerItemClickListener.onVideoItemClickListener(mediaInfo, holder, position);
                    }
                }
            });
        }
    }

    public void bindAudioViewHolder(final AudioHolder holder, final int position) {
        final HomeMediaInfoBean mediaInfoBean = getPositionData(position).getMedia().getMediaInfo();
        if (null != mediaInfoBean) {
            holder.mContentTxt.setText(mediaInfoBean.getDescribe());
            GlideImgManager.loadImage(mContext, mediaInfoBean.getCover(), holder.mPreviewImg, R.mipmap.home_guangchang_beijing, R.mipmap.home_guangchang_beijing);
            holder.mAudioNameTxt.setText(mediaInfoBean.getName());

            // The row shows the stop icon when its first remote URL equals the registered holder's
            // mMediaDataStr, otherwise the play icon; get(0) needs the URL list to have at least
            // one entry.
            if (mAudioHolder != null && mAudioHolder.mMediaDataStr.equals(mediaInfoBean.getRemoteUrl().get(0))) {
                holder.mPlayImg.setImageResource(R.mipmap.home_focus_stop_small);
            } else {
                holder.mPlayImg.setImageResource(R.mipmap.home_focus_play_small);
            }

            // Unlike video and gallery rows, where only the preview image is clickable, the whole
            // audio row takes the click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnConcernRecyclerItemClickListener) {
                        mOnConcernRecyclerItemClickListener.onAudioItemClickListener(mediaInfoBean, holder, position);
                    }
                }
            });
        }
    }

    public void bindImageViewHolder(final ImageHolder holder, final int position) {
        final HomeMediaInfoBean mediaInfoBean = getPositionData(position).getMedia().getMediaInfo();

        final LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) holder.mChildLayout.getLayoutParams();
        // Same 16:9 height as the video row, set before the null check so gallery rows are sized
        // even without media info.
        linearParams2.height = (int) ((ScreenUtils.getScreenWidth() - DensityUtils.dp2px(mContext, 41.0f)) * 9.0f / 16.0f);
        holder.mChildLayout.setLayoutParams(linearParams2);

        if (null != mediaInfoBean) {
            holder.mContentTxt.setVisibility(TextUtils.isEmpty(mediaInfoBean.getDescribe()) ? View.GONE : View.VISIBLE);
            holder.mContentTxt.setText(mediaInfoBean.getDescribe());
            // The count badge shows the number of remote URLs and is hidden when there are none.
            holder.mImageCountTxt.setVisibility(mediaInfoBean.getRemoteUrl().size() > 0 ? View.VISIBLE : View.GONE);
            holder.mImageCountTxt.setText("" + mediaInfoBean.getRemoteUrl().size());
            GlideImgManager.loadImage(mContext, mediaInfoBean.getCover(), holder.mPreviewImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));

            //设置点击监听器
            holder.mPreviewImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnConcernRecyclerItemClickListener) {
                        // Always reports child index 0, since a gallery row shows only its cover.
                        mOnConcernRecyclerItemClickListener.onChildImageItemClickListener(v, mediaInfoBean, position, 0);
                    }
                }
            });
        }
    }

    public void bindTimeViewHolder(final TimeHolder holder, int position) {
        // The header text is the day's date, or the home_24_hour string that setData put in for
        // today; only an exact match with that string picks the highlighted icon.
        String color = getPositionTimeData(position);
        holder.mTimeTxt.setText(getPositionTimeData(position));
        if (color.equals(mContext.getString(R.string.home_24_hour))) {
            holder.mTimeIcon.setBackgroundResource(R.mipmap.home_focus_now);
        } else {
            holder.mTimeIcon.setBackgroundResource(R.mipmap.icon_home_focus);
        }
    }

    /**
     * Walks the days adding up sizes until the position falls inside one; with sizes 3 and 2,
     * position 3 fails 3 < 0 + 3, sumPosition becomes 3, then 3 < 3 + 2 holds and index 0 of the
     * second day, its header, is returned. Positions at or past the total return null.
     */
    public HomePlazaMediaListBean getPositionData(int position) {
        int sumPosition = 0;
        Iterator<HomePlazaDetailDailyBean> iterator = mDailyMediaListBean.iterator();
        while (iterator.hasNext()) {
            HomePlazaDetailDailyBean bean = iterator.next();
            if (position < sumPosition + bean.getMediaList().size()) {
                return bean.getMediaList().get(position - sumPosition);
            } else {
                sumPosition += bean.getMediaList().size();
            }
        }
        return null;
    }

    /**
     * Same walk as getPositionData but returns the owning day's date, so any row, not only a
     * header, yields its day; a position out of range gives an empty string.
     */
    public String getPositionTimeData(int position) {
        int sumPosition = 0;
        Iterator<HomePlazaDetailDailyBean> iterator = mDailyMediaListBean.iterator();
        while (iterator.hasNext()) {
            HomePlazaDetailDailyBean bean = iterator.next();
            if (position < sumPosition + bean.getMediaList().size()) {
                return bean.getDate();
            } else {
                sumPosition += bean.getMediaList().size();
            }
        }
        return "";
    }

    /**
     * Counts only media rows of types 1 video, 2 audio and 3 gallery, leaving out the -1 headers
     * and 0 placeholders that getItemCount includes.
     */
    public int getDataSize() {
        int dataSize = 0;
        Iterator<HomePlazaDetailDailyBean> iterator = mDailyMediaListBean.iterator();
        while (iterator.hasNext()) {
            List<HomePlazaMediaListBean> mediaList = iterator.next().getMediaList();
            Iterator<HomePlazaMediaListBean> iterator2 = mediaList.iterator();
            while (iterator2.hasNext()) {
                HomePlazaMediaListBean bean = iterator2.next();
                if (bean.getMedia().getMediaType() == 3 || bean.getMedia().getMediaType() == 2 || bean.getMedia().getMediaType() == 1) {
                    dataSize++;
                }
            }
        }
        return dataSize;
    }

    /**
     * The view fields are field initializers, which Java runs after the superclass constructor, so
     * each getView lookup happens once the row view has been passed to CommRecyclerViewHolder.
     */
    class TimeHolder extends CommRecyclerViewHolder {
        TextView mTimeTxt = getView(R.id.home_concern_index_recycler_time_txt);
        View mTimeIcon = getView(R.id.home_concern_index_recycler_time_img);

        public TimeHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    /**
     * Has no fields and is never bound; the placeholder layout is shown as inflated.
     */
    class NotDataHolder extends CommRecyclerViewHolder {

        public NotDataHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    class ImageHolder extends CommRecyclerViewHolder {
        TextView mContentTxt = getView(R.id.home_plaza_detail_recycler_image_content_txt);
        ImageView mPreviewImg = getView(R.id.home_plaza_detail_recycler_image_preview_img);
        TextView mImageCountTxt = getView(R.id.home_plaza_detail_recycler_image_count_txt);
        View mChildLayout = getView(R.id.home_plaza_detail_recycler_image_child_layout);

        public ImageHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    /**
     * Public, as are its views, because the listener interface hands it to code outside this
     * adapter.
     */
    public class VideoHolder extends CommRecyclerViewHolder {
        public TextView mContentTxt = getView(R.id.home_plaza_detail_recycler_video_content_txt);
        public TextView mTitleTxt = getView(R.id.home_plaza_detail_recycler_video_title_txt);
        public TextView mDurationTxt = getView(R.id.home_plaza_detail_recycler_video_duration_txt);
        public ImageView mPreviewImg = getView(R.id.home_plaza_detail_recycler_video_preview_img);
        public View mPlayImg = getView(R.id.home_plaza_detail_recycler_video_play_img);
        public RelativeLayout mChildLayout = getView(R.id.home_plaza_detail_recycler_video_child_layout);

        public VideoHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    /**
     * mMediaDataStr is never set in this adapter; on the holder registered through setAudioHolder
     * it is the value each audio row's first URL is compared with.
     */
    public class AudioHolder extends CommRecyclerViewHolder {
        public String mMediaDataStr;
        public TextView mContentTxt = getView(R.id.home_plaza_detail_recycler_audio_content_txt);
        public ImageView mPreviewImg = getView(R.id.home_plaza_detail_recycler_audio_preview_img);
        public TextView mAudioNameTxt = getView(R.id.home_plaza_detail_recycler_audio_name_txt);
        public ImageView mPlayImg = getView(R.id.home_plaza_detail_recycler_audio_play_img);

        public AudioHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    /**
     * The bind methods call onVideoItemClickListener, onAudioItemClickListener and
     * onChildImageItemClickListener, each only when a listener has been set.
     */
    public interface OnConcernRecyclerItemClickListener {
        void onItemClickListener(HomeMediaListBean mediaListBean, int position);

        void onChildImageItemClickListener(View imageView, HomeMediaInfoBean mediaInfoBean, int position, int childPostion);

        void onVideoItemClickListener(HomeMediaInfoBean mediaInfoBean, VideoHolder videoHolder, int position);

        void onAudioItemClickListener(HomeMediaInfoBean mediaInfoBean, AudioHolder audioHolder, int position);

        void onIconItemClickListener(HomeMediaListBean mediaListBean, int position);
    }

}
