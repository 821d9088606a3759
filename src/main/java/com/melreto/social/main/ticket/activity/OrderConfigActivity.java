/*
 * Drives the ticket order confirmation screen. The caller passes a performance id, a JSON array of
 * selected tickets and a session label; the screen computes the ticket total, asks
 * OrderConfigPresenter for the order configuration and fills the view from the presenter
 * callbacks. The configuration decides paper versus electronic tickets and which delivery options
 * exist. For paper tickets the default address is fetched, and each address change triggers a
 * shipping quote. Addresses and coupons picked on other screens arrive through EventBus
 * subscribers, and every change to total, coupon or shipping goes through initNeedPay to recompute
 * the amount due; submitting validates the address or the typed contact details, then opens
 * payment or settles a zero-amount order directly.
 */
package com.melreto.social.main.ticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.AddressInfo;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.ticket.beans.CouponInfo;
import com.melreto.social.main.ticket.beans.CreateOrderSuccessEvent;
import com.melreto.social.main.ticket.beans.OrderConfigInfo;
import com.melreto.social.main.ticket.beans.OrderConfigReturnInfo;
import com.melreto.social.main.ticket.beans.SelectCoupousEvent;
import com.melreto.social.main.ticket.presenter.OrderConfigPresenter;
import com.melreto.social.main.ticket.views.IOrderConfigView;
import com.melreto.social.main.user.AddressListActivity;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view: each IOrderConfigView callback stores its result in a field and
 * re-renders the matching part of the form, while the class also handles clicks and the two
 * delivery radio buttons.
 */
public class OrderConfigActivity extends BaseActivityEx implements View.OnClickListener, RadioButton.OnCheckedChangeListener, IOrderConfigView {

    @InjectView(id = R.id.tv_perform_time)
    private TextView tvPerformTime;
    @InjectView(id = R.id.tv_perform_title)
    private TextView tvPerformTitle;
    @InjectView(id = R.id.tv_perform_price)
    private TextView tvPerformPrice;
    @InjectView(id = R.id.tv_perform_address)
    private TextView tvPerformAddress;
    @InjectView(id = R.id.layout_pick_up)
    private View layoutPickUp;
    @InjectView(id = R.id.layout_electric)
    private View layoutElectricTicket;
    @InjectView(id = R.id.layout_paper_ticket)
    private View layoutPaperTicket;
    @InjectView(id = R.id.tv_pick_time)
    private TextView tvPickTime;
    @InjectView(id = R.id.tv_pick_location)
    private TextView tvPickLocation;
    @InjectView(id = R.id.tv_pick_desc)
    private TextView tvPickDesc;
    @InjectView(id = R.id.tv_total_price)
    private TextView tvTotalPrice;
    @InjectView(id = R.id.img_perform_cover)
    private ImageView imgCover;
    @InjectView(id = R.id.layout_shipping)
    private View layoutShipping;
    @InjectView(id = R.id.layout_add_address)
    private View layoutAddAddress;
    @InjectView(id = R.id.layout_selected_address)
    private View layoutSelectAddress;
    @InjectView(id = R.id.tv_need_pay)
    private TextView tvNeedPay;

    //个人信息
    @InjectView(id = R.id.et_receiver)
    private EditText etReceiverName;
    @InjectView(id = R.id.et_receiver_mobile)
    private EditText etReceiverMobile;
    @InjectView(id = R.id.layout_id_card)
    private View layoutIdCard;
    @InjectView(id = R.id.et_receiver_id_card)
    private EditText etReceiverIdCard;
    //地址
    @InjectView(id = R.id.layout_address)
    private View layoutAddress;
    @InjectView(id = R.id.rbtn_pick_up)
    private RadioButton rbtnPickUp;
    @InjectView(id = R.id.rbtn_express)
    private RadioButton rbtnExpress;
    @InjectView(id = R.id.tv_submit)
    private TextView tvSubmit;
    @InjectView(id = R.id.layout_coupons)
    private View layoutCoupons;
    @InjectView(id = R.id.tv_coupon)
    private TextView tvConponPrice;
    @InjectView(id = R.id.layout_pick_info)
    private View layoutOnlyPick;
    @InjectView(id = R.id.tv_shipping)
    private TextView tvShipping;

