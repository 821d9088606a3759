package com.melreto.social.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.base.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The holder of one ListView row for CommAdapter: inflates the row once, keeps itself in the
 * row's tag and caches the views found by id.
 */
public class CommViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();

    private final View mConvertView;

    private int mPosition;

    private CommViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * The holder kept in convertView, or a new one with a freshly inflated row when convertView
     * is null.
     */
    public static CommViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommViewHolder(context, parent, layoutId, position);
        }
        CommViewHolder holder = (CommViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    /**
     * The view with this id in the row (found once, then cached).
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public CommViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public CommViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    /**
     * Shows the picture at url in the ImageView with this id (Universal Image Loader).
     */
    public CommViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions options) {
        ImageView imageView = getView(viewId);
        BaseApplication.imageLoader.displayImage(url, imageView, options);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
