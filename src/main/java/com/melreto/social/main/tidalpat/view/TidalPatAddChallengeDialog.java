/*
 * A full-screen bottom dialog that lists challenges, lets the user search them by keyword, and
 * returns the chosen one. The unfiltered first page loads as soon as the adapter is set up. A
 * non-blank keyword, sent from the search button or the keyboard's send action, starts a fresh
 * search, and clearing the field reloads the unfiltered list. The flag shouldLoadMore decides both
 * the request offset and whether a result replaces or extends mData; it turns on only after a full
 * page. Tapping a row posts a TidalPatAddChallengeEvent on EventBus, hides the keyboard and closes
 * the dialog.
 */
package com.melreto.social.main.tidalpat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.search.model.SearchChallengeBean;
import com.melreto.social.main.tidalpat.bean.TidalPatAddChallengeEvent;
import com.melreto.social.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TidalPatAddChallengeDialog extends AlertDialog {
    FrameLayout flClose;
    ImageView ivColose;
    PtrClassicFrameLayout ptrLayout;
    RecyclerView rvData;
    TextView tvNoChallenge;
    TextView tvChallengeTip;

    FrameLayout flContainer;
    EditText etKeyWord;
    TextView tvSearch;
    RecyclerAdapterWithHF mAdapter;
    List<SearchChallengeBean> mData = new ArrayList<>();
    /**
     * True while a keyword search is shown; animateTip reads it to slide the tip container away or
     * bring it back.
     */
    private boolean isSearching = false;
    /**
     * Means the next request appends; each new query resets it to false so the request starts at
     * offset 0 and replaces mData.
     */
    private boolean shouldLoadMore = false;
    /**
     * A result exactly this size is taken to mean more pages may follow.
     */
    private final int PAGE_SIZE = 20;

    private Context mContext;
    protected TidalPatAddChallengeDialog(Context context) {
        super(context, R.style.dialog_bond);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tidal_pat_add_challenge,null);
        initView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        // The keyboard overlays the dialog without resizing or panning its layout.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.Animation);
        setContentView(view);
    }

    private void initView(View view) {
        flClose = (FrameLayout) view.findViewById(R.id.fl_close);
        ivColose = (ImageView)view.findViewById(R.id.iv_close);
        flClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBorad();
                dismiss();
            }
        });
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        rvData = (RecyclerView) view.findViewById(R.id.rv_data);
        tvNoChallenge = (TextView) view.findViewById(R.id.tv_no_challenge);
        tvChallengeTip = (TextView) view.findViewById(R.id.tv_challenge_tip);
        flContainer = (FrameLayout) view.findViewById(R.id.fl_container);
        etKeyWord = (EditText) view.findViewById(R.id.et_challenge);
        tvSearch = (TextView) view.findViewById(R.id.tv_challenge_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = etKeyWord.getText().toString();
                // A keyword of only spaces trims to empty and is ignored, so "   " starts no
                // search.
                if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(key.trim())){
                    executeSearch();
                }
            }
        });
        initEt();
        initRv();
    }

    private void executeSearch(){
        isSearching = true;
        shouldLoadMore = false;
        loadData();
    }

    private void animateTip(){
        if(isSearching){
            // Slides the tip up by the container's height and hides the container when the
            // animation ends; the other branch shows the container first, then slides the tip back
            // from its current offset to 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(tvChallengeTip, View.TRANSLATION_Y,0,-flContainer.getHeight());
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    flContainer.setVisibility(View.GONE);
                }
            });
            animator.start();
        }else{
            flContainer.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(tvChallengeTip,View.TRANSLATION_Y,tvChallengeTip.getTranslationY(),0).setDuration(200).start();
        }

    }

    private void initEt(){
        etKeyWord.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etKeyWord.setSingleLine(true);
        etKeyWord.setInputType(InputType.TYPE_CLASS_TEXT);
        etKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The key event can be null for editor actions, hence the check; blank input is
                // still reported as handled, so the key is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String key = etKeyWord.getText().toString();
                    if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(key.trim())){
                        executeSearch();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        etKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field reloads; typing does not trigger a live search.
                if(TextUtils.isEmpty(s.toString())){
                    isSearching = false;
                    shouldLoadMore = false;
                    loadData();
                }
            }
        });
    }

    private void initRv(){
        ptrLayout.setCanScroll(false);
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more requests are ignored unless the last page came back full.
                if(shouldLoadMore){
                    loadData();
                }
            }
        });
        initAdapter();
    }

    private void initAdapter(){
        rvData.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RecyclerAdapterWithHF(new CommRecyclerViewAdapter<SearchChallengeBean>(mContext,mData,R.layout.item_tidal_pat_add_challenge) {
            @Override
            public void convert(CommRecyclerViewHolder holder, final SearchChallengeBean searchChallengeBean) {
                String title = searchChallengeBean.getName();
                StringBuilder sb = new StringBuilder();
                // Names longer than six characters are cut to their first six plus "...", so
                // "SummerDance" shows as "Summer...".
                if(!TextUtils.isEmpty(title) && title.length() > 6){
                    sb.append(title.substring(0,6));
                    sb.append("...");
                }else{
                    sb.append(title);
                }
                holder.setText(R.id.tv_challenge_nm,sb.toString());
                holder.setText(R.id.tv_challenge_count,String.format(mContext.getString(R.string.tidal_pat_challenge_count_format),StringUtil.numberChangeToW(searchChallengeBean.getShowNum(),1000000)));
                holder.setText(R.id.tv_challenge_des,searchChallengeBean.getDescribe());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen bean travels in an EventBus event, so the caller gets it
                        // through a subscriber rather than a return value.
                        TidalPatAddChallengeEvent event = new TidalPatAddChallengeEvent();
                        event.setChallenge(searchChallengeBean);
                        EventBus.getDefault().post(event);
                        hideKeyBorad();
                        dismiss();
                    }
                });
            }
        });
        rvData.setAdapter(mAdapter);
        // The first load uses the empty keyword and offset 0.
        loadData();
    }

    private void loadData(){
        String keyWord = etKeyWord.getEditableText().toString();
        // The offset is the number of rows already loaded when appending; after one full page of
        // 20 the next request asks from 20.
        SearchManager.getInstance().searchTopicInfo(keyWord, shouldLoadMore ? mData.size():0, PAGE_SIZE, new HomeCallBack() {
            @Override
            public void finish(Object o) {
                // The callback is expected to deliver a CustomGroup of SearchChallengeBean.
                CustomGroup<SearchChallengeBean> groups = (CustomGroup<SearchChallengeBean>) o;
                handle(groups);
            }

            @Override
            public void error(String s) {
                // On error only a pending load-more is closed; a failed fresh query leaves the
                // current list and the no-data text as they were.
                if(shouldLoadMore){
                    ptrLayout.loadMoreComplete(true);
                }
            }
        });
        // The tip animation runs when the request is sent, not when the result arrives.
        animateTip();
    }

    private void handle(CustomGroup<SearchChallengeBean> groups){
        // A fresh query replaces the rows, while a load-more keeps them and appends.
        if(!shouldLoadMore){
            mData.clear();
        }
        if(shouldLoadMore){
            ptrLayout.loadMoreComplete(true);
        }
        // An empty load-more result keeps the rows already shown: shouldLoadMore is still true at
        // this point, so showNoData shows nothing.
        if(groups == null || groups.size() <= 0){
            ptrLayout.setLoadMoreEnable(false);
            showNoData();

        }else{
            hidden();
            mData.addAll(groups);
            // For example, 20 rows returned turns paging on, while 13 turns it off.
            shouldLoadMore = groups.size() == PAGE_SIZE;
            ptrLayout.setLoadMoreEnable(shouldLoadMore);
        }
        refresh();
    }

    /**
     * Giving the AlertDialog an editable view before show keeps its window able to take
     * soft-keyboard input; onCreate then replaces the content with the real layout.
     */
    public static TidalPatAddChallengeDialog build(Context context){
        TidalPatAddChallengeDialog dialog = new TidalPatAddChallengeDialog(context);
        EditText editText = new EditText(context);
        dialog.setView(editText);
        dialog.show();
        return dialog;
    }

    private void refresh(){
        mAdapter.notifyDataSetChanged();
    }

    private void showNoData(){
        // The no-data text appears only for a fresh query, never after an empty extra page.
        if(!shouldLoadMore){
            tvNoChallenge.setVisibility(View.VISIBLE);
        }
    }

    private void hidden(){
        tvNoChallenge.setVisibility(View.GONE);
    }

    private void hideKeyBorad(){
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the keyword field.
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(etKeyWord.getApplicationWindowToken(),0);
        }
    }
}
