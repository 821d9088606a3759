/*
 * Binds each ticket or goods line of one order into a list row. Order-level settings come from the
 * MyOrderInfo given at construction, and line data comes from each UserSingleOrderInfo. convert
 * fills name, quantity, price, city and place, then branches on the order type to choose the
 * title. For types 2 and 4 it also turns second-based time strings into millisecond values for
 * DateUtil. setIsTransfer switches the whole adapter between normal and transfer name/price
 * fields, so it should be set before rows are bound.
 */
package com.melreto.social.main.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.MyOrderInfo;
import com.melreto.social.bean.UserSingleOrderInfo;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.utils.DateUtil;

public class SingleOrderTicketAdapter extends CommAdapter<UserSingleOrderInfo> {

    private static final String TAG = "SingleOrderNormalAdapter";

    /**
     * When true, rows show the perform name and the transfer price instead of the plain name and
     * price; it is read on every bind.
     */
    private boolean isTransfer;
    /**
     * Order-level data shared by all rows (price unit, order type, status); convert dereferences
     * it on every bind, so it must be non-null.
     */
    MyOrderInfo info;

    public SingleOrderTicketAdapter(MyOrderInfo info, Context mContext, CustomGroup<UserSingleOrderInfo> mData, int layoutId) {
        super(mContext, mData, layoutId);
        this.info = info;
    }

    public void setIsTransfer(boolean isTransfer) {
        this.isTransfer = isTransfer;
    }

