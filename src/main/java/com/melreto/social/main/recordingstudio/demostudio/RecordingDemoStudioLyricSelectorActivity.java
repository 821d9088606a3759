/*
 * Lets the user pick a demo lyric from a paged server list, or open a lyric editor, and returns
 * the chosen lyric to the activity that started this one, using result code 103. onCreate reads
 * the current lyric state (sign ranges, mOvalStr, mLyricStr) from the extras and wires
 * pull-to-refresh and load-more to getLyric. getLyric fills mDemoLyricBeen, the list the inner
 * adapter reads. A row's button finishes at once with only the lyric text. Tapping the row or the
 * edit button opens another activity for a result, and onActivityResult forwards that result's
 * extras back up and finishes.
 */
package com.melreto.social.main.recordingstudio.demostudio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.recordingstudio.RecordingStudioLyricEditActivity;
import com.melreto.social.main.recordingstudio.demostudio.model.bean.RecordingDemoLyricBean;
import com.melreto.social.main.recordingstudio.model.bean.LyricSignRangeInfo;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

public class RecordingDemoStudioLyricSelectorActivity extends BaseActivityEx implements View.OnClickListener {

    private PtrFrameLayout mPtrFrameLayout;

    /**
     * Backing list shared by the adapter and getLyric; a refresh (start 0) replaces its contents
     * and load-more appends to it.
     */
    private ArrayList<RecordingDemoLyricBean> mDemoLyricBeen;
    private SelectorLyricAdapter mAdapter;

    /**
     * The editor and the details screen both use this request code, so onActivityResult treats a
     * result from either alike. LYRIC_RESULT_CODE is both the code expected back and the code this
     * activity returns.
     */
    private final int LYRIC_REQUEST_CODE = 102;
    private final int LYRIC_RESULT_CODE = 103;

