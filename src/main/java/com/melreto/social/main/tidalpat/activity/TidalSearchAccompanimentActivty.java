/*
 * Shows an accompaniment picker with two lists: a paged recommended list, and a search pane that
 * replaces it while searching. Each list is a RecyclerView whose adapter sits inside a
 * RecyclerAdapterWithHF wrapper and is backed by a list this activity changes in place before
 * notifying the wrapper. The presenter fetches pages and reports back through the
 * IAccomanimentView callbacks, which advance the paging offsets and turn load-more on or off.
 * Tapping a row moves that bean through selected, downloading and playing: a MusicDownloadTask
 * fetches the file, then the shared MusicManager plays it, and starting a new task pauses the
 * previous one. Leaving search mode, or stopping the activity, pauses any download, stops playback
 * and clears those flags on both lists.
 */
package com.melreto.social.main.tidalpat.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.discorvery.customview.PressStateImageView;
import com.melreto.social.main.tidalpat.adapter.TidalSearchAccompanimentAdapter;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.customview.PullDownLayout;
import com.melreto.social.main.tidalpat.music.MusicManager;
import com.melreto.social.main.tidalpat.presenter.AccompanimentPresenter;
import com.melreto.social.main.tidalpat.record.TidalPatVideoCropActivity;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.tidalpat.util.DownloadFailedDialog;
import com.melreto.social.main.tidalpat.util.MusicDownloadTask;
import com.melreto.social.main.tidalpat.view.IAccomanimentView;
import com.melreto.social.main.user.userupload.view.UploadFinishJumpEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.HomeCacheUtil;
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

/**
 * 伴奏列表搜索界面
 */
public class TidalSearchAccompanimentActivty extends BaseActivityEx implements IAccomanimentView, View.OnClickListener, TidalSearchAccompanimentAdapter.OnSearchTipalListener {
    @InjectView(id = R.id.title_content_text)
    private TextView tvTitle;
    @InjectView(id = R.id.title_left_text)
    private TextView tvLeft;
    /**
     * Empty-state view that searchMusicSuccess shows when a search returns nothing; it is also
     * registered as a click target, though onClick has no case for it.
     */
    @InjectView(id = R.id.layout_search)
    private RelativeLayout layoutSearchEmpty;
    /**
     * Collapsed search bar shown outside search mode; tapping it sets isSearching and opens the
     * search pane.
     */
    @InjectView(id = R.id.layout_search_upview)
    private View layoutSearchUpview;
    @InjectView(id = R.id.img_search_left)
    private ImageView imgSearchLeft;
    @InjectView(id = R.id.tv_cancel_search)
    private TextView tvCancelSearch;
    @InjectView(id = R.id.et_search)
    private EditText etSearch;
    @InjectView(id = R.id.img_delete)
    private ImageView imgDelete;
    /**
     * Pane holding the search results, visible only while isSearching is true; layoutSearchHot
     * holds the recommended list and is visible in the opposite state.
     */
    @InjectView(id = R.id.layout_search_result)
    private View layoutSearchAll;

    @InjectView(id = R.id.layout_search_hot)
    private View layoutSearchHot;
    @InjectView(id = R.id.tv_cancel)
    private TextView tvCancel;

    @InjectView(id = R.id.my_pullable_view)
    private PtrClassicFrameLayout mFrameLayout;

    /**
     * Wrapper around adapter; list refreshes go through this wrapper, while progress updates go
     * straight to the inner adapter.
     */
    private RecyclerAdapterWithHF mWithHF;
    @InjectView(id = R.id.recycle_search_hot)
    private RecyclerView mRecyclerView;
    private TidalSearchAccompanimentAdapter adapter;
    private Context mContext;
    /**
     * True while the search pane is open; showOrHidSearchResult reads it to choose which set of
     * views to show.
     */
    private boolean isSearching;
    private AccompanimentPresenter mPresenter;
    private MusicManager musicManager;

    @InjectView(id = R.id.my_pullable_search_view)
    private PtrClassicFrameLayout mSearchFrameLayout;

    private RecyclerAdapterWithHF mSearchWithHF;
    @InjectView(id = R.id.recycle_search_all)
    private RecyclerView mRecyclerSearchView;

