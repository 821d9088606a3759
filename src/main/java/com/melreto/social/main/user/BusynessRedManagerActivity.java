/*
 * Lists the cash red packets issued for a merchant activity and opens a screen for sending a new
 * one. The access info comes from the launching intent under "accessInfo". Each onResume requests
 * list_red_box with the access info's credentials, and RedTask then stores the reply and rebuilds
 * the adapter. Because the request runs on every resume, the list is reloaded after returning from
 * the send screen.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.BusinessAccessInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.RedInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 现金红包管理
 */
public class BusynessRedManagerActivity extends BaseActivity {

    private BusinessAccessInfo accessInfo;
    private ListView lvRed;
    private TextView tvSendRed;
    private CommAdapter<RedInfo> adapter;
    /**
     * Replaced on each reply and read only by initListView.
     */
    private CustomGroup<RedInfo> redInfos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_busyness_red_manager);
        initView();
    }

    private void initView() {
        accessInfo = (BusinessAccessInfo) getIntent().getSerializableExtra("accessInfo");
        setBack();
        setHeadTitle(R.string.red_manager_title);
        tvSendRed = (TextView) findViewById(R.id.tv_send_red);
        lvRed = (ListView) findViewById(R.id.lv_red);
        tvSendRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands on the access info under the same key this screen read it from, so the
                // send screen gets the same credentials.
                Intent intent = new Intent(mContext , BusinessRedSendActivity.class);
                intent.putExtra("accessInfo" , accessInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        httpPost();
    }

    /**
     * Besides the user's uid and token, sends the access info's id, password, sign and activity;
     * the reply arrives later through RedTask.
     */
    private void httpPost() {
        Map<String, Object> params = new HashMap<>();
        String relativeUrl = "app2/business/list_red_box";
        params.put("perid", accessInfo.getId());
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", accessInfo.getPassword());
        params.put("sign", accessInfo.getSign());
        params.put("activity", accessInfo.getActivity());
        OkHttpManager.getAsyn(relativeUrl, params, new RedTask(mContext, 1, RedInfo.class));
    }

    private class RedTask extends ResultCallBack<RedInfo> {

        public RedTask(Context context, int returnType, Class<RedInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<RedInfo>> result) {
            super.resultListCallBack(result);
            // The group is stored before initListView runs, since the adapter is built from this
            // field.
            redInfos = result.getData();
            initListView();
        }
    }

    private void initListView() {
        // A new adapter is created for every reply, so each resume replaces all rows.
        adapter = new CommAdapter<RedInfo>(mContext, redInfos, R.layout.item_red) {
            @Override
            public void convert(CommViewHolder holder, RedInfo item) {
                // The unit text is appended after the amount; for example a gold value of 50 shows
                // as "50" followed by the gold_unit string.
                holder.setText(R.id.tv_gold, item.getGold() + getString(R.string.gold_unit));
                holder.setText(R.id.tv_message, item.getSignature());
                // The publish-time label comes first and the start time follows it in the same
                // text view.
                holder.setText(R.id.tv_time, getString(R.string.red_publish_time) + item.getStartTime());
            }
        };
        lvRed.setAdapter(adapter);
    }
}
