/*
 * Runs a performance search screen. Before a search it lists hot keywords and saved search
 * history; a search hides that list and shows a PerformanceFragment configured for results in a
 * container. Every search path goes through doSearch: the IME search key, a hot keyword, a history
 * row or the searchKeywords intent extra. doSearch updates the input, asks the presenter to
 * search, reloads the history and replaces the result fragment. Emptying the input reverses this
 * by removing the fragment and showing the list again. The nested adapter builds its rows from the
 * activity's mHotKeyword and mSearchHistoryList rather than from its own data list.
 */
package com.melreto.social.main.ticket.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.main.ticket.beans.PerformanceSearchHistoryBean;
import com.melreto.social.main.ticket.presenter.PerformanceSearchPresenter;
import com.melreto.social.main.ticket.views.IPerformanceSearchView;

import java.util.ArrayList;
import java.util.List;

public class PerformanceSearchActivity extends BaseActivityEx implements IPerformanceSearchView, View.OnClickListener {

    @InjectView(id = R.id.et_search_input)
    private EditText et_search_input;

    @InjectView(id = R.id.tv_cancel, onClick = true)
    private TextView tv_cancel;

    @InjectView(id = R.id.iv_clear_icon)
    private ImageView iv_clear_icon;

    @InjectView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;

    @InjectView(id = R.id.search_result_container)
    private View mResultContainer;
    /**
     * Replaced with a new instance on each initView call.
     */
    private SearchListAdapter mAdapter;

    /**
     * Both lists are read directly by SearchListAdapter and are refilled in place, so the adapter
     * always sees the current contents.
     */
    private List<String> mHotKeyword = new ArrayList<>();
    private List<PerformanceSearchHistoryBean> mSearchHistoryList = new ArrayList<>();

    PerformanceSearchPresenter mPresenter = null;
    private PerformanceFragment mSearchResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A keyword passed in the intent starts a search right away, so the soft keyboard is kept
        // hidden in that case.
        String keywords = getIntent().getStringExtra("searchKeywords");

