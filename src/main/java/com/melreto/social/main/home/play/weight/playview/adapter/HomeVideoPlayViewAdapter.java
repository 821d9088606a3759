/*
 * Extends the base controller adapter with a danmaku overlay for live comments, a centred status
 * text, a landscape control bar with a title strip, and an end-of-video overlay, all built in code
 * and added to mVideoPlayView. The isPortScreen flag decides whether show and hide act on the
 * inherited portrait bar or on the landscape bar and title built here. An EditText and a behaviour
 * layout supplied from outside are moved into slots of the landscape bar when the screen goes
 * landscape. Base pause, start and stop are mirrored onto the danmaku view; stop releases it and
 * nulls the field, so later danmaku calls return early. Helpers also change window brightness and
 * media volume.
 */
package com.melreto.social.main.home.play.weight.playview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.home.model.VideoPlayBarrageBean;
import com.melreto.social.main.home.play.weight.playview.HomeVideoPlayView;
import com.melreto.social.main.home.play.weight.playview.listener.HomeVideoPlayViewListener;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.StringUtil;

import java.io.InputStream;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class HomeVideoPlayViewAdapter extends ControllerPlayViewAdapter {

    /**
     * Context used for every view built here; initView and setContext can replace it, and later
     * views are built from the latest value.
     */
    private Context mContext;
    /**
     * Overlay that draws the scrolling comments; null after stop until initView runs again.
     */
    private DanmakuView mDanmakuView;
    /**
     * Large centred text inside the play view, hidden until setScreenTxtVisible shows it.
     */
    private TextView mScreenTxt;
    /**
     * Same object that setPlayViewParentListener hands to the base class, kept with its own type
     * so the listener callbacks used here can be called.
     */
    private HomeVideoPlayViewListener mHomeVideoPlayViewListener;
    //横屏播放控制布局
    private LinearLayout mLandscapePlayControllerView;
    private SeekBar mLandProgress;
    private TextView mLandCurrentTime;
    private RelativeLayout mLandTitleLayout;
    private TextView mLandTitleTxt;
    private ImageButton mFullScreenBtn;
    //横屏播放控制布局
    private LinearLayout mLandscapePlayControllerLayout;
    /**
     * Slot that receives mBarrageEditTxt in landscape mode.
     */
    private RelativeLayout mLandEditLayout;
    /**
     * Slot that receives mBehaviorLayout in landscape mode; it takes all row width left over by
     * the other children.
     */
    private RelativeLayout mLandBehaviorLayout;
    private ImageButton mLandFullScreenBtn;

    /**
     * Supplied by the caller and moved between parents; it must be set before landscape mode for
     * the move to happen.
     */
    private LinearLayout mBehaviorLayout;
    private EditText mBarrageEditTxt;
    /**
     * Chooses which controller show, hide and changeScreenLayoutParams act on; it also fixes the
     * starting state when the landscape bar is built.
     */
    private boolean isPortScreen = true; //是否竖屏

    /**
     * Danmaku settings and the empty parser from initDanmakuView; addDanmaku uses the context's
     * factory and the parser's display density.
     */
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;

    /**
     * False until changeAppBrightness first runs; while false, a window brightness under 0.1 is
     * reset to 0.5 before the step is added.
     */
    boolean  isTouchBrightness = false;

    public HomeVideoPlayViewAdapter(HomeVideoPlayView homeVideoPlayView, Context context) {
        super(homeVideoPlayView, context);
    }

    /**
     * Only replaces the stored context; views that already exist keep the context they were built
     * with.
     */
    public void setContext(Context context){
        this.mContext = context;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        this.mContext = context;
        // The status text is added before the danmaku view, so the comments, added later and
        // filling the parent, draw above it.
        mScreenTxt = new TextView(context);
        mScreenTxt.setTextSize(25);
        mScreenTxt.setTextColor(context.getResources().getColor(R.color.theme_white));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoPlayView.addView(mScreenTxt,layoutParams);
        mScreenTxt.setVisibility(View.GONE);
        initDanmakuView();
    }

    /**
     * Builds a full-size danmaku view over the video and prepares it with an empty parser, so it
     * starts with no comments and only shows ones added later through addDanmaku.
     */
    private void initDanmakuView(){
        mDanmakuView = new DanmakuView(mContext);
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mVideoPlayView.addView(mDanmakuView,videoLayoutParams);

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Both map entries are true, so overlap prevention is on for scrolling and top-fixed
        // comments.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        mDanmakuContext = DanmakuContext.create();
        // Stroke style with width 3, no merging of duplicate text, and scroll speed and text scale
        // both multiplied by 1.2. The proxy's two callbacks do nothing, so items need no per-item
        // resource preparation or release.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SimpleTextCacheStuffer(), new BaseCacheStuffer.Proxy() {

                    @Override
                    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
                    }

                    @Override
                    public void releaseResource(BaseDanmaku danmaku) {
                    }
                })
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        if (mDanmakuView != null) {
            mParser = createParser(null);
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                // The library calls this once preparation is done; drawing begins only then, which
                // is why pause and start check isPrepared.
                @Override
                public void prepared() {
                    mDanmakuView.start();
                }
            });
            mDanmakuView.prepare(mParser, mDanmakuContext);
            // Turns on bitmap caching of drawn items.
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * With a null stream it returns a parser that yields an empty Danmakus. Otherwise it loads the
     * stream through the library's bili-format loader and wraps the result in a BiliDanmukuParser.
     * In this class it is only called with null.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        // On IllegalDataException the trace is printed and parsing goes on with whatever data the
        // loader holds.
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;
    }


    /**
     * Switches between portrait and landscape controls and keeps each bar's visibility tied to
     * isShowing(). It dereferences the landscape views unguarded, so
     * initLandscapePlayControllerView must have run first.
     */
    public  void changeScreenLayoutParams(boolean isPortScreen){
        this.isPortScreen =isPortScreen;
        if(isPortScreen){
            mLandscapePlayControllerView.setVisibility(View.GONE);
            mLandTitleLayout.setVisibility(View.GONE);
            mPortraitPlayControllerView.setVisibility(isShowing()?
                    View.VISIBLE:View.GONE);
        }else {
            mLandscapePlayControllerView.setVisibility(isShowing()?
                    View.VISIBLE:View.GONE);
            mLandTitleLayout.setVisibility(isShowing()?
                    View.VISIBLE:View.GONE);
            mPortraitPlayControllerView.setVisibility(View.GONE);
            // With no EditText supplied, the method stops here and the behaviour layout is not
            // moved either.
            if(mBarrageEditTxt == null){
                return;
            }
            // Android rejects adding a view that already has a parent, so the EditText is first
            // detached from wherever it sits, likely the portrait layout.
            if(mBarrageEditTxt.getParent() != null){
                ((ViewGroup)mBarrageEditTxt.getParent()).removeView(mBarrageEditTxt);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mLandEditLayout.addView(mBarrageEditTxt,layoutParams);
            mBarrageEditTxt.setEnabled(true);
            if(mBehaviorLayout != null){
                if(mBehaviorLayout.getParent() != null){
                    ((ViewGroup)mBehaviorLayout.getParent()).removeView(mBehaviorLayout);
                }
                // The behaviour layout is detached the same way before it joins the landscape
                // slot.
                mLandBehaviorLayout.addView(mBehaviorLayout);
            }
        }
    }

    /**
     * Needs the landscape title text, so it must be called after initLandscapePlayControllerView.
     */
    public void setVideoTitle(String title){
        mLandTitleTxt.setText(title);
    }

    /**
     * Flips the overlay's visibility using the state that isShowBarrage reports; it does nothing
     * once the view has been released.
     */
    public void changeShowBarrage(){
        if(mDanmakuView != null){
            if(isShowBarrage()){
                mDanmakuView.hide();
            }else{
                mDanmakuView.show();
            }
        }
    }

    /**
     * isShown also takes the view's ancestors into account. A released view (null) is reported as
     * showing.
     */
    public boolean isShowBarrage(){
        if(mDanmakuView !=null){
            return mDanmakuView.isShown();
        }
      return true;
    }

    /**
     * Builds one right-to-left scrolling comment from the bean and queues it on the overlay. If
     * the factory gives nothing or the view was released, the comment is dropped.
     */
    public void addDanmaku(VideoPlayBarrageBean barrageBean) {
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = barrageBean.getBarrageInfo().getCommentContent();
        danmaku.padding = DensityUtils.dp2px(mContext,2);
        danmaku.priority = 1;
        danmaku.isLive = true;
        // The start time is pushed 0 to 999 ms past the overlay clock, so comments that arrive
        // together begin at slightly different moments.
        danmaku.setTime(mDanmakuView.getCurrentTime() + (int)(Math.random()* 1000));
        // Live time is taken in seconds: 4 gives a Duration of 4000 ms.
        danmaku.duration = new Duration((long)(barrageBean.getBarrageInfo().getLiveTime()*1000));
        // The font size is scaled by display density minus 0.6: size 16 at density 2.0 gives 16 ×
        // 1.4 = 22.4 px.
        danmaku.textSize = barrageBean.getBarrageInfo().getTextSize()*
                (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = barrageBean.getBarrageInfo().getTextColor();
        // Only when a user id is set: a comment from that same user gets a theme-dark border. The
        // stored uid must parse as a decimal int for this comparison.
        if(!TextUtils.isEmpty(BaseMainApp.getInstance().uid)){
            if(barrageBean.getUserInfo() != null && barrageBean.getUserInfo().getUid() == Integer.parseInt(BaseMainApp.getInstance().uid)){
                danmaku.borderColor = mContext.getResources().getColor(R.color.theme_dark);
            }
        }
        mDanmakuView.addDanmaku(danmaku);
    }

    @Override
    protected void addViews() {
        super.addViews();
        initLandscapePlayControllerView();
    }

    /**
     * Only stores the reference; the layout is moved when the landscape views are built or when
     * the orientation changes.
     */
    public void setBehaviorLayout(LinearLayout behaviorLayout) {
        this.mBehaviorLayout =behaviorLayout;
    }

    public void setBarrageEditTxt(EditText barrageEditTxt){
        this.mBarrageEditTxt = barrageEditTxt;
    }

    @Override
    public void pause() {
        super.pause();
        // The overlay clock is paused only after preparation; before that, prepared() will still
        // start it.
        if(mDanmakuView != null && mDanmakuView.isPrepared()){
            mDanmakuView.pause();
        }
    }

    @Override
    public void start() {
        super.start();
        // Resumes only a prepared overlay that is paused, so an overlay that is already running is
        // not restarted.
        if(mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()){
            mDanmakuView.start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        if(mDanmakuView != null){
            // Release frees the overlay's resources. Nulling the field makes the other danmaku
            // methods skip until initView builds a new view.
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    @Override
    public void show() {
        super.show();
        // Only the controller for the current orientation is shown. In landscape, the title strip
        // and the bar are built together, so one null check covers both.
        if(isPortScreen){
            if(mPortraitPlayControllerView !=null){
                mPortraitPlayControllerView.setVisibility(View.VISIBLE);
            }
        }else {
            if(mLandscapePlayControllerView !=null){
                mLandTitleLayout.setVisibility(View.VISIBLE);
                mLandscapePlayControllerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Mirrors show: only the current orientation's controller and, in landscape, the title
        // strip are hidden.
        if(isPortScreen){
            if(mPortraitPlayControllerView !=null){
                mPortraitPlayControllerView.setVisibility(View.GONE);
            }
        }else {
            if(mLandscapePlayControllerView !=null){
                mLandTitleLayout.setVisibility(View.GONE);
                mLandscapePlayControllerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * At the end of playback it stops, wipes the play view, rebuilds the status text and danmaku
     * overlay through initView, then covers everything with a translucent dark overlay holding
     * replay and share buttons. The controller bars are not rebuilt by this path.
     */
    @Override
    public void completion() {
        stop();
        mVideoPlayView.removeAllViews();
        initView(mContext);
        final RelativeLayout completionLayout = new RelativeLayout(mContext);
        // ARGB value with alpha 0xCC, so the video frame stays faintly visible behind it.
        completionLayout.setBackgroundColor(0xCC05101C);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
                );
        mVideoPlayView.addView(completionLayout,layoutParams);
        LinearLayout linearLayout =new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams LinearLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A horizontal row centred in the overlay: each 62×33dp button keeps a 20dp margin toward
        // the other, giving a 40dp gap.
        completionLayout.addView(linearLayout,LinearLayoutParams);
        final TextView resetTxt = new TextView(mContext);
        resetTxt.setText(R.string.home_reset_play);
        resetTxt.setTextSize(12.0f);
        resetTxt.setTextColor(Color.WHITE);
        resetTxt.setGravity(Gravity.CENTER);
        resetTxt.setBackgroundResource(R.drawable.bg_round_white_stroke);
        LinearLayout.LayoutParams resetTxLayoutParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(mContext,62),
                DensityUtils.dp2px(mContext,33)
        );
        resetTxLayoutParams.rightMargin = DensityUtils.dp2px(mContext,20);
        linearLayout.addView(resetTxt,resetTxLayoutParams);
        final TextView shareTxt = new TextView(mContext);
        shareTxt.setText(R.string.home_share);
        shareTxt.setTextSize(12.0f);
        shareTxt.setTextColor(Color.WHITE);
        shareTxt.setGravity(Gravity.CENTER);
        shareTxt.setBackgroundResource(R.drawable.bg_round_white_stroke);
        LinearLayout.LayoutParams shareTxtLayoutParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(mContext,62),
                DensityUtils.dp2px(mContext,33)
        );
        shareTxtLayoutParams.leftMargin = DensityUtils.dp2px(mContext,20);
        linearLayout.addView(shareTxt,shareTxtLayoutParams);
        resetTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed before play() so that playback is not covered.
                mVideoPlayView.removeView(completionLayout);
                play();
            }
        });
        shareTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mHomeVideoPlayViewListener !=null){
                    // The share view itself is passed along, so the listener can anchor UI to it.
                    mHomeVideoPlayViewListener.onCompletionShareBtnClick(shareTxt);
                }
            }
        });
    }

    /**
     * Sets the same listener in the base class and in the typed field; the full-screen, back,
     * menu, share and seek callbacks go only through the typed field.
     */
    public void setPlayViewParentListener(HomeVideoPlayViewListener playViewParentListener){
        super.setPlayViewParentListener(playViewParentListener);
        this.mHomeVideoPlayViewListener = playViewParentListener;
    }

    /**
     * Fills the landscape seek bar and time label, then returns the base result. It returns 0
     * without touching anything while there is no player or the user is dragging.
     */
    @Override
    protected long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (duration > 0) {
            // Per-mille of the duration, matching setMax(1000): 30000 ms into 120000 ms gives 250.
            long pos = 1000L * position / duration;
            mLandProgress.setProgress((int) pos);
            int percent = mPlayer.getBufferPercentage();
            // The buffer percentage is scaled to the same 0–1000 range: 40% gives 400.
            mLandProgress.setSecondaryProgress(percent * 10);
        }
        // Stored even when the duration is 0 or negative; skipPlayPosition computes its seek
        // target from this cached value.
        mDuration = duration;
        mLandCurrentTime.setText(StringUtil.generateTimeFromSymbol(position)+"/"+
                StringUtil.generateTimeFromSymbol(mDuration));
        return super.setProgress();
    }

    @Override
    public void initPortraitPlayControllerView() {
        super.initPortraitPlayControllerView();
        mFullScreenBtn = new ImageButton(mContext);
        int padding = DensityUtils.dp2px(mContext,7);
        mFullScreenBtn.setPadding(padding,padding,padding,padding);
        mFullScreenBtn.setBackgroundColor(Color.TRANSPARENT);
        mFullScreenBtn.setImageResource(R.mipmap.home_full_screen);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(mContext,30),
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mPortraitPlayControllerView.addView(mFullScreenBtn,layoutParams);
        mFullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHomeVideoPlayViewListener != null){
                    mHomeVideoPlayViewListener.onFullSrceenBtnClick(v);
                }
            }
        });
}

    /**
     * Builds the landscape controls: a bar aligned to the parent bottom (seek bar above a 50dp
     * row), plus a 50dp title strip added later at the top-left default position. Both start
     * hidden in portrait; otherwise the behaviour layout moves into its slot and the portrait bar
     * is hidden.
     */
    public void initLandscapePlayControllerView(){
        mLandscapePlayControllerView = new LinearLayout(mContext);
        mLandscapePlayControllerView.setOrientation(LinearLayout.VERTICAL);
        mLandscapePlayControllerView.setBackgroundColor(mContext.getResources().getColor(R.color.few_transparency));
        RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mVideoPlayView.addView(mLandscapePlayControllerView,layoutParams);
        // Inflated with no parent, so it gets its LayoutParams from addView. The cast on the next
        // lines relies on the LinearLayout parent having supplied LinearLayout.LayoutParams.
        mLandProgress = (SeekBar) View.inflate(mContext, R.layout.layout_video_play_seek_bar, null);
        mLandscapePlayControllerView.addView(mLandProgress);
        LinearLayout.LayoutParams labdParams = (LinearLayout.LayoutParams)mLandProgress.getLayoutParams();
        labdParams.gravity = Gravity.CENTER_VERTICAL;
        labdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mLandProgress.setLayoutParams(labdParams);
        if (mLandProgress != null) {
            if (mLandProgress instanceof SeekBar) {
                SeekBar seeker = mLandProgress;
                // Seek gestures go to the base class listener.
                seeker.setOnSeekBarChangeListener(mSeekListener);
                seeker.setThumbOffset(1);
            }
            // The 0–1000 range is the per-mille scale shared with setProgress and
            // skipPlayPosition.
            mLandProgress.setMax(1000);
        }
        mLandscapePlayControllerLayout = new LinearLayout(mContext);
        mLandscapePlayControllerLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams1 =  new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(mContext,50));
        mLandscapePlayControllerView.addView(mLandscapePlayControllerLayout,layoutParams1);
        mLandCurrentTime = new TextView(mContext);
        mLandCurrentTime.setTextSize(12.0f);
        mLandCurrentTime.setTextColor(mContext.getResources().getColor(R.color.theme_white));
        mLandCurrentTime.setText("00:00/00:00");
        LinearLayout.LayoutParams currentTimeLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        currentTimeLayoutParams.setMargins(0,0, DensityUtils.dp2px(mContext,10),0);
        currentTimeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mLandscapePlayControllerLayout.addView(mLandCurrentTime,currentTimeLayoutParams);
        mLandEditLayout = new RelativeLayout(mContext);
        mLandEditLayout.setBackgroundResource(R.drawable.bg_edit_transparency_line);
        mLandEditLayout.setPadding(DensityUtils.dp2px(mContext,5),0,DensityUtils.dp2px(mContext,5),0);
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(mContext,290), DensityUtils.dp2px(mContext,30));
        editLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mLandscapePlayControllerLayout.addView(mLandEditLayout,editLayoutParams);
        mLandBehaviorLayout = new RelativeLayout(mContext);
        // Zero width with weight 1 makes this slot take whatever row width the time label, the
        // 290dp edit slot and the 50dp button leave.
        LinearLayout.LayoutParams behaviorLayoutParams = new LinearLayout.LayoutParams(
                0, RelativeLayout.LayoutParams.MATCH_PARENT,1);
        behaviorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mLandscapePlayControllerLayout.addView(mLandBehaviorLayout,behaviorLayoutParams);
        mLandFullScreenBtn = new ImageButton(mContext);
        int padding = DensityUtils.dp2px(mContext,7);
        mLandFullScreenBtn.setPadding(padding,padding,padding,padding);
        mLandFullScreenBtn.setBackgroundColor(Color.TRANSPARENT);
        mLandFullScreenBtn.setImageResource(R.mipmap.home_focus_small);
        LinearLayout.LayoutParams landFullScreenBtnLayoutParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(mContext,50),LinearLayout.LayoutParams.MATCH_PARENT
        );
        landFullScreenBtnLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mLandscapePlayControllerLayout.addView(mLandFullScreenBtn,landFullScreenBtnLayoutParams);
        mLandFullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHomeVideoPlayViewListener.onFullSrceenBtnClick(view);

            }
        });

        mLandTitleLayout = new RelativeLayout(mContext);
        // Half-transparent black behind the title row.
        mLandTitleLayout.setBackgroundColor(0x80000000);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext,50));
        mVideoPlayView.addView(mLandTitleLayout,titleLayoutParams);
        if(isPortScreen){
            mLandscapePlayControllerView.setVisibility(View.GONE);
            mLandTitleLayout.setVisibility(View.GONE);
        }else {
            // Built straight into landscape mode: the behaviour layout is detached, given a
            // transparent background and full-size params, and shown inside its slot.
            if(mBehaviorLayout !=null){
                if(mBehaviorLayout.getParent() !=null){
                    ((ViewGroup)mBehaviorLayout.getParent()).removeView(mBehaviorLayout);
                }
                LinearLayout.LayoutParams autoLayoutParams = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mBehaviorLayout.setBackgroundColor(0x00000000);
                mBehaviorLayout.setLayoutParams(autoLayoutParams);
                mLandBehaviorLayout.addView(mBehaviorLayout);
                mBehaviorLayout.setVisibility(View.VISIBLE);
            }
            mPortraitPlayControllerView.setVisibility(View.GONE);
        }
        ImageView backBtn = new ImageView(mContext);
        // Resource IDs are set so that the RIGHT_OF and LEFT_OF rules below can place the title
        // and quality text next to these buttons.
        backBtn.setId(R.id.home_play_video_land_title_back);
        backBtn.setImageResource(R.mipmap.back);
        backBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backBtn.setPadding(0, DensityUtils.dp2px(mContext,10), 0, DensityUtils.dp2px(mContext,10));
        RelativeLayout.LayoutParams backBtnLayoutParams= new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(mContext, 50),DensityUtils.dp2px(mContext, 50));
        backBtnLayoutParams.setMargins(DensityUtils.dp2px(mContext, 5),0,DensityUtils.dp2px(mContext, 15),0);
        mLandTitleLayout.addView(backBtn,backBtnLayoutParams);
        mLandTitleTxt = new TextView(mContext);
        mLandTitleTxt.setTextColor(mContext.getResources().getColor(R.color.white));
        mLandTitleTxt.setTextSize(15.0f);
        RelativeLayout.LayoutParams landTitleTxtLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        landTitleTxtLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        landTitleTxtLayoutParams.addRule(RelativeLayout.RIGHT_OF,backBtn.getId());
        mLandTitleLayout.addView(mLandTitleTxt,landTitleTxtLayoutParams);
        ImageView menuBtn = new ImageView(mContext);
        menuBtn.setId(R.id.home_play_video_land_title_menu);
        menuBtn.setImageResource(R.mipmap.categories);
        menuBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        menuBtn.setPadding(DensityUtils.dp2px(mContext,10), 0, DensityUtils.dp2px(mContext,10), 0);
        RelativeLayout.LayoutParams menuBtnLayoutParams= new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(mContext, 50),DensityUtils.dp2px(mContext, 50));
        menuBtnLayoutParams.setMargins(DensityUtils.dp2px(mContext, 15),0,DensityUtils.dp2px(mContext, 5),0);
        menuBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLandTitleLayout.addView(menuBtn,menuBtnLayoutParams);
        TextView rateTxt = new TextView(mContext);
        rateTxt.setTextColor(mContext.getResources().getColor(R.color.white));
        rateTxt.setTextSize(15.0f);
        rateTxt.setText("高清");
        RelativeLayout.LayoutParams rateTxtLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        rateTxtLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rateTxtLayoutParams.addRule(RelativeLayout.LEFT_OF,menuBtn.getId());
        mLandTitleLayout.addView(rateTxt,rateTxtLayoutParams);

        // The back and menu taps go straight to the listener field.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeVideoPlayViewListener.onLandBackBtnClick(v);
            }
        });
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeVideoPlayViewListener.onLandMenuBtnClick(v);
            }
        });
    }

    /**
     * 根据千分比跳转视频播放时间
     * @param retainPer 播放位置占总时长的千分比
     */
    public void skipPlayPosition(long retainPer) {
        // The target is the cached mDuration times per-mille over 1000: 120000 ms with 250 seeks
        // to 30000 ms. Without a player nothing happens.
        if (mPlayer == null) {
            return;
        }
        mPlayer.seekTo(mDuration * retainPer / 1000L);
        // Keeps the controls visible for 5 s. Pending message 2 is replaced by a single one one
        // second later, and the drag flag is cleared so that setProgress runs again.
        show(5000);
        mHandler.removeMessages(2);
        mDragging = false;
        mHandler.sendEmptyMessageDelayed(2, 1000L);
        if(mHomeVideoPlayViewListener != null){
            // Reports the player's position and duration right after the seek call, as ints.
            mHomeVideoPlayViewListener.onSeekUp((int)mPlayer.getCurrentPosition(), (int)mPlayer.getDuration());
        }
        // Any pending message 3 is dropped after the seek.
        if(mHandler.hasMessages(3)){
            mHandler.removeMessages(3);
        }
    }

    /**
     * Both setters ignore calls once mScreenTxt is absent, and the getter then reports GONE.
     */
    public void setScreenText(String text) {
        if(mScreenTxt != null){
            mScreenTxt.setText(text);
        }
    }

    public void setScreenTxtVisible(int visible){
        if(mScreenTxt != null){
            mScreenTxt.setVisibility(visible);
        }
    }

    public int getScreenTxtVisible(){
        if(mScreenTxt == null){
            return View.GONE;
        }
        return mScreenTxt.getVisibility();
    }

    /**
     * 应用内改变亮度
     * @param brightness
     */
    public float changeAppBrightness(Context context,float brightness) {
        // The context must be an Activity, because it is cast to get the window.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 clears the window override, so the system brightness applies again; the returned
        // value is then that override constant.
        if(brightness == -1){
            // 默认亮度
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }else {
            // An unset (negative) window value always starts from 0.5, and before the first touch
            // a very dim one (under 0.1) does too, so the step is not added to a negative override.
            if(lp.screenBrightness < 0 || (lp.screenBrightness < 0.1f &&  !isTouchBrightness)){
                lp.screenBrightness = 0.5f;
            }
            // Result is clamped to [1/255, 1], never exactly 0.
            lp.screenBrightness += brightness;
            if (lp.screenBrightness >= 1.0f) {
                lp.screenBrightness = 1.0f;
            } else if (lp.screenBrightness <= 0.0f) {
                lp.screenBrightness = (1.0f / 255.0f);
            }
        }
        window.setAttributes(lp);
        // Set after every call, the reset case included, so later dim values are no longer bumped
        // to 0.5.
        isTouchBrightness = true;
        return lp.screenBrightness;
    }
    /**
     * Moves the media stream one step up (flag 1) or down (flag -1) with the system volume UI and
     * a sound. It returns the new level as a fraction of the maximum: 7 of 15 gives about 0.467.
     */
    public float changeAudioSize(boolean isadd){
        int flag;
        if(isadd){
            flag = 1;
        }else {
            flag = -1;
        }
        AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,flag, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        int maxvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统STREAM_MUSIC stream的最大音量
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume / (float)maxvolume;
    }
    /**
     * Returns 0 when no player exists; otherwise the player's position, read each time it is
     * called.
     */
    public long getCurrentPosition(){
       if(mPlayer == null){
           return 0;
       }
        return mPlayer.getCurrentPosition();
    }
}
