/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists the users the current
 * user follows, or users found by a keyword search, and lets one be picked. Picking a row posts a
 * TidalPatCallEvent with that user's nickname on the default EventBus and closes the dialog. Every
 * load goes through loadData, which asks either SearchManager or PersonalFollowsListPresenter for
 * a page depending on isSearching; the presenter answers through the ITidalPatCallFriendsView
 * callbacks below. Both paths share mData, which backs the adapter, and shouldLoadMore, which
 * decides whether a request starts at offset 0 and replaces mData or starts at mData.size() and
 * appends to it.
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
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserPersonalFollowsInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.tidalpat.bean.TidalPatCallEvent;
import com.melreto.social.main.tidalpat.bean.TidalPatCallFriendsInfo;
import com.melreto.social.main.user.presenter.PersonalFollowsListPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TidalPatCallFriendsDialog extends AlertDialog implements ITidalPatCallFriendsView{

    protected TidalPatCallFriendsDialog(Context context) {
        super(context, R.style.dialog_bond);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tidal_pat_call_friends, null);
        initView(view);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        // Keeps the window from resizing or panning when the soft keyboard opens, so the layout
        // stays fixed at the bottom.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.Animation);
        this.setContentView(view);
    }

    private Context mContext;
    List<TidalPatCallFriendsInfo> mData = new ArrayList<>();

    FrameLayout flClose;
    ImageView ivColose;
    PtrClassicFrameLayout ptrLayout;
    RecyclerView rvData;
    TextView tvNoFollow;
    TextView tvSearch;
    TextView tvNoSearch;
    TextView tvFollowTip;
    EditText etKeyWord;
    FrameLayout flContainer;

    PersonalFollowsListPresenter mFollowPresenter;
    RecyclerAdapterWithHF mAdapter;
    private boolean isSearching = false;
    private boolean shouldLoadMore = false;
    private String mSearchKeyWord = "";
    /**
     * A page that comes back with exactly this many rows is taken to mean more may follow. For
     * example, 20 rows enable load-more with the next offset at 20, while 13 rows end paging.
     */
    private final int PAGE_SIZE = 20;

    private void initView(View view){
        flClose = (FrameLayout) view.findViewById(R.id.fl_close);
        ivColose = (ImageView) view.findViewById(R.id.iv_close);
        flClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBorad();
                dismiss();
            }
        });
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        rvData = (RecyclerView) view.findViewById(R.id.rv_data);
        tvNoFollow = (TextView) view.findViewById(R.id.tv_no_follow);
        tvNoSearch = (TextView) view.findViewById(R.id.tv_no_user);
        tvFollowTip = (TextView) view.findViewById(R.id.tv_follow_tip);
        flContainer = (FrameLayout) view.findViewById(R.id.fl_container);
        etKeyWord = (EditText) view.findViewById(R.id.et_call_friends);

        tvSearch = (TextView) view.findViewById(R.id.tv_call_friend_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyWord = etKeyWord.getText().toString();
                // A blank or whitespace-only keyword is ignored, so the current list stays as it
                // is.
                if(TextUtils.isEmpty(keyWord) || TextUtils.isEmpty(keyWord.trim())){
                    return;
                }
                executeSearch();
            }
        });

        initEt();
        initRv();
    }

    /**
     * Resetting shouldLoadMore makes the first search page start at offset 0 and replace the
     * follows list. The keyword is captured here so that later pages reuse it.
     */
    private void executeSearch(){
        isSearching = true;
        shouldLoadMore = false;
        mSearchKeyWord = etKeyWord.getText().toString();
        loadData();
    }

    /**
     * Runs after every load, including load-more pages. Outside search mode it shows the tip
     * container and slides the tip back to its resting position. In search mode it slides the tip
     * up by the container's height and hides the container only once the 200 ms animation has
     * ended.
     */
    private void animateTip(){
        if(!isSearching){
            flContainer.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(tvFollowTip, View.TRANSLATION_Y, tvFollowTip.getTranslationY(), 0);
            animator.setDuration(200).start();

        }else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(tvFollowTip, View.TRANSLATION_Y, 0, -flContainer.getHeight());
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    flContainer.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    private void initEt(){
        etKeyWord.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etKeyWord.setSingleLine(true);
        etKeyWord.setInputType(InputType.TYPE_CLASS_TEXT);
        etKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Handles both the IME send action and a hardware Enter key. It returns true even
                // for a blank keyword, so the key is consumed without triggering a search.
                if (actionId == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyWord = etKeyWord.getText().toString();
                    if(TextUtils.isEmpty(keyWord) || TextUtils.isEmpty(keyWord.trim())){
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
                // Only an emptied field matters here: it leaves search mode and reloads the
                // follows list from offset 0. Typing text does not start a search by itself.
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
                // Load-more requests are ignored unless the previous page was full.
                if(shouldLoadMore){
                    loadData();
                }
            }
        });
        initAdapter();
    }

    private void initAdapter(){
        rvData.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RecyclerAdapterWithHF(new CommRecyclerViewAdapter<TidalPatCallFriendsInfo>(mContext, mData, R.layout.item_tidal_pat_call_friends) {
            @Override
            public void convert(CommRecyclerViewHolder holder, final TidalPatCallFriendsInfo tidalPatCallFriendsInfo) {
                ImageView ivUserHead = (ImageView) holder.getView(R.id.iv_follow_user_head);
                ImageView ivV = (ImageView) holder.getView(R.id.iv_v);
                // Shows the badge only for users whose isAuth() is true. The avatar is loaded as a
                // circle.
                ivV.setVisibility(tidalPatCallFriendsInfo.isAuth() ? View.VISIBLE : View.GONE);
                GlideImgManager.loadImage(mContext,tidalPatCallFriendsInfo.getAvatar(),ivUserHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                holder.setText(R.id.tv_follow_user_nm,tidalPatCallFriendsInfo.getNickName());
                holder.setText(R.id.tv_follow_user_signature,tidalPatCallFriendsInfo.getSignature());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TidalPatCallEvent eventBusMsg = new TidalPatCallEvent();
                        eventBusMsg.setNickName(tidalPatCallFriendsInfo.getNickName());
                        EventBus.getDefault().post(eventBusMsg);
                        hideKeyBorad();
                        dismiss();
                    }
                });

            }
        });

        rvData.setAdapter(mAdapter);
        // The first load uses the follows list, because isSearching starts out false.
        loadData();
    }

    private void loadData(){
        if(isSearching){
            loadSearch();
        }else {
            loadFollow();
        }
        animateTip();
    }

    private void loadFollow(){
        // The presenter is created and attached to this view once, on the first follows load, and
        // is then reused.
        if(null == mFollowPresenter){
            mFollowPresenter = new PersonalFollowsListPresenter();
            mFollowPresenter.attachView(this);
        }
        mFollowPresenter.getFollowsList(BaseMainApp.getInstance().uid,shouldLoadMore?mData.size():0,PAGE_SIZE);
    }

    private void loadSearch(){
        // The keyword is the one captured when the search was submitted, so paging continues with
        // the same keyword even if the field was edited since.
        String keyWord = mSearchKeyWord;
        SearchManager.getInstance().searchUserInfo(keyWord, shouldLoadMore ? mData.size() : 0, PAGE_SIZE, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                // A first page (shouldLoadMore false) replaces the old rows. An appended page
                // first ends the load-more indicator.
                if(!shouldLoadMore){
                    mData.clear();
                }
                if(shouldLoadMore){
                    ptrLayout.loadMoreComplete(true);
                }
                CustomGroup group = (CustomGroup) data;
                // A null or empty result turns off load-more. When that result was an appended
                // page, showNoData leaves the labels hidden and the rows already loaded stay in
                // place.
                if(!(null != group && group.size() > 0)){
                    ptrLayout.setLoadMoreEnable(false);
                    showNoData();
                }else {
                    hidden();
                    mData.addAll(TidalPatCallFriendsInfo.createFromSearchs(group));
                    // For example, a full page of 20 rows keeps paging on, and the next request
                    // starts at the new mData.size().
                    shouldLoadMore = group.size() == PAGE_SIZE;
                    ptrLayout.setLoadMoreEnable(shouldLoadMore);
                }
                refresh();
            }

            @Override
            public void error(String msg) {
                // On failure only the load-more indicator is ended; mData and the empty-state
                // labels stay unchanged.
                if(shouldLoadMore){
                    ptrLayout.loadMoreComplete(true);
                }
            }
        });
    }

    /**
     * show() triggers onCreate, which inflates the layout, wires the views and starts the first
     * follows load, so the returned dialog is already visible and loading.
     */
    public static TidalPatCallFriendsDialog build(Context context){
        TidalPatCallFriendsDialog dialog = new TidalPatCallFriendsDialog(context);
        // Gives the AlertDialog a view that accepts text input, which lets the soft keyboard open
        // for etKeyWord inside this dialog. onCreate later replaces it with the real layout.
        dialog.setView(new EditText(context));
        dialog.show();

        return dialog;
    }

    private void refresh(){
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowsListSuccess(List<UserPersonalFollowsInfo.UsersBean> usersBeanList) {
        // As with search results, a first page clears mData and an appended page ends the
        // load-more indicator.
        if(shouldLoadMore){
            ptrLayout.loadMoreComplete(true);
        }
        if(!shouldLoadMore){
            mData.clear();
        }
        // An empty follows page shows an empty-state label, if this was a first page, and redraws
        // the list. It leaves shouldLoadMore and the load-more setting as they were.
        if(null == usersBeanList || usersBeanList.size() == 0){
            showNoData();
            refresh();
            return;
        }
        hidden();
        shouldLoadMore = usersBeanList.size() == PAGE_SIZE;
        ptrLayout.setLoadMoreEnable(shouldLoadMore);
        mData.addAll(TidalPatCallFriendsInfo.createFromFollows(usersBeanList));
        refresh();
    }

    private void showNoData(){
        // Empty-state labels are only shown for a first page. Which label appears depends on the
        // mode: the no-user label in search mode, the no-follow label otherwise.
        if(!shouldLoadMore){
            tvNoFollow.setVisibility(isSearching ? View.GONE : View.VISIBLE);
            tvNoSearch.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        }
    }

    private void hidden(){
        tvNoFollow.setVisibility(View.GONE);
        tvNoSearch.setVisibility(View.GONE);
    }

    @Override
    public void onFollowsListFail(int code, String msg) {
        // A failed page only ends the load-more indicator and leaves the current rows in place.
        if(shouldLoadMore){
            ptrLayout.loadMoreComplete(true);
        }
    }

    private void hideKeyBorad(){
        // Hides the keyboard using the search field's window token, and only when the input method
        // manager reports itself active.
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(etKeyWord.getApplicationWindowToken() , 0);
        }
    }
}
