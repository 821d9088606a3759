/*
 * Shows one user's profile page: a collapsing app bar with an animated avatar, a header with
 * profile text and a horizontal member strip, and a vertical list of content sections. Every
 * onResume empties the shared section lists and pageInfo, then requests
 * "/app2/user/user_home_page" with or without login; the success callback stores the response,
 * sets isInit and calls refresh. refresh copies each non-empty part of the response into its
 * CustomGroup and appends one HomePageInfo marker per section, and HomePageAdapter binds each
 * marker by its type, reading those same groups. initAdapter, which runs only when a userId was
 * passed, must have created memberAdapter and withHF before refresh runs, because refresh and
 * clear notify both. Clicks for follow, message and circle are ignored until the first successful
 * load.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.BrandParam;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.HomePageInfo;
import com.melreto.social.bean.PersonalHomePageInfo;
import com.melreto.social.bean.PersonalHomePageParam;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.HomePageItem;
import com.melreto.social.customview.LiveHomePageItem;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.brand.CopyrightVideoListActivity;
import com.melreto.social.main.brand.PersonalLiveListActivity;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.personalshow.PersonalShowDetailActivity;
import com.melreto.social.main.personalshow.PersonalShowManagerActivity;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.ToastTool;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户主页
 */
public class UserHomePageNewActivity extends BaseTempleteActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Becomes true in the load callbacks just before refresh, and clear() does not reset it, so
     * after the first successful response it stays true across later reloads. processClick,
     * handleMsg and followUser do nothing while it is false.
     */
    private boolean isInit = false;
    /**
     * Set in refresh when the viewed userId equals the logged-in uid, and never set back to false
     * in this class. It hides the follow button and message bar, and chooses the "manage" or
     * "more" label and target for each section.
     */
    private boolean isSelf = false;
    /**
     * The intent extra key that startActiviy writes and initDatas reads, so the two must use the
     * same constant.
     */
    private static final String USERID_KEY = "userId";
    private String userId;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private EditText etMsg;
    private ImageView ivHomePageBack;
    private ImageView ivCover;
    private ImageView ivError;
    private ImageView ivHead;
    private TextView tvNickNm;
    private TextView tvFollowNum;
    private TextView tvSignature;
    private TextView tvFollow;
    private ImageView ivLevel;
    private RecyclerView rvContainer;
    /**
     * Header-capable wrapper around homePageAdapter and the adapter actually set on rvContainer.
     * It is created only in initAdapter, so clear() uses a null check on it to know whether any
     * adapters exist yet.
     */
    private RecyclerAdapterWithHF withHF;
    private HomePageAdapter homePageAdapter;
    /**
     * One marker per visible section, in the order refresh appends them; each marker's page type
     * picks both the row layout and the branch in HomePageAdapter.convert.
     */
    private CustomGroup<HomePageInfo> homePageInfos = new CustomGroup<>();
    /**
     * Members shown in the header strip; memberAdapter is built over this group, so it is cleared
     * and refilled in place.
     */
    private CustomGroup<PersonalHomePageInfo.Member> homePageMembers = new CustomGroup<>();
    private View footer;

    //members
    private CommRecyclerViewAdapter<PersonalHomePageInfo.Member> memberAdapter;
    private RecyclerView rvMembers;
    private LinearLayout llMembers;
    private RelativeLayout rlMembers;
    private TextView tvMemberTip;
    private TextView tvMemberOperate;

    //items
    private CustomGroup<PersonalHomePageInfo.ShowBean> homePageShows = new CustomGroup<>();
    private CustomGroup<PersonalHomePageInfo.Video> homePageVideos = new CustomGroup<>();
    private CustomGroup<PersonalHomePageInfo.PlayBack> homePagePlayBacks = new CustomGroup<>();
    private CustomGroup<PersonalHomePageInfo.GoodsInfo> homePageGoods = new CustomGroup<>();
    private CustomGroup<PersonalHomePageInfo.Video> homePageCopyRights = new CustomGroup<>();

    private TextView tvMsgSend;

    private TextView tvTbNm; //title
    private RelativeLayout rlHead;
    /**
     * Horizontal start of the header avatar, captured from a dimension the first time the app bar
     * reports offset 0; zero means not yet captured.
     */
    private float startLeft;
    /**
     * Horizontal position of the small toolbar avatar (ivDes left plus toolbar left), captured
     * lazily at offset 0 once the views have been laid out.
     */
    private float finalLeft;
    private ImageView ivDes;
    /**
     * Smallest size the header avatar is resized to while collapsing (30dp in pixels), set lazily
     * at offset 0.
     */
    private float collapsedImageSize;
    private LinearLayout llMsg;
    private RelativeLayout rlCicle;
    /**
     * Latest profile response. It is null between clear() and the next successful callback, and
     * refresh returns early while it is null.
     */
    private PersonalHomePageInfo pageInfo;
    private float expandedImageSize;
    /**
     * Header avatar size in pixels at full expansion, 70dp converted in initDatas; for example
     * 210px on a density-3 screen. onOffsetChanged scales it down as the bar collapses.
     */
    private int IV_MAX_SIZE;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_home_page_new;
    }


    @Override
    public void initViews() {
        // These views belong to the activity layout; the header views are looked up later from the
        // inflated header in initHeader.
        ivError = getViewById(R.id.iv_error);
        rvContainer = getViewById(R.id.rv_container);
        ivHead = getViewById(R.id.iv_head);
        ivLevel = getViewById(R.id.iv_level);
        ivHomePageBack = getViewById(R.id.iv_home_page_back);
        ivCover = getViewById(R.id.iv_cover);
        appBar = getViewById(R.id.app_bar);
        tvTbNm = getViewById(R.id.tv_tb_nm);
        rlHead = getViewById(R.id.rl_head);
        ivDes = getViewById(R.id.iv_des);
        toolbar = getViewById(R.id.toolbar);
        hideTitle();
        setBack();
    }

    @Override
    public void initEvents() {
        ivHomePageBack.setOnClickListener(this);
        // Registers the collapse animation; onOffsetChanged runs on every app bar scroll step.
        appBar.addOnOffsetChangedListener(this);
    }

    /**
     * The intent is built with the application context, which only names the target component; it
     * is still started from the caller's context. The userId is stored under USERID_KEY for
     * initDatas.
     */
    public static void startActiviy(Context context, String userId){
        Intent intent = new Intent(BaseApplication.m_appContext, UserHomePageNewActivity.class);
        intent.putExtra(USERID_KEY,userId);
        context.startActivity(intent);
    }

    @Override
    public void initDatas() {
        // When the extra is missing or empty, initAdapter is skipped, so withHF, memberAdapter and
        // the header views are never created.
        userId = getIntent().getStringExtra(USERID_KEY);
        // Converts 70dp to pixels once so onOffsetChanged can scale from a fixed maximum.
        IV_MAX_SIZE = DensityUtils.dp2px(BaseApplication.m_appContext,70);
        if (!TextUtils.isEmpty(userId)){
            initAdapter();
        }
    }

    /**
     * Builds the multi-type section adapter, wraps it in withHF, then adds the header. initHeader
     * must run after withHF is assigned because it calls withHF.addHeader, and the adapter is set
     * on rvContainer last.
     */
    private void initAdapter() {
        homePageAdapter = new HomePageAdapter(this, homePageInfos, new MultiItemCommonAdapter.MultiItemTypeSupport<HomePageInfo>() {
            @Override
            public int getLayoutId(int itemType) {
                int layoutId = R.layout.layout_home_page_personal_show;
                switch (itemType) {
                    case 2:
                        layoutId = R.layout.layout_home_page_live_record;
                        break;
                    case 3:
                        layoutId = R.layout.layout_home_page_activity;
                        break;
                    case 5:
                        layoutId = R.layout.layout_home_page_funding;
                        break;
                    case 6:
                        layoutId = R.layout.layout_home_page_goods;
                        break;
                    default:
                        break;
                }
                return layoutId;
            }

            @Override
            public int getItemViewType(int position, HomePageInfo homePageInfo) {
                // The view type is the marker's page type, so getLayoutId above receives the same
                // 0 to 6 codes that refresh uses.
                return homePageInfo.getPageType();
            }
        });

        rvContainer.setLayoutManager(new LinearLayoutManager(this));
        withHF = new RecyclerAdapterWithHF(homePageAdapter);
        initHeader();
        // A 10dp gap in pixels, computed once outside the decoration so it is not recalculated for
        // every row.
        int top = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
        rvContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Adapter position 0, the first row of the wrapped adapter, gets no top gap; every
                // later row gets the 10dp gap above it.
                if (pos > 0 ) {
                    outRect.top = top;
                }
            }
        });
        rvContainer.setAdapter(withHF);
    }


    @Override
    protected void onResume() {
        // Reloads on every resume, so returning from a follow, upload or member-management screen
        // shows fresh data; clear runs first so the new response is not appended to the old lists.
        super.onResume();
        clear();
        loadData();
    }

    /**
     * Empties every section list and drops pageInfo so refresh can rebuild from scratch. Without
     * this, each resume would append a second copy of every section and item.
     */
    private void clear() {
        homePageShows.clear();
        homePageVideos.clear();
        homePagePlayBacks.clear();
        homePageGoods.clear();
        homePageMembers.clear();
        homePageCopyRights.clear();
        homePageInfos.clear();
        pageInfo = null;
        // memberAdapter is created inside initAdapter together with withHF, so this single check
        // covers both notifications; before initAdapter has run there is nothing to notify.
        if (withHF != null) {
            memberAdapter.notifyDataSetChanged();
            withHF.notifyDataSetChanged();
        }
    }

    /**
     * Chooses the logged-in or anonymous request depending on the current login flag. Both
     * branches send the same path and userId and share the same success handling; onFail is empty,
     * so after a failure the page stays in the emptied state left by clear().
     */
    private void loadData() {
        if(BaseMainApp.getInstance().isLogin) {
            CommonDataManager.getAsync(new NetCallBack<Result<PersonalHomePageInfo>>(this) {
                @Override
                public void onSuccess(Result<PersonalHomePageInfo> result) {
                    // Order matters: pageInfo and isInit must be set before refresh, which returns
                    // early on a null pageInfo and shows the circle entry only when isInit is
                    // true.
                    pageInfo = result.getData();
                    isInit = true;
                    refresh();
                }

                @Override
                public void onFail(int code, String msg) {

                }
            }, PersonalHomePageParam.create("/app2/user/user_home_page").userId(userId));
        }else{
            CommonDataManager.getAsyncNoLogin(new NetCallBack<Result<PersonalHomePageInfo>>(this) {
                @Override
                public void onSuccess(Result<PersonalHomePageInfo> result) {
                    pageInfo = result.getData();
                    isInit = true;
                    refresh();
                }

                @Override
                public void onFail(int code, String msg) {

                }
            }, PersonalHomePageParam.create("/app2/user/user_home_page").userId(userId));
        }
    }

    /**
     * Inflates the header with rvContainer as parent only for layout parameters (attachToRoot
     * false), because withHF adds it as a header row itself. It also wires the member strip and
     * the message bar, which live in the activity layout rather than the header.
     */
    private void initHeader() {
        final View header = LayoutInflater.from(this).inflate(R.layout.layout_home_page_header, rvContainer, false);
        rlCicle = (RelativeLayout) header.findViewById(R.id.rl_circle);
        tvNickNm = (TextView) header.findViewById(R.id.tv_nick_nm);
        tvFollowNum = (TextView) header.findViewById(R.id.tv_follow_num);
        tvSignature = (TextView) header.findViewById(R.id.tv_signature);
        tvFollow = (TextView) header.findViewById(R.id.tv_follow);
        llMembers = (LinearLayout) header.findViewById(R.id.ll_members);
        rvMembers = (RecyclerView) header.findViewById(R.id.rv_members);
        rlMembers = (RelativeLayout) header.findViewById(R.id.rl_members);
        tvMemberTip = (TextView) header.findViewById(R.id.tv_member_tip);
        tvMemberOperate = (TextView) header.findViewById(R.id.tv_member_operate);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        // Nested scrolling is turned off so the horizontal member strip does not take part in the
        // vertical scroll that drives the collapsing app bar.
        rvMembers.setNestedScrollingEnabled(false);
        rvMembers.setLayoutManager(layoutManager);
        rvMembers.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every member, the first included, gets a 10dp left gap, matching the six gaps
                // assumed in the avatar width below.
                outRect.left = DensityUtils.dp2px(BaseApplication.m_appContext,10);
            }
        });
        memberAdapter = new CommRecyclerViewAdapter<PersonalHomePageInfo.Member>(this, homePageMembers, R.layout.item_home_page_member) {
            @Override
            public void convert(CommRecyclerViewHolder holder, final PersonalHomePageInfo.Member member) {
                ImageView ivMemberHead = holder.getView(R.id.iv_member_head);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivMemberHead.getLayoutParams();
                int margin = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
                // Fits five square avatars across the screen with six 10dp gaps: for a 1080px
                // screen at density 3, margin is 30px and width is (1080 - 180) / 5 = 180px.
                int width = (ScreenUtil.getScreenWidth() - margin * 6) / 5;
                layoutParams.width = width;
                layoutParams.height = width;
                holder.setText(R.id.tv_member_nm, member.getNickname());
                GlideImgManager.loadImage(UserHomePageNewActivity.this, member.getAvatar(), ivMemberHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a member opens that member's introduction screen by its star
                        // member id.
                        UserMemberIntroduceActivity.startActivtiy(UserHomePageNewActivity.this,member.getStarMemberId());
                    }
                });
            }
        };
        tvMemberOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manage link opens member management for the profile being viewed.
                UserMemberManagerActivity.startActivity(UserHomePageNewActivity.this,userId);
            }
        });
        rvMembers.setAdapter(memberAdapter);
        withHF.addHeader(header);
        // The message bar is looked up from the activity layout, not the header, and tvMsgSend is
        // routed to processClick through the activity listener.
        tvMsgSend = (TextView) getViewById(R.id.tv_send_msg);
        etMsg = (EditText) getViewById(R.id.et_msg);
        tvMsgSend.setOnClickListener(this);
        llMsg = (LinearLayout) getViewById(R.id.ll_send_msg);
    }



    private void refresh() {
        if (pageInfo == null) return;
        final PersonalHomePageInfo.BasicInfo basicInfo = pageInfo.getInfo();
        GlideImgManager.loadImage(this, basicInfo.getCover(), ivCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
        // The equality test is on the raw strings, so isSelf only becomes true when the logged-in
        // uid matches the passed userId exactly.
        if (userId.equals(BaseMainApp.getInstance().uid)) {
            isSelf = true;
        }

        // On one's own page the follow button and message bar are hidden; a level-3 owner also
        // sees the member section and its manage link even without members.
        if (isSelf) {
            tvFollow.setVisibility(View.GONE);
            if (pageInfo.getInfo().getLevel()==3) {
                tvMemberOperate.setVisibility(View.VISIBLE);
                rlMembers.setVisibility(View.VISIBLE);
            }
            llMsg.setVisibility(View.GONE);
        }

        //会员
        if (pageInfo.getMembers() != null && pageInfo.getMembers().size() > 0 && basicInfo != null && basicInfo.getLevel()>1) {
            homePageMembers.addAll(pageInfo.getMembers());
            if (!isSelf) {
                rlMembers.setVisibility(View.VISIBLE);
            }
        }
        //show
        if (pageInfo.getShow() != null && pageInfo.getShow().size() > 0) {
            homePageShows.addAll(pageInfo.getShow());
            homePageInfos.add(HomePageInfo.build(0));
        }
        //live
        if ((pageInfo.getLive() != null && pageInfo.getLive().size() > 0 || (pageInfo.getLivePre() != null && !TextUtils.isEmpty(pageInfo.getLivePre().getId()))) && basicInfo != null) {
            if(hasPermission(basicInfo)) {
                // A preview alone can create the section, so the playback list may be empty while
                // the marker is present.
                if (pageInfo.getLive() != null) {
                    homePagePlayBacks.addAll(pageInfo.getLive());
                }
                homePageInfos.add(HomePageInfo.build(2));
            }
        }
        //video
        if (pageInfo.getVideo() != null && pageInfo.getVideo().size() > 0) {
            homePageVideos.addAll(pageInfo.getVideo());
            homePageInfos.add(HomePageInfo.build(1));
        }
        //copy rights video
        if (pageInfo.getCostVideo() != null && pageInfo.getCostVideo().size() > 0) {
            homePageCopyRights.addAll(pageInfo.getCostVideo());
            homePageInfos.add(HomePageInfo.build(4));
        }
        //activity
        if (pageInfo.getActivity() != null && !TextUtils.isEmpty(pageInfo.getActivity().getActivityId())) {
            homePageInfos.add(HomePageInfo.build(3));
        }
        //funding
        if (pageInfo.getInfo().getLevel() == 3) {
            homePageInfos.add(HomePageInfo.build(5));
        }
        //goods
        if (pageInfo.getGoods() != null && pageInfo.getGoods().size() > 0) {
            homePageGoods.addAll(pageInfo.getGoods());
            homePageInfos.add(HomePageInfo.build(6));
        }
        if (pageInfo.getInfo() != null) {
            refreshBasic();
        }
        // Sets the follow label from hasFollow and registers the click; refreshBasic has already
        // written the same label text.
        updateFollow(pageInfo.hasFollow());
        tvFollow.setOnClickListener(this);
        // Both load callbacks set isInit before calling refresh, so on this path the circle entry
        // is made clickable and visible.
        if(isInit){
            rlCicle.setOnClickListener(this);
            rlCicle.setVisibility(View.VISIBLE);
        }

        if(basicInfo!=null) {
            // Picks a badge from level, star level and master level; a return of 0 means no badge.
            // In that case the badge is hidden, and the circle entry is hidden too when the
            // coterie id is not positive, so it stays visible if there is either a badge or a
            // coterie.
            int rId = LevelResUtils.getLevelIcon(basicInfo.getLevel(), basicInfo.getStarLevel(), basicInfo.getMasterLevel());
            if (rId != 0) {
                ivLevel.setImageResource(rId);
            } else {
                ivLevel.setVisibility(View.GONE);
                if (pageInfo.getInfo().getCoterie() <= 0) {
                    rlCicle.setVisibility(View.GONE);
                }
            }
        }
        // Toolbar title text; onOffsetChanged shows it only when the bar is fully collapsed.
        tvTbNm.setText(pageInfo.getInfo().getNickname());
        // Both adapters are notified because their groups were filled in place above.
        memberAdapter.notifyDataSetChanged();
        withHF.notifyDataSetChanged();
    }

    /**
     * Writes the header name, follower count, signature and follow label. The same avatar is
     * loaded into the large header circle and the small toolbar circle so that the swap in
     * onOffsetChanged shows the same picture.
     */
    private void refreshBasic() {
        PersonalHomePageInfo.BasicInfo basicInfo = pageInfo.getInfo();
        tvNickNm.setText(basicInfo.getNickname());
        // The follower count is inserted into a format string resource.
        tvFollowNum.setText(String.format(getString(R.string.brand_follow_num_format), basicInfo.getFollowNum()));
        String signature = basicInfo.getSignature();
        // An empty or null signature is replaced by a placeholder string.
        tvSignature.setText(TextUtils.isEmpty(signature) ? getString(R.string.brand_signature_tip) : signature);
        tvFollow.setText(pageInfo.hasFollow() ? getString(R.string.brand_un_follow_tip) : getString(R.string.brand_follow_tip));
        GlideImgManager.loadImage(this, basicInfo.getAvatar(), ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        GlideImgManager.loadImage(this, basicInfo.getAvatar(), ivDes, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
    }

    /**
     * Grants the live section when level is above 2, or when level is exactly 2 with masterLevel
     * 5; every other combination returns false.
     */
    private boolean hasPermission(PersonalHomePageInfo.BasicInfo basicInfo) {
        boolean isPermission = false;
        int level = basicInfo.getLevel();
        int masterLevel = basicInfo.getMasterLevel();
        int starLevel = basicInfo.getStarLevel();
        if ((level == 2 && masterLevel == 5) || (level > 2)) {
            isPermission = true;
        }
        return isPermission;
    }

    /**
     * Handles the follow button, back button, send button and circle entry. Every click, back
     * included, is ignored until the first profile response has arrived.
     */
    @Override
    public void processClick(View view) {
        if (isInit) {
            switch (view.getId()) {
                case R.id.tv_follow:
                    // Logged-out users are sent to login instead of following.
                    if(!BaseMainApp.getInstance().isLogin) {
                        startActivity(LoginActivity.class);
                    }else{
                        followUser();
                    }
                    break;
                case R.id.iv_home_page_back:
                    finish();
                    break;
                case R.id.tv_send_msg:
                    handleMsg();
                    break;
                case R.id.rl_circle:
                    if (pageInfo != null && pageInfo.getInfo() != null) {
                        // The circle opens when the viewer already follows this user, or is logged
                        // in and viewing their own page; the login check comes first so the uid
                        // comparison only runs for a logged-in user. Otherwise a toast explains
                        // that following is needed.
                        if (pageInfo.hasFollow() || (BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().uid.equals(userId))) {
                            UserCircleDetailActivity.startActivity(this, pageInfo.getInfo().getCoterie());
                        }else{
                            ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.home_page_enter_circle_tip));
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Sends the typed text as a chat message to the viewed user. It returns early before the first
     * load or without a userId, redirects logged-out users to login, and shows a hint toast for
     * empty input instead of sending.
     */
    private void handleMsg() {
        if (!isInit || pageInfo == null || TextUtils.isEmpty(userId)) return;
        if(!BaseMainApp.getInstance().isLogin) {
            startActivity(LoginActivity.class);
        }else {
            String msg = etMsg.getText().toString();
            if (TextUtils.isEmpty(msg)) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_send_msg_tip));
            } else {
                // The viewed userId is the recipient; the recipient's id, nickname and avatar are
                // also attached as extension attributes after the helper adds its own extensions.
                EMMessage emMessage = EMMessage.createTxtSendMessage(msg, userId);
                EasemobHelper.getInstance().extendMsg(emMessage);
                emMessage.setAttribute(EasemobHelper.EXTEND.TO_USER_ID.getName(), userId);
                emMessage.setAttribute(EasemobHelper.EXTEND.TO_USER_NICK.getName(), pageInfo.getInfo().getNickname());
                emMessage.setAttribute(EasemobHelper.EXTEND.TO_USER_PIC.getName(), pageInfo.getInfo().getAvatar());
                // The status callback is attached before sendMsg so success or failure is
                // reported; both results post their toast through runOnUiThread so it is shown on
                // the main thread whichever thread reports the status.
                emMessage.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_leave_msg_success_tip));
                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_leave_msg_fail_tip));
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                EasemobHelper.getInstance().sendMsg(emMessage);
                // The input is cleared as soon as the message is handed off, before its delivery
                // result is known.
                etMsg.setText("");
            }
        }
    }

    /**
     * Toggles the follow state: it unfollows when the cached info says the user is followed,
     * otherwise follows. It needs a loaded profile with basic info.
     */
    private void followUser() {
        if(!isInit || TextUtils.isEmpty(userId) || pageInfo == null || pageInfo.getInfo() == null){
            return;
        }
        if(pageInfo.hasFollow()){
            unFollow();
        }else{
            follow();
        }
    }

    /**
     * Posts the follow request; on success it updates the label and writes isFollow 1 into the
     * cached info instead of reloading. onFail is empty, so the label stays unchanged on failure.
     */
    private void follow() {
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                updateFollow(true);
                pageInfo.getInfo().setIsFollow(1);
            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, BrandParam.create("/app2/follow/follow_user_new").userId(userId));
    }

    /**
     * Mirror of follow: posts the unfollow request and on success shows the follow label and
     * writes isFollow 0 into the cached info.
     */
    private void unFollow() {
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                updateFollow(false);
                pageInfo.getInfo().setIsFollow(0);
            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, BrandParam.create("/app2/follow/unfollow_user_new").userId(userId));
    }

    /**
     * The label names the action, not the state: a followed user shows the un-follow text and an
     * unfollowed user the follow text.
     */
    private void updateFollow(boolean isFollow) {
        if (isFollow) {
            tvFollow.setText(getString(R.string.brand_un_follow_tip));
        } else {
            tvFollow.setText(getString(R.string.brand_follow_tip));
        }
    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and grows negative up to
     * -totalScrollRange as it collapses. While collapsing, the header avatar shrinks, slides
     * sideways and moves up with the bar until it reaches the toolbar, where it is swapped for the
     * small toolbar avatar.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        DebugTool.info("verticalOffset:------->>>" + verticalOffset);
        int totalRange = appBarLayout.getTotalScrollRange();
        if (Math.abs(verticalOffset) > 0) {
            ViewGroup.LayoutParams layoutParams = rlHead.getLayoutParams();
            double d = Math.abs(verticalOffset) / (totalRange * 1f);
            // Fraction still expanded. Example: totalRange 600 and offset -300 give percent 0.5,
            // so with IV_MAX_SIZE 210 the avatar is scaled to 105px.
            double percent = 1f - Math.abs(verticalOffset) / (totalRange * 1f);
            double currentImgSize = IV_MAX_SIZE * percent;
            // The size is only applied while it stays above collapsedImageSize; below that the
            // last applied size is kept. Before the first offset-0 event collapsedImageSize is 0,
            // so any positive size passes.
            if (currentImgSize > collapsedImageSize) {
                layoutParams.width = (int) (currentImgSize);
                layoutParams.height = (int) (currentImgSize);
                rlHead.setLayoutParams(layoutParams);
            }
            // The sideways shift is (finalLeft - startLeft) scaled by percent, so it changes
            // linearly with the collapse fraction.
            rlHead.setTranslationX((float) ((finalLeft - startLeft) * percent));
            // Distance at which the header reaches the toolbar: for example totalRange 600 and a
            // 168px toolbar give desY 432.
            float desY = totalRange - toolbar.getMeasuredHeight() ;
            float translationY = Math.abs(rlHead.getTranslationY());
            DebugTool.info("translationY:1111111-->" + translationY + ",desY:" + desY);
            // The header follows the bar upward only up to desY; past that its translation keeps
            // the last value set.
            if (Math.abs(verticalOffset) <= desY) {
                rlHead.setTranslationY((float) verticalOffset);
            }
            translationY = Math.abs(rlHead.getTranslationY());
            DebugTool.info("translationY:222222-->" + translationY + ",desY:" + desY);
            // At or beyond desY the large header avatar is removed and the small toolbar avatar
            // shown; below it the toolbar avatar is INVISIBLE, keeping its layout space so
            // finalLeft stays measurable.
            if (Math.abs(verticalOffset) >= desY) {
                DebugTool.info("des:11111111111111111");
                ivDes.setVisibility(View.VISIBLE);
                rlHead.setVisibility(View.GONE);
            } else {
                DebugTool.info("des:2222222222222222222");
                ivDes.setVisibility(View.INVISIBLE);
                rlHead.setVisibility(View.VISIBLE);
            }
        } else if (verticalOffset == 0) {
            DebugTool.info("top:------->>>" + rlHead.getTop() + ",totalRange:" + totalRange + ",translateY:" + rlHead.getTranslationY());
            if (collapsedImageSize == 0) {
                collapsedImageSize = DensityUtils.dp2px(BaseApplication.m_appContext, 30);
            }
            if (startLeft == 0) {
                startLeft = getResources().getDimension(R.dimen.fab_margin);
            }
            if (finalLeft == 0) {
                finalLeft = ivDes.getLeft() + toolbar.getLeft();
            }
            rlHead.setTranslationY(0);
            rlHead.setTranslationX(0);
        }
        // The toolbar title appears only at full collapse, when the absolute offset reaches the
        // total scroll range.
        if (Math.abs(verticalOffset) >= totalRange) {
            tvTbNm.setVisibility(View.VISIBLE);
        } else {
            tvTbNm.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each section marker by its page type. Sections that host a nested list check the
     * item's isInit so the nested adapter, decorations and listeners are set up once per item
     * view; later binds only refresh it, which keeps decorations from stacking on recycled views.
     */
    public class HomePageAdapter extends MultiItemCommonAdapter<HomePageInfo> {
        public HomePageAdapter(Context context, CustomGroup<HomePageInfo> data, MultiItemTypeSupport<HomePageInfo> multiItemTypeSupport) {
            super(context, data, multiItemTypeSupport);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, HomePageInfo homePageInfo) {
            switch (homePageInfo.getPageType()) {
                case 0:
                    // The cast relies on the root of the personal-show layout being a
                    // HomePageItem.
                    final HomePageItem homePageItem = (HomePageItem) holder.itemView;
                    if (!homePageItem.isInit()) {
                        // The show grid is built over homePageShows with the value 3; the
                        // decoration below treats positions 0, 3, 6 and so on as row starts,
                        // matching it.
                        homePageItem.initAdapter(3, new CommRecyclerViewAdapter<PersonalHomePageInfo.ShowBean>(UserHomePageNewActivity.this, homePageShows, R.layout.item_home_page_personal_show) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, final PersonalHomePageInfo.ShowBean showBean) {
                                ImageView ivPersonal = (ImageView) holder.getView(R.id.iv_personal_show);
                                GlideImgManager.loadImage(mContext, showBean.getCover(), ivPersonal, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
                                holder.setOnClickListener(R.id.ll_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(BaseApplication.m_appContext, PersonalShowDetailActivity.class);
                                        intent.putExtra("mPersonalShowId", showBean.getMediaId());
                                        startActivity(intent);
                                    }
                                });
                            }
                        });


                        final int left = DensityUtils.dp2px(BaseApplication.m_appContext, 7);
                        final int top = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
                        homePageItem.getRvContent().addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                int pos = parent.getChildAdapterPosition(view);
                                // Positions not divisible by 3 get a 7dp left gap, so for example
                                // positions 1 and 2 are spaced while 0 and 3 start flush; every
                                // cell gets a 10dp top gap.
                                if ((pos % 3) != 0) {
                                    outRect.left = left;
                                }
                                outRect.top = top;
                            }
                        });
                        homePageItem.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, PersonalShowManagerActivity.class);
                                // The "more" or "manage" link opens the show manager with the
                                // userId converted to an int.
                                intent.putExtra("id", Integer.parseInt(userId));
                                startActivity(intent);
                            }
                        });
                        homePageItem.setHomePageTip(getString(R.string.home_page_personal_show_tip));
                        // The label is chosen from isSelf at first bind only; later binds go
                        // through the else branch and do not change it.
                        homePageItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip) : getString(R.string.home_page_more_tip));
                        homePageItem.refresh();
                    } else {
                        homePageItem.refresh();
                    }

                    break;
                // Free videos: a grid built over homePageVideos with the value 2, with 15dp gaps
                // on odd positions and above every cell.
                case 1:
                    HomePageItem freeWatchItem = (HomePageItem) holder.itemView;
                    if (!freeWatchItem.isInit()) {
                        freeWatchItem.initAdapter(2, new CommRecyclerViewAdapter<PersonalHomePageInfo.Video>(UserHomePageNewActivity.this, homePageVideos, R.layout.item_home_page_free_watch) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, final PersonalHomePageInfo.Video video) {
                                ImageView ivFreeWatch = (ImageView) holder.getView(R.id.iv_free_watch);
                                holder.setText(R.id.tv_free_watch_intro,video.getDescribe());
                                holder.setText(R.id.tv_watch_count, String.valueOf(video.getPlayNum()));
                                holder.setText(R.id.tv_msg_count, String.valueOf(video.getCommentNum()));
                                GlideImgManager.loadImage(UserHomePageNewActivity.this, video.getCover(), ivFreeWatch, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND,10));
                                holder.setOnClickListener(R.id.ll_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityUtils.startVideoDetailsActivity(AppUtil.getApplicationContext(), Integer.valueOf(video.getMediaId()));
                                    }
                                });
                            }
                        });
                        final int left = DensityUtils.dp2px(BaseApplication.m_appContext, 15);
                        freeWatchItem.getRvContent().addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                int pos = parent.getChildAdapterPosition(view);
                                if ((pos % 2) != 0) {
                                    outRect.left = left;
                                }
                                outRect.top = left;
                            }
                        });
                        freeWatchItem.setHomePageTip(getString(R.string.home_page_free_watch_tip));
                        freeWatchItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip) : getString(R.string.home_page_more_tip));
                        freeWatchItem.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On one's own page the link opens the user's uploads; for others
                                // it opens that user's video list with the id as an int.
                                if (isSelf) {
                                    Intent intent = new Intent(BaseApplication.m_appContext, MyUploadActivity.class);
                                    startActivity(intent);
                                } else {
                                    UserHomePageVideoListActivtiy.startActivty(UserHomePageNewActivity.this, Integer.parseInt(userId));
                                }
                            }
                        });
                    } else {
                        freeWatchItem.refresh();
                    }

                    break;
                case 2:

                    // Live section: a playback grid built over homePagePlayBacks plus a separate
                    // preview block on the LiveHomePageItem view.
                    LiveHomePageItem liveItem = (LiveHomePageItem) holder.itemView;
                    if (!liveItem.isInit()) {

                        liveItem.initAdapter(2, new CommRecyclerViewAdapter<PersonalHomePageInfo.PlayBack>(UserHomePageNewActivity.this, homePagePlayBacks, R.layout.item_home_page_free_watch) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, final PersonalHomePageInfo.PlayBack playBack) {
                                ImageView ivLive = (ImageView) holder.getView(R.id.iv_free_watch);
                                holder.setText(R.id.tv_free_watch_intro,playBack.getDescribe());
                                GlideImgManager.loadImage(UserHomePageNewActivity.this, playBack.getCover(), ivLive, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND,10));
                                holder.setText(R.id.tv_watch_count,String.valueOf(playBack.getPlayNum()));
                                holder.setText(R.id.tv_msg_count,String.valueOf(playBack.getCommentNum()));
                                holder.setOnClickListener(R.id.ll_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityUtils.startVideoDetailsActivity(AppUtil.getApplicationContext(), Integer.valueOf(playBack.getMediaId()));
                                    }
                                });
                            }
                        });
                        final int left = DensityUtils.dp2px(BaseApplication.m_appContext, 15);
                        liveItem.getRvContent().addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                int pos = parent.getChildAdapterPosition(view);
                                if ((pos % 2) != 0) {
                                    outRect.left = left;
                                }
                                outRect.top = left;
                            }
                        });

                        liveItem.setHomePageTip(getString(R.string.home_page_live_record_tip));
                        liveItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip) : getString(R.string.home_page_more_tip));
                        // On first bind, the playback list is refreshed when the response had one,
                        // and the preview block is filled when a preview with a non-empty id
                        // exists and hidden otherwise.
                        if (pageInfo != null) {
                            if (pageInfo.getLive() != null) {
                                liveItem.refresh();
                            }
                            if (pageInfo.getLivePre() != null && !TextUtils.isEmpty(pageInfo.getLivePre().getId())) {
                                // The predicted time is passed through formatTime, which treats it
                                // as seconds since the epoch.
                                liveItem.setLiveTime(formatTime(pageInfo.getLivePre().getPredictTime()));
                                liveItem.setLiveContent(pageInfo.getLivePre().getRoomName());
                                liveItem.setStatus(pageInfo.getLivePre().getStatus());
                                if (pageInfo.getLivePre().getStatus() == 3) {
                                    liveItem.setPreListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                }
                            } else {
                                liveItem.setPreHide();
                            }
                            // The section link opens the user's live list with the id as an int.
                            liveItem.setListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, PersonalLiveListActivity.class);
                                    intent.putExtra("id", Integer.parseInt(userId));
                                    startActivity(intent);
                                }
                            });
                        }

                    } else {
                        // On rebind the preview fields are updated whenever a preview object
                        // exists, with no check on its id.
                        if (pageInfo != null) {
                            if (pageInfo.getLive() != null) {
                                liveItem.refresh();
                            }
                            if (pageInfo.getLivePre() != null) {
                                liveItem.setLiveTime(formatTime(pageInfo.getLivePre().getPredictTime()));
                                liveItem.setLiveContent(pageInfo.getLivePre().getRoomName());
                                liveItem.setStatus(pageInfo.getLivePre().getStatus());
                            }
                        }
                    }
                    break;
                case 3:
                    // Activity section: bound directly on every bind, with no nested list, and
                    // left untouched when there is no activity data.
                    if (pageInfo == null || pageInfo.getActivity() == null) break;
                    //activity
                    if (pageInfo.getActivity() != null && !TextUtils.isEmpty(pageInfo.getActivity().getActivityId())) {
                        HomePageItem activityItem = (HomePageItem) holder.itemView;
                        ImageView ivActivityCover = (ImageView) holder.getView(R.id.iv_activtiy_cover);
                        // Cover sizing is applied before the image is loaded into it.
                        ComParamsSet.setBrandNewsCover(BaseApplication.m_appContext, ivActivityCover);
                        // Uses the first cover URL, or an empty string when the cover list is
                        // null or empty.
                        GlideImgManager.loadImage(UserHomePageNewActivity.this, pageInfo.getActivity().getCover() != null && pageInfo.getActivity().getCover().size() > 0 ? pageInfo.getActivity().getCover().get(0) : "", ivActivityCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                        holder.setText(R.id.tv_activity_title, pageInfo.getActivity().getName());
                        // Both time and place are inserted into format string resources; the time
                        // goes through formatTime.
                        holder.setText(R.id.tv_activity_time, String.format(getString(R.string.home_page_activity_time_format), formatTime(pageInfo.getActivity().getActivityTime())));
                        holder.setText(R.id.tv_activity_location, String.format(getString(R.string.home_page_activity_location_format), pageInfo.getActivity().getPosition()));
                        activityItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        activityItem.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        activityItem.setHomePageTip(getString(R.string.home_page_activity_tip));
                        activityItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip) : getString(R.string.home_page_more_tip));
                    }
                    break;
                case 4:
                    HomePageItem copyRightItem = (HomePageItem) holder.itemView;
                    if (!copyRightItem.isInit()) {
                        copyRightItem.initAdapter(2, new CommRecyclerViewAdapter<PersonalHomePageInfo.Video>(UserHomePageNewActivity.this, homePageCopyRights, R.layout.item_home_page_free_watch) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, final PersonalHomePageInfo.Video video) {
                                ImageView ivFreeWatch = (ImageView) holder.getView(R.id.iv_free_watch);
                                holder.setText(R.id.tv_free_watch_intro,video.getDescribe());
                                holder.setText(R.id.tv_watch_count, String.valueOf(video.getPlayNum()));
                                holder.setText(R.id.tv_msg_count, String.valueOf(video.getCommentNum()));
                                GlideImgManager.loadImage(UserHomePageNewActivity.this, video.getCover(), ivFreeWatch, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND,10));
                                holder.setOnClickListener(R.id.ll_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityUtils.startVideoDetailsActivity(AppUtil.getApplicationContext(), Integer.valueOf(video.getMediaId()));
                                    }
                                });
                            }
                        });
                        final int left = DensityUtils.dp2px(BaseApplication.m_appContext, 15);
                        copyRightItem.getRvContent().addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                int pos = parent.getChildAdapterPosition(view);
                                if ((pos % 2) != 0) {
                                    outRect.left = left;
                                }
                                outRect.top = left;
                            }
                        });
                        copyRightItem.setHomePageTip(getString(R.string.home_page_copy_right_tip));
                        copyRightItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip) : getString(R.string.home_page_more_tip));
                        copyRightItem.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isSelf) {
                                    Intent intent = new Intent(BaseApplication.m_appContext, MyUploadActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(BaseApplication.m_appContext, CopyrightVideoListActivity.class);
                                    intent.putExtra("id", Integer.parseInt(userId));
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        copyRightItem.refresh();
                    }
                    break;
                // Funding section: shows the profile cover, and both the section link and the
                // whole item show the same toast string.
                case 5:
                    HomePageItem fundingItem = (HomePageItem) holder.itemView;
                    ImageView ivFunding = (ImageView) holder.getView(R.id.iv_funding);
                    ComParamsSet.setBrandNewsCover(BaseApplication.m_appContext, ivFunding);
                    // This reads pageInfo.getInfo() directly; refresh adds this marker only after
                    // reading the level from the same info.
                    GlideImgManager.loadImage(UserHomePageNewActivity.this, pageInfo.getInfo().getCover(), ivFunding, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                    fundingItem.setHomePageTip(getString(R.string.home_page_funding_title_tip));
                    fundingItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip) : getString(R.string.home_page_more_tip));
                    fundingItem.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_to_develop_tip));
                        }
                    });
                    fundingItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_to_develop_tip));
                        }
                    });
                    break;
                case 6:
                    // Goods section: the header texts are set on every bind, while the decoration,
                    // grid and listeners are set up only on the first bind.
                    if (pageInfo == null || pageInfo.getGoods() == null) break;
                    final HomePageItem goodsItem = (HomePageItem) holder.itemView;
                    goodsItem.setHomePageTip(getString(R.string.home_page_goods_tip));
                    goodsItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip) : getString(R.string.home_page_more_tip));
                    if (!goodsItem.isInit()) {
                        final int left = DensityUtils.dp2px(BaseApplication.m_appContext, 8);
                        final int top = DensityUtils.dp2px(BaseApplication.m_appContext, 16);
                        // Three columns: positions not divisible by 3 get an 8dp left gap, and
                        // every cell a 16dp top gap.
                        goodsItem.getRvContent().addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                int pos = parent.getChildAdapterPosition(view);
                                if ((pos % 3) != 0) {
                                    outRect.left = left;
                                }
                                outRect.top = top;
                            }
                        });
                        goodsItem.initAdapter(3, new CommRecyclerViewAdapter<PersonalHomePageInfo.GoodsInfo>(UserHomePageNewActivity.this, homePageGoods, R.layout.item_goods) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, final PersonalHomePageInfo.GoodsInfo goodsInfo) {
                                holder.setText(R.id.tv_goods_des, goodsInfo.getName());
                                ImageView ivGoods = (ImageView) holder.getView(R.id.iv_goods);
                                GlideImgManager.loadImage(UserHomePageNewActivity.this, goodsInfo.getCoverPic(), ivGoods, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                                holder.setOnClickListener(R.id.ll_item_goods, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping a goods cell opens a web page with type 3 and
                                        // the goods id.
                                        BaseH5Activity.startWeb(UserHomePageNewActivity.this, 3, goodsInfo.getId());
                                    }
                                });
                            }
                        });
                        goodsItem.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Own page shows a toast; others open the goods list with the
                                // userId under the "starId" extra.
                                if(isSelf) {
                                    ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_to_develop_tip));
                                }else{
                                    UserHomePageNewActivity.this.startActivity(UserGoodsListActivity.class, "starId", userId);
                                }
                            }
                        });
                    }
                    break;
            }

        }

        /**
         * Formats a timestamp given in seconds since the epoch as a year-month-day, 24-hour time
         * string in the device's default time zone; 0 yields an empty string. Example: 86400
         * becomes 86,400,000 ms, one day after the epoch, shown in local time.
         */
        public String formatTime(long mills) {
            String s;
            if (mills == 0) {
                s = "";
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                s = dateFormat.format(new Date(mills * 1000));
            }
            return s;
        }
    }

}