    /**
     * Current lyric state taken from the extras, passed unchanged to the editor, and replaced by
     * whatever the editor returns.
     */
    private ArrayList<LyricSignRangeInfo> mLyricSignRangeInfos;
    private String mOvalStr;
    private String mLyricStr;

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_demo_studio_lyric_selector);

        // Extras are read without a null check, so callers must start this activity with a bundle;
        // missing keys just leave the fields null.
        Bundle mBundle = getIntent().getExtras();
        mLyricSignRangeInfos = (ArrayList<LyricSignRangeInfo>) mBundle.getSerializable("LyricSignRangeInfo");
        mOvalStr = mBundle.getString("mOvalStr");
        mLyricStr = mBundle.getString("mLyricStr");

        findViewById(R.id.recording_demo_studio_lyric_back_btn).setOnClickListener(this);
        findViewById(R.id.recording_demo_studio_lyric_edit_btn).setOnClickListener(this);

        mDemoLyricBeen = new ArrayList<>();

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recording_demo_studio_lyric_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(RecordingDemoStudioLyricSelectorActivity.this, LinearLayoutManager.VERTICAL, false));//这里用线性显示 类似于listview
        mAdapter = new SelectorLyricAdapter();
        RecyclerAdapterWithHF wrapperAdapter = new RecyclerAdapterWithHF(mAdapter);
        mRecyclerView.setAdapter(wrapperAdapter);

        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.recording_demo_studio_lyric_pull_view);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always asks for the first 20 items from offset 0, which getLyric takes
                // as the signal to replace the list.
                getLyric(0, 20);
            }
        });
        mPtrFrameLayout.setLoadMoreEnable(true);
        mPtrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The next page starts at the number of rows already shown; after a first page of
                // 20 this requests items 20 to 39.
                getLyric(mAdapter.getItemCount(), 20);
            }
        });
        // autoRefresh triggers onRefreshBegin, so the first page loads as soon as the screen
        // opens.
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recording_demo_studio_lyric_back_btn:
                onBackPressed();
                break;
            case R.id.recording_demo_studio_lyric_edit_btn:
                PageEventReport.reportClickEvent(800000174);
                Intent recording_studio_lyric_intent = new Intent(RecordingDemoStudioLyricSelectorActivity.this, RecordingStudioLyricEditActivity.class);
                Bundle recording_studio_lyric_bundle = new Bundle();
                recording_studio_lyric_bundle.putSerializable("LyricSignRangeInfo", mLyricSignRangeInfos);
                recording_studio_lyric_bundle.putString("mOvalStr", mOvalStr);
                recording_studio_lyric_bundle.putString("mLyricStr", mLyricStr);
                // The editor is opened with color changes turned off.
                recording_studio_lyric_bundle.putBoolean("isCanChangeColor", false);
                recording_studio_lyric_intent.putExtras(recording_studio_lyric_bundle);
                // The editor's answer comes back through onActivityResult under this request code.
                startActivityForResult(recording_studio_lyric_intent, LYRIC_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code, such as a cancelled editor, are ignored and this screen
        // stays open.
        if (requestCode == LYRIC_REQUEST_CODE && resultCode == LYRIC_RESULT_CODE && null != data) {
            Bundle mLyricBundle = data.getExtras();
            mLyricSignRangeInfos = (ArrayList<LyricSignRangeInfo>) mLyricBundle.getSerializable("LyricSignRangeInfo");
            mOvalStr = mLyricBundle.getString("mOvalStr");
            mLyricStr = mLyricBundle.getString("mLyricStr");

            // The returned values are repacked into a fresh bundle under the same keys, so whoever
            // started this screen reads them the way it passed them in.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("LyricSignRangeInfo", mLyricSignRangeInfos);
            bundle.putString("mOvalStr", mOvalStr);
            bundle.putString("mLyricStr", mLyricStr);
            intent.putExtras(bundle);
            setResult(LYRIC_RESULT_CODE, intent);
            finish();
        }
    }

    /**
     * start is both the server offset and the mode flag: 0 means a refresh that replaces the list,
     * and any other value means a page appended at the end.
     */
    private void getLyric(final int start, int limit) {
        RapSpecialistManager.getInstance().getLyricList(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, start, limit, new PostUI<ArrayList<RecordingDemoLyricBean>>() {
            @Override
            public void onSucceed(HttpResponseData<ArrayList<RecordingDemoLyricBean>> httpResponseData) {
                if (start == 0) {
                    mDemoLyricBeen.clear();
                    mDemoLyricBeen.addAll(httpResponseData.getData());

                    if (mPtrFrameLayout != null) {
                        mPtrFrameLayout.refreshComplete();
                    }
                    // An empty first page hides the whole pull layout, so the screen offers no
                    // further refresh or load-more.
                    if (mDemoLyricBeen.size() <= 0) {
                        mPtrFrameLayout.setVisibility(View.GONE);
                    }
                } else {
                    mDemoLyricBeen.addAll(httpResponseData.getData());
                    // Load-more stays enabled only while the page just received holds more than
                    // 10 items. A page of 20 keeps it on; a page of 8 reports there is no more.
                    if (mPtrFrameLayout != null)
                        mPtrFrameLayout.loadMoreComplete(httpResponseData.getData().size() > 10 ? true : false);
                }
                // One full rebind covers both modes, since the refresh path may have removed rows.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastTool.showShort(RecordingDemoStudioLyricSelectorActivity.this, msg);
                if (mPtrFrameLayout != null) {
                    // On failure the list stays as it was. A failed load-more still reports that
                    // more data exists, so the user can try again.
                    if (start == 0) {
                        mPtrFrameLayout.refreshComplete();
                    } else {
                        mPtrFrameLayout.loadMoreComplete(true);
                    }
                }
            }
        });
    }

    /**
     * Binds each downloaded lyric to a row that shows its name and offers two actions.
     */
    class SelectorLyricAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

        @Override
        public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommRecyclerViewHolder(parent.getContext(), View.inflate(parent.getContext(), R.layout.layout_recording_demo_studio_lyric_selector, null));
        }

        @Override
        public void onBindViewHolder(CommRecyclerViewHolder holder, final int position) {
            ((TextView) holder.getView(R.id.layout_recording_demo_studio_lyric_selector_txt)).setText(mDemoLyricBeen.get(position).getName());
            // The row's button returns only the lyric text (getLrc) under mLyricStr, without sign
            // ranges or mOvalStr, and closes this screen at once.
            holder.getView(R.id.layout_recording_demo_studio_lyric_selector_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("mLyricStr", mDemoLyricBeen.get(position).getLrc());
                    setResult(LYRIC_RESULT_CODE, intent);
                    finish();
                }
            });
            // Tapping elsewhere on the row opens the details screen with the lyric text. If that
            // screen returns LYRIC_RESULT_CODE, onActivityResult passes its extras up as the final
            // choice.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageEventReport.reportClickEvent(800000175);
                    Intent intent = new Intent(RecordingDemoStudioLyricSelectorActivity.this, RecordingDemoStudioLyricDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mLyricStr", mDemoLyricBeen.get(position).getLrc());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, LYRIC_REQUEST_CODE);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count equals the list size, which is why load-more can use it as the next
            // offset.
            return mDemoLyricBeen.size();
        }
    }
}
