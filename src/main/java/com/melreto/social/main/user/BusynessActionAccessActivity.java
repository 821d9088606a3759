/*
 * Shows three lists of permission holders (lucky, shake and ticket check) for the business account
 * passed in the launching intent. It lets the user add holders, delete them, send each one an
 * instruction and open the recharge screen. initDatas builds one PermissionAdapter per list, reads
 * the access info and then loads the permission data. The password and sign from that access info
 * go into every request. A reload follows any ContactEvent with code 1 posted on the EventBus, and
 * after a successful instruction mHandler ticks the item's count down once a second while the row
 * shows that count.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.BusinessAccessInfo;
import com.melreto.social.bean.BusinessPermissionParam;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.PermissionInfo;
import com.melreto.social.customview.AllShowListView;
import com.melreto.social.main.user.event.ContactEvent;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusynessActionAccessActivity extends BaseTempleteActivity {

    /**
     * Intent extra key under which startActivity stores the BusinessAccessInfo and initDatas reads
     * it back.
     */
    public static final String ACCESS_INFO = "access_info";

    private RelativeLayout rlRecharge;
    private AllShowListView lvLucky,lvInspectTicket,lvShake;
    private TextView tvRattleContact,tvShakeContact,tvTicketContact,tvGoldBalance;

    /**
     * index records which add-contact button was tapped last (0 lucky, 1 shake, 2 ticket check);
     * gold holds the balance from the last permission load.
     */
    private int index=0,gold;

    /**
     * One adapter per list, each bound to its own CustomGroup below; refresh(int) picks among them
     * by permission type 1, 2 or 3.
     */
    private PermissionAdapter luckyAdapter,shakeAdapter,checkAdapter;

    private BusinessAccessInfo accessInfo;

    /**
     * Backing data for the lucky (type 1) and shake (type 2) lists; each load clears and refills
     * them, and deletePermission removes items from them by type.
     */
    private CustomGroup<PermissionInfo.PermissionBean> luckys=new CustomGroup<>();
    private CustomGroup<PermissionInfo.PermissionBean> shakes=new CustomGroup<>();

    /**
     * Backing data for the ticket check list, permission type 3.
     */
    private CustomGroup<PermissionInfo.PermissionBean> checks=new CustomGroup<>();

    // Counts down the instruct cooldown of a permission once a second
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what 0 is handled. While shouldOrder is set, each tick lowers count by one,
            // redraws that item's list and reposts itself a second later. A tick that finds count
            // at 0 clears shouldOrder but still redraws and reposts, so the row switches back to
            // the instruction tip. The next tick sees shouldOrder false, resets count to 60 and
            // stops. Example: count 2 gives ticks 2→1, 1→0, clear, reset to 60.
            switch (msg.what){
                case 0:
                    PermissionInfo.PermissionBean permissionBean= (PermissionInfo.PermissionBean) msg.obj;
                    boolean isNeedCountTime=false;
                    if(permissionBean.isShouldOrder()){
                        isNeedCountTime=true;
                        int count= permissionBean.getCount();
                        if(count>0){
                            --count;
                            permissionBean.setCount(count);
                        }else {
                            permissionBean.setShouldOrder(false);
                        }
                    }else{
                        // Reached on the tick after the cooldown ends or after deletePermission
                        // cleared shouldOrder; it leaves the count at 60 for the next instruction
                        // and posts nothing more.
                        permissionBean.setCount(60);
                    }
                    if(isNeedCountTime){
                        refresh(permissionBean.getType());
                        Message message= Message.obtain();
                        message.what=0;
                        message.obj=permissionBean;
                        // Reposting the same bean continues its countdown; onDestroy removes
                        // pending what-0 messages so ticks stop with the activity.
                        mHandler.sendMessageDelayed(message,1000);
                    }
                    break;
            }
            return true;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.layout_action_access_manager;
    }

    @Override
    public void initViews() {
        lvLucky = getViewById(R.id.lv_prize);
        lvShake = getViewById(R.id.lv_shake);
        lvInspectTicket = getViewById(R.id.lv_inspect_ticket);
        tvRattleContact = getViewById(R.id.tv_rattle_add_contact);
        tvShakeContact = getViewById(R.id.tv_add_shake_contact);
        tvTicketContact = getViewById(R.id.tv_add_inspect_ticket);
        rlRecharge = getViewById(R.id.rl_recharge);
        tvGoldBalance = getViewById(R.id.tv_gold_balance);

        setBack();
        setHeadTitle(R.string.busyness_action_access_manage);
    }

    @Override
    public void initEvents() {
        tvRattleContact.setOnClickListener(this);
        tvShakeContact.setOnClickListener(this);
        tvTicketContact.setOnClickListener(this);
        rlRecharge.setOnClickListener(this);
    }
    /**
     * Builds the intent from the application context but launches it through the caller's context,
     * with the access info under ACCESS_INFO; initDatas reads it back with getSerializableExtra.
     */
    public static void startActivity(Context context, BusinessAccessInfo accessInfo){
        Intent intent=new Intent(BaseApplication.m_appContext,BusynessActionAccessActivity.class);
        intent.putExtra(ACCESS_INFO,accessInfo);
        context.startActivity(intent);
    }
    /**
     * Adapters are created and attached before loadData so refresh has lists to fill, and
     * accessInfo is read before loadData because the request parameters come from it. The EventBus
     * registration here is matched by the unregister in onDestroy.
     */
    @Override
    public void initDatas() {
        luckyAdapter=new PermissionAdapter(this,luckys,R.layout.item_auth_contact);
        shakeAdapter=new PermissionAdapter(this,shakes,R.layout.item_auth_contact);
        checkAdapter= new PermissionAdapter(this,checks,R.layout.item_auth_contact);

        lvLucky.setAdapter(luckyAdapter);
        lvShake.setAdapter(shakeAdapter);
        lvInspectTicket.setAdapter(checkAdapter);

        accessInfo= (BusinessAccessInfo) getIntent().getSerializableExtra(ACCESS_INFO);
        EventBus.getDefault().register(this);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read from the app-wide user info on every resume, including after returning from the
        // recharge screen opened by processClick.
        tvGoldBalance.setText(String.format(getString(R.string.business_gold_balance_format), BaseMainApp.getInstance().userInfo.getGold()));
    }

    /**
     * Fetches the permission lists for the business account given by accessInfo's id, password and
     * sign, then refreshes all three lists from the result; a failed request leaves the lists as
     * they were.
     */
    private void loadData() {
        CommonDataManager.getAsync(new NetCallBack<Result<PermissionInfo>>(this){

            @Override
            public void onSuccess(Result<PermissionInfo> result) {
                refresh(result.getData());
            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, BusinessPermissionParam.create("/app2/business/list_permissions_user").perid(accessInfo.getId()).pasword(accessInfo.getPassword()).sign(accessInfo.getSign()));
    }

    /**
     * A null payload is ignored; otherwise the gold balance is stored and each list is replaced
     * with the server's data.
     */
    private void refresh(PermissionInfo permissionInfo) {
        if(permissionInfo!=null){
            gold = permissionInfo.getGold();
            refreshLucky(permissionInfo.getLucky());
            refreshShake(permissionInfo.getShake());
            refreshCheck(permissionInfo.getCheck());
        }
    }

    /**
     * Type 1 redraws the lucky list, 2 the shake list and 3 the ticket check list; any other value
     * redraws nothing. The countdown handler calls this on each tick so the row shows the new
     * count.
     */
    public void refresh(int type) {
        switch (type){
            case 1:
                luckyAdapter.notifyDataSetChanged();
                break;
            case 2:
                shakeAdapter.notifyDataSetChanged();
                break;
            case 3:
                checkAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void refreshLucky(List<PermissionInfo.LuckyBean> luckyList){
        // Clearing first makes each load replace the list rather than append to it.
        luckys.clear();
        luckys.addAll(luckyList);
        luckyAdapter.notifyDataSetChanged();
    }
    private void refreshShake(List<PermissionInfo.ShakeBean> shakeList){
        shakes.clear();
        shakes.addAll(shakeList);
        shakeAdapter.notifyDataSetChanged();
    }

    private void refreshCheck(List<PermissionInfo.CheckBean> checkList){
        checks.clear();
        checks.addAll(checkList);
        checkAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onHeadRightClick() {
    }

    /**
     * Delivered on the main thread so loadData and the list updates run on the UI thread; only
     * code 1 triggers a reload, and null events or other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactEvent(ContactEvent contactEvent) {
        if(contactEvent!=null&&contactEvent.getCode()==1){
            loadData();
        }
    }

    private void refreshContacts(ContactEvent event) {
        switch (index){
            case 0:

                break;
            case 1:

                break;
            case 2:

                break;
        }
    }

    /**
     * Each add button opens BusinessAddContactActivity with the same access info and its list type
     * (1 lucky, 2 shake, 3 ticket check), setting index to the matching 0-based position first.
     */
    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rattle_add_contact:
                index = 0;
                BusinessAddContactActivity.startActivity(this,this.accessInfo,1);
                break;
            case R.id.tv_add_shake_contact:
                index = 1;
                BusinessAddContactActivity.startActivity(this,this.accessInfo,2);
                break;
            case R.id.rl_recharge:
                Intent intent=new Intent(BaseApplication.m_appContext,UserAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_add_inspect_ticket:
                index = 2;
                BusinessAddContactActivity.startActivity(this,this.accessInfo,3);
                break;
        }
    }

    private void reCharge(final String content) {
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this){

            @Override
            public void onSuccess(Result<String> result) {
                gold+=Integer.parseInt(content);
                tvGoldBalance.setText(String.format(getString(R.string.business_gold_balance_format),gold));
            }

            @Override
            public void onFail(int code, String msg) {
                DebugTool.info("code:"+code+",msg:"+msg);
            }
        },BusinessPermissionParam.create("/app2/business/set_red_box").gold(content).perid(accessInfo.getId()).pasword(accessInfo.getPassword()).sign(accessInfo.getSign()));
    }


    /**
     * Inner class, so it can reach accessInfo, the handler and the activity's string resources.
     */
    public class PermissionAdapter extends CommAdapter<PermissionInfo.PermissionBean>{

        public PermissionAdapter(Context mContext, CustomGroup<PermissionInfo.PermissionBean> mData, int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        /**
         * Each row shows the holder's name, or the phone number when the name is null or empty,
         * plus an order button whose look follows the item's countdown state.
         */
        @Override
        public void convert(CommViewHolder holder, final PermissionInfo.PermissionBean item) {
            String authNm= item.getName();
            if(TextUtils.isEmpty(authNm)){
                authNm=item.getTel();
            }
            holder.setText(R.id.tv_auth_nm,authNm);
            final TextView tvOrder=holder.getView(R.id.tv_order);
            ImageView ivDelete=holder.getView(R.id.iv_delete);
            initOrder(tvOrder, item);
            tvOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while the cooldown runs, so a new instruction can be sent
                    // only once shouldOrder is false.
                    if(!item.isShouldOrder()){
                        instruct(tvOrder, item);
                    }
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePermission(item);
                }
            });
        }

        /**
         * Sends the instruction for this holder's phone with the access sign and password. Only on
         * success does it start the cooldown through sendMsg and redraw the button at once; a
         * failure is only logged.
         */
        private void instruct(final TextView tvOrder, final PermissionInfo.PermissionBean permissionBean) {
            CommonDataManager.postAsync(new NetCallBack<Result<String>>(BusynessActionAccessActivity.this){

                @Override
                public void onSuccess(Result<String> result) {
                    ToastTool.showShort(BaseApplication.m_appContext,"instruct success!");
                    permissionBean.setShouldOrder(true);
                    sendMsg(permissionBean);
                    initOrder(tvOrder, permissionBean);
                }

                @Override
                public void onFail(int code, String msg) {
                    DebugTool.info("code:"+code+",msg:"+msg);
                }
            },BusinessPermissionParam.create("/app2/business/set_instruct").sign(accessInfo.getSign()).pasword(accessInfo.getPassword()).tel(permissionBean.getTel()));
        }

        /**
         * When shouldOrder is true the button shows the countdown background and the current count
         * through the format string; otherwise it shows the plain background and the instruction
         * tip.
         */
        private void initOrder(TextView tvOrder, PermissionInfo.PermissionBean permissionBean) {
            if(permissionBean.isShouldOrder()){
                tvOrder.setBackgroundResource(R.drawable.bg_business_auth_count);
                tvOrder.setText(String.format(getString(R.string.business_auth_count_format),permissionBean.getCount()));
            }else {
                tvOrder.setBackgroundResource(R.drawable.shape_friend_detail_leave_msg);
                tvOrder.setText(R.string.business_down_instruction_tip);
            }
        }

    }

    /**
     * A running cooldown is stopped before the request is sent, so the countdown ends even if the
     * delete fails, and the next tick resets count to 60. The item leaves its list only after the
     * server confirms, and its type (1, 2 or 3) picks which list.
     */
    private void deletePermission(final PermissionInfo.PermissionBean permissionBean) {
        if(permissionBean.isShouldOrder()&&permissionBean.getCount()>0){
            permissionBean.setShouldOrder(false);
        }
        CommonDataManager.getAsync(new NetCallBack<Result<String>>(BusynessActionAccessActivity.this){

            @Override
            public void onSuccess(Result<String> result) {
                int type= permissionBean.getType();
                switch (type){
                    case 1:
                        luckys.remove(permissionBean);
                        luckyAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        shakes.remove(permissionBean);
                        shakeAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        checks.remove(permissionBean);
                        checkAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                DebugTool.info("code:"+code+",msg:"+msg);
            }
        },BusinessPermissionParam.create("/app2/business/delete_permissions").pasword(accessInfo.getPassword()).sign(accessInfo.getSign()).perid(permissionBean.getId()).psi(String.valueOf(permissionBean.getType())).tel(permissionBean.getTel()));
    }

    /**
     * Posts the first tick with no delay, so the first decrement follows right after the
     * instruction succeeds rather than a second later.
     */
    private void sendMsg(PermissionInfo.PermissionBean permissionBean){
        Message message= Message.obtain();
        message.what=0;
        message.obj=permissionBean;
        mHandler.sendMessage(message);
    }

    /**
     * The unregister pairs with the register in initDatas, and removing what-0 messages stops any
     * running countdown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(0);
    }

}
