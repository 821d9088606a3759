/*
 * The search screen: it sends a keyword search for performances once the user stops typing, and
 * switches between a history fragment and a results fragment. Each text change cancels any pending
 * message and schedules a new one 1.5 s later. When that message fires, begin is reset to 0 and
 * httpPost sends a GET request with the keyword and a limit of 100. Choosing a history entry fills
 * the box without triggering the watcher and searches at once. On a successful reply SearchTask
 * stores the results, records the keyword in history, and shows or refreshes the results fragment.
 */
package com.melreto.social.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.main.frag.SearchFrag;
import com.melreto.social.main.frag.SearchResultFrag;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

/**
 *
 * 功能描述:搜索界面
 *
 */
public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener,
		TextWatcher,SearchFrag.OnHistoryClickListener {
	private ImageView imgBack;// 返回按钮
	private TextView tvCancel;// 取消按钮
	private EditText etSearch;// 输入框
	private ImageView imgDel;// 删除按钮
	/**
	 * True while the history fragment is showing, false while the results fragment is showing.
	 */
	private boolean isFirstPage = true;// frag切换
	private SearchFrag searchFrag;// 第一个界面
	private SearchResultFrag searchResultFrag;// 搜索结果
	private String searchWord = "";// 搜索的字段
	/**
	 * limit is the number of results requested per call and begin is the offset. A new keyword
	 * always starts again at offset 0.
	 */
	private int limit = 100;
	private int begin = 0;
	public CustomGroup<ShowDetailInfo> list;// 搜索结果
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search);
		initView();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		etSearch = (EditText) findViewById(R.id.et_search);
		imgDel = (ImageView) findViewById(R.id.img_del);
		imgBack.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		imgDel.setOnClickListener(this);
		etSearch.addTextChangedListener(this);
		initFrag();
		// Only message 1 is ever sent, and whenever it arrives it starts a fresh search from the
		// first result.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				begin = 0;
				httpPost(1);
			}
		};
	}

	/**
	 * 搜索表演网络请求
	 */
	private void httpPost(int flag) {
		RequestParams params = new RequestParams();
		// Only flag 1 builds a request; any other value does nothing.
		if (flag == 1) {
			params.put("begin", begin);
			params.put("limit", limit);
			params.put("keyWord", searchWord);
			params.put("category", "");
			params.put("city", "");
			params.put("duration", "");
			params.put("place", "");
			String relativeUrl = "perform/search";
			// The reply is handled by SearchTask, which parses the items as ShowDetailInfo.
			ConnectUtil.getRequest(this, relativeUrl, params,
					new SearchTask(this, 1,ShowDetailInfo.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// 返回搜索首页
			if (!isFirstPage) {
				isFirstPage = true;
				changeFrag();
			}
			break;
		case R.id.img_del:
			// Clearing the text runs afterTextChanged with length 0, which hides this button and
			// returns to the history fragment.
			etSearch.setText("");
			break;
		case R.id.img_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty box cancels any pending search, so a late message cannot bring up results for
		// text that was deleted.
		if (s.length() == 0) {
			imgDel.setVisibility(View.GONE);
			handler.removeMessages(1);
			searchWord = "";
			if(!isFirstPage){
				isFirstPage = true;
				changeFrag();
			}
		} else {
			imgDel.setVisibility(View.VISIBLE);
			searchWord = s.toString();
			handler.removeMessages(1);
			handler.obtainMessage(1);
			// Debounce: typing "abc" quickly leaves only the message queued after "c", which fires
			// 1500 ms after that last keystroke.
			handler.sendEmptyMessageDelayed(1, 1500);
		}
	}

	/**
	 * 历史记录界面点击
	 */
	@Override
	public void onHistoryClick(String keyWord) {
		// The watcher is detached while the text is set, so setText does not queue a delayed
		// search on top of the immediate one below.
		etSearch.removeTextChangedListener(this);
		etSearch.setText(keyWord);
		etSearch.addTextChangedListener(this);
		searchWord = keyWord;
		imgDel.setVisibility(View.VISIBLE);
		httpPost(1);
	}

	/**
	 * 切换界面
	 */
	private void changeFrag() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Hiding searchResultFrag here relies on it already existing. isFirstPage only becomes
		// false after a first successful search, and that is when the fragment is added.
		if (isFirstPage) {
			transaction.hide(searchResultFrag);
			transaction.show(searchFrag);
		} else {
			transaction.hide(searchFrag);
			// The results fragment is created on the first successful search and only shown after
			// that.
			if (searchResultFrag == null) {
				searchResultFrag = new SearchResultFrag();
				transaction.add(R.id.layout_search, searchResultFrag);
			} else {
				transaction.show(searchResultFrag);
			}
		}
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * 初始化界面
	 */
	private void initFrag() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		searchFrag = new SearchFrag();
		// The tag SEARCH names the history fragment in the fragment manager.
		transaction.add(R.id.layout_search, searchFrag, "SEARCH");
		transaction.commit();
	}
	
	@Override
	public void onBackPressed() {
		// Back always closes the screen instead of popping the fragment back stack.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A search still waiting out its delay is dropped with the screen.
		handler.removeMessages(1);
	}

	private class SearchTask extends AsyncCallBack<ShowDetailInfo> {
		public SearchTask(Context context,int returnType,Class<ShowDetailInfo> clazz) {
			super(context,returnType,clazz);
		}

		@Override
		public String getLoadingMsg() {
			return getString(R.string.submit_tip);
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// Every error code gets the same generic toast, after the base class's own handling.
			ToastTool.showShort(SearchActivity.this, R.string.error_unknown);
		}

		@Override
		protected void resultListCallBack(TaskResult<CustomGroup<ShowDetailInfo>> result) {
			super.resultListCallBack(result);
			list = result.getData();
			// Only a non-empty keyword is saved to history, and the cursor is moved to the end of
			// the box.
			if (!BasicTool.isEmpty(searchWord)) {
				etSearch.setSelection(etSearch.getText().toString().length());
				searchFrag.addDatabases(searchWord);
			}
			// The first results switch fragments. Later results keep the fragment on screen and
			// call initData on it.
			if (isFirstPage) {
				isFirstPage = false;
				changeFrag();
			} else {
				searchResultFrag.initData();
			}
		}
	}

}
