/*
 * Adapts a list of orders into rows, each showing a state label, up to two action buttons,
 * shipping text, an item count with a total, and a nested list of the order's lines. getView
 * chooses what a row shows from several order fields (orderStatus, payStatus, nextAct,
 * shippingMethod, type, pricePer), applied in a fixed order where later steps override earlier
 * ones. Button and row clicks either open a web page through BaseH5Activity.startWeb with a
 * numeric code and the order id, or call httpPost to cancel or confirm an order. When a request
 * succeeds, the CancleOrderTask callback edits the shared mData list and calls
 * notifyDataSetChanged to redraw.
 */
package com.melreto.social.main.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.MyOrderInfo;
import com.melreto.social.customview.AllShowListView;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserOrderAllAdapterNew extends BaseAdapter {
    private static final String TAG = "UserOrderAllAdapter";
    Context mContext;
    /**
     * Holds the caller's list by reference, so removals made after a cancel or confirm also change
     * the caller's list; when it is null, getCount reports 0 rows.
     */
    List<MyOrderInfo> mData = null;
    /**
     * Read only by CancleOrderTask after a successful confirm: 1 keeps the order in the list and
     * moves it to nextAct 210, any other value removes it.
     */
    int type = 1;

    public UserOrderAllAdapterNew(Context context, List<MyOrderInfo> orders, int type) {
        super();
        this.mContext = context;
        this.mData = orders;
        this.type = type;
    }


    @Override
    public int getCount() {
        if (mData != null)
            return mData.size();
        return 0;
    }

    @Override
    public MyOrderInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell orders apart.
        return 0;
    }

    @Override
    public View getView(int position, View converView, ViewGroup arg2) {
        HolderView mHolder = null;// 既能复用，又能减少findViewById次数
        // Inflated without a parent; the holder is stored in the tag so a recycled row skips the
        // findViewById lookups.
        if (converView == null) {
            converView = View.inflate(mContext, R.layout.item_order_all, null);// 生成布局
            mHolder = new HolderView(converView);// 生成内部类
            converView.setTag(mHolder);
        } else {
            mHolder = (HolderView) converView.getTag();
        }
        final MyOrderInfo item = mData.get(position);
        // Status 0 shows the freeze label and greys out and disables both buttons; the else branch
        // must reset every one of these properties, because a recycled view may still carry a
        // frozen row's disabled, grey state.
        if (item.getOrderStatus() == 0) {
            mHolder.tv_freeze.setVisibility(View.VISIBLE);
            mHolder.tv_order_state.setText(mContext.getString(R.string.user_my_order_freeze));
            mHolder.tv_order_store.setTextColor(mContext.getResources().getColor(R.color.common_black_text_color));
            mHolder.tv_next_action.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mHolder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mHolder.tv_freeze.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mHolder.tv_cancle_order.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mHolder.tv_cancle_order.setEnabled(false);
            mHolder.tv_cancle_order.setBackgroundResource(R.drawable.bg_btn_focus_gray_solid);
            mHolder.tv_next_action.setBackgroundResource(R.drawable.bg_btn_focus_gray_solid);
            mHolder.tv_next_action.setEnabled(false);
        } else {
            mHolder.tv_freeze.setVisibility(View.GONE);
            mHolder.tv_order_store.setTextColor(mContext.getResources().getColor(R.color.common_black_text_color));
            mHolder.tv_next_action.setTextColor(mContext.getResources().getColor(R.color.common_black_text_color));
            mHolder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.tag_selected_text_color));
            mHolder.tv_cancle_order.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mHolder.tv_next_action.setBackgroundResource(R.drawable.bg_order_action_red);
            mHolder.tv_cancle_order.setBackgroundResource(R.drawable.bg_order_action_normal);
            mHolder.tv_cancle_order.setEnabled(true);
            mHolder.tv_next_action.setEnabled(true);
        }
        // Java matches case labels whatever their order, so default only takes payStatus values
        // not listed; 0, 10, 20 and unknown values all go to the nextAct branch, and only 30, 40
        // and 50 reach the refund branch.
        switch (item.getPayStatus()) {
            case 0:// "未申请退款/申请退款提交失败"
            case 10: // "退款申请已提交"
            case 20: // "退款申请已经通过"
            default:
                switch (item.getNextAct()) {
                    // The secondary button reads as cancel here; addCancleListener sends a cancel
                    // request only when nextAct is 10.
                    case 10:// 10 支付,
                        mHolder.tv_next_action.setVisibility(View.VISIBLE);
                        mHolder.tv_cancle_order.setVisibility(View.VISIBLE);
                        mHolder.tv_order_state.setText(R.string.user_my_order_wait_pay);
                        mHolder.tv_next_action.setText(R.string.user_my_order_to_pay);
                        mHolder.tv_cancle_order.setText(R.string.user_my_order_cancle_order);
                        break;
                    case 20:// 20 发货,
                        mHolder.tv_next_action.setVisibility(View.GONE);
                        mHolder.tv_cancle_order.setVisibility(View.GONE);
                        mHolder.tv_order_state.setText(R.string.user_my_order_already_pay);
                        break;
                    case 30://用户确认收货,
                        mHolder.tv_order_state.setText(R.string.user_my_order_already_send);
                        mHolder.tv_next_action.setVisibility(View.VISIBLE);
                        mHolder.tv_cancle_order.setVisibility(View.VISIBLE);
                        mHolder.tv_next_action.setText(R.string.user_my_order_conf_take);
                        // Shipping method 2 means no delivery, so the location button is hidden.
                        if (item.getShippingMethod() == 2) {//无配送
                            mHolder.tv_cancle_order.setVisibility(View.GONE);
                        } else {
                            mHolder.tv_cancle_order.setVisibility(View.VISIBLE);
                            mHolder.tv_cancle_order.setText(R.string.user_my_order_look_location);
                        }
                        break;
                    case 210://工作人员确认完成
                        mHolder.tv_order_state.setText(R.string.user_my_order_success);
                        mHolder.tv_next_action.setVisibility(View.VISIBLE);
                        mHolder.tv_cancle_order.setVisibility(View.VISIBLE);
                        mHolder.tv_next_action.setText(R.string.user_my_order_comment);
                        // Only type 1 orders get the comment button.
                        if (item.getType() != 1) {//1 普通商品
                            mHolder.tv_next_action.setVisibility(View.GONE);
                        }
                        if (item.getShippingMethod() == 2) {//无配送
                            mHolder.tv_cancle_order.setVisibility(View.GONE);
                        } else {
                            mHolder.tv_cancle_order.setVisibility(View.VISIBLE);
                            mHolder.tv_cancle_order.setText(R.string.user_my_order_look_location);
                        }
                        break;
                    case 220://用户评价完成
                        mHolder.tv_order_state.setText(R.string.user_my_order_success);
                        mHolder.tv_next_action.setVisibility(View.VISIBLE);
                        mHolder.tv_cancle_order.setVisibility(View.VISIBLE);
                        mHolder.tv_next_action.setText(R.string.user_my_order_comment_again);
                        if (item.getType() != 1) {//1 普通商品
                            mHolder.tv_next_action.setVisibility(View.GONE);
                        }
                        if (item.getShippingMethod() == 2) {//无配送
                            mHolder.tv_cancle_order.setVisibility(View.GONE);
                        } else {
                            mHolder.tv_cancle_order.setVisibility(View.VISIBLE);
                            mHolder.tv_cancle_order.setText(R.string.user_my_order_look_location);
                        }
                        break;
                    case 230://完成：System自动从220（用户评价完成）而来， 无交互
                        mHolder.tv_order_state.setText(R.string.user_my_order_success);
                        // Both shipping branches below hide the secondary button, so a 230 row
                        // shows no action buttons.
                        mHolder.tv_next_action.setVisibility(View.GONE);
                        mHolder.tv_cancle_order.setText(R.string.user_my_order_look_location);
                        if (item.getShippingMethod() == 2) {//无配送
                            mHolder.tv_cancle_order.setVisibility(View.GONE);
                        } else {
                            mHolder.tv_cancle_order.setVisibility(View.GONE);
                        }
                        break;
                }
                break;
            case 30://"退款申请处理中",
            case 40://"退款成功",
            case 50://"退款失败",
                // Refund states hide both buttons and only change the state text.
                mHolder.tv_next_action.setVisibility(View.GONE);
                mHolder.tv_cancle_order.setVisibility(View.GONE);
                if (item.getPayStatus() == 30) {//"退款申请处理中",
                    mHolder.tv_order_state.setText(R.string.user_my_order_handle_refund);
                } else if (item.getPayStatus() == 40) {//"退款成功",
                    mHolder.tv_order_state.setText(R.string.user_my_order_refund_success);
                } else if (item.getPayStatus() == 50) {//"退款失败",
                    mHolder.tv_order_state.setText(R.string.user_my_order_refund_failed);
                }
                break;
        }
        // Listeners are set again on every bind because a recycled view still holds the previous
        // row's listeners; they keep the position and read mData at click time.
        addNextActListener(mHolder.tv_next_action, position);
        addCancleListener(mHolder.tv_cancle_order, position);
        // Runs after the switch so a closed order (status 1) overrides any state text and buttons
        // chosen above.
        if (item.getOrderStatus() == 1) {//关闭
            mHolder.tv_order_state.setVisibility(View.VISIBLE);
            mHolder.tv_order_state.setText(mContext.getString(R.string.user_my_order_close));
            mHolder.tv_next_action.setVisibility(View.GONE);
            mHolder.tv_freeze.setVisibility(View.GONE);
            mHolder.tv_cancle_order.setVisibility(View.GONE);
        }
        // 订单类型信息
        if (item.getType() == 3){
            // Type 3 orders show no shipping text at all.
            mHolder.tv_send_style.setText("");
        }else {
            if (item.getShippingMethod() == 0) {//0,	这是配送方式(0 包邮 1 不包邮 2无配送)
                mHolder.tv_send_style.setText(String.format(mContext.getString(R.string.user_my_order_send_style), mContext.getString(R.string.user_my_order_send_free)));
            } else if (item.getShippingMethod() == 1) {//不包邮
                // The postage value is appended to the not-free label before it goes into the
                // format, e.g. a postage of 8 gives the label followed by 8.
                mHolder.tv_send_style.setText(String.format(mContext.getString(R.string.user_my_order_send_style), mContext.getString(R.string.user_my_order_send_unfree) + item.getPostage()));
            } else if (item.getShippingMethod() == 2) {//无需配送
                mHolder.tv_send_style.setText(String.format(mContext.getString(R.string.user_my_order_send_style), mContext.getString(R.string.user_my_order_send_no)));
            }
        }
        // getPricePer must not be null, since equals is called on it. The count passed to each
        // format is the number of entries in the order's list, not a summed quantity: two entries
        // and order money 30 gives the arguments (2, 30).
        if (item.getPricePer().equals("rmb")) {
            mHolder.tv_num_and_price.setText(String.format(mContext.getString(R.string.user_my_order_num_and_total), item.getList().size(), item.getOrderMoney()));
        } else if (item.getPricePer().equals("gold")) {
            mHolder.tv_num_and_price.setText(String.format(mContext.getString(R.string.user_my_order_num_and_total_gold), item.getList().size(), item.getOrderMoney()));
        } else if (item.getPricePer().equals("point")) {
            // Runs after the switch, so for point-priced orders that are not type 1 it hides the
            // next-action button unless nextAct is 10 or 30.
            if (item.getType() != 1 && item.getNextAct() != 10 && item.getNextAct() != 30) {//非普通商品只展示支付和收货按钮，其他隐藏
                mHolder.tv_next_action.setVisibility(View.GONE);
            }
            mHolder.tv_num_and_price.setText(String.format(mContext.getString(R.string.user_my_order_num_and_total_inte), item.getList().size(), item.getOrderMoney()));
        }
        // A new child adapter is built on every bind: type 1 uses the normal layout and shows the
        // entity name, type 3 uses the ticket adapter in transfer mode with the transfer icon, and
        // other types use the ticket adapter with an empty store name.
        if (item.getType() == 1) {
            mHolder.lv_order_all.setAdapter(new SingleOrderNormalAdapter(item, mContext, item.getList(), R.layout.item_order_child_normal));
            mHolder.tv_order_store.setText(item.getEntityName());
            mHolder.imgTypeTransfer.setVisibility(View.GONE);
        } else if (item.getType() == 3) {
            mHolder.imgTypeTransfer.setVisibility(View.VISIBLE);
            SingleOrderTicketAdapter mTranserAdapter = new SingleOrderTicketAdapter(item, mContext, item.getList(), R.layout.item_order_child_ticket);
            mTranserAdapter.setIsTransfer(true);
            mHolder.lv_order_all.setAdapter(mTranserAdapter);
            mHolder.tv_order_store.setText(R.string.order_type_thranfer);
        } else {
            mHolder.lv_order_all.setAdapter(new SingleOrderTicketAdapter(item, mContext, item.getList(), R.layout.item_order_child_ticket));
            mHolder.tv_order_store.setText("");
            mHolder.imgTypeTransfer.setVisibility(View.GONE);
        }
        // Row clicks open web page code 10 for the order, but do nothing for frozen orders; the
        // check uses the item captured at bind time.
        mHolder.lv_order_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (item.getOrderStatus() == 0) {
                    //冻结状况下，不可查看
                    return;
                }
                BaseH5Activity.startWeb(mContext, 10, item.getOrderId() + "");
            }
        });
        return converView;
    }

    /**
     * @Tittle 添加 下一步的监听
     */
    private void addNextActListener(View view, final int itemPosition) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextAct 10 opens web page 10, 30 sends a confirm request (httpPost type 2), 210
                // opens page 13 and 220 opens page 14; any other value does nothing.
                if (mData.get(itemPosition).getNextAct() == 10) {//10 支付
                    BaseH5Activity.startWeb(mContext, 10, mData.get(itemPosition).getOrderId() + "");
                } else if (mData.get(itemPosition).getNextAct() == 30) {//30 用户确认收货
                    httpPost(itemPosition, 2);
                } else if (mData.get(itemPosition).getNextAct() == 210) {//评论
                    BaseH5Activity.startWeb(mContext, 13, mData.get(itemPosition).getOrderId() + "");
                } else if (mData.get(itemPosition).getNextAct() == 220) {//重新评论
                    BaseH5Activity.startWeb(mContext, 14, mData.get(itemPosition).getOrderId() + "");
                }
            }
        });

    }

    /**
     * @Tittle 添加 取消订单/查看配送的监听
     */
    private void addCancleListener(View view, final int itemPosition) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextAct 10 sends a cancel request (httpPost type 1); any other value opens web
                // page 12 for the order.
                if (getItem(itemPosition).getNextAct() == 10) {
                    httpPost(itemPosition, 1);
                } else {//配送详情
                    BaseH5Activity.startWeb(mContext, 12, getItem(itemPosition).getOrderId() + "");
                }
            }
        });
    }

    /**
     * Caches the row's child views so each lookup runs once per inflated row.
     */
    class HolderView {
        TextView tv_order_store;
        TextView tv_order_state;
        TextView tv_num_and_price;
        TextView tv_next_action;
        TextView tv_cancle_order;
        TextView tv_send_style;
        TextView tv_freeze;
        AllShowListView lv_order_all;
        ImageView imgTypeTransfer;

        public HolderView(View view) {
            imgTypeTransfer = (ImageView) view.findViewById(R.id.img_type_transfer);
            tv_order_store = (TextView) view.findViewById(R.id.tv_order_store);
            tv_order_state = (TextView) view.findViewById(R.id.tv_order_state);
            tv_num_and_price = (TextView) view.findViewById(R.id.tv_num_and_price);
            tv_next_action = (TextView) view.findViewById(R.id.tv_next_action);
            tv_cancle_order = (TextView) view.findViewById(R.id.tv_cancle_order);
            tv_send_style = (TextView) view.findViewById(R.id.tv_send_style);
            tv_freeze = (TextView) view.findViewById(R.id.tv_freeze);
            lv_order_all = (AllShowListView) view.findViewById(R.id.lv_order_all);
        }
    }

    /**
     * The parameter type hides the field of the same name: 1 posts a cancel and 2 posts a confirm,
     * and any other value sends nothing. Both calls pass uid and token from the app instance and
     * reply to a CancleOrderTask whose flag equals this type.
     */
    public void httpPost(int position, int type) {
        if (type == 1) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            // The cancel request uses the key orderIds while the confirm request uses orderId; the
            // keys must match what each endpoint reads.
            params.put("orderIds", getItem(position).getOrderId());
            OkHttpManager.postAsyn("app2/order/cancel", params, new CancleOrderTask(type, mContext, position, 3, AutoType.class));
        } else if (type == 2) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("orderId", getItem(position).getOrderId());
            OkHttpManager.postAsyn("app2/order/confirm", params, new CancleOrderTask(type, mContext, position, 3, AutoType.class));
        }
    }

    /**
     * @Tittle 取消订单/确认收货网络请求
     * @ClassName: CancleOrderTask
     */
    private class CancleOrderTask extends ResultCallBack<AutoType> {
        /**
         * Mirrors the httpPost type: 1 for a cancel result, 2 for a confirm result.
         */
        int flag = 1;//1 cancle order 2 sing order
        int item = 0;
        MyOrderInfo order;

        public CancleOrderTask(int flag, Context context, int item,
                               int returnType, Class<AutoType> resultType) {
            super(context, returnType, resultType);
            this.item = item;
            // The order object is taken when the request is sent, so the callback acts on that
            // order even if positions have shifted since.
            this.order = getItem(item);
            this.flag = flag;
        }

        @Override
        protected void resultCallBack(JSONObject jsonObject) {
            // The superclass handler runs before this adapter updates its own list.
            super.resultCallBack(jsonObject);
            if (flag == 1) {
                ToastTool.showWhiteToast(mContext, R.string.cancle_order);
                // Removes the order captured when the request was sent, then refreshes the
                // list.
                mData.remove(order);
                notifyDataSetChanged();
            } else if (flag == 2) {
                ToastTool.showWhiteToast(mContext, R.string.sign_order_success);
                // This is the adapter's type field from its constructor, not the request flag.
                if (type == 1) {
                    // The order stays in the list but moves to the comment state (nextAct 210)
                    // with orderStatus 3, so its next bind shows the comment button.
                    order.setNextAct(210);
                    order.setOrderStatus(3);
                    notifyDataSetChanged();
                } else {
                    mData.remove(order);
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        protected void resultErrorCallBack(int error_code) {
            super.resultErrorCallBack(error_code);
            // Only a failed cancel shows its own toast; a failed confirm gets only the superclass
            // handling.
            if (flag == 1) {
                ToastTool.showWhiteToast(mContext, R.string.cancle_order_error);
            }
        }

        @Override
        protected void onfail() {
            super.onfail();
            // A network failure shows the same toast for both cancel and confirm requests.
            ToastTool.showWhiteToast(mContext, R.string.network_error);
        }
    }

}
