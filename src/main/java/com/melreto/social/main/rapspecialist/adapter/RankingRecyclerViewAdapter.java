/*
 * Binds a ranking list in which each row is one MediaInfoBean from a single
 * RapSpecialistRankingBean. setData stores the whole ranking and its reward flag and then redraws.
 * Each row shows the cover, name, singer, author, points and rank. The rank number shows only for
 * the top three, and the money text shows only for reward rankings. A row click passes both the
 * whole ranking and that row's entry to the listener.
 */
package com.melreto.social.main.rapspecialist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingBean;
import com.melreto.social.utils.AppUtil;

/**
 * recycler view adapter for the ranking list
 **/
public class RankingRecyclerViewAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder>{
    public onRankingItemClickListener mOnRankingItemClickListener;
    public RapSpecialistRankingBean mMediaInfoBean;
    private boolean isReward;

    /**
     * Needs a non-null ranking, because isReward is read from it right away.
     */
    public void setData(RapSpecialistRankingBean mediaInfoBeen){
        this.mMediaInfoBean = mediaInfoBeen;
        // Read once here so that every row uses the same flag until the next setData.
        isReward = mMediaInfoBean.isReward();
        notifyDataSetChanged();
    }

    public void setOnRankingItemClickListener(onRankingItemClickListener onRankingItemClickListener) {
        this.mOnRankingItemClickListener = onRankingItemClickListener;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rap_sepcialist_ranking_pager_recycler_item,parent,false);
        return new RankingRecyclerViewItemHolder(parent.getContext(),view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // The position indexes into the ranking's media list. getItemCount keeps it in range.
        bindRankingRecyclerHolder((RankingRecyclerViewItemHolder)holder,mMediaInfoBean.getMediaInfo().get(position));
    }

    private void bindRankingRecyclerHolder(RankingRecyclerViewItemHolder holder, final RapSpecialistRankingBean.MediaInfoBean mediaInfoBean){
        GlideImgManager.loadImage(holder.getContext(),mediaInfoBean.getCover(),holder.mCoverImg,new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        holder.mNameTxt.setText(mediaInfoBean.getName());
        holder.mSingerTxt.setText(AppUtil.getApplicationContext().getString(R.string.rap_specialist_ranking_singer,mediaInfoBean.getAuthor()));
        holder.mAuthorTxt.setText(AppUtil.getApplicationContext().getString(R.string.rap_specialist_ranking_author,mediaInfoBean.getBgmAuthor()));
        holder.mNumberTxt.setText(String.valueOf(mediaInfoBean.getPoint()));
        holder.mSortTxt.setText(String.valueOf(mediaInfoBean.getRank()));
        // Ranks 1 to 3 show their number. Rank 4 and lower are INVISIBLE, so the text is hidden
        // but still takes its layout space.
        holder.mSortTxt.setVisibility(mediaInfoBean.getRank() < 4 ? View.VISIBLE : View.INVISIBLE);
        // An empty money value clears whatever text the holder already had. Visibility is
        // set below.
        if (!TextUtils.isEmpty(mediaInfoBean.getMoney())) {
            holder.mMoneyTxt.setText(mediaInfoBean.getMoney());
        } else {
            holder.mMoneyTxt.setText("");
        }
        // GONE, unlike the rank, also frees the space the money text would take when the ranking
        // has no reward.
        holder.mMoneyTxt.setVisibility(isReward ? View.VISIBLE : View.GONE);
        // The click passes both the parent ranking and this row's entry, so the handler has the
        // context of the whole list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRankingItemClickListener != null){
                    mOnRankingItemClickListener.onItemClick(mMediaInfoBean,mediaInfoBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives zero rows until a ranking with a non-null media list has been set.
        return mMediaInfoBean != null && mMediaInfoBean.getMediaInfo() != null ? mMediaInfoBean.getMediaInfo().size() : 0;
    }

    /**
     * Looks up the seven row views once when the holder is created.
     */
    public class RankingRecyclerViewItemHolder extends CommRecyclerViewHolder{
        private TextView mSortTxt;
        private TextView mNameTxt;
        private TextView mSingerTxt;
        private TextView mAuthorTxt;
        private TextView mNumberTxt;
        private TextView mMoneyTxt;
        private ImageView mCoverImg;

        public RankingRecyclerViewItemHolder(Context context, View itemView) {
            super(context, itemView);
            mSortTxt = getView(R.id.rap_specialist_ranking_item_sort_txt);
            mNameTxt = getView(R.id.rap_specialist_ranking_item_name_txt);
            mSingerTxt = getView(R.id.rap_specialist_ranking_item_singer_txt);
            mAuthorTxt = getView(R.id.rap_specialist_ranking_item_author_txt);
            mNumberTxt = getView(R.id.rap_specialist_ranking_item_number_txt);
            mMoneyTxt = getView(R.id.rap_specialist_ranking_item_money_txt);
            mCoverImg = getView(R.id.rap_specialist_ranking_item_cover_img);
        }
    }

    public interface onRankingItemClickListener{
        void onItemClick(RapSpecialistRankingBean rankingBean,RapSpecialistRankingBean.MediaInfoBean mediaInfoBean);
    }
}