    /**
     * The one current download; each start pauses the previous task and replaces this field, and
     * the listeners read the local path from this field when they fire.
     */
    private MusicDownloadTask downloadTask;
    private SearchResultAdapter searchAdapter;

    private DownloadFailedDialog downloadFailedDialog;
    /**
     * Request code that onActivityResult matches for results coming back from the media picker.
     */
    private final int EDIT_SELECTOR_FILE = 55;
    /**
     * Stays -1 when the launching intent has no topicId; only other values are pushed to
     * TidalPatRecordManager before the recording studio opens.
     */
    private int topicId;
    private String topicName;
    /**
     * When true, the jump flow still records the topic but does not open the recording studio.
     */
    private boolean isDraft;//是否是从草稿箱
    /**
     * Backs the recommended adapter; the activity changes it in place and then notifies mWithHF.
     */
    private List<SearchMusicResultBean> recommendList = new ArrayList<>();
    /**
     * Backs the search adapter; it is cleared on each new search and when leaving search mode.
     */
    private List<SearchMusicResultBean> searchResultList = new ArrayList<>();
    private int limit = 20;
    /**
     * Offset of the next recommended page; both recommend success callbacks add 20, so after a
     * first page of 20 the next load-more asks for start 20.
     */
    private int recommendStart = 0;
    /**
     * Offset of the next search page; search() resets it to 0 and each search success callback
     * adds limit.
     */
    private int searchStart = 0;
    /**
     * Last submitted query, kept untrimmed; search load-more reuses it, so paging continues the
     * submitted search even if the field text has changed since.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter animation; finish() installs the matching exit animation.
        overridePendingTransition(R.anim.tidal_search_music_in, R.anim.tidal_search_no_anim);
        // Fully transparent ARGB value, so the window behind shows through around the layout.
        getWindow().getDecorView().setBackgroundColor(0x00000000);
        // 使用自动绑定
        setContentView(R.layout.layout_tidal_search_music);

        // Both extras fall back to defaults when absent: false for isDraft and -1 for topicId.
        isDraft = getIntent().getBooleanExtra("isDraft", false);
        topicId = getIntent().getIntExtra("topicId", -1);
        topicName = getIntent().getStringExtra("topicName");

        mContext = this;
        // initView dereferences the injected views and mContext, so it has to run after
        // setContentView and after mContext is assigned.
        initView();

        // Registration lets onUploadSucceed receive events; onDestroy unregisters to balance it.
        EventBus.getDefault().register(this);
    }

    /**
     * Lets a pull-down gesture on the root layout close the screen, hiding the keyboard first.
     */
    private void initPullView() {
        PullDownLayout layout = (PullDownLayout) findViewById(R.id.layout_all);
        layout.setOnPullListener(new PullDownLayout.OnPullListener() {
            @Override
            public void onPullDown() {
                showOrHidSoftKey(false);
                finish();
            }

            @Override
            public boolean getOtherScroll() {
                // Returns true while either list is scrolled away from its top, since
                // canScrollVertically(-1) asks whether upward scrolling is still possible.
                return mRecyclerSearchView.canScrollVertically(-1) || mRecyclerView.canScrollVertically(-1);
            }
        });
    }

    private void initHeadView() {
        tvTitle.setText(R.string.select_accompaniment_title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up both lists, their load-more listeners and the search field, then requests the first
     * recommended page.
     */
    private void initView() {
        initHeadView();
        initPullView();

        // One player shared by both lists, so starting a track from either list affects the same
        // playback.
        musicManager = new MusicManager();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new TidalSearchAccompanimentAdapter(mContext, recommendList);
        mWithHF = new RecyclerAdapterWithHF(adapter);

        mRecyclerView.setAdapter(mWithHF);

        adapter.setOnSearchTipalListener(this);

        tvCancel.setOnClickListener(this);
        layoutSearchUpview.setOnClickListener(this);
        tvCancelSearch.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        layoutSearchEmpty.setOnClickListener(this);

        // First recommended request, at offset 0 with page size limit.
        mPresenter.getMusicRecommendList(recommendStart, limit);

        mFrameLayout.setCanScroll(false);
        mFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests the next page from recommendStart as advanced by the success callbacks.
                mPresenter.getMusicRecommendList(recommendStart, limit);
            }
        });

