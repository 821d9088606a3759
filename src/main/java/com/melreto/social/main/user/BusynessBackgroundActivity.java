/*
 * Shows the merchant's published items as a list that is fetched again from the server each time
 * the screen resumes. The access info passed in the launching intent under "accessInfo" supplies
 * the credentials for the request, and is handed on when the protocol text is tapped. The request
 * is asynchronous: BusyTask stores the returned group in list and then calls initListView.
 * initListView either builds a fresh adapter over that group or hides the list and shows the empty
 * layout.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.BusinessAccessInfo;
import com.melreto.social.bean.BusynessShowInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家背景墙
 */
public class BusynessBackgroundActivity extends BaseActivity implements View.OnClickListener {

    private ListView lvActions;
    private CommAdapter<BusynessShowInfo> adapter;
    /**
     * Latest group returned by the server; it is replaced on every response and read only by
     * initListView.
     */
    private CustomGroup<BusynessShowInfo> list;

    private TextView tvProtocol, tvPublish;

    /**
     * Read from the intent in initView during onCreate, which runs before onResume, so it is set
     * by the time httpPost reads its password, sign and id.
     */
    private BusinessAccessInfo accessInfo;
    private View layoutEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_busyness_background);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        accessInfo = (BusinessAccessInfo) getIntent().getSerializableExtra("accessInfo");
        setBack();
        setHeadTitle(R.string.busyness_title);
        setRightText(R.string.busyness_background_publish0);
        lvActions = (ListView) findViewById(R.id.lv_published_show);
        tvProtocol = (TextView) findViewById(R.id.tv_busyness_protocol);
        tvPublish = (TextView) findViewById(R.id.tv_publish);
        layoutEmpty = findViewById(R.id.layout_empty);
        tvPublish.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
    }

    /**
     * Runs on first display and again on every return to this screen, so the list is refetched
     * after coming back from another page such as the protocol screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        httpPost();
    }

    /**
     * Sends the access credentials together with the app's uid and token to list_permissions;
     * nothing is shown until the reply reaches BusyTask.
     */
    private void httpPost() {
        String relativeUrl = "app2/business/list_permissions";
        Map<String, Object> params = new HashMap<>();
        params.put("password", accessInfo.getPassword());
        params.put("sign", accessInfo.getSign());
        params.put("perid", accessInfo.getId());
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        OkHttpManager.getAsyn(relativeUrl, params, new BusyTask(this, 1, BusynessShowInfo.class));
    }

    private class BusyTask extends ResultCallBack<BusynessShowInfo> {

        public BusyTask(Context context, int returnType, Class<BusynessShowInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<BusynessShowInfo>> result) {
            super.resultListCallBack(result);
            // The returned group is kept in the field before the list is built, so initListView
            // always works on the latest response.
            list = result.getData();
            initListView();
        }
    }

    /**
     * 初始化列表数据
     */
    private void initListView() {
        // Both a null group and an empty one fall to the empty layout; for example a group of 3
        // items shows the list and hides layout_empty, while a group of 0 does the reverse.
        if (null != list && 0 != list.size()) {
            lvActions.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
            // A new adapter is built for every response instead of updating the old one, so each
            // resume replaces all rows at once.
            adapter = new CommAdapter<BusynessShowInfo>(this, list, R.layout.item_busyness_show) {
                @Override
                public void convert(CommViewHolder holder, BusynessShowInfo item) {
                    holder.setText(R.id.tv_show_name, item.getName());
                    // Prefixing with an empty string turns the time value into text whatever its
                    // type.
                    holder.setText(R.id.tv_publish_time, "" + item.getActivityTime());
                    ImageView imgCover = holder.getView(R.id.img_show);
                    GlideImgManager.loadImage(mContext, item.getCover(), imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND));
                }
            };
            lvActions.setAdapter(adapter);
        } else {
            lvActions.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 头右部按钮点击事件【Override】
     */
    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish:
                break;
            // The protocol text opens the access screen with the same access info this screen was
            // started with.
            case R.id.tv_busyness_protocol:
                BusynessActionAccessActivity.startActivity(this, accessInfo);
                break;
        }
    }
}
