/*
 * Lists recorded tidal pat video drafts in a swipe list. Each row has a delete action, an edit
 * button and a tap that reopens the draft. onResume asks the presenter for drafts, and
 * onDraftSuccess refills the draftList that the adapter is bound to. A confirmed swipe delete
 * keeps the draft in mDelDraft until onDelDraftSuccess removes it. onDeleteClick asks the
 * presenter to clear all drafts, and onClearDraftSuccess empties the list. Every path changes
 * draftList in place and then calls notifyDataSetChanged.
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
import com.melreto.social.main.tidalpat.presenter.TidalPatDraftPresenter;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.tidalpat.view.ITidalPatDraftView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

public class TidalDraftFragment extends BaseFragmentEx implements ITidalPatDraftView {
    private SwipeMenuListView mSwipeDraft;

    /**
     * The adapter reads this same list object. It is only cleared, filled or trimmed, never
     * replaced.
     */
    private List<TidalPatRecordDraftBean> draftList = new ArrayList<>();

    private DraftAdapter mAdapter;
    private TidalPatDraftPresenter mPresenter;

    /**
     * Holds the draft sent for deletion, until the success callback removes it from draftList and
     * resets this field to null.
     */
    private TidalPatRecordDraftBean mDelDraft;


    @Override
    protected BasePresenter getPresenter() {
        // Made on the first call. Later code uses mPresenter without a null check, so this must
        // run before loading or any click.
        if (mPresenter == null) {
            mPresenter = new TidalPatDraftPresenter();
        }
        return mPresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it.
        return inflater.inflate(R.layout.frag_draft, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeDraft = (SwipeMenuListView) view.findViewById(R.id.swipe_menu_drafts);
        // Needs the list view found first, because the adapter and the swipe menu are set on it.
        initSwipe();
    }

    private void initSwipe() {
        // Passing draftList itself lets the load and delete callbacks refresh the rows with
        // notifyDataSetChanged alone.
        mAdapter = new DraftAdapter(mContext, draftList, R.layout.item_tidal_pat_draft);
        mSwipeDraft.setAdapter(mAdapter);
        //配置删除按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // One delete item per row: pink background, 90 dp wide, white title.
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
                        // Reads the row at the captured position only after the user confirms, so
                        // whatever draft sits at that index then is the one deleted.
                        TidalPatRecordDraftBean draft = draftList.get(position);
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
        // Reloads on every resume, so the list reflects drafts changed in the screens opened from
        // it.
        loadData();
    }

    private void loadData() {
        mPresenter.getTidalPatDrafts();
    }


    @Override
    public void onDraftSuccess(List<TidalPatRecordDraftBean> list) {
        // Clearing before the null check means a failed or empty result still shows an empty list.
        draftList.clear();
        if (list != null && list.size() > 0) {
            draftList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDraftFail() {

    }

    @Override
    public void onDelDraftSuccess() {
        // Removal matches by equals. A success callback with nothing pending only redraws the
        // list.
        if (mDelDraft != null) {
            draftList.remove(mDelDraft);
            mDelDraft = null;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDelDraftFail() {

    }

    @Override
    public void onClearDraftSuccess() {
        draftList.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClearDraftFail() {

    }

    public void onDeleteClick() {
        // Clears every draft through the presenter. The rows disappear only on
        // onClearDraftSuccess.
        mPresenter.clearDraft();
    }


    class DraftAdapter extends CommAdapter<TidalPatRecordDraftBean> {


        public DraftAdapter(Context context, List<TidalPatRecordDraftBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }


        /**
         * Binds one draft to a row. The cover falls back to the local video URL when no cover is
         * set, the title falls back to a placeholder string, and the create time uses the
         * year.month.day hour:minute pattern. Listeners and the edit button's visibility are set
         * again on every bind, so a reused row never keeps the previous draft's state.
         */
        @Override
        public void convert(CommViewHolder holder, final TidalPatRecordDraftBean mDraft) {
            ImageView ivDraft = (ImageView) holder.getView(R.id.iv_draft);
            final TextView tvDraftEdit = (TextView) holder.getView(R.id.tv_draft_edit);

            //图片
            String videoCover = TextUtils.isEmpty(mDraft.getVideoCover()) ? mDraft.getVideoLocalUrl() : mDraft.getVideoCover();
            //加载图片
            GlideImgManager.loadImage(getActivity(), videoCover, ivDraft, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));

            //视频名称
            holder.setText(R.id.tv_draft_nm, TextUtils.isEmpty(mDraft.getVideoName()) ? getString(R.string.tidal_pat_draft_no_title_tip) : mDraft.getVideoName());
            //视频创建时间
            holder.setText(R.id.tv_draft_time, DateUtil.getFormatStringDate(mDraft.getCreateTime(), "yyyy.MM.dd HH:mm"));

            //点击草稿进入草稿页
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row reopens the recording draft screen for this draft.
                    ActivityUtils.startTidalPatRecordDraftActivity(mContext, mDraft);
                }
            });

            //编辑点击
            tvDraftEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit event is logged before the check below, so it is logged even when
                    // editing is blocked.
                    EventReport.reportEvent("shoot.done.draft.edit", null);
                    // Drafts from a cropped video are not sent to the editor; a toast explains
                    // this and the click ends here.
                    if (mDraft.isFromCropVideo()) {
                        ToastTool.showShort(mContext, R.string.tidal_pat_draft_local_video_tip);
                        return;
                    }
                    ActivityUtils.startTidalPatRecordEditActivity(mContext, mDraft);
                }
            });

            // The edit button is hidden when the draft has no local video arrays and shown
            // otherwise.
            tvDraftEdit.setVisibility(TextUtils.isEmpty(mDraft.getVideoLocalArrays()) ? View.GONE : View.VISIBLE);
        }
    }
}
