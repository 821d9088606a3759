/*
 * Shows one ticket order. onCreate reads the order id from the intent and asks the presenter for
 * the order, and the presenter's success callbacks store the result and rebuild a flat list of
 * rows that a single OrderDetailAdapter renders. constructOrderDetailInfo is the one place that
 * turns NewOrderDetailInfo, plus any loaded QR codes, into that list, and it also sets the status
 * header through showStatus. Unpaid orders get a per-second countdown posted to SingleHandler,
 * which is cancelled before each restart and in onDestroy. When the launching intent asks for it,
 * back navigation is redirected to the order list.
 */
package com.melreto.social.main.ticket.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.customview.MelreToTitleBar;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.ticket.adapter.OrderDetailAdapter;
import com.melreto.social.main.ticket.beans.NewOrderDetailInfo;
import com.melreto.social.main.ticket.beans.OrderDetailShowBean;
import com.melreto.social.main.ticket.beans.TicketQrCodeInfo;
import com.melreto.social.main.ticket.presenter.OrderDetailPresenter;
import com.melreto.social.main.ticket.views.INewOrderDetailView;
import com.melreto.social.utils.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 演出门票订单详情界面
 */
public class NewOrderDetailActivity extends BaseActivityEx implements INewOrderDetailView {

    @InjectView(id = R.id.title_bar)
    private MelreToTitleBar title_bar;
    @InjectView(id = R.id.count_down_area)
    private View count_down_area;
    @InjectView(id = R.id.tv_count_down_minites)
    private TextView tv_count_down_minites;
    @InjectView(id = R.id.tv_count_down_second)
    private TextView tv_count_down_second;
    @InjectView(id = R.id.tv_order_status)
    private TextView tv_order_status;
    @InjectView(id = R.id.tv_order_status_desp)
    private TextView tv_order_status_desp;
    /**
     * Set only in onRetrieveOrderDetailSucceed; the pay button, the customer-service dialog and
     * the QR-code callback all read it later, so each of them sees the most recent order.
     */
    private NewOrderDetailInfo mOrderDetailInfo;
    @InjectView(id = R.id.iv_order_cover)
    private ImageView iv_order_cover;
    @InjectView(id = R.id.tv_name)
    private TextView tv_name;
    @InjectView(id = R.id.tv_time)
    private TextView tv_time;
    @InjectView(id = R.id.tv_address)
    private TextView tv_address;
    @InjectView(id = R.id.price_vs_number)
    private TextView price_vs_number;
    @InjectView(id = R.id.recycler_veiw)
    private RecyclerView recycler_veiw;
    /**
     * Replaced wholesale by onRetrieveQrCodeListSucceed; its entries become rows only for
     * electronic tickets whose status is ORDER_TYPE_DONE.
     */
    private List<TicketQrCodeInfo> mQrCodeList = new ArrayList<>();
    /**
     * 代付款
     */
    private static final int ORDER_TYPE_UNPAID = 10;
    /**
     * 代发货/待收货
     */
    private static final int ORDER_TYPE_UNRECEIVED = 30;
    /**
     * 交易完成
     */
    public static final int ORDER_TYPE_DONE = 200;
    /**
     * 交易取消
     */
    private static final int ORDER_TYPE_CANCEL = 0;
    /**
     * 退款中
     */
    private static final int ORDER_TYPE_REFUNDING = 700;

    /**
     * 退款失败
     */
    private static final int ORDER_TYPE_REFUND_FAILED = 770;
    /**
     * 退款成功
     */
    private static final int ORDER_TYPE_REFUND_SUCCEED = 720;
    @InjectView(id = R.id.btn_pay_order)
    private Button btn_pay_order;
    @InjectView(id = R.id.contact_customer_service)
    private View contact_customer_service;
    /**
     * The same list instance is handed to the adapter in onCreate, so rows are changed in place
     * and then announced with notifyDataSetChanged instead of creating a new adapter.
     */
    private List<OrderDetailShowBean> mDataList = new ArrayList<>();
    private OrderDetailAdapter mAdapter;
    /**
     * Taken from the "returnToList" extra; when true, both the system back key and the title-bar
     * back button open NewOrderActivity instead of just closing this screen.
     */
    private boolean mReturnToList = false;
    private OrderDetailPresenter mPresenter;

