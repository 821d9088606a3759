/*
 * Edits a list of ticket prices, each with its own stock count, plus one price unit shared by all
 * of them, and returns the result to the caller as activity result extras. initData() fills list
 * from three parallel JSON array strings (prices, nums, priceUnit). The grid adapter and the list
 * adapter both read that same list, so adding or removing an entry notifies both. Prices are added
 * through the grid's trailing "+" cell and removed by long press, stock is changed per row, and
 * handleSave() writes the arrays back with RESULT_OK.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.BusinessActionPriceInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.AllShowListView;
import com.melreto.social.customview.MyGridView;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonEditDailog;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;

import org.json.JSONArray;
import org.json.JSONException;

public class BusinessEditTicketActivity extends BaseActivity {

    private TextView tvSave;
    private MyGridView myGridView;
    private AllShowListView myListView;


    private PriceAdapter gvAdapter;
    private CommAdapter<BusinessActionPriceInfo> lvAdapter;

    private String[] priceTypes;


    /**
     * The only data for both adapters; each entry pairs a price with its stock.
     */
    private CustomGroup<BusinessActionPriceInfo> list = new CustomGroup<BusinessActionPriceInfo>();
    private TextView tvTime;
    private TextView tvPriceType;
    /**
     * Index into priceTypes; one value covers every price and is written once per entry on save.
     */
    private int selectedTypeIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_tickets);
        initView();
    }

    private void initView() {
        priceTypes = getResources().getStringArray(R.array.price_types);
        setBack();
        setHeadTitle(R.string.busyness_action_ticket_price_title);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvTime= (TextView) findViewById(R.id.tv_time_title);
        myGridView = (MyGridView) findViewById(R.id.gv_prices);
        myListView = (AllShowListView) findViewById(R.id.lv_store);
        tvPriceType= (TextView) findViewById(R.id.tv_price_unit);

        initData();
        initListGridView();
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the "+" cell at index list.size() opens the number dialog; taps on price
                // cells do nothing.
                if(position == list.size()){
                    CommonEditDailog.show(mContext, CommonEditDailog.TYPE_NUMBER, new CommonEditDailog.SureClickListener() {
                        @Override
                        public void onSureClick(String content) {
                            int result = parseNumber(content);
                            // parseNumber maps text that is not an int to 0, so this refuses both
                            // a typed zero and unparseable text; the new entry's stock is not set
                            // here.
                            if(result == 0){
                                ToastTool.showShort(mContext, R.string.busyness_action_ticket_price_wrong);
                            }else {
                                BusinessActionPriceInfo priceInfo = new BusinessActionPriceInfo();
                                priceInfo.setPrice(result);
                                list.add(priceInfo);
                                gvAdapter.notifyDataSetChanged();
                                lvAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

            }
        });

        myGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog opens for any long-pressed cell, the "+" cell included.
                CommonSureDialog.show(mContext, getString(R.string.delete_confirm_hint), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        // The "+" cell sits at list.size(), so confirming the dialog there removes
                        // nothing.
                        if(position < list.size()){
                            list.remove(position);
                            gvAdapter.notifyDataSetChanged();
                            lvAdapter.notifyDataSetChanged();
                        }
                    }
                });
                return true;
            }

        });


        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSave();
            }
        });

        tvPriceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonSelectDialog.show(mContext, selectedTypeIndex, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int which) {
                        selectedTypeIndex=which;
                        tvPriceType.setText(priceTypes[selectedTypeIndex]);
                    }
                }, priceTypes);
            }
        });

    }

    /**
     * The number typed in a price or stock dialog, or 0 when it is no int (too large, say), which
     * both dialogs refuse as they refuse a zero.
     */
    private static int parseNumber(String content) {
        try {
            return Integer.parseInt(content);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void initData() {
        Intent intent = getIntent();
        try {
            String priceString =intent.getStringExtra("prices");
            // With no prices extra nothing is parsed, the list starts empty and the unit text
            // keeps its layout value.
            if(!BasicTool.isEmpty(priceString)){
                JSONArray priceArray = new JSONArray(priceString);
                // All three arrays are read at the same index j, so nums and priceUnit must be at
                // least as long as prices; a shorter one throws JSONException, which keeps the
                // entries added so far.
                JSONArray numArray = new JSONArray(intent
                        .getStringExtra("nums"));
                JSONArray priceUnit = new JSONArray(intent.getStringExtra("priceUnit"));
                for (int j = 0; j < priceArray.length(); j++) {
                    BusinessActionPriceInfo priceInfo = new BusinessActionPriceInfo();
                    priceInfo.setStore(numArray.getInt(j));
                    priceInfo.setPrice(priceArray.getInt(j));
                    // Each entry overwrites the shared index, so the last entry's unit wins: units
                    // [0,2] leave selectedTypeIndex at 2.
                    selectedTypeIndex=priceUnit.getInt(j);
                    list.add(priceInfo);
                }
                tvPriceType.setText(priceTypes[selectedTypeIndex]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleSave() {
        JSONArray priceArray = new JSONArray();
        JSONArray numArray = new JSONArray();
        JSONArray priceUnit =new JSONArray();
        // The arrays stay parallel: prices 10 and 20 with stock 5 and 3 under unit 1 give
        // "[10,20]", "[5,3]" and "[1,1]"; an empty list gives "[]" for all three.
        for (BusinessActionPriceInfo item : list) {
            priceArray.put(item.getPrice());
            numArray.put(item.getStore());
            priceUnit.put(selectedTypeIndex);
        }
        Intent intent = new Intent();
        intent.putExtra("prices", priceArray.toString());
        intent.putExtra("nums", numArray.toString());
        intent.putExtra("priceUnit",priceUnit.toString());
        setResult(RESULT_OK, intent);
        finish();
    }



    private void initListGridView() {
        gvAdapter = new PriceAdapter();
        lvAdapter = new CommAdapter<BusinessActionPriceInfo>(mContext, list, R.layout.item_store) {
            @Override
            public void convert(CommViewHolder holder, final BusinessActionPriceInfo item) {
                holder.setText(R.id.tv_price, item.getPrice()+"");
                final TextView tvNum = (TextView) holder.getView(R.id.et_num);
                tvNum.setText(item.getStore()+"");
                TextView tvMinus = (TextView) holder.getView(R.id.tv_minus);
                TextView tvAdd = (TextView) holder.getView(R.id.tv_add);
                tvMinus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Minus never lowers stock that is at 1 or below.
                        if (item.getStore() > 1) {
                            item.setStore(item.getStore() - 1);
                            notifyDataSetChanged();
                        }
                    }
                });
                tvAdd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        item.setStore(item.getStore()+1);
                        notifyDataSetChanged();
                    }
                });
                tvNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Typed stock must parse as a positive int; the row's text and the item
                        // are updated directly, without notifying either adapter.
                        CommonEditDailog.show(mContext, CommonEditDailog.TYPE_NUMBER, new CommonEditDailog.SureClickListener() {
                            @Override
                            public void onSureClick(String content) {
                                int result = parseNumber(content);
                                if(result <= 0){
                                    ToastTool.showShort(mContext, R.string.busyness_action_ticket_num_null);
                                }else {
                                    tvNum.setText(""+result);
                                    item.setStore(result);
                                }
                            }
                        });
                    }
                });
            }
        };
        myGridView.setAdapter(gvAdapter);
        myListView.setAdapter(lvAdapter);

    }

    // Grid of prices; the extra last cell is the "+" button for adding a price
    private class PriceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions below list.size() map one to one onto list entries; a new cell is inflated
            // on every call.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_price, null);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_price);
            if(position == list.size()){
                textView.setText("+");
            }else {
                textView.setText(list.get(position).getPrice() + "");
            }

            return inflate;
        }
    }
}
