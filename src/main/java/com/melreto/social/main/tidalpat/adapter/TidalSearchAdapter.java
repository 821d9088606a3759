/*
 * Drives a RecyclerView for a music search screen with fixed rows on top: position 0 is a
 * horizontal strip of categories, position 1 is a header with two radio buttons, and every later
 * position is a song from either the recommend list or the collect list, chosen by the isRecommend
 * flag. When the active list is null or empty, a single no-data row sits at position 2. Clicks on
 * categories, tabs and song rows all go to one OnSearchTipalListener; the adapter never edits its
 * lists, and the shown list changes only when the caller calls setIsRecommend. Bound song holders
 * are kept in a map keyed by adapter position, so notifyProgress can update a visible row's
 * download ring without a rebind, and onViewRecycled takes them out again.
 */
package com.melreto.social.main.tidalpat.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.customview.CircleProgressView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.discorvery.customview.PressStateImageView;
import com.melreto.social.main.tidalpat.bean.MusicSortListBean;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TidalSearchAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * View type codes; they only need to differ from each other, because getItemViewType and
     * onCreateViewHolder compare them for equality.
     */
    private int TYPE_CLASSIFY = 0X01;
    private int TYPE_TAB = 0X02;
    private int TYPE_ITEM = 0X03;
    private int TYPE_NO_DATA = 0X04;

    private Context mContext;

    /**
     * The caller's lists are stored as given, so later changes to them appear only after a notify
     * call such as setIsRecommend.
     */
    private List<SearchMusicResultBean> recommendList;
    private List<SearchMusicResultBean> collectList;
    private List<MusicSortListBean> classifyList;
    /**
     * True shows recommendList below the header, false shows collectList; the adapter starts on
     * the recommend side.
     */
    private boolean isRecommend = true;
    public TidalSearchAdapter(Context context, List<SearchMusicResultBean> recommendList, List<SearchMusicResultBean> collectList, List<MusicSortListBean> classifyList) {
        this.mContext = context;
        this.recommendList = recommendList;
        this.collectList = collectList;
        this.classifyList = classifyList;
    }

    private OnSearchTipalListener onSearchTipalListener;
    public void setOnSearchTipalListener(OnSearchTipalListener onSearchTipalListener) {
        this.onSearchTipalListener = onSearchTipalListener;
    }

    /**
     * notifyDataSetChanged rebinds every row, including the category strip and the tab header, not
     * just the song rows.
     */
    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are fixed and do not depend on the data, which is why getPositionData
        // and getItemCount both offset by 2.
        if (position == 0) {
            return TYPE_CLASSIFY;
        } else if (position == 1) {
            return TYPE_TAB;
        }
        // Example: on the recommend side with an empty recommendList, position 2 maps to
        // TYPE_NO_DATA, and getItemCount returns 3, so that is the only row after the header.
        if (isRecommend) {
            if (recommendList == null || recommendList.size() == 0) {
                return TYPE_NO_DATA;
            }
        } else {
            if (collectList == null || collectList.size() == 0) {
                return TYPE_NO_DATA;
            }
        }
        return TYPE_ITEM;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_CLASSIFY) {
            return new SearchTypeViewHolder(mContext, inflater.inflate(R.layout.item_music_classify_recycler, parent, false));
        } else if (viewType == TYPE_TAB) {
            return new SearchTabViewHolder(mContext, inflater.inflate(R.layout.layout_tidal_search_tab_head, parent, false));
        } else if (viewType == TYPE_ITEM) {
            return new SearchResultViewHolder(mContext, inflater.inflate(R.layout.item_search_music_result, parent, false));
        } else if (viewType == TYPE_NO_DATA) {
            // The no-data row uses the base holder class, which matches no branch in
            // onBindViewHolder, so it is shown exactly as inflated.
            return new CommRecyclerViewHolder(mContext, inflater.inflate(R.layout.item_tidal_no_data, parent, false));
        }
        // getItemViewType returns only the four types above, so this line is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // Binding is chosen by holder class rather than by view type, so the plain no-data holder
        // falls through with nothing to bind.
        if (holder instanceof SearchTypeViewHolder) {
            bindClassifyHolder((SearchTypeViewHolder) holder);
        } else if (holder instanceof SearchTabViewHolder){
            bindTabHolder((SearchTabViewHolder) holder);
        } else if (holder instanceof SearchResultViewHolder){
            bindSearchResultHolder(position, (SearchResultViewHolder) holder);
        }
    }

    private void bindClassifyHolder(SearchTypeViewHolder holder) {
        // Each bind builds a new layout manager and a new ClassifyAdapter over classifyList, so
        // any rebind of position 0, such as after setIsRecommend, rebuilds the strip.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.recyclerView.setAdapter(new ClassifyAdapter(mContext, classifyList, R.layout.item_search_music_classify));
    }

    private void bindTabHolder(SearchTabViewHolder holder) {
        // Both listeners act only when their button becomes checked, so one tab switch reports
        // once with the new side; the adapter does not set the buttons from isRecommend or switch
        // lists here, which happens only when the caller calls setIsRecommend.
        holder.rbtnRecommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (onSearchTipalListener != null) {
                        onSearchTipalListener.onTabChange(true);
                    }
                }
            }
        });
        holder.rbtnCollect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (onSearchTipalListener != null) {
                        onSearchTipalListener.onTabChange(false);
                    }
                }
            }
        });
    }

    // The first two positions are the classify row and the tab header.
    public SearchMusicResultBean getPositionData(int position) {
        // Example: on the recommend side, position 5 returns recommendList.get(3); positions 0 and
        // 1, and any position while the active list is null or empty, return null.
        if (isRecommend) {
            if (recommendList == null || recommendList.size() == 0) {
                return null;
            }
            if (position < 2) {
                return null;
            }
            return recommendList.get(position - 2);
        } else {
            if (collectList == null || collectList.size() == 0) {
                return null;
            }
            if (position < 2) {
                return null;
            }
            return collectList.get(position - 2);
        }

    }

    /**
     * Holds, for each adapter position, the song holder most recently bound there; entries are
     * added in bindSearchResultHolder and removed in onViewRecycled.
     */
    HashMap<Integer, SearchResultViewHolder> map = new HashMap<>();

    @Override
    public void onViewRecycled(CommRecyclerViewHolder holder) {
        // The key is unknown at recycle time, so the map is searched by value; the break removes
        // at most one entry, and holders of the other types never match.
        Iterator<Map.Entry<Integer, SearchResultViewHolder>> iterator = map.entrySet().iterator();
        while (iterator != null && iterator.hasNext()) {
            SearchResultViewHolder next = iterator.next().getValue();
            if (next == holder) {
                iterator.remove();
                break;
            }
        }
        super.onViewRecycled(holder);
    }

    /**
     * The position is the adapter position including the two header rows, so the first song is
     * position 2; if no holder is mapped there, for example after the row was recycled, the call
     * does nothing.
     */
    public void notifyProgress(int position, float downloadProgress) {
        SearchResultViewHolder searchResultViewHolder = map.get(position);
        if (searchResultViewHolder != null && searchResultViewHolder.downProgress != null) {
            searchResultViewHolder.downProgress.setProgress(downloadProgress);
        }
    }


    private void bindSearchResultHolder(int position, SearchResultViewHolder searchResultViewHolder) {
        // A later bind at the same position replaces the earlier holder, so the map keeps one
        // holder per position.
        map.put(position, searchResultViewHolder);
        SearchMusicResultBean searchMusicResultBean = getPositionData(position);
        searchResultViewHolder.tvTitle.setText(searchMusicResultBean.getName());
        // The bean gives seconds and the formatter receives milliseconds: 95 seconds becomes
        // 95000; appending an empty string turns the result into text for setText.
        searchResultViewHolder.tvTime.setText(StringUtil.generateTimeFromSymbol(searchMusicResultBean.getFormatDurationInSecond()*1000)+"");
        searchResultViewHolder.tvDesc.setText(searchMusicResultBean.getAuthor());
        GlideImgManager.loadImage(mContext, searchMusicResultBean.getCover(), searchResultViewHolder.imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        searchResultViewHolder.imgCollect.setImageResource(searchMusicResultBean.isFav() ? R.mipmap.btn_collect_hl_new : R.mipmap.btn_collect_nor_new);

        // While downloading, the progress ring takes the place of the play/pause icon; otherwise
        // the icon shows pause for a playing song and play for one that is not.
        if(searchMusicResultBean.isDownloading()){
            searchResultViewHolder.downProgress.setVisibility(View.VISIBLE);
            searchResultViewHolder.imgPause.setVisibility(View.GONE);
        }else {
            searchResultViewHolder.downProgress.setVisibility(View.GONE);
            searchResultViewHolder.imgPause.setVisibility(View.VISIBLE);
            if (searchMusicResultBean.isPlaying()){
                searchResultViewHolder.imgPause.setImageResource(R.mipmap.chaopai_chaopai_renqiyinyue_zanting);
            }else {
                searchResultViewHolder.imgPause.setImageResource(R.mipmap.chaopai_chaopai_renqiyinyue_bofang);
            }
        }

        // The two video actions below a row appear only when its bean is marked selected.
        searchResultViewHolder.layoutVideoActions.setVisibility(searchMusicResultBean.isSelected()?View.VISIBLE:View.GONE);
        // Every listener is set again on each bind and holds this row's bean and position, so a
        // recycled view never reports the item it showed before.
        searchResultViewHolder.layoutVideoNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchTipalListener != null) {
                    onSearchTipalListener.onItemVideoNewtClick(searchMusicResultBean);
                }
            }
        });
        searchResultViewHolder.layoutVideoNowTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchTipalListener != null) {
                    onSearchTipalListener.onItemVideoNewTestClick(searchMusicResultBean);
                }
            }
        });

        // The tag lets code that has only the row view get back to its holder.
        searchResultViewHolder.itemView.setTag(searchResultViewHolder);
        // Logs the position together with the progress view's hash, which shows which view is
        // bound at which position.
        DebugTool.debug("TidalSearchAdapter", "position : "+position + ",  "+searchResultViewHolder.downProgress.hashCode());
        searchResultViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchTipalListener != null) {
                    DebugTool.debug("TidalSearchAdapter", "click : "+searchResultViewHolder.downProgress.hashCode() + ",  position="+position);
                    onSearchTipalListener.onItemClick(searchMusicResultBean, position);
                }
            }
        });
        searchResultViewHolder.imgCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchTipalListener != null) {
                    // The negated fav flag is passed as isAdd; the star icon is set only in this
                    // bind method, so it changes after the bean is updated and the row is bound
                    // again.
                    onSearchTipalListener.onItemCollectClick(!searchMusicResultBean.isFav(), searchMusicResultBean, position);
                }
            }
        });
        // The play button is shown only when the bean has a non-empty detail URL, as judged by
        // BasicTool.isEmpty.
        searchResultViewHolder.imgMusicPlay.setVisibility(BasicTool.isEmpty(searchMusicResultBean.getDetailUrl())? View.GONE:View.VISIBLE);
        searchResultViewHolder.imgMusicPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchTipalListener != null) {
                    onSearchTipalListener.onItemMusicPlayClick(searchMusicResultBean);
                }
            }
        });
        searchResultViewHolder.imgMusicDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchTipalListener != null) {
                    onSearchTipalListener.onItemMusicDetailClick(searchMusicResultBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (isRecommend) {
            // Two header rows plus the songs: 4 recommended songs give 6, and a null or empty list
            // gives 3 (category strip, header, no-data row).
            return (recommendList == null || recommendList.size() == 0) ? 3 : recommendList.size() + 2;
        } else {
            return (collectList == null || collectList.size() == 0) ? 3 : collectList.size() + 2;
        }

    }

    /**
     * Holds the views of one song row, looked up once when the holder is created so binding only
     * sets their values.
     */
    public class SearchResultViewHolder extends CommRecyclerViewHolder{
        private ImageView imgCover;
        private ImageView imgPause;
        private TextView tvTitle;
        private TextView tvDesc;
        private TextView tvTime;
        private ImageView imgCollect;
        private PressStateImageView imgMusicPlay;
        private PressStateImageView imgMusicDetail;
        private CircleProgressView downProgress;
        private View layoutVideoNew;
        private View layoutVideoNowTest;
        private View layoutVideoActions;

        public SearchResultViewHolder(Context context, View itemView) {
            super(context, itemView);
            imgCover = (ImageView) itemView.findViewById(R.id.img_cover);
            imgPause = (ImageView) itemView.findViewById(R.id.img_pause);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            imgCollect = (ImageView) itemView.findViewById(R.id.img_collect);
            layoutVideoNew = itemView.findViewById(R.id.layout_video_new);
            layoutVideoActions = itemView.findViewById(R.id.layout_video_actions);
            layoutVideoNowTest = itemView.findViewById(R.id.layout_video_new_test);
            downProgress = (CircleProgressView) itemView.findViewById(R.id.upload_progress);
            imgMusicPlay = (PressStateImageView) itemView.findViewById(R.id.img_play_all);
            imgMusicDetail = (PressStateImageView) itemView.findViewById(R.id.img_music_collection);
        }
    }

    /**
     * Holder for position 0, wrapping the inner RecyclerView that shows the categories.
     */
    private class SearchTypeViewHolder extends CommRecyclerViewHolder {

        RecyclerView recyclerView;

        public SearchTypeViewHolder(Context context, View itemView) {
            super(context, itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.my_recycleview);
        }
    }

    /**
     * Holder for position 1, holding the two radio buttons that pick the recommend or collect
     * side.
     */
    private class SearchTabViewHolder extends CommRecyclerViewHolder {

        RadioButton rbtnCollect;
        RadioButton rbtnRecommend;

        public SearchTabViewHolder(Context context, View itemView) {
            super(context, itemView);
            rbtnCollect = (RadioButton) itemView.findViewById(R.id.rbtn_collect);
            rbtnRecommend = (RadioButton) itemView.findViewById(R.id.rbtn_recommend);
        }
    }

    /**
     * Inner adapter for the category strip; the base class inflates the given layout for each
     * MusicSortListBean and calls convert to fill it.
     */
    private class ClassifyAdapter extends CommRecyclerViewAdapter<MusicSortListBean> {
        public ClassifyAdapter(Context context, List<MusicSortListBean> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final MusicSortListBean item) {
            // Each category shows only its cover image, loaded with the rounded head style, and a
            // tap on the whole item passes that category to onClassifyClick.
            final ImageView view  = (ImageView)holder.getView(R.id.img_cover);
            GlideImgManager.loadImage(mContext, item.getCover(), view, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD_ROUND));
            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSearchTipalListener != null) {
                        onSearchTipalListener.onClassifyClick(item);
                    }
                }
            });
        }

    }

    /**
     * Every callback is guarded by a null check at the call site, so with no listener set, taps on
     * tabs, categories and rows do nothing.
     */
    public interface OnSearchTipalListener {
        void onTabChange(boolean isCheckRecommend);
        void onItemClick(SearchMusicResultBean searchMusicResultBean, int position);
        /**
         * isAdd is the opposite of the bean's current fav flag, so true means the user asked to
         * add the song to the collection.
         */
        void onItemCollectClick(boolean isAdd, SearchMusicResultBean searchMusicResultBean, int position);
        void onClassifyClick(MusicSortListBean musicSortListBean);
        void onItemMusicPlayClick(SearchMusicResultBean searchMusicResultBean);
        void onItemMusicDetailClick(SearchMusicResultBean searchMusicResultBean);
        void onItemVideoNewtClick(SearchMusicResultBean searchMusicResultBean);
        void onItemVideoNewTestClick(SearchMusicResultBean searchMusicResultBean);
    }
}
