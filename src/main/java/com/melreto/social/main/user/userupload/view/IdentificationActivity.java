/*
 * Screen for the expert verification step. It labels its button from the current user's
 * verification status. Only while that status is 0 does the button open the real-name
 * authentication screen and close this one.
 */
package com.melreto.social.main.user.userupload.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.user.UserRealNameAuthenActivity;
import com.melreto.social.main.user.userupload.prsenter.IdentificationPresenter;

/**
 * 达人认证 activity
 */
public class IdentificationActivity extends BaseActivityEx {

    private IdentificationPresenter mPresenter;

    //显示说明
    private TextView tvExplain;

    //状态按钮
    private Button btnStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification);
        setBack();
        setHeadTitle(R.string.upload_attestation);
        //显示说明
        tvExplain = (TextView) findViewById(R.id.upload_explain_txt);
        //状态按钮
        btnStatus = (Button) findViewById(R.id.upload_video_btn);

        // Expects BaseMainApp's userInfo to be set. Status 0, 1 and 3 each get their own label;
        // any other value keeps the button text from the layout.
        int status = BaseMainApp.getInstance().userInfo.getStatus();
        if (status == 0) {
            btnStatus.setText(R.string.upload_attestation);
        } else if (status == 1) {
            btnStatus.setText(R.string.real_name_verify_tip);
        } else if (status == 3) {
            btnStatus.setText(R.string.real_name_veryfy_not);
        }

        btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is read again at click time instead of reusing the value above, so a
                // change since onCreate takes effect.
                if (BaseMainApp.getInstance().userInfo.getStatus() == 0) {
                    Intent intent = new Intent(IdentificationActivity.this, UserRealNameAuthenActivity.class);
                    startActivity(intent);
                    // Finishing takes this screen off the back stack, so going back from the
                    // authentication screen skips it.
                    finish();
                }
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created on first request and reused after that.
        if (mPresenter == null) {
            mPresenter = new IdentificationPresenter();
        }
        return mPresenter;
    }

}
