package com.melreto.social.main.tidalpat.activity;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;

import java.util.List;

/**
 * Shows the tidal pat play detail (a TidalPlayFragment) inside a page of another screen. The view
 * needs an id: the fragment is put into it through the fragment manager given to
 * initWithFragmentManager.
 */
public class TidalPlayDetailView extends FrameLayout {

    /**
     * Told when the play detail is shown and playing (true) or paused away (false).
     */
    public interface OnPageChangeListener {
        void onPageChangeListener(boolean detailOpen);
    }

    private final TidalPlayFragment mPlayFragment = new TidalPlayFragment();
    private OnPageChangeListener mOnPageChangeListener;

    public TidalPlayDetailView(Context context) {
        super(context);
    }

    public TidalPlayDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWithFragmentManager(FragmentManager fragmentManager) {
        // The videos come from setData, not from the screen's Intent
        mPlayFragment.retrieveDataFromIntent(false);
        fragmentManager.beginTransaction().replace(getId(), mPlayFragment).commitAllowingStateLoss();
        notifyPageChange(true);
    }

    public void setData(List<TidalPatHomeBean> list, int position, boolean loadMoreEnabled, int moduleId, int pageType) {
        mPlayFragment.setData(list, position, loadMoreEnabled, moduleId, pageType);
    }

    public void setBackIconVisible(int visible) {
        mPlayFragment.setBackIconVisible(visible);
    }

    public void setCommentEditInput(int visible) {
        mPlayFragment.setCommentEditVisible(visible);
    }

    public void setTidalRefreshType(TidalRefreshType.REFRESH_TYPE type) {
        mPlayFragment.setTidalRefreshType(type);
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    public void play() {
        mPlayFragment.startPlay();
        notifyPageChange(true);
    }

    public void pausePlay() {
        mPlayFragment.pausePlay();
        notifyPageChange(false);
    }

    private void notifyPageChange(boolean detailOpen) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageChangeListener(detailOpen);
        }
    }
}
