/*
 * Lists new raps, or original raps when the "isOriginal" intent extra is true, with
 * pull-to-refresh and paged load-more through the presenter. The flag chooses the title, the
 * presenter query, the class name from getClassName and the click-event codes. Tapping a row
 * passes the whole loaded list and that row's index to MusicPlayManager to open the player. The
 * more button opens an action dialog for sharing, copying the link, reporting and collecting.
 * Activity results are forwarded to UMShareAPI so share flows can complete.
 */
package com.melreto.social.main.rapspecialist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.rapspecialist.adapter.RapSpecialistNewRapAdapter;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.rapspecialist.presenter.RapSpecialistNewRapPresenter;
import com.melreto.social.main.rapspecialist.views.IRapSpecialistNewRapView;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.ToastTool;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

public class RapSpecialistNewRapActivity extends BaseActivityEx implements IRapSpecialistNewRapView, View.OnClickListener {

    private PtrFrameLayout mPtrFrameLayout;
    private RapSpecialistNewRapAdapter mAdapter;
    private RapSpecialistNewRapPresenter mPresenter;
    /**
     * Read once in onCreate from the intent extra, defaulting to false. The list mode never
     * changes afterwards.
     */
    private boolean isOriginal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rap_specialist_new_rap);
        isOriginal = getIntent().getBooleanExtra("isOriginal", false);
        TextView titleText = (TextView) findViewById(R.id.rap_specialist_new_rap_title_txt);
        // When the flag is false, the title set in the layout is kept.
        if (isOriginal) {
            titleText.setText(R.string.rap_specialist_original_rap);
        }

        findViewById(R.id.rap_specialist_new_rap_back_img).setOnClickListener(this);
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.rap_specialist_new_rap_pull_view);
        RecyclerView mNewRapRecyclerView = (RecyclerView) this.findViewById(R.id.rap_specialist_new_rap_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mNewRapRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RapSpecialistNewRapAdapter();
        mAdapter.setOnNewRapItemClickListener(mOnClickItemListener);
        mNewRapRecyclerView.setAdapter(new RecyclerAdapterWithHF(mAdapter));
        mPtrFrameLayout.setLoadMoreEnable(true);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Re-enabled on each refresh, because a short first page turns load-more off.
                mPtrFrameLayout.setLoadMoreEnable(true);
                mPresenter.getNewRapList(isOriginal, 0, 20);
            }
        });
        mPtrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Offset is the number of rows already loaded, and the page size is 20.
                mPresenter.getNewRapList(isOriginal, mAdapter.getItemCount(), 20);
            }
        });
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    public String getClassName () {
        // Lets original-rap mode report a separate class name while one activity class serves both
        // lists.
        return isOriginal ? "com.melreto.social.main.rapspecialist.RapSpecialistOriginalRapActivity" : super.getClassName();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new RapSpecialistNewRapPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rap_specialist_new_rap_back_img){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event code depends on which list mode is showing.
        PageEventReport.reportClickEvent(isOriginal ? 800000074 : 800000083);
    }

    @Override
    public void loadNewRapDataFinish(ArrayList<MusicPlayBean> rapListBeen) {
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
            // A first page under 10 rows turns load-more off. For example, 8 rows turns it off,
            // while 10 rows leaves it on.
            if (rapListBeen.size() < 10) {
                mPtrFrameLayout.setLoadMoreEnable(false);
            }
        }
        mAdapter.setData(rapListBeen);
    }

    @Override
    public void loadNewRapDataMoreFinish(ArrayList<MusicPlayBean> rapListBeen) {
        if (mPtrFrameLayout != null) {
            // Paging continues only when more than 10 of the 20 requested rows came back.
            mPtrFrameLayout.loadMoreComplete(rapListBeen.size() > 10);
        }
        mAdapter.addData(rapListBeen);
    }

    @Override
    public void loadNewRapDataError(String msg) {
        // Both completions run because the error callback does not say which request failed.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
            mPtrFrameLayout.loadMoreComplete(true);
        }
        ToastTool.showShort(RapSpecialistNewRapActivity.this, msg);
    }

    /**
     * Assigned when the activity is constructed, before onCreate registers it on the adapter.
     */
    private RapSpecialistNewRapAdapter.OnNewRapItemClickListener mOnClickItemListener = new RapSpecialistNewRapAdapter.OnNewRapItemClickListener() {

        @Override
        public void onClickItemMore(final MusicPlayBean rapListBean) {
            TidalPatActionDialog.CommonShareInfo shareInfo = TidalPatActionDialog.CommonShareInfo.create()
                    .mediaId(rapListBean.getMediaId())
                    .content(AppUtil.getString(R.string.rap_specialist_share_content))
                    .title(rapListBean.getName())
                    .objectType(1)
                    .imgUrl(rapListBean.getCover())
                    .listener(new TidalPatActionDialog.ShareListener() {
                        @Override
                        public void shareSuccess() {
                            // Posted to the UI thread, so the toast and reports work whatever
                            // thread the share callback arrives on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastTool.showShort(mContext, "分享成功");
                                    EventReport.reportEvent("subject.subjectList.detail.share",
                                            String.valueOf(rapListBean.getMediaId()));
                                    PageEventReport.reportClickEvent(isOriginal ? 800000075 : 800000085);

                                }
                            });
                        }

                        @Override
                        public void shareCancel() {
                        }

                        @Override
                        public void shareFail() {
                        }
                    }).targetUrl(H5Util.getInstance().getUrl(26) + rapListBean.getMediaId());

            TidalPatActionDialog.build(mContext, shareInfo, new TidalPatActionDialog.MoreAction() {
                @Override
                public void copyLink() {
                    // The copied text is the name followed directly by the same link used for
                    // sharing, with no separator.
                    copy(rapListBean.getName() + H5Util.getInstance().getUrl(26) + rapListBean.getMediaId());
                }

                @Override
                public void report() {
                    // Sends a complaint for the media id with type 2. The result only produces a
                    // toast.
                    HomeAPIManager.getInstance().doComplain(rapListBean.getMediaId(), 2, new HomeCallBack<Object>() {
                        @Override
                        public void finish(Object o) {
                            ToastTool.showShort(AppUtil.getApplicationContext(), R.string.lbs_action_complain_success);
                        }

                        @Override
                        public void error(String str) {
                            ToastTool.showShort(AppUtil.getApplicationContext(), R.string.lbs_action_complain_fail);
                        }

                    });
                }

                @Override
                public boolean isCollect() {
                    // The dialog reads the bean's favourite flag, which collect updates after a
                    // successful request.
                    return rapListBean.isIsFav();
                }

                @Override
                public void collect(final boolean isCollect) {
                    // The request is sent only when checkLoginActivity returns true.
                    if (ActivityUtils.checkLoginActivity(RapSpecialistNewRapActivity.this)) {
                        // isCollect is the current state, and the request sends its negation. For
                        // example, with isCollect true the item is uncollected, the cancel-success
                        // toast shows, and the bean's flag becomes false.
                        RapSpecialistManager.getInstance().commitCollect(!isCollect, rapListBean.getMediaId(), 1, new PostUI<String>() {
                            @Override
                            public void onSucceed(HttpResponseData<String> responseData) {
                                ToastTool.showShort(AppUtil.getApplicationContext(), isCollect ? R.string.home_play_collect_cancel_success : R.string.home_play_collect_success);
                                // The local flag changes only on success, so a failed request
                                // leaves the dialog showing the old state.
                                rapListBean.setIsFav(!isCollect);
                            }

                            @Override
                            public void onFailed(int failedCode, String errorMessage) {
                                ToastTool.showShort(AppUtil.getApplicationContext(), isCollect ? R.string.home_play_collect_cancel_fail : R.string.home_play_collect_fail);
                            }
                        });
                    }
                }

                @Override
                public boolean showCollect() {
                    return true;
                }

                @Override
                public boolean showCopyLink() {
                    return true;
                }

                @Override
                public boolean showReport() {
                    return true;
                }
            });
        }

        @Override
        public void onClickItem(ArrayList<MusicPlayBean> mPlayBeen, MusicPlayBean rapListBean) {
            PageEventReport.reportClickEvent(isOriginal ? 800000073 : 800000084);
            // indexOf uses equals to find the tapped row in the full loaded list, so the player
            // starts there and can move through the rest.
            MusicPlayManager.getInstance().startMusicPlayActivity(RapSpecialistNewRapActivity.this, mPlayBeen, mPlayBeen.indexOf(rapListBean));
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
