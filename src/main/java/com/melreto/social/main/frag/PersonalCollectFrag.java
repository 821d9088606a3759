/*
 * Shows a user's favourite videos in a two-column staggered grid, but only when the profile being
 * viewed belongs to the logged-in user. Each resume checks the stored uid against the userId
 * argument. On a match it requests the favourites with uid and token; otherwise it shows the empty
 * layout. VideoTask passes the list to initViewData, which replaces the data and builds a new
 * adapter with two click listeners that both open the video detail screen. There is no paging.
 */
package com.melreto.social.main.frag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.MyRecycleAdapter;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoInfo;
import com.melreto.social.customview.MyPuLLupRecycleView;
import com.melreto.social.customview.videocustoms.MyStaggeredGridLayoutManager;
import com.melreto.social.main.social.PersonalHomePageActivity;
import com.melreto.social.main.social.VideoDetailActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.loopj.android.http.RequestParams;

public class PersonalCollectFrag extends Fragment {
	private View view;
	// 自定义的RecycleView
	private MyPuLLupRecycleView myRecycleView;
	private RelativeLayout layoutEmpty;

	/**
	 * Set in onAttach, which runs before onCreateView. It serves as the context for the layout
	 * manager, the requests and the intents.
	 */
	private PersonalHomePageActivity activity;
	private MyRecycleAdapter adapter;
	private CustomGroup<VideoInfo> list;
	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_personal_page_video, container, false);
		initView();
		return view;
	}

	private void initView() {
		// Identifies the profile being shown; it is compared with the logged-in uid on each
		// resume.
		userId = getArguments().getString("userId");
		myRecycleView = (MyPuLLupRecycleView) view.findViewById(R.id.my_recycle_view);
		layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
		// param0: 如果为true,则可以提高RecycleView的性能。
		myRecycleView.setHasFixedSize(false);
		// Staggered--“交错”
		MyStaggeredGridLayoutManager mStaggeredGridLayoutManager = new MyStaggeredGridLayoutManager(activity, 2, StaggeredGridLayoutManager.VERTICAL);
		myRecycleView.setLayoutManager(mStaggeredGridLayoutManager);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The stored uid must be non-null for this comparison; any other user's profile hides the
		// grid.
		if (BaseMainApp.getInstance().uid.equals(userId)) {
			myRecycleView.setVisibility(View.VISIBLE);
			layoutEmpty.setVisibility(View.GONE);
			// Requested on every resume, so returning from a detail screen fetches the favourites
			// again.
			httpPost(2);
		} else {
			myRecycleView.setVisibility(View.GONE);
			layoutEmpty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (PersonalHomePageActivity) activity;
	}

	private void httpPost(int flag) {
		String relativeUrl;
		RequestParams params = new RequestParams();

		if (flag == 2) {
			relativeUrl = "share/get_my_favorites";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			// Requests run on the host activity's context; the response reaches VideoTask.
			ConnectUtil.getRequest(activity, relativeUrl, params, new VideoTask(activity, 1, VideoInfo.class));
		}
	}

	private void initViewData(CustomGroup<VideoInfo> currentData, int end) {
		// The empty layout is used only when nothing has loaded yet. A later empty result still
		// takes the else branch and shows an empty grid.
		if (currentData.isEmpty() && list == null) {
			layoutEmpty.setVisibility(View.VISIBLE);
		} else {
			layoutEmpty.setVisibility(View.GONE);
			// Each response replaces the list and installs a fresh adapter and listeners instead
			// of appending.
			list = currentData;
			adapter = new MyRecycleAdapter(1, getActivity(), list);
			myRecycleView.setAdapter(adapter);
			adapter.setOnItemClickListener(new MyRecycleAdapter.OnRecyclerViewItemClickListener() {
				@Override
				public void onClick(View view, final VideoInfo itemData) {
					Intent intent = new Intent(activity, VideoDetailActivity.class);
					intent.putExtra("id", itemData.getId());
					startActivity(intent);
				}
			});
			adapter.setOnPriaseClickListener(new MyRecycleAdapter.OnPriaseClickListener() {
				@Override
				public void onPriaseClick(int position) {
					// The position indexes list, which is the same object the adapter was built
					// on.
					VideoInfo itemData = list.get(position);
					Intent intent = new Intent(activity, VideoDetailActivity.class);
					intent.putExtra("id", itemData.getId());
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Overrides only the list callback, so errors are handled just by the base AsyncCallBack.
	 */
	private class VideoTask extends AsyncCallBack<VideoInfo> {

		public VideoTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultListCallBack(TaskResult<CustomGroup<VideoInfo>> result) {
			super.resultListCallBack(result);
			initViewData(result.getData(), result.getEnd());
		}
	}
}
