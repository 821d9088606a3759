/*
 * Collects a phone number to bind to the account named by the unionid extra, then passes both to
 * BindPhoneGetCodeActivity. The next button is enabled only at 11 or more characters. On click it
 * checks, in order, that the number is not empty, has a valid cellphone format and that the
 * protocol box is ticked, and it toasts the first failure. The code screen's result decides
 * whether this screen reports result 2 to its caller or just closes.
 */
package com.melreto.social.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

public class BindMobileActivity extends BaseActivity implements TextWatcher {
    private EditText etMobile;
    private TextView tvNext, tvProtocol;

    private String unionid;
    private CheckBox cBoxProtocol;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        // getStringExtra gives null when the extra is absent, and that null is forwarded as is.
        unionid = getIntent().getStringExtra("unionid");
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.bind_phone_title);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        cBoxProtocol = (CheckBox) findViewById(R.id.cbox_protocol);

        etMobile.addTextChangedListener(this);

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etMobile.getText().toString();
                if (BasicTool.isEmpty(phone)) {
                    ToastTool.showWhiteToast(BindMobileActivity.this, R.string.register_phone_null);
                    return;
                }
                if (!BasicTool.isCellphone(phone)) {
                    ToastTool.showWhiteToast(BindMobileActivity.this, R.string.login_phone_format_wrong);
                    return;
                }

                if(!cBoxProtocol.isChecked()){
                    ToastTool.showWhiteToast(BindMobileActivity.this,R.string.register_read_protocol_first);
                    return;
                }

                Intent intent = new Intent(BindMobileActivity.this, BindPhoneGetCodeActivity.class);
                intent.putExtra("mobile", phone);
                intent.putExtra("unionid", unionid);
                // Request code 2 is the one onActivityResult checks for.
                startActivityForResult(intent, 2);

            }
        });
        tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Intent(BindMobileActivity.this, ProtocalActivity.class);
                // The protocol is shown through BaseH5Activity.startWeb with the fixed argument
                // 17.
                BaseH5Activity.startWeb(mContext, 17);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This is a length gate only: 10 characters keep next disabled and 11 enable it, while the
        // number's format is checked on click.
        if (etMobile.getText().toString().length() < 11) {
            tvNext.setEnabled(false);
        } else {
            tvNext.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from the code screen is passed up as result 2 before closing, and result 3
        // closes without setting a result. Any other result, such as backing out of the code
        // screen, keeps this screen open.
        if (requestCode == 2 && resultCode == 2) {
            setResult(2);
            finish();
        } else if (requestCode == 2 && resultCode == 3) {
            finish();
        }
    }
}
