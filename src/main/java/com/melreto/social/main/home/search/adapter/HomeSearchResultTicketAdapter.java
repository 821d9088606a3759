/*
 * Lists home-search ticket results in a RecyclerView, one SearchTicketBean per row, showing a
 * portrait cover, name, start time, venue and price range. setData replaces the list and addData
 * appends to it. Both accept null as no rows and refresh the whole list. onCreateViewHolder always
 * builds a SearchTicketHolder, which bindSearchTicketHolder fills, and row clicks go to an
 * optional OnClickTicketItemListener.
 */
package com.melreto.social.main.home.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.search.model.SearchTicketBean;
import com.melreto.social.utils.AppUtil;

import java.util.ArrayList;

/**首页搜索结果——票务适配器*/
public class HomeSearchResultTicketAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder>{
    /**
     * Created with the adapter, so getItemCount works before any data arrives. setData and addData
     * copy elements into it instead of keeping the caller's list.
     */
    private ArrayList<SearchTicketBean> mSearchTicketBeen  = new ArrayList<>();

    private OnClickTicketItemListener mOnClickTicketItemListener;

    /**
     * Clears first, so passing null empties the list.
     */
    public void setData(ArrayList<SearchTicketBean> searchTicketBeen) {
        mSearchTicketBeen.clear();
        if (searchTicketBeen != null) {
            mSearchTicketBeen.addAll(searchTicketBeen);
        }
        notifyDataSetChanged();
    }

    /**
     * A null batch adds nothing but still refreshes the list.
     */
    public void addData(ArrayList<SearchTicketBean> searchTicketBeen) {
        if (searchTicketBeen != null) {
            mSearchTicketBeen.addAll(searchTicketBeen);
        }
        notifyDataSetChanged();
    }

    /**
     * Checked for null at click time, so it can be set before or after binding.
     */
    public void setOnClickTicketItemListener(OnClickTicketItemListener onClickTicketItemListener) {
        mOnClickTicketItemListener = onClickTicketItemListener;
    }

    /**
     * Every view type inflates item_search_result_ticket.
     */
    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_ticket, parent, false);
        return new SearchTicketHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // Holders of any other class are left unbound.
        if(holder instanceof SearchTicketHolder) {
            bindSearchTicketHolder((SearchTicketHolder)holder, position);
        }
    }

    /**
     * The start time and the city place are inserted into format strings looked up from the
     * application context. The price range is shown exactly as the bean holds it.
     */
    private void bindSearchTicketHolder(SearchTicketHolder holder, final int position) {
        final SearchTicketBean ticketBean = mSearchTicketBeen.get(position);
        GlideImgManager.loadImage(holder.getContext(), ticketBean.getCoverPicture(), holder.mImageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
        holder.mContentTxt.setText(ticketBean.getName());
        holder.mTimeTxt.setText(AppUtil.getApplicationContext().getString(R.string.home_search_ticket_time, ticketBean.getStartTime()));
        holder.mLocationTxt.setText(AppUtil.getApplicationContext().getString(R.string.home_search_ticket_location, ticketBean.getCityPlace()));
        holder.mPriceTxt.setText(ticketBean.getPriceRange());

        // The bean and position are captured at bind time and passed unchanged to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickTicketItemListener != null) {
                    mOnClickTicketItemListener.onClickItem(ticketBean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSearchTicketBeen.size();
    }

    public interface OnClickTicketItemListener {
        void onClickItem(SearchTicketBean ticketBean, int position);
    }

    /**
     * Resolves its five views once in the constructor, so binding only assigns values.
     */
    public class SearchTicketHolder extends CommRecyclerViewHolder {
        public ImageView mImageView;
        public TextView mContentTxt;
        public TextView mTimeTxt;
        public TextView mLocationTxt;
        public TextView mPriceTxt;

        public SearchTicketHolder(Context context, View view) {
            super(context, view);
            mImageView = getView(R.id.item_search_ticket_img);
            mContentTxt = getView(R.id.item_search_ticket_content_txt);
            mTimeTxt = getView(R.id.item_search_ticket_time_txt);
            mLocationTxt = getView(R.id.item_search_ticket_location_txt);
            mPriceTxt = getView(R.id.item_search_ticket_price_txt);
        }
    }
}
