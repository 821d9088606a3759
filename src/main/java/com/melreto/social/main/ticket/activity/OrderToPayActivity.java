/*
 * Shows the payment page for an unpaid ticket order. It takes an order id from the launching
 * intent and asks the presenter for the order details; once they arrive it fills in the
 * performance summary, starts a countdown and wires the WeChat and Alipay choices to the pay
 * button. The countdown runs on a Timer thread that only posts messages to a main-thread Handler,
 * which updates the label and disables paying at zero. Payment goes through the inherited
 * wechatPayOrder and aliPayOrder calls, and the outcome comes back as a WebEvent on the EventBus,
 * which opens the result page.
 */
package com.melreto.social.main.ticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.ThirdPayActivity;
import com.melreto.social.main.ticket.beans.OrderToPayInfo;
import com.melreto.social.main.ticket.presenter.OrderToPayPresenter;
import com.melreto.social.main.ticket.views.IOrderToPayView;
import com.melreto.social.main.user.event.WebEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.ToastTool;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderToPayActivity extends ThirdPayActivity implements CompoundButton.OnCheckedChangeListener, IOrderToPayView {

    @InjectView(id = R.id.rbtn_wechat)
    private RadioButton rbtnWechat;

    @InjectView(id = R.id.rbtn_alipay)
    private RadioButton rbtnAlipay;

    @InjectView(id = R.id.tv_pay_now)
    private TextView tvPayNow;

    @InjectView(id = R.id.tv_perform_title)
    private TextView tvPerformTitle;

    @InjectView(id = R.id.img_perform_cover)
    private ImageView imgCover;

    @InjectView(id = R.id.tv_perform_time)
    private TextView tvPerformTime;


    @InjectView(id = R.id.tv_perform_price)
    private TextView tvPerformPrice;

    @InjectView(id = R.id.tv_time_count)
    private TextView tvCounter;

    private OrderToPayInfo orderToPayInfo;

    private int orderId; //订单Id


    private Timer timer;

    private int countSecond;

    private Handler handler;

    private OrderToPayPresenter mPresenter;


    /**
     * Static launcher that puts the id under the "orderId" key, which onCreate reads back, so both
     * places must change together.
     */
    public static void startOrderToPay(Context context, int orderId) {
        Intent intent = new Intent(context, OrderToPayActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_to_pay);
        // Unregistered in onDestroy, so onPayResultEvent receives pay results only while this page
        // exists.
        EventBus.getDefault().register(this);
        pageType = 1;
        // A missing extra gives 0, and that value is still sent to the presenter.
        orderId = getIntent().getIntExtra("orderId", 0);
        initView();

    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.order_pay_title);
        // Views are filled later, in onGetOrderToPayInfoSuccess, so no order data may be read
        // here.
        mPresenter.getOrderToPayInfo(orderId);
        initHandler();
    }

    private void initHandler() {
        // Created on the main thread, so handleMessage runs there and may touch views even though
        // the messages are sent from the Timer thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A what value of 1 is the once-per-second tick posted by initCounter.
                if (msg.what == 1) {
                    // Clamped so the count never goes below zero if a tick arrives after it has
                    // reached zero.
                    if (countSecond > 0) {
                        countSecond--;
                    }
                    tvCounter.setText(DateUtil.getHourAndSecondFromSecond(countSecond));
                    // Example: with 2 seconds left, the first tick shows 1 and the second shows 0,
                    // cancels the timer and disables the pay button.
                    if (countSecond <= 0) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        tvPayNow.setEnabled(false);
                    }
                }
            }
        };
    }

    /**
     * Listeners are attached before rbtnWechat.setChecked(true), so if that call changes the
     * state, onCheckedChanged sets the pay button text for the default WeChat choice.
     */
    private void initViewData() {
        initPerformData();
        initCounter();
        rbtnAlipay.setOnCheckedChangeListener(this);
        rbtnWechat.setOnCheckedChangeListener(this);
        tvPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePay();
            }
        });
        rbtnWechat.setChecked(true);
    }

    private void initPerformData() {
        // Requires orderToPayInfo, which is set just before this runs in
        // onGetOrderToPayInfoSuccess.
        OrderToPayInfo.TempOrderInfo performInfo = orderToPayInfo.getOrderInfo();
        tvPerformTitle.setText(performInfo.getEntityName());
        GlideConfigInfo configInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT);
        configInfo.setDefaultImgRes(R.mipmap.default_performance_icon);
        GlideImgManager.loadImage(mContext, performInfo.getCoverPicture(), imgCover, configInfo);
        tvPerformTime.setText(getString(R.string.perform_order_config_time_front) + performInfo.getGroupTag());
        tvPerformPrice.setText(getPerformStr());
    }

    /**
     * Builds one line per ticket item with price, unit, "x", count and unit, and puts a newline
     * after every line except the last. For example, items priced 80 with count 2 and 120 with
     * count 1 give two lines, and an empty list gives "".
     */
    private String getPerformStr() {
        String str = "";
        for (OrderToPayInfo.GoodInfo info : orderToPayInfo.getOrderDetail()) {
            int index = orderToPayInfo.getOrderDetail().indexOf(info);
            str = str + info.getPrice() + getString(R.string.perform_ticket_price_unit) + "x" + info.getNum() + getString(R.string.perform_ticket_unit) + (index == orderToPayInfo.getOrderDetail().size() - 1 ? "" : "\n");
        }
        return str;
    }

    /**
     * The remaining time is in seconds and is shown at once; the first tick fires after 1000 ms,
     * then every 1000 ms.
     */
    private void initCounter() {
        countSecond = orderToPayInfo.getOrderInfo().getRemainingTime();
        tvCounter.setText(DateUtil.getHourAndSecondFromSecond(countSecond));
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 1000, 1000);
    }

    /**
     * If neither button is checked, nothing happens; the order id is passed as a string.
     */
    private void handlePay() {
        if (rbtnWechat.isChecked()) {
            wechatPayOrder("" + orderId, orderToPayInfo.getOrderInfo().getOrderMoney());
        } else if (rbtnAlipay.isChecked()) {
            aliPayOrder("" + orderId, orderToPayInfo.getOrderInfo().getOrderMoney());
        }
    }

    /**
     * Creates the presenter lazily and returns the same instance on every call.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new OrderToPayPresenter();
        }
        return mPresenter;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops further ticks from being posted after the page is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onGetOrderToPayInfoSuccess(OrderToPayInfo info) {
        orderToPayInfo = info;
        initViewData();
    }

    @Override
    public void onGetOrderToPayInfoFailed(int code, String error) {
        ToastTool.showShort(mContext, error);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a button also calls this listener, so only the newly checked one updates the
        // text.
        if (!isChecked) {
            return;
        }
        if (buttonView.getId() == rbtnAlipay.getId()) {
            // Fills the hint with the payment method name and the order amount.
            tvPayNow.setText(String.format(getString(R.string.order_pay_pay_hint), getString(R.string.order_pay_alipay), orderToPayInfo.getOrderInfo().getOrderMoney() + ""));
        } else if (buttonView.getId() == rbtnWechat.getId()) {
            tvPayNow.setText(String.format(getString(R.string.order_pay_pay_hint), getString(R.string.order_pay_wechat), orderToPayInfo.getOrderInfo().getOrderMoney() + ""));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once: only the confirm button closes this page and opens the
        // order detail, while cancel keeps the user here.
        CommonSureDialog.getInstance().showDialog(mContext, getString(R.string.order_pay_dialog_leave_hint), getString(R.string.cancel), getString(R.string.order_pay_dialog_leave), new CommonSureDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                finish();
                ActivityUtils.startOrDerDetail(mContext, orderId,true);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(WebEvent webEvent) {
        // On success this page closes before the result page opens; on failure it stays
        // underneath, so closing the result page returns here to pay again.
        if (webEvent.isSuccess()) {
            finish();
        }
        PayResultActivity.startPayResult(mContext, webEvent.isSuccess(), orderId);
    }
}
