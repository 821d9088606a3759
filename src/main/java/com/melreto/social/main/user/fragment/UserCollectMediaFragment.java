/*
 * Lists the current user's favourite videos in a ListView, loaded from the favourite API on the
 * first onResume and on each pull-refresh. GetCollectionTask stores the result in mData, marks
 * every item collected and builds a new VideoAdapter over it. Each row's button toggles its
 * favourite at once, flipping the item's flag and restyling the button, then sends an add or
 * cancel request through httpPost. AddCollectionTask restyles the same button on success and shows
 * a toast on failure. Tapping a row opens video details for the item at that position.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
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
import com.melreto.social.bean.MyCollectionVideoInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户收藏视频列表
 */
public class UserCollectMediaFragment extends BaseFragment {
    private static final String TAG = "UserTalentFragment";

    private ListView listView;

    //数据
    private CustomGroup<MyCollectionVideoInfo> mData;

    private PtrClassicFrameLayout refreshLayout;

    //首次自动加载
    boolean isFirst = true;

    private VideoAdapter subjectAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.frag_user_collection_media, null);
        listView = (ListView) view.findViewById(R.id.lv_user_focus);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        refreshLayout.setPullToRefresh(false);
        // With load-more off, the only reload paths are the first onResume and the refresh
        // handler.
        refreshLayout.setLoadMoreEnable(false);

        initListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after a load has set mData, and no header views are added, so
                // position indexes mData directly.
                ActivityUtils.startVideoDetailsActivity(mContext, mData.get(position).getVideoId());
            }
        });
        return view;
    }

    public void httpPost() {
        Map<String, Object> params = new HashMap<>();
        // Requests the user's favourites with type 1, sent with the app's uid and token; the reply
        // goes to GetCollectionTask.
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("type", 1);
        OkHttpManager.getAsyn("app2/favourite/get_user_favorite", params, new GetCollectionTask(mContext, 1, MyCollectionVideoInfo.class));
    }

    public void httpPost(int type, int id, TextView button, int position) {
        // Type 1 adds the favourite, type 2 cancels it, and any other value sends nothing. Both
        // requests carry typeId 1 and the video id as pid, and the AddCollectionTask keeps the
        // button and row position to update when the reply comes.
        if (type == 1) {
            Map<String, Object> params = new HashMap<>();
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("typeId", 1);
            params.put("pid", id);
            OkHttpManager.getAsyn("app2/favourite/add_favorite", params,
                    new AddCollectionTask(type, button, position, mContext, 3, AutoType.class));
        } else if (type == 2) {
            Map<String, Object> cancle_params = new HashMap<>();
            cancle_params.put("uid", BaseMainApp.getInstance().uid);
            cancle_params.put("token", BaseMainApp.getInstance().token);
            cancle_params.put("typeId", 1);
            cancle_params.put("pid", id);
            OkHttpManager.getAsyn("app2/favourite/cancle_favorite",
                    cancle_params, new AddCollectionTask(type, button, position, mContext, 3, AutoType.class));
        }
    }


    public void onLoadComplete() {
        // A new adapter is made on every load, bound to the list mData now refers to.
        subjectAdapter = new VideoAdapter(mContext, mData, R.layout.item_user_collection_video);
        listView.setAdapter(subjectAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads; later resumes keep the shown list until a refresh.
        if (isFirst) {
            httpPost();
            isFirst = false;
        }
    }

    private void initListener() {
        // A pull-refresh repeats the same request as the first load.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                httpPost();
            }
        });
    }

    /**
     * Shows a collect button as collected (white "cancel" on solid red) or not (pink "add" on a
     * red outline). The ticket and activity favourites use it too.
     */
    static void showCollected(TextView button, boolean collected) {
        button.setTextColor(button.getResources().getColor(collected ? R.color.white : R.color.theme_pink));
        button.setText(collected ? R.string.user_my_collection_cancle : R.string.user_my_collection_add);
        button.setBackgroundResource(collected ? R.drawable.bg_btn_focus_red_solid : R.drawable.bg_btn_focus_red_shoke);
    }

    class VideoAdapter extends CommAdapter<MyCollectionVideoInfo> {

        public VideoAdapter(Context context, CustomGroup<MyCollectionVideoInfo> customGroup, int layoutResId) {
            super(context, customGroup, layoutResId);
        }

        @Override
        public void convert(final CommViewHolder holder, final MyCollectionVideoInfo item) {
            // The time view is filled with getUser(), and the cover loads with the round portrait
            // config.
            holder.setText(R.id.tv_user_subject_des, item.getDescription());
            holder.setText(R.id.tv_user_subject_time, item.getUser());
            GlideImgManager.loadImage(mContext, item.getCover(), (ImageView) holder.getView(R.id.iv_user_subject_pic), new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT_ROUND));
            TextView button = (TextView) holder.getView(R.id.btn_collect_cancle);
            // The button style is set again from the item's flag on each bind, so a reused row
            // shows the state of its current item.
            showCollected(button, item.isCollection());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView cancleBtn = (TextView) v;
                    // The flag and button change before the request is sent; a failed request
                    // leaves them as set here, because the failure callbacks only show a toast.
                    if (item.isCollection()) {
                        item.setCollection(false);
                        // The position is captured at click time and later used to index the
                        // list that was shown at click time when the response arrives.
                        httpPost(2, item.getVideoId(), cancleBtn, holder.getPosition());

                        showCollected(cancleBtn, false);
                    } else {
                        item.setCollection(true);
                        // Sends type 1 to add the favourite.
                        httpPost(1, item.getVideoId(), cancleBtn, holder.getPosition());
                        showCollected(cancleBtn, true);
                    }
                }
            });

        }
    }

    private class GetCollectionTask extends ResultCallBack<MyCollectionVideoInfo> {


        public GetCollectionTask(Context mContext, int type, Class<MyCollectionVideoInfo>
                mT_class) {
            super(mContext, type, mT_class);
        }

        @Override
        protected void resultErrorCallBack(int code) {
            super.resultErrorCallBack(code);
            // Ends the refresh on errors as well, so the layout leaves its refreshing state.
            refreshLayout.refreshComplete();
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<MyCollectionVideoInfo>> result) {
            super.resultListCallBack(result);
            refreshLayout.refreshComplete();
            // Replaces mData; tasks created before this still hold the previous list.
            mData = result.getData();
            // Every item of this list is a favourite; the rows bind their button from the flag.
            for (MyCollectionVideoInfo info : mData) {
                info.setCollection(true);
            }
            onLoadComplete();

        }

    }

    private class AddCollectionTask extends ResultCallBack {

        /**
         * 1 for add and 2 for cancel; any other value makes the success callback do nothing.
         */
        int flag = 1;

        TextView button;
        int pos;
        /**
         * Initialized from mData when the task is built, which is at click time.
         */
        CustomGroup<MyCollectionVideoInfo> data = mData;


        public AddCollectionTask(int flag, TextView v, int position,
                                 Context mContext, int type, Class<AutoType> mT_class) {
            super(mContext, type, mT_class);
            this.flag = flag;
            this.button = v;
            this.pos = position;
        }

        @Override
        protected void resultCallBack(JSONObject jo) {
            super.resultCallBack(jo);
            // On success the toast and button style follow the request type, and the item at pos
            // in the captured list gets the matching flag.
            if (flag == 1) {
                ToastTool.showWhiteToast(mContext, R.string.user_my_collection_add_success);
                // pos indexes the list captured when the request was made, so a refresh in
                // between does not affect it.
                data.get(pos).setCollection(true);
                showCollected(button, true);
            } else if (flag == 2) {
                ToastTool.showWhiteToast(mContext, R.string.user_my_collection_cancle_success);
                data.get(pos).setCollection(false);

                showCollected(button, false);
            }
        }

        @Override
        protected void onfail() {
            super.onfail();
            // A network failure and a server error show different toasts.
            ToastTool.showWhiteToast(mContext, R.string.network_error);
        }

        @Override
        protected void resultErrorCallBack(int code) {
            super.resultErrorCallBack(code);
            ToastTool.showWhiteToast(mContext, R.string.service_error);
        }
    }
}
