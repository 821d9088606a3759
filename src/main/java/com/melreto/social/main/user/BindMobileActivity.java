/*
 * Collects a phone number, rejects it if it is empty or not a valid cellphone number, and passes
 * it under the "mobile" extra to BindPhoneGetCodeActivity, started with request code 2. When that
 * screen comes back with result code 2, this screen sets result 2 for its own caller and closes,
 * so one successful bind closes both screens.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

/**
 * 绑定手机号的页面
 */
public class BindMobileActivity extends BaseActivity {

    private TextView tvNext;
    private CheckBox cBoxProtocol;
    private EditText etMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bind_mobile);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.bind_phone_title);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        tvNext = (TextView) findViewById(R.id.tv_next);

        tvNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   String mobile  = etMobile.getText().toString();
			   // The empty check runs first, so a blank field gets the "phone null" message rather
			   // than the format message.
			   if(BasicTool.isEmpty(mobile)){
				   ToastTool.showShort(BindMobileActivity.this, R.string.register_phone_null);
			   }else if(!BasicTool.isCellphone(mobile)){
				   ToastTool.showShort(BindMobileActivity.this, R.string.login_phone_format_wrong);
			   }else{
					   Intent intent = new Intent(BindMobileActivity.this,
								BindPhoneGetCodeActivity.class);
						// The key "mobile" must match the one BindPhoneGetCodeActivity reads in
						// its initView.
						intent.putExtra("mobile", mobile);
						startActivityForResult(intent, 2);  
				   }
			}
		});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code must both be 2; leaving the code screen with back returns
        // RESULT_CANCELED, so this screen stays open for another try.
        if (requestCode == 2 && resultCode == 2) {  //手机号绑定成功
            setResult(2);
            finish();
        }
    }
}
