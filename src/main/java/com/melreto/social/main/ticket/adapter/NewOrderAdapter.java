/*
 * Binds a list of orders to rows of layout_new_order_item for a RecyclerView. onCreateViewHolder
 * inflates that row and wraps it in an OrderViewHolder. onBindViewHolder then fills the text
 * fields, picks which of the five action buttons show from the order's status code, loads the
 * cover image, and wires each button and the whole row to an OrderListActionListener. The listener
 * sits in one field set through setOrderActionListener and is read at click time, so it can be set
 * or swapped after rows are bound. The row count and every bound order come from the list handed
 * to the constructor.
 */
package com.melreto.social.main.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.ticket.beans.NewOrderInfo;

import java.util.List;

public class NewOrderAdapter extends CommRecyclerViewAdapter<NewOrderInfo> {
    /**
     * This is the same list instance passed to the base constructor, and getItemCount and
     * onBindViewHolder read it directly, so changes the owner makes to that list are what the rows
     * show.
     */
    private List<NewOrderInfo> mData;
    private Context mContext;
    /**
     * May stay null; every click handler checks it before calling.
     */
    private OrderListActionListener mOrderActionListener;

    /**
     * These codes are compared with getNowStatus() in onBindViewHolder, and a code not listed here
     * falls to the default branch.
     */
    private static final int ORDER_TYPE_CANCEL = 0;
    private static final int ORDER_TYPE_UNPAID = 10;
    private static final int ORDER_TYPE_UNRECEIVED = 30;
    private static final int ORDER_TYPE_DONE = 200;
    private static final int ORDER_TYPE_REFUNDING = 700;
    private static final int ORDER_TYPE_REFUND_SUCCEED = 720;
    private static final int ORDER_TYPE_REFUND_FAILED = 770;

