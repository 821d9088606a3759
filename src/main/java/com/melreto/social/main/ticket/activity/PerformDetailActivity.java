/*
 * Shows one performance's details, its ticket state and a list of questions about it, and turns
 * taps into appointment, purchase, share and want-to-see actions. The id comes from a deep-link
 * query or an intent extra, and ShowDetailPresenter then fetches the detail while the inherited
 * list logic fills the question list below a header view. When the detail arrives, the header is
 * filled and the status, reservation and want flags are cached in fields. The click handlers read
 * those fields, and the presenter's success callbacks update them in place and redraw. EventBus
 * events reload the detail after login and close the page once an order is created.
 */
package com.melreto.social.main.ticket.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseListActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.ticket.TicketConstants;
import com.melreto.social.main.ticket.adapter.QuestionAdapter;
import com.melreto.social.main.ticket.beans.CreateOrderSuccessEvent;
import com.melreto.social.main.ticket.beans.PerformDetailInfo;
import com.melreto.social.main.ticket.presenter.ShowDetailPresenter;
import com.melreto.social.main.ticket.views.IShowDetailView;
import com.melreto.social.main.ticket.weight.PerformDetailViewNew;
import com.melreto.social.main.tidalpat.bean.TidalPatActionInfo;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 演出详情
 */
public class PerformDetailActivity extends BaseListActivity implements IShowDetailView, View.OnClickListener {
    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mFrameLayout;
    @InjectView(id = R.id.recycle_view)
    private RecyclerView mRecyclerView;
    @InjectView(id = R.id.layout_empty)
    private LinearLayout layoutEmpty;

    /**
     * Header views: initHeadView binds them by injecting the inflated header, so they must not be
     * touched before that call.
     */
    @InjectView(id = R.id.tv_perform_title)
    private TextView tvPerformTitle;
    @InjectView(id = R.id.tv_perform_price)
    private TextView tvPerformPrice;
    @InjectView(id = R.id.img_perform_cover)
    private ImageView imgCover;
    @InjectView(id = R.id.layout_desc)
    private PerformDetailViewNew layoutDesc;
    @InjectView(id = R.id.tv_perform_need_know)
    private TextView tvPerformNeedKnow;
    @InjectView(id = R.id.tv_hint)
    private TextView tvPerformHint;
    @InjectView(id = R.id.tv_perform_view_and_deal_num)
    private TextView tvPerformViewAndDealNum;
    @InjectView(id = R.id.tv_perform_time)
    private TextView tvPerformTime;
    @InjectView(id = R.id.tv_perform_address)
    private TextView tvPerformAddress;
    @InjectView(id = R.id.tv_question_num)
    private TextView tvQuestionNum;
    @InjectView(id = R.id.tv_buy_now)
    private TextView tvBuyNow;
    @InjectView(id = R.id.layout_service)
    private View layoutService;
    @InjectView(id = R.id.layout_wanted)
    private View layoutWanted;
    @InjectView(id = R.id.img_wanted)
    private ImageView imgWant;
    @InjectView(id = R.id.tv_ask)
    private TextView tvAsk;
    @InjectView(id = R.id.layout_address)
    private LinearLayout layoutAddress;

    /**
     * mAdapter renders the presenter's data list; adapterWithHF wraps it to add the header and is
     * the adapter the RecyclerView actually holds.
     */
    private QuestionAdapter mAdapter;
    private RecyclerAdapterWithHF adapterWithHF;
    /**
     * Performance id set by getIntentData and used in every presenter request and every URL built
     * here.
     */
    private int id;
    /**
     * Null until onGetPerfomDetailSuccess. The share, copy and service code reads it without
     * checks and relies on the guard in onHeadRightClick and on listeners being registered late.
     */
    private PerformDetailInfo performDetailInfo;
    private ShowDetailPresenter mPresenter;

    //1报名，2预售，3售票，4结束
    private int status;
    //预约参观 0未预约，1已预约
    private int isReservationRegistration;
    //想看演出 0未想看，1想看了
    private int isWantSee;

