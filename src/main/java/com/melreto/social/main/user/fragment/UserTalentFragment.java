/*
 * Shows the users the signed-in user follows in a paged pull-to-refresh list, and each row can
 * follow or unfollow that user. onResume, pull-down and load-more set begin and isRefresh, then
 * call httpPost(). GetFocusTask replaces or extends the shared mData and closes the matching
 * loading indicator. The row button calls httpPost(flag, id, tv, pos), which also sends location
 * when one is available plus a wifi flag. AddCollectionTask then updates mData's isFocus and the
 * button itself. One header view sits above the rows, so list positions run one ahead of mData
 * indexes.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.FocusDaRenInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.LocationUtils;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的关注 -- 达人
 */

public class UserTalentFragment extends BaseFragment {

    private static final String TAG = "UserTalentFragment";
    private DaRenAdapter daRenAdapter;
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    /**
     * Backing list shared by the adapter, the item click handler and both callbacks. It is never
     * reassigned, only cleared or extended in place, with notifyDataSetChanged pushing the change
     * to the list.
     */
    private CustomGroup<FocusDaRenInfo> mData=new CustomGroup<>();
    /**
     * Offset sent as begin. It is 0 for a refresh and mData.size() for load-more; with 45 users
     * held, the next page asks for rows from 45.
     */
    private int begin=0;
    /**
     * Page size sent as limit. It is also compared with the size of each response to decide
     * whether more pages may exist.
     */
    private int limit=15;
    /**
     * Read by GetFocusTask when the response arrives, not when the request starts. It chooses
     * replace versus append, and which loading indicator to close.
     */
    private boolean isRefresh=true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent and returned as the fragment's root view.
        View view = View.inflate(mContext,R.layout.frag_user_myfocus_talent,null);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        listView = (ListView) view.findViewById(R.id.lv_user_focus);
        // Listeners go on before any data exists; the first load is started by onResume.
        initListener();

        //自定义
        daRenAdapter = new DaRenAdapter(mContext,mData,R.layout.item_user_focus_daren);

        TextView hintView = (TextView) View.inflate(mContext,R.layout.layout_focus_hint,null);
        hintView.setHeight(DensityUtils.dp2px(mContext,30.0F));//设置高度为30dp
        // The hint header takes ListView position 0 and is never backed by an mData entry.
        listView.addHeaderView(hintView);
        listView.setAdapter(daRenAdapter);

