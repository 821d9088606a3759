/*
 * Builds one row per attribute group in a condition-selection list, each row holding a title, a
 * single or multi label and a flow of tags. Every row gets a fresh tag adapter that shares the
 * same tags list of chosen ids, so selection state across all rows lives in that one list. When a
 * row's selection changes, its listener replaces that row's ids in the shared list and re-checks
 * the 15-id cap.
 */
package com.melreto.social.main.lbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.LbsSelectConditionInfo;
import com.melreto.social.customview.FlowTagLayout;

import java.util.List;

public class SelectAdapter extends BaseAdapter{

	// 常量
	private static final String TAG = "SelfdomDefineAdapter";

	// 变量
	private Context mContext = null;
	private List<LbsSelectConditionInfo.AttributeBean> mData;
	/**
	 * Caller-owned list of selected tag ids, mutated here in place and read by every child
	 * adapter, so the caller sees selections without any callback.
	 */
	private List<Integer> tags = null;
	
	
	public SelectAdapter(Context context, List<LbsSelectConditionInfo.AttributeBean> data,  List<Integer> tags) {

		mContext = context;
		mData = data;
		this.tags = tags;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView && tag
		final Holder holder;
		if (convertView == null) {

			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_lbs_selfdom_define, null);
			holder.layout = (FlowTagLayout) convertView.findViewById(R.id.ftl_love_lbs_selfdom);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_lbs_selfdom_define);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_select_type);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		// fill data
		holder.tvTitle.setText(mData.get(position).getValue());

		
		// A new tag adapter is built on every call because a recycled row may now show a different
		// group.
		final SelectAttrTagAdapter adapter = new SelectAttrTagAdapter(mContext, tags);
		if (mData.get(position).getSelectType() == 1) {
			holder.layout.setTagCheckedMode(1);
			holder.tvType.setText(R.string.lbs_tag_single);
			holder.tvType.setVisibility(View.VISIBLE);
		} else {
			holder.layout.setTagCheckedMode(2);
			holder.tvType.setText(R.string.lbs_tag_muti);
			holder.tvType.setVisibility(View.VISIBLE);
		}
		holder.layout.setAdapter(adapter);
		// Groups with key 1 pick their tag set by sex: 1 uses getTags1, 2 uses getTags2, and any
		// other value falls back to getTags.
		if (mData.get(position).getKey() == 1) {
			if (mData.get(position).getSex() == 1) {
				adapter.onlyAddAll(mData.get(position).getTags1());
			} else if (mData.get(position).getSex() == 2) {
				adapter.onlyAddAll(mData.get(position).getTags2());
			} else {
				adapter.onlyAddAll(mData.get(position).getTags());
			}
		} else {
			adapter.onlyAddAll(mData.get(position).getTags());
		}
		

		boolean isSelectMax = false;
		// The cap counts ids chosen in all rows, not just this one.
		if (tags.size() >= 15) {
			isSelectMax = true;
		}
		holder.layout.setIsSelectedMax(isSelectMax);
		
		
		holder.layout.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {

			
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {

				// first delete
				for (int i = 0; i < parent.getAdapter().getCount(); i++) {

					// Example: group tags 7, 8 and 9 with shared list [3,7]; selecting positions 1
					// and 2 first drops 7 to give [3], then adds 8 and 9 to give [3,8,9].
					LbsSelectConditionInfo.TagsBean tagsBean = (LbsSelectConditionInfo.TagsBean) parent.getAdapter().getItem(i);
					if (tags.contains(new Integer(tagsBean.getTagId()))) {
						
						// Boxing with new Integer selects the remove-by-value overload; a bare int
						// would remove by index.
						tags.remove(new Integer(tagsBean.getTagId()));

					}
				}

				// second add
				if (selectedList != null && selectedList.size() > 0) {
					for (int i : selectedList) {
						LbsSelectConditionInfo.TagsBean tagsBean = (LbsSelectConditionInfo.TagsBean) parent.getAdapter().getItem(i);
						tags.add(tagsBean.getTagId());
					}
					
					boolean isSelectMax = false;
					if (tags.size() >= 15) {
						isSelectMax = true;
					}
					holder.layout.setIsSelectedMax(isSelectMax);
				}
				
				
			}
		});	
		
		return convertView;
	}

	
	
	static class Holder {

		TextView tvTitle;
		TextView tvType;
		FlowTagLayout layout;
	}
	
	@Override
	public int getCount() {
		// A null data list yields zero rows.
		if (mData != null) {
			return mData.size();
		} else {
			return 0;
		}
	}

}
