/*
 * Lists finished video downloads in a RecyclerView, with headers for the cached count, the number
 * of running downloads and the downloaded bytes against free external storage, plus an empty view.
 * The list is one CustomGroup loaded from VideoPlayRecordUtils, refilled in place in onStart and
 * whenever DownloadTasksManager reports a finished download. Every notifyDataSetChanged on the
 * adapter reruns updateView through a registered observer, so headers follow each list or
 * selection change. A delete mode shows row checkboxes and collects picked items in a second
 * group; after a confirm dialog they are removed from storage and the list, and a VideoDeleteEvent
 * is posted. onActivityCreated must run before onStart or any delete-mode call, since it creates
 * the views and adapter they use.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.DownloadCacheVideoInfo;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.UserCachingActivity;
import com.melreto.social.main.user.UserVideoCacheListActivity;
import com.melreto.social.main.user.event.VideoDeleteEvent;
import com.melreto.social.upload.DownloadTasksManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.VideoPlayRecordUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class UserUnLineCacheFragment extends BaseFragment implements View.OnClickListener {
    RecyclerView mRecyclerView;
    UserUnLineCacheTaskRecyclerAdapter mAdapter;
    Button mSelectedAllBtn;
    Button deleteConfirmBtn;
    private TextView mCacheHeader;
    private View mCachingHeader;
    private TextView mCachingHeaderText;
    /**
     * Handed to the adapter at creation; later reloads clear and refill this same instance instead
     * of assigning a new one.
     */
    private CustomGroup<DownloadCacheVideoInfo> mLocalVideoPlayInfos;
    /**
     * Items picked in delete mode, created in the constructor so it is non-null before any view
     * exists; it is only cleared, never reassigned.
     */
    private CustomGroup<DownloadCacheVideoInfo> mDeleteLocalVideoPlayInfos;
    private TextView mTvRemainSpace;

    private View mNoDataView;

    public UserUnLineCacheFragment() {
        mDeleteLocalVideoPlayInfos = new CustomGroup<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is the layout returned by onCreateView, which runs before onActivityCreated.
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.fragment_user_unline_cache_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mLocalVideoPlayInfos = VideoPlayRecordUtils.getVideoDownloadCacheList();
        mAdapter = new UserUnLineCacheTaskRecyclerAdapter(getActivity(), mLocalVideoPlayInfos, R.layout.item_user_unline_cache_finish_recycler);
        mRecyclerView.setAdapter(mAdapter);

        mNoDataView = getView().findViewById(R.id.no_data_view);
        mCacheHeader = (TextView) getView().findViewById(R.id.cache_header);
        mCachingHeader = getView().findViewById(R.id.user_unline_cache_caching_btn);
        mCachingHeaderText = (TextView) getView().findViewById(R.id.caching_header);
        mTvRemainSpace = (TextView) getView().findViewById(R.id.remain_space_tips);

        mDeleteLayout = getView().findViewById(R.id.user_unline_cache_delete_layout);
        mSelectedAllBtn = ((Button) mDeleteLayout.findViewById(R.id.user_unline_cache_play_record_delete_all_btn));
        mSelectedAllBtn.setOnClickListener(this);
        deleteConfirmBtn = ((Button) mDeleteLayout.findViewById(R.id.user_unline_cache_play_record_delete_confirm_btn));
        deleteConfirmBtn.setOnClickListener(this);

        getView().findViewById(R.id.user_unline_cache_caching_btn).setOnClickListener(this);

        // videoId is ignored: any finished download triggers a full reload of the cached list from
        // VideoPlayRecordUtils.
        DownloadTasksManager.getInstance().setCompletedListener(new DownloadTasksManager.DownloadTaskCompletedListener() {
            @Override
            public void completed(int videoId) {
                mLocalVideoPlayInfos.clear();
                mLocalVideoPlayInfos.addAll(VideoPlayRecordUtils.getVideoDownloadCacheList());
                mAdapter.notifyDataSetChanged();
            }
        });
        // Reruns updateView on every full data change, including checkbox toggles. The activity
        // check matters because the download callback can arrive while the fragment is detached,
        // and updateView needs resources and casts the activity.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (getActivity() != null) {
                    updateView();
                }
            }
        });
        // The observer only fires on later changes, so the headers are filled once here for the
        // initial list.
        updateView();
    }

    /**
     * With 3 cached items and no running downloads, the cached header reads 3 and is visible, the
     * downloading header falls back to its plain title, and the empty view stays hidden. It is
     * shown only when both counts are 0.
     */
    private void updateView() {
        int cacheListSize = mLocalVideoPlayInfos.size();
        mCacheHeader.setVisibility(cacheListSize > 0 ? View.VISIBLE : View.GONE);
        mCacheHeader.setText(String.format(getResources().getString(R.string.cached_header_text), cacheListSize));

        int size = DownloadTasksManager.getInstance().getAllDownloadVideoInfo().size();
        if (size > 0) {
            mCachingHeaderText.setText(String.format(getResources().getString(R.string.caching_header_text), size));
        } else {
            mCachingHeaderText.setText(R.string.cache_task_downloading_title);
        }

        // nodata
        mNoDataView.setVisibility((cacheListSize <= 0 && size <= 0) ? View.VISIBLE : View.GONE);

        // First value is the summed size of the cached files, second the free bytes on external
        // storage, both formatted by getFormatData.
        String remainSpace = String.format(getString(R.string.cache_remain_space_tips), VideoPlayRecordUtils.getFormatData(getDownloadedSize()), VideoPlayRecordUtils.getFormatData(getSdCardStorage()));
        mTvRemainSpace.setText(remainSpace);

        ((UserVideoCacheListActivity) getActivity()).onNoContentEditColor(cacheListSize == 0);
    }

    /**
     * 内容是否为空
     *
     * @return
     */
    public boolean isEmpty() {
        // Still null if called before onActivityCreated has loaded the list; that case counts as
        // empty.
        if (this.mLocalVideoPlayInfos == null) return true;
        return mLocalVideoPlayInfos.size() == 0;
    }

    /**
     * @return 返回值：字节
     */
    private long getSdCardStorage() {
        // Stays 0 when external storage is not mounted, so the tip then shows zero free space.
        long sdCardStorage = 0L;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // Below API 18 only the int getters exist, so one operand is cast to long before
            // multiplying: 1,000,000 blocks of 4096 bytes make 4,096,000,000, beyond the int
            // maximum of 2,147,483,647.
            if (Build.VERSION.SDK_INT < 18) {
                sdCardStorage = (long) sf.getAvailableBlocks() * sf.getBlockSize();
            } else {
                sdCardStorage = sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
            }
        }
        return sdCardStorage;
    }

    /**
     * @return 返回值：字节
     */
    private long getDownloadedSize() {
        // Sums File.length of each local path; a missing file adds 0 rather than failing.
        long downloadedSize = 0L;
        for (DownloadCacheVideoInfo info : mLocalVideoPlayInfos) {
            downloadedSize += new File(info.getVideoLocalPath()).length();
        }
        return downloadedSize;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_unline_cache, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts so entries added or removed elsewhere appear; the
        // notify also reruns updateView through the observer.
        mLocalVideoPlayInfos.clear();
        mLocalVideoPlayInfos.addAll(VideoPlayRecordUtils.getVideoDownloadCacheList());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Read by convert to show or hide checkboxes and by the row click to choose between toggling
     * selection and opening details.
     */
    private boolean isDeleteMode;
    View mDeleteLayout;

    /**
     * 打开删除模式
     */
    public void openDeleteMode() {
        isDeleteMode = true;
        mDeleteLayout.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 关闭删除模式
     */
    public void closeDeleteMode() {
        // The selection is cleared before the notify so every rebound row shows its checkbox
        // unchecked; the hosting activity is told delete mode ended.
        isDeleteMode = false;
        mDeleteLayout.setVisibility(View.GONE);
        mDeleteLocalVideoPlayInfos.clear();
        mAdapter.notifyDataSetChanged();
        mSelectedAllBtn.setText(R.string.select_all);
        ((UserVideoCacheListActivity) getActivity()).setDeleteMode(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_unline_cache_caching_btn:
                startActivity(new Intent(getActivity(), UserCachingActivity.class));
                break;
            case R.id.user_unline_cache_play_record_delete_all_btn:
                // The button label is the select-all state: if it currently reads select_all,
                // every item is selected and the label flips. convert also rewrites the label on
                // each bind from containsAll, keeping it in step with manual toggles.
                if (mSelectedAllBtn.getText().toString().trim().equals(getString(R.string.select_all).toString().trim())) {
                    mSelectedAllBtn.setText(R.string.un_select_all);

                    mDeleteLocalVideoPlayInfos.clear();
                    mDeleteLocalVideoPlayInfos.addAll(mLocalVideoPlayInfos);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mSelectedAllBtn.setText(R.string.select_all);

                    mDeleteLocalVideoPlayInfos.clear();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.user_unline_cache_play_record_delete_confirm_btn:
                // With nothing selected a toast is shown and delete mode stays open.
                if (mDeleteLocalVideoPlayInfos != null && mDeleteLocalVideoPlayInfos.size() > 0) {
                    CommonSureDialog.show(getActivity(), getString(R.string.cache_play_record_delete_hint),
                            new CommonSureDialog.OnSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    // Each picked entry is removed from storage first, then all
                                    // are dropped from the in-memory list; closeDeleteMode's
                                    // notify then refreshes the rows and, through the observer,
                                    // the headers.
                                    for (DownloadCacheVideoInfo info : mDeleteLocalVideoPlayInfos) {
                                        VideoPlayRecordUtils.removeVideoDownloadCacheInfo(info);
                                    }
                                    // removeAll matches by DownloadCacheVideoInfo equality, not by
                                    // the id comparison used in isInDeleteList.
                                    mLocalVideoPlayInfos.removeAll(mDeleteLocalVideoPlayInfos);

                                    EventBus.getDefault().post(new VideoDeleteEvent());
                                    closeDeleteMode();
                                }
                            });
                } else {
                    ToastTool.showShort(getActivity(), R.string.cache_not_select_data);
                    return;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Compares by getId, so a row counts as selected when any picked entry has the same id, even
     * if it is a different object.
     */
    private boolean isInDeleteList(DownloadCacheVideoInfo videoDownloadInfo) {
        for (DownloadCacheVideoInfo info : mDeleteLocalVideoPlayInfos) {
            if (info.getId() == videoDownloadInfo.getId()) {
                return true;
            }
        }
        return false;
    }

    class UserUnLineCacheTaskRecyclerAdapter extends CommRecyclerViewAdapter<DownloadCacheVideoInfo> {
        public UserUnLineCacheTaskRecyclerAdapter(Context context, CustomGroup<DownloadCacheVideoInfo> mDatas, int layoutResId) {
            super(context, mDatas, layoutResId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final DownloadCacheVideoInfo videoPlayInfo) {
            // Rows are recycled, so checkbox visibility and checked state are set on every bind
            // instead of relying on the previous row's state.
            CheckBox mDeleteCheckBox = (CheckBox) holder.getView(R.id.user_unline_cache_delete_cb);
            if (isDeleteMode) {
                mDeleteCheckBox.setVisibility(View.VISIBLE);
            } else {
                mDeleteCheckBox.setVisibility(View.GONE);
            }

            ImageView mLocalVideoCoverImg = (ImageView) holder.getView(R.id.item_user_unline_play_record_cover_img);
            holder.setText(R.id.item_user_unline_cache_finish_txt, videoPlayInfo.getVideoName());
            holder.setText(R.id.item_user_unline_cache_task_txt, VideoPlayRecordUtils.getFormatData(FileUtils.getFileSize(videoPlayInfo.getVideoLocalPath())));

            GlideImgManager.loadImage(getActivity(), videoPlayInfo.getCover(), mLocalVideoCoverImg);
            mDeleteCheckBox.setChecked(isInDeleteList(videoPlayInfo));
            // Rebinding any row sets the select-all label to un_select_all when every listed item
            // is in the selection, otherwise to select_all.
            mSelectedAllBtn.setText(mDeleteLocalVideoPlayInfos.containsAll(mLocalVideoPlayInfos) ? R.string.un_select_all : R.string.select_all);
            mDeleteCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles membership by contains/remove, then rebinds all rows so checkboxes
                    // and the select-all label update together.
                    if (!mDeleteLocalVideoPlayInfos.contains(videoPlayInfo)) {
                        mDeleteLocalVideoPlayInfos.add(videoPlayInfo);
                    } else {
                        mDeleteLocalVideoPlayInfos.remove(videoPlayInfo);
                    }
                    notifyDataSetChanged();
                }
            });

            // In delete mode a tap on the row body toggles selection like the checkbox; otherwise
            // it opens the video's details by its id.
            holder.setOnClickListener(R.id.item_user_unline_cache_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDeleteMode) {
                        if (!mDeleteLocalVideoPlayInfos.contains(videoPlayInfo)) {
                            mDeleteLocalVideoPlayInfos.add(videoPlayInfo);
                        } else {
                            mDeleteLocalVideoPlayInfos.remove(videoPlayInfo);
                        }
                        notifyDataSetChanged();
                    } else {
                        ActivityUtils.startVideoDetailsActivity(mContext, videoPlayInfo.getId());
                    }
                }
            });
        }
    }

}
