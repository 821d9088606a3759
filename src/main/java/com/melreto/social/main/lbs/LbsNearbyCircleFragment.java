/*
 * Lists circles near the user's stored location as a pull-to-refresh list paged ten rows at a
 * time, and lets the user join a circle from its row. Resume, pull-to-refresh and load-more set
 * begin and isRefresh and call getNearbyCircle. GetFocusTask then replaces or appends to mData by
 * the same rules as the My Circle list, reading isRefresh when the reply arrives. The Join button
 * calls joinCircle with the row's exerciseId. On success, JoinCircleTask marks that mData entry as
 * joined and restyles the button it was given. A row opens the circle detail screen only once its
 * isIn is 1.
 */
package com.melreto.social.main.lbs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LbsSportCircleInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.main.lbs.util.LbsUtils;
import com.melreto.social.main.user.UserCircleDetailActivity;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LbsNearbyCircleFragment extends BaseFragment {

    private static final String TAG = "UserTalentFragment";
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    /**
     * Rows shown in the list, shared with the adapter and updated in place by both reply
     * callbacks.
     */
    private CustomGroup<LbsSportCircleInfo> mData = new CustomGroup<>();
    /**
     * Offset sent as start: 0 for a refresh, or the current row count for load-more.
     */
    private int begin = 0;
    /**
     * Page size sent as limit. A shorter reply turns load-more off.
     */
    private int limit = 10;
    /**
     * Chooses between replacing and appending. It is read when the reply arrives.
     */
    private boolean isRefresh = true;
    private MyAdapter myAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment reuses the My Circle screen layout, so the same refresh and list ids are
        // looked up here. Only the row layout differs.
        View view = View.inflate(mContext, R.layout.frag_lbs_circle_my, null);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        listView = (ListView) view.findViewById(R.id.lv_user_focus);

        initListener();

        myAdapter = new MyAdapter(mContext, mData, R.layout.item_lbs_nearby_circle);
        listView.setAdapter(myAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only joined circles, where isIn is 1, open the detail screen, and a tap on any
                // other row does nothing. isIn is read from mData at tap time, so a join that has
                // just succeeded makes the row tappable.
                if (mData.get(position).getIsIn() == 1) {
                    UserCircleDetailActivity.startActivity(getActivity(), myAdapter.getItem(position).getCoterId());
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // As in the My Circle list, this reloads on every resume, as a refresh from the first
        // page.
        begin = 0;
        isRefresh = true;
        getNearbyCircle();
    }

    private void initListener() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                begin = 0;
                isRefresh = true;
                getNearbyCircle();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                isRefresh = false;
                // As in the My Circle list, the next page starts after the rows already shown.
                begin = mData.size();
                getNearbyCircle();
            }
        });
    }

    /**
     * Sends location, credentials and the page (begin as start, and limit). BaseMainApp's location
     * must be set first, because its coordinates are read directly.
     */
    public void getNearbyCircle() {
        String relativeUrl = "app2/share/get_nearby_exercise";

        Map<String, Object> params = new HashMap<>();
        params.put("latitude", BaseMainApp.getInstance().location.getLatitude());
        params.put("longitude", BaseMainApp.getInstance().location.getLongitude());
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("start", begin);
        params.put("limit", limit);

        OkHttpManager.getAsyn(relativeUrl, params, new GetFocusTask(mContext, 1, LbsSportCircleInfo.class));
    }

    /**
     * Sends a join request for one circle. The TextView and list position go to JoinCircleTask so
     * the reply can update that button and that mData entry without rebinding the list.
     */
    public void joinCircle(int eid, TextView textView, int position) {
        String relativeUrl = "app2/share/attend_circle";

        Map<String, Object> params = new HashMap<>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        // eid is the circle's exerciseId, taken from the row in convert.
        params.put("eid", eid);

        OkHttpManager.getAsyn(relativeUrl, params, new JoinCircleTask(mContext, position, textView, 3, AutoType.class));
    }

    class MyAdapter extends CommAdapter<LbsSportCircleInfo> {

        public MyAdapter(Context mContext, CustomGroup<LbsSportCircleInfo> mData, int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(final CommViewHolder holder, final LbsSportCircleInfo item) {
            holder.setText(R.id.tv_cicle_name, item.getName());
            // Counts are turned into text by string concatenation before they are set.
            holder.setText(R.id.tv_sport_circle_friend_number, item.getNums() + "");
            holder.setText(R.id.tv_sport_circle_online_number, item.getOnLine() + "");
            holder.setText(R.id.tv_sport_circle_running_number, item.getOnWay() + "");
            holder.setText(R.id.tv_action_address_detail, item.getPosition());

            // The distance text comes from LbsUtils.formatDistance applied to the row's dis value.
            holder.setText(R.id.tv_distance, LbsUtils.formatDistance(item.getDis()));

            final TextView tvJoin = (TextView) holder.getView(R.id.tv_join);
            // An isIn of 0 gives an enabled Join button, and 1 gives a disabled already-joined
            // label. For any other value, the button's text and enabled state are not set here.
            if (item.getIsIn() == 0) {
                tvJoin.setEnabled(true);
                tvJoin.setText(R.string.lbs_circle_join);
            } else if (item.getIsIn() == 1) {
                tvJoin.setText(R.string.lbs_circle_join_already);
                tvJoin.setEnabled(false);
            }

            // The listener is set again on every bind and checks isIn when clicked, so only a row
            // that has not been joined sends a request.
            tvJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //未加入
                    if (item.getIsIn() == 0) {
                        // holder.getPosition() gives the row's list position, which JoinCircleTask
                        // later uses as an index into mData.
                        joinCircle(item.getExerciseId(), tvJoin, holder.getPosition());
                    }
                }
            });
        }
    }

    /**
     * Handles the join reply for one row, holding the button and the position captured at click
     * time.
     */
    private class JoinCircleTask extends ResultCallBack<AutoType> {

        /**
         * Index into mData of the circle being joined. It is read only when the reply arrives.
         */
        int position;

        /**
         * Join button of the clicked row, updated directly on success.
         */
        TextView textView;

        public JoinCircleTask(Context context, int position, TextView textView, int returnType, Class<AutoType> clazz) {
            super(context, returnType, clazz);
            this.textView = textView;
            this.position = position;
        }

        /**
         * On success, the button is updated directly and the mData entry is set to joined. The
         * next bind then shows the row as disabled, and taps on it open the detail screen.
         * notifyDataSetChanged is not called.
         */
        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            ToastTool.showWhiteToast(mContext, R.string.lbs_circle_join_success);
            textView.setText(R.string.lbs_circle_join_already);
            mData.get(position).setIsIn(1);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.bg_btn_focus_pink_solid);
        }

        @Override
        protected void onfail() {
            super.onfail();
            // A network failure only shows a message. isIn stays 0, so the button still sends a
            // request when tapped again.
            ToastTool.showWhiteToast(mContext, R.string.network_error);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // A server error also leaves the row unchanged, so joining can be tried again.
            ToastTool.showWhiteToast(mContext, R.string.lbs_circle_join_error);
        }
    }

    /**
     * 获取成功回调 {@link GetFocusTask#resultListCallBack(TaskResult)}
     */
    private class GetFocusTask extends ResultCallBack<LbsSportCircleInfo> {
        /**
         * Handles each page reply exactly as the My Circle list does, over LbsSportCircleInfo
         * rows.
         */
        public GetFocusTask(Context context, int returnType, Class<LbsSportCircleInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            ToastTool.showWhiteToast(mContext, R.string.service_error);
            // Both failure paths end the indicator through endLoading, using the isRefresh value
            // current when the reply arrives.
            endLoading();
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<LbsSportCircleInfo>> result) {
            super.resultListCallBack(result);
            // A refresh replaces every row and turns load-more back on before the short-page check
            // below.
            if (isRefresh) {
                mData.clear();
                mData.addAll(result.getData());
                refreshLayout.refreshComplete();
                refreshLayout.setLoadMoreEnable(true); //加载更多可用
                myAdapter.notifyDataSetChanged();
            } else {
                // An empty load-more page leaves mData unchanged and tells the user there is
                // nothing more.
                if (result.getData().size() == 0) {
                    ToastTool.showWhiteToast(mContext, R.string.no_more_data);
                } else {
                    mData.addAll(result.getData());
                    myAdapter.notifyDataSetChanged();
                }
                refreshLayout.loadMoreComplete(true);
            }

            // A page with fewer than 10 rows, such as 6, turns load-more off, even right after the
            // refresh branch turned it on.
            if (result.getData().size() < limit) {
                refreshLayout.setLoadMoreEnable(false);
            }
        }

        @Override
        protected void onfail() {
            super.onfail();
            ToastTool.showWhiteToast(mContext, R.string.network_error);
            endLoading();
        }

        // Ends the refresh or the load-more that started this request.
        private void endLoading() {
            if (isRefresh) {
                refreshLayout.refreshComplete();
            } else {
                refreshLayout.loadMoreComplete(true);
            }
        }
    }
}
