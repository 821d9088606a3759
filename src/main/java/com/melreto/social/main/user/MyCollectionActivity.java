/*
 * Shows the signed-in user's favorited shows in a swipe list and lets them remove one. Each resume
 * fetches the favorites with uid and token. The result comes back through CollectTask to
 * initViewData, which fills or refreshes the shared list and its adapter. Tapping a row whose
 * status is 0 opens ShowDetailActivity with that item's id. Tapping a row's swipe-revealed right
 * panel stores the item's id in currentId and posts a remove request; after it succeeds the
 * favorites are fetched again.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.SwipeListView;
import com.melreto.social.main.ticket.ShowDetailActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	private Context context;
	private SwipeListView lvCollection;
	private CommAdapter<ShowDetailInfo> adapter;
	private RelativeLayout layoutEmpty;
	/**
	 * Labels from R.array.collection_status, indexed directly by each item's status in the row
	 * adapter.
	 */
	private String[] statusText;


	/**
	 * Backing data for both the adapter and the item click listener. The first result object
	 * becomes this list itself; later results are cleared into and copied into it.
	 */
	private CustomGroup<ShowDetailInfo> list;


	/**
	 * Set by the right-panel click just before httpPost(2) reads it as the "pid" of the item to
	 * remove.
	 */
	private String currentId;

	/**
	 * Nothing in this class changes begin, so it stays 0 and every result replaces the list
	 * instead of appending to it.
	 */
	private int begin = 0;

	private int limit = 10;
	/**
	 * Parallel to statusText and indexed by the same status: status 0 shows yellow, status 1 shows
	 * pink.
	 */
	private int[] color = {R.color.theme_yellow,R.color.theme_pink};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_collection);
		this.context = this;
		initView();
	}

	private void initView() {
		statusText = getResources().getStringArray(R.array.collection_status);
		setBack();
		setHeadTitle(R.string.my_collection_title);

		layoutEmpty = (RelativeLayout) findViewById(R.id.layout_empty);
		lvCollection = (SwipeListView) findViewById(R.id.lv_collect_list);
		lvCollection
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position maps straight into list because the adapter was built on
						// this same list object.
						ShowDetailInfo info = list.get(position);
						if(info.getStatus()==0){
							Intent intent = new Intent(context,ShowDetailActivity.class);
							intent.putExtra("id",info.getId());
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume means that returning from ShowDetailActivity reloads the
		// favorites.
		httpPost(1);
	}

	/**
	 * flag 1 fetches the favorites with a GET, and flag 2 posts a removal of currentId. Any other
	 * value sends nothing.
	 */
	private void httpPost(int flag) {
		RequestParams params = new RequestParams();
		String relativeUrl;
		if (flag == 1) {
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			relativeUrl = "favorite/get_my_favorite";
			ConnectUtil.getRequest(this, relativeUrl, params, new CollectTask(
					this, 1, ShowDetailInfo.class));
		} else if (flag == 2) {
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("pid", currentId);
			relativeUrl = "favorite/remove";
			ConnectUtil.postRequest(this, relativeUrl, params, new CollectTask(
					this, 3, ShowDetailInfo.class));
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	private void initViewData(int end, CustomGroup<ShowDetailInfo> datalist) {
		// The empty view appears only when nothing has been shown yet and the first result is
		// empty. If a list already exists and a refetch returns nothing, the else branch runs
		// instead: the list is cleared, stays empty, and layoutEmpty is hidden.
		if (begin == 0 && datalist.isEmpty() && list == null) {
			layoutEmpty.setVisibility(View.VISIBLE);
		} else {
			layoutEmpty.setVisibility(View.GONE);
			if (begin == 0 && list != null) {
				// Clearing before addAll makes a refetch replace the rows rather than duplicate
				// them.
				list.clear();
			}
			if (list == null) {
				// The adapter is bound to this exact object, so later clear and addAll calls
				// followed by notifyDataSetChanged are seen by the list view.
				list = datalist;
			} else {
				list.addAll(datalist);
			}
			if (adapter == null) {
				adapter = new CommAdapter<ShowDetailInfo>(this, list,
						R.layout.item_collection) {
					@Override
					public void convert(CommViewHolder holder,
							final ShowDetailInfo item) {
						int status = item.getStatus();
						TextView tvStatus = holder
								.getView(R.id.tv_show_status);
						RelativeLayout layoutRight = holder.getView(R.id.item_right);
						RelativeLayout layoutCollect = holder.getView(R.id.layout_collect);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT
						);
						lp.setMargins(DensityUtils.dp2px(context,10),0,DensityUtils.dp2px(context,10),0);
						layoutCollect.setLayoutParams(lp);
						layoutCollect.setPadding(	DensityUtils.dp2px(context,10),	DensityUtils.dp2px(context,10),	DensityUtils.dp2px(context,10),	DensityUtils.dp2px(context,10));

						LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
								lvCollection.getRightViewWidth(),LinearLayout.LayoutParams.MATCH_PARENT
						);
						layoutRight.setLayoutParams(lp2);
						layoutRight.setPadding(0,0,DensityUtils.dp2px(context,10),0);
						holder.setImageByUrl(R.id.img_show, item.getSmall(),
								BaseApplication.options);
						holder.setText(R.id.tv_show_name, item.getName());
						holder.setText(R.id.tv_show_time, BasicTool.formatHtml(
								context, getString(R.string.my_collection_time),
								item.getTime()));
						holder.setText(R.id.tv_show_place, BasicTool
								.formatHtml(context,
										getString(R.string.my_collection_place),
										item.getPlace()));
						holder.setText(R.id.tv_show_price, BasicTool
								.formatHtml(
										context,
										getString(R.string.my_collection_price),
										item.getPriceDesc()));
						// The item's status indexes both statusText and color.
						tvStatus.setText(statusText[status]);
						tvStatus.setTextColor(getResources().getColor(color[status]));
						layoutRight
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Because item is final, each row's click removes that
										// row's own item.
										currentId = item.getId();
										httpPost(2);
									}
								});
					}
				};
				lvCollection.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class CollectTask extends AsyncCallBack<ShowDetailInfo> {

		public CollectTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			// 如果是删除操作，删除成功后刷新列表数据
			httpPost(1);
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			ToastTool.showShort(MyCollectionActivity.this, R.string.error_unknown);
		}

		@Override
		protected void resultListCallBack(
				TaskResult<CustomGroup<ShowDetailInfo>> result) {
			super.resultListCallBack(result);
			CustomGroup<ShowDetailInfo> dataList = result.getData();
			// Passes 0 as end; initViewData does not read end.
			initViewData(0, dataList);
		}
	}
}
