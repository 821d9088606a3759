/*
 * Shows a business's shake statistics and lets the user turn shake on or off. It reads
 * BusinessAccessInfo from the fragment arguments and shows an empty notice without the shake
 * permission. The switch posts status 0 to open or 1 to close, and on a success reply
 * OpenShakeTask sets isOpen from the status it sent. startRefresh polls the shake list every four
 * seconds through a Handler while isOpen holds. Each GetShakeDetailTask reply replaces the rows in
 * mData and notifies the adapter. onDestroy removes pending handler work.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.BusinessAccessInfo;
import com.melreto.social.bean.BusynessShakeDetailInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.SlideSwitch;
import com.melreto.social.main.user.BusynessRedManagerActivity;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describe: 商家摇一摇统计
 */

public class BusynessShakeFragment extends BaseFragment {

    private View view;
    private SlideSwitch aSwitch;
    private TextView tvRedManager;//摇一摇红包管理
    private TextView tvEmpty;
    private ListView lvShakeTimes;
    private int status = 0;
    private ShakeDetailAdapter mAdapter;
    private CustomGroup<BusynessShakeDetailInfo> mData = new CustomGroup<>();
    private BusinessAccessInfo accessInfo;
    /**
     * Starts true and gates the polling loop. It changes only after a successful open or close
     * reply.
     */
    private boolean isOpen = true;

    private class GetShakeDetailTask extends ResultCallBack<BusynessShakeDetailInfo>{
        public GetShakeDetailTask(Context context, int returnType, Class<BusynessShakeDetailInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<BusynessShakeDetailInfo>> result) {
            // Refills the list shared with mAdapter in place, then redraws.
            super.resultListCallBack(result);
            mData.clear();
            mData.addAll(result.getData());
            mAdapter.notifyDataSetChanged();
        }
    }

    private class OpenShakeTask extends ResultCallBack<AutoType>{
        /**
         * Holds the status that was sent, so the reply can tell which state was requested.
         */
        int flag = 1;
        public OpenShakeTask(int flag,Context context, int returnType, Class<AutoType> clazz) {
            super(context, returnType, clazz);
            this.flag = flag;
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // On failure a toast is shown and isOpen keeps its previous value.
            ToastTool.showWhiteToast(BusynessShakeFragment.this.mContext,R.string.network_error);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            // Status 0 (open) sets isOpen true and status 1 (close) sets it false.
            if (flag == 0){
                isOpen = true;
            }else if (flag == 1){
                isOpen = false;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_busyness_shake,container,false);
        initView();
        return view;
    }

    private void initView() {
        // The arguments must hold a BusinessAccessInfo under "accessInfo". It is used right below
        // and in every request.
        accessInfo = (BusinessAccessInfo) getArguments().getSerializable("accessInfo");

        aSwitch = (SlideSwitch) view.findViewById(R.id.switch_statistics);
        tvRedManager = (TextView) view.findViewById(R.id.tv_red_manager);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        // The empty notice appears when the access info lacks the shake permission.
        if (!accessInfo.getPsi().isShake()){
            tvEmpty.setVisibility(View.VISIBLE);
        }else {
            tvEmpty.setVisibility(View.GONE);
        }
        tvRedManager.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext,BusynessRedManagerActivity.class);
                        // Forwards the same access info to the red packet manager screen.
                        intent.putExtra("accessInfo",accessInfo);
                        startActivity(intent);
                    }
                }
        );

        lvShakeTimes = (ListView) view.findViewById(R.id.lv_shake_times);
        mAdapter = new ShakeDetailAdapter(mContext,mData,R.layout.item_busyness_shake_detail);
        lvShakeTimes.setAdapter(mAdapter);

        aSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
               openShakeHttp(0);
            }

            @Override
            public void close() {
                openShakeHttp(1);
            }
        });
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Any message, whatever its
     * content, triggers one fetch.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getShakeDetailHttp();
        }
    };

    public void startRefresh(){
        // The first run comes after 4000 ms, and each run fetches and reposts itself while isOpen
        // holds, for example at 4 s, 8 s and 12 s. When isOpen is false the runnable stops
        // reposting and does not resume by itself. Each call to startRefresh starts another loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isOpen){
                    handler.sendEmptyMessage(0);
                    handler.postDelayed(this,4000);
                }
            }
        },4000);
    }

    @Override
    public void onDestroy() {
        // Removing both the runnable and queued messages ensures no fetch runs after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 开启或关闭摇一摇
     */
    public void openShakeHttp(int status){
        String relativeUrl = "app2/business/set_business_shake";
        Map<String,Object> params = new HashMap<>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password",accessInfo.getPassword());
        params.put("sign",accessInfo.getSign());
        params.put("activity",accessInfo.getActivity());
        params.put("permissions",accessInfo.getId());
        // 0 asks to open shake and 1 asks to close it, matching the switch listener.
        params.put("status",status);
        // The status is passed to the callback so it can update isOpen once the server accepts it.
        OkHttpManager.postAsyn(relativeUrl,params,new OpenShakeTask(status,mContext,3,AutoType.class));
    }
    /**
     * 查找摇一摇详情
     */
    public void getShakeDetailHttp(){
        String relativeUrl = "app2/business/list_user_shake";
        Map<String,Object> params = new HashMap<>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password",accessInfo.getPassword());
        params.put("sign",accessInfo.getSign());
        params.put("activity",accessInfo.getActivity());
        // The reply goes to GetShakeDetailTask, which replaces the rows.
        OkHttpManager.getAsyn(relativeUrl,params,new GetShakeDetailTask(mContext,1,BusynessShakeDetailInfo.class));
    }

    class ShakeDetailAdapter extends CommAdapter<BusynessShakeDetailInfo>{
        public ShakeDetailAdapter(Context mContext, CustomGroup<BusynessShakeDetailInfo> mData, int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(CommViewHolder holder, BusynessShakeDetailInfo item) {
                // Each row shows the start time as hour and minute and the count converted to a
                // String.
                holder.setText(R.id.tv_time,DateUtil.getHourAndMinute(item.getStartime()));
                holder.setText(R.id.tv_num,item.getNum()+"");
        }
    }
}
