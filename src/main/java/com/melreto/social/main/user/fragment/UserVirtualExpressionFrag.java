/*
 * Shows the user's virtual expressions in a list and lets the user buy any of them. Creating the
 * view fetches the list with a GET request. The ExpressTask callback stores the returned group in
 * list and rebuilds the adapter. Tapping a row's operation button asks for confirmation, saves
 * that row's id in currentTid and posts a purchase. On success a toast is shown and the whole list
 * is fetched again, so after a purchase the rows are redrawn from the server's data rather than
 * edited locally.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VirtualExpressInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的虚拟表情以及购买.
 */

public class UserVirtualExpressionFrag extends BaseFragment {

    private View view;
    /**
     * Set in onAttach, which Android runs before onCreateView, so it is already non-null when
     * initView sends the first request and hands it to ExpressTask.
     */
    private Context context;

    private ListView lvExpress;
    private View layoutEmpty;
    private CustomGroup<VirtualExpressInfo> list;
    private CommAdapter<VirtualExpressInfo> adapter;
    /**
     * Id of the expression from the last confirmed purchase dialog; httpPost(2) sends it as tid,
     * so it must be set before that call.
     */
    private String currentTid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_virtual_express, container, false);
        initView();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void initView() {
        lvExpress = (ListView) view.findViewById(R.id.lv_virtual_express);
        layoutEmpty = view.findViewById(R.id.layout_empty);

        // The list request goes out as soon as the views are found; its result arrives later
        // through ExpressTask.resultListCallBack.
        httpPost(1);
    }

    /**
     * 获取列表1,或者购买2
     * @param flag
     */
    private void httpPost(int flag){
        // Flag 1 sends uid and token by GET with returnType 1; flag 2 adds type 1 and currentTid
        // and posts them with returnType 3. Any other flag sends no request.
        String relativeUrl = "";
        Map<String, Object> params = new HashMap<>();
        if(flag == 1){
            // 获取列表
            relativeUrl = "app2/mytools/get_expression";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);

            OkHttpManager.getAsyn(relativeUrl, params, new ExpressTask(context, 1, VirtualExpressInfo.class));
        } else if(flag == 2){
            // 购买
            relativeUrl = "app2/mytools/purchase_tool";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("type", 1);
            params.put("tid", currentTid);

            OkHttpManager.postAsyn(relativeUrl, params, new ExpressTask(context, 3, VirtualExpressInfo.class));
        }
    }

    /**
     * 填充数据.
     */
    private void initListView(){
        // A null or empty group only shows the empty layout; no adapter is set in that case.
        if(list == null || list.size() == 0){
            // 空
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            // A new adapter is built on every call, including the refetch that follows each
            // purchase.
            adapter = new CommAdapter<VirtualExpressInfo>(context, list, R.layout.item_virtual_express) {
                @Override
                public void convert(CommViewHolder holder, final VirtualExpressInfo item) {
                    holder.setText(R.id.tv_express_name, item.getName());
                    holder.setText(R.id.tv_express_status, item.getDescription());

                    final TextView tvBuy = holder.getView(R.id.tv_express_op);
                    tvBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonSureDialog.show(mContext, getString(R.string.user_tool_buy_config), new CommonSureDialog.OnSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    // currentTid is written only after the user confirms, so
                                    // cancelling the dialog leaves the previous value and sends
                                    // nothing.
                                    currentTid = item.getId();
                                    httpPost(2);
                                }
                            });
                        }
                    });
                }
            };
            lvExpress.setAdapter(adapter);
        }
    }

    /**
     * 虚拟表情回调
     */
    private class ExpressTask extends ResultCallBack<VirtualExpressInfo> {

        public ExpressTask(Context context, int returnType, Class<VirtualExpressInfo> clazz) {
            super(context, returnType, clazz);
        }

        // 获取列表
        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<VirtualExpressInfo>> result) {
            super.resultListCallBack(result);
            // Replaces the held group with the server's data; initListView then picks between the
            // empty layout and the list.
            list = result.getData();
            initListView();
        }

        // 购买成功
        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            ToastTool.showShort(UserVirtualExpressionFrag.this.mContext, R.string.user_buy_tool_success);
            // Fetches the list again instead of changing local rows, so the bought item's state
            // comes from the server on redraw.
            httpPost(1);
        }

        // 错误
        @Override
        protected void resultErrorCallBack(int ret) {
            // Each recognised code shows its own string-resource toast; any other code gets only
            // whatever the base class does.
            super.resultErrorCallBack(ret);
            if(ret == 1002){
                ToastTool.showShort(UserVirtualExpressionFrag.this.getContext(),R.string.user_express_not_exist);
            }
            if(ret == 1003){
                ToastTool.showShort(UserVirtualExpressionFrag.this.getContext(),R.string.user_vip_not_exsit);
            }
            if(ret == 1004){
                ToastTool.showShort(UserVirtualExpressionFrag.this.getContext(), R.string.user_gold_not_enough);
            }
        }
    }
}
