/*
 * Lists performances in a RecyclerView, optionally preceded by a banner header. When the
 * constructor's loadBanner flag is true, position 0 is a header row holding a carousel and an
 * "all" view, and every later position maps to the data list shifted by one; otherwise positions
 * match the list directly. setBannerData copies banner images, jump urls and ids into the
 * adapter's own lists, and they are pushed into the carousel each time the header is bound. Item
 * taps and the "all" view go to a UserActionListener, and each item also gets a coloured status
 * badge from its ticket status.
 */
package com.melreto.social.main.ticket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.main.ticket.beans.PerformanceBean;

import java.util.ArrayList;
import java.util.List;

public class PerformanceAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    /**
     * These are compared against the holder's mViewType, which is fixed when the holder is
     * created.
     */
    static final int VIEW_TYPE_HEADER = 1;
    static final int VIEW_TYPE_ITEM = 2;
    /**
     * Set only in the constructor; getItemViewType, getItemCount and onBindViewHolder all rely on
     * it to account for the header at position 0.
     */
    private boolean mLoadBanner = false;
    private List<PerformanceBean> mData;
    private Context mContext;
    /**
     * Adapter-owned lists that setBannerData clears and refills; the caller's list objects are not
     * kept.
     */
    private List<String> mIds = new ArrayList<>();
    private List<String> mBannerImageUrls = new ArrayList<>();
    private List<String> mJumpUrls = new ArrayList<>();
    UserActionListener mUserAction;

    public PerformanceAdapter(Context context, List<PerformanceBean> data, boolean loadBanner) {
        this.mContext = context;
        this.mLoadBanner = loadBanner;
        this.mData = data;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_performance_header, parent, false);
            return new PerformanceViewHolder(mContext, itemView, viewType);
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_performance_item, parent, false);
        return new PerformanceViewHolder(mContext, itemView, viewType);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder baseHolder, int position) {
        PerformanceViewHolder holder = (PerformanceViewHolder) baseHolder;
        // The header is refilled from the three banner lists on every bind, so new banner data
        // appears once the header row is rebound.
        if (mLoadBanner && position == 0 && holder.mViewType == VIEW_TYPE_HEADER) {
            holder.carouse_view.setData(mBannerImageUrls);
            holder.carouse_view.setJumpUrls(mJumpUrls);
            holder.carouse_view.setIds(mIds);
            // The indicator shows only with two or more images.
            holder.carouse_view.showIndicator(mBannerImageUrls.size() > 1);
            holder.carouse_view.setOnBannerClickListener(new CarouselView.OnBannerClickListener() {
                @Override
                public void onItemClick(View view) {
                    // Reports a click event with a fixed id; the tapped view is not used.
                    PageEventReport.reportClickEvent(800000013);
                }
            });
            holder.all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUserAction != null) {
                        mUserAction.onAllClicked();
                    }
                }
            });
          
        } else if (holder.mViewType == VIEW_TYPE_ITEM) {
            // Steps past the header: with a banner, adapter position 1 reads mData.get(0) and
            // position 3 reads mData.get(2).
            if (mLoadBanner) {
                position --;
            }
            final PerformanceBean bean = mData.get(position);
            GlideConfigInfo configInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT_ROUND, 5);
            configInfo.setDefaultImgRes(R.mipmap.default_performance_icon);
            GlideImgManager.loadImage(mContext, bean.getCoverPicture(), holder.iv_cover, configInfo);
            holder.tv_name.setText(bean.getName());
            holder.tv_address.setText(bean.getAddress());
            holder.tv_price.setText(bean.getPriceDesc());
            String startTime = bean.getStartTime();
            String endTime = bean.getEndTime();
            // For example, start "19:30" and end "21:30" show as "19:30-21:30"; an empty or null
            // end time leaves just the start.
            String time = startTime;
            if (!TextUtils.isEmpty(endTime)) {
                time += "-" + endTime;
            }
            holder.tv_time.setText(time);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUserAction != null) {
                        mUserAction.onItemtClicked(bean);
                    }
                }
            });

            // any other status is shown as on sale
            int statusRes = R.string.ticket_status_selling;
            int status_resource = R.drawable.ticket_status_background_red;
            // Only 1, 2 and 4 change the badge: 1 gives the book text on purple, 2 the presell
            // text on orange, and 4 the done text on grey.
            switch (bean.getTicketStatus()) {
                case 1:
                    statusRes = R.string.ticket_status_book;
                    status_resource = R.drawable.ticket_status_background_purple;
                    break;
                case 2:
                    statusRes = R.string.ticket_status_presell;
                    status_resource = R.drawable.ticket_status_background_orange;
                    break;
                case 4:
                    statusRes = R.string.ticket_status_done;
                    status_resource = R.drawable.ticket_status_background_grey;
                    break;
            }
            // Text and background are both set on every bind, so a recycled badge does not keep
            // its old colour.
            holder.tv_status.setText(statusRes);
            holder.tv_status.setBackgroundResource(status_resource);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without a banner every position is an item row.
        if (mLoadBanner && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // With a banner the count is the list size plus the header, so 5 performances give 6 rows
        // and a null list still gives the single header row.
        if (mLoadBanner) {
            if (mData != null) {
              return mData.size() + 1;  
            }
            return 1;
        }
        return mData.size();
    }

    /**
     * One holder class serves both layouts; each bind branch reads only the fields that belong to
     * its own layout.
     */
    class PerformanceViewHolder extends CommRecyclerViewHolder {
        @InjectView(id = R.id.tv_name)
        TextView tv_name;
        @InjectView(id = R.id.tv_address)
        TextView tv_address;
        @InjectView(id = R.id.tv_time)
        TextView tv_time;
        @InjectView(id = R.id.iv_cover)
        ImageView iv_cover;
        @InjectView(id = R.id.tv_status)
        TextView tv_status;
        @InjectView(id = R.id.tv_price)
        TextView tv_price;
        @InjectView(id = R.id.carouse_view)
        CarouselView carouse_view;
        @InjectView(id = R.id.all)
        View all;
        @InjectView(id = R.id.search_view)
        View performance_search;

        int mViewType;
        View rootView;

        public PerformanceViewHolder(Context context, View itemView, int viewType) {
            super(context, itemView);
            this.mViewType = viewType;
            this.rootView = itemView;
            ViewAnotationUtil.autoInjectAllField(this, itemView);
        }
    }

    /**
     * Replaces the contents of the three banner lists but does not notify the RecyclerView, so the
     * header shows the new data when it is next bound.
     */
    public void setBannerData(List<String> imgUrls, List<String> jumpUrls, List<String> ids) {
        this.mBannerImageUrls.clear();
        this.mJumpUrls.clear();
        this.mIds.clear();
        this.mIds.addAll(ids);
        this.mBannerImageUrls.addAll(imgUrls);
        this.mJumpUrls.addAll(jumpUrls);
    }

    public void setUserActionListener(UserActionListener mUserAction) {
        this.mUserAction = mUserAction;
    }

    /**
     * onItemtClicked receives the tapped performance; onAllClicked fires from the header's "all"
     * view.
     */
    public interface UserActionListener {
        void onItemtClicked(PerformanceBean info);

        void onAllClicked();
    }
}
