/*
 * Inflates the search header layout and shows hot keywords as tags in a FlowTagLayout, passing a
 * tapped keyword's text to an OnHotWordClickListener. setHotKeyword refills the shared mHotKeyword
 * list and notifies the anonymous BaseAdapter, which reads the same list for its count and tag
 * text. setHotKeywordList registers the click listener.
 */
package com.melreto.social.main.ticket.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.customview.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

/**
* 描述：演出搜索 - 热词搜索
*/
public class HotWordSearchView extends RelativeLayout {
	
	private Context mContext;
	public interface OnHotWordClickListener{
		public void onHotwordClicked(String name);
	}
	
	@InjectView(id = R.id.flow_tag_layout)
	private FlowTagLayout mFlowTagLayout;
	private OnHotWordClickListener mListener;
	
	public HotWordSearchView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	
	public HotWordSearchView(Context context){
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_performance_search_header, null);
		this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		// Injection runs after addView so that mFlowTagLayout can be found among the inflated
		// children before setAdapter uses it.
		ViewAnotationUtil.autoInjectAllField(this, this);
		
		// mAdapter and mHotKeyword are field initializers, and Java runs these right after
		// super(), so both exist here even though they are declared further down.
		mFlowTagLayout.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mFlowTagLayout.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
			
			@Override
			public void onItemClick(FlowTagLayout parent, View view, int position) {
				if (mListener != null) {
					// The position indexes mHotKeyword directly; taps made while no listener is
					// set are ignored.
					mListener.onHotwordClicked( mHotKeyword.get(position) );
				}
			}
		});
	}
	
	/** serach hotkey  ********/
	private List<String> mHotKeyword = new ArrayList<String>();
	
	public void setHotKeywordList(OnHotWordClickListener listener) {
		mListener = listener;
	}
	
	public void setHotKeyword(List<String> hotKeyWord) {
		// The list is cleared and then copied, so no earlier keyword remains; a null argument
		// throws at addAll.
		mHotKeyword.clear();
		mHotKeyword.addAll(hotKeyWord);
		mAdapter.notifyDataSetChanged();
	}
	
	BaseAdapter mAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Tag views are inflated without a parent and reused whenever the FlowTagLayout
				// passes one back.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_word_layout, null);
			}
			TextView tvHotName = (TextView) convertView.findViewById(R.id.tv_name);
			
			tvHotName.setText(mHotKeyword.get(position));
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			// Clicks are resolved through the position and mHotKeyword, not through getItemId or
			// getItem.
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return mHotKeyword.size();
		}
	};
}
