package com.melreto.social.main.lbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.LbsSelectConditionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Constellation tags of the filter page; none starts out selected.
 */
public class SelectConstellationAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<LbsSelectConditionInfo.ConstellationBean> mDataList = new ArrayList<>();

    public SelectConstellationAdapter(Context context) {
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
        TextView tv = (TextView) convertView.findViewById(R.id.tv_tag);
        tv.setText(mDataList.get(position).getValue());
        return convertView;
    }

    /**
     * Appends the constellations, then refreshes.
     */
    public void onlyAddAll(List<LbsSelectConditionInfo.ConstellationBean> tags) {
        mDataList.addAll(tags);
        notifyDataSetChanged();
    }
}