        LinearLayoutManager layout2 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerSearchView.setLayoutManager(layout2);
        // The results adapter is the inner class below, which also tracks row holders for progress
        // updates.
        searchAdapter = new SearchResultAdapter(mContext, searchResultList, R.layout.item_search_accompaniment);
        mSearchWithHF = new RecyclerAdapterWithHF(searchAdapter);

        mRecyclerSearchView.setAdapter(mSearchWithHF);

        mSearchFrameLayout.setCanScroll(false);
        mSearchFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Continues the last submitted search from searchStart with the same keyword.
                mPresenter.searchMusic(keyword, searchStart, limit);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Reacts to the IME search action or a hardware Enter key; for IME actions event
                // can be null, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The blank check trims, so a query of only spaces is rejected with a toast.
                    if (etSearch.getText().toString().trim().equals("")) {
                        ToastTool.showShort(mContext, R.string.tidal_search_music_hint_null);
                        etSearch.requestFocus();
                        // Returning false leaves the action unconsumed and keeps focus in the
                        // field.
                        return false;
                    } else {
                        // The stored keyword is not trimmed: typing "  abc " searches for "  abc
                        // ".
                        keyword = etSearch.getText().toString();
                        search();
                        EventReport.reportEvent("record.show.audio.search", keyword);
                        showOrHidSoftKey(false);
                    }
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

