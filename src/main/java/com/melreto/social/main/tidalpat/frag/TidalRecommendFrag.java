/*
 * Plays recommended videos in an embedded TidalPlayDetailView. onActivityCreated configures the
 * view, hooks up its page listener and asks the presenter for videos. The success callback loads
 * the videos into the view, and the failure callback shows a toast. The presenter is created
 * lazily in getPresenter but used in onActivityCreated without a null check, so getPresenter must
 * already have run.
 */
package com.melreto.social.main.tidalpat.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.main.tidalpat.activity.TidalPlayDetailView;
import com.melreto.social.main.tidalpat.activity.TidalRefreshType;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.presenter.TidalRecommendPresenter;
import com.melreto.social.main.tidalpat.view.TidalRecommendView;
import com.melreto.social.utils.ToastTool;

import java.util.List;

/**
 * @Description 推荐
 */
public class TidalRecommendFrag extends BaseFragmentEx implements TidalRecommendView {

    @InjectView(id = R.id.tidal_play_view)
    private TidalPlayDetailView playView;
    private TidalRecommendPresenter mRecommendPresenter;

    private HideTileAndTabListener mHideListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_tidal_recommend, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the back icon and makes the comment input invisible, which keeps its space in the
        // layout, before the view is attached to this fragment's child fragment manager.
        playView.setBackIconVisible(View.GONE);
        playView.setCommentEditInput(View.INVISIBLE);
        playView.setTidalRefreshType(TidalRefreshType.REFRESH_TYPE.REFRESH_TYPE_RECOMMEND);
        playView.initWithFragmentManager(getChildFragmentManager());
        playView.setOnPageChangeListener(mOnPageChangeListener);

        // Only requests the videos; they arrive through onRetrieveRecommendVideoSucceed or
        // onRetrieveRecommendVideoFailed.
        mRecommendPresenter.retrieveRecommentVideo();

    }

    /**
     * Sends the inverse of detailOpen: an open detail sends false and a closed one sends true.
     * Nothing happens when no listener is set.
     */
    TidalPlayDetailView.OnPageChangeListener mOnPageChangeListener = new TidalPlayDetailView.OnPageChangeListener() {
        @Override
        public void onPageChangeListener(boolean detailOpen) {
            if (mHideListener != null) {
                mHideListener.hideTitleAndTable(!detailOpen);
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility can change before the view is injected, and in that case there is nothing to
        // pause or resume.
        if (playView == null) {
            return;
        }
        if (hidden) {
            playView.pausePlay();
        } else {

            playView.play();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mRecommendPresenter == null) {
            mRecommendPresenter = new TidalRecommendPresenter();
        }

        return mRecommendPresenter;
    }

    @Override
    public void onRetrieveRecommendVideoSucceed(List<TidalPatHomeBean> tidalPatHomeBeen) {
        // Loads the returned list, starting at index 0.
        playView.setData(tidalPatHomeBeen, 0, true, -1, 7);
    }

    @Override
    public void onRetrieveRecommendVideoFailed(int errorCode, String error) {
        ToastTool.showShort(getContext(), error);
    }

    public void setHideListener(HideTileAndTabListener listener) {
        this.mHideListener = listener;
    }

    /**
     * Implemented by the host to show or hide its title bar and tabs.
     */
    public interface HideTileAndTabListener {
        void hideTitleAndTable(boolean hide);
    }
}
