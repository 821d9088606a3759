/*
 * Supplies tag cells for a list of TicketInfo entries, drawing on a list the adapter owns that
 * callers fill through onlyAddAll or clearAndAddAll. Both methods end in notifyDataSetChanged, so
 * the host view redraws. getView picks a style from stock first and selection second: a quantity
 * of zero or less gets the disabled text color, a selected ticket gets black text on yellow, and
 * any other ticket gets white text on dark. isSelectedPosition reads the same selected flag, so
 * TagLayout can learn which positions start selected.
 */
package com.melreto.social.main.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.main.ticket.beans.TicketInfo;
import com.melreto.social.main.user.userupload.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;

public class TicketAdapter extends BaseAdapter implements TagLayout.OnInitSelectedPosition {

    private final Context mContext;
    /**
     * Only the two add methods change this list; addAll copies the elements in, so later changes
     * to a passed list are not seen here.
     */
    private final List<TicketInfo> mDataList;

    public TicketAdapter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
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
        // The position doubles as the id, so an id points to a different ticket after
        // clearAndAddAll reorders or replaces the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.upload_tag_item, null);
        TextView tagView = (TextView) itemView.findViewById(R.id.tag);

        TicketInfo info = mDataList.get(position);

        // Sold-out is checked before selection: a quantity of 0 or -1 shows the disabled look even
        // when isSelected is true.
        if (info.getQuantity() <= 0) {
            tagView.setTextColor(mContext.getResources().getColor(R.color.common_unable_text_color));
            tagView.setBackgroundResource(R.drawable.bg_round_dark);
        } else {
            if (info.isSelected()) {
                tagView.setTextColor(mContext.getResources().getColor(R.color.common_black_text_color));
                tagView.setBackgroundResource(R.drawable.bg_round_yellow);
            } else {
                tagView.setTextColor(mContext.getResources().getColor(R.color.pure_white));
                tagView.setBackgroundResource(R.drawable.bg_round_dark);
            }
        }

        tagView.setText(info.getTicketDesc());
        return itemView;
    }

    public void onlyAddAll(List<TicketInfo> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears, then delegates, so the swap raises a single notifyDataSetChanged rather than two.
     */
    public void clearAndAddAll(List<TicketInfo> list) {
        mDataList.clear();
        onlyAddAll(list);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // A position outside 0 to getCount()-1 throws IndexOutOfBoundsException from the list.
        return mDataList.get(position).isSelected() ? true : false;
    }


}
