/*
 * Runs a business's prize-draw screen from the BusinessAccessInfo passed in the fragment
 * arguments. The user sets a prize count through a number dialog and the exclusive flag through a
 * switch, and the insider text arrives as a BusinessPrizeEvent over EventBus. Pressing start posts
 * these values with the access credentials and session token. List responses replace the winners
 * shown in the ListView. The fragment registers with EventBus while building its view and
 * unregisters in onDestroyView, so each created view has one registration.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.BusinessAccessInfo;
import com.melreto.social.bean.BusinessWinnerInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.SlideSwitch;
import com.melreto.social.main.user.BusinessAddPrizeActivity;
import com.melreto.social.main.user.event.BusinessPrizeEvent;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.CommonEditDailog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Describe: 商家抽奖fragment
 */

public class BusynessPrizeFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private SlideSwitch aSwitch;
    private ListView lvWinner;
    private TextView tvStart;
    private TextView tvEmpty;
    private TextView tvActiveGroup, tvPointUser, tvPrizeNum, tvPrize;
    private LinearLayout llPrizeCount;
    private RelativeLayout rlAddPrize;
    private BusinessAccessInfo accessInfo;
    /**
     * Set only by onBusinessPrizeEvent. It is null until a non-empty event arrives and is sent as
     * is.
     */
    private String insider;
    private CommAdapter<BusinessWinnerInfo> adapter;
    /**
     * Shared with the adapter by reference, so it must be changed in place and then followed by
     * notifyDataSetChanged.
     */
    private CustomGroup<BusinessWinnerInfo> winners  = new CustomGroup<>();
    private int prizeCount = 0;//奖品数量
    /**
     * Changed only by the switch listener: 1 when it opens, 2 when it closes.
     */
    private int exclusive = 1;//是否独占 1是 2否

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_busyness_prize,container,false);
        initView();
        return view;
    }

    private void initView() {
        // The arguments must hold a BusinessAccessInfo under "accessInfo". The getPsi call below
        // dereferences it right away.
        accessInfo = (BusinessAccessInfo) getArguments().getSerializable("accessInfo");

        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);

        // The empty notice appears when the access info lacks the lucky permission. The other
        // controls are still wired up below.
        if (!accessInfo.getPsi().isLucky()){
            tvEmpty.setVisibility(View.VISIBLE);
        }else {
            tvEmpty.setVisibility(View.GONE);
        }

        tvActiveGroup = (TextView) view.findViewById(R.id.tv_active_group);
        tvPointUser = (TextView) view.findViewById(R.id.tv_point_user);
        tvPrizeNum = (TextView) view.findViewById(R.id.tv_member_num);
        aSwitch = (SlideSwitch) view.findViewById(R.id.switch_expert_winner);
        lvWinner = (ListView) view.findViewById(R.id.lv_winners);
        tvStart = (TextView) view.findViewById(R.id.tv_start);
        tvActiveGroup.setOnClickListener(this);
        tvPrize = (TextView) view.findViewById(R.id.tv_prizes);

        tvStart.setOnClickListener(this);
        llPrizeCount = (LinearLayout) view.findViewById(R.id.ll_prize_count);
        rlAddPrize = (RelativeLayout) view.findViewById(R.id.rl_add_prize);
        llPrizeCount.setOnClickListener(this);
        rlAddPrize.setOnClickListener(this);

        aSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                exclusive = 1;
            }

            @Override
            public void close() {
                exclusive = 2;
            }
        });
        // Paired with the unregister in onDestroyView. Registering before the view returns means
        // events sent from BusinessAddPrizeActivity reach this fragment.
        EventBus.getDefault().register(this);

        initListView();
    }

  /**
   * Runs on the main thread so it can update tvPrize. A null event or empty insider is ignored and
   * the last value is kept.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusinessPrizeEvent(BusinessPrizeEvent event){
      if (event != null && !TextUtils.isEmpty(event.getInsider())){
              insider = event.getInsider();
              tvPrize.setText(insider);
      }
  }

    /**
     * 设置中奖账号
     * @param flag
     */
    private void httpPost(int flag){
        Map<String,Object> params = new HashMap<>();
       String relativeUrl ;
        // Flag 1 posts the draw settings and flag 2 fetches the winners by parent id. Any other
        // flag sends nothing. Both responses go to BusynessTask.
        if (flag == 1){
            relativeUrl = "app2/business/set_business_draw";
            params.put("perid",accessInfo.getId());
            // Stays 0 until the count dialog has been confirmed.
            params.put("num",prizeCount);
            params.put("exclusive",exclusive);
            params.put("sign",accessInfo.getSign());
            params.put("password",accessInfo.getPassword());
            params.put("insider",insider);
            params.put("activity",accessInfo.getActivity());
            params.put("token", BaseMainApp.getInstance().token);
            params.put("uid", BaseMainApp.getInstance().uid);
            OkHttpManager.postAsyn(relativeUrl,params,new BusynessTask(mContext,1,BusinessWinnerInfo.class));
        }else if (flag == 2){//获取中奖账号
            relativeUrl = "app2/business/list_business_winning";
            params.put("panent",accessInfo.getId());
            OkHttpManager.getAsyn(relativeUrl,params,new BusynessTask(mContext,1,BusinessWinnerInfo.class));
        }
    }

    /**
     * 初始化中奖列表
     */
    private void initListView(){
        // Each row shows only the winner's ticket.
        adapter = new CommAdapter<BusinessWinnerInfo>(mContext,winners, R.layout.item_prize) {
            @Override
            public void convert(CommViewHolder holder, BusinessWinnerInfo item) {
                holder.setText(R.id.tv_prize_nm,item.getTicket());
            }
        };
        lvWinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_prize_count://设置中奖奖品数量
                showPrizeCount();
                break;
            case R.id.rl_add_prize://增加奖品
                // Started from the application context rather than the fragment's activity.
                startActivity(new Intent(BaseApplication.m_appContext, BusinessAddPrizeActivity.class));
                break;
            case R.id.tv_start://开始抽奖
                httpPost(1);
                break;
        }
    }

    public void showPrizeCount(){
        CommonEditDailog.show(getActivity(), CommonEditDailog.TYPE_NUMBER, new CommonEditDailog.SureClickListener() {
            @Override
            public void onSureClick(String content) {
                tvPrizeNum.setText(content);
                // The text is shown first and then parsed. Input that is not a valid int makes
                // parseInt throw NumberFormatException.
                prizeCount = Integer.parseInt(content);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles both requests. Only list results change the screen.
     */
    private class BusynessTask extends ResultCallBack<BusinessWinnerInfo>{
        public BusynessTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);

        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<BusinessWinnerInfo>> result) {
            super.resultListCallBack(result);
            // Refills the list the adapter holds, then notifies, so the ListView redraws with the
            // new winners.
            winners.clear();
            winners.addAll(result.getData());
            adapter.notifyDataSetChanged();
        }


    }

}
