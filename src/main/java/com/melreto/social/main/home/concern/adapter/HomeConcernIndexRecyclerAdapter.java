/*
 * Flattens a list of daily groups into the single scrolling list of a RecyclerView, where each
 * group contributes one date header row followed by its media rows. setData and addData prepend a
 * synthetic header entry (media type -1) to every group's media list, so a flat position maps to a
 * group by adding up list sizes in getPositionData and getPositionTimeData. getItemViewType turns
 * each entry's media type into a view type and records header positions in mDateMap as the list
 * asks for them. findDatePosition reads those recorded positions to name the date of the first
 * visible row. The bind methods fill the video, audio, image and time holders and forward clicks
 * to the registered listener.
 */
package com.melreto.social.main.home.concern.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.concern.model.HomeDailyMediaListBean;
import com.melreto.social.main.home.concern.model.HomeMediaBean;
import com.melreto.social.main.home.concern.model.HomeMediaInfoBean;
import com.melreto.social.main.home.concern.model.HomeMediaListBean;
import com.melreto.social.main.home.concern.model.HomeOwnerInfoBean;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 关注页面数据适配器
 *
 */
public class HomeConcernIndexRecyclerAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * View-type codes returned by getItemViewType: media type -1 maps to TYPE_TIME, 0 to
     * TYPE_NOT_DATA, 2 to TYPE_AUDIO, 3 to TYPE_IMAGE, and any other value, 1 included, falls
     * through to TYPE_VIDEO.
     */
    private final int TYPE_TIME = 1;
    private final int TYPE_IMAGE = 2;
    private final int TYPE_VIDEO = 3;
    private final int TYPE_AUDIO = 4;
    private final int TYPE_NOT_DATA = 5;

    //保存每一个事件戳数据的坐标
    private ArrayList<Integer> mDateMap;

    //记录当前年份
    private String mCurrentYear = DateUtil.getCurrentYear(System.currentTimeMillis());

    /**
     * Every group in here already has its header entry at index 0 of its media list, so the flat
     * position of a group's header equals the sum of the list sizes of the groups before it.
     */
    private CustomGroup<HomeDailyMediaListBean> mDailyMediaListBean = new CustomGroup<>();

    /**
     * Used to read the 24-hour label string and as the Glide loading context; the holders get
     * their own context from the parent view instead.
     */
    private Context mContext;

    //item 点击接口
    private OnConcernRecyclerItemClickListener mOnConcernRecyclerItemClickListener;

    /**
     * mDateMap is filled only lazily, by getItemViewType, and setData is the only method that
     * clears it; mCurrentYear is computed once at construction, so it keeps that year for the
     * adapter's whole life.
     */
    public HomeConcernIndexRecyclerAdapter(Context context) {
        this.mContext = context;
        mDateMap = new ArrayList<>();
    }

    /**
     * 追加历史数据
     * @param dailyMediaListBean
     */
    public void addData(List<HomeDailyMediaListBean> dailyMediaListBean) {

        // Only a non-empty adapter merges and appends; an empty one hands the page to setData,
        // which also applies the 24-hour header logic that this branch skips.
        if (mDailyMediaListBean.size() > 0) {

            // 二级队列的合并 若与已有数据相等则将其媒体列表添加到已有数据中
            outer:
            for (HomeDailyMediaListBean homeDailyMediaListBean : mDailyMediaListBean) {
                // Incoming groups have no header yet at this point, so the media entries moved
                // across next carry no header row and land after the existing group's last row.
                for (HomeDailyMediaListBean dailyListBean : dailyMediaListBean) {
                    // Matching relies on HomeDailyMediaListBean.equals; the labeled break stops at
                    // the first match, so at most one incoming group is merged per call and any
                    // further equal groups are appended as separate groups.
                    if (homeDailyMediaListBean.equals(dailyListBean)) {
                        homeDailyMediaListBean.getMediaList().addAll(dailyListBean.getMediaList());
                        // Removing the merged group from the caller's list keeps it from being
                        // appended a second time below; the immediate break means the removal
                        // never disturbs a running iteration.
                        dailyMediaListBean.remove(dailyListBean);
                        break outer;
                    }
                }
            }

            //二级数据全部添加一个空对象 标识item数据  在添加到一级队列中
            for (HomeDailyMediaListBean dailyListBean : dailyMediaListBean) {
                HomeMediaListBean homeMediaListBean = new HomeMediaListBean();
                HomeMediaBean homeMediaBean = new HomeMediaBean();
                // Type -1 is the marker getItemViewType reads as TYPE_TIME, so each remaining
                // group gets its own date header row.
                homeMediaBean.setMediaType(-1);
                homeMediaListBean.setMedia(homeMediaBean);
                dailyListBean.getMediaList().add(0, homeMediaListBean);
            }

            // Groups are appended after the existing ones, so header positions already recorded in
            // mDateMap stay valid and new ones are recorded as they are laid out.
            mDailyMediaListBean.addAll(dailyMediaListBean);
            notifyDataSetChanged();
        } else {
            // With nothing loaded yet this page is treated as the first page, including the
            // 24-hour header rule.
            setData(dailyMediaListBean);
        }
    }


    /**
     * Replaces all content and mutates the caller's list in place: it may relabel or insert a
     * first group and inserts a header entry into every group's media list. A null list is ignored
     * and keeps the current content; an empty list clears the adapter.
     */
    public void setData(List<HomeDailyMediaListBean> dailyMediaListBean) {
        if (dailyMediaListBean != null) {
            // Header positions from the previous content would point at wrong rows after the
            // reset, so they are dropped here and rebuilt as getItemViewType runs again.
            mDateMap.clear();
            mDailyMediaListBean.clear();

            if (dailyMediaListBean.size() > 0) {
                //判断第一条数据的时间戳是否为当日
                if (DateUtils.isToday(DateUtil.getTimeDateMillis(dailyMediaListBean.get(0).getDate()))) { //属于24小时之内
                    // A first group dated today is shown under the 24-hour label instead of its
                    // date, so the list then opens with today's media.
                    dailyMediaListBean.get(0).setDate("" + mContext.getString(R.string.home_24_hour));
                } else {
                    // 自己添加 24小时 实体类
                    HomeDailyMediaListBean tempDailyMediaListBean = new HomeDailyMediaListBean();
                    tempDailyMediaListBean.setDate("" + mContext.getString(R.string.home_24_hour));

                    HomeMediaListBean mediaListBean = new HomeMediaListBean();
                    HomeMediaBean homeMediaBean = new HomeMediaBean();
                    // Type 0 makes getItemViewType return TYPE_NOT_DATA, so this fake group shows
                    // a 24-hour header followed by an empty-state row. Example: two incoming
                    // groups for earlier days become [24h header, not-data], [day A header,
                    // media...], [day B header, media...].
                    homeMediaBean.setMediaType(0);
                    mediaListBean.setMedia(homeMediaBean);

                    ArrayList<HomeMediaListBean> mediaListBeen = new ArrayList<>();
                    mediaListBeen.add(mediaListBean);
                    tempDailyMediaListBean.setMediaList(mediaListBeen);
                    // Inserting at index 0 keeps the 24-hour group first, ahead of the dated
                    // groups, before headers are added in the next loop.
                    dailyMediaListBean.add(0, tempDailyMediaListBean);

                }
            }

            // Runs after the 24-hour step so the synthetic group gets a header too; every group
            // ends up with one header entry at index 0.
            for (HomeDailyMediaListBean homeDailyMediaListBean : dailyMediaListBean) {
                HomeMediaListBean homeMediaListBean = new HomeMediaListBean();
                HomeMediaBean homeMediaBean = new HomeMediaBean();
                homeMediaBean.setMediaType(-1);
                homeMediaListBean.setMedia(homeMediaBean);
                homeDailyMediaListBean.getMediaList().add(0, homeMediaListBean);
            }

            mDailyMediaListBean.addAll(dailyMediaListBean);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置接口监听
     * @param onConcernRecyclerItemClickListener
     */
    public void setOnConcernRecyclerItemClickListener(OnConcernRecyclerItemClickListener onConcernRecyclerItemClickListener) {
        mOnConcernRecyclerItemClickListener = onConcernRecyclerItemClickListener;
    }

    /**
     * 遍历二级队列中的第一个数据
     * 查询当前第一个显示的数据所在位置的date
     */
    public String findDatePosition(int firstPosition) {
        // Returns an empty string when no header has been recorded yet or when the first visible
        // position is 0.
        String is24 = "";
        if (mDateMap.size() > 0 && firstPosition != 0) {
            //循环查询 小于当前数据的位置
            int tempPosition = 0;
            // Keeps the last entry, in recording order, that lies before firstPosition; positions
            // are recorded as rows are laid out, so while scrolling down this is usually the
            // nearest header above. Example: recorded headers 0, 5, 9 and firstPosition 7 give 5;
            // if none is smaller, position 0 and the first group's date are used.
            for (int i = 0; i < mDateMap.size(); i++) {
                if (mDateMap.get(i) < firstPosition) {
                    tempPosition = mDateMap.get(i);
                }
            }
            // The header position lies inside its own group, so this returns that group's date
            // label.
            is24 = getPositionTimeData(tempPosition);
        }
        return is24;
    }

    /**
     * 存在该位置的data
     * @param position
     * @return
     */
    public boolean checkDateExist(int position) {
        // True only for header positions getItemViewType has already recorded, not for headers
        // that have not been laid out yet.
        return mDateMap.contains(position);
    }

    @Override
    public int getItemViewType(int position) {
        // 其余类型按视频显示
        int viewType = TYPE_VIDEO;
        // Position is resolved through the same size-summing walk as binding; the result is
        // dereferenced without a null check, so positions must stay below getItemCount.
        HomeMediaListBean dailyMediaList = getPositionData(position);
        switch (dailyMediaList.getMedia().getMediaType()) {
            case -1:
                viewType = TYPE_TIME;
                // Recording header positions here, as a side effect of the type lookup, is what
                // fills mDateMap for findDatePosition and checkDateExist; the contains check stops
                // the same row from being added twice when its type is asked for again.
                if (!mDateMap.contains(position))
                    mDateMap.add(position);
                break;
            case 0:
                viewType = TYPE_NOT_DATA;
                break;
            case 2:
                viewType = TYPE_AUDIO;
                break;
            case 3:
                viewType = TYPE_IMAGE;
                break;

        }
        return viewType;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommRecyclerViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // viewType always comes from getItemViewType, which only returns the five codes handled
        // here, so the holder is never left null.
        switch (viewType) {
            case TYPE_TIME:
                viewHolder = new TimeHolder(parent.getContext(), inflater.inflate(R.layout.item_home_concern_index_recycler_time, parent, false));
                break;
            case TYPE_IMAGE:
                viewHolder = new ImageHolder(parent.getContext(), inflater.inflate(R.layout.item_home_concern_index_recycler_image, parent, false));
                break;
            case TYPE_VIDEO:
                viewHolder = new VideoHolder(parent.getContext(), inflater.inflate(R.layout.item_home_concern_index_recycler_video, parent, false));
                break;

            case TYPE_AUDIO:
                viewHolder = new AudioHolder(parent.getContext(), inflater.inflate(R.layout.item_home_concern_index_recycler_audio, parent, false));
                break;
            case TYPE_NOT_DATA:
                viewHolder = new NotDataHolder(parent.getContext(), inflater.inflate(R.layout.item_home_concern_index_recycler_not_data, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // NotDataHolder has no branch because its layout is static and has nothing to bind.
        if (holder instanceof VideoHolder) {
            bindVideoViewHolder((VideoHolder) holder, position);
        } else if (holder instanceof AudioHolder) {
            bindAudioViewHolder((AudioHolder) holder, position);
        } else if (holder instanceof ImageHolder) {
            bindImageViewHolder((ImageHolder) holder, position);
        } else if (holder instanceof TimeHolder) {
            bindTimeViewHolder((TimeHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, headers and type-0 placeholders included, since each is its own row;
        // getDataSize counts only real media.
        int total = 0;
        for (HomeDailyMediaListBean homeDailyMediaListBean : mDailyMediaListBean) {
            total += homeDailyMediaListBean.getMediaList().size();
        }
        return total;
    }

    /**
     * 创建ViewHolder 视频
     */
    class VideoHolder extends CommRecyclerViewHolder {

        ImageView mTitleIconImg; //头像
        TextView mTitleNameTxt; //名称
        TextView mTitlePlayCountTxt; //播放量
        TextView mContentTxt; //内容
        ImageView mPreviewImg; //预览图片

        public VideoHolder(Context context, View itemView) {
            super(context, itemView);
            mTitleIconImg = getView(R.id.home_concern_index_recycler_video_title_icon_img);
            mTitleNameTxt = getView(R.id.home_concern_index_recycler_video_title_name_txt);
            mTitlePlayCountTxt = getView(R.id.home_concern_index_recycler_video_title_play_count_txt);
            mContentTxt = getView(R.id.home_concern_index_recycler_video_content_txt);
            mPreviewImg = getView(R.id.home_concern_index_recycler_video_preview_img);

        }
    }


    class AudioHolder extends CommRecyclerViewHolder {
        ImageView mTitleIconImg; //头像
        TextView mTitleNameTxt; //名称
        TextView mTitlePlayCountTxt; //播放量
        TextView mContentTxt; //内容
        ImageView mPreviewImg; //预览图片
        TextView mAudioLengthTxt; //音频时长

        public AudioHolder(Context context, View itemView) {
            super(context, itemView);

            mTitleIconImg = getView(R.id.home_concern_index_recycler_audio_title_icon_img);
            mTitleNameTxt = getView(R.id.home_concern_index_recycler_audio_title_name_txt);
            mTitlePlayCountTxt = getView(R.id.home_concern_index_recycler_audio_title_play_count_txt);
            mContentTxt = getView(R.id.home_concern_index_recycler_audio_content_txt);
            mPreviewImg = getView(R.id.home_concern_index_recycler_audio_preview_img);
            mAudioLengthTxt = getView(R.id.home_concern_index_recycler_audio_length_txt);
        }
    }

    class ImageHolder extends CommRecyclerViewHolder {

        ImageView mTitleIconImg; //头像
        TextView mTitleNameTxt; //名称
        TextView mTitlePlayCountTxt; //播放量
        TextView mContentTxt; //内容
        RecyclerView mImageRecyclerView; //图片集合

        public ImageHolder(Context context, View itemView) {
            super(context, itemView);

            mTitleIconImg = getView(R.id.home_concern_index_recycler_image_title_icon_img);
            mTitleNameTxt = getView(R.id.home_concern_index_recycler_image_title_name_txt);
            mTitlePlayCountTxt = getView(R.id.home_concern_index_recycler_image_title_play_count_txt);
            mContentTxt = getView(R.id.home_concern_index_recycler_image_content_txt);
            mImageRecyclerView = getView(R.id.home_concern_index_recycler_image_content_recycler);
            // Shows the post's images as a vertical grid with four columns per row, filled by a
            // child adapter at bind time.
            mImageRecyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));


        }
    }

    class NotDataHolder extends CommRecyclerViewHolder {

        /**
         * Holder for the empty-state row under the 24-hour header; it keeps no view references.
         */
        public NotDataHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    class TimeHolder extends CommRecyclerViewHolder {

        TextView mTimeTxt; //时间
        View mTimeIcon; //图标

        public TimeHolder(Context context, View itemView) {
            super(context, itemView);

            mTimeTxt = getView(R.id.home_concern_index_recycler_time_txt);
            mTimeIcon = getView(R.id.home_concern_index_recycler_time_img);
        }
    }

    /**
     * 绑定VideoHolder数据
     *
     * @param holder
     * @param position
     */
    public void bindVideoViewHolder(VideoHolder holder, final int position) {

        // Owner and media info are each checked for null separately, so an entry missing one part
        // still binds the other.
        final HomeMediaListBean mediaListBean = getPositionData(position);

        if (mediaListBean != null) {
            final HomeOwnerInfoBean ownerInfoBean = mediaListBean.getOwnerInfo();
            final HomeMediaInfoBean mediaInfo = mediaListBean.getMedia().getMediaInfo();

            if (ownerInfoBean != null) {
                GlideImgManager.loadImage(mContext, ownerInfoBean.getCover(), holder.mTitleIconImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                holder.mTitleNameTxt.setText(ownerInfoBean.getName());
                holder.mTitleIconImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickIconItem(mediaListBean, position);
                    }
                });
            }

            if (mediaInfo != null) {
                holder.mContentTxt.setText(mediaInfo.getDescribe());
                holder.mTitlePlayCountTxt.setText(StringUtil.numberChangeToW(mediaInfo.getPlayNum()));
                GlideImgManager.loadImage(mContext, mediaInfo.getCover(), holder.mPreviewImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
            }

            // This listener is set whether or not mediaInfo is null, so the video callback can
            // receive a null media info.
            holder.mPreviewImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnConcernRecyclerItemClickListener != null) {
                        mOnConcernRecyclerItemClickListener.onVideoItemClickListener(mediaInfo, position);
                    }
                }
            });

        }
    }

    /**
     * 绑定AudioHolder数据
     * @param holder
     * @param position
     */
    public void bindAudioViewHolder(AudioHolder holder, final int position) {
        final HomeMediaListBean mediaListBean = getPositionData(position);
        if (mediaListBean != null) {


            final HomeOwnerInfoBean ownerInfoBean = mediaListBean.getOwnerInfo();
            final HomeMediaInfoBean mediaInfoBean = mediaListBean.getMedia().getMediaInfo();
            if (ownerInfoBean != null) {
                GlideImgManager.loadImage(mContext, ownerInfoBean.getCover(), holder.mTitleIconImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                holder.mTitleNameTxt.setText(ownerInfoBean.getName());
                holder.mTitleIconImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickIconItem(mediaListBean, position);
                    }
                });
            }

            if (mediaInfoBean != null) {
                holder.mContentTxt.setText(mediaInfoBean.getDescribe());
                holder.mTitlePlayCountTxt.setText(StringUtil.numberChangeToW(mediaInfoBean.getPlayNum()));
                GlideImgManager.loadImage(mContext, mediaInfoBean.getCover(), holder.mPreviewImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 5));
                try {
                    // The duration string is parsed as a float and truncated to whole units before
                    // formatting, e.g. "125.7" becomes 125; parse failures are swallowed and the
                    // length text is left as it was.
                    String time = StringUtil.generateTime((int) Float.parseFloat(mediaInfoBean.getFormatDuration()));
                    holder.mAudioLengthTxt.setText(time);
                } catch (Exception e) {

                }
                // Unlike the video binder, this preview click is wired only when media info
                // exists.
                holder.mPreviewImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnConcernRecyclerItemClickListener != null) {
                            mOnConcernRecyclerItemClickListener.onAudioItemClickListener(mediaInfoBean, position);
                        }

                    }
                });
            }

        }
    }

    /**
     *
     * 绑定ImageHolder数据
     *
     * @param position
     */
    public void bindImageViewHolder(final ImageHolder holder, final int position) {

        final HomeMediaListBean mediaListBean = getPositionData(position);
        if (mediaListBean != null) {
            final HomeOwnerInfoBean ownerInfoBean = mediaListBean.getOwnerInfo();
            final HomeMediaInfoBean mediaInfoBean = mediaListBean.getMedia().getMediaInfo();
            if (ownerInfoBean != null) {
                GlideImgManager.loadImage(mContext, ownerInfoBean.getCover(), holder.mTitleIconImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                holder.mTitleNameTxt.setText(ownerInfoBean.getName());
                holder.mTitleIconImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickIconItem(mediaListBean, position);
                    }
                });
            }

            if (mediaInfoBean != null) {
                holder.mContentTxt.setText(mediaInfoBean.getDescribe());
                holder.mTitlePlayCountTxt.setText(StringUtil.numberChangeToW(mediaInfoBean.getPlayNum()));
                // A new child adapter is built on each bind, from this post's remote URL list, and
                // it reports the parent row position together with the index of the tapped image.
                HomeConcernIndexRecyclerImageChildAdapter childAdapter = new HomeConcernIndexRecyclerImageChildAdapter(mContext, mediaInfoBean.getRemoteUrl());
                childAdapter.setOnImageItemClickListener(new HomeConcernIndexRecyclerImageChildAdapter.OnImageItemClickListener() {
                    @Override
                    public void onImageItemClick(View view, int childPosition) {
                        if (mOnConcernRecyclerItemClickListener != null) {
                            mOnConcernRecyclerItemClickListener.onChildImageItemClickListener(view, mediaInfoBean, position, childPosition);
                        }
                    }
                });
                holder.mImageRecyclerView.setAdapter(childAdapter);
            }
        }
    }

    /**
     * 绑定TimeHolder数据
     *
     * @param position
     */
    public void bindTimeViewHolder(final TimeHolder holder, final int position) {

        String timeStr = getPositionTimeData(position);
        holder.mTimeTxt.setText(timeStr);
        // The header label equals the 24-hour string only for the first group set by setData, so
        // only that header gets the current-time icon; every dated header gets the earlier-time
        // icon.
        if (timeStr.equals(mContext.getString(R.string.home_24_hour))) {
            holder.mTimeIcon.setBackgroundResource(R.mipmap.home_focus_now);
        } else {
            holder.mTimeIcon.setBackgroundResource(R.mipmap.home_focus_before);
        }

    }

    /**
     * 点击头像事件
     *
     * @param position
     */
    public void clickIconItem(HomeMediaListBean mediaListBean, int position) {
        // Shared by the video, audio and image binders for avatar taps; clicks do nothing while no
        // listener is set.
        if (mOnConcernRecyclerItemClickListener != null) {
            mOnConcernRecyclerItemClickListener.onIconItemClickListener(mediaListBean,position);
        }
    }

    /**
     * 查询三级队列(列表数据)中的指定位置
     *
     * @param position 指定位置
     * @return
     */
    public HomeMediaListBean getPositionData(int position) {
        // Walks the groups, adding up list sizes. Example: sizes 3 and 4 with position 4: 4 < 3
        // fails, current becomes 3, then 4 < 7 holds and index 4 - 3 = 1 of the second group is
        // returned. Positions beyond the total give null.
        int current = 0;
        for (HomeDailyMediaListBean homeDailyMediaListBean : mDailyMediaListBean) {
            if (position < current + homeDailyMediaListBean.getMediaList().size()) {
                return homeDailyMediaListBean.getMediaList().get(position - current);
            }
            current = current + homeDailyMediaListBean.getMediaList().size();
        }
        return null;
    }

    /**
     * 查询二级队列中的date
     *
     * @param position 指定位置
     * @return
     */
    public String getPositionTimeData(int position) {
        int current = 0;
        for (HomeDailyMediaListBean homeDailyMediaListBean : mDailyMediaListBean) {
            if (position < current + homeDailyMediaListBean.getMediaList().size()) {
                String dateStr = homeDailyMediaListBean.getDate();
                // When the label contains the current year, the first five characters are dropped,
                // which removes a leading four-digit year and its separator if the date starts
                // with the year; other years and the 24-hour label are returned as they are.
                if (dateStr.contains(mCurrentYear)) {
                    dateStr = dateStr.substring(5);
                }
                return dateStr;
            }
            current = current + homeDailyMediaListBean.getMediaList().size();
        }
        // Positions beyond the total give an empty label.
        return "";
    }


    /**
     * 获取集合数据大小
     *
     * @return
     */
    public int getDataSize() {
        // Counts only media entries of types 1, 2 and 3, so header rows (-1), the empty-state
        // placeholder (0) and any other type are left out, even though getItemViewType shows other
        // types as video.
        int total = 0;
        for (HomeDailyMediaListBean homeDailyMediaListBean : mDailyMediaListBean) {

            for (HomeMediaListBean homeMediaListBean : homeDailyMediaListBean.getMediaList()) {
                int mediaType = homeMediaListBean.getMedia().getMediaType();
                if (mediaType == 1 || mediaType == 2 || mediaType == 3) {
                    total ++;
                }
            }
        }
        return total;
    }

    /**
     * In this adapter, onVideoItemClickListener, onAudioItemClickListener and
     * onChildImageItemClickListener come from preview and grid taps, and onIconItemClickListener
     * comes from avatar taps. Each callback gets the flat adapter position of its row.
     */
    public interface OnConcernRecyclerItemClickListener {
        void onItemClickListener(HomeMediaListBean mediaListBean, int position);

        void onVideoItemClickListener(HomeMediaInfoBean mediaInfo, int position);

        void onAudioItemClickListener(HomeMediaInfoBean mediaInfoBean, int position);

        void onChildImageItemClickListener(View view, HomeMediaInfoBean mediaInfoBean, int parentPosition, int childPosition);

        void onIconItemClickListener(HomeMediaListBean mediaListBean,int position);
    }


}
