/*
 * Shows the signed-in user's followed topics in a paged pull-to-refresh list, and each row can
 * follow or unfollow its topic. onResume, pull-down and load-more each set begin and isRefresh,
 * then call httpPost(). Its GetFocusTask callback replaces or extends the shared mData list and
 * closes the matching loading indicator. The row button calls httpPost(flag, id, tv, pos). On
 * success AddCollectionTask changes both mData's isFocus and the clicked TextView, so the row
 * matches the server. One header view sits above the rows, so ListView positions run one ahead of
 * mData indexes.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.content.Intent;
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

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.MyFocusSubjectInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.plaza.HomePlazaDetailsActivity;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserSubjectFragment extends BaseFragment {

    private static final String TAG = "UserTalentFragment";
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private SubjectAdapter subjectAdapter;
    /**
     * Backing list shared by the adapter, the item click handler and both callbacks. It is never
     * reassigned, only cleared and filled in place, and changes reach the list through
     * notifyDataSetChanged.
     */
    private CustomGroup<MyFocusSubjectInfo> mData=new CustomGroup<>();
    /**
     * Offset sent as the begin parameter. It is 0 for a refresh and mData.size() for load-more, so
     * with 30 topics loaded the next request asks for rows from 30 on.
     */
    private int begin=0;
    /**
     * Page size sent as limit. It is also the threshold in resultListCallBack: a page shorter than
     * this turns load-more off.
     */
    private int limit=15;
    /**
     * Read by GetFocusTask only when the response arrives, to choose between replacing mData
     * (true) or appending to it (false), and between closing the refresh or the load-more
     * indicator.
     */
    private boolean isRefresh=true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the view is built standalone and returned as the
        // fragment's root.
        View view = View.inflate(mContext,R.layout.frag_user_myfocus_talent,null);

        listView = (ListView) view.findViewById(R.id.lv_user_focus);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        // Listeners are attached here, but the first request comes from onResume, which runs after
        // this view exists.
        initListener();

        subjectAdapter = new SubjectAdapter(mContext,mData,R.layout.item_user_focus_subject);

        TextView hintView = (TextView) View.inflate(mContext,R.layout.layout_focus_hint,null);
        hintView.setHeight(DensityUtils.dp2px(mContext,30.0F));//设置高度为30dp
        // The hint header is added before setAdapter and takes ListView position 0.
        listView.addHeaderView(hintView);
        listView.setAdapter(subjectAdapter);

        //点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position==0){//头部无跳转
                    return;
                }
                //跳转到话题详情
                Intent intent=new Intent(mContext, HomePlazaDetailsActivity.class);
                // For example, tapping list position 3 opens the topic at mData index 2, and its
                // id goes out as the mThemeId extra.
                intent.putExtra("mThemeId",mData.get(position-1).getId());//下标是0+header
                mContext.startActivity(intent);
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
                // Pull-down restarts from the first page. The response then clears mData and turns
                // load-more back on.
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
                // Continues right after the rows already held. With 15 rows loaded, the next page
                // starts at 15.
                begin = mData.size();
                httpPost();
            }
        });
    }

    //获取话题列表
    public void httpPost(){
        // Builds the paging query from the app-wide uid and token plus the current begin and
        // limit. The GET is asynchronous, and GetFocusTask decides how to apply the page from
        // isRefresh at the moment the response arrives.
        Map<String,Object> params=new HashMap<>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token",BaseMainApp.getInstance().token);
        params.put("begin",begin);
        params.put("limit",limit);

        OkHttpManager.getAsyn("app2/follow/my_follow_theme",params,new GetFocusTask(mContext,1,MyFocusSubjectInfo.class));
    }

    //添加/取消关注
    public void httpPost(int flag , int id, TextView tv, int pos){
        // Flag 1 posts to follow_theme and flag 2 to unfollow_theme, both with uid, token and
        // themeId; any other flag sends nothing. tv and pos travel inside the callback so the
        // clicked button and its mData entry can be updated once the server answers.
        Map<String,Object> params=new HashMap<>();
        if (flag==1){
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token",BaseMainApp.getInstance().token);
            params.put("themeId",id);
            OkHttpManager.postAsyn("app2/follow/follow_theme",params,new AddCollectionTask(flag,tv,pos,mContext,3,AutoType.class));

        }else if (flag==2){
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token",BaseMainApp.getInstance().token);
            params.put("themeId",id);
            OkHttpManager.postAsyn("app2/follow/unfollow_theme",params,new AddCollectionTask(flag,tv,pos,mContext,3,AutoType.class));
        }
    }
    /*****************************************************
     ***************************内部类*****************************
     **************************************************/

    //自定义适配器
    class SubjectAdapter extends CommAdapter<MyFocusSubjectInfo> {

        public SubjectAdapter(Context context,CustomGroup<MyFocusSubjectInfo> data,int layoutId) {
            super(context,data,layoutId);
        }

        @Override
        public void convert(final CommViewHolder holder, final MyFocusSubjectInfo item) {

            // The divider is hidden only when the holder position equals the last mData index.
            // With 5 topics that is position 4, so the final row has no line under it.
            if (holder.getPosition()==mData.size()-1){
                holder.getView(R.id.view_divider).setVisibility(View.GONE);
            }else {
                holder.getView(R.id.view_divider).setVisibility(View.VISIBLE);
            }

            holder.setText(R.id.tv_user_subject_des,item.getName());
            holder.setText(R.id.tv_user_subject_time,item.getCreateTime());

            //加载话题封面
            GlideImgManager.loadImage(mContext,item.getCover()+"?imageMogr2/auto-orient/thumbnail/300x/format/jpg",(ImageView) holder.getView(R.id.iv_user_subject_pic),new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
            TextView btnCancle= (TextView) holder.getView(R.id.btn_collect_cancle);
            // isFocus 0 shows the follow text on the outlined drawable, and 1 shows the cancel
            // text on the solid drawable. Any other value leaves the button styling unchanged
            // here.
            if (item.getIsFocus()==0){
                btnCancle.setText(R.string.user_my_focus_add);
                btnCancle.setBackgroundResource(R.drawable.bg_btn_focus_red_shoke);
                btnCancle.setTextColor(Color.parseColor("#f33f40"));
            }else if (item.getIsFocus()==1){
                btnCancle.setText(R.string.user_my_focus_cancle);
                btnCancle.setBackgroundResource(R.drawable.bg_btn_focus_red_solid);
                btnCancle.setTextColor(Color.parseColor("#ffffff"));
            }

            holder.getView(R.id.btn_collect_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加/取消关注
                    TextView tv= (TextView) v;
                    // isFocus is read at click time, not bind time. Once AddCollectionTask has
                    // flipped it, the next tap sends the opposite request.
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


    //获取已关注话题列表
    private class GetFocusTask extends ResultCallBack<MyFocusSubjectInfo>{

        public GetFocusTask(Context context, int requestCode, Class<MyFocusSubjectInfo> clazz) {
            super(context, requestCode, clazz);
        }

        @Override
        protected void resultErrorCallBack(int errorNo) {
            // A server error code shows the generic service message and closes whichever indicator
            // this request opened. mData is left as it was.
            super.resultErrorCallBack(errorNo);
            ToastTool.showWhiteToast(mContext,R.string.service_error);
            endLoading();
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<MyFocusSubjectInfo>> result) {
            super.resultListCallBack(result);
            // On refresh the old rows are dropped and load-more is re-enabled. On load-more the
            // page is appended after the existing rows.
            if (isRefresh){
                mData.clear();
                mData.addAll(result.getData());
                refreshLayout.refreshComplete();
                refreshLayout.setLoadMoreEnable(true);
                subjectAdapter.notifyDataSetChanged();
            }else {
                mData.addAll(result.getData());
                subjectAdapter.notifyDataSetChanged();
                refreshLayout.loadMoreComplete(true);
            }
            //小于15条就没有更多数据
            if (result.getData().size()<limit){
                // For example, a page of 9 rows (fewer than 15) disables load-more until the next
                // refresh turns it back on.
                refreshLayout.setLoadMoreEnable(false);
            }
        }

        @Override
        protected void onfail() {
            super.onfail();
            // Network failure takes the same cleanup path as a server error, but with the network
            // message.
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
         * Index into mData of the clicked row, captured when the button was tapped.
         */
        int pos;
        /**
         * The tapped button, restyled directly on success so the row changes without a full
         * adapter refresh.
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
            // On success both the stored isFocus and the button change. A later rebind of the row
            // and the next click then agree with the server.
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
            // On failure neither the button nor mData changes, so the row keeps its previous
            // state.
            ToastTool.showWhiteToast(mContext,R.string.network_error);
        }

        @Override
        protected void resultErrorCallBack(int errorNo) {
            super.resultErrorCallBack(errorNo);
            // Only follow requests (flag 1) turn error codes into messages here. 2001, 2002 and
            // 2003 each pick their own string, and any other code falls back to the service error.
            // Flag 2 adds no message in this method.
            if (flag==1){
                if (errorNo == 2001) {
                    ToastTool.showWhiteToast(mContext,R.string.user_my_focus_fail_them_unfind);
                }else if (errorNo==2002){
                    ToastTool.showWhiteToast(mContext,R.string.user_my_focus_fail_focused_them);
                }else if (errorNo==2003){
                    ToastTool.showWhiteToast(mContext,R.string.user_my_focus_add_fail);
                }else {
                    ToastTool.showWhiteToast(mContext,R.string.service_error);
                }
            }

        }
    }
}
