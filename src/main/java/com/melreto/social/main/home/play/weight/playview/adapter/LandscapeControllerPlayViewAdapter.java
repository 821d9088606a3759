/*
 * Adds a landscape control bar (time labels, a 0–1000 seek bar and a shrink button) and a
 * translucent title bar with a back arrow to a video play view, on top of the portrait controller
 * built by the base adapter, and switches between the two by the isPortScreen flag. addViews runs
 * the base setup first and then builds the landscape views. changeScreenLayoutParams, show, hide,
 * completion and the builder all read that flag, so only the bar for the current orientation is
 * ever made visible. setProgress fills the landscape seek bar and labels before deferring to the
 * base class, and button clicks are forwarded to the listener given through
 * setPlayViewParentListener.
 */
package com.melreto.social.main.home.play.weight.playview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.main.home.play.weight.playview.ControllerVideoPlayView;
import com.melreto.social.main.home.play.weight.playview.listener.LandscapeControllerPlayViewListener;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.StringUtil;

/**
 * Landscape ControllerVideoPlayView 视图布局适配器
 */
public class LandscapeControllerPlayViewAdapter extends ControllerPlayViewAdapter {

    /**
     * Typed copy of the parent listener, kept so the full-screen and back buttons can call
     * landscape-specific callbacks.
     */
    private LandscapeControllerPlayViewListener mLandscapeControllerPlayViewListener;
    private LinearLayout mLandscapePlayControllerLayout; // 横屏控制器布局
    private LinearLayout mLandscapePlayControllerView; // 横屏控制器最底层布局
    private TextView mLandAllTime; // 总时长
    private SeekBar mLandProgress; // 进度条
    private TextView mLandCurrentTime; // 当前播放时长
    /**
     * Despite its name, this button is added to the portrait bar and asks the listener to enter
     * full screen.
     */
    private ImageButton mFullScreenBtn; // 半全屏播放按钮
    private ImageButton mLandFullScreenBtn; // 全屏播放按钮
    private TextView mLandTitleTxt; // 全屏播放标题
    /**
     * Holds the back arrow and title text; it is shown and hidden together with the landscape bar.
     */
    private RelativeLayout mLandTitleLayout; // 全屏播放标题栏

    /**
     * Starts true, so views built before any orientation change come up in the portrait state.
     */
    private boolean isPortScreen = true;
    /**
     * Kept so a title set before the landscape views exist can still be applied when they are
     * built.
     */
    private String mTitleStr;


    public LandscapeControllerPlayViewAdapter(ControllerVideoPlayView videoPlayView,Context context) {
        super(videoPlayView,context);
    }


    /**
     * Stores the title first and updates the text view only if it already exists, so this can be
     * called in any order relative to view creation.
     */
    public void setVideoTitle(String title){
        this.mTitleStr = title;
        if(mLandTitleTxt != null) {
            mLandTitleTxt.setText(title);
        }
    }

    /**
     * The flag is stored even when the views are not built yet, so initLandscapePlayControllerView
     * later picks up the right starting state. Each bar is shown only if it belongs to the current
     * orientation and the controller is showing; the other bar is forced to GONE.
     */
    public void changeScreenLayoutParams(boolean isPortScreen) {
        this.isPortScreen = isPortScreen;
        if(mLandscapePlayControllerView == null)
            return;
        if (isPortScreen) { // 竖屏
            mLandscapePlayControllerView.setVisibility(View.GONE);
            mLandTitleLayout.setVisibility(View.GONE);
            mPortraitPlayControllerView.setVisibility(isShowing() ? View.VISIBLE : View.GONE);
        } else { // 横屏
            mLandscapePlayControllerView.setVisibility(isShowing() ? View.VISIBLE : View.GONE);
            mLandTitleLayout.setVisibility(isShowing() ? View.VISIBLE : View.GONE);
            mPortraitPlayControllerView.setVisibility(View.GONE);
        }
    }

    public boolean isPortScreen() {
        return isPortScreen;
    }

    /**
     * The base views must exist first, because the landscape builder hides
     * mPortraitPlayControllerView when starting in landscape.
     */
    @Override
    protected void addViews() {
        super.addViews();
        initLandscapePlayControllerView();
    }

