/*
 * Fetches the user's tags from the server and shows each one as a clickable TextView scattered on
 * a StellarMap. The request is sent in onCreate, and the adapter is attached only once the list
 * has arrived, because the adapter reads mData, which is null until then. Tapping a tag returns
 * its name to the calling screen as the "custom" extra with RESULT_OK and closes this one. If the
 * request fails, nothing is attached and the wall stays empty.
 */
package com.melreto.social.main.lbs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LbsTagWallInfo;
import com.melreto.social.customview.flyinout.ShakeListener;
import com.melreto.social.customview.flyinout.StellarMap;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 开创标签墙界面
 */
public class LbsTagWallActivity extends BaseActivity {

    private StellarMap smTagWall;
    /**
     * Null until the tag list arrives, and RecommendAdapter reads it directly, so initData must
     * run only after it is assigned.
     */
    private CustomGroup<LbsTagWallInfo> mData;
    private ShakeListener mShakeListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lbs_tag_wall);
        initView();
        httpPost(1);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.lbs_tag_wall_title);
        smTagWall = (StellarMap) findViewById(R.id.sm_lbs_tag_wall);
    }

    /**
     * Called only from the list callback, after mData is set.
     */
    private void initData() {
        RecommendAdapter adapter = new RecommendAdapter();
        smTagWall.setAdapter(adapter);
        smTagWall.setGroup(0, true);
        smTagWall.setRegularity(15, 20);
    }

    /**
     * 网络请求
     *
     * @param flag
     */
    private void  httpPost(int flag) {
        String relativeUrl = "";
        Map<String, Object> params;
        if (flag == 1) {
            relativeUrl = "app2/share/get_tags_wall";
            params = new HashMap<String, Object>();
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            // The response is taken as a list of LbsTagWallInfo and handled in resultListCallBack.
            OkHttpManager.getAsyn(relativeUrl, params, new GetTagesTask(this, 1, LbsTagWallInfo.class));
        }
    }

    /**
     * 开创标签过滤获取标签数据
     */
    private class GetTagesTask extends ResultCallBack<LbsTagWallInfo> {

        public GetTagesTask(Context context, int returnType, Class<LbsTagWallInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<LbsTagWallInfo>> result) {
            super.resultListCallBack(result);
            // The whole list replaces mData before the adapter is built, so getCount and getView
            // see the fresh data.
            mData = result.getData();
            initData();
        }

        @Override
        protected void onfail() {
            // Nothing beyond the base handling happens on failure, so no adapter is set and no
            // message is shown here.
            super.onfail();
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
        }
    }

    /**
     * stellarmap中view的适配器
     */
    class RecommendAdapter implements StellarMap.Adapter {

        @Override
        public int getGroupCount() {
            // A single group holds every tag, which is why both navigation methods below return 0.
            return 1;
        }

        @Override
        public int getCount(int group) {
            return mData.size();
        }

        @Override
        public View getView(int group, final int position, View convertView) {
            final LbsTagWallInfo tagsBean = mData.get(position);
            final TextView tv = new TextView(LbsTagWallActivity.this);
            // Each tag gets a random text size: nextInt(4) yields 0 to 3, so sizes range from 14
            // to 17 sp, which varies the look of the wall.
            Random random = new Random();
            // 30 dp is converted to pixels for the current screen density.
            tv.setHeight(DensityUtils.dp2px(mContext, 30));
            tv.setGravity(Gravity.CENTER);
            tv.setMinWidth(DensityUtils.dp2px(mContext, 50));
            tv.setTextSize(random.nextInt(4) + 14);
            tv.setPadding(DensityUtils.dp2px(mContext, 5), 0, DensityUtils.dp2px(mContext, 5), 0);
            tv.setBackgroundResource(R.drawable.bg_flow_tab_layout_tag);
            tv.setTextColor(Color.WHITE);
            tv.setText(tagsBean.getTagName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The tag name goes back to the caller under the key "custom".
                    intent.putExtra("custom", tagsBean.getTagName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            return tv;
        }

        @Override
        public int getNextGroupOnPan(int group, float degree) {
            // Panning and zooming always stay on group 0.
            return 0;
        }

        @Override
        public int getNextGroupOnZoom(int group, boolean isZoomIn) {
            return 0;
        }
    }


}