        //点击事件：跳转到达人详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position==0){
                    return;
                }
                // For example, tapping list position 4 opens the personal sheet for mData index 3,
                // passing that user's numeric id as a String.
                ActivityUtils.startPersonalSheet(mContext,""+mData.get(position-1).getId());//多出来一条head
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume from the first page, as a refresh, so the list is replaced.
        begin=0;
        isRefresh=true;
        httpPost();
    }

    private void initListener() {
        //下拉刷新
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down restarts from the first page. Its response clears mData and re-enables
                // load-more.
                begin=0;
                isRefresh=true;
                httpPost();
            }
        });

        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                isRefresh=false;
                // The next page starts right after the rows already held, so begin equals the
                // current row count.
                begin = mData.size();
                httpPost();
            }
        });
    }

    //获取达人列表
    public void httpPost(){
        // Builds the paging query from the app-wide uid and token plus begin and limit. The
        // asynchronous GET hands its result to GetFocusTask.
        Map<String,Object> params=new HashMap<>();
        params.put("uid",BaseMainApp.getInstance().uid);
        params.put("token",BaseMainApp.getInstance().token);
        params.put("begin",begin);
        params.put("limit",limit);

        OkHttpManager.getAsyn("app2/follow/my_follow_user",params,new GetFocusTask(mContext, 1,FocusDaRenInfo.class));
    }

    //添加/取消关注
    public void httpPost(int flag , int id, TextView tv, int pos){
        // Both branches send uid, token and userId, plus the location and network fields below.
        // Flag 1 posts to follow_user and flag 2 to unfollow_user. Any other flag sends nothing,
        // and tv and pos ride along in the callback.
        Map<String,Object> params=new HashMap<>();
        if (flag==1){
            params.put("uid",BaseMainApp.getInstance().uid);
            params.put("token",BaseMainApp.getInstance().token);
            params.put("userId",id);
            BDLocation location= LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
            // Without a location fix, longitude and latitude are left out of the request entirely
            // rather than sent with some default.
            if (location!=null) {
                params.put("longitude", location.getLongitude());
                params.put("latitude", location.getLatitude());
            }
            // network is 1 when NetUtil reports wifi open and 0 otherwise. It is computed fresh
            // for each request.
            int network=NetUtil.isWifiOpen(AppUtil.getApplicationContext())?1:0;
            params.put("network",network);
            OkHttpManager.postAsyn("app2/follow/follow_user",params,new AddCollectionTask(flag,tv,pos,mContext,3, AutoType.class));

        }else if (flag==2){
            params.put("uid",BaseMainApp.getInstance().uid);
            params.put("token",BaseMainApp.getInstance().token);
            params.put("userId",id);
            BDLocation location= LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
            if (location!=null) {
                params.put("longitude", location.getLongitude());
                params.put("latitude", location.getLatitude());
            }
            int network=NetUtil.isWifiOpen(AppUtil.getApplicationContext())?1:0;
            params.put("network",network);
            OkHttpManager.postAsyn("app2/follow/unfollow_user",params,new AddCollectionTask(flag,tv,pos,mContext,3,AutoType.class));
        }
    }

    /*****************************************************
     ***************************内部类*****************************
     **************************************************/

    //自定义适配器
    class DaRenAdapter extends CommAdapter<FocusDaRenInfo> {

        public DaRenAdapter(Context context,CustomGroup<FocusDaRenInfo> data,int layoutId) {
            super(context,data,layoutId);
        }

        @Override
        public void convert(final CommViewHolder holder, final FocusDaRenInfo item) {

            // Only the row whose holder position equals the last mData index loses its divider.
            // With 8 users that is position 7.
            if (holder.getPosition()==mData.size()-1){
                holder.getView(R.id.view_divider).setVisibility(View.GONE);
            }else {
                holder.getView(R.id.view_divider).setVisibility(View.VISIBLE);
            }

            holder.setText(R.id.tv_user_daren_name,item.getNickname());
            holder.setText(R.id.tv_user_daren_sign,item.getSignature());

            //加载圆形头像
            GlideImgManager.loadImage(mContext,item.getAvatar(),(ImageView) holder.getView(R.id.iv_user_daren_pic),new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            TextView btnCancle= (TextView) holder.getView(R.id.btn_collect_cancle);
            // isFocus 0 gives the follow text on the outlined drawable, and 1 the cancel text on
            // the solid drawable. Other values leave the button styling unchanged here.
            if (item.getIsFocus()==0){
                btnCancle.setText(R.string.user_my_focus_add);
                btnCancle.setBackgroundResource(R.drawable.bg_btn_focus_red_shoke);
                btnCancle.setTextColor(Color.parseColor("#f33f40"));
            }else if (item.getIsFocus()==1){
                btnCancle.setText(R.string.user_my_focus_cancle);
                btnCancle.setBackgroundResource(R.drawable.bg_btn_focus_red_solid);
                btnCancle.setTextColor(Color.parseColor("#ffffff"));
            }

            //关注/取消关注按钮
            btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加/取消关注
                    TextView tv= (TextView) v;
                    // The request type is chosen from isFocus at click time. After a successful
                    // toggle the same button sends the opposite request next.
                    if (item.getIsFocus()==1){
                        //取消
                        httpPost(2,item.getId(),tv,holder.getPosition());
                    }else {
                        //未添加
                        httpPost(1,item.getId(),tv,holder.getPosition());
                    }
                }
            });
        }
    }


    //获取已关注达人列表
    private class GetFocusTask extends ResultCallBack<FocusDaRenInfo> {

        public GetFocusTask(Context context, int requestCode, Class<FocusDaRenInfo> clazz) {
            super(context, requestCode, clazz);
        }

        @Override
        protected void resultErrorCallBack(int errorNo) {
            // A server error shows the generic service message and closes the running indicator,
            // leaving mData unchanged.
            super.resultErrorCallBack(errorNo);
            ToastTool.showWhiteToast(mContext, R.string.service_error);
            endLoading();
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<FocusDaRenInfo>> result) {
            super.resultListCallBack(result);
            // A refresh replaces all rows and turns load-more back on before the short-page check
            // below can turn it off again.
            if (isRefresh){
                mData.clear();
                mData.addAll(result.getData());
                refreshLayout.refreshComplete();
                refreshLayout.setLoadMoreEnable(true);
                daRenAdapter.notifyDataSetChanged();
            }else {
                // On load-more an empty page only shows the no-more-data message and leaves mData
                // and the adapter untouched. The load-more indicator is closed in both cases.
                if (result.getData().size()==0){
                    ToastTool.showWhiteToast(mContext,R.string.no_more_data);
                }else {
                    mData.addAll(result.getData());
                    daRenAdapter.notifyDataSetChanged();
                }
                refreshLayout.loadMoreComplete(true);
            }
            //小于15条就没有更多数据
            if (result.getData().size()<limit){
                // For example, an empty page or one of 7 rows disables load-more. Only a later
                // refresh re-enables it.
                refreshLayout.setLoadMoreEnable(false);
            }
        }

        @Override
        protected void onfail() {
            // Network failure uses the same indicator cleanup as a server error, with the network
            // message instead.
            super.onfail();
            ToastTool.showWhiteToast(mContext,R.string.network_error);
            endLoading();
        }

        // Ends the refresh or the load-more that started this request.
        private void endLoading() {
            if (isRefresh){
                refreshLayout.refreshComplete();
            }else {
                refreshLayout.loadMoreComplete(true);
            }
        }
    }
    //关注/取消关注
    private class AddCollectionTask extends ResultCallBack{
        int flag=1;//1添加，2取消
        /**
         * mData index of the tapped row, taken from the holder when the button was clicked.
         */
        int pos;
        /**
         * The tapped button, restyled in place on success instead of rebinding the whole list.
         */
        TextView textView;
        public AddCollectionTask(int flag,TextView tv,int pos,Context context, int requestCode, Class<AutoType> clazz) {
            super(context, requestCode, clazz);
            this.flag=flag;
            this.pos=pos;
            this.textView=tv;
        }

        @Override
        protected void resultCallBack(JSONObject json) {
            super.resultCallBack(json);
            // A successful call updates the stored isFocus as well as the button. A later rebind
            // of the row then shows the same state, and the next click sends the matching request.
            if (flag==1){
                ToastTool.showWhiteToast(mContext,R.string.user_my_focus_add_success);
                mData.get(pos).setIsFocus(1);
                textView.setText(R.string.user_my_focus_cancle);
                textView.setBackgroundResource(R.drawable.bg_btn_focus_red_solid);
                textView.setTextColor(Color.parseColor("#ffffff"));

            }else if (flag==2){
                ToastTool.showWhiteToast(mContext,R.string.user_my_focus_cancle_success);
                mData.get(pos).setIsFocus(0);
                textView.setText(R.string.user_my_focus_add);
                textView.setBackgroundResource(R.drawable.bg_btn_focus_red_shoke);
                textView.setTextColor(Color.parseColor("#f33f40"));
            }
        }

        @Override
        protected void onfail() {
            super.onfail();
            // Failure leaves both the button and mData as they were, so the row still shows its
            // old state.
            ToastTool.showWhiteToast(mContext,R.string.network_error);
        }

        @Override
        protected void resultErrorCallBack(int errorNo) {
            super.resultErrorCallBack(errorNo);
            // Error codes are turned into messages only for follow requests (flag 1). 2001, 2002
            // and 2003 each select a dedicated string, and anything else shows the service error.
            // Flag 2 adds no message in this method.
            if (flag==1){
                if (errorNo == 2001) {
                    ToastTool.showWhiteToast(mContext,R.string.user_my_focus_fail_user_unfind);
                }else if (errorNo==2002){
                    ToastTool.showWhiteToast(mContext,R.string.user_my_focus_fail_user_canot_focus);
                }else if (errorNo==2003){
                    ToastTool.showWhiteToast(mContext,R.string.user_my_focus_fail_focused);
                }else {
                    ToastTool.showWhiteToast(mContext,R.string.service_error);
                }
            }
        }
    }
}
