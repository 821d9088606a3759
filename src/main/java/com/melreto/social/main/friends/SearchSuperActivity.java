/*
 * Lets the user search for other users by one keyword and shows the matches in three sections:
 * nickname, MelreTo number and mobile. initListener sends a submitted keyword to search(), whose
 * server callback stores the three lists and calls initData to bind adapters and toggle section
 * visibility. The fields content, nickList, melretoList and mobileList are shared by the row
 * renderers, the item click listeners and the "more" button, so they always reflect the last
 * successful search. The cancel button first clears the results and returns to the list of search
 * types, and only a second press closes the screen.
 */
package com.melreto.social.main.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.AllShowListView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.bean.AllSearchInfo;
import com.melreto.social.main.friends.bean.SearchUserBasicInfo;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.utils.ToastTool;

/**
 * 搜索好友界面
 */

public class SearchSuperActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView scrollView;
    private EditText etContent;
    private TextView tvCancel;
    private LinearLayout layoutTypes;
    private LinearLayout linNick;
    private LinearLayout linMelreto;
    private LinearLayout linMobile;
    private TextView tvMore;
    private AllShowListView lvSearchResult;
    private AllShowListView lvSearchResultMelreto;
    private AllShowListView lvSearchResultMobile;
    private CommAdapter<SearchUserBasicInfo> adapter;
    private CommAdapter<SearchUserBasicInfo> melretoAdapter;
    private CommAdapter<SearchUserBasicInfo> mobileAdapter;
    /**
     * Set to true by initData, even when nothing was found, so that the next cancel press resets
     * the screen instead of finishing the activity.
     */
    private boolean isShowList;
    /**
     * Rows shown in the nickname section: the first five entries of nickList, or all of them when
     * there are five or fewer; the nickname adapter is bound to this list, not to nickList.
     */
    private CustomGroup<SearchUserBasicInfo> list = new CustomGroup<SearchUserBasicInfo>();
    private TextView tvNick;
    private TextView tvPhone;
    private TextView tvMelretoCode;
    private TextView tvQrcode;
    private TextView tvEmpty;
    private AllSearchInfo searchResult;
    private CustomGroup<SearchUserBasicInfo> nickList;
    private CustomGroup<SearchUserBasicInfo> melretoList;
    private CustomGroup<SearchUserBasicInfo> mobileList;
    /**
     * The untrimmed keyword of the last submitted search, reused to build the highlighted names in
     * two sections and passed on by the "more" button.
     */
    private String content;


    /**
     * Search screen: the keyboard opens on entry, a submitted keyword fills three result sections
     * (nickname, MelreTo number, mobile), and each row opens that user's detail page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_super);
        initView();
    }

    /**
     * Must run after setContentView, since every findViewById here depends on that layout; it ends
     * by wiring the listeners.
     */
    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        etContent = (EditText) findViewById(R.id.et_content);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        layoutTypes = (LinearLayout) findViewById(R.id.lin_types);
        linNick = (LinearLayout) findViewById(R.id.lin_nick);
        linMelreto = (LinearLayout) findViewById(R.id.lin_melreto);
        linMobile = (LinearLayout) findViewById(R.id.lin_mobile);
        tvMore = (TextView) findViewById(R.id.tv_more);
        lvSearchResult = (AllShowListView) findViewById(R.id.lv_search_result);
        lvSearchResultMelreto = (AllShowListView) findViewById(R.id.lv_search_result_melreto);
        lvSearchResultMobile = (AllShowListView) findViewById(R.id.lv_search_result_mobile);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvMelretoCode = (TextView) findViewById(R.id.tv_melreto_code);
        tvQrcode = (TextView) findViewById(R.id.tv_qrcode);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        initListener();

    }

    private void initListener() {
        tvNick.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvMelretoCode.setOnClickListener(this);
        tvQrcode.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        // 监听虚拟键盘的确定搜索事件
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true tells the framework the action was handled, which happens for
                // both a valid and a blank keyword; any other action returns false and gets
                // default handling.
                boolean doit = false;
                // The event argument is null for plain IME actions, hence the null check before
                // reading the hardware Enter key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        ( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER )) {
                    // Blankness is tested on the trimmed text, but the untrimmed text is what gets
                    // stored and sent, so "  ab " is searched with its spaces.
                    if (!etContent.getText().toString().trim().equals("")) {
                        content = etContent.getText().toString();
                        search(content);
                        doit = true;
                    } else {
                        ToastTool.showShort(mContext, R.string.friend_search_null_hint);
                        doit = true;
                    }
                }
                return doit;
            }
        });

        // 点击item进入详情
        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes nickList directly; this matches the visible row because list
                // holds nickList's leading entries in the same order.
                SearchResultDetailActivty.startActivity(mContext, nickList.get(position).getId());
            }
        });

        lvSearchResultMelreto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResultDetailActivty.startActivity(mContext, melretoList.get(position).getId());
            }
        });
        lvSearchResultMobile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResultDetailActivty.startActivity(mContext, mobileList.get(position).getId());
            }
        });

        // 打开软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after setup on the main thread and asks the input method to show the
                // keyboard for the search field.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etContent, 0);
            }
        }, 300);
    }

    /**
     * 搜索
     *
     * @param keyword
     */
    private void search(final String keyword) {
        // The callback only acts on an AllSearchInfo response; any other response type leaves the
        // screen and the keyboard as they were.
        FriendHttpManager.getInstance().getAllSearchFriends(keyword, new FriendCallback() {

            @Override
            public void finish(Object response) {
                if (response instanceof AllSearchInfo) {
                    hideSoftKeyboad();
                    /**
                     * 搜索全部列表
                     */
                    searchResult = (AllSearchInfo) response;
                    // The vague-match list feeds the nickname section; each of the three lists may
                    // be null, which initData treats as empty.
                    nickList = searchResult.getVague();
                    melretoList = searchResult.getMelreto();
                    mobileList = searchResult.getMobile();
                    // Every successful search rebuilds all three adapters from scratch rather than
                    // updating the old ones.
                    initData();
                }
            }

            @Override
            public void error(String error) {
                // On failure the previous lists and views are kept, so earlier results stay on
                // screen under the error message.
                ToastTool.showShort(mContext, error);
                hideSoftKeyboad();
            }
        });
    }

    private void initData() {
        isShowList = true;
        // 搜索结果处理
        if (( nickList != null && nickList.size() >= 1 ) || ( melretoList != null && melretoList.size() >= 1 ) || ( mobileList != null && mobileList.size() >= 1 )) {
            // The results area is shown when at least one list has an entry; each section is then
            // shown or hidden on its own below.
            scrollView.setVisibility(View.VISIBLE);
            /**
             *  昵称模糊搜索结果
             */
            if (nickList != null && nickList.size() > 0) {
                linNick.setVisibility(View.VISIBLE);

                // Example: with 8 nickname matches, list receives entries 0 to 4 and "more" is
                // shown; with 3 matches, list receives all 3 and "more" is hidden.
                if (nickList.size() > 5) {
                    tvMore.setVisibility(View.VISIBLE);
                    list.clear();
                    for (int i = 0; i < 5; i++) {
                        list.add(nickList.get(i));
                    }
                } else {
                    list.clear();
                    list.addAll(nickList);
                    tvMore.setVisibility(View.GONE);
                }

                adapter = new CommAdapter<SearchUserBasicInfo>(mContext, list, R.layout.item_search_user) {
                    @Override
                    public void convert(CommViewHolder holder, SearchUserBasicInfo item) {
                        GlideImgManager.loadImage(mContext, item.getAvatar(), (ImageView) holder.getView(R.id.img_head), new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                        holder.setText(R.id.tv_nick, item.getNickname());
                    }
                };
                lvSearchResult.setAdapter(adapter);
            } else {
                linNick.setVisibility(View.GONE);
            }

            /**
             * HeyHou号搜索结果
             */
            if (melretoList != null && melretoList.size() > 0) {
                linMelreto.setVisibility(View.VISIBLE);

                // Unlike the nickname section, this adapter is bound to melretoList itself, so
                // every match is listed with no five-row cap.
                melretoAdapter = new CommAdapter<SearchUserBasicInfo>(mContext, melretoList, R.layout.item_search_user) {
                    @Override
                    public void convert(CommViewHolder holder, SearchUserBasicInfo item) {
                        GlideImgManager.loadImage(mContext, item.getAvatar(), (ImageView) holder.getView(R.id.img_head), new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                        TextView tvNick = (TextView) holder.getView(R.id.tv_nick);
                        // The name is formatted into the common_pink_text2 string resource
                        // together with the keyword, and Html.fromHtml applies whatever markup
                        // that resource holds.
                        Spanned spanned = Html.fromHtml(String.format(getString(R.string.common_pink_text2), item.getNickname(), content));
                        tvNick.setText(spanned);

                    }
                };

                lvSearchResultMelreto.setAdapter(melretoAdapter);

            } else {
                linMelreto.setVisibility(View.GONE);
            }

            /**
             * 手机号搜索结果
             */
            if (mobileList != null && mobileList.size() > 0) {
                linMobile.setVisibility(View.VISIBLE);
                // Same rendering as the MelreTo section, bound to the full mobileList.
                mobileAdapter = new CommAdapter<SearchUserBasicInfo>(mContext, mobileList, R.layout.item_search_user) {
                    @Override
                    public void convert(CommViewHolder holder, SearchUserBasicInfo item) {
                        GlideImgManager.loadImage(mContext, item.getAvatar(), (ImageView) holder.getView(R.id.img_head), new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                        TextView tvNick = (TextView) holder.getView(R.id.tv_nick);
                        Spanned spanned = Html.fromHtml(String.format(getString(R.string.common_pink_text2), item.getNickname(), content));
                        tvNick.setText(spanned);
                    }
                };

                lvSearchResultMobile.setAdapter(mobileAdapter);
            } else {
                linMobile.setVisibility(View.GONE);
            }

        } else {
            // With no matches in any list, only the empty message stays visible and the search
            // type list is hidden too.
            tvEmpty.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            layoutTypes.setVisibility(View.GONE);
        }
    }

    /**
     * Expands the nickname section to every match and hides "more"; it requires adapter to exist,
     * which initData only creates when nickList is non-empty.
     */
    private void updateData() {

        tvMore.setVisibility(View.GONE);
        list.clear();
        list.addAll(nickList);
        adapter.notifyDataSetChanged();
    }


    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboad() {
        // Uses the search field's window token, so it works whichever view currently has focus in
        // this window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // 显示搜索方式列表
                if (isShowList) {
                    isShowList = false;
                    tvEmpty.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    layoutTypes.setVisibility(View.VISIBLE);
                    etContent.setText("");
                } else {
                    finish();
                }
                break;
            case R.id.tv_more:
                // Hands the stored keyword, not the field's current text, to the full search
                // screen.
                FriendSearchActivity.startSearch(mContext, content);
                break;
            case R.id.tv_nick:
                // The three search type buttons open the same screen with the integers 1, 2 and 3
                // respectively.
                FriendSearchActivity.startSearch(mContext, 1);
                break;
            case R.id.tv_phone:
                FriendSearchActivity.startSearch(mContext, 2);
                break;
            case R.id.tv_melreto_code:
                FriendSearchActivity.startSearch(mContext, 3);
                break;
            case R.id.tv_qrcode:
                // The QR code entry opens the scanner screen instead of a keyword search.
                startActivity(new Intent(mContext, ScanZxingCodeActivity.class));
                break;
        }
    }
}
