/*
 * Confirms an order for one offer made on the user's ticket ask. It shows the ask's show details
 * with the offer's seat, count, price and seller contact. It loads the user's address list at once
 * to preselect the default address, and AddressListActivity can return another. The pay button
 * checks the pay-password flag, the address and the protocol checkbox in turn, then posts
 * order/rcreate. AddressTask handles both requests: the address list arrives in
 * resultListCallBack, and the order reply in resultCallBack, where its orderId goes to the payment
 * method chosen by radio button. addressId is the state shared between address selection and order
 * creation.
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
import com.melreto.social.bean.AskOfferInfo;
import com.melreto.social.bean.AskTicketInfo;
import com.melreto.social.bean.CustomGroup;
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

public class MyAskTicketConfigOrderActivity extends ThirdPayActivity implements View.OnClickListener {

    private CheckBox checkBox;
    private EditText etMessage;
    private TextView tvMsgHint;
    private TextView tvNum;
    private TextView tvShowName, tvShowTime, tvShowPlace;
    private LinearLayout linSeller;
    private TextView tvTicketPrice, tvTicketSit;
    private RelativeLayout layoutAddress;
    private TextView tvBuyerName, tvBuyerMobile, tvBuyerAddress;
    private RadioButton rbAlipay, rbWechatPay, rbCapitalPay;
    private TextView tvSellerName, tvSellerMobile;
    private TextView tvNeedPay;
    private TextView tvSubmit;

    /**
     * Null until a default or chosen address arrives. onClick refuses to create the order while it
     * is null.
     */
    private String addressId;
    private AskTicketInfo buyerInfo;
    private AskOfferInfo sellerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_config);
        pageType = 1;
        initView();
    }

    private void initView() {
        // Both extras must be present, "buyer" as an AskTicketInfo and "seller" as an
        // AskOfferInfo. initData dereferences both.
        buyerInfo = (AskTicketInfo) getIntent().getSerializableExtra("buyer");
        sellerInfo = (AskOfferInfo) getIntent().getSerializableExtra("seller");
        setBack();
        setHeadTitle(R.string.ask_order_title);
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
        rbAlipay = (RadioButton) findViewById(R.id.rb_alipay);
        rbWechatPay = (RadioButton) findViewById(R.id.rb_wechat_pay);
        rbCapitalPay = (RadioButton) findViewById(R.id.rb_capital_pay);

        linSeller.setVisibility(View.VISIBLE);
        tvSellerName = (TextView) findViewById(R.id.tv_seller_name);
        tvSellerMobile = (TextView) findViewById(R.id.tv_seller_phone);
        tvNeedPay = (TextView) findViewById(R.id.tv_need_pay);
        tvSubmit = (TextView) findViewById(R.id.tv_pay_now);
        // Runs after every view lookup, since it writes into these fields.
        initData();

        tvSubmit.setOnClickListener(this);
        layoutAddress.setOnClickListener(this);
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint overlays the message box only while the box is empty.
                if (s.length() == 0) {
                    tvMsgHint.setVisibility(View.VISIBLE);
                } else if (s.length() > 0) {
                    tvMsgHint.setVisibility(View.GONE);
                }
            }
        });

        // Fetching addresses right away lets the default address fill in without user action.
        httpPost(1);
    }

    private void initData() {
        tvShowName.setText(buyerInfo.getName());
        tvShowTime.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_time), buyerInfo.getTime()));
        tvShowPlace.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_place), buyerInfo.getPlace()));
        tvTicketSit.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_seat), sellerInfo.getSeatDesc()));
        tvNum.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_num), "" + sellerInfo.getNum()));
        // The price line shows the bare number. The amount to pay below adds the yuan sign.
        tvTicketPrice.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_price), "" + sellerInfo.getPrice()));
        tvSellerName.setText(sellerInfo.getNick());
        tvSellerMobile.setText(sellerInfo.getMobile());
        tvNeedPay.setText("¥" + sellerInfo.getPrice());
        tvTicketSit.setVisibility(View.VISIBLE);
    }

    // flag 1: load the address list; flag 2: create the order
    private void httpPost(int flag) {
        RequestParams params = new RequestParams();
        String relativeUrl;
        if (1 == flag) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            relativeUrl = "address/list";
            ConnectUtil.postRequest(this, relativeUrl, params, new AddressTask(this, 1, AddressInfo.class));
        } else if (2 == flag) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            // The order is keyed by the offer's id, not the ask's. addressId is non-null here
            // because onClick checks it first.
            params.put("rid", sellerInfo.getId());
            params.put("addressId", addressId);
            relativeUrl = "order/rcreate";
            // Type 3 request; its reply is read for orderId in resultCallBack.
            ConnectUtil.postRequest(this, relativeUrl, params, new AddressTask(this, 3, AddressInfo.class));
        }
    }

    private class AddressTask extends AsyncCallBack<AddressInfo> {

        public AddressTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<AddressInfo>> result) {
            super.resultListCallBack(result);

            // A null, empty or default-less list yields null, which clears addressId and shows the
            // address hint.
            CustomGroup<AddressInfo> addrList = result.getData();
            AddressInfo info = getDefaultAddress(addrList);
            initAddressData(info);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // 2100 reports a wrong ask status and 2101 a wrong offer status. Other codes show the
            // generic error.
            if (2100 == ret) {
                ToastTool.showShort(MyAskTicketConfigOrderActivity.this, R.string.ask_status_wrong);
            } else if (2101 == ret) {
                ToastTool.showShort(MyAskTicketConfigOrderActivity.this, R.string.ask_response_status_wrong);
            } else {
                ToastTool.showShort(MyAskTicketConfigOrderActivity.this, R.string.error_unknown);
            }
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            // Payment follows whichever radio button is checked. If the reply lacks orderId, the
            // JSONException is only logged and the page stays open with no payment started.
            try {
                String oid = result.getString("orderId");
                if (rbWechatPay.isChecked()) {
                    wechatPayOrder(oid);
                } else if (rbAlipay.isChecked()) {
                    aliPayOrder(oid);
                } else if (rbCapitalPay.isChecked()) {
                    // Funds payment gets the order id, the offer price as a string sum and from =
                    // 1, then this page closes. It stays open on the other two payment paths.
                    Intent intent = new Intent(MyAskTicketConfigOrderActivity.this, CapitalPayActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("sum", sellerInfo.getPrice() + "");
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With null, addressId is cleared and the name line shows the hint. The mobile and address
     * lines keep whatever they showed before.
     */
    private void initAddressData(AddressInfo info) {
        if (null == info) {
            addressId = null;
            tvBuyerName.setText(getString(R.string.config_order_hint_address));
        } else {
            addressId = info.getId();
            tvBuyerName.setText(BasicTool.formatHtml(this, getString(R.string.config_order_buyer_name), info.getReceiver()));
            tvBuyerMobile.setText(info.getMobile());
            tvBuyerAddress.setText(BasicTool.formatHtml(this, getString(R.string.config_order_buyer_address),
                    info.getProvince() + info.getCity() + info.getArea() + info.getAddress()));
        }
    }

    /**
     * Returns the first address whose isDefault is 1. It returns null for a null or empty list, or
     * when no entry is marked default.
     */
    private AddressInfo getDefaultAddress(CustomGroup<AddressInfo> addrList) {
        if (null == addrList || 0 == addrList.size()) {
            return null;
        }
        for (AddressInfo address : addrList) {
            if (address.getIsDefault() == 1)
                return address;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent, such as when the picker set no result data, leaves the current
        // address untouched.
        if (null == data)
            return;
        // Request code 2 matches the address picker started in onClick. Only result code 2 carries
        // a chosen AddressInfo under "data".
        if (requestCode == 2 && resultCode == 2) {
            AddressInfo info = (AddressInfo) data.getSerializableExtra("data");
            initAddressData(info);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_address: {
                Intent intent = new Intent(MyAskTicketConfigOrderActivity.this, AddressListActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 2);
            }
            break;
            case R.id.tv_pay_now: {
                // A pay-password flag of 0 opens the set-password dialog instead of ordering.
                // Otherwise the address is checked, then the protocol checkbox, before the order
                // request.
                if (BaseMainApp.getInstance().userInfo.getPayPassword() == 0) {
                    ViewTools.showSetPayPasswordDialog(this);
                } else {
                    if (null == addressId) {
                        ToastTool.showShort(MyAskTicketConfigOrderActivity.this, getString(R.string.config_order_address_null));
                        return;
                    }
                    if (!checkBox.isChecked()) {
                        ToastTool.showShort(this, R.string.register_read_protocol_first);
                        return;
                    }
                    httpPost(2);
                }
            }
            break;

            default:
                break;
        }
    }
}
