/*
 * Shows every artist in one alphabetical list with letter headers and a side letter bar, plus a
 * search overlay that matches artists by pinyin. Each onResume calls httpPost, whose
 * GetAllArtistTask callback refills mList, stores each artist's lowercase pinyin name and
 * refreshes artistAdapter. Typing schedules a delayed scan of mList into mResult, and the search
 * button runs the same scan at once. The scan fills resultAdapter's list and shows llResult. The
 * back arrow and the back key close that overlay before they close the screen. Tapping a row in
 * either list calls MusicSheetHelper.startSheet with menu type 1 and the artist id.
 */
package com.melreto.social.main.music.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.adapter.SortAdapter;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.SortModel;
import com.melreto.social.customview.SideBar;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.music.model.AllArtistInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.CharacterParser;
import com.melreto.social.utils.SortDataHandler;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

public class AllArtistActivity extends BaseActivity implements View.OnClickListener{

    private PtrClassicFrameLayout refreshLayout;
    private ListView lvArtist;
    private EditText edtSearch;
    private TextView tvSide;
    private SideBar sideBar;
    private LinearLayout llResult;
    private ListView lvResult;
    private ImageView ivBack;

    /**
     * Sent as query parameters; begin 0 with limit 10000 asks for the whole list in one request,
     * and neither value changes afterwards.
     */
    private int limit = 10000;
    private int begin = 0;
    /**
     * The adapters keep these same list objects, so the code clears and refills them and never
     * reassigns them. mList is the sorted, wrapped artist list; mResult holds the current search
     * matches.
     */
    private CustomGroup<SortModel<AllArtistInfo>> mList = new CustomGroup<>();
    private CustomGroup<AllArtistInfo> mResult = new CustomGroup<>();


    private AllArtistAdapter artistAdapter;
    private ResultAdapter resultAdapter;
    /**
     * Used only to delay and cancel the search runnable. It is built during activity construction,
     * so it posts to the main thread and the runnable may touch views.
     */
    private Handler handler = new Handler(){

    };

    CharacterParser characterParser = new CharacterParser();
    /**
     * Matches the query against each artist's stored pinyin. Matches whose first letter equals the
     * query's first letter go to the front, and the other matches are appended. For the query
     * "li", "liudehua" goes to the front and "zhangli" to the end. Because each front match is
     * inserted at index 0, front matches end up in reverse list order.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mResult.clear();
            // Only posted when the trimmed text is non-empty, so the keyword is built from real
            // input; before the first load mList is empty and nothing matches.
            String keyword = characterParser.getSelling(edtSearch.getText().toString().trim()).toLowerCase();
            for (int i = 0; i < mList.size(); i++) {
                SortModel<AllArtistInfo> sortModel = mList.get(i);

                if(sortModel.getTarget().getSongMenuPinYin().contains(keyword)){
                    if(sortModel.getTarget().getSongMenuPinYin().substring(0, 1).equals(keyword.substring(0, 1))){
                        mResult.add(0 , sortModel.getTarget());
                    } else {
                        mResult.add(sortModel.getTarget());
                    }
                }

            }
            // The adapter shares mResult, so notifying after the refill is enough to redraw the
            // overlay list.
            resultAdapter.notifyDataSetChanged();
            llResult.setVisibility(View.VISIBLE);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_artist);
        initView();
    }

    private void initView() {

        ivBack = (ImageView) findViewById(R.id.title_left_back);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.layout_refresh);
        lvArtist = (ListView) findViewById(R.id.lv_all_artist);
        lvArtist.setFocusable(true);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        tvSide = (TextView) findViewById(R.id.tv_side);
        sideBar.setTextView(tvSide);

        lvResult = (ListView) findViewById(R.id.lv_search_result);

        edtSearch = (EditText) findViewById(R.id.home_search_title_edit);

        llResult = (LinearLayout) findViewById(R.id.ll_result);

        resultAdapter = new ResultAdapter(mContext,mResult, R.layout.item_artist_list);
        lvResult.setAdapter(resultAdapter);


        artistAdapter = new AllArtistAdapter(mContext,mList,R.layout.item_artist_list);
        lvArtist.setAdapter(artistAdapter);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = artistAdapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    lvArtist.setSelection(position);
                }


            }
        });

        ivBack.setOnClickListener(this);
        findViewById(R.id.music_search_title_btn).setOnClickListener(this);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input cancels any pending scan and hides the overlay. Other input restarts
                // a 500 ms timer, so the scan runs only once typing has paused for half a second.
                if(TextUtils.isEmpty(s.toString().trim())){
                    handler.removeCallbacks(runnable);
                    llResult.setVisibility(View.GONE);
                } else {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable , 500);
                }
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key only hides the keyboard and consumes the action; the
                // search itself comes from the typing timer.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(AllArtistActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again on every resume, including after returning from an artist
        // screen.
        httpPost();
    }

    public void httpPost() {
        String relativeUrl = "app2/song/get_artists_list";
        Map<String, Object> params = new HashMap<>();
        params.put("limit", limit);
        params.put("begin", begin);
        // GetAllArtistTask receives the response and fills mList.
        OkHttpManager.getAsyn(relativeUrl, params,
                new GetAllArtistTask(AllArtistActivity.this, 1, AllArtistInfo.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_back:
                    // Mirrors onBackPressed. Clearing the text also fires afterTextChanged with
                    // empty input, which cancels any pending scan.
                    if(llResult.getVisibility() == View.VISIBLE){
                        llResult.setVisibility(View.GONE);
                        edtSearch.setText("");
                    } else {
                        finish();
                    }
                break;
            case R.id.music_search_title_btn:
                // Runs the same scan as the runnable, but without the 500 ms delay.
                if(!TextUtils.isEmpty(edtSearch.getText().toString().trim())){
                    mResult.clear();
                    String keyword = characterParser.getSelling(edtSearch.getText().toString().trim()).toLowerCase();
                    for (int i = 0; i < mList.size(); i++) {
                        SortModel<AllArtistInfo> sortModel = mList.get(i);

                        if(sortModel.getTarget().getSongMenuPinYin().contains(keyword)){
                            if(sortModel.getTarget().getSongMenuPinYin().substring(0, 1).equals(keyword.substring(0, 1))){
                                mResult.add(0 , sortModel.getTarget());
                            } else {
                                mResult.add(sortModel.getTarget());
                            }
                        }

                    }
                    resultAdapter.notifyDataSetChanged();
                    llResult.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if(llResult.getVisibility() == View.VISIBLE){
            llResult.setVisibility(View.GONE);
            edtSearch.setText("");
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Draws mList rows with a letter header on the first row of each section.
     */
    class AllArtistAdapter extends SortAdapter<AllArtistInfo> {

