/*
 * Shows a confirmation page for buying a listed ticket, lets the buyer pick a delivery address and
 * payment method, creates the order and hands it to payment. On start it fills the ticket and
 * seller details from the SellingTicketInfo passed under the "data" extra, then requests the
 * user's address list and preselects the default address. Choosing another address goes through
 * AddressListActivity and returns in onActivityResult. Submitting creates the order only after the
 * pay-password, address and agreement checks pass. The order reply then starts WeChat, Alipay or
 * wallet payment depending on which radio button is checked.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AddressInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.SellingTicketInfo;
import com.melreto.social.main.ticket.CapitalPayActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.paytool.ThirdPayActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ViewTools;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MySellingTicketConfigOrderActivity extends ThirdPayActivity implements View.OnClickListener {
    private TextView tvSellerName;
    private TextView tvSellerMobile;
    private TextView tvNeedPay;//实际支付
    private TextView tvTicketPrice;//票的价格
    private RadioButton rbAlipay;//支付宝支付
    private RadioButton rbWechatPay;//微信支付
    private RadioButton rbCapitalPay;
    private TextView tvNum; //购买数量
    private TextView tvShowName; // 演出名称
    private TextView tvShowTime; //演出时间
    private TextView tvShowPlace; //演出地点
    private TextView tvTicketSit; //演出座位
    private LinearLayout linSeller; //卖票人信息
    private TextView tvBuyerName; //收货人名
    private TextView tvBuyerMobile; //收货人电话
    private TextView tvBuyerAddress; //收货人地址
    private TextView tvSubmit;
    private CheckBox checkBox; //协议
    private EditText etMessage;//留言
    private TextView tvMsgHint;
    private RelativeLayout layoutAddress;
    /**
     * Read from the launching intent in initView; initData, the order request and the wallet
     * payment amount all dereference it, so the activity cannot work without the "data" extra.
     */
    private SellingTicketInfo sellInfo;
    /**
     * Null until an address is loaded or picked, and reset to null when no default exists; onClick
     * refuses to submit while it is null.
     */
    private String addressId;//用于提交的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_config);
        pageType = 1;
        initView();
    }

    private void initView(){
        // Must be read before initData runs further down, since initData fills every ticket field
        // from it.
        sellInfo = (SellingTicketInfo) getIntent().getSerializableExtra("data");
        setBack();
        setHeadTitle(R.string.selling_order_config_title);
        checkBox = (CheckBox) findViewById(R.id.cbox_protocol);
        etMessage = (EditText) findViewById(R.id.et_message);
        tvMsgHint = (TextView) findViewById(R.id.tv_message_hint);
        tvNum = (TextView) findViewById(R.id.tv_ticket_num);
        tvShowName = (TextView) findViewById(R.id.tv_show_name);
        tvShowTime = (TextView) findViewById(R.id.tv_show_time);
        tvShowPlace = (TextView) findViewById(R.id.tv_show_place);
        linSeller = (LinearLayout) findViewById(R.id.lin_seller);
        tvTicketPrice = (TextView) findViewById(R.id.tv_ticket_price);
        tvTicketSit = (TextView) findViewById(R.id.tv_show_ask_sit);
        layoutAddress = (RelativeLayout) findViewById(R.id.layout_address);

        tvBuyerName = (TextView) findViewById(R.id.tv_buyer_name);
        tvBuyerMobile = (TextView) findViewById(R.id.tv_buyer_mobile);
        tvBuyerAddress = (TextView) findViewById(R.id.tv_buyer_address);
        // 支付方式选择按钮
        rbAlipay = (RadioButton) findViewById(R.id.rb_alipay);
        rbWechatPay = (RadioButton) findViewById(R.id.rb_wechat_pay);
        rbCapitalPay = (RadioButton) findViewById(R.id.rb_capital_pay);
        linSeller.setVisibility(View.VISIBLE);
        tvSellerName = (TextView) findViewById(R.id.tv_seller_name);
        tvSellerMobile = (TextView) findViewById(R.id.tv_seller_phone);
        tvNeedPay = (TextView) findViewById(R.id.tv_need_pay);
        tvSubmit = (TextView) findViewById(R.id.tv_pay_now);
        // Runs only after all views above are looked up, because it writes into them.
        initData();
        tvSubmit.setOnClickListener(this);
        layoutAddress.setOnClickListener(this);
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the hint label visible only while the message box is empty, e.g. typing
                // one character hides it and deleting it shows it again.
                if (s.length() == 0)
                    tvMsgHint.setVisibility(View.VISIBLE);
                else if (s.length() > 0)
                    tvMsgHint.setVisibility(View.GONE);
            }
        });

        // Fetches the address list so a default address can be shown without the user opening the
        // picker.
        httpPost(1);
    }

    private void initData(){
        tvShowName.setText(sellInfo.getName()); //演出名称
        tvShowTime.setText(BasicTool.formatHtml(this,
                getString(R.string.ask_ticket_time), sellInfo.getTime())); //演出时间
        tvShowPlace.setText(BasicTool.formatHtml(this,
                getString(R.string.ask_ticket_place), sellInfo.getPlace()));//演出地点
        tvTicketSit.setText(BasicTool.formatHtml(this,
                getString(R.string.ask_ticket_seat), sellInfo.getSeatDesc())); //演出座位
        tvNum.setText(BasicTool.formatHtml(this,
                getString(R.string.ask_ticket_num), sellInfo.getNum()+""));
        tvTicketPrice.setText(BasicTool.formatHtml(this,
                getString(R.string.sell_ticket_price), "¥"+sellInfo.getPrice()));
        tvSellerName.setText(sellInfo.getNick());
        tvSellerMobile.setText(sellInfo.getMobile());
        // The amount due is the listing price as is, not price times tvNum's count; the wallet
        // payment below sends the same single price.
        tvNeedPay.setText("¥"+sellInfo.getPrice());

        tvTicketSit.setVisibility(View.VISIBLE);
    }

    /**
     * Sends one of two requests chosen by flag: 1 lists the user's addresses, 2 creates the order.
     * Any other flag sends nothing. Both replies go to AddressTask, whose callbacks decide what
     * happens next.
     */
    private void httpPost(int flag) {
        String url;
        RequestParams params = new RequestParams();
        if (flag == 1) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            url = "address/list";
            ConnectUtil.postRequest(this, url, params, new AddressTask(this, 1, AddressInfo.class));
        } else if (flag == 2) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            // tid is the listing id and addressId the chosen address; onClick only reaches flag 2
            // once addressId is non-null.
            params.put("tid", sellInfo.getId());
            params.put("addressId", addressId);
            url = "order/tcreate";
            ConnectUtil.postRequest(this, url, params, new AddressTask(this, 3, AddressInfo.class));
        }
    }

    /**
     * With null it clears addressId and puts the "choose an address" hint into the name field. The
     * mobile and address fields keep whatever they showed before. Otherwise it stores the id for
     * submission and shows receiver, mobile and the full address built by joining province, city,
     * area and street with no separator.
     */
    private void initAddressData(AddressInfo addrInfo) {
        if (addrInfo == null){
            addressId = null;
            tvBuyerName.setText(getString(R.string.config_order_hint_address));
        }
        else {
            addressId = addrInfo.getId();
            tvBuyerName.setText(BasicTool.formatHtml(this,
                    getString(R.string.config_order_buyer_name), addrInfo.getReceiver()));
            tvBuyerMobile.setText(addrInfo.getMobile());
            tvBuyerAddress.setText(BasicTool.formatHtml(this,
                    getString(R.string.config_order_buyer_address),
                    addrInfo.getProvince()+addrInfo.getCity()+addrInfo.getArea()+addrInfo.getAddress()));
        }
    }

    /**
     * Returns the first entry whose isDefault equals 1. It returns null for a null or empty list,
     * or when no entry is marked default, e.g. a list with isDefault values 0, 0 yields null.
     */
    private AddressInfo getDefaultAddress(CustomGroup<AddressInfo> addrList){
        if (addrList == null || addrList.size() == 0)
            return null;
        for (AddressInfo addressInfo : addrList){
            if (addressInfo.getIsDefault() == 1)
                return addressInfo;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the address picker launch in onClick. Only result code 2 with
        // data applies the picked address, so backing out of the picker keeps the current one.
        if (data != null && requestCode == 2 && resultCode == 2) {
            AddressInfo addrInfo = (AddressInfo) data.getSerializableExtra("data");
            initAddressData(addrInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_address:
                Intent intentAddr = new Intent(this, AddressListActivity.class);
                // "from" set to 1 is passed to the picker, which is expected to return the choice
                // under the "data" extra.
                intentAddr.putExtra("from", 1);
                startActivityForResult(intentAddr, 2);
                break;
            case R.id.tv_pay_now:
                // Checks run in order: a pay password must exist (0 opens the set-password dialog
                // instead), then an address must be chosen, then the agreement box must be ticked.
                // Only then is the order created.
                if (BaseMainApp.getInstance().userInfo.getPayPassword() == 0) { //设置支付密码
                    ViewTools.showSetPayPasswordDialog(this);
                }else {
                    if (addressId == null) {
                        ToastTool.showShort(this, getString(R.string.config_order_address_null));
                        return;
                    }
                    if (!checkBox.isChecked()) {
                        ToastTool.showShort(this, R.string.register_read_protocol_first);
                        return;
                    }
                    httpPost(2);
                }
                break;
        }
    }

    /**
     * Shared callback for both requests. List replies pick the default address, object replies
     * from order creation start payment, and errors show a toast.
     */
    private class AddressTask extends AsyncCallBack<AddressInfo> {

        public AddressTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<AddressInfo>> taskResult) {
            super.resultListCallBack(taskResult);
            CustomGroup<AddressInfo> addressList = taskResult.getData();
            AddressInfo addrInfo = getDefaultAddress(addressList);
            initAddressData(addrInfo);
        }

        @Override
        protected void resultCallBack(JSONObject jsonObject) {
            super.resultCallBack(jsonObject);
            try {
                /** 订单创建成功，根据支付类型选择直接跳转到钱包支付，或未第三方支付 */
                String oid = jsonObject.getString("orderId");
                // The radio buttons are read when the reply arrives, not when submit was pressed.
                // If none is checked, the order exists but no payment step starts.
                if (rbWechatPay.isChecked()) { // 微信
                    wechatPayOrder(oid);
                } else if (rbAlipay.isChecked()) { // 支付宝
                    aliPayOrder(oid);
                } else if (rbCapitalPay.isChecked()) { //钱包
                    Intent intentCapitalPay = new Intent(MySellingTicketConfigOrderActivity.this, CapitalPayActivity.class);
                    intentCapitalPay.putExtra("oid", oid);
                    intentCapitalPay.putExtra("sum", sellInfo.getPrice()+""); //支付金额  预约 单个价格 即可
                    intentCapitalPay.putExtra("from", 1);
                    startActivity(intentCapitalPay);
                    // Closes this page so returning from the wallet payment does not land back on
                    // an order that was already created.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // Error code 2100 gets its own message; every other code shows the generic
            // unknown-error text.
            if (ret == 2100){
                ToastTool.showShort(MySellingTicketConfigOrderActivity.this, R.string.selling_square_cancel_error);
            }else {
                ToastTool.showShort(MySellingTicketConfigOrderActivity.this, R.string.error_unknown);
            }
        }
    }
}
