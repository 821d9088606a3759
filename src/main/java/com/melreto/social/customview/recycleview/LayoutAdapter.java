package com.melreto.social.customview.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melreto.social.bean.BannerInfo;

import java.util.List;

/**
 * Banner pages for a RecyclerViewPager: one image per item, filling the page. An item is a
 * BannerInfo (its image URL is shown) or the image URL itself.
 */
public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.ImageHolder> {

    private final Context mContext;
    private final List<?> mItems;

    /**
     * @param recyclerView the pager the pages are shown in; pages size themselves to it
     */
    public LayoutAdapter(Context context, RecyclerView recyclerView, List<?> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A page is as wide as the pager inside its side padding.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT));
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        Object item = mItems.get(position);
        String url = item instanceof BannerInfo ? ((BannerInfo) item).getImageUrl() : String.valueOf(item);
        Glide.with(mContext).load(url).centerCrop().into((ImageView) holder.itemView);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
