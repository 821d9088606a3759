/*
 * Lists one user's live-recorded videos in a two-column grid beneath a header that shows that
 * user's upcoming or current live session. onCreate reads the target id and builds the grid and
 * header; the first load comes from an auto refresh posted 150 ms later. Each refresh resets the
 * offset and sends two independent requests. One fetches the paged video list, handled by
 * VideoTask and initRecyclerView; the other fetches the live preview, handled by PreviewTask and
 * initPredictView. Load-more repeats only the video request at the advanced offset, and the two
 * responses may arrive in either order because each writes its own part of the screen.
 */
package com.melreto.social.main.brand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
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
import com.melreto.social.main.home.newplay.VideoDetailsActivity;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalLiveListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Target user id from the "id" extra, 0 if the extra is absent; both requests send it.
     */
    private int targetId;
    private RecyclerAdapterWithHF withHF;
    private PtrClassicFrameLayout frameLayout;
    /**
     * Videos shown under the header. The adapter is built on this group, and initRecyclerView
     * changes it before notifying.
     */
    private CustomGroup<UploadVideoInfo> videoInfos = new CustomGroup<>();
    /**
     * Latest preview result; only PreviewTask sets it and only initPredictView reads it.
     */
    private PersonalViewInfo previewInfo;
    private TextView tvTime;
    private TextView tvStatus;
    private View headView;

    /**
     * Video paging offset; 0 means the next video response replaces the list instead of appending.
     */
    private int start = 0;
    private int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personal_show_list);
        targetId = getIntent().getIntExtra("id", 0);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.personal_live_manager);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_personal_live);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        frameLayout = (PtrClassicFrameLayout) findViewById(R.id.layout_refresh);
        CommRecyclerViewAdapter<UploadVideoInfo> viewAdapter = new CommRecyclerViewAdapter<UploadVideoInfo>(mContext, videoInfos, R.layout.item_personal_live) {

            @Override
            public void convert(CommRecyclerViewHolder holder, final UploadVideoInfo item) {
                View contentView = holder.getmConvertView();
                holder.setText(R.id.tv_view_num, "" + item.getPlayNum());
                holder.setText(R.id.tv_comment_num, "" + item.getCommentNum());
                holder.setText(R.id.tv_description, item.getDescribe());
                ImageView imgShow = (ImageView) holder.getView(R.id.img_show);
                ComParamsSet.setLiveGridImgHeight(mContext, imgShow);
                GlideImgManager.loadImage(mContext, item.getCover(), imgShow, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, VideoDetailsActivity.class);
                        intent.putExtra("mMediaId", item.getMid());
                        startActivity(intent);
                    }
                });
            }
        };
        withHF = new RecyclerAdapterWithHF(viewAdapter);
        recyclerView.setAdapter(withHF);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                // Positions below getHeadSize and the trailing load-more row span both columns;
                // videos take one. With one header, load-more on and an item count of 12,
                // positions 0 and 11 span 2 and positions 1 to 10 span 1.
                return (position < withHF.getHeadSize() || position >= withHF.getItemCount() - (frameLayout.isLoadMoreEnable() ? 1 : 0)) ? 2 : 1;
            }
        });

        // Inflated against the RecyclerView without attaching, so it gets the RecyclerView's
        // layout params and withHF decides where the view is placed.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_personal_live_head, recyclerView, false);
        tvTime = (TextView) headView.findViewById(R.id.tv_time);
        // The header's tv_description view serves as the status line.
        tvStatus = (TextView) headView.findViewById(R.id.tv_description);

        withHF.addHeader(headView);

        // The refresh handler below is set before this delayed runnable runs, so the auto refresh
        // finds it in place.
        frameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameLayout.autoRefresh(true);
            }
        }, 150);

        frameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // start is reset before the video request reads it, so that response replaces the
                // list; the preview request is sent right after without waiting.
                start = 0;
                httpPost(1);
                httpPost(2);
            }
        });

        frameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

                // Only the video list pages; the header is fetched again only on refresh.
                httpPost(1);
            }
        });
    }

    private void httpPost(int flag) {
        Map<String, Object> params = new HashMap<String, Object>();
        String relativeUrl;
        // Flag 1 asks for the target's videos with isLive set to 1 and the paging window, and
        // sends the session uid and token.
        if (flag == 1) {
            relativeUrl = "app2/video/get_user_video";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("targetId", targetId);
            params.put("isLive", 1);
            params.put("start", start);
            params.put("limit", limit);
            OkHttpManager.getAsyn(relativeUrl, params, new VideoTask(mContext, 1, UploadVideoInfo.class));
        } else if (flag == 2) {
            relativeUrl = "app2/live/get_nearby_live";
            params.put("targetId", targetId);
            OkHttpManager.getAsyn(relativeUrl, params, new PreviewTask(mContext, 2, PersonalViewInfo.class));
        }

    }

    private class VideoTask extends ResultCallBack<UploadVideoInfo> {

        public VideoTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        /**
         * Returns this marker string to the base callback in place of a loading message;
         * PreviewTask does the same.
         */
        @Override
        public String getLoadingMsg() {
            return "no_loading";
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<UploadVideoInfo>> result) {
            super.resultListCallBack(result);
            initRecyclerView(result.getData());
        }

        /**
         * On error, each running indicator is closed and start is kept, so the next load-more
         * retries the same offset.
         */
        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            if (frameLayout.isLoadingMore()) {
                frameLayout.loadMoreComplete(true);
            }
            if (frameLayout.isRefreshing()) {
                frameLayout.refreshComplete();
            }

        }
    }

    /**
     * start 0 clears and refills the list and ends the refresh. This happens on the video response
     * alone, whether or not the preview has arrived. Any other start appends and ends load-more.
     * Example: a first page of 10 makes start 10, a following page of 3 shows 13 videos with start
     * 13, and an empty page then disables load-more.
     */
    private void initRecyclerView(CustomGroup<UploadVideoInfo> dataList) {
        if (start == 0) {
            frameLayout.refreshComplete();
            videoInfos.clear();
            if (null != dataList) videoInfos.addAll(dataList);
        } else {

            if (null != dataList) videoInfos.addAll(dataList);
            frameLayout.loadMoreComplete(true);
        }
        if (null == dataList || dataList.size() == 0) {
            frameLayout.setLoadMoreEnable(false);
        } else {
            frameLayout.setLoadMoreEnable(true);
            start += dataList.size();
        }
        withHF.notifyDataSetChanged();
    }

    private class PreviewTask extends ResultCallBack<PersonalViewInfo> {

        public PreviewTask(Context context, int returnType, Class<PersonalViewInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        public String getLoadingMsg() {
            return "no_loading";
        }

        /**
         * The preview is handled by this object-callback override rather than the list one; the
         * result is stored and the header is redrawn.
         */
        @Override
        protected void resultObjectCallBack(TaskResult<PersonalViewInfo> result) {
            super.resultObjectCallBack(result);
            previewInfo = result.getData();
            initPredictView();

        }
    }

    /**
     * Status 1 shows the formatted predicted time with the waiting text. Status 3 shows the same
     * time with the playing text and sets a click listener on the header. Any other status leaves
     * the header as it was.
     */
    private void initPredictView() {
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

}
