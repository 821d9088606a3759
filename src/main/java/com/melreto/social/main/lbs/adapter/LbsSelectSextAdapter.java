package com.melreto.social.main.lbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.customview.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The two sex tags of the filter page (man first, then woman). The tag of the gender passed in
 * (1 man, 2 woman) starts out selected.
 */
public class LbsSelectSextAdapter<T> extends BaseAdapter implements FlowTagLayout.OnInitSelectedPosition {

    private final Context mContext;
    private final int mGender;
    private final List<T> mDataList = new ArrayList<>();

    public LbsSelectSextAdapter(Context context, int gender) {
        mContext = context;
        mGender = gender;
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
        TextView tv = (TextView) convertView.findViewById(R.id.tv_tag);
        tv.setText(String.valueOf(mDataList.get(position)));
        return convertView;
    }

    /**
     * Appends the tags, then refreshes.
     */
    public void onlyAddAll(List<T> tags) {
        mDataList.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return position == mGender - 1;
    }
}
