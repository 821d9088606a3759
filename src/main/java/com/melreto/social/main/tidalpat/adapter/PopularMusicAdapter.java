/*
 * Shows a ranked list of PopularityMusicBean items; convert sets the rank styling, duration, use
 * count, cover and play or download state on each bind. A map from adapter position to holder is
 * added to in convert and pruned in onViewRecycled, which lets notifyProgress push download
 * progress into a bound row. Row taps and the shoot button go to an OnPopularMusicListener, and
 * the shoot button reports an event through EventReport before its callback.
 */
package com.melreto.social.main.tidalpat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.customview.CircleProgressView;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.tidalpat.bean.PopularityMusicBean;
import com.melreto.social.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PopularMusicAdapter extends CommRecyclerViewAdapter<PopularityMusicBean> {
    private OnPopularMusicListener onPopularMusicListener;

    public interface OnPopularMusicListener {
        void onItemClick(int position, PopularityMusicBean bean);

        void onItemVideoNowClick(PopularityMusicBean bean);
    }

    /**
     * Keys are the positions read at bind time and are not updated when items move.
     */
    HashMap<Integer, CommRecyclerViewHolder> map = new HashMap<>();
    public PopularMusicAdapter(Context mContext, List<PopularityMusicBean> mData, int layoutId) {
        super(mContext, mData, layoutId);
    }

    /**
     * Searches by value because the stored key may differ from the holder's current position; the
     * loop stops at the first entry holding this exact holder.
     */
    @Override
    public void onViewRecycled(CommRecyclerViewHolder recyclerViewHolder) {

        Iterator<Map.Entry<Integer, CommRecyclerViewHolder>> it = map.entrySet().iterator();
        while (it != null && it.hasNext()) {
            CommRecyclerViewHolder holder = it.next().getValue();
            if (holder == recyclerViewHolder) {
                it.remove();
                break;
            }
        }
        super.onViewRecycled(recyclerViewHolder);
    }


    /**
     * The progress is written straight into the stored row's progress view; the update is dropped
     * when no holder is stored for that position.
     */
    public void notifyProgress(int position, float progress) {
        CommRecyclerViewHolder holder = map.get(position);
        if (holder != null) {
            CircleProgressView progressView = holder.getView(R.id.upload_progress);
            progressView.setProgress(progress);
        }
    }

    @Override
    public void convert(final CommRecyclerViewHolder holder, final PopularityMusicBean bean) {
        // keep this holder
        map.put(holder.getAdapterPosition(), holder);
        holder.setText(R.id.tv_title, bean.getName());
        holder.setText(R.id.tv_desc, bean.getAuthor());
        // The duration is multiplied by 1000 before formatting, so 200 is passed on as 200000.
        holder.setText(R.id.tv_time, StringUtil.generateTimeFromSymbol(bean.getFormatDuration() * 1000));
        holder.setText(R.id.tv_user_count, mContext.getString(R.string.populairy_music_use_times) + StringUtil.numberChangeToW(bean.getUseTimesVirtual()));
        // The rank comes from the adapter position at bind time, so position 0 shows 1. The first
        // three positions each get their own colour at size 25 and all others share one colour at
        // size 20; every branch sets both colour and size, so a reused holder never keeps an
        // earlier rank's style.
        int position = holder.getAdapterPosition();
        TextView tvRank = holder.getView(R.id.tv_rank);
        tvRank.setText((position + 1) + "");
        if (position == 0) {
            tvRank.setTextColor(mContext.getResources().getColor(R.color.theme_pink));
            tvRank.setTextSize(25);
        } else if (position == 1) {
            tvRank.setTextColor(mContext.getResources().getColor(R.color.theme_green));
            tvRank.setTextSize(25);
        } else if (position == 2) {
            tvRank.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
            tvRank.setTextSize(25);
        } else {
            tvRank.setTextSize(20);
            tvRank.setTextColor(mContext.getResources().getColor(R.color.common_dark_text_color));
        }
        final ImageView img_cover = holder.getView(R.id.img_cover);
        final ImageView imgPause = holder.getView(R.id.img_pause);
        final View layout_video_new = holder.getView(R.id.layout_video_new);
        CircleProgressView progressView = holder.getView(R.id.upload_progress);
        // While downloading, the progress ring replaces the play icon; both views are set in each
        // branch because holders are reused.
        if (bean.isDownloading()) {
            progressView.setVisibility(View.VISIBLE);
            imgPause.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            imgPause.setVisibility(View.VISIBLE);
            imgPause.setImageResource(bean.isPlaying() ? R.mipmap.chaopai_chaopai_renqiyinyue_zanting : R.mipmap.chaopai_chaopai_renqiyinyue_bofang);
        }
        // The icon is set again outside the branch, so it follows isPlaying even while hidden
        // during a download.
        imgPause.setImageResource(bean.isPlaying() ? R.mipmap.chaopai_chaopai_renqiyinyue_zanting : R.mipmap.chaopai_chaopai_renqiyinyue_bofang);
        // The shoot button shows only for the selected bean.
        layout_video_new.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
        GlideImgManager.loadImage(mContext, bean.getCover(), img_cover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        // With no listener set, the tap neither reports the event nor calls back; the event
        // carries the bean id as a string.
        layout_video_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPopularMusicListener != null) {
                    EventReport.reportEvent("popularMusic.list.shoot", String.valueOf(bean.getId()));
                    onPopularMusicListener.onItemVideoNowClick(bean);
                }
            }
        });
        // The position is read when the tap happens, so it reflects moves after binding; it can be
        // RecyclerView.NO_POSITION (-1) for a removed item.
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPopularMusicListener != null) {
                    onPopularMusicListener.onItemClick(holder.getAdapterPosition(), bean);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null turns off both callbacks and the shoot event report.
     */
    public void setOnPopularMusicListener(OnPopularMusicListener onPopularMusicListener) {
        this.onPopularMusicListener = onPopularMusicListener;
    }
}
