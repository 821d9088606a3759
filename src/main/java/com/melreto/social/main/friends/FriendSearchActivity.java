/*
 * Runs a friend search by nickname, phone number or Melreto number, chosen by the "from" extra
 * that both startSearch overloads put on the intent. In initView the mode picks the SearchType,
 * hint and keyboard, and the query is stored in content either when the user submits it or from
 * the "content" extra, which is then searched automatically. search() replaces the shared list
 * with the first page, and initData builds the adapter once over that same list. In nickname mode,
 * scrolling to the bottom calls searchmore, which appends further pages using start and limit,
 * while isLoadingMore keeps onScroll from starting a second page request when one is pending.
 */
package com.melreto.social.main.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.bean.SearchUserBasicInfo;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

/**
 * 搜索好友
 */

public class FriendSearchActivity extends BaseActivity implements View.OnClickListener {
    //1、昵称，2、手机号，3、嗨猴号
    public static final int SEARCH_NICK = 1;
    public static final int SEARCH_PHONE = 2;
    public static final int SEARCH_MELRETO = 3;

    /**
     * Defaults to NICK in initView and is sent with every request, for the first page and for
     * later pages alike.
     */
    private FriendHttpManager.SearchType searchType;
    private EditText etContent;
    private TextView tvCancel;
    /**
     * Backing list for the adapter; it is cleared and refilled in place rather than replaced, so
     * the adapter created once in initData keeps showing the current results.
     */
    private CustomGroup<SearchUserBasicInfo> list = new CustomGroup<>();
    private CommAdapter<SearchUserBasicInfo> adapter;
    private ListView lvSearchResult;
    private TextView tvEmpty;
    /**
     * Query captured at submit time, so later pages reuse it even if the user edits the field
     * afterwards.
     */
    private String content;
    /**
     * Page size for searchmore; start is the offset of the last requested page, e.g. 0 after a new
     * search, 15 after the first extra page and 30 after the second.
     */
    private int limit = 15;
    private boolean isLoadingMore = false;
    private int start = 0;
    private boolean isShowList;
    /**
     * Search mode from the intent extra, one of the SEARCH_ constants; it is 0 when the extra is
     * absent, which matches no case in initView, so the NICK default stands.
     */
    private int from;
    /**
     * Optional query passed by startSearch(Context, String); when non-empty it is searched right
     * after the screen opens.
     */
    private String comeStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_friend_search);
        from = getIntent().getIntExtra("from", 0);
        comeStr = getIntent().getStringExtra("content");
        initView();
    }

    /**
     * @param context
     * @param isPhone
     * @describe 根据类型跳转
     */
    public static void startSearch(Context context, int isPhone) {
        // isPhone is taken as the search mode and should be one of SEARCH_NICK, SEARCH_PHONE or
        // SEARCH_MELRETO.
        Intent intent = new Intent(context, FriendSearchActivity.class);
        intent.putExtra("from", isPhone);
        context.startActivity(intent);
    }


    /**
     * Opens the screen in nickname mode (from = 1, SEARCH_NICK) with a ready query, which initView
     * fills in and searches on its own.
     */
    public static void startSearch(Context context, String content) {
        Intent intent = new Intent(context, FriendSearchActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    private void initView() {
        etContent = (EditText) findViewById(R.id.et_content);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        lvSearchResult = (ListView) findViewById(R.id.lv_search_result);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        // Set before the switch so that any other from value still searches by nickname.
        searchType = FriendHttpManager.SearchType.NICK;
        switch (from) {
            case SEARCH_NICK:
                searchType = FriendHttpManager.SearchType.NICK;
                etContent.setHint(getString(R.string.friend_search_nick_hint));
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case SEARCH_PHONE:
                searchType = FriendHttpManager.SearchType.PHONE;
                etContent.setHint(getString(R.string.friend_search_phone_hint));
                // Phone and Melreto-number modes both get a numeric keyboard.
                etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case SEARCH_MELRETO:
                searchType = FriendHttpManager.SearchType.MELRETO;
                etContent.setHint(getString(R.string.friend_search_melreto_hint));
                etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
        tvCancel.setOnClickListener(this);
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;

                // Accepts either the keyboard's search action or an Enter key event; event is null
                // for plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handle = true;
                    // Whitespace-only input counts as empty here, but an accepted query is stored
                    // untrimmed.
                    if (etContent.getText().toString().trim().equals("")) {
                        ToastTool.showShort(mContext, R.string.friend_search_null_hint);
                    } else if (from == SEARCH_PHONE
                            &&
                            !BasicTool.isCellphone(etContent.getText().toString())) {
                        ToastTool.showShort(mContext, R.string.friend_search_phone_not_format);
                    } else {
                        content = etContent.getText().toString();
                        search();
                    }
                }
                // Returning true consumes the search or Enter action; any other action is passed
                // back unhandled.
                return handle;
            }
        });

        if (!BasicTool.isEmpty(comeStr)) {
            etContent.setText(comeStr);
            // Runs the automatic search 100 ms later on a handler bound to the current thread;
            // content is set inside the runnable so it matches the query sent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    content = comeStr;
                    search();
                }
            }, 100);

        }
    }

    private void search() {
        // Uses the overload without paging arguments for the first page; its response replaces the
        // list.
        FriendHttpManager.getInstance().getSearchFriends(searchType, content, new FriendCallback() {
            @Override
            public void finish(Object obj) {
                // A result that is not a CustomGroup is ignored, so the previous list and the
                // keyboard stay as they were.
                if (obj instanceof CustomGroup) {
                    hideSoftKeyboad();
                    // A new query restarts paging at offset 0, so the next searchmore asks for
                    // offset 15.
                    start = 0;
                    list.clear();
                    list.addAll((CustomGroup<SearchUserBasicInfo>) obj);
                    initData();
                }

            }

            @Override
            public void error(String errorStr) {
                hideSoftKeyboad();
                ToastTool.showShort(mContext, errorStr);
            }
        });
    }

    private void searchmore() {
        // Advances the offset before the request and sets the flag so onScroll starts no other
        // page while this one is pending; e.g. start 0 becomes 15, asking for results 15 to 29.
        start += limit;
        isLoadingMore = true;

        FriendHttpManager.getInstance().getSearchFriends(start, limit,
                searchType, content, new FriendCallback() {
                    @Override
                    public void finish(Object obj) {
                        isLoadingMore = false;
                        if (obj instanceof CustomGroup) {
                            // The new page is appended to the existing list, so only the adapter
                            // needs refreshing.
                            list.addAll((CustomGroup<SearchUserBasicInfo>) obj);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void error(String errorStr) {
                        isLoadingMore = false;
                        // Rolls the offset back on failure so the next scroll to the bottom asks
                        // for the same page again, e.g. 15 back to 0.
                        start -= limit;
                        hideSoftKeyboad();
                        ToastTool.showShort(mContext, errorStr);
                    }
                });

    }

    private void initData() {
        isShowList = true;

        // An empty result shows the empty text in place of the list.
        if (list.size() < 1) {
            tvEmpty.setVisibility(View.VISIBLE);
            lvSearchResult.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            lvSearchResult.setVisibility(View.VISIBLE);
            // The adapter and its listeners are created on the first non-empty result only; later
            // searches just notify it, because it holds the same list object.
            if (adapter == null) {
                adapter = new CommAdapter<SearchUserBasicInfo>(mContext, list, R.layout.item_search_user) {
                    @Override
                    public void convert(CommViewHolder holder, SearchUserBasicInfo item) {
                        GlideImgManager.loadImage(mContext,
                                item.getAvatar(),
                                (ImageView) holder.getView(R.id.img_head),
                                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                        TextView tvNick = (TextView) holder.getView(R.id.tv_nick);
                        // Phone and Melreto-number results put the nickname and the searched text
                        // into the common_pink_text2 format and render it as HTML; nickname
                        // results show the plain nickname.
                        switch (from) {
                            case SEARCH_NICK:
                                tvNick.setText(item.getNickname());
                                break;
                            case SEARCH_PHONE:
                                tvNick.setText(Html.fromHtml(String.format(getString(R.string.common_pink_text2),
                                        item.getNickname(), content)));
                                break;
                            case SEARCH_MELRETO:
                                tvNick.setText(Html.fromHtml(String.format(getString(R.string.common_pink_text2),
                                        item.getNickname(), content)));
                                break;
                        }
                    }
                };
                lvSearchResult.setAdapter(adapter);
                lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the shared list directly, which matches the rows
                        // because the adapter shows that same list.
                        SearchResultDetailActivty.startActivity(mContext, list.get(position).getId());
                    }
                });
                // Only nickname results page; phone and Melreto-number results show just the first
                // page.
                if (from == SEARCH_NICK) {
                    lvSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // Loads more once the last item is on screen, e.g. 15 items with the
                            // first visible at 10 and 5 visible gives 10 + 5 = 15.
                            if (!isLoadingMore && firstVisibleItem + visibleItemCount == totalItemCount) {
                                searchmore();
                            }
                        }
                    });
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }

    private void hideSoftKeyboad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel closes the search screen.
                finish();
                break;
            default:
                break;
        }
    }
}