        if (!TextUtils.isEmpty(keywords)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        setContentView(R.layout.activity_performance_search);

        // initView reads mPresenter, which is assigned only in getPresenter, so getPresenter must
        // have run before this call.
        initView();

        et_search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text is the way back from results. The list is rebuilt from the
                // current history, the result fragment is removed and its container hidden.
                // commitAllowingStateLoss lets this run even after the activity's state has been
                // saved.
                if (TextUtils.isEmpty(s.toString())) {
                    iv_clear_icon.setVisibility(View.GONE);
                    initView();

                    if (mSearchResultFragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(mSearchResultFragment).commitAllowingStateLoss();
                    }

                    mResultContainer.setVisibility(View.GONE);
                } else {
                    iv_clear_icon.setVisibility(View.VISIBLE);
                }
            }
        });
        et_search_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the EditText itself; this only brings back
                // the cursor that doSearch hides.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    et_search_input.setCursorVisible(true);
                }
                return false;
            }
        });

        iv_clear_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting null text fires afterTextChanged with an empty string, which performs
                // the full reset to the keyword list.
                et_search_input.setText(null);
                iv_clear_icon.setVisibility(View.GONE);
            }
        });

        // Hot keywords are requested each time the screen is created; they are shown through
        // onRetrieveHotKeywordsSucceed.
        mPresenter.getHotKeywords();

        if (!TextUtils.isEmpty(keywords)) {
            doSearch(keywords);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new PerformanceSearchPresenter();
        }
        return mPresenter;
    }

    private void initView() {
        // History is reloaded from the presenter on every call, so deletes, clears and new
        // searches show up after a rebuild.
        mSearchHistoryList.clear();
        mSearchHistoryList.addAll(mPresenter.getSearchHistoryList());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter gets no data and layout id 0 because it supplies its own item count, view
        // types and holders.
        mAdapter = new SearchListAdapter(this, null, 0);
        mRecyclerView.setAdapter(mAdapter);

        et_search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; any other action falls through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(et_search_input.getText().toString());
                    return true;
                }
                return false;
            }
        });

        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetrieveHotKeywordsSucceed(List<String> hotKeywords) {
        // The list is replaced in place and the adapter notified, so row 0 is rebound with the new
        // words.
        mHotKeyword.clear();
        mHotKeyword.addAll(hotKeywords);
        mAdapter.notifyDataSetChanged();
    }


    private void doSearch(String keywords) {
        // Null, empty and whitespace-only keywords are ignored and nothing on screen changes.
        if (keywords == null || TextUtils.isEmpty(keywords.trim())) {
            return;
        }

        // For a search from a hot word, a history row or the intent, the input is synced to the
        // keyword and the cursor placed at its end. The non-empty text also shows the clear icon
        // through the text watcher.
        if (!TextUtils.equals(keywords, et_search_input.getText().toString())) {
            et_search_input.setText(keywords);
            et_search_input.setSelection(keywords.length());
        }

        et_search_input.setCursorVisible(false);

        // The presenter search runs before initView, so any history the presenter records for this
        // search is already present when the list is reloaded.
        mPresenter.doSearch(keywords);

        initView();
        closeKeyBoard();
        mResultContainer.setVisibility(View.VISIBLE);
        // A new fragment is made for each search and configured before the transaction, because it
        // reads these flags when its presenter and views are set up. It gets no banner, no
        // recommendations, the keyword, a transparent background and no search header. replace
        // swaps out any earlier result fragment in the container.
        mSearchResultFragment = new PerformanceFragment();
        mSearchResultFragment.setLoadBanner(false);
        mSearchResultFragment.setRecommend(false);
        mSearchResultFragment.setSearchKeyword(keywords);
        mSearchResultFragment.setTransparentBackground(true);
        mSearchResultFragment.setEnableSearch(false);

        getSupportFragmentManager().beginTransaction().replace(R.id.search_result_container, mSearchResultFragment).commitAllowingStateLoss();

        mRecyclerView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the cancel view is handled here; it hides the keyboard before finishing.
        if (id == R.id.tv_cancel) {
            closeKeyBoard();
            finish();

        }
    }

    private void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input field's window token picks the window whose soft keyboard is hidden.
        imm.hideSoftInputFromWindow(et_search_input.getWindowToken(), 0);
    }

    /**
     * Rows are position-based: 0 is always the hot-words view, 1 to n are history entries, and n+1
     * is the clear-all row when history is non-empty. With three history entries the count is 5:
     * row 0 is hot words, rows 1 to 3 are history items 0 to 2, and row 4 is clear-all. With no
     * history only row 0 exists.
     */
    public class SearchListAdapter extends CommRecyclerViewAdapter<Object> {
        static final int VIEW_TYPE_HOT_WORDS = 1;
        static final int VIEW_TYPE_SEARCH_HISTORY = 2;
        static final int VIEW_TYPE_CLEAR_ALL = 3;

        public SearchListAdapter(Context context, List<Object> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public int getItemViewType(int position) {
            int itemType;
            if (position == 0) {
                itemType = VIEW_TYPE_HOT_WORDS;
            } else {
                // The last row is clear-all only when history exists; otherwise the count is 1 and
                // only position 0 is ever asked for.
                if (!mSearchHistoryList.isEmpty() && position == getItemCount() - 1) {
                    itemType = VIEW_TYPE_CLEAR_ALL;
                } else {
                    itemType = VIEW_TYPE_SEARCH_HISTORY;
                }
            }

            return itemType;
        }

        @Override
        public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SearchViewHolder viewHolder;
            if (viewType == VIEW_TYPE_HOT_WORDS) {
                // The hot-words row is a view built in code, not inflated from a layout.
                HotWordSearchView itemView = new HotWordSearchView(PerformanceSearchActivity.this);
                viewHolder = new SearchViewHolder(PerformanceSearchActivity.this, itemView);
            } else if (viewType == VIEW_TYPE_CLEAR_ALL) {
                View itemView = LayoutInflater.from(PerformanceSearchActivity.this).inflate(R.layout.layout_search_history_clear_all, parent, false);
                viewHolder = new SearchViewHolder(PerformanceSearchActivity.this, itemView);
            } else {
                View itemView = LayoutInflater.from(PerformanceSearchActivity.this).inflate(R.layout.layout_search_history_item, parent, false);
                viewHolder = new SearchViewHolder(PerformanceSearchActivity.this, itemView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
            SearchViewHolder viewHolder = (SearchViewHolder) holder;
            if (position == 0) {
                HotWordSearchView hotWordView = (HotWordSearchView) viewHolder.rootView;
                hotWordView.setHotKeyword(mHotKeyword);
                hotWordView.setHotKeywordList(new HotWordSearchView.OnHotWordClickListener() {
                    @Override
                    public void onHotwordClicked(String hotword) {
                        doSearch(hotword);
                    }
                });
            } else if (position == getItemCount() - 1) {
                // Reached only with non-empty history, because with no history the single row is
                // position 0 and takes the first branch. Clearing rebuilds the list through
                // initView.
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clearSearchHistory();
                        initView();
                        closeKeyBoard();
                    }
                });
            } else {
                // Positions are offset by one because row 0 is the hot-words view. bean is final
                // so the click listeners below can capture it.
                final PerformanceSearchHistoryBean bean = mSearchHistoryList.get(position - 1);
                viewHolder.search_history_text.setText(bean.getSearchContent());
                viewHolder.iv_delete_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting rebuilds the whole list from the presenter rather than removing
                        // the row locally.
                        mPresenter.deleteSearchHistory(bean);
                        initView();
                    }
                });
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSearch(bean.getSearchContent());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Empty history gives only the hot-words row; otherwise there is one extra row for hot
            // words and one for clear-all.
            if (mSearchHistoryList.isEmpty()) {
                return 1;
            } else {
                return mSearchHistoryList.size() + 2;
            }
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, Object item) {

        }
    }


    /**
     * Holds the row's root view plus the history text and delete icon injected from it. Only
     * history rows read the injected views.
     */
    class SearchViewHolder extends CommRecyclerViewHolder {

        View rootView;

        @InjectView(id = R.id.search_history_text)
        private TextView search_history_text;

        @InjectView(id = R.id.iv_delete_icon)
        private ImageView iv_delete_icon;

        public SearchViewHolder(Context context, View itemView) {
            super(context, itemView);
            this.rootView = itemView;
            ViewAnotationUtil.autoInjectAllField(this, itemView);
        }
    }
}
