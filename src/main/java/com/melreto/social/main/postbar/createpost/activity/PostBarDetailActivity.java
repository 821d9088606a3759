/*
 * Shows one post bar: a header with its name, cover, counts and join/post buttons above a paged
 * list of its posts, with the user's unsent local posts mixed in. Pull-to-refresh and load-more
 * ask PostBarDetailPresenter for pages, and its IPostBarDetailView callbacks fill the header,
 * replace or extend mPostInfos, and then re-merge local posts through refrshLocalPost. The
 * isManager value from the last detail response decides which buttons, menu entries and cover or
 * member actions are offered, and join or exit results change it in place. A broadcast receiver
 * re-fetches or re-merges when a local post is pushed or fails. Cover changes come back through
 * onActivityResult or an image upload before going to the presenter.
 */
package com.melreto.social.main.postbar.createpost.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.customview.CancelableWaitingDialog;
import com.melreto.social.customview.TopToast;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.postbar.bean.PostBarDetailInfo;
import com.melreto.social.main.postbar.bean.PostInfo;
import com.melreto.social.main.postbar.createpost.presenter.PostBarDetailPresenter;
import com.melreto.social.main.postbar.createpost.presenterview.IPostBarDetailView;
import com.melreto.social.main.postbar.postcreate.PostCreateManager;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 帖吧详情
 */
public class PostBarDetailActivity extends BaseActivityEx implements View.OnClickListener, IPostBarDetailView {

    @InjectView(id = R.id.title_right_edit)
    private ImageView imgMenu;
    /**
     * Title bar text. It starts invisible and the scroll listener swaps it with tvPostBarName as
     * the header's name reaches the bar.
     */
    private TextView tvHeadTitle;
    @InjectView(id = R.id.post_bar_recycler_view)
    private RecyclerView mRecyclerView;
    /**
     * Title bar background. Its alpha starts at 0 and follows the scroll distance; the empty-bar
     * failure path sets it to 1.
     */
    @InjectView(id = R.id.layout_head)
    private View layoutHead;

    @InjectView(id = R.id.layout_empty)
    private RelativeLayout layoutEmpty;

    /**
     * Header row inside the list. Its height, minus the title bar's height, is the scroll distance
     * over which the bar fades in.
     */
    private View mHeadView;

    private TextView tvPostBarName;
    private TextView tvMemberNum;
    private TextView tvPostNum;
    private TextView tvJoinPostBar;
    private TextView tvDescription;
    private TextView tvSendPost;
    private ImageView imgCover;

    /**
     * Wraps adapter so mHeadView sits at position 0; every data change is notified through withHF
     * so the header offset is counted.
     */
    private RecyclerAdapterWithHF withHF;
    private PostRecyclerAdapter adapter;
    /**
     * The list handed to the adapter. It is only changed in place (clear, addAll, iterator
     * remove), never reassigned.
     */
    private List<PostInfo> mPostInfos = new ArrayList<>();

