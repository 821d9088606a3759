/*
 * Shows accompaniment search results in a RecyclerView, with a single no-data row when the list is
 * null or empty. Each bind records the holder under its position in a map, so download progress
 * can later be pushed into the matching row through notifyProgress. Recycling a row removes its
 * entry from that map. Row clicks and the shoot-video button are passed to an optional listener.
 * Download state decides whether a row shows a circular progress view or a play/pause icon chosen
 * by isPlaying.
 */
package com.melreto.social.main.tidalpat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.customview.CircleProgressView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.discorvery.customview.PressStateImageView;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 潮拍伴奏搜索结果Adapter
 */
public class TidalSearchAccompanimentAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    private Context mContext;
    private List<SearchMusicResultBean> recommendList;

    /**
     * Type codes returned by getItemViewType; onCreateViewHolder inflates a layout only for these
     * two values.
     */
    private int TYPE_ITEM = 3;
    private int TYPE_NO_DATA = 4;

    public TidalSearchAccompanimentAdapter(Context context, List<SearchMusicResultBean> list) {
        mContext = context;
        recommendList = list;
    }

    /**
     * Optional; both click handlers check it for null, so clicks do nothing when no listener is
     * set.
     */
    private OnSearchTipalListener onSearchTipalListener;

    public interface OnSearchTipalListener {

        void onItemVideoNewtClick(SearchMusicResultBean musicResultBean);

        void onItemClick(SearchMusicResultBean musicResultBean, int position);
    }

    public void setOnSearchTipalListener(OnSearchTipalListener onSearchTipalListener) {
        this.onSearchTipalListener = onSearchTipalListener;
    }

    /**
     * The type depends only on whether the list is empty, not on position. When the list is empty,
     * the single row reported by getItemCount becomes the no-data row.
     */
    @Override
    public int getItemViewType(int position) {
        return (recommendList == null || recommendList.size() == 0) ? TYPE_NO_DATA : TYPE_ITEM;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(mContext);
        if (viewType == TYPE_ITEM) {
            return new SearchResultViewHolder(mContext, from.inflate(R.layout.item_search_accompaniment, parent, false));
        }
        if (viewType == TYPE_NO_DATA) {
            return new CommRecyclerViewHolder(mContext, from.inflate(R.layout.item_accompaniment_nodata, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // The no-data holder is a plain CommRecyclerViewHolder and gets no binding.
        if (holder instanceof SearchResultViewHolder) {
            bindSearchResultHolder(position, (SearchResultViewHolder) holder);
        }
    }

    /**
     * Position must be within the list, or List.get throws IndexOutOfBoundsException.
     */
    public SearchMusicResultBean getPositionData(int position) {
        return recommendList.get(position);
    }


    public class SearchResultViewHolder extends CommRecyclerViewHolder {

        private ImageView imgCover;
        private ImageView imgPause;
        private TextView tvTitle;
        private TextView tvDesc;
        private TextView tvTime;

        private ImageView imgCollect;// 收藏图标
        private View layoutVideoNew;// 拍摄视频按钮
        private PressStateImageView imgMusicPlay;// 一键播放
        private PressStateImageView imgMusicDetail;// 作品库

        private CircleProgressView downProgress;

        /**
         * Looks up every child view once here, so bindSearchResultHolder can reach them through
         * fields on each bind.
         */
        public SearchResultViewHolder(Context context, View convertView) {
            super(context, convertView);

            imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
            imgPause = (ImageView) convertView.findViewById(R.id.img_pause);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            imgCollect = (ImageView) convertView.findViewById(R.id.img_collect);
            layoutVideoNew = convertView.findViewById(R.id.layout_video_new);

            downProgress = (CircleProgressView) convertView.findViewById(R.id.upload_progress);

            // 一键播放
            imgMusicPlay = (PressStateImageView) convertView.findViewById(R.id.img_play_all);
            // 进入作品库
            imgMusicDetail = (PressStateImageView) convertView.findViewById(R.id.img_music_collection);

        }
    }


    /**
     * Maps an adapter position to the result holder last bound there. bindSearchResultHolder fills
     * it and notifyProgress reads it, so progress only reaches rows that are currently bound.
     */
    HashMap<Integer, SearchResultViewHolder> map = new HashMap<>();


    @Override
    public void onViewRecycled(CommRecyclerViewHolder holder) {

        // Entries are keyed by position, so the recycled holder is found by scanning the values.
        // Removal goes through the iterator to avoid a ConcurrentModificationException, and the
        // loop stops at the first match.
        Iterator<Map.Entry<Integer, SearchResultViewHolder>> iterator = map.entrySet().iterator();
        while (iterator != null && iterator.hasNext()) {
            SearchResultViewHolder value = iterator.next().getValue();
            if (value == holder) {
                iterator.remove();
                break;
            }
        }

        super.onViewRecycled(holder);
    }

    /**
     * 进度
     *
     * @param progress
     */
    public void notifyProgress(int position, float progress) {
        // Returns without doing anything when no holder is mapped at this position, for example
        // before the row is first bound or after it was recycled.
        SearchResultViewHolder searchResultViewHolders = map.get(position);
        if (searchResultViewHolders == null || searchResultViewHolders.downProgress == null) return;
        searchResultViewHolders.downProgress.setProgress(progress);
    }

    private void bindSearchResultHolder(final int position, final SearchResultViewHolder searchResultViewHolder) {

        // Recorded first, so that a notifyProgress call for this position reaches this holder's
        // progress view.
        map.put(position, searchResultViewHolder);

        final SearchMusicResultBean searchMusicResultBean = getPositionData(position);

        // 标题
        searchResultViewHolder.tvTitle.setText(searchMusicResultBean.getName());
        // 时长
        searchResultViewHolder.tvTime.setText("" + StringUtil.generateTimeFromSymbol(searchMusicResultBean.getFormatDurationInSecond() * 1000));
        // 描述
        searchResultViewHolder.tvDesc.setText(searchMusicResultBean.getAuthor());
        // 头像
        GlideImgManager.loadImage(mContext, searchMusicResultBean.getCover(),
                searchResultViewHolder.imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));

        // 是否收藏
        searchResultViewHolder.imgCollect.setImageResource(searchMusicResultBean.isFav() ? R.mipmap.chaopai_icon_share_hl : R.mipmap.btn_music_collect_nor);

        // 是否正在下载，是则显示下载进度
        if (searchMusicResultBean.isDownloading()) {
            // While downloading, the progress view takes the place of the play/pause icon;
            // otherwise the icon reflects isPlaying.
            searchResultViewHolder.downProgress.setVisibility(View.VISIBLE);
            searchResultViewHolder.imgPause.setVisibility(View.GONE);
        } else {
            searchResultViewHolder.downProgress.setVisibility(View.GONE);
            searchResultViewHolder.imgPause.setVisibility(View.VISIBLE);

            searchResultViewHolder.imgPause.setImageResource(searchMusicResultBean.isPlaying() ?
                    R.mipmap.chaopai_chaopai_renqiyinyue_zanting : R.mipmap.chaopai_chaopai_renqiyinyue_bofang);
        }

        // The shoot-video button is shown only for the selected result.
        searchResultViewHolder.layoutVideoNew.setVisibility(searchMusicResultBean.isSelected() ? View.VISIBLE : View.GONE);

        searchResultViewHolder.layoutVideoNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchTipalListener != null) {
                    onSearchTipalListener.onItemVideoNewtClick(searchMusicResultBean);
                }
            }
        });

        searchResultViewHolder.itemView.setTag(searchResultViewHolder);
        DebugTool.debug("TidalSearchAdapter", "position : " + position + ",  " + searchResultViewHolder.downProgress.hashCode());
        // The position and bean are captured at bind time, so the listener receives the values
        // from this row's most recent bind.
        searchResultViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchTipalListener != null) {
                    DebugTool.debug("TidalSearchAdapter", "click : " + searchResultViewHolder.downProgress.hashCode() + ",  position=" + position);
                    onSearchTipalListener.onItemClick(searchMusicResultBean, position);
                }
            }
        });

        // 一键播放
        searchResultViewHolder.imgMusicPlay.setVisibility(View.GONE);
        // 头像旁小图标收藏
        searchResultViewHolder.imgCollect.setVisibility(View.GONE);
        // 作品库
        searchResultViewHolder.imgMusicDetail.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so the no-data row is displayed; otherwise there is
        // one row per result.
        return (recommendList == null || recommendList.size() == 0) ? 1 : recommendList.size();
    }

}
