/*
 * Renders challenge groups as rows of a CommRecyclerViewAdapter built with a layout the caller
 * chooses. Each row shows a title, a formatted show count and a horizontal inner list of show
 * covers. That inner list is rebuilt on every convert and gets a trailing more cell when a group
 * has more than two shows. Taps on the header, the more cell and the show cells are reported
 * through TidalPatHomeNewListener. The group-row logic matches TidalChallengeAdapter, but there is
 * no banner row, so each item maps straight to a group.
 */
package com.melreto.social.main.tidalpat.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeSuperBean;
import com.melreto.social.utils.StringUtil;

import java.util.List;

public class TidalPatHomeNewAdapter extends CommRecyclerViewAdapter<TidalPatHomeSuperBean> {
    private TidalPatHomeNewListener tidalPatHomeNewListener;


    /**
     * One callback for each tap target: the header, the trailing more cell, and an ordinary show
     * cell with its inner adapter position.
     */
    public interface TidalPatHomeNewListener {
        void onTidalListHeadClick(TidalPatHomeSuperBean tidalPatHomeSuperBean);

        void onTidalListScrollOver(TidalPatHomeSuperBean tidalPatHomeSuperBean);

        void onTidalListShowItemClick(TidalPatHomeSuperBean tidalPatHomeSuperBean, TidalPatHomeBean tidalPatHomeBean, int index);
    }

    /**
     * layoutId must contain tv_title, tv_show_num, tidal_recycler_view and lin_head, which convert
     * looks up.
     */
    public TidalPatHomeNewAdapter(Context context, List<TidalPatHomeSuperBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    public void setTidalPatHomeNewListener(TidalPatHomeNewListener tidalPatHomeNewListener) {
        this.tidalPatHomeNewListener = tidalPatHomeNewListener;
    }

    int dowx = -1;

    /**
     * Called by the base adapter for each group; the closures below capture this group, so every
     * click reports the group last bound to the row.
     */
    public void convert(CommRecyclerViewHolder holder, final TidalPatHomeSuperBean tidalPatHomeSuperBean) {

        holder.setText(R.id.tv_title, tidalPatHomeSuperBean.getName());
        holder.setText(R.id.tv_show_num, StringUtil.numberChangeToW(tidalPatHomeSuperBean.getShowNum()) + "");
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.tidal_recycler_view);
        // A new layout manager and inner adapter on each call stop a recycled row from showing the
        // previous group's shows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL,
                false);
        final List<TidalPatHomeBean> showList = tidalPatHomeSuperBean.getShowList();
        CommRecyclerViewAdapter<TidalPatHomeBean> adapter = new CommRecyclerViewAdapter<TidalPatHomeBean>(mContext, showList, R.layout.item_tidal_home_show_list) {
            @Override
            public void convert(final CommRecyclerViewHolder itemholder, final TidalPatHomeBean tidalPatHomeBean) {
                ImageView imageViewCover = (ImageView) itemholder.getView(R.id.img_show);
                TextView textView = (TextView) itemholder.getView(R.id.tv_more);
                // The cell height is set before the content, so cover cells and the more cell
                // share one size.
                ComParamsSet.setTidalNewHomeImgHeight(mContext, itemholder.getmConvertView());
                // Index showList.size() exists only through the extra count below; for example, 5
                // shows give cells 0 to 4 plus the more cell at 5.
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
                            // The position is read again at click time, so the check matches where
                            // the cell is now.
                            if (itemholder.getAdapterPosition() == showList.size()) {
                                tidalPatHomeNewListener.onTidalListScrollOver(tidalPatHomeSuperBean);
                            } else {
                                // For an ordinary cell the inner adapter position equals the
                                // show's index in showList.
                                tidalPatHomeNewListener.onTidalListShowItemClick(tidalPatHomeSuperBean, tidalPatHomeBean, itemholder.getAdapterPosition());
                            }
                        }

                    }
                });
            }

            @Override
            public int getItemCount() {
                // Three or more shows add one more cell; two or fewer do not. For example, 3 shows
                // give 4 cells.
                return showList.size() > 2 ? showList.size() + 1 : showList.size();
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // A header tap reports the whole group, apart from the per-cell callbacks.
        holder.getView(R.id.lin_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tidalPatHomeNewListener != null) {
                    tidalPatHomeNewListener.onTidalListHeadClick(tidalPatHomeSuperBean);
                }
            }
        });
    }

}
