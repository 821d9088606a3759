/*
 * Lets the user withdraw wallet money to one of their bound bank cards. Each resume fetches the
 * card list and binds it into a single-choice list, where tapping a row moves selectedPosition and
 * redrawing the selected row updates selectedBankId. The submit button checks the amount and the
 * selected card, then posts uid, token, bankId and amount, and a success toast clears the input.
 * The header's right text opens the cash record list.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.BankCardInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.MyListView;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class WalletCashActivity extends BaseActivity implements View.OnClickListener {

    private MyListView lvBankCard;
    private CommAdapter<BankCardInfo> adapter;
    private EditText etCashMoney;
    /**
     * Holds the latest list from the server and is replaced on each load; the adapter's row
     * binding reads from it by position.
     */
    private CustomGroup<BankCardInfo> bankCardInfos;
    private TextView tvCashNow;
    /**
     * Indexed by bankType - 1, in parallel with imgRes, so both arrays must line up with the
     * server's bank types.
     */
    private String[] bankNames;
    /**
     * Stays null until a non-empty card list has loaded, and handleSubmit refuses to post while it
     * is null.
     */
    private String selectedBankId;

    private String inputMoney;

    // 提现的金额
    private int money;

    /**
     * Rows index this by bankType - 1, so bankType 3 shows the third icon here and the third entry
     * of bankNames.
     */
    private int[] imgRes = new int[]{R.mipmap.ico_bank_china_red, R.mipmap.ico_bank_agirculture_green,
            R.mipmap.ico_bank_business_ed, R.mipmap.ico_bank_construction_blue};

    /**
     * Starts at the first card. selectedBankId is set when the list loads and when the adapter
     * binds the row at this position.
     */
    private int selectedPosition = 0;   // 选择的银行item位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cash_wallet);
        initView();
    }

    private void initView() {
        // Loaded before any request is sent, so it is ready when the first list response is bound.
        bankNames = getResources().getStringArray(R.array.bank_names);
        setBack();
        setRightText(R.string.cash_record_list_title);
        setHeadTitle(R.string.my_wallet_cash);
        etCashMoney = (EditText) findViewById(R.id.et_cash_money);
        tvCashNow = (TextView) findViewById(R.id.tv_cash_now);
        lvBankCard = (MyListView) findViewById(R.id.lv_bank_card);
        tvCashNow.setOnClickListener(this);
        // A row click only records the position and redraws the list; the redraw in convert is
        // what updates selectedBankId.
        lvBankCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The card list is fetched again on every resume, so it refreshes after returning from
        // another screen. selectedPosition keeps its old index while it is still in range.
        httpPost(2);
    }

    /**
     * http请求
     *
     * @param flag 1：请求提现 2：获取银行卡列表
     */
    private void httpPost(int flag) {
        String relativeUrl = "";
        RequestParams params = new RequestParams();
        // Flag 1 posts through CashTask with returnType 3, so its callback receives the "data"
        // object; flag 2 uses GET with returnType 1, so the body is parsed into a list of
        // BankCardInfo. Any other flag sends nothing.
        if (flag == 1) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("bankId", selectedBankId);
            // money was parsed and checked in handleSubmit just before this call.
            params.put("amount", money);
            relativeUrl = "wallet/cash";
            ConnectUtil.postRequest(this, relativeUrl, params, new CashTask(this, 3, AutoType.class));
        } else if (flag == 2) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            relativeUrl = "wallet/get_bank_card_list";
            ConnectUtil.getRequest(this, relativeUrl, params, new BankCardTask(this, 1, BankCardInfo.class));
        }
    }

    // 绑定listview数据
    private void initList(CustomGroup<BankCardInfo> list) {
        bankCardInfos = list;
        // Keeps the earlier choice across reloads unless the list shrank: with selectedPosition 3
        // and only two cards, it falls back to the first card.
        if (selectedPosition >= bankCardInfos.size()) {
            selectedPosition = 0;
        }
        // An empty list leaves the id null, which blocks submission until a card exists.
        selectedBankId = bankCardInfos.isEmpty() ? null : bankCardInfos.get(selectedPosition).getBankId();
        // A new adapter is built on every load rather than refilling the old one, and it sees the
        // new list through bankCardInfos.
        adapter = new CommAdapter<BankCardInfo>(this, bankCardInfos, R.layout.item_select_bank) {
            @Override
            public void convert(CommViewHolder holder, BankCardInfo item) {

                ImageView imgBank = (ImageView) holder.getView(R.id.img_bank);
                ImageView imgSelect = (ImageView) holder.getView(R.id.img_select);
                TextView tvBankName = (TextView) holder.getView(R.id.tv_bank_name);
                LinearLayout linBankInfo = (LinearLayout) holder.getView(R.id.lin_bank_info);
                TextView tvBankCode = (TextView) holder.getView(R.id.tv_bank_card_code);
                imgBank.setImageResource(imgRes[item.getBankType() - 1]);
                tvBankName.setText(bankNames[item.getBankType() - 1]);
                tvBankCode.setText(BasicTool.getSafetyBankCode(item.getBankNumber()));

                // The holder's position is compared with selectedPosition to pick checked or
                // unchecked styling for this row.
                int position = holder.getPosition();

                if (position == selectedPosition) {
                    // Writing the id while rendering lets a row click take effect as soon as the
                    // list redraws.
                    selectedBankId = bankCardInfos.get(position).getBankId();
                    linBankInfo.setBackgroundResource(R.drawable.shape_common_rec_checked);
                    tvBankCode.setTextColor(getResources().getColor(R.color.theme_pink));
                    tvBankName.setTextColor(getResources().getColor(R.color.theme_pink));
                    imgSelect.setVisibility(View.VISIBLE);
                } else {
                    linBankInfo.setBackgroundResource(R.drawable.shape_common_rec_uncheck);
                    tvBankCode.setTextColor(getResources().getColor(R.color.color_33));
                    tvBankName.setTextColor(getResources().getColor(R.color.color_33));
                    imgSelect.setVisibility(View.GONE);
                }

            }
        };
        lvBankCard.setAdapter(adapter);
    }

    // 判断提交的金额是否符合要求
    private void handleSubmit() {
        // Checks run in order: empty text, text that is not an int (for example "100.5" or a
        // number too large), an amount under 100, then no selected card.
        if (etCashMoney.getText().toString().isEmpty()) {
            ToastTool.showShort(this, R.string.cash_hint_money_null);
        } else {
            try {
                money = Integer.parseInt(etCashMoney.getText().toString());
            } catch (NumberFormatException e) {
                ToastTool.showShort(this, R.string.cash_hint_money_null);
                return;
            }
            // For example "99" shows the too-small message, while "100" passes this check.
            if (money < 100) {
                ToastTool.showShort(this, R.string.cash_hint_money_too_less);
            } else if (selectedBankId == null) {
                ToastTool.showShort(this, R.string.my_wallet_bank_null);
            } else {
                httpPost(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cash_now:
                handleSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        startActivity(new Intent(this, MyCashRecordListActivity.class));
    }

    // 银行卡信息
    private class BankCardTask extends AsyncCallBack<BankCardInfo> {
        public BankCardTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<BankCardInfo>> result) {
            super.resultListCallBack(result);
            // The list replaces the current one and resets the selection only if it is out of
            // range.
            initList(result.getData());
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // Any non-zero server code for the list gets this generic toast in addition to the
            // shared error handling.
            ToastTool.showShort(WalletCashActivity.this, R.string.error_unknown);
        }
    }

    // 申请提现
    private class CashTask extends AsyncCallBack {
        public CashTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            ToastTool.showShort(WalletCashActivity.this, R.string.cash_hint_request_success);
            // The field is emptied so that the next submit needs a newly typed amount.
            etCashMoney.setText("");    // 清空编辑框
        }
    }
}
