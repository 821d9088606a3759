/*
 * Shows a bank card's bank name, number and holder name from a serialized bean passed in the
 * launching intent, and hands the same bean on to UserUnBindBankCardActivity when the unbind text
 * is tapped.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.UserBankCardBean;

public class UserBankCardInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBankNameTxt;
    private TextView mBankNumberTxt;
    private TextView mUserNameTxt;

    private UserBankCardBean mUserBankCardBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bank_card_info);

        // This may be null when the extra is absent; in that case the three text views are left
        // unset.
        mUserBankCardBean = (UserBankCardBean) getIntent().getSerializableExtra("mUserBankCardBean");

        setBack();
        setHeadTitle(R.string.user_account_bank_card_info);

        findViewById(R.id.user_bank_card_info_clear_bind_txt).setOnClickListener(this);
        mBankNameTxt = (TextView) findViewById(R.id.user_bank_card_info_card_name_txt);
        mBankNumberTxt = (TextView) findViewById(R.id.user_bank_card_info_card_number_txt);
        mUserNameTxt = (TextView) findViewById(R.id.user_bank_card_info_name_txt);
        if (null != mUserBankCardBean) {
            mBankNameTxt.setText(mUserBankCardBean.getBankName());
            mBankNumberTxt.setText(mUserBankCardBean.getBankNumber());
            mUserNameTxt.setText(mUserBankCardBean.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_bank_card_info_clear_bind_txt:
                Intent intent = new Intent(this,UserUnBindBankCardActivity.class);
                // Forwarded under the same extra key as it was received, even when it is null.
                intent.putExtra("mUserBankCardBean", mUserBankCardBean);
                startActivity(intent);
                break;
        }
    }
}
