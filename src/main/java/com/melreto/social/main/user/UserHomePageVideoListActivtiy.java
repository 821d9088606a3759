/*
 * Lists one user's videos in a two-column grid with pull-to-refresh and offset-based load-more,
 * and also fetches a live preview record for that user. The target id comes from the "id" extra
 * written by startActivty. A pull refresh resets start to 0 and sends both requests, while
 * load-more sends only the video request. VideoTask passes each list to initRecyclerView, which
 * replaces or appends the items and advances start by the number received. PreviewTask stores the
 * preview and calls initPredictView, and a failed video request only ends the refresh or load-more
 * state.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.PersonalViewInfo;
import com.melreto.social.bean.UploadVideoInfo;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BasicTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserHomePageVideoListActivtiy extends BaseTempleteActivity {

    /**
     * Offset of the next video to request, not a page number; it grows by the number of items in
     * each non-empty response.
     */
    private int start = 0;
    private int limit = 10;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout frameLayout;
    private CustomGroup<UploadVideoInfo> videoInfos = new CustomGroup<>();
    private TextView tvTime;
    private TextView tvStatus;
    private View headView;
    /**
     * Falls back to 0 when the "id" extra is absent.
     */
    private int targetId;
    private com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF withHF;
    private PersonalViewInfo previewInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_page_video_list;
    }

    @Override
    public void initViews() {
        recyclerView = getViewById(R.id.rv_video_list);
        frameLayout = getViewById(R.id.layout_refresh);
        setHeadTitle("所有视频");
        setBack();
    }

    /**
     * The intent is built on the application context but started from the context passed in.
     */
    public static void startActivty(Context context, int id) {
        Intent intent = new Intent(BaseApplication.m_appContext, UserHomePageVideoListActivtiy.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initDatas() {

        targetId = getIntent().getIntExtra("id", 0);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Looks up the same view that initViews already assigned.
        frameLayout = (PtrClassicFrameLayout) findViewById(R.id.layout_refresh);

        CommRecyclerViewAdapter<UploadVideoInfo> viewAdapter = new CommRecyclerViewAdapter<UploadVideoInfo>(mContext, videoInfos, R.layout.item_personal_live) {
            @Override
            public void convert(CommRecyclerViewHolder holder, final UploadVideoInfo item) {
                View contentView = holder.getmConvertView();
                // Concatenating with "" turns the numeric counts into text.
                holder.setText(R.id.tv_view_num, "" + item.getPlayNum());
                holder.setText(R.id.tv_comment_num, "" + item.getCommentNum());
                holder.setText(R.id.tv_description, item.getDescribe());
                ImageView imgShow = (ImageView) holder.getView(R.id.img_show);
                // Sets the image height through ComParamsSet before the cover is loaded into the
                // view.
                ComParamsSet.setLiveGridImgHeight(mContext, imgShow);
                GlideImgManager.loadImage(mContext, item.getCover(),imgShow, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND,10));
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Clicking a cell opens the video details for that item's getMid.
                       ActivityUtils.startVideoDetailsActivity(mContext,item.getMid());
                    }
                });
            }
        };
        withHF = new RecyclerAdapterWithHF(viewAdapter);
        recyclerView.setAdapter(withHF);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows and the load-more footer span both columns, and videos take one; the
                // footer is counted only while load-more is enabled.
                return position < withHF.getHeadSize()
                        || position >= withHF.getItemCount() - (frameLayout.isLoadMoreEnable() ? 1 : 0
                ) ? 2 : 1;
            }
        });

        LayoutInflater mInflater = LayoutInflater.from(mContext);


        frameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameLayout.autoRefresh(true);
            }
        }, 150);


        frameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // start is reset before the requests go out so that initRecyclerView treats the
                // response as a fresh first batch.
                start = 0;
                httpPost(1);
                httpPost(2);
            }
        });

        frameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Sends the current start unchanged; the offset moves only after a non-empty list
                // arrives.
                httpPost(1);
            }
        });

    }

    /**
     * Flag 1 requests the video list with uid, token, targetId, start and limit; flag 2 requests
     * the preview with only targetId; any other flag sends nothing.
     */
    private void httpPost(int flag) {
        Map<String, Object> params = new HashMap<>();
        String relativeUrl;
        if (flag == 1) {
            relativeUrl = "app2/video/get_user_video";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("targetId", targetId);
            params.put("start", start);
            params.put("limit", limit);
            OkHttpManager.getAsyn(relativeUrl, params, new VideoTask(mContext, 1, UploadVideoInfo.class));
        } else if (flag == 2) {
            relativeUrl = "app2/live/get_nearby_live";
            params.put("targetId", targetId);
            OkHttpManager.getAsyn(relativeUrl, params, new PreviewTask(mContext, 1, PersonalViewInfo.class));
        }
    }

    private class VideoTask extends ResultCallBack<UploadVideoInfo> {

        public VideoTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<UploadVideoInfo>> result) {
            super.resultListCallBack(result);
            // Passes the list to initRecyclerView, which also ends the refresh or load-more state.
            initRecyclerView(result.getData());
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);

            // Ends whichever state is active; start is left as it was, so a retry asks for the
            // same offset.
            if (frameLayout.isLoadingMore()) {
                frameLayout.loadMoreComplete(true);
            }

            if (frameLayout.isRefreshing()) {
                frameLayout.refreshComplete();
            }
        }
    }

    private class PreviewTask extends ResultCallBack<PersonalViewInfo> {
        public PreviewTask(Context context, int returnType, Class<PersonalViewInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultObjectCallBack(TaskResult<PersonalViewInfo> result) {
            super.resultObjectCallBack(result);
            // May be null; initPredictView checks for that before using it.
            previewInfo = result.getData();
            initPredictView();
        }
    }

    @Override
    public void processClick(View view) {

    }

    private void initPredictView() {
        // the preview header is not inflated, so there is nothing to show
        if (previewInfo == null || headView == null || tvTime == null || tvStatus == null) {
            return;
        }
        // Only status 1 and status 3 update the texts; any other status leaves the header as it
        // is.
        if (previewInfo.getStatus() == 1) {
            tvTime.setText(BasicTool.getFormatDateInSeconds(previewInfo.getPredictTime()));
            tvStatus.setText(R.string.personal_live_waiting);
        } else if (previewInfo.getStatus() == 3) {
            tvTime.setText(BasicTool.getFormatDateInSeconds(previewInfo.getPredictTime()));
            tvStatus.setText(R.string.personal_live_playing);
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private void initRecyclerView(CustomGroup<UploadVideoInfo> dataList) {

        // A start of 0 marks the response to a pull refresh: the list is cleared first, then
        // filled. Example: a refresh returns 10 items, so the list holds 10 and start becomes 10;
        // a load-more returns 4, so the list holds 14 and start 14; a load-more that returns none
        // turns load-more off and leaves start at 14.
        if (start == 0) {
            frameLayout.refreshComplete();
            videoInfos.clear();
            if (dataList != null) {
                videoInfos.addAll(dataList);
            }
        } else {
            if (dataList != null) {
                videoInfos.addAll(dataList);
            }
            frameLayout.loadMoreComplete(true);
        }
        // A null or empty batch turns load-more off, which also removes the full-width footer slot
        // from the span lookup.
        if (dataList == null || dataList.size() == 0) {
            frameLayout.setLoadMoreEnable(false);
        } else {
            frameLayout.setLoadMoreEnable(true);
            start += dataList.size();
        }
        // Notifies the wrapper so the header and footer positions stay aligned with videoInfos.
        withHF.notifyDataSetChanged();

    }
}
