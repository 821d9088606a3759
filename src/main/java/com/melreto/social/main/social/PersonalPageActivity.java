/*
 * Shows a user's profile page as a two-column staggered grid whose header view holds the profile
 * and a pair of tabs. The user id from the intent drives three requests, chosen by a flag in
 * httpPost: the profile, pages of the user's shared videos, and the signed-in user's favourites. A
 * single list field is refilled by the video callback. isFirstPage, set by the tab listener, tells
 * that callback and onLoadMore which tab is active. Only the videos tab pages through results,
 * moving an offset forward by the size of the last page.
 */
package com.melreto.social.main.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.MyRecycleAdapter;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.SocialUserInfo;
import com.melreto.social.bean.VideoInfo;
import com.melreto.social.customview.CircularImageView;
import com.melreto.social.customview.CommSet;
import com.melreto.social.customview.MyPuLLupRecycleView;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

/**
 * 个人主页
 */
public class PersonalPageActivity extends BaseActivity implements MyPuLLupRecycleView.LoadingData,
        CompoundButton.OnCheckedChangeListener {

    private MyPuLLupRecycleView myRecycleView;

    private RelativeLayout layoutEmpty;

    private MyRecycleAdapter adapter;

    private View headView;

    private CircularImageView imgHead;

    private ImageView imgLevel, imgBackground;

    private TextView tvNick, tvPlace;

    private RadioGroup myRadioGroup;

    private RelativeLayout rlayout;

    private RadioButton rbtnVideo, rbtnCollect;

    private LinearLayout search01, search02;

    private LinearLayout linFlows;

    private String userId;

    /**
     * begin is the offset sent as start, limit is the page size, and currentLength is the size of
     * the last page received; onLoadMore adds currentLength to begin.
     */
    private int begin = 0, limit = 10, currentLength;

    /**
     * isNeedLoadMore turns false once a page comes back empty; isFirstPage means the videos tab is
     * selected, not that the first page of results is showing.
     */
    private boolean isNeedLoadMore, isFirstPage = true;

    private SocialUserInfo socialUserInfo;

    /**
     * The one list shown by the adapter; it is cleared and refilled in place rather than replaced,
     * which is why notifyDataSetChanged is enough to redraw.
     */
    private CustomGroup<VideoInfo> list = new CustomGroup<VideoInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personal_home_page);
        userId = getIntent().getStringExtra("userId");
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.personal_title);
        search01 = (LinearLayout) findViewById(R.id.search01);
        myRecycleView = (MyPuLLupRecycleView) findViewById(R.id.card_recycler_view);
        myRecycleView.setHasFixedSize(false);
        // Two vertical columns whose cells may have different heights.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        myRecycleView.setLayoutManager(mStaggeredGridLayoutManager);
        myRecycleView.setLoadingData(this);
        layoutEmpty = (RelativeLayout) findViewById(R.id.layout_empty);

        // Inflated against the recycler view without attaching it, so it gets that parent's layout
        // params; initAdapter later makes it the adapter's header, and the profile views and tabs
        // are looked up inside it.
        headView = LayoutInflater.from(this).inflate(R.layout.home_page_head_view, myRecycleView, false);
        imgHead = (CircularImageView) headView.findViewById(R.id.img_head);
        imgLevel = (ImageView) headView.findViewById(R.id.img_level);
        tvNick = (TextView) headView.findViewById(R.id.tv_nick);
        tvPlace = (TextView) headView.findViewById(R.id.tv_place);
        imgBackground = (ImageView) headView.findViewById(R.id.img_background);
        search02 = (LinearLayout) headView.findViewById(R.id.search02);
        linFlows = (LinearLayout) headView.findViewById(R.id.lin_flows);
        rlayout = (RelativeLayout) headView.findViewById(R.id.rlayout);
        myRadioGroup = (RadioGroup) headView.findViewById(R.id.rg_tabs);
        rbtnVideo = (RadioButton) myRadioGroup.findViewById(R.id.rbtn_video);
        rbtnCollect = (RadioButton) myRadioGroup.findViewById(R.id.rbtn_collect);

        CommSet.setPersonalHomePageHeight(this, rlayout);
        // The profile request goes out first; checking rbtnVideo after the listeners are set fires
        // onCheckedChanged, if the state changes, and that loads the first video page.
        httpPost(1);

        rbtnVideo.setOnCheckedChangeListener(this);
        rbtnCollect.setOnCheckedChangeListener(this);
        rbtnVideo.setChecked(true);
    }

    /**
     * flag 1 loads the profile and 2 one page of the user's shares, starting at begin with limit
     * items. flag 3 loads the favourites of the signed-in user with that user's own uid and token.
     * Any other value sends nothing.
     */
    private void httpPost(int flag) {
        RequestParams params = new RequestParams();
        String relativeUrl;
        if (flag == 1) {
            relativeUrl = "user/home";
            params.put("id", userId);
            ConnectUtil.getRequest(this, relativeUrl, params, new PersonalTask(this, 2, SocialUserInfo.class));
        } else if (flag == 2) {
            relativeUrl = "share/get_user_share_list";
            params.put("uid", userId);
            params.put("start", begin);
            params.put("limit", limit);
            ConnectUtil.getRequest(this, relativeUrl, params, new VideoTask(this, 1, VideoInfo.class));
        } else if (flag == 3) {
            relativeUrl = "share/get_my_favorites";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            ConnectUtil.getRequest(this, relativeUrl, params, new VideoTask(this, 1, VideoInfo.class));
        }

    }

    /**
     * Favourites are not paged: the single reply is appended to the list that the tab change has
     * already cleared.
     */
    private void initCollectData(CustomGroup<VideoInfo> currentData) {
        list.addAll(currentData);
        initAdapter();
    }

    private void initViewData(CustomGroup<VideoInfo> currentData, int end) {
        if (begin == 0 && currentData.isEmpty()) {
            currentLength = 0;
        }
        // begin below 1 means this is the first page, so old items are dropped before the new ones
        // are appended.
        if (begin < 1 && list != null) {
            list.clear();
        }
        currentLength = currentData.size();
        // Only an empty page stops loading. For example, pages of 10, 10 and 3 move begin to 10,
        // 20 and 23, and the next onLoadMore still asks once more, because a short page does not
        // set isNeedLoadMore to false.
        if (currentLength == 0) {
            isNeedLoadMore = false;
        } else {
            isNeedLoadMore = true;
        }
        list.addAll(currentData);
        initAdapter();
    }

    private void initData() {
        BaseApplication.imageLoader.displayImage(socialUserInfo.getHead(), imgHead, BaseApplication.headOptions);
        tvNick.setText(socialUserInfo.getNick());
        tvPlace.setText(socialUserInfo.getSignature());
    }

    @Override
    public void onLoadMore() {
        // Only the videos tab pages; favourites arrive in one request.
        if (isFirstPage) {
            if (isNeedLoadMore) {
                begin = begin + currentLength;
                httpPost(2);
            }
        }
    }

    private void initAdapter() {
        // Built on the first reply, so the header and the click listeners are set only once; later
        // replies only notify.
        if (adapter == null) {

            adapter = new MyRecycleAdapter(1, this, list);
            myRecycleView.setAdapter(adapter);
            adapter.setHeaderView(headView);

            initListener();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        // Both a tap on an item and a tap on its praise button open VideoDetailActivity with the
        // item's id.
        adapter.setOnItemClickListener(new MyRecycleAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onClick(View view, VideoInfo itemData) {
                Intent intent = new Intent(PersonalPageActivity.this, VideoDetailActivity.class);
                intent.putExtra("id", itemData.getId());
                startActivity(intent);
            }
        });

        adapter.setOnPriaseClickListener(new MyRecycleAdapter.OnPriaseClickListener() {

            @Override
            public void onPriaseClick(int position) {
                VideoInfo itemData = list.get(position);
                Intent intent = new Intent(PersonalPageActivity.this, VideoDetailActivity.class);
                intent.putExtra("id", itemData.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Skips the call made for the button being unchecked, so each tab change triggers only one
        // load.
        if (isChecked) {
            if (buttonView.getId() == rbtnVideo.getId()) {
                // Switching to videos restarts paging from offset 0 with an empty list.
                isFirstPage = true;
                begin = 0;
                list.clear();
                httpPost(2);
            } else if (buttonView.getId() == rbtnCollect.getId()) {
                isFirstPage = false;
                list.clear();
                // Favourites are requested only while signed in and viewing one's own page;
                // otherwise the tab just shows the cleared, empty list.
                if (BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().uid.equals(userId)) {
                    httpPost(3);
                }
                // the adapter is created only once the first list has arrived
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fills the header profile on success; any error only shows a generic toast.
     */
    private class PersonalTask extends AsyncCallBack<SocialUserInfo> {

        public PersonalTask(Context context, int returnType, @SuppressWarnings("rawtypes") Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultObjectCallBack(TaskResult<SocialUserInfo> result) {
            super.resultObjectCallBack(result);
            socialUserInfo = result.getData();
            initData();
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            ToastTool.showShort(PersonalPageActivity.this, R.string.error_unknown);
        }
    }

    /**
     * Both list requests share this callback, so it routes each reply by isFirstPage, the tab
     * selected when the reply arrives: shares go through initViewData with paging, favourites
     * through initCollectData.
     */
    private class VideoTask extends AsyncCallBack<VideoInfo> {

        public VideoTask(Context context, int returnType, @SuppressWarnings("rawtypes") Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<VideoInfo>> result) {
            super.resultListCallBack(result);
            if (isFirstPage) {
                initViewData(result.getData(), result.getEnd());
            } else {
                initCollectData(result.getData());
            }
        }
    }
}
