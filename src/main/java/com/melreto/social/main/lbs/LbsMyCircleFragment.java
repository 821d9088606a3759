/*
 * Shows the user's own circles as a pull-to-refresh list that pages ten rows at a time from the
 * app2/share/my_circle endpoint. Resume, pull-to-refresh and load-more each set begin and
 * isRefresh and then call httpPost, which sends uid, token, start and limit. GetFocusTask handles
 * the reply later and reads isRefresh at that point to decide whether to replace mData or append
 * to it. mData is the list the adapter was built over, so each change to it is followed by
 * notifyDataSetChanged. Tapping a row opens the circle detail screen for that row's coterId.
 */
package com.melreto.social.main.lbs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LbsMyCircleInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.main.user.UserCircleDetailActivity;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

public class LbsMyCircleFragment extends BaseFragment {

    private static final String TAG = "UserTalentFragment";
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    /**
     * Rows shown in the list. The adapter is built over this same object, and the reply callback
     * clears it or appends to it.
     */
    private CustomGroup<LbsMyCircleInfo> mData = new CustomGroup<>();
    /**
     * Offset sent as start: 0 for a refresh, or the current row count for load-more.
     */
    private int begin = 0;
    /**
     * Page size sent as limit. A reply with fewer rows than this turns load-more off.
     */
    private int limit = 10;
    /**
     * True for a first-page load and false for load-more. The reply callback reads this field when
     * the response arrives, not when the request was sent.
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
        View view = View.inflate(mContext, R.layout.frag_lbs_circle_my, null);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        listView = (ListView) view.findViewById(R.id.lv_user_focus);

        initListener();

        // The adapter receives mData itself, so later clears and appends in GetFocusTask appear
        // after notifyDataSetChanged.
        myAdapter = new MyAdapter(mContext, mData,
                R.layout.item_lbs_my_circle);
        listView.setAdapter(myAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the row up through the adapter and passes its coterId to the detail
                // screen.
                UserCircleDetailActivity.startActivity(getActivity(), myAdapter.getItem(position).getCoterId());
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, and reloads the first page as a refresh.
        begin = 0;
        isRefresh = true;
        httpPost();
    }

    private void initListener() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                begin = 0;
                isRefresh = true;
                httpPost();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                isRefresh = false;
                // The next page starts after the rows already shown. With 20 rows, start is 20 and
                // up to 10 more rows are asked for.
                begin = mData.size();
                httpPost();
            }
        });
    }

    public void httpPost() {
        String relativeUrl = "app2/share/my_circle";

        Map<String, Object> params = new HashMap<>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("start", begin);
        params.put("limit", limit);

        // The call returns at once, and the page arrives later in GetFocusTask.
        OkHttpManager.getAsyn(relativeUrl, params, new GetFocusTask(mContext, 1, LbsMyCircleInfo.class));
    }

    class MyAdapter extends CommAdapter<LbsMyCircleInfo> {

        public MyAdapter(Context mContext, CustomGroup<LbsMyCircleInfo> mData, int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(CommViewHolder holder, LbsMyCircleInfo item) {
            holder.setText(R.id.tv_cicle_name, item.getName());
            // The total is turned into text by string concatenation, while the online and on-way
            // values below are passed to setText as returned.
            holder.setText(R.id.tv_sport_circle_friend_number, item.getTotal() + "");
            holder.setText(R.id.tv_sport_circle_online_number, item.getOnline());
            holder.setText(R.id.tv_sport_circle_running_number, item.getOnWay());
            holder.setText(R.id.tv_action_address_detail, item.getPosition());
        }
    }

    /**
     * 获取成功回调 {@link GetFocusTask#resultListCallBack(TaskResult)}
     */
    private class GetFocusTask extends ResultCallBack<LbsMyCircleInfo> {

        public GetFocusTask(Context context, int returnType, Class<LbsMyCircleInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // A server error shows a message and ends whichever loading indicator began this
            // request.
            ToastTool.showWhiteToast(mContext, R.string.service_error);
            endLoading();
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<LbsMyCircleInfo>> result) {
            super.resultListCallBack(result);
            // A refresh replaces the whole list and turns load-more back on, because an earlier
            // short page may have turned it off.
            if (isRefresh) {
                mData.clear();
                mData.addAll(result.getData());
                refreshLayout.refreshComplete();
                refreshLayout.setLoadMoreEnable(true); //加载更多可用
                myAdapter.notifyDataSetChanged();
            } else {
                // An empty page leaves the list unchanged and only tells the user there is no more
                // data.
                if (result.getData().size() == 0) {
                    ToastTool.showWhiteToast(mContext, R.string.no_more_data);
                } else {
                    mData.addAll(result.getData());
                    myAdapter.notifyDataSetChanged();
                }
                // Ends the load-more indicator whether or not rows were added.
                refreshLayout.loadMoreComplete(true);
            }

            // This runs after either branch, so a short page overrides the re-enable above. A
            // refresh that returns 4 rows ends with load-more off, and so does an empty load-more
            // page, since 0 < 10.
            if (result.getData().size() < limit) {
                refreshLayout.setLoadMoreEnable(false);
            }
        }

        @Override
        protected void onfail() {
            super.onfail();
            // A network failure also goes through endLoading, so the indicator is closed just as
            // it is on success.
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
