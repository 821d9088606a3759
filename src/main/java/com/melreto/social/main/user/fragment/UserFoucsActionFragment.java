/*
 * Shows a paged, pull-to-refresh list of the activities the current user follows, each row with a
 * button to follow or unfollow that activity. onCreateView builds the list and initListener
 * schedules an automatic first refresh. Refresh and load-more both set begin and isRefresh, then
 * call httpPost(), whose GetFocusTask callback either replaces or appends to mData, the list
 * SubjectAdapter renders. A row's button calls httpPost(flag, ...) to follow (1) or unfollow (2),
 * and AddCollectionTask writes the new state back into mData and restyles the button.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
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
import com.melreto.social.bean.UserFocusActionInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserFoucsActionFragment extends BaseFragment {

    private static final String TAG = "UserTalentFragment";
    /**
     * Backing list shared with SubjectAdapter. GetFocusTask fills it and then notifies the
     * adapter, and AddCollectionTask indexes into it by row position.
     */
    private CustomGroup<UserFocusActionInfo> mData = new CustomGroup<UserFocusActionInfo>();
    /**
     * Offset sent to the server. It is 0 on refresh and the current mData size on load-more, so
     * after two full pages of 15 the next request asks from 30.
     */
    private int begin = 0;                   // 起始位置
    /**
     * Page size. A returned page shorter than this is taken as the last page and turns load-more
     * off.
     */
    private int limit = 15;                  // 每页数量
    private ListView listView;
    private SubjectAdapter subjectAdapter;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Records which gesture started the page request in flight, so the callback knows whether to
     * replace or append and which loading indicator to end.
     */
    private boolean isRefresh = true;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.frag_user_myfocus_talent, null);
        listView = (ListView)view.findViewById(R.id.lv_user_focus);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        // The auto-refresh scheduled here runs 150 ms later on the main thread, after this method
        // has set the adapter below, so the first result always finds subjectAdapter assigned.
        initListener();

        subjectAdapter = new SubjectAdapter(mContext, mData, R.layout.item_user_focus_subject);

        TextView hintView = (TextView) View.inflate(mContext, R.layout.layout_focus_hint, null);
        hintView.setHeight(DensityUtils.dp2px(mContext, 30));
        // The hint header is added before setAdapter, an order that ListView required on older
        // platform versions.
        listView.addHeaderView(hintView);
        listView.setAdapter(subjectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        return view;
    }


    private void initListener() {
        // Starts a refresh without a user gesture, which fires onRefreshBegin and loads the first
        // page.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 150);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from the first page, and the callback will clear mData.
                begin = 0;
                isRefresh = true;
                httpPost();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                isRefresh = false;
                // Continues after what is already loaded, e.g. 15 rows loaded gives begin = 15.
                begin = mData.size();
                httpPost();
            }
        });
    }


    /**
     * Requests one page using the current begin and limit. GetFocusTask parses the reply into
     * UserFocusActionInfo items and gets a list, error-code or failure callback.
     */
    public void httpPost() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("begin", begin);
        params.put("limit", limit);
        OkHttpManager.getAsyn("app2/follow/my_follow_activity", params, new GetFocusTask(mContext, 1, UserFocusActionInfo.class));
    }


    class SubjectAdapter extends CommAdapter<UserFocusActionInfo> {

        public SubjectAdapter(Context context, CustomGroup<UserFocusActionInfo> mData, int layoutId) {
            super(context, mData, layoutId);
        }

        @Override
        public void convert(final CommViewHolder holder, final UserFocusActionInfo item) {
            // Hides the divider under the last data row.
            if (holder.getPosition() == mData.size() - 1) {
                holder.getView(R.id.view_divider).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.view_divider).setVisibility(View.VISIBLE);
            }
            holder.setText(R.id.tv_user_subject_des, item.getName());
            holder.setText(R.id.tv_user_subject_time, item.getActivityTime());
            // Only the first cover image is used, with a 300-pixel-wide thumbnail query appended
            // to its URL.
            if (item.getCover().size() > 0) {
                GlideImgManager.loadImage(mContext, item.getCover().get(0) + "?imageMogr2/auto-orient/thumbnail/300x/format/jpg", (ImageView) holder.getView(R.id.iv_user_subject_pic), new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
            } else {
                GlideImgManager.loadImage(mContext, "", (ImageView) holder.getView(R.id.iv_user_subject_pic), new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
            }

            TextView view = (TextView) holder.getView(R.id.btn_collect_cancle);
            // A value of 0 shows the follow label and style, and 1 shows the unfollow label and
            // style. Any other value leaves the text and style as they are.
            if (item.getIsFocus() == 0) {
                view.setText(R.string.user_my_focus_add);
                view.setBackgroundResource(R.drawable.bg_btn_focus_red_shoke);
                view.setTextColor(Color.parseColor("#f33f40"));
            } else if (item.getIsFocus() == 1) {
                view.setText(R.string.user_my_focus_cancle);
                view.setBackgroundResource(R.drawable.bg_btn_focus_red_solid);
                view.setTextColor(Color.parseColor("#ffffff"));
            }
            // The follow state is read at click time, not at bind time. After AddCollectionTask
            // flips it, the next tap on the same button sends the opposite request.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView textView = (TextView) view;
                    if (item.getIsFocus() == 1) {
                        httpPost(2, item.getId(), textView, holder.getPosition());
                    } else {
                        httpPost(1, item.getId(), textView, holder.getPosition());
                    }
                }
            });
        }
    }

    /**
     * A flag of 1 posts a follow request and 2 posts an unfollow request; any other flag sends
     * nothing. The callback keeps the flag, the button and the row position so it can update that
     * row on success.
     */
    public void httpPost(int flag, int activityId, TextView textView, int position) {
        if (flag == 1) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("activityId", activityId);
            OkHttpManager.postAsyn("app2/follow/follow_activity", params, new AddCollectionTask(flag, textView, position, mContext, 3, AutoType.class));
        } else if (flag == 2) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("activityId", activityId);
            OkHttpManager.postAsyn("app2/follow/unfollow_activity", params, new AddCollectionTask(flag, textView, position, mContext, 3, AutoType.class));
        }
    }

    private class GetFocusTask extends ResultCallBack<UserFocusActionInfo> {

        public GetFocusTask(Context context, int resultType, Class<UserFocusActionInfo> clzz) {
            super(context, resultType, clzz);
        }

        @Override
        protected void resultErrorCallBack(int errorcode) {
            super.resultErrorCallBack(errorcode);
            ToastTool.showWhiteToast(mContext, R.string.service_error);
            // Stops the spinner of whichever gesture started the request, so it does not keep
            // running after an error.
            endLoading();
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<UserFocusActionInfo>> result) {
            super.resultListCallBack(result);
            // A refresh replaces all rows and re-enables load-more, because a fresh first page may
            // be followed by more.
            if (isRefresh) {
                mData.clear();
                mData.addAll(result.getData());
                refreshLayout.refreshComplete();
                refreshLayout.setLoadMoreEnable(true);
                subjectAdapter.notifyDataSetChanged();
            } else {
                // Load-more appends the page after the existing rows.
                mData.addAll(result.getData());
                subjectAdapter.notifyDataSetChanged();
                refreshLayout.loadMoreComplete(true);
            }
            // A short page, e.g. 9 items when limit is 15, disables load-more. On a refresh this
            // overrides the enable above.
            if (result.getData().size() < limit) {
                //没有更多
                refreshLayout.setLoadMoreEnable(false);
            }
        }

        @Override
        protected void onfail() {
            super.onfail();
            ToastTool.showWhiteToast(mContext, R.string.network_error);
            // Same clean-up as the error path, so a network failure also ends the active
            // indicator.
            endLoading();
        }

        // Ends the refresh or the load-more that started this request.
        private void endLoading() {
            // isRefresh still holds the value set when this request began, since nothing else
            // changes it until the next gesture.
            if (isRefresh) {
                refreshLayout.refreshComplete();
            } else {
                refreshLayout.loadMoreComplete(true);
            }
        }
    }

    /**
     * Handles the reply to one follow or unfollow request for a single row. flag selects the
     * action, pos indexes mData and textView is the button to restyle.
     */
    private class AddCollectionTask extends ResultCallBack {
        int flag = 1;
        int pos = 0;
        TextView textView;

        public AddCollectionTask(int flag, TextView textView, int pos, Context context, int resultType, Class<AutoType> clzz) {
            super(context, resultType, clzz);
            this.flag = flag;
            this.pos = pos;
            this.textView = textView;
        }

        @Override
        protected void resultCallBack(JSONObject jsonObject) {
            super.resultCallBack(jsonObject);
            if (flag == 1) {
                ToastTool.showWhiteToast(mContext, R.string.user_my_focus_add_success);
                // mData is updated so that a later rebind of this row keeps the new state. The
                // button is restyled directly, so the change shows without notifyDataSetChanged.
                mData.get(pos).setIsFocus(1);
                textView.setText(R.string.user_my_focus_cancle);
                textView.setBackgroundResource(R.drawable.bg_btn_focus_red_solid);
                textView.setTextColor(Color.parseColor("#ffffff"));
            } else if (flag == 2) {
                ToastTool.showWhiteToast(mContext, R.string.user_my_focus_cancle_success);
                // Mirror of the follow branch: the row is marked as not followed and the button
                // gets the follow label and style back.
                mData.get(pos).setIsFocus(0);
                textView.setText(R.string.user_my_focus_add);
                textView.setBackgroundResource(R.drawable.bg_btn_focus_red_shoke);
                textView.setTextColor(Color.parseColor("#f33f40"));
            }
        }

        @Override
        protected void onfail() {
            super.onfail();
            ToastTool.showWhiteToast(mContext, R.string.network_error);
        }

        @Override
        protected void resultErrorCallBack(int errorcode) {
            super.resultErrorCallBack(errorcode);
            // Only follow requests get specific messages here. Codes 2001, 2002 and 2003 each map
            // to their own string, and other codes fall back to the generic service error. For
            // unfollow, only the superclass handling runs.
            if (flag == 1) {
                if (errorcode == 2001) {
                    ToastTool.showWhiteToast(mContext, R.string.user_my_focus_fail_action_unfind);
                } else if (errorcode == 2002) {
                    ToastTool.showWhiteToast(mContext, R.string.user_my_focus_fail_focused_action);
                } else if (errorcode == 2003) {
                    ToastTool.showWhiteToast(mContext, R.string.user_my_focus_add_fail);
                } else {
                    ToastTool.showWhiteToast(mContext, R.string.service_error);
                }
            }
        }
    }
}
