/*
 * Lists accompaniment drafts in a swipe list. Each row has a delete action, an edit button and a
 * tap that opens the upload screen. onResume asks the presenter for drafts, and onDraftSuccess
 * refills the draftList that the adapter reads, then refreshes the list. Deleting a row goes
 * through a confirm dialog, stores the draft in mDelDraft and asks the presenter to delete it;
 * onDelDraftSuccess then removes that draft from the list. onDeleteClick asks the presenter to
 * clear all drafts, and onClearDraftSuccess empties the list.
 */
package com.melreto.social.main.tidalpat.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.swipemenu.SwipeMenu;
import com.melreto.social.customview.swipemenu.SwipeMenuCreator;
import com.melreto.social.customview.swipemenu.SwipeMenuItem;
import com.melreto.social.customview.swipemenu.SwipeMenuListView;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.tidalpat.presenter.AccompanimentDraftPresenter;
import com.melreto.social.main.tidalpat.view.IAccompanimentDraftView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class AccompanimentDraftFragment extends BaseFragmentEx implements IAccompanimentDraftView {
    private SwipeMenuListView mSwipeDraft;

    /**
     * Shared with the adapter. It is cleared and refilled in place and never reassigned, so the
     * adapter always reads the current rows.
     */
    private List<RecordingStudioInformationBean> draftList = new ArrayList<>();

    private DraftAdapter mAdapter;
    private AccompanimentDraftPresenter mPresenter;

    /**
     * Holds the draft whose delete request is waiting for the presenter's result. It is set on
     * confirm and cleared once the draft is removed.
     */
    private RecordingStudioInformationBean mDelDraft;


    @Override
    protected BasePresenter getPresenter() {
        // Created on the first call. The rest of the class reads mPresenter directly, so this must
        // run before onResume or any click.
        if (mPresenter == null) {
            mPresenter = new AccompanimentDraftPresenter();
        }
        return mPresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the root's layout parameters are
        // applied.
        View view = inflater.inflate(R.layout.frag_draft, container, false);

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeDraft = (SwipeMenuListView) view.findViewById(R.id.swipe_menu_drafts);
        // Runs only after the list view is found, because the adapter and the menu are set on it.
        initSwipe();
    }

    private void initSwipe() {
        // The adapter is given draftList itself, so later changes to the list only need
        // notifyDataSetChanged.
        mAdapter = new DraftAdapter(mContext, draftList, R.layout.item_tidal_pat_draft);
        mSwipeDraft.setAdapter(mAdapter);
        //配置删除按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one pink delete item, 90 dp wide, with white title text.
                SwipeMenuItem item = new SwipeMenuItem(BaseApplication.m_appContext);
                item.setBackground(R.color.theme_pink);
                item.setWidth(DensityUtils.dp2px(BaseApplication.m_appContext, 90f));
                item.setTitle(getString(R.string.delete));
                item.setTitleSize(17);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        mSwipeDraft.setMenuCreator(creator);
        mSwipeDraft.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                CommonSureDialog.show(mContext, getString(R.string.tidal_pat_draft_delete_msg), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        EventReport.reportEvent("shoot.done.draft.delete", null);
                        // The row is looked up by position only when the dialog is confirmed, so
                        // the draft at that index at confirm time is the one that gets deleted.
                        RecordingStudioInformationBean draft = draftList.get(position);
                        mDelDraft = draft;
                        mPresenter.deleteDraft(draft);
                    }
                });
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Drafts are reloaded on every resume, including the return from the upload and recording
        // screens opened by this list.
        loadData();
    }

    private void loadData() {
        mPresenter.getAccompanimentDraft();
    }

    @Override
    public void onDraftSuccess(List<RecordingStudioInformationBean> list) {
        // Clears the list first, so a null or empty result leaves it empty.
        draftList.clear();
        if (list != null && list.size() > 0) {
            draftList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDraftFail() {
        //no need to implement
    }

    @Override
    public void onDelDraftSuccess() {
        // List.remove finds the draft by equals. With no pending draft, the list is only
        // refreshed.
        if (mDelDraft != null) {
            draftList.remove(mDelDraft);
            mDelDraft = null;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDelDraftFail() {
        // No need to implement
    }

    @Override
    public void onClearDraftSuccess() {
        draftList.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClearDraftFail() {
       // no need to implement
    }

    public void onDeleteClick() {
        // Asks the presenter to remove all drafts. The list empties only when onClearDraftSuccess
        // arrives.
        mPresenter.clearDraft();
    }


    class DraftAdapter extends CommAdapter<RecordingStudioInformationBean> {


        public DraftAdapter(Context context, List<RecordingStudioInformationBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }


        /**
         * Binds one draft to a row. The cover falls back to the BGM load path when no music cover
         * is set, the title falls back to a placeholder string, and the create time is shown as
         * year.month.day hour:minute. Click listeners are set again on every bind, so a reused row
         * always acts on the draft it currently shows.
         */
        @Override
        public void convert(CommViewHolder holder, final RecordingStudioInformationBean mDraft) {
            ImageView diskView = (ImageView) holder.getView(R.id.img_music_cd);
            // The disc image is made visible on every row of this list.
            diskView.setVisibility(View.VISIBLE);

            ImageView ivDraft = (ImageView) holder.getView(R.id.iv_draft);
            final TextView tvDraftEdit = (TextView) holder.getView(R.id.tv_draft_edit);

            //图片
            String musicCover = TextUtils.isEmpty(mDraft.getMusicCover()) ? mDraft.getBGMLoadPath() : mDraft.getMusicCover();
            //加载图片
            GlideImgManager.loadImage(getActivity(), musicCover, ivDraft, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            //音频名称
            holder.setText(R.id.tv_draft_nm, TextUtils.isEmpty(mDraft.getAudioName()) ? getString(R.string.music_draft_no_title_tip) : mDraft.getAudioName());
            //创建时间
            holder.setText(R.id.tv_draft_time, DateUtil.getFormatStringDate(mDraft.getCreateTime(), "yyyy.MM.dd HH:mm"));

            //点击草稿进入上传页
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the upload screen for this draft.
                    ActivityUtils.startRecordingStudioUploadActivity(mContext, mDraft);
                }
            });

            //编辑点击
            tvDraftEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the edit event before opening the recording studio with this draft.
                    EventReport.reportEvent("shoot.done.draft.edit", null);
                    ActivityUtils.startRecordingStudioActivity(mContext, mDraft);
                }
            });
        }
    }
}
