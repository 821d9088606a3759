/*
 * Shows the videos a given user has shared in a two-column staggered grid, loaded four at a time.
 * initView registers this fragment as the grid's load-more listener and requests the first page
 * for the userId argument. When the grid calls onLoadMore, the start offset moves forward by the
 * last page size and the next page is requested. VideoTask passes each page to initViewData. That
 * method fills or extends the shared list, builds the adapter once and only notifies it for later
 * pages.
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

public class PersonalPageVideoFrag extends Fragment implements MyPuLLupRecycleView.LoadingData {
	private View view;
	// 自定义的RecycleView
	private MyPuLLupRecycleView myRecycleView;
	private RelativeLayout layoutEmpty;

	private PersonalHomePageActivity activity;
	/**
	 * Size of the last page received; onLoadMore adds it to begin.
	 */
	private int currentLength;
	private int begin = 0;
	/**
	 * Page size sent with each request.
	 */
	private int limit = 4;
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
		userId = getArguments().getString("userId");
		myRecycleView = (MyPuLLupRecycleView) view.findViewById(R.id.my_recycle_view);
		layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
		// param0: 如果为true,则可以提高RecycleView的性能。
		myRecycleView.setHasFixedSize(false);
		// Staggered--“交错”
		MyStaggeredGridLayoutManager mStaggeredGridLayoutManager = new MyStaggeredGridLayoutManager(activity, 2, StaggeredGridLayoutManager.VERTICAL);
		myRecycleView.setLayoutManager(mStaggeredGridLayoutManager);
		// Lets the custom grid call onLoadMore when the user pulls up.
		myRecycleView.setLoadingData(this);

		// The first page is requested here, so once per created view rather than per resume.
		httpPost(2);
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
			relativeUrl = "share/get_user_share_list";
			// Sends the viewed profile's userId, not the logged-in uid, and no token.
			params.put("uid", userId);
			params.put("start", begin);
			params.put("limit", limit);
			ConnectUtil.getRequest(activity, relativeUrl, params, new VideoTask(activity, 1, VideoInfo.class));
		}
	}

	@Override
	public void onLoadMore() {
		// With begin 0 and a first page of 4 videos, the next request starts at 4. After an empty
		// page currentLength is 0, so the same offset is asked for again.
		begin += currentLength;
		httpPost(2);
	}

	private void initViewData(CustomGroup<VideoInfo> currentData, int end) {
		// The empty layout appears only for a first page that is empty before any list exists.
		if (begin == 0 && currentData.isEmpty() && list == null) {
			currentLength = 0;
			layoutEmpty.setVisibility(View.VISIBLE);
		} else {
			layoutEmpty.setVisibility(View.GONE);
			// At offset 0 any old rows are cleared in place, so the adapter keeps its list object.
			if (begin < 1) {
				if (list != null) {
					list.clear();
				}
			}
			currentLength = currentData.size();
			if (list == null) {
				// The first page's object becomes the list itself; later pages are appended into
				// it.
				list = currentData;
			} else {
				list.addAll(currentData);
			}
			// The adapter and both listeners are created once; later pages only notify the
			// adapter.
			if (adapter == null) {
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
						// The position indexes list, which the adapter shares, so appended pages
						// resolve correctly.
						VideoInfo itemData = list.get(position);
						Intent intent = new Intent(activity, VideoDetailActivity.class);
						intent.putExtra("id", itemData.getId());
						startActivity(intent);
					}
				});
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Handles only list success; errors fall to the base AsyncCallBack, and begin stays advanced.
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
