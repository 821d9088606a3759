/*
 * Lists the local video play history with name, cover and formatted play time, and supports batch
 * deletion like the cached-download screen. The history is one CustomGroup from
 * VideoPlayRecordUtils shared with the adapter; emptiness and header visibility are read from the
 * adapter's item count. Each notifyDataSetChanged reruns updateView through an observer, and
 * delete mode keeps picked entries in a second group that the confirm dialog removes from storage
 * and the list before posting a VideoDeleteEvent. onActivityCreated must run first, as every other
 * method uses the views or adapter it creates.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.melreto.social.bean.LocalVideoPlayInfo;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.UserVideoPlayRecordActivity;
import com.melreto.social.main.user.event.VideoDeleteEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.VideoPlayRecordUtils;

import org.greenrobot.eventbus.EventBus;

public class UserUnLineCachePlayRecordFragment extends BaseFragment implements View.OnClickListener {
    RecyclerView mRecyclerView;
    Button mSelectedAllBtn;
    Button deleteConfirmBtn;
    private TextView mHeaderTips;
    private CustomGroup<LocalVideoPlayInfo> mLocalVideoPlayInfos;
    /**
     * Created in the constructor and only ever cleared, so it exists before the views are built.
     */
    private CustomGroup<LocalVideoPlayInfo> mDeleteLocalVideoPlayInfos;

    private View mNoDataView;
    UserUnLineCachePlayRecordRecyclerAdapter mAdapter;

    public UserUnLineCachePlayRecordFragment() {
        mDeleteLocalVideoPlayInfos = new CustomGroup<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.fragment_user_unline_play_record_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Loaded once here; this fragment has no onStart reload, so entries change only through
        // its own deletions.
        mLocalVideoPlayInfos = VideoPlayRecordUtils.getVideoPlayRecordList();
        mAdapter = new UserUnLineCachePlayRecordRecyclerAdapter(getActivity(), mLocalVideoPlayInfos, R.layout.item_user_play_record_recycler);
        mRecyclerView.setAdapter(mAdapter);

        mHeaderTips = (TextView) getView().findViewById(R.id.tv_tips);
        mDeleteLayout = getView().findViewById(R.id.user_unline_cache_delete_layout);
        mSelectedAllBtn = ((Button) mDeleteLayout.findViewById(R.id.user_unline_cache_play_record_delete_all_btn));
        mSelectedAllBtn.setOnClickListener(this);
        deleteConfirmBtn = ((Button) mDeleteLayout.findViewById(R.id.user_unline_cache_play_record_delete_confirm_btn));
        deleteConfirmBtn.setOnClickListener(this);

        mNoDataView = getView().findViewById(R.id.no_data_view);

        // Runs updateView on every full data change. Unlike the cached-download screen there is no
        // activity check, because notifies come only from this fragment's own clicks and
        // deletions.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateView();
            }
        });
        updateView();
    }

    private void updateView() {
        // The empty view and the header tip are always opposite: with 0 items only the empty view
        // shows, with any items only the tip.
        mNoDataView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        mHeaderTips.setVisibility(mAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        ((UserVideoPlayRecordActivity) getActivity()).onNoContentEditColor(mAdapter.getItemCount() == 0);
    }

    /**
     * 内容是否为空
     *
     * @return
     */
    public boolean isEmpty() {
        // Needs onActivityCreated to have created the adapter; it reflects the adapter's count
        // rather than the list directly.
        return mAdapter.getItemCount() == 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_play_record, container, false);
    }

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
        // Clearing the selection before the notify unchecks every rebound row; the hosting
        // activity is then told delete mode ended.
        isDeleteMode = false;
        mDeleteLayout.setVisibility(View.GONE);
        mDeleteLocalVideoPlayInfos.clear();
        mAdapter.notifyDataSetChanged();
        mSelectedAllBtn.setText(R.string.select_all);
        ((UserVideoPlayRecordActivity) getActivity()).setDeleteMode(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_unline_cache_play_record_delete_all_btn:
                // The label doubles as the select-all state: reading select_all means select
                // everything and flip the label, anything else clears the selection.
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
                // An empty selection only shows a toast and leaves delete mode open.
                if (mDeleteLocalVideoPlayInfos != null && mDeleteLocalVideoPlayInfos.size() > 0) {
                    CommonSureDialog.show(getActivity(), getString(R.string.cache_play_record_delete_hint),
                            new CommonSureDialog.OnSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    // Records are removed from storage first, then the same
                                    // entries are dropped from the shared list by equality;
                                    // closeDeleteMode's notify then refreshes rows and, through
                                    // the observer, the empty view.
                                    for (LocalVideoPlayInfo info : mDeleteLocalVideoPlayInfos) {
                                        VideoPlayRecordUtils.removeVideoPlayRecord(info);
                                    }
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

    class UserUnLineCachePlayRecordRecyclerAdapter extends CommRecyclerViewAdapter<LocalVideoPlayInfo> {
        public UserUnLineCachePlayRecordRecyclerAdapter(Context context, CustomGroup<LocalVideoPlayInfo> mDatas, int layoutResId) {
            super(context, mDatas, layoutResId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final LocalVideoPlayInfo videoPlayInfo) {
            // Recycled rows get their checkbox visibility reset on every bind.
            CheckBox mDeleteCheckBox = (CheckBox) holder.getView(R.id.user_unline_cache_delete_cb);
            if (isDeleteMode) {
                mDeleteCheckBox.setVisibility(View.VISIBLE);
            } else {
                mDeleteCheckBox.setVisibility(View.GONE);
            }

            ImageView mLocalVideoCoverImg = (ImageView) holder.getView(R.id.item_user_unline_play_record_cover_img);
            holder.setText(R.id.item_user_unline_cache_finish_txt, videoPlayInfo.getVideoName());
            // The hint line shows the play time as formatted by DateUtil.getMessageStringDate.
            holder.setText(R.id.item_user_unline_cache_finish_hint_txt, DateUtil.getMessageStringDate(videoPlayInfo.getPlayTime()));

            GlideImgManager.loadImage(getActivity(), videoPlayInfo.getCover(), mLocalVideoCoverImg);
            // Selection is matched with contains, i.e. LocalVideoPlayInfo equality, for both the
            // checked state and the toggles below.
            mDeleteCheckBox.setChecked(mDeleteLocalVideoPlayInfos.contains(videoPlayInfo));
            // Each bind sets the label to un_select_all only when every listed entry is selected,
            // so manual toggles keep it in step with the select-all button logic.
            mSelectedAllBtn.setText(mDeleteLocalVideoPlayInfos.containsAll(mLocalVideoPlayInfos) ? R.string.un_select_all : R.string.select_all);
            mDeleteCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mDeleteLocalVideoPlayInfos.contains(videoPlayInfo)) {
                        mDeleteLocalVideoPlayInfos.add(videoPlayInfo);
                    } else {
                        mDeleteLocalVideoPlayInfos.remove(videoPlayInfo);
                    }
                    notifyDataSetChanged();
                }
            });

            // Outside delete mode a tap opens details using getVideoId; inside it the tap toggles
            // selection like the checkbox.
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
                        ActivityUtils.startVideoDetailsActivity(getActivity(), videoPlayInfo.getVideoId());
                    }
                }
            });
        }
    }

}
