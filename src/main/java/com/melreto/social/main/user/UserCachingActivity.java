/*
 * Shows the video downloads still in progress, keeps each row's progress current from download
 * callbacks, and lets the user select rows and delete them. The activity and its inner adapter
 * share state: the adapter reads the activity's mDownloadVideoInfos, mDeleteDownloadVideoInfos and
 * isDeleteMode on every bind, and the activity finds bound rows through the adapter's holder
 * registry. In onCreate, views and the adapter are built first, then the task list is fetched,
 * then the listener is registered and tasks started, then the empty view is refreshed. A finished
 * download leaves the list, and so does a confirmed delete; every full data change re-runs
 * updateView through an adapter observer.
 */
package com.melreto.social.main.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.DownloadVideoInfo;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.upload.DownloadTasksManager;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.VideoPlayRecordUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;

public class UserCachingActivity extends BaseActivity implements View.OnClickListener{
    View mNoDataView;
    View mDeleteLayout;
    Button mSelectedAllBtn;
    Button deleteConfirmBtn;

    private TextView mDeleteBtn;
    private View mCancelDeleteBtn;
    /**
     * Rows of the list; the adapter has no list of its own. Entries are removed when their
     * download completes or after a confirmed delete.
     */
    private ArrayList<DownloadVideoInfo> mDownloadVideoInfos;
    /**
     * Read by the adapter on each bind to show or hide the checkboxes, and by the row click
     * handlers to decide whether a click toggles selection.
     */
    private boolean isDeleteMode;
    /**
     * Rows picked for deletion, holding the same objects as mDownloadVideoInfos and matched with
     * contains; closeDeleteMode empties it.
     */
    private ArrayList<DownloadVideoInfo> mDeleteDownloadVideoInfos = new ArrayList<DownloadVideoInfo>();
    UserCachingDownloadAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caching);
        initView();
        // Assigned after initView but before updateView, because the adapter's getItemCount reads
        // this field.
        mDownloadVideoInfos = DownloadTasksManager.getInstance().getAllDownloadVideoInfo();
        initDownloadListener();
        updateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager outlives this screen; drop the listener registered in initDownloadListener.
        DownloadTasksManager.getInstance().setDownloadTaskListener(null);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.cache_task_downloading_title);
        mDeleteBtn = (TextView)this.findViewById(R.id.title_right_home);
        mCancelDeleteBtn = this.findViewById(R.id.title_right_text);
        mDeleteBtn.setOnClickListener(this);
        mCancelDeleteBtn.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.caching_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new UserCachingDownloadAdapter ();
        recyclerView.setAdapter(mAdapter);
        mDeleteLayout = findViewById(R.id.user_unline_cache_delete_layout);
        mSelectedAllBtn = (Button)mDeleteLayout.findViewById(R.id.user_unline_cache_play_record_delete_all_btn);
        mSelectedAllBtn.setOnClickListener(this);
        deleteConfirmBtn = (Button)mDeleteLayout.findViewById(R.id.user_unline_cache_play_record_delete_confirm_btn);
        deleteConfirmBtn.setOnClickListener(this);

        mNoDataView = findViewById(R.id.no_data_view);
        // Every notifyDataSetChanged call re-runs updateView, so the empty view and the delete
        // button follow the row count without separate calls.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateView();
            }
        });
    }

    private void updateView(){
        // With zero rows the placeholder shows and the delete button is disabled and greyed; with
        // one or more it hides and the button is enabled in white.
        mNoDataView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        if (mAdapter.getItemCount() > 0) {
            mDeleteBtn.setEnabled(true);
            mDeleteBtn.setTextColor(getResources().getColor(R.color.theme_white));
        } else {
            mDeleteBtn.setEnabled(false);
            mDeleteBtn.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    private void initDownloadListener(){
        // Callbacks carry only a task, so each handler finds the row by recomputing the download
        // id from the video URL and local path and comparing it with task.getId().
        DownloadTasksManager.getInstance().registerServiceConnectionListener(new DownloadTasksManager.DownloadTaskListener() {
            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                DebugTool.warn("task:" + task.getId() + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes);
                for (DownloadVideoInfo downloadVideoInfo : mDownloadVideoInfos) {
                    int id = FileDownloadUtils.generateId(downloadVideoInfo.getVideoUrl(), downloadVideoInfo.getVideoLocalPath());
                    if (id == task.getId()) {
                        // Returns null when no bound row shows this video, for example when it is
                        // scrolled off; that update is then skipped and the next callback fills
                        // the row in.
                        UserCachingDownloadAdapter.DownloadViewHolder downloadViewHolder = mAdapter.getDownloadViewHolder(downloadVideoInfo.getId());
                        if(downloadViewHolder != null){
                            downloadViewHolder.mProgressBar.setMax(100);
                            // Percent is computed in float before the cast: 512 of 2048 bytes
                            // gives 0.25 * 100 = 25.
                            downloadViewHolder.mProgressBar.setProgress((int) (((float) soFarBytes / totalBytes) * 100));
                            downloadViewHolder.mSizeTxt.setText(VideoPlayRecordUtils.getFormatData(soFarBytes)+"/"+VideoPlayRecordUtils.getFormatData(totalBytes));
                            downloadViewHolder.mDownloadStatus.setText(getString(R.string.cache_downloading));
                        }
                    }
                }
            }

            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void completed(BaseDownloadTask task) {
                DownloadVideoInfo downloadVideoInfo = null;
                // The loop does not break, so if several entries share the id the last one is
                // taken.
                for(DownloadVideoInfo video : mDownloadVideoInfos){
                    int id = FileDownloadUtils.generateId(video.getVideoUrl(), video.getVideoLocalPath());
                    if (id == task.getId()) {
                       downloadVideoInfo = video;
                    }
                }
                if(downloadVideoInfo != null && mDownloadVideoInfos.contains(downloadVideoInfo)){
                    mDownloadVideoInfos.remove(downloadVideoInfo);
                    // Rebinds all rows and, through the observer, updates the empty view when the
                    // last download finishes.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                for (DownloadVideoInfo downloadVideoInfo : mDownloadVideoInfos) {
                    int id = FileDownloadUtils.generateId(downloadVideoInfo.getVideoUrl(), downloadVideoInfo.getVideoLocalPath());
                    if(id == task.getId()){
                        UserCachingDownloadAdapter.DownloadViewHolder downloadViewHolder = mAdapter.getDownloadViewHolder(downloadVideoInfo.getId());
                        if(downloadViewHolder != null){
                            // The error text replaces the size text; progress bar and status keep
                            // their last values.
                            downloadViewHolder.mSizeTxt.setText(R.string.tasks_manager_demo_status_error);
                        }
                    }
                }
            }

            @Override
            public void warn(BaseDownloadTask task) {
            }
        });
        // Tasks are started only after the listener above has been registered.
        DownloadTasksManager.getInstance().startAllDownloadTask();
    }

    /**
     * Swaps the title buttons, shows the bottom delete bar and rebinds so every row shows its
     * checkbox.
     */
    public void openDeleteMode(){
        isDeleteMode = true;
        mDeleteBtn.setVisibility(View.GONE);
        mCancelDeleteBtn.setVisibility(View.VISIBLE);
        mDeleteLayout.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Leaving delete mode drops the current selection and resets the select-all label, so
     * reopening starts with nothing selected.
     */
    public void closeDeleteMode(){
        isDeleteMode = false;
        mDeleteBtn.setVisibility(View.VISIBLE);
        mCancelDeleteBtn.setVisibility(View.GONE);
        mDeleteLayout.setVisibility(View.GONE);
        mDeleteDownloadVideoInfos.clear();
        mAdapter.notifyDataSetChanged();
        mSelectedAllBtn.setText(R.string.select_all);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_home:
                openDeleteMode();
                break;
            case R.id.title_right_text:
                closeDeleteMode();
                break;
            case R.id.user_unline_cache_play_record_delete_all_btn:
                // The button's own label is its state: while it reads select_all a click selects
                // every row, otherwise it clears the selection.
                if(mSelectedAllBtn.getText().toString().trim().equals(getString(R.string.select_all).toString().trim())){
                    mSelectedAllBtn.setText(R.string.un_select_all);
                    mDeleteDownloadVideoInfos.clear();
                    mDeleteDownloadVideoInfos.addAll(mDownloadVideoInfos);
                    mAdapter.notifyDataSetChanged();
                }else{
                    mSelectedAllBtn.setText(R.string.select_all);
                    mDeleteDownloadVideoInfos.clear();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.user_unline_cache_play_record_delete_confirm_btn:
                // With nothing selected only a toast is shown; otherwise the user must confirm
                // before anything is deleted.
                if (mDeleteDownloadVideoInfos != null && mDeleteDownloadVideoInfos.size() > 0) {
                    CommonSureDialog.show(this, getString(R.string.cache_play_record_delete_hint), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            // Each selected task is deleted through the manager, then the same
                            // objects leave the list; closeDeleteMode clears the selection and
                            // notifies, which refreshes rows and the empty view.
                            for (DownloadVideoInfo downloadVideoInfo : mDeleteDownloadVideoInfos) {
                                DownloadTasksManager.getInstance().deleteDownloadTask(downloadVideoInfo);
                            }
                            mDownloadVideoInfos.removeAll(mDeleteDownloadVideoInfos);
                            closeDeleteMode();
                        }
                    });
                } else {
                    ToastTool.showShort(this, R.string.cache_not_select_data);
                }
                break;
        }
    }

    /**
     * Binds rows from the activity's shared list and keeps mHolders, a registry of bound holders
     * keyed by video id, so download callbacks can reach a row's views directly.
     */
    class UserCachingDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        ArrayList<DownloadViewHolder> mHolders = new ArrayList();

        /**
         * Replaces the shared list's contents in place without notifying; callers must call a
         * notify method afterwards for the rows to change.
         */
        public void setData(ArrayList<DownloadVideoInfo> downloadVideoInfos){
            mDownloadVideoInfos.clear();
            mDownloadVideoInfos.addAll(downloadVideoInfos);
        }

        /**
         * Linear scan of the registry; returns null when no bound holder carries the id.
         */
        public DownloadViewHolder getDownloadViewHolder(int id){
            for (DownloadViewHolder holder : mHolders) {
                if (holder.id == id) {
                    return holder;
                }
            }
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_unline_cache_task_recycler, parent, false);
            return new DownloadViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof DownloadViewHolder){
                final DownloadVideoInfo videoInfo = mDownloadVideoInfos.get(position);
                final DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
                viewHolder.mTitleTxt.setText(videoInfo.getVideoName());
                GlideImgManager.loadImage(UserCachingActivity.this , videoInfo.getCover(), viewHolder.mImageView);

                // 是否显示删除checkBox
                if(isDeleteMode){
                    viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mCheckBox.setVisibility(View.GONE);
                }

                // Recomputed on every bind because holders are recycled and may still show another
                // row's checked state.
                viewHolder.mCheckBox.setChecked(mDeleteDownloadVideoInfos.contains(videoInfo));

                // The label is recalculated on each bind: with 3 of 3 rows selected containsAll is
                // true and it reads un_select_all; with 2 of 3 it reads select_all. An empty list
                // also gives true.
                mSelectedAllBtn.setText(mDeleteDownloadVideoInfos.containsAll(mDownloadVideoInfos)? R.string.un_select_all : R.string.select_all);

                // checkBox是否选中的点击事件
                viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside delete mode a click changes no selection and only rebinds.
                        if (isDeleteMode) {
                            if (!mDeleteDownloadVideoInfos.contains(videoInfo)) {
                                mDeleteDownloadVideoInfos.add(videoInfo);
                            } else {
                                mDeleteDownloadVideoInfos.remove(videoInfo);
                            }
                        }
                        // A full rebind is needed so the select-all label, which every bind
                        // rewrites, follows the new selection.
                        notifyDataSetChanged();
                    }
                });
                // checkbox选中即点击事件
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       if(isDeleteMode){
                           if (!mDeleteDownloadVideoInfos.contains(videoInfo)) {
                               mDeleteDownloadVideoInfos.add(videoInfo);
                           } else {
                               mDeleteDownloadVideoInfos.remove(videoInfo);
                           }
                       }
                        notifyDataSetChanged();
                    }
                });

                // The id is rewritten on each bind, so an entry in mHolders follows whichever row
                // its view now shows. Any registered holder carrying this id is replaced by this one.
                viewHolder.id = videoInfo.getId();
                // Scanned backwards so removing an index does not shift entries not yet visited.
                // Because id was set just above, this holder's own earlier entry also matches, so
                // each holder object sits in mHolders at most once.
                for (int i = mHolders.size() - 1; i >= 0; i--) {
                    if (mHolders.get(i).id == viewHolder.id) {
                        mHolders.remove(i);
                    }
                }
                mHolders.add(viewHolder);
            }
        }

        @Override
        public int getItemCount() {
            return mDownloadVideoInfos.size();
        }

        class DownloadViewHolder extends RecyclerView.ViewHolder{
            ImageView mImageView;
            TextView mTitleTxt;
            TextView mSizeTxt;
            CheckBox mCheckBox;
            /**
             * Video id of the row last bound to this holder, used by getDownloadViewHolder; stays
             * 0 until the first bind.
             */
            int id;
            ProgressBar mProgressBar;
            TextView mDownloadStatus;

            public DownloadViewHolder(View itemView) {
                super(itemView);
                mImageView = (ImageView) itemView.findViewById(R.id.item_user_unline_cache_task_img);
                mTitleTxt = (TextView) itemView.findViewById(R.id.item_user_unline_cache_task_txt);
                mSizeTxt = (TextView) itemView.findViewById(R.id.item_user_unline_cache_task_hint_txt);
                mProgressBar = (ProgressBar) itemView.findViewById(R.id.item_user_unline_cache_task_pro);
                mCheckBox = (CheckBox) itemView.findViewById(R.id.user_unline_cache_delete_cb);
                mDownloadStatus = (TextView) itemView.findViewById(R.id.item_user_unline_cache_status);
            }
        }
    }
}
