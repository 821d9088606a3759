/*
 * Edits one shipping address: onCreate fills the form from the passed AddressInfo in alter mode,
 * and the title bar's right text runs onHeadRightClick, which checks the fields, builds the
 * parameters and posts them. Whether mAddress is set picks add or update, both the path and the id
 * parameter. On success the screen closes; on failure the server message is shown and the form
 * stays.
 */
package com.melreto.social.main.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AddressInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.ToastTool;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a shipping address, or changes the one passed as "data" when "isAlter" is true. The list
 * reloads the addresses when it shows again.
 */
public class AddressEditActivity extends BaseActivity {

    /**
     * ADD_ADDRESS is posted when no address was passed in, UPDATE_ADDRESS when one was.
     */
    private static final String ADD_ADDRESS = "/app2/address/add";
    private static final String UPDATE_ADDRESS = "/app2/address/update";

    private EditText etReceiver;
    private EditText etMobile;
    private EditText etProvince;
    private EditText etCity;
    private EditText etArea;
    private EditText etDetail;
    private CheckBox cbDefault;
    /**
     * Null unless the screen was opened with isAlter true and a data extra; its null-ness decides
     * add versus update throughout.
     */
    private AddressInfo mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        setBack();
        setHeadTitle(R.string.address_list_title);
        setRightText(R.string.finish);
        etReceiver = (EditText) findViewById(R.id.et_address_receiver);
        etMobile = (EditText) findViewById(R.id.et_address_mobile);
        etProvince = (EditText) findViewById(R.id.et_address_province);
        etCity = (EditText) findViewById(R.id.et_address_city);
        etArea = (EditText) findViewById(R.id.et_address_area);
        etDetail = (EditText) findViewById(R.id.et_address_detail);
        cbDefault = (CheckBox) findViewById(R.id.cb_address_default);
        // The data extra is read only in alter mode, so a data extra without isAlter still gives
        // an empty add form.
        if (getIntent().getBooleanExtra("isAlter", false)) {
            mAddress = (AddressInfo) getIntent().getSerializableExtra("data");
        }
        if (mAddress != null) {
            etReceiver.setText(mAddress.getReceiver());
            etMobile.setText(mAddress.getMobile());
            etProvince.setText(mAddress.getProvince());
            etCity.setText(mAddress.getCity());
            etArea.setText(mAddress.getArea());
            etDetail.setText(mAddress.getAddress());
            // isDefault is an int flag; only 1 checks the box, any other value leaves it
            // unchecked.
            cbDefault.setChecked(mAddress.getIsDefault() == 1);
        }
    }

    /**
     * Saves the address once every field is filled.
     */
    @Override
    protected void onHeadRightClick() {
        String receiver = etReceiver.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String province = etProvince.getText().toString().trim();
        String city = etCity.getText().toString().trim();
        String area = etArea.getText().toString().trim();
        String address = etDetail.getText().toString().trim();
        // Values are trimmed first, so a field holding only spaces counts as empty and stops the
        // save.
        if (TextUtils.isEmpty(receiver) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(province)
                || TextUtils.isEmpty(city) || TextUtils.isEmpty(area) || TextUtils.isEmpty(address)) {
            ToastTool.showShort(mContext, R.string.config_order_address_null);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("receiver", receiver);
        params.put("mobile", mobile);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("address", address);
        // The checkbox goes out as 1 or 0, the same encoding onCreate reads back from
        // getIsDefault.
        params.put("isDefault", cbDefault.isChecked() ? 1 : 0);
        if (mAddress != null) {
            params.put("id", mAddress.getAddressId());
        }
        // The same mAddress check as above picks the path, so add never carries an id and update
        // always does.
        OkHttpManager.postAsyn(mAddress != null ? UPDATE_ADDRESS : ADD_ADDRESS, params,
                new ResultCallBack(this, 3, AddressInfo.class) {
                    @Override
                    protected void resultCallBack(JSONObject response) {
                        // The response body is not read; closing the screen is the whole success
                        // handling.
                        finish();
                    }

                    @Override
                    protected void resultErrorCallBack(int ret, String errMsg) {
                        // The base handling runs first, then the server message is toasted; the
                        // screen stays open so the form can be corrected and sent again.
                        super.resultErrorCallBack(ret, errMsg);
                        ToastTool.showShort(AddressEditActivity.this.mContext, errMsg);
                    }
                });
    }
}
