/*
 * Shows the outcome of a payment. It reads a success flag and an order id from the launching
 * intent and picks the icon, message and button label from the flag. On success the action button
 * closes this page and opens the order detail; on failure it only closes this page, returning to
 * the page beneath it.
 */
package com.melreto.social.main.ticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.utils.ActivityUtils;

public class PayResultActivity extends BaseActivityEx {

    @InjectView(id = R.id.img_logo)
    private ImageView imgLogo;

    @InjectView(id = R.id.tv_result)
    private TextView tvResult;

    @InjectView(id = R.id.tv_action)
    private TextView tvAction;

    private boolean isSuccess;
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_pay_result);
        isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        // The default is the field's own value, which is still 0 at this point.
        orderId = getIntent().getIntExtra("orderId", orderId);
        initView();
    }

    /**
     * The extra keys must match the ones read in onCreate.
     */
    public static void startPayResult(Context context, boolean isSuccess, int orderId) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);

    }

    private void initView() {
        imgLogo.setImageResource(isSuccess ? R.mipmap.chenggong : R.mipmap.icon_shibai);
        tvResult.setText(isSuccess ? R.string.order_pay_success : R.string.order_pay_failed);
        tvAction.setText(isSuccess ? R.string.order_pay_check_order : R.string.order_pay_again);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSuccess) {
                    finish();
                    ActivityUtils.startOrDerDetail(mContext, orderId,true);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        // Returns null because this page uses no presenter.
        return null;
    }
}
