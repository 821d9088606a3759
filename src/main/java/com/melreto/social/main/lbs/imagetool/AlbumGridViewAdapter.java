/*
 * Binds each ImageItem of the caller's list to a recycled grid cell. Glide loads the image file
 * center-cropped, and the toggle's checked state and icon come from whether the caller's selected
 * list contains the item, which ImageItem matches by path. Taps are not acted on here but handed
 * to the single OnItemClickListener: a toggle tap reports the toggle's new state, and an image tap
 * reports only the position. Both lists are the caller's own objects and are read on every
 * getView, so changes to them show at the next redraw.
 */
package com.melreto.social.main.lbs.imagetool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.melreto.social.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the album's images, each with a toggle that shows whether it is picked.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<ImageItem> mDataList;
    private final ArrayList<ImageItem> mSelectedList;
    /**
     * Optional; while it is null, a tap still flips the toggle and its icon but reaches no one.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * The toggle of an image was tapped; isChecked is its new state.
         */
        void onSelectedButtonClick(ToggleButton toggleButton, int position, boolean isChecked);

        void onItemClick(int position);
    }

    public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedList) {
        mContext = context;
        mDataList = dataList;
        mSelectedList = selectedList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell keeps the listeners of its last position; both are set again below
            // for the current one.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_grid, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_album_image);
        final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.tb_album_select);
        ImageItem item = mDataList.get(position);
        Glide.with(mContext).load(new File(item.getImagePath())).centerCrop().into(imageView);
        // Clears any checked-change listener a recycled toggle may carry, so the setChecked in
        // showChecked notifies no one.
        toggleButton.setOnCheckedChangeListener(null);
        showChecked(toggleButton, mSelectedList.contains(item));
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // By the time onClick runs the toggle has already flipped, so isChecked is the
                    // new state, and the listener hears it before the icon is redrawn.
                    mOnItemClickListener.onSelectedButtonClick(toggleButton, position, toggleButton.isChecked());
                }
                // Reads isChecked again after the listener, so a listener that resets the toggle
                // gets the icon of the state it left.
                showChecked(toggleButton, toggleButton.isChecked());
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Keeps the checked state and the background icon together; every setChecked in this adapter
     * goes through here.
     */
    private void showChecked(ToggleButton toggleButton, boolean checked) {
        toggleButton.setChecked(checked);
        toggleButton.setBackgroundResource(checked ? R.mipmap.icon_xuanhzong : R.mipmap.icon_weixuanzhong);
    }
}
