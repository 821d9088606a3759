/*
 * Stores comment entries in one list and binds each as a row with a level icon, a nickname cut to
 * six characters, and the comment text. addData with a single entry puts it first, addData with a
 * list adds it at the end, setData replaces the contents and clearData empties them. Each of these
 * calls notifyDataSetChanged. Clicking a row's text passes the commenter's uid to a listener, if
 * one is registered and the entry has user info.
 */
package com.melreto.social.main.home.newplay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.main.home.model.VideoPlayBarrageBean;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.LevelResUtils;

import java.util.ArrayList;

public class VideoDetailsBarrageAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * Single entries from addData go to index 0, so the newest ones show at the top.
     */
    private ArrayList<VideoPlayBarrageBean> mBarrages;
    private Context mContext;

    public VideoDetailsBarrageAdapter(Context context) {
        mContext = context;
        mBarrages = new ArrayList<>();
    }

    /**
     * Optional. While no listener is set, text clicks do nothing.
     */
    public void setOnBarrageItemClickListener(OnBarrageItemClickListener callback) {
        mOnBarrageItemClickListener = callback;
    }

    public void addData(VideoPlayBarrageBean playBarrageBean) {
        mBarrages.add(0,playBarrageBean);
        notifyDataSetChanged();
    }

    /**
     * Copies the given entries into the existing list, so later changes to the caller's list are
     * not seen here.
     */
    public void setData(ArrayList<VideoPlayBarrageBean> playBarrageBean) {
        mBarrages.clear();
        mBarrages.addAll(playBarrageBean);
        notifyDataSetChanged();
    }

    public void addData(ArrayList<VideoPlayBarrageBean> playBarrageBean) {
        mBarrages.addAll(playBarrageBean);
        notifyDataSetChanged();
    }

    public void clearData() {
        mBarrages.clear();
        notifyDataSetChanged();
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_video_barrage_recycler, parent, false);
        return new BarrageViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, final int position) {

        // Recycled holders keep old settings, so both branches set margin and padding again. The
        // first row gets a 10 dp top padding and the others get 0, while every row gets 12 dp
        // left, 10 dp bottom and a top margin of 0.
        if (position == 0){
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)holder.getView(R.id.item_home_video_barrage_layout).getLayoutParams();
            layoutParams.topMargin=(DensityUtils.dp2px(mContext,0));
            holder.getView(R.id.item_home_video_barrage_layout).setPadding(DensityUtils.dp2px(mContext,12),DensityUtils.dp2px(mContext,10),0,DensityUtils.dp2px(mContext,10));
            holder.getView(R.id.item_home_video_barrage_layout).setLayoutParams(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)holder.getView(R.id.item_home_video_barrage_layout).getLayoutParams();
            layoutParams.topMargin=(DensityUtils.dp2px(mContext,0));
            holder.getView(R.id.item_home_video_barrage_layout).setPadding(DensityUtils.dp2px(mContext,12),0,0,DensityUtils.dp2px(mContext,10));
            holder.getView(R.id.item_home_video_barrage_layout).setLayoutParams(layoutParams);
        }
        // 用户等级
        int vipId = 0;
        // These defaults (level 0 and a placeholder name) are used when the entry has no user
        // info.
        int level = 0;
        String nickName=mContext.getString(R.string.home_un_know_user);

        ImageView barrageImg = (ImageView) holder.getView(R.id.item_home_video_barrage_img);
        if (mBarrages.get(position).getUserInfo() != null) {
            vipId = mBarrages.get(position).getUserInfo().getVipId();
            level = mBarrages.get(position).getUserInfo().getLevel();
            nickName=mBarrages.get(position).getUserInfo().getNickname();
        }

        barrageImg.setVisibility(View.VISIBLE);
        barrageImg.setImageResource(LevelResUtils.getUpdateLevelIcon(level));   //新的等级

        // A nickname of six or more characters is cut to its first six. For example, an
        // eight-character name keeps six. A null or empty name is left unchanged.
        if (!TextUtils.isEmpty(nickName) && nickName.length() >= 6) {
            nickName = nickName.substring(0, 6);
        }
        ((BarrageViewHolder) holder).tvBarrageName.setText(nickName);
        ((BarrageViewHolder) holder).mTextView.setText(mBarrages.get(position).getBarrageInfo().getCommentContent());
        ((BarrageViewHolder) holder).mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a listener and user info, otherwise the click is ignored.
                if (mOnBarrageItemClickListener != null && mBarrages.get(position).getUserInfo() != null) {
                    mOnBarrageItemClickListener.onItemClick(mBarrages.get(position).getUserInfo().getUid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBarrages.size();
    }

    class BarrageViewHolder extends CommRecyclerViewHolder {

        TextView mTextView ; //弹幕内容
        TextView tvBarrageName ; //弹幕人名字
        public BarrageViewHolder(Context context, View itemView) {
            super(context,itemView);
             mTextView = getView(R.id.item_home_video_barrage_txt); //弹幕内容
             tvBarrageName= getView(R.id.tv_barrage_name); //弹幕人名字
        }
    }

    private OnBarrageItemClickListener mOnBarrageItemClickListener;

    /**
     * Gets the commenter's uid when a row's text is clicked.
     */
    public interface OnBarrageItemClickListener {
        void onItemClick(int uid);
    }

}
