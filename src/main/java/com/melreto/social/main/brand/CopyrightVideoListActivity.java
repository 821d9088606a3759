/*
 * Lists one user's paid videos in a two-column grid with pull-to-refresh and offset-based paging.
 * onCreate reads the target user id and builds the grid, but sends no request itself; the first
 * page comes from an auto refresh posted 150 ms later. A refresh resets start to 0 while load-more
 * keeps it, and both call httpPost, whose VideoTask hands the returned list to initRecyclerView.
 * That method replaces or appends depending on start, turns load-more off after an empty page and
 * otherwise advances start by the page size. start and the refresh frame's state are therefore
 * shared by every request path.
 */
package com.melreto.social.main.brand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CopyrightVideoListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Id of the user whose videos are listed, read from the "id" extra; 0 when the extra is
     * missing.
     */
    private int targetId;
    private RecyclerAdapterWithHF withHF;
    private PtrClassicFrameLayout frameLayout;
    private CustomGroup<UploadVideoInfo> videoInfos = new CustomGroup<>();

    /**
     * Offset of the next page. It is reset to 0 on refresh and advanced by the size of each
     * non-empty page, for example 0, then 10, then 20 after two full pages.
     */
    private int start = 0;
    /**
     * Page size sent with every request.
     */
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
        setHeadTitle(R.string.brand_copy_right_tip);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_personal_live);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        frameLayout = (PtrClassicFrameLayout) findViewById(R.id.layout_refresh);
        CommRecyclerViewAdapter<UploadVideoInfo> viewAdapter = new CommRecyclerViewAdapter<UploadVideoInfo>(mContext, videoInfos, R.layout.item_personal_live) {

            @Override
            public void convert(CommRecyclerViewHolder holder, final UploadVideoInfo item) {
                View contentView = holder.getmConvertView();
                // The counts are concatenated with an empty string so setText receives text rather
                // than an int.
                holder.setText(R.id.tv_view_num, "" + item.getPlayNum());
                holder.setText(R.id.tv_comment_num, "" + item.getCommentNum());
                holder.setText(R.id.tv_description, item.getDescribe());
                ImageView imgShow = (ImageView) holder.getView(R.id.img_show);
                // Sizes the cover view for the grid cell before the image is loaded into it.
                ComParamsSet.setLiveGridImgHeight(mContext, imgShow);
                GlideImgManager.loadImage(mContext, item.getCover(), imgShow, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, VideoDetailsActivity.class);
                        // The video's mid is passed to the detail screen under "mMediaId".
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

                // Header positions and the trailing load-more row span both columns; videos take
                // one. With no header, load-more on and an item count of 11, position 10 spans 2
                // and positions 0 to 9 span 1. With load-more off, no trailing row is widened.
                return (position < withHF.getHeadSize() || position >= withHF.getItemCount() - (frameLayout.isLoadMoreEnable() ? 1 : 0)) ? 2 : 1;
            }
        });


        // The refresh handler below is set synchronously, before this delayed runnable can run, so
        // the auto refresh finds it in place.
        frameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameLayout.autoRefresh(true);
            }
        }, 150);

        frameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting start makes initRecyclerView take its replace branch for this
                // response.
                start = 0;
                httpPost(1);
            }
        });

        frameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

                // start is left where the last page advanced it, so this request asks for the next
                // offset instead of the first page.
                httpPost(1);
            }
        });


    }

    /**
     * Only flag 1 sends a request; any other value builds an empty map and sends nothing. The
     * request carries the session uid and token, the target, the paging window and isCost set to
     * 1.
     */
    private void httpPost(int flag) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (flag == 1) {
            String relativeUrl = "app2/video/get_user_video";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("targetId", targetId);
            params.put("start", start);
            params.put("limit", limit);
            params.put("isCost", 1);
            // The task is created with return type 1; its resultListCallBack override is what
            // consumes the data.
            OkHttpManager.getAsyn(relativeUrl, params, new VideoTask(mContext, 1, UploadVideoInfo.class));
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
            initRecyclerView(result.getData());
        }

        /**
         * An error ends whichever animation is running, so no indicator is left spinning. The list
         * and start stay unchanged, so the next load-more asks for the same offset again.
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
     * start == 0 marks a refresh response: end the refresh, clear the list and fill it. Otherwise
     * the page is appended and load-more is ended. Example: with start 10 and 4 items returned, 14
     * videos show and start becomes 14; a later empty page leaves start at 14 and disables
     * load-more.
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
        // A null or empty page stops paging. Load-more comes back with the next non-empty page,
        // including the first page of a refresh.
        if (null == dataList || dataList.size() == 0) {
            frameLayout.setLoadMoreEnable(false);
        } else {
            frameLayout.setLoadMoreEnable(true);
            start += dataList.size();
        }
        // Notifies the wrapper, since that is the adapter the RecyclerView holds.
        withHF.notifyDataSetChanged();
    }

}
