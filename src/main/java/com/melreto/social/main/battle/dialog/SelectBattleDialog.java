/*
 * Shows a full-screen bottom dialog that lists battles for one musicId, either the recommended
 * list (empty keyword) or the results for a typed keyword, and lets the user pick one. Every load
 * goes through loadData, which reads shouldLoadMore as set by the caller, requests one page of
 * PAGE_SIZE from BattleNetManager and passes the result to handle. handle fills mData, which the
 * row adapter also reads, and decides whether another page may follow. Picking a row posts a
 * RecordStudioAddBattleEvent on the default EventBus and closes the dialog. Instances are created
 * and shown through build.
 */
package com.melreto.social.main.battle.dialog;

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
import android.view.ViewGroup;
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
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.battle.beans.BattleListInfo;
import com.melreto.social.main.battle.beans.RecordStudioAddBattleEvent;
import com.melreto.social.main.battle.net.BattleNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectBattleDialog extends AlertDialog {

    FrameLayout flClose;

    ImageView ivColose;

    PtrClassicFrameLayout ptrLayout;

    FrameLayout flContainer;

    RecyclerView rvData;

    TextView tvNoChallenge;

    TextView tvChallengeTip;

    EditText etKeyWord;

    TextView tvSearch;

    RecyclerAdapterWithHF mAdapter;

    /**
     * Backing list of the row adapter: a fresh load clears it, a load-more appends to it, and
     * refresh follows every change.
     */
    List<BattleListInfo> mData = new ArrayList<>();

    private Context mContext;

    /**
     * Passed as the first argument of every search request.
     */
    private int musicId;

    //true 查找 false 推荐
    private boolean isSearching = false;

    //true 加载更多 false 普通加载
    private boolean shouldLoadMore = false;

    /**
     * A page that returns exactly this many rows enables load-more; a shorter page ends paging.
     */
    private final int PAGE_SIZE = 20;

    //关键字 of the last fresh load, reused when paging
    private String mKeyword = "";

    /**
     * Protected, so callers use build, which also shows the dialog and so triggers onCreate.
     */
    protected SelectBattleDialog(Context context, int musicId) {
        super(context, R.style.dialog_bond);
        this.mContext = context;
        this.musicId = musicId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_battle, null);
        initView(contentView);

        // The window fills the width and height and sits at the bottom. SOFT_INPUT_ADJUST_NOTHING
        // stops the layout from resizing or panning when the keyboard opens.
        Window window = getWindow();
        WindowManager.LayoutParams wmLp = window.getAttributes();
        wmLp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmLp.gravity = Gravity.BOTTOM;
        wmLp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        window.setAttributes(wmLp);
        window.setWindowAnimations(R.style.Animation);
        setContentView(contentView);
    }

    private void initView(View v) {
        flClose = (FrameLayout) v.findViewById(R.id.fl_close);
        ivColose = (ImageView) v.findViewById(R.id.iv_close);
        // Close hides the keyboard first, while etKeyWord still has a window token, and then
        // dismisses.
        flClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBorad();
                dismiss();
            }
        });

        ptrLayout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_layout);
        rvData = (RecyclerView) v.findViewById(R.id.rv_data);
        tvNoChallenge = (TextView) v.findViewById(R.id.tv_no_challenge);
        tvChallengeTip = (TextView) v.findViewById(R.id.tv_challenge_tip);
        flContainer = (FrameLayout) v.findViewById(R.id.fl_container);
        etKeyWord = (EditText) v.findViewById(R.id.et_challenge);
        tvSearch = (TextView) v.findViewById(R.id.tv_challenge_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyWord = etKeyWord.getText().toString();
                // Blank or whitespace-only input is ignored, so a search never starts with an
                // empty keyword; clearing the field is handled by the text watcher instead.
                if (TextUtils.isEmpty(keyWord) || TextUtils.isEmpty(keyWord.trim())) {
                    return;
                }
                executeSearch();
            }
        });

        initEt();
        initRv();
    }

    /**
     * Resetting shouldLoadMore makes loadData read the keyword from the field and request offset
     * 0, and isSearching makes animateTip hide the tip area.
     */
    private void executeSearch() {
        isSearching = true;
        shouldLoadMore = false;
        loadData();
    }

    private void animateTip() {
        if (isSearching) {
            // Slides the tip up by the container's height over 200 ms, and removes the container
            // from layout once the slide ends.
            ObjectAnimator animator = ObjectAnimator.ofFloat(tvChallengeTip, View.TRANSLATION_Y, 0f, -flContainer.getHeight()).setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    flContainer.setVisibility(View.GONE);
                }
            });
            animator.start();
        } else {
            // The container is shown before the slide so the tip is visible while it moves back to
            // 0 from wherever an earlier animation left it.
            flContainer.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(tvChallengeTip, View.TRANSLATION_Y, tvChallengeTip.getTranslationY(), 0)
                    .setDuration(200).start();
        }
    }

    private void initEt() {
        // A single-line field with the send IME action makes the keyboard's action key reach
        // onEditorAction.
        etKeyWord.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etKeyWord.setSingleLine(true);
        etKeyWord.setInputType(InputType.TYPE_CLASS_TEXT);
        etKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the send action and a hardware Enter key start a search. Returning true
                // consumes the event even for blank input; other actions return false and get
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String strMsg = etKeyWord.getText().toString();
                    if (TextUtils.isEmpty(strMsg) || TextUtils.isEmpty(strMsg.trim())) {
                        return true;
                    }
                    executeSearch();
                    return true;
                }
                return false;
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
                String keyWord = s.toString();
                // Only a fully empty field switches back to a fresh load of the recommended list;
                // whitespace-only text does nothing here.
                if (TextUtils.isEmpty(keyWord)) {
                    isSearching = false;
                    shouldLoadMore = false;
                    loadData();
                }
            }
        });
    }

    private void initRv() {
        ptrLayout.setCanScroll(false);
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The flag is false during a fresh load and after a short page, so a load-more
                // request at those times does nothing.
                if (shouldLoadMore) {
                    loadData();
                }
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        rvData.setLayoutManager(new LinearLayoutManager(mContext));
        // Rows are bound from mData; the wrapping RecyclerAdapterWithHF is the adapter that
        // refresh notifies.
        mAdapter = new RecyclerAdapterWithHF(new CommRecyclerViewAdapter<BattleListInfo>(mContext, mData, R.layout.item_add_battle) {
            @Override
            public void convert(CommRecyclerViewHolder holder, final BattleListInfo searchChallengeBean) {
                String value = searchChallengeBean.getName();
                StringBuilder sb = new StringBuilder();
                // Names longer than 6 characters are cut to the first 6 plus an ellipsis, so
                // abcdefgh becomes abcdef..., while abcdef stays as it is.
                if (!TextUtils.isEmpty(value) && value.length() > 6) {
                    sb.append(value.substring(0, 6));
                    sb.append("...");
                } else {
                    sb.append(value);
                }
                holder.setText(R.id.tv_challenge_nm, sb.toString());
                // The attend count goes through StringUtil.numberChangeToW with 1000000 before it
                // fills the battle_count_format string.
                holder.setText(R.id.tv_challenge_count, String.format(mContext.getString(R.string.battle_count_format), StringUtil.numberChangeToW(searchChallengeBean.getAttendNum(), 1000000)));
                holder.setText(R.id.tv_challenge_des, searchChallengeBean.getDescription());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen battle leaves the dialog only through this post on the
                        // default bus; after it, the keyboard is hidden and the dialog is closed.
                        RecordStudioAddBattleEvent event = new RecordStudioAddBattleEvent(searchChallengeBean);
                        EventBus.getDefault().post(event);
                        hideKeyBorad();
                        dismiss();
                    }
                });
            }
        });
        rvData.setAdapter(mAdapter);
        // The first load runs as soon as the adapter exists. Both flags are false and the field is
        // empty, so it fetches the recommended list at offset 0.
        loadData();
    }

    private void loadData() {
        // Later pages keep the keyword their list started with, even if the user has edited the
        // field since.
        String keyword = shouldLoadMore ? mKeyword : etKeyWord.getEditableText().toString();
        mKeyword = keyword;
        // When paging, the offset is the number of rows already loaded, otherwise 0. After two
        // full pages of 20 the next request starts at 40. A fresh load reads the field; a load-more
        // reuses the keyword of the last fresh load.
        BattleNetManager.getInstance().searchBattlesInfo(musicId, keyword, shouldLoadMore ? mData.size() : 0, PAGE_SIZE, new PostUI<List<BattleListInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<BattleListInfo>> responseData) {
                handle(responseData.getData());
            }

            @Override
            public void onFailed(int id, String errorMsg) {
                // A failed fresh load leaves mData and the views as they were; a failed page only
                // ends the load-more indicator.
                if (shouldLoadMore) {
                    ptrLayout.loadMoreComplete(true);
                }
            }
        });
        // This runs right after the request is issued, not when it returns, so the tip moves
        // before the results arrive.
        animateTip();
    }

    private void handle(List<BattleListInfo> data) {
        // shouldLoadMore is read as it stands when the response arrives, and it decides both
        // whether old rows are kept and whether the load-more indicator is ended.
        if (!shouldLoadMore) {
            mData.clear();
        }
        if (shouldLoadMore) {
            ptrLayout.loadMoreComplete(true);
        }
        if (data != null && data.size() > 0) {
            hidden();
            mData.addAll(data);
            // Example: a fresh load returning 20 rows sets the flag true, and the next page asks
            // for offset 20; one returning 13 rows sets it false and paging stops.
            shouldLoadMore = data.size() == PAGE_SIZE;
            ptrLayout.setLoadMoreEnable(shouldLoadMore);
        } else {
            // On an empty page during paging, shouldLoadMore stays true, so showNoData keeps the
            // empty label hidden and the rows already shown remain. On an empty fresh load, mData
            // was cleared and the label appears.
            ptrLayout.setLoadMoreEnable(false);
            showNoData();
        }
        refresh();
    }

    public static SelectBattleDialog build(Context context, int musicId) {
        SelectBattleDialog dialog = new SelectBattleDialog(context, musicId);
        // AlertDialog keeps the soft keyboard away unless its view can take text input; this
        // placeholder EditText gives it one before onCreate replaces the content with the dialog
        // layout.
        dialog.setView(new EditText(context));
        // show triggers onCreate, which builds the views and starts the first load.
        dialog.show();
        return dialog;
    }

    private void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    private void showNoData() {
        if (!shouldLoadMore) {
            tvNoChallenge.setVisibility(View.VISIBLE);
        }
    }

    private void hidden() {
        tvNoChallenge.setVisibility(View.GONE);
    }

    private void hideKeyBorad() {
        // The keyboard is hidden through the field's window token, and only when the input method
        // reports itself active.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(etKeyWord.getApplicationWindowToken(), 0);
        }
    }
}
