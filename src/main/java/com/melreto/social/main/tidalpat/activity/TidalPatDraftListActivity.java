/*
 * Lists the saved video drafts in a swipe list whose rows have one delete action, and lets the
 * user clear them all from the header's right button. The list is reloaded through the presenter
 * on every onResume, and onDraftSuccess copies the result into the draftList that the adapter
 * shares. Single deletes and the clear-all go straight to TidalPatRecordManager with HomeCallBack
 * callbacks. The presenter's onDelDraftSuccess and onClearDraftSuccess apply the same list
 * updates. The activity finishes once the list becomes empty through a delete, or after a clear.
 * Each row shows a cover, a name and a time, opens the draft when tapped, and opens the editor
 * from its edit button.
 */
package com.melreto.social.main.tidalpat.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.swipemenu.SwipeMenu;
import com.melreto.social.customview.swipemenu.SwipeMenuCreator;
import com.melreto.social.customview.swipemenu.SwipeMenuItem;
import com.melreto.social.customview.swipemenu.SwipeMenuListView;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.tidalpat.presenter.TidalPatDraftPresenter;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.tidalpat.view.ITidalPatDraftView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

public class TidalPatDraftListActivity extends BaseMvpTempleteActivity implements ITidalPatDraftView {
    @InjectView(id = R.id.swipe_menu_drafts)
    private SwipeMenuListView mSwipeDraft;
    private TidalPatDraftPresenter mPresenter;
    /**
     * The adapter holds this same list instance, so it is only ever cleared and refilled in place.
     * Assigning a new list would leave the adapter showing the old one.
     */
    private List<TidalPatRecordDraftBean> draftList = new ArrayList<>();
    private DraftAdapter mAdapter;
    /**
     * The draft awaiting deletion. It is set just before the delete request and read, then nulled,
     * by whichever success path runs first.
     */
    private TidalPatRecordDraftBean mDelDraft;

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new TidalPatDraftPresenter();
        }
        return mPresenter;
    }

    @Override
    public void initViews() {
        setBack();
        setHeadTitle(R.string.tidal_pat_draft_title);
        setRightText(R.string.tidal_pat_draft_clear_tip);
    }

    @Override
    public void initEvents() {

    }

    @Override
    protected void onHeadRightClick() {
        // Clear-all is guarded by a confirm dialog. On success the list is emptied and the
        // activity closes. On error nothing changes.
        CommonSureDialog.show(mContext, getString(R.string.tidal_pat_draft_clear_msg), new CommonSureDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                TidalPatRecordManager.getInstance().deleteAllRecordDraft(new HomeCallBack() {
                    @Override
                    public void finish(Object data) {
                        EventReport.reportEvent("shoot.done.draft.clear", null);
                        draftList.clear();
                        mAdapter.notifyDataSetChanged();
                        TidalPatDraftListActivity.this.finish();
                    }

                    @Override
                    public void error(String errorMsg) {

                    }
                });
            }
        });
    }

    @Override
    public void processClick(View view) {

    }

    @Override
    public void initDatas() {
        initSwipe();
    }

    private void initSwipe() {
        // The adapter is bound to draftList. The swipe menu gets a single 90dp delete item with a
        // white 17-size title on the theme pink background.
        mAdapter = new DraftAdapter(mContext, draftList, R.layout.item_tidal_pat_draft);
        mSwipeDraft.setAdapter(mAdapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(
                        BaseApplication.m_appContext);
                // set item background
                item.setBackground(R.color.theme_pink);
                // set item width
                item.setWidth(DensityUtils.dp2px(BaseApplication.m_appContext, 90));
                // set item title
                item.setTitle(getString(R.string.delete));
                // set item title fontsize
                item.setTitleSize(17);
                // set item title font color
                item.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item);
            }
        };
        // set creator
        mSwipeDraft.setMenuCreator(creator);
        mSwipeDraft.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // position is captured when the menu item is tapped. The draft is looked up from
                // draftList only after the user confirms.
                CommonSureDialog.show(mContext, getString(R.string.tidal_pat_draft_delete_msg), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        EventReport.reportEvent("shoot.done.draft.delete", null);
                        // Stored in the field before the asynchronous delete, so that the callback
                        // can remove it by identity.
                        mDelDraft = draftList.get(position);
                        TidalPatRecordManager.getInstance().deleteRecordDraft(mDelDraft, new HomeCallBack() {
                            @Override
                            public void finish(Object data) {
                                // Removal is by object rather than by position, so shifted
                                // positions do not matter. The null check means only the first of
                                // this callback and onDelDraftSuccess removes it.
                                if (mDelDraft != null) {
                                    draftList.remove(mDelDraft);
                                    mDelDraft = null;
                                }
                                mAdapter.notifyDataSetChanged();
                                // Deleting the last draft closes the screen.
                                if (draftList.size() == 0) {
                                    TidalPatDraftListActivity.this.finish();
                                }
                            }

                            @Override
                            public void error(String errorMsg) {

                            }
                        });
                    }
                });
                return false;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made in the draft or edit screens opened from
        // this list.
        loadData();
    }

    private void loadData() {
        mPresenter.getTidalPatDrafts();
    }

    @Override
    public void onDraftSuccess(List<TidalPatRecordDraftBean> draftList) {
        // The shared list is cleared first, so a null or empty result leaves an empty list. Unlike
        // the delete paths, this does not finish the activity.
        this.draftList.clear();
        if (draftList != null && draftList.size() > 0) {
            this.draftList.addAll(draftList);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDraftFail() {

    }

    @Override
    public void onDelDraftSuccess() {
        // Applies the same updates as the manager's delete callback: it removes mDelDraft if it is
        // still set, refreshes the list, and finishes when the list is empty.
        if (mDelDraft != null) {
            draftList.remove(mDelDraft);
            mDelDraft = null;
        }
        mAdapter.notifyDataSetChanged();
        if (draftList.size() == 0) {
            finish();
        }
    }

    @Override
    public void onDelDraftFail() {

    }

    @Override
    public void onClearDraftSuccess() {
        // Empties the list and closes the screen, as the manager's clear-all callback does.
        draftList.clear();
        mAdapter.notifyDataSetChanged();
        finish();
    }

    @Override
    public void onClearDraftFail() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tidal_pat_draft_list;
    }

    class DraftAdapter extends CommAdapter<TidalPatRecordDraftBean> {

        public DraftAdapter(Context context, List<TidalPatRecordDraftBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(CommViewHolder viewHolder, final TidalPatRecordDraftBean draft) {
            ImageView draftImg = (ImageView) viewHolder.getView(R.id.iv_draft);
            TextView draftEdit = (TextView) viewHolder.getView(R.id.tv_draft_edit);
            // A draft with no cover image falls back to its local video URL as the image source.
            GlideImgManager.loadImage(TidalPatDraftListActivity.this, TextUtils.isEmpty(draft.getVideoCover()) ? draft.getVideoLocalUrl() : draft.getVideoCover(),
                    draftImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            // An empty video name shows the no-title text.
            viewHolder.setText(R.id.tv_draft_nm, TextUtils.isEmpty(draft.getVideoName()) ? getString(R.string.tidal_pat_draft_no_title_tip) : draft.getVideoName());
            // The creation time is shown as, for example, 2.5 hours past midnight formatted
            // "yyyy.MM.dd HH:mm".
            viewHolder.setText(R.id.tv_draft_time, DateUtil.getFormatStringDate(draft.getCreateTime(), "yyyy.MM.dd HH:mm"));
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startTidalPatRecordDraftActivity(mContext, draft);
                }
            });
            draftEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReport.reportEvent("shoot.done.draft.edit", null);
                    // Drafts that came from a cropped video cannot be edited. The user gets a
                    // toast and the editor is not opened.
                    if (draft.isFromCropVideo()) {
                        ToastTool.showShort(mContext, R.string.tidal_pat_draft_local_video_tip);
                        return;
                    }
                    ActivityUtils.startTidalPatRecordEditActivity(mContext, draft);
                }
            });
            // The edit button is shown only when the draft's getVideoLocalArrays value is
            // non-empty.
            draftEdit.setVisibility(TextUtils.isEmpty(draft.getVideoLocalArrays()) ? View.GONE : View.VISIBLE);
        }
    }
}
