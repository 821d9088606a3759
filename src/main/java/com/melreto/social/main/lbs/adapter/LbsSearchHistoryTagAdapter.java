/*
 * Binds search-history entries to list rows, each with a text and a clear button. Rows are
 * inflated once and reused through a ViewHolder stored in the view tag. Taps on a row and on its
 * clear button are passed to the listener as the row's position. setDatas replaces every entry and
 * redraws the list, and the listener must be set before rows are bound for their taps to be wired.
 */
package com.melreto.social.main.lbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.lbs.event.LbsSearchHistoryBean;

public class LbsSearchHistoryTagAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned by the adapter and never reassigned; setDatas only clears and refills it.
     */
    private CustomGroup<LbsSearchHistoryBean> mDatas = new CustomGroup<>();
    private OnHistoryItemClickListener mOnHistoryItemClickListener;

    public LbsSearchHistoryTagAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(CustomGroup<LbsSearchHistoryBean> datas) {
        // Clearing first makes each call a replacement, not an append, so an empty group empties
        // the list.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener onHistoryItemClickListener) {
        mOnHistoryItemClickListener = onHistoryItemClickListener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public LbsSearchHistoryBean getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not stay with an entry after setDatas changes
        // the order.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView == null){
            // With a null parent, the layout params on the row's root XML element are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_search_history, null);
            holder = new ViewHolder();
            holder.mItemView = convertView;
            holder.mTextView = (TextView)convertView.findViewById(R.id.item_home_search_history_txt);
            holder.mClearBtn = convertView.findViewById(R.id.item_home_search_history_clear_img);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        String text = mDatas.get(position).getSearchStr();
        holder.mTextView.setText(text);
        // Listeners are set again on every bind, so a reused row reports its current position.
        // Rows bound while no listener is set get no click handlers.
        if(mOnHistoryItemClickListener != null){
            holder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is passed, and the receiver looks up the entry with
                    // getItem.
                    mOnHistoryItemClickListener.onItemClick(position);
                }
            });
            holder.mClearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnHistoryItemClickListener.onItemDeleteClick(position);
                }
            });
        }
        return convertView;
    }


    class ViewHolder{
        View mItemView;
        TextView mTextView;
        View mClearBtn;
    }

    /**
     * Receives positions, not entries, for a row tap and for a tap on the row's clear button.
     */
    public interface OnHistoryItemClickListener{
        void onItemClick(int position);
        void onItemDeleteClick(int position);
    }
}