    /**
     * Kept as fields so share callbacks, close buttons and presenter callbacks can dismiss them;
     * each one is replaced every time its dialog opens.
     */
    TidalPatActionDialog mSharedialog;
    AlertDialog appointMentDialog;
    AlertDialog askDialog;

    /**
     * Action id of the copy entry. doAction checks it before the platform ordinals, so it must not
     * equal any of the five ordinals used.
     */
    public static final int ACTION_COPY = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_perform_detail);
        // Registered before any loading starts so a login event can reload the detail; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // Must run before initView, because initRecyclerView hands id to the presenter and
        // requests the detail.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A deep-link query "id" wins over the "id" extra, and the extra falls back to 0. For
        // example, a link whose query holds id=42 yields 42 whatever the extra says.
        if (uri != null) {
            String activityId = uri.getQueryParameter("id");
            id = Integer.parseInt(activityId);
        } else {
            id = intent.getIntExtra("id", 0);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and then reused. This is the only assignment of mPresenter, and
        // initRecyclerView reads the field directly, so this must have run before onCreate reaches
        // initView.
        if (mPresenter == null) {
            mPresenter = new ShowDetailPresenter();
            mPresenter.setLimit(1);
        }
        return mPresenter;
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.perform_detail_title);
        setRightIv(R.mipmap.btn_share_topbar_nor);
        // initRecyclerView also sends the first detail request.
        initRecyclerView();
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // Sharing needs the loaded name, place and cover, so the share button does nothing until
        // the detail has arrived; this guard is what lets copyLink and sharePlat read
        // performDetailInfo unchecked.
        if (performDetailInfo == null) {
            return;
        }
        showShareDialog();
    }

    /**
     * 显示分享对话框
     */
    public void showShareDialog() {
        // actionIds, drawableRids and the share_actions strings are parallel by index, so entry i
        // pairs an action id, a label and an icon. The loop runs over the six drawables, so the
        // string array needs at least six items. The first five ids are enum ordinals and the last
        // is ACTION_COPY.
        int actionIds[] = {UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT.ordinal(), UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT_CIRCLE.ordinal(), UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QQ.ordinal(), UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QZONE.ordinal(), UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA.ordinal(), ACTION_COPY};
        int drawableRids[] = {R.drawable.bg_share_weixin, R.drawable.bg_share_pengyouquan, R.drawable.bg_share_qq, R.drawable.bg_share_qq_kongjian, R.drawable.bg_share_weibo, R.drawable.bg_share_lianjie};
        String[] shareOptions = getContext().getResources().getStringArray(R.array.share_actions);
        List<TidalPatActionInfo> shareActions = new ArrayList<>();
        for (int i = 0; i < drawableRids.length; i++) {
            int drawableRid = drawableRids[i];
            shareActions.add(new TidalPatActionInfo(actionIds[i], shareOptions[i], drawableRid));
        }

        mSharedialog = TidalPatActionDialog.build(getContext(), shareActions, new TidalPatActionDialog.OnActionClickListener() {
            @Override
            public void doAction(TidalPatActionInfo info) {
                // Copy is matched first. Any other id is mapped back to its platform by comparing
                // it with each platform's ordinal, and an id that matches none does nothing.
                if (info.getActionId() == ACTION_COPY) {
                    copyLink();
                } else {
                    int shareAction = info.getActionId();
                    UMengUtils.SHARE_PLATFORM[] platforms = {UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT, UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT_CIRCLE, UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QQ, UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QZONE, UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA};
                    for (int i = 0; i < platforms.length; i++) {
                        if (shareAction == platforms[i].ordinal()) {
                            sharePlat(platforms[i]);
                            break;
                        }
                    }

                }
            }
        });
    }

    private void copyLink() {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Example: id 42 gives PERFORM_DETAIL_SHARE_URL + "42&hide_nav_bar=yes". The clipboard
        // text is the performance name followed directly by that URL, with no separator.
        String url = TicketConstants.PERFORM_DETAIL_SHARE_URL + id + "&hide_nav_bar=yes";
        cm.setText(performDetailInfo.getName() + url);
        ToastTool.showShort(getContext(), getString(R.string.copy_succeed));
        mSharedialog.dismiss();
    }

    public void sharePlat(UMengUtils.SHARE_PLATFORM platform) {
        // Unlike copyLink, the shared URL carries no hide_nav_bar parameter.
        String shareUrl = TicketConstants.PERFORM_DETAIL_SHARE_URL + id;
        String shareTitle = performDetailInfo.getName();

        // The default body is the place and the start time on two lines; for SHARE_PLATFORM_SINA
        // it is replaced by the name plus a fixed suffix string.
        String shareContent = performDetailInfo.getPlace() + "\n" + performDetailInfo.getStartTime();
        if (platform == UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA) {
            shareContent = performDetailInfo.getName() + getString(R.string.perform_ticket_share_at_melreto);
        }

        UMengUtils.share(PerformDetailActivity.this, platform, shareTitle, shareContent, shareUrl, performDetailInfo.getCoverPicture(), true, new UMengShareListener() {
            @Override
            public void onResult(UMengUtils.SHARE_PLATFORM platform) {
                // The success toast and dismiss are posted through SingleHandler, while onError
                // below dismisses and toasts in place.
                SingleHandler.getsInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        DebugTool.debug(TAG, "SHARE SUCCESS");
                        ToastTool.showShort(mContext, getString(R.string.share_success_tip));
                        mSharedialog.dismiss();
                    }
                });
            }

            @Override
            public void onStart(UMengUtils.SHARE_PLATFORM platform) {
            }

            @Override
            public void onError(UMengUtils.SHARE_PLATFORM platform, Throwable error) {
                mSharedialog.dismiss();
                DebugTool.debug(TAG, "SHARE  Failed.");
                ToastTool.showShort(mContext, getString(R.string.share_fail_tip));
            }

            @Override
            public void onCancel(UMengUtils.SHARE_PLATFORM platform) {
                DebugTool.debug(TAG, "SHARE  onCancel.");
            }
        });

    }

    private void initRecyclerView() {
        mFrameLayout.setCanScroll(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Reads mPresenter directly, so getPresenter must already have created it.
        mAdapter = new QuestionAdapter(mContext, mPresenter.getData(), R.layout.item_perform_question);
        adapterWithHF = new RecyclerAdapterWithHF(mAdapter);
        mRecyclerView.setAdapter(adapterWithHF);
        // The header is added once the wrapper exists and before the detail request below, since
        // initHeadViewData writes into header views.
        initHeadView();
        // Passes the same id that getPerfomDetail uses to the presenter as its extra parameter.
        mPresenter.setExtraParameter(id);
        initRefreshableView();
        mPresenter.getPerfomDetail(id);
    }

    private void initHeadView() {
        // Inflated against mRecyclerView without attaching, so it takes that parent's layout
        // params; the wrapper attaches it as a header.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_perfom_detail_head, mRecyclerView, false);
        // Binds the @InjectView fields found in the header, and the two listeners below depend on
        // that binding. The remaining listeners wait for initListener, which runs after the data
        // arrives.
        ViewAnotationUtil.autoInjectAllField(this, view);
        tvQuestionNum.setOnClickListener(this);
        layoutAddress.setOnClickListener(this);
        adapterWithHF.addHeader(view);
    }

    private void initHeadViewData() {
        // Portrait image config with the default performance icon set as its default image.
        GlideConfigInfo configInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT);
        configInfo.setDefaultImgRes(R.mipmap.default_performance_icon);
        GlideImgManager.loadImage(mContext, performDetailInfo.getCoverPicture(), imgCover, configInfo);
        tvPerformTitle.setText(performDetailInfo.getName());
        tvPerformHint.setText(performDetailInfo.getBespeakDesc());
        // Only the page view count is filled in; the second format argument is an empty string.
        tvPerformViewAndDealNum.setText(String.format(getString(R.string.perform_detail_view_and_deal_num), performDetailInfo.getPerformPageview(), ""));
        // Example: start 19:30 and end 21:30 give "19:30-21:30", and an empty end gives just
        // "19:30". getEndTime must be non-null here because isEmpty is called on it.
        String timeStr = performDetailInfo.getStartTime() + (performDetailInfo.getEndTime().isEmpty() ? "" : "-" + performDetailInfo.getEndTime());
        tvPerformTime.setText(timeStr);
        tvPerformAddress.setText(performDetailInfo.getPlace() + "\n" + performDetailInfo.getAddress());
        tvPerformNeedKnow.setText(performDetailInfo.getTicketPolicy());
        // Errors while rendering the atlas are caught and printed, so the status, price and
        // listeners below are still set.
        try {
            layoutDesc.setData(performDetailInfo.getDetailAtlas());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cached because onClick and initStatus read these fields, and the success callbacks
        // change them locally without refetching.
        status = performDetailInfo.getTicketStatus();
        isReservationRegistration = performDetailInfo.getIsReservationRegistration();
        isWantSee = performDetailInfo.getIsWantSee();

        String priceStr = null;
        // Example: status 1 shows the staying text. Otherwise floor 180 and top 180 give "180"
        // plus the unit, while floor 80 and top 280 give "80-280" plus the unit.
        if (status == 1) {
            priceStr = getString(R.string.perform_ticket_price_staying);
        } else {
            priceStr = performDetailInfo.getFloorPrice() == performDetailInfo.getTopPrice() ? performDetailInfo.getTopPrice() + getString(R.string.perform_ticket_price_unit) : performDetailInfo.getFloorPrice() + "-" + performDetailInfo.getTopPrice() + getString(R.string.perform_ticket_price_unit);
        }

        tvPerformPrice.setText(priceStr);
        initWant();
        initStatus();
        // Registered only at this point, so the buy, service, want and ask handlers never run
        // before performDetailInfo and the status fields are set.
        initListener();
    }

    private void initWant() {
        // Any value other than 0 shows the second icon.
        imgWant.setImageResource(isWantSee == 0 ? R.mipmap.icon_xiangkan : R.mipmap.icon_xiangkan2);
    }

    private void initStatus() {
        // Statuses 1 and 2 keep the hint visible, and 3 and 4 hide it; a status outside 1 to 4
        // leaves the button and the hint as they were. Within status 1, an existing reservation
        // shows the grey ordered state, otherwise the green order state.
        switch (status) {
            case 1:
                if (isReservationRegistration == 1) {
                    tvBuyNow.setText(R.string.perform_detail_ordered);
                    tvBuyNow.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    tvBuyNow.setTextColor(getResources().getColor(R.color.color_33));
                } else {
                    tvBuyNow.setText(R.string.perform_detail_order);
                    tvBuyNow.setBackgroundColor(getResources().getColor(R.color.theme_green));
                    tvBuyNow.setTextColor(getResources().getColor(R.color.pure_white));
                }
                tvPerformHint.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvPerformHint.setVisibility(View.VISIBLE);
                tvBuyNow.setText(R.string.perform_detail_presale);
                tvBuyNow.setTextColor(getResources().getColor(R.color.pure_white));
                tvBuyNow.setBackgroundColor(getResources().getColor(R.color.color_orange));
                break;
            case 3:
                tvBuyNow.setText(R.string.perform_detail_buy);
                tvBuyNow.setTextColor(getResources().getColor(R.color.pure_white));
                tvPerformHint.setVisibility(View.GONE);
                tvBuyNow.setBackgroundColor(getResources().getColor(R.color.theme_pink));
                break;
            case 4:
                tvBuyNow.setText(R.string.perform_detail_is_over);
                tvPerformHint.setVisibility(View.GONE);
                tvBuyNow.setTextColor(getResources().getColor(R.color.pure_white));
                tvBuyNow.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                break;
        }
    }


    private void initListener() {
        tvBuyNow.setOnClickListener(this);

        layoutService.setOnClickListener(this);
        layoutWanted.setOnClickListener(this);
        tvAsk.setOnClickListener(this);
    }

    @Override
    public void onGetPerfomDetailSuccess(PerformDetailInfo performDetailInfo) {
        // Every success, including reloads after login, replaces the cached detail, redraws the
        // whole header and resets the cached flags from the server's values.
        this.performDetailInfo = performDetailInfo;
        initHeadViewData();
    }

    @Override
    public void onGetPerfomDetailFailed(int errorCode, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onGetCountSuccess(int count) {
        // The count fills the perform_detail_question_num format.
        tvQuestionNum.setText(String.format(getString(R.string.perform_detail_question_num), count));
    }

    @Override
    public void onAppointmentSuccess() {
        if (appointMentDialog != null && appointMentDialog.isShowing())
            appointMentDialog.dismiss();
        // Set locally instead of reloading. initStatus then shows the grey ordered button, and
        // onClick ignores later status 1 taps.
        isReservationRegistration = 1;
        initStatus();
        ToastTool.showShort(mContext, R.string.perform_ticket_appointment_success);
    }

    @Override
    public void onAppointmentFailed(int errorCode, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onAskSuccess() {
        if (askDialog != null && askDialog.isShowing())
            askDialog.dismiss();
        // Reloads the first page of questions so the new question appears.
        mPresenter.loadFirstPageData();
    }

    @Override
    public void onAskFailed(int errorCode, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onWantSuccess() {
        // A local update only. Later taps on layout_wanted are ignored, because onClick calls
        // wantPerform only while isWantSee is 0.
        isWantSee = 1;
        initWant();
    }

    @Override
    public void onWantFailed(int errorCode, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mFrameLayout;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        // Returns the inner QuestionAdapter, not the header wrapper that the RecyclerView holds.
        return mAdapter;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        // Null because this page lists with a RecyclerView.
        return null;
    }

    @Override
    public View getEmptyDataView() {
        // Null; the empty state is shown instead by toggling layoutEmpty in onRefreshComplete.
        return null;
    }

    @Override
    public void onLoadMoreComplete(boolean isLastPage) {
        super.onLoadMoreComplete(isLastPage);
        // Load-more is switched off after every load-more completes, whatever isLastPage is.
        mFrameLayout.setLoadMoreEnable(false);
    }

    @Override
    public void onLoadDataFailed(int errorcode, String msg) {
        // Error code 5100 stays silent; any other code shows its message as a toast.
        if (errorcode != 5100)
            ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        // An empty list shows the empty view and hides the question count, and any data reverses
        // both.
        layoutEmpty.setVisibility(mPresenter.getData().size() > 0 ? View.GONE : View.VISIBLE);
        tvQuestionNum.setVisibility(mPresenter.getData().size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The count label and the ask button both open the question web page for this id, with
            // the nav-bar flag appended.
            case R.id.tv_question_num:
            case R.id.tv_ask:
                BaseH5Activity.startWeb(mContext, TicketConstants.PERFORM_QUESTION_URL + id + "&hide_nav_bar=yes");
                break;
            case R.id.tv_buy_now:
                // Status 1 acts only when there is no reservation yet. Statuses 2 and 3 both open
                // the ticket page after the login check, and status 4 or an unknown status does
                // nothing.
                switch (status) {
                    case 1:
                        if (isReservationRegistration == 0) {
                            appointmentPerform();
                        }
                        break;
                    case 2:
                        if (ActivityUtils.checkLoginActivity(mContext)) {
                            PerformTicketActivity.startTicketDetailActivity(mContext, id);
                        }
                        break;
                    case 3:
                        if (ActivityUtils.checkLoginActivity(mContext)) {
                            PerformTicketActivity.startTicketDetailActivity(mContext, id);
                        }
                        break;
                }
                break;
            case R.id.layout_service:
                customService();
                break;
            case R.id.layout_wanted:
                // Marking is one-way: once isWantSee is 1, taps here do nothing.
                if (ActivityUtils.checkLoginActivity(mContext)) {
                    if (isWantSee == 0)
                        mPresenter.wantPerform(id);
                }
                break;
            case R.id.layout_address:
                // Opens the map page for this performance id.
                BaseH5Activity.startWeb(mContext, TicketConstants.PERFORM_LOCATION_MAP_URL + id);
                break;
        }
    }

    private void ask() {
        if (ActivityUtils.checkLoginActivity(mContext)) {
            AlertDialog.Builder aboutMeDialog = new AlertDialog.Builder(mContext, R.style.dialog_bond);
            askDialog = aboutMeDialog.create();
            askDialog.setCanceledOnTouchOutside(true);
            askDialog.setCancelable(true);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_appointment_perform, null);
            TextView tvAppointment = (TextView) view.findViewById(R.id.tv_appointment);
            tvAppointment.setText(R.string.perform_question_ask_now);
            final EditText etContent = (EditText) view.findViewById(R.id.et_phone);
            etContent.setInputType(InputType.TYPE_CLASS_TEXT);
            etContent.setHint(R.string.perform_question_et_hint);
            tvAppointment.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    String content = etContent.getText().toString().trim();
                    if (content.isEmpty()) {
                        ToastTool.showShort(mContext, R.string.perform_question_send_null_hint);
                        return;
                    }
                    mPresenter.askQuestion(id, content);
                }
            });
            view.findViewById(R.id.img_close).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    askDialog.dismiss();
                }
            });
            askDialog.show();
            askDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            askDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            askDialog.setContentView(view);
        }
    }

    /**
     * Reads performDetailInfo unchecked. It is reachable only through layoutService, whose
     * listener initListener registers after the detail has loaded.
     */
    private void customService() {
        AlertDialog.Builder aboutMeDialog = new AlertDialog.Builder(mContext, R.style.dialog_bond);
        AlertDialog dialog = aboutMeDialog.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_service, null);
        TextView tvPhoneNum = (TextView) view.findViewById(R.id.tv_phone_num);
        tvPhoneNum.setText(getString(R.string.perform_question_service_num) + performDetailInfo.getServiceTel());
        tvPhoneNum.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The call intent is sent only from operate, which applyPermission invokes for
                // CALL_PHONE; the number is read again from the current detail at that moment.
                applyPermission(Manifest.permission.CALL_PHONE, new BaseAppCompatActivity.PermissionTask() {
                    @Override
                    public void operate() {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + performDetailInfo.getServiceTel()));
                        startActivity(intent);
                    }
                });
            }
        });
        // The custom view replaces the dialog's content after it is shown.
        dialog.show();
        dialog.setContentView(view);
    }

    private void appointmentPerform() {
        if (ActivityUtils.checkLoginActivity(mContext)) {
            // If the logged-in user's profile has no mobile, a dialog collects one. If a mobile is
            // stored, the request goes straight out with a null phone.
            if (BasicTool.isEmpty(BaseMainApp.getInstance().userInfo.getMobile())) {
                AlertDialog.Builder aboutMeDialog = new AlertDialog.Builder(mContext, R.style.dialog_bond);
                appointMentDialog = aboutMeDialog.create();
                appointMentDialog.setCanceledOnTouchOutside(true);
                appointMentDialog.setCancelable(true);
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_appointment_perform, null);
                TextView tvAppointment = (TextView) view.findViewById(R.id.tv_appointment);
                final EditText etContent = (EditText) view.findViewById(R.id.et_phone);
                tvAppointment.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        String content = etContent.getText().toString().trim();
                        // Empty or non-cellphone input gets a toast and the dialog stays open;
                        // onAppointmentSuccess is what closes it.
                        if (content.isEmpty() || !BasicTool.isCellphone(content)) {
                            ToastTool.showShort(mContext, R.string.perform_question_phone_wrong_hint);
                        } else {
                            mPresenter.appointmentPerform(id, content);
                        }
                    }
                });
                view.findViewById(R.id.img_close).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        appointMentDialog.dismiss();
                    }
                });
                appointMentDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                appointMentDialog.show();
                // The EditText lives in a view that setContentView attaches after show(), so the
                // window flags that block focus and the soft keyboard are cleared after showing,
                // and the keyboard is then requested visible.
                appointMentDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                appointMentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                appointMentDialog.setContentView(view);
            } else {
                mPresenter.appointmentPerform(id, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        // After login, the detail is reloaded so the user's own server-side flags replace the
        // cached ones.
        mPresenter.getPerfomDetail(id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderCreateEvent(CreateOrderSuccessEvent createOrderSuccessEven) {
        // Closes this page once any order is created.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
