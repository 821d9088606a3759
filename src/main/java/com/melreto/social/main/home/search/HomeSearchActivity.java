/*
 * Runs the home search screen, which has an edit box whose text is copied into the SearchManager
 * singleton and a ViewPager with one result fragment for each search type, in the manager's sorted
 * order. Changing the page sets the manager's current type and the box's hint. Submitting or
 * emptying the box calls requestSearch, which hides the keyboard, reports the search, looks up a
 * matching history row and broadcasts a refresh through the manager. The manager's keyword is
 * cleared on back and again on destroy. initSearchEditText must run before
 * initSearchResultListView, because page changes write the hint into mSearchEditText.
 */
package com.melreto.social.main.home.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.home.search.model.HomeSearchHistoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页搜索Activity
 *
 */
public class HomeSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText mSearchEditText;
    private SearchManager.SearchType mSearchType;
    private View mEditClearBtn;
    private ArrayList<String> mSuggests;
    /**
     * Fragments already built by the pager adapter, keyed by page position, so each position keeps
     * a single instance.
     */
    private HashMap<Integer, Fragment> mFragments;
    private ViewPager mSearchResultViewPager;

    private View mSearchResultLayout;
    private View mSearchTitleBtn;
    private TextView tvSearchCancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);

        mSearchType = SearchManager.getInstance().getCurrentSearchType();
        initSearchEditText();
        initTagLayout();
        initSearchResultListView();


        mSearchTitleBtn = findViewById(R.id.home_search_title_btn);
        mSearchTitleBtn.setOnClickListener(this);
        findViewById(R.id.tv_search_cancel).setOnClickListener(this);

        findViewById(R.id.title_left_back).setOnClickListener(this);
    }


    /**
     * 搜索结果列表初始化
     */
    private void initSearchResultListView() {
        mFragments = new HashMap<>();
        mSearchResultLayout = findViewById(R.id.home_search_result_layout);
        mSearchResultViewPager = (ViewPager) findViewById(R.id.home_search_result_viewpager);
        mSearchResultViewPager.setAdapter(new SearchResultFragmentAdapter(
                getSupportFragmentManager()));
        mSearchResultViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSearchHint(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        SlidingTabLayout searchResultTabLayout = (SlidingTabLayout) findViewById(R.id.home_search_result_tab_layout);
        searchResultTabLayout.setViewPager(mSearchResultViewPager);
    }

    /**
     * 设置搜索框提示文字
     */
    private void setSearchHint(int index) {
        // Maps a pager position to its search type through the manager's sorted list, so index
        // must lie within that list, and makes that type the manager's current one. Types with no
        // case below, such as POST_BAR and DISCUSSION, keep the generic home_search_hint. For
        // example, index 0 picks the first sorted type, which is what the start-up call from
        // initSearchEditText shows.
        SearchManager.SearchType type = SearchManager.getInstance().getSortSearchType().get(index);
        SearchManager.getInstance().setmCurrentSearchType(type);
        String searchHint = getString(R.string.home_search_hint);
        switch (type) {
            case USER:
                searchHint = getString(R.string.home_search_user_hint);
                break;
            case THEME:
                searchHint = getString(R.string.home_search_theme_hint);
                break;
            case MEDIA:
                searchHint = getString(R.string.home_search_media_hint);
                break;
            case MUSIC:
                searchHint = getString(R.string.home_search_music_hint);
                break;
            case TICKET:
                searchHint = getString(R.string.home_search_ticket_hint);
                break;
            case CHALLENGE:
                searchHint = getString(R.string.home_search_challenge_hint);
                break;
            case SQUARE:
                searchHint = getString(R.string.home_search_street_hint);
                break;
            default:
                break;
        }
        mSearchEditText.setHint(searchHint);
    }

    /**
     * 搜索输入框初始化
     */
    private void initSearchEditText() {
        mEditClearBtn = findViewById(R.id.home_search_title_edit_clear_btn);
        mEditClearBtn.setOnClickListener(this);
        mSearchEditText = (EditText) findViewById(R.id.home_search_title_edit);
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                // The manager's keyword follows every edit, not only searches that are submitted.
                SearchManager.getInstance().setSearchKeyword(text.toString());
                if (TextUtils.isEmpty(text)) {
                    mEditClearBtn.setVisibility(View.INVISIBLE);
                    // Emptying the box, by typing or by the clear button, runs a search with
                    // isNullSearch true. That passes the empty-key guard in requestSearch and
                    // broadcasts a refresh with an empty keyword.
                    requestSearch(true);
                } else {
                    mEditClearBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // A single-line plain-text box with the search IME action shows a search key on the
        // keyboard, and the listener below handles that key.
        mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEditText.setSingleLine(true);
        mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME search action or an Enter key event submits the search. Returning
                // true consumes it, and other actions return false so the editor handles them as
                // usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    requestSearch(false);
                    return true;
                }
                return false;
            }
        });
        // Sets the hint and the current search type for page 0 at start-up, because the pager does
        // not exist yet at this point.
        setSearchHint(0);
    }

    @Override
    public void onBackPressed() {
        // Clears the shared keyword before the activity finishes; onDestroy clears it again to
        // cover exits that do not go through back.
        SearchManager.getInstance().clearKeyWord();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SearchManager.getInstance().clearKeyWord();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_search_title_edit_clear_btn:
                // Emptying the text also fires onTextChanged, which hides this button and sends
                // the empty search.
                mSearchEditText.setText("");
                SearchManager.getInstance().setSearchKeyword("");
                break;
            case R.id.home_search_title_btn:
                requestSearch(false);
                break;
            case R.id.title_left_back:
                onBackPressed();
                break;
            case R.id.tv_search_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 发送搜索请求
     */
    public void requestSearch(boolean isNullSearch) {
        // Hides the soft keyboard whenever an input method is active, even when the empty-key
        // check below then drops the search.
        InputMethodManager imm = (InputMethodManager) mSearchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(mSearchEditText.getApplicationWindowToken(), 0);
        }

        String searchKey = mSearchEditText.getText().toString().trim();
        // A blank or whitespace-only key stops here unless the caller asked for the empty search.
        // For example, "  " trims to "" and returns when isNullSearch is false.
        if (TextUtils.isEmpty(searchKey) && !isNullSearch) {
            return;
        }
        // The event report receives the trimmed key before the quotes are escaped.
        EventReport.reportEvent("search.list", searchKey);
        // Doubling each single quote keeps the key inside the quoted literal of the where clause.
        // For example, it's becomes it''s, giving msearchstr like 'it''s'. No wildcards are added
        // around the key.
        searchKey = searchKey.replaceAll("'", "''");
        String where = "msearchstr like '" + searchKey + "'";
        List<HomeSearchHistoryBean> historyList = PersistentUtils
                .getModelList(HomeSearchHistoryBean.class, where);
        // A new history bean is built only when no stored row matches the key.
        if (historyList.size() <= 0) {
            HomeSearchHistoryBean history = new HomeSearchHistoryBean();
            history.setSearchStr(searchKey);
            history.setTime(System.currentTimeMillis());
        }
        mSearchResultLayout.setVisibility(View.VISIBLE);
        // The manager gets the unescaped trimmed text, not the quote-doubled searchKey, and the
        // refresh broadcast then tells listeners to reload for that keyword.
        SearchManager.getInstance().setSearchKeyword(mSearchEditText.getText().toString().trim());
        SearchManager.getInstance().sendBroadcast(
                SearchManager.HomeSearchManagerBroadcastType.HomeSearchManagerBroadcastTypeRefresh);
    }

    private void initTagLayout() {
    }


    class SearchResultFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Captures the sorted type list when the adapter is created. Page positions line up with
         * setSearchHint only while the manager keeps returning the same order.
         */
        ArrayList<SearchManager.SearchType> mSearchTypes = SearchManager.getInstance().getSortSearchType();

        public SearchResultFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses the cached fragment for this position, or else creates one for the position's
            // search type and stores it in mFragments.
            Fragment fragment = mFragments.get(position);
            if (fragment == null) {
                fragment = HomeSearchResultFragment.newInstance(mSearchTypes.get(position));
                mFragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mSearchTypes.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same type order as the pages. SQUARE uses the street category
            // string, and any type with no case gets the literal text unKnow.
            SearchManager.SearchType searchType = mSearchTypes.get(position);
            switch (searchType) {
                case USER:
                    return getString(R.string.home_search_user);
                case THEME:
                    return getString(R.string.home_search_theme);
                case MEDIA:
                    return getString(R.string.home_search_media);
                case MUSIC:
                    return getString(R.string.home_search_music);
                case TICKET:
                    return getString(R.string.home_search_ticket);
                case CHALLENGE:
                    return getString(R.string.home_search_challenge);
                case SQUARE:
                    return getString(R.string.street_category_video);
                case POST_BAR:
                    return getString(R.string.home_search_post_bar);
                case DISCUSSION:
                    return getString(R.string.home_search_discussion);
                default:
                    return "unKnow";
            }
        }
    }

}
