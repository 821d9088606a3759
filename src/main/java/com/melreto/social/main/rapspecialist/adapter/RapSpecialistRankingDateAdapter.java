package com.melreto.social.main.rapspecialist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RapSpecialistRankingDateAdapter
 */
public class RapSpecialistRankingDateAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder>{
    private ArrayList<String> mDates = new ArrayList<>();
    /**
     * Matched against each entry with equals; a value not in the list highlights no row.
     */
    private String mSelectedDate;

    /**
     * Set data
     * @param dates
     */
    public void setData(List<String> dates){
        mDates.clear();
        mDates.addAll(dates);
        // With an empty list the previous selection is kept, not reset.
        if (mDates.size() > 0){
            mSelectedDate = mDates.get(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Set selected date
     * @param selectedDate
     */
    public void setSelectedDate(String selectedDate){
        this.mSelectedDate = selectedDate;
        notifyDataSetChanged();
    }


    private OnRankingItemClickListener mListener;

    public void setOnItemClickListener(OnRankingItemClickListener onItemClickListener){
        this.mListener = onItemClickListener;
    }

    public interface OnRankingItemClickListener{
        void onItemClick(int position, String date);
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rap_specialist_ranking_date, parent, false);
        return new RankingDateViewHolder(parent.getContext(),mViewHolder);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, final int position) {
        if (holder instanceof RankingDateViewHolder){
            RankingDateViewHolder dateViewHolder = (RankingDateViewHolder) holder;
            dateViewHolder.mDateTxt.setText(mDates.get(position));
            // Text color and background are only set while a selection exists.
            if (!TextUtils.isEmpty(mSelectedDate)){
                dateViewHolder.mDateTxt.setTextColor(mSelectedDate.equals(mDates.get(position))?Color.BLACK:Color.WHITE);
                // Resource id 0 removes the background, so only the selected row shows the gold
                // round shape.
                dateViewHolder.mDateTxt.setBackgroundResource(mSelectedDate.equals(mDates.get(position))? R.drawable.bg_rap_specialist_gold_round : 0);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    // position is fixed when the row is bound; with dates ["a","b","c"], tapping
                    // the second row calls onItemClick(1, "b").
                    mListener.onItemClick(position,mDates.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDates.size();
    }

    public class RankingDateViewHolder extends CommRecyclerViewHolder{
        public TextView mDateTxt;

        public RankingDateViewHolder(Context context, View itemView) {
            super(context, itemView);
            mDateTxt = (TextView)getView(R.id.layout_rap_specialist_ranking_date_txt);
        }
    }
}
