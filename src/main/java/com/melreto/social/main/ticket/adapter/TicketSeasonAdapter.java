/*
 * Supplies tag cells for a list of TicketSeasonInfo groups, each labelled with its ticketGroup
 * string. Callers fill the adapter's own list through onlyAddAll or clearAndAddAll, and both end
 * in notifyDataSetChanged. The selected flag alone picks the style: black text on yellow when
 * selected, white on dark otherwise. isSelectedPosition exposes that same flag to TagLayout for
 * the initial selection.
 */
package com.melreto.social.main.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.main.ticket.beans.TicketSeasonInfo;
import com.melreto.social.main.user.userupload.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;

public class TicketSeasonAdapter extends BaseAdapter implements TagLayout.OnInitSelectedPosition {

    private final Context mContext;
    /**
     * Filled only through the two add methods; getItem, getView and isSelectedPosition index into
     * it directly.
     */
    private final List<TicketSeasonInfo> mDataList;

    public TicketSeasonAdapter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<TicketSeasonInfo>();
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

        TicketSeasonInfo info = mDataList.get(position);
        // No stock check happens here, unlike the per-ticket adapter; hasTicketInSeason is not
        // consulted.
        if (info.isSelected()) {
            tagView.setTextColor(mContext.getResources().getColor(R.color.common_black_text_color));
            tagView.setBackgroundResource(R.drawable.bg_round_yellow);
        } else {
            tagView.setTextColor(mContext.getResources().getColor(R.color.pure_white));
            tagView.setBackgroundResource(R.drawable.bg_round_dark);
        }
        tagView.setText(info.getTicketGroup());
        return itemView;
    }

    public void onlyAddAll(List<TicketSeasonInfo> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clearing first makes this a full replacement, while onlyAddAll alone appends to what is
     * already there.
     */
    public void clearAndAddAll(List<TicketSeasonInfo> list) {
        mDataList.clear();
        onlyAddAll(list);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return mDataList.get(position).isSelected() ? true : false;
    }
}