    private PostBarDetailPresenter mPresenter;
    private int postBarId;
    private PostBarDetailInfo mPostBarDetailInfo;
    /**
     * Taken from each detail response. Join success sets it to 0 and exit success sets it to -1;
     * values 1 and 2 unlock the cover and member actions and the manage entry in the menu.
     */
    private int isManager;
    /**
     * Page size sent with every getPostList request.
     */
    private int limit = 20;
    @InjectView(id = R.id.test_recycler_view_frame)
    private PtrClassicFrameLayout mFrameLayout;
    /**
     * Running sum of every dy the list has scrolled, in pixels, used as the scroll offset from the
     * top.
     */
    private int mRecyclerViewScrollPosition;
    private sendPostReceiver sendPostReceiver;
    /**
     * Number of local posts merged in by the last refrshLocalPost; load-more subtracts it so local
     * rows don't shift the server offset.
     */
    private int currentLocalNum;
    /**
     * Set once a refresh succeeds while logged in, so onResume stops forcing refreshes after that.
     */
    private boolean hasInitLogin;
    /**
     * Looked up by the same id as imgMenu. Only the empty-bar failure path hides it.
     */
    private ImageView ivRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_post_bar_detail);
        // postBarId must be read before initView, whose autoRefresh sends the first getPostList
        // with it.
        getIntentData();
        initView();
    }

    /**
     * A protocol launch takes the id from getProtocolId. Otherwise it comes from the "postBarId"
     * extra, falling back to the field's current value, which is 0 at this point.
     */
    private void getIntentData() {
        if (isProtocol()) {
            postBarId = getProtocolId();
        } else {
            postBarId = getIntent().getIntExtra("postBarId", postBarId);
        }
    }

    private void initView() {
        // Same path that handlePic later reads back, so a crop written here is the file that gets
        // scaled and uploaded.
        File file = new File(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME);
        //裁剪后的Uri路径
        cropImgUri = Uri.fromFile(file);
        tvHeadTitle = (TextView) findViewById(R.id.title_content_text);
        tvHeadTitle.setVisibility(View.INVISIBLE);
        setBack();
        setRightIv(R.mipmap.categories);
        ivRight = (ImageView) findViewById(R.id.title_right_edit);

        layoutHead.setAlpha(0);

        // A single-column vertical grid, so the list behaves as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        adapter = new PostRecyclerAdapter(this, mPostInfos, R.layout.item_post_list);
        withHF = new RecyclerAdapterWithHF(adapter);

        // Must run after withHF exists, because the header is added to it, and before setAdapter,
        // so the header is in place when the list first lays out.
        initHead();

        mRecyclerView.setAdapter(withHF);

        // Sets the refresh and load-more handlers and triggers the first refresh;
        // initScrollListener then drives the title bar from scrolling.
        initPullWeight();
        initScrollListener();
        registerBroadCast();
    }

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        // The action is a fixed string; the receiver reads the broadcast type from the "type"
        // extra.
        intentFilter.addAction("com.melreto.social.main.postbar.postcreate.PostCreateManager.PostCreateBroadcastType");
        sendPostReceiver = new sendPostReceiver();
        registerReceiver(sendPostReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until a refresh succeeds while logged in, every resume with a logged-in user refreshes
        // again. This picks up the user's membership after returning from LoginActivity.
        if (!hasInitLogin && BaseMainApp.getInstance().isLogin) {
            mFrameLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in registerBroadCast.
        unregisterReceiver(sendPostReceiver);
    }


    private void initScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mRecyclerViewScrollPosition += dy;
                DebugTool.error("onScrolled", "position" + mRecyclerViewScrollPosition);

                // Only the first 300dp of scrolling updates the bar. Past that, the alpha and the
                // title swap keep their last values.
                if (mRecyclerViewScrollPosition <= DensityUtils.dp2px(300)) {
                    int[] titleTxtLocation = new int[2];
                    tvHeadTitle.getLocationOnScreen(titleTxtLocation);

                    int[] headTxtLocation = new int[2];
                    tvPostBarName.getLocationOnScreen(headTxtLocation);

                    // Screen y values are compared: once the header's name is at or above the
                    // title text's row, the bar title shows and the header name hides.
                    if (titleTxtLocation[1] >= headTxtLocation[1]) {
                        tvHeadTitle.setVisibility(View.VISIBLE);
                        tvPostBarName.setVisibility(View.INVISIBLE);
                    } else {
                        tvHeadTitle.setVisibility(View.INVISIBLE);
                        tvPostBarName.setVisibility(View.VISIBLE);
                    }

                    // Fraction of the fade distance scrolled. Example: with a 600px header and a
                    // 150px bar, 225px scrolled gives 225 / 450 = 0.5 alpha.
                    layoutHead.setAlpha((float) mRecyclerViewScrollPosition / ((float) mHeadView.getHeight() - layoutHead.getHeight()));

                }
            }
        });


    }

    private void initPullWeight() {
        mFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always asks for the first page, offset 0.
                mPresenter.getPostList(postBarId, 0, limit);
            }
        });

        mFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset counts server posts only. Example: 20 server posts plus 2 local ones
                // make 22 rows, so the next page starts at 22 - 2 = 20.
                mPresenter.getPostList(postBarId, mPostInfos.size() - currentLocalNum, limit);
            }
        });
        mFrameLayout.autoRefresh();

    }

    private void initHead() {
        // Inflated with the RecyclerView as parent only for layout params. attachToRoot is false
        // because withHF adds it as a header.
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.layout_postbar_head, mRecyclerView, false);
        ViewAnotationUtil.autoInjectAllField(this, mHeadView);

        tvPostBarName = (TextView) mHeadView.findViewById(R.id.tv_post_bar_name);
        tvMemberNum = (TextView) mHeadView.findViewById(R.id.tv_member_num);
        tvPostNum = (TextView) mHeadView.findViewById(R.id.tv_post_num);
        tvJoinPostBar = (TextView) mHeadView.findViewById(R.id.tv_join_posr_bar);
        tvSendPost = (TextView) mHeadView.findViewById(R.id.tv_send_post);
        tvDescription = (TextView) mHeadView.findViewById(R.id.tv_description);
        imgCover = (ImageView) mHeadView.findViewById(R.id.img_cover);

        withHF.addHeader(mHeadView);
    }

    /**
     * Needs mPostBarDetailInfo to be set, so it runs only from onGetPostsSuccess, on every
     * successful refresh. It rebinds the texts, cover and click listeners each time.
     */
    private void initHeadData() {
        PostBarDetailInfo.PostBarInfo postBarInfo = mPostBarDetailInfo.getDiscussionGroup();
        isManager = mPostBarDetailInfo.getIsManager();
        tvPostBarName.setText(postBarInfo.getName());
        tvHeadTitle.setText(postBarInfo.getName());
        GlideImgManager.loadImage(mContext, postBarInfo.getCover(), imgCover);

        // Each label is a string resource with the raw count or introduction appended.
        tvMemberNum.setText(getString(R.string.postbar_detail_member) + mPostBarDetailInfo.getDiscussionGroupMemberCount());
        tvPostNum.setText(getString(R.string.postbar_detail_posts) + mPostBarDetailInfo.getPostCount());
        tvDescription.setText(getString(R.string.postbar_detail_post_par_description) + postBarInfo.getIntroduction());

        tvJoinPostBar.setOnClickListener(this);
        tvSendPost.setOnClickListener(this);
        tvMemberNum.setOnClickListener(this);
        imgCover.setOnClickListener(this);
        // Button visibility depends on the isManager just read.
        initIndentity();
    }

    /**
     * Three states. Logged out, or isManager -1, shows the join button and hides the send button
     * and header menu. Any other value shows send and the menu and hides join.
     */
    private void initIndentity() {

        if (!BaseMainApp.getInstance().isLogin) {
            tvJoinPostBar.setVisibility(View.VISIBLE);
            tvSendPost.setVisibility(View.GONE);
            imgMenu.setVisibility(View.GONE);
        } else if (isManager == -1) {
            imgMenu.setVisibility(View.GONE);
            tvJoinPostBar.setVisibility(View.VISIBLE);
            tvSendPost.setVisibility(View.GONE);
        } else {
            imgMenu.setVisibility(View.VISIBLE);
            tvJoinPostBar.setVisibility(View.GONE);
            tvSendPost.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the presenter on first call and returns the same one afterwards. This is the only
     * place mPresenter is assigned, so every use of mPresenter relies on it having run.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new PostBarDetailPresenter();
            return mPresenter;
        } else {
            return mPresenter;
        }
    }

    @Override
    public void onGetPostsSuccess(PostBarDetailInfo postBarDetailInfo) {
        layoutEmpty.setVisibility(View.GONE);
        // Stored for the header and for later cover and menu actions that read the bar name and
        // cover.
        mPostBarDetailInfo = postBarDetailInfo;
        initHeadData();
        // Replaces the whole list, local posts included; refrshLocalPost puts the local ones back
        // below.
        mPostInfos.clear();
        mPostInfos.addAll(postBarDetailInfo.getList());
        withHF.notifyDataSetChanged();
        mFrameLayout.refreshComplete();
        // Load-more stays on only if this first page returned any posts.
        mFrameLayout.setLoadMoreEnable(postBarDetailInfo.getList().size() > 0);
        // Runs after the server list is in place, so local posts are inserted at the right index.
        refrshLocalPost();
        if (BaseMainApp.getInstance().isLogin) {
            hasInitLogin = true;
        }
    }

    @Override
    public void onGetPostsFailed(int code, String msg) {
        mFrameLayout.refreshComplete();
        // For code 7122 the empty layout is shown over a fully opaque title bar and the right icon
        // is hidden. Any other code shows the message and keeps the empty layout hidden.
        if (code == 7122) {
            layoutHead.setAlpha(1);
            layoutEmpty.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
        } else {
            ToastTool.showShort(mContext, msg);
            layoutEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetPostsMoreSuccess(List<PostInfo> postInfos) {
        // Server pages are appended at the end, after any local posts already merged in.
        mPostInfos.addAll(postInfos);
        withHF.notifyDataSetChanged();
        // An empty page ends paging: both the completion flag and the enable flag are false.
        mFrameLayout.loadMoreComplete(postInfos.size() > 0);
        mFrameLayout.setLoadMoreEnable(postInfos.size() > 0);
    }

    @Override
    public void onGetPostsMoreFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
        // Load-more is closed with true and is not disabled here.
        mFrameLayout.loadMoreComplete(true);
    }

    @Override
    public void onExitPostBarSuccess() {
        // Back to the non-member state, so initIndentity shows the join button again.
        isManager = -1;
        initIndentity();
        TopToast.showTop(1, R.string.postbar_manager_exit_success);
    }

    @Override
    public void onExitPostBarFailed(int code, String msg) {
        TopToast.showTop(2, R.string.postbar_manager_exit_fail);
    }

    @Override
    public void onJoinPostBarSuccess() {
        // 0 is treated as an ordinary member: send button and menu, with only the exit entry.
        isManager = 0;
        initIndentity();
        TopToast.showTop(1, R.string.postbar_manager_join_success);
    }

    @Override
    public void onJoinPostBarFailed(int code, String msg) {
        TopToast.showTop(2, msg);
    }

    @Override
    public void onModifyPostCoverSuccess() {
        // cover was set before modifyPostBarCover was called, either in onActivityResult or in the
        // upload callback.
        GlideImgManager.loadImage(mContext, cover, imgCover);
    }

    @Override
    public void onModifyPostCoverFailed(int code, String msg) {
        TopToast.showTop(2, msg);
    }

    @Override
    public void onClick(View v) {
        // Any header click while logged out only opens the login screen. onResume then refreshes,
        // because hasInitLogin is still false.
        if (!BaseMainApp.getInstance().isLogin) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {

            switch (v.getId()) {
                case R.id.img_cover:
                    // Only isManager 1 or 2 can open the cover editor. Its result returns under
                    // request code 2000.
                    if (isManager == 2 || isManager == 1) {
                        Intent intent = new Intent(mContext, ModifyPostBarCoverActivity.class);
                        intent.putExtra("cover", mPostBarDetailInfo.getDiscussionGroup().getCover());
                        startActivityForResult(intent, 2000);
                    }
                    break;

                case R.id.tv_member_num:
                    // Only isManager 2 opens the member list.
                    if (isManager == 2) {
                        ActivityUtils.startPostMemberList(mContext, postBarId);
                    }
                    break;
                case R.id.tv_join_posr_bar:
                    EventReport.reportEvent("pbar.join", null);
                    // The outcome comes back in onJoinPostBarSuccess or onJoinPostBarFailed.
                    mPresenter.joinPostBar(postBarId);
                    break;

                case R.id.tv_send_post:
                    EventReport.reportEvent("pbar.post", null);
                    ActivityUtils.startPostCreate(mContext, postBarId);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();

        // The menu is offered only to logged-in users.
        if (!BaseMainApp.getInstance().isLogin) {
        } else {
            String[] strs = null;
            // Entries by isManager: 0 gets exit, 1 gets manage and exit, 2 gets manage. Any other
            // value leaves strs null and no dialog opens.
            if (isManager == 0) {
                strs = new String[]{getString(R.string.postbar_manager_exit)};
            } else if (isManager == 1) {
                strs = new String[]{getString(R.string.postbar_manager_manage_post), getString(R.string.postbar_manager_exit)};
            } else if (isManager == 2) {
                strs = new String[]{getString(R.string.postbar_manager_manage_post)};
            }
            if (strs == null || strs.length == 0)
                return;
            CommonSelectDialog.show(mContext, -1, new CommonSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int which) {

                    // The selected index is read against isManager at selection time. It matches
                    // the order of strs built above as long as isManager has not changed in
                    // between.
                    if (isManager == 0) {
                        if (which == 0) {
                            CommonSureDialog.show(mContext, String.format(getString(R.string.postbar_manager_exit_ensure), mPostBarDetailInfo.getDiscussionGroup().getName()), new CommonSureDialog.OnSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    EventReport.reportEvent("pbar.exit", null);
                                    mPresenter.exitPostBar(postBarId);
                                }
                            });

                        }
                    } else if (isManager == 1) {
                        if (which == 0) {
                            ActivityUtils.startPostManager(mContext, postBarId);
                        } else if (which == 1) {
                            CommonSureDialog.show(mContext, String.format(getString(R.string.postbar_manager_exit_ensure), mPostBarDetailInfo.getDiscussionGroup().getName()), new CommonSureDialog.OnSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    EventReport.reportEvent("pbar.exit", null);
                                    mPresenter.exitPostBar(postBarId);
                                }
                            });
                        }
                    } else if (isManager == 2) {
                        if (which == 0) {
                            ActivityUtils.startPostManager(mContext, postBarId);
                        }
                    }
                }
            }, strs);

        }
    }


    /**
     * Binds PostInfo rows into item_post_list. Each item holds two layouts, and only one is shown
     * per row.
     */
    class PostRecyclerAdapter extends CommRecyclerViewAdapter<PostInfo> {


        public PostRecyclerAdapter(Context context, List<PostInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final PostInfo postInfo) {

            View layoutTop = holder.getView(R.id.layout_top);
            View layoutItem = holder.getView(R.id.layout_common_item);
            // Rows with sort 127 use layout_top; all others use layout_common_item. Both
            // visibilities are set every time because recycled views keep their old state.
            if (postInfo.getSort() == 127) {
                ImageView imgCover = (ImageView) holder.getView(R.id.img_top_cover);
                ImageView imgHead = (ImageView) holder.getView(R.id.img_head);
                ImageView imgSex = (ImageView) holder.getView(R.id.img_sex);
                ImageView imgIdentity = (ImageView) holder.getView(R.id.img_identity);

                layoutTop.setVisibility(View.VISIBLE);
                layoutItem.setVisibility(View.GONE);

                holder.setText(R.id.tv_top_time, postInfo.getLastCommentTime());
                holder.setText(R.id.tv_top_title, postInfo.getName());
                holder.setText(R.id.tv_top_nick, postInfo.getUserInfo().getNickname());
                holder.setText(R.id.tv_top_reply_num, getString(R.string.postbar_detail_post_reply_num) + postInfo.getTotalComment());
                holder.setText(R.id.tv_top_read_num, getString(R.string.postbar_detail_post_read_num) + postInfo.getTotalRead());
                holder.setText(R.id.tv_top_descrition, postInfo.getContent());

                TextView tvMediaType = (TextView) holder.getView(R.id.tv_corner);
                int objectType = postInfo.getObjectType();
                // objectType -1 hides the cover and corner label. 0, 1 and 2 show them with the
                // image, video or audio label.
                if (objectType == -1) {
                    imgCover.setVisibility(View.GONE);
                    tvMediaType.setVisibility(View.GONE);
                } else {
                    if (objectType == 0) {
                        imgCover.setVisibility(View.VISIBLE);
                        tvMediaType.setVisibility(View.VISIBLE);
                        tvMediaType.setText(R.string.postbar_detail_media_type_image);
                    } else if (objectType == 1) {
                        imgCover.setVisibility(View.VISIBLE);
                        tvMediaType.setVisibility(View.VISIBLE);
                        tvMediaType.setText(R.string.postbar_detail_media_type_video);

                    } else if (objectType == 2) {
                        imgCover.setVisibility(View.VISIBLE);
                        tvMediaType.setVisibility(View.VISIBLE);
                        tvMediaType.setText(R.string.postbar_detail_media_type_audio);
                    }
                }

                LevelResUtils.getSexIcon(imgSex, "" + postInfo.getUserInfo().getGender());
                LevelResUtils.setUpdateLevelIcon(imgIdentity, postInfo.getUserInfo().getLevel());
                GlideImgManager.loadImage(mContext, postInfo.getCover(), imgCover);
                GlideImgManager.loadImage(mContext, postInfo.getUserInfo().getAvatar(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            } else {
                layoutTop.setVisibility(View.GONE);
                layoutItem.setVisibility(View.VISIBLE);
                TextView tvPostName = (TextView) holder.getView(R.id.tv_post_name);
                TextView tvPostDescription = (TextView) holder.getView(R.id.tv_post_description);
                TextView tvPostTime = (TextView) holder.getView(R.id.tv_post_time);
                tvPostName.setText(postInfo.getName());
                tvPostDescription.setText(postInfo.getContent());
                tvPostTime.setText(postInfo.getLastCommentTime());
                // Local posts get the failed-send background and no time. Server posts reset both,
                // because views are recycled.
                if (postInfo.isLocalPost()) {
                    layoutItem.setBackgroundResource(R.drawable.bg_send_failed_back);
                    tvPostTime.setVisibility(View.GONE);
                } else {
                    layoutItem.setBackgroundResource(R.drawable.transparency_bg);
                    tvPostTime.setVisibility(View.VISIBLE);

                }
            }

            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A local post opens a resend/delete choice. A server post opens its detail
                    // screen.
                    if (postInfo.isLocalPost()) {
                        CommonSelectDialog.show(mContext, -1, new CommonSelectDialog.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int which) {
                                if (which == 0) {
                                    // The resend result arrives later through sendPostReceiver.
                                    PostCreateManager.getInstance().pushPostFromId(postInfo.getId());
                                } else if (which == 1) {
                                    // On a successful delete, refrshLocalPost rebuilds the local
                                    // rows. Otherwise a failure toast is shown.
                                    if (PostCreateManager.getInstance().deletePostFromId(postInfo.getId())) {
                                        refrshLocalPost();
                                    } else {
                                        ToastTool.showShort(mContext, R.string.postbar_delete_local_post_failed);
                                    }
                                }

                            }
                        }, getString(R.string.postbar_detail_resend), getString(R.string.postbar_detail_delete));
                    } else {
                        ActivityUtils.startPostDetail(mContext, postInfo.getId());
                    }
                }
            });
        }
    }

    /**
     * Removes every local post, fetches this bar's local posts again, and inserts them after the
     * sort-127 rows. Example: 2 sort-127 rows plus 18 others and 3 local posts inserts them at
     * index 2, making 23 rows with currentLocalNum 3.
     */
    private void refrshLocalPost() {

        Iterator<PostInfo> iterator = mPostInfos.iterator();
        while (iterator.hasNext()) {
            PostInfo postInfo = iterator.next();
            if (postInfo.isLocalPost()) {
                iterator.remove();
            }
        }
        List<PostInfo> localList = PostCreateManager.getInstance().getLocalPostInfo(postBarId);

        // Read by load-more to turn the list size back into a server offset.
        currentLocalNum = localList.size();

        mPostInfos.addAll(getTopPostLenght(), localList);

        withHF.notifyDataSetChanged();
    }

    /**
     * Counts sort-127 rows anywhere in the list and returns 0 for an empty list. The count is used
     * as an insertion index, which places local posts right after these rows when they lead the
     * list.
     */
    private int getTopPostLenght() {

        int length = 0;

        if (mPostInfos == null || mPostInfos.size() == 0) {
            return length;
        } else {
            for (PostInfo postInfo : mPostInfos) {
                if (postInfo.getSort() == 127) {
                    length++;
                }
            }
        }
        return length;

    }

    /**
     * Linear search for the first post with the given id; returns null if none matches.
     */
    private PostInfo getPostById(int postId) {
        for (PostInfo postinfo : mPostInfos) {
            if (postinfo.getId() == postId) {
                return postinfo;
            }
        }
        return null;
    }


    private Uri cropImgUri;
    /**
     * Appended to the external storage directory both when building cropImgUri and when handlePic
     * reads the file.
     */
    private static final String PHOTO_FILE_NAME = "/temp_cover.jpg";
    private ImageTools imageTools;
    /**
     * Latest cover URL, shown by onModifyPostCoverSuccess.
     */
    private String cover;

    /**
     * imageTools is created here and later used in onActivityResult to start the crop. The picker
     * result comes back with request code 1.
     */
    public void gallery() {
        if (imageTools == null) {
            imageTools = new ImageTools(this);
        }
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    private void handlePic() {
        try {
            // The saved image is scaled to fit a 40dp by 40dp box before upload.
            int dw = DensityUtils.dp2px(BaseApplication.m_appContext, 40);
            Bitmap b = ImageUtil.getInstance().cSize(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME, dw, dw);
            saveImgFile(b);

        } catch (Exception e) {
            ToastTool.showShort(this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows a waiting dialog, uploads the bitmap, and on finish reads "url" from the JSON reply.
     * It stores that in cover and sends it to the presenter. The dialog is dismissed in stopTask
     * and error.
     */
    private void saveImgFile(final Bitmap bm) {
        try {
            final CancelableWaitingDialog waitingDialog = new CancelableWaitingDialog(
                    PostBarDetailActivity.this, R.style.loadingDialogTheme);
            waitingDialog.show();
            UserUploadManager.getInstance().uploadOnlyImageToQNService(
                    bm, new UploadCallBack() {
                        @Override
                        public void finish(int taskId, Object object) {
                            try {
                                Log.i("pic", object.toString());
                                JSONObject jsonObject = new JSONObject(object
                                        .toString());
                                // 返回key
                                jsonObject.getString("key");
                                // 返回url
                                String url = jsonObject.getString("url");
                                cover = url;
                                mPresenter.modifyPostBarCover(postBarId, url);
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }

                        @Override
                        public boolean stopTask(int taskId) {
                            waitingDialog.dismiss();
                            return false;
                        }

                        @Override
                        public void progress(int taskId, double percent) {

                        }

                        @Override
                        public void error(int taskId, Object object) {
                            waitingDialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2000 comes from the cover editor. It is handled whenever data is present,
        // whatever the result code, and updates the stored model before asking the presenter to
        // save it.
        if (requestCode == 2000) {
            if (data != null) {
                cover = data.getStringExtra("cover");
                mPostBarDetailInfo.getDiscussionGroup().setCover(cover);
                mPresenter.modifyPostBarCover(postBarId, cover);
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 1://从相册选图后裁剪
                        if (data != null) {
                            // Crops the picked image into cropImgUri, passing 72 and 49 to
                            // startCrop.
                            imageTools.startCrop(data.getData(), cropImgUri, 72, 49);
                        }
                        break;
                    case 4://拍照后处理图片
                        if (resultCode != 0) {
                            handlePic();
                        }
                        break;
                }
            }
        }
    }


    /**
     * Reacts to PostCreateManager broadcasts while the activity lives. It is registered in
     * registerBroadCast and unregistered in onDestroy.
     */
    private class sendPostReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                // The type is read as a PostCreateManager.PostCreateBroadcastType enum value from
                // the "type" extra.
                final PostCreateManager.PostCreateBroadcastType type = (PostCreateManager.PostCreateBroadcastType) bundle.get("type");
                switch (type) {
                    case PostCreateBroadcastUploadInfoPushFinishType:
                        // A finished push reloads the first page, which brings in the sent post
                        // and re-merges any remaining local posts.
                        mPresenter.getPostList(postBarId, 0, limit);
                        TopToast.showTop(1, R.string.postbar_detail_send_success);
                        break;

                    case PostCreateBroadcastUploadInfoPushErrorType:
                        // A failed push leaves the post local, so only the local rows are rebuilt.
                        // The "message" extra is used if present, else a default failure string.
                        refrshLocalPost();
                        String msg = intent.getStringExtra("message");
                        if (TextUtils.isEmpty(msg)) {
                            msg = AppUtil.getApplicationContext().getString(R.string.postbar_detail_send_failed);
                        }
                        TopToast.showTop(2, msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
