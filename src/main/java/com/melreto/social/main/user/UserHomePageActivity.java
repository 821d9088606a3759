/*
 * Shows one user's home page: a collapsing app bar with cover, avatar and title over a
 * RecyclerView whose header holds the profile and a horizontal member strip, followed by one card
 * per content section. initDatas reads the user id and, only when it is non-empty, builds the list
 * adapter and header; each onResume then empties every section list and fetches the page again,
 * with a logged-in or anonymous request. The response is stored in pageInfo, and refresh copies
 * its parts into the shared lists and appends one HomePageInfo marker per visible section, which
 * HomePageAdapter renders by page type. processClick routes all clicks and ignores everything
 * except back until the first response has arrived. The owner can replace the cover through a
 * permission, capture or pick, crop, upload and post chain that runs through onActivityResult and
 * saveImgFile.
 */
package com.melreto.social.main.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.BrandParam;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.bean.HomePageInfo;
import com.melreto.social.bean.PersonalHomePageInfo;
import com.melreto.social.bean.PersonalHomePageParam;
import com.melreto.social.customview.CancelableWaitingDialog;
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
import com.melreto.social.main.friends.AddNewFriendConfigActivity;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.personalshow.PersonalShowDetailActivity;
import com.melreto.social.main.personalshow.PersonalShowManagerActivity;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CameraPhoto;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.GalleryPhoto;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UserMainDataManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * <br> ClassName:  UserHomePageActivity
 * <br> Description: 用户主页
 * <br>
 */
