/*
 * Feeds a RecyclerView whose first row is the banner carousel, followed by one row per challenge
 * group in mData. Each group row binds a title, a show count formatted by
 * StringUtil.numberChangeToW, and a horizontal inner RecyclerView. The inner list is built on
 * every bind with an anonymous CommRecyclerViewAdapter over the group's show list. When a group
 * has more than two shows, that inner list adds a trailing "more" cell. Taps on the header, on the
 * more cell and on ordinary cells go to the TidalPatHomeNewListener. Banner lists are copied in by
 * setBannerData and read when row 0 is bound.
 */
package com.melreto.social.main.tidalpat.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeSuperBean;
import com.melreto.social.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TidalChallengeAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    private Context                  mContext;
    private List<TidalPatHomeSuperBean> mData;
    /**
     * Filled by setBannerData; unlike in TidalBattleAdapter, the banner row exists even when these
     * lists are empty.
     */
    private List<String> urls = new ArrayList<>();
    private List<String> jumpUrls = new ArrayList<>();

    /**
     * Row kinds from getItemViewType; the holder stores the one it was built with.
     */
    private static final int VIEW_TYPE_AD_BANNER = 0x0001;
    private static final int VIEW_TYPE_CHALLENGE = 0x0002;

    private TidalPatHomeNewListener tidalPatHomeNewListener;

    /**
     * One callback for each tap target in a group row: the header, the trailing more cell, and an
     * ordinary show cell together with its inner adapter position.
     */
    public interface TidalPatHomeNewListener {
        void onTidalListHeadClick(TidalPatHomeSuperBean tidalPatHomeSuperBean);

        void onTidalListScrollOver(TidalPatHomeSuperBean tidalPatHomeSuperBean);

        void onTidalListShowItemClick(TidalPatHomeSuperBean tidalPatHomeSuperBean, TidalPatHomeBean tidalPatHomeBean, int index);
    }


    public TidalChallengeAdapter(Context context, List<TidalPatHomeSuperBean> dataList) {
        super();
        this.mContext  = context;
        this.mData     = dataList;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == VIEW_TYPE_AD_BANNER) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tidal_pat_header_new, parent, false);
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_tidal_pat_home_new, parent, false);
        }

        // The view type is passed on so the holder picks carousel lookup or field injection.
        return new ChallengeViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        ChallengeViewHolder challengeViewHolder = (ChallengeViewHolder) holder;
        int vt = challengeViewHolder.viewType;
        if (vt == VIEW_TYPE_AD_BANNER) {
            challengeViewHolder.carouselView.setData(urls);
            challengeViewHolder.carouselView.setJumpUrls(jumpUrls);
            challengeViewHolder.carouselView.showIndicator(urls.size() > 1);
        } else {
            // Position 0 is the banner, so the group index is the position minus one: row 1 binds
            // mData.get(0).
            if (position > 0) {
                final TidalPatHomeSuperBean homeSuperBean = mData.get(position - 1);
                challengeViewHolder.tvTitle.setText(homeSuperBean.getName());
                challengeViewHolder.tvShowNum.setText(StringUtil.numberChangeToW(homeSuperBean.getShowNum()) + "");
                RecyclerView recyclerView = challengeViewHolder.recyclerView;
                // A fresh layout manager and inner adapter are made on every bind, so a recycled
                // row never keeps the previous group's list.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                        LinearLayoutManager.HORIZONTAL,
                        false);
                final List<TidalPatHomeBean> showList = homeSuperBean.getShowList();
                // The anonymous adapter closes over showList and homeSuperBean, so its clicks
                // report the group this row was last bound to.
                CommRecyclerViewAdapter<TidalPatHomeBean> adapter = new CommRecyclerViewAdapter<TidalPatHomeBean>(mContext, showList, R.layout.item_tidal_home_show_list) {
                    @Override
                    public void convert(final CommRecyclerViewHolder itemholder, final TidalPatHomeBean tidalPatHomeBean) {
                        ImageView imageViewCover = (ImageView) itemholder.getView(R.id.img_show);
                        TextView textView = (TextView) itemholder.getView(R.id.tv_more);
                        // The cell height is set before the content, so the cover cell and the
                        // more cell get the same size.
                        ComParamsSet.setTidalNewHomeImgHeight(mContext, itemholder.getmConvertView());
                        // Index showList.size() exists only because of the extra count below; for
                        // example, 4 shows give cells 0 to 3 plus the more cell at 4.
                        if (itemholder.getAdapterPosition() == showList.size()) {
                            //最后一个是更多item
                            textView.setVisibility(View.VISIBLE);
                            imageViewCover.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.GONE);
                            imageViewCover.setVisibility(View.VISIBLE);

                            GlideImgManager.loadImage(mContext, tidalPatHomeBean.getCover(), imageViewCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
                        }

                        itemholder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (tidalPatHomeNewListener != null) {
                                    // The position is read again at click time, so the more check
                                    // matches the cell's current place.
                                    if (itemholder.getAdapterPosition() == showList.size()) {
                                        tidalPatHomeNewListener.onTidalListScrollOver(homeSuperBean);
                                    } else {
                                        // For an ordinary cell the inner adapter position equals
                                        // the show's index in showList.
                                        tidalPatHomeNewListener.onTidalListShowItemClick(homeSuperBean, tidalPatHomeBean, itemholder.getAdapterPosition());
                                    }
                                }

                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        // Three or more shows add one more cell; two or fewer show only the shows.
                        // For example, 3 shows give 4 cells and 2 shows give 2.
                        return showList.size() > 2 ? showList.size() + 1 : showList.size();
                    }
                };
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);

                // A header tap reports the whole group, apart from the per-cell callbacks.
                challengeViewHolder.header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tidalPatHomeNewListener != null) {
                            tidalPatHomeNewListener.onTidalListHeadClick(homeSuperBean);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One banner row plus the groups; a null list leaves just the banner, so the count is at
        // least 1.
        return 1 + (mData != null ? mData.size() : 0);
    }

    public void setTidalPatHomeNewListener(TidalPatHomeNewListener tidalPatHomeNewListener) {
        this.tidalPatHomeNewListener = tidalPatHomeNewListener;
    }

    /**
     * The lists are cleared and refilled with copies; null arguments throw from addAll, and no
     * notify is issued here.
     */
    public void setBannerData(List<String> urls, List<String> jumpUrls) {
        this.urls.clear();
        this.urls.addAll(urls);
        this.jumpUrls.clear();
        this.jumpUrls.addAll(jumpUrls);
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Row 0 is the banner whatever urls holds, which is what the minus one in onBindViewHolder
        // relies on.
        if (position == 0) {
            type = VIEW_TYPE_AD_BANNER;
        } else {
            type = VIEW_TYPE_CHALLENGE;
        }
        return type;
    }


    /**
     * Holds either the carousel or the injected group views, depending on the view type given at
     * construction.
     */
    public class ChallengeViewHolder extends CommRecyclerViewHolder {


        @InjectView(id = R.id.tidal_recycler_view)
        private RecyclerView recyclerView;
        @InjectView(id = R.id.lin_head)
        private View         header;
        @InjectView(id = R.id.tv_show_num)
        private TextView     tvShowNum;
        @InjectView(id = R.id.tv_title)
        private TextView     tvTitle;

        private CarouselView carouselView;

        private int viewType;

        public ChallengeViewHolder(View itemView, int viewType) {
            // Uses the enclosing adapter's mContext, which works because this is a non-static
            // inner class.
            super(mContext, itemView);
            this.viewType = viewType;
            if (viewType == VIEW_TYPE_AD_BANNER) {
                carouselView = (CarouselView) itemView.findViewById(R.id.carouse_view);
            } else if (viewType == VIEW_TYPE_CHALLENGE) {
                // Fills the @InjectView fields above from itemView.
                ViewAnotationUtil.autoInjectAllField(this, itemView);
            }
        }
    }
}
