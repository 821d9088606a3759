/*
 * Shows a ranked list of media items in a RecyclerView from the adapter's own list, which setData
 * replaces and addData extends. The ranking type and the reward flag, set through their setters,
 * change how each row is bound. The type hides the background-music author line for ORIGINAL
 * rankings, and the flag shows or hides the money text. A row tap converts the whole list with
 * MusicPlayManager.valueOfBean and hands it, with the tapped position, to the inherited item click
 * listener.
 */
package com.melreto.social.main.rankings.adapter;

import android.content.Context;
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
import com.melreto.social.main.rankings.manager.RankingsType;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingBean;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.utils.AppUtil;

import java.util.ArrayList;

public class RankingsRankAdapter extends RankingsMusicBaseAdapter<RapSpecialistRankingBean.MediaInfoBean> {
    private ArrayList<RapSpecialistRankingBean.MediaInfoBean> mRankingsRankBeen = new ArrayList<>();
    /**
     * Read at bind time, so a change affects only rows bound afterwards. A null type is treated
     * like any type other than ORIGINAL, so the author line shows.
     */
    private RankingsType mRankingsType;
    /**
     * Defaults to false, so the money text stays hidden until setReward(true) is called.
     */
    private boolean isReward;

    public void setReward(boolean isReward) {
        this.isReward = isReward;
    }

    public void setRankingsType(RankingsType rankingsType) {
        mRankingsType = rankingsType;
    }

    @Override
    public void setData(ArrayList<RapSpecialistRankingBean.MediaInfoBean> mediaInfoBeen) {
        if (mediaInfoBeen == null) {
            return;
        }
        mRankingsRankBeen.clear();
        mRankingsRankBeen.addAll(mediaInfoBeen);
    }

    @Override
    public void addData(ArrayList<RapSpecialistRankingBean.MediaInfoBean> mediaInfoBeen) {
        if (mediaInfoBeen == null) {
            return;
        }
        mRankingsRankBeen.addAll(mediaInfoBeen);
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rap_sepcialist_ranking_pager_recycler_item, parent, false);
        return new RankingRecyclerViewItemHolder(parent.getContext(), itemView);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, final int position) {
        bindRankingRecyclerHolder((RankingRecyclerViewItemHolder) holder, position);
    }

    public class RankingRecyclerViewItemHolder extends CommRecyclerViewHolder {
        private TextView mSortTxt, mNameTxt, mSingerTxt, mAuthorTxt, mNumberTxt, mMoneyTxt;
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

    private void bindRankingRecyclerHolder(final RankingRecyclerViewItemHolder holder, final int position) {
        final RapSpecialistRankingBean.MediaInfoBean mediaInfoBean = mRankingsRankBeen.get(position);
        GlideImgManager.loadImage(holder.getContext(), mediaInfoBean.getCover(), holder.mCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        holder.mNameTxt.setText(mediaInfoBean.getName());
        holder.mSingerTxt.setText(AppUtil.getApplicationContext().getString(R.string.rap_specialist_ranking_singer, mediaInfoBean.getAuthor()));
        holder.mAuthorTxt.setText(AppUtil.getApplicationContext().getString(R.string.rap_specialist_ranking_author, mediaInfoBean.getBgmAuthor()));
        // Only the ORIGINAL ranking hides this line, and GONE lets the row close up the space.
        holder.mAuthorTxt.setVisibility(mRankingsType == RankingsType.ORIGINAL ? View.GONE : View.VISIBLE);
        holder.mNumberTxt.setText(String.valueOf(mediaInfoBean.getPoint()));
        holder.mSortTxt.setText(String.valueOf(mediaInfoBean.getRank()));
        // Uses the item's own rank, not its position. Ranks 1 to 3 show, while rank 4 and above
        // become INVISIBLE, which keeps the space so the other columns stay aligned.
        holder.mSortTxt.setVisibility(mediaInfoBean.getRank() < 4 ? View.VISIBLE : View.INVISIBLE);
        // An empty money value clears the text. Whether the text shows at all depends
        // only on isReward.
        if (!TextUtils.isEmpty(mediaInfoBean.getMoney())) {
            holder.mMoneyTxt.setText(mediaInfoBean.getMoney());
        } else {
            holder.mMoneyTxt.setText("");
        }
        holder.mMoneyTxt.setVisibility(isReward ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The whole stored list is converted on every tap and passed with the tapped
                    // row's position in that list. When no listener is set, the tap does nothing.
                    ArrayList<MusicPlayBean> musicPlayBeen = MusicPlayManager.valueOfBean(mRankingsRankBeen);
                    mItemClickListener.onItemClick(musicPlayBeen, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRankingsRankBeen.size();
    }
}
