/*
 * Backs a list-style view with one text tag per IndividualTagInfo and gives each tag a background
 * chosen by its type code. setData replaces the whole list and asks the view to redraw. getView
 * inflates a new row for the requested position, sets the tag name and picks the drawable from the
 * type.
 */
package com.melreto.social.main.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.IndividualTagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-展开-个性标签适配器
 */
public class IndividualSheetTagAdapter extends BaseAdapter {

    private Context mContext;

    public IndividualSheetTagAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * setData copies the caller's items into this list, so later additions or removals on the
     * caller's list have no effect until setData is called again.
     */
    private List<IndividualTagInfo> tagInfoList = new ArrayList<IndividualTagInfo>();

    public void setData(List<IndividualTagInfo> datas) {
        tagInfoList.clear();
        tagInfoList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tagInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return tagInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to a tag across setData
        // calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View inflate = inflater.inflate(R.layout.item_individual_tag, parent, false);
        TextView tagTextView = (TextView) inflate.findViewById(R.id.tv_individual_tag);

        IndividualTagInfo individualTagInfo = tagInfoList.get(position);
        tagTextView.setText(individualTagInfo.getName());

        // Stays 0 for type codes outside 1 to 5. setBackgroundResource(0) removes the background,
        // so such a tag shows none.
        int tagBg = 0;
        int type = individualTagInfo.getType();
        // 1: 地点, 2: 自定义, 3: 爱好, 4: 运动, 5: 星座
        switch (type) {
            case 1:
                tagBg = R.drawable.bg_individual_location_tag;
                break;
            case 2:
                tagBg = R.drawable.bg_individual_custom_tag;
                break;
            case 3:
                tagBg = R.drawable.bg_individual_hoppy_tag;
                break;
            case 4:
                tagBg = R.drawable.bg_individual_sport_tag;
                break;
            case 5:
                tagBg = R.drawable.bg_individual_constell_tag;
                break;
        }
        tagTextView.setBackgroundResource(tagBg);
        return inflate;
    }
}
