/*
 * Shows a pull-to-refresh list of UserInfo rows filled with locally generated sample data after
 * fixed delays, and sends two network requests whose results are only logged or parsed. onCreate
 * connects the RecyclerView, the header-and-footer wrapper and the PtrClassicFrameLayout. Refresh
 * replaces the adapter's list with five fresh rows, and load-more appends five rows to that same
 * list. Before each refresh or load finishes, the wrapper is notified, not the inner adapter.
 * httpPost chooses an endpoint by flag, and TestTask uses the same flag to decide how to parse the
 * JSON array that comes back.
 */
package com.melreto.social.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.RecyclerMultiItemCommonAdapter;
import com.melreto.social.adapter.RecyclerMultiItemTypeSupport;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UploadVideoInfo;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.DebugTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TestActivity extends Activity {

    public final int TYPE_DEFULT = 0;
    /**
     * Item type that getLayoutId maps to the dialog_post_pic layout; any other type gets
     * item_test.
     */
    public final int TYPE_1 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.test_activity_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));

        PtrClassicFrameLayout frameLayout = (PtrClassicFrameLayout) this.findViewById(R.id.test_recycler_view_frame);

        // The adapter starts with an empty CustomGroup, so no rows appear until the first refresh
        // swaps in data.
        final TestRecyclerViewAdapter viewAdapter = new TestRecyclerViewAdapter(this,new CustomGroup<UserInfo>(),new TestRecyclerViewMultiItemTypeSupport());
        // The RecyclerView holds this wrapper, not the inner adapter, so header support and every
        // later notifyDataSetChanged go through it.
        final RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(viewAdapter);
        recyclerView.setAdapter(adapterWithHF);

        TextView headerTextview = new TextView(this);
        headerTextview.setText("fserfgsegrs");
        headerTextview.setPadding(30,30,30,30);

        adapterWithHF.addHeader(headerTextview);

        // Starts a refresh in code 150 ms after onCreate. By then the PtrHandler set below is
        // already in place, so onRefreshBegin runs.
        frameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameLayout.autoRefresh(true);
            }
        }, 150);
        // Created on the UI thread, so the delayed runnables that touch views and adapters run on
        // that thread.
        final Handler handler = new Handler();

        frameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Simulates a 1500 ms fetch, then replaces the whole list with five new rows.
                // Load-more is switched on only after this refresh has produced data.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewAdapter.setDatas(getDatas());
                        adapterWithHF.notifyDataSetChanged();
                        frameLayout.refreshComplete();
                        frameLayout.setLoadMoreEnable(true);
                    }
                }, 1500);
            }
        });

        frameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Appends to the list object the adapter already holds. A refresh followed
                        // by two loads therefore shows 15 rows. The next refresh drops back to 5.
                        viewAdapter.getDatas().addAll(getDatas());
                        adapterWithHF.notifyDataSetChanged();
                        frameLayout.loadMoreComplete(true);
                    }
                }, 1000);
            }
        });

    }

    public class TestRecyclerViewAdapter extends RecyclerMultiItemCommonAdapter<UserInfo>{

        public TestRecyclerViewAdapter(Context context, CustomGroup<UserInfo> CustomGroup, RecyclerMultiItemTypeSupport<UserInfo> multiItemTypeSupport) {
            super(context, CustomGroup, multiItemTypeSupport);
        }

        /**
         * Only swaps the reference. The caller must notify the adapter, or in this activity the
         * wrapper, to redraw.
         */
        public void setDatas(CustomGroup<UserInfo> mDatas) {
            this.mDatas = mDatas;
        }

        /**
         * Returns the adapter's own list, so changes made through it change what is displayed.
         */
        public List<UserInfo> getDatas() {

            return this.mDatas;
        }

        @Override
        public void convert(CommRecyclerViewHolder viewHolder, UserInfo userInfo) {
            // Each row shows only the user's signature text.
            viewHolder.setText(R.id.test_tv, userInfo.getSignature());
        }
    }

    /**
     * Builds a new group of five users on each call. Each signature is a numbered label plus the
     * current time in milliseconds, so rows from separate calls can be told apart.
     */
    public CustomGroup<UserInfo> getDatas() {

        CustomGroup<UserInfo> groups= new CustomGroup<>();
        UserInfo info1 = new UserInfo();
        info1.setSignature("获取数据1 --> " + System.currentTimeMillis());
        UserInfo info2 = new UserInfo();
        info2.setSignature("获取数据2 --> " + System.currentTimeMillis());
        UserInfo info3 = new UserInfo();
        info3.setSignature("获取数据3 --> " + System.currentTimeMillis());
        UserInfo info4 = new UserInfo();
        info4.setSignature("获取数据4 --> " + System.currentTimeMillis());
        UserInfo info5 = new UserInfo();
        info5.setSignature("获取数据5 --> " + System.currentTimeMillis());
        groups.add(info1);
        groups.add(info2);
        groups.add(info3);
        groups.add(info4);
        groups.add(info5);

        return groups;
    }

    public class TestRecyclerViewMultiItemTypeSupport implements RecyclerMultiItemTypeSupport<UserInfo>{

        @Override
        public int getLayoutId(int itemType) {

            int reId = R.layout.item_test;
            if(itemType == TYPE_1 && itemType == 1){
                reId = R.layout.dialog_post_pic;
            }
            return reId;
        }

        @Override
        public int getItemViewType(int position, UserInfo userInfo) {

            return 0;
        }
    }

    /**
     * Flag 1 posts an empty parameter map to the video category endpoint. Flag 2 asks for the
     * first page of ten user videos with start 0 and limit 10. Any other flag sends nothing. Both
     * requests use gsonType 1 and VideoCate.class.
     */
    public void httpPost(int flag){

        if(flag == 1){  /**获取视频分类**/

            Map<String,Object>
            params = new HashMap<String,Object>();
            OkHttpManager.postAsyn("app2/tools/get_video_cate", params, new TestTask(flag,this,1,VideoCate.class));

        }else if(flag == 2){

            Map<String,Object> params = new HashMap<String,Object>();
            params.put("start", 0);
            params.put("limit", 10);
            OkHttpManager.postAsyn("app2/video/get_user_video", params, new TestTask(flag,this,1,VideoCate.class));
        }
    }

    /**
     * Keeps the request flag so one callback class can parse the two different result shapes.
     */
    class TestTask extends ResultCallBack<VideoCate>{

        private int flag;


        public TestTask(int flag, Context context, int gsonType, Class clazz){

            super(context, gsonType, clazz);
            this.flag = flag;
        }

        @Override
        protected void resultCallBack(JSONArray resultArray) {
            Gson gson = new Gson();
            if(flag == 1){  /**获取视频分类**/
                DebugTool.debug("TestTask:result:"+resultArray.toString());
                Type type = new TypeToken<ArrayList<VideoCate>>(){}.getType();
                ArrayList<VideoCate> videoCates = gson.fromJson(resultArray.toString(),type);
                DebugTool.debug("TestTask:"+videoCates.size());
            }else if(flag == 2){

                DebugTool.debug("TestTask:result:"+resultArray.toString());
                Type type = new TypeToken<ArrayList<UploadVideoInfo>>(){}.getType();
                ArrayList<UploadVideoInfo> uploadVideoInfos = gson.fromJson(resultArray.toString(),type);
            }
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<VideoCate>> taskResult) {
            // Passes list results to the base class unchanged.
            super.resultListCallBack(taskResult);
        }

        @Override
        protected void resultErrorCallBack(int state) {
            // Logs the failure state together with the flag, so the log shows which request
            // failed.
            DebugTool.debug("TestTask请求失败了："+state+","+flag);
        }
    }
}
