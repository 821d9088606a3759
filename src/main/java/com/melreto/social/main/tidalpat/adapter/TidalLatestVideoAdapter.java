/*
 * Binds a flat list of video beans to identical cards showing a cover, a circular avatar, a
 * nickname and an auth badge. There is only one view type, so onCreateViewHolder always inflates
 * the same layout and ViewHolder injects every annotated field. A tap on a card passes the whole
 * data list and the tapped position to the listener, so the receiver gets the neighbouring items
 * as well.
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
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;

import java.util.List;

public class TidalLatestVideoAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder>{

    private List<TidalPatHomeBean> mData;
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener{
        /**
         * Receives the adapter's own list reference and the position that was bound for the tapped
         * card.
         */
        void onItemClicked(List<TidalPatHomeBean> dataList, int position);
    }

    public TidalLatestVideoAdapter(Context context, List<TidalPatHomeBean> dataList) {
        // The list reference is stored, not copied.
        this.mData = dataList;
        this.mContext = context;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_tidal_latest_video_item, parent, false);
        return new ViewHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder h, final int position) {
        ViewHolder holder = (ViewHolder) h;
        // The position maps straight to the data index because there is no header row.
        TidalPatHomeBean bean = mData.get(position);
        GlideImgManager.loadImage(mContext, bean.getCover(), holder.iv_cover);
        GlideImgManager.loadImage(mContext, bean.getAvatar(), holder.user_header_icon,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        holder.video_name.setText(bean.getNickname());
        // GONE removes the badge's space when the bean is not authenticated.
        holder.user_level_icon.setVisibility(bean.isAuth() ? View.VISIBLE : View.GONE);
        // Captures the position at bind time; each rebind sets a new listener, so the value stays
        // current.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(mData, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Static, so it takes the context as a parameter instead of reading it from the adapter.
     */
    public static class ViewHolder extends CommRecyclerViewHolder {

        @InjectView(id = R.id.iv_cover)
        private ImageView iv_cover;
        @InjectView(id = R.id.user_header_icon)
        private ImageView user_header_icon;
        @InjectView(id = R.id.user_level_icon)
        private ImageView user_level_icon;
        @InjectView(id = R.id.video_name)
        private TextView  video_name;
        @InjectView(id = R.id.root)
        private View  root;

        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
            ViewAnotationUtil.autoInjectAllField(this, itemView);
        }
    }
}
