/*
 * Drives a ViewPager of spinning cover pages that looks endless: getCount returns
 * Integer.MAX_VALUE and getStartPageIndex points to the middle. Each page inflates the same cover
 * layout, and setPrimaryItem tracks the current page view and tags it with its position. When
 * detail data arrives, initView fills the current page with the circular cover and the author and
 * builds a new endless rotation; if that page is not ready yet, it tries again every 100 ms
 * through a Handler. The start, stop and reset methods resume, pause or cancel that rotation and
 * record in isRunAnimator whether spinning is wanted.
 */
package com.melreto.social.main.rapspecialist.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.rapspecialist.bean.MusicPlayDetailBean;

public class MusicPlayPagerAdapter extends PagerAdapter{
    /**
     * No page maps to data, so this count only lets the user keep swiping. The middle page is
     * 2147483647 / 2 = 1073741823.
     */
    private final int PAGE_COUNT = Integer.MAX_VALUE;
    private ObjectAnimator mRotationAnimator;
    private MusicPlayDetailBean mMusicPlayDetailBean;
    private OnCoverClickListener mOnCoverClickListener;
    private OnCoverAnimatorListener mOnCoverAnimatorListener;
    private Context mContext;
    private View mCurrentView;
    /**
     * Records the wanted state even before an animator exists. initView reads it so that an
     * animator built later starts at once.
     */
    private boolean isRunAnimator;
    private int mCurrentPosition;

    public void setOnCoverClickListener(OnCoverClickListener onCoverClickListener){
        this.mOnCoverClickListener = onCoverClickListener;
    }

    public void setOnCoverAnimatorListener(OnCoverAnimatorListener onCoverAnimatorListener){
        this.mOnCoverAnimatorListener = onCoverAnimatorListener;
    }

    public void setMusicPlayDetailBean(MusicPlayDetailBean musicPlayDetailBean) {
        this.mMusicPlayDetailBean = musicPlayDetailBean;
        if (mMusicPlayDetailBean != null){
            initView();
        }
    }

    public void setCurrentPosition(int currentPosition){
        this.mCurrentPosition = currentPosition;
    }

    /**
     * The no-argument Handler posts to the looper of the thread that builds the adapter. Message 0
     * re-runs initView.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            initView();
        }
    };

    /**
     * Runs only when the current page view exists and its tag equals mCurrentPosition, so a
     * position set before the pager has settled waits for its own page. It reads
     * mMusicPlayDetailBean, so it needs that bean to be non-null.
     */
    private void initView(){
        //有可能的情况就是加载视图出现延迟停留在第一个页面,这个时候mCurrentView为null了
        if (mCurrentView != null && (int)mCurrentView.getTag() == mCurrentPosition){
            // Drops queued retries so that a stale message does not rebuild the animator a second
            // time.
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
            ImageView coverImg = (ImageView) mCurrentView.findViewById(R.id.layout_music_play_cover_img);
            GlideImgManager.loadImage(mContext,mMusicPlayDetailBean.getCover(),coverImg,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            ((TextView)mCurrentView.findViewById(R.id.layout_music_play_cover_author_txt)).setText(mMusicPlayDetailBean.getAuthor());

            // Cancels the old animator before replacing it, so it stops turning the previous
            // page's layout.
            if (mRotationAnimator != null){
                mRotationAnimator.cancel();
                mRotationAnimator = null;
            }
            // Turns 0 to 360 degrees in 15000 ms, about 24 degrees a second. It repeats without
            // end, and the null interpolator gives a linear, even speed.
            mRotationAnimator = ObjectAnimator.ofFloat(mCurrentView.findViewById(R.id.layout_music_play_cover_layout),View.ROTATION, 0.0F, 360.0F);
            mRotationAnimator.setDuration(15000);
            mRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mRotationAnimator.setRepeatMode(ValueAnimator.RESTART);
            mRotationAnimator.setInterpolator(null);
            if (isRunAnimator){
                startAnimation();
            }
        }else{
            // Tries again in 100 ms and keeps trying until the tagged current page matches.
            mHandler.sendEmptyMessageDelayed(0,100);
        }
    }

    /**
     * Resuming a paused animator keeps the current angle instead of jumping back to 0. The
     * listener is told on every call.
     */
    public void startAnimation(){
        isRunAnimator = true;
        if (mRotationAnimator == null) return;
        if (mRotationAnimator.isPaused()) {
            mRotationAnimator.resume();
        } else {
            mRotationAnimator.start();
        }
        if (mOnCoverAnimatorListener != null) mOnCoverAnimatorListener.onAnimatorStart();
    }

    /**
     * Pausing keeps the angle for a later resume. The listener hears onAnimatorStop only if the
     * animator was running.
     */
    public void stopAnimation(){
        isRunAnimator = false;
        if (mRotationAnimator == null) return;
        if (mOnCoverAnimatorListener != null && mRotationAnimator.isRunning()){
            mOnCoverAnimatorListener.onAnimatorStop();
        }
        mRotationAnimator.pause();
    }

    /**
     * Cancels without telling the listener, and clears the wish to spin.
     */
    public void resetAnimation(){
        isRunAnimator = false;
        if (mRotationAnimator == null) return;
        if (mRotationAnimator != null) {
            mRotationAnimator.cancel();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Kept for the image load in initView.
        mContext = container.getContext();
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_music_play_cover, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCoverClickListener.onItemClick(v);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // setPrimaryItem is called again and again for the same page, so the spin is paused only
        // when the page actually changes.
        if (mCurrentPosition != position) stopAnimation();
        mCurrentView = (View) object;
        mCurrentView.setTag(position);
        mCurrentPosition = position;
    }

    /**
     * 获取起始页位置
     */
    public int getStartPageIndex() {
        return getCount() / 2;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**-----------接口---------*/
    public interface OnCoverClickListener{
        void onItemClick(View item);
    }

    public interface OnCoverAnimatorListener{
        void onAnimatorStart();
        void onAnimatorStop();
    }
}
