package com.melreto.social.main.user.userupload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.main.user.userupload.bean.TagInfo;
import com.melreto.social.main.user.userupload.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of a TagLayout. A TagInfo shows its name and its selected flag; any other item shows its
 * text and starts unselected.
 */
public class TagAdapter<T> extends BaseAdapter implements TagLayout.OnInitSelectedPosition {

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
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.upload_tag_item, null);
        TextView tagView = (TextView) itemView.findViewById(R.id.tag);
        T item = mDataList.get(position);
        if (isSelectedPosition(position)) {
            tagView.setTextColor(mContext.getResources().getColor(R.color.common_black_text_color));
            tagView.setBackgroundResource(R.drawable.bg_round_yellow);
        } else {
            tagView.setTextColor(mContext.getResources().getColor(R.color.pure_white));
            tagView.setBackgroundResource(R.drawable.bg_round_dark);
        }
        tagView.setText(item instanceof TagInfo ? ((TagInfo) item).getTagName() : String.valueOf(item));
        return itemView;
    }

    /**
     * Replaces the items, then refreshes.
     */
    public void clearAndAddAll(List<T> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectedPosition(int position) {
        T item = mDataList.get(position);
        return item instanceof TagInfo && ((TagInfo) item).isSelect();
    }
}
