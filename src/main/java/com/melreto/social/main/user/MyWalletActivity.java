/*
 * Shows the user's wallet balances and bound bank cards and routes to the wallet's other screens.
 * Every onResume re-requests both the wallet info and the card list, so changes made on the
 * charge, cash, add-card or open-wallet screens show up on return. A 2100 error on the wallet
 * request switches the page to its "open wallet" state. Deleting a card stores its id in bankId,
 * posts the delete, and the delete reply triggers a fresh card-list request that rebuilds the
 * adapter. Adding a card is gated on the user's identification status.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.BankCardInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.WalletInfo;
import com.melreto.social.customview.MySwipeListView;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private CommAdapter<BankCardInfo> adapter;
    private TextView tvUseAbleBalance;
    private TextView tvFrozenBalance;
    private TextView tvTotalBalance;
    private TextView tvCash; //提现
    private TextView tvCharge; //充值
    private TextView tvDetail; //明细
    private TextView tvModifyPwd; //修改密码
    private TextView tvToOpen; //开通钱包
    private ScrollView layoutOpened; //已开通钱包
    private MySwipeListView lvMyBankInfo; //我的银行卡列表
    private RelativeLayout layoutAddCard; //添加银行卡
    /**
     * Loaded from R.array.bank_names; indexed by bankType minus one in the same order as imgRes.
     */
    private String[] bankNames;
    /**
     * Bank icons indexed by bankType minus one, e.g. bankType 1 uses the first icon and the first
     * name in bankNames.
     */
    private int[] imgRes = {R.mipmap.ico_bank_china, R.mipmap.ico_bank_agirculture,
            R.mipmap.ico_bank_business, R.mipmap.ico_bank_construction};
    /**
     * Null until the first card-list reply arrives; the cash button treats null the same as an
     * empty list.
     */
    private CustomGroup<BankCardInfo> bankCardInfos;
    /**
     * Set by a card's delete icon just before httpPost(3) reads it.
     */
    private String bankId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_wallet);
        initView();
    }

    private void initView() {
        bankNames = getResources().getStringArray(R.array.bank_names);
        setBack();
        setHeadTitle(R.string.my_wallet_title);
        tvUseAbleBalance = (TextView) findViewById(R.id.tv_useable_balance);
        tvFrozenBalance = (TextView) findViewById(R.id.tv_frozen_balance);
        tvTotalBalance = (TextView) findViewById(R.id.tv_total_money);
        tvCash = (TextView) findViewById(R.id.tv_cash);
        tvCharge = (TextView) findViewById(R.id.tv_charge);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvModifyPwd = (TextView) findViewById(R.id.tv_modify_pwd);
        tvToOpen = (TextView) findViewById(R.id.tv_to_open);
        layoutOpened = (ScrollView) findViewById(R.id.layout_opened);
        layoutAddCard = (RelativeLayout) findViewById(R.id.layout_add_card);
        lvMyBankInfo = (MySwipeListView) findViewById(R.id.lv_bank_card);
        tvToOpen.setOnClickListener(this);
        tvCharge.setOnClickListener(this);
        tvCash.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvModifyPwd.setOnClickListener(this);
        layoutAddCard.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so the button label follows a pay password set on another
        // screen (0 means none set).
        if (BaseMainApp.getInstance().userInfo.getPayPassword() == 0) //未设置支付密码
            tvModifyPwd.setText(R.string.my_wallet_set_pwd);
        else
            tvModifyPwd.setText(R.string.my_wallet_modify_pwd);

        // The two requests are independent and their replies may arrive in either order; each
        // updates only its own views.
        httpPost(1);
        httpPost(2);
    }

    /**
     * Flag 1 fetches wallet balances, 2 fetches the bank card list and 3 deletes the card in
     * bankId. Any other flag sends nothing. Flags 1 and 2 use GET and the delete uses POST.
     */
    private void httpPost(int flag) {
        String url;
        RequestParams params = new RequestParams();
        if (flag == 1) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            url = "wallet/info";
            ConnectUtil.getRequest(this, url, params, new MyWalletTask(this, 2, WalletInfo.class));
        } else if (flag == 2) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            url = "wallet/get_bank_card_list";
            ConnectUtil.getRequest(this, url, params, new BankCardTask(this, 1, BankCardInfo.class));
        } else if (flag == 3) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("bankId", bankId);
            url = "wallet/delete_bank_card";
            ConnectUtil.postRequest(this, url, params, new BankCardTask(this, 3, BankCardInfo.class));
        }
    }

    private void initList() {
        // A new adapter is built for every card-list reply, which replaces the list's contents
        // wholesale.
        adapter = new CommAdapter<BankCardInfo>(this, bankCardInfos, R.layout.item_bank_card_info) {
            @Override
            public void convert(CommViewHolder holder, final BankCardInfo item) {
                RelativeLayout layoutRight = (RelativeLayout) holder.getView(R.id.item_right);
                RelativeLayout layoutBandCard = (RelativeLayout) holder.getView(R.id.lin_info);
                LinearLayout linCard = (LinearLayout) holder.getView(R.id.lin_bank);

                // Paddings and margins are converted from dp with DensityUtils so the card looks
                // the same on every screen density.
                linCard.setPadding(DensityUtils.dp2px(MyWalletActivity.this, 10), DensityUtils.dp2px(MyWalletActivity.this, 10)
                        , DensityUtils.dp2px(MyWalletActivity.this, 10), DensityUtils.dp2px(MyWalletActivity.this, 10));
                TextView tvCardType = (TextView) holder.getView(R.id.tv_card_type);
                tvCardType.setPadding(DensityUtils.dp2px(MyWalletActivity.this, 10), DensityUtils.dp2px(MyWalletActivity.this, 20)
                        , DensityUtils.dp2px(MyWalletActivity.this, 15), DensityUtils.dp2px(MyWalletActivity.this, 15));

                LinearLayout.LayoutParams bandCardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                bandCardParams.setMargins(DensityUtils.dp2px(MyWalletActivity.this, 15), 0, DensityUtils.dp2px(MyWalletActivity.this, 15), 0);
                layoutBandCard.setLayoutParams(bandCardParams);

                // The swipe-revealed delete panel takes its width from the list's
                // getRightViewWidth, so the panel and the list's swipe distance stay in step.
                LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(lvMyBankInfo.getRightViewWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT);
                rightParams.setMargins(0, 0, DensityUtils.dp2px(MyWalletActivity.this, 15), 0);
                layoutRight.setLayoutParams(rightParams);
                ImageView imgBank = (ImageView) holder.getView(R.id.img_bank);
                imgBank.setImageResource(imgRes[item.getBankType() - 1]);
                holder.setText(R.id.tv_bank_name, bankNames[item.getBankType() - 1]);
                holder.setText(R.id.tv_bank_card_code, item.getBankNumber());
                ImageView imgDel = (ImageView) holder.getView(R.id.item_right_txt);
                // item is captured as final so each row's delete icon removes its own card, not
                // the last one bound.
                imgDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bankId = item.getBankId();
                        httpPost(3);
                    }
                });
            }
        };
        lvMyBankInfo.setAdapter(adapter);
    }

    /**
     * Reached only on a successful wallet-info reply; it shows the balance layout and hides the
     * open-wallet button, the reverse of the 2100 error branch.
     */
    private void initData(WalletInfo walletInfo) {
        layoutOpened.setVisibility(View.VISIBLE);
        tvToOpen.setVisibility(View.GONE);
        tvUseAbleBalance.setText("¥ " + toDigtalNum(walletInfo.getEnable()));
        tvFrozenBalance.setText("¥ " + toDigtalNum(walletInfo.getDisable()));
        tvTotalBalance.setText("¥ " + toDigtalNum(walletInfo.getWhole()));
    }

    /**
     * 将钱/数量转成阿拉伯数字
     */
    public String toDigtalNum(double money) {
        String number;
        // Positive amounts get exactly two decimals, e.g. 12.5 gives "12.50". Zero or any negative
        // amount gives "0". Locale.US keeps the decimal point a period whatever the device
        // language.
        if (money > 0)
            number = String.format(Locale.US, "%.2f", money);
        else
            number = "0";
        return number;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_open: //开通钱包
                startActivity(new Intent(this, OpenWalletActivity.class));
                break;
            case R.id.tv_charge: //充值
                startActivity(new Intent(this, WalletChargeActivity.class));
                break;
            case R.id.tv_cash: //提现
                // Withdrawal needs at least one bound card, so the screen is not opened while the
                // list is empty or has not loaded yet.
                if (bankCardInfos == null || bankCardInfos.isEmpty()) {
                    ToastTool.showShort(this, R.string.my_wallet_bank_null);
                } else {
                    startActivity(new Intent(this, WalletCashActivity.class));
                }
                break;
            case R.id.tv_modify_pwd: //修改支付密码
                startActivity(new Intent(this, ModifyPayPwdActivity.class));
                break;
            case R.id.tv_detail: //资金明细
                startActivity(new Intent(this, MyWalletDetailActivity.class));
                break;
            case R.id.layout_add_card: //添加银行卡
                // Status 1 only shows an in-review toast, 0 and 3 each ask for confirmation before
                // opening real-name verification, and 2 opens the add-card screen. Any other value
                // does nothing.
                int identification = BaseMainApp.getInstance().userInfo.getIdentification();
                if (identification == 1) {
                    ToastTool.showShort(this, R.string.my_wallet_config_name_examining);
                } else if (identification == 0) {
                    CommonSureDialog.show(this, getString(R.string.my_wallet_config_name_sure), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            startActivity(new Intent(MyWalletActivity.this, RealNameConfigActivity.class));
                        }
                    });
                } else if (identification == 2) {
                    startActivity(new Intent(this, AddBankCardActivity.class));
                } else if (identification == 3) {
                    CommonSureDialog.show(this, getString(R.string.my_wallet_config_name_sure1), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            startActivity(new Intent(MyWalletActivity.this, RealNameConfigActivity.class));
                        }
                    });
                }
                break;
        }
    }

    /**
     * Handles two replies: the card list (type 1), which is stored and rebound, and the delete
     * result (type 3), which refreshes the list.
     */
    private class BankCardTask extends AsyncCallBack<BankCardInfo> {

        public BankCardTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject jsonObject) {
            super.resultCallBack(jsonObject);
            // The list is reloaded instead of removing the row locally, so the shown cards always
            // match the server after a delete.
            httpPost(2); //删除银行卡刷新列表
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<BankCardInfo>> taskResult) {
            super.resultListCallBack(taskResult);
            bankCardInfos = taskResult.getData();
            initList();
        }
    }

    private class MyWalletTask extends AsyncCallBack<WalletInfo> {

        public MyWalletTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultObjectCallBack(TaskResult<WalletInfo> taskResult) {
            super.resultObjectCallBack(taskResult);
            WalletInfo walletInfo = taskResult.getData();
            initData(walletInfo);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // This code means no wallet exists yet. Any other error only shows a toast and leaves
            // the layouts as they were.
            if (ret == 2100) { //未开通钱包
                layoutOpened.setVisibility(View.GONE);
                tvToOpen.setVisibility(View.VISIBLE);
            } else
                ToastTool.showShort(MyWalletActivity.this, R.string.error_unknown);
        }
    }
}
