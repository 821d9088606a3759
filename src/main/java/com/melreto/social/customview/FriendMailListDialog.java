/*
 * A full-screen dialog that filters a friend list as the user types and shows matches in up to
 * three lists: by nickname, by mobile number and by melreto id. build shows the dialog, whose
 * onCreate inflates the views and attaches one adapter per group, and setData supplies the
 * friends. Each text change or search action runs search, which converts the keyword with
 * getSelling. match then refills the three groups, and update toggles list visibility and the
 * empty label. Cancel dismisses the dialog and clears both the results and the friend list.
 */
package com.melreto.social.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.Friend;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.SearchResultDetailActivty;
import com.melreto.social.main.friends.bean.SearchUserBasicInfo;
import com.melreto.social.utils.CharacterParser;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:通讯录搜索
 */
public class FriendMailListDialog extends Dialog {
    private Context mContext;
    private LinearLayout llOperate;
    private EditText etContent;
    private TextView tvCancel;
    private ListView lvSearchResult;
    private ListView lvNickSearchResult;
    private ListView lvMobileSearchResult;
    private ListView lvMelreToSearchResult;
    private CommAdapter<SearchUserBasicInfo> mAdapter;
    private WeakHandler mHandler;
    private TextView tvEmpty;
    private boolean isShowList;
    /**
     * The friends being searched: filled only by setData and emptied by Cancel, and search does
     * nothing while it is empty.
     */
    private List<Friend> datas = new ArrayList<>();
    private CustomGroup<SearchUserBasicInfo> searchInfos = new CustomGroup<>();
    /**
     * These groups back the three adapters and are cleared and refilled in place, so each adapter
     * keeps the same list object and notifyDataSetChanged is enough to refresh it.
     */
    private CustomGroup<SearchUserBasicInfo> nickSearchInfos = new CustomGroup<>();
    private CustomGroup<SearchUserBasicInfo> mobileSearchInfos = new CustomGroup<>();
    private CustomGroup<SearchUserBasicInfo> melreToSearchInfos = new CustomGroup<>();
    private CharacterParser characterParser;

    private CommAdapter<SearchUserBasicInfo> mNickAdapter;
    private CommAdapter<SearchUserBasicInfo> mMobileAdapter;
    private CommAdapter<SearchUserBasicInfo> mMelreToAdapter;

    /**
     * The CharacterParser is created here so it exists before any search can run.
     */
    public FriendMailListDialog(Context context) {
        super(context, R.style.dialog_mail_list);
        this.mContext = context;
        characterParser = new CharacterParser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must come first, because initData sets adapters on the ListViews that
        // initViews looks up.
        initViews();
        initData();
    }

    private void initData() {
        // All three adapters share one item layout and the SearchAdapter binding; they differ only
        // in the group they read.
        mNickAdapter = new SearchAdapter(mContext, nickSearchInfos, R.layout.item_search_mail_list);
        mMobileAdapter = new SearchAdapter(mContext, mobileSearchInfos, R.layout.item_search_mail_list);
        mMelreToAdapter = new SearchAdapter(mContext, melreToSearchInfos, R.layout.item_search_mail_list);

        lvNickSearchResult.setAdapter(mNickAdapter);
        lvMobileSearchResult.setAdapter(mMobileAdapter);
        lvMelreToSearchResult.setAdapter(mMelreToAdapter);
    }

    private void initViews() {
        // Three header views are inflated from the same layout because a view can have only one
        // parent, so each ListView needs its own.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_friend_mail_list_search, null);
        View nickTip = LayoutInflater.from(mContext).inflate(R.layout.layout_mail_search_header, null);
        View mobileTip = LayoutInflater.from(mContext).inflate(R.layout.layout_mail_search_header, null);
        View melretoTip = LayoutInflater.from(mContext).inflate(R.layout.layout_mail_search_header, null);
        TextView nickLabel = (TextView) nickTip.findViewById(R.id.tv_label);
        TextView mobileLabel = (TextView) mobileTip.findViewById(R.id.tv_label);
        TextView melretoLabel = (TextView) melretoTip.findViewById(R.id.tv_label);
        nickLabel.setText(mContext.getString(R.string.friend_search_nick));
        mobileLabel.setText(mContext.getString(R.string.friend_search_phone));
        melretoLabel.setText(mContext.getString(R.string.friend_search_melreto_code));
        llOperate = (LinearLayout) view.findViewById(R.id.ll_operate);
        etContent = (EditText) view.findViewById(R.id.et_content);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        lvNickSearchResult = (ListView) view.findViewById(R.id.lv_nick_search_result);
        lvMobileSearchResult = (ListView) view.findViewById(R.id.lv_mobile_search_result);
        lvMelreToSearchResult = (ListView) view.findViewById(R.id.lv_melreto_search_result);
        // Headers are added here, before initData calls setAdapter; older Android versions
        // required addHeaderView to come first.
        lvNickSearchResult.addHeaderView(nickTip);
        lvMobileSearchResult.addHeaderView(mobileTip);
        lvMelreToSearchResult.addHeaderView(melretoTip);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);

        // The search IME action and single-line text input give the keyboard a search key, which
        // fires onEditorAction below.
        etContent.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etContent.setSingleLine(true);
        etContent.setInputType(InputType.TYPE_CLASS_TEXT);
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // event is null for plain IME actions, so the Enter check guards it; either case
                // searches the current text and consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(etContent.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit also searches, so pressing search after typing repeats the same
                // search; clearing the text empties all groups through search's empty branch.
                search(s.toString());
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing after dismiss also empties datas, so if the dialog is shown again,
                // nothing matches until setData is called again.
                dismiss();

                nickSearchInfos.clear();
                mobileSearchInfos.clear();
                melreToSearchInfos.clear();
                update();

