/*
 * Binds ranked media rows. Each row shows its rank counting from 1, an optional like count, and a
 * cover loaded through GlideImgManager whose height follows the music or tidal setting. The
 * adapter keeps its own reference to the list it hands to the base adapter and uses it only to
 * find each bean's position. A row click reports that position to the listener set through
 * setBattleMusicItemClickListener, if there is one.
 */
package com.melreto.social.main.battle.adapter;

import android.content.Context;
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
import com.melreto.social.main.battle.beans.BattleMediaInfo;

import java.util.List;

public class BattleMediaRankAdapter extends CommRecyclerViewAdapter<BattleMediaInfo> {

    private BattleMusicItemClickListener battleMusicItemClickListener;

    /**
     * 1 = 不显示点赞数   其他 = 显示点赞数
     */
    private int type = 1;

    /**
     * true : 音乐封面高度        false : tidal 封面高度
     */
    private boolean isMusic;

    private List<BattleMediaInfo> data;

    public void setBattleMusicItemClickListener(BattleMusicItemClickListener battleMusicItemClickListener) {
        this.battleMusicItemClickListener = battleMusicItemClickListener;
    }

    public BattleMediaRankAdapter(Context context, List<BattleMediaInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.data = datas;
    }

    /**
     * The cover height is applied during binding, so the refresh is needed to resize rows that are
     * already bound.
     */
    public void setIsMusic(boolean isMusic){
        this.isMusic = isMusic;
        notifyDataSetChanged();
    }

    /**
     * This does not call notifyDataSetChanged, so rows already bound keep their like-count
     * visibility until they are bound again.
     */
    public void setType(int type){
        this.type = type;
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, final BattleMediaInfo bean) {
        // indexOf matches by equals, so index 0 shows as rank 1, and a bean equal to an earlier
        // one gets that earlier index.
        final int position = data.indexOf(bean);
        ImageView imgCover = (ImageView) holder.getView(R.id.img_cover);
        TextView tvPraiseNum = (TextView) holder.getView(R.id.tv_praise_num);
        holder.setText(R.id.tv_rank, (position + 1) + "");
        if(type == 1){
            tvPraiseNum.setVisibility(View.GONE);
        }else{
            tvPraiseNum.setVisibility(View.VISIBLE);
            tvPraiseNum.setText(bean.getLikeNum() + "");
        }
        // The height is set on every bind because views are recycled between rows and must follow
        // the current isMusic value.
        if(isMusic){
            ComParamsSet.setBattleDetailMusicImgHeight(mContext, imgCover);
        }else{
            ComParamsSet.setBattleDetailTidalImgHeight(mContext, imgCover);
        }
        GlideImgManager.loadImage(mContext, bean.getCover(), imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
        // The listener is read when the click happens, so one set after binding still receives
        // clicks; the position passed is the one computed at bind time.
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(battleMusicItemClickListener != null){
                    battleMusicItemClickListener.onBattleMusicItemClick(position);
                }
            }
        });
    }

    public interface BattleMusicItemClickListener{
        void onBattleMusicItemClick(int position);
    }
}