    @InjectView(id = R.id.tv_receiver)
    private TextView tvAddressReveiver;
    @InjectView(id = R.id.tv_address)
    private TextView tvMyAddress;
    @InjectView(id = R.id.tv_default)
    private TextView tvIsDefault;

    /**
     * Created lazily by getPresenter and used from initView onward, so it has to exist before
     * initView runs.
     */
    private OrderConfigPresenter mPresenter;

    private int type = 1; //1纸质票 2电子票
    private int expressMethod = 1; //1邮寄 2自取
    private String ticketSeason;
    /**
     * Null until onGetOrderConfigSuccess; initShipping and initNeedPay check for null because
     * initNeedPay already runs from initTotalPrice before the configuration arrives.
     */
    private OrderConfigInfo orderConfigInfo;
    private int performId;
    /**
     * Parsed from the "tickets" extra; each element is read as an object with integer num and
     * price and a string ticketId.
     */
    private JSONArray ticketsJson;
    /**
     * JSON array string of the ticket ids, built in initTotalPrice and sent with both the coupon
     * query and the coupon list screen.
     */
    private String ticketIds;
    /**
     * Null means no address chosen yet; set from the default-address callback or from an
     * AddressInfo bus event.
     */
    private AddressInfo addressInfo;
    private boolean isNeedCard; //是否需要身份证
    /**
     * Sum of num times price over all tickets, accumulated once in initTotalPrice from its initial
     * 0.
     */
    private int totalPrice; //商品总价
    private String performPriceStr; //商品String 描述
    /**
     * Last quote from onGetShippingSuccess; stays 0 until an address has been quoted.
     */
    private int shipping; //运费
    private CouponInfo couponInfo;
    /**
     * Discount of the chosen coupon, reset to 0 whenever no coupon is set.
     */
    private int couponDiscount; //优惠券
    private int needPay; //需要付款

