/*
 * Confirms a ticket order and starts payment. onCreate reads the show, ticket count, price, ticket
 * id and shipping fee from the intent and renders them. It then asks address/list for the user's
 * addresses, and the default one is filled in through initAddressData; the address row opens
 * AddressListActivity so another can be picked. Tapping pay posts order/create, and the orderId in
 * the reply is routed to WeChat, Alipay or CapitalPayActivity according to the checked radio
 * button. One AddressTask class handles both requests: the address list through resultListCallBack
 * and the order reply through resultCallBack.
 */
package com.melreto.social.main.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AddressInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.main.user.AddressListActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.paytool.ThirdPayActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ViewTools;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfigActivity extends ThirdPayActivity implements View.OnClickListener {

    private EditText etMessage;
    private TextView tvBuyerName, tvBuyerMobile, tvBuyerAddress, tvNeedPay, tvPayNow;
    private TextView tvProtocol, tvMsgHint, tvShowName, tvTicketNum, tvTicketPrice;
    private TextView tvShowTime, tvShowPlace, tvShipping;
    private CheckBox myCheckBox;
    private RadioButton rbAlipay, rbWechatPay, rbCapitalPay, rbExpress, rbGetBySelf;
    private ImageView imgShow;
    private RelativeLayout layoutAddress;
    /**
     * addressId stays null until an address is known, and the pay button refuses to create an
     * order while it is null; tid identifies the ticket sent to order/create.
     */
    private String addressId, tid;
    private ShowDetailInfo info;
    private CheckBox checkBox;
    /**
     * Intent extras that default to 0; the amount due is ticketPrice plus shipping, and num is
     * only displayed and sent, never multiplied in.
     */
    private int num, ticketPrice, shipping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_config);
        // pageType is inherited from ThirdPayActivity and is set before the intent is read or any
        // view is bound.
        pageType = 1;
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        info = (ShowDetailInfo) intent.getSerializableExtra("platform");
        num = intent.getIntExtra("num", 0);
        ticketPrice = intent.getIntExtra("price", 0);
        tid = intent.getStringExtra("tid");
        shipping = intent.getIntExtra("shipping", 0);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.config_order_title);

        imgShow = (ImageView) findViewById(R.id.img_show);
        tvMsgHint = (TextView) findViewById(R.id.tv_message_hint);
        layoutAddress = (RelativeLayout) findViewById(R.id.layout_address);
        tvShowName = (TextView) findViewById(R.id.tv_show_name);
        tvTicketNum = (TextView) findViewById(R.id.tv_ticket_num);
        tvTicketPrice = (TextView) findViewById(R.id.tv_ticket_price);
        tvShowTime = (TextView) findViewById(R.id.tv_show_time);
        tvShowPlace = (TextView) findViewById(R.id.tv_show_place);
        tvShipping = (TextView) findViewById(R.id.tv_ticket_shipping);
        tvShipping.setVisibility(View.VISIBLE);
        checkBox = (CheckBox) findViewById(R.id.cbox_protocol);
        rbExpress = (RadioButton) findViewById(R.id.rb_send_express);
        rbExpress.setVisibility(View.VISIBLE);
        rbGetBySelf = (RadioButton) findViewById(R.id.rb_send_express);
        tvBuyerName = (TextView) findViewById(R.id.tv_buyer_name);
        tvBuyerMobile = (TextView) findViewById(R.id.tv_buyer_mobile);
        tvBuyerAddress = (TextView) findViewById(R.id.tv_buyer_address);
        rbAlipay = (RadioButton) findViewById(R.id.rb_alipay);
        rbWechatPay = (RadioButton) findViewById(R.id.rb_wechat_pay);
        rbCapitalPay = (RadioButton) findViewById(R.id.rb_capital_pay);
        etMessage = (EditText) findViewById(R.id.et_message);
        myCheckBox = (CheckBox) findViewById(R.id.cbox_protocol);
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        tvNeedPay = (TextView) findViewById(R.id.tv_need_pay);
        tvPayNow = (TextView) findViewById(R.id.tv_pay_now);

        tvPayNow.setOnClickListener(this);
        tvNeedPay.setOnClickListener(this);
        layoutAddress.setOnClickListener(this);
        // Express delivery starts selected.
        rbExpress.setChecked(true);
        // Needs info from the intent; a missing "platform" extra leaves info null, and the first
        // getter call then throws.
        initViewData();
        // Loading the addresses here lets the default one fill the buyer section without any user
        // action.
        httpPost(1);

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint works as a placeholder, visible only while the message box is empty.
                if (s.length() == 0) {
                    tvMsgHint.setVisibility(View.VISIBLE);
                } else if (s.length() > 0) {
                    tvMsgHint.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Flag 1 loads the address list and flag 2 creates the order; any other value sends nothing.
     * Both requests carry uid and token from BaseMainApp.
     */
    private void httpPost(int flag) {
        RequestParams params = new RequestParams();
        String relativeUrl;
        if (flag == 1) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            relativeUrl = "address/list";
            ConnectUtil.postRequest(this, relativeUrl, params, new AddressTask(this, 1, AddressInfo.class));
        } else if (flag == 2) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("tid", tid);
            params.put("num", num);
            params.put("addressId", addressId);
            relativeUrl = "order/create";
            // The order reply is handled by the resultCallBack override of the same task class,
            // which reads orderId from it.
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
            CustomGroup<AddressInfo> addrList = result.getData();
            // Picks the entry flagged as default; when there is none, initAddressData receives
            // null and shows the prompt to add an address.
            AddressInfo info = getDefaultAddress(addrList);
            initAddressData(info);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            try {
                // A reply without orderId throws JSONException, which is only printed, so no
                // payment starts.
                String oid = result.getString("orderId");
                // The order id goes to exactly one payment path, chosen by radio state; if none of
                // the three is checked, the order is created but nothing further happens.
                if (rbWechatPay.isChecked()) {
                    wechatPayOrder(oid);
                } else if (rbAlipay.isChecked()) {
                    aliPayOrder(oid);
                } else if (rbCapitalPay.isChecked()) {
                    Intent intent = new Intent(OrderConfigActivity.this, CapitalPayActivity.class);
                    intent.putExtra("oid", oid);
                    // The sum is sent as a string, e.g. ticketPrice 180 and shipping 10 give
                    // "190".
                    intent.putExtra("sum", "" + (shipping + ticketPrice));
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    // Finishing closes this page, so back navigation from CapitalPayActivity skips
                    // it.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // Each known failure code maps to its own message: 2131 ticket missing, 2132 not on
            // sale, 2133 past date, 2134 address missing; any other code shows the unknown-error
            // text.
            if (ret == 2131) {
                ToastTool.showShort(OrderConfigActivity.this, R.string.config_order_ticket_not_exist);
            } else if (ret == 2132) {
                ToastTool.showShort(OrderConfigActivity.this, R.string.config_order_ticket_not_onsale);
            } else if (ret == 2133) {
                ToastTool.showShort(OrderConfigActivity.this, R.string.config_order_over_date);
            } else if (ret == 2134) {
                ToastTool.showShort(OrderConfigActivity.this, R.string.config_order_address_not_exist);
            } else {
                ToastTool.showShort(OrderConfigActivity.this, R.string.error_unknown);
            }
        }
    }

    private void initAddressData(AddressInfo info) {
        if (info == null) {
            // Clearing addressId blocks ordering; only the name line is overwritten, so mobile and
            // address text from an earlier selection stay on screen.
            addressId = null;
            tvBuyerName.setText(getString(R.string.config_order_hint_address));
        } else {
            addressId = info.getId();
            tvBuyerName.setText(BasicTool.formatHtml(this, getString(R.string.config_order_buyer_name), info.getReceiver()));
            tvBuyerMobile.setText(info.getMobile());
            // Province, city, area and street are joined with no separator.
            tvBuyerAddress.setText(BasicTool.formatHtml(this, getString(R.string.config_order_buyer_address), info.getProvince() + info.getCity() + info.getArea() + info.getAddress()));
        }
    }


    private AddressInfo getDefaultAddress(CustomGroup<AddressInfo> addrList) {
        // A null or empty list returns null; if several entries are flagged default, the first in
        // iteration order wins.
        if (addrList != null && addrList.size() != 0) {
            Iterator<AddressInfo> iterator = addrList.iterator();
            while (iterator.hasNext()) {
                AddressInfo info = iterator.next();
                if (info.getIsDefault() == 1) {
                    return info;
                }
            }
        }
        return null;
    }

    private void initViewData() {
        tvShowName.setText(BasicTool.formatHtml(this, getString(R.string.config_order_show_name), info.getName()));
        tvTicketNum.setText(BasicTool.formatHtml(this, getString(R.string.config_order_ticket_num), "" + num));
        tvTicketPrice.setText(BasicTool.formatHtml(this, getString(R.string.config_order_ticket_price), "¥" + ticketPrice));
        tvShowTime.setText(BasicTool.formatHtml(this, getString(R.string.config_order_show_time), info.getTime()));
        tvShowPlace.setText(BasicTool.formatHtml(this, getString(R.string.config_order_show_place), info.getPlace()));
        tvShipping.setText(BasicTool.formatHtml(this, getString(R.string.config_order_show_shipping), "¥" + shipping));
        // Shows ticketPrice plus shipping as a whole amount, the same sum later passed to
        // CapitalPayActivity.
        tvNeedPay.setText("¥" + (ticketPrice + shipping));
        BaseApplication.imageLoader.displayImage(info.getMedium(), imgShow, BaseApplication.options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only a picker result for request code 2 that came back with result code 2 and
        // data; a null "data" extra resets the screen to the no-address state.
        if (data != null && requestCode == 2 && resultCode == 2) {
            AddressInfo info = (AddressInfo) data.getSerializableExtra("data");
            initAddressData(info);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_address:
                Intent intent2 = new Intent(this, AddressListActivity.class);
                intent2.putExtra("from", 1);
                // Request code 2 matches the check in onActivityResult.
                startActivityForResult(intent2, 2);
                break;
            case R.id.tv_pay_now:
                // A user without a payment password is sent to set one first; the address and
                // protocol checks run only after that.
                if (BaseMainApp.getInstance().userInfo.getPayPassword() == 0) {
                    ViewTools.showSetPayPasswordDialog(this);
                } else {
                    if (addressId == null) {
                        ToastTool.showShort(this, getString(R.string.config_order_address_null));
                    } else if (!checkBox.isChecked()) {
                        ToastTool.showShort(this, R.string.register_read_protocol_first);
                    } else {
                        httpPost(2);
                    }
                }
                break;
        }
    }

}
