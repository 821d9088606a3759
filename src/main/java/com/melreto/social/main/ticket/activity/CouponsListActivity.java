/*
 * Lists the user's coupons in a RecyclerView inside a pull-to-refresh layout, with a header row
 * for redeeming an exchange code; CouponsListPresenter supplies the list data and handles exchange
 * and reload. When opened from order configuration, the performance id, amount and ticket ids are
 * handed to the presenter, a right title button for not using a coupon appears, and usable coupons
 * become clickable. A choice is returned over EventBus as a SelectCoupousEvent, with null meaning
 * no coupon, and the screen then closes. getIntentData relies on mPresenter having been created
 * through getPresenter before it runs.
 */
package com.melreto.social.main.ticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.BaseListActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.ticket.beans.CouponInfo;
import com.melreto.social.main.ticket.beans.SelectCoupousEvent;
import com.melreto.social.main.ticket.presenter.CouponsListPresenter;
import com.melreto.social.main.ticket.views.ICouponsListView;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠券列表页面
 */

public class CouponsListActivity extends BaseListActivity implements ICouponsListView{

    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mFrameLayout;
    @InjectView(id = R.id.recycle_view)
    private RecyclerView mRecyclerView;
    @InjectView(id = R.id.et_exchange_code)
    private EditText etExchangeCode;
    @InjectView(id = R.id.tv_exchange)
    private TextView tvExchange;
    @InjectView(id = R.id.no_data_view)
    private View emptyView;
    private CouponsListPresenter mPresenter;
    private CouponsAdapter mAdapter;
    private boolean isFromOrderConfig;
    private RecyclerAdapterWithHF adapterWithHF;

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter lazily on the first call, so every later call and every use of
        // mPresenter refer to the same instance.
        if(mPresenter == null)
        {
            mPresenter = new CouponsListPresenter();
        }
        return mPresenter;
    }

    /**
     * 从订单配置页面进入优惠券列表页
     */
    public static void startCouponsListActivity(Context context, boolean isFromOrderConfig, int performId,
                                                double money, String ticketIds)
    {
        // These extra keys must match the ones read in getIntentData.
        Intent intent = new Intent(context, CouponsListActivity.class);
        intent.putExtra("isFromOrderConfig", isFromOrderConfig);
        intent.putExtra("performId",performId);
        intent.putExtra("money",money);
        intent.putExtra("ticketIds",ticketIds);
        context.startActivity(intent);
    }

    /**
     * 不带订单参数进入优惠券列表页
     */
    public static void startCouponsListActivity(Context context)
    {
        // No extras are set, so getIntentData falls back to false, 0, 0 and null.
        Intent intent = new Intent(context, CouponsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coupons_list);
        // Intent data is read before initView because initView and the adapter's click binding
        // both depend on isFromOrderConfig.
        getIntentData();
        initView();
    }

    private void getIntentData()
    {
        Intent intent = getIntent();
        isFromOrderConfig = intent.getBooleanExtra("isFromOrderConfig",false);
        // mPresenter is only set inside getPresenter, so it must already have been called at this
        // point.
        mPresenter.setIsFromOrder(isFromOrderConfig);
        // Missing extras become performId 0, money 0.0 and ticketIds null.
        mPresenter.setExtraParameter(intent.getIntExtra("performId",0),intent.getDoubleExtra("money",0),intent.getStringExtra("ticketIds"));
    }


    private void initView()
    {
        setBack();
        setHeadTitle(R.string.perform_order_config_coupons_title);
        if(isFromOrderConfig)
        {
            initHeadRight();
        }
        mFrameLayout.setCanScroll(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built on the presenter's getData list and wrapped in
        // RecyclerAdapterWithHF so that a header row can be added.
        mAdapter = new CouponsAdapter(mContext,mPresenter.getData(),R.layout.item_conpons_list);
        adapterWithHF = new RecyclerAdapterWithHF(mAdapter);
        mRecyclerView.setAdapter(adapterWithHF);
        // This must run after adapterWithHF is created, because initHeadView adds its header to
        // it.
        initHeadView();
        initRefreshableView();
    }

    private void initHeadRight()
    {
        TextView rightBtn = (TextView) findViewById(R.id.title_right_text);
        // This is white at 0x80 alpha, roughly half opacity.
        rightBtn.setTextColor(Color.parseColor("#80FFFFFF"));
        rightBtn.setText(R.string.perform_order_config_coupon_not_use);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same event type is used for a real selection in the adapter, so receivers
                // must accept a null coupon here.
                EventBus.getDefault().post(new SelectCoupousEvent(null));
                finish();
            }
        });
    }

    /**
     * 初始化头部
     */
    private void initHeadView()
    {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_coupons_list_head, mRecyclerView, false);
        // etExchangeCode and tvExchange belong to the header layout, so they are injected from
        // headView here, before tvExchange is used below.
        ViewAnotationUtil.autoInjectAllField(this, headView);
        tvExchange.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Input is trimmed, so a code made only of spaces counts as empty and shows the
                // hint toast instead of reaching the presenter.
                String code = etExchangeCode.getText().toString().trim();
                if(code.isEmpty())
                {
                    ToastTool.showShort(mContext,R.string.perform_order_config_coupon_hint);
                    return;
                }
                mPresenter.exchangeCode(code);
            }
        });
        adapterWithHF.addHeader(headView);
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mFrameLayout;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        // This returns the inner adapter, not the header wrapper that is set on the RecyclerView.
        return mAdapter;
    }

    @Override
    public View getEmptyDataView() {
        return emptyView;
    }

    @Override
    public void onLoadDataFailed(int i, String error) {
        ToastTool.showShort(mContext,error);
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        // The page uses a RecyclerView only, so there is no ListView adapter.
        return null;
    }

    @Override
    public void onExchangeFailed(int i, String error) {
        ToastTool.showShort(mContext,error);
    }

    @Override
    public void onExchangeSuccess() {
        // After a successful exchange the input is cleared and the list is reloaded from its first
        // page.
        etExchangeCode.setText("");
        mPresenter.loadFirstPageData();
    }

    /**
     * Binds one CouponInfo to each item row. codeStatus drives the colours, the background and
     * whether the row can be tapped.
     */
    private class CouponsAdapter extends CommRecyclerViewAdapter<CouponInfo>
    {

        public CouponsAdapter(Context context, List<CouponInfo> mDatas, int itemLayoutResId)
        {
            super(context, mDatas, itemLayoutResId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final CouponInfo couponInfo)
        {
            TextView tvPrice = holder.getView(R.id.tv_coupon_price);
            TextView tvName = holder.getView(R.id.tv_coupon_name);
            TextView tvDesc = holder.getView(R.id.tv_coupon_desc);
            TextView tvTime = holder.getView(R.id.tv_coupon_time);
            TextView tvUnit = holder.getView(R.id.tv_price_unit);
            View layoutCoupon = holder.getView(R.id.layout_coupon);
            ComParamsSet.setCouponHeight(mContext,layoutCoupon);
            tvName.setText(couponInfo.getCouponsName());
            // The restriction amount is converted to text and placed into the formatted
            // description string.
            tvDesc.setText(String.format(getString(R.string.perform_order_config_coupon_desc),""+couponInfo.getRestrictMoney()));
            tvTime.setText(getString(R.string.perform_order_config_coupon_time_front)+BasicTool.getFormatDateWithoutHMSInSeconds(couponInfo.getStartTime())+"-"+BasicTool.getFormatDateWithoutHMSInSeconds(couponInfo.getExpirationTime()));
            // Only codeStatus 2 gets the normal colours. For example, status 2 gives a black name
            // and a pink price, while any other status greys every text with color_cccccc.
            tvName.setTextColor(getResources().getColor(couponInfo.getCodeStatus() != 2 ? R.color.color_cccccc:R.color.common_black_text_color));
            tvDesc.setTextColor(getResources().getColor(couponInfo.getCodeStatus() != 2 ? R.color.color_cccccc:R.color.common_black_text_color));
            tvTime.setTextColor(getResources().getColor(couponInfo.getCodeStatus() != 2 ? R.color.color_cccccc:R.color.color_80181818));
            tvPrice.setText(""+couponInfo.getDiscount());
            tvPrice.setTextColor(getResources().getColor(couponInfo.getCodeStatus() != 2 ? R.color.color_cccccc:R.color.theme_pink));
            tvUnit.setTextColor(getResources().getColor(couponInfo.getCodeStatus() != 2 ? R.color.color_cccccc:R.color.theme_pink));
            // The background is chosen by a separate test: status 5 uses bj_yiguoqi, and every
            // other status, greyed ones included, uses bj_youuijiuan.
            layoutCoupon.setBackgroundResource(couponInfo.getCodeStatus() != 5 ? R.mipmap.bj_youuijiuan:R.mipmap.bj_yiguoqi);
            // A row is selectable only when the screen came from order configuration and the
            // coupon has status 2.
            if(isFromOrderConfig && couponInfo.getCodeStatus() == 2)
            {
                holder.getmConvertView().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        EventBus.getDefault().post(new SelectCoupousEvent(couponInfo));
                        finish();
                    }
                });
            }
            else
            {
                // Rows are recycled, so the listener is cleared here; otherwise a view last bound
                // to a selectable coupon would keep its old handler and post that coupon.
                holder.getmConvertView().setOnClickListener(null);
            }
        }
    }
}
