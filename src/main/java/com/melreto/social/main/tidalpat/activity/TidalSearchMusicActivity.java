/*
 * Hosts a screen that slides up from the bottom for picking backing music. It offers a recommend
 * tab and a collect tab with categories, plus a search mode with its own result list. A presenter
 * fetches data and answers through the view callbacks, which fill the lists held here and keep a
 * paging offset for each list. Tapping a row pauses the previous download and starts a new
 * download task; when it finishes, the track is either previewed with the music manager or a
 * recording screen opens with a copy that points to the local file. Play, select and download
 * flags live on the beans, so every reset walks the lists and then notifies the adapters. Event
 * bus events and the upload manager's listener drive an upload progress label and a success
 * dialog.
 */
package com.melreto.social.main.tidalpat.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.customview.CircleProgressView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.discorvery.customview.PressStateImageView;
import com.melreto.social.main.rapspecialist.RapSpecialistMyBGMActivity;
import com.melreto.social.main.rapspecialist.RapSpecialistUploadMusicActivity;
import com.melreto.social.main.rapspecialist.bean.UploadMusicEvent;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.tidalpat.adapter.TidalSearchAdapter;
import com.melreto.social.main.tidalpat.bean.MusicSortListBean;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.customview.PullDownLayout;
import com.melreto.social.main.tidalpat.music.MusicManager;
import com.melreto.social.main.tidalpat.presenter.MusicSearchPersenter;
import com.melreto.social.main.tidalpat.record.TidalPatVideoCropActivity;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.tidalpat.util.DownloadFailedDialog;
import com.melreto.social.main.tidalpat.util.MusicDownloadTask;
import com.melreto.social.main.tidalpat.view.IMusicSearchView;
import com.melreto.social.main.user.userupload.view.UploadFinishJumpEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CacheUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public class TidalSearchMusicActivity extends BaseActivityEx implements IMusicSearchView, View.OnClickListener, TidalSearchAdapter.OnSearchTipalListener{
    /**
     * Request code that onActivityResult matches for the media picker result.
     */
    private final int EDIT_SELECTOR_FILE = 0x37;
    /**
     * Preference key for the one-time guide. A missing value reads as true, and onCreate writes
     * false on the first entry.
     */
    public static final String SP_IS_FIRST_ENTER_MUSIC_CHOOSE   ="SP_IS_FIRST_ENTER_MUSIC_CHOOSE";
    private Context mContext;
    @InjectView(id = R.id.my_pullable_view)
    private PtrClassicFrameLayout mFrameLayout;
    @InjectView(id = R.id.my_pullable_search_view)
    private PtrClassicFrameLayout mSearchFrameLayout;
    @InjectView(id = R.id.recycle_search_hot)
    private RecyclerView mRecyclerView;
    @InjectView(id = R.id.recycle_search_all)
    private RecyclerView mRecyclerSearchView;
    @InjectView(id = R.id.et_search)
    private EditText etSearch;
    @InjectView(id = R.id.layout_search)
    private RelativeLayout layoutSearchEmpty;
    @InjectView(id = R.id.layout_search_hot)
    private View layoutSearchHot;
    @InjectView(id = R.id.layout_search_result)
    private View layoutSearchAll;
    @InjectView(id = R.id.layout_search_upview)
    private View layoutSearchUpview;
    @InjectView(id = R.id.img_delete)
    private ImageView imgDelete;
    @InjectView(id = R.id.title_content_text)
    private TextView tvTitle;
    @InjectView(id = R.id.tv_cancel)
    private TextView tvCancel;
    @InjectView(id = R.id.tv_cancel_search)
    private TextView tvCancelSearch;
    @InjectView(id = R.id.img_search_left)
    private ImageView imgSearchLeft;
    @InjectView(id = R.id.title_left_text)
    private TextView tvLeft;
    @InjectView(id = R.id.guide_msg)
    private View guide_view;
    int statusHeight;
    int screenHeight;
    /**
     * Holds only the latest download. Each new request pauses the old task before replacing it,
     * and releasePlayStatus pauses it as well.
     */
    private MusicDownloadTask downloadTask;
    private MusicSearchPersenter mPresenter;
    private MusicManager musicManager;
    private SearchResultAdapter searchAdapter;
    private TidalSearchAdapter adapter;
    private RecyclerAdapterWithHF mWithHF;
    private RecyclerAdapterWithHF mSearchWithHF;
    private String actName;
    private int topicId;
    private String topicName;
    private DownloadFailedDialog downloadFailedDialog;
    /**
     * These lists are handed to TidalSearchAdapter, and the callbacks change them in place with
     * clear and addAll rather than assigning new lists.
     */
    private List<SearchMusicResultBean> recommendList = new ArrayList<>();//推荐
    private List<SearchMusicResultBean> collectList = new ArrayList<>();//收藏
    private List<MusicSortListBean> classifyList = new ArrayList<>();//热词
    /**
     * Backs SearchResultAdapter; it is cleared whenever search mode closes.
     */
    private List<SearchMusicResultBean> searchResultList = new ArrayList<>();//搜索
    /**
     * True while search mode is shown. It routes onCollectSuccess to searchResultList instead of
     * the tab lists.
     */
    private boolean isSearching;
    /**
     * Shows which tab is visible: true for recommend, false for collect. It decides which branch
     * load-more takes and which success callbacks may touch the shared footer.
     */
    private boolean isRecommend = true;
    /**
     * Page size for every list request.
     */
    private int limit = 20;
    /**
     * Next offset for each list. The tab callbacks add 20 on each success, so after a first page
     * of 20 the next request starts at 20.
     */
    private int recommendStart = 0;
    private int collectStart = 0;
    private int searchStart = 0;
    /**
     * The last submitted query. Search load-more reuses it, so later pages follow the same query
     * even if the box has been edited since.
     */
    private String keyword = "";
    /**
     * Read from the intent. In draft mode the upload buttons are hidden, and a finished download
     * opens no recording screen.
     */
    private boolean isDraft;

    /**引导弹窗消息下标
     */
    private int mHintMessage=1;
    /**
     * Reads the launch extras before initView, because initHeadView and the download callbacks
     * depend on isDraft, topicId, topicName and actName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the enter animation; finish sets the matching exit animation.
        overridePendingTransition(R.anim.tidal_search_music_in, R.anim.tidal_search_no_anim);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setContentView(R.layout.layout_tidal_search_music);
        isDraft = getIntent().getBooleanExtra("isDraft",false);
        topicId = getIntent().getIntExtra("topicId", -1);
        topicName = getIntent().getStringExtra("topicName");
        actName = getIntent().getStringExtra("actName");
        mContext = this;
        initView();
        // Registered here and unregistered in onDestroy, for the upload events handled below.
        EventBus.getDefault().register(this);
        //引导显示
        mHintMessage=1;
        guide_view.setBackgroundResource(R.mipmap.choose_hint_1);
        // The flag defaults to true and is written false at once, so the guide appears only on the
        // first entry, even if the user never taps through it.
        boolean isFisrtEnter=CacheUtil.getBoolean(mContext, SP_IS_FIRST_ENTER_MUSIC_CHOOSE, true);
        guide_view.setVisibility(isFisrtEnter?View.VISIBLE:View.GONE);
        CacheUtil.putBoolean(mContext, SP_IS_FIRST_ENTER_MUSIC_CHOOSE, false);
        guide_view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Step 1 switches to the second image and step 2 to the third. Any later tap hides
                // the guide, and mHintMessage stays at 3.
                if(mHintMessage==1){
                    guide_view.setBackgroundResource(R.mipmap.choose_hint_2);
                    mHintMessage++;
                }else if(mHintMessage==2){
                    guide_view.setBackgroundResource(R.mipmap.choose_hint_3);
                    mHintMessage++;
                }else{
                    guide_view.setVisibility(View.GONE);
                }
                
            }
        });
    }

    private void initWindowSize() {
        screenHeight = ScreenUtils.getDpi(this);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        p.height = screenHeight - statusHeight;
        getWindow().setAttributes(p);
    }

    /**
     * Pulling the whole layout down closes the screen, hiding the soft keyboard first.
     */
    private void initPullView() {
        final PullDownLayout pullDownLayout = (PullDownLayout) findViewById(R.id.layout_all);
        pullDownLayout.setOnPullListener(new PullDownLayout.OnPullListener() {
            @Override
            public void onPullDown() {
                showOrHidSoftKey(false);
                finish();
            }

            @Override
            public boolean getOtherScroll() {
                return true;
            }
        });
    }

    /**
     * Draft mode blanks the right title text and hides the left upload button. Otherwise both are
     * set, and the left one routes to onClick.
     */
    private void initHeadView(){
        if(isDraft){
            setRightText("");
            tvLeft.setVisibility(View.GONE);
        }else{
            setRightText(R.string.tidal_upload_my_bgm);
            tvLeft.setText(R.string.tidal_upload_bgm);
            tvLeft.setOnClickListener(this);
        }
        tvTitle.setText(R.string.select_accompaniment_title);
        tvTitle.setVisibility(View.VISIBLE);
    }
    /**
     * Builds both lists and their load-more frames, wires the search box and starts the first
     * three requests.
     */
    private void initView() {
        initHeadView();
        initPullView();
        musicManager = new MusicManager();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Cached lists from an earlier visit replace the empty ones before the adapter is built,
        // so rows can show before the network answers.
        List<SearchMusicResultBean> cacheMusicList =  HomeCacheUtil.getMusicList();
        if (cacheMusicList!=null)
        {
            recommendList = cacheMusicList;
        }
        List<MusicSortListBean> cacheClassifyList = HomeCacheUtil.getMusicClassifyList();
        if (cacheClassifyList!=null){
            classifyList = cacheClassifyList;
        }
        // The adapter is wrapped in RecyclerAdapterWithHF, and all refreshes for the tab lists go
        // through the wrapper mWithHF.
        adapter = new TidalSearchAdapter(mContext, recommendList, collectList, classifyList);
        mWithHF = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mWithHF);
        adapter.setOnSearchTipalListener(this);
        tvCancel.setOnClickListener(this);
        layoutSearchUpview.setOnClickListener(this);
        tvCancelSearch.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        layoutSearchEmpty.setOnClickListener(this);

        // mPresenter is only assigned in getPresenter, so that must have run before initView. All
        // three requests start at offset 0.
        mPresenter.getMusicClssifyList();
        mPresenter.getMusicRecommendList(0, limit);
        mPresenter.getMyCollectMusic(0, limit);

        // setCanScroll(false) is applied to both frames; paging happens through the load-more
        // listeners.
        mFrameLayout.setCanScroll(false);
        mFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Each tab pages with its own offset, so paging one tab does not move the other
                // tab's position.
                if (isRecommend) {
                    mPresenter.getMusicRecommendList(recommendStart, limit);
                } else {
                    mPresenter.getMyCollectMusic(collectStart, limit);
                }
            }

        });
        final LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerSearchView.setLayoutManager(manager);
        searchAdapter = new SearchResultAdapter(mContext, searchResultList, R.layout.item_search_music_result);
        mSearchWithHF = new RecyclerAdapterWithHF(searchAdapter);
        mRecyclerSearchView.setAdapter(mSearchWithHF);

        mSearchFrameLayout.setCanScroll(false);
        mSearchFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more uses the saved keyword and searchStart, not the current text in the
                // box.
                mPresenter.searchMusic(keyword, searchStart, limit);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or an Enter key event. The event can be
                // null for IME actions, so it is checked before its key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A blank or whitespace-only query shows a hint toast and keeps focus.
                    // Returning false leaves the action unhandled.
                    if (etSearch.getText().toString().trim().equals("")) {
                        ToastTool.showShort(mContext, R.string.tidal_search_music_hint_null);
                        etSearch.requestFocus();
                        return false;
                    }
                    // The query is stored and sent untrimmed; only the emptiness check trims.
                    keyword = etSearch.getText().toString();
                    search();
                    EventReport.reportEvent("record.show.video.music.play", keyword);
                    showOrHidSoftKey(false);
                    return true;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box holds text.
                imgDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRecyclerSearchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When no results exist, lifting a finger on the result area leaves search mode
                // and consumes the event.
                if (event.getAction() == MotionEvent.ACTION_UP && searchResultList.size() == 0) {
                    isSearching = false;
                    showOrHidSearchResult();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // If an upload is already running when the screen opens, the progress label and listener
        // are set up now rather than waiting for an UploadMusicEvent.
        if(RapSpecialistManager.getInstance().isUploading()){
            initUpload();
        }
    }

    /**
     * A new query restarts at offset 0. The success callback then moves searchStart on by limit
     * for load-more. This overload also passes the context, while load-more uses the
     * three-argument call.
     */
    private void search() {
        searchStart = 0;
        mPresenter.searchMusic(mContext, keyword, searchStart, limit);
    }

    /**
     * Creates the presenter on the first call and returns the same instance on later calls.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MusicSearchPersenter();
        }
        return mPresenter;
    }

    /**
     * Replaces the categories in place, refreshes through the wrapper and caches the list for the
     * next visit.
     */
    @Override
    public void onGetMusicClassifySuccess(List<MusicSortListBean> dataList) {
        classifyList.clear();
        classifyList.addAll(dataList);
        mWithHF.notifyDataSetChanged();
        HomeCacheUtil.saveMusicClassifyList(dataList);
    }

    @Override
    public void onGetMusicClassifyFailed(int errorCode, String errorStr) {
        ToastTool.showShort(mContext, errorStr);
    }

    /**
     * Handles the first recommend page. It replaces the list, advances the offset by 20 and caches
     * the page. The footer is changed only while this tab is shown, and an empty page turns
     * load-more off.
     */
    @Override
    public void onGetRecommendMusicListSuccess(List<SearchMusicResultBean> list, int page) {
        recommendStart += 20;
        recommendList.clear();
        recommendList.addAll(list);
        mWithHF.notifyDataSetChanged();
        if (isRecommend) {
            mFrameLayout.setLoadMoreEnable(list.size() > 0);
        }
        HomeCacheUtil.saveMusicList(list);
    }

    @Override
    public void onGetRecommendMusicFailed(int errorCode, String errorStr) {
        ToastTool.showShort(mContext, errorStr);

    }

    /**
     * Appends a later page. For example, with recommendStart at 20 the request asked from 20, and
     * success moves the offset to 40. loadMoreComplete receives false on an empty page.
     */
    @Override
    public void onGetRecommendMusicListMoreSuccess(List<SearchMusicResultBean> list, int page) {
        recommendStart += 20;
        recommendList.addAll(list);
        mWithHF.notifyDataSetChanged();
        if (isRecommend) {
            mFrameLayout.setLoadMoreEnable(list.size() > 0);
            mFrameLayout.loadMoreComplete(list.size() > 0);
        }
    }

    /**
     * On failure the offset is not moved, so the next load-more asks for the same page again.
     */
    @Override
    public void onGetRecommendMusicMoreFailed(int errorCode, String errorStr) {
        ToastTool.showShort(mContext, errorStr);
        if (isRecommend) {
            mFrameLayout.loadMoreComplete(true);
        }

    }

    /**
     * Works like the recommend first page but for collect, with no caching, and only the collect
     * tab's footer is updated.
     */
    @Override
    public void onGetCollectMusicListSuccess(List<SearchMusicResultBean> list, int page) {
        collectStart += 20;
        collectList.clear();
        collectList.addAll(list);
        mWithHF.notifyDataSetChanged();
        if (!isRecommend) {
            mFrameLayout.setLoadMoreEnable(list.size() > 0);
        }
    }

    @Override
    public void onGetCollectMusicFailed(int errorCode, String errorStr) {
        ToastTool.showShort(mContext, errorStr);
    }

    /**
     * In search mode, position indexes searchResultList directly. Otherwise the bean is looked up
     * through the adapter, and when it returns null no flag changes. On the collect tab, every
     * recommend item with the same music id gets the same flag. For example, unfavouriting id 7 in
     * collect also clears the heart on id 7 in recommend.
     */
    @Override
    public void onCollectSuccess(boolean isCollect, int position) {
        //显示搜索结果
        if (isSearching) {
            searchResultList.get(position).setIsFav(isCollect);
            mSearchWithHF.notifyDataSetChanged();
            return;
        }
        SearchMusicResultBean positionData = adapter.getPositionData(position);
        if (positionData != null) {
            positionData.setIsFav(isCollect);
        }
        if (!isRecommend && positionData != null) {
            for (SearchMusicResultBean searchMusicResultBean : recommendList) {
                if (searchMusicResultBean.getMusicId() == positionData.getMusicId()) {
                    searchMusicResultBean.setIsFav(isCollect);
                }
            }
        }
        mWithHF.notifyDataSetChanged();
    }

    @Override
    public void onCollectFailed(boolean isCollect, int position, int errorCode, String errorStr) {
        ToastTool.showShort(mContext, errorStr);
    }

    /**
     * Appends a collect page and advances collectStart by 20. onResume and onTabChange reset it to
     * 0 before refetching.
     */
    @Override
    public void onGetCollectMoreSuccess(List<SearchMusicResultBean> list, int page) {
        collectStart += 20;
        collectList.addAll(list);
        mWithHF.notifyDataSetChanged();
        if (!isRecommend) {
            mFrameLayout.setLoadMoreEnable(list.size() > 0);
            mFrameLayout.loadMoreComplete(list.size() > 0);
        }

    }

    /**
     * On failure collectStart stays where it was, so the next load-more asks for the same page
     * again.
     */
    @Override
    public void onGetCollectMoreFailed(int errorCode, String errorStr) {
        ToastTool.showShort(mContext, errorStr);
        if (!isRecommend) {
            mFrameLayout.loadMoreComplete(true);
        }

    }

    /**
     * A null list is treated as empty, which shows the empty-result layout. searchStart goes from
     * 0 to limit here, so the first load-more asks from offset 20. Any preview stops because the
     * list it came from is being replaced.
     */
    @Override
    public void searchMusicSuccess(List<SearchMusicResultBean> list, int page) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() == 0) {
            layoutSearchEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutSearchEmpty.setVisibility(View.GONE);
        }
        searchStart += limit;
        searchResultList.clear();
        searchResultList.addAll(list);
        mSearchWithHF.notifyDataSetChanged();
        mSearchFrameLayout.setLoadMoreEnable(list.size() > 0 ? true : false);
        musicManager.stop();
    }

    @Override
    public void searchMusicFailed(int errorCode, String errorStr) {
        ToastTool.showShort(mContext, errorStr);
    }

    /**
     * Appends a later page. An empty or null page turns load-more off and passes false to
     * loadMoreComplete.
     */
    @Override
    public void searchMusicMoreSuccess(List<SearchMusicResultBean> list, int page) {
        if (list == null) {
            list = new ArrayList<>();
        }
        searchStart += limit;
        searchResultList.addAll(list);
        mSearchWithHF.notifyDataSetChanged();
        mSearchFrameLayout.setLoadMoreEnable(list.size() > 0);
        mSearchFrameLayout.loadMoreComplete(list.size() > 0);
    }

    /**
     * On failure searchStart is not advanced, so a retry asks for the same page.
     */
    @Override
    public void searchMusicMoreFailed(int errorCode, String errorStr) {
        ToastTool.showShort(mContext, errorStr);
        mSearchFrameLayout.loadMoreComplete(true);
    }

    /**
     * Routes the clicks on the header and the search bar. The left title text gets this listener
     * only outside draft mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.layout_search_upview:
                // Tapping the collapsed search bar enters search mode.
                isSearching = true;
                //流量域
                PageEventReport.reportClickEvent(800000088);
                showOrHidSearchResult();
                break;
            case R.id.img_delete:
                // Clears only the text; search mode and the shown results stay.
                etSearch.setText("");
                break;
            case R.id.tv_cancel_search:
                isSearching = false;
                showOrHidSearchResult();
                break;
            case R.id.title_left_text:
                //统计
                EventReport.reportEvent("record.show.video.music.upload",null);
                //流量域
                PageEventReport.reportClickEvent(800000098);
                uploadNow();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between the tab list and search mode. Playback and all row flags are reset first, so
     * no row keeps a playing or downloading state across the switch. Leaving search mode also
     * clears the query, hint, results and focus.
     */
    private void showOrHidSearchResult() {
        releasePlayStatus();
        if (isSearching) {
            layoutSearchUpview.setVisibility(View.GONE);
            imgSearchLeft.setVisibility(View.VISIBLE);
            tvCancelSearch.setVisibility(View.VISIBLE);
            layoutSearchHot.setVisibility(View.GONE);
            layoutSearchAll.setVisibility(View.VISIBLE);
            layoutSearchEmpty.setVisibility(View.GONE);
            // Focus is set before the keyboard is shown at the end of the method.
            etSearch.requestFocus();
            etSearch.setHint(R.string.tidal_search_music_hint);
        } else {
            layoutSearchUpview.setVisibility(View.VISIBLE);
            imgSearchLeft.setVisibility(View.GONE);
            tvCancelSearch.setVisibility(View.GONE);
            layoutSearchHot.setVisibility(View.VISIBLE);
            layoutSearchAll.setVisibility(View.GONE);
            etSearch.setHint("");
            etSearch.setText("");
            etSearch.clearFocus();
            searchResultList.clear();
            musicManager.stop();
            mSearchWithHF.notifyDataSetChanged();
        }
        // The keyboard follows the mode: it is shown when entering search and hidden when leaving
        // it.
        showOrHidSoftKey(isSearching);
    }

    /**
     * Shows the keyboard with SHOW_FORCED on the search box, and hides it using the box's window
     * token.
     */
    private void showOrHidSoftKey(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }

    /**
     * Opens the category detail screen, passing on the draft flag and the topic.
     */
    @Override
    public void onClassifyClick(MusicSortListBean sort) {
        EventReport.reportEvent("record.show.video.music.category", String.valueOf(sort.getId()));
        //流量域
        PageEventReport.reportClickEvent(800000089);
        TidalClassifyDetailActivity.startClassifyDetail(mContext, sort, isDraft, topicId, topicName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The collect list is refetched from offset 0 only on the collect tab outside search mode.
        // The recommend tab and search mode are left as they were.
        if (isSearching || isRecommend) {//仅刷新收藏

        } else {
            collectStart = 0;
            mPresenter.getMyCollectMusic(collectStart, limit);
        }
    }

    /**
     * Stores the tab for the load-more branch and the callbacks, then resets playback. Switching
     * to collect always refetches from offset 0. Switching to recommend reuses the loaded list and
     * only turns load-more back on.
     */
    @Override
    public void onTabChange(boolean isRecommend){
        PageEventReport.reportClickEvent(isRecommend? 800000095:800000096);
        this.isRecommend = isRecommend;
        adapter.setIsRecommend(isRecommend);
        releasePlayStatus();
        if (!this.isRecommend) {
            collectStart = 0;
            EventReport.reportEvent("record.show.video.music.collect", null);
            mPresenter.getMyCollectMusic(collectStart, limit);
        }else{
            EventReport.reportEvent("record.show.video.music.recomend", null);
            mFrameLayout.setLoadMoreEnable(true);
        }
    }
    /**
     * Handles a tap on a tab row. First, every other row in both lists is reset. A row in the
     * other tab's list is reset even when its id matches. For example, tapping id 7 on recommend
     * keeps recommend's id 7 but clears collect's id 7.
     */
    @Override
    public void onItemClick(final SearchMusicResultBean searchMusicResultBean, final int position) {
        for (SearchMusicResultBean musicResultBean : recommendList) {
            if (musicResultBean.getMusicId() == searchMusicResultBean.getMusicId() && isRecommend) {

            } else {
                musicResultBean.setIsPlaying(false);
                musicResultBean.setIsSelected(false);
                musicResultBean.setIsDownloading(false);
            }
        }
        for (SearchMusicResultBean musicResultBean : collectList) {
            if (musicResultBean.getMusicId() == searchMusicResultBean.getMusicId() && !isRecommend) {

            } else {
                musicResultBean.setIsPlaying(false);
                musicResultBean.setIsSelected(false);
                musicResultBean.setIsDownloading(false);
            }
        }

        // Then the tapped row toggles. A playing row pauses. A downloading row only has its flag
        // cleared; the download callbacks play only while isDownloading is set, so the track will
        // not start when the download ends. Any other row starts a download.
        if (searchMusicResultBean.isPlaying()) {
            searchMusicResultBean.setIsPlaying(false);
            musicManager.pause();
        } else if (searchMusicResultBean.isDownloading()) {
            searchMusicResultBean.setIsPlaying(false);
            searchMusicResultBean.setIsDownloading(false);
        } else {
            // A newly selected row pauses any preview before its own download starts. A row that
            // is already selected only starts the download again.
            if (!searchMusicResultBean.isSelected()) {
                musicManager.pause();
                searchMusicResultBean.setIsDownloading(true);
                searchMusicResultBean.setIsSelected(true);
                onDownToPlayOrJump(false, false, searchMusicResultBean, position);
            } else {
                searchMusicResultBean.setIsDownloading(true);
                onDownToPlayOrJump(false, false, searchMusicResultBean, position);
            }

        }

        mWithHF.notifyDataSetChanged();
        // Whole-track playback from the other player is paused as well.
        if(MusicPlayManager.getInstance().isPlaying()){
            MusicPlayManager.getInstance().pausePlay();
        }
    }

    /**
     * Adapter for search results that keeps a map from adapter position to bound holder. Download
     * progress can then be drawn onto a visible row without a full refresh.
     */
    private class SearchResultAdapter extends CommRecyclerViewAdapter<SearchMusicResultBean> {
        HashMap<Integer,CommRecyclerViewHolder> map =new HashMap<>();
        public SearchResultAdapter(Context context, List<SearchMusicResultBean> dataList, int itemResourceId) {
            super(context, dataList, itemResourceId);
        }

        /**
         * Removes the map entry whose value is this holder. The scan stops at the first match or
         * at the end of the entries, so progress is not drawn on a holder later reused for another
         * row.
         */
        @Override
        public void onViewRecycled(CommRecyclerViewHolder holder) {
            Iterator<Map.Entry<Integer, CommRecyclerViewHolder>> iterator = map.entrySet().iterator();
            while (iterator!= null){
                if(!iterator.hasNext()){
                    break;
                }
                if(iterator.next().getValue() == holder){
                    iterator.remove();
                    break;
                }
            }
            super.onViewRecycled(holder);
        }

        /**
         * Looks up the holder bound at this position. A position with no bound holder, such as -1,
         * does nothing.
         */
        public void notifyProgress(int position, float progress) {
            CommRecyclerViewHolder holder = map.get(position);
            // the holder may already have been recycled
            if (holder == null) {
                return;
            }
            CircleProgressView upload_progress = (CircleProgressView) holder.getView(R.id.upload_progress);
            if(upload_progress!=null){
                upload_progress.setProgress(progress);
            }
        }

        @Override
        public void convert(final CommRecyclerViewHolder holder, final SearchMusicResultBean searchMusicResultBean) {
            // Keys the holder by its current adapter position; binding again at the same position
            // replaces the entry.
            map.put(holder.getAdapterPosition(),holder);
            holder.setText(R.id.tv_title, searchMusicResultBean.getName());
            holder.setText(R.id.tv_desc, searchMusicResultBean.getAuthor());
            // The duration arrives in seconds and is converted to milliseconds, for example 95
            // becomes 95000.
            holder.setText(R.id.tv_time, StringUtil.generateTimeFromSymbol(searchMusicResultBean.getFormatDurationInSecond()*1000));

            ImageView ivCover = (ImageView) holder.getView(R.id.img_cover);
            ImageView imgPause = (ImageView) holder.getView(R.id.img_pause);
            ImageView imgCollect = (ImageView) holder.getView(R.id.img_collect);
            //编排试听
            View videoActionsView =  holder.getView(R.id.layout_video_actions);
            PressStateImageView play_all = (PressStateImageView) holder.getView(R.id.img_play_all);
            PressStateImageView imgMusicCollection = (PressStateImageView) holder.getView(R.id.img_music_collection);
            // The whole-track button shows only when the bean has a detail URL.
            play_all.setVisibility(BasicTool.isEmpty(searchMusicResultBean.getDetailUrl()) ? View.GONE : View.VISIBLE);

            final CircleProgressView downloadProgress = (CircleProgressView) holder.getView(R.id.upload_progress);
            final View tv_video_new  = holder.getView(R.id.layout_video_new);
            final View layout_video_new_test =  holder.getView(R.id.layout_video_new_test);

            imgCollect.setImageResource(searchMusicResultBean.isFav() ? R.mipmap.btn_collect_hl_new : R.mipmap.btn_collect_nor_new);
            // A downloading row shows the progress ring in place of the play or pause icon.
            if (searchMusicResultBean.isDownloading()) {
                downloadProgress.setVisibility(View.VISIBLE);
                imgPause.setVisibility(View.GONE);
            } else {
                downloadProgress.setVisibility(View.GONE);
                imgPause.setVisibility(View.VISIBLE);
                imgPause.setImageResource(searchMusicResultBean.isPlaying() ? R.mipmap.chaopai_chaopai_renqiyinyue_zanting : R.mipmap.chaopai_chaopai_renqiyinyue_bofang);
            }
            // The action area shows only for the selected row.
            videoActionsView.setVisibility(searchMusicResultBean.isSelected() ? View.VISIBLE : View.GONE);
            GlideImgManager.loadImage(mContext, searchMusicResultBean.getCover(), ivCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            // Both record buttons hide the keyboard and wait 200 ms before starting a jump
            // download. They pass position -1, since jump downloads draw no progress.
            tv_video_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHidSoftKey(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The downloading flag is cleared right after starting, so the row
                            // shows no progress ring during a jump.
                            onResultDownToPlayOrJump(true, false, searchMusicResultBean, -1);
                            searchMusicResultBean.setIsDownloading(false);
                            mSearchWithHF.notifyDataSetChanged();
                        }
                    }, 200);
                }
            });

            layout_video_new_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHidSoftKey(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onResultDownToPlayOrJump(true, true, searchMusicResultBean, -1);
                            searchMusicResultBean.setIsDownloading(false);
                            mSearchWithHF.notifyDataSetChanged();
                        }
                    }, 200);
                }
            });



            // Follows the same reset and toggle rules as onItemClick, but over searchResultList
            // only. Here every row with the same id is kept, since there is a single list.
            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (SearchMusicResultBean musicResultBean : searchResultList) {
                        if (musicResultBean.getMusicId() == searchMusicResultBean.getMusicId()) {

                        } else {
                            musicResultBean.setIsPlaying(false);
                            musicResultBean.setIsSelected(false);
                            musicResultBean.setIsDownloading(false);
                        }
                    }
                    if (searchMusicResultBean.isPlaying()) {
                        searchMusicResultBean.setIsPlaying(false);
                        musicManager.pause();
                    } else if (searchMusicResultBean.isDownloading()) {
                        searchMusicResultBean.setIsPlaying(false);
                        searchMusicResultBean.setIsDownloading(false);
                    } else {
                        if (!searchMusicResultBean.isSelected()) {
                            musicManager.pause();
                            searchMusicResultBean.setIsDownloading(true);
                            searchMusicResultBean.setIsSelected(true);
                            // Progress is drawn at the row's current adapter position.
                            onResultDownToPlayOrJump(false, false, searchMusicResultBean, holder.getAdapterPosition());
                        } else {
                            searchMusicResultBean.setIsDownloading(true);
                            onResultDownToPlayOrJump(false, false, searchMusicResultBean, holder.getAdapterPosition());
                        }
                    }
                    mSearchWithHF.notifyDataSetChanged();
                    if(MusicPlayManager.getInstance().isPlaying()){
                        MusicPlayManager.getInstance().pausePlay();
                    }
                }
            });
            // Asks to flip the favourite state. onCollectSuccess then updates searchResultList at
            // this position.
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.collectMusic(searchMusicResultBean.getMusicId(), !searchMusicResultBean.isFav(), holder.getAdapterPosition());
                }
            });
            play_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startWholeMusicPlay(mContext,searchMusicResultBean.getMusicId());
                }
            });
            imgMusicCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startTidalPatMusic(mContext,searchMusicResultBean.getMusicId());
                }
            });
        }

    }

    /**
     * Reports the event and forwards the requested state. The row's heart changes only when
     * onCollectSuccess runs.
     */
    @Override
    public void onItemCollectClick(boolean isCollect, SearchMusicResultBean searchMusicResultBean, final int position) {
        EventReport.reportEvent("record.show.video.collect", String.valueOf(searchMusicResultBean.getMusicId()));
        mPresenter.collectMusic(searchMusicResultBean.getMusicId(), isCollect, position);
    }

    @Override
    public void onItemMusicDetailClick(SearchMusicResultBean searchMusicResultBean) {

        EventReport.reportEvent("record.show.video.music.compose", String.valueOf(searchMusicResultBean.getMusicId()));
        ActivityUtils.startTidalPatMusic(mContext,searchMusicResultBean.getMusicId());
    }

    @Override
    public void onItemMusicPlayClick(SearchMusicResultBean searchMusicResultBean) {

        EventReport.reportEvent("record.show.video.music.full.play", String.valueOf(searchMusicResultBean.getMusicId()));
        ActivityUtils.startWholeMusicPlay(mContext,searchMusicResultBean.getMusicId());
    }

    /**
     * Handles the record buttons on a tab row. It downloads with jump set, then clears the
     * downloading flag at once, since jump downloads show no progress.
     */
    @Override
    public void onItemVideoNewtClick(SearchMusicResultBean searchMusicResultBean) {
        onDownToPlayOrJump(true, false, searchMusicResultBean, -1);
        searchMusicResultBean.setIsDownloading(false);
        mWithHF.notifyDataSetChanged();
    }

    @Override
    public void onItemVideoNewTestClick(SearchMusicResultBean searchMusicResultBean) {
        onDownToPlayOrJump(true, true, searchMusicResultBean, -1);
        searchMusicResultBean.setIsDownloading(false);
        mWithHF.notifyDataSetChanged();
    }

    /**
     * Download flow for tab rows. The old task is paused first so only the latest download reports
     * back. In preview mode the track plays when the file is ready, but only if the row is still
     * downloading. In jump mode the topic is stored and, outside draft mode, the normal or test
     * recording screen opens with a local-path copy of the bean.
     */
    private void onDownToPlayOrJump(final boolean isJump, final boolean isTest, final SearchMusicResultBean searchMusicResultBean, final int position) {
        if(downloadTask!=null){
            downloadTask.pauseTask();
        }
        downloadTask = new MusicDownloadTask(mContext, isJump, searchMusicResultBean, "", new MusicDownloadTask.OnDownMusicListener() {

            // Clears both flags so the row shows its play icon again, then shows the failure
            // dialog.
            @Override
            public void onDownFailed() {
                searchMusicResultBean.setIsDownloading(false);
                searchMusicResultBean.setIsPlaying(false);
                EventReport.reportEvent("record.show.video.music.pause", String.valueOf(searchMusicResultBean.getMusicId()));
                mWithHF.notifyDataSetChanged();
                showDialog();
            }

            // onFileExists and onDownSuccess do the same play or jump work, so a file already on
            // disk goes straight to it. Only this path reports the play event.
            @Override
            public void onFileExists() {
                searchMusicResultBean.setLocalPath(downloadTask.getLocalPath());
                if (!isJump) {
                    // This check lets a second tap cancel the preview: onItemClick clears the
                    // flag, and playback then never starts.
                    if (searchMusicResultBean.isDownloading()) {
                        PageEventReport.reportClickEvent(800000090);
                        musicManager.play(searchMusicResultBean.getMusicId(), downloadTask.getLocalPath());
                        searchMusicResultBean.setIsDownloading(false);
                        searchMusicResultBean.setIsPlaying(true);
                        EventReport.reportEvent("record.show.video.music.play", String.valueOf(searchMusicResultBean.getMusicId()));
                        mWithHF.notifyDataSetChanged();
                    }
                } else {
                    // topicId is -1 when the intent carried none, and in that case the record
                    // manager is left unchanged.
                    if (topicId != -1) {
                        //话题ID
                        TidalPatRecordManager.getInstance().setTidalPatTopicId(topicId);
                        TidalPatRecordManager.getInstance().setTidalPatTopicName(topicName);
                    }
                    // In draft mode nothing opens here; only the topic is stored.
                    if (!isDraft) {
                        searchMusicResultBean.setActName(actName);
                        //流量域
                        if(isTest) {
                            //流量域
                            PageEventReport.reportClickEvent(800000093);
                            ActivityUtils.startRecordingStudioTestActivity(mContext,toLocalPath(searchMusicResultBean, downloadTask.getLocalPath()));
                        }else{
                            EventReport.reportEvent("record.show.audio.start", String.valueOf(searchMusicResultBean.getMusicId()));
                            PageEventReport.reportClickEvent(800000094);
                            ActivityUtils.startRecordingStudioActivity(mContext,toLocalPath(searchMusicResultBean, downloadTask.getLocalPath()));
                        }

                    }
                }
            }

            @Override
            public void onDownSuccess() {
                searchMusicResultBean.setLocalPath(downloadTask.getLocalPath());
                if (!isJump) {
                    if (searchMusicResultBean.isDownloading()) {
                        PageEventReport.reportClickEvent(800000090);
                        musicManager.play(searchMusicResultBean.getMusicId(), downloadTask.getLocalPath());
                        searchMusicResultBean.setIsDownloading(false);
                        searchMusicResultBean.setIsPlaying(true);
                        mWithHF.notifyDataSetChanged();
                    }
                } else {
                    if (topicId != -1) {
                        //话题ID
                        TidalPatRecordManager.getInstance().setTidalPatTopicId(topicId);
                        TidalPatRecordManager.getInstance().setTidalPatTopicName(topicName);
                    }
                    if (!isDraft) {
                        searchMusicResultBean.setActName(actName);
                        //流量域
                        if(isTest) {
                            //流量域
                            PageEventReport.reportClickEvent(800000093);
                            ActivityUtils.startRecordingStudioTestActivity(mContext,toLocalPath(searchMusicResultBean, downloadTask.getLocalPath()));
                        }else{
                            EventReport.reportEvent("record.show.audio.start", String.valueOf(searchMusicResultBean.getMusicId()));
                            PageEventReport.reportClickEvent(800000094);
                            ActivityUtils.startRecordingStudioActivity(mContext,toLocalPath(searchMusicResultBean, downloadTask.getLocalPath()));
                        }

                    }
                }
            }
        }, new MusicDownloadTask.OnDownProgressListener() {
            @Override
            public void onDownProgress(float progress) {
                // Progress is drawn only for previews; jump calls pass position -1.
                if (!isJump) {
                    adapter.notifyProgress(position, progress);
                }
            }
        });
        downloadTask.startTask();
    }

    /**
     * Builds a new bean that copies a few display fields and sets url to the local file, so the
     * recording screen receives the downloaded path. The flags and other fields of the source are
     * not copied.
     */
    private SearchMusicResultBean toLocalPath(SearchMusicResultBean searchMusicResultBean, String localPath) {
        SearchMusicResultBean copyResultBean =  new SearchMusicResultBean();
        copyResultBean.setMusicId(searchMusicResultBean.getMusicId());
        copyResultBean.setName(searchMusicResultBean.getName());
        copyResultBean.setCover(searchMusicResultBean.getCover());
        copyResultBean.setAuthor(searchMusicResultBean.getAuthor());
        copyResultBean.setUrl(localPath);
        copyResultBean.setUseTimesVirtual(searchMusicResultBean.getUseTimesVirtual());
        copyResultBean.setFormatDuration(searchMusicResultBean.getFormatDuration());
        return copyResultBean;
    }

    /**
     * The right title opens the user's own BGM list. In draft mode its text is blank, and the tap
     * stops after the base handling.
     */
    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        if(isDraft){
            return;
        }
        showOrHidSoftKey(false);
        //流量域
        PageEventReport.reportClickEvent(800000101);
        startActivity(new Intent(this,RapSpecialistMyBGMActivity.class));
    }

    /**
     * 上传音乐
     */
    private void uploadNow() {
        showOrHidSoftKey(false);
        startActivity(new Intent(this,RapSpecialistUploadMusicActivity.class));
    }

    /**
     * Download flow for search rows. It follows the same play and jump rules as
     * onDownToPlayOrJump. The difference is that it refreshes mSearchWithHF, draws progress
     * through searchAdapter and reports fewer events.
     */
    private void onResultDownToPlayOrJump(final boolean isJump, final boolean isTest, final SearchMusicResultBean searchMusicResultBean, final int position) {
        if(downloadTask!=null){
            downloadTask.pauseTask();
        }
        downloadTask = new MusicDownloadTask(mContext, isJump, searchMusicResultBean, "", new MusicDownloadTask.OnDownMusicListener() {

            // On failure it resets the row and shows the shared failure dialog.
            @Override
            public void onDownFailed() {
                searchMusicResultBean.setIsDownloading(false);
                searchMusicResultBean.setIsPlaying(false);
                mSearchWithHF.notifyDataSetChanged();
                showDialog();
            }

            @Override
            public void onFileExists() {
                searchMusicResultBean.setLocalPath(downloadTask.getLocalPath());
                if (!isJump) {
                    if (searchMusicResultBean.isDownloading()) {
                        musicManager.play(searchMusicResultBean.getMusicId(), downloadTask.getLocalPath());
                        searchMusicResultBean.setIsDownloading(false);
                        searchMusicResultBean.setIsPlaying(true);
                        mSearchWithHF.notifyDataSetChanged();
                    }
                } else {
                    if (topicId != -1) {
                        //话题ID
                        TidalPatRecordManager.getInstance().setTidalPatTopicId(topicId);
                        TidalPatRecordManager.getInstance().setTidalPatTopicName(topicName);
                    }
                    if (!isDraft) {
                        searchMusicResultBean.setActName(actName);
                        //流量域
                        if(isTest) {
                            //流量域
                            PageEventReport.reportClickEvent(800000093);
                            ActivityUtils.startRecordingStudioTestActivity(mContext,toLocalPath(searchMusicResultBean, downloadTask.getLocalPath()));
                        }else{
                            EventReport.reportEvent("record.show.audio.start", String.valueOf(searchMusicResultBean.getMusicId()));
                            PageEventReport.reportClickEvent(800000094);
                            ActivityUtils.startRecordingStudioActivity(mContext,toLocalPath(searchMusicResultBean, downloadTask.getLocalPath()));
                        }

                    }
                }
            }

            @Override
            public void onDownSuccess() {
                searchMusicResultBean.setLocalPath(downloadTask.getLocalPath());
                if (!isJump) {
                    if (searchMusicResultBean.isDownloading()) {
                        musicManager.play(searchMusicResultBean.getMusicId(), downloadTask.getLocalPath());
                        searchMusicResultBean.setIsDownloading(false);
                        searchMusicResultBean.setIsPlaying(true);
                        mSearchWithHF.notifyDataSetChanged();
                    }
                } else {
                    if (topicId != -1) {
                        //话题ID
                        TidalPatRecordManager.getInstance().setTidalPatTopicId(topicId);
                        TidalPatRecordManager.getInstance().setTidalPatTopicName(topicName);
                    }
                    if (!isDraft) {
                        searchMusicResultBean.setActName(actName);
                        //流量域
                        if(isTest) {
                            //流量域
                            PageEventReport.reportClickEvent(800000093);
                            ActivityUtils.startRecordingStudioTestActivity(mContext,toLocalPath(searchMusicResultBean, downloadTask.getLocalPath()));
                        }else{
                            EventReport.reportEvent("record.show.audio.start", String.valueOf(searchMusicResultBean.getMusicId()));
                            PageEventReport.reportClickEvent(800000094);
                            ActivityUtils.startRecordingStudioActivity(mContext,toLocalPath(searchMusicResultBean, downloadTask.getLocalPath()));
                        }

                    }
                }
            }
        }, new MusicDownloadTask.OnDownProgressListener() {
            @Override
            public void onDownProgress(float progress) {
                // Only previews draw progress; the holder map ignores positions that have no bound
                // holder.
                if (!isJump) {
                    searchAdapter.notifyProgress(position, progress);
                }
            }
        });
        downloadTask.startTask();
    }

    /**
     * Leaving the foreground only pauses the preview; onStop goes further and resets all state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        musicManager.pause();
    }

    /**
     * Stops the download and preview and clears every row flag, so coming back shows no rows stuck
     * in a playing or downloading state.
     */
    @Override
    protected void onStop(){
        super.onStop();
        DebugTool.error("TidalSearchMusicActivity","onstop");
        releasePlayStatus();
    }

    /**
     * Pauses the current download and stops the music manager. It then clears the three flags on
     * every row of all three lists and refreshes both wrappers.
     */
    private void releasePlayStatus(){
        if(downloadTask!=null){
            downloadTask.pauseTask();
        }
        musicManager.stop();
        for (SearchMusicResultBean searchMusicResultBean : recommendList) {
            searchMusicResultBean.setIsPlaying(false);
            searchMusicResultBean.setIsSelected(false);
            searchMusicResultBean.setIsDownloading(false);
        }
        for (SearchMusicResultBean searchMusicResultBean : collectList) {
            searchMusicResultBean.setIsPlaying(false);
            searchMusicResultBean.setIsSelected(false);
            searchMusicResultBean.setIsDownloading(false);
        }
        for (SearchMusicResultBean searchMusicResultBean : searchResultList) {
            searchMusicResultBean.setIsPlaying(false);
            searchMusicResultBean.setIsSelected(false);
            searchMusicResultBean.setIsDownloading(false);
        }
        mWithHF.notifyDataSetChanged();
        mSearchWithHF.notifyDataSetChanged();
    }

    /**
     * Unregisters from the event bus and drops the upload listener, whose callbacks refer to this
     * screen's label.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        RapSpecialistManager.getInstance().setOnUploadMusicListener(null);
        super.onDestroy();
    }

    /**
     * 上传音乐完成准备跳转
     * @param event
     */
    @Subscribe
    public void onUploadSucceed(UploadFinishJumpEvent event){
        DebugTool.debug("onSwitchToUserFrag","onSwitchToUserFrag--->begin");
        // Only the jump page "home" shows the dialog; TextUtils.equals also accepts a null page.
        // The dialog is posted 100 ms later through the shared handler.
        if(TextUtils.equals(event.getJumPage(),"home")) {
            SingleHandler.getsInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUploadSucceesDialog();
                }
            },100);
        }
    }

    /**
     * @Description 上传音乐回调
     */
    @Subscribe
    public void uploadMusic(UploadMusicEvent event){
        // Each upload event rebuilds the label and replaces the upload listener.
        initUpload();
    }

    /**
     * 初始化监听上传
     */
    public void initUpload(){
        // Shows the current progress at once. The cast drops the fraction, so 0.456 gives 45. It
        // then sets a listener that keeps the label up to date.
        final TextView uploadTxt = (TextView) findViewById(R.id.title_upload_txt);
        uploadTxt.setText(AppUtil.getString(R.string.tidal_pat_uploading)+(int)(RapSpecialistManager.getInstance().getUploadProgress()*100.0)+" %");
        uploadTxt.setVisibility(View.VISIBLE);
        RapSpecialistManager.OnUploadMusicListener listener = new RapSpecialistManager.OnUploadMusicListener() {
            @Override
            public void onFinish(Object obj) {
                // On finish the label shows success and hides after 2 seconds.
                uploadTxt.setText(R.string.rap_specialist_music_upload_succeed);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadTxt.setVisibility(View.GONE);
                    }
                },2000);
            }

            @Override
            public void onError(int errorCode, String errorString) {
                // On error the label hides and the message is toasted with the application
                // context.
                uploadTxt.setVisibility(View.GONE);
                ToastTool.showShort(AppUtil.getApplicationContext(),errorString);
            }

            @Override
            public void progress(double prog) {
                uploadTxt.setText(AppUtil.getString(R.string.tidal_pat_uploading)+" "+(int)(prog*100.0)+"%");
            }
        };

        RapSpecialistManager.getInstance().setOnUploadMusicListener(listener);
    }

    /**
     * 显示上传成功dialog
     */
    public void showUploadSucceesDialog() {
        // show runs before setContentView because AlertDialog builds its own layout when first
        // shown, which would replace a view set earlier. Touching outside does not close the
        // dialog, but back does.
        final AlertDialog uploadSucceedDialog = new AlertDialog.Builder(mContext,R.style.dialog_upload_succeed).create();
        uploadSucceedDialog.setCanceledOnTouchOutside(false);
        uploadSucceedDialog.setCancelable(true);
        uploadSucceedDialog.show();
        View view = View.inflate(mContext,R.layout.dialog_upload_succeed,null);

        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSucceedDialog.dismiss();
            }
        });
        uploadSucceedDialog.setContentView(view);
    }

    /**
     * The failure dialog is created once and reused for each failed download.
     */
    public void showDialog(){
        if(downloadFailedDialog==null) {
            downloadFailedDialog = new DownloadFailedDialog(this, R.style.dialog_bond);
        }
        downloadFailedDialog.show();
    }

    @Override
    public void finish(){
        // Reports the close and sets the exit animation right after finishing.
        super.finish();
        PageEventReport.reportClickEvent(800000103);
        overridePendingTransition(R.anim.tidal_search_no_anim,R.anim.tidal_search_music_out);
    }

    /**
     * Results without data are ignored. For the media picker request code, only the first selected
     * item is used: its URI is turned into a file path, and the crop screen opens with that path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data==null){
            return;
        }
        if (requestCode == EDIT_SELECTOR_FILE) {
            List<MediaItem> mItemSelected = MediaPickerActivity.getMediaItemSelected(data);
            if (mItemSelected != null && mItemSelected.size() > 0) {
                MediaItem mediaItem = mItemSelected.get(0);
                String videoPath = FileUtils.getVideoPathFromUri(mediaItem.getUriOrigin());
                DebugTool.warn("MyVideoSelectedResult:" + videoPath);
                Intent intent = new Intent(this, TidalPatVideoCropActivity.class);
                intent.putExtra("mCurrentVideoPath",videoPath);
                startActivity(intent);
            }
        }
    }
}
