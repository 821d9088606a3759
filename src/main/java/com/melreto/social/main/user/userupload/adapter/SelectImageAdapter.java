/*
 * Backs a grid of picked images. Each ImageItem in the list gets a cell with its image and a
 * delete button. A trailing cell showing a fixed upload icon is added unless exactly nine items
 * are held. Deleting removes the item from the list passed to the constructor and redraws the
 * grid, so the caller's list changes too.
 */
package com.melreto.social.main.user.userupload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.lbs.imagetool.ImageItem;

import java.util.List;

public class SelectImageAdapter extends BaseAdapter {
    private static final String TAG = "SelectImageAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private boolean shape;
    /**
     * -1 means no selection; the adapter only stores this value and getView never reads it.
     */
    private int selectedPosition = -1;
    List<ImageItem> mData=null;

    public SelectImageAdapter(Context mContext,List<ImageItem> data){
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mData = data;
    }

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    /**
     * A null list shows just the add cell, and 9 items show 9 cells with no add cell. Any other
     * size shows size + 1 cells: 3 items give 4, the last being the add cell.
     */
    public int getCount() {
        if(mData == null){
            return 1;
        }
        if (mData.size() == 9) {
            return mData.size();
        }
        return (mData.size() + 1);
    }

    /**
     * Positions past the end of the list, such as the trailing add cell, return null, and getView
     * uses that to draw the add cell.
     */
    public Object getItem(int arg0) {
        if(mData!=null&&arg0<mData.size()){
            return mData.get(arg0);
        }
        return null;
    }

    public long getItemId(int arg0) {

        return 0;
    }
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated on every call and the incoming convertView is discarded, so the
        // holder only carries the two views within this call.
        convertView = inflater.inflate(R.layout.item_upload_pic, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
        viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
        convertView.setTag(viewHolder);
        viewHolder = (ViewHolder) convertView.getTag();
        ImageItem item = (ImageItem)getItem(position);
        if(item==null){
            Glide.with(mContext).load(R.mipmap.bg_upload_video_icon).into(viewHolder.image);
            viewHolder.ivDelete.setVisibility(View.GONE );
        }else{
            GlideImgManager.loadImage(mContext,item.getImagePath(),viewHolder.image);
            viewHolder.ivDelete.setVisibility(View.VISIBLE );
            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index captured when this cell was bound, and
                    // notifyDataSetChanged rebinds every cell so the remaining items get their new
                    // indices.
                    mData.remove(position);
                    SelectImageAdapter.this.notifyDataSetChanged();
                }
            });
        }



        return convertView;
    }


    public static class ViewHolder {
        public ImageView image;
        public ImageView ivDelete;
    }
}
