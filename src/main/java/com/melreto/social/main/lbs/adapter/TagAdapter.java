package com.melreto.social.main.lbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain text tags of a FlowTagLayout; the base of the filter page's tag adapters.
 */
public class TagAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mDataList = new ArrayList<>();

    public TagAdapter(Context context) {
        mContext = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.flow_tag_item, null);
        ((TextView) convertView.findViewById(R.id.tv_tag)).setText(getTagText(mDataList.get(position)));
        return convertView;
    }

    /**
     * The text a tag shows: the item's own text unless a subclass says otherwise.
     */
    protected String getTagText(T item) {
        return String.valueOf(item);
    }

    /**
     * Appends the tags, then refreshes.
     */
    public void onlyAddAll(List<T> tags) {
        mDataList.addAll(tags);
        notifyDataSetChanged();
    }
}
