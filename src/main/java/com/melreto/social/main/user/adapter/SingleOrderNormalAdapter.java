/*
 * Fills the rows of one order's item list, so every row reads the same MyOrderInfo. The isTransfer
 * flag switches each row between its resale fields (perform name, transfer price, cover) and its
 * goods fields (goods name, sale price, goods cover). The order's price unit picks the price
 * format, and its status picks the price color.
 */
package com.melreto.social.main.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.MyOrderInfo;
import com.melreto.social.bean.UserSingleOrderInfo;
import com.melreto.social.glidetolls.GlideImgManager;

/**
 * 订单中单品列表适配器
 */
public class SingleOrderNormalAdapter extends CommAdapter<UserSingleOrderInfo> {

    private static final String TAG = "SingleOrderNormalAdapter";

    private boolean isTransfer = false;
    MyOrderInfo info;

    /**
     * info is the order that owns every row; convert reads its price unit and its status for each
     * row.
     */
    public SingleOrderNormalAdapter(MyOrderInfo info, Context context, CustomGroup<UserSingleOrderInfo> data, int layoutId) {
        super(context, data, layoutId);
        this.info = info;
    }

    /**
     * @param isTransfer 该订单中的单品列表是否是转售的单品列表
     */
    public void setIsTransfer(boolean isTransfer) {
        this.isTransfer = isTransfer;
    }

    @Override
    public void convert(CommViewHolder holder, UserSingleOrderInfo singleOrderInfo) {
        holder.setText(R.id.tv_name, isTransfer ? singleOrderInfo.getPerformName() : singleOrderInfo.getGoodsName());
        holder.setText(R.id.tv_num, String.format(mContext.getString(R.string.user_my_order_item_num), singleOrderInfo.getNum()));
        // The unit "rmb", "gold" or "point" selects one of three format strings for the same
        // price. With any other unit, no branch sets the price text.
        if (this.info.getPricePer().equals("rmb")) {
            holder.setText(R.id.tv_price, String.format(mContext.getString(R.string.user_my_order_single_price_rmb), isTransfer ? singleOrderInfo.getTransferPrice() : singleOrderInfo.getSalePrice()));
        } else if (this.info.getPricePer().equals("gold")) {
            holder.setText(R.id.tv_price, String.format(mContext.getString(R.string.user_my_order_single_price_gold), isTransfer ? singleOrderInfo.getTransferPrice() : singleOrderInfo.getSalePrice()));
        } else if (this.info.getPricePer().equals("point")) {
            holder.setText(R.id.tv_price, String.format(mContext.getString(R.string.user_my_order_single_price_inte), isTransfer ? singleOrderInfo.getTransferPrice() : singleOrderInfo.getSalePrice()));
        }
        TextView priceTextView = holder.getView(R.id.tv_price);
        // Status 0 gets one fixed color and every other status gets the other. For example, status
        // 2 shows the second color.
        if (this.info.getOrderStatus() == 0) {
            priceTextView.setTextColor(Color.parseColor("#363E48"));
        } else {
            priceTextView.setTextColor(Color.parseColor("#ff383b"));
        }
        ImageView imageView = holder.getView(R.id.iv_pic);
        // The image source follows the same switch: the resale cover for transfers, the goods
        // cover otherwise.
        GlideImgManager.loadImage(mContext, isTransfer ? singleOrderInfo.getCover() : singleOrderInfo.getGoodsCoverPic(), imageView);
    }
}