    /**
     * Registers on the bus before reading extras and building the view; getIntentData must run
     * before initView because initTotalPrice iterates the parsed ticket array.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_config);
        EventBus.getDefault().register(this);
        getIntentData();
        initView();
    }

    /**
     * Packs the three values under the keys getIntentData reads back; tickets must be a JSON array
     * string in the shape initTotalPrice expects.
     */
    public static void startOrderConfig(Context mContext, int performanceId, String tickets, String ticketSeason) {
        Intent intent = new Intent(mContext, OrderConfigActivity.class);
        intent.putExtra("performId", performanceId);
        intent.putExtra("tickets", tickets);
        intent.putExtra("ticketSeason", ticketSeason);
        mContext.startActivity(intent);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        ticketSeason = intent.getStringExtra("ticketSeason");
        // A missing performId extra becomes 0.
        performId = intent.getIntExtra("performId", 0);
        String strTickets = intent.getStringExtra("tickets");
        try {
            // A string that is not valid JSON is only logged, leaving ticketsJson null.
            ticketsJson = new JSONArray(strTickets);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the order blocks visible, shows the ticket total, starts the configuration request and
     * puts placeholder shipping and coupon text in place. Only the radio listeners are attached
     * here; address, coupon and submit listeners come later in initListener, so those views do
     * nothing until the configuration has loaded.
     */
    private void initView() {
        setBack();
        setHeadTitle(R.string.perform_order_config_title);
        // The layout's views of this screen start hidden; its last block is the old orders'.
        findViewById(R.id.layout_perform).setVisibility(View.VISIBLE);
        layoutCoupons.setVisibility(View.VISIBLE);
        tvTotalPrice.setVisibility(View.VISIBLE);
        tvSubmit.setVisibility(View.VISIBLE);
        findViewById(R.id.layout_old_order).setVisibility(View.GONE);
        initTotalPrice();
        mPresenter.getOrderConfigInfo(performId, ticketsJson);
        initDefault();
        //注册监听
        rbtnExpress.setOnCheckedChangeListener(this);
        rbtnPickUp.setOnCheckedChangeListener(this);
    }

    /**
     * Placeholders shown until results arrive: zero shipping and a zero discount.
     */
    private void initDefault() {
        tvShipping.setText("0" + getString(R.string.perform_ticket_price_unit));
        tvConponPrice.setText("- 0" + getString(R.string.perform_ticket_price_unit));
    }

    /**
     * Example: tickets [{num 2, price 180, ticketId "a"}, {num 1, price 280, ticketId "b"}] give
     * totalPrice 640, a two-line price text "180…x2…" and "280…x1…" with the newline only between
     * entries, and ticketIds ["a","b"]. needPay starts equal to the total before any coupon or
     * shipping is applied.
     */
    private void initTotalPrice() {
        try {
            performPriceStr = "";
            JSONArray jsonIdArray = new JSONArray();
            for (int i = 0; i < ticketsJson.length(); i++) {
                JSONObject object = ticketsJson.getJSONObject(i);
                // Integer arithmetic; an entry missing num, price or ticketId throws and stops the
                // loop, so needPay and ticketIds are not set.
                totalPrice += object.getInt("num") * object.getInt("price");
                performPriceStr += object.getInt("price") + getString(R.string.perform_ticket_price_unit) + "x"
                        + object.getInt("num") + getString(R.string.perform_ticket_unit) + (i == ticketsJson.length() - 1 ? "" : "\n");
                jsonIdArray.put(object.getString("ticketId"));
            }
            needPay = totalPrice;
            initNeedPay();
            ticketIds = jsonIdArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the same presenter on every call, creating it on the first one.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new OrderConfigPresenter();
        }
        return mPresenter;
    }

    /**
     * Drops the bus subscription taken in onCreate so events no longer reach a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starting point for the rest of the setup: everything that depends on ticket type and
     * delivery options waits for this callback.
     */
    @Override
    public void onGetOrderConfigSuccess(OrderConfigInfo info) {
        this.orderConfigInfo = info;
        initViewData();
    }

    @Override
    public void onGetOrderConfigFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
    }

    @Override
    public void onGetDefaultAddressSuccess(AddressInfo info) {
        this.addressInfo = info;
        onAddressInit();
    }

    @Override
    public void onGetDefaultAddressFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
    }

    @Override
    public void onGetUsefulCouponsSuccess(CouponInfo info) {
        this.couponInfo = info;
        initCoupons();
    }

