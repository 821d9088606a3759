/*
 * Lists live-room layout formats in a vertical RecyclerView and lets the user tick one. When the
 * header's right-hand text is pressed, it shows the ticked title in a toast. initDatas connects
 * the adapter to the shared formats group and fills it with three locally built entries. The
 * adapter's row click writes selectedPos, which both row binding and the confirm handler read.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LiveFormat;
import com.melreto.social.utils.ToastTool;

public class UserLiveFormatSelectActivity extends BaseTempleteActivity{
	
	private RecyclerView rvLiveFormats;
	/**
	 * Backing list handed to the adapter by reference, so refresh adds entries here and then only
	 * notifies the adapter.
	 */
	private CustomGroup<LiveFormat> formats = new CustomGroup<LiveFormat>();
	private LiveFormatAdapter mAdapter;
	/**
	 * Adapter position of the ticked row; -1 means nothing is ticked, and the confirm handler
	 * ignores presses while it stays -1.
	 */
	private int selectedPos = -1;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_live_format_select;
	}
	
	@Override
	public void initViews() {
		rvLiveFormats = (RecyclerView) getViewById(R.id.rv_live_formats);

		setBack();
		setHeadTitle(R.string.to_live_format_select_title);
		setRightText(R.string.to_live_format_confirm);
	}
	
	@Override
	public void initEvents() {
		
	}
	
	@Override
	public void initDatas() {
		mAdapter = new LiveFormatAdapter(this, formats, R.layout.item_live_format_select);
		rvLiveFormats.setLayoutManager(new LinearLayoutManager(this));
		rvLiveFormats.setAdapter(mAdapter);
		
		refresh();
	}
	
	private void refresh() {
		// Each call appends three entries with titles numbered 1, 2 and 3; nothing is cleared
		// first.
		for (int i=0; i<3; i++) {
			LiveFormat liveFormat = new LiveFormat();
			liveFormat.setTitle("版式"+(i + 1));
			formats.add(liveFormat);
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onHeadRightClick() {
		if (selectedPos != -1) {
			ToastTool.showShort(BaseApplication.m_appContext, "您选择了:" + formats.get(selectedPos).getTitle());
		}
	}
	
	@Override
	public void processClick(View v) {
		
	}
	
	class LiveFormatAdapter extends CommRecyclerViewAdapter<LiveFormat> {

		public LiveFormatAdapter(Context context, CustomGroup<LiveFormat> data, int itemLayoutId) {
			super(context, data, itemLayoutId);
		}

		@Override
		public void convert(final CommRecyclerViewHolder holder, LiveFormat data) {
			holder.setText(R.id.tv_format_title, data.getTitle());
			
			int position = holder.getLayoutPosition();
			// Binding compares the row's position with selectedPos, so only one row shows the
			// selected icon at a time.
			holder.setImageResource(R.id.iv_select, position == selectedPos ? R.mipmap.icon_xuanhzong : R.mipmap.icon_weixuanzhong);
			holder.setOnClickListener(R.id.iv_select, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedPos = holder.getLayoutPosition();
					// A full refresh rebinds every row, which clears the icon on the previously
					// ticked one.
					notifyDataSetChanged();
				}
			});
		}
	}
}
