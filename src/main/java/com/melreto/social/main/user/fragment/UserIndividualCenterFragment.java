/*
 * Drives the logged-in user's own center screen. It fills a fixed menu list, shows the profile
 * header and counts, and reacts to bus events. Each resume calls initData, which counts local
 * drafts for the uid and only then asks IndividualCenterPresenter for basic info.
 * onBasicInfoSuccess stores the result in mIndividualInfo, and clicks and cover changes wait for
 * that field. checkMsg sets the adapter's message red point from the unread chat count or, when
 * that count is zero, from RedPointUtil. Crossing a fixed scroll threshold posts
 * IndividualScrollEvent, and an upload that finishes with jump page "home" opens a success dialog.
 */
package com.melreto.social.main.user.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.bean.IndividualInfo;
import com.melreto.social.bean.UserIndividualItemInfo;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.event.EaseMsgEvent;
import com.melreto.social.main.login.UserGetInfoUtil;
import com.melreto.social.main.user.UserIndividualCollectActivity;
import com.melreto.social.main.user.UserIndividualFollowUserListActivity;
import com.melreto.social.main.user.UserPersonalFansListActivity;
import com.melreto.social.main.user.UserProductActivity;
import com.melreto.social.main.user.UserReplaceCoverActivity;
import com.melreto.social.main.user.adapter.UserIndividualItemAdapter;
import com.melreto.social.main.user.api.UserFunctionType;
import com.melreto.social.main.user.event.IndividualModifyCoverEvent;
import com.melreto.social.main.user.event.IndividualScrollEvent;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.manager.IndividualCoverManager;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.messagebox.RedPointUtil;
import com.melreto.social.main.user.presenter.IndividualCenterPresenter;
import com.melreto.social.main.user.presenter.PersonalSheetProductsPresenter;
import com.melreto.social.main.user.userupload.view.UploadFinishJumpEvent;
import com.melreto.social.main.user.views.IIndividualCenterView;
import com.melreto.social.main.user.views.IndividualScrollView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.IndividualCoverUtil;
import com.melreto.social.utils.NestedScrollChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserIndividualCenterFragment extends UserBaseIndividualFragment implements IIndividualCenterView{
	
	
	@InjectView(id = R.id.rv_items)
	private RecyclerView mRvItems;
	@InjectView(id = R.id.iv_individual_head)
	private ImageView ivIndividualHead;
	@InjectView(id = R.id.tv_individual_name)
	private TextView tvIndividualName;
	@InjectView(id = R.id.tv_individual_hey_hou_id)
	private TextView tvMelretoId;
	@InjectView(id = R.id.individual_scroll)
	private IndividualScrollView mScroll;
	@InjectView(id = R.id.tv_personal_sheet_product_count)
	private TextView tvProductCount;
	@InjectView(id = R.id.tv_personal_sheet_collect_count)
	private TextView tvCollectCount;
	@InjectView(id = R.id.tv_personal_sheet_follow_count)
	private TextView tvFollowCount;
	@InjectView(id = R.id.tv_personal_sheet_fan_count)
	private TextView tvFansCount;
	
	@InjectView(id = R.id.iv_v)
	private ImageView ivAuth;
	@InjectView(id = R.id.rl_sheet_product)
	private RelativeLayout rlProduct;
	@InjectView(id = R.id.rl_sheet_follow)
	private RelativeLayout rlFollow;
	@InjectView(id = R.id.rl_sheet_collect)
	private RelativeLayout rlCollect;
	@InjectView(id = R.id.rl_sheet_fan)
	private RelativeLayout rlFan;
	@InjectView(id = R.id.iv_individual_sex)
	private ImageView ivSex;
	@InjectView(id = R.id.ll_individual)
	private LinearLayout ll_individual;

		
	private IndividualCenterPresenter mPresenter;
	private PersonalSheetProductsPresenter localProductPresenter;
	/**
	 * Set by initData from the local draft query: the list size, or 0 when the query fails or
	 * returns null or an empty list.
	 */
	private int draftCount = 0;
	
	private UserIndividualItemAdapter mAdapter;
	
	/**
	 * Last profile received from the presenter. It stays null until the first successful basic
	 * info load, and while it is null, taps and cover events are ignored.
	 */
	private IndividualInfo mIndividualInfo;
	
	/**
	 * Threshold for scrollY: at or below it showing becomes false, above it showing becomes true.
	 */
	private int scrollValue=135;
	/**
	 * Last state posted in an IndividualScrollEvent. It starts true, so the first scroll at or
	 * below the threshold posts false.
	 */
	private boolean showing=true;
	public static UserIndividualCenterFragment newInstance(){
		
		return new UserIndividualCenterFragment();
	}

	@Override
	protected int getLayoutId() {
		// Subscribes when the layout is requested, and onDestroyView holds the matching
		// unregister, so bus events are handled between these two calls.
		EventBus.getDefault().register(this);
		return R.layout.fragment_user_individual_center;
	}

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
		EventBus.getDefault().unregister(this);
		IndividualCoverManager.newInstance().clear();

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onIndividualModifyCoverEvent(IndividualModifyCoverEvent event) {
		changeCover(event.getCover());
	}



	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMsgEvent(EaseMsgEvent event){
		checkMsg();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginSuccessEvent(LoginSuccessEvent event){
		initData();
	}

	/**
	 * Does nothing until a profile has loaded. An identical non-empty cover is skipped; otherwise
	 * the new value is stored and passed to execute. A change from "a" to "b", or from empty to
	 * "b", is applied once, while "b" to "b" does nothing.
	 */
	private void changeCover(String newCover){
		if (mIndividualInfo != null){
			String cover = mIndividualInfo.getCover();
			if (!TextUtils.isEmpty(cover)){
				if (cover.equals(newCover)){
					return;
				}
				mIndividualInfo.setCover(newCover);
				execute(newCover);
			}else {
				mIndividualInfo.setCover(newCover);
				execute(newCover);
			}
		}
	}
	@Override
	protected void init() {
		mAdapter = new UserIndividualItemAdapter(getActivity());
		mRvItems.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRvItems.setHasFixedSize(true);
		mRvItems.setNestedScrollingEnabled(false);
		mRvItems.setAdapter(mAdapter);
		initItems();
		initEvents();
		initVideo();

		
	}
	@Override
	protected void processClick(View view) {
		// Taps are dropped until onBasicInfoSuccess has stored a profile.
		if (mIndividualInfo == null){
			return;
		}
		switch (view.getId()) {
		case R.id.iv_individual_head:
			EventReport.reportEvent("me.head.click",
					BaseMainApp.getInstance().uid);
			ActivityUtils.startPersonalMain(getActivity(),BaseMainApp.getInstance().uid);
			break;
		case R.id.rl_sheet_product:
			EventReport.reportEvent("me.work.click",
					BaseMainApp.getInstance().uid);
			PageEventReport.reportClickEvent(800000008);
			startActivity(new Intent(mContext,UserProductActivity.class));
			break;
		case R.id.rl_sheet_follow:
			EventReport.reportEvent("me.follow.click",
					BaseMainApp.getInstance().uid);
			PageEventReport.reportClickEvent(800000010);
			UserIndividualFollowUserListActivity.startActivity(mContext,BaseMainApp.getInstance().uid);
			break;
		case R.id.rl_sheet_collect:
			EventReport.reportEvent("me.fav.click",
					BaseMainApp.getInstance().uid);
			PageEventReport.reportClickEvent(800000009);
			UserIndividualCollectActivity.startActivity(mContext,BaseMainApp.getInstance().uid);
			break;
		case R.id.rl_sheet_fan:
			EventReport.reportEvent("me.fans.click",
					BaseMainApp.getInstance().uid);
			PageEventReport.reportClickEvent(800000011);
			UserPersonalFansListActivity.startActivity(mContext,BaseMainApp.getInstance().uid);
			break;
		// Tapping the header area offers the cover replacement choice.
		case  R.id.ll_individual:
			replaceCover();
			break;

		default:
			break;
		}

	}

	private void replaceCover(){
		// The selected position is not checked, so any chosen item opens the cover replacement
		// screen.
		CommonSelectDialog.show(mContext, -1, new CommonSelectDialog.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				UserReplaceCoverActivity.startActivity(mContext);
			}
		},getAppString(R.string.individual_replace_cover_tip));
	}
	
	private void initEvents() {
		ivIndividualHead.setOnClickListener(this);
		rlProduct.setOnClickListener(this);
		rlFollow.setOnClickListener(this);
		rlCollect.setOnClickListener(this);
		rlFan.setOnClickListener(this);
		ll_individual.setOnClickListener(this);
		// Posts only when scrollY crosses scrollValue. Starting with showing true, positions 0,
		// 100, 200, 50 post false at 0, nothing at 100, true at 200 and false at 50.
		mScroll.setOnScrollChangeListener(new NestedScrollChangeListener() {
			
			@Override
			protected void update(NestedScrollView view, int scrollX,
					int scrollY, int oldScrollX, int oldScrollY) {
				DebugTool.warn("individualCenter", "scrollY:" + scrollY);
				if (scrollY<=scrollValue) {
					if (!showing) {
						return;
					}
					showing = false;
					IndividualScrollEvent event=new IndividualScrollEvent(showing);
					EventBus.getDefault().post(event);
				}else {
					if (showing) {
						return;
					}
					showing = true;
					IndividualScrollEvent event=new IndividualScrollEvent(showing);
					EventBus.getDefault().post(event);
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Pairs the localized names with this fixed type order by index. R.array.individual_items must
	 * list its names in the same order and hold at most nine entries, or itemTypes[i] goes out of
	 * bounds. Each item's icon comes from its type.
	 */
	private void initItems() {
		String[] itemNames = mResources.getStringArray(R.array.individual_items);
		UserFunctionType []itemTypes={UserFunctionType.PERFORMANCE,
									  UserFunctionType.MESSAGE,UserFunctionType.ORDER,
									  UserFunctionType.WALLET,UserFunctionType.ADDRESS,
									   UserFunctionType.UPLOAD_MV,UserFunctionType.UPLOAD_PRODUCTION,
									  UserFunctionType.PLAY_CACHE,
									  UserFunctionType.SETTING};
		List<UserIndividualItemInfo> items = new ArrayList<>();
		for (int i=0 ; i<itemNames.length ; i++){
			UserIndividualItemInfo item = new UserIndividualItemInfo();
			item.setItemType(itemTypes[i]);
			item.setItemName(itemNames[i]);
			item.setItemRid(itemTypes[i].getImgRes());
			items.add(item);
		}
		mAdapter.setData(items);
	}
	
	/**
	 * Runs on every resume and on LoginSuccessEvent. The presenter is created even when logged
	 * out, but nothing is loaded then. The basic info request is chained after the draft query, so
	 * draftCount is set first, and a failed draft query still triggers the request.
	 */
	private void initData(){
		if (mPresenter == null) {
			mPresenter = new IndividualCenterPresenter();
		}
		if (!BaseMainApp.getInstance().isLogin) {
			return;
		}
		getLocalPresenter().getLocalDraft(BaseMainApp.getInstance().uid, new PersonalDaoImpl.PersonalTask<List<UserPeronalProductionInfo.MediaInfoBean>>() {
			@Override
			public void success(List<UserPeronalProductionInfo.MediaInfoBean> data) {
				draftCount = 0;
				if (data != null && data.size() > 0){
					draftCount = data.size();
				}
				mPresenter.getBasicInfo();
			}
			@Override
			public void fail() {
				draftCount = 0;
				mPresenter.getBasicInfo();
			}
		});
		// Runs at once, without waiting for the draft query callback.
		checkMsg();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshes the red point each time the tab becomes visible to the user.
		if (isVisibleToUser) {
			checkMsg();
		}
	}

	private void checkMsg() {
		// An unread single count above zero turns the point on without asking RedPointUtil. Only a
		// zero count leads to the asynchronous status lookup, and its answer can also turn the
		// point off.
		if (EasemobHelper.getInstance().getUnReadSingleCount() > 0){
			// The tab's first visible hint comes before its view, and with it the adapter, exists.
			if (mAdapter != null)
				mAdapter.updateMsg(true);
		}
		else {
			RedPointUtil.getInstance().getPointStatusfinal(new RedPointUtil.OnGetPointStatusTask() {
				@Override
				public void onGetPointStatus(boolean hasNewMsg) {
					if (mAdapter != null)
						mAdapter.updateMsg(hasNewMsg);
				}
			});
		}
		
	}
	
	/**
	 * Lazily created. It shares the field with initData, so whichever runs first creates the one
	 * instance.
	 */
	@Override
	protected BasePresenter getPresenter() {
		if (mPresenter==null) {
			mPresenter=new IndividualCenterPresenter();
		}
		return mPresenter;
	}
	
	private PersonalSheetProductsPresenter getLocalPresenter(){
		if (localProductPresenter == null){
			localProductPresenter = new PersonalSheetProductsPresenter();
		}
		return localProductPresenter;
	}
	/**
	 * A null result keeps the previous profile and screen. The cover goes through execute only
	 * when it is non-empty.
	 */
	@Override
	public void onBasicInfoSuccess(IndividualInfo info) {
		if (info == null){
			return;
		}
		mIndividualInfo = info;
		GlideImgManager.loadImage(getActivity(), mIndividualInfo.getAvatar(), ivIndividualHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
		ivAuth.setVisibility(mIndividualInfo.isAuth()?View.VISIBLE:View.GONE);
		PersonalSheetHelper.newInstance().initBigGender(ivSex, mIndividualInfo.getGender());
		tvIndividualName.setText(mIndividualInfo.getNickname());
		// Fills the id format string with the profile uid.
		tvMelretoId.setText(String.format(getAppString(R.string.home_page_melreto_id_format), mIndividualInfo.getUid()));
		tvProductCount.setText(String.valueOf(mIndividualInfo.getMediaNums()));
		tvCollectCount.setText(String.valueOf(mIndividualInfo.getFavNums()));
		tvFollowCount.setText(String.valueOf(mIndividualInfo.getFollowNum()));
		tvFansCount.setText(String.valueOf(mIndividualInfo.getFansNum()));
		if (!TextUtils.isEmpty(mIndividualInfo.getCover())){
			execute(mIndividualInfo.getCover());
		}
	}
	/**
	 * Failures are ignored, so the last loaded profile stays on screen.
	 */
	@Override
	public void onBasicInfoFail(int code, String msg) {
	}

	@Override
	public void onPause() {
		super.onPause();
		changeVideoState(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugTool.warn("IndividualSheet","center onRsume");
		// Restores the cover background from the cached profile before initData fetches fresh
		// data, so the last cover shows without waiting for the request.
		if (mIndividualInfo != null && !TextUtils.isEmpty(mIndividualInfo.getCover())){
			mVideoBg.setVisibility(View.VISIBLE);
			mVideoBg.setBackgroundResource(IndividualCoverUtil.getCover(mIndividualInfo.getCover()));
		}
		initData();
		UserGetInfoUtil.getInstance().getUserInfo(mContext);
	}

	/**
	 * Without a thread mode, EventBus delivers on the posting thread. The dialog is then shown
	 * through SingleHandler after 200 ms, and only for jump page "home".
	 */
	@Subscribe
	public void onUploadSucceed(UploadFinishJumpEvent uploadFinishJumpEvent){
		if (TextUtils.equals(uploadFinishJumpEvent.getJumPage(),"home") ){
			SingleHandler.getsInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					showUploadSucceesDialog();
				}
			},200);
		}
	}

	public void showUploadSucceesDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.dialog_upload_succeed).create();
		dialog.setCanceledOnTouchOutside(false);
		// The back key can close the dialog but an outside touch cannot. The only other way out is
		// tv_left.
		dialog.setCancelable(true);
		dialog.show();
		View rootView = View.inflate(mContext, R.layout.dialog_upload_succeed, null);
		TextView tvLeft = (TextView) rootView.findViewById(R.id.tv_left);
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The layout is set after show() because AlertDialog installs its own content when first
		// shown, which would replace a view set earlier.
		dialog.setContentView(rootView);
	}


}