                // The delete icon is visible only while the field has text, so clearing the field
                // hides it again.
                imgDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On finger-up over an empty results list, leaves search mode and consumes the touch; with
        // results present, touches pass through normally.
        mRecyclerSearchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (searchResultList.size() == 0) {
                        isSearching = false;
                        showOrHidSearchResult();
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Starts a fresh search: resetting searchStart to 0 means searchMusicSuccess then moves it to
     * limit, 20 with the default page size.
     */
    private void search() {
        searchStart = 0;
        mPresenter.searchMusic(mContext, keyword, searchStart, limit);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter lazily and returns the same instance on every later call.
        if (mPresenter == null) {
            mPresenter = new AccompanimentPresenter();
        }
        return mPresenter;
    }

    /**
     * Replaces the recommended list with the first page and caches that page through
     * HomeCacheUtil.
     */
    @Override
    public void onGetRecommendMusicListSuccess(List<SearchMusicResultBean> musicList, int hasMore) {
        // The increment is fixed at 20, equal to limit's initial value; it is not tied to limit.
        recommendStart += 20;
        recommendList.clear();
        recommendList.addAll(musicList);

        mWithHF.notifyDataSetChanged();
        // Load-more stays enabled while a page returned any rows; hasMore is not consulted here.
        mFrameLayout.setLoadMoreEnable(musicList.size() > 0);
        HomeCacheUtil.saveMusicList(musicList);
    }

    @Override
    public void onGetRecommendMusicFailed(int errorCode, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    /**
     * Appends a further recommended page and ends the footer's loading state.
     */
    @Override
    public void onGetRecommendMusicListMoreSuccess(List<SearchMusicResultBean> musicList, int hasMore) {
        recommendStart += 20;
        recommendList.addAll(musicList);

        mWithHF.notifyDataSetChanged();
        mFrameLayout.setLoadMoreEnable(musicList.size() > 0);
        mFrameLayout.loadMoreComplete(musicList.size() > 0);
    }

    @Override
    public void onGetRecommendMusicMoreFailed(int errorCode, String msg) {
        ToastTool.showShort(mContext, msg);
        // Ends the footer's loading state so another load-more can be triggered.
        mFrameLayout.loadMoreComplete(true);
    }

    /**
     * Handles a fresh search result: toggles the empty-state view, replaces the results list and
     * stops any track playing from the old rows.
     */
    @Override
    public void searchMusicSuccess(List<SearchMusicResultBean> musicList, int hasMore) {
        if (musicList == null || musicList.size() == 0) {
            layoutSearchEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutSearchEmpty.setVisibility(View.GONE);
        }

        // The offset advances even when the result is empty or null.
        searchStart += limit;
        searchResultList.clear();
        if (musicList != null) {
            searchResultList.addAll(musicList);
        }

        mSearchWithHF.notifyDataSetChanged();
        // Unlike the recommended list, search paging relies on the server flag: load-more is
        // enabled only when hasMore is 1.
        mSearchFrameLayout.setLoadMoreEnable(hasMore == 1);

        musicManager.stop();
    }

    @Override
    public void searchMusicFailed(int errorCode, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    /**
     * Appends a further search page; null pages leave the list unchanged but still advance the
     * offset.
     */
    @Override
    public void searchMusicMoreSuccess(List<SearchMusicResultBean> musicList, int hasMore) {
        searchStart += limit;

        if (musicList != null) {
            searchResultList.addAll(musicList);
        }

        mSearchWithHF.notifyDataSetChanged();
        mSearchFrameLayout.setLoadMoreEnable(hasMore == 1);
        mSearchFrameLayout.loadMoreComplete(hasMore == 1);
    }

    @Override
    public void searchMusicMoreFailed(int errorCote, String msg) {
        ToastTool.showShort(mContext, msg);
        // Ends the search footer's loading state after a failed page.
        mSearchFrameLayout.loadMoreComplete(true);
    }

    /**
     * Routes clicks from the views registered in initView; unmatched ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            // Tapping the collapsed bar opens the search pane.
            case R.id.layout_search_upview:
                isSearching = true;
                showOrHidSearchResult();
                break;
            case R.id.tv_cancel_search:
                isSearching = false;
                showOrHidSearchResult();
                break;
            case R.id.img_delete:
                // Clearing the text triggers onTextChanged, which hides the delete icon.
                etSearch.setText("");
                break;
        }
    }

    /**
     * Switches between the recommended view and the search pane according to isSearching, and
     * shows or hides the keyboard to match.
     */
    private void showOrHidSearchResult() {
        // Playback, downloads and row flags are reset before either switch, so no row carries over
        // a playing or downloading state.
        releasePlayStatus();

        if (isSearching) {
            layoutSearchUpview.setVisibility(View.GONE);
            imgSearchLeft.setVisibility(View.VISIBLE);
            tvCancelSearch.setVisibility(View.VISIBLE);

            layoutSearchHot.setVisibility(View.GONE);
            layoutSearchAll.setVisibility(View.VISIBLE);
            layoutSearchEmpty.setVisibility(View.GONE);

            etSearch.requestFocus();
            etSearch.setHint(R.string.tidal_search_music_hint);
        } else {
            layoutSearchUpview.setVisibility(View.VISIBLE);
            imgSearchLeft.setVisibility(View.GONE);
            tvCancelSearch.setVisibility(View.GONE);

            layoutSearchHot.setVisibility(View.VISIBLE);
            layoutSearchAll.setVisibility(View.GONE);

            etSearch.setHint("");
            // Leaving search discards the query text and the results, so the next open starts with
            // an empty list.
            etSearch.setText("");
            etSearch.clearFocus();

            searchResultList.clear();
            musicManager.stop();
            mSearchWithHF.notifyDataSetChanged();
        }

        // The keyboard follows the mode: shown when entering search, hidden when leaving.
        showOrHidSoftKey(isSearching);
    }

    private void showOrHidSoftKey(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (isShow) {
            // SHOW_FORCED asks for the keyboard even though focus was only just requested on the
            // field.
            imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
        } else {
            // Hiding uses the field's window token, which works regardless of which view holds
            // focus.
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Tap handler for recommended rows. With four cases: a playing row pauses, a downloading row
     * cancels its pending playback, a selected idle row downloads again, and a fresh row becomes
     * selected and starts downloading. Example: the first tap sets selected and downloading; when
     * the task reports the file, the listener sees downloading is still true, plays the track and
     * switches the row to playing.
     */
    @Override
    public void onItemClick(SearchMusicResultBean searchMusicResultBean, int position) {
        // Clears the flags on every other row, so at most one recommended row stays selected; rows
        // with the same music id keep their flags.
        for (SearchMusicResultBean bean : recommendList) {
            if (bean.getMusicId() != searchMusicResultBean.getMusicId()) {
                bean.setIsPlaying(false);
                bean.setIsSelected(false);
                bean.setIsDownloading(false);
            }
        }

        if (searchMusicResultBean.isPlaying()) {
            searchMusicResultBean.setIsPlaying(false);
            musicManager.pause();
        } else if (searchMusicResultBean.isDownloading()) {
            searchMusicResultBean.setIsPlaying(false);
            searchMusicResultBean.setIsDownloading(false);
        } else if (searchMusicResultBean.isSelected()) {
            searchMusicResultBean.setIsDownloading(true);
            onDownToPlayOrJump(false, searchMusicResultBean, position);
        } else {
            musicManager.pause();
            searchMusicResultBean.setIsDownloading(true);
            searchMusicResultBean.setIsSelected(true);
            onDownToPlayOrJump(false, searchMusicResultBean, position);
        }

        mWithHF.notifyDataSetChanged();
    }

    /**
     * Handles the extra action on a selected recommended row: downloads in jump mode, then opens
     * the recording studio.
     */
    @Override
    public void onItemVideoNewtClick(SearchMusicResultBean searchMusicResultBean) {
        onDownToPlayOrJump(true, searchMusicResultBean, -1);
        // Jump mode draws no progress, so the downloading flag is cleared at once and the row
        // shows its normal button.
        searchMusicResultBean.setIsDownloading(false);
        mWithHF.notifyDataSetChanged();
    }

    /**
     * Starts the download for a recommended row. When isJump is false, the track plays once the
     * file is available; when isJump is true, the recording studio opens instead. position is only
     * used for progress and is -1 in jump mode.
     */
    private void onDownToPlayOrJump(final boolean isJump, final SearchMusicResultBean searchMusicResultBean, final int position) {
        // Pauses the earlier task so its listeners stop driving rows while the new one runs.
        if (downloadTask != null) {
            downloadTask.pauseTask();
        }

        downloadTask = new MusicDownloadTask(mContext, isJump, searchMusicResultBean, "", new MusicDownloadTask.OnDownMusicListener() {
            @Override
            public void onDownFailed() {
                // Failure clears both flags, refreshes the list and shows the shared
                // download-failed dialog.
                searchMusicResultBean.setIsDownloading(false);
                searchMusicResultBean.setIsPlaying(false);
                EventReport.reportEvent("record.show.audio.pause", String.valueOf(searchMusicResultBean.getMusicId()));
                mWithHF.notifyDataSetChanged();

                showDialog();
            }

            @Override
            public void onFileExists() {
                searchMusicResultBean.setLocalPath(downloadTask.getLocalPath());

                if (!isJump) {
                    // Plays only if the row is still waiting; a second tap during the download
                    // clears this flag and so cancels playback.
                    if (searchMusicResultBean.isDownloading()) {
                        musicManager.play(searchMusicResultBean.getMusicId(), downloadTask.getLocalPath());

                        searchMusicResultBean.setIsDownloading(false);
                        searchMusicResultBean.setIsPlaying(true);
                        EventReport.reportEvent("record.show.audio.play", String.valueOf(searchMusicResultBean.getMusicId()));
                        mWithHF.notifyDataSetChanged();
                    }
                } else {
                    // The topic is stored on the record manager only when the intent supplied one.
                    if (topicId != -1) {
                        TidalPatRecordManager.getInstance().setTidalPatTopicId(topicId);
                        TidalPatRecordManager.getInstance().setTidalPatTopicName(topicName);
                    }

                    if (!isDraft) {
                        EventReport.reportEvent("record.show.audio.start", String.valueOf(searchMusicResultBean.getMusicId()));
                        // The studio receives a copy whose url is the local file path, leaving the
                        // list's own bean unchanged.
                        ActivityUtils.startRecordingStudioActivity(mContext, toLocalPath(searchMusicResultBean, downloadTask.getLocalPath()));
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
                        mWithHF.notifyDataSetChanged();
                    }
                } else {
                    if (topicId != -1) {
                        TidalPatRecordManager.getInstance().setTidalPatTopicId(topicId);
                        TidalPatRecordManager.getInstance().setTidalPatTopicName(topicName);
                    }

                    if (!isDraft) {
                        ActivityUtils.startRecordingStudioActivity(mContext, toLocalPath(searchMusicResultBean, downloadTask.getLocalPath()));
                    }
                }
            }
        }, new MusicDownloadTask.OnDownProgressListener() {
            @Override
            public void onDownProgress(float progress) {
                // Progress is drawn only in play mode, where position names a real row.
                if (!isJump)
                    adapter.notifyProgress(position, progress);
            }
        });

        downloadTask.startTask();
    }

    /**
     * Builds a new bean with the display fields copied and url set to the downloaded file, for
     * handing to the recording studio.
     */
    private SearchMusicResultBean toLocalPath(SearchMusicResultBean searchMusicResultBean, String localPath) {
        SearchMusicResultBean bean = new SearchMusicResultBean();
        bean.setMusicId(searchMusicResultBean.getMusicId());
        bean.setName(searchMusicResultBean.getName());
        bean.setCover(searchMusicResultBean.getCover());
        bean.setAuthor(searchMusicResultBean.getAuthor());
        bean.setUrl(localPath);
        bean.setUseTimesVirtual(searchMusicResultBean.getUseTimesVirtual());
        bean.setFormatDuration(searchMusicResultBean.getFormatDuration());

        return bean;
    }

    /**
     * Same flow as onDownToPlayOrJump, but refreshes mSearchWithHF and sends progress to
     * searchAdapter, so it serves rows in the search results.
     */
    private void onResultDownToPlayOrJump(final boolean isJump, final SearchMusicResultBean searchMusicResultBean, final int position) {
        if (downloadTask != null) {
            downloadTask.pauseTask();
        }

        downloadTask = new MusicDownloadTask(mContext, isJump, searchMusicResultBean, "", new MusicDownloadTask.OnDownMusicListener() {
            @Override
            public void onDownFailed() {
                searchMusicResultBean.setIsDownloading(false);
                searchMusicResultBean.setIsPlaying(false);
                mSearchWithHF.notifyDataSetChanged();
                EventReport.reportEvent("record.show.audio.pause", String.valueOf(searchMusicResultBean.getMusicId()));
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
                        EventReport.reportEvent("record.show.audio.play", String.valueOf(searchMusicResultBean.getMusicId()));
                        mSearchWithHF.notifyDataSetChanged();
                    }
                } else {
                    if (topicId != -1) {
                        TidalPatRecordManager.getInstance().setTidalPatTopicId(topicId);
                        TidalPatRecordManager.getInstance().setTidalPatTopicName(topicName);
                    }

                    if (!isDraft) {
                        EventReport.reportEvent("record.show.audio.start", String.valueOf(searchMusicResultBean.getMusicId()));
                        ActivityUtils.startRecordingStudioActivity(mContext, toLocalPath(searchMusicResultBean, downloadTask.getLocalPath()));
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
                        TidalPatRecordManager.getInstance().setTidalPatTopicId(topicId);
                        TidalPatRecordManager.getInstance().setTidalPatTopicName(topicName);
                    }

                    if (!isDraft) {
                        ActivityUtils.startRecordingStudioActivity(mContext, toLocalPath(searchMusicResultBean, downloadTask.getLocalPath()));
                    }
                }
            }
        }, new MusicDownloadTask.OnDownProgressListener() {
            @Override
            public void onDownProgress(float progress) {
                // searchAdapter.notifyProgress ignores positions whose holder is no longer
                // tracked.
                if (!isJump)
                    searchAdapter.notifyProgress(position, progress);
            }
        });

        downloadTask.startTask();
    }

    /**
     * Only pauses playback here; the full reset of downloads and row flags happens in onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        musicManager.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugTool.error("TidalSearchMusicActivity", "onstop");

        releasePlayStatus();
    }

    /**
     * Pauses the current download, stops the player and clears all three flags on every bean in
     * both lists, then refreshes both lists.
     */
    private void releasePlayStatus() {
        if (downloadTask != null) {
            downloadTask.pauseTask();
        }
        musicManager.stop();

        for (SearchMusicResultBean bean : recommendList) {
            bean.setIsPlaying(false);
            bean.setIsSelected(false);
            bean.setIsDownloading(false);
        }

        for (SearchMusicResultBean bean : searchResultList) {
            bean.setIsPlaying(false);
            bean.setIsSelected(false);
            bean.setIsDownloading(false);
        }

        mWithHF.notifyDataSetChanged();
        mSearchWithHF.notifyDataSetChanged();
    }

    /**
     * Unregisters from EventBus to balance the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Adapter for search results; it binds rows and handles their taps itself, unlike the
     * recommended list, which calls back through OnSearchTipalListener.
     */
    private class SearchResultAdapter extends CommRecyclerViewAdapter<SearchMusicResultBean> {
        /**
         * Maps adapter position to the holder last bound there, so notifyProgress can update one
         * row's progress view without rebinding the list.
         */
        HashMap<Integer, CommRecyclerViewHolder> map = new HashMap<>();

        public SearchResultAdapter(Context context, List<SearchMusicResultBean> mDatas, int layoutId) {
            super(context, mDatas, layoutId);
        }

        /**
         * Removes the map entry whose holder, compared by identity, is being recycled, so progress
         * is not drawn into a holder now showing another row.
         */
        @Override
        public void onViewRecycled(CommRecyclerViewHolder holder) {
            Iterator<Map.Entry<Integer, CommRecyclerViewHolder>> it = map.entrySet().iterator();
            while (it != null && it.hasNext()) {
                Map.Entry<Integer, CommRecyclerViewHolder> entry = it.next();
                if (entry.getValue() == holder) {
                    it.remove();
                    break;
                }
            }

            super.onViewRecycled(holder);
        }

        /**
         * Updates only the progress view of the holder bound at position.
         */
        public void notifyProgress(int position, float progress) {
            CommRecyclerViewHolder holder = map.get(position);
            // the row may have been recycled while the download is running
            if (holder == null) {
                return;
            }
            CircleProgressView upload_progress = holder.getView(R.id.upload_progress);
            upload_progress.setProgress(progress);
        }

        @Override
        public void convert(final CommRecyclerViewHolder holder, final SearchMusicResultBean searchMusicResultBean) {
            // Records this holder under its current adapter position; a later bind to the same
            // position replaces the entry.
            map.put(holder.getAdapterPosition(), holder);

            holder.setText(R.id.tv_title, searchMusicResultBean.getName());
            holder.setText(R.id.tv_desc, searchMusicResultBean.getAuthor());
            // The duration is stored in seconds and formatted from milliseconds: 95 seconds
            // becomes 95000 before formatting.
            holder.setText(R.id.tv_time, StringUtil.generateTimeFromSymbol(searchMusicResultBean.getFormatDurationInSecond() * 1000));

            ImageView imgCover = holder.getView(R.id.img_cover);
            final ImageView imgButton = holder.getView(R.id.img_pause);
            ImageView imgCollect = holder.getView(R.id.img_collect);
            PressStateImageView imgPlayAll = holder.getView(R.id.img_play_all);
            PressStateImageView imgCollection = holder.getView(R.id.img_music_collection);
            imgPlayAll.setVisibility(BasicTool.isEmpty(searchMusicResultBean.getDetailUrl()) ? View.GONE : View.VISIBLE);
            final CircleProgressView upload_progress = holder.getView(R.id.upload_progress);
            View layout_video_new = holder.getView(R.id.layout_video_new);

            imgCollect.setImageResource(searchMusicResultBean.isFav() ? R.mipmap.chaopai_icon_share_hl : R.mipmap.btn_music_collect_nor);

            // While downloading, the progress ring replaces the play button; otherwise the button
            // shows the pause image when playing and the play image when not.
            if (searchMusicResultBean.isDownloading()) {
                upload_progress.setVisibility(View.VISIBLE);
                imgButton.setVisibility(View.GONE);
            } else {
                upload_progress.setVisibility(View.GONE);
                imgButton.setVisibility(View.VISIBLE);

                imgButton.setImageResource(searchMusicResultBean.isPlaying() ? R.mipmap.chaopai_chaopai_renqiyinyue_zanting : R.mipmap.chaopai_chaopai_renqiyinyue_bofang);
            }

            // The extra action view is shown only on the selected row.
            layout_video_new.setVisibility(searchMusicResultBean.isSelected() ? View.VISIBLE : View.GONE);

            GlideImgManager.loadImage(mContext, searchMusicResultBean.getCover(), imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));

            layout_video_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHidSoftKey(false);
                    // The jump download starts 200 ms after the keyboard hide request, on a new
                    // Handler created on this thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onResultDownToPlayOrJump(true, searchMusicResultBean, -1);
                            // Jump mode draws no progress, so the downloading flag is cleared
                            // right after the task starts.
                            searchMusicResultBean.setIsDownloading(false);
                            mSearchWithHF.notifyDataSetChanged();
                        }
                    }, 200);
                }
            });

            // Row tap for search results, with the same four cases as onItemClick applied to
            // searchResultList.
            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (SearchMusicResultBean bean : searchResultList) {
                        if (bean.getMusicId() != searchMusicResultBean.getMusicId()) {
                            bean.setIsPlaying(false);
                            bean.setIsSelected(false);
                            bean.setIsDownloading(false);
                        }
                    }

                    if (searchMusicResultBean.isPlaying()) {
                        searchMusicResultBean.setIsPlaying(false);
                        musicManager.pause();
                    } else if (searchMusicResultBean.isDownloading()) {
                        searchMusicResultBean.setIsPlaying(false);
                        searchMusicResultBean.setIsDownloading(false);
                    } else if (searchMusicResultBean.isSelected()) {
                        searchMusicResultBean.setIsDownloading(true);
                        // The holder's adapter position is the key that notifyProgress uses to
                        // find this row in the map.
                        onResultDownToPlayOrJump(false, searchMusicResultBean, holder.getAdapterPosition());
                    } else {
                        musicManager.pause();
                        searchMusicResultBean.setIsDownloading(true);
                        searchMusicResultBean.setIsSelected(true);
                        onResultDownToPlayOrJump(false, searchMusicResultBean, holder.getAdapterPosition());
                    }

                    mSearchWithHF.notifyDataSetChanged();
                }
            });

            // These three views are hidden on every bind, overriding the visibility set earlier
            // from the bean.
            imgCollect.setVisibility(View.GONE);
            imgPlayAll.setVisibility(View.GONE);
            imgCollection.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus handler: when an upload-finished event targets the "home" page, shows the success
     * dialog 100 ms later through SingleHandler.
     */
    @Subscribe
    public void onUploadSucceed(UploadFinishJumpEvent event) {
        DebugTool.debug("onSwitchToUserFrag", "onSwitchToUserFrag--->begin");

        // TextUtils.equals handles a null page name without throwing.
        if (TextUtils.equals(event.getJumPage(), "home")) {
            SingleHandler.getsInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUploadSucceesDialog();
                }
            }, 100);
        }
    }

    /**
     * Shows a dialog that can be dismissed with back or its left button, but not by touching
     * outside.
     */
    public void showUploadSucceesDialog() {
        final AlertDialog uploadSucceedDialog = new AlertDialog.Builder(mContext, R.style.dialog_upload_succeed).create();
        uploadSucceedDialog.setCanceledOnTouchOutside(false);
        uploadSucceedDialog.setCancelable(true);
        uploadSucceedDialog.show();
        View uploadSucceeedView = View.inflate(mContext, R.layout.dialog_upload_succeed, null);
        TextView tvLeft = (TextView) uploadSucceeedView.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSucceedDialog.dismiss();
            }
        });
        // The content is set after show(): showing an AlertDialog installs its standard layout,
        // which would replace a view set before it.
        uploadSucceedDialog.setContentView(uploadSucceeedView);
    }

    /**
     * Creates the download-failed dialog once and reuses it for every later failure.
     */
    public void showDialog() {
        if (downloadFailedDialog == null) {
            downloadFailedDialog = new DownloadFailedDialog(this, R.style.dialog_bond);
        }

        downloadFailedDialog.show();
    }

    /**
     * Applies the exit animation that pairs with the enter animation set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.tidal_search_no_anim, R.anim.tidal_search_music_out);
    }

    /**
     * Handles media picker results: the first selected item's URI is turned into a file path and
     * passed to the video crop screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored, whatever the request code.
        if (data == null) {
            return;
        }

        if (requestCode == EDIT_SELECTOR_FILE) {
            final List<MediaItem> mSelected = MediaPickerActivity.getMediaItemSelected(data);

            if (mSelected != null && mSelected.size() > 0) {
                // Only the first selected item is used, even when the picker returned several.
                final String mCurrentVideoPath = FileUtils.getVideoPathFromUri(mSelected.get(0).getUriOrigin());
                DebugTool.warn("MyVideoSelectedResult:" + mCurrentVideoPath);
                Intent intentCrop = new Intent(this, TidalPatVideoCropActivity.class);
                intentCrop.putExtra("mCurrentVideoPath", mCurrentVideoPath);
                startActivity(intentCrop);
            }
        }
    }
}