                datas.clear();
            }
        });

        // The top padding is the status bar height plus 10 pixels, which keeps the operate bar
        // below the status bar in a window that covers the whole screen.
        llOperate.setPadding(0, ScreenUtil.getStatusHeight() + 10, 0, 0);
        setContentView(view);
        Window window = getWindow();
        // Removing the decor padding and sizing the window to the screen width and height makes
        // the dialog fill the screen edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ScreenUtil.getScreenWidth(),ScreenUtil.getScreenHeight());
        // This runs before initData creates the adapters. It works only because all three groups
        // are still empty, so the branches that touch the adapters are skipped.
        update();

        mHandler = new WeakHandler();
        // The keyboard request is posted 100 ms after setContentView instead of being made during
        // onCreate, since showSoftInput can be ignored for a view that is not yet shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100);
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(etContent, 0);
    }

    private void search(String keyword) {
        // With no friends there is nothing to match, and the lists keep whatever they last showed.
        if (datas.size() == 0) {
            return;
        }

        // An empty keyword clears all groups, and update then hides all three lists and the empty
        // label.
        if (TextUtils.isEmpty(keyword)) {
            nickSearchInfos.clear();
            mobileSearchInfos.clear();
            melreToSearchInfos.clear();

            update();
        } else {

            // The keyword goes through the same getSelling conversion that match applies to each
            // friend field, so both sides are compared in one form.
            String sell = characterParser.getSelling(keyword);
            match(sell);

            DebugTool.info("sell", "sell:" + sell);
        }


    }

    private void match(String sell) {
        // The groups are rebuilt from scratch on every call, so the results reflect only the
        // latest keyword.
        nickSearchInfos.clear();
        mobileSearchInfos.clear();
        melreToSearchInfos.clear();

        // 每个好友只归入第一个匹配的分组：昵称 > 手机号 > 嘿吼号
        for (Friend friend : datas) {
            boolean hasMatch = false;
            // All three fields are tested for every friend, even when an earlier field has already
            // matched.
            boolean nickMatch = match(sell, friend.getNickname());
            boolean mobileMatch = match(sell, friend.getMobile());
            boolean melretoMatch = match(sell, friend.getId());

            if (nickMatch) {
                hasMatch = true;
                nickSearchInfos.add(friend.buildSearch());
            }

            // For example, if the keyword's form appears in both the mobile and the id forms but
            // not in the nickname, the friend goes into the mobile group only.
            if (mobileMatch) {
                if (!hasMatch) {
                    hasMatch = true;
                    mobileSearchInfos.add(friend.buildSearch());
                }
            }

            // hasMatch is not updated here because no later group follows.
            if (melretoMatch) {
                if (!hasMatch) {
                    melreToSearchInfos.add(friend.buildSearch());
                }
            }
        }

        update();
    }

    private void update() {
        // showEmpty stays true only if all three groups are empty; each non-empty group shows its
        // list and refreshes its adapter, and each empty one is hidden.
        boolean showEmpty = true;
        if (nickSearchInfos.size() > 0) {
            showEmpty = false;
            lvNickSearchResult.setVisibility(View.VISIBLE);
            mNickAdapter.notifyDataSetChanged();
        } else {
            lvNickSearchResult.setVisibility(View.GONE);
        }

        if (mobileSearchInfos.size() > 0) {
            showEmpty = false;
            lvMobileSearchResult.setVisibility(View.VISIBLE);
            mMobileAdapter.notifyDataSetChanged();
        } else {
            lvMobileSearchResult.setVisibility(View.GONE);
        }

        if (melreToSearchInfos.size() > 0) {
            showEmpty = false;
            lvMelreToSearchResult.setVisibility(View.VISIBLE);
            mMelreToAdapter.notifyDataSetChanged();
        } else {
            lvMelreToSearchResult.setVisibility(View.GONE);
        }



        // With no text typed, the empty label stays hidden even though no results show; it appears
        // only when there is text and nothing matched.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            if (showEmpty) {
                tvEmpty.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.GONE);
            }
        }
    }

    private boolean match(String sell, String source) {
        // This is a substring test on the converted forms, so a keyword matching only part of a
        // field, even from its middle, still counts.
        String pinyin = characterParser.getSelling(source);

        return pinyin.contains(sell);
    }

    public static FriendMailListDialog build(Context context) {
        // show triggers onCreate, so the views and adapters already exist when build returns;
        // setData can then be called on the returned dialog.
        FriendMailListDialog dialog = new FriendMailListDialog(context);
        dialog.show();

        return dialog;
    }

    class SearchAdapter extends CommAdapter<SearchUserBasicInfo> {
        public SearchAdapter(Context mContext, CustomGroup<SearchUserBasicInfo> mData, int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(CommViewHolder holder, final SearchUserBasicInfo item) {
            GlideImgManager.loadImage(mContext, item.getAvatar(), (ImageView) holder.getView(R.id.img_head), new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            holder.setText(R.id.tv_nick, item.getNickname());
            holder.setText(R.id.tv_melreto, mContext.getString(R.string.friend_search_melreto_text) + item.getId());

            RelativeLayout rlSearchMail = (RelativeLayout) holder.getView(R.id.rl_search_mail);
            // item is final so the listener captures this row's data. A new listener is set on
            // every bind, so a recycled row opens the friend it currently shows.
            rlSearchMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchResultDetailActivty.startActivity(mContext, item.getId());
                }
            });
        }
    }


    public void setData(List<Friend> data) {
        // Null or empty input returns early and keeps the previous friends, so an empty list
        // cannot clear them. Otherwise the entries replace the old ones in datas, and later
        // changes to the caller's list do not reach it.
        if (data == null || data.size() <= 0) {
            return;
        }

        datas.clear();
        datas.addAll(data);
    }
}