        public AllArtistAdapter(Context mContext, CustomGroup<SortModel<AllArtistInfo>> mData, int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(CommViewHolder holder, final SortModel<AllArtistInfo> item) {

            TextView tvCatalog = holder.getView(R.id.catalog);

            View divider = holder.getView(R.id.divider);

            //当前位置
            int position = holder.getPosition();

            int section = getSectionForPosition(position);

            // For the rows Alan, Amy, Bob: Alan starts section A and shows header "A"; Amy is not
            // the section's first row and shows a divider; Bob shows "B". The divider is hidden
            // whenever the header shows.
            if(position == getPositionForSection(section)){
                tvCatalog.setVisibility(View.VISIBLE);
                tvCatalog.setText(item.getSortLetters());
                divider.setVisibility(View.GONE);
            } else {
                tvCatalog.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            }
            TextView tvName = holder.getView(R.id.tv_name);

            tvName.setText(item.getTarget().getSongMenu());

            holder.getView(R.id.ll_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Menu type 1 opens the artist song-list screen for this artist id.
                    MusicSheetHelper.startSheet(mContext,1,item.getTarget().getId());

                }
            });

            ImageView ivBg = holder.getView(R.id.iv_bg);

            GlideImgManager.loadImage(mContext,item.getTarget().getBackground(),ivBg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        }
    }

    /**
     * Draws search results with no letter headers; only the first row hides its divider.
     */
    class ResultAdapter extends CommAdapter<AllArtistInfo> {

        public ResultAdapter(Context mContext, CustomGroup<AllArtistInfo> mData, int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(CommViewHolder holder, final AllArtistInfo item) {

            holder.getView(R.id.catalog).setVisibility(View.GONE);

            if(holder.getPosition() == 0){
                holder.getView(R.id.divider).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.divider).setVisibility(View.VISIBLE);
            }

            TextView tvName = holder.getView(R.id.tv_name);

            tvName.setText(item.getSongMenu());

            holder.getView(R.id.ll_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MusicSheetHelper.startSheet(mContext,1,item.getId());

                }
            });

            ImageView ivBg = holder.getView(R.id.iv_bg);

            GlideImgManager.loadImage(mContext,item.getBackground(),ivBg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        }
    }
    /**
     * Handles the artist list request: a success replaces the list, and an error or failure shows
     * a network toast and leaves the current list as it was.
     */
    private class GetAllArtistTask extends ResultCallBack<AllArtistInfo> {
        /**
         * @param context Context
         * @param returnType 返回数据类大类型 单个还是list
         * @param clazz 返回数据类型
         */
        public GetAllArtistTask(Context context, int returnType, Class<AllArtistInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<AllArtistInfo>> result) {
            super.resultListCallBack(result);
            mList.clear();
            // SortDataHandler wraps each server artist in a SortModel, which carries the sort
            // letter used by the section logic.
            mList.addAll(SortDataHandler.getDataList(result.getData()));
            for (int i = 0; i < mList.size(); i++) {
                SortModel<AllArtistInfo> model = mList.get(i);
                // Computes each name's lowercase pinyin once per load; both search paths read this
                // field.
                mList.get(i).getTarget().setSongMenuPinYin(characterParser.getSelling(model.getTarget().getSongMenu()).toLowerCase());
            }
            artistAdapter.notifyDataSetChanged();
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            ToastTool.showWhiteToast(AllArtistActivity.this.mContext, R.string.network_error);
        }

        @Override
        protected void onfail() {
            super.onfail();
            ToastTool.showWhiteToast(AllArtistActivity.this.mContext, R.string.network_error);
        }
    }
}