    @Override
    public void onGetUsefulCouponsFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
    }

    /**
     * An order whose amount is 0 is settled through payFreeOrder and completed in
     * onPayFreeOrderSuccess; otherwise this screen closes, a CreateOrderSuccessEvent goes out on
     * the bus and the payment screen opens for the new order id.
     */
    @Override
    public void onSubmitOrderSuccess(OrderConfigReturnInfo info) {
        if (info.getOrderMoney() == 0) { //全免
            mPresenter.payFreeOrder(info.getOrdersId()); //调起支付
        } else {
            finish();
            EventBus.getDefault().post(new CreateOrderSuccessEvent());
            OrderToPayActivity.startOrderToPay(mContext, info.getOrdersId());
        }
    }

    @Override
    public void onSubmitOrderFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
    }

    /**
     * Answers the getShipping request sent from onAddressInit; the new fee updates the shipping
     * text and the amount due.
     */
    @Override
    public void onGetShippingSuccess(int shipping) {
        this.shipping = shipping;
        initShipping();
    }

    @Override
    public void onGetShippingFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
    }

    @Override
    public void onPayFreeOrderFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
    }

    /**
     * Same close-and-announce sequence as a paid order, but opens the order detail screen instead
     * of payment.
     */
    @Override
    public void onPayFreeOrderSuccess(int orderId) {
        finish();
        EventBus.getDefault().post(new CreateOrderSuccessEvent());
        ActivityUtils.startOrDerDetail(mContext, orderId, true);
    }

    /**
     * Order matters: type and isNeedCard are set before initType reads them, and initPerformData
     * ends in initShippingMethod, which may check a radio button and so re-enter onCheckedChanged.
     * Only paper tickets request the default address; coupons are queried with the same total and
     * ticket ids the coupon list later receives.
     */
    private void initViewData() {
        type = orderConfigInfo.getType();
        isNeedCard = orderConfigInfo.isNeedCard();
        initType(); //1纸质票 2电子票
        initPerformData(); //演出信息
        if (type == 1) { //纸质票
            mPresenter.getDefaultAddress(); //获取默认收货地址
        }
        mPresenter.getUsefulCoupons(performId, totalPrice, ticketIds); //可用优惠券信息
        initListener();
    }

    private void initListener() {
        layoutAddAddress.setOnClickListener(this);
        layoutSelectAddress.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        layoutCoupons.setOnClickListener(this);
        tvPerformAddress.setOnClickListener(this);
    }

    /**
     * Fills the performance summary: total price, pick-up details, title, cover image with a
     * fallback icon, session label, per-ticket price lines, and venue with its address on a second
     * line.
     */
    private void initPerformData() {
        tvTotalPrice.setText(totalPrice + getString(R.string.perform_ticket_price_unit));
        tvPickTime.setText(orderConfigInfo.getTakeTime());
        tvPickLocation.setText(orderConfigInfo.getTakeAddress());
        tvPickDesc.setText(orderConfigInfo.getTakeDesc());
        tvPerformTitle.setText(orderConfigInfo.getName());
        GlideConfigInfo glideInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT);
        glideInfo.setDefaultImgRes(R.mipmap.default_performance_icon);
        GlideImgManager.loadImage(mContext, orderConfigInfo.getCoverPicture(), imgCover, glideInfo);
        tvPerformTime.setText(getString(R.string.perform_order_config_time_front) + ticketSeason);
        tvPerformPrice.setText(performPriceStr);
        tvPerformAddress.setText(orderConfigInfo.getPlace() + "\n" + orderConfigInfo.getAddress());
        initShippingMethod();
    }

    /**
     * Electronic tickets show the pick-up block, hide address and shipping, and show the ID card
     * field only when the configuration asks for it. Paper tickets hide the ID card field first
     * and let initExpressMerhod decide the rest from the current delivery method. Any other type
     * changes nothing.
     */
    private void initType() {
        if (type == 1) {
            layoutPaperTicket.setVisibility(View.VISIBLE);
            layoutElectricTicket.setVisibility(View.GONE);
            layoutIdCard.setVisibility(View.GONE);
            initExpressMerhod();
        } else if (type == 2) {
            layoutPaperTicket.setVisibility(View.GONE);
            layoutElectricTicket.setVisibility(View.VISIBLE);
            layoutPickUp.setVisibility(View.VISIBLE);
            layoutIdCard.setVisibility(isNeedCard ? View.VISIBLE : View.GONE);
            layoutOnlyPick.setVisibility(View.GONE);
            layoutAddress.setVisibility(View.GONE);
            layoutShipping.setVisibility(View.GONE);
        }
    }

    /**
     * The shipping method string is tested by substring: containing "0" or "1" shows and checks
     * the express button, and the pick-up button is shown only if "2" is present. Example: "1,2"
     * shows both with express checked; "2" hides express and checks pick-up. Checking a button
     * that was unchecked runs onCheckedChanged, which updates expressMethod.
     */
    private void initShippingMethod() {
        String shippingMethodStr = orderConfigInfo.getShippingMethod();
        // 1：邮寄（默认值） 2：自取
        if (shippingMethodStr.contains("0")) {
            rbtnExpress.setVisibility(View.VISIBLE);
            rbtnExpress.setChecked(true);
            rbtnPickUp.setVisibility(shippingMethodStr.contains("2") ? View.VISIBLE : View.GONE);
        } else if (shippingMethodStr.contains("1")) {
            rbtnExpress.setVisibility(View.VISIBLE);
            rbtnExpress.setChecked(true);
            rbtnPickUp.setVisibility(shippingMethodStr.contains("2") ? View.VISIBLE : View.GONE);
        } else {
            rbtnExpress.setVisibility(View.GONE);
            rbtnPickUp.setVisibility(shippingMethodStr.contains("2") ? View.VISIBLE : View.GONE);
            rbtnPickUp.setChecked(true);
        }
    }

    /**
     * Shows receiver and mobile separated by spaces, the region fields and street joined without
     * separators, and the default label only when getIsDefault is 1.
     */
    private void initSelectedAddress() {
        tvAddressReveiver.setText(addressInfo.getReceiver() + "   " + addressInfo.getMobile());
        tvMyAddress.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getCountry() + addressInfo.getAddress());
        tvIsDefault.setText(addressInfo.getIsDefault() == 1 ? getString(R.string.address_default) : "");
    }

    /**
     * Mail delivery shows the address and shipping blocks and hides pick-up and the ID card field;
     * self pick-up reverses that and shows the ID card field only when required. Shipping text and
     * amount due are refreshed in both cases.
     */
    private void initExpressMerhod() {
        if (expressMethod == 1) {
            layoutAddress.setVisibility(View.VISIBLE);
            layoutPickUp.setVisibility(View.GONE);
            layoutIdCard.setVisibility(View.GONE);
            layoutShipping.setVisibility(View.VISIBLE);
        } else if (expressMethod == 2) {
            layoutAddress.setVisibility(View.GONE);
            layoutPickUp.setVisibility(View.VISIBLE);
            layoutOnlyPick.setVisibility(View.VISIBLE);
            layoutIdCard.setVisibility(isNeedCard ? View.VISIBLE : View.GONE);
            layoutShipping.setVisibility(View.GONE);
        }
        initShipping();
    }

    /**
     * Only mail delivery updates the shipping text: "0" in the shipping method means free
     * shipping; otherwise the text stays blank until an address is chosen, then shows the quoted
     * fee, or the free label when the fee is 0.
     */
    private void initShipping() {
        if (expressMethod == 1) { //邮寄
            if (orderConfigInfo != null && orderConfigInfo.getShippingMethod().contains("0")) { //免运费
                tvShipping.setText(R.string.perform_order_config_no_shipping);
            } else {
                if (addressInfo == null) { //未选择收货地址
                    tvShipping.setText("");
                } else { //已选收货地址
                    tvShipping.setText(shipping == 0 ? getString(R.string.perform_order_config_no_shipping) : shipping + getString(R.string.perform_ticket_price_unit));
                }
            }
        }
        // Runs for every delivery method so the amount due follows each change.
        initNeedPay();
    }

    /**
     * Selects the text shown when no coupon is set: the first time it reads as no coupons
     * available, afterwards as a coupon not being used.
     */
    private boolean firstInitCoupon = true;

    /**
     * Reached both from the coupon query and from a coupon picked on the list screen; a null
     * coupon clears the discount.
     */
    private void initCoupons() {
        if (couponInfo == null) {//未使用优惠券
            tvConponPrice.setText(firstInitCoupon ? R.string.perform_order_config_no_coupons_hint : R.string.perform_order_config_donot_use_coupons_hint);
            firstInitCoupon = false;
            couponDiscount = 0;
            initNeedPay();
            return;
        }
        couponDiscount = couponInfo.getDiscount();
        tvConponPrice.setText("- " + couponDiscount + getString(R.string.perform_ticket_price_unit));
        initNeedPay();
        firstInitCoupon = false;
    }

    /**
     * With an address, its details are shown and a shipping quote is requested for its province,
     * answered in onGetShippingSuccess.
     */
    private void onAddressInit() {
        if (addressInfo == null) {//未选择地址
            layoutAddAddress.setVisibility(View.VISIBLE);
            layoutSelectAddress.setVisibility(View.GONE);
        } else { //已选地址
            layoutAddAddress.setVisibility(View.GONE);
            layoutSelectAddress.setVisibility(View.VISIBLE);
            initSelectedAddress();
            mPresenter.getShipping(performId, addressInfo.getProvince());
        }
    }

    /**
     * The discount is taken off the ticket total and clamped at 0, then shipping is added only for
     * paper tickets sent by mail when the shipping method contains "1". Example: total 640 and
     * discount 700 give 0; with shipping 12 and method "1,2" the amount due is 12. The result is
     * shown as a bare number.
     */
    private void initNeedPay() {
        int totalPay = totalPrice - couponDiscount;
        if (totalPay < 0) {
            totalPay = 0;
        }
        if (type == 1 && (expressMethod == 1 && orderConfigInfo != null && orderConfigInfo.getShippingMethod().contains("1"))) {
            needPay = totalPay + shipping;
        } else {
            needPay = totalPay;
        }
        tvNeedPay.setText("" + needPay);
    }

    /**
     * Receives any AddressInfo posted on the default bus while this screen is registered, on the
     * main thread, and treats it as the chosen address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAddressEvent(AddressInfo event) {
        this.addressInfo = event;
        onAddressInit();
    }

    /**
     * Takes the coupon carried by the event, which may be null, and recomputes discount and amount
     * due.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCouponEvent(SelectCoupousEvent event) {
        this.couponInfo = event.getCouponInfo();
        initCoupons();
    }

    /**
     * The address list opens with the isFromOrderConfig flag whether or not an address is already
     * shown; the coupon list gets the same total and ticket ids as the first coupon query.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_add_address:
            case R.id.layout_selected_address:
                Intent intent = new Intent(mContext, AddressListActivity.class);
                intent.putExtra("isFromOrderConfig", true);
                startActivity(intent);
                break;
            case R.id.layout_coupons:
                CouponsListActivity.startCouponsListActivity(mContext, true, performId, totalPrice, ticketIds);
                break;
            case R.id.tv_submit:
                handleSubmit();
                break;
        }
    }

    /**
     * Paper tickets by mail need a chosen address and send only its id; every other case sends the
     * typed name, phone and ID card. Checks run in order and stop at the first failure with a
     * toast: empty name, empty phone, phone format, then a missing ID card only when isNeedCard is
     * set. A couponId of -1 means no coupon.
     */
    private void handleSubmit() {
        int couponId = couponInfo == null ? -1 : couponInfo.getId();
        String username = null;
        String contact = null;
        String idcard = null;
        String addId = null;
        if (type == 1 && expressMethod == 1) { //提交地址相关信息
            if (addressInfo == null) {
                ToastTool.showShort(mContext, R.string.perform_order_config_hint_address_null);
                return;
            }
            addId = addressInfo.getAddressId();
        } else { //提交个人信息
            username = etReceiverName.getText().toString().trim();
            contact = etReceiverMobile.getText().toString().trim();
            idcard = etReceiverIdCard.getText().toString().trim();
            if (username.isEmpty()) {
                ToastTool.showShort(mContext, R.string.perform_order_config_hint_name_null);
                return;
            }
            if (contact.isEmpty()) {
                ToastTool.showShort(mContext, R.string.perform_order_config_hint_phone_null);
                return;
            }
            if (!BasicTool.isCellphone(contact)) {
                ToastTool.showShort(mContext, R.string.perform_order_config_hint_format_wrong);
                return;
            }
            if (isNeedCard && TextUtils.isEmpty(idcard)) {
                ToastTool.showShort(mContext, R.string.perform_order_config_hint_id_card_null);
                return;
            }
        }
        mPresenter.submitOrder(performId, addId, expressMethod, username, contact, ticketsJson, couponId, idcard);
    }


    /**
     * Unchecks are ignored, so only a button becoming checked changes expressMethod. Electronic
     * tickets keep the new value without re-laying out the form.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        if (compoundButton.getId() == R.id.rbtn_express) {
            expressMethod = 1;
        } else if (compoundButton.getId() == R.id.rbtn_pick_up) {
            expressMethod = 2;
        }
        if (type == 1) { //纸质票相关处理
            initExpressMerhod();
        }
    }

}
