/*
 * Shows search-history entries as tappable rows followed by one extra clear-all row, and reports
 * taps through OnHistoryItemClickListener. setDatas fills mDatas, which getItemCount,
 * getItemViewType and onBindViewHolder all index; the clear row sits at index mDatas.size(), one
 * past the last entry. Register the listener before rows bind, because entry rows get click
 * handlers only when a listener exists at bind time.
 */
package com.melreto.social.main.home.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.home.search.model.HomeSearchHistoryBean;

public class HomeSearchHistoryTagAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    /**
     * View-type ids that tell entry rows apart from the trailing clear row.
     */
    private final int ITEM_TYPE = 101;
    private final int CLEAR_TYPE = 102;
    private Context mContext;
    private OnHistoryItemClickListener mOnHistoryItemClickListener;
    private CustomGroup<HomeSearchHistoryBean> mDatas = new CustomGroup<>();
    public HomeSearchHistoryTagAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the shown entries with the contents of data and redraws every row.
     */
    public void setDatas(CustomGroup<HomeSearchHistoryBean> data) {
        this.mDatas.clear();
        this.mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener onHistoryItemClickListener) {
        this.mOnHistoryItemClickListener = onHistoryItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot one past the last entry is the clear row; with 3 entries, positions 0 to 2
        // are entries and position 3 is the clear row.
        if(position == mDatas.size()) return CLEAR_TYPE;
        else return ITEM_TYPE;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==CLEAR_TYPE)return new ClearViewHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_home_search_history_clear, parent, false));
        else return new ViewHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_home_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, final int position) {
        // Dispatches on holder class rather than position, since onCreateViewHolder already chose
        // the class from the view type.
        if(holder instanceof ClearViewHolder){
            ClearViewHolder clearViewHolder = (ClearViewHolder)holder;
            clearViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clear row checks for a listener at click time, so it still works when
                    // the listener is set after binding.
                    if(mOnHistoryItemClickListener!=null){
                        mOnHistoryItemClickListener.onClearAllClick();
                    }
                }
            });
        }else if(holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            String str = mDatas.get(position).getSearchStr();
            viewHolder.mTextView.setText(str);
            // Entry rows check for a listener at bind time instead; with no listener then, no
            // handlers are attached.
            if(mOnHistoryItemClickListener!=null){
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured when this row was bound is passed on as the index
                        // into mDatas.
                        mOnHistoryItemClickListener.onItemClick(position);
                    }
                });
                viewHolder.mClearBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnHistoryItemClickListener.onItemDeleteClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the clear row only when there is at least one entry, so an empty history
        // shows no rows at all.
        return mDatas.size()>0?mDatas.size()+1:mDatas.size();
    }

    class ClearViewHolder extends CommRecyclerViewHolder {

        public ClearViewHolder(Context mContext, View mRootView) {
            super(mContext, mRootView);
        }
    }

    class ViewHolder extends CommRecyclerViewHolder {

        TextView mTextView;
        View mClearBtn;

        public ViewHolder(Context context, View view) {
            super(context, view);
            mTextView = (TextView) getView(R.id.item_home_search_history_txt);
            mClearBtn = getView(R.id.item_home_search_history_clear_img);
        }
    }

    /**
     * Item and delete taps carry the bound row position; clear-all carries no index.
     */
    public interface OnHistoryItemClickListener{
        void onItemClick(int count);
        void onItemDeleteClick(int count);
        void onClearAllClick();
    }
}