    @Override
    public void convert(CommViewHolder holder, UserSingleOrderInfo userSingleOrderInfo) {
        // This title is provisional: order types 1 and 2 overwrite it below with the goods or
        // perform name.
        holder.setText(R.id.tv_name,isTransfer ? userSingleOrderInfo.getPerformName() : userSingleOrderInfo.getName());
        holder.setText(R.id.tv_num,String.format(mContext.getString(R.string.user_my_order_item_num),userSingleOrderInfo.getNum()));

        // The price unit only selects the format string; the same amount goes into each. A unit
        // other than these three leaves tv_price unchanged by this bind.
        if (info.getPricePer().equals("rmb")) {
            holder.setText(R.id.tv_price,String.format(mContext.getString(R.string.user_my_order_single_price_rmb),isTransfer ? userSingleOrderInfo.getTransferPrice() : userSingleOrderInfo.getPrice()));
        } else if (info.getPricePer().equals("gold")) {
            holder.setText(R.id.tv_price,String.format(mContext.getString(R.string.user_my_order_single_price_gold),isTransfer ? userSingleOrderInfo.getTransferPrice() : userSingleOrderInfo.getPrice()));
        } else if (info.getPricePer().equals("point")){
            holder.setText(R.id.tv_price,String.format(mContext.getString(R.string.user_my_order_single_price_inte),isTransfer ? userSingleOrderInfo.getTransferPrice() : userSingleOrderInfo.getPrice()));
        }

        holder.setText(R.id.tv_city, userSingleOrderInfo.getCity());
        holder.setText(R.id.tv_address, userSingleOrderInfo.getPlace());
        //当是商品的是后
        if (info.getType() == 1) {
            holder.setText(R.id.tv_name, userSingleOrderInfo.getGoodsName());
        } else if (info.getType() == 2) {
            holder.setText(R.id.tv_name, userSingleOrderInfo.getPerformName());
            long startTime = 0;
            long endTime = 0;

            // Times arrive as second counts in strings, and appending three zeros multiplies by
            // 1000, so "12" becomes 12000 ms. Null or empty strings (TextUtils.isEmpty covers
            // null), non-digit strings and values too long for a long all leave the value at 0.
            if(!TextUtils.isEmpty(userSingleOrderInfo.getStartTime()) && isNumeric(userSingleOrderInfo.getStartTime())){
                try {
                    startTime = Long.parseLong(userSingleOrderInfo.getStartTime()+"000");
                } catch (Exception e) {
                    //它还是为0
                }
            }
            if(!TextUtils.isEmpty(userSingleOrderInfo.getEndTime()) && isNumeric(userSingleOrderInfo.getEndTime())){
                try {
                    endTime = Long.parseLong(userSingleOrderInfo.getEndTime()+"000");
                } catch (Exception e) {
                    //它还是为0
                }
            }

            // Values under 1000 count as missing. With only an end time, the end is shown in the
            // start slot and the end slot is cleared; with both, the end is wrapped in the
            // end-time format string. An input of exactly "1" gives 1000, which matches none of
            // the four branches, so neither time view is set.
            if (startTime < 1000 && endTime > 1000) {
                holder.setText(R.id.tv_end_time, "");
                holder.setText(R.id.tv_start_time, DateUtil.getFormatStringOrderDate(endTime));
            } else if (startTime < 1000 && endTime < 1000) {
                holder.setText(R.id.tv_start_time, "");
                holder.setText(R.id.tv_end_time, "");
            } else if (startTime > 1000 && endTime < 1000) {
                holder.setText(R.id.tv_start_time, DateUtil.getFormatStringOrderDate(startTime));
                holder.setText(R.id.tv_end_time, "");
            } else if (startTime > 1000 && endTime > 1000) {
                holder.setText(R.id.tv_start_time, DateUtil.getFormatStringOrderDate(startTime));
                holder.setText(R.id.tv_end_time, String.format(mContext.getString(R.string.user_my_order_end_time), DateUtil.getFormatStringOrderDate(endTime)));
            }
        } else if (info.getType() == 3) {

        } else if (info.getType() == 4) {
            long startTime = 0;
            long endTime = 0;

            // Activities use the same second-to-millisecond conversion and display rules, reading
            // the activity start and end strings instead.
            if(!TextUtils.isEmpty(userSingleOrderInfo.getActivityTime()) && isNumeric(userSingleOrderInfo.getActivityTime())){
                try {
                    startTime = Long.parseLong(userSingleOrderInfo.getActivityTime()+"000");
                } catch (Exception e) {
                    //它还是为0
                }
            }
            if(userSingleOrderInfo.getActivityTimeEnd() !=null &&  !TextUtils.isEmpty(userSingleOrderInfo.getActivityTimeEnd())
                    && isNumeric(userSingleOrderInfo.getActivityTimeEnd())){
                try {
                    endTime = Long.parseLong(userSingleOrderInfo.getActivityTimeEnd()+"000");
                } catch (Exception e) {
                    //它还是为0
                }
            }

            if (startTime < 1000 && endTime > 1000) {
                holder.setText(R.id.tv_end_time, "");
                holder.setText(R.id.tv_start_time, DateUtil.getFormatStringOrderDate(endTime));
            } else if (startTime < 1000 && endTime < 1000) {
                holder.setText(R.id.tv_start_time, "");
                holder.setText(R.id.tv_end_time, "");
            } else if (startTime > 1000 && endTime < 1000) {
                holder.setText(R.id.tv_start_time, DateUtil.getFormatStringOrderDate(startTime));
                holder.setText(R.id.tv_end_time, "");
            } else if (startTime > 1000 && endTime > 1000) {
                holder.setText(R.id.tv_start_time, DateUtil.getFormatStringOrderDate(startTime));
                holder.setText(R.id.tv_end_time, String.format(mContext.getString(R.string.user_my_order_end_time), DateUtil.getFormatStringOrderDate(endTime)));
            }
        }

        TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
        // Status 0 gets one text colour and every other status gets the second.
        if (info.getOrderStatus() == 0) {
            tvPrice.setTextColor(Color.parseColor("#363E48"));
        } else {
            tvPrice.setTextColor(Color.parseColor("#ff383b"));
        }

        holder.setText(R.id.tv_address, userSingleOrderInfo.getPlace());
        ImageView imageView = (ImageView) holder.getView(R.id.iv_pic);
        GlideImgManager.loadImage(mContext, userSingleOrderInfo.getCover(), imageView);
    }

    /**
     * Returns true only when every character passes Character.isDigit. An empty string returns
     * true and a null one would throw, which is why every caller checks TextUtils.isEmpty first.
     */
    public boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