    /**
     * Registers the listener with the base class and also keeps it here under its landscape type.
     */
    public void setPlayViewParentListener(LandscapeControllerPlayViewListener mParentListener) {
        super.setPlayViewParentListener(mParentListener);
        this.mLandscapeControllerPlayViewListener = mParentListener;
    }


    /**
     * 设置进度条,进度值和播放时间长度设置
     *
     * @return
     */
    @Override
    protected long setProgress() {
        // Returns 0 without touching the bar while there is no player or while the user is
        // dragging, so the thumb is not pulled away from their finger.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();

        // The bar and buffer are only updated for a positive duration, which avoids dividing by
        // zero; the time labels below are still refreshed.
        if (duration > 0) {
            // Position is scaled to per-mille of the duration, multiplying first to keep integer
            // precision, e.g. 30000 ms of 120000 ms gives 1000*30000/120000 = 250 of the bar's max
            // of 1000.
            long pos = 1000L * position / duration;
            mLandProgress.setProgress((int) pos);
            int percent = mPlayer.getBufferPercentage();
            // A buffer percentage times 10 lands on the same 0–1000 scale, e.g. 40 becomes 400.
            mLandProgress.setSecondaryProgress(percent * 10);
        }

        mDuration = duration;

        mLandCurrentTime.setText(StringUtil.generateTimeFromSymbol(position));
        mLandAllTime.setText(StringUtil.generateTimeFromSymbol(mDuration));

        // The base class still runs its own progress update, and its result is what callers get.
        return super.setProgress();
    }

