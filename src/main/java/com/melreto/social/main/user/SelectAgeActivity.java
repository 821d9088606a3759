/*
 * Lets the user pick an age bracket from a list the server sends without login, marks the current
 * bracket with a tick and saves a new choice. loadAge fills ageInfoList and only then calls
 * initData, which finds the current bracket and builds the adapter and click handler. A tap sends
 * that bracket's tag id through UserMainDataManager.modifyDecade. On success the in-memory
 * userInfo is updated and the bracket name is returned to the caller with result code 400. The
 * page reuses the sex-selection layouts.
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
import com.melreto.social.bean.BaseParam;
import com.melreto.social.bean.UserAgeInfo;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UserMainDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 年龄选择界面
 */
public class SelectAgeActivity extends BaseActivity{
    private ListView lvSelector;
    private CommAdapter<UserAgeInfo> adapter;
    private List<UserAgeInfo> ageInfoList = new ArrayList<>();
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
        setHeadTitle(R.string.tv_age_tip);

        lvSelector = (ListView) findViewById(R.id.lv_selector);
        loadAge();
    }

    private void loadAge(){
        BaseParam param = new BaseParam();
        param.setUrl("/app3/tools/get_age_config");
        CommonDataManager.getAsyncNoLogin(new NetCallBack<Result<List<UserAgeInfo>>>(this) {
            @Override
            public void onSuccess(Result<List<UserAgeInfo>> result) {
                ageInfoList.clear();
                // The list is refilled in place before initData reads it.
                ageInfoList.addAll(result.getData());
                initData();
            }

            // On failure nothing is shown and no adapter is set, so the list stays blank.
            @Override
            public void onFail(int code, String message) {

            }
        }, param);
    }

    private void initData(){
        // Matches each tag id against the user's decade; if several match, the last one wins, and
        // with no match selectedPosition stays -1 so no row is ticked.
        for (int i=0; i<ageInfoList.size(); i++){
            if (ageInfoList.get(i).getTagId() == BaseMainApp.getInstance().userInfo.getDecade()){
                selectedPosition = i;
            }
        }
        adapter = new CommAdapter<UserAgeInfo>(mContext, ageInfoList, R.layout.item_select_sex) {
            @Override
            public void convert(CommViewHolder holder, UserAgeInfo ageInfo) {
                holder.setText(R.id.tv_sex, ageInfo.getName());
                ImageView img = (ImageView) holder.getView(R.id.img_selected);
                // Only the row whose position equals selectedPosition shows the tick; for example,
                // if item 2 matched, only the third row does.
                img.setVisibility(holder.getPosition() == selectedPosition ? View.VISIBLE:View.GONE);
            }
        };
        lvSelector.setAdapter(adapter);

        lvSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                UserInfo info = new UserInfo();
                // decade and position are final so the async callback can still use them after the
                // click handler returns.
                final int decade = ageInfoList.get(position).getTagId();
                info.setDecade(decade);
                UserMainDataManager.modifyDecade(info, new UserMainDataManager.SimpleUserRequestCallBack(mContext) {
                    @Override
                    protected void resultCallBack(JSONObject response) {
                        BaseMainApp.getInstance().userInfo.setDecade(decade);
                        Intent intent = new Intent();
                        intent.putExtra("data", ageInfoList.get(position).getName());
                        setResult(400, intent);
                        finish();
                    }

                    @Override
                    protected void resultErrorCallBack(int ret) {
                        // Failure only toasts the return code; the page stays open and userInfo is
                        // not changed.
                        ToastTool.showShort(BaseApplication.m_appContext, "ret:"+ret);
                    }
                });
            }
        });
    }
}
