/*
 * Binds SearchMusicResultBean items into recycler rows: convert fills the title, author, duration,
 * cover, favourite icon and play or download state, and routes each tappable view to an
 * OnClassifyDetailListener given through the setter. A map from adapter position to holder is
 * filled in convert and pruned in onViewRecycled, so notifyProgress can move the circular progress
 * view of a bound row without rebinding it. Every click handler checks the listener when the tap
 * happens, so taps do nothing while no listener is set.
 */
package com.melreto.social.main.tidalpat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.customview.CircleProgressView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.discorvery.customview.PressStateImageView;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClassifyDetailAdapter extends CommRecyclerViewAdapter<SearchMusicResultBean> {
    private OnClassifyDetailListener onClassifyDetailListener;

    /**
     * Callbacks receive the bean captured when the row was last bound, and the adapter changes
     * neither the bean nor the views after a callback, leaving that to the receiver.
     */
    public interface OnClassifyDetailListener {
        void onItemVideoNowClick(SearchMusicResultBean bean);

        void onItemVideoNowTestClick(SearchMusicResultBean bean);

        void onItemClick(int position, SearchMusicResultBean bean);
        // 收藏
        void onItemCollectClick(boolean isFav, SearchMusicResultBean bean, int position);

        void onItemMusicDetailClick(SearchMusicResultBean bean);

        void onItemMusicPlayClick(SearchMusicResultBean bean);
    }

    /**
     * Keys are the positions read when convert ran and are not updated if items later move, so a
     * key names the position a holder was bound at, not where it is now.
     */
    HashMap<Integer, CommRecyclerViewHolder> map = new HashMap<>();
    public ClassifyDetailAdapter(Context context,
                                 List<SearchMusicResultBean> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    /**
     * Searches by value rather than by key because the stored key may no longer match the holder's
     * current position; the loop stops at the first entry holding this exact holder instance.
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
     * Reaches the row through the map instead of notifying a rebind; if the position has no stored
     * holder, for example because its row was recycled, the update is dropped. The progress value
     * goes to CircleProgressView unchanged, and its range is not set here.
     */
    public void notifyProgress(int position, float progress) {
        CommRecyclerViewHolder holder = map.get(position);
        if (holder != null) {
            CircleProgressView progressView = holder.getView(R.id.upload_progress);
            progressView.setProgress(progress);
        }
    }

    /**
     * Runs on each bind. The holder is stored under its current adapter position before any view
     * is filled, which is what lets notifyProgress find it later.
     */
    @Override
    public void convert(final CommRecyclerViewHolder holder, final SearchMusicResultBean searchMusicResultBean) {
        // keep this holder
        map.put(holder.getAdapterPosition(), holder);
        holder.setText(R.id.tv_title, searchMusicResultBean.getName());
        holder.setText(R.id.tv_desc, searchMusicResultBean.getAuthor());
        // The duration is multiplied by 1000 before formatting, so a value of 95 is passed on as
        // 95000.
        holder.setText(R.id.tv_time, StringUtil.generateTimeFromSymbol(searchMusicResultBean.getFormatDurationInSecond() * 1000));

        final ImageView img_cover = holder.getView(R.id.img_cover);
        final ImageView imgPause = holder.getView(R.id.img_pause);
        final ImageView img_collect = holder.getView(R.id.img_collect);
        final View layoutVideoActions = holder.getView(R.id.layout_video_actions);
        PressStateImageView imgPlayAll = holder.getView(R.id.img_play_all);
        PressStateImageView imgMusicCollection = holder.getView(R.id.img_music_collection);
        // Because a GONE view takes no clicks, onItemMusicPlayClick can be reached only for beans
        // that have a detail URL.
        imgPlayAll.setVisibility(BasicTool.isEmpty(searchMusicResultBean.getDetailUrl()) ? View.GONE : View.VISIBLE);
        final View layout_video_new = holder.getView(R.id.layout_video_new);
        final View layout_video_new_test = holder.getView(R.id.layout_video_new_test);
        CircleProgressView progressView = holder.getView(R.id.upload_progress);
        // Both branches set the visibility of both views because holders are reused and would
        // otherwise keep the previous item's state. While downloading, the progress ring replaces
        // the play icon; otherwise the icon is chosen by isPlaying.
        if (searchMusicResultBean.isDownloading()) {
            progressView.setVisibility(View.VISIBLE);
            imgPause.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            imgPause.setVisibility(View.VISIBLE);
            imgPause.setImageResource(searchMusicResultBean.isPlaying() ? R.mipmap.chaopai_chaopai_renqiyinyue_zanting : R.mipmap.chaopai_chaopai_renqiyinyue_bofang);
        }

        // The favourite icon and the action row are also set on every bind for the same reuse
        // reason; the action row shows only for the selected bean.
        img_collect.setImageResource(searchMusicResultBean.isFav() ? R.mipmap.btn_collect_hl_new : R.mipmap.btn_collect_nor_new);
        layoutVideoActions.setVisibility(searchMusicResultBean.isSelected() ? View.VISIBLE : View.GONE);
        GlideImgManager.loadImage(mContext, searchMusicResultBean.getCover(), img_cover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        // Listeners are attached again on each bind and capture this call's bean, so a tap always
        // reports the item most recently bound to the row.
        layout_video_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClassifyDetailListener != null) {
                    onClassifyDetailListener.onItemVideoNowClick(searchMusicResultBean);
                }
            }
        });
        layout_video_new_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClassifyDetailListener != null) {
                    onClassifyDetailListener.onItemVideoNowTestClick(searchMusicResultBean);
                }
            }
        });
        // The position is read when the tap happens, not taken from the bind-time key, so it
        // reflects later moves. It can be RecyclerView.NO_POSITION (-1) while a removed item is
        // still laid out.
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClassifyDetailListener != null) {
                    onClassifyDetailListener.onItemClick(holder.getAdapterPosition(), searchMusicResultBean);
                }
            }
        });
        // Sends the opposite of the current state: a bean with isFav true sends false. The icon
        // stays unchanged until the row is bound again.
        img_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClassifyDetailListener != null) {
                    onClassifyDetailListener.onItemCollectClick(!searchMusicResultBean.isFav(), searchMusicResultBean, holder.getAdapterPosition());
                }
            }
        });

        imgPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClassifyDetailListener != null) {
                    onClassifyDetailListener.onItemMusicPlayClick(searchMusicResultBean);
                }
            }
        });

        imgMusicCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClassifyDetailListener != null) {
                    onClassifyDetailListener.onItemMusicDetailClick(searchMusicResultBean);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns off every click callback.
     */
    public void setOnClassifyDetailListener(
            OnClassifyDetailListener onClassifyDetailListener) {
        this.onClassifyDetailListener = onClassifyDetailListener;
    }
}
