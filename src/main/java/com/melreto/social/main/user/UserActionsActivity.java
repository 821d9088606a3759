/*
 * Lists the activities the current user has joined, under a header holding a banner carousel and
 * two count labels. The banner is requested once when the views are built, while the joined list
 * is requested again on every onResume, so returning from the detail screen refreshes it. Each
 * list response rebuilds the adapter. A row's exit button stores the activity id and row position
 * in fields and posts a quit request, and the quit result removes that row. Tapping a row opens
 * UserActionDetailActivity with the row's activity id.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.ActionInfo;
import com.melreto.social.bean.BannerInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.MyActionInfo;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserActionsActivity extends BaseActivity{
    private ListView lvAction;
    private TextView tvAllActions;
    private TextView tvNearBy;
    /**
     * Rows backing the adapter; replaced by each list response and shrunk by one on each quit
     * result.
     */
    private CustomGroup<ActionInfo> list;
    private MyActionInfo myActionInfo;
    private CommAdapter<ActionInfo> adapter;
    /**
     * currentId and currentPosition carry the tapped row from the click handler to the quit
     * request and its result, so only the most recent tap is remembered.
     */
    private String currentId;
    private int currentPosition;
    private CarouselView myBanner;
    private CustomGroup<BannerInfo> bannerInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_actions);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.user_action_title);

        lvAction = (ListView) findViewById(R.id.lv_actions);

        // Inflated without a parent and added as the list's only header, which shifts item
        // positions in the ListView by one.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_user_action_head,null);

        myBanner = (CarouselView) headView.findViewById(R.id.banner_action);
        ComParamsSet.setFullScreenBannerHeight(this, myBanner);

        tvAllActions = (TextView) headView.findViewById(R.id.tv_all_actions);
        tvNearBy = (TextView) headView.findViewById(R.id.tv_nearby);

        lvAction.addHeaderView(headView);

        // The banner is fetched here, once per creation, and not in onResume like the list.
        httpPost(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the joined activities each time the screen comes to the front, including the
        // first time right after onCreate.
        httpPost(1);
    }

    /**
     * Flag 1 GETs the user's activities, flag 2 POSTs a quit for currentId, and flag 3 GETs
     * banners of type 10. uid and token are sent with flags 1 and 2 only.
     */
    private void httpPost(int flag) {
        String relativeUrl = null;
        Map<String, Object> params = new HashMap<>();
        if (flag == 1) {
            relativeUrl = "app2/activity/my_activity";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            OkHttpManager.getAsyn(relativeUrl, params, new ActionTask(mContext, 2, MyActionInfo.class));
        } else if (flag == 2) {
            relativeUrl = "app2/activity/quit_activity";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("activityId", currentId);
            OkHttpManager.postAsyn(relativeUrl, params, new ActionTask(mContext, 3, MyActionInfo.class));
        }else if(flag == 3){
            relativeUrl = "app2/tools/get_banner";
            params.put("type",10);
            OkHttpManager.getAsyn(relativeUrl,params,new BannerTask(mContext,1,BannerInfo.class));
        }
    }

    private class BannerTask extends ResultCallBack<BannerInfo> {

        public BannerTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<BannerInfo>> result) {
            super.resultListCallBack(result);
            bannerInfos = result.getData();
            // A null or empty banner list leaves the carousel as it was.
            if (bannerInfos != null && bannerInfos.size() != 0) {
                List<String> imgUrls = new ArrayList<>();
                List<String> jumpUrls = new ArrayList<>();
                // Image keys and jump protocols are collected into two lists in the same order, so
                // index i in one matches index i in the other.
                for (BannerInfo info : bannerInfos) {
                    imgUrls.add(info.getFileKey());
                    jumpUrls.add(info.getProtocol());
                }
                myBanner.setData(imgUrls);
                myBanner.setJumpUrls(jumpUrls);
            }
        }
    }

    /**
     * Used for both the list load and the quit request, which pass 2 and 3 as the return type.
     * Object results refresh the counts and rows, and raw JSON results remove the row that was
     * quit.
     */
    private class ActionTask extends ResultCallBack<MyActionInfo> {

        public ActionTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultObjectCallBack(TaskResult<MyActionInfo> result) {
            super.resultObjectCallBack(result);
            myActionInfo = result.getData();
            list = myActionInfo.getList();
            // The total and nearby counts are formatted into the header text resources, so a total
            // of 5 fills the resource's placeholder with 5.
            tvAllActions.setText(String.format(getString(R.string.user_action_all), myActionInfo.getTotal()));
            tvNearBy.setText(String.format(getString(R.string.user_action_nearby), myActionInfo.getNearBy()));
            initListView();
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            // Removes the row at the position saved at click time and redraws with the same
            // adapter, without reloading from the server.
            list.remove(currentPosition);
            adapter.notifyDataSetChanged();
        }
    }

    private void initListView() {
        // A new adapter is created on every list response, bound to the list just received.
        adapter = new CommAdapter<ActionInfo>(mContext, list, R.layout.item_user_action) {
            @Override
            public void convert(CommViewHolder holder, final ActionInfo item) {
                ImageView imgCover = holder.getView(R.id.img_cover);
                String cover = "";
                // Only the first cover image is shown; with no covers, an empty string is passed
                // to the image loader.
                if(item.getCover() != null && item.getCover().size() > 0){
                    cover = item.getCover().get(0);
                }
                GlideImgManager.loadImage(mContext,cover,
                        imgCover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND));
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_member_num, item.getAttendNums() + "");
                TextView tvExit = holder.getView(R.id.tv_exit);

                // Same rule as the detail screen: the exit button is hidden for level 2 activities
                // and when the activity's uid equals the app's current uid.
                if(item.getLevel() == 2 || item.getUid().equals(BaseMainApp.getInstance().uid)){
                    tvExit.setVisibility(View.GONE);
                }else{
                    tvExit.setVisibility(View.VISIBLE);
                }

                tvExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentId = item.getActivityId();
                        currentPosition = holder.getPosition();
                        httpPost(2);
                    }
                });
            }
        };
        lvAction.setAdapter(adapter);

        lvAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the header do nothing.
                if (position < lvAction.getHeaderViewsCount()) {
                    return;
                }
                Intent intent = new Intent(mContext,UserActionDetailActivity.class);
                // Subtracts one for the single header, so ListView position 1 reads list element
                // 0.
                intent.putExtra("id",list.get(position-1).getActivityId());
                startActivity(intent);
            }
        });
    }
}
