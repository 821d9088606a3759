/*
 * Shows one activity's details, fetched by the id passed in the launching intent, and lets the
 * user quit it. onCreate binds the views and immediately requests the detail. The callback stores
 * the returned bean and fills the title, time, place, status, description and cover carousel.
 * Tapping the exit text posts a quit request with the app's uid and token, and that request's JSON
 * result closes the screen.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.LbsActionDetailBean;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserActionDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    /**
     * Activity id read from the "id" intent extra, which UserActionsActivity sets from the tapped
     * row; it is sent as activityId in both the detail and the quit request.
     */
    private String id;
    /**
     * Set only when the detail response arrives; initData reads it, so initData must not run
     * before that callback.
     */
    private LbsActionDetailBean actionDetail;
    private TextView tvtime;
    private TextView tvplace;
    private TextView tvStatus;
    private TextView tvDescription;
    /**
     * Status labels from a string resource array, indexed directly by the bean's status value.
     */
    private String[] statusTexts;
    private CarouselView myBanner;
    private TextView tvExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_action_detail);
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.user_action_detail_title);
        statusTexts =getResources().getStringArray(R.array.user_action_status);

        myBanner = (CarouselView) findViewById(R.id.banner_action);
        ComParamsSet.setFullScreenBannerHeight(this, myBanner);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvtime = (TextView) findViewById(R.id.tv_time);
        tvplace = (TextView) findViewById(R.id.tv_place);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        tvExit = (TextView) findViewById(R.id.tv_exit);

        tvExit.setOnClickListener(this);

        httpPost(1);
    }

    /**
     * Flag 1 sends a GET for the detail with only the activity id; flag 2 sends a POST to quit
     * that also carries the current uid and token. Any other flag builds the params but sends
     * nothing.
     */
    private void httpPost(int flag){
        String relativeUrl = null;
        Map<String,Object> params = new HashMap<>();
        if(flag == 1){
            relativeUrl = "app2/activity/activity_detail";
            params.put("activityId", id);
            OkHttpManager.getAsyn(relativeUrl,params,new ActionTask(mContext,2,LbsActionDetailBean.class));
        }else if(flag == 2){
            relativeUrl = "app2/activity/quit_activity";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("activityId", id);
            OkHttpManager.postAsyn(relativeUrl,params,new ActionTask(mContext,3,LbsActionDetailBean.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_exit:
                httpPost(2);
                break;

        }
    }

    private void initData() {
        tvTitle.setText(actionDetail.getName());
        tvtime.setText(getString(R.string.user_action_time) + actionDetail.getActivityTime());
        tvplace.setText(getString(R.string.user_action_place)+actionDetail.getPosition());
        // The status number is used as an array index, so status 1 shows the second entry of
        // user_action_status after the status label.
        tvStatus.setText(getString(R.string.user_action_status)+statusTexts[actionDetail.getStatus()]);
        tvDescription.setText(actionDetail.getDescribe());
        myBanner.setData(actionDetail.getCover());

        // The exit button is hidden for level 2 activities and when the activity's uid, turned
        // into a string, equals the app's current uid; otherwise it is shown.
        if(actionDetail.getLevel() == 2 || (actionDetail.getUid()+"").equals(BaseMainApp.getInstance().uid)){
            tvExit.setVisibility(View.GONE);
        }else{
            tvExit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared callback for both requests: the detail request passes 2 and the quit request passes 3
     * as the return type. An object result fills the screen, while a raw JSON result finishes the
     * activity.
     */
    private class ActionTask extends ResultCallBack<LbsActionDetailBean> {

        public ActionTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultObjectCallBack(TaskResult<LbsActionDetailBean> result) {
            super.resultObjectCallBack(result);
            actionDetail = result.getData();
            initData();
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            UserActionDetailActivity.this.finish();
        }
    }
}
