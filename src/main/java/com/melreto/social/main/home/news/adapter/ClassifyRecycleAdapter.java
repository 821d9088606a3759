/*
 * Adapter for the home category grid. It shows at most seven categories followed by one fixed
 * all-categories tile. Category tiles load their icon by file key with Glide, using one image as
 * both placeholder and error image, and show the category name; the final tile uses a local icon
 * and string. Clicks report only the adapter position, so the listener must treat the last
 * position as the all tile.
 */
package com.melreto.social.main.home.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.VideoCate;

import java.util.List;

public class ClassifyRecycleAdapter extends CommRecyclerViewAdapter<VideoCate> {
    private Context context;
    private OnClassifyClickListener onClassifyClickListener;

    public ClassifyRecycleAdapter(Context context, List<VideoCate> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
        this.context = context;
    }

    public void setOnClassifyClickListener(OnClassifyClickListener onClassifyClickListener) {
        this.onClassifyClickListener = onClassifyClickListener;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the all tile and caps the total at eight. With 3 categories there are 4
        // rows and the tile sits at position 3; with 10 categories there are 8 rows, showing
        // categories 0 to 6 with the tile at position 7.
        return mDatas.size() < 7 ? mDatas.size() + 1 : 8;
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, VideoCate videoCate) {
        View contentView = holder.getmConvertView();
        ImageView imgLogo = (ImageView) holder.getView(R.id.img_logo);
        TextView tvTypeName = (TextView) holder.getView(R.id.tv_type_name);
        // Captured once at bind time and reused by the click handler below, so a click reports the
        // position the row had when it was bound.
        final int position = holder.getAdapterPosition();
        // These branches mirror getItemCount. Below seven categories the tile comes right after
        // the last category; with seven or more it is fixed at index 7, and its videoCate is
        // ignored.
        if (mDatas.size() < 7) {
            if (position == mDatas.size()) {
                imgLogo.setImageResource(R.mipmap.categories);
                tvTypeName.setText(R.string.home_classify_all);
            } else {
                Glide.with(context)
                        .load(videoCate.getFileKey())
                        .dontAnimate()
                        .error(R.mipmap.home_categories)
                        .placeholder(R.mipmap.home_categories)
                        .into(imgLogo);
                tvTypeName.setText(videoCate.getCategoryName());
            }
        } else {
            if (position == 7) {
                imgLogo.setImageResource(R.mipmap.categories);
                tvTypeName.setText(R.string.home_classify_all);
            } else {
                Glide.with(context)
                        .load(videoCate.getFileKey())
                        .dontAnimate()
                        .error(R.mipmap.home_categories)
                        .placeholder(R.mipmap.home_categories)
                        .into(imgLogo);
                tvTypeName.setText(videoCate.getCategoryName());
            }
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClassifyClickListener)
                    onClassifyClickListener.onClassifyClick(position);
            }
        });
    }

    /**
     * 功能：点击事件
     */
    public interface OnClassifyClickListener {
        /**
         * 函数功能：分类背景
         * 参数名称：position---- 位置
         */
        void onClassifyClick(int position);
    }
}
