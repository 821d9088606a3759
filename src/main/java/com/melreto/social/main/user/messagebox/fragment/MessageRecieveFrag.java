/*
 * Shows one paged list of comment messages, either the received list or the sent list, chosen by
 * the fragment argument, with pull-to-refresh and load-more. A refresh asks the presenter for
 * offset 0 with page size `limit`, and a load-more asks from the current list size. The presenter
 * answers through the `RecieveMessageView` callbacks. A refresh success replaces the shared
 * `list`, re-enables load-more and updates the empty layouts, while a load-more success appends to
 * the list. Item clicks open the reply screen, the user's profile, or a detail screen picked by
 * media type. `mPresenter` must already have been created through `getPresenter` when
 * `autoRefresh` starts the first request.
 */
package com.melreto.social.main.user.messagebox.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.images.ImageBrowseActivity;
import com.melreto.social.main.user.messagebox.CommentReplyActivity;
import com.melreto.social.main.user.messagebox.adapter.RecieveAdapter;
import com.melreto.social.main.user.messagebox.bean.RecieveMessageInfo;
import com.melreto.social.main.user.messagebox.presenter.RecieveMessagePresenter;
import com.melreto.social.main.user.messagebox.view.RecieveMessageView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;

/**
 * 消息界面  接受消息fragment
 */
public class MessageRecieveFrag extends BaseFragmentEx implements RecieveMessageView {
	/**
	 * Argument key read in initView; only the value MESSAGE_RECIEVE selects the received list, and
	 * any other value, including MESSAGE_SEND or a missing key (getInt then returns 0), selects
	 * the sent list.
	 */
	public static final String MESSAGE_FROM = "messageFrom";
	public static final int MESSAGE_RECIEVE = 1;
	public static final int MESSAGE_SEND = 2;

	/**
	 * Fixed once in initView; it picks which request is made, the adapter mode, which empty layout
	 * shows and the flag passed to the reply screen.
	 */
	private boolean isRecieve;

	private View layoutReceiveEmpty;
	private View layoutSendEmpty;

	private RecieveMessagePresenter mPresenter;
	private PtrClassicFrameLayout mFrameLayout;
	private RecyclerView recyclerMessage;
	/**
	 * The same instance is handed to the adapter and changed in place, so notifying withHF shows
	 * the new contents; its size is also the offset for load-more.
	 */
	private CustomGroup<RecieveMessageInfo> list = new CustomGroup<>(); // 总列表集合
	private RecyclerAdapterWithHF withHF;
	/**
	 * Root view kept from onCreateView so initView can look up child views.
	 */
	private View view;

	private int limit = 10;// 每页面数量

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_message_reciver, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	private void initView() {
		// Requires an arguments bundle to have been set, otherwise getArguments() is null here.
		isRecieve = getArguments().getInt(MESSAGE_FROM) == MESSAGE_RECIEVE;
		layoutReceiveEmpty = view.findViewById(R.id.layout_receive_empty);
		layoutSendEmpty = view.findViewById(R.id.layout_send_empty);

		mFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_container);
		recyclerMessage = (RecyclerView) view.findViewById(R.id.recycler_message);
		recyclerMessage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		// The adapter is wrapped for header/footer support, so change notifications go to withHF
		// rather than to adapter.
		final RecieveAdapter adapter = new RecieveAdapter(mContext, list, isRecieve);
		withHF = new RecyclerAdapterWithHF(adapter);
		recyclerMessage.setAdapter(withHF);

		mFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh always restarts at offset 0; the success callback clears the list
				// before adding the page.
				if (isRecieve) {
					mPresenter.getRecieveMessage(0, limit);
				} else {
					mPresenter.getSendMessage(0, limit);
				}
			}
		});
		mFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				if (isRecieve) {
					// Offset equals the number of items already held, e.g. after two pages of 10
					// the next request is start 20, limit 10.
					mPresenter.getRecieveMessage(list.size(), limit);
				} else {
					mPresenter.getSendMessage(list.size(), limit);
				}
			}
		});

		// Starts the first load through the refresh handler, so it has to come after
		// setPtrHandler.
		mFrameLayout.autoRefresh();

		adapter.setOnCommentItemClickListener(new RecieveAdapter.OnCommentItemClickListener() {

			@Override
			public void onItemClick(RecieveMessageInfo info) {
				CommentReplyActivity.startActivity(mContext, info, isRecieve);
			}

			@Override
			public void onItemTopHeadClick(RecieveMessageInfo info) {
				ActivityUtils.startPersonalSheet(mContext, info.getUserId() + "");
			}

			// Media type codes 3, 1, 4, 5 and 6 each open a different detail screen with the
			// item's objectId; any other code does nothing.
			@Override
			public void onItemMediaClick(RecieveMessageInfo info) {
				// 根据媒体类型打开对应详情页
				if (info.getMediaType() == 3) {
					ImageBrowseActivity.startActivity(mContext, info.getObjectId());
				} else if (info.getMediaType() == 1) {
					ActivityUtils.startVideoDetailsActivity(mContext, info.getObjectId());
				} else if (info.getMediaType() == 4) {
					ActivityUtils.startTidalpatDetailActivity(mContext, info.getObjectId());
				} else if (info.getMediaType() == 5) {
					ActivityUtils.startInformationDetail(mContext, info.getObjectId());
				} else if (info.getMediaType() == 6) {
					// Casts the context to Activity, so the fragment must be attached to an
					// Activity context.
					ActivityUtils.startRapMusicPlay((Activity) mContext, info.getObjectId(), "", "", "");
				}
			}

		});
	}

	@Override
	protected BasePresenter getPresenter() {
		// Created lazily once; later calls return the same presenter that the refresh and
		// load-more handlers use.
		if (null == mPresenter) {
			mPresenter = new RecieveMessagePresenter();
		}
		return mPresenter;
	}

	@Override
	public void onGetRecieveMessageSuccess(CustomGroup<RecieveMessageInfo> infos) {
		// Clearing first makes a refresh replace the list instead of appending; load-more is
		// switched back on because a fresh first page has been loaded.
		list.clear();
		list.addAll(infos);
		withHF.notifyDataSetChanged();
		mFrameLayout.refreshComplete();
		mFrameLayout.setLoadMoreEnable(true);
		initEmptyStatus();
	}

	@Override
	public void onGetRecieveMessageFail(int code, String msg) {
		// On failure the existing list and empty layouts are left unchanged; only the refresh
		// indicator is stopped.
		ToastTool.showShort(mContext, msg);
		mFrameLayout.refreshComplete();
	}

	@Override
	public void onGetRecieveMessageMoreSuccess(CustomGroup<RecieveMessageInfo> infos) {
		list.addAll(infos);
		withHF.notifyDataSetChanged();
		// An empty page turns load-more off, e.g. 0 returned items disables it; a short but
		// non-empty page keeps it on until a later request comes back empty.
		mFrameLayout.setLoadMoreEnable(infos.size() > 0);
		mFrameLayout.loadMoreComplete(true);
	}

	@Override
	public void onGetRecieveMessageMoreFail(int code, String msg) {
		ToastTool.showShort(mContext, msg);
		mFrameLayout.loadMoreComplete(true);
	}

	/**
	 * Same handling as the received-list refresh, for the sent list.
	 */
	@Override
	public void onGetSendMessageSuccess(CustomGroup<RecieveMessageInfo> infos) {
		list.clear();
		list.addAll(infos);
		withHF.notifyDataSetChanged();
		mFrameLayout.refreshComplete();
		mFrameLayout.setLoadMoreEnable(true);
		initEmptyStatus();
	}

	@Override
	public void onGetSendMessageFail(int code, String msg) {
		ToastTool.showShort(mContext, msg);
		mFrameLayout.refreshComplete();

	}

	@Override
	public void onGetSendMessageMoreSuccess(CustomGroup<RecieveMessageInfo> infos) {
		list.addAll(infos);
		withHF.notifyDataSetChanged();
		mFrameLayout.setLoadMoreEnable(infos.size() > 0);
		mFrameLayout.loadMoreComplete(true);
	}

	@Override
	public void onGetSendMessageMoreFail(int code, String msg) {
		ToastTool.showShort(mContext, msg);
		mFrameLayout.loadMoreComplete(true);
	}

	/**
	 * 加载空状态判断
	 */
	private void initEmptyStatus() {
		// Any items hide both empty layouts; with none, only the layout matching the current mode
		// is shown.
		if (null != list && list.size() != 0) {
			layoutReceiveEmpty.setVisibility(View.GONE);
			layoutSendEmpty.setVisibility(View.GONE);
			return;
		}
		if (isRecieve) {
			layoutReceiveEmpty.setVisibility(View.VISIBLE);
			layoutSendEmpty.setVisibility(View.GONE);
		} else {
			layoutReceiveEmpty.setVisibility(View.GONE);
			layoutSendEmpty.setVisibility(View.VISIBLE);
		}
	}
}