    /**
     * 重写重置controller展示消失的方法
     */
    @Override
    public void show() {
        // After the base show, only the bar for the current orientation is made visible; in
        // landscape the title bar appears with it.
        super.show();
        if(isPortScreen) { // 竖屏
            if(mPortraitPlayControllerView != null) {
                mPortraitPlayControllerView.setVisibility(View.VISIBLE);
            }
        }else {// 横屏
            // The title layout is created in the same method as the landscape bar, so checking the
            // bar for null covers both.
            if(mLandscapePlayControllerView != null) {
                mLandTitleLayout.setVisibility(View.VISIBLE);
                mLandscapePlayControllerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hide() {
        // Mirrors show: hides only the bar that belongs to the current orientation.
        super.hide();
        if(isPortScreen) { // 竖屏
            if(mPortraitPlayControllerView != null) {
                mPortraitPlayControllerView.setVisibility(View.GONE);
            }
        }else {// 横屏
            if(mLandscapePlayControllerView != null) {
                mLandTitleLayout.setVisibility(View.GONE);
                mLandscapePlayControllerView.setVisibility(View.GONE);
            }
        }
    }


    /*
     * 竖屏状态下播放控制器全屏按钮
     */
    @Override
    public void initPortraitPlayControllerView() {
        super.initPortraitPlayControllerView();
        // 竖屏全屏按钮
        if (mVideoPlayView.findViewById(R.id.video_play_landscape_controller_view) != null) {
            return;
        }

        mFullScreenBtn = new ImageButton(mContext);
        mFullScreenBtn.setId(R.id.video_play_landscape_controller_view);
        int padding = DensityUtils.dp2px(mContext, 2);
        mFullScreenBtn.setPadding(padding, padding, padding, padding);
        mFullScreenBtn.setBackgroundColor(Color.TRANSPARENT);
        mFullScreenBtn.setImageResource(R.mipmap.fangda);
        mFullScreenBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A 15dp square button with 2dp padding, centred vertically and set 10dp from the previous
        // item in the portrait bar.
        LinearLayout.LayoutParams imgLayoutPrams = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 15),
                DensityUtils.dp2px(mContext, 15));
        imgLayoutPrams.gravity = Gravity.CENTER_VERTICAL;
        imgLayoutPrams.leftMargin = DensityUtils.dp2px(mContext, 10);
        mPortraitPlayControllerView.addView(mFullScreenBtn, imgLayoutPrams);
        mFullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLandscapeControllerPlayViewListener != null) {
                    mLandscapeControllerPlayViewListener.onFullSrceenBtnClick(v);
                }
            }
        });
    }


    /**
     * 播放完成时,添加标题
     */
    @Override
    public void completion() {
        super.completion();
        // Puts the title bar inside the completion layout at a 50dp height, so the title can
        // appear on the completion screen.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
        mCompletionLayout.addView(mLandTitleLayout, titleParams);
        // The title is visible there only in landscape, matching its behaviour during playback.
        if(isPortScreen) { // 竖屏
            mLandTitleLayout.setVisibility(View.GONE);
        }else {
            mLandTitleLayout.setVisibility(View.VISIBLE);
        }


    }

    /*************************************************************************/
    /**************************** 以下为横屏播放控制器代码 ***********************/
    /*************************************************************************/

    public void initLandscapePlayControllerView() {
        // Guards against building a second landscape bar when the view already contains one with
        // this id.
        if (mVideoPlayView.findViewById(R.id.video_play_landscape_layout) != null) {
            return;
        }

        // 横屏全屏底层布局控制器
        mLandscapePlayControllerView = new LinearLayout(mContext);
        mLandscapePlayControllerView.setId(R.id.video_play_landscape_layout);
        mLandscapePlayControllerView.setOrientation(LinearLayout.VERTICAL);
        mLandscapePlayControllerView.setBackgroundColor(mContext.getResources().getColor(R.color.few_transparency));
        RelativeLayout.LayoutParams controllerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the bar to the bottom edge of the play view, which is a RelativeLayout container.
        controllerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mVideoPlayView.addView(mLandscapePlayControllerView, controllerParams);

        // 进度条和播放时长，剩余播放时长&全屏播放按钮布局
        mLandscapePlayControllerLayout = new LinearLayout(mContext);
        mLandscapePlayControllerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A single 50dp row holds current time, seek bar, total time and the shrink button from
        // left to right.
        LinearLayout.LayoutParams progressLayPrams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
        mLandscapePlayControllerView.addView(mLandscapePlayControllerLayout, progressLayPrams);

        // 当前时长
        mLandCurrentTime = new TextView(mContext);
        mLandCurrentTime.setTextSize(12);
        mLandCurrentTime.setTextColor(mContext.getResources().getColor(R.color.theme_white));
        mLandCurrentTime.setText("00:00");
        LinearLayout.LayoutParams timeLayParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timeLayParams.setMargins(DensityUtils.dp2px(mContext, 10), 0, 0, 0);
        timeLayParams.gravity = Gravity.CENTER_VERTICAL;
        mLandscapePlayControllerLayout.addView(mLandCurrentTime, timeLayParams);

        // 进度条
        mLandProgress = (SeekBar) View.inflate(mContext, R.layout.layout_video_play_seek_bar, null);
        // Adding it without params makes the parent assign default LinearLayout params, which is
        // why the cast just below succeeds.
        mLandscapePlayControllerLayout.addView(mLandProgress);
        LinearLayout.LayoutParams seekBarLayoutParams = (LinearLayout.LayoutParams) mLandProgress
                .getLayoutParams();
        // Zero width with weight 1 lets the seek bar take all space left between the two time
        // labels.
        seekBarLayoutParams.weight = 1.0f;
        seekBarLayoutParams.width = 0;
        seekBarLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        seekBarLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mLandProgress.setLayoutParams(seekBarLayoutParams);

        if (mLandProgress != null) {
            if (mLandProgress instanceof SeekBar) {
                SeekBar seeker = mLandProgress;
                // Seeking on this bar goes through the base class's shared seek listener.
                seeker.setOnSeekBarChangeListener(mSeekListener);
                seeker.setThumbOffset(1);
            }
            // Max 1000 matches the per-mille value computed in setProgress.
            mLandProgress.setMax(1000);
        }

        // 全部时间
        mLandAllTime = new TextView(mContext);
        mLandAllTime.setTextSize(12);
        mLandAllTime.setTextColor(mContext.getResources().getColor(R.color.theme_white));
        mLandAllTime.setText("00:00");
        LinearLayout.LayoutParams allTimeLayParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        allTimeLayParams.setMargins(0, 0, DensityUtils.dp2px(mContext, 10), 0);
        allTimeLayParams.gravity = Gravity.CENTER_VERTICAL;
        mLandscapePlayControllerLayout.addView(mLandAllTime, allTimeLayParams);

        // 全屏播放按钮
        mLandFullScreenBtn = new ImageButton(mContext);
        int padding = DensityUtils.dp2px(mContext, 7);
        mLandFullScreenBtn.setPadding(padding, padding, padding, padding);
        mLandFullScreenBtn.setBackgroundColor(Color.TRANSPARENT);
        mLandFullScreenBtn.setImageResource(R.mipmap.suoxiao);
        mLandFullScreenBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 50dp wide to match the row height, with 7dp padding around the icon.
        LinearLayout.LayoutParams landFullscreenParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 50),
                LinearLayout.LayoutParams.MATCH_PARENT);
        landFullscreenParams.gravity = Gravity.CENTER_VERTICAL;

        mLandscapePlayControllerLayout.addView(mLandFullScreenBtn, landFullscreenParams);
        mLandFullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLandscapeControllerPlayViewListener.onFullSrceenBtnClick(v);
            }
        });
        /*************************************************************************/
        /**************************** 以下为播放标题和返回按钮的代码 *****************/
        /*************************************************************************/
        mLandTitleLayout = new RelativeLayout(mContext);
        // Half-transparent black background behind the title and back arrow.
        mLandTitleLayout.setBackgroundColor(0x80000000);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
        // No position rule is set, so the title bar sits at the top of the play view.
        mVideoPlayView.addView(mLandTitleLayout, titleParams);
        // Sets the starting visibility from the stored orientation: in portrait both landscape
        // layouts are hidden, otherwise the portrait bar is hidden.
        if(isPortScreen) { // 竖屏
            mLandscapePlayControllerView.setVisibility(View.GONE);
            mLandTitleLayout.setVisibility(View.GONE);
        }else {
            mPortraitPlayControllerView.setVisibility(View.GONE);
        }

        ImageView mBackImg = new ImageView(mContext);
        // The id is needed so the title text can be placed to the right of this image.
        mBackImg.setId(R.id.home_play_video_land_title_back);
        mBackImg.setImageResource(R.mipmap.back);
        mBackImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mBackImg.setPadding(0, DensityUtils.dp2px(mContext, 10), 0, DensityUtils.dp2px(mContext, 10));
        RelativeLayout.LayoutParams backImgLayout = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(mContext, 50),
                DensityUtils.dp2px(mContext, 50));
        backImgLayout.setMargins(DensityUtils.dp2px(mContext, 5), 0, DensityUtils.dp2px(mContext, 15), 0);
        mLandTitleLayout.addView(mBackImg, backImgLayout);


        mLandTitleTxt = new TextView(mContext);
        mLandTitleTxt.setTextColor(mContext.getResources().getColor(R.color.white));
        mLandTitleTxt.setTextSize(15);
        RelativeLayout.LayoutParams landTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        landTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        landTitleParams.addRule(RelativeLayout.RIGHT_OF, mBackImg.getId());
        mLandTitleLayout.addView(mLandTitleTxt, landTitleParams);
        // Applies a title that was stored by setVideoTitle before these views existed.
        mLandTitleTxt.setText(mTitleStr);


        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLandscapeControllerPlayViewListener.onLandBackBtnClick(v);
            }
        });
    }


    @Override
    public void setVideoPath(String videoPath) {
        // Detaches the completion and load-failure overlays left by a previous video before the
        // base class loads the new path.
        if(mCompletionLayout != null) {
            if(mCompletionLayout.getParent() != null) {
                ViewGroup tvParent = (ViewGroup) mCompletionLayout.getParent();
                tvParent.removeView(mCompletionLayout);
            }
        }

        if(mLoadFailParentLayout != null) {
            if(mLoadFailParentLayout.getParent() != null) {
                ViewGroup tvParent = (ViewGroup)mLoadFailParentLayout.getParent();
                tvParent.removeView(mLoadFailParentLayout);
            }
        }
        super.setVideoPath(videoPath);
    }
}