    public NewOrderAdapter(Context context, List<NewOrderInfo> data) {
        super(context, data, R.layout.layout_new_order_item);
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Has no body; this adapter's binding is written in onBindViewHolder below.
     */
    @Override
    public void convert(CommRecyclerViewHolder holder, NewOrderInfo newOrderInfo) {

    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but without attaching, so the row gets layout params from the
        // RecyclerView, which does the attaching itself; viewType is ignored because every row
        // uses this one layout.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_new_order_item, parent, false);
        return new OrderViewHolder(mContext, convertView);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder baseHolder, int position) {
        // The cast holds because onCreateViewHolder builds nothing but OrderViewHolder.
        OrderViewHolder holder = (OrderViewHolder) baseHolder;
        // Declared final so the click listeners created below capture this row's order; each
        // rebind replaces those listeners, so a recycled row reports the order it now shows.
        final NewOrderInfo orderInfo = mData.get(position);
        holder.tv_order_number.setText(orderInfo.getOrderSn());
        holder.tv_name.setText(orderInfo.getEntityName());
        // order_time, order_place_name and order_price are format strings, and each has the
        // order's value substituted into its placeholder.
        holder.tv_time.setText(String.format(mContext.getString(R.string.order_time), orderInfo.getGroupTag()));
        holder.tv_address.setText(String.format(mContext.getString(R.string.order_place_name), orderInfo.getPlace()));
        holder.tv_price.setText(String.format(mContext.getString(R.string.order_price), orderInfo.get_orderLists()));
        holder.tv_total_price.setText(formatPrice(orderInfo.getOrderMoney()));
        //status
        switch (orderInfo.getNowStatus()) {
            // Each branch sets all five buttons, not only the ones it shows, because a recycled
            // holder still carries the visibility set for its previous order; for example an
            // unpaid order (10) shows pay and cancel, while status 30 shows confirm-receive and
            // logistics.
            case ORDER_TYPE_UNPAID:
                holder.btn_pay_order.setVisibility(View.VISIBLE);
                holder.btn_delete_order.setVisibility(View.GONE);
                holder.btn_confirm_recv.setVisibility(View.GONE);
                holder.btn_logistics.setVisibility(View.GONE);
                holder.btn_cancel_order.setVisibility(View.VISIBLE);
                holder.tv_order_status.setText(R.string.order_status_unpaid);
                break;
            case ORDER_TYPE_UNRECEIVED:
                holder.btn_pay_order.setVisibility(View.GONE);
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_delete_order.setVisibility(View.GONE);
                holder.btn_confirm_recv.setVisibility(View.VISIBLE);
                holder.btn_logistics.setVisibility(View.VISIBLE);
                holder.tv_order_status.setText(R.string.order_status_unreceived);
                break;
            case ORDER_TYPE_DONE:
                holder.btn_pay_order.setVisibility(View.GONE);
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_delete_order.setVisibility(View.VISIBLE);
                holder.btn_confirm_recv.setVisibility(View.GONE);
                holder.btn_logistics.setVisibility(View.GONE);
                holder.tv_order_status.setText(R.string.order_status_done);
                break;
            case ORDER_TYPE_CANCEL:
                holder.btn_pay_order.setVisibility(View.GONE);
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_delete_order.setVisibility(View.VISIBLE);
                holder.btn_confirm_recv.setVisibility(View.GONE);
                holder.btn_logistics.setVisibility(View.GONE);
                holder.tv_order_status.setText(R.string.order_status_close);
                break;
            // Refund failed (770) and refunding (700) hide every button and only change the status
            // text, while refund succeeded (720) keeps the delete button like done and cancelled
            // orders.
            case ORDER_TYPE_REFUND_FAILED:
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_pay_order.setVisibility(View.GONE);
                holder.btn_delete_order.setVisibility(View.GONE);
                holder.btn_confirm_recv.setVisibility(View.GONE);
                holder.btn_logistics.setVisibility(View.GONE);
                holder.tv_order_status.setText(R.string.order_status_refunding_failed);
                break;
            case ORDER_TYPE_REFUND_SUCCEED:
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_pay_order.setVisibility(View.GONE);
                holder.btn_delete_order.setVisibility(View.VISIBLE);
                holder.btn_confirm_recv.setVisibility(View.GONE);
                holder.btn_logistics.setVisibility(View.GONE);
                holder.tv_order_status.setText(R.string.order_status_refunding_succeed);
                break;
            case ORDER_TYPE_REFUNDING:
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_pay_order.setVisibility(View.GONE);
                holder.btn_delete_order.setVisibility(View.GONE);
                holder.btn_confirm_recv.setVisibility(View.GONE);
                holder.btn_logistics.setVisibility(View.GONE);
                holder.tv_order_status.setText(R.string.order_status_refunding);
                break;
            // Any status outside the seven constants hides all five buttons.
            default:
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_pay_order.setVisibility(View.GONE);
                holder.btn_delete_order.setVisibility(View.GONE);
                holder.btn_confirm_recv.setVisibility(View.GONE);
                holder.btn_logistics.setVisibility(View.GONE);
                break;
        }

        // Listeners are attached whatever the visibility; a GONE button cannot be tapped, so only
        // the buttons chosen above lead to a callback.
        holder.btn_pay_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOrderActionListener != null) {
                    mOrderActionListener.pay(orderInfo);
                }
            }
        });
        holder.btn_delete_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOrderActionListener != null) {
                    mOrderActionListener.deleteOrder(orderInfo);
                }
            }
        });
        holder.btn_confirm_recv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOrderActionListener != null) {
                    mOrderActionListener.confirmReceive(orderInfo);
                }
            }
        });
        holder.btn_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOrderActionListener != null) {
                    mOrderActionListener.cancelOrder(orderInfo);
                }
            }
        });
        holder.btn_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOrderActionListener != null) {
                    mOrderActionListener.checkLogistics(orderInfo);
                }
            }
        });
        // A fresh round-portrait config is built on every bind, with default_performance_icon set
        // as the fallback before the cover URL is loaded into iv_order_cover.
        GlideConfigInfo configInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT_ROUND, 5);
        configInfo.setDefaultImgRes(R.mipmap.default_performance_icon);
        GlideImgManager.loadImage(mContext, orderInfo.getCover(), holder.iv_order_cover, configInfo);
        // A tap on the row outside the buttons opens the order detail through enterOrderDetail.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOrderActionListener != null) {
                    mOrderActionListener.enterOrderDetail(orderInfo);
                }
            }
        });
    }

    /**
     * Used for the total price line; the string from getOrderMoney is inserted into format_price
     * as given, with no numeric formatting here.
     */
    private String formatPrice(String price) {
        return String.format(mContext.getString(R.string.format_price), price);
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size; there is no header or footer row.
        return mData.size();
    }

    class OrderViewHolder extends CommRecyclerViewHolder {
        @InjectView(id = R.id.tv_order_number)
        private TextView tv_order_number;
        @InjectView(id = R.id.tv_order_status)
        private TextView tv_order_status;
        @InjectView(id = R.id.tv_name)
        private TextView tv_name;
        @InjectView(id = R.id.tv_time)
        private TextView tv_time;
        @InjectView(id = R.id.tv_address)
        private TextView tv_address;
        @InjectView(id = R.id.iv_order_cover)
        private ImageView iv_order_cover;
        @InjectView(id = R.id.tv_price)
        private TextView tv_price;
        @InjectView(id = R.id.tv_number)
        private TextView tv_number;
        @InjectView(id = R.id.tv_total_price)
        private TextView tv_total_price;
        @InjectView(id = R.id.btn_pay_order)
        private Button btn_pay_order;
        @InjectView(id = R.id.btn_delete_order)
        private Button btn_delete_order;
        @InjectView(id = R.id.btn_confirm_recv)
        private Button btn_confirm_recv;
        @InjectView(id = R.id.btn_logistics)
        private Button btn_logistics;
        @InjectView(id = R.id.btn_cancel_order)
        private Button btn_cancel_order;

        View rootView;

        public OrderViewHolder(Context context, View itemView) {
            super(context, itemView);
            // Kept for the whole-row click handler set in onBindViewHolder.
            rootView = itemView;
            ViewAnotationUtil.autoInjectAllField(this, itemView);
        }
    }

    /**
     * Can be called before or after rows are bound, since each handler reads the field when
     * clicked.
     */
    public void setOrderActionListener(OrderListActionListener orderActionListener) {
        this.mOrderActionListener = orderActionListener;
    }

    /**
     * Each callback receives the NewOrderInfo of the tapped row; except enterOrderDetail, they are
     * reachable only from the buttons made visible for that row's status.
     */
    public interface OrderListActionListener {
        void pay(NewOrderInfo orderInfo);

        void deleteOrder(NewOrderInfo orderInfo);

        void cancelOrder(NewOrderInfo orderInfo);

        void confirmReceive(NewOrderInfo orderInfo);

        void checkLogistics(NewOrderInfo orderInfo);

        void enterOrderDetail(NewOrderInfo orderInfo);
    }
}
