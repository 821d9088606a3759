/*
 * Shows the rows of an order detail screen, where each OrderDetailShowBean is either a label-value
 * line or an electronic ticket with a QR code. getItemViewType reads the bean's view type.
 * onCreateViewHolder inflates the matching layout into an OrderDetailViewHolder that remembers
 * that type, and onBindViewHolder uses the stored type to choose which fields to fill. Label-value
 * rows may carry their own colours, text sizes, divider and a click listener supplied by the bean.
 */
package com.melreto.social.main.ticket.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.ticket.beans.OrderDetailShowBean;
import com.melreto.social.main.ticket.beans.TicketQrCodeInfo;

import java.util.List;

public class OrderDetailAdapter extends CommRecyclerViewAdapter<OrderDetailShowBean> {
    /**
     * Only 2 is tested for; any other bean view type is shown as a normal label-value row.
     */
    public static final int VIEW_TYPE_ELECTRIC_NORMAL = 1;
    public static final int VIEW_TYPE_ELECTRIC_TICKET = 2;

    List<OrderDetailShowBean> mData;
    private Context mContext;

    public OrderDetailAdapter(Context context, List<OrderDetailShowBean> orderDetailShowBeans) {
        super(context, orderDetailShowBeans, R.layout.layout_order_detail_item);
        this.mContext = context;
        this.mData = orderDetailShowBeans;
    }

    /**
     * Has no body; binding lives in onBindViewHolder.
     */
    @Override
    public void convert(CommRecyclerViewHolder holder, OrderDetailShowBean orderDetailShowBean) {

    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so it is only ever 1 or 2.
        if (viewType == VIEW_TYPE_ELECTRIC_TICKET) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_electronic_ticket_item, parent, false);
            return new OrderDetailViewHolder(mContext, view, viewType);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_order_detail_item, parent, false);
            return new OrderDetailViewHolder(mContext, view, viewType);
        }
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder viewHolder, int position) {
        OrderDetailViewHolder holder = (OrderDetailViewHolder) viewHolder;
        final OrderDetailShowBean bean = mData.get(position);
        // Returns early, so the label-value code below never runs for a ticket row.
        if (holder.viewType == VIEW_TYPE_ELECTRIC_TICKET) {
            TicketQrCodeInfo codeInfo = bean.getmQrCodeInfo();
            // A ticket status of 1 shows the outdate image over the QR code; any other value hides
            // it.
            holder.ticket_qr_code_outdate.setVisibility(codeInfo.getTicketStatus() == 1 ?
                    View.VISIBLE : View.GONE);
            GlideImgManager.loadImage(mContext, codeInfo.getUrl(), holder.ticket_qr_code);
            holder.tv_ticket_id.setText(String.valueOf(codeInfo.getTicketSn()));
            return;
        }
        holder.tv_name.setText(bean.getName());
        // 0 means the bean set no colour; a non-zero value is taken as a colour resource id and
        // resolved through the context's resources.
        if (bean.getNameColor() != 0) {
            holder.tv_name.setTextColor(ColorStateList.valueOf(mContext.getResources().getColor(bean.getNameColor())));
        }
        // Likewise 0 keeps the layout's size; other values go to setTextSize, which reads them as
        // scaled pixels.
        if (bean.getNameSize() != 0) {
            holder.tv_name.setTextSize(bean.getNameSize());
        }
        holder.tv_value.setText(bean.getValue());
        if (bean.getValueColor() != 0) {
            holder.tv_value.setTextColor(ColorStateList.valueOf(mContext.getResources().getColor(bean.getValueColor())));
        }
        if (bean.getValueSize() != 0) {
            holder.tv_value.setTextSize(bean.getValueSize());
        }
        holder.divider_line.setVisibility(bean.isShowDividerLine() ? View.VISIBLE : View.GONE);
        holder.iv_more_action.setVisibility(bean.isHasMoreInfo() ? View.VISIBLE : View.GONE);
        // The handler asks the bean for its listener when clicked, so a listener set on the bean
        // after binding is still used.
        if (bean.isHasMoreInfo()) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getListener() != null) {
                        bean.getListener().onClick(v);
                    }
                }
            });
        } else {
            // Cleared so a recycled row that used to be clickable does not keep the previous
            // bean's handler.
            holder.rootView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a bean with view type 2 gets the ticket layout, and one with 0 or 5 gets
        // the normal layout.
        if (mData.get(position).getViewType() == VIEW_TYPE_ELECTRIC_TICKET) {
            return VIEW_TYPE_ELECTRIC_TICKET;
        } else {
            return VIEW_TYPE_ELECTRIC_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class OrderDetailViewHolder extends CommRecyclerViewHolder {
        @InjectView(id = R.id.tv_name)
        private TextView tv_name;
        @InjectView(id = R.id.tv_value)
        private TextView tv_value;
        @InjectView(id = R.id.divider_line)
        private View divider_line;
        @InjectView(id = R.id.iv_more_action)
        ImageView iv_more_action;
        @InjectView(id = R.id.ticket_qr_code)
        private ImageView ticket_qr_code;
        @InjectView(id = R.id.tv_ticket_id)
        private TextView tv_ticket_id;
        @InjectView(id = R.id.ticket_qr_code_outdate)
        private ImageView ticket_qr_code_outdate;

        View rootView;
        private int viewType;

        /**
         * viewType is stored because onBindViewHolder branches on it instead of asking
         * getItemViewType again.
         */
        public OrderDetailViewHolder(Context context, View itemView, int viewType) {
            super(context, itemView);
            this.rootView = itemView;
            this.viewType = viewType;
            ViewAnotationUtil.autoInjectAllField(this, itemView);
        }
    }
}
