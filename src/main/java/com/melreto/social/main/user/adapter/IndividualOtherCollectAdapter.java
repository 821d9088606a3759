/*
 * Lists a user's collected videos, picture sets and information items in one RecyclerView, with
 * one row layout per item type. The type support built by the one-argument constructor turns each
 * item's type code (1, 3 or 4) into view type 0, 1 or 2, and that view type into a layout. convert
 * switches on the same code to call video, pic or information, which fill the row. Picture rows
 * hold a nested horizontal RecyclerView driven by the inner PicAdapter, which is created once per
 * row view and refilled when the row is reused. Callers load pages through setData, which replaces
 * the list for a first page and appends later pages.
 */
package com.melreto.social.main.user.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.IndividualCollectInfo;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.manager.WrapperLinearLayoutManager;
import com.melreto.social.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人个性收藏适配器(视频，图片资讯)
 */
public class IndividualOtherCollectAdapter extends MultiItemCommonAdapter<IndividualCollectInfo> {

    /**
     * When isMore is false the current items are dropped before adding, so a first page replaces
     * the list and later pages append. A null or empty page with isMore false leaves the adapter
     * empty, and the change notice is sent in every case.
     */
    public void setData(List<? extends IndividualCollectInfo> datas, boolean isMore) {
        if (isMore == false) {
            mDatas.clear();
        }

        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Gives 0 instead of failing when the backing list is null.
     */
    public int size() {
        if (mDatas != null) {
            return mDatas.size();
        } else {
            return 0;
        }
    }

    public IndividualOtherCollectAdapter(Context context) {
        super(context, new CustomGroup<IndividualCollectInfo>(), new MultiItemTypeSupport<IndividualCollectInfo>() {
            @Override
            public int getItemViewType(int position, IndividualCollectInfo individualCollectInfo) {
                // Type 1 and any code other than 3 and 4 fall to view type 0: type 4 gives 2, and
                // type 7 gives 0. For such an unknown code, convert fills nothing in the row.
                int itemViewType = 0;
                int type = individualCollectInfo.getType();
                // 1: 视频, 3: 图片, 4: 资讯
                switch (type) {
                    case 1:
                        break;
                    case 3:
                        itemViewType = 1;
                        break;
                    case 4:
                        itemViewType = 2;
                        break;
                }
                return itemViewType;
            }

            @Override
            public int getLayoutId(int itemType) {
                // The default matches view type 0, so an unexpected view type still gets the video
                // layout.
                int layout = R.layout.item_individual_video_collect;
                switch (itemType) {
                    case 0:
                        layout = R.layout.item_individual_video_collect;
                        break;
                    case 1:
                        layout = R.layout.item_individual_pic_collect;
                        break;
                    case 2:
                        layout = R.layout.item_individual_information_collect;
                        break;
                }
                return layout;
            }
        });
    }

    /**
     * Lets a caller supply its own data container and type mapping in place of the built-in one.
     */
    public IndividualOtherCollectAdapter(Context context, CustomGroup<IndividualCollectInfo> data, MultiItemTypeSupport<IndividualCollectInfo> multiItemTypeSupport) {
        super(context, data, multiItemTypeSupport);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, IndividualCollectInfo individualCollectInfo) {
        // Switches on the raw type code, which must stay in step with getItemViewType so that each
        // fill method finds the view ids of the layout it expects.
        int type = individualCollectInfo.getType();
        switch (type) {
            case 1:
                video(holder, individualCollectInfo);
                break;

            case 3:
                pic(holder, individualCollectInfo);
                break;

            case 4:
                information(holder, individualCollectInfo);
                break;
        }
    }

    /**
     * video 类型
     */
    private void video(CommRecyclerViewHolder holder, final IndividualCollectInfo individualCollectInfo) {
        ImageView ivCover = holder.getView(R.id.iv_cover);
        TextView tvDes = holder.getView(R.id.tv_des);
        tvDes.setText(individualCollectInfo.getName());

        //设置视频长度
        String time = String.format(BaseApplication.m_appContext.getString(R.string.individual_collect_video_time_format), formatDuration(individualCollectInfo.getFormatDuration()), formatTime(individualCollectInfo.getModifyTime()));
        // The format string receives the text from formatDuration first and the text from
        // formatTime second.
        holder.setText(R.id.tv_time, time);

        //设置图片高度
        ComParamsSet.setIndividualOtherCollect(mContext, ivCover);
        String firstCover = individualCollectInfo.getFirstCover();
        GlideImgManager.loadImage(holder.getContext(), firstCover, ivCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));

        // The listener is set again on every bind and captures the item bound now, so a recycled
        // row opens the video it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startVideoDetailsActivity(mContext, individualCollectInfo.getMediaId());
            }
        });
    }

    /**
     * pic 类型
     */
    private void pic(CommRecyclerViewHolder holder, IndividualCollectInfo individualCollectInfo) {
        // Copying into a fresh list turns a null or empty cover list into an empty list. setPics
        // then clears and refills, so the strip never keeps a previous item's pictures.
        List<String> pics = new ArrayList<>();
        if (individualCollectInfo.getCover() != null && individualCollectInfo.getCover().size() > 0) {
            pics.addAll(individualCollectInfo.getCover());
        }

        RecyclerView rvPic = holder.getView(R.id.rv_pic);
        // The nested list is set up only once per row view. When the row is reused, its existing
        // PicAdapter is kept and only its media id and pictures are replaced.
        if (rvPic.getAdapter() == null) {

            LinearLayoutManager manager = new WrapperLinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvPic.setLayoutManager(manager);
            // Stops the strip from taking part in nested scrolling with the outer list.
            rvPic.setNestedScrollingEnabled(false);

            PicAdapter adapter = new PicAdapter(mContext, individualCollectInfo.getMediaId());
            rvPic.setAdapter(adapter);
            adapter.setPics(pics);
        } else {
            PicAdapter picAdapter = (PicAdapter) rvPic.getAdapter();
            // PicAdapter's click listener reads this field when tapped, so updating it here sends
            // taps on a reused row to the item now shown.
            picAdapter.mediaId = individualCollectInfo.getMediaId();
            picAdapter.setPics(pics);
        }
        TextView tvDes = holder.getView(R.id.tv_des);
        tvDes.setText(individualCollectInfo.getName());

        //设置详情时间
        holder.setText(R.id.tv_time, formatTime(individualCollectInfo.getModifyTime()));

        holder.setText(R.id.tv_type_name, BaseApplication.m_appContext.getString(R.string.individual_collect_pic_type_name));
    }

    /**
     * information 类型
     */
    private void information(CommRecyclerViewHolder holder, final IndividualCollectInfo individualCollectInfo) {
        // Fills the same cover, description and time views as the video row, plus a fixed type
        // label. A tap opens the information detail screen for this media id.
        ImageView ivCover = holder.getView(R.id.iv_cover);
        //设置图片高度
        ComParamsSet.setIndividualOtherCollect(mContext, ivCover);
        String firstCover = individualCollectInfo.getFirstCover();
        GlideImgManager.loadImage(holder.getContext(), firstCover, ivCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
        holder.setText(R.id.tv_des, individualCollectInfo.getName());
        holder.setText(R.id.tv_time, formatTime(individualCollectInfo.getModifyTime()));
        holder.setText(R.id.tv_type_name, BaseApplication.m_appContext.getString(R.string.individual_collect_information_type_name));

        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startInformationDetail(mContext, individualCollectInfo.getMediaId());
                    }
                }
        );
    }

    /**
     * Feeds the picture strip of one picture row. All thumbnails share one mediaId, so a tap on
     * any of them opens the image browser for the whole collected item.
     */
    class PicAdapter extends CommRecyclerViewAdapter<String> {

        public PicAdapter(Context context, int mediaId) {
            super(context, new ArrayList<String>(), R.layout.item_individual_pic_item);
            this.mediaId = mediaId;
        }

        public PicAdapter(Context context, List<String> list, int layoutId) {
            super(context, list, layoutId);
        }

        /**
         * 设置照片数据
         */
        public void setPics(List<String> pics) {
            // Clearing first makes each call a full replacement.
            mDatas.clear();
            mDatas.addAll(pics);
            notifyDataSetChanged();
        }

        /**
         * Left mutable instead of fixed by the constructor, because the outer adapter reassigns it
         * when the row view is reused for another item.
         */
        private int mediaId;

        @Override
        public void convert(CommRecyclerViewHolder holder, String s) {
            ImageView ivItem = holder.getView(R.id.iv_item);
            View view = holder.getView(R.id.view_divider);
            // Dividers show for the first two positions and are gone from the third on. With three
            // pictures, items 0 and 1 show a divider and item 2 does not.
            int position = holder.getLayoutPosition();
            if (position < 2) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            //宽高
            ComParamsSet.setIndividualOtherCollectPic(mContext, ivItem);
            GlideImgManager.loadImage(holder.getContext(), s, ivItem, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startImageBrowse(mContext, mediaId);
                }
            });
        }


    }

    /**
     * 格式化视频时长: 秒转换时间
     */
    private String formatDuration(String duration) {
        // Converts a duration given as text in seconds into padded minutes and seconds. For
        // example, "125.7" parses to 125.7, truncates to 125 and splits into 2 and 5, giving
        // 02'05". Null or empty text counts as 0 and gives 00'00". Past 99 minutes the minute
        // field simply widens: 6000 gives 100'00". Text that is not a number makes parseDouble
        // throw NumberFormatException.
        double dDuration = 0;
        if (!TextUtils.isEmpty(duration)) {
            dDuration = Double.parseDouble(duration);
        }
        int seconds = (int) dDuration;
        int minute = seconds / 60;
        int second = seconds % 60;

        return String.format("%02d", minute) + "'" + String.format("%02d", second) + "\"";
    }

    /**
     * 格式化时间
     */
    private String formatTime(String time) {

        // Returns the text unchanged, so rows show the modify time exactly as the item supplies
        // it.
        return time;
    }
}