public class UserHomePageActivity extends BaseTempleteActivity implements
        AppBarLayout.OnOffsetChangedListener,
        CommonSelectDialog.OnItemSelectedListener {
    /**
     * Intent extra key for the page owner's id, read both in initDatas and in onNewIntent.
     */
    private static final String USERID_KEY = "userId";

    private ImageView ivError;

    private AppBarLayout appBar;
    private RecyclerView rvContainer;
    private ImageView ivHead, ivLevel, ivHomePageBack, ivMenu, ivCover;
    private TextView tvTbNm;

    private TextView tvMessage, tvFriend;
    private LinearLayout linActionFriend;
    private EditText etMsg;
    private TextView tvMsgSend;
    private LinearLayout llMsg;
    private View layoutRoot;

    /**
     * Id of the user whose page is shown. It is sent with the page request, compared with the
     * logged-in uid to set isSelf, and parsed with Integer.parseInt before several screens are
     * opened, so it has to be numeric text there.
     */
    private String userId;

    /**
     * Renders homePageInfos as section cards, choosing each card by its page type; it is wrapped
     * by withHF so the header can sit above the cards.
     */
    private HomePageAdapter homePageAdapter;
    /**
     * Ordered section markers, one per visible section, built by refresh. The order of the cards
     * follows the order of the add calls in refresh, not the type numbers.
     */
    private CustomGroup<HomePageInfo> homePageInfos = new CustomGroup<>();
    /**
     * Header wrapper around homePageAdapter that is set on rvContainer; refresh and clear notify
     * through it so the header and the cards are redrawn together.
     */
    private RecyclerAdapterWithHF withHF;
    /**
     * Set to true when a page response arrives and not reset by clear, so after the first load,
     * clicks stay enabled during later reloads even while pageInfo is null.
     */
    private boolean isInit = false;
    /**
     * True when the shown user is the logged-in user; recomputed on every refresh and read by the
     * click handlers and by the card tips ("manage" versus "more").
     */
    private boolean isSelf = false;

    // 推荐会员
    private CustomGroup<PersonalHomePageInfo.Member> homePageMembers = new CustomGroup<>();
    // 个人秀
    private CustomGroup<PersonalHomePageInfo.ShowBean> homePageShows = new CustomGroup<>();
    // 免费观赏
    private CustomGroup<PersonalHomePageInfo.Video> homePageVideos = new CustomGroup<>();
    // 精品限购
    private CustomGroup<PersonalHomePageInfo.GoodsInfo> homePageGoods = new CustomGroup<>();
    // 直播回放
    private CustomGroup<PersonalHomePageInfo.PlayBack> homePagePlayBacks = new CustomGroup<>();
    // 付费课程
    private CustomGroup<PersonalHomePageInfo.Video> homePageCopyRights = new CustomGroup<>();

    /**
     * Latest page response. clear sets it to null, and it stays null until the next response
     * arrives, which is why several handlers check it before using it.
     */
    private PersonalHomePageInfo pageInfo;

    private RelativeLayout rlCicle;
    private TextView tvCircleNm;
    private TextView tvNickNm;
    private TextView tvFollowNum;
    private TextView tvSignature;
    private TextView tvFollow;
    private LinearLayout llMembers;
    private TextView tvMemberTip;
    private TextView tvMemberOperate;
    private RelativeLayout rlMembers;
    private RecyclerView rvMembers;
    /**
     * Horizontal member strip adapter bound to homePageMembers. It is created in initHeader, and
     * clear notifies it, so clear relies on initAdapter having run first.
     */
    private CommRecyclerViewAdapter<PersonalHomePageInfo.Member> memberAdapter;
    private ImageView ivIdentityLevel, ivVipLevel;

    /**
     * Checked and dismissed in showMenu and onDestroy when it is showing.
     */
    private PopupWindow popupWindow;

    private View footer;
    /**
     * Kept in a field so onDestroy can unregister the same listener instance that initKeyListener
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_home_page;
    }

    /**
     * Binds only the views that live in the activity layout; the header's views and the message
     * bar are bound later in initHeader.
     */
    @Override
    public void initViews() {
        ivError = (ImageView) getViewById(R.id.iv_error);
        rvContainer = (RecyclerView) getViewById(R.id.rv_container);
        ivHead = (ImageView) getViewById(R.id.iv_head);
        ivLevel = (ImageView) getViewById(R.id.iv_level);
        ivHomePageBack = (ImageView) getViewById(R.id.iv_home_page_back);
        ivMenu = (ImageView) getViewById(R.id.iv_menu);
        ivCover = (ImageView) getViewById(R.id.iv_cover);
        appBar = (AppBarLayout) getViewById(R.id.app_bar);
        tvTbNm = (TextView) getViewById(R.id.tv_tb_nm);
        tvMessage = (TextView) getViewById(R.id.tv_message);
        tvFriend = (TextView) getViewById(R.id.tv_friend);
        linActionFriend = (LinearLayout) getViewById(R.id.lin_friends_actions);
        layoutRoot = getViewById(R.id.layout_root);

        hideTitle();
        setBack();
    }

    @Override
    public void initEvents() {
        // Every registered view reports to processClick through this activity; the app bar offset
        // drives the toolbar title, and initKeyListener keeps the message bar above the soft
        // keyboard.
        ivHomePageBack.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        tvFriend.setOnClickListener(this);
        appBar.addOnOffsetChangedListener(this);
        initKeyListener();
    }

    /**
     * 启动 UserHomePageActivity
     *
     * @param context 上下文
     * @param userId  用户Id
     */
    public static void startActiviy(Context context, String userId) {
        // Launching is delegated to ActivityUtils instead of building the intent here.
        ActivityUtils.startPersonalHomePage(context, userId);
    }

    @Override
    public void initDatas() {
        // Without a user id, no adapter, header or decoration is built; the page request in
        // onResume still runs with the empty id.
        userId = getIntent().getStringExtra(USERID_KEY);
        if (!TextUtils.isEmpty(userId)) {
            initAdapter();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // super is called first so the base activity's own handling of the new intent runs before
        // this activity replaces its intent and id.
        super.onNewIntent(intent);
        // Only the id and the intent change here; the intent is kept so a recreation (e.g.
        // rotation) reads this user in initDatas again. The page reloads for the new user in the
        // onResume that follows, reusing the existing adapter and header.
        setIntent(intent);
        userId = intent.getStringExtra(USERID_KEY);
    }

    /**
     * 初始Adapter
     */
    private void initAdapter() {
        // Maps a section type to its card layout. Types 1 (free videos) and 4 (paid courses) have
        // no case of their own and fall back to the personal-show layout, the same as type 0.
        // convert casts types 0, 1, 4, 3, 5 and 6 to HomePageItem and type 2 to LiveHomePageItem,
        // so each layout's root view must be of that class.
        homePageAdapter = new HomePageAdapter(this, homePageInfos, new MultiItemCommonAdapter.MultiItemTypeSupport<HomePageInfo>() {

            @Override
            public int getLayoutId(int itemType) {
                int layoutId = R.layout.layout_home_page_personal_show;
                switch (itemType) {
                    case 0:
                        layoutId = R.layout.layout_home_page_personal_show;
                        break;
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

                }
                return layoutId;
            }

            @Override
            public int getItemViewType(int position, HomePageInfo homePageInfo) {
                // The view type is the number passed to HomePageInfo.build in refresh, so the same
                // number selects both the layout above and the branch in convert.
                return homePageInfo.getPageType();
            }
        });
        // The custom manager turns off predictive animations and catches exceptions thrown during
        // child layout.
        rvContainer.setLayoutManager(new MyLinearLayoutManager(this));
        // The wrapper has to exist before initHeader runs, because initHeader adds the header to
        // withHF.
        withHF = new RecyclerAdapterWithHF(homePageAdapter);

        // 头部
        initHeader();

        // The gap is 10dp, converted to pixels once here. Every row except adapter position 0 gets
        // it as top spacing; for example, the rows at positions 1 and 2 each get 10dp above them,
        // and the first row gets none.
        final int top = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
        rvContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos > 0) {
                    outRect.top = top;
                }
            }
        });

        // The adapter is set only after the header has been added, so the first layout pass
        // already includes the header.
        rvContainer.setAdapter(withHF);
    }

    @Override
    protected void onResume() {
        // The page is reloaded on every resume, so edits made in screens opened from here, or a
        // new user delivered through onNewIntent, appear when the user comes back.
        super.onResume();
        clear();
        loadData();
    }

    private void clear() {
        // refresh only appends to these lists, so without this clear every resume would repeat
        // each section and member. Both adapters are notified so that the old rows disappear while
        // the new request is in flight.
        homePageShows.clear();
        homePageVideos.clear();
        homePagePlayBacks.clear();
        homePageGoods.clear();
        homePageMembers.clear();
        homePageCopyRights.clear();
        homePageInfos.clear();
        pageInfo = null;
        memberAdapter.notifyDataSetChanged();
        withHF.notifyDataSetChanged();
    }

    private void loadData() {
        // Both branches call the same endpoint with the same user id; only the request helper
        // differs by login state. A failure leaves the page empty after clear and leaves isInit
        // unchanged.
        if (BaseMainApp.getInstance().isLogin) {
            CommonDataManager.getAsync(new NetCallBack<Result<PersonalHomePageInfo>>(this) {
                @Override
                public void onSuccess(Result<PersonalHomePageInfo> result) {
                    // isInit is set even when getData returns null; refresh then does nothing, so
                    // the page stays empty but clickable.
                    pageInfo = result.getData();
                    isInit = true;
                    refresh();
                }

                @Override
                public void onFail(int code, String msg) {

                }
            }, PersonalHomePageParam.create("/app2/user/user_home_page").userId(userId));
        } else {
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
     * 初始化头部
     */
    private void initHeader() {
        // Inflated against rvContainer without attaching, so the header gets layout params suited
        // to that parent. It is handed to withHF below as a header row.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_home_page_header, rvContainer, false);
        rlCicle = (RelativeLayout) header.findViewById(R.id.rl_circle);
        tvCircleNm = (TextView) header.findViewById(R.id.tv_circle_nm);
        tvNickNm = (TextView) header.findViewById(R.id.tv_nick_nm);
        tvFollowNum = (TextView) header.findViewById(R.id.tv_follow_num);
        tvSignature = (TextView) header.findViewById(R.id.tv_signature);
        tvFollow = (TextView) header.findViewById(R.id.tv_follow);
        llMembers = (LinearLayout) header.findViewById(R.id.ll_members);
        rvMembers = (RecyclerView) header.findViewById(R.id.rv_members);
        rlMembers = (RelativeLayout) header.findViewById(R.id.rl_members);
        tvMemberTip = (TextView) header.findViewById(R.id.tv_member_tip);
        tvMemberOperate = (TextView) header.findViewById(R.id.tv_member_operate);
        ivIdentityLevel = (ImageView) header.findViewById(R.id.iv_identity_level);
        ivVipLevel = (ImageView) header.findViewById(R.id.iv_vip_level);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Nested scrolling is off so swipes on the horizontal strip do not drive the outer list or
        // the collapsing app bar.
        rvMembers.setNestedScrollingEnabled(false);
        rvMembers.setLayoutManager(layoutManager);

        rvMembers.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Every member item, including the first, gets a 10dp left margin.
                outRect.left = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
            }
        });

        memberAdapter = new CommRecyclerViewAdapter<PersonalHomePageInfo.Member>(this, homePageMembers,
                R.layout.item_home_page_member) {
            @Override
            public void convert(CommRecyclerViewHolder holder, final PersonalHomePageInfo.Member member) {
                ImageView ivMemberHead = (ImageView) holder.getView(R.id.iv_member_head);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivMemberHead.getLayoutParams();
                // 一行显示5个头像
                int margin = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
                // Fits five square avatars in a row after six 10dp margins. For example, on a
                // 1080px-wide screen where 10dp is 30px: (1080 - 3 * 2 * 30) / 5 = 180, so each
                // avatar is 180 by 180 px.
                int width = (ScreenUtil.getScreenWidth() - 3 * 2 * margin) / 5;
                layoutParams.width = width;
                layoutParams.height = width;

                holder.setText(R.id.tv_member_nm, member.getNickname());
                GlideImgManager.loadImage(UserHomePageActivity.this, member.getAvatar(), ivMemberHead,
                        new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the tapped member's introduction by that member's star-member id.
                        UserMemberIntroduceActivity.startActivtiy(UserHomePageActivity.this, member.getStarMemberId());
                    }
                });

            }
        };

        tvMemberOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens member management for the page owner; the button is made visible only in
                // refresh, when the owner is at level 3.
                UserMemberManagerActivity.startActivity(UserHomePageActivity.this, UserHomePageActivity.this.userId);
            }
        });

        rvMembers.setAdapter(memberAdapter);

        // After this call the header scrolls with the section cards inside rvContainer.
        withHF.addHeader(header);

        // The message bar belongs to the activity layout, not to the header. Its send button
        // reports to processClick, and its visibility is set in refresh.
        tvMsgSend = (TextView) getViewById(R.id.tv_send_msg);
        etMsg = (EditText) getViewById(R.id.et_msg);
        tvMsgSend.setOnClickListener(this);

        llMsg = (LinearLayout) getViewById(R.id.ll_send_msg);
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Fills the shared lists from pageInfo and appends section markers in a fixed order:
        // personal shows (0), live (2), free videos (1), paid courses (4). The header, title and
        // adapters are then updated. The lists start empty because onResume runs clear before
        // loadData.
        if (pageInfo != null) {
            PersonalHomePageInfo.BasicInfo basicInfo = pageInfo.getInfo();
            GlideImgManager.loadImage(this, basicInfo.getCover(), ivCover,
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));

            // A plain string comparison between the page id and the logged-in uid; refresh runs on
            // every load, so this follows a change of user.
            isSelf = false;
            if (userId.equals(BaseMainApp.getInstance().uid)) {
                isSelf = true;
            }
            ivCover.setOnClickListener(this);

            if (isSelf) {
                tvFollow.setVisibility(View.GONE);
                // Only an owner at level 3 gets the member management button, and for the owner
                // the strip is made visible only in this branch.
                if (pageInfo.getInfo().getLevel() == 3) {
                    tvMemberOperate.setVisibility(View.VISIBLE);
                    rlMembers.setVisibility(View.VISIBLE);
                }
                llMsg.setVisibility(View.GONE);
                tvCircleNm.setText(getString(R.string.home_page_my_circle_tip));
                linActionFriend.setVisibility(View.GONE);
            } else {
                // Visitors get the add-friend and message actions and the "their circle" wording;
                // the owner gets neither action nor the message bar.
                ivMenu.setVisibility(View.GONE);
                ivMenu.setOnClickListener(this);
                tvCircleNm.setText(getString(R.string.home_page_others_circle_tip));
                linActionFriend.setVisibility(View.VISIBLE);
            }

            // Members are listed only for users above level 1; a visitor then sees the strip. An
            // owner at level 2 gets the list filled, but the strip's visibility is not changed
            // here.
            if (pageInfo.getMembers() != null && pageInfo.getMembers().size() > 0) {
                if (basicInfo != null && basicInfo.getLevel() > 1) {
                    homePageMembers.addAll(pageInfo.getMembers());
                    if (!isSelf) {
                        // 显示推荐会员
                        rlMembers.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (pageInfo.getShow() != null && pageInfo.getShow().size() > 0) {
                homePageShows.addAll(pageInfo.getShow());
                homePageInfos.add(HomePageInfo.build(0));
            }

            // The live section appears when there are playbacks or a live preview with a non-empty
            // id, but only if hasPermission passes. With a preview only, the section is added with
            // an empty playback grid, and the card shows just the preview.
            if ((pageInfo.getLive() != null && pageInfo.getLive().size() > 0)
                    || (pageInfo.getLivePre() != null && !TextUtils.isEmpty(pageInfo.getLivePre().getId()))) {
                // 有权限
                if (basicInfo != null && hasPermission(basicInfo)) {
                    if (pageInfo.getLive() != null) {
                        homePagePlayBacks.addAll(pageInfo.getLive());
                    }
                    homePageInfos.add(HomePageInfo.build(2));
                }
            }

            if (pageInfo.getVideo() != null && pageInfo.getVideo().size() > 0) {
                homePageVideos.addAll(pageInfo.getVideo());
                homePageInfos.add(HomePageInfo.build(1));
            }

            if (pageInfo.getCostVideo() != null && pageInfo.getCostVideo().size() > 0) {
                homePageCopyRights.addAll(pageInfo.getCostVideo());
                homePageInfos.add(HomePageInfo.build(4));
            }

            if (pageInfo.getActivity() != null) {
                if (!TextUtils.isEmpty(pageInfo.getActivity().getActivityId())) {
                }
            }

            // These goods back the adapter of the type 6 card in HomePageAdapter.
            if (pageInfo.getGoods() != null && pageInfo.getGoods().size() > 0) {
                homePageGoods.addAll(pageInfo.getGoods());
            }

            // 基本信息
            if (pageInfo.getInfo() != null) {
                refreshBasic();
            }

            tvFollow.setOnClickListener(this);
            // isInit is already true whenever refresh runs from loadData, so the circle row
            // becomes clickable here; the level check below then decides whether the row is
            // visible.
            if (isInit) {
                rlCicle.setOnClickListener(this);
                rlCicle.setVisibility(View.VISIBLE);
            }
            if (basicInfo != null) {
                initGender(basicInfo.getGender());
                // Level 1 or below hides the circle row, overriding the step above. Higher levels
                // get an identity icon chosen from the level, star level and master level
                // together.
                if (basicInfo.getLevel() <= 1) {
                    rlCicle.setVisibility(View.GONE);
                } else {
                    rlCicle.setVisibility(View.VISIBLE);
                    int rId = LevelResUtils.getLevelIcon(
                            basicInfo.getLevel(),
                            basicInfo.getStarLevel(),
                            basicInfo.getMasterLevel());
                    ivIdentityLevel.setImageResource(rId);
                    if (basicInfo.getVip() > 0) { // vip等级先隐藏
                        int vipId = LevelResUtils.getVIPLevelIcon(basicInfo.getVip());
                        ivVipLevel.setImageResource(vipId);
                        ivVipLevel.setVisibility(View.VISIBLE);
                    } else {
                        ivVipLevel.setVisibility(View.GONE);
                    }
                    ivVipLevel.setVisibility(View.GONE);
                }
            }

            // The owner sees a fixed title, and others see their nickname in a format string;
            // onOffsetChanged shows the title only when the app bar is fully collapsed.
            tvTbNm.setText(isSelf ? getString(R.string.home_page_my_page_tip) :
                    String.format(getString(R.string.home_page_nick_format), pageInfo.getInfo().getNickname()));

            // Both adapters are notified after all lists have changed, so the cards and the member
            // strip rebind from the new data in one pass.
            memberAdapter.notifyDataSetChanged();
            withHF.notifyDataSetChanged();
        }
    }

    /**
     * 初始化性别显示
     *
     * @param gender 性别值
     */
    private void initGender(int gender) {
        // 1 selects the male icon and any other positive value selects the female icon; 0 or a
        // negative value hides the icon.
        if (gender > 0) {
            ivLevel.setImageResource(
                    gender == 1 ? R.mipmap.found_dating_male
                            : R.mipmap.found_dating_female);
        } else {
            ivLevel.setVisibility(View.GONE);
        }
    }

    private void initKeyListener() {
        // Detects the soft keyboard by comparing the screen height with the bottom of the window's
        // visible frame. A gap larger than a third of the screen is taken as the keyboard, and the
        // message bar is lifted by that amount. For example, with a 1920px screen and a visible
        // bottom of 1100, the gap is 820 > 640, so the bar moves up 820px; a 100px gap fails the
        // test and the bar returns to 0.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                final int heightDifference = ScreenUtil.getScreenHeight() - r.bottom;
                if (heightDifference > 0 && heightDifference > ScreenUtil.getScreenHeight() / 3) {
                    // 设置Y轴方向的平移
                    llMsg.setTranslationY(-heightDifference);
                } else {
                    //translate back.
                    llMsg.setTranslationY(0);
                }
                Log.d("Keyboard Size", "Size: " + heightDifference);
            }
        };
        // Registered on the content view's tree observer and removed in onDestroy with the stored
        // instance.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Fills the header texts from the basic info; an empty signature is replaced by a prompt
     * string. Visitors see the follow button only when hasCircle passes. The friend button and the
     * avatar are updated for everyone.
     */
    private void refreshBasic() {
        PersonalHomePageInfo.BasicInfo basicInfo = pageInfo.getInfo();

        tvNickNm.setText(basicInfo.getNickname());

        tvFollowNum.setText(String.format(getString(R.string.brand_follow_num_format), basicInfo.getFollowNum()));

        tvSignature.setText(TextUtils.isEmpty(basicInfo.getSignature()) ? getString(R.string.brand_signature_tip) : basicInfo.getSignature());

        if (!isSelf) {
            if (hasCircle()) {
                // updateFollow sets the button's colors and background from the follow state, and
                // its text is set to match that same state.
                updateFollow(pageInfo.hasFollow());
                tvFollow.setText(pageInfo.hasFollow() ?
                        getString(R.string.brand_un_follow_tip) :
                        getString(R.string.brand_follow_tip));
                tvFollow.setVisibility(View.VISIBLE);
            } else {
                tvFollow.setVisibility(View.GONE);
            }
        }

        // A friend no longer needs the add-friend button, and the message button switches to its
        // friend label.
        updateAddFriend(pageInfo.getInfo().isFriend());

        GlideImgManager.loadImage(this, basicInfo.getAvatar(), ivHead,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

    }

    /**
     * Only levels 2 and 3 count as having a circle; this decides whether the follow button shows
     * and what it does when tapped.
     */
    private boolean hasCircle() {
        boolean isOk = false;
        int level = pageInfo.getInfo().getLevel();
        if (level == 2 || level == 3) {
            isOk = true;
        }
        return isOk;
    }

    /**
     * 判断是否有展示直播记录的权限
     *
     * @param basicInfo 用户基础信息
     * @return false：无权限
     */
    private boolean hasPermission(PersonalHomePageInfo.BasicInfo basicInfo) {
        // Level 2 qualifies only with master level 5, and any level above 2 qualifies. For
        // example, level 2 with master level 4 gives false, and level 3 with master level 0 gives
        // true.
        boolean isPermission = false;
        int level = basicInfo.getLevel();
        int masterLevel = basicInfo.getMasterLevel();
        int starLevel = basicInfo.getStarLevel();
        if ((level == 2 && masterLevel == 5)
                || level > 2) {
            isPermission = true;
        }
        return isPermission;
    }

    @Override
    public void processClick(View view) {
        // Back is handled before the isInit check so it works while the first request is pending;
        // every other click is dropped until a response has been stored.
        if (view.getId() == R.id.iv_home_page_back) {
            finish();
        } else {
            if (!isInit) {
                return;
            }
            switch (view.getId()) {
                case R.id.iv_home_page_back:
                    finish();
                    break;
                case R.id.iv_menu:
                    // A one-choice confirmation dialog; picking index 0 deletes the friend.
                    CommonSelectDialog.show(mContext, -1, new CommonSelectDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int which) {
                            if (which == 0) {
                                delete();
                            }
                        }
                    }, getString(R.string.brand_action_delete_sure));
                    break;
                case R.id.iv_cover:
                    modifyCover();
                    break;
                case R.id.tv_send_msg:
                    handleMsg();
                    break;
                case R.id.tv_message:

                    // Chatting needs a login. The chat is addressed to the page owner, and the
                    // avatar and nickname are read from pageInfo.
                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(new Intent(this, LoginActivity.class));
                        return;
                    }

                    EaseChatInfo chatInfo = new EaseChatInfo();
                    chatInfo.setToUid(userId);
                    chatInfo.setToAva(pageInfo.getInfo().getAvatar());
                    chatInfo.setToNick(pageInfo.getInfo().getNickname());
                    UserSingleChatActivity.startSingleChat(this, chatInfo);
                    break;
                case R.id.tv_friend:

                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(new Intent(this, LoginActivity.class));
                        return;
                    }

                    addFriend();
                    break;
                case R.id.rl_circle:
                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(new Intent(this, LoginActivity.class));
                        return;
                    }

                    // pageInfo can be null here during a reload because clear nulls it while
                    // isInit stays true.
                    if (pageInfo == null || pageInfo.getInfo() == null) {
                        return;
                    }

                    // A user who does not follow this page and is not its owner gets a dialog
                    // offering to follow, and the circle is not opened. Followers and the owner go
                    // straight to the circle detail.
                    if (!pageInfo.hasFollow()) {   // 没有关注
                        if (!BaseMainApp.getInstance().isLogin || !BaseMainApp.getInstance().uid.equals(userId)) {
                            // 未登录或者登录后进入的圈子不是自己专属的
                            CommonSelectDialog.show(mContext, -1, getString(R.string.home_page_enter_circle_tip),
                                    new CommonSelectDialog.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(int which) {
                                            if (which == 0) {
                                                followUser();
                                            }
                                        }
                                    }, getString(R.string.brand_following_tip));
                            return;
                        }
                    }

                    // The circle is opened by the coterie value carried in the user's basic info.
                    UserCircleDetailActivity.startActivityFromHomePage(this, pageInfo.getInfo().getCoterie());
                    break;
                case R.id.tv_follow:
                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(LoginActivity.class);
                        return;
                    }

                    // For users with a circle the button toggles following; otherwise it works as
                    // add friend, and only while the two are not yet friends.
                    if (hasCircle()) {
                        followUser();
                    } else {
                        if (!pageInfo.getInfo().isFriend()) {
                            addFriend();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds a 100dp-wide dropdown list under the menu icon, with items from one of two string
     * arrays depending on friendship. For friends, item 0 blocks and item 1 deletes; for
     * non-friends, any item adds the friend. Without a login, a tap opens the login screen. The
     * BitmapDrawable background together with outside-touchable lets a tap outside the popup
     * dismiss it.
     */
    private void showMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        String[] ss;
        if (pageInfo.getInfo().isFriend()) {
            ss = getResources().getStringArray(R.array.home_page_operation_two);
        } else {
            ss = getResources().getStringArray(R.array.home_page_operation_one);
        }

        final int popupWidth = DensityUtils.dp2px(mContext, 100);
        ListView listView = new ListView(mContext);
        listView.setDivider(getResources().getDrawable(R.color.white_back_line_white_color));
        listView.setDividerHeight(1);
        listView.setBackgroundColor(getResources().getColor(R.color.theme_back));

        final PopupWindow popupWindow = new PopupWindow(listView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        ArrayAdapter adapter = new ArrayAdapter<String>(mContext, R.layout.item_video_pay, R.id.tv_pay, ss);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (!BaseMainApp.getInstance().isLogin) {
                    unLogin();
                } else {
                    if (pageInfo.getInfo().isFriend()) {
                        switch (position) {
                            case 0:
                                black();
                                break;
                            case 1:
                                delete();
                                break;
                        }
                    } else {
                        addFriend();
                    }
                }
            }
        });
        // Measures the list with unspecified sizes before the popup is shown.
        listView.measure(0, 0);

        PopupWindowCompat.showAsDropDown(popupWindow, ivMenu, 0, 0, 0);
    }

    /**
     * 添加好友
     */
    private void addFriend() {
        // Adding yourself is refused with a toast; the id check compares the logged-in uid with
        // the page id.
        if (BaseMainApp.getInstance().uid.equals(userId)) {
            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.friend_add_self_tip));
        } else {
            add();
        }
    }

    private void add() {
        // Integer.parseInt throws NumberFormatException if userId is not numeric.
        AddNewFriendConfigActivity.startActivity(mContext, Integer.parseInt(userId));
    }

    /**
     * 拉黑
     */
    private void black() {

        // On success, the local friend flag is cleared and the add-friend button reappears without
        // reloading the page; on failure, the server's code and message are shown as a toast.
        UserMainDataManager.blackFriend(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_black_success_tip));
                pageInfo.getInfo().setFriend(false);
                updateAddFriend(false);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("friend", "code: " + code + " ,msg: " + msg);
                ToastTool.showShort(BaseApplication.m_appContext, "code: " + code + " ,msg: " + msg);
            }
        }, userId);

    }

    /**
     * 删除好友
     */
    private void delete() {
        // Same local update as black on success: the user is no longer a friend and the add-friend
        // button returns.
        UserMainDataManager.deleteFriend(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_delete_success_tip));
                pageInfo.getInfo().setFriend(false);
                updateAddFriend(false);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("friend", "code: " + code + " ,msg: " + msg);
                ToastTool.showShort(BaseApplication.m_appContext, "code: " + code + " ,msg: " + msg);
            }
        }, userId);
    }

    private void unLogin() {
        startActivity(new Intent(BaseApplication.m_appContext,
                LoginActivity.class));
    }

    /**
     * 修改封面照片
     */
    private void modifyCover() {

        // Only the owner can change the cover. The dialog lists camera as item 0 and gallery as
        // item 1, and this activity receives the choice in onItemSelected.
        if (isSelf) {
            CommonSelectDialog.show(this, -1, this,
                    getString(R.string.camera_tip), getString(R.string.gallery_tip));
        }

    }

    /**
     * Request codes for the capture and pick results; onActivityResult treats request code 4 as
     * the crop result, so these two must stay different from 4.
     */
    private final int CAMERA_REQUEST = 1100;
    private final int GALLERY_REQUEST = 2200;
    private CameraPhoto cameraPhoto;
    private GalleryPhoto galleryPhoto;

    @Override
    public void onItemSelected(final int which) {
        // Storage permission is requested first for both sources, and camera permission is added
        // only for item 0. The photo helpers are created lazily with the application context and
        // reused for later picks.
        applyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseAppCompatActivity.PermissionTask() {
            @Override
            public void operate() {
                switch (which) {
                    case 0:
                        applyPermission(Manifest.permission.CAMERA, new BaseAppCompatActivity.PermissionTask() {
                            @Override
                            public void operate() {
                                if (cameraPhoto == null) {
                                    cameraPhoto = new CameraPhoto(BaseApplication.m_appContext);
                                }
                                camera();
                            }
                        });
                        break;
                    case 1:
                        if (galleryPhoto == null) {
                            galleryPhoto = new GalleryPhoto(BaseApplication.m_appContext);
                        }
                        gallery();
                        break;
                }
            }
        });
    }

    /**
     * 系统相机拍照
     */
    private void camera() {
        // Any exception from building or launching the camera intent is logged, and no photo flow
        // starts.
        try {
            startActivityForResult(cameraPhoto.takePhotoIntent(), CAMERA_REQUEST);
            cameraPhoto.addToGallery();
        } catch (Exception e) {
            Log.i("camera", e.getMessage());
        }
    }

    /**
     * 从相册选择照片
     */
    private void gallery() {
        startActivityForResult(galleryPhoto.openGalleryIntent(), GALLERY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A camera result uses the path stored in cameraPhoto, a
        // gallery result turns the returned Uri into a path, and both go to startCrop; request
        // code 4 is the finished crop and goes on to handlePic.
        if (resultCode == RESULT_OK) {
            // 相机
            if (requestCode == CAMERA_REQUEST) {
                String photoPath = cameraPhoto.getPhotoPath();
                startCrop(photoPath);
            } else if (requestCode == GALLERY_REQUEST) { // 相册
                // A gallery result without data returns early, which also skips the
                // super.onActivityResult call at the end.
                if (data == null) return;

                galleryPhoto.setPhotoUri(data.getData());
                String photoPath = galleryPhoto.getPath();
                if (imageTools == null) {
                    imageTools = new ImageTools(this);
                }
                startCrop(photoPath);

            } else if (requestCode == 4) {
                handlePic();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Destination file of the current crop. It is created in startCrop, read in handlePic, and set
     * to null when the cover upload finishes or fails.
     */
    private File mCrop;
    private ImageTools imageTools;

    /**
     * Creates a new image file and asks ImageTools to crop the chosen photo into it. On any
     * exception it logs the error and nothing further happens.
     */
    private void startCrop(String photoPath) {
        try {
            if (imageTools == null) {
                imageTools = new ImageTools(this);
            }
            mCrop = ImageUtil.getInstance().createImageFile();
            imageTools.startCropIdCardPhoto(Uri.fromFile(new File(photoPath)), Uri.fromFile(mCrop));
        } catch (Exception e) {
            DebugTool.error(e.getMessage(), e);
        }
    }

    /**
     * Sizes the crop to the screen width and the cover view's current measured height before
     * uploading it. A failure shows the exception message in a toast.
     */
    private void handlePic() {
        try {

            saveImgFile(ImageUtil.getInstance().cSize(mCrop.getAbsolutePath(), ScreenUtil.getScreenWidth(), ivCover.getMeasuredHeight()));
        } catch (Exception e) {
            ToastTool.showShort(this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows a waiting dialog and uploads the bitmap. The upload result is parsed as JSON for "key"
     * and "url", and the url is then posted to the cover endpoint. Only after that post succeeds
     * is the new url loaded into ivCover. The dialog is dismissed on post success, post failure,
     * upload error and stopTask.
     */
    private void saveImgFile(Bitmap bitmap) {
        try {
            final CancelableWaitingDialog waitingDialog = new CancelableWaitingDialog(this, R.style.loadingDialogTheme);
            waitingDialog.show();
            UserUploadManager.getInstance().uploadOnlyImageToQNService(bitmap, new UploadCallBack() {

                @Override
                public void finish(int id, Object obj) {
                    try {
                        Log.i("pic", obj.toString());
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        final String key = jsonObject.getString("key");
                        final String url = jsonObject.getString("url");
                        CommonDataManager.postAsync(new NetCallBack<Result<String>>(UserHomePageActivity.this) {
                            @Override
                            public void onSuccess(Result<String> result) {
                                mCrop = null;
                                waitingDialog.dismiss();
                                GlideImgManager.loadImage(UserHomePageActivity.this, url, ivCover,
                                        new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                mCrop = null;
                                waitingDialog.dismiss();
                            }
                        }, PersonalHomePageParam.create("/app2/user/modify_user_home_page_cover").cover(url));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void progress(int id, double progress) {

                }

                @Override
                public boolean stopTask(int id) {
                    waitingDialog.dismiss();
                    return false;
                }

                @Override
                public void error(int id, Object obj) {
                    mCrop = null;
                    waitingDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 留言
     */
    private void handleMsg() {
        // Leaving a message needs a loaded page, a user id and a login, in that order; an empty
        // text only shows a prompt toast.
        if (!isInit || pageInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (!BaseMainApp.getInstance().isLogin) {
            startActivity(LoginActivity.class);
            return;
        }

        String msg = etMsg.getText().toString();

        if (TextUtils.isEmpty(msg)) {
            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_send_msg_tip));
            return;
        }

        // A text message addressed to the page owner's id. extendMsg runs first, and the
        // recipient's id, nickname and avatar are then attached as extra attributes.
        EMMessage emMessage = EMMessage.createTxtSendMessage(msg, userId);
        EasemobHelper.getInstance().extendMsg(emMessage);
        emMessage.setAttribute(EasemobHelper.EXTEND.TO_USER_ID.getName(), userId);
        emMessage.setAttribute(EasemobHelper.EXTEND.TO_USER_NICK.getName(), pageInfo.getInfo().getNickname());
        emMessage.setAttribute(EasemobHelper.EXTEND.TO_USER_PIC.getName(), pageInfo.getInfo().getAvatar());
        // The status callbacks can arrive off the main thread, so each toast is posted through
        // runOnUiThread.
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

        // The input is cleared right after sending, before the delivery status is known.
        etMsg.setText("");
    }

    /**
     * 关注或取消关注
     */
    private void followUser() {
        // Needs a loaded page, a user id and basic info. A current follower must confirm before
        // unfollowing, while following happens at once.
        if (!isInit || pageInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (pageInfo.getInfo() == null) {
            return;
        }

        if (pageInfo.hasFollow()) {   // 已关注
            CommonSelectDialog.show(mContext, -1, getString(R.string.brand_action_cancel_follow_sure),
                    new CommonSelectDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int which) {
                            if (which == 0) {
                                unFollow();
                            }
                        }
                    }, getString(R.string.sure));
        } else {
            follow();
        }
    }

    /**
     * 关注
     */
    private void follow() {
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                // The button and the local flag are both updated, so the next followUser call sees
                // the new state without a reload.
                updateFollow(true);
                pageInfo.getInfo().setIsFollow(1);
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            @Override
            public void onFail(int code, String msg) {
                DebugTool.info("code--->:" + code + "msg:" + msg);
                // Only code 2101 produces a user-visible toast; other failure codes are only
                // logged.
                if (code == 2101) {
                    ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_follow_fail_tip));
                }
            }
        }, BrandParam.create("/app2/follow/follow_user_new").userId(userId));
    }

    /**
     * 取消关注
     */
    private void unFollow() {
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                // Sets the local follow flag to 0 so that followUser offers to follow again;
                // failures are ignored.
                updateFollow(false);
                pageInfo.getInfo().setIsFollow(0);
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, BrandParam.create("/app2/follow/unfollow_user_new").userId(userId));
    }

    /**
     * 更新关注
     *
     * @param isFollow true：已关注，false：未关注
     */
    private void updateFollow(boolean isFollow) {
        // Followed: white text on a pink background with the unfollow label. Not followed: pink
        // text on the outline background with the follow label.
        if (isFollow) {   // 已关注
            tvFollow.setTextColor(getResources().getColor(R.color.white));
            tvFollow.setText(getString(R.string.brand_un_follow_tip));
            tvFollow.setBackgroundResource(R.drawable.bg_common_pink_submit);
        } else {     // 未关注
            tvFollow.setTextColor(getResources().getColor(R.color.theme_pink));
            tvFollow.setText(getString(R.string.brand_follow_tip));
            tvFollow.setBackgroundResource(R.drawable.bg_home_page_operate);
        }
    }

    private void updateAddFriend(boolean isFriend) {
        // Friends lose the add-friend button, and the message button switches label.
        tvFriend.setVisibility(isFriend ? View.GONE : View.VISIBLE);
        tvMessage.setText(isFriend ? R.string.brand_action_message0 : R.string.brand_action_message);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the bar is fully expanded and -totalRange when it is fully
        // collapsed. For example, with a range of 600, an offset of -600 shows the title and -599
        // hides it.
        int totalRange = appBarLayout.getTotalScrollRange();
        if (Math.abs(verticalOffset) >= totalRange) {
            tvTbNm.setVisibility(View.VISIBLE);
        } else {
            tvTbNm.setVisibility(View.GONE);
        }
    }

    /**
     * 如果没有登录跳转到登录界面
     *
     * @return true：已登录
     */
    private boolean verifyLogin() {
        // Returns the login state and opens the login screen when it is false; the paid-course
        // card uses it before opening a video.
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if (!isLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        return isLogin;
    }

    /**
     * 个人主页
     */
    public class HomePageAdapter extends MultiItemCommonAdapter<HomePageInfo> {
        /**
         * Binds one section card per marker. Each card builds its inner adapter and item spacing
         * only on first bind, guarded by the item's isInit, and later binds just refresh it. The
         * inner adapters hold the activity's own lists, so clear and refresh change what every
         * card shows.
         */
        public HomePageAdapter(Context context, CustomGroup<HomePageInfo> data, MultiItemTypeSupport<HomePageInfo> multiItemTypeSupport) {
            super(context, data, multiItemTypeSupport);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, HomePageInfo homePageInfo) {
            switch (homePageInfo.getPageType()) {
                case 0:
                    final HomePageItem personalItem = (HomePageItem) holder.itemView;
                    // The decoration below spaces the shows three to a row.
                    if (!personalItem.isInit()) {
                        personalItem.initAdapter(3, new CommRecyclerViewAdapter<PersonalHomePageInfo.ShowBean>(UserHomePageActivity.this, homePageShows, R.layout.item_home_page_personal_show) {
                            @Override
                            public void convert(final CommRecyclerViewHolder holder, final PersonalHomePageInfo.ShowBean showBean) {
                                ImageView ivPersonal = (ImageView) holder.getView(R.id.iv_personal_show);
                                ComParamsSet.setHomePageShow(ivPersonal);
                                GlideImgManager.loadImage(mContext, showBean.getCover(),
                                        ivPersonal, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
                                holder.setOnClickListener(R.id.ll_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(BaseApplication.m_appContext,
                                                PersonalShowDetailActivity.class);
                                        // Passes the media ids of all listed shows, plus the
                                        // tapped item's position, to the detail screen. The
                                        // position indexes into this ids list because both come
                                        // from homePageShows.
                                        ArrayList<Integer> ids = new ArrayList<Integer>();
                                        for (PersonalHomePageInfo.ShowBean show : homePageShows) {
                                            ids.add(Integer.valueOf(show.getMediaId()));
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putIntegerArrayList("ids", ids);
                                        bundle.putInt("position", holder.getLayoutPosition());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });

                        final int left = DensityUtils.dp2px(BaseApplication.m_appContext, 7);
                        final int top = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
                        personalItem.getRvContent().addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                int pos = parent.getChildAdapterPosition(view);
                                // Items not in the first column get a 7dp left gap, and every item
                                // gets 10dp on top. For example, positions 0 and 3 get no left
                                // gap, while 1, 2, 4 and 5 do.
                                if (pos % 3 != 0) {
                                    outRect.left = left;
                                }
                                outRect.top = top;
                            }
                        });
                        personalItem.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, PersonalShowManagerActivity.class);
                                // Owner and visitor alike go to the personal-show manager, which
                                // receives this page's user id.
                                intent.putExtra("id", Integer.parseInt(userId));
                                startActivity(intent);
                            }
                        });
                        personalItem.setHomePageTip(getString(R.string.home_page_personal_show_tip));
                        personalItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip)
                                : getString(R.string.home_page_more_tip));
                        personalItem.refresh();
                    } else {
                        personalItem.refresh();
                    }
                    break;
                case 1:
                    final HomePageItem freeWatchItem = (HomePageItem) holder.itemView;
                    if (!freeWatchItem.isInit()) {
                        freeWatchItem.initAdapter(2, new CommRecyclerViewAdapter<PersonalHomePageInfo.Video>(UserHomePageActivity.this, homePageVideos, R.layout.item_home_page_free_watch) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, final PersonalHomePageInfo.Video video) {
                                ImageView ivFreeWatch = (ImageView) holder.getView(R.id.iv_free_watch);
                                holder.setText(R.id.tv_free_watch_intro, video.getDescribe());
                                holder.setText(R.id.tv_watch_count, StringUtil.numberChangeToW(video.getPlayNum()));
                                holder.setText(R.id.tv_msg_count, String.valueOf(video.getCommentNum()));
                                GlideImgManager.loadImage(UserHomePageActivity.this, video.getCover(), ivFreeWatch,
                                        new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                                holder.setOnClickListener(R.id.ll_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityUtils.startVideoDetailsActivity(AppUtil.getApplicationContext(), Integer.valueOf(video.getMediaId()));
                                    }
                                });
                            }
                        });
                        // Two columns: odd positions get an 8dp left gap and even positions an 8dp
                        // right gap, which together leave 16dp between the columns; every item
                        // gets 8dp on top.
                        final int left = DensityUtils.dp2px(BaseApplication.m_appContext, 8);
                        freeWatchItem.getRvContent().addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                int pos = parent.getChildAdapterPosition(view);
                                if (pos % 2 != 0) {
                                    outRect.left = left;
                                } else {
                                    outRect.right = left;
                                }
                                outRect.top = left;
                            }
                        });
                        freeWatchItem.setHomePageTip(getString(R.string.home_page_free_watch_tip));
                        freeWatchItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip)
                                : getString(R.string.home_page_more_tip));
                        freeWatchItem.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The owner goes to their own uploads, and a visitor goes to this
                                // user's video list.
                                if (isSelf) {
                                    Intent intent = new Intent(BaseApplication.m_appContext, MyUploadActivity.class);
                                    startActivity(intent);
                                } else {
                                    UserHomePageVideoListActivtiy.startActivty(UserHomePageActivity.this, Integer.parseInt(userId));
                                }
                            }
                        });
                    } else {
                        freeWatchItem.refresh();
                    }
                    break;
                case 4:
                    final HomePageItem copyRightItem = (HomePageItem) holder.itemView;
                    if (!copyRightItem.isInit()) {
                        copyRightItem.initAdapter(2, new CommRecyclerViewAdapter<PersonalHomePageInfo.Video>(UserHomePageActivity.this, homePageCopyRights, R.layout.item_home_page_free_watch) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, final PersonalHomePageInfo.Video video) {
                                ImageView ivFreeWatch = (ImageView) holder.getView(R.id.iv_free_watch);
                                holder.setText(R.id.tv_free_watch_intro, video.getDescribe());
                                holder.setText(R.id.tv_watch_count, StringUtil.numberChangeToW(video.getPlayNum()));
                                holder.setText(R.id.tv_msg_count, String.valueOf(video.getCommentNum()));
                                GlideImgManager.loadImage(UserHomePageActivity.this, video.getCover(), ivFreeWatch,
                                        new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                                holder.setOnClickListener(R.id.ll_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Paid courses open only for logged-in users; otherwise
                                        // verifyLogin has already opened the login screen and a
                                        // toast explains why.
                                        if (verifyLogin()) {
                                            ActivityUtils.startVideoDetailsActivity(AppUtil.getApplicationContext(), Integer.valueOf(video.getMediaId()));
                                        } else {
                                            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_copy_right_login_tip));
                                        }
                                    }
                                });
                            }
                        });
                        final int left = DensityUtils.dp2px(BaseApplication.m_appContext, 8);
                        copyRightItem.getRvContent().addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                int pos = parent.getChildAdapterPosition(view);
                                if (pos % 2 != 0) {
                                    outRect.left = left;
                                } else {
                                    outRect.right = left;
                                }
                                outRect.top = left;
                            }
                        });
                        copyRightItem.setHomePageTip(getString(R.string.home_page_copy_right_tip));
                        copyRightItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip)
                                : getString(R.string.home_page_more_tip));
                        copyRightItem.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isSelf) {
                                    Intent intent = new Intent(BaseApplication.m_appContext, MyUploadActivity.class);
                                    startActivity(intent);
                                } else {
                                    // A visitor sees this user's paid-course list; the owner goes
                                    // to their uploads, the same as for free videos.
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
                case 2:
                    // Live card: a playback grid plus a preview area for a scheduled broadcast. On
                    // first bind, a preview without an id hides the preview area; a preview with
                    // status 3 also gets a click listener.
                    final LiveHomePageItem liveItem = (LiveHomePageItem) holder.itemView;
                    if (!liveItem.isInit()) {
                        liveItem.initAdapter(2, new CommRecyclerViewAdapter<PersonalHomePageInfo.PlayBack>(UserHomePageActivity.this, homePagePlayBacks, R.layout.item_home_page_free_watch) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, final PersonalHomePageInfo.PlayBack playBack) {
                                ImageView ivLive = (ImageView) holder.getView(R.id.iv_free_watch);
                                holder.setText(R.id.tv_free_watch_intro, playBack.getDescribe());
                                GlideImgManager.loadImage(UserHomePageActivity.this, playBack.getCover(), ivLive,
                                        new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                                holder.setText(R.id.tv_watch_count, StringUtil.numberChangeToW(playBack.getPlayNum()));
                                holder.setText(R.id.tv_msg_count, String.valueOf(playBack.getCommentNum()));
                                holder.setOnClickListener(R.id.ll_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityUtils.startVideoDetailsActivity(AppUtil.getApplicationContext(), Integer.valueOf(playBack.getMediaId()));
                                    }
                                });
                            }
                        });
                        final int left = DensityUtils.dp2px(BaseApplication.m_appContext, 8);
                        liveItem.getRvContent().addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                int pos = parent.getChildAdapterPosition(view);
                                if (pos % 2 != 0) {
                                    outRect.left = left;
                                } else {
                                    outRect.right = left;
                                }
                                outRect.top = left;
                            }
                        });
                        liveItem.setHomePageTip(getString(R.string.home_page_live_record_tip));
                        liveItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip)
                                : getString(R.string.home_page_more_tip));
                        // pageInfo can be null here if the card binds during a reload, after clear
                        // and before the new response arrives.
                        if (pageInfo != null) {
                            if (pageInfo.getLive() != null) {
                                liveItem.refresh();
                            }
                            if (pageInfo.getLivePre() != null && !TextUtils.isEmpty(pageInfo.getLivePre().getId())) {
                                liveItem.setLiveTime(formatTime(pageInfo.getLivePre().getPredictTime()));
                                liveItem.setLiveContent(pageInfo.getLivePre().getRoomName());
                                liveItem.setStatus(pageInfo.getLivePre().getStatus());
                                if (pageInfo.getLivePre().getStatus() == 3) {
                                    liveItem.setPreListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // TODO: 跳转界面
                                        }
                                    });
                                }
                            } else {
                                liveItem.setPreHide();
                            }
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
                        // Later binds refresh the playbacks and rewrite the preview fields
                        // whenever a preview object exists, without checking its id.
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
                    // The activity card is filled only when an activity with a non-empty id is
                    // present. Its image is the first cover URL when the cover list is non-empty,
                    // and its time and location go through format strings.
                    if (pageInfo != null && pageInfo.getActivity() != null) {
                        if (!TextUtils.isEmpty(pageInfo.getActivity().getActivityId())) {
                            final HomePageItem activityItem = (HomePageItem) holder.itemView;
                            ImageView ivActivityCover = (ImageView) holder.getView(R.id.iv_activtiy_cover);
                            ComParamsSet.setBrandNewsCover(BaseApplication.m_appContext, ivActivityCover);
                            GlideImgManager.loadImage(UserHomePageActivity.this, pageInfo.getActivity().getCover() != null && pageInfo.getActivity().getCover().size() > 0 ? pageInfo.getActivity().getCover().get(0) : "", ivActivityCover,
                                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                            holder.setText(R.id.tv_activity_title, pageInfo.getActivity().getName());
                            holder.setText(R.id.tv_activity_time, String.format(getString(R.string.home_page_activity_time_format),
                                    formatTime(pageInfo.getActivity().getActivityTime())));
                            holder.setText(R.id.tv_activity_location, String.format(getString(R.string.home_page_activity_location_format), pageInfo.getActivity().getPosition()));
                            activityItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (pageInfo.getActivity() == null) {
                                        return;
                                    }
                                    // TODO: 跳转
                                }
                            });
                            activityItem.setListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // TODO: 跳转
                                }
                            });
                            activityItem.setHomePageTip(getString(R.string.home_page_activity_tip));
                            activityItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip)
                                    : getString(R.string.home_page_more_tip));
                        }
                    }
                    break;
                // The tips are set on every bind; the spacing and the goods adapter are set only
                // on the card's first bind. Spacing is three to a row, with 8dp left gaps after
                // the first column and 16dp on top.
                case 6:
                    if (pageInfo != null && pageInfo.getGoods() != null) {
                        final HomePageItem goodsItem = (HomePageItem) holder.itemView;
                        goodsItem.setHomePageTip(getString(R.string.home_page_goods_tip));
                        goodsItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip)
                                : getString(R.string.home_page_more_tip));
                        if (!goodsItem.isInit()) {
                            final int left = DensityUtils.dp2px(BaseApplication.m_appContext, 8);
                            final int top = DensityUtils.dp2px(BaseApplication.m_appContext, 16);
                            goodsItem.getRvContent().addItemDecoration(new RecyclerView.ItemDecoration() {
                                @Override
                                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                    int pos = parent.getChildAdapterPosition(view);
                                    if (pos % 3 != 0) {
                                        outRect.left = left;
                                    }
                                    outRect.top = top;
                                }
                            });
                            goodsItem.initAdapter(3, new CommRecyclerViewAdapter<PersonalHomePageInfo.GoodsInfo>(UserHomePageActivity.this, homePageGoods, R.layout.item_goods) {
                                @Override
                                public void convert(CommRecyclerViewHolder holder, final PersonalHomePageInfo.GoodsInfo goodsInfo) {
                                    holder.setText(R.id.tv_goods_des, goodsInfo.getName());
                                    ImageView ivGoods = (ImageView) holder.getView(R.id.iv_goods);
                                    GlideImgManager.loadImage(UserHomePageActivity.this, goodsInfo.getCoverPic(), ivGoods,
                                            new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT_ROUND, 10));
                                    holder.setOnClickListener(R.id.ll_item_goods, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The tapped product opens in the web screen by its
                                            // id.
                                            BaseH5Activity.startWeb(UserHomePageActivity.this, 3, goodsInfo.getId());
                                        }
                                    });
                                }
                            });
                            goodsItem.setListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isSelf) {
                                        // TODO: 商品管理界面
                                        ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_to_develop_tip));
                                    } else {
                                        // A visitor opens this user's goods list, with the page's
                                        // user id under "starId".
                                        UserHomePageActivity.this.startActivity(UserGoodsListActivity.class, "starId", UserHomePageActivity.this.userId);
                                    }
                                }
                            });

                        }

                    }
                    break;
                case 5:
                    // The funding card shows the user's cover image and reads pageInfo without a
                    // null check; both of its click targets only show a toast.
                    final HomePageItem fundingItem = (HomePageItem) holder.itemView;
                    ImageView ivFunding = (ImageView) holder.getView(R.id.iv_funding);
                    ComParamsSet.setBrandNewsCover(BaseApplication.m_appContext, ivFunding);
                    GlideImgManager.loadImage(UserHomePageActivity.this, pageInfo.getInfo().getCover(), ivFunding,
                            new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
                    fundingItem.setHomePageTip(getString(R.string.home_page_funding_title_tip));
                    fundingItem.setTextTip(isSelf ? getString(R.string.home_page_manager_tip)
                            : getString(R.string.home_page_more_tip));
                    fundingItem.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // TODO: 众筹详情页
                            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_to_develop_tip));

                        }
                    });
                    fundingItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // TODO: 众筹详情页
                            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_to_develop_tip));
                        }
                    });
                    break;
            }
        }


        /**
         * @param mills 秒级时间戳
         */
        public String formatTime(long mills) {
            // The input is in seconds and is multiplied by 1000 for Date; 0 gives an empty string.
            // For example, 86400 becomes 86,400,000 ms, one day after the epoch, shown in the
            // device's default time zone with the date pattern above.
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

    /**
     * A linear manager for the outer list: predictive item animations are off, and any exception
     * thrown while laying out children is printed and that layout pass abandoned instead of
     * crashing.
     */
    public class MyLinearLayoutManager extends LinearLayoutManager {

        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the menu popup if it is showing and unregisters the keyboard listener, so that
        // neither outlives the activity.
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (globalLayoutListener != null) {
            getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }
}
