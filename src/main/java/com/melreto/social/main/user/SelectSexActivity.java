/*
 * Lets the user pick a gender from the sexs string array and saves it to the server. initData maps
 * the stored gender to a row to place the tick, 1 to row 0 and 2 to row 1. A tap maps the row back
 * to a gender the same way and calls UserMainDataManager.modifyUserGender. Only on success is the
 * in-memory userInfo changed and the row's text returned to the caller with result code 300.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UserMainDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 性别选择界面
 */
public class SelectSexActivity extends BaseActivity{
    private List<String> list;
    private ListView lvSelector;
    private CommAdapter<String> adapter;
    /**已经选择了的位置*/
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_sex);

        initView();
    }

    private void initView(){
        setBack();
        setHeadTitle(R.string.tv_sex_tip);

        lvSelector = (ListView) findViewById(R.id.lv_selector);
        initData();
    }

    private void initData(){
        int currentGender = BaseMainApp.getInstance().userInfo.getGender();
        list = new ArrayList<>();
        String[] tempArr = getResources().getStringArray(R.array.sexs);
        for (String temp : tempArr){
            list.add(temp);
        }
        // Any other gender value, such as an unset 0, leaves selectedPosition at -1, so no row is
        // ticked.
        if (currentGender == 1){
            selectedPosition = 0;
        }else if (currentGender == 2){
            selectedPosition = 1;
        }

        adapter = new CommAdapter<String>(mContext, list, R.layout.item_select_sex) {
            @Override
            public void convert(CommViewHolder holder, String data) {
                holder.setText(R.id.tv_sex, data);
                ImageView img = (ImageView) holder.getView(R.id.img_selected);
                img.setVisibility(holder.getPosition() == selectedPosition ? View.VISIBLE:View.GONE);
            }
        };
        lvSelector.setAdapter(adapter);

        lvSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                UserInfo info = new UserInfo();
                // Row 0 sends 1 and every other row sends 2, so any extra entry in the array would
                // also be saved as 2.
                final int gender = position == 0?1:2;
                info.setGender(gender);
                UserMainDataManager.modifyUserGender(info, new UserMainDataManager.SimpleUserRequestCallBack(mContext) {
                    @Override
                    protected void resultCallBack(JSONObject response) {
                        BaseMainApp.getInstance().userInfo.setGender(gender);
                        Intent intent = new Intent();
                        // Returns the displayed text of the tapped row, not the gender code.
                        intent.putExtra("data", list.get(position));
                        setResult(300, intent);
                        finish();
                    }

                    @Override
                    protected void resultErrorCallBack(int ret) {
                        // Failure toasts the raw return code and leaves the page open with
                        // userInfo unchanged.
                        ToastTool.showShort(BaseApplication.m_appContext, "ret:"+ret);
                    }
                });
            }
        });
    }
}
