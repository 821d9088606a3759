/*
 * Lists discussion search results with name and content text, and reports taps through
 * OnSearchDiscussionItemClickListener. Its list is created on the first setData or addData call;
 * setData replaces the contents, addData appends, and both redraw every row. getItemCount and
 * bindDiscussionHolder read that same list, so until the first call the adapter shows no rows.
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
import com.melreto.social.main.home.search.model.SearchDiscussionBean;

import java.util.ArrayList;

public class HomeSearchResultDiscussionAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    private OnSearchDiscussionItemClickListener mOnSearchDiscussionItemClickListener;
    /**
     * Null until setData or addData runs, since no constructor creates it.
     */
    private ArrayList<SearchDiscussionBean> mSearchDiscussionBeen;

    public void setData(ArrayList<SearchDiscussionBean> list) {
        if(mSearchDiscussionBeen==null){
            mSearchDiscussionBeen = new ArrayList<>();
        }
        // Copies the caller's items instead of keeping the given list, so later changes to that
        // list are not shown; a null list would throw in addAll.
        mSearchDiscussionBeen.clear();
        mSearchDiscussionBeen.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addData(ArrayList<SearchDiscussionBean> list) {
        if(mSearchDiscussionBeen==null){
            mSearchDiscussionBeen = new ArrayList<>();
        }
        // Appends without clearing, which keeps earlier pages; a null list would throw here too.
        mSearchDiscussionBeen.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setOnSearchDiscussionItemClickListener(OnSearchDiscussionItemClickListener onSearchDiscussionItemClickListener) {
        mOnSearchDiscussionItemClickListener = onSearchDiscussionItemClickListener;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_discussion, parent, false);
        // There is only one view type, so every holder created is a SearchDiscussionHolder.
        return new SearchDiscussionHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // This type check always passes for holders made by onCreateViewHolder above.
        if (holder instanceof SearchDiscussionHolder) {
            bindDiscussionHolder((SearchDiscussionHolder) holder, position);
        }
    }

    private void bindDiscussionHolder(SearchDiscussionHolder holder, final int position) {
        final SearchDiscussionBean searchDiscussionBean = mSearchDiscussionBeen.get(position);
        holder.mNameTxt.setText(searchDiscussionBean.getName());
        holder.mContentTxt.setText(searchDiscussionBean.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSearchDiscussionItemClickListener!=null){
                    // Passes the bean and position captured at bind time, not the position at
                    // click time.
                    mOnSearchDiscussionItemClickListener.onClickItem(searchDiscussionBean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is created lazily by setData/addData
        return mSearchDiscussionBeen == null ? 0 : mSearchDiscussionBeen.size();
    }

    class SearchDiscussionHolder extends CommRecyclerViewHolder {
        public TextView mNameTxt;
        public TextView mContentTxt;
        public SearchDiscussionHolder(Context context, View view) {
            super(context, view);
            mNameTxt = (TextView)getView(R.id.item_search_discussion_name_txt);
            mContentTxt = (TextView)getView(R.id.item_search_discussion_content_txt);
        }
    }

    public interface OnSearchDiscussionItemClickListener {
        /**
         * postion is the index into the list at the time the row was bound.
         */
        void onClickItem(SearchDiscussionBean bean, int postion);
    }
}