    /**
     * Compared against OrderInfo.getTicketType: 1 builds the shipping or pickup rows, and 2 builds
     * the holder, phone, optional ID card and QR rows.
     */
    public static final int TICKET_TYPE_NORMAL = 1;
    public static final int TICKET_TYPE_ECLECTRIC = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_detail);
        // A missing "orderId" extra yields -1, and that value is still passed on to the presenter
        // unchanged.
        int orderId = getIntent().getIntExtra("orderId", -1);
        this.mReturnToList = getIntent().getBooleanExtra("returnToList", false);

        // mPresenter is assigned only inside getPresenter, so this call relies on getPresenter
        // having already run before this point.
        mPresenter.getOrderDetail(orderId);

        recycler_veiw.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new OrderDetailAdapter(this, mDataList);
        recycler_veiw.setAdapter(mAdapter);

        // Only in this mode is the title bar's back click routed through onBackPressed; otherwise
        // the title bar keeps whatever back handling it already has.
        if (this.mReturnToList) {
            title_bar.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the order list with "returnToMainpage" set and finishes this screen, so back goes
        // to the list rather than to whatever screen opened this one.
        if (mReturnToList) {
            Intent intent = new Intent(this, NewOrderActivity.class);
            intent.putExtra("returnToMainpage", true);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 联系客服
     */
    private void customService() {
        // Before the order detail arrives there is no service number to show, so the click is
        // ignored.
        if (mOrderDetailInfo == null) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.dialog_bond).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_service, null);
        TextView tv_phone_num = (TextView) view.findViewById(R.id.tv_phone_num);
        // Declared final so the click listener and the permission task below can capture the
        // number that was current when the dialog was built.
        final String phone = mOrderDetailInfo.getServiceTel();
        tv_phone_num.setText(String.format(getString(R.string.cs_telephone_text), phone));
        tv_phone_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials immediately instead of opening the dialer, which is why the
                // call is wrapped in a CALL_PHONE permission request and started from the task
                // passed in.
                applyPermission(Manifest.permission.CALL_PHONE, new BaseAppCompatActivity.PermissionTask() {
                    @Override
                    public void operate() {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                });
            }
        });
        // show runs the AlertDialog's own setup, which installs its default layout, so the custom
        // view is set afterwards to replace it.
        dialog.show();
        dialog.setContentView(view);
    }

    /**
     * 组装所需要的订单数据
     *
     * @param mOrderDetailInfo
     */
    private void constructOrderDetailInfo(NewOrderDetailInfo mOrderDetailInfo) {
        // Cleared first because this method runs again whenever QR codes arrive, and appending
        // without clearing would duplicate every row.
        mDataList.clear();
        final NewOrderDetailInfo.OrderInfo orderInfo = mOrderDetailInfo.getOrderInfo();

        //订单状态
        showStatus(mOrderDetailInfo);

        // The pay button is visible only for status 10; every other status hides it, and the
        // countdown also hides it once time runs out.
        if (orderInfo.getNowStatus() == ORDER_TYPE_UNPAID) {
            //付款按钮
            btn_pay_order.setVisibility(View.VISIBLE);
            btn_pay_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the activity field, not the parameter of the enclosing method (which
                    // shadows it), so the click uses whichever order was loaded most recently.
                    if (NewOrderDetailActivity.this.mOrderDetailInfo != null) {
                        ActivityUtils.startOrderToPay(NewOrderDetailActivity.this, NewOrderDetailActivity.this.mOrderDetailInfo.getOrderInfo().getOrderId());
                    }
                }
            });
        } else {
            btn_pay_order.setVisibility(View.GONE);
        }

        //联系客服
        contact_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customService();
            }
        });

        //图片
        GlideConfigInfo configInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT_ROUND, 5);
        configInfo.setDefaultImgRes(R.mipmap.default_performance_icon);
        GlideImgManager.loadImage(this, orderInfo.getCoverPicture(), iv_order_cover, configInfo);

        //演出名称
        tv_name.setText(orderInfo.getEntityName());

        //演出时间
        tv_time.setText(String.format(getString(R.string.order_time), orderInfo.getGroupTag()));

        //演出地点
        tv_address.setText(String.format(getString(R.string.order_place_name), orderInfo.getPlace() + "\n" + orderInfo.getPlaceAddress()));

        //票档及数量
        price_vs_number.setText(formatPriceVsNumber(mOrderDetailInfo));

        // In each section, the row with showDividerLine true is the one that closes the section,
        // so adding or removing rows means moving that flag as well.
        if (orderInfo.getTicketType() == TICKET_TYPE_NORMAL) {
            //实体票
            if (orderInfo.getShippingMethod() == 1 || orderInfo.getShippingMethod() == 0) {
                //快递
                mDataList.add(createOrderDetalShowBean(R.string.performance_order_deliver_info,
                        13,
                        R.color.color_b2b2b2,
                        getString(R.string.order_ticket_deliver_express),
                        13,
                        R.color.theme_yellow_new,
                        true));
                mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_receiver, orderInfo.getReceiver() + "    " + orderInfo.getMobile(), false));
                mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_receiver_address, orderInfo.getAddress(), true));
                // Tracking details appear only while the order is awaiting delivery (status 30);
                // other statuses show just the receiver and the address.
                if (orderInfo.getNowStatus() == ORDER_TYPE_UNRECEIVED) {
                    //显示快递信息
                    String deliverType = getString(R.string.no_shipping_info);
                    // With a tracking number the row shows the carrier plus that number and is
                    // tappable, opening a web page through BaseH5Activity.startWeb with type 12
                    // and the order id as a string; without one it shows the no_shipping_info text
                    // and nothing is tappable.
                    if (!TextUtils.isEmpty(orderInfo.getShippingSn())) {
                        //有简单的物流信息
                        OrderDetailShowBean bean = createOrderDetalShowBean(R.string.performance_order_detail_deliver_info, orderInfo.getShippingCompanyName() + "  " + orderInfo.getShippingSn(), true);
                        bean.setHasMoreInfo(true);
                        bean.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseH5Activity.startWeb(NewOrderDetailActivity.this, 12, String.valueOf(orderInfo.getOrderId()));
                            }
                        });
                        mDataList.add(bean);
                    } else {
                        //没有简单的物流信息
                        mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_deliver_info, deliverType, true));
                    }
                }
            } else if (orderInfo.getShippingMethod() == 2) {
                //自取
                mDataList.add(createOrderDetalShowBean(R.string.performance_order_deliver_info,
                        13,
                        R.color.color_b2b2b2,
                        getString(R.string.order_ticket_no_deliver),
                        13,
                        R.color.theme_yellow_new,
                        true));
                // Self-pickup (shipping method 2) lists time, place, description, receiver and
                // phone, and the phone row closes the section; shipping methods other than 0, 1
                // and 2 add no delivery rows at all.
                mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_time, orderInfo.getTakeTime(), false));
                mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_addr, orderInfo.getTakeAddress(), false));
                mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_desp, orderInfo.getTakeDesc(), false));
                mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_receiver, orderInfo.getReceiver(), false));
                mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_phone, orderInfo.getMobile(), true));

            }
        } else if (orderInfo.getTicketType() == TICKET_TYPE_ECLECTRIC) {
            //电子票
            mDataList.add(createOrderDetalShowBean(R.string.electric_tickets, 13, R.color.theme_yellow_new, null, 12, R.color.theme_yellow_new, true));
            mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_receiver, 15, R.color.common_dark_text_color_new, orderInfo.getReceiver(), 15, R.color.color_b2b2b2, false));
            // The phone row closes the section only when there is no ID card number; for example,
            // an empty card number gives true here and no card row, while a non-empty one gives
            // false here and the card row below carries the divider.
            mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_phone, 15, R.color.common_dark_text_color_new, orderInfo.getMobile(), 15, R.color.color_b2b2b2, TextUtils.isEmpty(orderInfo.getCardNo())));
            if(!TextUtils.isEmpty(orderInfo.getCardNo())){
                mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_id_card, 15, R.color.common_dark_text_color_new, orderInfo.getCardNo(), 15, R.color.color_b2b2b2, true));
            }
            // QR rows are added only for completed orders; for any other status, codes that are
            // already loaded stay in mQrCodeList but are not shown.
            if (orderInfo.getNowStatus() == ORDER_TYPE_DONE) {
                if (!mQrCodeList.isEmpty()) {
                    //显示二维码
                    for (int i = 0; i < mQrCodeList.size(); i++) {
                        OrderDetailShowBean bean = new OrderDetailShowBean();
                        // View type 2 rows carry only the QR info and no name or value, so the
                        // adapter has to render them with a separate layout.
                        bean.setViewType(2);
                        bean.setmQrCodeInfo(mQrCodeList.get(i));
                        mDataList.add(bean);
                    }
                }
            }

        }

        //费用信息
        mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_text, 13, R.color.color_b2b2b2, null, 0, 0, true));
        // The total price is turned into a string with String.valueOf, while postage, discount and
        // paid amount arrive as strings already; all four go through the same format_price
        // template.
        mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_price, formatPrice(String.valueOf(orderInfo.get_totalPrice())), false));

        //是实体票才有邮费
        if (orderInfo.getTicketType() == TICKET_TYPE_NORMAL && (orderInfo.getShippingMethod() == 1 || orderInfo.getShippingMethod() == 0)) {
            // Postage appears only for physical tickets sent by express (shipping method 0 or 1),
            // the same condition that builds the express rows above.
            mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_deliver_fess, formatPrice(orderInfo.getPostage()), false));
        }

        mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_discount, formatPrice(orderInfo.getCouponsMoney()), false));
        // The amount actually paid closes the fee section and is drawn at size 18 in the theme
        // yellow; its name size and colour are passed as 0.
        mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_real_price, 0, 0, formatPrice(orderInfo.getOrderMoney()), 18, R.color.theme_yellow_new, true));
        //订单信息
        mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_info, 13, R.color.color_b2b2b2, null, 0, 0, true));
        mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_no, orderInfo.getOrderSn(), false));

        // A positive pay time means the order was paid, so the pay-time row is added and closes
        // the section; otherwise the create-time row closes it.
        if (orderInfo.getPayTime() > 0) {
            mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_create_time, formatTime(orderInfo.getCreateTime()), false));
            String payTime = formatTime(orderInfo.getPayTime());
            mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_pay_time, payTime, true));
        } else {
            mDataList.add(createOrderDetalShowBean(R.string.performance_order_detail_create_time, formatTime(orderInfo.getCreateTime()), true));
        }
        // Called once after the whole list is rebuilt, so the adapter never redraws a partly
        // filled list.
        mAdapter.notifyDataSetChanged();
    }

    private CountDownRunnable mCountDownRunnable;

    /**
     * 启动计时
     *
     * @param remainingSeconds 剩余时间(秒)
     */
    private void startCountDown(long remainingSeconds) {
        // Cancels any countdown already posted, so that rebuilding the screen (for example after
        // QR codes arrive) never leaves two runnables ticking at once.
        stopCountDown();
        mCountDownRunnable = new CountDownRunnable(remainingSeconds);
        SingleHandler.getsInstance().post(mCountDownRunnable);
    }

    /**
     * 停止计时 当页面销毁时要停止
     */
    private void stopCountDown() {
        // Only removes pending callbacks and leaves the field set; calling it twice, or before any
        // countdown has started, is harmless.
        if (mCountDownRunnable != null) {
            SingleHandler.getsInstance().removeCallbacks(mCountDownRunnable);
        }
    }

    /**
     * 显示订单状态
     *
     * @param mOrderDetailInfo
     */
    private void showStatus(NewOrderDetailInfo mOrderDetailInfo) {
        // Sets up only the header views. Rows, buttons and the countdown's own end-of-time
        // handling are managed elsewhere.
        int orderStatus = mOrderDetailInfo.getOrderInfo().getNowStatus();
        switch (orderStatus) {
            case ORDER_TYPE_UNPAID:
                //等待付款
                startCountDown(mOrderDetailInfo.getOrderInfo().getRemainingTime());
                // For unpaid orders the countdown replaces the status title: the title text is set
                // but the view stays hidden, and the payment tip is shown below.
                count_down_area.setVisibility(View.VISIBLE);
                tv_order_status.setVisibility(View.GONE);
                tv_order_status.setText(R.string.order_status_unpaid);
                tv_order_status_desp.setText(R.string.pay_tips);
                tv_order_status_desp.setVisibility(View.VISIBLE);
                break;
            case ORDER_TYPE_DONE:
                //交易成功
                tv_order_status.setVisibility(View.VISIBLE);
                count_down_area.setVisibility(View.GONE);
                tv_order_status_desp.setVisibility(View.GONE);
                tv_order_status.setText(R.string.order_status_succeed);
                tv_order_status.setTextColor(getResources().getColor(R.color.theme_yellow_new));
                break;
            case ORDER_TYPE_UNRECEIVED:
                //等待发货/待收货
                count_down_area.setVisibility(View.GONE);
                tv_order_status.setVisibility(View.VISIBLE);
                tv_order_status_desp.setVisibility(View.GONE);
                tv_order_status.setText(R.string.order_status_unreceived);
                break;
            case ORDER_TYPE_CANCEL:
                //已取消
                tv_order_status.setVisibility(View.VISIBLE);
                count_down_area.setVisibility(View.GONE);
                tv_order_status.setText(R.string.order_status_has_been_canceld);
                tv_order_status_desp.setVisibility(View.VISIBLE);
                tv_order_status_desp.setText(R.string.order_status_close);
                break;
            case ORDER_TYPE_REFUNDING:
                //退款中
                tv_order_status.setVisibility(View.VISIBLE);
                count_down_area.setVisibility(View.GONE);
                tv_order_status_desp.setVisibility(View.GONE);
                tv_order_status.setText(R.string.order_status_refunding);
                break;
            case ORDER_TYPE_REFUND_FAILED:
                //退款失败
                tv_order_status.setVisibility(View.VISIBLE);
                count_down_area.setVisibility(View.GONE);
                tv_order_status_desp.setVisibility(View.GONE);
                tv_order_status.setText(R.string.order_status_refunding_failed);
                break;
            case ORDER_TYPE_REFUND_SUCCEED:
                //退款成功(已关闭)
                tv_order_status.setVisibility(View.VISIBLE);
                count_down_area.setVisibility(View.GONE);
                tv_order_status_desp.setVisibility(View.GONE);
                tv_order_status_desp.setText(R.string.order_status_close);
                tv_order_status.setText(R.string.order_status_refunding_succeed);
                break;
            // An unknown status hides the countdown and the description but leaves tv_order_status
            // with whatever visibility and text it already had.
            default:
                count_down_area.setVisibility(View.GONE);
                tv_order_status_desp.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the format_price string resource with the given amount; the amount is inserted exactly
     * as received, with no rounding or parsing.
     */
    private String formatPrice(String price) {
        return String.format(getString(R.string.format_price), price);
    }

    /**
     * 格式化票档及数据
     *
     * @return
     */
    private String formatPriceVsNumber(NewOrderDetailInfo newOrderDetailInfo) {
        List<NewOrderDetailInfo.OrderDetail> orderDetails = newOrderDetailInfo.getOrderDetail();
        // Returns null for a missing or empty detail list, and that null is passed straight to
        // price_vs_number.setText.
        if (orderDetails == null || orderDetails.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (NewOrderDetailInfo.OrderDetail detailInfo : orderDetails) {
            sb.append(String.format(getString(R.string.order_format_price_vs_number), detailInfo.getPrice(), detailInfo.getNum()));
            // Puts a newline after every entry except the last, so two price tiers give
            // "tierA\ntierB" with no trailing line break.
            if (orderDetails.indexOf(detailInfo) < (orderDetails.size() - 1)) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }


    /**
     * 格式化时间
     *
     * @param createTime
     * @return
     */
    private static String formatTime(long createTime) {
        // Turns epoch seconds into milliseconds and formats them in the device's default time
        // zone; for example, 60 becomes "1970-01-01 00:01:00" on a device set to UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(createTime * 1000));
    }


    /**
     * 创建订单详情列表项对象
     *
     * @param nameId
     * @param nameSize
     * @param nameColorId
     * @param value
     * @param valueSize
     * @param valueColorId
     * @param showDividerLine
     *
     * @return
     */
    private OrderDetailShowBean createOrderDetalShowBean(int nameId, int nameSize, int nameColorId, String value, int valueSize, int valueColorId, boolean showDividerLine) {
        // Builds the basic row first, then adds text sizes and colour resource ids; the
        // three-argument overload leaves these unset and uses whatever defaults
        // OrderDetailShowBean has.
        OrderDetailShowBean bean = createOrderDetalShowBean(nameId, value, showDividerLine);
        bean.setNameSize(nameSize);
        bean.setNameColor(nameColorId);
        bean.setValueColor(valueColorId);
        bean.setValueSize(valueSize);
        return bean;
    }

    /**
     * 创建订单详情列表项对象
     *
     * @param nameId
     * @param value
     * @param showDividerLine
     *
     * @return
     */
    private OrderDetailShowBean createOrderDetalShowBean(int nameId, String value, boolean showDividerLine) {
        // nameId must be a valid string resource, because getString resolves it here; the value is
        // stored as given, even when it is null.
        OrderDetailShowBean bean = new OrderDetailShowBean();
        bean.setName(getString(nameId));
        bean.setValue(value);
        bean.setShowDividerLine(showDividerLine);
        return bean;
    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter lazily and returns the same instance every time; this is the only
        // place mPresenter is assigned.
        if (mPresenter == null) {
            mPresenter = new OrderDetailPresenter();
        }
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        // Removes the pending countdown so that it stops updating this activity's views after the
        // activity is destroyed.
        stopCountDown();
        super.onDestroy();
    }

    @Override
    public void onRetrieveOrderDetailSucceed(NewOrderDetailInfo orderDetailInfo) {
        mOrderDetailInfo = orderDetailInfo;
        constructOrderDetailInfo(orderDetailInfo);
    }

    @Override
    public void onRetrieveOrderDetailFailed(int errcode, String message) {

    }

    @Override
    public void onRetrieveQrCodeListSucceed(List<TicketQrCodeInfo> ticketQrCodeInfos) {
        // Replaces the old codes rather than appending to them, then rebuilds all rows from the
        // stored order so the new QR rows appear in their place.
        this.mQrCodeList.clear();
        this.mQrCodeList.addAll(ticketQrCodeInfos);
        constructOrderDetailInfo(mOrderDetailInfo);
    }

    @Override
    public void onRetrieveQrCodeListFailed(int errcode, String message) {

    }

    /**
     * 计时器类
     */
    class CountDownRunnable implements Runnable {
        /**
         * 倒数秒数
         */
        private long countDownSeconds;

        public CountDownRunnable(long countDownSeconds) {
            this.countDownSeconds = countDownSeconds;
        }

        @Override
        public void run() {
            // When time runs out, the header switches to the cancelled look and the pay button is
            // hidden; the runnable does not repost itself, so the ticking stops here.
            if (countDownSeconds <= 0) {
                count_down_area.setVisibility(View.GONE);
                tv_order_status.setVisibility(View.VISIBLE);
                tv_order_status_desp.setVisibility(View.VISIBLE);
                tv_order_status_desp.setText(R.string.order_status_close);
                tv_order_status.setText(R.string.order_status_has_been_canceld);
                btn_pay_order.setVisibility(View.GONE);
                return;
            }

            // Splits the remaining seconds for display without zero padding; for example, 125
            // shows "2" and "5", and 65 shows "1" and "5".
            long minutes = countDownSeconds / 60;
            long seconds = countDownSeconds % 60;

            //显示时间
            tv_count_down_minites.setText(String.valueOf(minutes));
            tv_count_down_second.setText(String.valueOf(seconds));

            // Decrements before reposting, so a start value of N produces N+1 runs: N visible
            // ticks followed by the final run at zero.
            countDownSeconds -= 1;

            // Reposts itself roughly once a second on the shared handler; because run updates
            // views, that handler has to deliver callbacks on the main thread.
            SingleHandler.getsInstance().postDelayed(this, 1000);
        }
    }
}
